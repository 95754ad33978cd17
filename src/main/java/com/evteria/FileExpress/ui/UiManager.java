/*
 * Routes engine and connection callbacks to the UI through one shared instance that is created on
 * first getInstance call. Activities register in activityStack, whose last element is treated as
 * the top. Dialogs, toasts and listener callbacks go to that top activity, or to the application
 * context when the list is empty. Engine messages go to TransferMessageHandler and state changes
 * to NetworkStateHandler, both through Handler messages. initialize loads the native engine and
 * must run before engine calls; it also creates the storage directories and stores the local
 * user's record.
 */
package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.FileExpressApplication;
import com.evteria.FileExpress.control.ConnectionCallback;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.control.EngineCallback;
import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.UserColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.PathUtil;

public final class UiManager implements EngineCallback, ConnectionCallback
{
  private static UiManager instance;
  private ProgressDialog progressDialog;
  private Toast toast;
  /**
   * Each activity appears at most once; the last added one receives callbacks.
   */
  List activityStack;
  String hostAddressEnd = ".1";
  private Handler delayHandler;
  private Handler messageHandler;
  private Handler stateHandler;
  private Handler timeoutHandler;
  boolean enabled = true;
  private PreferenceStore dataStore;
  /**
   * Maps a message id to the first status recorded for it.
   */
  HashMap fileIds;

  public UiManager(){
	this.timeoutHandler = new TimeoutHandler(this);
    this.stateHandler = new NetworkStateHandler(this);
    this.delayHandler = new DelayHandler(this);
    this.messageHandler = new TransferMessageHandler(this);
    this.activityStack = new ArrayList();
    this.fileIds = new HashMap();
  }

  public static UiManager getInstance()
  {
    if (instance == null)
    {
      instance = new UiManager();
    }
    return instance;
  }

