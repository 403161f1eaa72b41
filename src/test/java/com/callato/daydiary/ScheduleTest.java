package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.click;
import static com.callato.daydiary.TestUtil.setText;
import static com.callato.daydiary.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

/** Schedule job (issue 4) and the search range (issue 7 slip 2). Helpers here are also used by FinanceTest and ArchivesTest. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Before
	public void setUp() throws Exception {
		TestUtil.resetDatabase();
	}

	@Test
	public void listCreateModifyDelete() throws Exception {
		ActivityController<ScheduleList> list = Robolectric.buildActivity(ScheduleList.class).setup();
		click(list.get(), R.id.titleAct);
		pick(list.get().varietyPick, 1); // 待办, type 16
		ScheduleCreate create = TestUtil.follow(ScheduleCreate.class);
		assertEquals("待办", text(create, R.id.titleLabel));
		click(create, R.id.titleAct);
		assertEquals("请输入內容", TestUtil.lastToast());
		assertFalse(create.isFinishing());

		setText(create, R.id.edDesc, "看牙医");
		click(create, R.id.date_tv);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(create, R.id.time_tv);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2031-03-05", text(create, R.id.date_tv));
		assertEquals("09:05", text(create, R.id.time_tv));
		click(create, R.id.toggleBtn);
		click(create, R.id.titleAct);
		assertEquals("保存成功！", TestUtil.lastToast());
		assertTrue(create.isFinishing());

		reload(list);
		assertEquals("", rows(tab(list.get(), 0)));
		ListView tab16 = tab(list.get(), 1);
		assertEquals("2031-03-05\n看牙医|09:05", rows(tab16));

		row(tab16, 1).performClick();
		ScheduleModify modify = TestUtil.follow(ScheduleModify.class);
		assertEquals("看牙医", text(modify, R.id.edDesc));
		assertEquals("09:05", text(modify, R.id.time_tv));
		assertTrue(((CompoundButton) modify.findViewById(R.id.toggleBtn)).isChecked());
		setText(modify, R.id.edDesc, "看眼科");
		click(modify, R.id.time_tv);
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(15, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("15:00", text(modify, R.id.time_tv));
		click(modify, R.id.toggleBtn);
		click(modify, R.id.titleAct);
		assertEquals("修改成功！", TestUtil.lastToast());
		reload(list);
		assertEquals("2031-03-05\n看眼科|15:00", rows(tab16));

		row(tab16, 1).performClick();
		modify = TestUtil.follow(ScheduleModify.class);
		assertFalse(((CompoundButton) modify.findViewById(R.id.toggleBtn)).isChecked());
		click(modify, R.id.titleSubAct);
		confirm();
		assertTrue(modify.isFinishing());
		reload(list);
		assertEquals("", rows(tab16));
	}

	/**
	 * The default range (30 days back to today) takes both end days whole; a reversed range is refused; the
	 * result groups by remind day.
	 */
	@Test
	public void searchRangeIncludesBothEndDaysOnly() throws Exception {
		long start = StringUtils.stringymd2Date(StringUtils.getLastDay(30)).getTime();
		long nextMidnight = midnight(1);
		save("今天", System.currentTimeMillis());
		save("起点", start);
		save("太早", start - 1);
		save("明天", nextMidnight);
		ScheduleInfo remindLater = save("后提醒", start + 1);
		remindLater.setRemindDate(new Date(nextMidnight));
		DBHelper.getInstance().getDbUtils().update(remindLater);

		ActivityController<ScheduleList> list = Robolectric.buildActivity(ScheduleList.class).setup();
		click(list.get(), R.id.titleSubAct);
		ScheduleSearch search = TestUtil.follow(ScheduleSearch.class);
		assertEquals(StringUtils.sqlDate2ymdString(new Date(start)), text(search, R.id.date_start));
		String today = text(search, R.id.date_end);

		setText(search, R.id.date_end, StringUtils.getLastDay(31));
		click(search, R.id.titleAct);
		assertEquals("开始时间不能大于结束时间", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());

		setText(search, R.id.date_end, today);
		click(search, R.id.titleAct);
		String found = rows(inner(TestUtil.follow(ScheduleResult.class).getWindow().getDecorView()));
		assertTrue(found, found.contains("今天") && found.contains("起点"));
		assertFalse(found, found.contains("太早") || found.contains("明天"));
		// one header a remind day, newest first
		assertEquals(Arrays.asList(StringUtils.sqlDate2ymdString(new Date(nextMidnight)), today,
				StringUtils.sqlDate2ymdString(new Date(start))), Arrays.stream(found.split("\n"))
						.filter(row -> row.matches("\\d{4}-\\d\\d-\\d\\d")).collect(Collectors.toList()));
	}

	private static ScheduleInfo save(String content, long created) throws Exception {
		ScheduleInfo info = new ScheduleInfo();
		info.setId(created);
		info.setContent(content);
		info.setCreateDate(new Date(created));
		info.setRemindDate(new Date(created));
		info.setType(15);
		info.setRemindType(-1);
		DBHelper.getInstance().getDbUtils().save(info);
		return info;
	}

	// ---- shared by FinanceTest and ArchivesTest ----

	/** Midnight starting the day that is days away from today. */
	static long midnight(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** Picks entry p (0-based) of a shown type menu; the menu's list has a header row. */
	static void pick(PopupWindow menu, int p) {
		assertTrue(menu.isShowing());
		inner(menu.getContentView()).performItemClick(null, p + 1, p + 1);
	}

	/** Presses OK in the newest dialog (the delete confirmation). */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user comes back to the list screen: its tabs reload on resume. */
	static void reload(ActivityController<?> list) {
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView inner(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The list of the ViewPager's page (its fragment must exist). */
	static ListView tab(FragmentActivity a, int page) {
		return inner(tabView(a, page));
	}

	static View tabView(FragmentActivity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	/** Row p of the list's data (without the pull-to-refresh header). */
	static View row(ListView list, int p) {
		return data(list).getView(p, null, list);
	}

	/** Each data row's texts joined by "|", rows by new lines. */
	static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int p = 0; p < data(list).getCount(); p++) {
			StringBuilder line = new StringBuilder();
			texts(row(list, p), line);
			all.append(p > 0 ? "\n" : "").append(line.length() > 0 ? line.substring(1) : "");
		}
		return all.toString();
	}

	private static BaseAdapter data(ListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append('|').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
