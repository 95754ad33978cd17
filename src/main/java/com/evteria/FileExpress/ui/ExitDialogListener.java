/*
 * Click handler of the exit dialog: it runs AppUtil.prepareExit and then either shows a progress
 * indicator, while ConnectionEngine still reports the access point enabled, or finishes the
 * activity at once.
 */
package com.evteria.FileExpress.ui;

import android.content.DialogInterface;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;

import unnamed.AppUtil;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  private FileTransferActivity activity;

  ExitDialogListener(FileTransferActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (ConnectionEngine.getInstance().isApEnabled())
    {
      AppUtil.prepareExit();
      // On this branch finish is not called; only the progress indicator is shown.
      UiManager.getInstance().showProgress(R.string.ft_wifi_ap_status_disabling);
    }
    else
    {
      AppUtil.prepareExit();
      this.activity.finish();
    }
  }
}
