package com.evteria.FileExpress.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.kuaichuandashi22.R;

import java.nio.charset.Charset;

import unnamed.ShareUtil;

/**
 * Sends the typed message with the device block the page built (as feedbackLog) and the contact
 * to the feedback receiver (setting "feedback_url") on a thread of its own, under the progress
 * dialog; the page's handler then hears 1000 (sent) or 1001 (failed).
 */
final class FeedBackSendListener implements View.OnClickListener, Runnable {

	private final FileTransFeedBack page;
	private String text;

	FeedBackSendListener(FileTransFeedBack page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.feedbackContent = page.contentEdit.getText().toString();
		page.feedbackLog = page.feedbackContent;
		FileTransFeedBack.appendLog(page, page.deviceInfoHeader);
		text = page.getString(R.string.ft_txt_contact) + ": " + page.contactEdit.getText() + "\n" + page.feedbackLog;
		page.progressDialog = ProgressDialog.show(page, null, page.getString(R.string.ft_txt_waiting));
		new Thread(this).start();
	}

	@Override
	public final void run() {
		byte[] answer = ShareUtil.exchange(ShareUtil.getAddress("feedback_url"), text.getBytes(Charset.forName("UTF-8")));
		page.handler.sendEmptyMessage(answer != null ? 1000 : 1001);
	}
}
