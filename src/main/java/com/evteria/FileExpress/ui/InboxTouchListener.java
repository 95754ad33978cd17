package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** The inbox button opens the file page in inbox mode (no "fromWifi"). */
final class InboxTouchListener implements View.OnTouchListener {

	private final FileTransLoginPage page;

	InboxTouchListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			page.startActivity(new Intent(page, FileTransferActivity.class));
		return false;
	}
}
