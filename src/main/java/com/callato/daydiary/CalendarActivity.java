package com.callato.daydiary;

import android.os.Bundle;
import android.widget.CalendarView;

/**
 * 日历: a month calendar.
 */
public class CalendarActivity extends UIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_calendar);
		setLableValue("日历");
		// opens on today by the app's clock
		((CalendarView) findViewById(R.id.calendarView)).setDate(System.currentTimeMillis());
	}

}
