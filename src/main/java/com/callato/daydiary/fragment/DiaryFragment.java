/*
 * Lists the unlocked DiaryInfo entries of one type, newest TAG_DATE first, grouped under one
 * separator per day. onCreateView builds the list and loads it at once, and onResume loads it
 * again, so the first display queries twice. Because connDB clears the adapter each time, the rows
 * are not duplicated.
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
import com.callato.daydiary.adapter.DiaryAdapter;
import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DiaryFragment extends UIFragment {

	private Context context;
	private View mContent;
	private DiaryAdapter adapter;
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Compared with the TYPE column. Locked entries are left to PrivateDiaryFragment.
	 */
	private int type;

	public DiaryFragment() {
	}

	public DiaryFragment(Context context, int type) {
		this.context = context;
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system recreates has only its arguments.
		context = getActivity();
		type = getArguments().getInt("type");
		mContent = LayoutInflater.from(context).inflate(
				R.layout.wrj_diary_listview, null);
		listView = (PullToRefreshListView) mContent.findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(context).inflate(
				R.layout.wrj_empty, null));
		adapter = new DiaryAdapter(data, context);
		listView.setAdapter(adapter);
		// Loads here as well as in onResume, so the view is already filled when it is first
		// returned.
		connDB();
		return mContent;
	}

	@Override
	public void onResume() {
		super.onResume();
		connDB();
	}

	private void connDB() {
		adapter.clearData();
		List<DiaryInfo> diList = null;
		try {
			// Only rows with LOCKED false are selected, so entries marked locked never appear in
			// this list.
			diList = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(DiaryInfo.class).where("TYPE", "=",
									type).and("LOCKED", "=", false)
									.orderBy("TAG_DATE", true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		if (diList != null) {
			Date lastDate = null;
			for (DiaryInfo di : diList) {
				// The first row always opens with a separator. Later rows get one only when their
				// tag date falls on a different day from the row before.
				if (lastDate == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(di
							.getTagDate()));
				} else {
					if (!StringUtils.isSameDay(lastDate, di.getTagDate())) {
						adapter.addSeparatorItem(StringUtils
								.sqlDate2ymdString(di.getTagDate()));
					}
				}
				lastDate = di.getTagDate();
				adapter.addItem(di);
			}
		}
	}
}