  final void showAlert(String message)
  {
    if (this.activityStack.size() > 0)
    {
      Activity activity = (Activity)this.activityStack.get(this.activityStack.size() - 1);
      // No alert is shown on these two pages, nor when no activity is registered.
      if ((!(activity instanceof RoomListPage)) && (!(activity instanceof SelectOrCreateWifiPage)))
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setOnCancelListener(new AlertCancelListener(this));
        builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this));
        builder.show();
      }
    }
  }

  // Forwards transfer status to the topmost activity
  final void notifyStatus(TStatusData data)
  {
    if (this.activityStack.size() > 0)
      ((TransferListener)this.activityStack.get(this.activityStack.size() - 1)).onTransferStatus(data);
  }

  @Override
  public final int postMessage(int what, Object obj)
  {
    // The message is delivered on the handler's thread; the return value is always 0.
    Message message = new Message();
    message.what = what;
    message.obj = obj;
    this.messageHandler.sendMessage(message);
    return 0;
  }

  public final void showProgress(int messageRes)
  {
    // Any earlier dialog is closed first, so at most one progress dialog is referenced.
    hideProgress();
    this.progressDialog = ProgressDialog.show(getContext(), "", getContext().getResources().getText(messageRes));
    // Clearing pending message 1 before re-posting restarts the timeout, so each showProgress gets
    // a full 30000 ms (30 s) before TimeoutHandler receives it.
    if (this.timeoutHandler.hasMessages(1))
      this.timeoutHandler.removeMessages(1);
    this.timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
  }

  @Override
  public final void postState(int what, int arg1)
  {
    Message message = new Message();
    message.what = what;
    message.arg1 = arg1;
    this.stateHandler.sendMessage(message);
  }

  /**
   * Posts a state with a payload the same way; what -1 is the host's answer to joining, with
   * arg1 1 waiting, 2 accepted and 3 refused.
   */
  final void changeState(int what, int arg1, Object obj)
  {
    this.stateHandler.sendMessage(this.stateHandler.obtainMessage(what, arg1, 0, obj));
  }

  public final void addActivity(Activity activity)
  {
    if (!this.activityStack.contains(activity))
      this.activityStack.add(activity);
  }

  /**
   * Only the first status seen for a message id is kept in fileIds; later saves with the same id
   * leave the earlier status. The row is still inserted every time.
   */
  public final void saveTransfer(Context context, int type, int status, String imei, String folder, String fileNames, long size, String msgId)
  {
    if (!this.fileIds.containsKey(msgId))
      this.fileIds.put(msgId, Integer.valueOf(status));
    // The row and the listener notification happen even when the id was already in fileIds.
    TransItemDao.insert(context, type, status, imei, folder, fileNames, size, msgId);
    if (this.activityStack.size() > 0)
      ((TransferListener)this.activityStack.get(this.activityStack.size() - 1)).onTransferListChanged(true);
  }

  public final void showToast(String string)
  {
    this.toast = Toast.makeText(getContext(), string, Toast.LENGTH_SHORT);
    this.toast.show();
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final void hideProgress()
  {
    // The reference is dropped even if the dialog was already hidden.
    if (this.progressDialog != null)
    {
      if (this.progressDialog.isShowing())
        this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public final void showToastRes(int resId)
  {
    this.toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
    this.toast.show();
  }

  public final void removeActivity(Activity activity)
  {
    // Removal is by identity, so a later getContext returns whichever activity is now last.
    if (this.activityStack.contains(activity))
      this.activityStack.remove(activity);
  }

  public final Context getContext()
  {
    if (this.activityStack.size() > 0)
      return (Context)this.activityStack.get(this.activityStack.size() - 1);
    // With no activity registered, the application context is used, so dialogs built from it have
    // no activity behind them.
    return FileExpressApplication.instance.getApplicationContext();
  }

  public final void initialize()
  {
    // Assigns toast an initial empty Toast before any message is shown.
    this.toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
    IpMsgEngine.LoadLibrary();
    IpMsgEngine.GetHandle().SetContext(getContext());
    IpMsgEngine.GetHandle().setInterface(this);
    // The engine gets its context and this callback before it is asked for user info.
    IpMsgEngine.GetHandle().GetUserInfo();
    ConnectionEngine.init(getContext());
    ConnectionEngine.getInstance().setCallback(this);
    // The access point is switched off at startup.
    ConnectionEngine.getInstance().setWifiApEnabled(false, null);
    createDirectory(PathUtil.getStoragePath(getContext()));
    createDirectory("/sdcard/快传收件箱");
    this.dataStore = PreferenceStore.getInstance(getContext());
    UserData user = new UserData();
    user.nickname = getContext().getResources().getString(R.string.ft_text_me);
    user.device = this.dataStore.get("device");
    user.email_address = this.dataStore.get("email");
    user.head_icon = this.dataStore.get("photo");
    user.imei = this.dataStore.get("imei");
    user.mac = this.dataStore.get("mac");
    user.phone_number = this.dataStore.get("phone");
    user.exit = 0;
    // Looks up the local user by the stored imei and inserts a row if none is found, otherwise
    // updates it. The nickname comes from a string resource and exit is 0.
    if (UserColumns.findUser(getContext(), "imei='" + user.imei + "'") == null)
    {
      UserColumns.insert(getContext(), user);
    }
    else
    {
      UserColumns.update(getContext(), user);
    }
    
    refreshData();
  }

  public final void refreshData()
  {
    // Refreshes users, then transfer statuses, then transfer items.
    UserColumns.refresh(getContext());
    TransItemDao.refreshStatus(getContext());
    TransItemDao.refreshItems(getContext());
  }

  public final void scheduleScan()
  {
    // DelayHandler receives 4115 after 1000 ms; scheduleUpdate does the same with 4116.
    this.delayHandler.sendEmptyMessageDelayed(4115, 1000L);
  }

  public final void scheduleUpdate()
  {
    this.delayHandler.sendEmptyMessageDelayed(4116, 1000L);
  }


  private static void createDirectory(String path)
  {
    File dir = new File(path);
    // mkdirs also creates missing parents; its result is not checked.
    if (!dir.exists())
      dir.mkdirs();
  }
}
