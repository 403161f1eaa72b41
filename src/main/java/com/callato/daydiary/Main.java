/*
 * Home screen showing today's weekday, morning or afternoon and the date above a grid of six
 * feature tiles, each opening its own page. The tile list built in initData and the clss array are
 * matched by position. onCreate starts the Umeng update check, and two Back presses within two
 * seconds end the whole process.
 */
package com.callato.daydiary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.callato.daydiary.adapter.FunctionAdapter;
import com.callato.daydiary.bean.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Main主页
 * 
 */
public class Main extends UIActivity {

	TextView mainWeek;
	TextView mainPM;
	TextView mainDate;
	GridView gridView;

	List<Function> data = new ArrayList<Function>();

	FunctionAdapter functionAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_main);
		UmengUpdateAgent.update(this);
		mainWeek = (TextView) findViewById(R.id.mainWeek);
		mainPM = (TextView) findViewById(R.id.mainPM);
		mainDate = (TextView) findViewById(R.id.mainDate);

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(itemClickListener);

		findViewById(R.id.dateArea).setOnClickListener(dateAreaClick);
		initData();
	}

	// 功能区数据初始化
	private void initData() {

		// MONTH is zero-based, hence the +1: on 5 March it is 2, giving "3月5日". An AM_PM value of
		// 0 means before noon.
		GregorianCalendar gc = new GregorianCalendar(Locale.CHINA);

		mainWeek.setText("星期" + xx2dx(gc.get(GregorianCalendar.DAY_OF_WEEK)));
		mainPM.setText(gc.get(Calendar.AM_PM) == 0 ? "morning" : "afternoon");
		mainDate.setText(String.format("%1$s月%2$s日",
				gc.get(GregorianCalendar.MONTH) + 1,
				gc.get(GregorianCalendar.DAY_OF_MONTH)));

		data.add(new Function("日记", R.drawable.ic_rj));
		data.add(new Function("日程", R.drawable.ic_rc));
		data.add(new Function("财务", R.drawable.ic_cw));
		data.add(new Function("档案", R.drawable.ic_da));
		data.add(new Function("日历", R.drawable.ic_rl));
		data.add(new Function("设置", R.drawable.ic_sz));

		functionAdapter = new FunctionAdapter(data, this);
		gridView.setAdapter(functionAdapter);
	}

	/**
	 * Maps Calendar's weekday constants, SUNDAY through SATURDAY, to Chinese numerals; any other
	 * value gives an empty string.
	 */
	private String xx2dx(int x) {
		return x == Calendar.SUNDAY ? "日" : x == Calendar.MONDAY ? "一"
				: x == Calendar.TUESDAY ? "二"
						: x == Calendar.WEDNESDAY ? "三"
								: x == Calendar.THURSDAY ? "四"
										: x == Calendar.FRIDAY ? "五"
												: x == Calendar.SATURDAY ? "六"
														: "";
	}

	// 时间区域点击监听
	private View.OnClickListener dateAreaClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(CalendarActivity.class);
		}
	};

	/**
	 * The order must match the tiles added in initData: position 3, "档案", opens ArchivesList.
	 */
	Class<?>[] clss = { DiaryList.class, ScheduleList.class, FinanceList.class,
			ArchivesList.class, CalendarActivity.class, Setting.class };

	// 功能区Item单击监听
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			startActivity(clss[pos]);
		}
	};

	/**
	 * Time of the last Back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long num = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses at t and t+1500 ms exit. A second press at t+2500 ms shows the hint again
			// and resets the timer.
			if ((System.currentTimeMillis() - num) > 2000) {
				num = System.currentTimeMillis();
				showToast("再按一次退出天天日记");
			} else {
				AppManager.getAppManager().AppExit(getApplicationContext());
				MobclickAgent.onKillProcess(this);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		// super.onKeyDown is never called and false is returned for every key, so Back never
		// reaches the default finish handling; only the branch above exits.
		return false;
	}

}
