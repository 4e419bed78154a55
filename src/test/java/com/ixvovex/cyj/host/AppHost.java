package com.ixvovex.cyj.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.library.http.HttpHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side, shared by the tests and the start program: the backend stand-in, the main looper run
 * until the app's requests have answered, screens followed, tapped, read and drawn.
 */
public final class AppHost {
	/**
	 * Settle returns only after the main looper has been idle this long with no HTTP request
	 * pending.
	 */
	private static final long QUIET_MS = 300;
	/**
	 * Upper bound on one settle, so an app that keeps posting work cannot hang a test; after it
	 * settle simply returns.
	 */
	private static final long MAX_MS = 10000;

	private AppHost() {
	}

	/** The backend stand-in, running with its seed state anew; the app's HTTP reaches it. */
	public static void backend() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Runs the main looper until the app's background work has answered and all is quiet. */
	public static void settle() {
		ShadowLooper main = ShadowLooper.shadowMainLooper();
		long end = System.currentTimeMillis() + MAX_MS;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			// Any new work restarts the quiet time.
			if (!main.isIdle()) {
				main.idle();
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS && !httpBusy() && main.isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the settle early.
				return;
			}
		}
	}

	/** Whether an HTTP request of the app is still waiting for its answer (a slow first answer is longer than the quiet time). */
	private static boolean httpBusy() {
		ThreadPoolExecutor executor = HttpHandler.getThreadExecutor();
		// A request counts as busy while it runs or waits in the queue.
		return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
	}

	/** Lets the clock of the main looper go on, for the app's delayed messages, then settles. */
	public static void later(long ms) {
		// Runs delayed messages that fall due within the given time, then waits for the work they
		// start.
		ShadowLooper.shadowMainLooper().idleFor(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	/** Builds and shows an activity as a phone starts it, then settles. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Builds and shows the activity that {@code from} (or, in tabs, its parent) started last, or null. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A tab's activity starts screens through its parent, so the parent's started intents are
		// read too.
		if (intent == null && from.getParent() != null)
			intent = shadowOf(from.getParent()).getNextStartedActivity();
		// Implicit intents name no class to build, so they give null.
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// built once; a second call gives a later one or null.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen a user sees: the current tab's activity inside a tab host, else the activity. */
	public static Activity shown(Activity activity) {
		if (activity instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			// Null while no tab has been started, and then the group itself is the shown screen.
			if (child != null)
				return child;
		}
		return activity;
	}

	/** The view with that id name in the activity, its shown tab, or null. */
	public static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// The shown tab is searched first, so its view wins over one with the same id in the host.
		View v = shown(activity).findViewById(id);
		return v != null ? v : activity.findViewById(id);
	}

	/** Taps the view with that id name, then settles. */
	public static void tap(Activity activity, String idName) {
		View v = view(activity, idName);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName + " on " + activity);
		v.performClick();
		settle();
	}

	/** Types the text into the field with that id name. */
	public static void type(Activity activity, String idName, String text) {
		((EditText) view(activity, idName)).setText(text);
	}

	/** The finished screen's result handed to the screen under it, as the system does, then settles. */
	public static void back(Activity finished, Activity under) {
		assertTrue(finished.isFinishing());
		// The finished screen's own intent serves as the request, with its result code and data.
		shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** The text of the view with that id name. */
	public static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/** Every shown text of the activity's window, in layout order. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden views are skipped with all their children.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at the display size so the bitmap holds the whole window at that
		// size.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
