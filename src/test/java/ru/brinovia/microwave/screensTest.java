package ru.brinovia.microwave;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class screensTest {

	private void opens(Class<? extends Activity> c, int id) {
		ActivityController<? extends Activity> ac = Robolectric.buildActivity(c).setup();
		assertNotNull(ac.get().findViewById(id));
		ac.destroy();
	}

	@Test
	public void everyScreenOpensWithItsLayout() {
		opens(main.class, R.id.tab1graph);
		opens(tabs.class, R.id.startButton1);
		opens(pref.class, android.R.id.list);
		opens(ad.class, R.id.mainLayoutG);
		opens(about.class, R.id.textViewAbout);
	}
}
