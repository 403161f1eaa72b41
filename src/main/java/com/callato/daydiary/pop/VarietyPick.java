/*
 * Shows a narrow popup listing VarietyBean rows in a pull-to-refresh list, one third as wide as
 * the width DrawInfo reports. It has the same item API as CategoryPick but uses VarietyPickAdapter
 * and has no label. Item additions and lookups go to the adapter, which holds the rows, and the
 * click listener goes to the list.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callato.daydiary.R;
import com.callato.daydiary.adapter.VarietyPickAdapter;
import com.callato.daydiary.bean.VarietyBean;
import com.callato.daydiary.comm.DrawInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VarietyPick extends PopupWindow {

	private View mView;
	private Activity context;
	private PullToRefreshListView listView;
	private VarietyPickAdapter varietyAdapter;
	
	private List<VarietyBean> data = new ArrayList<VarietyBean>();

	public VarietyPick(Activity context) {
		this.context = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.wrj_variery_list, null);
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		varietyAdapter = new VarietyPickAdapter(data, context);
		listView.setAdapter(varietyAdapter);

		setContentView(mView);
		// Integer division truncates: a width of 1080 gives 360, and 1000 gives 333.
		setWidth(DrawInfo.getWidth() / 3);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFF0000FF));
		setFocusable(true);
		// Because a background drawable is set and the window is focusable, an outside touch or
		// the back key closes it.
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
}
