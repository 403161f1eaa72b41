/*
 * Offers a full-width popup with camera, gallery and cancel buttons, and each button dismisses the
 * popup after acting. The camera button creates a timestamped target file under
 * UIApplication.cameraDir and stores its name in the static Constant.TEMP_NAME, so the calling
 * activity must read that field in onActivityResult to find the photo. Request code 2 marks a
 * camera capture and 3 a gallery pick.
 */
package com.callato.daydiary.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.callato.daydiary.R;
import com.callato.daydiary.UIApplication;
import com.callato.daydiary.comm.Constant;

import java.io.File;

public class PhotoPick extends PopupWindow {

	private View mView;
	private Activity context;

	public PhotoPick(Activity context) {
		this.context = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.wrj_pick_popup, null);
		mView.findViewById(R.id.popup_camera).setOnClickListener(pickByCamera);
		mView.findViewById(R.id.popup_photo).setOnClickListener(pickByPhoto);
		mView.findViewById(R.id.popup_cancel).setOnClickListener(dismissPop);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	//拍摄
	private View.OnClickListener pickByCamera = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp keeps successive captures from overwriting each other, but
			// each tap replaces the field, so only the latest name is kept.
			Constant.TEMP_NAME = System.currentTimeMillis() + ".jpg";
			File f = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
			Uri u = Uri.fromFile(f);
			intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
			// a thumbnail in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			context.startActivityForResult(intent, 2);
			dismiss();
		}
	};
	
	//照片
	private View.OnClickListener pickByPhoto = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            context.startActivityForResult(intent, 3);
            dismiss();
		}
	};
	
	//取消
	private View.OnClickListener dismissPop = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
