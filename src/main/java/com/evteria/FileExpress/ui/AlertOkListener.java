package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * UiManager's alerts tell that the link is gone (Wi-Fi off or lost, hotspot closed, the host
 * refused): confirming closes the page it shows on, the top one.
 */
final class AlertOkListener implements DialogInterface.OnClickListener {

	private UiManager manager;

	AlertOkListener(UiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (manager.activityStack.size() > 0)
			((Activity) manager.activityStack.get(manager.activityStack.size() - 1)).finish();
	}
}
