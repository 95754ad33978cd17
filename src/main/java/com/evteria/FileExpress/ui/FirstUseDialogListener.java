package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/**
 * The select page's first-use tip, confirmed: the dialog closes. The tip stays for the next visit
 * until the page is left with the back key (SelectOrCreateWifiPage.onKeyDown).
 */
final class FirstUseDialogListener implements DialogInterface.OnClickListener {

	private SelectOrCreateWifiPage page;

	FirstUseDialogListener(SelectOrCreateWifiPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
