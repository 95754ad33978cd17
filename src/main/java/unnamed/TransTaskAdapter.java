/*
 * Builds one row per transfer task for a list, constructing the whole view tree in code on every
 * getView call and filling it from the TransItem at that position. Each row has an upper box with
 * the peer's head image, relative time, name and a file-count line, and a lower strip holding
 * three hidden bars (confirm, progress and message), of which the task's status and past-due flag
 * reveal at most one. Click listeners on the box and bar buttons receive this adapter and the row
 * position. Selection mode, set by callers, overlays a marker on rows that the hosting
 * TransingPage reports as selected.
 */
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

public final class TransTaskAdapter extends BaseAdapter {

	/**
	 * When true, getView asks the hosting context, which must then be a TransingPage, whether each
	 * row's task is selected; changing it does not refresh the list by itself.
	 */
	private boolean selectionMode;
	/**
	 * Holds only the most recent progress bitmap; every progress row draws into a newly created
	 * one, so earlier rows keep their own images.
	 */
	private Bitmap bitmap;
	
	private Context context;
	/**
	 * Scale factor from dp to pixels; every size in getView is a dp value multiplied by it and
	 * truncated, e.g. 138 at density 1.5 gives 207px.
	 */
	private float density;
	/**
	 * Raw list whose elements getView casts to TransItem; its size is the row count.
	 */
	private List tasks;
	private WeakHashMap iconCache;
	
	TransTaskCallback callback;
	
	public TransTaskAdapter(Context context, float density, List tasks,
			TransTaskCallback callback) {
		super();
		this.context = context;
		this.density = density;
		this.tasks = tasks;
		this.callback = callback;
		iconCache = new WeakHashMap(8);
	}
	
