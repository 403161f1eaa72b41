package com.callato.daydiary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.callato.daydiary.db.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: waiting for the server's answers and following started screens. */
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
}
