/*
 * Lets the user choose recipients for a set of files and starts sending the files to them.
 * onCreate builds a fixed-size panel and queries the user provider for rows with online=0 whose
 * imei differs from the stored own imei. It binds those rows to a UserCursorAdapter, and clicks on
 * rows go to UserItemClickListener. The confirm button passes the selectedUsers keys and the paths
 * from the "files" extra to IpMsgEngine, then writes one TStatusData row per file and one transfer
 * record per recipient. When the "readonly" extra equals 1, the checkboxes and the cancel button
 * are hidden and confirm only closes the screen.
 */
package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
  /**
   * Kept as a field because onClick uses its visibility to tell read-only mode from send mode.
   */
  private Button cancelButton;

  /**
   * Centered message in the list area that updateEmptyView shows only while the list has no rows.
   */
  private TextView emptyHint;
  private AdapterView.OnItemClickListener itemClickListener = new UserItemClickListener(this);
  /**
   * Screen density, used to turn dp sizes into pixels.
   */
  private float density;
  /**
   * Panel width is the screen width less 40 dp. Example: a 720 px screen at density 2.0 gives 720
   * - 80 = 640 px, and every bar, list and button here uses that width.
   */
  private int layoutWidth;
  /**
   * Keys are the recipient addresses passed to ready_send_file. Values are compared with
   * UserData.imei in isUserSelected and are passed to saveTransfer. The map is cleared after a
   * send whose id count matches.
   */
  HashMap<String, String> selectedUsers;
  private ListView userListView;
  UserCursorAdapter userAdapter;

  /**
   * Counts rows through the ListView, so the result follows whatever the adapter currently holds:
   * zero rows shows the hint and any row hides it.
   */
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

  /**
   * Searches the map values rather than the keys, so the match is by imei and takes time linear in
   * the number of selected users.
   */
  public final boolean isUserSelected(UserData user)
  {
    return this.selectedUsers.containsValue(user.imei);
  }

  @Override
  public void onClick(View view)
  {
    // The ids match those set in onCreate: 1 is confirm and 2 is cancel. The title view also has
    // id 1 but has no click listener.
    switch (view.getId())
    {
    default:
    	break;
    // Cancel closes the screen and logs the shared event with "0". The send path logs the same
    // event with "1".
    case 2:
	    finish();
	    HashMap cancelParams = new HashMap();
	    cancelParams.put("Fast_start_xwj_sent", "0");
	    FlurryAgent.logEvent("Fast_start_xwj_sent", cancelParams);
	    break;
    case 1:
    	// cancelButton is GONE in read-only mode, so isShown is false and confirm closes the
    	// screen without sending anything.
    	if (!this.cancelButton.isShown())
	        finish();
	    else
	    {
		  Intent intent = getIntent();
		
		  // Copies the selected keys into an array in HashMap iteration order. msgids[recipient] below
		  // is paired with selectedIps[recipient], so both must keep this one order.
		  String[] selectedIps = new String[selectedUsers.size()];
		  Iterator iterator = selectedUsers.entrySet().iterator();
		  int index = 0;
		  while (iterator.hasNext()) {
		  	selectedIps[index++] = (String) ((Map.Entry) iterator.next()).getKey();
		  }
		  
		  // The paths come from the "files" string-list extra of the launching intent.
		  List filelist = intent.getStringArrayListExtra("files");
		
		  // names joins the file names, each followed by ';', and total_size sums their lengths.
		  // Example: a.jpg (100 bytes) and b.txt (20 bytes) give "a.jpg;b.txt;" and 120. A file
		  // that does not exist adds 0.
		  StringBuilder names = new StringBuilder();
		  long total_size = 0;
		
		  String[] paths = new String[filelist.size()];
		  for (int j = 0; j < filelist.size(); j++) {
		  	paths[j] = ((String) filelist.get(j));
		
		  	File file = new File(paths[j]);
		  	names.append(file.getName());
		  	names.append(';');
		  	total_size += file.length();
		  }
		
		  // The result is read as one id per recipient, index-aligned with selectedIps. A null
		  // entry means the send to that recipient failed. This call still runs when nothing is
		  // selected, with an empty recipient array, and then the screen stays open.
		  String[] msgids = IpMsgEngine.GetHandle().ready_send_file(selectedIps, paths);
		  //发送缓存的消息
		  int cacheResult = IpMsgEngine.GetHandle().send_cache_msg();
		  // A negative return from send_cache_msg only shows a toast, and the send to the selected
		  // users goes on.
		  if(cacheResult < 0) {
		  	Toast.makeText(this, "发送缓存的消息失败", Toast.LENGTH_SHORT).show();
		  }
		
		  // Returning here skips the records and the event log.
		  if (selectedUsers.size() <= 0) {
		  	//弹出未选择好友的提示
		  	UiManager.getInstance().showToast(getString(R.string.ft_txt_select_a_member));
		  	return;
		  } else {
		  	UiManager.getInstance().showToast(this.getString(R.string.ft_txt_doc_send));
		  }
			
		  // Records are written only when every recipient got an id slot.
		  if(msgids.length == selectedIps.length) {
			  // finish only schedules the close, so the record loop below still runs in this same
			  // call.
			  setResult(RESULT_OK);
		  	  finish();
			  if (selectedUsers.size() > 0) {
			      // Called right after finish so that the closing transition uses these
			      // animations.
			      overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
			  }
			  // The label lets the inner file loop abandon the current recipient and move on to
			  // the next one.
			  recording:
			  for (int recipient = 0; recipient < selectedIps.length; recipient++) {
			  	  for (int j = 0; j < filelist.size(); j++) {
			  	  	// A null id skips only that recipient; the others get their rows.
			  	  	if(msgids[recipient] == null)
			  	  		continue recording; //发送给该用户失败，不记录发送记录
			  	  	paths[j] = ((String) filelist.get(j));
			
			  	  	File file = new File(paths[j]);
			
			  	  	// Writes one row per file per recipient. Example: 2 recipients and 3 files
			  	  	// give 6 rows, each with status 6, that recipient's message id and the size of
			  	  	// its own file.
			  	  	TStatusData status = new TStatusData();
			  	  	status.cur_file = paths[j];
			  	  	status.cur_file_total_size = file.length();
			  	  	status.id = msgids[recipient];
			  	  	status.status = 6;
			  	  	TStatusDao.insert(this, status);
			  	  }
			      // Writes one summary record per recipient, with the recipient's map value, the
			      // joined names, the summed size and that recipient's id. With two files of 100
			      // and 20 bytes, each record carries "a.jpg;b.txt;" and 120.
			      UiManager.getInstance().saveTransfer(this, 1, 6, selectedUsers.get(selectedIps[recipient]), null, names.toString(), total_size, msgids[recipient]);
			    
			  }
			  // Empties the selection so that isUserSelected reports false for every user
			  // afterwards.
			  selectedUsers.clear();
		  }
		
		  // Logged for any non-empty selection that gets this far, even when the id count differed
		  // and the screen stayed open.
		  HashMap sendParams = new HashMap();
		  sendParams.put("Fast_start_xwj_sent", "1");
		  FlurryAgent.logEvent("Fast_start_xwj_sent", sendParams);
	    }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActivityInjector.inject(this);
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    // Defaults to -1 when the extra is missing; only the value 1 switches to read-only mode.
    int readonly = getIntent().getIntExtra("readonly", -1);

    this.selectedUsers = new HashMap();
    this.density = getApplicationContext().getResources().getDisplayMetrics().density;
    this.layoutWidth = ((int)(getWindowManager().getDefaultDisplay().getWidth() - this.density * 40.0F));

    RelativeLayout rootLayout = new RelativeLayout(this);
    rootLayout.setBackgroundResource(R.drawable.ft_select_member_item);
    // The content is a fixed panel of layoutWidth by 400 dp.
    setContentView(rootLayout, new LinearLayout.LayoutParams(this.layoutWidth, (int)(this.density * 400.0F)));

    int titleHeight = (int)(this.density * 40.0F);

    TextView titleView = new TextViewTTF(this);
    titleView.setBackgroundResource(R.drawable.ft_member_title_back);
    titleView.setTextColor(Color.WHITE);
    titleView.setPadding((int)(15.0F * this.density), 0, 0, 0);
    // Id 1 is the anchor for the list area's BELOW rule. The confirm button also gets id 1, but it
    // sits inside footerLayout rather than rootLayout, so the rule resolves to this title.
    titleView.setId(1);
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    titleView.setText(readonly == 1 ? getString(R.string.ft_txt_member_list) : getString(R.string.ft_txt_select_trans));
    titleView.setTextSize(20.0F);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(this.layoutWidth, titleHeight);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    rootLayout.addView(titleView, titleParams);

    RelativeLayout listLayout = new RelativeLayout(this);
    listLayout.setBackgroundResource(R.drawable.ft_select_member_item);

    RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, RelativeLayout.LayoutParams.FILL_PARENT);
    // BELOW the title (id 1) and ABOVE the footer (id 2), so the list fills the space between
    // them.
    listLayoutParams.addRule(RelativeLayout.BELOW, 1);
    listLayoutParams.addRule(RelativeLayout.ABOVE, 2);

    rootLayout.addView(listLayout, listLayoutParams);

    this.userListView = new ListView(this);
    this.userListView.setCacheColorHint(Color.TRANSPARENT);
    this.userListView.setOnItemClickListener(this.itemClickListener);
    this.userListView.setDivider(getResources().getDrawable(R.drawable.ft_line_h1));
    this.userListView.setSelector(R.drawable.selector_ft_selmem_item);

    RelativeLayout.LayoutParams userListParams = new RelativeLayout.LayoutParams(this.layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

    listLayout.addView(this.userListView, userListParams);

    this.emptyHint = new TextViewTTF(this);
    this.emptyHint.setMaxLines(2);
    this.emptyHint.setText(R.string.ft_txt_select_user);
    // Starts hidden; updateEmptyView decides its visibility once the list has data.
    this.emptyHint.setVisibility(View.GONE);
    this.emptyHint.setTextColor(Color.WHITE);
    this.emptyHint.setGravity(Gravity.CENTER);
    this.emptyHint.setTextSize(18.0F);

    RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    hintParams.setMargins((int)(20.0F * this.density), 0, (int)(20.0F * this.density), 0);

    listLayout.addView(emptyHint, hintParams);

    LinearLayout footerLayout = new LinearLayout(this);
    footerLayout.setGravity(Gravity.CENTER_VERTICAL);
    // Id 2 anchors the list's ABOVE rule. The cancel button also uses id 2 for onClick, but it has
    // a different parent.
    footerLayout.setId(2);

    RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(this.layoutWidth, (int)(this.density * 40.0F));
    footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    rootLayout.addView(footerLayout, footerParams);

    Button confirmButton = new Button(this);
    confirmButton.setId(1);
    confirmButton.setTextSize(16.0F);
    confirmButton.setOnClickListener(this);
    confirmButton.setTextColor(Color.WHITE);
    confirmButton.setBackgroundResource(R.drawable.selector_ft_btn_member);
    // Zero width with weight 1 splits the footer evenly between the buttons. When cancel is GONE,
    // confirm takes the full width.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

    footerLayout.addView(confirmButton, buttonParams);
    if (readonly == 1)
      confirmButton.setText(R.string.ft_txt_confirm);
    else
      confirmButton.setText(R.string.ft_txt_btn_send);

    this.cancelButton = new Button(this);
    this.cancelButton.setId(2);
    this.cancelButton.setTextSize(16.0F);
    this.cancelButton.setTextColor(Color.WHITE);
    this.cancelButton.setText(R.string.dialog_cancel);
    this.cancelButton.setOnClickListener(this);
    this.cancelButton.setBackgroundResource(R.drawable.selector_ft_btn_member_);

    if (readonly == 1)
    {
      // GONE also makes confirm act as a plain close in onClick.
      this.cancelButton.setVisibility(View.GONE);
    }
    buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    footerLayout.addView(this.cancelButton, buttonParams);

    PreferenceStore preferences = PreferenceStore.getInstance(this);
    // Lists rows with online=0 and leaves out the row whose imei equals this device's stored imei.
    Cursor cursor = getContentResolver().query(UserUri.CONTENT_URI, UserColumns.PROJECTION, "online=0 AND imei!=?", new String[] { String.valueOf(preferences.get("imei")) }, null);
    this.userAdapter = new UserCursorAdapter(this, cursor, this.density, this, this.layoutWidth);
    if (readonly == 1)
      this.userAdapter.setCheckVisible(false);
    this.userListView.setAdapter(this.userAdapter);
  }

  @Override
  protected void onDestroy()
  {
	  	FlurryAgent.onEndSession(this);
	  	// Detaches the cursor from the adapter when the screen is destroyed.
	  	this.userAdapter.changeCursor(null);
	    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    // Re-checks the hint each time the screen comes back, before calling super.onResume.
    updateEmptyView();
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }
}
