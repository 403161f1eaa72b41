/*
 * Collects a keyword and a date range and opens DiaryResult with them as extras. Both dates are
 * held as year-month-day text in their labels; a shared date picker edits that text and
 * DiaryResult parses it back.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

public class DiarySearch extends UIActivity {
	
	private TextView dateStart;
	private TextView dateEnd;
	private EditText searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_search);
		setLableValue("日记查询");
		setActDraw(R.drawable.icon_search);
		findView();
		initData();
	}
	
	private void findView(){
		dateStart = (TextView) findViewById(R.id.date_start);
		dateEnd = (TextView) findViewById(R.id.date_end);
		dateStart.setOnClickListener(pickDateListener);
		dateEnd.setOnClickListener(pickDateListener);
		searchKey = (EditText) findViewById(R.id.searchKey);
	}
	
	private void initData(){
		// Defaults the range to the last 30 days, ending today.
		dateStart.setText(StringUtils.getLastDay(30));
		dateEnd.setText(StringUtils.sqlDate2ymdString(StringUtils.getLocalDate()));
	}
	
	@Override
	protected void actDone(View view) {
		Intent intent = new Intent(this, DiaryResult.class);
		String keyWords = searchKey.getText().toString();
		// Only an empty keyword is rejected; spaces alone pass and are searched as typed.
		if(TextUtils.isEmpty(keyWords))
			showToast("请输入关键字查询");
		else{
			intent.putExtra(DiaryResult.KEY_WORDS, keyWords);
			intent.putExtra(DiaryResult.KEY_START, dateStart.getText().toString());
			intent.putExtra(DiaryResult.KEY_END, dateEnd.getText().toString());
			startActivity(intent);
		}
	}
	
	/**
	 * One listener serves both labels and edits whichever view was tapped.
	 */
	private View.OnClickListener pickDateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCreateDialog((TextView)v).show();
		}
	};

	/**
	 * Starts at the date now in the label and writes the pick back in the same text form; the
	 * picker's zero-based month gets +1, so index 0 becomes month 1.
	 */
	protected Dialog onCreateDialog(final TextView textView) {
		int[] date = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView
				.getText().toString()));
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						textView.setText(new StringBuilder().append(year)
								.append("-")
								.append(TimeUtil.Timezerofill(monthOfYear + 1))
								.append("-")
								.append(TimeUtil.Timezerofill(dayOfMonth)));
					}
				}, date[0], // 传入年份
				date[1], // 传入月份
				date[2] // 传入天数
				);
		return dialog;
	}

}
