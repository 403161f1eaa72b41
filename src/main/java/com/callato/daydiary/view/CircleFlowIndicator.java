/*
 * Draws a row of page dots for a ViewFlow, which calls setViewFlow and then onSwitched with the
 * current page. setViewFlow must be called before the first measure or draw, because both read the
 * flow's child count.
 */
package com.callato.daydiary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of its ViewFlow in a row, the current page's dot filled, the others outlined.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four density-independent pixels, e.g. 8 px at density 2.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 4);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		// Requests a layout as well as a redraw, since a switch is also reported after the number
		// of pages changes.
		requestLayout();
		invalidate();
	}

	/** The filled dot moves on page switches only. */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewFlow.getChildCount();
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) Math.ceil(Math.max(0, count * 4 - 2) * radius);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < viewFlow.getChildCount(); i++) {
			float cx = getPaddingLeft() + radius + i * 4 * radius;
			// Outlined dots shrink by r/8, so their r/4 stroke, centred on the path, ends at r
			// just like the filled dot.
			if (i == current)
				canvas.drawCircle(cx, cy, radius, fillPaint);
			else
				canvas.drawCircle(cx, cy, radius - radius / 8, strokePaint);
		}
	}
}
