/*
 * Reacts to connection states posted through UiManager.postState or changeState, showing alerts or
 * hiding the progress dialog for selected combinations. Afterwards, every message is passed to the
 * topmost tracked activity as a TransferListener.
 */
package com.evteria.FileExpress.ui;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.kuaichuandashi22.R;

final class NetworkStateHandler extends Handler
{
  private UiManager manager;

  NetworkStateHandler(UiManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 0:
      switch (msg.arg1)
      {
      case 1:
        manager.showAlert(manager.getContext().getResources().getString(R.string.ft_enable_wifi_disable));
        break;
      default:
        break;
      }
      break;
    case 2:
      // arg1 carries a NetworkInfo.DetailedState ordinal. Only DISCONNECTED or FAILED raise the
      // alert.
      if ((msg.arg1 != NetworkInfo.DetailedState.CONNECTED.ordinal())
          && ((msg.arg1 == NetworkInfo.DetailedState.DISCONNECTED.ordinal()) || (msg.arg1 == NetworkInfo.DetailedState.FAILED.ordinal())))
        manager.showAlert(manager.getContext().getResources().getString(R.string.ft_enable_wifi_disconnect));
      break;
    case 1:
      switch (msg.arg1)
      {
      default:
        break;
      // arg1 3 only closes the progress dialog; arg1 1 also warns that the access point is off.
      case 3:
        manager.hideProgress();
        break;
      case 1:
        manager.hideProgress();
        manager.showAlert(manager.getContext().getResources().getString(R.string.ft_enable_wifi_ap_disable));
      }
    }
    // Forwarding happens for every code, including unhandled ones such as what -1, and always
    // after any alert.
    if (manager.activityStack.size() > 0)
      ((TransferListener)manager.activityStack.get(manager.activityStack.size() - 1)).onConnectionState(msg.what, msg.arg1);
  }
}
