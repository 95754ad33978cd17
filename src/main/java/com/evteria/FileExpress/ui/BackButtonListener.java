/*
 * A tap on the room list's back button leaves the room.
 */
package com.evteria.FileExpress.ui;

import android.view.View;

/** The list page's back button. */
final class BackButtonListener implements View.OnClickListener {

	private RoomListPage page;

	BackButtonListener(RoomListPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.leaveRoom();
	}
}
