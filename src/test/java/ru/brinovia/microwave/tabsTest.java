/*
 * Tests tabs, the leak and shielding tests. The intro buttons switch the static tabs.tabHost to
 * tab 1 or tab 2, and the check boxes must be ticked before measuring starts. feed sends one
 * single-network scan per level, and results are read from the result texts, dataok, tab2count and
 * played.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class tabsTest extends app {

	/** One scan a level, each with one network. */
	static void feed(tabs t, int... levels) {
		// The cast picks the Integer overload; null leaves the connection info as it is, so only
		// the scan results change.
		for (int level : levels) radio.scan(t, (Integer) null, radio.network("home", level, 2437));
	}

	static void check(tabs t, int id, boolean checked) {
		((CheckBox) t.findViewById(id)).setChecked(checked);
	}

	@Test
	public void introOpensTheTestTabs() {
		prefs().edit().putBoolean("agree", true).commit();
		tabs t = start(tabs.class);
		// Unticking startCheckBox1 is expected to clear hintK2.
		check(t, R.id.startCheckBox1, false);
		t.findViewById(R.id.startButton1).performClick();
		assertEquals(1, tabs.tabHost.getCurrentTab());
		assertFalse(prefs().getBoolean("hintK2", true));
		// agreed before and no hint: measuring at once
		assertEquals(0, t.dataok);
		assertEquals(View.VISIBLE, t.findViewById(R.id.waitfor).getVisibility());
		tabs.tabHost.setCurrentTab(0);
		// Ticking startCheckBox2 sets hintK3, and tab 2 then shows its explanation with dataok
		// left at 999.
		check(t, R.id.startCheckBox2, true);
		t.findViewById(R.id.startButton2).performClick();
		assertEquals(2, tabs.tabHost.getCurrentTab());
		assertTrue(prefs().getBoolean("hintK3", false));
		assertEquals(999, t.dataok);
		assertEquals(View.VISIBLE, t.findViewById(R.id.scrollViewT3).getVisibility());
	}

	/**
	 * Opens tab 1 and ticks only the first box; each caller decides whether to tick checkBoxT22.
	 */
	tabs leakTab() {
		tabs t = start(tabs.class);
		t.findViewById(R.id.startButton1).performClick();
		check(t, R.id.checkBoxT21, true);
		return t;
	}

	@Test
	public void leakTestFindsTheDrop() throws Exception {
		tabs t = leakTab();
		check(t, R.id.checkBoxT22, true);
		t.findViewById(R.id.buttonHorosho2).performClick();
		assertTrue(prefs().getBoolean("agree", false));
		assertFalse(prefs().getBoolean("hintK2", true));
		feed(t, -45, -45, -45);
		// Three strong scans set the baseline. The regex waits for a whole-tens percentage from
		// 10% to 90%.
		until(() -> text(t, R.id.textView4per).matches("[1-9]0%"), 6000);
		feed(t, -45, -45, -75, -75, -75, -75, -75);
		// 0.01 against 10: 0.1% left, 0.19 m
		until(() -> text(t, R.id.textView4itog).equals(str(R.string.tab18)), 6000);
		// The drop result also shows tab20, sets played and fills both dial images.
		assertEquals(str(R.string.tab20), text(t, R.id.textView4itog2));
		assertEquals(View.VISIBLE, t.findViewById(R.id.textView4itog).getVisibility());
		assertTrue(t.played);
		assertNotNull(((ImageView) t.findViewById(R.id.imageViewT2)).getDrawable());
		assertNotNull(((ImageView) t.findViewById(R.id.imageViewT22)).getDrawable());
	}

	@Test
	public void leakTestWithoutDropGivesUp() throws Exception {
		tabs t = leakTab();
		check(t, R.id.checkBoxT22, true);
		t.findViewById(R.id.buttonHorosho2).performClick();
		// Ten equal levels give no drop. Setting tab2count to 60 is then expected to bring the
		// give-up result, tab12 with tab27, with nothing played.
		feed(t, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45);
		until(() -> t.tab2count > 0, 6000);
		assertEquals("", text(t, R.id.textView4itog));
		t.tab2count = 60;
		until(() -> text(t, R.id.textView4itog).equals(str(R.string.tab12)), 6000);
		assertEquals(str(R.string.tab27), text(t, R.id.textView4itog2));
		assertFalse(t.played);
	}

	@Test
	public void leakTestNeedsBothBoxes() {
		tabs t = leakTab();
		t.findViewById(R.id.buttonHorosho2).performClick();
		// Without the second box, agree stays false, the tab44 toast appears and dataok stays 999.
		assertFalse(prefs().getBoolean("agree", true));
		assertEquals(str(R.string.tab44), ShadowToast.getTextOfLatestToast());
		assertEquals(999, t.dataok);
	}

	@Test
	public void shieldingTestFindsTheDrop() throws Exception {
		tabs t = start(tabs.class);
		t.findViewById(R.id.startButton2).performClick();
		// buttonT3 clears hintK3 and starts measuring on tab 2.
		t.findViewById(R.id.buttonT3).performClick();
		assertFalse(prefs().getBoolean("hintK3", true));
		feed(t, -45, -45, -45, -45, -45, -75, -75, -75, -75, -75);
		// 0.01 against a mean of 5: 0.2% left
		until(() -> text(t, R.id.textViewT3itog).equals(str(R.string.tab6)), 6000);
		assertEquals(str(R.string.tab7), text(t, R.id.textViewT3itog2));
		assertNotNull(((ImageView) t.findViewById(R.id.imageViewT3)).getDrawable());
	}

	@Test
	public void dialTapsExplain() {
		tabs t = start(tabs.class);
		// Tapping each dial shows its own explanation toast.
		t.findViewById(R.id.imageViewT2).performClick();
		assertEquals(str(R.string.tab42), ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.imageViewT22).performClick();
		assertEquals(str(R.string.tab43), ShadowToast.getTextOfLatestToast());
	}
}
