package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.view.View;

/**
 * The edit bar: 1 (OK) leaves selection mode, 2 ("send to") hands the chosen paths to the
 * recipient list as "files" (request 1; onActivityResult leaves selection mode on success).
 */
final class TransferClickListener implements View.OnClickListener {

	private FileTransferActivity activity;

	TransferClickListener(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case 1:
			activity.exitSelectionMode();
			break;
		case 2:
			Intent intent = new Intent(activity, SelectTransUser.class);
			intent.putStringArrayListExtra("files", activity.selectedPaths);
			activity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
}
