package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

import java.io.File;

import unnamed.FileOpener;

/**
 * Long-press menu of the browse and inbox pages: item 0 opens the file, item 1 deletes it and
 * reloads the page.
 */
final class DeleteDialogListener implements DialogInterface.OnClickListener {

	private FileTransferActivity activity;
	private File file;

	DeleteDialogListener(FileTransferActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			FileOpener.open(activity, file.getPath());
		} else if (which == 1) {
			file.delete();
			activity.handler.sendEmptyMessage(activity.currentMode == 4 ? 4101 : 10000);
		}
	}
}
