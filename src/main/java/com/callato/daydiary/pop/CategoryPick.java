/*
 * Shows a popup listing VarietyBean rows in a pull-to-refresh list under a text label, half as
 * wide as the width DrawInfo reports. The constructor builds the view and the adapter at once, so
 * the label, items and click listener can all be set at any point after construction. Item
 * additions and lookups pass through to the adapter, which holds the rows; the click listener goes
 * to the list itself.
 */
package com.callato.daydiary.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callato.daydiary.R;
import com.callato.daydiary.adapter.CategoryPickAdapter;
import com.callato.daydiary.bean.VarietyBean;
import com.callato.daydiary.comm.DrawInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryPick extends PopupWindow {

	private View mView;
	private Activity context;
	private PullToRefreshListView listView;
	private CategoryPickAdapter varietyAdapter;
	private TextView categoryDate;
	
	private List<VarietyBean> data = new ArrayList<VarietyBean>();

	public CategoryPick(Activity context) {
		this.context = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.wrj_category_view, null);
		categoryDate = (TextView) mView.findViewById(R.id.categoryDate);
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		// The adapter starts from the empty data list, and addItem, addAll and getItem below all
		// delegate to it.
		varietyAdapter = new CategoryPickAdapter(data, context);
		listView.setAdapter(varietyAdapter);

		setContentView(mView);
		// Integer division truncates, so a reported width of 1081 gives 540.
		setWidth(DrawInfo.getWidth() / 2);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Focusable lets the popup receive key events such as back, and with a background set, a
		// touch outside the window closes it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void addItem(VarietyBean bean) {
		varietyAdapter.addItem(bean);
	}

	public void addAll(Collection<? extends VarietyBean> colls) {
		varietyAdapter.addAll(colls);
	}
	
	public VarietyBean getItem(int pos){
		return varietyAdapter.getItem(pos);
	}
	/**
	 * Writes the text shown above the list, whether or not the popup is showing.
	 */
	public void setLableValue(String lableValue) {
		this.categoryDate.setText(lableValue);
	}
}
