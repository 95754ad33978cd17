package com.evteria.FileExpress.ui;

import android.view.View;

import com.evteria.FileExpress.component.InviteMenu;

/**
 * The title bar's menu button drops the invite menu below itself.
 */
final class MenuClickListener implements View.OnClickListener {

	FileTransferActivity activity;

	MenuClickListener(FileTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.inviteMenu == null)
			activity.inviteMenu = new InviteMenu(activity, new InviteClickListener(this));
		activity.inviteMenu.show(view, 0, 0);
	}
}
