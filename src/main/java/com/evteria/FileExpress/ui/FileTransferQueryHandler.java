package com.evteria.FileExpress.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kuaichuandashi22.R;

final class FileTransferQueryHandler extends AsyncQueryHandler
{
  private FileTransferActivity activity;

  public FileTransferQueryHandler(FileTransferActivity paramFileTransferActivity, Context paramContext)
  {
    super(paramContext.getContentResolver());
    this.activity = paramFileTransferActivity;
  }

  @Override
  protected final void onQueryComplete(int paramInt, Object paramObject, Cursor paramCursor)
  {
    super.onQueryComplete(paramInt, paramObject, paramCursor);
    if (paramCursor != null)
    {
      int i = paramCursor.getCount();
      // The row count is shown on tab 2 for any token; a null cursor leaves it unchanged.
      this.activity.titleBar.getTab(2).setCount(i + "");
      // Only token 4105 also shakes the tab.
      if ((paramInt != 4104) && (paramInt == 4105))
      {
        Animation localAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        // Clearing first restarts the shake even if the previous one is still running.
        this.activity.titleBar.getTab(2).clearAnimation();
        this.activity.titleBar.getTab(2).startAnimation(localAnimation);
      }
      paramCursor.close();
    }
  }
}
