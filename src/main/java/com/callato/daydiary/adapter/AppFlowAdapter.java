/*
 * Backs a ViewFlow with the caller's list of maps, held by reference. Each position inflates or
 * reuses an ImageView and asks ImageLoaderHelper to fill it from that map's imgUrl.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callato.daydiary.R;
import com.callato.daydiary.comm.ImageLoaderHelper;

import java.util.List;
import java.util.Map;

/**
 * The server's guide pages for ViewFlow: one full-size image per map, loaded from its "imgUrl".
 */
public class AppFlowAdapter extends BaseAdapter {
	private final List<Map<String, String>> data;
	private final LayoutInflater inflater;

	public AppFlowAdapter(List<Map<String, String>> data, Context context) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a map if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated root is cast to ImageView, so app_flow_item's root must be an ImageView or
		// this cast fails.
		ImageView imageView = (ImageView) (convertView != null ? convertView : inflater
				.inflate(R.layout.app_flow_item, parent, false));
		ImageLoaderHelper.getInstance().displayImage(data.get(position).get("imgUrl"),
				imageView);
		return imageView;
	}
}
