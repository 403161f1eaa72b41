/*
 * Edit screen for one saved finance entry, loaded by the "id" intent extra. It reuses the create
 * layout, fills the fields from the record, and on confirm writes the edited fields back with an
 * update. The secondary action asks for confirmation and deletes the record. Both paths set
 * RESULT_OK and close the screen.
 */
package com.callato.daydiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.bean.FinanceInfo;
import com.callato.daydiary.db.DBHelper;

import java.sql.Date;
import java.text.DecimalFormat;

public class FinanceModify extends UIActivity {

	/**
	 * Updated by checkedChangeListener; initData's setChecked call fills it before the user
	 * touches anything.
	 */
	private int checkedID;
	private EditText edHL;
	private EditText edUnitPice;
	private EditText edNum;
	RadioGroup radioGroup;
	/**
	 * The loaded record, later reused as the object for update and delete, so its id, cwlx and
	 * create date are kept unchanged.
	 */
	FinanceInfo financeInfo;
	private  RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			checkedID = checkedId;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_finance_create);
		setLableValue("财务收支");
		setActDraw(R.drawable.ic_ok);
		setSubActDraw(R.drawable.act_delete);
		findView();
		initData();
	}

	private void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		edHL = (EditText) findViewById(R.id.edHL);
		edUnitPice = (EditText) findViewById(R.id.edUnitPice);
		edNum = (EditText) findViewById(R.id.edNum);
	}
	
	private void initData() {
		try {
			// A missing "id" extra queries for id 0.
			financeInfo = DBHelper.getInstance().getDbUtils().findFirst(Selector.from(FinanceInfo.class).where("ID", "=", getIntent().getLongExtra("id", 0)));
		} catch (DbException e) {
			showToast(e.getMessage());
			finish();
			return;
		}
		// No row with that id closes the screen.
		if(financeInfo == null ){
			showToast("系统发生异常");
			finish();
			return;
		}
		((RadioButton) radioGroup.getChildAt(financeInfo.getType() == 1 ? 0 : 1)).setChecked(true);
		edHL.setText(financeInfo.getContent());
		edUnitPice.setText(formatString(financeInfo.getPrice()));
		edNum.setText(String.valueOf(financeInfo.getNum()));
	}

	/**
	 * Formats with exactly two decimals, e.g. 3.5 becomes "3.50" and 12 becomes "12.00".
	 */
	private String formatString(Float price) {
		DecimalFormat df = new DecimalFormat("0.00");
		
		return df.format(price);
	}
	
	@Override
	protected void actDone(View view) {
		if(TextUtils.isEmpty(edHL.getText().toString().trim())){
			showToast("内容不能为空！");
		}else if(TextUtils.isEmpty(edUnitPice.getText().toString().trim())){
			showToast("单价不能为空！");
		}else if(TextUtils.isEmpty(edNum.getText().toString().trim())){
			showToast("数量不能为空！");
		}else{
			long currentTime = System.currentTimeMillis();
			financeInfo.setContent(edHL.getText().toString().trim());
			try {
				financeInfo.setPrice(Float.parseFloat(edUnitPice.getText().toString().trim()));
				financeInfo.setNum(Integer.parseInt(edNum.getText().toString().trim()));
			} catch (NumberFormatException e) {
				showToast("请输入正确的数字！");
				return;
			}
			// Saving an edit always resets status to 0, whatever value was stored before.
			financeInfo.setStatus(0);
			// Same rule as on create: only secIn means +1, every other checked id means -1.
			financeInfo.setType((checkedID == R.id.secIn) ? 1 : -1 );
			financeInfo.setModifyDate(new Date(currentTime));
			try {
				DBHelper.getInstance().getDbUtils().update(financeInfo);
				showToast("修改成功！");
			} catch (DbException e) {
				showToast("修改失败！");
				return;
			}
			this.setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
		
	}
	
	@Override
	protected void subActDone(View view) {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您是否确认要删除本条记录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failed delete shows a toast, but the lines below still set RESULT_OK and close
				// the screen.
				try {
					DBHelper.getInstance().getDbUtils().delete(financeInfo);
				} catch (DbException e) {
					showToast("删除记录失败");
				}
				dialog.dismiss();
				FinanceModify.this.setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity();
			}
			
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}

}///~ end finance modify
