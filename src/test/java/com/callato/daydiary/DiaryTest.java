/*
 * Robolectric tests cover the diary list's tabs, creating an entry through the category picker,
 * editing, keyword search, sharing and deleting. Entries come either from the screens or from
 * save, which sets the tag date, type and lock flag directly in the database. rows renders each
 * adapter position into a string, "#" plus the header text or the row's title, so whole tabs can
 * be compared as lists. openRow finds a row by title and taps it. The list controller is paused
 * before a child screen and resumed after it, and the tabs are read after that resume.
 */
package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.setText;
import static com.callato.daydiary.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Diary job: DiaryList tabs, VarietyPick -> DiaryCreate, DiaryModify, DiarySearch -> DiaryResult. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/**
	 * Both constants are in the text form the list headers show, since the assertions compare them
	 * to header text directly.
	 */
	private static final String TODAY = StringUtils.sqlDate2ymdString(StringUtils.getLocalDate());
	private static final String YESTERDAY = StringUtils.getLastDay(1);

	@Before
	public void setUp() throws Exception {
		TestUtil.resetDatabase();
	}

	@Test
	public void createEditSearchShareDelete() throws Exception {
		ActivityController<DiaryList> controller = Robolectric.buildActivity(DiaryList.class).setup();
		DiaryList list = controller.get();
		TestUtil.idleUntil(() -> true);
		list.findViewById(R.id.titleAct).performClick();
		assertTrue(list.varietyPick.isShowing());
		// menu item 1 (子成记, type 4): the pull-to-refresh list reports it as position 2
		((PullToRefreshListView) list.varietyPick.getContentView().findViewById(R.id.listView))
				.getRefreshableView().performItemClick(null, 2, 0);
		// Choosing an item closes the picker popup.
		assertFalse(list.varietyPick.isShowing());
		controller.pause();
		DiaryCreate create = TestUtil.follow(DiaryCreate.class);
		assertEquals("子成记", text(create, R.id.titleLabel));
		create.findViewById(R.id.titleAct).performClick();
		assertEquals("请输入标题", TestUtil.lastToast());
		assertFalse(create.isFinishing());
		setText(create, R.id.edHL, "Trip plan");
		setText(create, R.id.edContent, "pack bags");
		create.findViewById(R.id.titleAct).performClick();
		assertTrue(create.isFinishing());
		controller.resume();
		// The type 4 entry lands in the second tab under today's header, and the first tab stays
		// empty.
		assertEquals(Arrays.asList("#" + TODAY, "Trip plan"), rows(tab(list, 1)));
		assertEquals(Arrays.asList(), rows(tab(list, 0)));

		// row -> DiaryModify: edit
		controller.pause();
		DiaryModify modify = openRow(tab(list, 1), "Trip plan", DiaryModify.class);
		assertEquals("子成记", text(modify, R.id.titleLabel));
		setText(modify, R.id.edHL, "Trip plans");
		modify.findViewById(R.id.titleAct).performClick();
		assertTrue(modify.isFinishing());
		controller.resume();
		assertEquals(Arrays.asList("#" + TODAY, "Trip plans"), rows(tab(list, 1)));
		// The edit must have stamped a modify date no earlier than midnight(0).
		assertNotNull("modified today", DBHelper.getInstance().getDbUtils().findFirst(Selector.from(DiaryInfo.class)
				.where("MODIFY_DATE", ">=", new Date(TestUtil.midnight(0)))));

		// search: empty keyword refused, then the result lists the entry
		list.findViewById(R.id.titleSearch).performClick();
		DiarySearch search = TestUtil.follow(DiarySearch.class);
		search.findViewById(R.id.titleAct).performClick();
		assertEquals("请输入关键字查询", TestUtil.lastToast());
		// An empty keyword starts no result screen.
		assertNull(TestUtil.nextStarted());
		setText(search, R.id.searchKey, "plan");
		search.findViewById(R.id.titleAct).performClick();
		DiaryResult result = TestUtil.follow(DiaryResult.class);
		assertEquals(Arrays.asList("#" + TODAY, "Trip plans"), rows(result.findViewById(R.id.listView)));

		// share the content, then delete after the confirm dialog
		modify = openRow(tab(list, 1), "Trip plans", DiaryModify.class);
		// The third title button shares the entry through a chooser wrapping a send intent that
		// carries the content, not the title.
		modify.findViewById(R.id.titleThirdAct).performClick();
		Intent chooser = TestUtil.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("pack bags", send.getStringExtra(Intent.EXTRA_TEXT));
		modify.findViewById(R.id.titleSubAct).performClick();
		// Delete first asks for confirmation, so the screen stays open until the positive button
		// is pressed.
		assertFalse(modify.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DiaryModify deleting = modify;
		// Waits for the modify screen to finish after the confirmed delete; only then is the list
		// paused and resumed to read the tab again.
		TestUtil.idleUntil(deleting::isFinishing);
		controller.pause().resume();
		assertEquals(Arrays.asList(), rows(tab(list, 1)));
	}

	/** After a delete and a resume, rows stay rows and headers stay dates. */
	@Test
	public void headersFollowTheDataAfterDeleteAndResume() throws Exception {
		// All three rows are type 3, so they share the first tab: two under today's header and one
		// under yesterday's.
		DiaryInfo first = save("today one", TODAY, 3, false);
		save("today two", TODAY, 3, false);
		save("yesterday", YESTERDAY, 3, false);
		ActivityController<DiaryList> controller = Robolectric.buildActivity(DiaryList.class).setup();
		TestUtil.idleUntil(() -> true);
		// Five rows: today's header, two titles, yesterday's header and its title; the order of
		// the two same-day titles is not checked.
		List<String> before = rows(tab(controller.get(), 0));
		assertEquals(Arrays.asList("#" + TODAY, "#" + YESTERDAY, "yesterday"),
				Arrays.asList(before.get(0), before.get(3), before.get(4)));
		// The row is deleted in the store, not through the screens, so only the reload on resume
		// can change the tab.
		DBHelper.getInstance().getDbUtils().delete(first);
		controller.pause().resume();
		// With one row fewer, yesterday's header moves from position 3 to position 2, which shows
		// headers are rebuilt from the data rather than kept at old positions.
		assertEquals(Arrays.asList("#" + TODAY, "today two", "#" + YESTERDAY, "yesterday"),
				rows(tab(controller.get(), 0)));
	}

	/**
	 * Tabs hold unlocked entries of their own type only; the search never lists type 18, keeps to the
	 * range of tag dates and shows each day's header once, newest first.
	 */
	@Test
	public void lockedAndPrivateEntriesStayOutOfTabsAndSearch() throws Exception {
		save("my alpha", TODAY, 3, false);
		save("alpha locked", TODAY, 3, true);
		save("alpha secret", TODAY, 18, false);
		save("alpha son", YESTERDAY, 4, false);
		save("beta", TODAY, 3, false);
		save("alpha two", StringUtils.getLastDay(2), 5, false);
		save("alpha old", StringUtils.getLastDay(3), 5, false);
		DiaryList list = Robolectric.buildActivity(DiaryList.class).setup().get();
		TestUtil.idleUntil(() -> true);
		List<String> tab0 = rows(tab(list, 0));
		// Three rows, the header plus two titles: the locked type 3 entry and the type 18 entry
		// are missing from the first tab.
		assertEquals(3, tab0.size());
		assertTrue(tab0.containsAll(Arrays.asList("#" + TODAY, "my alpha", "beta")));
		assertEquals(Arrays.asList("#" + YESTERDAY, "alpha son"), rows(tab(list, 1)));

		DiarySearch search = Robolectric.buildActivity(DiarySearch.class).setup().get();
		setText(search, R.id.searchKey, "alpha");
		// The start date is two days back, so the row tagged three days back falls outside the
		// range while the end keeps its default.
		setText(search, R.id.date_start, StringUtils.getLastDay(2));
		search.findViewById(R.id.titleAct).performClick();
		List<String> found = rows(TestUtil.follow(DiaryResult.class).findViewById(R.id.listView));
		assertTrue(found.containsAll(Arrays.asList("my alpha", "alpha son", "alpha two")));
		assertFalse(found.contains("alpha secret"));
		assertFalse(found.contains("beta"));
		assertFalse(found.contains("alpha old"));
		// Headers appear once per day, newest first, and "beta" is missing because it lacks the
		// keyword.
		assertEquals(Arrays.asList("#" + TODAY, "#" + YESTERDAY, "#" + StringUtils.getLastDay(2)),
				found.stream().filter(row -> row.startsWith("#")).collect(Collectors.toList()));
	}

	private static DiaryInfo save(String title, String day, int type, boolean locked) throws Exception {
		DiaryInfo info = new DiaryInfo();
		// nanoTime gives every call its own id.
		info.setId(System.nanoTime());
		info.setTitle(title);
		info.setContent(title + " text");
		// The tag date, not the creation date, decides the header: entries saved now with
		// YESTERDAY show under yesterday's header.
		info.setTagDate(StringUtils.stringymd2Date(day));
		Thread.sleep(2);// creation times follow the save order
		info.setCreateDate(StringUtils.getLocalDate());
		info.setModifyDate(StringUtils.getLocalDate());
		info.setImgs("[]");
		info.setLocked(locked);
		info.setType(type);
		DBHelper.getInstance().getDbUtils().save(info);
		return info;
	}

	/** The pull-to-refresh list of a DiaryList tab. */
	static View tab(DiaryList list, int index) {
		// Finds the tab's page through TestUtil, then the pull-to-refresh list inside it.
		return TestUtil.tabView(list, index).findViewById(R.id.listView);
	}

	private static ListAdapter adapter(View pullList) {
		// Unwraps the pull-to-refresh view to its inner list and takes the adapter from it through
		// TestUtil, so positions here are the ones rows and openRow count.
		return TestUtil.data(TestUtil.inner(pullList));
	}

	/** Each data position bound as the adapter binds it: "#" + header text, or the row's title. */
	static List<String> rows(View pullList) {
		ListAdapter adapter = adapter(pullList);
		ListView inner = ((PullToRefreshListView) pullList).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convert view makes every position inflate and bind a fresh row; a row that
			// has group_title is taken as a header.
			View row = adapter.getView(i, null, inner);
			TextView header = row.findViewById(R.id.group_title);
			out.add(header != null ? "#" + header.getText()
					: ((TextView) row.findViewById(R.id.diary_title)).getText().toString());
		}
		return out;
	}

	/** Taps the row showing the title and follows the screen it starts. */
	static <T extends UIActivity> T openRow(View pullList, String title, Class<T> expected) throws Exception {
		ListAdapter adapter = adapter(pullList);
		ListView inner = ((PullToRefreshListView) pullList).getRefreshableView();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, inner);
			TextView title2 = row.findViewById(R.id.diary_title);
			// Header rows have no diary_title, so only entry rows can match.
			if (title2 != null && title.contentEquals(title2.getText())) {
				// The tap goes to contentClick, not to the row itself.
				row.findViewById(R.id.contentClick).performClick();
				return TestUtil.follow(expected);
			}
		}
		// Failing here means a missing title fails the test with its name instead of returning
		// null.
		throw new AssertionError("no row " + title);
	}
}
