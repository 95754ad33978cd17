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

/**
 * Process-wide singleton that keeps the registered activities in order and routes engine and
 * connection callbacks through handlers. The last element of activityStack is always treated as
 * the foreground activity.
 */
public final class UiManager implements EngineCallback, ConnectionCallback
{
  private static UiManager instance;
  private ProgressDialog progressDialog;
  private Toast toast;
  List activityStack;
  String version = ".1";
  private Handler delayHandler;
  private Handler messageHandler;
  private Handler stateHandler;
  private Handler timeoutHandler;
  boolean enabled = true;
  private PreferenceStore dataStore;
  HashMap fileIds;

  /**
   * The handlers are built with the no-argument Handler constructor, so the constructor must run
   * on a thread that has a Looper.
   */
  public UiManager(){
	this.timeoutHandler = new TimeoutHandler(this);
    this.stateHandler = new NetworkStateHandler(this);
    this.delayHandler = new DelayHandler(this);
    this.messageHandler = new TransferMessageHandler(this);
    this.activityStack = new ArrayList();
    this.fileIds = new HashMap();
  }

  /**
   * The instance is created on first call without locking, so the first call should come from a
   * single thread.
   */
  public static UiManager getInstance()
  {
    if (instance == null)
    {
      instance = new UiManager();
    }
    return instance;
  }

