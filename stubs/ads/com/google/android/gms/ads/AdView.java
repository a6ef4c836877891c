// Stand-in for the ad network's banner view: a plain banner-sized placeholder that contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize size = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 230, 150));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		size = adSize;
	}

	/**
	 * This stub loads nothing, unlike the real banner, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dens = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * dens), widthMeasureSpec), (int) (size.height * dens));
	}
}
