/*
 * Lists the FinanceInfo rows whose CWLX equals the fragment's type, newest CREATE_DATE first and
 * grouped by day, and writes totals into a summary text. connDB walks the rows once. It adds
 * separators and rows to the adapter while summing quantity, net amount, income and expenditure,
 * then picks one of two summary formats by type. onCreateView loads the list immediately and
 * onResume loads it again.
 */
package com.callato.daydiary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.R;
import com.callato.daydiary.adapter.FinanceAdapter;
import com.callato.daydiary.bean.FinanceInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FinanceFragment extends UIFragment {

	private Context context;
	private View mContent;
	private FinanceAdapter adapter;
	private PullToRefreshListView listView;
	private List<Object> data = new ArrayList<Object>();
	private int type;
	/**
	 * Summary line and amount column header, both taken from the inflated layout. connDB writes
	 * txtTotal, so onCreateView must have run first.
	 */
	TextView txtTotal, txtJE;

	public FinanceFragment() {
	}

	public FinanceFragment(Context context, int type) {
		this.context = context;
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		connDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system recreates has only its arguments.
		context = getActivity();
		type = getArguments().getInt("type");
		mContent = LayoutInflater.from(context).inflate(
				R.layout.wrj_finance_listview, null);
		listView = (PullToRefreshListView) mContent.findViewById(R.id.listView);
		txtTotal = (TextView) mContent.findViewById(R.id.txtTotal);
		txtJE = (TextView) mContent.findViewById(R.id.financeJE);
		// When type is 21 the column header reads unit price, otherwise amount.
		txtJE.setText(type == 21 ? "单价" : "金额");
		listView.setEmptyView(LayoutInflater.from(context).inflate(
				R.layout.wrj_empty, null));
		adapter = new FinanceAdapter(data, context);
		listView.setAdapter(adapter);
		connDB();
		return mContent;
	}

	private void connDB() {
		adapter.clearData();
		List<FinanceInfo> fiList = null;
		// The accumulators start at zero on every call, because the whole list is recomputed from
		// the query.
		int numCount = 0;
		float amountCount = 0f;
		float income = 0f;
		float expenditure = 0f;
		try {
			fiList = DBHelper
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector.from(FinanceInfo.class)
									.where("CWLX", "=", type)
									.orderBy("CREATE_DATE", true));
		} catch (DbException e) {
			showToast(e.getMessage());
		}
		if (fiList != null) {
			// Counts entity rows only; the separators added to the adapter are not included.
			int itemCount = fiList.size();
			Date lastDate = null;
			for (FinanceInfo fi : fiList) {
				if (lastDate == null) {
					adapter.addSeparatorItem(StringUtils.sqlDate2ymdString(fi
							.getCreateDate()));
				} else {
					if (!StringUtils.isSameDay(lastDate, fi.getCreateDate())) {
						adapter.addSeparatorItem(StringUtils
								.sqlDate2ymdString(fi.getCreateDate()));
					}
				}
				numCount += fi.getNum();
				// getType() multiplies the line total. A row with price 2.5, num 4 and type 1 adds
				// 10 to the net sum and 10 to income. Any other type adds price times num to
				// expenditure without that factor.
				amountCount += fi.getPrice() * fi.getNum() * fi.getType();
				if (fi.getType() == 1) {
					income += fi.getPrice() * fi.getNum();
				} else {
					expenditure += fi.getPrice() * fi.getNum();
				}
				lastDate = fi.getCreateDate();
				adapter.addItem(fi);
			}
			// Each sum is printed with DecimalFormat "##0.00", so 10 becomes "10.00" and 3.456
			// becomes "3.46".
			String shopTextHint = String.format(
					"总共：%1$s项，数量：%2$S个，合计：%3$s元；总收入：%4$s元,总支出：%5$s元",
					itemCount, numCount,
					new DecimalFormat("##0.00").format(amountCount),
					new DecimalFormat("##0.00").format(income),
					new DecimalFormat("##0.00").format(expenditure));
			String otherTextHint = String.format("理财：%1$s元,借贷：%2$s元",
					new DecimalFormat("##0.00").format(income),
					new DecimalFormat("##0.00").format(expenditure));
			txtTotal.setText(type == 21 ? shopTextHint : otherTextHint);
		} else {
			String shopTextHint = "总共：0.00项，数量：0.00个，合计：0.00元；总收入：0.00元,总支出：0.00元";
			String otherTextHint = "理财：0元,借贷：0.00元";
			txtTotal.setText(type == 21 ? shopTextHint : otherTextHint);
		}
	}
}
