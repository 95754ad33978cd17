package com.evteria.FileExpress.ui;

import android.view.View;

/** The feedback page's back button closes it. */
final class FeedBackBackListener implements View.OnClickListener {

	private final FileTransFeedBack page;

	FeedBackBackListener(FileTransFeedBack page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.finish();
	}
}
