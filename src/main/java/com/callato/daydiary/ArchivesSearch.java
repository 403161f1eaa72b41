/*
 * Collects a keyword and a date range and opens ArchivesResult with them. initData fills the start
 * field from StringUtils.getLastDay(30) and the end field with today's date. Tapping either field
 * opens a date picker seeded from that field's text, and the chosen date is written back in the
 * same year-month-day form, so the picker and ArchivesResult can parse it again.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

/**
 * 档案查询
 */
public class ArchivesSearch extends UIActivity {

	private TextView dateStart;
	private TextView dateEnd;
	private EditText searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_search);
		setLableValue("档案查询");
		setActDraw(R.drawable.icon_search);

		findView();
		initData();
	}

	private void findView() {
		dateStart = (TextView) findViewById(R.id.date_start);
		dateEnd = (TextView) findViewById(R.id.date_end);
		dateStart.setOnClickListener(pickDateListener);
		dateEnd.setOnClickListener(pickDateListener);
		searchKey = (EditText) findViewById(R.id.searchKey);
	}
	
	private void initData(){
		dateStart.setText(StringUtils.getLastDay(30));
		// Today's date, converted to text with the same formatter ArchivesResult uses for its
		// separators.
		dateEnd.setText(StringUtils.sqlDate2ymdString(StringUtils.getLocalDate()));
	}

	@Override
	protected void actDone(View view) {
		Intent intent = new Intent(this, ArchivesResult.class);
		// The keyword is required; it goes to the result screen with the date range.
		String keyWords = searchKey.getText().toString();
		
		// Only the keyword is checked; the dates are sent as the fields' current text, with no
		// check of their order.
		if(TextUtils.isEmpty(keyWords)){
			showToast("请输入关键字查询");
		}else{
			intent.putExtra(ArchivesResult.KEY_WORDS, keyWords);
			intent.putExtra(ArchivesResult.KEY_START, dateStart.getText().toString());
			intent.putExtra(ArchivesResult.KEY_END, dateEnd.getText().toString());
			startActivity(intent);
		}

	}
	
	
	/**
	 * One listener serves both date fields; the clicked view is the field the dialog later writes
	 * into.
	 */
	private OnClickListener pickDateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onCreateDialog((TextView)v).show();
		}
	};
	
	protected Dialog onCreateDialog(final TextView textView) {

		// The field's text is parsed, so the picker opens on the date currently shown; array
		// supplies year, month and day in the order the dialog constructor takes them.
		int[] array = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		DatePickerDialog dialog = new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based
				String selectedTime = year + "-" + TimeUtil.Timezerofill(monthOfYear + 1) + "-" + TimeUtil.Timezerofill(dayOfMonth);
				// For monthOfYear 0 the written month is 1, passed through Timezerofill like the
				// day.
				textView.setText(selectedTime);
			}
		}, array[0], array[1], array[2]);
		return dialog;
	}
}
