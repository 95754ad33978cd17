package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.view.View;

import com.evteria.FileExpress.component.MainMenu;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import unnamed.CheckType;
import unnamed.UpdateChecker;

/**
 * The title bar's more button opens the main menu under the bar at its right edge; the menu's
 * items (ids 1 help, 2 feedback, 3 about, 4 update) come back here too.
 */
final class MoreClickListener implements View.OnClickListener {

	private final FileTransLoginPage page;
	private final TitleBar bar;

	MoreClickListener(FileTransLoginPage page, TitleBar bar) {
		this.page = page;
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		if (view == bar.getButton(1)) {
			if (page.mainMenu == null)
				page.mainMenu = new MainMenu(page, this);
			page.mainMenu.show(bar, bar.getWidth() - 280, 0);
			return;
		}
		page.mainMenu.dismiss();
		switch (view.getId()) {
		case 1:
			FileTransLoginPage.showUseTip(page, false);
			break;
		case 2:
			page.startActivity(new Intent(page, FileTransFeedBack.class));
			break;
		case 3:
			page.startActivity(new Intent(page, FileTransAbout.class));
			break;
		case 4:
			new UpdateChecker(page, CheckType.ManualType, null);
			break;
		}
	}
}
