package com.evteria.FileExpress.ui;

import android.view.View;

import com.evteria.FileExpress.component.EditPopupMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.TransItem;

/**
 * The edit bar of the transfer page: 1 OK leaves edit mode, 2 delete opens the delete popup, 3
 * the title opens select-all, or cancel-select-all when every row that can be chosen is. The
 * instance given to that menu takes its items: 0 selects all, 1 clears. Rows in status 2 or 7
 * are never chosen, as in TransferItemListener.
 */
final class TransEditBarClickListener implements View.OnClickListener {

	private final TransingPage page;
	private final boolean menu;

	TransEditBarClickListener(TransingPage page) {
		this(page, false);
	}

	private TransEditBarClickListener(TransingPage page, boolean menu) {
		this.page = page;
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu) {
			page.headerBar.dismiss();
			page.selectedItems.clear();
			if (v.getId() == 0)
				page.selectedItems.addAll(selectable());
			page.adapter.notifyDataSetChanged();
			page.editTitleBar.setSelectedCount("" + page.selectedItems.size());
			return;
		}
		switch (v.getId()) {
		case 1:
			page.setEditMode(false);
			break;
		case 2:
			page.footerBar = new EditPopupMenu(page, 0, new TransferClearClickListener(page));
			page.footerBar.show(v, 0, 0);
			break;
		case 3:
			List<TransItem> all = selectable();
			boolean allChosen = !all.isEmpty() && page.selectedItems.containsAll(all);
			page.headerBar = new EditPopupMenu(page, allChosen ? 2 : 1, new TransEditBarClickListener(page, true));
			page.headerBar.show(v, (v.getWidth() - 200) / 2, 0);
			break;
		}
	}

	private List<TransItem> selectable() {
		List<TransItem> items = new ArrayList<TransItem>();
		for (TransItem item : page.transItems)
			if (item.status != 2 && item.status != 7)
				items.add(item);
		return items;
	}
}
