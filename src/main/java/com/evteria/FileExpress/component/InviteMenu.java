/*
 * Builds a dark, focusable drop-down popup with two entries separated by a divider line. The
 * entries share the caller's click listener and are told apart by view id. The layout is fixed at
 * construction; show anchors the popup under a view and dismiss closes it.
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

public final class InviteMenu {

	private PopupWindow popupWindow;
	private LinearLayout menuLayout;
	private Context context;
	private View.OnClickListener clickListener;

	public InviteMenu(Context context, View.OnClickListener listener) {
		this.context = context;
		this.clickListener = listener;

		menuLayout = new LinearLayout(this.context);
		menuLayout.setBackgroundColor(0xFF1A1A1A);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		TextView memberItem = this.createItemView();
		memberItem.setText(R.string.ft_member_inonenet);
		memberItem.setId(0);

		ImageView img = new ImageView(this.context);
		img.setBackgroundResource(R.drawable.img_line);

		img = new ImageView(this.context);
		img.setBackgroundResource(R.drawable.img_line);

		// created but not added to the menu
		TextView settingItem = this.createItemView();
		settingItem.setText(R.string.net_setting_title2);
		settingItem.setId(1);
		TextView askItem = this.createItemView();
		askItem.setText(R.string.ft_ask_friend);
		askItem.setId(2);
		// From this menu the listener sees id 0 for the member entry and id 2 for the ask entry.
		menuLayout.addView(memberItem);
		menuLayout.addView(img);
		menuLayout.addView(askItem);

		// 280 raw pixels wide, with the height wrapping the entries. The true argument makes the
		// popup focusable.
		popupWindow = new PopupWindow(menuLayout, 280, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);

		// The background drawable lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Every entry gets the same white 16sp left-aligned styling, the selector background and the
	 * shared listener.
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
		// yoff is not read: the popup sits 2 px below parent, shifted sideways by xoff.
		popupWindow.showAsDropDown(parent, xoff, 2);
	}

}
