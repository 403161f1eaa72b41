/*
 * Lets the user pick a start day and an end day, defaulting to 30 days back and today, and opens
 * ScheduleResult for that range. Both labels share one listener, whose dialog reads the tapped
 * label's text and writes the picked day back into it. The search action refuses a range whose end
 * comes before its start.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

import java.sql.Date;

public class ScheduleSearch extends UIActivity {
	private TextView dateStart,dateEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_schedule_search);
		setLableValue("日程查询");
		setActDraw(R.drawable.icon_search);
		findView();
		initData();
	}
	private void findView(){
		dateStart=(TextView)findViewById(R.id.date_start);
		dateEnd=(TextView)findViewById(R.id.date_end);
		dateStart.setOnClickListener(pickDateListener);
		dateEnd.setOnClickListener(pickDateListener);
		
	}
	private void initData(){
		dateStart.setText(StringUtils.getLastDay(30));
		dateEnd.setText(StringUtils.sqlDate2ymdString(StringUtils.getLocalDate()));
	}
	@Override
	protected void actDone(View view) {
		Date start=StringUtils.stringymd2Date(dateStart.getText().toString());
		Date end=StringUtils.stringymd2Date(dateEnd.getText().toString());
		// Only an end strictly before the start is refused. Equal days pass and search that single
		// day.
		if(end.before(start)){
			showToast("开始时间不能大于结束时间");
		}else{
			Intent intent = new Intent(this, ScheduleResult.class);
			// Both days are turned back into day strings, the form ScheduleResult parses with
			// stringymd2Date.
			intent.putExtra(ScheduleResult.KEY_START, StringUtils.sqlDate2ymdString(start));
			intent.putExtra(ScheduleResult.KEY_END, StringUtils.sqlDate2ymdString(end));
			startActivity(intent);
		}
	}
	private View.OnClickListener pickDateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView textView = (TextView) v;
			Dialog dialog = onCreateDialog(textView);
			dialog.show();
		}
	};

	protected Dialog onCreateDialog(final TextView textView) {
		// The tapped label's text is parsed, so the dialog opens on the day that label currently
		// shows.
		int[] array = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				textView.setText(year + "-" + TimeUtil.Timezerofill((month + 1)) + "-" + TimeUtil.Timezerofill(dayOfMonth));
			}
		}, array[0], array[1], array[2]);// 后面三个参数分别代表年，月（当前月-1）和日
		return dialog;
	}
}
