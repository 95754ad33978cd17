/*
 * Two-dot page indicator whose dots split the bar width equally; selectPoint moves the highlight
 * between them. The constructor starts with dot 0 highlighted by calling selectPoint(0) once both
 * dots exist.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kuaichuandashi22.R;

public class PointBarTwo extends LinearLayout {

	private Context context;
	private float density;

	public PointBarTwo(Context context, float density, int pointpadding, int imgHeight) {
		super(context);

		this.context = context;
		this.density = density;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);

		int length = 2;
		dots = new ImageView[length];
		LinearLayout.LayoutParams dotParams = null;
		for (int i = 0; i < length; i++) {
			ImageView dot = new ImageView(this.context);
			dot.setId(2);
			dots[i] = dot;
			// pointDrawables is already filled here, because field initializers run before the
			// constructor body even though they appear below it.
			dots[i].setBackgroundResource(pointDrawables[0]);

			// Zero width with weight 1 gives each dot half of the free width. Each side also gets
			// a 6 dp margin, which is 9 px at density 1.5.
			dotParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			dotParams.gravity = Gravity.CENTER_VERTICAL;
			dotParams.leftMargin = dotParams.rightMargin = (int) (6 * density);
			addView(dots[i], dotParams);
		}
		selectPoint(0);
	}

	private ImageView[] dots;
	private int[] pointDrawables = { R.drawable.ft_point_nor, R.drawable.ft_point_sel };
	/**
	 * -1 means no dot is lit, so the first selectPoint call has no old dot to reset.
	 */
	private int selectedIndex = -1;

	/**
	 * index must be -1, 0 or 1; any other value throws ArrayIndexOutOfBoundsException. -1 resets
	 * the lit dot but leaves selectedIndex unchanged.
	 */
	public final void selectPoint(int index) {
		if (selectedIndex != index) {
			if (selectedIndex != -1) {
				dots[selectedIndex].setBackgroundResource(pointDrawables[0]);
			}
			if (index != -1) {
				dots[index].setBackgroundResource(pointDrawables[1]);
				selectedIndex = index;
			}
		}
	}

}
