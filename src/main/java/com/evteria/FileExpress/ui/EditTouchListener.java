package com.evteria.FileExpress.ui;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the name field takes the focus off it; the touch goes on as usual. */
class EditTouchListener implements View.OnTouchListener {

	private final FileTransLoginPage page;

	EditTouchListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		page.requestInputFocus();
		return false;
	}
}
