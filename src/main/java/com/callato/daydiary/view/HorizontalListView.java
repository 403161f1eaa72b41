/*
 * Lays the adapter's views out in one horizontal strip and moves the whole strip with scrollTo.
 * Data changes and setAdapter only set mDataChanged and request a layout. onLayout then rebuilds
 * every child from the adapter, measures and places them left to right, and derives mMaxScrollX. A
 * GestureDetector, fed from dispatchTouchEvent, turns drags into clamped scrolls and taps into
 * item clicks.
 */
package com.callato.daydiary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * All of the adapter's views side by side in one row, dragged sideways; a tap on a view reports
 * its position to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Set when the adapter's views must be made again at the next layout. */
	private boolean mDataChanged;
	/** Width of the row beyond the visible width. */
	private int mMaxScrollX;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// The rebuild waits for onLayout, so several changes in a row cost one rebuild.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// No views are recycled: each item's view is made afresh with no convertView.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		// Children sit at their place in the row; scrolling moves the whole row.
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width is imposed; otherwise the child takes its natural width. The height is
			// the fixed one or the full row height.
			int widthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(params.height >= 0 ? params.height : height,
					MeasureSpec.EXACTLY);
			child.measure(widthSpec, heightSpec);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Zero when the row fits; e.g. 1200 px of children in a 900 px view allows a scroll of
		// 300.
		mMaxScrollX = Math.max(0, x - (right - left));
		// After the data shrinks, the old offset is pulled back into range.
		scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the detector sees every event even when a child
		// consumed it, so a drag that starts on a child still scrolls the row.
		return mGesture.onTouchEvent(ev) || handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes dispatchTouchEvent claim the down event, so this view keeps
			// receiving the gesture's later events.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A sideways drag is ours, not the enclosing scroll view's.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous x minus the current x, so adding it moves the row with the
			// finger; at scroll 280 of a 300 max, a 50 px drag stops at 300.
			int x = (int) (getScrollX() + distanceX);
			scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Child bounds are in row coordinates, so the scroll offset is added to the touch x.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
						&& y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
