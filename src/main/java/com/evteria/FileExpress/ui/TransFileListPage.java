package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.provider.MsgUri;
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
  private String msgId = "";
  private boolean firstResume = true;
  boolean resumed = false;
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
  List<TStatusData> fileList;
  private TransFileListQueryHandler queryHandler;
  TextView titleView;

  /**
   * 4128 reads status rows from MsgUri and 4129 reads transfer items from TransUri, both filtered
   * by msgId and newest first. Other tokens are ignored. Results arrive asynchronously in
   * queryHandler.
   */
  void queryRecords(int paramInt) {
        if (paramInt == 4128) {
            queryHandler.startQuery(4128, null, MsgUri.CONTENT_URI, TStatusDao.PROJECTION, "msg_id=?", new String[] { String.valueOf(msgId) }, "date desc");
        } else if (paramInt == 4129) {
            queryHandler.startQuery(4129, null, TransUri.CONTENT_URI, TransItemDao.PROJECTION, "msg_id=?", new String[] { String.valueOf(msgId) }, "date desc");
        }
  }

  @Override
  public final void onConnectionState(int paramInt1, int paramInt2)
  {
  }

  @Override
  public final void onTransferStatus(TStatusData paramTStatusData) {
        // Updates with an empty file name are ignored. A match is made by file name,
        // case-insensitively, and only the first matching entry is replaced. Files not already
        // listed are dropped.
        if ((adapter != null) && (paramTStatusData.cur_file.length() > 0)) {
            List localList = fileList;
            Integer localInteger = Integer.valueOf(-1);
            int i = 0;
            while (true) {
            	if(i >= localList.size())
            		break;
            	if (((TStatusData)localList.get(i)).cur_file.equalsIgnoreCase(paramTStatusData.cur_file)) {
            		localInteger = Integer.valueOf(i);
            		break;
            	}
            	i++;
            }

            int j = localInteger.intValue();
            if (-1 != j) {
                fileList.set(j, paramTStatusData);
                // At most one refresh is pending at a time. For example, ten updates within one
                // second lead to a single redraw after one second.
                if (!refreshHandler.hasMessages(4131))
                    refreshHandler.sendEmptyMessageDelayed(4131, 1000L);
            }
        }
  }

  @Override
  public final void onTransferListChanged(boolean paramBoolean)
  {
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 1:
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    ActivityInjector.inject(this);
    // May be null when the extra is absent. String.valueOf then passes "null" as the query
    // argument.
    msgId = getIntent().getStringExtra("id");

    this.density = getApplicationContext().getResources().getDisplayMetrics().density;
    this.layoutWidth = ((int)(getWindowManager().getDefaultDisplay().getWidth() - this.density * 40.0F));

    RelativeLayout localRelativeLayout = new RelativeLayout(this);
    localRelativeLayout.setBackgroundResource(R.drawable.ft_select_member_item);
    setContentView(localRelativeLayout, new LinearLayout.LayoutParams(this.layoutWidth, (int)(this.density * 400.0F)));

    int i = (int)(this.density * 40.0F);
    this.titleView = new TextViewTTF(this);
    this.titleView.setBackgroundResource(R.drawable.ft_member_title_back);
    this.titleView.setTextColor(-1);
    this.titleView.setPadding((int)(15.0F * this.density), 0, 0, 0);
    this.titleView.setId(1);
    this.titleView.setGravity(16);
    this.titleView.setText(R.string.ft_txt_txt_list);
    this.titleView.setTextSize(20.0F);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, i);
    localLayoutParams.addRule(10);
    localRelativeLayout.addView(this.titleView, localLayoutParams);

    LinearLayout localLinearLayout = new LinearLayout(this);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.layoutWidth, -1);
    localLayoutParams2.addRule(3, 1);
    localLayoutParams2.addRule(2, 2);
    localRelativeLayout.addView(localLinearLayout, localLayoutParams2);

    this.fileListView = new ListView(this);
    this.fileListView.setBackgroundResource(R.drawable.ft_select_member_item);
    this.fileListView.setCacheColorHint(0);
    this.fileListView.setOnItemClickListener(this.itemClickListener);
    this.fileListView.setDivider(getResources().getDrawable(R.drawable.ft_line_h1));
    this.fileListView.setSelector(R.drawable.selector_ft_selmem_item);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(this.layoutWidth, -2);
    localLinearLayout.addView(this.fileListView, localLayoutParams3);

    LinearLayout localLinearLayout2 = new LinearLayout(this);
    localLinearLayout2.setGravity(16);
    localLinearLayout2.setId(2);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(this.layoutWidth, (int)(this.density * 40.0F));
    localLayoutParams4.addRule(12);
    localRelativeLayout.addView(localLinearLayout2, localLayoutParams4);

    Button localButton = new Button(this);
    localButton.setId(1);
    localButton.setTextSize(16.0F);
    localButton.setOnClickListener(this);
    localButton.setTextColor(-1);
    localButton.setText(R.string.main_text2);
    localButton.setBackgroundResource(R.drawable.selector_ft_btn_member);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(0, -2, 1.0F);
    localLinearLayout2.addView(localButton, localLayoutParams5);
    fileList = new ArrayList();
    transObserver = new TransRecordObserver(this, updateHandler);
    msgObserver = new MsgRecordObserver(this, updateHandler);
    // Both observers are unregistered in onDestroy, so any new registration here needs a matching
    // removal there.
    getContentResolver().registerContentObserver(TransUri.CONTENT_URI, true, transObserver);
    getContentResolver().registerContentObserver(MsgUri.CONTENT_URI, true, msgObserver);
    queryHandler = new TransFileListQueryHandler(this, this);
  }

  @Override
  protected void onDestroy()
  {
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

    this.updateHandler = null;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    UiManager.getInstance().addActivity(this);
    resumed = false;
    // The first resume always loads both lists. Later resumes reload only when needReload has been
    // set, and the flag is cleared before querying.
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
