package com.callato.daydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.view.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Start (Loading), the server's guide pages (APPFlow) and the local guide (AppGuidence). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetDatabase();
		server = AppServer.start(8090);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** Pages on the server: Loading -> APPFlow; goHome appears on the last page only -> Login. */
	@Test
	public void guidePagesFromServerLeadToLogin() throws Exception {
		Robolectric.buildActivity(Loading.class).setup();
		APPFlow flow = TestUtil.follow(APPFlow.class);
		ViewFlow viewFlow = flow.findViewById(R.id.viewflow);
		View goHome = flow.findViewById(R.id.goHome);
		assertEquals(2, viewFlow.getChildCount());
		assertEquals(View.GONE, goHome.getVisibility());
		swipeLeft(viewFlow);
		assertEquals(View.VISIBLE, goHome.getVisibility());
		goHome.performClick();
		TestUtil.follow(Login.class);
	}

	/**
	 * No pages: a first launch goes to AppGuidence, whose dots follow the page; goHome on page 3
	 * -> Login and ends the first launch, so the next start goes to Main.
	 */
	@Test
	public void firstLaunchGuideThenMain() throws Exception {
		server.setFlow(false);
		Robolectric.buildActivity(Loading.class).setup();
		AppGuidence guide = TestUtil.follow(AppGuidence.class);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		LinearLayout dots = guide.findViewById(R.id.starLayer);
		for (int page = 1; page < 3; page++) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 3; i++)
				assertEquals(i == page ? R.drawable.dian_y2x : R.drawable.dian_y_nor2x,
						shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		pager.findViewById(R.id.goHome).performClick();
		TestUtil.follow(Login.class);
		assertFalse((Boolean) SPUtils.get(guide, "APP_FIRST", true));

		Robolectric.buildActivity(Loading.class).setup();
		TestUtil.follow(Main.class);
	}

	/** Server down on a first launch: the failure leads to AppGuidence. */
	@Test
	public void serverDownFirstLaunchGoesToGuide() throws Exception {
		server.stop();
		server = null;
		Robolectric.buildActivity(Loading.class).setup();
		TestUtil.follow(AppGuidence.class);
	}

	/** Drags the flow from right to left by most of its width: the next page. */
	private static void swipeLeft(ViewFlow viewFlow) {
		int width = viewFlow.getWidth();
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		int y = viewFlow.getHeight() / 2;
		viewFlow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			viewFlow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					width * (0.9f - 0.1f * i), y, 0));
		viewFlow.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
	}
}
