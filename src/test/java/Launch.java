import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.valnolio.oniontech.JRMGuide.Intro;
import device.Device;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Launch [-Dscreen=<Activity class>] [-Dextras=k=v,k:int=1,k:bool=true,...] [-Dgps=lat,lon]
 * [-Dtaps=id1,id2,...]`. Starts the server stand-in, then Intro (or the given screen), follows every
 * screen the app opens, taps the named views one after another, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Device device = new Device();
	private Activity shown;
	private String last = "";
	private int screens;

	@Test
	public void launch() throws Exception {
		standin.ServerStandIn.start();
		Device.prepare();
		Device.twitterKey();
		String screen = System.getProperty("screen", "");
		Class<? extends Activity> cls = screen.isEmpty() ? Intro.class
				: Class.forName(screen.contains(".") ? screen : find(screen)).asSubclass(Activity.class);
		Intent intent = new Intent();
		for (String kv : System.getProperty("extras", "").split(",")) {
			if (!kv.contains("=")) continue;
			String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
			if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			else intent.putExtra(key, value);
		}
		device.start(cls, intent);
		settle(3000);
		for (int t = 0; t < 30000 && device.top() instanceof Intro; t += 100) settle(100); // a busy machine loads slower
		String[] gps = System.getProperty("gps", "").split(",");
		boolean fix = gps.length == 2;
		if (fix) {
			device.gps(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
			settle(1000);
		}
		for (String id : System.getProperty("taps", "").split(",")) {
			if (id.isEmpty()) continue;
			System.out.println("-- tap " + id);
			device.tap(id);
			settle(1500);
			if (fix) {
				device.gps(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
				settle(300); // what the fix opened
			}
		}
		print();
		for (String sns : new String[] { "FACEBOOK", "TWITTER" })
			if (Device.app().getSharedPreferences(sns, 0).getString("ACCESS_TOKEN", null) != null) // SNSManager.isLogin's token
				System.out.println("[" + sns + " logged in]");
		for (Object p : standin.TwitterStandIn.posts()) System.out.println("[twitter stand-in received] " + p);
		for (Object p : standin.FacebookStandIn.posts()) System.out.println("[facebook stand-in received] " + p);
		standin.ServerStandIn.stop();
	}

	/** Runs the app, printing each screen it reaches and each change of what a screen shows. */
	private void settle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			device.run(50);
			if (device.top() != shown || !screen().equals(last)) print();
		}
	}

	/** The top screen as printed: activity, texts, dialogs, the latest toast, intents that left the app. */
	private String screen() {
		Activity a = device.top();
		if (a == null) return "";
		StringBuilder sb = new StringBuilder("== " + a.getClass().getName() + "\n");
		sb.append(Device.texts(a.getWindow().getDecorView()));
		for (Dialog d : device.dialogs()) sb.append("  [dialog]\n").append(Device.texts(d.getWindow().getDecorView()));
		if (Device.toast() != null) sb.append("  [toast] ").append(Device.toast()).append('\n');
		for (Intent i : device.outside) sb.append("  [leaves app] ").append(i.getAction()).append(' ')
				.append(i.getData() != null ? i.getData() : i.getParcelableExtra(Intent.EXTRA_STREAM)).append('\n'); // or what it sends
		return sb.toString();
	}

	private void print() {
		shown = device.top();
		last = screen();
		if (shown == null) return;
		System.out.print(last);
		device.snap(new File("target/screens", String.format("%02d_%s.png", ++screens, shown.getClass().getSimpleName())));
	}

	private static String find(String simple) throws Exception {
		for (String p : new String[] { "", ".activity", ".activity.trail", ".activity.surround", ".activity.tourinfo",
				".activity.story", ".activity.mymountain", ".activity.emergency", ".activity.sns", ".activity.mount" }) {
			try {
				return Class.forName("com.valnolio.oniontech.JRMGuide" + p + "." + simple).getName();
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		return simple;
	}
}
