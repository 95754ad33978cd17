/*
 * Handles the positive button of the access-point password dialog on RoomListPage. It reads the
 * typed text from page.passwordInput, the field that this package's dialog launchers fill, and
 * checks its length. It then asks ConnectionEngine to enable the access point with that password,
 * and shows an error dialog, a failure dialog or a progress indicator depending on the result.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;

final class ApPasswordDialogListener
  implements DialogInterface.OnClickListener
{
  private RoomListPage page;

  ApPasswordDialogListener(RoomListPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Other buttons do nothing.
    if (DialogInterface.BUTTON_POSITIVE == which)
    {
      // Example: a 5-character password shows the error dialog and starts nothing. An empty or
      // 8-character password goes on to setWifiApEnabled, where a negative result shows the
      // failure dialog and any other result shows the progress indicator.
      String password = this.page.passwordInput.getText().toString();
      // an empty password is allowed, otherwise 8 to 63 characters
      if ((password.length() != 0) && ((password.length() < 8) || (password.length() > 63)))
        new AlertDialog.Builder(this.page).setMessage(R.string.ft_txt_pass_error).setPositiveButton(R.string.ft_txt_confirm, null).show();
      else if (ConnectionEngine.getInstance().setWifiApEnabled(true, password) < 0)
        new AlertDialog.Builder(this.page.context).setMessage(R.string.ft_enable_wifi_ap_fail).setPositiveButton(R.string.ft_txt_confirm, null).show();
      else
        UiManager.getInstance().showProgress(R.string.ft_wifi_ap_status_enabling);
    }
  }
}
