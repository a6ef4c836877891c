package ru.brinovia.microwave;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost as Android runs it: Robolectric's own shadows of TabHost and its TabSpec keep
 * the tabs to themselves and show every tab's content at once, so the real classes run instead.
 */
@Implements(TabHost.class)
public class realtabs extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class spec {
	}
}
