/*
 * Opens a change-head dialog on the login page when a touch on the view ends, after logging an
 * analytics event. The dialog's list items go to HeadPhotoItemListener, which receives this
 * listener and can reach the page through its page field.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;

final class HeadChangeTouchListener
  implements View.OnTouchListener
{
  final FileTransLoginPage page;

  HeadChangeTouchListener(FileTransLoginPage page)
  {
    this.page = page;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // The dialog opens once per tap, not on touch down.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      FlurryAgent.logEvent("Fast_head");
      AlertDialog.Builder builder = new AlertDialog.Builder(this.page);
      builder.setTitle(R.string.ft_txt_change_head);
      builder.setCancelable(true);
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.setItems(R.array.ft_select_photos, new HeadPhotoItemListener(this));
      builder.show();
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs for
    // every action.
    return false;
  }
}
