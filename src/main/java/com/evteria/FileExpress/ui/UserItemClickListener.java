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

  UserItemClickListener(SelectTransUser activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    UserData user = UserColumns.fromCursor((Cursor)this.activity.userAdapter.getItem(position));
    if (this.activity.isUserSelected(user))
      this.activity.selectedUsers.remove(user.ip_address);
    else
      this.activity.selectedUsers.put(user.ip_address, user.imei);
    this.activity.userAdapter.notifyDataSetChanged();
  }
}
