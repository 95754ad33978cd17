package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

import com.evteria.FileExpress.data.PreferenceStore;

/**
 * The network password dialog of the list page: confirm joins the chosen network with the typed
 * password and keeps it as "wifi_password_" + SSID; cancel leaves the network unjoined.
 */
final class PasswordConfirmListener implements DialogInterface.OnClickListener {

	private RoomListPage page;

	PasswordConfirmListener(RoomListPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE || page.selectedAp == null)
			return;
		String password = page.passwordInput.getText().toString();
		PreferenceStore store = PreferenceStore.getInstance(page);
		store.put("wifi_password_" + page.selectedAp.getSsid(), password);
		store.commit();
		page.wifiController.connect(page.selectedAp, password);
	}
}
