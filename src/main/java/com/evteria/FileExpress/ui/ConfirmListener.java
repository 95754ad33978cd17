package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/** "Hotspot created" on the list page: the page closes, the select page shows the hotspot. */
final class ConfirmListener implements DialogInterface.OnClickListener {

	private RoomListPage page;

	ConfirmListener(RoomListPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.leaveRoom();
	}
}
