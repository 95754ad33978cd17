/*
 * Clickable green button layout that can show a centred text label and remembers the last
 * background resource set on it. The label is created on the first showSendText call and reused
 * afterwards.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

public class SimpleButton extends RelativeLayout {

	private Context context;

	public SimpleButton(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.selector_button_green);

		ready = true;
		setClickable(true);
		// backgroundRes was just recorded by the override below, so this reapplies the same green
		// selector.
		setBackgroundResource(backgroundRes);
		if (label != null) {
			label.setTextColor(getResources().getColor(R.color.color_text_gray_light));
		}
		invalidate();
	}

	private boolean ready;
	private int backgroundRes;

	private TextView label;
	private RelativeLayout.LayoutParams labelParams;

	/**
	 * The first call adds a 14sp gray label centred in the button; later calls only change its
	 * text.
	 */
	public final void showSendText(int sendingResId) {

		if (label == null) {
			label = new TextViewTTF(context);
			label.setTextSize(14);
			label.setTextColor(getResources().getColor(R.color.color_text_gray_light));
			labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(label, labelParams);
		}
		label.setText(sendingResId);
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Keeps the resource id so the current background can be read back or reapplied.
		backgroundRes = resid;
	}

}
