/*
 * Dialog key hook for ZActNewUpdate that handles only the back key, dismissing the dialog before
 * finishing the page.
 */
package com.evteria.FileExpress.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key closes the update dialog and its page. */
final class UpdateKeyListener implements DialogInterface.OnKeyListener {

	private final ZActNewUpdate activity;

	UpdateKeyListener(ZActNewUpdate activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves any other key to the dialog's own handling.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		dialog.dismiss();
		activity.finish();
		// True marks the key as used, so the dialog does nothing more with it.
		return true;
	}
}
