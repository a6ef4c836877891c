/*
 * Tests main, the live screen. radio.scan feeds it synthetic scans, and the test reads the newest
 * column of m.wifis: row 0 sums the converted levels and row 2 counts the networks. Other tests
 * tap the indicator buttons and check texts, preferences, dialogs, the next started activity and
 * which container holds the ad banner. NATIVE graphics mode lets liveGraphFromScans read real
 * pixels from mBitmap.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mainTest extends app {

	static float last(main m, int row) {
		// wifis is read as a ring of 10 columns, with wifisPosition as the next column to fill.
		// (pos + 9) % 10 is the column before it: pos 0 gives 9, and pos 4 gives 3.
		return m.wifis[row][(m.wifisPosition + 9) % 10];
	}

	@Test
	public void liveGraphFromScans() throws Exception {
		main m = start(main.class);
		// main is expected to keep the screen on while it is showing.
		assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		radio.scan(m, -45, radio.network("home", -45, 2437), radio.network("next", -62, 2412));
		// 10^-4 + 10^-6 mW (whole 10 dB steps) times 10^5
		assertEquals(10.1f, last(m, 0), 1e-4);
		// Row 1 gives 10 here, the -45 dBm network alone (10^-4 mW times 10^5), while row 2 counts
		// both networks.
		assertEquals(10f, last(m, 1), 1e-4);
		assertEquals(2f, last(m, 2), 0);
		assertEquals(str(R.string.snew26), text(m, R.id.infText1));
		// mBitmap and routers are not set at once, so until waits for them. The extra 300 ms lets
		// a frame be drawn before the pixel at x 55, three quarters down, is sampled; it is
		// expected to be red.
		until(() -> m.mBitmap != null && m.routers == 2, 6000);
		radio.run(300);
		int h = m.mBitmap.getHeight();
		int bar = m.mBitmap.getPixel(55, h * 3 / 4);
		assertTrue(Color.red(bar) > 100 && Color.green(bar) < 60);
		assertEquals(2, m.maxrouters);
	}

	@Test
	public void emptyScanThenNoData() throws Exception {
		main m = start(main.class);
		// The cast picks the scan(Context, Integer, ScanResult...) overload with no networks; a
		// bare null would be ambiguous with scan(Context, List).
		radio.scan(m, (Integer) null);
		assertEquals(0f, last(m, 2), 0);
		assertEquals(str(R.string.snew27), text(m, R.id.infText1));
		// After the empty scan the text is expected to turn to tab28 within 12 s, twice the usual
		// wait.
		until(() -> text(m, R.id.infText1).equals(str(R.string.tab28)), 12000);
	}

	@Test
	public void wifiOffAtStartAsks() {
		for (boolean yes : new boolean[] { true, false }) {
			// The activity is built step by step so that Wi-Fi can be turned off after create and
			// before start. The loop runs once for each answer to the dialog.
			ActivityController<main> ac = Robolectric.buildActivity(main.class).create();
			started.add(ac);
			WifiManager wifi = (WifiManager) ac.get().getSystemService(Context.WIFI_SERVICE);
			wifi.setWifiEnabled(false);
			ac.start().resume().visible();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(str(R.string.snew48), shadowOf(d).getTitle());
			assertEquals(str(R.string.snew49), shadowOf(d).getMessage());
			// The positive button should turn Wi-Fi back on and show snew28; the negative one
			// leaves it off and shows snew29.
			d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(str(yes ? R.string.snew28 : R.string.snew29), text(ac.get(), R.id.infText1));
			assertEquals(yes, wifi.isWifiEnabled());
		}
	}

	@Test
	public void indicatorOneRestartsWifi() {
		main m = start(main.class);
		radio.scan(m, -50, radio.network("home", -50, 2437));
		touch(m.infButton1);
		assertEquals(str(R.string.snew39), text(m, R.id.infText1));
		assertTrue(m.wifi.isWifiEnabled());
	}

	@Test
	public void indicatorTwoTogglesAutoscale() {
		main m = start(main.class);
		touch(m.infButton2);
		assertFalse(m.autoscale);
		assertEquals(str(R.string.snew17), text(m, R.id.infText2));
		touch(m.infButton2);
		assertEquals(str(R.string.snew16), text(m, R.id.infText2));
	}

	@Test
	public void paranoidModeOffReadsStrongestChannel() {
		main m = start(main.class);
		// Two networks at -45 dBm on different frequencies: with paranoik on, row 0 adds both to
		// get 20. After infButton4 turns it off, only one counts, giving 10.
		radio.scan(m, -45, radio.network("a", -45, 2437), radio.network("b", -45, 2412));
		assertEquals(20f, last(m, 0), 1e-4);
		touch(m.infButton4);
		assertFalse(prefs().getBoolean("paranoik", true));
		assertEquals(str(R.string.snew40), ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.snew19), text(m, R.id.infText4));
		radio.scan(m, -45, radio.network("a", -45, 2437), radio.network("b", -45, 2412));
		assertEquals(10f, last(m, 0), 1e-4);
		touch(m.infButton4);
		assertTrue(prefs().getBoolean("paranoik", false));
	}

	@Test
	public void indicatorSixShowsThresholdHint() {
		// Each threshold is expected to pick its own pair of indicator-six texts. Each round
		// commits maxWattK before starting a new main.
		float[] maxWattK = { 0.001f, 0.5f, 2f };
		int[][] texts = { { R.string.snew20, R.string.snew21 }, { R.string.snew22, R.string.snew23 }, { R.string.snew24, R.string.snew25 } };
		for (int i = 0; i < 3; i++) {
			prefs().edit().putFloat("maxWattK", maxWattK[i]).commit();
			main m = start(main.class);
			touch(m.infButton6);
			assertEquals(str(texts[i][0]), text(m, R.id.infText6));
			assertEquals(str(texts[i][1]), text(m, R.id.infText6hint));
			assertEquals(View.VISIBLE, m.infLayout6hint.getVisibility());
			touch(m.infButton6);
			assertEquals(View.GONE, m.infLayout6hint.getVisibility());
		}
	}

	@Test
	public void legendTapShowsAndHides() {
		main m = start(main.class);
		assertEquals(View.GONE, m.legendLayout_.getVisibility());
		touch(m.legendLayout);
		assertEquals(View.VISIBLE, m.legendLayout_.getVisibility());
		touch(m.legendLayout);
		assertEquals(View.GONE, m.legendLayout_.getVisibility());
	}

	@Test
	public void buttonsOpenTestsAndSettings() {
		main m = start(main.class);
		m.button1.performClick();
		// getNextStartedActivity removes the intent it returns, so each assert sees only the
		// activity started by the tap just before it.
		assertEquals(tabs.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		touch(m.infButton7);
		assertEquals(tabs.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		touch(m.infButton5);
		assertEquals(pref.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adBannerMovesDownFromTheFifthLaunch() {
		// Preferences persist across starts within a test, so each start counts as another launch.
		// The banner is expected in mainLayoutG for launches 1 to 4 and in mainLayoutG2 from the
		// fifth on, with the other container empty.
		for (int launch = 1; launch <= 5; launch++) {
			main m = start(main.class);
			ViewGroup top = m.findViewById(R.id.mainLayoutG), bottom = m.findViewById(R.id.mainLayoutG2);
			assertTrue((launch < 5 ? top : bottom).getChildAt(0) instanceof AdView);
			assertEquals(0, (launch < 5 ? bottom : top).getChildCount());
		}
		// With noad set, neither container gets a child.
		prefs().edit().putBoolean("noad", true).commit();
		main m = start(main.class);
		assertNull(((ViewGroup) m.findViewById(R.id.mainLayoutG)).getChildAt(0));
		assertNull(((ViewGroup) m.findViewById(R.id.mainLayoutG2)).getChildAt(0));
	}
}
