package com.evteria.FileExpress.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the file page's rows when the per-file statuses change, or leaves it to onResume
 * through needReload, as TransRecordObserver does.
 */
final class MsgRecordObserver extends ContentObserver {

	private final TransFileListPage page;

	MsgRecordObserver(TransFileListPage page, Handler handler) {
		super(handler);
		this.page = page;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (page.resumed)
			page.needReload = true;
		else
			page.queryRecords(4128);
	}
}
