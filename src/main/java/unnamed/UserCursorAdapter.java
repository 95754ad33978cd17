/*
 * Shows users from a database cursor as rows with a head image, nickname and a check box whose
 * state comes from the hosting SelectTransUser activity. getView passes a null convert view, so
 * CursorAdapter builds a fresh row with newView for every position and then fills it with bindView
 * through the holder tagged on the row. When the cursor's content changes, the superclass
 * requeries and the supplied listener is then told.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.UserColumns;
import com.evteria.FileExpress.ui.DrawableManager;
import com.evteria.FileExpress.ui.SelectTransUser;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class UserCursorAdapter extends CursorAdapter {
	
	private float density;
	private int itemWidth;
	/**
	 * Weak so the adapter does not keep the activity alive; the constructor needs an Activity, and
	 * bindView needs it still reachable and a SelectTransUser.
	 */
	private WeakReference activityRef;
	
	private WeakHashMap cache;
	private DrawableManager drawableManager;
	/**
	 * Starts true; setCheckVisible takes effect only when rows are next bound.
	 */
	private boolean checkVisible = true;
	
	private DataChangeListener contentListener;
	
	public UserCursorAdapter(Context context, Cursor cursor, float density, 
			DataChangeListener listener, int itemWidth) {
		// True turns on auto-requery, so content changes reach onContentChanged below.
		super(context, cursor, true);
		activityRef = new WeakReference((Activity)context);
		this.density = density;
		drawableManager = DrawableManager.getInstance();
		cache = new WeakHashMap(8);
		contentListener = listener;
		this.itemWidth = itemWidth;
	}
	
	public void setCheckVisible(boolean visible) {
		checkVisible = visible;
	}
	
	@Override
	public void bindView(View convert, Context context, Cursor cursor) {

		UserItemHolder holder = (UserItemHolder) convert.getTag();

		UserData user = UserColumns.fromCursor(cursor);
		if (checkVisible) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The checked state is recomputed from the activity on every bind rather than kept in the
		// view.
		holder.checkBox.setChecked(((SelectTransUser) activityRef.get()).isUserSelected(user));
		holder.nameView.setText(user.nickname);
		
		holder.headView.setBackgroundDrawable(HeadImageCache.getInstance().loadHeadDrawable(
				context, user.imei, user.head_timestamp));
	}

	@Override
	public View getView(int pos, View convert, ViewGroup parent) {
		// Passing null forces newView on every call, so rows are never recycled and each bind
		// starts from a fresh tree.
		return super.getView(pos, null, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		UserItemHolder holder = new UserItemHolder(this);
		
		LinearLayout row = new LinearLayout(context);

		RelativeLayout listItem = new RelativeLayout(context);
		
		// Width is used as given, in pixels and not scaled by density; height is 66dp.
		row.addView(listItem, new LinearLayout.LayoutParams(
				itemWidth, (int) (66 * density)));
		
		ImageView headIv = new ImageView(context);
		headIv.setId(3);
		headIv.setBackgroundResource(R.drawable.head_);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				(int)(56*density), (int)(56*density));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.leftMargin = (int) (8 * density);
		listItem.addView(headIv, lparams);
		holder.headView = headIv;
		
		TextView nameTv = new TextView(context);
		nameTv.setId(1);
		nameTv.setTextSize(18);
		nameTv.setMaxLines(2);
		nameTv.setTextColor(0xFFFFFFFF);
		lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name sits between the head image (id 3) and the check box (id 2), so long names wrap
		// to at most two lines instead of overlapping either.
		lparams.addRule(RelativeLayout.RIGHT_OF, 3);
		lparams.addRule(RelativeLayout.LEFT_OF, 2);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.setMargins((int) (8 * density), 0, 0, 0);
		listItem.addView(nameTv, lparams);
		holder.nameView = nameTv;

		CheckBox checkBox = new CheckBox(context);
		checkBox.setId(2);
		// Neither focusable nor clickable, so taps go to the list row and the box only shows the
		// state set in bindView.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		checkBox.setButtonDrawable(R.drawable.selector_ft_check_box);
		lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lparams.setMargins(0, 0, (int) (10 * density), 0);
		listItem.addView(checkBox, lparams);
		holder.checkBox = checkBox;
		
		row.setTag(holder);
		
		return row;
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		
		// The listener may be null; then only the superclass handling runs.
		if (contentListener != null) {
			contentListener.onDataChanged();
		}
	}
}
