/*
 * Shows schedule entries and date headers in one list. Headers and entries are appended in order
 * through addSeparatorItem and addItem, and each header's index is recorded in mSeparatorsSet.
 * getItemViewType reads that set, and getView inflates a row or header layout by type and caches
 * its text views in a ViewHolder tag. A tap on an entry opens ScheduleModify with that entry's id.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.daydiary.R;
import com.callato.daydiary.ScheduleModify;
import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.utils.StringUtils;

import java.util.List;
import java.util.TreeSet;

/**
 * One list mixes ScheduleInfo rows and String date headers. mSeparatorsSet marks the header
 * positions.
 */
public class ScheduleAdapter extends UIAdapter<Object> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * There are two view types, numbered 0 and 1, so getViewTypeCount answers 2 and each type
	 * stays below that count.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	/**
	 * Indexes into data, valid only while entries are appended through addItem and
	 * addSeparatorItem.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	public ScheduleAdapter(List<Object> data, Context context) {
		super(data, context);
	}

	@Override
	public void clearData() {
		// The header indexes are cleared together with the data. Otherwise stale indexes would
		// mark entries of the next fill as headers.
		mSeparatorsSet.clear();
		super.clearData();
	}

	public void addItem(final ScheduleInfo item) {
		data.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final String item) {
		data.add(item);
		// The index is taken right after the append. With two entries already present, the header
		// is stored as 2.
		mSeparatorsSet.add(data.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Any position not in the set is an entry row.
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		int type = getItemViewType(position);
		// The list reuses a view only for the same view type, so a recycled view's ViewHolder has
		// the fields this type needs.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.wrj_schedule_content, parent, false);
				viewHolder.scheduleContent = (TextView) convertView.findViewById(R.id.scheduleContent);
				viewHolder.scheduleTime = (TextView) convertView.findViewById(R.id.scheduleTime);
				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.wrj_schedule_group, parent, false);
				viewHolder.groupName = (TextView) convertView.findViewById(R.id.scheduleGroup);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_ITEM:
			ScheduleInfo info = (ScheduleInfo) getItem(position);
			// Bound to the record id, replaced on each bind for recycled rows.
			convertView.setOnClickListener(new ConvertViewClick(info.getId()));
			viewHolder.scheduleContent.setText(info.getContent());
			// The time shown is the reminder time, formatted by sqlDate2hmString, not the creation
			// date.
			viewHolder.scheduleTime.setText(StringUtils.sqlDate2hmString(info.getRemindDate()));
			break;
		case TYPE_SEPARATOR:
			// Header rows hold the String itself, so toString gives the header text.
			viewHolder.groupName.setText(getItem(position).toString());
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView groupName;
		TextView scheduleContent;
		TextView scheduleTime;
	}

	class ConvertViewClick implements View.OnClickListener {
		long id;

		/**
		 * The record id is captured when the row is bound, so the click does not depend on the
		 * row's later position.
		 */
		public ConvertViewClick(long id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, ScheduleModify.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}
}
