/*
 * Shows one image full screen over a dark background, loaded from either a remote URL or a local
 * file path. showWindow loads the image first and then centres the popup on the root of the given
 * view. Tapping anywhere in the content dismisses it.
 */
package com.callato.daydiary.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.callato.daydiary.R;
import com.callato.daydiary.comm.ImageLoaderHelper;

public class PhotoView extends PopupWindow {
	private View mView;
	private Activity context;
	private ImageView imgView;

	public PhotoView(Activity context) {
		this.context = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.wrj_photo_view, null);
		imgView = (ImageView) mView.findViewById(R.id.imgView);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopupAnimation);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1d1b25")));
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void showWindow(View view, String path) {
		if (path.contains("http://") || path.contains("https://")) {
			ImageLoaderHelper.getInstance().displayImage(path, imgView);
		} else {
			imgView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
	}
}
