/*
 * Drives My Mountain, opened from Main's menu5, against a running server. It covers the hub
 * buttons, web scraps merged with stored ones, paging of the scrap list and the tracks saved by
 * the trail guide. It also covers the photo album, the QR scanner and the settings. Each test
 * starts the server and prepares the device. Most tests reach the hub through openHub, and list
 * screens load only after a fix, which openList supplies. Results are read from preferences, from
 * list adapter rows, from dialog texts, and from the intents collected in device.outside for
 * screens outside the app.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingCoordInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_WebView;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.ServerStandIn;

/** My Mountain from Main's menu5: jobs 30 to 35 (the QR scanner's 354 px frame needs a screen that wide). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MyMountainTest {
	/**
	 * Folder where photo() writes the JPEGs that the album lists.
	 */
	static final String PHOTOS = "/sdcard/.com.valnolio.oniontech.JRMGuide/photo/";
	/**
	 * The text carried by the QR frames in the scanner tests, and the URL the scanner is expected
	 * to open.
	 */
	static final String STAMP = "http://www.trail-guide.example/stamp/nogodan";

	private final Device device = new Device();

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	private SharedPreperenceUtil prefs() {
		return SharedPreperenceUtil.getInstance();
	}

	/** Main (its weather takes the fix), then menu5. */
	private void openHub() {
		// The fix is given on Main before menu5, so the weather code there receives it first.
		device.startToMain();
		device.gps(35.30, 127.55);
		device.tap("btn_mainmenu5");
	}

	/** A list screen loads once its first fix comes. */
	private void openList(String button) {
		// The list stays empty until a fix arrives, so the tap comes first and the fix follows.
		device.tap(button);
		device.gps(35.30, 127.55);
	}

	/** The texts of that view in every row of the list. */
	private List<String> rows(int id) {
		// Builds every row through the adapter with no recycled view, so rows off screen count
		// too. Rows without the given id are skipped, such as the "more" row.
		ListView list = (ListView) device.find("list_view");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** A string of strings_mymountain.xml (not in the committed R). */
	private String string(String name) {
		// Looked up by name at run time, because R has no fields for these strings.
		return device.top().getString(device.top().getResources().getIdentifier(name, "string", Device.PKG));
	}

	private String dialogTexts() {
		StringBuilder sb = new StringBuilder();
		// Joins the texts of every open dialog into one string, so one contains() check covers
		// them all.
		device.dialogs().forEach(d -> sb.append(Device.texts(d.getWindow().getDecorView())));
		return sb.toString();
	}

	/** Each button opens its screen, QR the app's own scanner, the SNS group the browser. */
	@Test
	public void hubButtonsOpenTheirScreens() {
		openHub();
		// Parallel arrays: both scrap and tracking open MyMountain_List and differ only in
		// listChoice, 0 or 1. back must return to the hub each time.
		String[] buttons = { "myScrapBtn", "trackingBtn", "photoAlbumBtn", "qrStampBtn", "settingBtn" };
		Class<?>[] screens = { MyMountain_List.class, MyMountain_List.class, MyMountain_MyAlbum.class, MyMountain_QR.class,
				MyMountain_Settings.class };
		for (int i = 0; i < buttons.length; i++) {
			device.tap(buttons[i]);
			assertTrue(buttons[i], screens[i].isInstance(device.top()));
			if (i < 2) assertEquals(i, device.top().getIntent().getIntExtra("listChoice", -1));
			device.tap("back");
			assertTrue(device.top() instanceof MyMountain_Main);
		}
		// The SNS button leaves the app for the browser, so its intent appears in device.outside.
		device.tap("jirisanSnsBtn");
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals("https://m.facebook.com/groups/000000000000000?refid=27", device.outside.get(0).getDataString());
	}

	/**
	 * The phone number is asked once, the server's scraps join the stored one (no double), the server
	 * forgets them; a row opens its detail, map the map page, edit shows delete.
	 */
	@Test
	public void webScrapsJoinTheListAndLeaveTheServer() throws Exception {
		openHub();
		// Stores scrap 1011 locally before the list opens, so the merge has something to join.
		prefs().setStringValue("myscraps_name", "myscraps_ids", "1011");
		openList("myScrapBtn");
		assertEquals(List.of("화엄사"), rows(R.id.text_title));

		// With no phone number stored, the first press asks for one, and the three parts are saved
		// joined by hyphens.
		device.tap("bringWebBtn");
		device.tap("num1=010");
		device.tap("num2=0000");
		device.tap("num3=1111");
		device.tap("confirm");
		assertEquals("010-0000-1111", prefs().getStringValue("SETTING", "TELNUM"));
		// Once a number is stored, the press shows the not_empty message, and its confirm brings
		// the server's scraps.
		device.tap("bringWebBtn");
		assertTrue(dialogTexts(), dialogTexts().contains(string("my_Mountain_web_not_empty")));
		device.tap("confirm");

		// The stored 1011 stays first and is not repeated; the server's 1002 and 1035 follow it.
		assertEquals(List.of("화엄사", "노고단", "뱀사골 산채정식"), rows(R.id.text_title));
		assertEquals(List.of("관광지", "관광지", "음식점"), rows(R.id.text_kind));
		assertEquals("1.7km", rows(R.id.text_distance).get(1));
		assertEquals("+82-61-000-1002", rows(R.id.text_tell).get(1));
		// The web ids are kept under their own key, myscraps_web_name, apart from myscraps_name.
		assertEquals("1002|1011|1035", prefs().getStringValue("myscraps_web_name", "myscraps_ids"));
		// Asking the server again for that number returns an empty result, so the fetch removed
		// the scraps there.
		try (InputStream in = new URL("http://www.trail-guide.example/json/scrap.jsp?tel=010-0000-1111").openStream()) {
			assertEquals("{\"result\":[]}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// Row 1 opens with its own id, plus every id in the list's display order.
		device.tap("list_view#1");
		assertTrue(device.top() instanceof Tourinfo_Detail);
		assertEquals("1002", device.top().getIntent().getStringExtra("contents_Id"));
		assertEquals(List.of("1011", "1002", "1035"), Arrays.asList(device.top().getIntent().getStringArrayExtra("contents_Ids")));
		device.tap("back");
		// The map intent is read from the application's record. The activity's own record of it is
		// also cleared, so the web view screen is never started.
		device.top().findViewById(R.id.btn_title_map).performClick();
		Intent map = shadowOf(Device.app()).getNextStartedActivity(); // not followed: tour info's screen
		shadowOf(device.top()).getNextStartedActivityForResult();
		assertEquals(Tourinfo_WebView.class.getName(), map.getComponent().getClassName());
		assertEquals(List.of("1011", "1002", "1035"), Arrays.asList(map.getStringArrayExtra("contents_Ids")));

		// Edit mode shows delete, and scrap_del takes the first row (1011). 1011 also leaves the
		// web id string, which is left as 1002|1035.
		device.tap("btn_title_edit");
		device.tap("scrap_del");
		assertEquals(List.of("노고단", "뱀사골 산채정식"), rows(R.id.text_title));
		assertEquals("1002|1035", prefs().getStringValue("myscraps_web_name", "myscraps_ids"));
	}

	/** 25 rows at a time; "more" adds the next 25 and goes when all show. */
	@Test
	public void moreShowsTheNextRows() {
		openHub();
		// The ids are 1001 to 1019 (19 ids), 1021 to 1026 (6) and 1031 to 1037 (7), 32 in all.
		StringBuilder ids = new StringBuilder("1001");
		for (int id = 1002; id <= 1019; id++) ids.append('|').append(id);
		for (int id = 1021; id <= 1026; id++) ids.append('|').append(id);
		for (int id = 1031; id <= 1037; id++) ids.append('|').append(id);
		prefs().setStringValue("myscraps_name", "myscraps_ids", ids.toString()); // 32 contents
		openList("myScrapBtn");
		ListView list = (ListView) device.find("list_view");
		assertEquals(25, rows(R.id.text_title).size());
		// Index 25 is the row after the first 25 shown, the "more" row.
		View more = list.getAdapter().getView(25, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());

		// After one press, all 32 rows show and "more" is gone.
		more.performClick();
		device.run(300);
		assertEquals(32, rows(R.id.text_title).size());
		assertEquals("뱀사골 산채정식", rows(R.id.text_title).get(29));
		assertEquals(View.GONE, more.getVisibility());
	}

	/**
	 * The tracks the trail guide saved, newest first; a row opens that same track, whose page draws all
	 * its fixes; delete removes it and the list reloads.
	 */
	@Test
	public void tracksListNewestFirstAndARowOpensItsOwnTrack() throws Exception {
		// Records two tracks through the trail guide's btn_menu3 start and end. The first uses
		// fixes moving from 35.30 over 20 s; the second starts at 35.31 and receives one more fix.
		// They are saved under Tracking keys "0" and "1".
		device.startToMain();
		device.gps(35.30, 127.55);
		device.tap("btn_mainmenu2");
		device.tap("popup_ok");
		device.tap("btn_menu3");
		device.gps(35.30, 127.55);
		device.tap("start");
		device.run(10000);
		device.gps(35.301, 127.551);
		device.run(10000);
		device.gps(35.302, 127.552);
		device.tap("btn_menu3");
		device.tap("end");
		device.tap("btn_menu3");
		device.gps(35.31, 127.56);
		device.tap("start");
		device.run(10000);
		device.gps(35.311, 127.561);
		device.tap("btn_menu3");
		device.tap("end");
		device.tap("back");
		device.tap("btn_mainmenu5");
		openList("trackingBtn");

		Gson gson = new Gson();
		TrackingInfoBean first = gson.fromJson(prefs().getStringValue("Tracking", "0"), TrackingInfoBean.class);
		TrackingInfoBean second = gson.fromJson(prefs().getStringValue("Tracking", "1"), TrackingInfoBean.class);
		// The two distances must differ, or the order check below could pass with the rows
		// reversed.
		assertFalse(first.getMovedDistance().equals(second.getMovedDistance()));
		// The newest track, key "1", comes first.
		assertEquals(List.of(second.getMovedDistance(), first.getMovedDistance()), rows(R.id.text_distance));

		device.tap("list_view#0");
		assertTrue(device.top() instanceof MyMountain_Tracking);
		// The row passes that same track on as JSON, with id "1".
		assertEquals("1", gson.fromJson(device.top().getIntent().getStringExtra("json"), TrackingInfoBean.class).getId());
		assertEquals(second.getMovedDistance(), text(R.id.text_distance));
		assertEquals(second.getStartTime() + " ~ " + second.getFinishTime(), text(R.id.text_time));
		WebView page = Device.findView(device.top().findViewById(R.id.trackingMap), WebView.class);
		assertEquals("file:///android_asset/MobileMap.html", shadowOf(page).getLastLoadedUrl());

		// The page answers each wgs84ToBessel(lon, lat) by alert("x_y") (Robolectric's WebView runs no script, so the
		// test gives the answers): every fix, the last too, goes to addTrack.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/MobileMap.html");
		// Gives one alert answer for each saved coordinate of the second track, as lon_lat.
		for (TrackingCoordInfoBean c : second.getTrackingCoordList()) {
			shadowOf(page).getWebChromeClient().onJsAlert(page, "file:///android_asset/MobileMap.html",
					c.getTrackingLon() + "_" + c.getTrackingLat(), new JsResult(r -> { }));
		}
		// 21 is the length of "javascript:addTrack('" and 3 is the length of "');". What remains
		// between them is the JSON that the track page built.
		String js = shadowOf(page).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:addTrack('") && js.endsWith("');"));
		JSONArray coords = new JSONObject(js.substring(21, js.length() - 3)).getJSONObject("DataRows").getJSONArray("coords");
		// The second track holds one fix, at lat 35.311, and it must reach addTrack.
		assertEquals(1, second.getTrackingCoordList().size());
		assertEquals(35.311, coords.getJSONObject(0).getDouble("lat"), 1e-9);

		// delete, then its confirm, returns to the list, which reloads on the next fix. Key "1" is
		// then removed, and only the first track remains.
		device.tap("deleteBtn");
		device.tap("delete");
		assertTrue(device.top() instanceof MyMountain_List);
		device.gps(35.30, 127.55);
		assertNull(prefs().getStringValue("Tracking", "1"));
		assertEquals(List.of(first.getMovedDistance()), rows(R.id.text_distance));
	}

	/** A photo as the camera app leaves it. */
	private static void photo(String name, int colour) throws Exception {
		// Writes a 64x48 image of one colour as a quality-90 JPEG. Giving each file its own colour
		// keeps the files distinct.
		new File(PHOTOS).mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(PHOTOS + name)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A finger put down at x and lifted at x + dx, in the middle of the screen. */
	private static void swipe(Activity a, float x, float dx) {
		// DOWN at time t and UP 100 ms later at x + dx, both at y 400. With dx 0 the pair is a
		// tap.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 400, 0));
	}

	/** The photos in a grid; the detail swipes within them, a tap toggles the bars, delete asks first. */
	@Test
	public void albumDetailSwipesTogglesItsBarsAndDeletesAfterConfirm() throws Exception {
		openHub();
		photo("Photo_1.jpg", 0xffcc3333);
		photo("Photo_2.jpg", 0xff33cc33);
		photo("Photo_3.jpg", 0xff3333cc);
		device.tap("photoAlbumBtn");
		assertEquals(3, ((GridView) device.find("grid_my_album")).getAdapter().getCount());

		// The second cell opens the detail with title 2/3.
		device.tap("grid_my_album#1");
		Activity detail = device.top();
		String[] paths = detail.getIntent().getStringArrayExtra("ALBUM_RES_LIST");
		assertEquals("2/3", text(R.id.text_title));
		// A 150 px swipe to the left moves to the next photo. At 3/3 it stays put, and a swipe to
		// the right goes back to 2/3.
		swipe(detail, 300, -150);
		assertEquals("3/3", text(R.id.text_title));
		swipe(detail, 300, -150);
		assertEquals("3/3", text(R.id.text_title));
		swipe(detail, 100, 150);
		assertEquals("2/3", text(R.id.text_title));
		// A tap with no movement hides both bars, and a second tap shows them again.
		swipe(detail, 200, 0);
		assertEquals(View.GONE, detail.findViewById(R.id.layout_titlebar).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tabMenuLayout).getVisibility());
		swipe(detail, 200, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tabMenuLayout).getVisibility());

		// button2 cancels and keeps the file. button1 confirms and deletes only the photo shown,
		// after which the title becomes 2/2.
		device.tap("deleteBtn");
		device.tap("button2");
		assertTrue(new File(paths[1]).exists());
		device.tap("deleteBtn");
		device.tap("button1");
		assertFalse(new File(paths[1]).exists());
		assertTrue(new File(paths[0]).exists() && new File(paths[2]).exists());
		assertEquals("2/2", text(R.id.text_title));

		// Back on the grid, the deleted file no longer counts.
		device.tap("back");
		assertEquals(2, ((GridView) device.find("grid_my_album")).getAdapter().getCount());
	}

	/** The scanner decodes the QR code in a preview frame and opens its URL. */
	@Test
	public void qrCodeInThePreviewOpensItsUrl() {
		openHub();
		device.tap("qrStampBtn");
		// "frame:" is followed by the frame's QR content; an empty content decodes to nothing, and
		// nothing opens.
		device.tap("frame:");
		assertTrue(device.outside.isEmpty());
		device.tap("frame:" + STAMP);
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals(STAMP, device.outside.get(0).getDataString());
	}

	/**
	 * Failed frames ask for autofocus after 5 s (not at the first one) and end the scan after 20 s, by the wall
	 * clock (System.currentTimeMillis), so this test waits that long.
	 */
	@Test
	public void scannerFocusesAfterFiveSecondsAndGivesUpAfterTwenty() throws Exception {
		// Two quick failed frames do not ask for autofocus; a failed frame after 5 s does.
		openHub();
		device.tap("qrStampBtn");
		device.tap("frame:");
		device.tap("frame:");
		assertFalse(shadowOf(Device.camera()).hasRequestedAutoFocus());
		Thread.sleep(5000);
		device.tap("frame:");
		assertTrue(shadowOf(Device.camera()).hasRequestedAutoFocus());

		// Five seconds plus fifteen makes 20 s of failures, after which the scan stops. A readable
		// frame then opens nothing.
		Thread.sleep(15000);
		device.tap("frame:");
		device.tap("frame:" + STAMP);
		assertTrue(device.outside.isEmpty());
	}

	/** The boxes and the phone number are stored and shown again. */
	@Test
	public void settingsAreStoredAndShownAgain() {
		openHub();
		device.tap("settingBtn");
		// The current value is read first, because the tap below toggles it.
		boolean twitter = prefs().getBooleanValue("TWITTER", "AUTO_LOGIN");
		device.tap("locCheckBox");
		device.tap("check_twitter");
		device.tap("num1=010");
		device.tap("num2=1234");
		device.tap("num3=5678");
		// numEditBtn stores the three parts joined as 010-1234-5678.
		device.tap("numEditBtn");
		assertTrue(prefs().getBooleanValue("Settings", "AUTO_LOC"));
		assertEquals(!twitter, prefs().getBooleanValue("TWITTER", "AUTO_LOGIN"));
		assertEquals("010-1234-5678", prefs().getStringValue("SETTING", "TELNUM"));

		// Reopening settings must load the stored values back into the boxes and number fields.
		device.tap("back");
		device.tap("settingBtn");
		assertTrue(((CheckBox) device.find("locCheckBox")).isChecked());
		assertEquals(!twitter, ((CheckBox) device.find("check_twitter")).isChecked());
		assertEquals("010", text(R.id.num1));
		assertEquals("1234", text(R.id.num2));
		assertEquals("5678", text(R.id.num3));
	}
}
