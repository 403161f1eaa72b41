/*
 * Finance overview screen with two swipeable pages, one FinanceFragment for category 21 and one
 * for 22, kept in step with a two-button RadioGroup. Checking a button pages the ViewPager and
 * slides an underline beneath the button; swiping a page clicks the matching button, which runs
 * the same path. The add action opens a lazily built popup of entry types, and picking one
 * launches FinanceCreate through the visible page's fragment. The secondary action opens
 * FinanceSearch.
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
import com.callato.daydiary.fragment.FinanceFragment;
import com.callato.daydiary.fragment.UIFragment;
import com.callato.daydiary.listener.UIChangeListtener;
import com.callato.daydiary.pop.VarietyPick;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FinanceList
 * @Description:财务列表
 */
public class FinanceList extends UIActivity {

	private UIPagerAdapter<UIFragment> pagerAdapter;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	//选中标题的移动线和布局参数  
    private View movingLine;//标题下的移动线  
    /**
     * Layout params of the underline, sized in initData.
     */
    private RelativeLayout.LayoutParams movingLineParams;//移动线的布局参数
    /**
     * Underline width is a quarter of the screen width, e.g. 1080 px gives 270 px.
     */
    private int piceWidth = DrawInfo.getWidth()/4;
    /**
     * Start x of the next slide animation; it holds the left edge of the last checked button and
     * begins at 0.
     */
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离  
	private List<UIFragment> fragments = new ArrayList<UIFragment>();
	VarietyPick varietyPick;
	/**
	 * Animates the underline from the previous button's left edge to the newly checked one, then
	 * shows that button's page.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();  
            //根据ID获取RadioButton的实例  
            RadioButton rb = (RadioButton) group.findViewById(radioButtonId);  
            //动画集合，参数true表示提供的动画插值器被 所有子动画 共享  
            AnimationSet animationSet = new AnimationSet(true);  
            //这次动画的起点位置是上次结束的位移，终点位置是当前选中的RadioButton的左边距  
            TranslateAnimation translateAnimation = new TranslateAnimation(  
                    mCurrentCheckedRadioLeft,rb.getLeft(),0f,0f);  
            //把移动动画加进动画集合  
            animationSet.addAnimation(translateAnimation);  
            // Without fillAfter the underline would jump back to its layout position when the 300
            // ms animation ends.
            animationSet.setFillBefore(true);  
            animationSet.setFillAfter(true);  
            animationSet.setDuration(300);  
            //移动线开始执行属性动画  
            movingLine.startAnimation(animationSet);  
			// When this runs because of a swipe, the pager is already on this item, so the call
			// does not select a new page and the two listeners do not loop.
			viewPager.setCurrentItem(getIndexByRadioBtnId(checkedId));
			// Saved after the animation starts so the next slide begins where this one ends.
			mCurrentCheckedRadioLeft = rb.getLeft();
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new UIChangeListtener() {
		// Assumes radio child order matches page order: page 0 is child 0 and page 1 is child 1.
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
			radioButton.performClick();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_finance_pager);
		setLableValue("财务");
		setActDraw(R.drawable.act_add);
		setSubActDraw(R.drawable.icon_search);
		findView();
		initData();
	}
	
	/**
	 * @Title: findView
	 * @Description: 获取布局文件中的控件
	 */
	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		movingLine = findViewById(R.id.movingLine);//移动线  
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * Maps a radio button id to its page index; any other id, including -1 when nothing is
	 * checked, maps to page 0.
	 */
	private int getIndexByRadioBtnId(int id) {
		switch (id) {
			case R.id.sectionInOut:
				return 0;
			case R.id.sectionLCJD:
				return 1;
			}
		return 0;
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	private void initData() {
		// Page order here (21 first, 22 second) must match the order of sectionInOut and
		// sectionLCJD in getIndexByRadioBtnId.
		fragments.add(new FinanceFragment(this,21));
		fragments.add(new FinanceFragment(this,22));
		pagerAdapter = new UIPagerAdapter<UIFragment>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		movingLineParams = (RelativeLayout.LayoutParams)movingLine.getLayoutParams();  
        //设定移动线的宽度为按钮的宽度  
        movingLineParams.width = piceWidth;
        // Half a piece in from the left, e.g. 135 px on a 1080 px screen.
        movingLineParams.leftMargin = piceWidth/2;
        movingLine.setLayoutParams(movingLineParams);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		
	}
	@Override
	protected void actDone(View view) {
		showVarietyPickWindow(view);
	}
	
	/**
	 * Reads the picked item at position minus one to fill the "type" and "typeName" extras for
	 * FinanceCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FinanceList.this,FinanceCreate.class);
			intent.putExtra("type", varietyPick.getItem(position-1).getType());
			intent.putExtra("typeName", varietyPick.getItem(position-1).getTypeName());
			getIndexByRadioBtnId(radioGroup.getCheckedRadioButtonId());
			// Starting from the visible page's fragment with request code 1 routes the result to
			// that fragment rather than to this activity.
			fragments.get(getIndexByRadioBtnId(radioGroup.getCheckedRadioButtonId())).startActivityForResult(intent, 1);
			varietyPick.dismiss();
		}
	};
	
	/**
	 * 显示弹出菜单
	 */
	private void showVarietyPickWindow(View view){
		// The popup is built once and reused; each string in the finance_type array becomes a type
		// numbered from 21, so index 0 is 21 and index 1 is 22.
		if(varietyPick == null){
			varietyPick = new VarietyPick(this);
			String[] strs = getResources().getStringArray(R.array.finance_type);
			for(int i=0;i<strs.length;i++){
				varietyPick.addItem(new VarietyBean(i+21, strs[i]));
			}
			varietyPick.setOnItemClickListener(itemClickListener);
		}
		varietyPick.showAsDropDown(view, 0, 10);
	}
	
	@Override
	protected void subActDone(View view) {
		startActivity(FinanceSearch.class);
	}
	
	
	/**
	 * Defers entirely to the superclass and adds nothing of its own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}

}///~ end finance list
