/*
 * Pages through the adapter's items one screen-wide child at a time. fill rebuilds the children
 * and clamps current. The touch methods drag the scroll offset, and snapTo animates it through the
 * Scroller, which computeScroll advances frame by frame. current is the single page index shared
 * by layout, snapping and notifySwitched, which reports it to the listener and the indicator.
 */
package com.callato.daydiary.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pages, one full-size child per adapter item laid out side by side; a drag or fling
 * scrolls to the next or previous page. The listener and the indicator are told the page after
 * each switch and after the adapter's data changes.
 */
public class ViewFlow extends ViewGroup {
	/** A fling faster than this (pixels per second) turns the page. */
	private static final int SNAP_VELOCITY = 1000;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float lastX;
	private boolean dragging;
	private Adapter adapter;
	private int current;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;

	private final DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			fill();
		}
	};

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the adapter's items, starting on page position. */
	public void setAdapter(Adapter adapter, int position) {
		// From here on, each data change on this adapter rebuilds all pages through fill.
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		current = position;
		fill();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator learns its source and gets the current page right away.
		indicator.setViewFlow(this);
		notifySwitched();
	}

	/** Goes to page position at once. */
	public void setSelection(int position) {
		scroller.forceFinished(true);
		current = position;
		// Before the first layout the width is 0; onLayout then re-aligns the scroll to current.
		scrollTo(position * getWidth(), 0);
		notifySwitched();
	}

	/** Keeps the current page in place when the width changes. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Stopping any animation lets onLayout re-align the scroll to current at the new width.
		scroller.forceFinished(true);
		requestLayout();
	}

	private void fill() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		// Keeps current a valid index; with no items it becomes 0 and the listeners get a null
		// view.
		current = Math.max(0, Math.min(current, getChildCount() - 1));
		notifySwitched();
	}

	private void notifySwitched() {
		View view = getChildAt(current);
		if (switchListener != null)
			switchListener.onSwitched(view, current);
		if (indicator != null)
			indicator.onSwitched(view, current);
	}

	private void snapTo(int page) {
		int dx = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0);
		invalidate();
		// Listeners hear only of real page changes, and they hear at the start of the animation,
		// not at its end.
		if (page != current) {
			current = page;
			notifySwitched();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidth, childHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// While an animation runs, the scroller owns the offset; otherwise the scroll snaps to
		// current's page.
		if (scroller.isFinished())
			scrollTo(current * width, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null)
			indicator.onScrolled(h, v, oldh, oldv);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A touch while a page is still settling is taken at once, so it can catch the moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		// Once this is true, the children lose the gesture and onTouchEvent receives the rest of
		// it.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Dragging right lowers the offset, which stays between the first and the last page.
			int scrollX = getScrollX() + (int) (lastX - x);
			scrollTo(Math.max(0, Math.min(max, scrollX)), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		// A cancel also settles the page, so the view never rests between two pages.
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Nearest page: at width 1000, offset 1400 gives page 1 and offset 1600 gives page 2.
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			// A fast fling overrides that with one page back (finger moving right) or one page
			// forward from current, unless current is already at that end.
			if (velocity > SNAP_VELOCITY && current > 0)
				page = current - 1;
			else if (velocity < -SNAP_VELOCITY && current < getChildCount() - 1)
				page = current + 1;
			snapTo(page);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
