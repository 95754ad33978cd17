package com.evteria.FileExpress.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the file page's title (the transfer's status, query 4129) when the transfer records
 * change. The page clears resumed in onResume; while it is set the reload waits there through
 * needReload.
 */
class TransRecordObserver extends ContentObserver {

	private final TransFileListPage page;
	private final int query;

	TransRecordObserver(TransFileListPage page, Handler handler) {
		this(page, handler, 4129);
	}

	TransRecordObserver(TransFileListPage page, Handler handler, int query) {
		super(handler);
		this.page = page;
		this.query = query;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (page.resumed)
			page.needReload = true;
		else
			page.queryRecords(query);
	}
}
