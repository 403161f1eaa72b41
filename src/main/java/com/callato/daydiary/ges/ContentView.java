package com.callato.daydiary.ges;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Square holder (parent's width) of a Drawl that fills it.
 */
public class ContentView extends ViewGroup {

	private Drawl drawl;

	public ContentView(Context context, String password,
			Drawl.GestureCallBack callBack) {
		super(context);
		drawl = new Drawl(context, password, callBack);
		addView(drawl);
	}

	/**
	 * Puts this view (with its Drawl) in parent, in place of an earlier ContentView.
	 */
	public void setParentView(ViewGroup parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i) instanceof ContentView) {
				parent.removeViewAt(i);
			}
		}
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		drawl.measure(spec, spec);
		setMeasuredDimension(w, w);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		drawl.layout(0, 0, r - l, r - l);
	}
}
