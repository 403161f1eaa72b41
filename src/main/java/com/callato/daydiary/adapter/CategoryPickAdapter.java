package com.callato.daydiary.adapter;

import android.content.Context;

import com.callato.daydiary.bean.VarietyBean;

import java.util.List;

/**
 * Rows of the CategoryPick menu: each type's name, as in the VarietyPick menu.
 */
public class CategoryPickAdapter extends VarietyPickAdapter {

	public CategoryPickAdapter(List<VarietyBean> data, Context context) {
		super(data, context);
	}
}
