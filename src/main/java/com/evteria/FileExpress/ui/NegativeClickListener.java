package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/** The update dialog's negative button closes the page. */
final class NegativeClickListener implements DialogInterface.OnClickListener {

	private final ZActNewUpdate activity;

	NegativeClickListener(ZActNewUpdate activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
