package com.evteria.FileExpress.ui;

import android.view.View;
import android.view.ViewGroup;

/** The list page's tip overlay: a click removes it for good. */
final class TipClickListener implements View.OnClickListener {

	private RoomListPage page;
	private View tipView;

	TipClickListener(RoomListPage page, View tipView) {
		this.page = page;
		this.tipView = tipView;
	}

	@Override
	public final void onClick(View view) {
		((ViewGroup) tipView.getParent()).removeView(tipView);
		page.dataStore.put("tip_roomlist_page", "false");
		page.dataStore.commit();
	}
}
