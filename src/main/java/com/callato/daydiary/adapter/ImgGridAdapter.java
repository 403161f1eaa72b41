/*
 * Shows each ImageFile of the caller's list as one image cell, loaded through ImageLoaderHelper.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callato.daydiary.R;
import com.callato.daydiary.bean.ImageFile;
import com.callato.daydiary.comm.ImageLoaderHelper;

import java.util.List;

/**
 * Thumbnails of an entry's pictures inside a list row.
 */
public class ImgGridAdapter extends UIAdapter<ImageFile> {

	public ImgGridAdapter(List<ImageFile> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of item_img_grid is cast to ImageView below, so it must be one.
			convertView = inflater.inflate(R.layout.item_img_grid, parent, false);
		}
		ImageFile file = getItem(position);
		// The local file comes first. The server path is used only when cropUrl is null or empty.
		String url = TextUtils.isEmpty(file.getCropUrl()) ? file.getImgUrl() : file.getCropUrl();
		ImageLoaderHelper.getInstance().displayImage(url, (ImageView) convertView);
		return convertView;
	}
}
