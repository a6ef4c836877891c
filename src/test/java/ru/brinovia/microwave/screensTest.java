/*
 * Starts each of the five activities in turn and checks that a view from its own layout exists, so
 * a wrong or failing layout shows up.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class screensTest extends app {

	@Test
	public void everyScreenOpensWithItsLayout() {
		assertNotNull(start(main.class).findViewById(R.id.tab1graph));
		assertNotNull(start(tabs.class).findViewById(R.id.startButton1));
		assertNotNull(start(pref.class).getListView());
		assertNotNull(start(ad.class).findViewById(R.id.mainLayoutG));
		assertNotNull(start(about.class).findViewById(R.id.textViewAbout));
	}
}
