package com.evteria.FileExpress.ui.control.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.util.HashMap;

/**
 * Page title bar: a centred title, image buttons at the left or right edge and text tabs, each
 * found again by its id.
 */
public class TitleBar extends LinearLayout {

	/** A text tab of the bar; its count is its text. */
	public static class Tab extends TextViewTTF {
		public Tab(Context context) {
			super(context);
		}

		public final void setCount(String count) {
			setText(count);
		}
	}

	private TextView titleView;
	private LinearLayout leftGroup;
	private LinearLayout rightGroup;
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	public TitleBar(Context context) {
		super(context);
		setBackgroundResource(R.drawable.ft_member_title_back);
		setGravity(Gravity.CENTER_VERTICAL);
		leftGroup = new LinearLayout(context);
		addView(leftGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		titleView = new TextViewTTF(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(20);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		rightGroup = new LinearLayout(context);
		addView(rightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/** The title with a Typeface style cut to maxLines lines. */
	public final void setStyledTitle(String title, int style, int maxLines) {
		titleView.setSingleLine(false);
		titleView.setMaxLines(maxLines);
		titleView.setTypeface(Typeface.DEFAULT, style);
		setTitle(title);
	}

	/**
	 * position[0] is the side, 0 left and 1 right; each button stacks inward from the last one on
	 * that side. The view takes id, which its listener reads.
	 */
	public final View addButton(int id, int[] position, int resId, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setBackgroundResource(resId);
		place(button, id, position[0], -1, listener);
		return button;
	}

	/**
	 * A text tab placed inward of the button anchorId (or by its side when there is none); resId
	 * 0 leaves it without background.
	 */
	public final Tab addTextButton(int id, int anchorId, int[] position, int resId, View.OnClickListener listener) {
		Tab tab = new Tab(getContext());
		tab.setTextColor(Color.WHITE);
		tab.setTextSize(16);
		tab.setGravity(Gravity.CENTER);
		tab.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
		if (resId != 0)
			tab.setBackgroundResource(resId);
		place(tab, id, position[0], anchorId, listener);
		return tab;
	}

	private void place(View view, int id, int side, int anchorId, View.OnClickListener listener) {
		view.setId(id);
		view.setOnClickListener(listener);
		View anchor = views.get(Integer.valueOf(anchorId));
		LinearLayout group = anchor != null ? (LinearLayout) anchor.getParent() : side == 1 ? rightGroup : leftGroup;
		int index = anchor != null ? group.indexOfChild(anchor) : group == rightGroup ? 0 : group.getChildCount();
		if (anchor != null && group == leftGroup)
			index++;
		group.addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		views.put(Integer.valueOf(id), view);
	}

	public final View getButton(int id) {
		return views.get(Integer.valueOf(id));
	}

	public final Tab getTab(int id) {
		return (Tab) views.get(Integer.valueOf(id));
	}
}
