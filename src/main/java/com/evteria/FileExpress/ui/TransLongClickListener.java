package com.evteria.FileExpress.ui;

import android.view.View;

/**
 * A long press on the transfer page's title starts edit mode with nothing selected.
 */
final class TransLongClickListener implements View.OnLongClickListener {

	private final TransingPage page;

	TransLongClickListener(TransingPage page) {
		this.page = page;
	}

	@Override
	public final boolean onLongClick(View v) {
		page.setEditMode(true);
		page.editTitleBar.setSelectedCount("0");
		return true;
	}
}
