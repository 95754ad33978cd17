package com.evteria.FileExpress.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change of the watched media table sends `what` to the handler, which reloads that page.
 */
final class MediaObserver extends ContentObserver {

	private Handler handler;
	private int what;

	MediaObserver(Handler handler, int what) {
		super(handler);
		this.handler = handler;
		this.what = what;
	}

	@Override
	public final void onChange(boolean selfChange) {
		handler.sendEmptyMessage(what);
	}
}
