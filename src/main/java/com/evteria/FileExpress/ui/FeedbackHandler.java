/*
 * Handler for the feedback page that runs normal dispatch first, then dismisses the page's
 * progress dialog if it has one and shows a toast for result codes 1000 and 1001.
 */
package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.kuaichuandashi22.R;

final class FeedbackHandler extends Handler
{
  private FileTransFeedBack feedback;

  FeedbackHandler(FileTransFeedBack feedback)
  {
    this.feedback = feedback;
  }

  @Override
  public final void dispatchMessage(Message msg)
  {
    super.dispatchMessage(msg);
    if (this.feedback.progressDialog != null)
      this.feedback.progressDialog.dismiss();
    if (msg.what == 1000)
      Toast.makeText(this.feedback, R.string.feedbackmessage, Toast.LENGTH_SHORT).show();
    // The loop body returns at once, so it works as an if: any code other than 1001 stops here,
    // and only 1001 reaches the failure toast.
    while (msg.what != 1001)
      return;
    Toast.makeText(this.feedback, R.string.feedbackmessage_fail, Toast.LENGTH_SHORT).show();
  }
}
