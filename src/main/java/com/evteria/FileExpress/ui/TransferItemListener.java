/*
 * Carries out accept, open and refuse actions on transfer rows, reading each row's TransItem from
 * the page adapter. Actions report to IpMsgEngine and record the outcome through TransItemDao,
 * keyed by the item id.
 */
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

  TransferItemListener(TransingQueryHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAccept(int position)
  {
    // Only items of type 0 or 1 with status 1 can be accepted. They need mounted external storage
    // and are received into the inbox directory.
    TransItem item = (TransItem)this.owner.page.adapter.getItem(position);
    switch (item.type)
    {
    case 1:
    case 0:
      switch (item.status)
      {
      case 1:
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
          new AlertDialog.Builder(owner.page).setTitle(R.string.ft_no_sdcard)
        .setPositiveButton(android.R.string.ok, null).show();
        return;
        }
        IpMsgEngine.GetHandle().accept_receive_file(item.id, "/sdcard/快传收件箱");
        break;
      }
      break;
    }
  }

  @Override
  public final void onItemClick(int position)
  {
    TransItem item = (TransItem)this.owner.page.adapter.getItem(position);
    // In selection mode a tap toggles the item in selectedItems, except for status 7 or 2, and
    // refreshes the list and the count shown in the title bar.
    if (owner.page.adapter.getSelectionMode())
    {
      if ((7 != item.status) && (2 != item.status))
      {
        if (owner.page.selectedItems.contains(item))
          owner.page.selectedItems.remove(item);
        else
        owner.page.selectedItems.add(item);
      owner.page.adapter.notifyDataSetChanged();
        owner.page.editTitleBar.setSelectedCount("" + owner.page.selectedItems.size());
      }
    }
    else
    {
      // Outside selection mode the tap opens the item's file list with request code 1 and marks
      // the item read.
      Intent intent = new Intent(owner.page, TransFileListPage.class);
      intent.putExtra("id", item.id);
      owner.page.startActivityForResult(intent, 1);
      TransItemDao.setRead(owner.page, item.id, 1);
    }
  }

  @Override
  public final void onRefuse(int position)
  {
    TransItem item = (TransItem)this.owner.page.adapter.getItem(position);
    switch (item.type)
    {
    case 1:
    case 0:
      switch (item.status)
      {
      // For status 6 or 7 the engine is told to refuse sending. A negative result only raises a
      // toast; the status still becomes 8 and the item is marked read.
      case 6:
      case 7:
        if (IpMsgEngine.GetHandle().refuse_send_file(item.id) < 0)
        Toast.makeText(owner.page, "拒绝发送文件失败", Toast.LENGTH_SHORT).show();
        TransItemDao.updateStatus(owner.page, item.id, 8, item.transferSize, item.totalSize);
        TransItemDao.setRead(owner.page, item.id, 1);
        return;
      case 2:
      // For status 1 or 2 the receive is refused and the status becomes 3, keeping the stored
      // transfer and total sizes.
      case 1:
        IpMsgEngine.GetHandle().refuse_receive_file(item.id);
        TransItemDao.updateStatus(owner.page, item.id, 3, item.transferSize, item.totalSize);
        TransItemDao.setRead(owner.page, item.id, 1);
        return;
      }
      break;
    }
  }
}
