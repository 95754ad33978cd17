package com.evteria.FileExpress.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Base of the full-screen pages: a root RelativeLayout holding a column with the header area
 * (title bar) over the content area. The content sits in scrollView unless scrollGone is set.
 */
public class ActBase extends Activity {

	/** Display density, e.g. 1.5. */
	public static float density;

	protected RelativeLayout rootLayout;
	protected ScrollView scrollView;
	protected LinearLayout titleContainer;
	protected LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = getResources().getDisplayMetrics().density;
		onInit(true, true);
		setContentView(rootLayout);
	}

	/**
	 * The layout hook: builds the containers; pages override it and add their views after calling
	 * it.
	 */
	protected void onInit(boolean logoShow, boolean scrollGone) {
		rootLayout = new RelativeLayout(this);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		titleContainer = new LinearLayout(this);
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		column.addView(titleContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView = new ScrollView(this);
		scrollView.setFillViewport(true);
		if (scrollGone) {
			column.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F));
		} else {
			scrollView.addView(contentLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.FILL_PARENT,
					ScrollView.LayoutParams.FILL_PARENT));
			column.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F));
		}
	}
}
