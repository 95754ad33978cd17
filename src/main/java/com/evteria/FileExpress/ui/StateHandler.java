package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;

/**
 * The select page's messages. 4130: the hotspot did not come on in time; the progress goes and the
 * failure shows, unless the hotspot is on by now.
 */
final class StateHandler extends Handler {

	private SelectOrCreateWifiPage page;

	StateHandler(SelectOrCreateWifiPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4130 && !ConnectionEngine.getInstance().isApEnabled()) {
			UiManager.getInstance().hideProgress();
			new AlertDialog.Builder(page).setMessage(R.string.ft_enable_wifi_ap_fail)
					.setPositiveButton(R.string.ft_txt_confirm, null).show();
		}
	}
}
