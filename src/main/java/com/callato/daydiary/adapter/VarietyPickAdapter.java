/*
 * Binds each VarietyBean of the caller's list to an item_pick row showing its type name, reusing a
 * recycled row when one is given.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.daydiary.R;
import com.callato.daydiary.bean.VarietyBean;

import java.util.List;

/**
 * Rows of the VarietyPick menu: each type's name.
 */
public class VarietyPickAdapter extends UIAdapter<VarietyBean> {

	public VarietyPickAdapter(List<VarietyBean> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of item_pick is cast straight to TextView when bound, so it must be one.
			convertView = inflater.inflate(R.layout.item_pick, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getTypeName());
		return convertView;
	}
}
