package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;

final class ApPasswordDialogListener
  implements DialogInterface.OnClickListener
{
  private RoomListPage page;

  ApPasswordDialogListener(RoomListPage paramRoomListPage)
  {
    this.page = paramRoomListPage;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE; other buttons do nothing.
    if (-1 == paramInt)
    {
      String str = this.page.passwordInput.getText().toString();
      // an empty password is allowed, otherwise 8 to 63 characters
      if ((str.length() != 0) && ((str.length() < 8) || (str.length() > 63)))
        new AlertDialog.Builder(this.page).setMessage(R.string.ft_txt_pass_error).setPositiveButton(R.string.ft_txt_confirm, null).show();
      else if (ConnectionEngine.getInstance().setWifiApEnabled(true, str) < 0)
        new AlertDialog.Builder(this.page.context).setMessage(R.string.ft_enable_wifi_ap_fail).setPositiveButton(R.string.ft_txt_confirm, null).show();
      else
        UiManager.getInstance().showProgress(R.string.ft_wifi_ap_status_enabling);
    }
  }
}
