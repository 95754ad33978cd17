package com.evteria.FileExpress.ui;

import java.io.File;

import unnamed.PathUtil;

/**
 * Prepares the app's storage folder while the splash shows.
 */
final class LoadingThread extends Thread {

	private FileTransLoading activity;

	LoadingThread(FileTransLoading activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new File(PathUtil.getStoragePath(activity)).mkdirs();
	}
}
