/*
 * Shows a live estimate of nearby Wi-Fi signal power. A background thread requests a scan every
 * 500 ms. A receiver registered for scan results adds each access point's level into a total and
 * into per-channel slots, then writes a report into textViewAbout. The thread and the receiver
 * share the WifiManager and the two wrap-around counters, and onDestroy ends both by setting
 * stopIdle and unregistering the receiver.
 */
package ru.brinovia.microwave;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class about extends Activity implements View.OnClickListener {
	WifiManager wifi;
	SharedPreferences prefs;
	static String TAG = "djd";
	/**
	 * Volatile so the scanning thread sees the value that onDestroy sets and leaves its loop.
	 */
	volatile boolean stopIdle = false;
	BroadcastReceiver receiver;
	int count = 0;
	int count_ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.about);
		TextView textViewAbout = (TextView)findViewById(R.id.textViewAbout);
		
		SharedPreferences.Editor ed;
		ed = prefs.edit();
		// Clears the hintK flag in the default preferences each time this screen is created;
		// commit writes it synchronously.
		ed.putBoolean("hintK", false);
		ed.commit();

		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		registerReceiver(receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				List<ScanResult> wifiList = wifi.getScanResults();
				String text = "--> " + count +", " + count_ + "\n";
				double l = 0, lx = 0;
				double[] ll = new double[15];
				int freq;
				for (int i = 0; i < wifiList.size(); i++) {
					ScanResult aa = wifiList.get(i);
					// The level is divided by 10 in integer arithmetic before exponentiation, so
					// -67 becomes -6 and adds 1e-6, and every level from -60 to -69 adds that same
					// amount.
					l += Math.pow(10,aa.level/10);
					// channel index counted from 2412 MHz in 5 MHz steps
					if (((freq = (aa.frequency - 2412)/5) >= 0) && (freq <= 14)) {
							// Example: 2437 MHz gives (2437-2412)/5 = 5, while a 5 GHz entry such
							// as 5180 gives 553, fails the range check and is only logged.
							ll[freq] += Math.pow(10,aa.level/10);
					} else Log.e(TAG, "полоса " + freq);
				}
				// lx stays 0 unless Wi-Fi is enabled; then it holds the connected network's RSSI,
				// converted the same way as the scan levels.
				if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
					lx = Math.pow(10,wifi.getConnectionInfo().getRssi()/10);
				}

				text = "Суммарная мощность "+wifiList.size()+" устройств\n"+
						"до "+(l*100000)+" мкВатт\n"+
						"По полосам: \n";
				for (int j=0;j<15;j++) {
					text = text + j +": "+ (ll[j]*100000)+" мкВатт\n";  
				}
				// lx*1000/l/10 equals lx*100/l, the connected network's percentage of the total;
				// with lx 1e-6 and l 4e-6 it shows 25.
				text = text +"Из них ваш роутер - "+Math.round((lx*1000/l/10))+"% излучения\n";
				text = text + "В сумме "+(Math.round(l*10000*100000/100)/100)+"% от предела";
				textViewAbout.setText(text);
				count_++;
				if (count_>100) count_ = 0;
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Turns Wi-Fi on unless it is already on or turning on, since scanning needs it.
		if (!wifi.isWifiEnabled() && wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
			wifi.setWifiEnabled(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					wifi.startScan();
					// count wraps from 101 back to 0, the same way the receiver wraps count_.
					count++;
					if (count>100) count = 0;
					try {
						// Waits 500 ms between scan requests; an interrupt is only printed, and
						// the loop goes on until stopIdle is set.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (!stopIdle);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonHorosho) this.finish();
	}

	@Override
	public void onDestroy() {
		stopIdle = true;
		unregisterReceiver(receiver);
		super.onDestroy();
	}


}