  /**
   * Does nothing when no activity is registered or when the top one is RoomListPage or
   * SelectOrCreateWifiPage. Otherwise the dialog is built on the top activity.
   */
  final void showAlert(String paramString)
  {
    if (this.activityStack.size() > 0)
    {
      Activity localActivity = (Activity)this.activityStack.get(-1 + this.activityStack.size());
      if ((!(localActivity instanceof RoomListPage)) && (!(localActivity instanceof SelectOrCreateWifiPage)))
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
        localBuilder.setMessage(paramString);
        localBuilder.setOnCancelListener(new AlertCancelListener(this));
        localBuilder.setPositiveButton(17039370, new AlertOkListener(this));
        localBuilder.show();
      }
    }
  }

  // Forwards transfer status to the topmost activity
  final void notifyStatus(TStatusData data)
  {
    // Every activity added to the stack must implement TransferListener, or this cast throws.
    if (this.activityStack.size() > 0)
      ((TransferListener)this.activityStack.get(-1 + this.activityStack.size())).onTransferStatus(data);
  }

  /**
   * Engine callbacks hand their payload to messageHandler, so it is processed on that handler's
   * thread. The return value is always 0.
   */
  @Override
  public final int postMessage(int paramInt, Object paramObject)
  {
    Message localMessage = new Message();
    localMessage.what = paramInt;
    localMessage.obj = paramObject;
    this.messageHandler.sendMessage(localMessage);
    return 0;
  }

  /**
   * Replaces any open progress dialog and restarts a single 30 s timeout (message 1). Calling
   * again resets the full 30 s window.
   */
  public final void showProgress(int paramInt)
  {
    hideProgress();
    this.progressDialog = ProgressDialog.show(getContext(), "", getContext().getResources().getText(paramInt));
    if (this.timeoutHandler.hasMessages(1))
      this.timeoutHandler.removeMessages(1);
    this.timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
  }

  /**
   * The state category goes in what and the detail in arg1, both read by NetworkStateHandler.
   */
  @Override
  public final void postState(int paramInt1, int paramInt2)
  {
    Message localMessage = new Message();
    localMessage.what = paramInt1;
    localMessage.arg1 = paramInt2;
    this.stateHandler.sendMessage(localMessage);
  }

  /**
   * Posts a state with a payload the same way; what -1 is the host's answer to joining, with
   * arg1 1 waiting, 2 accepted and 3 refused.
   */
  final void changeState(int paramInt1, int paramInt2, Object paramObject)
  {
    this.stateHandler.sendMessage(this.stateHandler.obtainMessage(paramInt1, paramInt2, 0, paramObject));
  }

  /**
   * Adds an activity at most once. Re-adding an existing one does not move it to the top.
   */
  public final void addActivity(Activity paramActivity)
  {
    if (!this.activityStack.contains(paramActivity))
      this.activityStack.add(paramActivity);
  }

  /**
   * Only the first id seen for a path is kept in fileIds; later saves with the same path leave the
   * earlier id. The row is still inserted every time.
   */
  public final void saveTransfer(Context context, int type, int id, String fileName, String fileId, String from, long size, String path)
  {
    if (!this.fileIds.containsKey(path))
      this.fileIds.put(path, Integer.valueOf(id));
    TransItemDao.insert(context, type, id, fileName, fileId, from, size, path);
    if (this.activityStack.size() > 0)
      ((TransferListener)this.activityStack.get(-1 + this.activityStack.size())).onTransferListChanged(true);
  }

  public final void showToast(String string)
  {
    this.toast = Toast.makeText(getContext(), string, 0);
    this.toast.show();
  }

  public final void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public final void hideProgress()
  {
    if (this.progressDialog != null)
    {
      if (this.progressDialog.isShowing())
        this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public final void showToastRes(int paramInt)
  {
    this.toast = Toast.makeText(getContext(), paramInt, 0);
    this.toast.show();
  }

  public final void removeActivity(Activity paramActivity)
  {
    if (this.activityStack.contains(paramActivity))
      this.activityStack.remove(paramActivity);
  }

  /**
   * Falls back to the application context when no activity is registered.
   */
  public final Context getContext()
  {
    if (this.activityStack.size() > 0)
      return (Context)this.activityStack.get(-1 + this.activityStack.size());
    return FileExpressApplication.instance.getApplicationContext();
  }

  /**
   * Order matters here: the native library loads before GetHandle, and callbacks are set before
   * the engines start reporting. The local user row is keyed by the stored imei: it is inserted
   * when missing and updated otherwise.
   */
  public final void initialize()
  {
    this.toast = Toast.makeText(getContext(), "", 0);
    IpMsgEngine.LoadLibrary();
    IpMsgEngine.GetHandle().SetContext(getContext());
    IpMsgEngine.GetHandle().setInterface(this);
    IpMsgEngine.GetHandle().GetUserInfo();
    ConnectionEngine.init(getContext());
    ConnectionEngine.getInstance().setCallback(this);
    ConnectionEngine.getInstance().setWifiApEnabled(false, null);
    createDirectory(PathUtil.getStoragePath(getContext()));
    createDirectory("/sdcard/快传收件箱");
    this.dataStore = PreferenceStore.getInstance(getContext());
    UserData localUserData = new UserData();
    localUserData.nickname = getContext().getResources().getString(R.string.ft_text_me);
    localUserData.device = this.dataStore.get("device");
    localUserData.email_address = this.dataStore.get("email");
    localUserData.head_icon = this.dataStore.get("photo");
    localUserData.imei = this.dataStore.get("imei");
    localUserData.mac = this.dataStore.get("mac");
    localUserData.phone_number = this.dataStore.get("phone");
    localUserData.exit = 0;
    if (UserColumns.findUser(getContext(), "imei='" + localUserData.imei + "'") == null)
    {
      UserColumns.insert(getContext(), localUserData);
    }
    else
    {
      UserColumns.update(getContext(), localUserData);
    }
    
    refreshData();
  }

  public final void refreshData()
  {
    UserColumns.refresh(getContext());
    TransItemDao.refreshStatus(getContext());
    TransItemDao.refreshItems(getContext());
  }

  /**
   * Each call queues another 4115 one second out; earlier pending ones are not removed.
   */
  public final void scheduleScan()
  {
    this.delayHandler.sendEmptyMessageDelayed(4115, 1000L);
  }

  public final void scheduleUpdate()
  {
    this.delayHandler.sendEmptyMessageDelayed(4116, 1000L);
  }


  /**
   * Also creates missing parent directories. Does nothing when the path already exists.
   */
  private static void createDirectory(String paramString)
  {
    File localFile = new File(paramString);
    if (!localFile.exists())
      localFile.mkdirs();
  }
}
