package com.evteria.FileExpress.ui;

/**
 * Shows the page picked in the category strip; runs on the UI thread.
 */
final class SelectionHolder implements Runnable {

	private FileTransferActivity activity;

	SelectionHolder(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileTransferActivity.showPage(activity, activity.selectedPosition);
	}
}
