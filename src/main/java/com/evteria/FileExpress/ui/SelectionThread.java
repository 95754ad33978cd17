package com.evteria.FileExpress.ui;

/**
 * Hands a category strip selection back to the UI thread.
 */
final class SelectionThread extends Thread {

	private FileTransferActivity activity;
	private SelectionHolder holder;

	SelectionThread(FileTransferActivity activity, SelectionHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public final void run() {
		activity.handler.post(holder);
	}
}
