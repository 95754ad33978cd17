package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;

import com.evteria.FileExpress.control.IpMsgEngine;

/**
 * UiManager's delayed work. 4115 (scheduleScan, before the transfer page opens on a new network):
 * the engine takes the new address and looks for users. 4116 (scheduleUpdate, the Wi-Fi link
 * dropped): the records mark the other users offline and end the transfers under way.
 */
final class DelayHandler extends Handler {

	private UiManager manager;

	DelayHandler(UiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4115)
			IpMsgEngine.GetHandle().GetUserInfo();
		else if (msg.what == 4116)
			manager.refreshData();
	}
}
