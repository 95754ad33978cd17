package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.data.FileData;
import com.evteria.FileExpress.data.MsgData;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.TransferData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.UserColumns;

import java.io.File;
import java.util.Iterator;

import unnamed.AppUtil;
import unnamed.HeadImageCache;

/**
 * Turns messages from the transfer engine into toasts, dialogs and database updates; runs on the
 * thread whose looper it was created on.
 */
final class TransferMessageHandler extends Handler
{
  private UiManager host;
  
  TransferMessageHandler(UiManager uimanager)
  {
    host = uimanager;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      default:
        break;
      case 4096:
      {
        UserData userdata = (UserData)message.obj;
        UserData userdata1 = UserColumns.findByImei(host.getContext(), userdata.imei);
        // Only when the address ends with host.version is the stored count carried over and raised
        // by one (stored 4 becomes 5); otherwise the incoming count is written as is.
        if (userdata.ip_address.endsWith(host.version))
        {
          if (userdata1 != null)
            userdata.connect_count = userdata1.connect_count;
          userdata.connect_count = 1 + userdata.connect_count;
        }
        // A user not yet stored is inserted; a known one is overwritten with the incoming record.
        if (userdata1 == null)
          UserColumns.insert(host.getContext(), userdata);
        else
        {
          // a newer head image replaces the cached one
          if (userdata.head_timestap > userdata1.head_timestap)
            new File(HeadImageCache.getHeadFilePath(host.getContext(), userdata1.imei, userdata1.head_timestap)).delete();
          UserColumns.update(host.getContext(), userdata);
        }
        String s = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_online), new Object[] {
          userdata.nickname
        });
        host.showToast(s + host.getContext().getResources().getString(R.string.ft_toast_text_online_, new Object[] {
          AppUtil.onlineInfo()
        }));
        break;
      }
      case 4097:
      {
        UserData userdata2 = (UserData)message.obj;
        if (userdata2.ip_address.endsWith(host.version))
        {
          String s6 = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_close_host), new Object[] {
            userdata2.nickname
          });
          host.showToast(s6);
        }
        else
        {
          String s7 = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_offline), new Object[] {
            userdata2.nickname
          });
          host.showToast(s7 + host.getContext().getResources().getString(R.string.ft_toast_text_online_, new Object[] {
            AppUtil.onlineInfo()
          }));
        }
        UserColumns.update(host.getContext(), userdata2);
        TransItemDao.setFlagByImei(host.getContext(), userdata2.imei, 1);
        TransItemDao.handleUserOffline(host.getContext(), userdata2.imei);
        break;
      }
      case 8192:
      {
        String s1 = ConnectionEngine.getInstance().getConnectedSsid();
        // Falls back to the bare prefix when no host name is known.
        String s2 = (s1 != null ? "主机" + AppUtil.toDisplayName(s1) : "主机") + "拒绝您的加入.";
        host.showAlert(s2);
        host.changeState(-1, 3, null);
        break;
      }
      case 8449:
      {
        MsgData msgdata6 = (MsgData)message.obj;
        UserData userdata6 = UserColumns.findByIp(host.getContext(), msgdata6.ip_address);
        if (userdata6 != null)
        {
          String s5 = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_sender_canceled), new Object[] {
            userdata6.nickname
          });
          host.showToast(s5);
        }
        // Status 3 is the value the status toasts below show as receive cancelled; 8 in the next
        // case is shown as send cancelled.
        TransItemDao.updateStatus(host.getContext(), msgdata6.additional, 3);
        TransItemDao.setFlag(host.getContext(), msgdata6.additional, 1);
        break;
      }
      case 8450:
      {
        MsgData msgdata5 = (MsgData)message.obj;
        UserData userdata5 = UserColumns.findByIp(host.getContext(), msgdata5.ip_address);
        if (userdata5 != null)
        {
          String s4 = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_receiver_canceled), new Object[] {
            userdata5.nickname
          });
          host.showToast(s4);
        }
        TransItemDao.updateStatus(host.getContext(), msgdata5.additional, 8);
        TransItemDao.setFlag(host.getContext(), msgdata5.additional, 1);
        break;
      }
      case 8193:
      {
        MsgData msgdata4 = (MsgData)message.obj;
        UserData userdata4 = UserColumns.findByIp(host.getContext(), msgdata4.ip_address);
        if (userdata4 != null)
          host.showToast(userdata4.nickname + ":" + msgdata4.additional);
        break;
      }
      case 8194:
      case 8195:
      case 8196:
      {
        MsgData msgdata = (MsgData)message.obj;
        // A message without an id gets a debug toast and returns before the base handler is
        // reached.
        if (msgdata.id == null)
        {
          Toast.makeText(host.getContext(), "null msg id", 1).show();
          return;
        }
        UserData userdata3 = UserColumns.findByIp(host.getContext(), msgdata.ip_address);
        // An unknown sender still gets an empty record, so the transfer is saved with that
        // record's imei.
        if (userdata3 == null)
          userdata3 = new UserData();
        TransferData transferdata = null;
        // Ids are matched without regard to case, against the engine's receive list.
        Iterator iterator = IpMsgEngine.GetHandle().get_recvlist().iterator();
        while (iterator.hasNext())
        {
          TransferData candidate = (TransferData)iterator.next();
          if (candidate.id.equalsIgnoreCase(msgdata.id))
          {
            transferdata = candidate;
            break;
          }
        }
        if (transferdata == null)
        {
          // Calls the base handler itself before returning, so it still runs once, as on the
          // normal path.
          super.handleMessage(message);
          return;
        }
        String s3 = "";
        long l = 0L;
        // Builds a ';'-terminated name list and the total size; files a.txt (10) and b.jpg (20)
        // give "a.txt;b.jpg;" and 30.
        Iterator iterator1 = transferdata.file_list.iterator();
        while (iterator1.hasNext())
        {
          FileData filedata = (FileData)iterator1.next();
          s3 = s3 + filedata.file_name;
          s3 = s3 + ";";
          l += filedata.file_size;
          TStatusData statusdata = new TStatusData();
          // Each file gets its own status row under the inbox directory that is also passed to
          // saveTransfer below.
          statusdata.cur_file = "/sdcard/快传收件箱/" + filedata.file_name;
          statusdata.cur_file_total_size = filedata.file_size;
          statusdata.id = msgdata.id;
          statusdata.status = 1;
          TStatusDao.saveStatus(host.getContext(), statusdata);
        }
        host.saveTransfer(host.getContext(), 0, 1, userdata3.imei, "/sdcard/快传收件箱", s3, l, msgdata.id);
        break;
      }
      case 8197:
        host.changeState(-1, 2, null);
        break;
      case 8198:
      {
        MsgData msgdata3 = (MsgData)message.obj;
        UserData userdata7 = UserColumns.findByIp(host.getContext(), msgdata3.ip_address);
        // A head image is accepted only when none is cached for the sender's current timestamp.
        if ((userdata7 != null) && (!new File(HeadImageCache.getHeadFilePath(host.getContext(), userdata7.imei, userdata7.head_timestap)).exists()))
          IpMsgEngine.GetHandle().accept_receive_file(msgdata3.id, HeadImageCache.getHeadDirectory(host.getContext()));
        break;
      }
      case 32768:
      {
        MsgData msgdata2 = (MsgData)message.obj;
        // The timeout may come without a message, in which case nothing is shown.
        if (msgdata2 != null)
        {
          String s = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_send_timeout), new Object[] {
            msgdata2.ip_address
          });
          host.showToast(s);
        }
        break;
      }
      case 36864:
      {
        TStatusData tstatusdata = (TStatusData)message.obj;
        // head image transfers are not reported to the user
        if (!tstatusdata.cur_file.contains("/head"))
        {
          // The first switch only shows a toast; the second one updates the stored progress.
          switch (tstatusdata.status)
          {
          case 3:
            host.showToastRes(R.string.ft_toast_text_receive_cancel);
            break;
          case 4:
            host.showToastRes(R.string.ft_toast_text_receive_fail);
            break;
          case 5:
            host.showToastRes(R.string.ft_toast_text_receive_success);
            break;
          case 8:
            host.showToastRes(R.string.ft_toast_text_send_cancel);
            break;
          case 9:
            host.showToastRes(R.string.ft_toast_text_send_fail);
            break;
          case 10:
            host.showToastRes(R.string.ft_toast_text_send_success);
            break;
          default:
            break;
          }
          switch (tstatusdata.status)
          {
          case 2:
          case 7:
            // Progress is written only for an id still listed in fileIds, and that id is removed
            // right after, so each id is written at most once here.
            if (host.fileIds.containsKey(tstatusdata.id))
            {
              TransItemDao.updateProgress(host.getContext(), tstatusdata.id, tstatusdata.status, tstatusdata.total_size, tstatusdata.transfer_size);
              host.fileIds.remove(tstatusdata.id);
            }
            // Once the current file is complete, the id's status rows are dropped and rebuilt, one
            // per file in the receive list, with no status set.
            if ((tstatusdata.cur_file.length() > 0) && (tstatusdata.cur_file_transfer_size >= tstatusdata.cur_file_total_size))
            {
              TStatusDao.deleteStatus(host.getContext(), tstatusdata.id);
              Iterator iterator2 = IpMsgEngine.GetHandle().get_recvlist().iterator();
              while (iterator2.hasNext())
              {
                TransferData transferdata2 = (TransferData)iterator2.next();
                if (!transferdata2.id.equalsIgnoreCase(tstatusdata.id))
                  continue;
                Iterator iterator3 = transferdata2.file_list.iterator();
                while (iterator3.hasNext())
                {
                  FileData filedata2 = (FileData)iterator3.next();
                  TStatusData tstatusdata2 = new TStatusData();
                  tstatusdata2.cur_file = "/sdcard/快传收件箱/" + filedata2.file_name;
                  tstatusdata2.cur_file_total_size = filedata2.file_size;
                  tstatusdata2.id = transferdata2.id;
                  TStatusDao.saveStatus(host.getContext(), tstatusdata2);
                }
                break;
              }
            }
            break;
          // Final statuses: the stored item gets the file names when the id is in the receive
          // list, otherwise only its progress.
          case 3:
          case 4:
          case 5:
          case 8:
          case 9:
          case 10:
          {
            if (host.fileIds.containsKey(tstatusdata.id))
              host.fileIds.remove(tstatusdata.id);
            String s9 = "";
            Iterator iterator4 = IpMsgEngine.GetHandle().get_recvlist().iterator();
            while (iterator4.hasNext())
            {
              TransferData transferdata3 = (TransferData)iterator4.next();
              if (!transferdata3.id.equalsIgnoreCase(tstatusdata.id))
                continue;
              Iterator iterator5 = transferdata3.file_list.iterator();
              while (iterator5.hasNext())
              {
                FileData filedata3 = (FileData)iterator5.next();
                s9 = s9 + filedata3.file_name;
                s9 = s9 + ";";
              }
              break;
            }
            if (s9.length() > 0)
              TransItemDao.updateProgressWithFiles(host.getContext(), tstatusdata.id, tstatusdata.status, tstatusdata.total_size, tstatusdata.transfer_size, s9);
            else
              TransItemDao.updateProgress(host.getContext(), tstatusdata.id, tstatusdata.status, tstatusdata.total_size, tstatusdata.transfer_size);
            TStatusDao.updateStatus(host.getContext(), tstatusdata);
            break;
          }
          default:
            break;
          }
          // Reached for every status of a non-head file, including ones neither switch handles.
          host.notifyStatus(tstatusdata);
        }
        break;
      }
      case 40961:
      {
        // sourceDir is the path of this app's own APK, sent to the address given in message.obj.
        String s10 = host.getContext().getApplicationInfo().sourceDir;
        IpMsgEngine.GetHandle().send_apk((String)message.obj, s10);
        break;
      }
    }
    // Every message that reaches the end of the switch is also passed to the base handler.
    super.handleMessage(message);
  }
}
