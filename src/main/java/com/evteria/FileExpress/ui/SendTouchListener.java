package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** The send button: stores the name as typed, then opens the choice of network. */
final class SendTouchListener implements View.OnTouchListener {

	private final FileTransLoginPage page;

	SendTouchListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			FileTransLoginPage.saveUserName(page);
			page.startActivity(new Intent(page, SelectOrCreateWifiPage.class));
		}
		return false;
	}
}
