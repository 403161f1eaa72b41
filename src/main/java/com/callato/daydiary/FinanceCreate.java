/*
 * Form that records one new finance entry and saves it to the database. onCreate calls findView
 * before initData, so the radio listener is already attached when initData checks the first
 * button, and checkedID then holds that button's id. The entry category comes from the launching
 * intent's "type" extra and changes the labels. actDone validates the three inputs, builds a
 * FinanceInfo, saves it, and returns RESULT_OK to the caller.
 */
package com.callato.daydiary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.bean.FinanceInfo;
import com.callato.daydiary.db.DBHelper;

import java.sql.Date;

public class FinanceCreate extends UIActivity {
	/**
	 * Id of the checked radio button, kept current by checkedChangeListener; actDone turns it into
	 * the +1/-1 sign.
	 */
	private int checkedID;
	private EditText edHL;
	private EditText edUnitPice;
	private EditText edNum;
	TextView financePice;
	RadioGroup radioGroup;
	TextView txtMethod;
	View headArea;
	/**
	 * Entry category (21 or 22 in this screen), stored as the record's cwlx; initData overwrites
	 * it from the intent, defaulting to 1.
	 */
	int type = 21;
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
		findView();
		initData();
	}

	private void findView() {
		headArea = findViewById(R.id.headArea);
		financePice = (TextView) findViewById(R.id.financePice);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		edHL = (EditText) findViewById(R.id.edHL);
		edUnitPice = (EditText) findViewById(R.id.edUnitPice);
		edNum = (EditText) findViewById(R.id.edNum);
		txtMethod = (TextView) findViewById(R.id.txtMethod);
	}
	
	private void initData() {
		type = getIntent().getIntExtra("type", 1);
		setLableValue(getIntent().getStringExtra("typeName"));
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		// Category 22 relabels both radio buttons and the method caption for the investment/loan
		// kind.
		if(type == 22){
			((RadioButton) radioGroup.getChildAt(0)).setText("理财");
			((RadioButton) radioGroup.getChildAt(1)).setText("借贷");
			txtMethod.setText("理财借贷：");
		}
		// Only category 21 shows a unit-price label; any other category asks for an amount
		// instead.
		financePice.setText(  (type == 21  ?  "单        价：" : "金        额：" ) );
		edUnitPice.setHint(   ( (type == 21  ?  "请输入单价" : "请输入金额" ) ) );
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
			FinanceInfo financeInfo = new FinanceInfo();
			long currentTime = System.currentTimeMillis();
			// The current millisecond time is both the record id and its create/modify date, so
			// two entries saved in the same millisecond would get the same id.
			financeInfo.setId(currentTime);
			financeInfo.setContent(edHL.getText().toString().trim());
			// Trimming in the checks above rules out blank text but not text like "abc" or "1.5"
			// for the count; those land here and stop the save.
			try {
				financeInfo.setPrice(Float.parseFloat(edUnitPice.getText().toString().trim()));
				financeInfo.setNum(Integer.parseInt(edNum.getText().toString().trim()));
			} catch (NumberFormatException e) {
				showToast("请输入正确的数字！");
				return;
			}
			financeInfo.setStatus(0);
			// Only the button with id secIn counts as income (+1); any other checked id is stored
			// as -1.
			financeInfo.setType((checkedID == R.id.secIn) ? 1 : -1 );
			financeInfo.setCwlx(type);
			financeInfo.setCreateDate(new Date(currentTime));
			financeInfo.setModifyDate(new Date(currentTime));
			try {
				// A failed save returns before setResult, so the caller does not get RESULT_OK.
				DBHelper.getInstance().getDbUtils().save(financeInfo);
				showToast("保存成功！");
			} catch (DbException e) {
				showToast("保存失败！");
				return;
			}
			this.setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
			
		}
		
	}
}
