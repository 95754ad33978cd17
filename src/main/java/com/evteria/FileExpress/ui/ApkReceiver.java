package com.evteria.FileExpress.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * A package added or removed reloads the apps page (message 4096).
 */
final class ApkReceiver extends BroadcastReceiver {

	private Handler handler;

	ApkReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(4096);
	}
}
