package com.evteria.FileExpress.ui;

import android.view.View;

import com.evteria.FileExpress.provider.TransItemDao;

import java.util.Iterator;

import unnamed.TransItem;

final class TransferClearClickListener
  implements View.OnClickListener
{
  private TransingPage page;

  TransferClearClickListener(TransingPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    // Only a view with id 0 deletes the selection; the footer is dismissed after any click.
    case 0:
      Iterator localIterator = this.page.selectedItems.iterator();
      while (localIterator.hasNext())
      {
        String str = ((TransItem)localIterator.next()).id;
        TransItemDao.deleteTransfer(this.page, str);
      }
      // Edit mode ends once every selected item has been deleted.
      this.page.setEditMode(false);
      break;
    default:
      break;
    }
    this.page.footerBar.dismiss();
  }
}
