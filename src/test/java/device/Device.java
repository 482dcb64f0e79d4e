package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetix.redEngine3D.CustomSurfaceView;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.valnolio.oniontech.JRMGuide.R;
import standin.ShadowEngineMapDisplay3D;
import standin.ShadowXDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.ApplicationManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the device and the user for Launch and the tests: storage, GPS, the looper, started
 * activities (followed one after another, results handed back), taps by view id name.
 */
public class Device {
	public static final String PKG = "com.valnolio.oniontech.JRMGuide";
	static final String[] APP_DIRS = { "/sdcard/.com.valnolio.oniontech.JRMGuide", "/sdcard/Jiri_Mnt",
			"/sdcard/Jiri_Mnt.zip", "/sdcard/VITA_DATA", "/sdcard/VITA_DATA.zip", "/data/data/" + PKG };

	/** Activities on the back stack, newest last; each with the request code it was started for. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requests = new ArrayList<>();
	/** Every activity started since the last prepare(), of every Device. */
	private static final List<Activity> LIVE = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	/** Intents that leave the app (browser, call, SMS, camera, installer...). */
	public final List<Intent> outside = new ArrayList<>();

	/** External storage at /sdcard as on a device, the app's folders cleared. */
	public static void prepare() {
		// A new process: the previous run's screens (and their timers) end, its managers stop and the map engines start empty.
		for (Activity a : LIVE) if (!a.isFinishing()) a.finish();
		LIVE.clear();
		ApplicationManager.getInstance().destroyMnager();
		ShadowEngineMapDisplay3D.reset();
		ShadowXDWORLDAPI.reset();
		com.alrevex.engine.XDWorldroidView.map_load_check = false;
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		for (String d : APP_DIRS) delete(new File(d));
		new File("/sdcard").mkdirs();
		// The device's media provider (a camera intent with a file:// output asks it to scan the file).
		Robolectric.setupContentProvider(standin.MediaStandIn.class, "media");
		// The device's media player, which learns a sound's length by reading the file or stream.
		ShadowMediaPlayer.setMediaInfoProvider(Device::describe);
		// No singleton keeps the previous run's application context.
		try {
			for (Class<?> c : new Class<?>[] { MyLocation.class, ApplicationManager.class,
					com.valnolio.oniontech.JRMGuide.module.qr.QRCodeManager.class,
					com.valnolio.oniontech.JRMGuide.module.sns.SNSManager.class,
					com.valnolio.oniontech.JRMGuide.module.download.DownloadManager.class }) {
				java.lang.reflect.Field f = c.getDeclaredField("Instance");
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) delete(c);
		f.delete();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity and makes it the whole stack. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setComponent(new ComponentName(app(), cls));
		return push(cls, intent, -1);
	}

	/** Creates the screen, shows it on top of the stack and fires its surfaces; request: the code it was started for. */
	private <T extends Activity> T push(Class<T> cls, Intent intent, int request) {
		// setup() leaves the window unfocused; on a device the shown activity gets window focus.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		stack.add(c);
		LIVE.add(c.get());
		requests.add(request);
		intents.add(intent);
		surface(c.get());
		return c.get();
	}

	/** The app's start as the user sees it: Intro until it has opened Main. */
	public Activity startToMain() {
		start(com.valnolio.oniontech.JRMGuide.Intro.class, null);
		return runUntil(com.valnolio.oniontech.JRMGuide.activity.Main.class);
	}

	/** Runs the app until that screen is on top (30 s of app time at most); gives the top screen. */
	public Activity runUntil(Class<? extends Activity> screen) {
		for (int t = 0; t < 30000 && !screen.isInstance(top()); t += 100) run(100);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for about ms of app time, letting background threads work meanwhile. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			SystemClock.sleep(0);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
			follow();
		}
	}

