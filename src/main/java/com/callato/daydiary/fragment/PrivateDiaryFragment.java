/*
 * Lists every DiaryInfo entry marked LOCKED, newest TAG_DATE first, with a separator per day. It
 * filters on LOCKED alone, so it keeps no type and sets no arguments. onCreateView loads the list
 * and onResume loads it again, and each pass clears the adapter first.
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
public class PrivateDiaryFragment extends UIFragment {

	private Context context;
	private View mContent;
	private DiaryAdapter adapter;
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<Object>();

	public PrivateDiaryFragment() {
	}

	public PrivateDiaryFragment(Context context, int type) {
		this.context = context;
	}

	@Override
	public void onResume() {
		super.onResume();
		connDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mContent = LayoutInflater.from(context).inflate(
				R.layout.wrj_diary_listview, null);
		listView = (PullToRefreshListView) mContent.findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(context).inflate(
				R.layout.wrj_empty, null));
		adapter = new DiaryAdapter(data, context);
		listView.setAdapter(adapter);
		// The list is filled before the view is returned; onResume repeats the load.
		connDB();
		return mContent;
	}

	private void connDB() {
		adapter.clearData();
		List<DiaryInfo> diList = null;
		try {
			// LOCKED true is the only condition, so entries of all types appear here together.
			diList = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(DiaryInfo.class)
									.where("LOCKED", "=", true)
									.orderBy("TAG_DATE", true));
		} catch (DbException e) {
			// On failure the toast shows the database message and the list is left empty.
			showToast(e.getMessage());
		}
		if (diList != null) {
			Date lastDate = null;
			for (DiaryInfo di : diList) {
				// A separator goes before the first row, and before each row whose tag date is on
				// a different day from the previous row's.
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
