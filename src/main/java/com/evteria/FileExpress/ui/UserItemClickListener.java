package com.evteria.FileExpress.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.UserColumns;

/**
 * A tap on a row of SelectTransUser's list selects or deselects that user (address → imei) and
 * redraws the list.
 */
final class UserItemClickListener
  implements AdapterView.OnItemClickListener
{
  private SelectTransUser activity;

  UserItemClickListener(SelectTransUser paramSelectTransUser)
  {
    this.activity = paramSelectTransUser;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    UserData localUserData = UserColumns.fromCursor((Cursor)this.activity.userAdapter.getItem(paramInt));
    if (this.activity.isUserSelected(localUserData))
      this.activity.selectedUsers.remove(localUserData.ip_address);
    else
      this.activity.selectedUsers.put(localUserData.ip_address, localUserData.imei);
    this.activity.userAdapter.notifyDataSetChanged();
  }
}
