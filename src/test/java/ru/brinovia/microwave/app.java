/*
 * Base for the Robolectric tests. Before each test it starts the calibration server from
 * calibr.server and points the http.proxyHost and http.proxyPort system properties at it, so plain
 * HttpURLConnection requests reach it, such as calibrTest.server's. start builds and sets up
 * activities and records their controllers. After each test every recorded controller is paused,
 * stopped and destroyed, the looper runs for 600 ms, and the server stops. The static helpers read
 * preferences, strings and view texts, tap views and wait on conditions.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up: the calibration replacement behind the proxy setting, started screens, touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class app {
	HttpServer calibration;
	final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@Before
	public void proxy() throws Exception {
		calibration = calibr.server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port comes from the server's bound address rather than a fixed number.
		System.setProperty("http.proxyPort", "" + calibration.getAddress().getPort());
	}

	@After
	public void end() throws Exception {
		// Controllers are torn down in start order. The 600 ms of looper time that follows lets
		// work the app still has running deliver its results before the server stops.
		for (ActivityController<? extends Activity> c : started) c.pause().stop().destroy();
		radio.run(600);
		calibration.stop(0);
	}

	<T extends Activity> T start(Class<T> c, Intent... intent) {
		// setup() runs create, start, resume and visible. With no intent given, null lets
		// Robolectric build a default intent for the class.
		ActivityController<T> ac = Robolectric.buildActivity(c, intent.length > 0 ? intent[0] : null).setup();
		started.add(ac);
		return ac.get();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap: ACTION_DOWN, then ACTION_UP. */
	static void touch(View v) {
		// obtain(downTime 0, eventTime 0, action, x 1, y 1, metaState 0): both events land at
		// point (1,1), so touch listeners see a press and a release inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	static void until(BooleanSupplier condition, long ms) throws InterruptedException {
		// The condition is checked before each 50 ms round, so the wait ends at once if it already
		// holds. The final assert fails the test if time ran out; 6000 ms allows about 120 rounds.
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
			radio.run(50);
		assertTrue(condition.getAsBoolean());
	}
}
