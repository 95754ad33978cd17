package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;

import com.evteria.FileExpress.ui.act.ActBase;

import unnamed.WifiListAdapter;

/**
 * Message 4112, sent once the list page is built: the list gets its adapter over the page's
 * access points.
 */
final class RoomListHandler extends Handler {

	private RoomListPage page;

	RoomListHandler(RoomListPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4112) {
			page.adapter = new WifiListAdapter(page, ActBase.density, page.accessPoints);
			page.wifiList.setAdapter(page.adapter);
		}
	}
}
