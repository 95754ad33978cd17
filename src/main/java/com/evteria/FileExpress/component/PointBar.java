/*
 * Row of five page-indicator dots with at most one highlighted. The constructor highlights dot 0,
 * because currentPoint still holds its default of 0 at that point. setCurrentPoint moves the
 * highlight by resetting the old dot and lighting the new one.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kuaichuandashi22.R;

public class PointBar extends LinearLayout {

	private ImageView dot0;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;

	protected PointBar(Context context) {
		super(context);
		ImageView[] dots = new ImageView[5];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(context);
			dots[i].setBackgroundResource(i == currentPoint ? R.drawable.ft_point_sel : R.drawable.ft_point_nor);
			addView(dots[i]);
		}
		dot0 = dots[0];
		dot1 = dots[1];
		dot2 = dots[2];
		dot3 = dots[3];
		dot4 = dots[4];
	}

	/**
	 * Index of the highlighted dot. The constructor reads it before any assignment, when it still
	 * has its default of 0.
	 */
	private int currentPoint;

	/**
	 * Calling with the current index does nothing. -1 turns off the lit dot but leaves
	 * currentPoint unchanged. Any other value outside 0-4 lights nothing but is still stored. For
	 * example, starting from 2, setCurrentPoint(4) resets dot 2, lights dot 4 and stores 4.
	 */
	public final void setCurrentPoint(int index) {
		if (currentPoint != index) {

			switch (currentPoint) {
			case (0):
				dot0.setBackgroundResource(R.drawable.ft_point_nor);
				break;
			case (1):
				dot1.setBackgroundResource(R.drawable.ft_point_nor);
				break;
			case (2):
				dot2.setBackgroundResource(R.drawable.ft_point_nor);
				break;
			case (3):
				dot3.setBackgroundResource(R.drawable.ft_point_nor);
				break;
			case (4):
				dot4.setBackgroundResource(R.drawable.ft_point_nor);
				break;
			case -1:
			default:
				break;

			}
			switch (index) {
			case (0):
				dot0.setBackgroundResource(R.drawable.ft_point_sel);
				break;
			case (1):
				dot1.setBackgroundResource(R.drawable.ft_point_sel);
				break;
			case (2):
				dot2.setBackgroundResource(R.drawable.ft_point_sel);
				break;
			case (3):
				dot3.setBackgroundResource(R.drawable.ft_point_sel);
				break;
			case (4):
				dot4.setBackgroundResource(R.drawable.ft_point_sel);
				break;
			}
			if (index != -1) {
				currentPoint = index;
			}
		}
	}

}
