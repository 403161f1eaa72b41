/*
 * Loads one schedule by the "id" extra and edits it on the same layout and with the same pickers
 * used for creating one. initData fills the text, labels and toggle from the stored row, or closes
 * the screen if the row cannot be read. Confirming writes the edited fields back to the same row.
 * The delete action asks for confirmation before removing the row. Both the update and the
 * confirmed delete set RESULT_OK before finishing.
 */
package com.callato.daydiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ImgListAdapter;
import com.callato.daydiary.bean.ImageFile;
import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.pop.PhotoPick;
import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;

import java.util.LinkedList;
import java.util.List;

public class ScheduleModify extends UIActivity {
	private EditText edDesc;
	private ToggleButton toggleBtn;
	private TextView dateTv, timeTv;
	PhotoPick popupWindow;
	ImgListAdapter listAdapter;
	List<ImageFile> imgData = new LinkedList<>();
	/**
	 * Holds the row loaded in initData. Both actDone and the delete confirmation act on this same
	 * object.
	 */
	ScheduleInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_schedule_create);
		setLableValue("日程安排");
		setActDraw(R.drawable.ic_ok);
		setSubActDraw(R.drawable.act_delete);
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

	private void initData() {
		try {
			// A missing extra looks up id 0. On a database error the screen closes.
			info = DBHelper.getInstance().getDbUtils()
					.findFirst(Selector.from(ScheduleInfo.class).where("ID", "=", getIntent().getLongExtra("id", 0)));
		} catch (DbException e) {
			showToast(e.getMessage());
			finish();
			return;
		}
		// No row with that id closes the screen.
		if (info == null) {
			showToast("系统发生异常");
			finish();
		} else {
			edDesc.setText(info.getContent());
			// Both labels are formatted from one stored remind date, in the text forms the pickers
			// and actDone read back.
			dateTv.setText(StringUtils.sqlDate2ymdString(info.getRemindDate()));
			timeTv.setText(StringUtils.sqlDate2hmString(info.getRemindDate()));
			// Only 1 checks the toggle; the -1 written when the reminder is off leaves it
			// unchecked.
			toggleBtn.setChecked(info.getRemindType() == 1);
		}
	}

	@Override
	protected void actDone(View view) {
		if (TextUtils.isEmpty(edDesc.getText().toString().trim())) {
			showToast("请输入內容");
		} else {
			// The loaded object is changed in place, so its id stays the same and the update
			// targets the same row. Type and creation date keep their stored values.
			info.setContent(edDesc.getText().toString());
			// Every successful edit resets the status to 0.
			info.setStatus(0);
			info.setRemindType(toggleBtn.isChecked() ? 1 : -1);
			String dateString = dateTv.getText().toString() + " " + timeTv.getText().toString();
			info.setRemindDate(StringUtils.stringymdhm2Date(dateString));
			try {
				DBHelper.getInstance().getDbUtils().update(info);
				showToast("修改成功！");
			} catch (DbException e) {
				showToast("修改失败！");
				// On failure the screen stays open without a result, and the edits remain on
				// screen.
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
		// The label's text is parsed back so the dialog opens on the day already shown.
		int[] array = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				textView.setText(year + "-" + TimeUtil.Timezerofill((month + 1)) + "-" + TimeUtil.Timezerofill(dayOfMonth));
			}
		}, array[0], array[1], array[2]);// 后面三个参数分别代表年，月（当前月-1）和日
		return dialog;
	}

	protected Dialog createTimeDialog(final TextView textView) {
		// The label must hold "hh:mm", as written by initData and onTimeSet.
		String[] array = textView.getText().toString().split(":");
		Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				textView.setText(TimeUtil.Timezerofill(hourOfDay) + ":" + TimeUtil.Timezerofill(minute));
			}
		}, Integer.parseInt(array[0]), Integer.parseInt(array[1]), false);// 后面三个参数分别代表时、分和是否24小时制
		return dialog;
	}

	@Override
	protected void subActDone(View view) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您是否确认要删除本条记录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A failed delete only shows a message. The steps after it still dismiss the
					// dialog, set RESULT_OK and finish, just as on success.
					DBHelper.getInstance().getDbUtils().delete(info);
				} catch (DbException e) {
					showToast("删除记录失败");
				}
				dialog.dismiss();
				setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; the record and the screen stay as they were.
				dialog.dismiss();
			}
		}).create().show();
	}
}
