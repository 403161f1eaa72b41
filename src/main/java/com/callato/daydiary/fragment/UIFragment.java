/*
 * Base for the list fragments that adds a short toast helper.
 */
package com.callato.daydiary.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class UIFragment extends Fragment {
	/**
	 * Concatenating with "" turns any object, null included, into text.
	 */
	public void showToast(Object obj) {
		Toast.makeText(getActivity(), "" + obj, Toast.LENGTH_SHORT).show();
	}
}
