package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;

/** Message 1: the progress shown by UiManager.showProgress ran out its time and goes. */
final class TimeoutHandler extends Handler {

	private UiManager manager;

	TimeoutHandler(UiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1)
			manager.hideProgress();
	}
}
