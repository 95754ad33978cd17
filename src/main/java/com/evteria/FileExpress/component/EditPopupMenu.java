/*
 * Builds a dark drop-down popup whose contents depend on type. Type 0 gives two items with a
 * divider between them, type 1 a single select-all item, and type 2 a single cancel-select-all
 * item. Every item shares the caller's click listener, which tells them apart by view id. show
 * anchors the popup under a view and dismiss closes it; both rely on the constructor having built
 * the popup.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

public final class EditPopupMenu {

	private PopupWindow popupWindow;
	private LinearLayout menuLayout;
	private Context context;
	private View.OnClickListener clickListener;

	/**
	 * type must be 0, 1 or 2. Any other value leaves popupWindow null, so show and dismiss then
	 * throw NullPointerException.
	 */
	public EditPopupMenu(Context context, int type, View.OnClickListener listener) {
		this.context = context;
		this.clickListener = listener;
		TextView menuItem = null;
		switch (type) {
		case 0:
			menuLayout = new LinearLayout(this.context);
			menuLayout.setBackgroundColor(0xFF1A1A1A);
			menuLayout.setOrientation(LinearLayout.VERTICAL);
			menuItem = createItemView();
			menuItem.setOnClickListener(this.clickListener);
			menuItem.setText("删除选中");
			// Ids depend on the menu type: here 0 is the first item and 1 is cancel, while type 1
			// uses 0 and type 2 uses 1. The listener therefore has to know which menu it opened.
			menuItem.setId(0);
			ImageView img = new ImageView(this.context);
			img.setBackgroundResource(R.drawable.img_line);
			TextView cancelItem = createItemView();
			cancelItem.setOnClickListener(this.clickListener);
			cancelItem.setText("取消");
			cancelItem.setId(1);

			menuLayout.addView(menuItem);
			menuLayout.addView(img);
			menuLayout.addView(cancelItem);
			// The width of 280 is in raw pixels, not density-scaled. The final true makes the
			// popup focusable, so it receives key events such as Back.
			popupWindow = new PopupWindow(menuLayout, 280, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			// A non-null background drawable is what lets a touch outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			break;
		case 1:
			menuItem = createItemView();
			menuItem.setGravity(Gravity.CENTER);
			menuItem.setOnClickListener(this.clickListener);
			menuItem.setText(R.string.ft_text_select_all);
			menuItem.setId(0);
			popupWindow = new PopupWindow(menuItem, 200, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			break;
		case 2:
			menuItem = createItemView();
			menuItem.setGravity(Gravity.CENTER);
			menuItem.setOnClickListener(this.clickListener);
			menuItem.setText(R.string.ft_text_cancel_select_all);
			menuItem.setId(1);
			popupWindow = new PopupWindow(menuItem, 200, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			break;

		}

	}

	/**
	 * Gives every item the same look: white 16sp text, left-aligned and vertically centred, the
	 * selector background, 5 px left and 10 px vertical padding, and the caller's listener already
	 * attached.
	 */
	private TextView createItemView() {
		TextView menuItem = new TextViewTTF(context);
		menuItem.setOnClickListener(this.clickListener);
		menuItem.setBackgroundResource(R.drawable.selector_ft_sel_all);
		menuItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		menuItem.setTextSize(16);
		menuItem.setPadding(5, 10, 0, 10);
		menuItem.setTextColor(Color.WHITE);

		return menuItem;
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

	public final void show(View parent, int xoff, int yoff) {
		// yoff is not read: the popup always appears 2 px below parent, shifted sideways by xoff.
		popupWindow.showAsDropDown(parent, xoff, 2);
	}

}
