/*
 * Hosts three schedule pages, of types 15, 16 and 17, in a ViewPager kept in step with a
 * RadioGroup tab bar and a sliding underline. Checking a tab slides the underline from the
 * previous tab's left edge to the new one and turns the pager. Swiping the pager clicks the
 * matching tab, which runs the same path. The add action opens a drop-down of types read from a
 * string array and starts ScheduleCreate for the chosen type. The search action opens
 * ScheduleSearch.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.callato.daydiary.adapter.UIPagerAdapter;
import com.callato.daydiary.bean.VarietyBean;
import com.callato.daydiary.comm.DrawInfo;
import com.callato.daydiary.fragment.ScheduleFragment;
import com.callato.daydiary.fragment.UIFragment;
import com.callato.daydiary.listener.UIChangeListtener;
import com.callato.daydiary.pop.VarietyPick;

import java.util.ArrayList;
import java.util.List;

public class ScheduleList extends UIActivity {
	private ViewPager viewPager;
	private View movingLine;
	private RadioGroup radioGroup;
	private UIPagerAdapter<UIFragment> pagerAdapter;
	private RelativeLayout.LayoutParams movingLineParams;
	/**
	 * The underline is one sixth of the screen width and starts offset by half of that. For a
	 * width of 720 that gives a 120 px line at a 60 px margin.
	 */
	private int piceWidth = (DrawInfo.getWidth() / 6);// 每小格的宽度
	/**
	 * Holds the x where the next slide starts. It begins at 0 and is updated after each switch, so
	 * every slide starts where the last one ended.
	 */
	private float mCurrentCheckedRadioLeft;
	private List<UIFragment> fragments = new ArrayList<>();
	VarietyPick varietyPick;
	/**
	 * Holds the checked RadioButton's view id, not a page index. getIndexByRadioBtnId converts it
	 * wherever a position is needed.
	 */
	private int slectIndex;

	// RadioButton监听
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			slectIndex = checkedId;
			int rbId = group.getCheckedRadioButtonId();// ---新选中的RadioButton的Id---
			RadioButton rb = (RadioButton) group.findViewById(rbId);
			AnimationSet animationSet = new AnimationSet(true);
			// Only x changes. setFillAfter keeps the line drawn at its end position, because the
			// animation does not move the view's layout.
			TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(300);
			movingLine.startAnimation(animationSet);
			// When a swipe caused this check, the pager is already on that page. A click on an
			// already checked button fires no new change, so the two listeners do not loop.
			viewPager.setCurrentItem(getIndexByRadioBtnId(checkedId));
			mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前横线距离Group左边的距离
		}
	};
	/* ViewPager切换监听方法 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new UIChangeListtener() {
		@Override
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
			radioButton.performClick();// 模拟手动点击（选中切换中的那一个RadioButton），才能使上面的RadioButton选中事件被触发！
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_schedule_pager);
		setLableValue("日程安排");
		setActDraw(R.drawable.act_add);
		setSubActDraw(R.drawable.icon_search);
		findView();
		initData();
	}

	private void findView() {
		// ----ViewPager设置--------------------------------
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// -------初始化底部横线------------------------------------
		movingLine = (View) findViewById(R.id.movingLine);
		// ----顶部切换栏RadioGroup设置--------------------
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	/**
	 * Tab ids map to page positions in the order initData adds the fragments. Any other id falls
	 * back to page 0.
	 */
	private int getIndexByRadioBtnId(int id) {
		int index = 0;
		switch (id) {
		case R.id.sectionPlan:
			index = 0;
			break;
		case R.id.sectionWait:
			index = 1;
			break;
		case R.id.sectionRemind:
			index = 2;
			break;
		}
		return index;
	}
	private void initData(){
		
		// Each page gets its own type. The order here must match getIndexByRadioBtnId and the
		// RadioGroup's child order, because onPageSelected finds the tab by child position.
		fragments.add(new ScheduleFragment(this,15));
		fragments.add(new ScheduleFragment(this,16));
		fragments.add(new ScheduleFragment(this,17));
		pagerAdapter = new UIPagerAdapter<>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// ---设定初始化底部横线之尺寸------------------------------------
		movingLineParams = (RelativeLayout.LayoutParams) movingLine.getLayoutParams();
		movingLineParams.width = piceWidth;
		movingLineParams.leftMargin = piceWidth / 2;
		// Layout params are set before the first tab is checked. That check then runs the listener
		// once, which selects page 0 and sets slectIndex.
		movingLine.setLayoutParams(movingLineParams);
		// -----默认选中第一个RadioButton-------------------------------------------
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void actDone(View view) {
		showVarietyPickWindow(view);
	}
	@Override
	protected void subActDone(View view) {
		startActivity(ScheduleSearch.class);
	}
	
	/**
	 * The popup is built on first use and reused afterwards. Array entry i gets type 15 + i, so
	 * the first three entries line up with the page types.
	 */
	private void showVarietyPickWindow(View view) {
		if (varietyPick == null) {
			varietyPick = new VarietyPick(this);
			String[] strs=getResources().getStringArray(R.array.schedule_type);
			for (int i = 0; i < strs.length; i++) {
				varietyPick.addItem(new VarietyBean(15+i, strs[i]));
			}
			varietyPick.setOnItemClickListener(itemClickListener);
		}
		varietyPick.showAsDropDown(view, 0, 10);
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View child, int pos, long id) {
			Intent intent=new Intent(ScheduleList.this,ScheduleCreate.class);
			intent.putExtra("type", varietyPick.getItem(pos - 1).getType());
			intent.putExtra("typeName", varietyPick.getItem(pos-1).getTypeName());
			// When the chosen entry's position equals the current page's index, the request is
			// started from that page's fragment, so the fragment receives the result. Otherwise
			// the activity starts it.
			if (getIndexByRadioBtnId(slectIndex)==pos-1) {
				fragments.get(getIndexByRadioBtnId(slectIndex)).startActivityForResult(intent, 1);
			}else{
				startActivityForResult(intent, 1);
			}
			varietyPick.dismiss();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

	}
}
