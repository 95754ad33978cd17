package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.view.View;

/**
 * The transfers tab (the unread count) opens the transfer list.
 */
final class SendClickListener implements View.OnClickListener {

	private FileTransferActivity activity;

	SendClickListener(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, TransingPage.class));
	}
}
