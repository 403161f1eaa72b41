/*
 * Lists an entry's pictures and then one add cell. Both come from the same item_img_list layout,
 * which shows either its image child or its add child.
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
 * The pictures of an entry followed by one "add" cell at position data.size().
 */
public class ImgListAdapter extends UIAdapter<ImageFile> {

	public ImgListAdapter(List<ImageFile> data, Context context) {
		super(data, context);
	}

	@Override
	public int getCount() {
		// The count is one more than the data size, so an empty list still shows the add cell
		// alone. With 3 pictures, positions 0 to 2 are pictures and position 3 is the add cell.
		return data.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_img_list, parent, false);
		}
		ImageView imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
		View imgAdd = convertView.findViewById(R.id.imgAdd);
		// Both children's visibility is set on every bind, because a recycled view may come from
		// either kind of cell.
		if (position == data.size()) {
			imgItem.setVisibility(View.GONE);
			imgAdd.setVisibility(View.VISIBLE);
		} else {
			imgAdd.setVisibility(View.GONE);
			imgItem.setVisibility(View.VISIBLE);
			// getItem is reached only for positions below data.size(), since the add position has
			// no item.
			ImageFile file = getItem(position);
			String url = TextUtils.isEmpty(file.getCropUrl()) ? file.getImgUrl() : file.getCropUrl();
			ImageLoaderHelper.getInstance().displayImage(url, imgItem);
		}
		return convertView;
	}
}
