package ru.brinovia.microwave;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the Wi-Fi radio through Robolectric's ShadowWifiManager, as the device does after startScan:
 * the scan results and the connected network's RSSI go into the shadow, then
 * SCAN_RESULTS_AVAILABLE_ACTION is broadcast and the main looper runs.
 */
class radio {

	static ScanResult network(String ssid, int level, int frequency) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.level = level;
		r.frequency = frequency;
		return r;
	}

	/** One scan; rssi is the connected network's level, or null to keep the connection as it is. */
	static void scan(Context c, Integer rssi, ScanResult... networks) {
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(networks)));
		if (rssi != null) shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setRssi(rssi).build());
		c.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for ms milliseconds of real time, so that the app's own threads go on. */
	static void run(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Reads a file of scans: one network a line (SSID, level in dBm, frequency in MHz, and * on the
	 * connected one); a blank line begins the next scan.
	 */
	static List<List<String[]>> read(Path file) throws IOException {
		List<List<String[]>> scans = new ArrayList<>();
		List<String[]> scan = null;
		for (String line : Files.readAllLines(file)) {
			if (line.isBlank()) {
				scan = null;
				continue;
			}
			if (scan == null) scans.add(scan = new ArrayList<>());
			scan.add(line.trim().split("\\s+"));
		}
		return scans;
	}

	/** Plays one scan of the file. */
	static void scan(Context c, List<String[]> lines) {
		ScanResult[] networks = new ScanResult[lines.size()];
		Integer rssi = null;
		for (int i = 0; i < networks.length; i++) {
			String[] f = lines.get(i);
			networks[i] = network(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			if (f.length > 3 && f[3].equals("*")) rssi = networks[i].level;
		}
		scan(c, rssi, networks);
	}
}
