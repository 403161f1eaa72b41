/*
 * Lists ScheduleInfo rows of one type, newest REMIND_DATE first, with a separator before each new
 * reminder day. The type travels in the arguments bundle. onCreateView builds the list and loads
 * it, and onResume loads it again after clearing the adapter, so each visit reflects the current
 * database.
 */
package com.callato.daydiary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.R;
import com.callato.daydiary.adapter.ScheduleAdapter;
import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends UIFragment {

	private Context context;
	private View mContent;
	private ScheduleAdapter adapter;
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Matched against the TYPE column of the schedule table.
	 */
	private int type;

	public ScheduleFragment() {
	}

	public ScheduleFragment(Context context, int type) {
		this.context = context;
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		connDB();
	}

	/**
	 * The suppression covers inflating with a null parent, both here and for the empty view.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system recreates has only its arguments.
		context = getActivity();
		type = getArguments().getInt("type");
		mContent = LayoutInflater.from(context).inflate(
				R.layout.wrj_schedule_listview, null);
		listView = (PullToRefreshListView) mContent.findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(context).inflate(
				R.layout.wrj_empty, null));
		adapter = new ScheduleAdapter(data, context);
		listView.setAdapter(adapter);
		connDB();
		return mContent;
	}

	private void connDB() {
		// Clearing first matters, because connDB runs from both onCreateView and onResume.
		adapter.clearData();
		List<ScheduleInfo> siList = null;
		try {
			siList = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(ScheduleInfo.class)
									.where("TYPE", "=", type)
									.orderBy("REMIND_DATE", true));
		} catch (DbException e) {
			// A DbException is reported by toast; siList stays null and nothing is added.
			showToast(e.getMessage());
		}
		if (siList != null) {
			Date lastDate = null;
			// Grouping depends on the descending REMIND_DATE order. Remind dates D2, D2, D1 yield
			// separator D2, two rows, separator D1, one row.
			for (ScheduleInfo si : siList) {
				if (lastDate == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(si
							.getRemindDate()));
				} else {
					if (!StringUtils.isSameDay(lastDate, si.getRemindDate())) {
						adapter.addSeparatorItem(StringUtils
								.sqlDate2ymdString(si.getRemindDate()));
					}
				}
				lastDate = si.getRemindDate();
				adapter.addItem(si);
			}
		}
	}
}
