package com.callato.daydiary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background that cross-fades between pages: while page position is scrolled by degree (0..1)
 * towards the next one, the next drawable fades in over the current one. Drawn after setDrawables.
 */
public class DrawableChangeView extends View {
	private Drawable[] drawables;
	private int position;
	private float degree;

	public DrawableChangeView(Context context) {
		super(context);
	}

	public DrawableChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** One drawable per page. */
	public void setDrawables(Drawable[] drawables) {
		this.drawables = new Drawable[drawables.length];
		for (int i = 0; i < drawables.length; i++)
			this.drawables[i] = drawables[i].mutate();
		invalidate();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw(canvas, drawables[position], 1);
		if (position + 1 < drawables.length)
			draw(canvas, drawables[position + 1], degree);
	}

	private void draw(Canvas canvas, Drawable drawable, float alpha) {
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.setAlpha(Math.round(alpha * 255));
		drawable.draw(canvas);
	}
}
