package com.callato.daydiary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the caller's fragment list; fragments added to it later show after notifyDataSetChanged.
 */
public class UIPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private List<T> fragments;

	public UIPagerAdapter(FragmentManager fm, List<T> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** After a recreate the pager shows the fragment the system restored; the list then holds that one. */
	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		T fragment = (T) super.instantiateItem(container, position);
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
