/*
 * Robolectric tests that drive Main and Setting and check, through Robolectric's record of started
 * intents, which screen each action opens. The first test compares the date header with Calendar,
 * clicks every grid cell in order, and follows the date area into the calendar. It then presses
 * back twice: the first press must only toast, and the second must finish both activities and
 * record a process kill. The second test clicks each Setting entry with no user id stored and
 * expects Login each time, then stores an id and expects the person and password entries to open
 * their own screens.
 */
package com.callato.daydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.TextView;

import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Calendar;
import java.util.Date;

/** Main's header, grid, calendar and back-to-exit; Setting's entries and its login rule. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Takes the next recorded start off Robolectric's record, so each start is checked once. Calls
	 * must match the order of the starts. No start fails with the expected name, and a start of
	 * another class fails the name comparison.
	 */
	private static void assertStarted(Class<?> expected) {
		Intent next = TestUtil.nextStarted();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainOpensItsScreensAndExitsOnSecondBack() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1: the fifth of March reads "3月5日".
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
				((TextView) main.findViewById(R.id.mainDate)).getText().toString());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
		// seven-character string; a Wednesday (4) picks index 3.
		assertEquals("星期" + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1),
				((TextView) main.findViewById(R.id.mainWeek)).getText().toString());

		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// One cell for each entry of the screens array below, in the same order.
		assertEquals(6, grid.getAdapter().getCount());
		Class<?>[] screens = { DiaryList.class, ScheduleList.class, FinanceList.class, ArchivesList.class,
				CalendarActivity.class, Setting.class };
		for (int i = 0; i < screens.length; i++) {
			// getView builds a fresh cell for position i, and performItemClick hands it to the
			// grid's item listener with i as both position and id.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			// Checked right after each click, so only this cell's start is pending when the next
			// cell is clicked.
			assertStarted(screens[i]);
		}

		main.findViewById(R.id.dateArea).performClick();
		// follow builds the started CalendarActivity from its intent, so it is still alive for the
		// finish check at the end.
		CalendarActivity calendar = TestUtil.follow(CalendarActivity.class);
		assertEquals("日历", ((TextView) calendar.findViewById(R.id.titleLabel)).getText().toString());
		// opens on today, with dark day numbers on its light page
		CalendarView month = (CalendarView) calendar.findViewById(R.id.calendarView);
		// Compared as year-month-day strings, so the time of day inside getDate does not have to
		// match now.
		assertEquals(StringUtils.sqlDate2ymdString(now.getTime()), StringUtils.sqlDate2ymdString(new Date(month.getDate())));
		assertEquals(Color.BLACK, month.getFocusedMonthDateColor());

		// Main kills its process on exit; Robolectric's ShadowProcess only records it.
		int pid = android.os.Process.myPid();
		// A down and up pair is one full back press; after it Main must still be running and have
		// only shown the toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出天天日记", TestUtil.lastToast());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(pid));
		// No time passes between presses in the test, so this second press falls inside the exit
		// window; only ACTION_DOWN is sent, so the exit already happens on the down event.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// The calendar opened above is finished too, so the exit closes more than Main itself.
		assertTrue(calendar.isFinishing());
		// The pid was read before any press, so this checks that the kill was recorded for this
		// process.
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void settingEntriesNeedALogin() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// With no user id stored, each of these four entries must start Login instead of its own
		// screen.
		int[] entries = { R.id.setPerson, R.id.setPswd, R.id.setDiaryLock, R.id.setArchivesLock };
		for (int id : entries) {
			setting.findViewById(id).performClick();
			assertStarted(Login.class);
		}
		// Once a user id is stored in the app's preferences, the person and password entries open
		// their screens directly.
		SPUtils.put(RuntimeEnvironment.getApplication(), "FIELD_UID", "7");
		setting.findViewById(R.id.setPerson).performClick();
		assertStarted(PersonCenter.class);
		setting.findViewById(R.id.setPswd).performClick();
		assertStarted(ManagerPassword.class);
		// The lock entries (GesPswdManager open/close) are followed in LockTest.
	}
}
