package com.evteria.FileExpress.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.TransItemDao;

import unnamed.FileListAdapter;

/**
 * Fills the file list page with status rows (token 4128) and puts the transfer's status into the
 * title (token 4129).
 */
final class TransFileListQueryHandler extends AsyncQueryHandler
{
  private TransFileListPage page;

  public TransFileListQueryHandler(TransFileListPage paramTransFileListPage, Context paramContext)
  {
    super(paramContext.getContentResolver());
    this.page = paramTransFileListPage;
  }

  @Override
  protected final void onQueryComplete(int paramInt, Object paramObject, Cursor paramCursor)
  {
    super.onQueryComplete(paramInt, paramObject, paramCursor);
    switch (paramInt)
    {
    case 4128:
      // The old adapter is invalidated before the list it shows is cleared.
      if (this.page.adapter != null)
        this.page.adapter.notifyDataSetInvalidated();
      this.page.fileList.clear();
      if (paramCursor != null)
      {
        int j = paramCursor.getCount();
        // A row that fails to read is logged and skipped; the rest are still read.
        for (int i = 0; i < j; i++)
        {
          try
          {
            paramCursor.moveToNext();
            TStatusData localTStatusData = TStatusDao.readStatus(paramCursor);
            this.page.fileList.add(localTStatusData);
          }
          catch (IllegalArgumentException localIllegalArgumentException2)
          {
            localIllegalArgumentException2.printStackTrace();
          }
          catch (Exception localException2)
          {
            localException2.printStackTrace();
          }
        }
        paramCursor.close();
      }
      // The adapter is created on the first result only; later results just refresh it.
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
      // The title is the base text plus the status of the first row; an unknown status leaves the
      // bare text.
      String str = this.page.getString(R.string.ft_txt_txt_list);
      if (paramCursor != null)
      {
        try
        {
          // On an empty cursor the read below throws, the exception is caught, and the title keeps
          // the bare text.
          paramCursor.moveToNext();
          int m = TransItemDao.readTransItem(paramCursor).status;
          switch (m)
          {
          case 0:
            str = str + this.page.getString(R.string.ft_txt_tran_unknow);
            break;
          case 1:
            str = str + this.page.getString(R.string.ft_txt_wait_rec);
            break;
          case 2:
            str = str + this.page.getString(R.string.ft_txt_recing);
            break;
          case 3:
            str = str + this.page.getString(R.string.ft_txt_can_rec);
            break;
          case 4:
            str = str + this.page.getString(R.string.ft_txt_rec_lose);
            break;
          case 5:
            str = str + this.page.getString(R.string.ft_txt_rec_success);
            break;
          case 6:
            str = str + this.page.getString(R.string.ft_txt_wait_send);
            break;
          case 7:
            str = str + this.page.getString(R.string.ft_txt_sending);
            break;
          case 8:
            str = str + this.page.getString(R.string.ft_txt_can_send);
            break;
          case 9:
            str = str + this.page.getString(R.string.ft_txt_send_lose);
            break;
          case 10:
            str = str + this.page.getString(R.string.ft_txt_send_success);
            break;
          default:
            break;
          }
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
          localIllegalArgumentException.printStackTrace();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        paramCursor.close();
      }
      this.page.titleView.setText(str);
      break;
    }
    default:
      break;
    }
  }
}
