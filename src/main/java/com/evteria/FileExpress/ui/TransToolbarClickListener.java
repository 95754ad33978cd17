package com.evteria.FileExpress.ui;

import android.view.View;

/**
 * The transfer page's title buttons: 0 back leaves the page, 2 delete starts edit mode.
 */
final class TransToolbarClickListener implements View.OnClickListener {

	private final TransingPage page;

	TransToolbarClickListener(TransingPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 0:
			page.exitPage();
			break;
		case 2:
			page.setEditMode(true);
			page.editTitleBar.setSelectedCount("0");
			break;
		}
	}
}
