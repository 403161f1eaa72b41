/*
 * Lists non-private diary entries whose title contains the keyword and whose date falls between
 * the start and end day, with a date heading before each new day. The criteria come from the
 * intent extras that DiarySearch sends. The query reruns on each onResume, so returning to the
 * screen shows current data.
 */
package com.callato.daydiary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.DiaryAdapter;
import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DiaryResult extends UIActivity {
	
	/**
	 * Extra keys shared with DiarySearch, which puts the keyword and both dates.
	 */
	public static final String KEY_WORDS = "key_words";
	public static final String KEY_START = "key_start";
	public static final String KEY_END = "key_end";
	
	private DiaryAdapter adapter; // 日记列表填充
	private List<Object> data = new ArrayList<Object>();// 显示日记
	private String keyWords = "";
	private String start = "", end = "";// yyyy-MM-dd
	private PullToRefreshListView listView;// 日记列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_listview);
		setLableValue("查询结果");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new DiaryAdapter(data,this);
		listView.setAdapter(adapter);
		init();
	}
	
	private void init(){
		keyWords = getIntent().getStringExtra(KEY_WORDS);
		start = getIntent().getStringExtra(KEY_START);
		end = getIntent().getStringExtra(KEY_END);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps a repeated resume from listing entries twice.
		adapter.clearData();
		connDB();
	}
	
	private void connDB() {
		List<DiaryInfo> list = null;
		try {
			// 18: private diary type, excluded from search
			list = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(DiaryInfo.class)
									.where("TYPE",
											"!=",
											18).and("TITLE", "like", "%" + keyWords + "%")
									.and("TAG_DATE", ">=", StringUtils.stringymd2Date(start))
									.and("TAG_DATE", "<", new Date(StringUtils.stringymd2Date(end).getTime() + 24 * 60 * 60 * 1000))
									.orderBy("TAG_DATE", true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		if (list != null) {
			Date date = null;
			DiaryInfo info;
			// Same grouping as the private list: the sorted rows get a heading whenever the day
			// changes.
			for (int index = 0; index < list.size(); index++) {
				info = list.get(index);
				if (date == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getTagDate()));
				} else if (!StringUtils.isSameDay(date,
						info.getTagDate())) {
					adapter.addSeparatorItem(
							StringUtils.sqlDate2ymdString(info.getTagDate()));
				}
				date = info.getTagDate();
				adapter.addItem(info);
			}
		}
	}
}
