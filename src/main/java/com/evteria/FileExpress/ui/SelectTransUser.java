package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.UserColumns;
import com.evteria.FileExpress.provider.UserUri;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import sdk.loader.core.ActivityInjector;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DataChangeListener;
import unnamed.UserCursorAdapter;

public class SelectTransUser extends Activity
  implements View.OnClickListener, DataChangeListener
{
  private Button cancelButton;

  private TextView emptyHint;
  private AdapterView.OnItemClickListener itemClickListener = new UserItemClickListener(this);
  private float density;
  private int layoutWidth;
  HashMap<String, String> selectedUsers;
  private ListView userListView;
  UserCursorAdapter userAdapter;

  private void updateEmptyView() {
        if(userListView.getCount() <= 0) {
        	emptyHint.setVisibility(View.VISIBLE);
        } else {
        	emptyHint.setVisibility(View.GONE);
        }
  }

  @Override
  public final void onDataChanged()
  {
    updateEmptyView();
  }

  public final boolean isUserSelected(UserData paramUserData)
  {
    return this.selectedUsers.containsValue(paramUserData.imei);
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
    	break;
    case 2:
	    finish();
	    HashMap localHashMap1 = new HashMap();
	    localHashMap1.put("Fast_start_xwj_sent", "0");
	    FlurryAgent.logEvent("Fast_start_xwj_sent", localHashMap1);
	    break;
    case 1:
    	// When the cancel button is hidden (the "readonly" == 1 member-list mode), the confirm
    	// button only closes the screen and sends nothing.
    	if (!this.cancelButton.isShown())
	        finish();
	    else
	    {
		  Intent i = getIntent();
		
		  // Copies the selected keys into an array in HashMap iteration order. msgids[i2] below is
		  // paired with selectedUos[i2], so both must keep this one order.
		  String[] selectedUos = new String[selectedUsers.size()];
		  Iterator iterator = selectedUsers.entrySet().iterator();
		  int index = 0;
		  while (iterator.hasNext()) {
		  	selectedUos[index++] = (String) ((Map.Entry) iterator.next()).getKey();
		  }
		  
		  // Precondition: the launching intent carries a "files" string list.
		  // getStringArrayListExtra returns null when it is absent, and size() is called on the
		  // result without a check.
		  List filelist = i.getStringArrayListExtra("files");
		
		  // fb joins the file names, each followed by ';', and total_size sums their lengths.
		  // Example: a.jpg (100 bytes) and b.txt (20 bytes) give "a.jpg;b.txt;" and 120. A file
		  // that does not exist adds 0.
		  StringBuilder fb = new StringBuilder();
		  long total_size = 0;
		
		  String[] filename = new String[filelist.size()];
		  for (int j = 0; j < filelist.size(); j++) {
		  	filename[j] = ((String) filelist.get(j));
		
		  	File f = new File(filename[j]);
		  	fb.append(f.getName());
		  	fb.append(';');
		  	total_size += f.length();
		  }
		
		  // The result is read as one id per recipient, index-aligned with selectedUos. A null
		  // entry means the send to that recipient failed. This call still runs when nothing is
		  // selected, with an empty recipient array, and then the screen stays open.
		  String[] msgids = IpMsgEngine.GetHandle().ready_send_file(selectedUos, filename);
		  //发送缓存的消息
		  int rcm = IpMsgEngine.GetHandle().send_cache_msg();
		  // A negative result only shows a toast. The rest of the send flow continues.
		  if(rcm < 0) {
		  	Toast.makeText(this, "发送缓存的消息失败", Toast.LENGTH_SHORT).show();
		  }
		
		  if (selectedUsers.size() <= 0) {
		  	//弹出未选择好友的提示
		  	UiManager.getInstance().showToast(getString(R.string.ft_txt_select_a_member));
		  	return;
		  } else {
		  	UiManager.getInstance().showToast(this.getString(R.string.ft_txt_doc_send));
		  }
			
		  // Records are written only when every recipient got an id slot.
		  if(msgids.length == selectedUos.length) {
			  // finish() only marks the activity as finishing. The records below are still written
			  // in this same call.
			  setResult(RESULT_OK);
		  	  finish();
			  if (selectedUsers.size() > 0) {
			      overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
			  }
			  recording:
			  for (int i2 = 0; i2 < selectedUos.length; i2++) {
			  	  for (int j = 0; j < filelist.size(); j++) {
			  	  	// A null id skips only that recipient; the others get their rows.
			  	  	if(msgids[i2] == null)
			  	  		continue recording; //发送给该用户失败，不记录发送记录
			  	  	filename[j] = ((String) filelist.get(j));
			
			  	  	File f = new File(filename[j]);
			
			  	  	TStatusData tdata = new TStatusData();
			  	  	tdata.cur_file = filename[j];
			  	  	tdata.cur_file_total_size = f.length();
			  	  	tdata.id = msgids[i2];
			  	  	tdata.status = 6;
			  	  	// Writes one status row per (recipient, file) pair. For example, 2 recipients
			  	  	// and 3 files give 6 rows, each carrying that recipient's message id.
			  	  	TStatusDao.insert(this, tdata);
			  	  }
			      // Writes one transfer record per recipient, using the joined names and summed
			      // size from above. The map value for that recipient's key is passed as well.
			      UiManager.getInstance().saveTransfer(this, 1, 6, (String)selectedUsers.get(selectedUos[i2]), null, fb.toString(), total_size, msgids[i2]);
			    
			  }
			  selectedUsers.clear();
		  }
		
		  HashMap localHashMap2 = new HashMap();
		  localHashMap2.put("Fast_start_xwj_sent", "1");
		  FlurryAgent.logEvent("Fast_start_xwj_sent", localHashMap2);
	    }
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    ActivityInjector.inject(this);
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    // 1 selects member-list mode, which changes the title and button text and hides the cancel
    // button and checkboxes. Any other value, including the default -1, selects pick-and-send
    // mode.
    int i = getIntent().getIntExtra("readonly", -1);

    this.selectedUsers = new HashMap();
    this.density = getApplicationContext().getResources().getDisplayMetrics().density;
    // Screen width minus 40dp. Example: 720 px at density 2.0 gives 720 − 80 = 640 px.
    this.layoutWidth = ((int)(getWindowManager().getDefaultDisplay().getWidth() - this.density * 40.0F));

    RelativeLayout localRelativeLayout1 = new RelativeLayout(this);
    localRelativeLayout1.setBackgroundResource(R.drawable.ft_select_member_item);
    // Content height is 400dp, which is 800 px at density 2.0.
    setContentView(localRelativeLayout1, new LinearLayout.LayoutParams(this.layoutWidth, (int)(this.density * 400.0F)));

    int j = (int)(this.density * 40.0F);

    TextView localTextView = new TextViewTTF(this);
    localTextView.setBackgroundResource(R.drawable.ft_member_title_back);
    localTextView.setTextColor(-1);
    localTextView.setPadding((int)(15.0F * this.density), 0, 0, 0);
    // Id 1 is the anchor for the BELOW rule at the list container. The send button reuses id 1,
    // but it sits inside a LinearLayout, so RelativeLayout rules never see it.
    localTextView.setId(1);
    localTextView.setGravity(16);
    localTextView.setText(i == 1 ? getString(R.string.ft_txt_member_list) : getString(R.string.ft_txt_select_trans));
    localTextView.setTextSize(20.0F);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, j);
    localLayoutParams.addRule(10);

    localRelativeLayout1.addView(localTextView, localLayoutParams);

    RelativeLayout localRelativeLayout2 = new RelativeLayout(this);
    localRelativeLayout2.setBackgroundResource(R.drawable.ft_select_member_item);

    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.layoutWidth, -1);
    // 3 = BELOW the title (id 1) and 2 = ABOVE the footer (id 2), so the list fills the space
    // between them.
    localLayoutParams2.addRule(3, 1);
    localLayoutParams2.addRule(2, 2);

    localRelativeLayout1.addView(localRelativeLayout2, localLayoutParams2);

    this.userListView = new ListView(this);
    this.userListView.setCacheColorHint(0);
    this.userListView.setOnItemClickListener(this.itemClickListener);
    this.userListView.setDivider(getResources().getDrawable(R.drawable.ft_line_h1));
    this.userListView.setSelector(R.drawable.selector_ft_selmem_item);

    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(this.layoutWidth, -2);

    localRelativeLayout2.addView(this.userListView, localLayoutParams3);

    this.emptyHint = new TextViewTTF(this);
    this.emptyHint.setMaxLines(2);
    this.emptyHint.setText(R.string.ft_txt_select_user);
    // Starts GONE, and updateEmptyView shows it when the list has no rows.
    this.emptyHint.setVisibility(8);
    this.emptyHint.setTextColor(-1);
    this.emptyHint.setGravity(17);
    this.emptyHint.setTextSize(18.0F);

    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams4.addRule(13);
    localLayoutParams4.setMargins((int)(20.0F * this.density), 0, (int)(20.0F * this.density), 0);

    localRelativeLayout2.addView(emptyHint, localLayoutParams4);

    LinearLayout localLinearLayout = new LinearLayout(this);
    localLinearLayout.setGravity(16);
    // Id 2 is the anchor for the ABOVE rule. This layout has no click listener, so only the cancel
    // button reaches case 2 in onClick.
    localLinearLayout.setId(2);

    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(this.layoutWidth, (int)(this.density * 40.0F));
    localLayoutParams5.addRule(12);

    localRelativeLayout1.addView(localLinearLayout, localLayoutParams5);

    Button localButton1 = new Button(this);
    localButton1.setId(1);
    localButton1.setTextSize(16.0F);
    localButton1.setOnClickListener(this);
    localButton1.setTextColor(-1);
    localButton1.setBackgroundResource(R.drawable.selector_ft_btn_member);
    // Width 0 with weight 1 splits the footer evenly. When the cancel button is GONE, the confirm
    // button takes the full width.
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(0, -2, 1.0F);

    localLinearLayout.addView(localButton1, localLayoutParams6);
    if (i == 1)
      localButton1.setText(R.string.ft_txt_confirm);
    else
      localButton1.setText(R.string.ft_txt_btn_send);

    this.cancelButton = new Button(this);
    this.cancelButton.setId(2);
    this.cancelButton.setTextSize(16.0F);
    this.cancelButton.setTextColor(-1);
    this.cancelButton.setText(R.string.dialog_cancel);
    this.cancelButton.setOnClickListener(this);
    this.cancelButton.setBackgroundResource(R.drawable.selector_ft_btn_member_);

    if (i == 1)
    {
      this.cancelButton.setVisibility(8);
    }
    localLayoutParams6 = new LinearLayout.LayoutParams(0, -2, 1.0F);
    localLinearLayout.addView(this.cancelButton, localLayoutParams6);

    PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this);
    // Excludes this device's own imei. If none is stored, String.valueOf yields "null", and only
    // rows whose imei is literally "null" are excluded.
    Cursor localCursor = getContentResolver().query(UserUri.CONTENT_URI, UserColumns.PROJECTION, "online=0 AND imei!=?", new String[] { String.valueOf(localPreferenceStore.get("imei")) }, null);
    this.userAdapter = new UserCursorAdapter(this, localCursor, this.density, this, this.layoutWidth);
    if (i == 1)
      this.userAdapter.setCheckVisible(false);
    this.userListView.setAdapter(this.userAdapter);
  }

  @Override
  protected void onDestroy()
  {
	  	FlurryAgent.onEndSession(this);
	  	this.userAdapter.changeCursor(null);
	    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    // Runs after onCreate has attached the adapter, so getCount() reflects the cursor.
    updateEmptyView();
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }
}
