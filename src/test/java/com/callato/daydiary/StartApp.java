/*
 * Starts the app from Loading with AppServer running and keeps replacing the current activity with
 * each one it starts, until three seconds pass with no new start. The activity left running is
 * then described: the texts of its visible views are printed, and its decor view is drawn into a
 * bitmap saved as target/screen.png. Native graphics mode makes the Canvas draw with Android's
 * real graphics, so the screenshot has content.
 */
package com.callato.daydiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn test -Dtest=StartApp): runs the launcher activity with the server
 * stand-in on this machine, follows the activities each screen starts until one waits for the user,
 * then prints that screen and writes its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is stopped in the finally block even when a screen fails to build.
		server.AppServer appServer = server.AppServer.start(8090);
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Loading.class).setup();
			// Reset after every start, so the loop ends 3000 ms after the last one.
			long quietSince = System.currentTimeMillis();
			while (System.currentTimeMillis() - quietSince < 3000) {
				// Idling runs work posted to the main looper, such as the server's answers, which
				// may start the next screen.
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					// The pause lets background threads deliver answers before the looper is idled
					// again.
					Thread.sleep(50);
					continue;
				}
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				// The previous screen is paused and stopped, as when another activity covers it,
				// but never destroyed.
				controller.pause().stop();
				controller = Robolectric.buildActivity(cls, next).setup();
				quietSince = System.currentTimeMillis();
			}
			Activity screen = controller.get();
			View decor = screen.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collectTexts(decor, texts);
			System.out.println("Screen: " + screen.getClass().getName() + texts);
			// The size comes from the decor view's layout during setup; createBitmap throws if
			// either side is 0.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality argument has no effect on the file.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
		} finally {
			appServer.stop();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false when this view or any ancestor is not visible, so hidden subtrees add
		// no text.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty EditText contributes its hint instead, so input fields still show what they
			// ask for.
			CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
			if (text != null && text.length() > 0) {
				// Each text goes on its own indented line, after the view's class name.
				texts.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
