/*
 * Robolectric tests check the gesture locks for the private diary and the private archives, and
 * the private entries behind them. draw measures and lays out the window, then feeds touch events
 * through the centres of a 3×3 pad, while pref reads the stored pattern back through SPUtils under
 * FIELD_RJLOCK or FIELD_DALOCK. The private screen opens only once FIELD_UID is set and a lock is
 * stored; without a uid the login screen starts. Setting a lock takes two equal drawings, and
 * drawing the stored pattern again in Setting clears it. privateEntry runs the same private-entry
 * scenario for diaries and archives, chosen by its class arguments.
 */
package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.ges.ContentView;
import com.callato.daydiary.ges.Drawl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Gesture locks (set, check, clear), the private lists and share. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	@Before
	public void setUp() throws Exception {
		TestUtil.resetDatabase();
	}

	private static String pref(String key) {
		// The default is "", so an unset key compares equal to "".
		return (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
	}

	/** Draws through the given points (0..8) on the screen's only pattern pad. */
	private static void draw(Activity ges, int... points) {
		ViewGroup body = (ViewGroup) ges.findViewById(R.id.body_layout);
		assertEquals(1, body.getChildCount());
		// The pad is the first child of the ContentView, which is the body's only child.
		Drawl drawl = (Drawl) ((ContentView) body.getChildAt(0)).getChildAt(0);
		View decor = ges.getWindow().getDecorView();
		// Before a real layout the decor may have no size, so it falls back to 480×800 and lays
		// out the window itself, which gives the pad a width.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		// The pad is split into three equal columns, and the same cell size is used for rows.
		float cell = drawl.getWidth() / 3f;
		assertTrue(cell > 0);
		long t = SystemClock.uptimeMillis();
		// Sends points.length + 1 events: DOWN at the first point, MOVE at each later one and UP
		// repeated at the last; for 2,1,0,4 that is DOWN@2, MOVE@1, MOVE@0, MOVE@4, UP@4.
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Point p sits at column p % 3 and row p / 3, aimed at the cell's centre, so p = 4 is
			// touched at (1.5·cell, 1.5·cell).
			MotionEvent event = MotionEvent.obtain(t, t + i, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0);
			drawl.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void diaryLockIsSetCheckedAndCleared() throws Exception {
		DiaryList list = Robolectric.buildActivity(DiaryList.class).setup().get();
		click(list, R.id.titleSubAct);
		// Without a uid, the private button starts the login screen.
		assertEquals(Login.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
		SPUtils.put(RuntimeEnvironment.getApplication(), "FIELD_UID", "7");
		click(list, R.id.titleSubAct);
		assertEquals("您还没有设置私密日记密码", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());

		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.setDiaryLock);
		GesPswdManager ges = TestUtil.follow(GesPswdManager.class);
		draw(ges, 2, 1, 0, 4);
		assertEquals("请再次输入密码", TestUtil.lastToast());
		// A second drawing that differs from the first stores nothing and asks again.
		draw(ges, 0, 3, 6, 7);
		assertEquals("两次输入的密码不正确，请重新输入", TestUtil.lastToast());
		assertEquals("", pref("FIELD_RJLOCK"));
		draw(ges, 2, 1, 0, 4);
		// The points are stored one-based: 2,1,0,4 becomes "3215".
		assertEquals("3215", pref("FIELD_RJLOCK"));
		assertTrue(ges.isFinishing());

		click(list, R.id.titleSubAct);
		ges = TestUtil.follow(GesPswdManager.class);
		// A three-point pattern does not match the stored one, so no private screen starts.
		draw(ges, 2, 1, 0);
		assertEquals("您输入的密码不正确", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());
		draw(ges, 2, 1, 0, 4);
		TestUtil.follow(DiaryPrivate.class);

		click(setting, R.id.setDiaryLock);
		ges = TestUtil.follow(GesPswdManager.class);
		// With a lock stored, a wrong pattern in Setting leaves it in place, and the right one
		// clears it and closes the screen.
		draw(ges, 0, 3, 6, 7);
		assertEquals("3215", pref("FIELD_RJLOCK"));
		draw(ges, 2, 1, 0, 4);
		assertEquals("", pref("FIELD_RJLOCK"));
		assertTrue(ges.isFinishing());
	}

	@Test
	public void archivesLockUsesItsOwnKeyAndScreen() throws Exception {
		SPUtils.put(RuntimeEnvironment.getApplication(), "FIELD_UID", "7");
		ArchivesList list = Robolectric.buildActivity(ArchivesList.class).setup().get();
		click(list, R.id.titleSubAct);
		assertEquals("您还没有设置私密档案密码", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());

		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.setArchivesLock);
		GesPswdManager ges = TestUtil.follow(GesPswdManager.class);
		draw(ges, 1, 4, 7);
		draw(ges, 1, 4, 7);
		// 1,4,7 is stored as "258" under the archive key, and the diary key stays empty.
		assertEquals("258", pref("FIELD_DALOCK"));
		assertEquals("", pref("FIELD_RJLOCK"));

		click(list, R.id.titleSubAct);
		ges = TestUtil.follow(GesPswdManager.class);
		draw(ges, 1, 4, 7);
		TestUtil.follow(ArchivesPrivate.class);

		click(setting, R.id.setArchivesLock);
		ges = TestUtil.follow(GesPswdManager.class);
		draw(ges, 1, 4, 7);
		assertEquals("", pref("FIELD_DALOCK"));
	}

	/** Titles of the rows a pull-to-refresh list under root shows. */
	private static List<String> titles(View root) {
		// Unwraps the header-view adapter so list header views are skipped, and only rows that
		// have diary_title, not date headers, give a title.
		ListView inner = ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
		ListAdapter adapter = ((HeaderViewListAdapter) inner.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, inner).findViewById(R.id.diary_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static void save(Activity create, String title, String content) {
		((EditText) create.findViewById(R.id.edHL)).setText(title);
		((EditText) create.findViewById(R.id.edContent)).setText(content);
		click(create, R.id.titleAct);
		// A save that passes validation closes the create screen.
		assertTrue(create.isFinishing());
	}

	/**
	 * An entry added in the private screen shows there only (not in the first tab nor in the
	 * search result), and its text is shared from the edit screen it opens; empty text is refused.
	 */
	private void privateEntry(Class<? extends Activity> privateCls, Class<? extends Activity> createCls, int publicType,
			Class<? extends Activity> listCls, Class<? extends Activity> searchCls,
			Class<? extends Activity> resultCls, Class<? extends Activity> modifyCls) throws Exception {
		Activity priv = Robolectric.buildActivity(privateCls).setup().get();
		click(priv, R.id.titleAct);
		Activity create = TestUtil.follow(createCls);
		save(create, "私密记录", "秘密内容");
		// Delivers the create screen's result to the private screen as if it had returned, then
		// advances the looper 300 ms so the new row is listed.
		shadowOf(priv).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Arrays.asList("私密记录"), titles(priv.getWindow().getDecorView()));

		// A create screen opened directly with a public type and name gives an entry that should
		// appear in the normal list.
		Intent publicIntent = new Intent(RuntimeEnvironment.getApplication(), createCls)
				.putExtra("type", publicType).putExtra("typeName", "公开");
		save(Robolectric.buildActivity(createCls, publicIntent).setup().get(), "公开记录", "公开内容");
		Activity list = Robolectric.buildActivity(listCls).setup().get();
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewPager);
		View firstTab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertNotNull(firstTab);
		assertEquals(Arrays.asList("公开记录"), titles(firstTab));
		click(list, R.id.titleSearch);
		Activity search = TestUtil.follow(searchCls);
		((EditText) search.findViewById(R.id.searchKey)).setText("记录");
		click(search, R.id.titleAct);
		assertEquals(Arrays.asList("公开记录"), titles(TestUtil.follow(resultCls).getWindow().getDecorView()));

		ListView inner = ((PullToRefreshListView) priv.findViewById(R.id.listView)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) inner.getAdapter()).getWrappedAdapter();
		// Diary rows take the click on R.id.contentClick, archive rows on the whole row.
		View row = rows.getView(1, null, inner);
		View area = row.findViewById(R.id.contentClick);
		(area != null && area.hasOnClickListeners() ? area : row).performClick();
		Activity modify = TestUtil.follow(modifyCls);
		click(modify, R.id.titleThirdAct);
		// The chooser wraps a send intent whose text is the entry's content.
		Intent chooser = shadowOf(modify).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("秘密内容", send.getStringExtra(Intent.EXTRA_TEXT));
		((EditText) modify.findViewById(R.id.edContent)).setText("");
		click(modify, R.id.titleThirdAct);
		// Cleared content is refused with a toast and nothing is started.
		assertEquals("没有可以分享的类容哟", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());
	}

	@Test
	public void privateDiaryIsHiddenAndShared() throws Exception {
		// Type 3 is the type the diary list's first tab shows.
		privateEntry(DiaryPrivate.class, DiaryCreate.class, 3, DiaryList.class, DiarySearch.class, DiaryResult.class,
				DiaryModify.class);
	}

	@Test
	public void privateArchiveIsHiddenAndShared() throws Exception {
		// Type 6 is an archive type that both the first tab and the keyword search show.
		privateEntry(ArchivesPrivate.class, ArchivesCreate.class, 6, ArchivesList.class, ArchivesSearch.class,
				ArchivesResult.class, ArchivesModify.class);
	}
}
