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

  HeadChangeTouchListener(FileTransLoginPage paramFileTransLoginPage)
  {
    this.page = paramFileTransLoginPage;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // 1 is MotionEvent.ACTION_UP, so the dialog opens once per tap, not on touch down.
    if (paramMotionEvent.getAction() == 1)
    {
      FlurryAgent.logEvent("Fast_head");
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.page);
      localBuilder.setTitle(R.string.ft_txt_change_head);
      localBuilder.setCancelable(true);
      localBuilder.setNegativeButton(android.R.string.cancel, null);
      localBuilder.setItems(R.array.ft_select_photos, new HeadPhotoItemListener(this));
      localBuilder.show();
    }
    // Returns false, so the touch is not consumed and the view's own handling still runs.
    return false;
  }
}
