// Stand-in for the ad network's request: it carries nothing, since the stand-in banner loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
