/*
 * Backing out of an alert acts like pressing OK, which closes the top page.
 */
package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/** A UiManager alert cancelled: as confirmed (AlertOkListener). */
final class AlertCancelListener implements DialogInterface.OnCancelListener {

	private UiManager manager;

	AlertCancelListener(UiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Reuses the OK handler, which ignores both the dialog and the button.
		new AlertOkListener(manager).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
