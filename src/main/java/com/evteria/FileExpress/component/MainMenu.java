/*
 * Builds the dark overflow popup: a vertical list of text entries separated by divider lines. All
 * entries are wired to the caller's click listener and told apart by view id. The list is filled
 * only here in the constructor; show anchors the popup below a view and dismiss closes it.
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

public final class MainMenu {

	private PopupWindow popupWindow;
	private LinearLayout menuLayout;
	private Context context;
	private View.OnClickListener clickListener;

	public MainMenu(Context context, View.OnClickListener listener) {
		this.context = context;
		this.clickListener = listener;

		menuLayout = new LinearLayout(this.context);
		menuLayout.setBackgroundColor(0xFF1A1A1A);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		// created but not added to the menu
		TextView shareItem = createItemView();
		shareItem.setText("\u5206\u4eab\u597d\u53cb");
		// Ids run from 0 to 4 in creation order, and the listener reads them to decide which entry
		// was tapped.
		shareItem.setId(0);

		TextView helpItem = createItemView();
		helpItem.setText("\u5e2e\u52a9");
		helpItem.setId(1);
		// add feedback
		new ImageView(this.context).setBackgroundResource(R.drawable.img_line);

		TextView feedbackItem = createItemView();
		feedbackItem.setText("\u610f\u89c1\u53cd\u9988");
		feedbackItem.setId(2);
		// add about
		ImageView feedbackLine = new ImageView(this.context);
		feedbackLine.setBackgroundResource(R.drawable.img_line);

		TextView aboutItem = createItemView();
		aboutItem.setText("\u5173\u4e8e\u6211\u4eec");
		aboutItem.setId(3);

		// add update
		ImageView aboutLine = new ImageView(this.context);
		aboutLine.setBackgroundResource(R.drawable.img_line);

		TextView updateItem = createItemView();
		updateItem.setText("\u68c0\u67e5\u66f4\u65b0");
		updateItem.setId(4);
		ImageView updateLine = new ImageView(this.context);
		updateLine.setBackgroundResource(R.drawable.img_line);

		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);

		// The visible order is id 1, divider, id 2, divider, id 3, divider, id 4, so the first
		// entry shown has id 1, not 0.
		menuLayout.addView(helpItem);
		menuLayout.addView(feedbackLine);
		menuLayout.addView(feedbackItem);

		menuLayout.addView(aboutLine);
		menuLayout.addView(aboutItem);

		menuLayout.addView(updateLine);
		menuLayout.addView(updateItem);

		// 280 raw pixels wide, with the height wrapping the entries. The true argument makes the
		// popup focusable.
		popupWindow = new PopupWindow(menuLayout, 280, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);

		// The background drawable lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Each entry gets white 16sp text, left-aligned and vertically centred, 5 px left and 10 px
	 * vertical padding, and the shared listener.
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
