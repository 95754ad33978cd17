package com.evteria.FileExpress.ui;

import android.os.Handler;

/**
 * Reloads the file page's rows (query 4128) when the per-file statuses change, as
 * TransRecordObserver does for the title.
 */
final class MsgRecordObserver extends TransRecordObserver {

	MsgRecordObserver(TransFileListPage page, Handler handler) {
		super(page, handler, 4128);
	}
}
