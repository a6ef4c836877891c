/*
 * Tests the calibration exchange between main and the server reached through the proxy set in app.
 * server() sends the device query the app is expected to send, so a test can store a value first
 * (e=500) or read it back (ask=1). Each test then starts main and waits on the infText3 text or on
 * the maxWattK and hintK preferences. The cases cover a stored value, no stored value, a closed
 * port, an answer wrapped in HTML, an overflow that asks and then reports, and resets from button3
 * and infButton3.
 */
package ru.brinovia.microwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class calibrTest extends app {

	/** Asks the calibration server, as the app does, for this device; returns the body. */
	static String server(String query) throws Exception {
		// Each field is URL-encoded because model and brand may hold spaces. The trailing & lets
		// the caller's query follow directly.
		String device = "MODEL=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&BRAND=" + URLEncoder.encode(Build.BRAND, "UTF-8")
				+ "&DEVICE=" + URLEncoder.encode(Build.DEVICE, "UTF-8") + "&version=3&";
		try (InputStream in = new URL("http://calibration.example/microwave/getCalibr.php?" + device + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The value that the server answers to ask=1 for this device, or 0. */
	static float stored() {
		try {
			String answer = server("ask=1");
			// The number is taken to sit between one character on each side, as in "<500>":
			// substring(1, length - 1) gives "500". An empty body means nothing is stored.
			return answer.isEmpty() ? 0 : Float.parseFloat(answer.substring(1, answer.length() - 1));
		} catch (Exception e) {
			// The exception is wrapped as unchecked so that stored() can be called inside the
			// BooleanSupplier given to until.
			throw new RuntimeException(e);
		}
	}

	static String calibrated() {
		return str(R.string.snew37) + " (" + Build.MODEL + " " + Build.BRAND + ")";
	}

	@Test
	public void asksAtStartAndOnButton31() throws Exception {
		server("e=500");
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(calibrated()), 6000);
		// A stored 500 is expected to become maxWattK 0.005, and 300 becomes 0.003 after button31.
		// The same ratio makes maxWattK 1 match the 100000 checked in
		// overflowAsksFirstThenReports.
		assertEquals(0.005f, prefs().getFloat("maxWattK", 0), 1e-7);
		assertTrue(prefs().getBoolean("hintK", false));
		server("e=300");
		m.button31.performClick();
		until(() -> prefs().getFloat("maxWattK", 0) == 0.003f, 6000);
	}

	@Test
	public void noStoredValue() throws Exception {
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(str(R.string.snew36)), 6000);
		assertFalse(prefs().getBoolean("hintK", false));
	}

	@Test
	public void serverUnreachable() throws Exception {
		// Binding a ServerSocket and then closing it leaves a port with nothing listening, so the
		// app's request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(str(R.string.snew38)), 6000);
	}

	@Test
	public void answerInsideAnHtmlPage() throws Exception {
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", x -> {
			// The answer sits on its own line inside an HTML page, and the app is expected to pick
			// it out just as it does the plain answer.
			byte[] b = "<html><body>\n<500>\n</body></html>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		page.start();
		// This replaces the proxy port set in app; the server from app keeps running and is
		// stopped in end.
		System.setProperty("http.proxyPort", "" + page.getAddress().getPort());
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(calibrated()), 6000);
		page.stop(0);
	}

	@Test
	public void overflowAsksFirstThenReports() throws Exception {
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(str(R.string.snew36)), 6000);
		// A -45 dBm reading is expected to set maxWattK to 10 and askforcalibr. The stronger -35
		// dBm then gives 1, and the server should end up holding 100000. stored() is polled with
		// until because that report does not arrive at once.
		radio.scan(m, -45, radio.network("home", -45, 2437));
		assertEquals(10f, prefs().getFloat("maxWattK", 0), 1e-4);
		assertTrue(m.askforcalibr);
		until(() -> text(m, R.id.infText3).equals(str(R.string.snew36)), 6000);
		radio.scan(m, -35, radio.network("home", -35, 2437));
		assertEquals(1f, prefs().getFloat("maxWattK", 0), 1e-4);
		until(() -> Math.abs(stored() - 100000) < 1, 6000);
	}

	@Test
	public void button3MarksCalibrated() throws Exception {
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(str(R.string.snew36)), 6000);
		m.button3.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.snew41), shadowOf(d).getTitle());
		// The positive button confirms, and idle runs the posted work so that the preferences and
		// infText3 are updated before the asserts.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs().getBoolean("hintK", false));
		assertEquals(str(R.string.snew42), text(m, R.id.infText3));
	}

	@Test
	public void indicatorThreeResetsAndAsksAgain() throws Exception {
		server("e=500");
		main m = start(main.class);
		until(() -> text(m, R.id.infText3).equals(calibrated()), 6000);
		touch(m.infButton3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.tab38), shadowOf(d).getTitle());
		// Confirming resets maxWattK to 100 and clears hintK at once. The app is then expected to
		// ask the server again and restore 0.005 with hintK set.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(100f, prefs().getFloat("maxWattK", 0), 0);
		assertFalse(prefs().getBoolean("hintK", true));
		until(() -> prefs().getFloat("maxWattK", 0) == 0.005f && prefs().getBoolean("hintK", false), 6000);
	}
}
