/*
 * Opens the password dialog for the default access-point name. It stores the returned input view
 * in page.passwordInput, where the handler passed as page.apPasswordListener reads the typed
 * password.
 */
package com.evteria.FileExpress.ui;

import android.view.View;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.ui.act.ActBase;

import unnamed.AppUtil;
import unnamed.DialogUtils;

final class PasswordDialogClickListener
  implements View.OnClickListener
{
  private RoomListPage page;

  PasswordDialogClickListener(RoomListPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View view)
  {
    ConnectionEngine.getInstance();
    String apName = ConnectionEngine.getInstance().getDefaultApName();
    // When no default name is known, a fixed fallback string is used, so toDisplayName always
    // receives a non-null name.
    String name = apName == null ? "未知" : apName;
    this.page.passwordInput = DialogUtils.showPasswordDialog(this.page, ActBase.density, R.string.ft_build_trans_title, R.string.ft_build_trans_set_password_title, AppUtil.toDisplayName(name), this.page.apPasswordListener);
  }
}
