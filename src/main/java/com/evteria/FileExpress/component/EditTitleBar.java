/*
 * Builds a 40 dp green title bar for edit mode. It holds a confirm button on the left, a delete
 * label on the right, and a title between them showing how many items are selected. The three
 * children carry ids 1, 2 and 3 and share the caller's listener, which tells them apart by id.
 * setSelectedCount rewrites the title from a string resource, and the getters expose the title and
 * delete views for further changes.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

public class EditTitleBar extends LinearLayout {

	private float density;
	private TextView titleView;
	private TextView deleteView;
	private View.OnClickListener clickListener;
	private Button okButton;

	public EditTitleBar(Context context, int deleteWidth, OnClickListener listener) {
		super(context);

		this.clickListener = listener;
		this.density = getResources().getDisplayMetrics().density;

		// Height scales with screen density; for example, 40 dp at density 2.0 gives 80 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (40.0F * density));
		setLayoutParams(params);

		RelativeLayout layout = new RelativeLayout(context);
		addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams rlParams = null;
		ImageView img = new ImageView(context);
		// The line image is pinned to the bottom. The 2 px bottom margins on the children below
		// keep it visible under them.
		img.setBackgroundResource(R.drawable.ft_green_topline);
		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(img, rlParams);

		okButton = new Button(context);
		// Id 1 is both the anchor that the title's RIGHT_OF rule refers to and the id the listener
		// sees for this button.
		okButton.setId(1);
		okButton.setOnClickListener(listener);
		okButton.setBackgroundResource(R.drawable.selector_ft_green_ok);
		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlParams.bottomMargin = 2;
		layout.addView(okButton, rlParams);

		deleteView = new TextViewTTF(context);
		deleteView.setId(2);

		deleteView.setTextSize(16);
		deleteView.setTextColor(Color.WHITE);
		deleteView.setGravity(Gravity.CENTER);

		deleteView.setOnClickListener(listener);
		deleteView.setBackgroundResource(R.drawable.selector_ft_green_del);
		// deleteWidth is in dp, so 60 at density 1.5 gives 90 px. Zero or a negative value falls
		// back to wrap content.
		rlParams = new RelativeLayout.LayoutParams(deleteWidth > 0 ? (int) (density * deleteWidth) : RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParams.bottomMargin = 2;
		layout.addView(deleteView, rlParams);

		titleView = new TextViewTTF(context);
		titleView.setId(3);
		titleView.setOnClickListener(listener);
		titleView.setBackgroundResource(R.drawable.selector_ft_tran_title);

		// The title resource takes one format argument, the selected count, which starts at "0".
		titleView.setText(getResources().getString(R.string.ft_text_trans_select, "0"));
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);

		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Places the title between the view with id 1 and the view with id 2. Changing either of
		// those ids breaks this placement.
		rlParams.addRule(RelativeLayout.RIGHT_OF, 1);
		rlParams.addRule(RelativeLayout.LEFT_OF, 2);
		rlParams.bottomMargin = 2;
		layout.addView(titleView, rlParams);

	}

	public final TextView getTitleView() {
		return this.titleView;
	};

	public final void setSelectedCount(String count) {
		// count is inserted into the format as given, so callers pass the number already converted
		// to text.
		this.titleView.setText(getResources().getString(R.string.ft_text_trans_select, count));
	}

	public final TextView getDeleteView() {
		return this.deleteView;
	}

}
