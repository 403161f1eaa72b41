/*
 * Shows every diary entry of type 18, newest date first, with a date heading before each new day,
 * and lets the user create a new entry of that type. connDB fills the adapter from the database,
 * and onActivityResult clears and reloads it when a child screen returns RESULT_OK.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.DiaryPrivateAdapter;
import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class DiaryPrivate extends UIActivity {

	private PullToRefreshListView listView;// 日记列表
	private DiaryPrivateAdapter adapter; // 日记列表填充
	private List<Object> data = new ArrayList<Object>();// 显示日记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_listview);
		setLableValue("私密日记");
		setActDraw(R.drawable.ic_bj);
		init();
	}
	
	private void init(){
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new DiaryPrivateAdapter(data,this);
		listView.setAdapter(adapter);
		connDB();
	}
	
	
	/**
	 * A database error leaves the list as it is, after a toast.
	 */
	private void connDB() {
		List<DiaryInfo> list = null;
		try {
			// 18: private diary type
			list = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(DiaryInfo.class)
									.where("TYPE",
											"=",
											18)
									.orderBy("TAG_DATE", true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		if (list != null) {
			Date date = null;
			DiaryInfo info;
			// Rows arrive sorted by date, so a heading is needed only when the day changes: dates
			// 5, 5, 4 give heading 5, two entries, heading 4, one entry.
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Reloads 200 ms later on the main thread; the old rows are cleared first so nothing
			// is listed twice.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					adapter.clearData();
					connDB();
					
				}
			}, 200);
		}
	}

	@Override
	protected void actDone(View view) {
		Intent intent = new Intent(this, DiaryCreate.class);
		// Passes type 18 and its label so the new entry is created as private.
		intent.putExtra("type", 18);
		intent.putExtra("typeName", "私密日记");
		startActivityForResult(intent, 1);
	}

}
