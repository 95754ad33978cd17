package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 4131 redraws the file rows with the statuses onTransferStatus has put into them.
 */
final class FileRefreshHandler extends Handler {

	private final TransFileListPage page;

	FileRefreshHandler(TransFileListPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4131)
			page.adapter.notifyDataSetChanged();
	}
}
