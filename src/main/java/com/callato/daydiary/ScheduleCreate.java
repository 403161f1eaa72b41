/*
 * Builds and stores a new schedule entry from a text field, a date label, a time label and a
 * reminder toggle. The entry's type comes from the launching intent. The labels start at
 * tomorrow's date and the current time. Each label opens a picker dialog that writes the chosen
 * value back as text. On confirm, actDone reads both labels back, joins them into one date-time
 * string and saves the record through the shared database helper. It sets RESULT_OK and closes
 * only after a successful save.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ImgListAdapter;
import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.pop.PhotoPick;
import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

import java.sql.Date;

public class ScheduleCreate extends UIActivity {
	private EditText edDesc;
	private ToggleButton toggleBtn;
	private TextView dateTv, timeTv;
	ImgListAdapter listAdapter;
	PhotoPick popupWindow;
	/**
	 * The default of 15 is the first of the three types ScheduleList builds pages for (15, 16,
	 * 17). It stays in use when the intent carries no "type" extra.
	 */
	private int type = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_schedule_create);
		setLableValue("日程安排");
		setActDraw(R.drawable.ic_ok);
		findView();
		initData();
	}

	private void findView() {
		edDesc = (EditText) findViewById(R.id.edDesc);
		toggleBtn = (ToggleButton) findViewById(R.id.toggleBtn);

		dateTv = (TextView) findViewById(R.id.date_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		dateTv.setOnClickListener(pickDateListener);
		timeTv.setOnClickListener(pickTimeListener);
		toggleBtn.setOnCheckedChangeListener(changeListener);
		toggleBtn.setChecked(false);
	}
	private void initData(){
		// This runs after findView, so both labels exist before their text is set. The screen
		// title shown in onCreate is replaced by the typeName extra.
		type=getIntent().getIntExtra("type", 15);
		setLableValue(getIntent().getStringExtra("typeName"));
		dateTv.setText(StringUtils.getNextDay(1));
		timeTv.setText(StringUtils.sqlDate2hmString(StringUtils.getLocalDate()));
	}
	@Override
	protected void actDone(View view) {
		ScheduleInfo info = new ScheduleInfo();
		if (TextUtils.isEmpty(edDesc.getText().toString().trim())) {
			showToast("请输入內容");
		} else {
			long currentTime = System.currentTimeMillis();
			info.setType(type);
			// One clock read supplies both the record id and the creation date, so the two always
			// agree.
			info.setId(currentTime);
			info.setContent(edDesc.getText().toString());
			info.setCreateDate(new Date(currentTime));
			info.setStatus(0);
			info.setType(type);
			// 1 means the reminder is on and -1 means it is off. ScheduleModify checks the toggle
			// only when it reads back 1.
			info.setRemindType(toggleBtn.isChecked() ? 1 : -1);
			// The labels hold day text and "hh:mm" text. A single space joins them into the
			// combined form that stringymdhm2Date parses.
			String dateString=dateTv.getText().toString()+" "+timeTv.getText().toString();
			info.setRemindDate(StringUtils.stringymdhm2Date(dateString));
			try {
				DBHelper.getInstance().getDbUtils().save(info);
				showToast("保存成功！");
			} catch (DbException e) {
				showToast("保存失败！");
				// Returning here skips setResult and keeps the screen open with the user's input
				// intact.
				return;
			}
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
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
	private View.OnClickListener pickTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView textView = (TextView) v;
			Dialog dialog = createTimeDialog(textView);
			dialog.show();
		}
	};
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	};

	protected Dialog onCreateDialog(final TextView textView) {
		// The label's current text is parsed back into a date, so the dialog opens on the day
		// already shown. The comment below says the month slot is expected one lower than the
		// calendar month.
		int[] array = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// The picker reports a zero-based month, hence +1. For example, month 4 and day 7
				// become "05-07".
				textView.setText(year + "-" + TimeUtil.Timezerofill((month + 1)) + "-" + TimeUtil.Timezerofill(dayOfMonth));
			}
		}, array[0], array[1], array[2]);// 后面三个参数分别代表年，月（当前月-1）和日
		return dialog;
	}

	protected Dialog createTimeDialog(final TextView textView) {
		// Index 0 is read as the hour and index 1 as the minute. The label must keep the "hh:mm"
		// shape written by initData and onTimeSet.
		String[] array = textView.getText().toString().split(":");
		Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-filled like the date, so 9 and 5 give "09:05", which the split above still parses.
				textView.setText(TimeUtil.Timezerofill(hourOfDay) + ":" + TimeUtil.Timezerofill(minute));
			}
		}, Integer.parseInt(array[0]), Integer.parseInt(array[1]), false);// 后面三个参数分别代表时、分和是否24小时制
		return dialog;
	}
}
