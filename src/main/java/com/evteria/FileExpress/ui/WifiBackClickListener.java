/*
 * Finishes the SelectOrCreateWifiPage it was built with when the view it is set on is clicked.
 */
package com.evteria.FileExpress.ui;

import android.view.View;

/** The select page's back button. */
final class WifiBackClickListener implements View.OnClickListener {

	private SelectOrCreateWifiPage page;

	WifiBackClickListener(SelectOrCreateWifiPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.finish();
	}
}
