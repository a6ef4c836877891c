package ru.brinovia.microwave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the app as Android does, with Robolectric as the host: the activity named by -Dactivity
 * (main by default) is created, started, resumed and made visible; every 500 ms the next scan of
 * stubs/networks.txt reaches it (the last one repeats), and the calibration replacement answers
 * through the proxy setting, as in the tests. After -Dseconds it saves target/ACTIVITY.png and
 * prints the texts on screen. Not part of the test run: mvn -B -ntp test -Dtest=start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class start extends app {

	@Test
	public void run() throws Exception {
		String name = System.getProperty("activity", "main");
		List<List<String[]>> scans = radio.read(Paths.get("stubs/networks.txt"));

		Activity a = start(Class.forName("ru.brinovia.microwave." + name).asSubclass(Activity.class));
		for (int i = 0; i < 2 * Integer.getInteger("seconds", 10); i++) {
			radio.scan(a, scans.get(Math.min(i, scans.size() - 1)));
			radio.run(500);
		}

		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(root);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) System.out.println("dialog: " + shadowOf(d).getTitle());
		if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("screenshot: target/" + name + ".png");
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
