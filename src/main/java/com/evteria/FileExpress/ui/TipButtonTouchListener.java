package com.evteria.FileExpress.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The start button on the second help page: removes the help overlay, stores that it was seen
 * ("first_incom_helppage") and shows the usage tip if it was not seen either.
 */
final class TipButtonTouchListener implements View.OnTouchListener {

	private final FileTransLoginPage page;
	private final View overlay;

	TipButtonTouchListener(FileTransLoginPage page, View overlay) {
		this.page = page;
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && overlay.getParent() != null) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
			page.preferences.put("first_incom_helppage", "false");
			page.preferences.commit();
			FileTransLoginPage.showUseTip(page, true);
		}
		return false;
	}
}
