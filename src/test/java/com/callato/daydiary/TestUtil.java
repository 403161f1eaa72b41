package com.callato.daydiary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callato.daydiary.db.DBHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: waiting for the server's answers, following started screens, reading list screens. */
final class TestUtil {

	private TestUtil() {
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it). */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** The next activity started by any screen, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next started activity, checks its class and starts it as Android would. */
	static <T extends Activity> T follow(Class<T> expected) throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = nextStarted()) != null);
		assertNotNull(next[0]);
		org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Clicks the view with that id and runs what the click posted. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Each test gets a new application and database file, so the app's database handle is dropped. */
	static void resetDatabase() throws Exception {
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// ---- list screens ----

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

	/** The view of the page's fragment as the pager shows it (after a recreate, the restored one). */
	static View tabView(FragmentActivity a, int page) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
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

	static BaseAdapter data(ListView list) {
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
