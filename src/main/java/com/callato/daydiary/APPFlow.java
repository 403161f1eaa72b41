/*
 * Shows a swipeable sequence of pages built from a JSON list passed in the launching intent, with
 * a circle indicator tracking the current page. The adapter is bound to the shared data list while
 * it is still empty. The parsed entries are then appended and the adapter is notified. A
 * page-switch listener reveals the button that opens Login only on the last entry.
 */
package com.callato.daydiary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callato.daydiary.adapter.AppFlowAdapter;
import com.callato.daydiary.view.CircleFlowIndicator;
import com.callato.daydiary.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APPFlow extends Activity{

	/**
	 * The adapter keeps a reference to this same list, so entries added later appear after
	 * notifyDataSetChanged; replacing the list object would leave the adapter on the old one.
	 */
	private List<Map<String,String>>data=new ArrayList<Map<String,String>>();
	private Button goHome;
	private ViewFlow viewFlow;
	private AppFlowAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_flow);
		viewFlow=(ViewFlow)findViewById(R.id.viewflow);
		CircleFlowIndicator indic=(CircleFlowIndicator)findViewById(R.id.viewflowindic);
		goHome=(Button)findViewById(R.id.goHome);
		goHome.setOnClickListener(goHomeListener);
		viewFlow.setOnViewSwitchListener(switchListener);
		adapter=new AppFlowAdapter(data,APPFlow.this);
		viewFlow.setAdapter(adapter,0);
		viewFlow.setFlowIndicator(indic);
		String json=getIntent().getStringExtra("json");
		// Gson returns null for a null string, so a missing "json" extra makes the addAll below
		// throw a NullPointerException.
		List<Map<String,String>> newData=new Gson().fromJson(json, new TypeToken<List<Map<String,String>>>(){}.getType());
		data.addAll(newData);
		adapter.notifyDataSetChanged();
	}
	private View.OnClickListener goHomeListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(APPFlow.this,Login.class);
			startActivity(intent);
			// finish() removes this screen, so going back from Login does not return here.
			finish();
		}
	};
	private ViewFlow.ViewSwitchListener switchListener=new ViewFlow.ViewSwitchListener() {
		
		@Override
		public void onSwitched(View view, int position) {
			// With 4 entries the button shows only at position 3; with an empty list, size-1 is -1
			// and the button never shows.
			if(position==data.size()-1){
				goHome.setVisibility(View.VISIBLE);
			}else{
				goHome.setVisibility(View.GONE);
			}
		}
	};
	
	// 配置变化时通知ViewFlow
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewFlow.onConfigurationChanged(newConfig);
	}
}
