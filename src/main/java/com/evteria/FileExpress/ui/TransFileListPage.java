/*
 * Shows the files and transfer state of one message, whose id comes from the "id" intent extra.
 * onResume starts two asynchronous queries through TransFileListQueryHandler: status rows with
 * token 4128 and transfer items with token 4129. The handler receives the results. Content
 * observers on TransUri and StatusUri are wired to updateHandler. Live progress arrives through
 * onTransferStatus, which swaps the matching fileList entry and schedules a delayed refresh. The
 * first resume always queries, and later resumes query only when needReload is set.
 */
package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.provider.StatusUri;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.TransUri;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import sdk.loader.core.ActivityInjector;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileListAdapter;

public class TransFileListPage extends Activity
  implements View.OnClickListener, TransferListener
{
  /**
   * Filter value for both queries; onCreate replaces it with the "id" extra.
   */
  private String msgId = "";
  /**
   * True until the first onResume, which always loads both lists.
   */
  private boolean firstResume = true;
  boolean resumed = false;
  /**
   * Checked and cleared in onResume; when it is true, both queries run again.
   */
  boolean needReload = false;
  ListView fileListView;
  private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
  private Handler refreshHandler = new FileRefreshHandler(this);
  private Handler updateHandler = new FileUpdateHandler(this);
  FileListAdapter adapter;
  float density;
  private int layoutWidth;
  private TransRecordObserver transObserver;
  private MsgRecordObserver msgObserver;
  /**
   * Starts empty in onCreate. onTransferStatus only replaces entries by index and never adds or
   * removes any.
   */
  List<TStatusData> fileList;
  private TransFileListQueryHandler queryHandler;
  TextView titleView;

  /**
   * 4128 reads status rows from StatusUri and 4129 reads transfer items from TransUri, both filtered
   * by msgId and newest first. Other tokens are ignored. Results arrive asynchronously in
   * queryHandler.
   */
  void queryRecords(int token) {
        if (token == 4128) {
            queryHandler.startQuery(4128, null, StatusUri.CONTENT_URI, TStatusDao.PROJECTION, "msg_id=?", new String[] { String.valueOf(msgId) }, "date desc");
        } else if (token == 4129) {
            queryHandler.startQuery(4129, null, TransUri.CONTENT_URI, TransItemDao.PROJECTION, "msg_id=?", new String[] { String.valueOf(msgId) }, "date desc");
        }
  }

  @Override
  public final void onConnectionState(int what, int arg1)
  {
  }

  @Override
  public final void onTransferStatus(TStatusData data) {
        // Updates are ignored until an adapter exists, and also when the status names no file.
        if ((adapter != null) && (data.cur_file.length() > 0)) {
            List<TStatusData> files = fileList;
            Integer foundIndex = Integer.valueOf(-1);
            int i = 0;
            // Linear search by file path that ignores case. Example: with "/sdcard/A.jpg" at index
            // 2, an update for "/sdcard/a.jpg" sets foundIndex to 2. With no match, foundIndex
            // stays -1 and the update is ignored.
            while (true) {
            	if(i >= files.size())
            		break;
            	if (files.get(i).cur_file.equalsIgnoreCase(data.cur_file)) {
            		foundIndex = Integer.valueOf(i);
            		break;
            	}
            	i++;
            }

            int index = foundIndex.intValue();
            if (-1 != index) {
                // The incoming object replaces the old entry outright.
                fileList.set(index, data);
                // Only one delayed 4131 message is queued at a time, so several updates within a
                // second cause a single refresh.
                if (!refreshHandler.hasMessages(4131))
                    refreshHandler.sendEmptyMessageDelayed(4131, 1000L);
            }
        }
  }

  @Override
  public final void onTransferListChanged(boolean changed)
  {
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Here id 1 is the close button; the title also has id 1 but has no listener.
    case 1:
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActivityInjector.inject(this);
    msgId = getIntent().getStringExtra("id");

    this.density = getApplicationContext().getResources().getDisplayMetrics().density;
    this.layoutWidth = ((int)(getWindowManager().getDefaultDisplay().getWidth() - this.density * 40.0F));

    RelativeLayout rootLayout = new RelativeLayout(this);
    rootLayout.setBackgroundResource(R.drawable.ft_select_member_item);
    // The content is a fixed panel of layoutWidth (screen width less 40 dp) by 400 dp.
    setContentView(rootLayout, new LinearLayout.LayoutParams(this.layoutWidth, (int)(this.density * 400.0F)));

    int titleHeight = (int)(this.density * 40.0F);
    this.titleView = new TextViewTTF(this);
    this.titleView.setBackgroundResource(R.drawable.ft_member_title_back);
    this.titleView.setTextColor(Color.WHITE);
    this.titleView.setPadding((int)(15.0F * this.density), 0, 0, 0);
    this.titleView.setId(1);
    this.titleView.setGravity(Gravity.CENTER_VERTICAL);
    this.titleView.setText(R.string.ft_txt_txt_list);
    this.titleView.setTextSize(20.0F);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(this.layoutWidth, titleHeight);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rootLayout.addView(this.titleView, titleParams);

    LinearLayout listLayout = new LinearLayout(this);
    RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, RelativeLayout.LayoutParams.FILL_PARENT);
    // Places the list between the title (id 1) and the footer (id 2) among rootLayout's children.
    listLayoutParams.addRule(RelativeLayout.BELOW, 1);
    listLayoutParams.addRule(RelativeLayout.ABOVE, 2);
    rootLayout.addView(listLayout, listLayoutParams);

    this.fileListView = new ListView(this);
    this.fileListView.setBackgroundResource(R.drawable.ft_select_member_item);
    this.fileListView.setCacheColorHint(Color.TRANSPARENT);
    this.fileListView.setOnItemClickListener(this.itemClickListener);
    this.fileListView.setDivider(getResources().getDrawable(R.drawable.ft_line_h1));
    this.fileListView.setSelector(R.drawable.selector_ft_selmem_item);
    listLayout.addView(this.fileListView, new LinearLayout.LayoutParams(this.layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

    LinearLayout footerLayout = new LinearLayout(this);
    footerLayout.setGravity(Gravity.CENTER_VERTICAL);
    footerLayout.setId(2);
    RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(this.layoutWidth, (int)(this.density * 40.0F));
    footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    rootLayout.addView(footerLayout, footerParams);

    Button closeButton = new Button(this);
    closeButton.setId(1);
    closeButton.setTextSize(16.0F);
    closeButton.setOnClickListener(this);
    closeButton.setTextColor(Color.WHITE);
    closeButton.setText(R.string.main_text2);
    closeButton.setBackgroundResource(R.drawable.selector_ft_btn_member);
    footerLayout.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
    // Must exist before any status update arrives, since onTransferStatus searches it.
    fileList = new ArrayList();
    transObserver = new TransRecordObserver(this, updateHandler);
    msgObserver = new MsgRecordObserver(this, updateHandler);
    // Both observers notify updateHandler, and the true flag also covers descendant URIs.
    getContentResolver().registerContentObserver(TransUri.CONTENT_URI, true, transObserver);
    getContentResolver().registerContentObserver(StatusUri.CONTENT_URI, true, msgObserver);
    // onResume runs after onCreate, so the handler exists by the time queryRecords needs it.
    queryHandler = new TransFileListQueryHandler(this, this);
  }

  @Override
  protected void onDestroy()
  {
	  // Calls super first, then removes the page from UiManager and unregisters both observers.
	  // Nulling the observer fields makes the null checks skip a repeat unregister.
	  super.onDestroy();
	  UiManager.getInstance().removeActivity(this);
    if (transObserver != null) {
      getContentResolver().unregisterContentObserver(transObserver);
      this.transObserver = null;
    }
    if (msgObserver != null) {
      getContentResolver().unregisterContentObserver(msgObserver);
      this.msgObserver = null;
    }

    // Drops this page's reference to the handler.
    this.updateHandler = null;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The page registers with UiManager on every resume and is removed in onDestroy.
    UiManager.getInstance().addActivity(this);
    resumed = false;
    if (firstResume) {
      firstResume = false;
      queryRecords(4128);
      queryRecords(4129);
    }
    else if (needReload) {
      needReload = false;
      queryRecords(4128);
      queryRecords(4129);
    }
  }
}
