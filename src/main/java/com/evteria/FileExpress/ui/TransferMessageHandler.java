/*
 * Handler on UiManager that applies engine messages, chosen by message.what, to the local database
 * and the UI. User messages insert or update user rows and show online or offline toasts.
 * Message-data codes look up the sender by IP and change transfer items. Incoming transfers are
 * matched against IpMsgEngine's receive list to save per-file status rows and a transfer record.
 * Progress messages show result toasts and update progress and status rows. Apart from two early
 * returns, every message ends by passing through super.handleMessage.
 */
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

final class TransferMessageHandler extends Handler
{
  /**
   * Supplies the context, the toast, alert and state helpers, hostAddressEnd, and the fileIds map
   * that this handler reads and changes.
   */
  private UiManager host;
  
  TransferMessageHandler(UiManager uiManager)
  {
    host = uiManager;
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
        // The incoming user is matched to a stored row by imei. With no match it is inserted;
        // otherwise the stored row is updated with the incoming values.
        UserData user = (UserData)message.obj;
        UserData storedUser = UserColumns.findByImei(host.getContext(), user.imei);
        // Only when the address ends with host.hostAddressEnd is the stored count carried over and raised
        // by one (stored 4 becomes 5); otherwise the incoming count is written as is.
        if (user.ip_address.endsWith(host.hostAddressEnd))
        {
          if (storedUser != null)
            user.connect_count = storedUser.connect_count;
          user.connect_count = 1 + user.connect_count;
        }
        if (storedUser == null)
          UserColumns.insert(host.getContext(), user);
        else
        {
          // a newer head image replaces the cached one
          if (user.head_timestamp > storedUser.head_timestamp)
            new File(HeadImageCache.getHeadFilePath(host.getContext(), storedUser.imei, storedUser.head_timestamp)).delete();
          UserColumns.update(host.getContext(), user);
        }
        // The toast joins two strings: one formatted with the nickname, and one formatted with
        // AppUtil.onlineInfo().
        String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_online), new Object[] {
          user.nickname
        });
        host.showToast(text + host.getContext().getResources().getString(R.string.ft_toast_text_online_, new Object[] {
          AppUtil.onlineInfo()
        }));
        break;
      }
      case 4097:
      {
        // A user whose address ends with hostAddressEnd gets a separate toast without the online
        // info. Either way, the user row is updated, that imei's transfer items get highlight 1,
        // and handleUserOffline runs for it.
        UserData user = (UserData)message.obj;
        if (user.ip_address.endsWith(host.hostAddressEnd))
        {
          String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_close_host), new Object[] {
            user.nickname
          });
          host.showToast(text);
        }
        else
        {
          String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_offline), new Object[] {
            user.nickname
          });
          host.showToast(text + host.getContext().getResources().getString(R.string.ft_toast_text_online_, new Object[] {
            AppUtil.onlineInfo()
          }));
        }
        UserColumns.update(host.getContext(), user);
        TransItemDao.setHighlightByImei(host.getContext(), user.imei, 1);
        TransItemDao.handleUserOffline(host.getContext(), user.imei);
        break;
      }
      case 8192:
      {
        // The alert includes the connected SSID through toDisplayName when getConnectedSsid
        // returns one, and leaves it out otherwise. changeState is then called with -1, 3 and
        // null.
        String ssid = ConnectionEngine.getInstance().getConnectedSsid();
        String text = (ssid != null ? "主机" + AppUtil.toDisplayName(ssid) : "主机") + "拒绝您的加入.";
        host.showAlert(text);
        host.changeState(-1, 3, null);
        break;
      }
      case 8449:
      {
        // msgData.additional is used as the transfer item id. The item gets status 3 and highlight
        // 1 even when no user matches the IP; in that case only the toast is skipped.
        MsgData msgData = (MsgData)message.obj;
        UserData user = UserColumns.findByIp(host.getContext(), msgData.ip_address);
        if (user != null)
        {
          String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_sender_canceled), new Object[] {
            user.nickname
          });
          host.showToast(text);
        }
        TransItemDao.updateStatus(host.getContext(), msgData.additional, 3);
        TransItemDao.setHighlight(host.getContext(), msgData.additional, 1);
        break;
      }
      case 8450:
      {
        // Same flow as the previous case, but the item gets status 8.
        MsgData msgData = (MsgData)message.obj;
        UserData user = UserColumns.findByIp(host.getContext(), msgData.ip_address);
        if (user != null)
        {
          String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_receiver_canceled), new Object[] {
            user.nickname
          });
          host.showToast(text);
        }
        TransItemDao.updateStatus(host.getContext(), msgData.additional, 8);
        TransItemDao.setHighlight(host.getContext(), msgData.additional, 1);
        break;
      }
      case 8193:
      {
        // additional holds the text shown after the nickname. Messages from an IP with no stored
        // user show nothing.
        MsgData msgData = (MsgData)message.obj;
        UserData user = UserColumns.findByIp(host.getContext(), msgData.ip_address);
        if (user != null)
          host.showToast(user.nickname + ":" + msgData.additional);
        break;
      }
      case 8194:
      case 8195:
      case 8196:
      {
        // Three codes share this path. A null id shows a toast and returns before
        // super.handleMessage. An unknown sender IP falls back to an empty UserData, so the
        // transfer is saved with that object's imei.
        MsgData msgData = (MsgData)message.obj;
        if (msgData.id == null)
        {
          Toast.makeText(host.getContext(), "null msg id", Toast.LENGTH_LONG).show();
          return;
        }
        UserData sender = UserColumns.findByIp(host.getContext(), msgData.ip_address);
        if (sender == null)
          sender = new UserData();
        TransferData transfer = null;
        // The transfer is found by a case-insensitive id match in the receive list. With no match,
        // the message goes to super and the method returns, so super is not called a second time
        // below.
        Iterator transferIterator = IpMsgEngine.GetHandle().get_recvlist().iterator();
        while (transferIterator.hasNext())
        {
          TransferData candidate = (TransferData)transferIterator.next();
          if (candidate.id.equalsIgnoreCase(msgData.id))
          {
            transfer = candidate;
            break;
          }
        }
        if (transfer == null)
        {
          super.handleMessage(message);
          return;
        }
        // For each file, the name and a semicolon are appended, the size is added, and one status
        // row with status 1 is saved under the message id. Example: files a (10 bytes) and b (20
        // bytes) give "a;b;" and 30.
        String fileNames = "";
        long totalSize = 0L;
        Iterator fileIterator = transfer.file_list.iterator();
        while (fileIterator.hasNext())
        {
          FileData file = (FileData)fileIterator.next();
          fileNames = fileNames + file.file_name;
          fileNames = fileNames + ";";
          totalSize += file.file_size;
          TStatusData fileStatus = new TStatusData();
          fileStatus.cur_file = "/sdcard/快传收件箱/" + file.file_name;
          fileStatus.cur_file_total_size = file.file_size;
          fileStatus.id = msgData.id;
          fileStatus.status = 1;
          TStatusDao.saveStatus(host.getContext(), fileStatus);
        }
        // The transfer record is saved once, after all per-file status rows, with the joined names
        // and the summed size.
        host.saveTransfer(host.getContext(), 0, 1, sender.imei, "/sdcard/快传收件箱", fileNames, totalSize, msgData.id);
        break;
      }
      case 8197:
        host.changeState(-1, 2, null);
        break;
      case 8198:
      {
        // The head file is accepted into the head directory only when a user matches the IP and no
        // file exists yet at the path built from its imei and head_timestamp; otherwise nothing is
        // done.
        MsgData msgData = (MsgData)message.obj;
        UserData user = UserColumns.findByIp(host.getContext(), msgData.ip_address);
        if ((user != null) && (!new File(HeadImageCache.getHeadFilePath(host.getContext(), user.imei, user.head_timestamp)).exists()))
          IpMsgEngine.GetHandle().accept_receive_file(msgData.id, HeadImageCache.getHeadDirectory(host.getContext()));
        break;
      }
      case 32768:
      {
        // A null obj is allowed here and just shows no toast.
        MsgData msgData = (MsgData)message.obj;
        if (msgData != null)
        {
          String text = String.format(host.getContext().getResources().getString(R.string.ft_toast_text_send_timeout), new Object[] {
            msgData.ip_address
          });
          host.showToast(text);
        }
        break;
      }
      case 36864:
      {
        TStatusData progress = (TStatusData)message.obj;
        // head image transfers are not reported to the user
        if (!progress.cur_file.contains("/head"))
        {
          // The first switch only picks a toast; the second updates storage. notifyStatus then
          // runs for every non-head progress, including statuses that neither switch handles.
          switch (progress.status)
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
          switch (progress.status)
          {
          case 2:
          case 7:
            // For status 2 or 7, the first progress message for an id found in fileIds writes the
            // progress row and removes the id, so later messages for that id skip this write.
            if (host.fileIds.containsKey(progress.id))
            {
              TransItemDao.updateProgress(host.getContext(), progress.id, progress.status, progress.total_size, progress.transfer_size);
              host.fileIds.remove(progress.id);
            }
            // Once the current file's transferred size reaches its total (and cur_file is not
            // empty), the status rows for the id are deleted. A new row without a status is then
            // saved for each file of the matching received transfer.
            if ((progress.cur_file.length() > 0) && (progress.cur_file_transfer_size >= progress.cur_file_total_size))
            {
              TStatusDao.deleteStatus(host.getContext(), progress.id);
              Iterator transferIterator = IpMsgEngine.GetHandle().get_recvlist().iterator();
              while (transferIterator.hasNext())
              {
                TransferData transfer = (TransferData)transferIterator.next();
                if (!transfer.id.equalsIgnoreCase(progress.id))
                  continue;
                Iterator fileIterator = transfer.file_list.iterator();
                while (fileIterator.hasNext())
                {
                  FileData file = (FileData)fileIterator.next();
                  TStatusData fileStatus = new TStatusData();
                  fileStatus.cur_file = "/sdcard/快传收件箱/" + file.file_name;
                  fileStatus.cur_file_total_size = file.file_size;
                  fileStatus.id = transfer.id;
                  TStatusDao.saveStatus(host.getContext(), fileStatus);
                }
                break;
              }
            }
            break;
          case 3:
          case 4:
          case 5:
          case 8:
          case 9:
          case 10:
          {
            // Statuses 3, 4, 5, 8, 9 and 10 drop the id from fileIds and write the final progress.
            // When the transfer is in the receive list, its file names, joined with semicolons,
            // are written too; otherwise only the progress values are.
            if (host.fileIds.containsKey(progress.id))
              host.fileIds.remove(progress.id);
            String fileNames = "";
            Iterator transferIterator = IpMsgEngine.GetHandle().get_recvlist().iterator();
            while (transferIterator.hasNext())
            {
              TransferData transfer = (TransferData)transferIterator.next();
              if (!transfer.id.equalsIgnoreCase(progress.id))
                continue;
              Iterator fileIterator = transfer.file_list.iterator();
              while (fileIterator.hasNext())
              {
                FileData file = (FileData)fileIterator.next();
                fileNames = fileNames + file.file_name;
                fileNames = fileNames + ";";
              }
              break;
            }
            if (fileNames.length() > 0)
              TransItemDao.updateProgressWithFiles(host.getContext(), progress.id, progress.status, progress.total_size, progress.transfer_size, fileNames);
            else
              TransItemDao.updateProgress(host.getContext(), progress.id, progress.status, progress.total_size, progress.transfer_size);
            // The status row is updated from the same progress object on both branches.
            TStatusDao.updateStatus(host.getContext(), progress);
            break;
          }
          default:
            break;
          }
          host.notifyStatus(progress);
        }
        break;
      }
      case 40961:
      {
        // The path of the installed APK is sent to the target that message.obj carries as a
        // String.
        String apkPath = host.getContext().getApplicationInfo().sourceDir;
        IpMsgEngine.GetHandle().send_apk((String)message.obj, apkPath);
        break;
      }
    }
    // Every case that breaks, including default, ends here. Only the two returns in the
    // incoming-transfer case skip this line, and one of them has already called super itself.
    super.handleMessage(message);
  }
}
