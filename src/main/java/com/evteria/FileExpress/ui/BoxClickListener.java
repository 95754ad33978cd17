package com.evteria.FileExpress.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A tap on the name field gives it the focus and the keyboard. */
final class BoxClickListener implements View.OnClickListener {

	private final FileTransLoginPage page;

	BoxClickListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		view.requestFocus();
		((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}
}
