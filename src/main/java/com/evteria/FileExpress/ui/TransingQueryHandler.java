package com.evteria.FileExpress.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.UserColumns;
import com.evteria.FileExpress.ui.act.ActBase;

import unnamed.TransItem;
import unnamed.TransTaskAdapter;

/**
 * Fills the transfer task list, adding each item's nickname and head timestamp from the stored
 * user.
 */
final class TransingQueryHandler extends AsyncQueryHandler
{
  final TransingPage page;

  public TransingQueryHandler(TransingPage paramTransingPage, Context paramContext)
  {
    super(paramContext.getContentResolver());
    this.page = paramTransingPage;
  }

  @Override
  protected final void onQueryComplete(int paramInt, Object paramObject, Cursor paramCursor)
  {
    super.onQueryComplete(paramInt, paramObject, paramCursor);
    switch (paramInt)
    {
    case 512:
      if (this.page.adapter != null)
        this.page.adapter.notifyDataSetInvalidated();
      // The adapter is invalidated before its list is cleared, then refreshed once the list is
      // filled again.
      this.page.transItems.clear();
      if (paramCursor != null)
      {
        int i = paramCursor.getCount();
        for (int j = 0; j < i; j++)
        {
          try
          {
            paramCursor.moveToNext();
            TransItem localTransItem = TransItemDao.readTransItem(paramCursor);
            UserData localUserData = UserColumns.findByImei(this.page, localTransItem.imei);
            // If no user matches the imei, the exception thrown here is caught below and the item
            // is left out of the list.
            localTransItem.nickname = localUserData.nickname;
            localTransItem.headTimestamp = localUserData.head_timestap;
            this.page.transItems.add(localTransItem);
          }
          catch (IllegalArgumentException localIllegalArgumentException)
          {
            localIllegalArgumentException.printStackTrace();
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        // The cursor is closed only after every row has been read.
        paramCursor.close();
      }
      if (this.page.adapter == null)
      {
        // The adapter is created on the first result only, with a listener bound to this handler.
        this.page.adapter = new TransTaskAdapter(this.page, ActBase.density, this.page.transItems, new TransferItemListener(this));
        this.page.listView.setAdapter(this.page.adapter);
        break;
      }
      this.page.adapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }
}
