/*
 * Footer-bar click handler of the transfer page: it deletes the page's selected transfers by id
 * through TransItemDao and then turns edit mode off.
 */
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
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Only a view with id 0 deletes the selection; the footer is dismissed after any click.
    case 0:
      Iterator iterator = this.page.selectedItems.iterator();
      while (iterator.hasNext())
      {
        TransItemDao.deleteTransfer(this.page, ((TransItem)iterator.next()).id);
      }
      // Edit mode is turned off only after every selected id has been passed to deleteTransfer.
      this.page.setEditMode(false);
      break;
    default:
      break;
    }
    this.page.footerBar.dismiss();
  }
}
