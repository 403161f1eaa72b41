/*
 * Turns a finger drag across a 3×3 pad into a digit string and judges it against the stored
 * password. onTouchEvent collects the touched point indices into passList, and onDraw reads that
 * list to draw the path and fill the hit circles. When the finger lifts, the sequence becomes the
 * string and goes to exactly one GestureCallBack method. Then passList and the finger position are
 * reset.
 */
package com.callato.daydiary.ges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture pad: point i (0..8, row i/3, col i%3) is centred at ((col+0.5)*w/3, (row+0.5)*w/3), w = view width; the password is the points' numbers i+1 ("1".."9") in drawing order.
 */
public class Drawl extends View {

	/**
	 * Results of a drawing.
	 */
	public interface GestureCallBack {
		public void checkedSuccess(String password);

		public void checkedFail(String password);

		public void createPaswd(String password);
	}

	private String password;
	private GestureCallBack callBack;
	/**
	 * Point indices 0..8 in the order they were hit, each at most once; at width 900, [0,4,8]
	 * becomes "159" when the finger lifts.
	 */
	private List<Integer> passList = new ArrayList<Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no finger is down, so onDraw draws no line to the finger.
	 */
	private float moveX = -1;
	private float moveY = -1;

	public Drawl(Context context, String password, GestureCallBack callBack) {
		super(context);
		this.password = password;
		this.callBack = callBack;
		paint.setStrokeWidth(6);
	}

	private float centerX(int i) {
		return (i % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int i) {
		return (i / 3 + 0.5f) * getWidth() / 3;
	}

	/**
	 * Circles have radius w/9 and their centres are w/3 apart, so they never overlap and one touch
	 * lands in at most one circle.
	 */
	private float radius() {
		return getWidth() / 9f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		for (int i = 1; i < passList.size(); i++) {
			int a = passList.get(i - 1);
			int b = passList.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (!passList.isEmpty() && moveX >= 0) {
			int last = passList.get(passList.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = passList.contains(i);
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(on ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			for (int i = 0; i < 9; i++) {
				if (!passList.contains(i)
						&& Math.hypot(moveX - centerX(i), moveY - centerY(i)) <= radius()) {
					passList.add(i);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!passList.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int i : passList) {
					sb.append(i + 1);
				}
				String drawn = sb.toString();
				// An empty stored password means a new one is being set, so any drawing goes to
				// createPaswd. A lift with no point hit calls no callback at all.
				if (TextUtils.isEmpty(password)) {
					callBack.createPaswd(drawn);
				} else if (password.equals(drawn)) {
					callBack.checkedSuccess(drawn);
				} else {
					callBack.checkedFail(drawn);
				}
			}
			passList.clear();
			moveX = -1;
			moveY = -1;
			invalidate();
			break;
		}
		return true;
	}
}
