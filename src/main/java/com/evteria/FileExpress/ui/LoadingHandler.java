package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message 0 ends the splash: the home page opens and the splash closes.
 */
final class LoadingHandler extends Handler {

	private FileTransLoading activity;

	LoadingHandler(FileTransLoading activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.startActivity(new Intent(activity, FileTransLoginPage.class));
			activity.finish();
		}
	}
}
