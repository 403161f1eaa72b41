/*
 * Shows search results for the keyword and date range passed in through the KEY_ extras, which
 * init reads in onCreate. connDB runs on every onResume, so the list is rebuilt each time the
 * screen returns to the foreground. Private type 19 is excluded, results are newest first, and a
 * date separator starts each day's group.
 */
package com.callato.daydiary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ArchivesAdapter;
import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 结果展示页面
 * 
 * @ClassName: ArchivesResult
 */
@SuppressLint("InflateParams")
public class ArchivesResult extends UIActivity {

	private PullToRefreshListView listView;
	private ArchivesAdapter adapter;
	private List<Object> data = new ArrayList<Object>();

	private String start = "";
	private String end = "";
	private String keyWords = "";
	
	/**
	 * Extra keys written by ArchivesSearch: the keyword and year-month-day date strings taken from
	 * its date fields.
	 */
	public static final String KEY_START = "key_start";
	public static final String KEY_END = "key_end";
	public static final String KEY_WORDS = "key_words";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_listview);
		setLableValue("查询结果");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new ArchivesAdapter(data, this);
		listView.setAdapter(adapter);
		init();
	}

	private void init() {
		start = getIntent().getStringExtra(KEY_START);
		end = getIntent().getStringExtra(KEY_END);
		keyWords = getIntent().getStringExtra(KEY_WORDS);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate means init has already read the extras.
		connDB();
	}

	private void connDB() {
		// Cleared first because onResume can run many times and each run adds every result again.
		adapter.clearData();
		List<ArchivesInfo> list = null;
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day added to the parsed end date; with the
		// strict < the bound falls one day after the end date.
		try {
			// Everything except private type 19 whose title contains the keyword, created within the
			// range (end day included), newest first. A database error is shown and leaves the list
			// empty.
			list = DBHelper.getInstance().getDbUtils().findAll(Selector.from(ArchivesInfo.class)
					.where("TYPE", "!=", 19)
					.and("TITLE", "like", "%" + keyWords + "%")
					.and("CREATE_DATE", ">=", StringUtils.stringymd2Date(start))
					.and("CREATE_DATE", "<", new Date(StringUtils.stringymd2Date(end).getTime() + 24 * 60 * 60 * 1000))
					.orderBy("CREATE_DATE", true));
		} catch (DbException e) {
			// The list stays empty here because it was cleared before the query.
			showToast(e.getMessage());
		}
		if (list != null) {
			Date lastTime = null;
			for (ArchivesInfo info : list) {
				// a date separator precedes each new day's entries
				if (lastTime == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
				} else {
					// Rows of the same day as the previous row get no new separator; a day change
					// adds one before the row.
					if (!StringUtils.isSameDay(lastTime, info.getCreateDate())) {
						adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
					}
				}
				lastTime = info.getCreateDate();
				adapter.addItem(info);
			}
		}
	}
}
