package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

/** "Hotspot created" on the list page, cancelled: the page closes as on confirm. */
final class CancelListener implements DialogInterface.OnCancelListener {

	private RoomListPage page;

	CancelListener(RoomListPage page) {
		this.page = page;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		page.leaveRoom();
	}
}
