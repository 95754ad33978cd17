package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.kuaichuandashi22.R;

final class FeedbackHandler extends Handler
{
  private FileTransFeedBack feedback;

  FeedbackHandler(FileTransFeedBack paramFileTransFeedBack)
  {
    this.feedback = paramFileTransFeedBack;
  }

  @Override
  public final void dispatchMessage(Message paramMessage)
  {
    // The base dispatch runs first; the progress dialog is then dismissed for every message.
    super.dispatchMessage(paramMessage);
    if (this.feedback.progressDialog != null)
      this.feedback.progressDialog.dismiss();
    if (paramMessage.what == 1000)
      Toast.makeText(this.feedback, R.string.feedbackmessage, 0).show();
    // Only 1001 goes on to the failure toast; every other code returns here.
    while (paramMessage.what != 1001)
      return;
    Toast.makeText(this.feedback, R.string.feedbackmessage_fail, 0).show();
  }
}
