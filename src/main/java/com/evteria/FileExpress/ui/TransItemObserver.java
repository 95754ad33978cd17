package com.evteria.FileExpress.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Re-queries the transfer list when the transfer records change. While editPending is set the
 * page is taken as away: the change is kept in needRequery and read by the next onResume.
 */
final class TransItemObserver extends ContentObserver {

	private final TransingPage page;

	TransItemObserver(TransingPage page, Handler handler) {
		super(handler);
		this.page = page;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (page.editPending)
			page.needRequery = true;
		else
			page.queryTransItems();
	}
}
