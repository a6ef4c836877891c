/*
 * Settings screen built from R.xml.pref that also acts as a hub: its entries open store pages,
 * close the screen or lead to ad removal. The saved noad flag chooses between blanking the noad
 * entry and, on API 14 and later, adding a banner AdView as the list header. An incoming pay extra
 * of 1 sets gotoPay, which switches to the nested noad screen and makes onBackPressed skip the
 * launch counter and the ad activity. Each click listener returns false, so the framework's
 * default preference handling still runs.
 */
package ru.brinovia.microwave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class pref extends PreferenceActivity {
	static String TAG = "djd";
	public PreferenceScreen app1, app2, app3, feedback, noad0, noad1, noad2, rate;
	public CheckBoxPreference hint;
	public SharedPreferences prefs;
	/**
	 * Set only from the pay extra in onCreate and read in onBackPressed.
	 */
	public boolean gotoPay=false;
	/**
	 * Stays null when ads are off or the API level is below 14, hence the null check in onDestroy.
	 */
	private AdView adView;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (prefs.getBoolean("noad", false)){
			// When ads are removed, the noad entry is blanked and disabled but left on the screen.
			Preference cb1 = (Preference) findPreference("noad");
			cb1.setTitle("");
			cb1.setSummary("");
			cb1.setSelectable(false);
			cb1.setEnabled(false);
		} else {
			if (Build.VERSION.SDK_INT >= 14){
				this.adView = new AdView(this);
				this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				this.adView.setAdSize(AdSize.BANNER);
				ListView list = getListView();
				// The banner becomes the first row of the preference list and scrolls with it.
				list.addHeaderView(adView);
				// onCreate already runs on the UI thread, so runOnUiThread runs the load at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					} });
			}
		}

		app1 = (PreferenceScreen) findPreference("app1");
		app1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.example.gangsta2048"));
		        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it;
		        // every store link below uses the same flags.
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		        startActivity(marketIntent);
				return false;
			}
		});

		app2 = (PreferenceScreen) findPreference("app2");
		app2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.example.Graviflappa"));
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		        startActivity(marketIntent);
				return false;
			}
		});

		app3 = (PreferenceScreen) findPreference("app3");
		app3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.example.hypnoball"));
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		        startActivity(marketIntent);
				return false;
			}
		});

		noad0 = (PreferenceScreen) findPreference("noad0");
		noad0.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Only closes the settings screen.
				finish();
				return false;
			}
		});
		noad1 = (PreferenceScreen) findPreference("noad1");
		noad1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        // Opens the store page for this app's package name with pro appended, so a.b
		        // becomes a.bpro.
		        String appPackageName = getPackageName()+"pro";
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		        startActivity(marketIntent);
				return false;
			}
		});
		rate = (PreferenceScreen) findPreference("rate");
		rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        // Opens the store page for this app's own package.
		        String appPackageName = getPackageName();
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		        startActivity(marketIntent);
				return false;
			}
		});


		// getIntExtra falls back to 0, so only an explicit pay=1 takes the payment path.
		gotoPay = getIntent().getIntExtra("pay", 0)==1; 
		if (gotoPay){
	        // Replaces the root screen with the nested noad screen from the same XML.
	        setPreferenceScreen((PreferenceScreen) findPreference("noad"));
		}		
	}
	
	@Override
	public void onDestroy() {
		if (adView!=null) adView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// On the payment path, back only finishes, with no counting and no ad.
		if (!gotoPay){
			if (!prefs.getBoolean("noad", false)){
				// launches counts back presses while ads are on: the first press reads 0, stores 1
				// and shows nothing, and the second reads 1, stores 2 and opens the ad activity,
				// as does every later press.
				int counter = prefs.getInt("launches", 0);
		        SharedPreferences.Editor ed = prefs.edit();
		        ed.putInt("launches", counter+1);
		    	ed.commit();		
				if (counter>0){
					Toast.makeText(getApplicationContext(), "Advert", Toast.LENGTH_SHORT).show();
					Intent intentP = new Intent(this, ad.class);
					startActivity(intentP);
				}
			}
		}
		// Runs on every path, after the ad activity has been started whenever it is.
		finish();
	}

	boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // True only when an active network exists and reports connected; no active network yields
	    // false.
	    return netInfo != null && netInfo.isConnected();
	}
}
