/*
 * Binds each Function of the caller's list to an item_function cell, inflating one only when the
 * grid offers no recycled cell.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.daydiary.R;
import com.callato.daydiary.bean.Function;

import java.util.List;

/**
 * Cells of the main grid: the function's icon over its name.
 */
public class FunctionAdapter extends UIAdapter<Function> {

	public FunctionAdapter(List<Function> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_function, parent, false);
		}
		// Icon and name are set on every bind, because a recycled cell still shows the previous
		// function.
		Function function = getItem(position);
		((ImageView) convertView.findViewById(R.id.funcIcon)).setImageResource(function.getIcon());
		((TextView) convertView.findViewById(R.id.funcName)).setText(function.getName());
		return convertView;
	}
}
