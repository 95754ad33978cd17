package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

import java.io.File;

import unnamed.FileOpener;

/**
 * Long-press menu of the apps and media pages: item 0 opens selectedName, item 1 deletes it and
 * reloads the page.
 */
final class ItemMenuListener implements DialogInterface.OnClickListener {

	/** The load message of pages 0..3. */
	private static final int[] RELOAD = { 4096, 4100, 4097, 4098 };
	private FileTransferActivity activity;

	ItemMenuListener(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			FileOpener.open(activity, activity.selectedName);
		} else if (which == 1) {
			new File(activity.selectedName).delete();
			activity.handler.sendEmptyMessage(RELOAD[activity.currentMode]);
		}
	}
}
