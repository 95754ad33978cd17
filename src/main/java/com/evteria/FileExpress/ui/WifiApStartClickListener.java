/*
 * Opens the access-point password dialog from RoomListPage with page.apPasswordListener as its
 * button handler. It keeps the returned input view in page.passwordInput, replacing any earlier
 * one, so that handler can read the typed password.
 */
package com.evteria.FileExpress.ui;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.ui.act.ActBase;

import unnamed.AppUtil;
import unnamed.DialogUtils;

/**
 * Shows the same password dialog as PasswordDialogClickListener, then calls FlurryAgent.logEvent
 * with an event name.
 */
final class WifiApStartClickListener
  implements View.OnClickListener
{
  private RoomListPage page;

  WifiApStartClickListener(RoomListPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View view)
  {
    ConnectionEngine.getInstance();
    String apName = ConnectionEngine.getInstance().getDefaultApName();
    // With no default name, a fixed fallback label is used, so toDisplayName always gets a
    // non-null string.
    String name = apName == null ? "未知" : apName;
    this.page.passwordInput = DialogUtils.showPasswordDialog(this.page, ActBase.density, R.string.ft_build_trans_title, R.string.ft_build_trans_set_password_title, AppUtil.toDisplayName(name), this.page.apPasswordListener);
    // The event is logged as soon as showPasswordDialog returns, whatever the user later enters or
    // cancels.
    FlurryAgent.logEvent("Fast_start_xuanwifi_bluid");
  }
}
