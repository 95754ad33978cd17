/*
 * Receives asynchronous query results for the transfer activity and writes the cursor's row count
 * into the third title-bar tab. For one token it also shakes that tab. The cursor is closed after
 * use, and a null cursor leaves the tab unchanged.
 */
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

  public FileTransferQueryHandler(FileTransferActivity activity, Context context)
  {
    super(context.getContentResolver());
    this.activity = activity;
  }

  @Override
  protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    super.onQueryComplete(token, cookie, cursor);
    if (cursor != null)
    {
      int count = cursor.getCount();
      // getTab(2) is the third tab; a count of 7 is shown as the text "7".
      this.activity.titleBar.getTab(2).setCount(count + "");
      // Only token 4105 starts the shake; 4104 and every other token just update the count.
      // clearAnimation makes the shake restart if one is already running.
      if ((token != 4104) && (token == 4105))
      {
        Animation shake = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        this.activity.titleBar.getTab(2).clearAnimation();
        this.activity.titleBar.getTab(2).startAnimation(shake);
      }
      cursor.close();
    }
  }
}
