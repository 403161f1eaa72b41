/*
 * Runs a three-page first-use guide in a ViewPager. Behind the pages, a DrawableChangeView is fed
 * the current page index and scroll fraction on every scroll frame. A row of dot images is updated
 * whenever a page is selected. The button on the third page writes false under APP_FIRST through
 * SPUtils and replaces the guide with Login. NUM fixes the size of both arrays and the number of
 * dots updated.
 */
package com.callato.daydiary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.view.DrawableChangeView;

public class AppGuidence extends Activity {
	/**
	 * changeStarImg assumes starLayer has at least NUM children that are all ImageViews; fewer
	 * would throw on getChildAt.
	 */
	private static final int NUM=3;
	// 声明控件
	private View views[] = new View[NUM];
	/**
	 * drawables[i] pairs with views[i] by index; the whole array goes to DrawableChangeView in one
	 * call.
	 */
	private Drawable drawables[] = new Drawable[NUM];
	private LinearLayout starLayer;
	private ViewPager viewPager;
	private DrawableChangeView drawableChangeView;
	private MyViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.wrj_appguidence);
		// 调用方法
		findView();
		// findView must run first because initData uses viewPager, starLayer and
		// drawableChangeView.
		initData();
	}

	private void findView() {
		drawableChangeView = (DrawableChangeView) findViewById(R.id.drawableChangeView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		starLayer = (LinearLayout) findViewById(R.id.starLayer);
	}

	// 初始化数据
	private void initData() {
		// 导入引导页和图片
		views[0] = LayoutInflater.from(this).inflate(R.layout.wrj_lead_view1,
				null);
		views[1] = LayoutInflater.from(this).inflate(R.layout.wrj_lead_view2,
				null);
		views[2] = LayoutInflater.from(this).inflate(R.layout.wrj_lead_view3,
				null);
		// Only the third page gets the handler, so the guide can be left only from its last page.
		views[2].findViewById(R.id.goHome).setOnClickListener(goHomeListener);
		drawables[0] = getResources().getDrawable(R.drawable.lead_01);
		drawables[1] = getResources().getDrawable(R.drawable.lead_02);
		drawables[2] = getResources().getDrawable(R.drawable.lead_03);

		pagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(changeListener);
		drawableChangeView.setDrawables(drawables);
	}

	private View.OnClickListener goHomeListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SPUtils.put(AppGuidence.this, "APP_FIRST", false);
			Intent intent=new Intent(AppGuidence.this,Login.class);
			startActivity(intent);
			finish();
		}
	};
	
	// 修改底部导航的小点
	private void changeStarImg(int position) {
		// For position 1, child 1 gets dian_y2x and children 0 and 2 get dian_y_nor2x.
		for (int i = 0; i < NUM; i++) {
			((ImageView) starLayer.getChildAt(i)).setImageDrawable(getResources()
					.getDrawable(
							i == position ? R.drawable.dian_y2x : R.drawable.dian_y_nor2x));
		}
	}

	// 引导图片滑动监听
	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changeStarImg(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// position is the page on the left and positionOffset the fraction (0 to 1) toward the
			// next one; halfway from page 0 to page 1 gives position 0 and degree 0.5.
			// invalidate() forces a redraw with the new values.
			drawableChangeView.setPosition(position);
			drawableChangeView.setDegree(positionOffset);
			drawableChangeView.invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// viewPager适配器
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows the views array, so all NUM pages are shown.
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		/**
		 * Pages are inflated once and kept in views; destroying only detaches a page, and
		 * instantiateItem later reattaches the same instance.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views[position]);
			return views[position];
		}

		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default reports POSITION_UNCHANGED, so pages are never recreated on
			// notifyDataSetChanged.
			return super.getItemPosition(object);
		}
	}

}
