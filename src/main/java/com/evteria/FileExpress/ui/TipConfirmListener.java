package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/** Confirming the usage tip stores that it was seen, so showUseTip(page, true) skips it. */
final class TipConfirmListener implements DialogInterface.OnClickListener {

	private final FileTransLoginPage page;

	TipConfirmListener(FileTransLoginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.preferences.put("first_user_trans_tip", "false");
		page.preferences.commit();
	}
}
