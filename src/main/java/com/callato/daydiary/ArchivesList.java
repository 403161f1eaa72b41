/*
 * Shows eight archive categories as radio-button tabs in a horizontal scroller, paired by index
 * with eight ArchivesFragment pages of types 6 to 13. Checking a tab slides an indicator line
 * under it, scrolls the strip and sets the pager page. Swiping the pager clicks the matching tab,
 * so both directions end in onCheckedChanged. The main action opens a type picker that starts
 * ArchivesCreate for a result. The secondary action checks a stored uid and a lock password before
 * opening gesture verification.
 */
package com.callato.daydiary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.callato.daydiary.adapter.UIPagerAdapter;
import com.callato.daydiary.bean.VarietyBean;
import com.callato.daydiary.comm.DrawInfo;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.fragment.ArchivesFragment;
import com.callato.daydiary.fragment.UIFragment;
import com.callato.daydiary.pop.VarietyPick;

import java.util.ArrayList;
import java.util.List;

public class ArchivesList extends UIActivity {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private View lineView;
	private UIPagerAdapter<UIFragment> pagerAdapter;
	private HorizontalScrollView horizontalScrollView;
	private List<UIFragment> fragments = new ArrayList<UIFragment>();
	private RelativeLayout.LayoutParams lineParams;
	/**
	 * This holds the checked radio id, which equals the page index because ids are assigned 0 to 7
	 * in initData.
	 */
	private int slectIndex;
	/**
	 * The order must match the fragments added in initData: tab i shows the fragment of type i+6.
	 */
	private String[] cfArray = { "工作底稿", "财产档案", "证件档案", "说明书", "健康档案", "交友档案",
			"旅游档案", "收藏档案" };
	// 当前RadioButton的左边缘X轴坐标
	private float mCurrentCheckedRadioLeft;
	VarietyPick varietyPick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_pager);
		setSearchAction(2);
		setActDraw(R.drawable.ic_bj);
		setSubActDraw(R.drawable.ic_lock);
		findView();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initData() {
		// 添加分类按钮
		int count = 0;
		// Each tab is a quarter of the screen wide, so four fit at once; on a 1080 px screen each
		// is 270 px.
		for (String value : cfArray) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.wrj_widget_radbtn, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					DrawInfo.getWidth() / 4,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			radioButton.setLayoutParams(params);
			radioButton.setText(value);
			// Ids run 0 to 7, matching page indices, and onCheckedChanged uses the id directly as
			// the page number.
			radioButton.setId(count++);
			radioGroup.addView(radioButton);
		}
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		lineParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
		// The line is half a tab wide; with the width/16 offset used when animating, on 1080 px it
		// spans 67 to 202 of a 270 px tab and so sits centred.
		lineParams.width = DrawInfo.getWidth() / 8;
		lineView.setLayoutParams(lineParams);

		pagerAdapter = new UIPagerAdapter<UIFragment>(
				getSupportFragmentManager(), fragments);
		// The adapter receives the list while it is empty; notifyDataSetChanged after the
		// fragments are added makes the pager see them.
		viewPager.setAdapter(pagerAdapter);
		fragments.add(new ArchivesFragment(this, 6));
		fragments.add(new ArchivesFragment(this, 7));
		fragments.add(new ArchivesFragment(this, 8));
		fragments.add(new ArchivesFragment(this, 9));
		fragments.add(new ArchivesFragment(this, 10));
		fragments.add(new ArchivesFragment(this, 11));
		fragments.add(new ArchivesFragment(this, 12));
		fragments.add(new ArchivesFragment(this, 13));
		// Checking the first button afterwards fires onCheckedChanged, which selects page 0 and
		// places the line.
		pagerAdapter.notifyDataSetChanged();
		// 默认选中第一个RadioButton
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			slectIndex=checkedId;
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) group.findViewById(radioButtonId);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation;
			// The line moves from the last stored position to the new tab; fillAfter keeps it
			// there, because only its drawing moves and not its layout.
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, rb.getLeft()
							+ (DrawInfo.getWidth() / 16), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(300);
			lineView.startAnimation(animationSet);
			viewPager.setCurrentItem(radioButtonId);
			// The end point is stored so the next animation starts where this one stopped.
			mCurrentCheckedRadioLeft = rb.getLeft()
					+ (DrawInfo.getWidth() / 16);
			// The strip scrolls so the selected tab sits about 100 px from the left edge.
			horizontalScrollView.smoothScrollTo(
					(int) mCurrentCheckedRadioLeft - 100, 0);
		}
	};

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
		viewPager.setOffscreenPageLimit(0);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		lineView = findViewById(R.id.movingLine);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) radioGroup
					.getChildAt(position);
			// performClick checks the tab and fires onCheckedChanged, which sets the page that is
			// already current, so the chain stops there.
			radioButton.performClick();
		}

		@Override
		public void onPageScrolled(int positon, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected void actDone(View view) {
		showVarietyPickWindow(view);
	}

	private void showVarietyPickWindow(View view) {
		if (varietyPick == null) {
			varietyPick = new VarietyPick(this);
			String strs[] = getResources().getStringArray(
					R.array.archives_type);
			for (int i = 0; i < strs.length; i++) {
				// Resource entry i becomes type i+6, matching the fragment types 6 to 13.
				varietyPick.addItem(new VarietyBean(i + 6, strs[i]));
			}
			varietyPick.setOnItemClickListener(itemClickListener);
		}
		varietyPick.showAsDropDown(view, 0, 10);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View child, int pos,
				long id) {
			Intent intent = new Intent(ArchivesList.this, ArchivesCreate.class);
			// The picker item is read at pos-1. When that index equals the open tab, the fragment
			// starts the create screen so that it receives the result; otherwise the activity
			// does.
			intent.putExtra("type", varietyPick.getItem(pos-1).getType());
			intent.putExtra("typeName", varietyPick.getItem(pos-1).getTypeName());
			if(slectIndex==pos-1){
				((UIFragment)fragments.get(slectIndex)).startActivityForResult(intent,
						1);
			}else{
				startActivityForResult(intent,
						1);
			}
			varietyPick.dismiss();
		}
	};
	@Override
	protected void subActDone(View view) {
		// With no stored uid the user is sent to Login, with no stored lock a toast is shown, and
		// only when both exist does gesture verification open.
		if (TextUtils.isEmpty((String)SPUtils.get(this, "FIELD_UID", ""))) {
			startActivity(Login.class);
		} else if (TextUtils.isEmpty((String)SPUtils.get(this, "FIELD_DALOCK", ""))) {
			showToast("您还没有设置私密档案密码");
		} else {
			Intent intent = new Intent(this,GesPswdManager.class);
			intent.putExtra("typeVar", GesPswdManager.TYPE_ARCHI);
			intent.putExtra("typeAct", GesPswdManager.TYPE_VERIFY);
			startActivity(intent);// 验证密码
		}
	}
}
