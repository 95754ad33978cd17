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

	/** Display density, e.g. 1.5; dpi is the same scale under the adapters' name. */
	public static float density;
	public static float dpi;

	protected RelativeLayout rootLayout;
	protected ScrollView scrollView;
	protected LinearLayout titleContainer;
	protected LinearLayout headerContainer;
	protected LinearLayout headerLayout;
	protected LinearLayout contentLayout;
	protected LinearLayout contentContainer;
	protected LinearLayout bodyContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = dpi = getResources().getDisplayMetrics().density;
		onInit(true, true);
		setContentView(rootLayout);
	}

	/**
	 * The layout hook. Pages override it under the names onInit, initLayout, buildLayout or
	 * initViews; each name passes on to the next, and initViews builds the containers.
	 */
	protected void onInit(boolean logoShow, boolean scrollGone) {
		initLayout(logoShow, scrollGone);
	}

	protected void initLayout(boolean logoShow, boolean scrollGone) {
		buildLayout(logoShow, scrollGone);
	}

	protected void buildLayout(boolean logoShow, boolean scrollGone) {
		initViews(logoShow, scrollGone);
	}

	protected void initViews(boolean logoShow, boolean scrollGone) {
		rootLayout = new RelativeLayout(this);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(column, new RelativeLayout.LayoutParams(-1, -1));

		titleContainer = headerContainer = headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		column.addView(headerLayout, new LinearLayout.LayoutParams(-1, -2));

		contentLayout = contentContainer = bodyContainer = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView = new ScrollView(this);
		scrollView.setFillViewport(true);
		if (scrollGone) {
			column.addView(contentLayout, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		} else {
			scrollView.addView(contentLayout, new ScrollView.LayoutParams(-1, -1));
			column.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		}
	}
}
