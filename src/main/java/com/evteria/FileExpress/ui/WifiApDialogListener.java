/*
 * Handles the buttons of the access-point dialog. Positive checks the password length, asks
 * ConnectionEngine to start the access point, and shows a progress dialog or a failure dialog.
 * Negative logs an analytics event with the value "0".
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;

import java.util.HashMap;

final class WifiApDialogListener
  implements DialogInterface.OnClickListener
{
  private SelectOrCreateWifiPage page;

  WifiApDialogListener(SelectOrCreateWifiPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (DialogInterface.BUTTON_POSITIVE == which)
    {
      String password = this.page.passwordInput.getText().toString();
      // An empty password is accepted. Otherwise the length must be 8 to 63, the WPA passphrase
      // range, so a 5-character password brings up the error and stops.
      if ((password.length() != 0) && ((password.length() < 8) || (password.length() > 63)))
      {
        new AlertDialog.Builder(page).setMessage(R.string.ft_txt_pass_error)
        .setPositiveButton(R.string.ft_txt_confirm, null).show();
        return;
      }
      if (ConnectionEngine.getInstance().setWifiApEnabled(true, password) < 0)
        new AlertDialog.Builder(this.page)
        .setMessage(R.string.ft_enable_wifi_ap_fail).setPositiveButton(R.string.ft_txt_confirm, null)
          .show();
      else
        UiManager.getInstance().showProgress(R.string.ft_wifi_ap_status_enabling);
      // Message 4130 is rearmed after either outcome of the enable call, with a delay of 30000000
      // ms, about 8.3 hours.
      if (this.page.handler.hasMessages(4130))
        this.page.handler.removeMessages(4130);
      this.page.handler.sendEmptyMessageDelayed(4130, 30000000L);
    }
    else if (DialogInterface.BUTTON_NEGATIVE == which)
    {
      HashMap params = new HashMap();
      params.put("Fast_start_bluid", "0");
      com.flurry.android.FlurryAgent.logEvent("Fast_start_bluid", params);
    }
  }
}
