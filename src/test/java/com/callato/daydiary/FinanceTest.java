/*
 * Robolectric tests cover the finance screens. They check the create form's validation order, each
 * tab's totals line, a modify that turns an expense into income, deletion, and the search with its
 * date range and category buttons. save writes rows directly with price, quantity, a sign (1
 * counts as income, -1 as expense, as the totals show) and a category, 21 or 22. Totals strings
 * are compared literally, so the list's two-decimal and the result's one-decimal formats are part
 * of what is checked.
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
import static com.callato.daydiary.TestUtil.tabView;
import static com.callato.daydiary.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callato.daydiary.bean.FinanceInfo;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.sql.Date;

/** Finance job, its totals, signs and filters, and the search range. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a reset database, so the totals count only that test's rows.
		TestUtil.resetDatabase();
	}

	@Test
	public void listCreateModifyDelete() throws Exception {
		ActivityController<FinanceList> list = Robolectric.buildActivity(FinanceList.class).setup();
		list.recreate(); // the tabs as the system restores them, e.g. after a rotation
		click(list.get(), R.id.titleAct);
		pick(list.get().varietyPick, 0); // 财务收支, type 21
		FinanceCreate create = TestUtil.follow(FinanceCreate.class);
		assertEquals("财务收支", text(create, R.id.titleLabel));
		// The form checks content, then unit price, then quantity, each refusal showing its own
		// toast.
		click(create, R.id.titleAct);
		assertEquals("内容不能为空！", TestUtil.lastToast());
		setText(create, R.id.edHL, "午餐");
		click(create, R.id.titleAct);
		assertEquals("单价不能为空！", TestUtil.lastToast());
		setText(create, R.id.edUnitPice, "12.5");
		click(create, R.id.titleAct);
		assertEquals("数量不能为空！", TestUtil.lastToast());
		assertFalse(create.isFinishing());
		// An eleven-digit quantity, larger than an int can hold, is refused with the number toast
		// and the screen stays open.
		setText(create, R.id.edNum, "99999999999");
		click(create, R.id.titleAct);
		assertEquals("请输入正确的数字！", TestUtil.lastToast());
		assertFalse(create.isFinishing());
		setText(create, R.id.edNum, "2");
		((RadioGroup) create.findViewById(R.id.radioGroup)).getChildAt(1).performClick(); // 支出
		click(create, R.id.titleAct);
		assertEquals("保存成功！", TestUtil.lastToast());
		assertTrue(create.isFinishing());

		reload(list);
		ListView tab21 = tab(list.get(), 0);
		// A tab renders as a date line, then "content|quantity|price".
		assertEquals(StringUtils.getLastDay(0) + "\n午餐|2|12.5", rows(tab21));
		// 12.5 × 2 = 25.00; as an expense it gives a sum of -25.00, income 0.00 and expense 25.00.
		assertEquals("总共：1项，数量：2个，合计：-25.00元；总收入：0.00元,总支出：25.00元", total(list.get(), 0));

		row(tab21, 1).performClick();
		FinanceModify modify = TestUtil.follow(FinanceModify.class);
		// The modify form shows the price with two decimals and keeps the second radio button
		// checked for the expense.
		assertEquals("12.50", text(modify, R.id.edUnitPice));
		assertEquals("2", text(modify, R.id.edNum));
		assertTrue(((RadioButton) ((RadioGroup) modify.findViewById(R.id.radioGroup)).getChildAt(1)).isChecked());
		setText(modify, R.id.edNum, "3");
		// secIn switches the entry to income, so 12.5 × 3 = 37.50 now counts as income.
		click(modify, R.id.secIn);
		click(modify, R.id.titleAct);
		assertEquals("修改成功！", TestUtil.lastToast());
		reload(list);
		assertEquals("总共：1项，数量：3个，合计：37.50元；总收入：37.50元,总支出：0.00元", total(list.get(), 0));

		row(tab21, 1).performClick();
		click(TestUtil.follow(FinanceModify.class), R.id.titleSubAct);
		confirm();
		reload(list);
		assertEquals("", rows(tab21));
		// With no rows, every count and sum in the totals line is zero.
		assertEquals("总共：0项，数量：0个，合计：0.00元；总收入：0.00元,总支出：0.00元", total(list.get(), 0));
	}

	/**
	 * Each tab and each search keeps its own CWLX; income adds and expense subtracts; the search's
	 * default range ends with today included and the next day left out; a reversed range is refused.
	 */
	@Test
	public void totalsSignsAndFilters() throws Exception {
		long now = System.currentTimeMillis();
		save(21, "工资", 10f, 2, 1, now);
		save(21, "午餐", 5f, 1, -1, now + 1);
		// Saved at midnight(1); it still counts in the list's first tab but is left out by the
		// search's default range.
		save(21, "明天", 1000f, 1, 1, midnight(1));
		save(22, "基金", 100f, 1, 1, now + 2);
		save(22, "借出", 40f, 1, -1, now + 3);

		ActivityController<FinanceList> list = Robolectric.buildActivity(FinanceList.class).setup();
		// Category 21 only: 3 items, quantity 2+1+1 = 4, income 10×2 + 1000 = 1020, expense 5, sum
		// 1020 − 5 = 1015.
		assertEquals("总共：3项，数量：4个，合计：1015.00元；总收入：1020.00元,总支出：5.00元", total(list.get(), 0));
		// The second tab totals category 22: the income row goes to the first figure (100) and the
		// expense row to the second (40).
		assertEquals("理财：100.00元,借贷：40.00元", total(list.get(), 1));
		assertFalse(rows(tab(list.get(), 1)).contains("工资"));

		click(list.get(), R.id.titleSubAct);
		FinanceSearch search = TestUtil.follow(FinanceSearch.class);
		// The default end date is kept so it can be restored after the reversed-range check.
		String today = text(search, R.id.date_end);
		// An end date 31 days back comes before the default start, so the search is refused and
		// starts no screen.
		setText(search, R.id.date_end, StringUtils.getLastDay(31));
		click(search, R.id.titleAct);
		assertEquals("开始时间不能大于结束时间", TestUtil.lastToast());
		assertNull(TestUtil.nextStarted());

		setText(search, R.id.date_end, today);
		click(search, R.id.titleAct);
		FinanceResult result = TestUtil.follow(FinanceResult.class);
		String found = rows(inner(result.getWindow().getDecorView()));
		assertTrue(found, found.contains("工资") && found.contains("午餐"));
		assertFalse(found, found.contains("明天") || found.contains("基金"));
		// Within the range only today's category 21 rows count: 2 items, quantity 3, 20 − 5 = 15,
		// printed with one decimal.
		assertEquals("总共：2项，数量：3个，合计：15.0元；总收入：20.0元,总支出：5.0元", text(result, R.id.txtTotal));

		((RadioGroup) search.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		click(search, R.id.titleAct);
		assertEquals("理财：100.0元,借贷：40.0元", text(TestUtil.follow(FinanceResult.class), R.id.txtTotal));
	}

	private static String total(FinanceList list, int page) {
		// Reads the totals line of the given tab page.
		return ((TextView) tabView(list, page).findViewById(R.id.txtTotal)).getText().toString();
	}

	/**
	 * The created time is also the id, so it must differ per row; the sign goes into type and the
	 * category into cwlx.
	 */
	private static void save(int cwlx, String content, float price, int num, int sign, long created) throws Exception {
		FinanceInfo info = new FinanceInfo();
		info.setId(created);
		info.setContent(content);
		info.setPrice(price);
		info.setNum(num);
		info.setType(sign);
		info.setCwlx(cwlx);
		info.setCreateDate(new Date(created));
		info.setModifyDate(new Date(created));
		DBHelper.getInstance().getDbUtils().save(info);
	}
}
