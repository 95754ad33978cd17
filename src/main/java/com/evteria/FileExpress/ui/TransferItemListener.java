package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.provider.TransItemDao;

import unnamed.TransTaskCallback;
import unnamed.TransItem;

/**
 * Row actions for the transfer list. Every position indexes page.adapter.
 */
final class TransferItemListener
  implements TransTaskCallback
{
  private TransingQueryHandler owner;

  TransferItemListener(TransingQueryHandler paramTransingQueryHandler)
  {
    this.owner = paramTransingQueryHandler;
  }

  @Override
  public final void onAccept(int paramInt)
  {
    // Accept only acts on items of type 0 or 1 with status 1. Without mounted external storage it
    // alerts and stops; otherwise files go to the fixed receive directory that
    // UiManager.initialize creates.
    TransItem localTransItem1 = (TransItem)this.owner.page.adapter.getItem(paramInt);
    switch (localTransItem1.type)
    {
    case 1:
    case 0:
      switch (localTransItem1.status)
      {
      case 1:
        if (!Environment.getExternalStorageState().equals("mounted"))
        {
          new AlertDialog.Builder(owner.page).setTitle(R.string.ft_no_sdcard)
        .setPositiveButton(17039370, null).show();
        return;
        }
        IpMsgEngine.GetHandle().accept_receive_file(localTransItem1.id, "/sdcard/快传收件箱");
        break;
      }
      break;
    }
  }

  @Override
  public final void onItemClick(int paramInt)
  {
    TransItem localTransItem1 = (TransItem)this.owner.page.adapter.getItem(paramInt);
    // In select mode, items with status 7 or 2 cannot be toggled, and each toggle refreshes the
    // count in the title bar. Outside select mode the item opens with request code 1 and is marked
    // read.
    if (owner.page.adapter.getSelectionMode())
    {
      if ((7 != localTransItem1.status) && (2 != localTransItem1.status))
      {
        if (owner.page.selectedItems.contains(localTransItem1))
          owner.page.selectedItems.remove(localTransItem1);
        else
        owner.page.selectedItems.add(localTransItem1);
      owner.page.adapter.notifyDataSetChanged();
        owner.page.editTitleBar.setSelectedCount("" + owner.page.selectedItems.size());
      }
    }
    else
    {
      Intent localIntent = new Intent(owner.page, TransFileListPage.class);
      localIntent.putExtra("id", localTransItem1.id);
      owner.page.startActivityForResult(localIntent, 1);
      TransItemDao.setRead(owner.page, localTransItem1.id, 1);
    }
  }

  @Override
  public final void onRefuse(int paramInt)
  {
    // Status 6 or 7 refuses a send and records status 8; status 1 or 2 refuses a receive and
    // records status 3. The new status and the read flag are written even when the engine call
    // fails.
    TransItem localTransItem1 = (TransItem)this.owner.page.adapter.getItem(paramInt);
    switch (localTransItem1.type)
    {
    case 1:
    case 0:
      switch (localTransItem1.status)
      {
      case 6:
      case 7:
        if (IpMsgEngine.GetHandle().refuse_send_file(localTransItem1.id) < 0)
        Toast.makeText(owner.page, "拒绝发送文件失败", 0).show();
        TransItemDao.updateStatus(owner.page, localTransItem1.id, 8, localTransItem1.transferSize, localTransItem1.totalSize);
        TransItemDao.setRead(owner.page, localTransItem1.id, 1);
        return;
      case 2:
      case 1:
        IpMsgEngine.GetHandle().refuse_receive_file(localTransItem1.id);
        TransItemDao.updateStatus(owner.page, localTransItem1.id, 3, localTransItem1.transferSize, localTransItem1.totalSize);
        TransItemDao.setRead(owner.page, localTransItem1.id, 1);
        return;
      }
      break;
    }
  }
}
