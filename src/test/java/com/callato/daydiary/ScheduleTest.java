/*
 * Robolectric tests of the schedule screens, each on a fresh database. The first walks a to-do
 * item through ScheduleList, ScheduleCreate and ScheduleModify. An empty save is refused, and the
 * date, time and reminder toggle are set through the platform dialogs. After each save or delete
 * the list is paused and resumed so its tabs reload before their rows are read back as text. The
 * second writes rows straight through DBHelper around the edges of the default search range, then
 * checks which of them ScheduleResult shows and how it groups them into date headers by remind
 * day.
 */
package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.click;
import static com.callato.daydiary.TestUtil.confirm;
import static com.callato.daydiary.TestUtil.inner;
import static com.callato.daydiary.TestUtil.midnight;
import static com.callato.daydiary.TestUtil.pick;
import static com.callato.daydiary.TestUtil.reload;
import static com.callato.daydiary.TestUtil.row;
import static com.callato.daydiary.TestUtil.rows;
import static com.callato.daydiary.TestUtil.setText;
import static com.callato.daydiary.TestUtil.tab;
import static com.callato.daydiary.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callato.daydiary.bean.ScheduleInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Schedule job and the search range. */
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
		// pick counts entries from 0 and adds one for the menu's header row, so 1 clicks list
		// position 2.
		pick(list.get().varietyPick, 1); // 待办, type 16
		ScheduleCreate create = TestUtil.follow(ScheduleCreate.class);
		assertEquals("待办", text(create, R.id.titleLabel));
		click(create, R.id.titleAct);
		// No description has been typed yet, so the save is refused and the screen stays open.
		assertEquals("请输入內容", TestUtil.lastToast());
		assertFalse(create.isFinishing());

		setText(create, R.id.edDesc, "看牙医");
		click(create, R.id.date_tv);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 2 is March and the field shows 2031-03-05.
		date.updateDate(2031, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(create, R.id.time_tv);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The hour is on a 24-hour clock and both parts are zero-padded on display: 9 and 5 show
		// as 09:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2031-03-05", text(create, R.id.date_tv));
		assertEquals("09:05", text(create, R.id.time_tv));
		// Switches the reminder on; the modify screen must show it checked.
		click(create, R.id.toggleBtn);
		click(create, R.id.titleAct);
		assertEquals("保存成功！", TestUtil.lastToast());
		assertTrue(create.isFinishing());

		reload(list);
		// The item lands only on the tab of its own type; tab 0 stays empty.
		assertEquals("", rows(tab(list.get(), 0)));
		ListView tab16 = tab(list.get(), 1);
		// rows joins a row's non-empty texts with "|" and rows with newlines. Here that gives two
		// rows: a date header holding only the date, then the item's description and time.
		assertEquals("2031-03-05\n看牙医|09:05", rows(tab16));

		// Row 0 is the date header, so row 1 opens the item itself.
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
		// A second click switches the reminder off; the check after reopening confirms it was
		// saved.
		click(modify, R.id.toggleBtn);
		click(modify, R.id.titleAct);
		assertEquals("修改成功！", TestUtil.lastToast());
		reload(list);
		assertEquals("2031-03-05\n看眼科|15:00", rows(tab16));

		row(tab16, 1).performClick();
		modify = TestUtil.follow(ScheduleModify.class);
		assertFalse(((CompoundButton) modify.findViewById(R.id.toggleBtn)).isChecked());
		click(modify, R.id.titleSubAct);
		// OK on the delete dialog removes the row and closes the screen.
		confirm();
		assertTrue(modify.isFinishing());
		reload(list);
		assertEquals("", rows(tab16));
		// Rebuilding ScheduleModify with the deleted item's intent finishes at once, because its
		// row no longer exists.
		assertTrue("no row: closed", Robolectric.buildActivity(ScheduleModify.class, modify.getIntent()).setup().get().isFinishing());
	}

	/**
	 * The default range (30 days back to today) takes both end days whole; a reversed range is refused; the
	 * result groups by remind day.
	 */
	@Test
	public void searchRangeIncludesBothEndDaysOnly() throws Exception {
		// Midnight 30 days back, the first instant of the default range; the search screen's start
		// field must show this day.
		long start = StringUtils.stringymd2Date(StringUtils.getLastDay(30)).getTime();
		// The first instant of tomorrow, just past the last moment of today.
		long nextMidnight = midnight(1);
		save("今天", System.currentTimeMillis());
		// Created at the very first instant of the range, so it must be found; the row one
		// millisecond earlier falls on the day before and must not be.
		save("起点", start);
		save("太早", start - 1);
		save("明天", nextMidnight);
		// Created inside the range but with a remind day of tomorrow. Rows are chosen by creation
		// time but grouped by remind day, so this is the only row under tomorrow's header.
		ScheduleInfo remindLater = save("后提醒", start + 1);
		remindLater.setRemindDate(new Date(nextMidnight));
		// update rewrites the saved row with the new remind day.
		DBHelper.getInstance().getDbUtils().update(remindLater);

		ActivityController<ScheduleList> list = Robolectric.buildActivity(ScheduleList.class).setup();
		click(list.get(), R.id.titleSubAct);
		ScheduleSearch search = TestUtil.follow(ScheduleSearch.class);
		assertEquals(StringUtils.sqlDate2ymdString(new Date(start)), text(search, R.id.date_start));
		String today = text(search, R.id.date_end);

		// An end 31 days back lies one day before the start, so the range is reversed.
		setText(search, R.id.date_end, StringUtils.getLastDay(31));
		click(search, R.id.titleAct);
		assertEquals("开始时间不能大于结束时间", TestUtil.lastToast());
		// A refused search starts no result screen.
		assertNull(TestUtil.nextStarted());

		setText(search, R.id.date_end, today);
		click(search, R.id.titleAct);
		// ScheduleResult has no pager tabs, so its list is found from the window's decor view.
		String found = rows(inner(TestUtil.follow(ScheduleResult.class).getWindow().getDecorView()));
		assertTrue(found, found.contains("今天") && found.contains("起点"));
		// found is passed as the message, so a failure prints every row that was shown.
		assertFalse(found, found.contains("太早") || found.contains("明天"));
		// one header a remind day, newest first
		assertEquals(Arrays.asList(StringUtils.sqlDate2ymdString(new Date(nextMidnight)), today,
				StringUtils.sqlDate2ymdString(new Date(start))), Arrays.stream(found.split("\n"))
						.filter(row -> row.matches("\\d{4}-\\d\\d-\\d\\d")).collect(Collectors.toList()));
	}

	private static ScheduleInfo save(String content, long created) throws Exception {
		ScheduleInfo info = new ScheduleInfo();
		// The id is the creation time in milliseconds, which differs for each of the five saved
		// rows.
		info.setId(created);
		info.setContent(content);
		info.setCreateDate(new Date(created));
		info.setRemindDate(new Date(created));
		info.setType(15);
		info.setRemindType(-1);
		DBHelper.getInstance().getDbUtils().save(info);
		return info;
	}
}
