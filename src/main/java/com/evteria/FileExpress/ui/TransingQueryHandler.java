/*
 * Loads transfer items for the transfer page when query token 512 completes. Each row becomes a
 * TransItem filled with the nickname and head timestamp of the stored user with the same imei. The
 * page's list adapter is created on first use and only notified afterwards.
 */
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

final class TransingQueryHandler extends AsyncQueryHandler
{
  final TransingPage page;

  public TransingQueryHandler(TransingPage page, Context context)
  {
    super(context.getContentResolver());
    this.page = page;
  }

  @Override
  protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    super.onQueryComplete(token, cookie, cursor);
    switch (token)
    {
    case 512:
      // The existing adapter is invalidated before transItems is emptied and refilled.
      if (this.page.adapter != null)
        this.page.adapter.notifyDataSetInvalidated();
      this.page.transItems.clear();
      if (cursor != null)
      {
        int count = cursor.getCount();
        for (int row = 0; row < count; row++)
        {
          try
          {
            cursor.moveToNext();
            // Any exception while reading a row or its user is logged and that row is left out of
            // transItems. This includes a lookup that yields no user, since the dereference below
            // then throws.
            TransItem item = TransItemDao.readTransItem(cursor);
            UserData user = UserColumns.findByImei(this.page, item.imei);
            item.nickname = user.nickname;
            item.headTimestamp = user.head_timestamp;
            this.page.transItems.add(item);
          }
          catch (IllegalArgumentException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        cursor.close();
      }
      if (this.page.adapter == null)
      {
        // The adapter is created once, with a TransferItemListener that receives this handler and
        // so can reach page. Later queries reuse the same transItems object and only notify the
        // adapter.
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
