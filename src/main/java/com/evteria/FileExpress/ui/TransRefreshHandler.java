package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 4131 redraws the transfer rows with the progress onTransferStatus has put into them.
 */
final class TransRefreshHandler extends Handler {

	private final TransingPage page;

	TransRefreshHandler(TransingPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4131)
			page.adapter.notifyDataSetChanged();
	}
}
