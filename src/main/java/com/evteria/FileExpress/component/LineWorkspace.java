package com.evteria.FileExpress.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one page as wide as the workspace, laid side by side. A drag
 * moves to the nearest page, a fling to the next one in its direction, snapToPage to any page; the
 * listener hears of every change of the current page. The gallery (may be null) is the caller's
 * own page index, kept in step by that listener.
 */
public class LineWorkspace extends ViewGroup {

	private static final int FLING_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private final VelocityTracker tracker = VelocityTracker.obtain();
	private PageChangeListener listener;
	private int currentPage;
	private float downX, downY, lastX;
	private boolean dragging;

	public LineWorkspace(Context context, int page, Gallery gallery) {
		super(context);
		currentPage = page;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		boolean changed = page != currentPage;
		currentPage = page;
		scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
		invalidate();
		if (changed && listener != null)
			listener.onPageChanged(page);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed) {
			scroller.abortAnimation();
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			tracker.clear();
		tracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** Takes the touch from the page once it moves sideways further than a tap. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			tracker.computeCurrentVelocity(1000);
			float velocity = tracker.getXVelocity();
			int width = Math.max(1, getWidth());
			snapToPage(velocity > FLING_VELOCITY ? currentPage - 1 : velocity < -FLING_VELOCITY ? currentPage + 1
					: (getScrollX() + width / 2) / width);
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
		}
		return true;
	}
}
