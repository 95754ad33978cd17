package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.TransingPage;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.io.File;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Builds every transfer row from scratch in code; no XML layout is inflated and the convert view
 * is never reused.
 */
public final class TransTaskAdapter extends BaseAdapter {

	private boolean selectionMode;
	private Bitmap bitmap;
	
	private Context context;
	private float density;
	private List tasks;
	private WeakHashMap iconCache;
	
	/**
	 * Receives the actions from the row buttons; each listener gets this adapter and the row
	 * position.
	 */
	TransTaskCallback callback;
	
	public TransTaskAdapter(Context context, float density, List tasks,
			TransTaskCallback callback) {
		super();
		this.context = context;
		this.density = density;
		this.tasks = tasks;
		this.callback = callback;
		// Holds weak keys, so its entries may vanish once a key is no longer referenced elsewhere.
		iconCache = new WeakHashMap(8);
	}
	
	private static TextView createTextView(Context context) {
		TextView v = new TextViewTTF(context);
		v.setTextSize(16);
		v.setGravity(Gravity.CENTER);
		return v;
	}
	
	/**
	 * Only read while a row is built, so a change shows after the list redraws.
	 */
	public void setSelectionMode(boolean mode) {
		selectionMode = mode;
	}
	
	public boolean getSelectionMode() {
		return selectionMode;
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int pos) {
		return tasks.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int pos, View convert, ViewGroup parent) {
		
		// A new holder and view tree are made on each call, so the cost grows with every scroll
		// and refresh.
		TransItemHolder h = new TransItemHolder();

		RelativeLayout rl = new RelativeLayout(context);
		
		// The outer row is 138dp while the inner item is 133dp, which leaves a 5dp gap below each
		// item.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
				(int) (138 * density)));
		
		RelativeLayout itemRl = new RelativeLayout(context);
		rl.addView(itemRl, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(133*density)));
		h.itemLayout = itemRl;

		
		RelativeLayout rll = new RelativeLayout(context);
		// Id 3 anchors the bar strip, which is laid out BELOW 3.
		rll.setId(3);
		rll.setBackgroundResource(R.drawable.selector_trans_item_box);
		// The click listener keeps the position from build time, so the row must be rebuilt when
		// the list order changes.
		rll.setOnClickListener(new TransItemClickListener(this, pos));
		itemRl.addView(rll, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,(int) (90 * density)));
		
		ImageView iconIv = new ImageView(context);
		// Id 1 anchors the text column, which is laid out RIGHT_OF 1.
		iconIv.setId(1);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				(int)(76*density), (int)(76*density));
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lparams.leftMargin = (int)(7*density); 
		rll.addView(iconIv, lparams);
		h.iconView = iconIv;
		
		TextView dateTv = createTextView(context);
		lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparams.setMargins(0, (int)(15* density), (int)(10*density), 0);
		rll.addView(dateTv, lparams);
		h.timeView = dateTv;
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.RIGHT_OF, 1);
		lparams.leftMargin = (int)(8*density);
		lparams.topMargin = (int)(15*density);
		rll.addView(ll, lparams);
		
		TextView nameTv = createTextView(context);
		nameTv.setTextColor(0xFFFFFFFF);
		// The title is overwritten with the task name once the item is read.
		nameTv.setText("");
		nameTv.setSingleLine(true);
		nameTv.setGravity(Gravity.LEFT);
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		ll.addView(nameTv, new LinearLayout.LayoutParams((int)(140 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
		nameTv.getPaint().setFakeBoldText(true);
		h.nameView = nameTv;
		
		TextView infoTv = createTextView(context);
		infoTv.setTextColor(0xFFFFFFFF);
		infoTv.setTextSize(18);
		infoTv.setSingleLine(true);
		// Ellipsizing at the start keeps the end of the text, where the count sits.
		infoTv.setEllipsize(TextUtils.TruncateAt.START);
		// Placeholder text; every handled state overwrites it.
		infoTv.setText("3个文件正在传输中");
		ll.addView(infoTv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		h.infoView = infoTv;
		
		TextView clickTv = createTextView(context);
		clickTv.setVisibility(View.VISIBLE);
		clickTv.setText("点击查看详情");
		ll.addView(clickTv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		h.detailView = clickTv;

		
		// The confirm bar, progress bar and message bar stack here, all GONE at first. The state
		// switch shows at most one of them.
		LinearLayout ll3 = new LinearLayout(context);
		ll3.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(43 * density));
		lparams.addRule(RelativeLayout.BELOW, 3);
		itemRl.addView(ll3, lparams);
		
		ImageView lineIv = new ImageView(context);
		lineIv.setBackgroundResource(R.drawable.ft_line_h1);
		ll3.addView(lineIv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setVisibility(View.GONE);
		ll3.addView(ll2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		h.confirmBar = ll2;

		TextView stopOkTv = createTextView(context);
		stopOkTv.setTextColor(0xFFFFFFFF);
		stopOkTv.setGravity(Gravity.CENTER);
		stopOkTv.setBackgroundResource(R.drawable.selector_ft_trans_page_ok);
		stopOkTv.setText(R.string.ft_btn_text_ok);
		// Accept and close each take weight 1 with zero width, so they split the bar evenly.
		stopOkTv.setOnClickListener(new AcceptClickListener(this, pos));
		ll2.addView(stopOkTv,new LinearLayout.LayoutParams(
				0, RelativeLayout.LayoutParams.FILL_PARENT, 1));
		
		TextView stopCloseTv = createTextView(context);
		stopCloseTv.setTextColor(0xFFFFFFFF);
		stopCloseTv.setGravity(Gravity.CENTER);
		stopCloseTv.setBackgroundResource(R.drawable.selector_ft_trans_page_close);
		stopCloseTv.setText(R.string.ft_btn_text_close);
		stopCloseTv.setOnClickListener(new CloseClickListener(this, pos));
		ll2.addView(stopCloseTv,new LinearLayout.LayoutParams(
				0, RelativeLayout.LayoutParams.FILL_PARENT, 1));
		
		
		RelativeLayout messageRl = new RelativeLayout(context);
		messageRl.setVisibility(View.GONE);
		ll3.addView(messageRl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		h.progressBar = messageRl;
		
		LinearLayout messageLl = new LinearLayout(context);
		messageLl.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Id 2 is the close button added below, so the size and progress column stops at its left
		// edge.
		lparams.addRule(RelativeLayout.LEFT_OF, 2);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.leftMargin = (int)(8 * density);
		messageRl.addView(messageLl, lparams);

		RelativeLayout message_rl = new RelativeLayout(context);
		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.bottomMargin = (int)(2 * density);
		messageLl.addView(message_rl, llparams);
		
		//数量
		TextView messageSizeTv = createTextView(context);
		messageSizeTv.setTextSize(14);
		// Placeholder; the progress states replace it with real sizes.
		messageSizeTv.setText("30MB/100MB");
		lparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		message_rl.addView(messageSizeTv, lparams);
		h.sizeView = messageSizeTv;
		
		//百分比
		TextView messagePercentTv = createTextView(context);
		messagePercentTv.setText("30%");
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparams.rightMargin = (int)(10 * density);
		message_rl.addView(messagePercentTv, lparams);
		h.percentView = messagePercentTv;
		
		
		ImageView progressIv = new ImageView(context);
		progressIv.setScaleType(ImageView.ScaleType.FIT_XY);
		llparams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.bottomMargin = (int)(6 * density);
		llparams.rightMargin = (int)(5 * density);
		messageLl.addView(progressIv, llparams);
		h.progressView = progressIv;
		
		final Button closeBtn = new Button(context);
		// The id must stay 2 so the LEFT_OF 2 rule above resolves.
		closeBtn.setId(2);
		closeBtn.setBackgroundResource(R.drawable.selector_ft_trans_msg_close);
		closeBtn.setOnClickListener(new MsgCloseClickListener(this, pos));
		lparams = new RelativeLayout.LayoutParams((int)(46 * density), (int)(43 * density));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		messageRl.addView(closeBtn,lparams);
		
		
		final RelativeLayout msgRl = new RelativeLayout(context);
		msgRl.setVisibility(View.GONE);
		ll3.addView(msgRl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		h.messageBar = msgRl;

		TextView msgTv = createTextView(context);
		msgTv.setGravity(Gravity.CENTER_VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.leftMargin = (int) (8 * density);
		msgRl.addView(msgTv, lparams);
		h.messageView = msgTv;

		Button closeBtn2 = new Button(context);
		closeBtn2.setBackgroundResource(R.drawable.selector_ft_trans_msg_close);
		closeBtn2.setOnClickListener(new CancelClickListener(this, pos));
		lparams = new RelativeLayout.LayoutParams((int)(46 * density), (int)(43 * density));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		msgRl.addView(closeBtn2, lparams);
		h.messageCloseButton = closeBtn2;
		
		// selection marker
		ImageView checkedIv = new ImageView(context);
		checkedIv.setVisibility(View.GONE);
		checkedIv.setBackgroundResource(R.drawable.ft_trans_item_select);
		itemRl.addView(checkedIv, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(133*density)));
		h.selectedMark = checkedIv;
		
		rl.setTag(h);
		
		TransItem item = (TransItem) tasks.get(pos);
		// The context must be a TransingPage, or this cast fails when selection mode is on.
		if (selectionMode && ((TransingPage) context).isSelected(item)) {
			h.selectedMark.setVisibility(View.VISIBLE);
		} else {
			h.selectedMark.setVisibility(View.GONE);
		}
		//get task info
		String name = item.nickname;
		String time = (String) DateUtils.getRelativeTimeSpanString(item.time);
		// The number of files shown is the count of ';'-separated names, so an empty string still
		// counts as one.
		String[] fileNames =item.fileNames.split(";");
		
		//background
		if (item.highlight == 1) {
			itemRl.setBackgroundColor(0xFF000000);
		} else {
			itemRl.setBackgroundColor(0xFF666666);
		}
		
		//icon
		h.iconView.setBackgroundDrawable(HeadImageCache.getInstance().loadHeadDrawable(
				context, item.imei, item.headTimestamp));
		
		
		h.timeView.setText(time);
		h.nameView.setText(name);
		
		long done = 0;
		long total = 0;
		String percentStr = null;
		String sizeStr = null;
		int percent = 0;
		
		// Only categories 0 and 1 are rendered. Any other category leaves all three bars hidden.
		switch (item.type) {
		case 0:
		case 1:
			done = item.transferSize;
			total = item.totalSize;
			if (item.filePath != null) {
				new File(item.filePath).getName();
			}
			// Pending states 0 and 1 show the accept/close bar. 2 and 7 show progress. The rest
			// show the message bar with a status text.
			switch (item.status) {
			case 0:
			case 1:
				h.infoView.setText(name
						+ context.getResources().getString(
								R.string.ft_txt_send_doc_num_, fileNames.length));
				h.confirmBar.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
				percentStr = "";
				sizeStr = "";
				// Example: done 30 and total 100 give percent 30 and the text "30.00%".
				percent = (int) (100f * ((float) done / total));
				// Nothing received yet shows the waiting text instead of 0.00%.
				if (done == 0) {
					percentStr = context.getResources().getString(R.string.ft_txt_waiting);
				} else {
					percentStr = String.format("%.02f%%", 100f * ((float) done / total));
				}
				sizeStr = SizeFormatter.format(done) +"/"+ SizeFormatter.format(total);
				h.infoView.setText(context.getResources().getString(
						R.string.ft_txt_transing_number, fileNames.length));
				h.progressBar.setVisibility(View.VISIBLE);
				h.sizeView.setText(sizeStr);
				h.percentView.setText(percentStr);
				ImageView iv = h.progressView;
				Bitmap.Config conf = Bitmap.Config.ARGB_8888;
				// The bar is 280dp wide and 10 px high. With density 2 it is 560 px, and 30% fills
				// 168 px.
				int width = (int) (280 * density);
				int height = 10;
				
				bitmap = Bitmap.createBitmap(width, height, conf); 
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xFF527211);
				canvas.drawRect(0, 0, (int) (280 * density), 10, paint);
				
				// Percent is capped so the filled part never runs past the background rect.
				if (percent > 100) {
					percent = 100;
				}
				paint.setColor(0xFF76A11E);
				// The lighter fill is drawn over the darker full-width rect, so only the unfilled
				// part stays dark.
				canvas.drawRect(0, 0, (int)(280*density) * percent / 100, 10, paint);
				canvas.save();
				iv.setImageBitmap(bitmap);
				break;
			case 5:
				h.infoView.setText(context.getResources().getString(
						R.string.ft_txt_received_number, fileNames.length));
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_complete);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			case 4:
				h.infoView.setText(R.string.ft_txt_rec_lose_);
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_stop);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			case 3:
				h.infoView.setText(R.string.ft_txt_rec_cancel_);
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_stop);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			case 10:
				h.infoView.setText(context.getResources().getString(R.string.ft_txt_send_number, fileNames.length));
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_complete);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			case 6:
				h.infoView.setText(context.getResources().getString(R.string.ft_txt_send_doc_num, fileNames.length));
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_wait_send_);
				// Only the waiting-to-send state keeps the cancel button visible.
				h.messageCloseButton.setVisibility(View.VISIBLE);
				break;
			case 9:
				h.infoView.setText(R.string.ft_txt_send_lose_);
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_stop);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			case 8:
				h.infoView.setText(R.string.ft_txt_send_cancel_);
				h.messageBar.setVisibility(View.VISIBLE);
				h.messageView.setText(R.string.ft_txt_task_stop);
				h.messageCloseButton.setVisibility(View.GONE);
				break;
			}
			break;
		}
				
		// This runs after the state switch, so an expired task always shows the past-due message,
		// whatever its state.
		if (item.pastDue == 1) {
			h.confirmBar.setVisibility(View.GONE);
			h.progressBar.setVisibility(View.GONE);
			h.messageBar.setVisibility(View.VISIBLE);
			h.messageView.setText(R.string.ft_txt_past_due);
			h.messageCloseButton.setVisibility(View.GONE);
			
		}
		

		return rl;
	}

}