	/** Follows what the top activity started or finished: one new screen, or back to the one below. */
	public void follow() {
		Activity a = top();
		if (a == null) return;
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult ifr = sa.getNextStartedActivityForResult();
		// Robolectric logs each start twice (plain and for-result): take both.
		Intent plain = shadowOf(app()).getNextStartedActivity();
		Intent next = ifr != null ? ifr.intent : plain;
		if (next != null) {
			ComponentName cn = next.getComponent();
			if (cn == null || !isOwn(cn.getClassName())) {
				outside.add(next);
				cameraApp(next);
			} else {
				int at = -1; // CLEAR_TOP|SINGLE_TOP to a screen on the stack: the ones above it close, it gets the intent
				for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(cn.getClassName())) at = i;
				int both = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
				if (at >= 0 && (next.getFlags() & both) == both) {
					while (stack.size() > at + 1) pop();
					stack.get(at).newIntent(next);
					return;
				}
				try {
					Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
					if (a.isFinishing()) pop();
					else stack.get(stack.size() - 1).pause(); // the screen it covers, as on a device
					push(cls, next, ifr != null ? ifr.requestCode : -1);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			return;
		}
		if (a.isFinishing()) pop();
	}

	static boolean isOwn(String cls) {
		return cls.startsWith("com.valnolio.") || cls.startsWith("com.selbetix.") || cls.startsWith("com.evrevik.")
				|| cls.startsWith("com.alrevex.");
	}

	private void pop() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		int req = requests.remove(requests.size() - 1);
		Intent started = intents.remove(intents.size() - 1);
		Activity done = c.get();
		c.pause().stop().destroy();
		if (!stack.isEmpty()) {
			Activity prev = top();
			if (req >= 0) shadowOf(prev).receiveResult(started,
					shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			stack.get(stack.size() - 1).resume();
		}
	}

	/**
	 * Taps the view of that id name: in a showing dialog first, else in the top activity. "id#n"
	 * taps item n of that list or grid; "id=text" types text into that field key by key; "back"
	 * presses the back key; "frame:text" hands the open camera a preview frame with a QR code of the
	 * text ("frame:" a blank one); "wait" waits 3 s; "open:class" starts that screen on top, as am start would;
	 * "page" runs the page the screen's WebView shows (see page()).
	 */
	public View tap(String idName) {
		if (idName.equals("wait")) { // the user waits 3 s (a download, a timer)
			run(3000);
			return null;
		}
		if (idName.equals("back")) {
			top().onBackPressed();
			run(300);
			return null;
		}
		if (idName.contains("=")) {
			TextView field = (TextView) find(idName.substring(0, idName.indexOf('=')));
			for (char c : idName.substring(idName.indexOf('=') + 1).toCharArray()) field.append(String.valueOf(c));
			run(300);
			return field;
		}
		if (idName.startsWith("open:")) { // the developer opens another screen on this device (adb shell am start)
			try {
				stack.get(stack.size() - 1).pause();
				start(Class.forName(idName.substring(5)).asSubclass(Activity.class), null);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			run(300);
			return null;
		}
		if (idName.startsWith("frame:")) {
			previewFrame(idName.substring(6));
			run(300);
			return null;
		}
		if (idName.startsWith("map@")) {
			String[] at = idName.substring(4).split("/"); // lat/lon, as -Dgps gives them
			tapMap(Double.parseDouble(at[1]), Double.parseDouble(at[0]));
			return null;
		}
		if (idName.startsWith("js:")) {
			jsCall(idName.substring(3).split("/"));
			run(300);
			return null;
		}
		if (idName.contains("@")) { // id@x/y: a finger down and up at x,y (pixels) in that view
			String[] xy = idName.substring(idName.indexOf('@') + 1).split("/");
			View v = find(idName.substring(0, idName.indexOf('@')));
			touchAt(v, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			run(300);
			return v;
		}
		if (idName.equals("page")) {
			page();
			return null;
		}
		if (idName.equals("tooltip")) {
			tapTooltip();
			run(300);
			return null;
		}
		String[] p = idName.split("#");
		View v = find(p[0]);
		if (v == null) throw new IllegalStateException("no view '" + p[0] + "' on " + top().getClass().getSimpleName());
		if (p.length > 1) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
			int n = Integer.parseInt(p[1]);
			View item = list.getAdapter().getView(n, null, list);
			// A clickable item (a list's footer button) takes the tap itself, as on a device.
			if (list.getOnItemClickListener() != null && !item.isClickable()) list.performItemClick(item, n, list.getAdapter().getItemId(n));
			else clickable(item).performClick();
		} else if (!v.performClick() && !v.callOnClick() && !v.isClickable()) touch(v, 0); // one that only takes touches
		run(300);
		return v;
	}

	/** The user pans and zooms the 2D map in to the point and taps it (over 500 ms after the last tap, or the map zooms). */
	public void tapMap(double lon, double lat) {
		try {
			Thread.sleep(500); // the map's double-tap check reads the wall clock
		} catch (InterruptedException e) {
			return;
		}
		com.alrevex.engine.XDWorldroidView map3D = findView(top().getWindow().getDecorView(), com.alrevex.engine.XDWorldroidView.class);
		if (map3D != null) { // the 3D map: the camera over the point (GRS80 TM), a tap at the middle
			String[] tm = com.evrevik.XDWORLDAPI.XDEPRJConvertProjection(13, 17, lon, lat).split(",");
			com.evrevik.XDWORLDAPI.XDECamMovePositionByDistNAngle(Double.parseDouble(tm[0]), 0, Double.parseDouble(tm[1]), 2000, 90);
			touch(map3D, 0);
			run(300);
			return;
		}
		EngineMapDisplay3D.nativeSetMapPos(lon, lat);
		EngineMapDisplay3D.nativeSetMapLevel(12);
		touch(findView(top().getWindow().getDecorView(), CustomSurfaceView.class), 0);
		run(300);
	}

	/**
	 * The page in the top screen's WebView calls its JavaScript bridge, as a loaded page would:
	 * {"name.method", "arg1", ...} with string arguments (Robolectric's WebView runs no page).
	 */
	public void jsCall(String... call) {
		android.webkit.WebView wv = findView(top().getWindow().getDecorView(), android.webkit.WebView.class);
		String[] nm = call[0].split("\\.");
		Object bridge = shadowOf(wv).getJavascriptInterface(nm[0]);
		for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
			if (!m.getName().equals(nm[1]) || m.getParameterCount() != call.length - 1) continue;
			try {
				m.invoke(bridge, (Object[]) java.util.Arrays.copyOfRange(call, 1, call.length));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			return;
		}
		throw new IllegalStateException("no bridge method " + call[0]);
	}

	/** Taps the newest tooltip, which lies on top of the map frame, in its box 30-80 px above the point. */
	public void tapTooltip() {
		ViewGroup frame = top().findViewById(R.id.layout);
		View tip3D = null;
		for (int i = 0; frame != null && i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof com.evrevik.xdworld.ToolTipView && frame.getChildAt(i).isShown()) tip3D = frame.getChildAt(i);
		if (tip3D != null) { // the newest 3D tooltip spans the map; its box is 30-80 px above the middle
			touch(tip3D, -55);
			return;
		}
		touch(top().findViewById(R.id.layout), -150);
	}

	/** A finger down and up at the middle of the view, dy pixels lower. */
	public static void touch(View v, float dy) {
		touchAt(v, v.getWidth() / 2f, v.getHeight() / 2f + dy);
	}

	/** A finger down and up at x,y (pixels) in the view. */
	static void touchAt(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static View clickable(View v) {
		if (v.isClickable()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null) return c;
			}
		}
		return null;
	}

	public View find(String idName) {
		int id = app().getResources().getIdentifier(idName, "id", PKG);
		if (id == 0) id = app().getResources().getIdentifier(idName, "id", "android"); // an AlertDialog's button1...
		for (Dialog d : dialogs()) {
			View v = d.findViewById(id);
			if (v != null) return v;
		}
		return top().findViewById(id);
	}

	/** The dialogs showing over the top activity. */
	public List<Dialog> dialogs() {
		List<Dialog> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) out.add(d);
		}
		return out;
	}

	/** A GPS (and network) fix, as the location providers would give it. */
	public void gps(double lat, double lon) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(p, true);
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setAccuracy(5);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
		run(200);
	}

	/** Fires a new screen's 2D map GL surface callbacks, as GLSurfaceView does once its surface exists. */
	static void surface(Activity a) {
		cameraSurface(a);
		surface3D(a);
		CustomSurfaceView v = findView(a.getWindow().getDecorView(), CustomSurfaceView.class);
		if (v == null) return;
		v.getCustomRenderer().onSurfaceCreated(null, null);
		v.getCustomRenderer().onSurfaceChanged(null, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
		v.getCustomRenderer().onDrawFrame(null);
	}

	/** The same for a 3D map (XDWorldroidView): its renderer's surface created, sized, one frame drawn. */
	static void surface3D(Activity a) {
		com.alrevex.engine.XDWorldroidView v = findView(a.getWindow().getDecorView(), com.alrevex.engine.XDWorldroidView.class);
		if (v == null) return;
		try {
			java.lang.reflect.Field f = com.alrevex.engine.XDWorldroidView.class.getDeclaredField("xdworldroidRenderer");
			f.setAccessible(true);
			android.opengl.GLSurfaceView.Renderer r = (android.opengl.GLSurfaceView.Renderer) f.get(v);
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
			r.onDrawFrame(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static <V> V findView(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				V f = findView(g.getChildAt(i), cls);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The visible texts of a view tree, "id_name: text" per line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0 ? name(v.getId()) : "";
			sb.append("  ").append(id).append(": ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof android.widget.ProgressBar && !((android.widget.ProgressBar) v).isIndeterminate() && v.getId() > 0) {
			android.widget.ProgressBar p = (android.widget.ProgressBar) v;
			sb.append("  ").append(name(v.getId())).append(": ").append(p.getProgress()).append('/').append(p.getMax()).append('\n');
		}
		if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getLastLoadedUrl() != null)
			sb.append("  ").append(name(v.getId())).append(": [page] ").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	static String name(int id) {
		if (id >>> 24 == 0) return "#" + Integer.toHexString(id); // set by code (MapUnZip keeps a size there), not a resource
		try {
			return app().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(id);
		}
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * What the device's media player reads out of a file or an http stream: its length, from its MPEG-1 Layer III
	 * frames (none: not a sound it can play).
	 */
	static ShadowMediaPlayer.MediaInfo describe(DataSource source) {
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 }, hz = { 44100, 48000, 32000, 0 };
		try {
			java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String src = (String) f.get(source);
			byte[] b;
			try (InputStream in = src.startsWith("http:") ? new URL(src).openStream() : new FileInputStream(src)) {
				b = in.readAllBytes();
			}
			long samples = 0;
			int rate = 0;
			for (int i = 0; i + 4 <= b.length; samples += 1152) {
				if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xfe) != 0xfa) break;
				int bitrate = kbps[(b[i + 2] >> 4) & 15];
				rate = hz[(b[i + 2] >> 2) & 3];
				if (bitrate == 0 || rate == 0) break;
				i += 144000 * bitrate / rate + ((b[i + 2] >> 1) & 1);
			}
			return samples == 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (samples * 1000 / rate), 0);
		} catch (IOException | ReflectiveOperationException e) {
			return null;
		}
	}

	/** Saves the top screen (with its dialogs) as a PNG. */
	public void snap(File f) {
		try {
			f.getParentFile().mkdirs();
			View decor = top().getWindow().getDecorView();
			int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			decor.draw(c);
			for (Dialog d : dialogs()) d.getWindow().getDecorView().draw(c);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			System.out.println("  (no screenshot: " + e + ")");
		}
	}

	/** A camera preview's SurfaceView (not a GL map) tells its callbacks that its surface exists, at the view's size. */
	static void cameraSurface(Activity a) {
		android.view.SurfaceView v = findView(a.getWindow().getDecorView(), android.view.SurfaceView.class);
		if (v == null || v instanceof android.opengl.GLSurfaceView) return;
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) {
			c.surfaceCreated(h);
			c.surfaceChanged(h, android.graphics.PixelFormat.OPAQUE, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
		}
	}

	/**
	 * The open camera delivers one preview frame (NV21, at the preview size the app set): a QR code of the text
	 * filling the middle third of a white picture, or a blank one when the text is empty.
	 */
	public void previewFrame(String text) {
		android.hardware.Camera cam = camera();
		if (cam == null) throw new IllegalStateException("no camera open on " + top().getClass().getSimpleName());
		android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
		if (!text.isEmpty()) {
			int side = Math.min(w, h) / 3;
			try {
				com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
						.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
				for (int y = 0; y < side; y++)
					for (int x = 0; x < side; x++)
						if (m.get(x, y)) frame[(h - side) / 2 * w + y * w + (w - side) / 2 + x] = 0;
			} catch (com.google.zxing.WriterException e) {
				throw new IllegalArgumentException(e);
			}
		}
		shadowOf(cam).invokePreviewCallback(frame);
	}

	/** The device's camera app: a capture asked into a Uri leaves a picture there (one colour, from the Uri). */
	static void cameraApp(Intent i) {
		android.net.Uri out = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())
				? i.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) : null;
		if (out == null) return;
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff000000 | (out.hashCode() & 0x7f7f7f) + 0x404040);
		try (java.io.OutputStream o = app().getContentResolver().openOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.JPEG, 80, o);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The camera that the QR scanner holds open, or null. */
	public static android.hardware.Camera camera() {
		return org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(
				com.valnolio.oniontech.JRMGuide.module.qr.QRCodeManager.getInstance(), "m_CameraMgr"), "m_Camera");
	}

	/** The made-up consumer key the Twitter stand-in knows, put where SNSManager reads it (the app holds none). */
	public static void twitterKey() {
		String[] c = standin.TwitterStandIn.consumer();
		app().getSharedPreferences("TWITTER", 0).edit().putString("CONSUMER_KEY", c[0]).putString("CONSUMER_SECRET", c[1])
				.commit();
	}

	/**
	 * Runs the page that the top screen's WebView was asked to load, as its engine would (Robolectric's WebView runs no
	 * page): the page is fetched, the WebViewClient hears onPageFinished, and a script URL that the client then loads,
	 * "javascript:window.BRIDGE.METHOD(document.getElementById('ID').innerHTML)", calls that JavaScript interface with
	 * the element's markup (targets below 17 expose every public method; the call is made on the main thread).
	 */
	public void page() {
		var w = findView(top().getWindow().getDecorView(), android.webkit.WebView.class);
		var sw = shadowOf(w);
		String url = sw.getLastLoadedUrl(), html;
		try (var in = new java.net.URL(url).openStream()) {
			html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		sw.getWebViewClient().onPageFinished(w, url);
		var m = java.util.regex.Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document\\."
				+ "getElementById\\('([^']*)'\\)\\.innerHTML\\);?").matcher(String.valueOf(sw.getLastLoadedUrl()));
		var el = java.util.regex.Pattern.compile("<(\\w+)[^>]*\\bid=\"" + (m.matches() ? m.group(3) : "") + "\"[^>]*>")
				.matcher(html);
		if (m.matches() && el.find()) {
			// The element's inner markup: up to the close tag that balances its open tag.
			int depth = 1, at = el.end();
			var tag = java.util.regex.Pattern.compile("<(/?)" + el.group(1) + "\\b[^>]*>").matcher(html);
			while (depth > 0 && tag.find(at)) {
				depth += tag.group(1).isEmpty() ? 1 : -1;
				at = tag.end();
			}
			jsCall(m.group(1) + "." + m.group(2), html.substring(el.end(), tag.start()));
		}
		run(300);
	}
}
