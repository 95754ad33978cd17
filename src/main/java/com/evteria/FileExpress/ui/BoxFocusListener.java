/*
 * Stores the typed name and hides the keyboard once the name field loses focus.
 */
package com.evteria.FileExpress.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Leaving the name field stores the name and puts the keyboard away. */
final class BoxFocusListener implements View.OnFocusChangeListener {

	private final FileTransLoginPage page;

	BoxFocusListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus does nothing here; BoxClickListener shows the keyboard.
		if (hasFocus)
			return;
		// Runs on every loss of focus, so the name is stored each time the user leaves the field.
		FileTransLoginPage.saveUserName(page);
		((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
