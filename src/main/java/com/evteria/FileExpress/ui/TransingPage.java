/*
 * Lists every transfer item, newest first, and keeps their progress current while the page is
 * open. onInit builds a title bar with back and delete buttons over a hidden edit bar and adds the
 * list. It shows a first-use tip, registers TransItemObserver on TransUri and creates
 * TransingQueryHandler. onResume then runs the query with token 512: always the first time, and
 * later only when needRequery is set. onTransferStatus copies sizes, status and current file into
 * the TransItem with the matching id and schedules a delayed refresh. Back leaves edit mode if it
 * is on; otherwise exitPage saves progress and closes the page.
 */
package com.evteria.FileExpress.ui;

import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.component.EditPopupMenu;
import com.evteria.FileExpress.component.EditTitleBar;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.TransUri;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.TransItem;
import unnamed.TransTaskAdapter;

public class TransingPage extends ActBase
  implements AdapterView.OnItemClickListener, TransferListener
{
  /**
   * Preference store that holds the first-use flag.
   */
  PreferenceStore userConfig;
  private LinearLayout barContainer;
  TitleBar titleBar;
  EditTitleBar editTitleBar;
  EditPopupMenu headerBar;
  EditPopupMenu footerBar;
  ListView listView;
  TransTaskAdapter adapter;
  /**
   * All loaded items. onTransferStatus edits them in place and exitPage saves their progress.
   */
  List<TransItem> transItems;
  /**
   * Items picked in edit mode; setEditMode empties this list on every switch.
   */
  List<TransItem> selectedItems;
  boolean firstVisit = true;
  private boolean needInitialQuery = true;
  boolean editPending = false;
  boolean needRequery = false;
  private TransItemObserver itemObserver;
  private TransingQueryHandler queryHandler;
  private View.OnLongClickListener longClickListener = new TransLongClickListener(this);
  private View.OnClickListener toolbarClickListener = new TransToolbarClickListener(this);
  private View.OnClickListener editBarClickListener = new TransEditBarClickListener(this);
  private Handler refreshHandler = new TransRefreshHandler(this);
  private Handler updateHandler = new TransUpdateHandler(this);

  /**
   * Saves progress only for items in status 7 or 2 and skips the rest, then calls
   * TransItemDao.flush and finishes. It always returns true, so onKeyDown reports back as handled.
   */
  final boolean exitPage()
  {
    // Writing "false" stops the tip dialog in onInit from appearing again.
    userConfig.put("first_use_transingpage", "false");
    userConfig.commit();
    Iterator iterator = this.transItems.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        TransItemDao.flush(this);
        finish();
        return true;
      }

      TransItem item = (TransItem)iterator.next();
      if ((7 != item.status) && (2 != item.status))
        continue;
      // Stores the id, status, total size and transferred size of each matching item.
      TransItemDao.saveProgress(this, item.id, item.status, item.totalSize, item.transferSize);
    }
  }

  final void queryTransItems()
  {
    // Token 512 with no selection loads every row, newest first.
    this.queryHandler.startQuery(512, null, TransUri.CONTENT_URI, TransItemDao.PROJECTION, null, null, "date desc");
  }

  @Override
  public final void onConnectionState(int what, int arg1)
  {
  }

  @Override
  public final void onTransferStatus(TStatusData data) {
        // Updates wait for an adapter and need a non-empty cur_file. The match here is by item id,
        // ignoring case, not by file path.
        if ((this.adapter != null) && (data.cur_file.length() > 0)) {
            List<TransItem> items = transItems;
            Integer foundIndex = Integer.valueOf(-1);
            int i = 0;
            while (true) {
            	if(i >= items.size())
            		break;
            	if (items.get(i).id.equalsIgnoreCase(data.id)) {
            		foundIndex = Integer.valueOf(i);
            		break;
            	}
            	i++;
            }

            int index = foundIndex.intValue();
            if (-1 != index) {
                // Four fields are copied into the existing item instead of replacing it, so the
                // same object stays in the list.
                transItems.get(index).totalSize = data.total_size;
                transItems.get(index).transferSize = data.transfer_size;
                transItems.get(index).status = data.status;
                transItems.get(index).curFile = data.cur_file;
                // At most one 4131 message is pending, so a burst of updates within a second
                // refreshes once.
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
  protected final void onInit(boolean logoShow, boolean scrollGone)
  {
    // Passes false for the logo, whatever the caller asked for.
    super.onInit(false, scrollGone);
    getWindow().setWindowAnimations(R.anim.hyperspace_out);
    com.flurry.android.FlurryAgent.logEvent("Fast_start_xiaoxi");
    this.userConfig = PreferenceStore.getInstance(this);
    
    int barHeight = (int)(this.density * 40.0F);
    this.barContainer = new LinearLayout(this);
    this.barContainer.setOnLongClickListener(this.longClickListener);
    this.barContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    this.titleBar = new TitleBar(this);
    this.titleBar.setVisibility(View.VISIBLE);
    this.titleBar.setTitle(getResources().getString(R.string.ft_text_trans));
    // Button ids 0 and 2 both route to toolbarClickListener.
    this.titleBar.addButton(0, new int[] { 0, -1 }, R.drawable.selector_back_button, this.toolbarClickListener);
    this.titleBar.addButton(2, new int[] { 1, -1 }, R.drawable.selector_ft_btn_del, this.toolbarClickListener);
    // This one LayoutParams instance serves both the title bar and its container.
    LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, barHeight);
    this.barContainer.addView(this.titleBar, barParams);
    this.titleContainer.addView(this.barContainer, barParams);
    
    // Starts GONE; setEditMode swaps it with titleBar.
    editTitleBar = new EditTitleBar(this, -2, this.editBarClickListener);
    editTitleBar.setVisibility(View.GONE);
    barContainer.addView(editTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, barHeight));
    listView = new ListView(this);
    listView.setCacheColorHint(Color.TRANSPARENT);
    listView.setDividerHeight(0);
    listView.setFocusable(true);
    listView.setOnItemClickListener(this);
    listView.setSelector(R.drawable.shape_comp_bg);
    listView.setBackgroundColor(getResources().getColor(R.color.ft_listitem_back));
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    listParams.setMargins((int)(5.0F * this.density), (int)(13.0F * this.density), (int)(5.0F * this.density), (int)(18.0F * this.density));
    this.contentLayout.addView(listView, listParams);
    // A missing value counts as first use, as does "true"; any other value skips the dialog.
    String firstUse = userConfig.get("first_use_transingpage");
    if ((firstUse == null) || ("true".equals(firstUse))) {
      new ConfirmDialog(this, getString(R.string.ft_text_trans), getString(R.string.ft_txt_tip02), null, getString(R.string.ft_txt_confirm), null, new TransTipListener(this));
    }
    // The lists are created before the observer and the query handler that use them.
    this.transItems = new ArrayList<TransItem>();
    this.selectedItems = new ArrayList<TransItem>();
    this.itemObserver = new TransItemObserver(this, this.updateHandler);
    getContentResolver().registerContentObserver(TransUri.CONTENT_URI, true, this.itemObserver);
    this.queryHandler = new TransingQueryHandler(this, this);
  }

  public final boolean isSelected(TransItem item)
  {
    return this.selectedItems.contains(item);
  }

  /**
   * Runs the same steps in both directions: swap the bars, set the adapter mode, empty the
   * selection and redraw. Entering or leaving edit mode therefore drops any earlier picks.
   */
  public final void setEditMode(boolean editing)
  {
    if (editing)
    {
      this.titleBar.setVisibility(View.GONE);
      this.editTitleBar.setVisibility(View.VISIBLE);
    }
    else
    {
      this.titleBar.setVisibility(View.VISIBLE);
      this.editTitleBar.setVisibility(View.GONE);
    }
    this.adapter.setSelectionMode(editing);
    this.selectedItems.clear();
    this.adapter.notifyDataSetChanged();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    UiManager.getInstance().removeActivity(this);
    if (this.itemObserver != null)
    {
      getContentResolver().unregisterContentObserver(this.itemObserver);
      this.itemObserver = null;
    }
    this.updateHandler = null;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // While the edit bar is visible, back only leaves edit mode and returns false.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Edit mode is read from the edit bar's visibility, which setEditMode keeps in step.
      if (this.editTitleBar.getVisibility() == View.VISIBLE)
      {
        setEditMode(false);
      }
      else
      {
        handled = exitPage();
      }
    }
    else
      handled = super.onKeyDown(keyCode, event);
    return handled;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    UiManager.getInstance().addActivity(this);
    // Reset on each resume.
    this.editPending = false;
    if (this.needInitialQuery)
    {
      this.needInitialQuery = false;
      queryTransItems();
    }
    else if (this.needRequery)
    {
      this.needRequery = false;
      queryTransItems();
    }
  }
}
