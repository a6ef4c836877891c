/*
 * Full-screen activity that builds a banner AdView in code, places it in mainLayoutG and loads a
 * request. onDestroy releases the banner. onClickMyAd opens the settings screen and asks it to go
 * straight to the ad-removal section.
 */
package ru.brinovia.microwave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ad extends Activity{
    public static String TAG = "djd";
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must be called before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);

		LinearLayout mainLayoutG = (LinearLayout)findViewById(R.id.mainLayoutG);
		mainLayoutG.addView(this.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	public void showAdmob(){
		// Posts the reload to the UI thread, so this method may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} });
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	public void onClickMyAd(View v) {
		Intent intentP = new Intent(getApplicationContext(), pref.class);		
		intentP.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intentP.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);					
		// pay=1 makes pref open its noad screen and skip the launch counter and ad on back.
		intentP.putExtra("pay", 1);
		startActivity(intentP);
	}

}
