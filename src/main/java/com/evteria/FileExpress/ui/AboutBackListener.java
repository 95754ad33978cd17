package com.evteria.FileExpress.ui;

import android.view.View;

/** The about page's back button closes it. */
final class AboutBackListener implements View.OnClickListener {

	private final FileTransAbout page;

	AboutBackListener(FileTransAbout page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.finish();
	}
}
