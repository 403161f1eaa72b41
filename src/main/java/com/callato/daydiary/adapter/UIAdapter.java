/*
 * Base for these list adapters. It keeps the caller's list, the context and an inflater, and
 * answers count, item and id from that list. Its clear and append helpers refresh the view after
 * each change, so subclasses only write getView.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over the caller's own list: changes made here show in that list and the other way round.
 */
public abstract class UIAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected Context context;
	protected LayoutInflater inflater;

	public UIAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clearData() {
		// Each change calls notifyDataSetChanged at once, so adding many items through addAll
		// refreshes once instead of once per item.
		data.clear();
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		data.add(item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> colls) {
		data.addAll(colls);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not record ids.
		return position;
	}
}
