package com.callato.daydiary.comm;

import android.content.res.Resources;

/**
 * Screen size, readable before any activity exists.
 */
public class DrawInfo {

	/**
	 * Screen width in pixels.
	 */
	public static int getWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
