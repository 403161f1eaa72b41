package com.callato.daydiary.comm;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures through the ImageLoader set up by UIApplication; a local path gets "file://".
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		if (url != null && url.length() > 0 && !url.contains("://")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