	/**
	 * Common base for every label in a row: 16sp, centred, using the TextViewTTF subclass; callers
	 * override size, gravity and colour where needed.
	 */
	private static TextView createTextView(Context context) {
		TextView v = new TextViewTTF(context);
		v.setTextSize(16);
		v.setGravity(Gravity.CENTER);
		return v;
	}
	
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int pos, View convert, ViewGroup parent) {
		
		// The convert view is ignored: each call builds a new holder and view tree, so no views
		// are recycled.
		TransItemHolder holder = new TransItemHolder();

		RelativeLayout row = new RelativeLayout(context);
		
		// The outer row is 138dp tall while the content inside is 133dp (a 90dp box plus a 43dp
		// bar strip), leaving 5dp below as a gap between rows.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
				(int) (138 * density)));
		
		RelativeLayout itemRl = new RelativeLayout(context);
		row.addView(itemRl, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(133*density)));
		holder.itemLayout = itemRl;

		
		RelativeLayout box = new RelativeLayout(context);
		// Id 3 is the anchor for the bar strip's BELOW rule further down.
		box.setId(3);
		box.setBackgroundResource(R.drawable.selector_trans_item_box);
		// The listener gets the position fixed at build time, so it stays correct only while the
		// list keeps this order.
		box.setOnClickListener(new TransItemClickListener(this, pos));
		itemRl.addView(box, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,(int) (90 * density)));
		
		ImageView iconIv = new ImageView(context);
		// Id 1 anchors the text column's RIGHT_OF rule.
		iconIv.setId(1);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				(int)(76*density), (int)(76*density));
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lparams.leftMargin = (int)(7*density); 
		box.addView(iconIv, lparams);
		holder.iconView = iconIv;
		
		TextView dateTv = createTextView(context);
		lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparams.setMargins(0, (int)(15* density), (int)(10*density), 0);
		box.addView(dateTv, lparams);
		holder.timeView = dateTv;
		
		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.RIGHT_OF, 1);
		lparams.leftMargin = (int)(8*density);
		lparams.topMargin = (int)(15*density);
		box.addView(textColumn, lparams);
		
		TextView nameTv = createTextView(context);
		nameTv.setTextColor(0xFFFFFFFF);
		nameTv.setText("");
		nameTv.setSingleLine(true);
		nameTv.setGravity(Gravity.LEFT);
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		// A fixed 140dp width cuts long nicknames with an ellipsis at the end instead of letting
		// them run into the date.
		textColumn.addView(nameTv, new LinearLayout.LayoutParams((int)(140 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
		nameTv.getPaint().setFakeBoldText(true);
		holder.nameView = nameTv;
		
		TextView infoTv = createTextView(context);
		infoTv.setTextColor(0xFFFFFFFF);
		infoTv.setTextSize(18);
		infoTv.setSingleLine(true);
		// Trims from the start, so if the file-count text is too long its end stays visible.
		infoTv.setEllipsize(TextUtils.TruncateAt.START);
		// Placeholder shown until the status switch below replaces it; types other than 0 and 1
		// and unlisted statuses keep it.
		infoTv.setText("3个文件正在传输中");
		textColumn.addView(infoTv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		holder.infoView = infoTv;
		
		TextView clickTv = createTextView(context);
		clickTv.setVisibility(View.VISIBLE);
		clickTv.setText("点击查看详情");
		textColumn.addView(clickTv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		holder.detailView = clickTv;

		
		// Holds a divider line and then the three bars; each bar starts GONE, and the status
		// switch and the past-due check below leave at most one of them visible.
		LinearLayout barStrip = new LinearLayout(context);
		barStrip.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(43 * density));
		lparams.addRule(RelativeLayout.BELOW, 3);
		itemRl.addView(barStrip, lparams);
		
		ImageView lineIv = new ImageView(context);
		lineIv.setBackgroundResource(R.drawable.ft_line_h1);
		barStrip.addView(lineIv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout confirmBar = new LinearLayout(context);
		confirmBar.setVisibility(View.GONE);
		barStrip.addView(confirmBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		holder.confirmBar = confirmBar;

		TextView stopOkTv = createTextView(context);
		stopOkTv.setTextColor(0xFFFFFFFF);
		stopOkTv.setGravity(Gravity.CENTER);
		stopOkTv.setBackgroundResource(R.drawable.selector_ft_trans_page_ok);
		stopOkTv.setText(R.string.ft_btn_text_ok);
		stopOkTv.setOnClickListener(new AcceptClickListener(this, pos));
		// Ok and Close each take half the bar's width through zero width and weight 1.
		confirmBar.addView(stopOkTv,new LinearLayout.LayoutParams(
				0, RelativeLayout.LayoutParams.FILL_PARENT, 1));
		
		TextView stopCloseTv = createTextView(context);
		stopCloseTv.setTextColor(0xFFFFFFFF);
		stopCloseTv.setGravity(Gravity.CENTER);
		stopCloseTv.setBackgroundResource(R.drawable.selector_ft_trans_page_close);
		stopCloseTv.setText(R.string.ft_btn_text_close);
		stopCloseTv.setOnClickListener(new CloseClickListener(this, pos));
		confirmBar.addView(stopCloseTv,new LinearLayout.LayoutParams(
				0, RelativeLayout.LayoutParams.FILL_PARENT, 1));
		
		
		RelativeLayout progressBar = new RelativeLayout(context);
		progressBar.setVisibility(View.GONE);
		barStrip.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		holder.progressBar = progressBar;
		
		LinearLayout progressColumn = new LinearLayout(context);
		progressColumn.setOrientation(LinearLayout.VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// LEFT_OF 2 refers to the close button added after this column; RelativeLayout resolves
		// rules by id at layout time, so the order of adding does not matter, but both must share
		// this parent.
		lparams.addRule(RelativeLayout.LEFT_OF, 2);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.leftMargin = (int)(8 * density);
		progressBar.addView(progressColumn, lparams);

		RelativeLayout sizeRow = new RelativeLayout(context);
		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.bottomMargin = (int)(2 * density);
		progressColumn.addView(sizeRow, llparams);
		
		//数量
		TextView sizeTv = createTextView(context);
		sizeTv.setTextSize(14);
		sizeTv.setText("30MB/100MB");
		lparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sizeRow.addView(sizeTv, lparams);
		holder.sizeView = sizeTv;
		
		//百分比
		TextView percentTv = createTextView(context);
		percentTv.setText("30%");
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparams.rightMargin = (int)(10 * density);
		sizeRow.addView(percentTv, lparams);
		holder.percentView = percentTv;
		
		
		ImageView progressIv = new ImageView(context);
		// FIT_XY stretches the fixed-width bitmap drawn below to the view's bounds, so the bar
		// fills the column whatever the row width.
		progressIv.setScaleType(ImageView.ScaleType.FIT_XY);
		llparams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.bottomMargin = (int)(6 * density);
		llparams.rightMargin = (int)(5 * density);
		progressColumn.addView(progressIv, llparams);
		holder.progressView = progressIv;
		
		final Button progressCloseBtn = new Button(context);
		progressCloseBtn.setId(2);
		progressCloseBtn.setBackgroundResource(R.drawable.selector_ft_trans_msg_close);
		progressCloseBtn.setOnClickListener(new ProgressCloseClickListener(this, pos));
		lparams = new RelativeLayout.LayoutParams((int)(46 * density), (int)(43 * density));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		progressBar.addView(progressCloseBtn,lparams);
		
		
		final RelativeLayout messageBar = new RelativeLayout(context);
		messageBar.setVisibility(View.GONE);
		barStrip.addView(messageBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(43 * density)));
		holder.messageBar = messageBar;

		TextView msgTv = createTextView(context);
		msgTv.setGravity(Gravity.CENTER_VERTICAL);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.leftMargin = (int) (8 * density);
		messageBar.addView(msgTv, lparams);
		holder.messageView = msgTv;

		// Unlike the progress close button, this one is kept in the holder because its visibility
		// depends on the status.
		Button cancelBtn = new Button(context);
		cancelBtn.setBackgroundResource(R.drawable.selector_ft_trans_msg_close);
		cancelBtn.setOnClickListener(new CancelClickListener(this, pos));
		lparams = new RelativeLayout.LayoutParams((int)(46 * density), (int)(43 * density));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		messageBar.addView(cancelBtn, lparams);
		holder.messageCloseButton = cancelBtn;
		
		// selection marker
		ImageView checkedIv = new ImageView(context);
		checkedIv.setVisibility(View.GONE);
		checkedIv.setBackgroundResource(R.drawable.ft_trans_item_select);
		// Full-size overlay added last so it draws over the box and bars when shown.
		itemRl.addView(checkedIv, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(133*density)));
		holder.selectedMark = checkedIv;
		
		row.setTag(holder);
		
		TransItem item = (TransItem) tasks.get(pos);
		// The cast runs only when selectionMode is true, because && short-circuits, so a context
		// that is not a TransingPage works while selection mode stays off.
		if (selectionMode && ((TransingPage) context).isSelected(item)) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectedMark.setVisibility(View.GONE);
		}
		//get task info
		String name = item.nickname;
		String time = (String) DateUtils.getRelativeTimeSpanString(item.time);
		// Splitting on ';' gives the file count used in the info texts: "a.jpg;b.png" gives 2, and
		// an empty string still gives 1; a null fileNames would throw here.
		String[] fileNames =item.fileNames.split(";");
		
		//background
		if (item.highlight == 1) {
			// Only highlight 1 gets the black background; any other value gets grey.
			itemRl.setBackgroundColor(0xFF000000);
		} else {
			itemRl.setBackgroundColor(0xFF666666);
		}
		
		//icon
		holder.iconView.setBackgroundDrawable(HeadImageCache.getInstance().loadHeadDrawable(
				context, item.imei, item.headTimestamp));
		
		
		holder.timeView.setText(time);
		holder.nameView.setText(name);
		
		long done = 0;
		long total = 0;
		String percentStr = null;
		String sizeStr = null;
		int percent = 0;
		
		// Only types 0 and 1 are filled in; for any other type the row keeps its placeholder info
		// text and all bars hidden unless it is past due.
		switch (item.type) {
		case 0:
		case 1:
			done = item.transferSize;
			total = item.totalSize;
			if (item.filePath != null) {
				new File(item.filePath).getName();
			}
			// Status picks the bar: 0 and 1 the confirm bar, 2 and 7 the progress bar, the rest
			// listed here the message bar, whose close button shows only for status 6; statuses
			// not listed show no bar.
			switch (item.status) {
			case 0:
			case 1:
				holder.infoView.setText(name
						+ context.getResources().getString(
								R.string.ft_txt_send_doc_num_, fileNames.length));
				holder.confirmBar.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
				percentStr = "";
				sizeStr = "";
				// Float division: done 30MB of total 100MB gives 30; with total 0 the quotient is
				// infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0, and the clamp
				// below caps the former at 100.
				percent = (int) (100f * ((float) done / total));
				// Nothing transferred yet shows the waiting text instead of "0.00%"; otherwise two
				// decimals, e.g. "30.00%".
				if (done == 0) {
					percentStr = context.getResources().getString(R.string.ft_txt_waiting);
				} else {
					percentStr = String.format("%.02f%%", 100f * ((float) done / total));
				}
				sizeStr = SizeFormatter.format(done) +"/"+ SizeFormatter.format(total);
				holder.infoView.setText(context.getResources().getString(
						R.string.ft_txt_transing_number, fileNames.length));
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.sizeView.setText(sizeStr);
				holder.percentView.setText(percentStr);
				ImageView iv = holder.progressView;
				Bitmap.Config conf = Bitmap.Config.ARGB_8888;
				// Width is density-scaled but height is a fixed 10 pixels; at density 2 the track
				// is 560px wide.
				int width = (int) (280 * density);
				int height = 10;
				
				bitmap = Bitmap.createBitmap(width, height, conf); 
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xFF527211);
				// Dark full-width track first, then the lighter fill over its left part.
				canvas.drawRect(0, 0, (int) (280 * density), 10, paint);
				
				if (percent > 100) {
					percent = 100;
				}
				paint.setColor(0xFF76A11E);
				// Multiplying before dividing keeps integer precision: 560 * 30 / 100 = 168px,
				// where 30 / 100 first would give 0.
				canvas.drawRect(0, 0, (int)(280*density) * percent / 100, 10, paint);
				canvas.save();
				iv.setImageBitmap(bitmap);
				break;
			case 5:
				holder.infoView.setText(context.getResources().getString(
						R.string.ft_txt_received_number, fileNames.length));
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_complete);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			case 4:
				holder.infoView.setText(R.string.ft_txt_rec_lose_);
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_stop);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			case 3:
				holder.infoView.setText(R.string.ft_txt_rec_cancel_);
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_stop);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			case 10:
				holder.infoView.setText(context.getResources().getString(R.string.ft_txt_send_number, fileNames.length));
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_complete);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			case 6:
				holder.infoView.setText(context.getResources().getString(R.string.ft_txt_send_doc_num, fileNames.length));
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_wait_send_);
				holder.messageCloseButton.setVisibility(View.VISIBLE);
				break;
			case 9:
				holder.infoView.setText(R.string.ft_txt_send_lose_);
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_stop);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			case 8:
				holder.infoView.setText(R.string.ft_txt_send_cancel_);
				holder.messageBar.setVisibility(View.VISIBLE);
				holder.messageView.setText(R.string.ft_txt_task_stop);
				holder.messageCloseButton.setVisibility(View.GONE);
				break;
			}
			break;
		}
				
		// Runs after the switch so an expired task overrides whatever bar the status chose, hiding
		// the confirm and progress bars and showing the past-due message without a close button.
		if (item.pastDue == 1) {
			holder.confirmBar.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.messageBar.setVisibility(View.VISIBLE);
			holder.messageView.setText(R.string.ft_txt_past_due);
			holder.messageCloseButton.setVisibility(View.GONE);
			
		}
		

		return row;
	}

}
