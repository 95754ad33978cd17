package com.evteria.FileExpress.ui;

import android.view.View;

import com.evteria.FileExpress.provider.TransItemDao;

import java.util.Iterator;

import unnamed.TransItem;

final class TransferClearClickListener
  implements View.OnClickListener
{
  private TransferPanel tab;

  TransferClearClickListener(TransferPanel transferpanel)
  {
    this.tab = transferpanel;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    // Only a view with id 0 deletes the selection; the footer is dismissed after any click.
    case 0:
      Iterator localIterator = this.tab.page.selectedItems.iterator();
      while (localIterator.hasNext())
      {
        String str = ((TransItem)localIterator.next()).id;
        TransItemDao.deleteTransfer(this.tab.page, str);
      }
      // Edit mode ends once every selected item has been deleted.
      this.tab.page.setEditMode(false);
      break;
    default:
      break;
    }
    this.tab.page.footerBar.dismiss();
  }
}
