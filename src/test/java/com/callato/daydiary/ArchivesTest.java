/*
 * Robolectric tests drive the archive screens from end to end. One test picks a category from the
 * list's picker, fills and saves the create form, then opens, edits and deletes that entry from
 * its tab. The other saves rows straight through the database helper and checks which of them the
 * title-bar keyword search returns. After each child screen finishes, the list controller is
 * reloaded so its tabs read the store again.
 */
package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.click;
import static com.callato.daydiary.TestUtil.confirm;
import static com.callato.daydiary.TestUtil.inner;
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

import java.sql.Date;
import java.util.Collections;

/** Archives job and the title search's filters. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so the rows each test checks are only the ones it saves itself.
		TestUtil.resetDatabase();
	}

	@Test
	public void listCreateModifyDelete() throws Exception {
		ActivityController<ArchivesList> list = Robolectric.buildActivity(ArchivesList.class).setup();
		list.recreate(); // the tabs as the system restores them, e.g. after a rotation
		// The eight radio buttons of the tab bar are counted after the recreate, so the restored
		// screen is checked as well as the fresh one.
		assertEquals(8, ((RadioGroup) list.get().findViewById(R.id.radioGroup)).getChildCount());
		click(list.get(), R.id.titleAct);
		pick(list.get().varietyPick, 2); // 证件档案, type 8
		ArchivesCreate create = TestUtil.follow(ArchivesCreate.class);
		assertEquals("证件档案", text(create, R.id.titleLabel));
		// The create form checks the title before the content, and a refused save leaves the
		// screen open.
		click(create, R.id.titleAct);
		assertEquals("请输入标题", TestUtil.lastToast());
		setText(create, R.id.edHL, "护照");
		click(create, R.id.titleAct);
		assertEquals("请输入内容", TestUtil.lastToast());
		assertFalse(create.isFinishing());
		setText(create, R.id.edContent, "号码E123");
		// The resolver answers this URI with a cursor that has only the DATA column and no rows,
		// so the picked image has no file; the toast appears, yet the save that follows still
		// succeeds.
		Uri missing = Uri.parse("content://gallery.test/images/8");
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		shadowOf(create.getContentResolver()).setCursor(missing, none);
		create.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(missing));
		assertEquals("图片没找到", TestUtil.lastToast());
		click(create, R.id.titleAct);
		assertEquals("保存成功！", TestUtil.lastToast());
		assertTrue(create.isFinishing());

		reload(list);
		// An empty string means the first tab has no rows, because the new entry belongs to the
		// third tab.
		assertEquals("", rows(tab(list.get(), 0)));
		((RadioGroup) list.get().findViewById(R.id.radioGroup)).getChildAt(2).performClick();
		// Runs the main looper's pending work so the tab switch has taken effect before tab 2 is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView tab8 = tab(list.get(), 2);
		String today = StringUtils.getLastDay(0);
		// A tab renders as a date header line followed by "HH:mm|title" rows, so one saved entry
		// gives exactly two lines.
		assertTrue(rows(tab8), rows(tab8).matches(today + "\n\\d\\d:\\d\\d\\|护照"));

		// Position 0 is the date header, so the entry is the row at position 1.
		row(tab8, 1).performClick();
		ArchivesModify modify = TestUtil.follow(ArchivesModify.class);
		assertEquals("证件档案", text(modify, R.id.titleLabel));
		assertEquals("护照", text(modify, R.id.edHL));
		assertEquals("号码E123", text(modify, R.id.edContent));
		setText(modify, R.id.edHL, "新护照");
		click(modify, R.id.titleAct);
		assertEquals("修改成功！", TestUtil.lastToast());
		reload(list);
		// Only the end is compared because the time part varies from run to run.
		assertTrue(rows(tab8), rows(tab8).endsWith("|新护照"));

		row(tab8, 1).performClick();
		// Deleting starts from the modify screen's second title button and needs the confirm
		// dialog before the row goes away.
		click(TestUtil.follow(ArchivesModify.class), R.id.titleSubAct);
		confirm();
		reload(list);
		assertEquals("", rows(tab8));
	}

	/**
	 * The title-bar search refuses an empty keyword and finds titles with the keyword in types 6-13, never
	 * 19, created within the range (30 days back to today, both days whole).
	 */
	@Test
	public void searchByKeywordLeavesOutPrivate() throws Exception {
		// Each created time is also the row's id, so the +1, +2 and +3 offsets keep the ids
		// distinct.
		long now = System.currentTimeMillis();
		save(6, "合同A", now);
		save(13, "旧合同", now + 1);
		save(19, "私密合同", now + 2);
		save(7, "发票", now + 3);
		// One millisecond before the date 30 days back, so this row falls just outside the first
		// whole day of the range.
		save(8, "早合同", StringUtils.stringymd2Date(StringUtils.getLastDay(30)).getTime() - 1);

		ArchivesList list = Robolectric.buildActivity(ArchivesList.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.titleSearch).getVisibility());
		click(list, R.id.titleSearch);
		ArchivesSearch search = TestUtil.follow(ArchivesSearch.class);
		click(search, R.id.titleAct);
		assertEquals("请输入关键字查询", TestUtil.lastToast());
		// The empty keyword starts no result screen.
		assertNull(TestUtil.nextStarted());

		setText(search, R.id.searchKey, "合同");
		click(search, R.id.titleAct);
		String found = rows(inner(TestUtil.follow(ArchivesResult.class).getWindow().getDecorView()));
		// Types 6 and 13, the two ends of the range, are both found; type 19, the title without
		// the keyword and the row dated too early are left out.
		assertTrue(found, found.contains("|合同A") && found.contains("|旧合同"));
		assertFalse(found, found.contains("私密") || found.contains("发票") || found.contains("早合同"));
	}

	/**
	 * Uses created as both the id and both dates, so callers must pass a distinct value for every
	 * row; the content repeats the title and the image list is an empty JSON array.
	 */
	private static void save(int type, String title, long created) throws Exception {
		ArchivesInfo info = new ArchivesInfo();
		info.setId(created);
		info.setTitle(title);
		info.setContent(title);
		info.setImgs("[]");
		info.setType(type);
		info.setCreateDate(new Date(created));
		info.setModifyDate(new Date(created));
		DBHelper.getInstance().getDbUtils().save(info);
	}
}
