/*
 * Leaves the scroll offset and scroll state events empty, so a subclass needs to supply only
 * onPageSelected.
 */
package com.callato.daydiary.listener;

import android.support.v4.view.ViewPager;

/**
 * Page listener whose subclasses only need onPageSelected.
 */
public abstract class UIChangeListtener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
