package com.evteria.FileExpress.ui;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.ui.act.ActBase;

import unnamed.AppUtil;
import unnamed.DialogUtils;

/**
 * Shows the same password dialog as PasswordDialogClickListener, then calls v.a with an event
 * name.
 */
final class WifiApStartClickListener
  implements View.OnClickListener
{
  private RoomListPage page;

  WifiApStartClickListener(RoomListPage paramRoomListPage)
  {
    this.page = paramRoomListPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    ConnectionEngine.getInstance();
    String str1 = ConnectionEngine.getApName();
    String str2 = str1 == null ? "未知" : str1;
    this.page.passwordInput = DialogUtils.showPasswordDialog(this.page, ActBase.density, R.string.ft_build_trans_title, R.string.ft_build_trans_set_password_title, AppUtil.toDisplayName(str2), this.page.cancelClickListener);
    // Called only after the dialog has been shown.
    FlurryAgent.logEvent("Fast_start_xuanwifi_bluid");
  }
}
