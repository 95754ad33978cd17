package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/**
 * Closes the first-use tip of the transfer page; only exitPage stops it from coming back.
 */
final class TransTipListener implements DialogInterface.OnClickListener {

	TransTipListener(TransingPage page) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
