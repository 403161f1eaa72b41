/*
 * Shows the ArchivesInfo rows of one type in a pull-to-refresh list, newest CREATE_DATE first,
 * with a date separator before each new day. The type travels in the arguments bundle.
 * onCreateView builds the view and adapter but loads nothing, and onResume fills the list from the
 * shared database, so the view must exist before onResume runs.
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
import com.callato.daydiary.adapter.ArchivesAdapter;
import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ArchivesFragment extends UIFragment {

	private Context context;
	private View mContent;
	private ArchivesAdapter adapter;
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Value matched against the TYPE column of the archives table.
	 */
	private int type;

	public ArchivesFragment() {
	}

	public ArchivesFragment(Context context, int type) {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system recreates has only its arguments.
		context = getActivity();
		type = getArguments().getInt("type");
		mContent = LayoutInflater.from(context).inflate(
				R.layout.wrj_archives_listview, null);
		listView = (PullToRefreshListView) mContent
				.findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(context).inflate(
				R.layout.wrj_empty, null));
		// The adapter only receives the empty data list here; rows are loaded in onResume.
		adapter = new ArchivesAdapter(data, context);
		listView.setAdapter(adapter);
		return mContent;
	}

	private void connDB() {
		// Empties the adapter first, so each resume rebuilds the list instead of appending a
		// second copy.
		adapter.clearData();
		List<ArchivesInfo> aiList = null;
		try {
			aiList = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(ArchivesInfo.class)
									.where("TYPE", "=", type)
									.orderBy("CREATE_DATE", true));
		} catch (DbException e) {
			// On a query failure the error is shown as a toast and the list stays empty, so the
			// empty view appears.
			showToast(e.getMessage());
		}
		if (aiList != null) {
			Date lastDate = null;
			// Rows arrive sorted by date, so comparing each row with the one before is enough:
			// dates D1, D1, D2 give separator D1, row, row, separator D2, row.
			for (ArchivesInfo ai : aiList) {
				if (lastDate == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(ai
							.getCreateDate()));
				} else {
					if (!StringUtils.isSameDay(lastDate, ai.getCreateDate())) {
						adapter.addSeparatorItem(StringUtils
								.sqlDate2ymdString(ai.getCreateDate()));
					}
				}
				lastDate = ai.getCreateDate();
				adapter.addItem(ai);
			}
		}
	}
}
