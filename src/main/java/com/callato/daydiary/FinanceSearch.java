/*
 * Search form that chooses a category and a date range and opens FinanceResult. The range starts
 * as the last 30 days up to today; tapping a date opens a picker filled with that field's current
 * date. actDone rejects an end date before the start date and passes the dates as yyyy-MM-dd text.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

import java.sql.Date;

public class FinanceSearch extends UIActivity {
	private TextView dateStart, dateEnd;
	private RadioGroup radioGroup;
	
	private android.view.View.OnClickListener pickDateListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Both date fields share this listener; the tapped view decides which text the picker
			// fills in.
			onCreateDialog((TextView) view).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_finance_search);
		setLableValue("财务查询");
		setActDraw(R.drawable.icon_search);
		findView();
		initData();
	}

	private void findView() {
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		dateStart = (TextView) findViewById(R.id.date_start);
		dateEnd = (TextView) findViewById(R.id.date_end);
		dateStart.setOnClickListener(pickDateListener);
		dateEnd.setOnClickListener(pickDateListener);
	}

	private void initData() {
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		dateStart.setText(StringUtils.getLastDay(30));
		dateEnd.setText(StringUtils.sqlDate2ymdString(StringUtils.getLocalDate()));
	}
	
	@Override
	protected void actDone(View view) {
		Date ds = StringUtils.stringymd2Date(dateStart.getText().toString());
		Date de = StringUtils.stringymd2Date(dateEnd.getText().toString());
		// Equal dates pass, so a single-day search is allowed.
		if(de.before(ds)){
			showToast("开始时间不能大于结束时间");
		}else{
			Intent intent = new Intent(this, FinanceResult.class);
			intent.putExtra(FinanceResult.KEY_TYPE, getCheckedType());
			intent.putExtra(FinanceResult.KEY_START, StringUtils.sqlDate2ymdString(ds));
			intent.putExtra(FinanceResult.KEY_END, StringUtils.sqlDate2ymdString(de));
			startActivity(intent);
		}
	}
	/**
	 * @Title: getCheckedType
	 * @Description: 返回当前选中的类型 21 为财务，22为理财借贷
	 * @return
	 */
	private int getCheckedType(){
		// Any checked id other than secIn, including none, gives 22.
		return radioGroup.getCheckedRadioButtonId() == R.id.secIn ? 21 : 22 ;
	}
	
	protected Dialog onCreateDialog(final TextView textView) {
		// temp holds year, month, day for the picker's initial value.
		int[] temp = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				
				// DatePicker months count from 0, so one is added before zero-padding, e.g. 0
				// becomes "01".
				textView.setText(new StringBuilder()
					.append(year)
					.append("-")
					.append(TimeUtil.Timezerofill(monthOfYear + 1))
					.append("-")
					.append(TimeUtil.Timezerofill(dayOfMonth)).toString());
			}
		}, temp[0], temp[1], temp[2]);
		return dialog;
	}
	
	
	

}
