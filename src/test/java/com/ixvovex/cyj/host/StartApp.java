package com.ixvovex.cyj.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start program (README): launches the app as a phone does, with the backend stand-in, follows
 * the screens it opens by itself, taps the view ids given in -Dtaps=a,b,c in order, and prints
 * each screen's name and text, with a screenshot in target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Looper time let pass when a screen opens nothing by itself, enough for the splash's timed
	 * start.
	 */
	private static final long SPLASH_WAIT_MS = 10000;
	private int count;

	@Test
	public void start() throws Exception {
		AppHost.backend();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Starts whichever activity the manifest declares as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = follow(AppHost.start(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch));
		// With no taps given the split yields one empty id, which is skipped.
		for (String id : System.getProperty("taps", "").split(",")) {
			if (id.trim().length() == 0)
				continue;
			System.out.println("-- tap " + id.trim());
			AppHost.tap(screen, id.trim());
			screen = follow(screen);
		}
	}

	/** Shows this screen, then each one the app opens by itself from it; returns the last. */
	private Activity follow(Activity screen) throws Exception {
		show(screen);
		while (true) {
			// Nothing started yet: the clock runs on 10 s and one more look is taken; still
			// nothing means the screen is the last.
			Activity next = AppHost.next(screen);
			if (next == null) {
				AppHost.later(SPLASH_WAIT_MS);
				next = AppHost.next(screen);
			}
			if (next == null)
				return screen;
			screen = next;
			show(screen);
		}
	}

	private void show(Activity screen) throws Exception {
		count++;
		String name = AppHost.shown(screen).getClass().getSimpleName();
		// The two-digit count keeps the files in screen order, as in "03-HomeActivity.png".
		File png = new File("target/screens", String.format("%02d-%s.png", count, name));
		AppHost.screenshot(screen, png);
		System.out.println("== " + screen.getClass().getName()
				+ (AppHost.shown(screen) != screen ? " / " + name : ""));
		System.out.println(AppHost.text(screen));
		System.out.println("   screenshot: " + png.getPath());
	}
}
