/*
 * Lists schedules whose creation date falls in a day range that ScheduleSearch passes as extras,
 * grouped under date headers. The query runs again on every onResume after the adapter is cleared,
 * so each return to the screen reloads the rows. Rows come ordered by remind date, and a header is
 * added whenever that date moves to another day.
 */
package com.callato.daydiary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ScheduleAdapter;
import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ScheduleResult extends UIActivity {
	public static final String KEY_START = "key_start";
	public static final String KEY_END = "key_end";
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<>();
	private ScheduleAdapter adapter;
	/**
	 * The empty defaults are replaced in init by the intent extras before onResume first queries.
	 */
	private String start = "", end = "";// 开始时间与结束时间 yyyy-MM-dd

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_listview);
		setLableValue("查询结果");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new ScheduleAdapter(data, this);
		listView.setAdapter(adapter);
		init();

	}
	private void init() {
		start = getIntent().getStringExtra(KEY_START);
		end = getIntent().getStringExtra(KEY_END);
	}
	@Override
	protected void onResume() {
		super.onResume();
		connDB();
	}

	private void connDB() {
		adapter.clearData();
		List<ScheduleInfo> list = null;
		try {
			// The upper bound is the start of the day after end, exclusive, so the whole end day
			// is included. With start equal to end, the range covers exactly those 24 hours.
			list = DBHelper.getInstance().getDbUtils().findAll(Selector.from(ScheduleInfo.class)
					.where("CREATE_DATE", ">=", StringUtils.stringymd2Date(start)).and("CREATE_DATE", "<", new Date(StringUtils.stringymd2Date(end).getTime() + 24 * 60 * 60 * 1000))
					.orderBy("REMIND_DATE", true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		// A database error is shown and leaves list null, so only the empty view shows.
		if (list != null) {
			Date date_e = null;
			for (ScheduleInfo diaryInfo : list) {
				// The first row always gets a header. Later rows get one only when their remind
				// date falls on a different day from the previous row's. This groups correctly
				// because the query orders rows by that date.
				if (date_e == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(diaryInfo.getRemindDate()));// 日期
				} else if (!StringUtils.isSameDay(date_e, diaryInfo.getRemindDate())) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(diaryInfo.getRemindDate()));// 日期
				}
				date_e = diaryInfo.getRemindDate();
				adapter.addItem(diaryInfo);
			}
		}
	}
}
