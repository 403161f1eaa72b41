/*
 * Shows diaries in three DiaryFragment pages, for types 3, 4 and 5, inside a ViewPager whose tabs
 * are a RadioGroup with an animated underline. Checking a button slides the underline and switches
 * the page, and swiping a page clicks the matching button, so the two controls stay in step. The
 * action button opens a VarietyPick drop-down whose choice starts DiaryCreate with request code 1.
 * The second button leads to login or to gesture-password checking, depending on stored
 * preferences.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.fragment.DiaryFragment;
import com.callato.daydiary.fragment.UIFragment;
import com.callato.daydiary.listener.UIChangeListtener;
import com.callato.daydiary.pop.VarietyPick;

import java.util.ArrayList;
import java.util.List;

/**
 * 随手记管理
 * 
 */
public class DiaryList extends UIActivity {
	private View movingLine;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private UIPagerAdapter<UIFragment> pagerAdapter;
	private RelativeLayout.LayoutParams movingLineParams;
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	/**
	 * Holds the checked button's view id, not a page index; getIndexByRadioBtnId converts it.
	 */
	private int slectIndex;// 当前被选中的RadioButton的id
	/**
	 * The underline is one sixth of the screen width; for a width of 1080 that is 180, and
	 * initData sets its left margin to 90.
	 */
	private int piceWidth = DrawInfo.getWidth() / 6;
	private List<UIFragment> fragments = new ArrayList<UIFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_pager);
		setSearchAction(1);
		setActDraw(R.drawable.ic_bj);
		setSubActDraw(R.drawable.ic_lock);
		findView();
		initData();
	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		movingLine = findViewById(R.id.movingLine);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Maps a button id to its page index; any id that does not match falls back to page 0.
	 */
	private int getIndexByRadioBtnId(int btnId) {
		int index = 0;
		switch (btnId) {
		case R.id.sectionTaking:
			index = 0;
			break;
		case R.id.sectionSon:
			index = 1;
			break;
		case R.id.sectionJob:
			index = 2;
			break;
		}
		return index;
	}

	private void initData() {
		// The page order 3, 4, 5 matches the VarietyPick item types i + 3, so a page index plus 3
		// gives that page's diary type.
		fragments.add(new DiaryFragment(this, 3));
		fragments.add(new DiaryFragment(this, 4));
		fragments.add(new DiaryFragment(this, 5));
		pagerAdapter = new UIPagerAdapter<UIFragment>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		movingLineParams = (RelativeLayout.LayoutParams) movingLine.getLayoutParams();
		movingLineParams.width = piceWidth;
		movingLineParams.leftMargin = piceWidth / 2;
		// After the underline is sized, the first button is checked, which fires
		// checkedChangeListener and selects page 0 through the usual path.
		movingLine.setLayoutParams(movingLineParams);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			slectIndex = checkedId;
			int curCheckedRadioId = group.getCheckedRadioButtonId();
			RadioButton curCheckedRadioButton = (RadioButton) group.findViewById(curCheckedRadioId);

			AnimationSet animationSet = new AnimationSet(true);
			// Slides from the previous button's left edge to the new one; mCurrentCheckedRadioLeft
			// starts at 0, so the first slide begins at the layout position.
			TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, curCheckedRadioButton.getLeft(), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			// setFillAfter keeps the underline at its end position, because a view animation does
			// not move the view's layout.
			animationSet.setFillAfter(true);
			animationSet.setDuration(300);
			movingLine.startAnimation(animationSet);
			viewPager.setCurrentItem(getIndexByRadioBtnId(checkedId));
			mCurrentCheckedRadioLeft = curCheckedRadioButton.getLeft();
		}
	};
	private ViewPager.OnPageChangeListener onPageChangeListener = new UIChangeListtener() {

		@Override
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
			radioButton.performClick();
		}

	};

	@Override
	protected void actDone(View view) {
		showVarietyPickWindow(view);
	}

	@Override
	protected void subActDone(View view) {
		// 非账号用户
		String gPwd;
		// An empty stored FIELD_UID means no account is signed in, so the login screen opens
		// instead of the lock check.
		if (TextUtils.isEmpty((String) SPUtils.get(this, "FIELD_UID", ""))) {
			startActivity(Login.class);
		} else {
			gPwd = (String) SPUtils.get(this, "FIELD_RJLOCK", "");
			// Gesture checking opens only when a diary lock password is stored under FIELD_RJLOCK;
			// otherwise a toast asks the user to set one.
			if (!TextUtils.isEmpty(gPwd)) {
				Intent intent = new Intent(this, GesPswdManager.class);
				intent.putExtra("typeVar", GesPswdManager.TYPE_DIARY);
				intent.putExtra("typeAct", GesPswdManager.TYPE_VERIFY);
				startActivity(intent);
			} else {
				showToast("您还没有设置私密日记密码");
			}
		}

	}

	private void showVarietyPickWindow(View view) {
		if (null == varietyPick) {
			varietyPick = new VarietyPick(this);
			String[] strs = getResources().getStringArray(R.array.diary_type);
			for (int i = 0; i < strs.length; i++) {
				varietyPick.addItem(new VarietyBean(i + 3, strs[i]));
			}
			varietyPick.setOnItemClickListener(itemClickListener);
		}

		varietyPick.showAsDropDown(view, 0, 10);

	}

	VarietyPick varietyPick;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DiaryList.this, DiaryCreate.class);
			// List rows are offset by one, so position - 1 is the item index, and position 1 picks
			// the first type.
			intent.putExtra("type", varietyPick.getItem(position - 1).getType());
			intent.putExtra("typeName", varietyPick.getItem(position - 1).getTypeName());
			// When the chosen type belongs to the page now shown, that fragment starts
			// DiaryCreate, so the fragment's own onActivityResult receives the result and can
			// refresh; otherwise the activity receives it.
			if (getIndexByRadioBtnId(slectIndex) == position - 1) {
				fragments.get(getIndexByRadioBtnId(slectIndex)).startActivityForResult(intent, 1);
			} else {
				startActivityForResult(intent, 1);
			}
			varietyPick.dismiss();

		}
	};


}
