/*
 * Tests pref, the settings and payment screen, along with main's free-launch limit, the ad page
 * and the about screen. click finds an entry by identity in the list adapter and clicks its
 * position, and next reads the intent the activity started. limited sets the launch counter so
 * that main shows the limit dialog. Outcomes are checked through started intents, toasts,
 * preferences and isFinishing.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class prefTest extends app {

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** A tap on the entry in the settings list. */
	static void click(pref p, String key) {
		ListView list = p.getListView();
		// List positions include header views: with the banner header present, adapter item 0 is
		// null. Matching by identity rather than by index keeps the clicked position right.
		Preference target = p.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == target) {
				list.performItemClick(null, i, 0);
				return;
			}
		// Failing with the key names the entry that was not in the list.
		fail(key);
	}

	static void opensMarket(pref p, String key, String id) {
		click(p, key);
		Intent i = next(p);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=" + id, i.getDataString());
	}

	pref pay() {
		// A pay extra of 1 is expected to open pref on its payment screen.
		return start(pref.class, new Intent().putExtra("pay", 1));
	}

	/** The launch-th launch, with "noad" set by the time main resumes. */
	main limited(int launches) {
		// The counter is stored one below the launch number, because starting main is expected to
		// add one. noad is false during create and true before start.
		prefs().edit().putInt("counterrHello4pdaHackers", launches - 1).putBoolean("noad", false).commit();
		ActivityController<main> ac = Robolectric.buildActivity(main.class).create();
		started.add(ac);
		prefs().edit().putBoolean("noad", true).commit();
		main m = ac.start().resume().visible().get();
		idle();
		// init staying false, together with the ogranichenie dialog, means main stopped at the
		// limit instead of measuring.
		assertFalse(m.init);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.ogranichenie), shadowOf(d).getTitle());
		return m;
	}

	@Test
	public void freeLimitYesOpensPayment() {
		// On the fifth launch, yes is expected to open pref with pay 1.
		main m = limited(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = next(m);
		assertEquals(pref.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("pay", 0));
	}

	@Test
	public void freeLimitNoMeasuresOrEnds() {
		// On the ninth launch, no still lets measuring begin and resets the counter to 0. On the
		// tenth, no ends the app with the snew45 toast and the ad page, and main finishes.
		main m = limited(9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(m.init);
		assertEquals(0, m.counterrHello4pdaHackers);
		m = limited(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(m.init);
		assertEquals(str(R.string.snew45), ShadowToast.getTextOfLatestToast());
		assertEquals(ad.class.getName(), next(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void settingsLinksAndBanner() {
		pref p = start(pref.class);
		// The banner is a list header, so adapter item 0 is null while exactly one header is
		// counted.
		assertTrue(p.getListView().getAdapter().getItem(0) == null && p.getListView().getHeaderViewsCount() == 1);
		opensMarket(p, "app1", "com.example.gangsta2048");
		opensMarket(p, "app2", "com.example.Graviflappa");
		opensMarket(p, "app3", "com.example.hypnoball");
		opensMarket(p, "rate", "ru.brinovia.microwave");
		click(p, "about");
		assertEquals(about.class.getName(), next(p).getComponent().getClassName());
	}

	@Test
	public void noadBlanksItsEntry() {
		prefs().edit().putBoolean("noad", true).commit();
		pref p = start(pref.class);
		Preference noad = p.findPreference("noad");
		// With noad set, its entry has an empty title, is disabled, and no banner header is added.
		assertEquals("", noad.getTitle());
		assertFalse(noad.isEnabled());
		assertEquals(0, p.getListView().getHeaderViewsCount());
	}

	@Test
	public void payShowsTheNoadScreen() {
		pref p = pay();
		assertEquals("noad", p.getPreferenceScreen().getKey());
		opensMarket(p, "noad1", "ru.brinovia.microwavepro");
		click(p, "noad0");
		assertTrue(p.isFinishing());
	}

	@Test
	public void backPressCountsLaunchesThenAds() {
		pref p = start(pref.class);
		// Each back press outside the payment screen adds to launches. The first press just
		// leaves, and the second shows the "Advert" toast and opens ad. From the payment screen,
		// back finishes without counting.
		p.onBackPressed();
		assertEquals(1, prefs().getInt("launches", 0));
		assertNull(next(p));
		p = start(pref.class);
		p.onBackPressed();
		assertEquals(2, prefs().getInt("launches", 0));
		assertEquals("Advert", ShadowToast.getTextOfLatestToast());
		assertEquals(ad.class.getName(), next(p).getComponent().getClassName());
		p = pay();
		p.onBackPressed();
		assertEquals(2, prefs().getInt("launches", 0));
		assertTrue(p.isFinishing());
	}

	@Test
	public void adPageOpensPayment() {
		ad a = start(ad.class);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup banner = a.findViewById(R.id.mainLayoutG);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		((ViewGroup) banner.getParent()).getChildAt(1).performClick();
		Intent i = next(a);
		assertEquals(pref.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("pay", 0));
	}

	@Test
	public void aboutSumsThePower() {
		prefs().edit().putBoolean("hintK", true).commit();
		about a = start(about.class);
		// Starting about clears hintK.
		assertFalse(prefs().getBoolean("hintK", true));
		// These are the same two networks as in mainTest. The about text should name 2 devices,
		// hold the lines "5: 10.0" and "0: 0.0999", give the router 99%, and end with the sum at
		// 10% of the limit.
		radio.scan(a, -45, radio.network("home", -45, 2437), radio.network("next", -62, 2412));
		String text = text(a, R.id.textViewAbout);
		assertTrue(text, text.startsWith("Суммарная мощность 2 устройств"));
		assertTrue(text, text.contains("\n5: 10.0"));
		assertTrue(text, text.contains("\n0: 0.0999"));
		assertTrue(text, text.contains("роутер - 99%"));
		assertTrue(text, text.endsWith("В сумме 10% от предела"));
		a.findViewById(R.id.buttonHorosho).performClick();
		assertTrue(a.isFinishing());
	}
}
