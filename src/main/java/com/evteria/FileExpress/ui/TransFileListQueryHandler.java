/*
 * Turns asynchronous query results into state on the file list page. Token 4128 rebuilds
 * page.fileList from status rows and then creates or refreshes the list adapter. Token 4129 reads
 * one transfer row and appends a text for its status to the page title. Cursors are closed once
 * read, and other tokens are ignored.
 */
package com.evteria.FileExpress.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.TransItemDao;

import unnamed.FileListAdapter;

final class TransFileListQueryHandler extends AsyncQueryHandler
{
  private TransFileListPage page;

  public TransFileListQueryHandler(TransFileListPage page, Context context)
  {
    super(context.getContentResolver());
    this.page = page;
  }

  @Override
  protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    super.onQueryComplete(token, cookie, cursor);
    switch (token)
    {
    case 4128:
      // Invalidating first tells an existing list view that its data is gone before fileList is
      // emptied and refilled below.
      if (this.page.adapter != null)
        this.page.adapter.notifyDataSetInvalidated();
      this.page.fileList.clear();
      if (cursor != null)
      {
        int count = cursor.getCount();
        // Rows are read in order with moveToNext. A row that throws while being read is logged and
        // skipped, so fileList can end up with fewer entries than count.
        for (int row = 0; row < count; row++)
        {
          try
          {
            cursor.moveToNext();
            this.page.fileList.add(TStatusDao.readStatus(cursor));
          }
          catch (IllegalArgumentException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        cursor.close();
      }
      // The first completed query creates the adapter over fileList and attaches it. Later queries
      // only notify it, because it already holds the same list object that was just refilled.
      if (this.page.adapter == null)
      {
        this.page.adapter = new FileListAdapter(this.page, this.page.density, this.page.fileList);
        this.page.fileListView.setAdapter(this.page.adapter);
        break;
      }
      this.page.adapter.notifyDataSetChanged();
      break;
    case 4129:
    {
      // Starts from the base title. With a null cursor, or a row that throws while being read, the
      // title is set without any status suffix.
      String title = this.page.getString(R.string.ft_txt_txt_list);
      if (cursor != null)
      {
        try
        {
          // Only the first row is read. Status values 0 to 10 each append their own string; for
          // example, status 5 appends ft_txt_rec_success. Any other value leaves the base title.
          cursor.moveToNext();
          switch (TransItemDao.readTransItem(cursor).status)
          {
          case 0:
            title = title + this.page.getString(R.string.ft_txt_tran_unknow);
            break;
          case 1:
            title = title + this.page.getString(R.string.ft_txt_wait_rec);
            break;
          case 2:
            title = title + this.page.getString(R.string.ft_txt_recing);
            break;
          case 3:
            title = title + this.page.getString(R.string.ft_txt_can_rec);
            break;
          case 4:
            title = title + this.page.getString(R.string.ft_txt_rec_lose);
            break;
          case 5:
            title = title + this.page.getString(R.string.ft_txt_rec_success);
            break;
          case 6:
            title = title + this.page.getString(R.string.ft_txt_wait_send);
            break;
          case 7:
            title = title + this.page.getString(R.string.ft_txt_sending);
            break;
          case 8:
            title = title + this.page.getString(R.string.ft_txt_can_send);
            break;
          case 9:
            title = title + this.page.getString(R.string.ft_txt_send_lose);
            break;
          case 10:
            title = title + this.page.getString(R.string.ft_txt_send_success);
            break;
          default:
            break;
          }
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        cursor.close();
      }
      this.page.titleView.setText(title);
      break;
    }
    default:
      break;
    }
  }
}
