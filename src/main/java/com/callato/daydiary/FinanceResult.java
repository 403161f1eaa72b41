/*
 * Lists the finance entries of one category between two dates, grouped under one header per day,
 * with a totals line above the list. init reads the category and the yyyy-MM-dd bounds from the
 * intent, attaches the adapter, then calls connDB. connDB queries, fills the adapter, and writes
 * the summary.
 */
package com.callato.daydiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.FinanceAdapter;
import com.callato.daydiary.bean.FinanceInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class FinanceResult extends UIActivity {
	private FinanceAdapter adapter ;
	private List<Object> data = new ArrayList<Object>();
	private PullToRefreshListView listView;
	/**
	 * Intent extra keys; FinanceSearch supplies all three values.
	 */
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_START = "key_start";
	public static final String KEY_END = "key_end";
	private int type = 21; 
	private String start = "";
	private String end = ""; 
	
	TextView txtTotal,txtJE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_finance_listview);
		setLableValue("查询结果");
		init();
	}
	
	private void init(){
		type = getIntent().getIntExtra(KEY_TYPE, 21);
		start = getIntent().getStringExtra(KEY_START);
		end = getIntent().getStringExtra(KEY_END); 
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtJE = (TextView) findViewById(R.id.financeJE);
		txtJE.setText(type==21 ? "单价" : "金额");
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.wrj_empty, null));
		adapter = new FinanceAdapter(data, this);
		listView.setAdapter(adapter);
		connDB();
	}
	
	private void connDB(){
		int itemCount = 0,numCount = 0;
		// amountCount is the signed net; income and expenditure are both positive sums.
		float amountCount = 0f,expenditure=0f,income=0f;
		List<FinanceInfo> list = null; 
		try {
			// The end bound adds 86,400,000 ms to midnight of the end date, so entries from the
			// whole last day are included, e.g. end 2-10 means before 2-11 00:00. The flag passed
			// to xUtils orderBy sorts in descending order.
			list = DBHelper.getInstance().getDbUtils()
			.findAll(Selector.from(FinanceInfo.class)
			.where("CWLX", "=", type)
			.and("CREATE_DATE", ">=", StringUtils.stringymd2Date(start))
			.and("CREATE_DATE", "<", new Date(StringUtils.stringymd2Date(end).getTime() + 24 * 60 * 60 * 1000))
			.orderBy("CREATE_DATE",true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		if(list!=null){
			itemCount = list.size();
			Date preDate = null;
			for(FinanceInfo info : list){
				// Rows arrive sorted by date, so a header is added before the first row and then
				// whenever the day changes, giving one header per day.
				if( preDate == null){
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
				}else if(!StringUtils.isSameDay(preDate, info.getCreateDate()) ){
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(info.getCreateDate()));
				}
				numCount=numCount+info.getNum();
				// Multiplying by the stored type gives the signed amount, e.g. price 5.0 × 2 items
				// is +10 for type 1 and −10 for type −1.
				amountCount = amountCount + info.getPrice() *info.getNum() * info.getType();
				// Type 1 adds to income. Every other type adds to expenditure as a positive amount.
				if(info.getType() == 1){
					income = income + info.getPrice() *info.getNum();
				}else{
					expenditure = expenditure + info.getPrice() *info.getNum() ;
				}
				preDate = info.getCreateDate();
				adapter.addItem(info);
			}
			String zstr = "总共：%1$s项，数量：%2$S个，合计：%3$s元；总收入：%4$s元,总支出：%5$s元";
			String content = String.format(zstr, itemCount,numCount,amountCount,income,expenditure);
			String content2 = String.format("理财：%1$s元,借贷：%2$s元", income,expenditure);
			// Category 21 shows the full summary; any other category shows only the two sums.
			txtTotal.setText( type == 21 ? content : content2);
		}else{
			txtTotal.setText(type==21 ? "总共：0.00项，数量：0.00个，合计：0.00元；总收入：0.00元,总支出：0.00元" :"理财：0元,借贷：0.00元");
		}
	}

}//~ end 列表
