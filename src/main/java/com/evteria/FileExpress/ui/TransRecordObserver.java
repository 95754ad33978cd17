package com.evteria.FileExpress.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the file page's title (the transfer's status) when the transfer records change. The
 * page clears resumed in onResume; while it is set the reload waits there through needReload.
 */
final class TransRecordObserver extends ContentObserver {

	private final TransFileListPage page;

	TransRecordObserver(TransFileListPage page, Handler handler) {
		super(handler);
		this.page = page;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (page.resumed)
			page.needReload = true;
		else
			page.queryRecords(4129);
	}
}
