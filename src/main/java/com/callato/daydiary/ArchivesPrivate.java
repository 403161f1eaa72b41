/*
 * Lists private archives (type 19), newest first and grouped under date headers. init binds the
 * adapter to the pull-to-refresh list with an empty view, then connDB queries the database and
 * feeds the adapter separators and rows. The title-bar action opens ArchivesCreate preset to type
 * 19. When a screen started for a result returns RESULT_OK, the list is cleared and queried again
 * after a short delay.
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
import com.callato.daydiary.adapter.ArchivesPrivateAdapter;
import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 私密档案
 */
public class ArchivesPrivate extends UIActivity {

	private PullToRefreshListView listView;
	private ArchivesPrivateAdapter adapter;
	private List<Object> data = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_listview);
		setLableValue("私密档案");
		setActDraw(R.drawable.ic_bj);
		init();
	}

	private void init() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new ArchivesPrivateAdapter(data, this);
		listView.setAdapter(adapter);
		connDB();
	}

	private void connDB() {
		List<ArchivesInfo> list = null;
		try {
			// Descending CREATE_DATE order keeps each day's rows adjacent, which the single-pass
			// grouping below relies on.
			list = DBHelper.getInstance().getDbUtils().findAll(Selector.from(ArchivesInfo.class).where("TYPE", "=", 19).orderBy("CREATE_DATE", true));
		} catch (DbException e) {
			// The message is shown and whatever the adapter already holds stays on screen.
			showToast(e.getMessage());
		}
		if (list != null) {
			Date lastTime = null;
			for (ArchivesInfo info : list) {
				// a date separator precedes each new day's entries
				if (lastTime == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
				} else {
					// For rows dated A, A, B this yields separator A, row, row, separator B, row.
					if (!StringUtils.isSameDay(lastTime, info.getCreateDate())) {
						adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
					}
				}
				lastTime = info.getCreateDate();
				adapter.addItem(info);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Clearing before connDB keeps the reload from appending a second copy of the rows
			// already shown.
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
		Intent intent = new Intent(this, ArchivesCreate.class);
		// Type 19 is the code connDB filters on, so a new record saved from there appears after
		// the reload.
		intent.putExtra("type", 19);
		intent.putExtra("typeName", "私密档案");
		startActivityForResult(intent, 1);

	}

}
