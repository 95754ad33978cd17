package com.evteria.FileExpress.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The title bar's back button does what the back key does.
 */
final class BackClickListener implements View.OnClickListener {

	private FileTransferActivity activity;

	BackClickListener(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
