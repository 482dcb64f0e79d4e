package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.Jrm_WebView;
import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.ServerStandIn;

/** Tour info from Main (menu3): jobs 19 to 26. The GPS fix is at Cheonwangbong (content 1001) unless told. */
@RunWith(RobolectricTestRunner.class)
public class TourinfoTest {
	static final double LAT = 35.337, LON = 127.7308;
	static final String APP = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/";

	private final Device device = new Device();

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	/** Leaving Main stops its weather page timer, which would turn a later test's pages. */
	@After
	public void leaveMain() {
		for (ActivityController<? extends Activity> c : device.stack)
			if (c.get() instanceof Main) c.get().finish();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	/** Intro (the GRTOUR update from the server), Main, menu3. */
	private Tourinfo_Main openTour() {
		device.startToMain();
		device.gps(LAT, LON); // Main takes its weather fix
		device.tap("btn_mainmenu3");
		return (Tourinfo_Main) device.top();
	}

	/** Opens a list screen from the tour home and gives it the fix it waits for. */
	private void openList(String button) {
		openTour();
		device.tap(button);
		device.gps(LAT, LON);
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** Runs the app until the condition holds, for at most ms of real time. */
	private void waitFor(BooleanSupplier condition, long ms) {
		long start = System.nanoTime();
		while (!condition.getAsBoolean() && System.nanoTime() - start < ms * 1000000) device.run(50);
		assertTrue(condition.getAsBoolean());
	}

	/** Each row of the top screen's list as "name|phone|distance" (distance "" when hidden). */
	private List<String> rows() {
		ListView list = device.top().findViewById(R.id.list_view);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.text_title) == null) continue; // the "more" footer
			TextView d = row.findViewById(R.id.text_distance);
			out.add(((TextView) row.findViewById(R.id.text_title)).getText() + "|" + ((TextView) row.findViewById(R.id.text_tell)).getText()
					+ "|" + (d.getVisibility() == View.VISIBLE ? d.getText().toString().trim() : ""));
		}
		return out;
	}

	private static double km(String row) {
		return Double.parseDouble(row.substring(row.lastIndexOf('|') + 1).replace(" km", ""));
	}

	/** The intent that left the app last. */
	private Intent outside() {
		return device.outside.get(device.outside.size() - 1);
	}

	private String page() {
		return shadowOf((WebView) device.top().findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** The GRTOUR_BANNER images come from the server, the banner advances by itself and opens its detail. */
	@Test
	public void bannersComeFromTheServerAdvanceAndOpenTheirDetail() {
		Tourinfo_Main home = openTour();
		ViewFlipper flipper = home.findViewById(R.id.viewFlipper);
		waitFor(() -> flipper.getChildCount() == 4, 5000);
		for (int i = 0; i < 4; i++) {
			assertNotNull(((ImageView) flipper.getChildAt(i)).getDrawable());
			assertTrue(new File(APP + "image/banner/banner_" + (i + 1) + ".jpg").length() > 0);
		}
		assertEquals("banner_1.jpg", text(R.id.text_img_name));
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.ll_point_page)).getChildCount());

		waitFor(() -> flipper.getDisplayedChild() == 1, 7000); // every 5 s
		assertEquals("banner_2.jpg", text(R.id.text_img_name));

		device.tap("viewFlipper");
		assertTrue(device.top() instanceof Tourinfo_Detail);
		assertEquals("1011", device.top().getIntent().getStringExtra("contents_Id"));
		assertArrayEquals(new String[] { "1001", "1011", "1035", "1071" },
				device.top().getIntent().getStringArrayExtra("contents_Ids"));
		assertEquals("화엄사", text(R.id.text_name));
	}

	/** The category buttons open the list of their kind, search opens, theme and video open their pages. */
	@Test
	public void homeButtonsOpenListsSearchAndPages() {
		openTour();
		assertEquals("Experience", text(R.id.btn_tour5));
		device.tap("btn_tour3");
		assertTrue(device.top() instanceof Tourinfo_List);
		assertEquals("B0300", device.top().getIntent().getStringExtra("cate_Id"));
		assertEquals("Restaurants", text(R.id.text_title));
		assertTrue(device.top().findViewById(R.id.layout_subcategory3).isShown());
		device.tap("back");
		device.tap("btn_tour5"); // its title comes from the kind's number: the button's own words
		assertEquals("B1000", device.top().getIntent().getStringExtra("cate_Id"));
		assertEquals("Experience", text(R.id.text_title));
		device.tap("back");

		device.tap("btn_title_search");
		assertTrue(device.top() instanceof Tourinfo_Search);
		device.tap("back");

		device.tap("btn_tour9");
		assertTrue(device.top() instanceof Jrm_WebView);
		assertEquals("Suggested Itineraries", text(R.id.text_title));
		assertEquals("http://m.travelinfo.example/eng/app/themeList.aro", page());
		device.tap("back");

		device.tap("btn_tour12");
		assertEquals("Video", text(R.id.text_title));
		assertEquals("http://m.travelinfo.example/eng/app/movieList.aro", page());
	}

	/** With Flash Player installed the VR button opens the VR page. */
	@Test
	public void vrOpensItsPageWhenFlashPlayerIsInstalled() {
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		shadowOf(Device.app().getPackageManager()).installPackage(flash);
		openTour();
		device.tap("btn_tour11");
		assertTrue(device.top() instanceof Jrm_WebView);
		assertEquals("VR", text(R.id.text_title));
		assertEquals("http://eng.travelinfo.example/vr/vr.jsp", page());
	}

	/** Without it the dialog offers the download; the APK comes from the server and goes to the installer. */
	@Test
	public void vrWithoutFlashPlayerDownloadsItAndHandsItToTheInstaller() throws Exception {
		Tourinfo_Main home = openTour();
		device.tap("btn_tour11");
		assertEquals(home, device.top());
		assertEquals(1, device.dialogs().size());

		device.tap("download");
		waitFor(() -> !device.outside.isEmpty(), 10000);
		Intent install = outside();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("/sdcard/download/Adobe_Flash_Player_11.1-111115007.apk", apk.getCanonicalPath());
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("AndroidManifest.xml"));
		}
		assertTrue(device.dialogs().isEmpty());
	}

	/**
	 * Near me by distance from the fix, thumbnails from the server, 25 rows and "more"; another area in
	 * name order, which later fixes leave alone; a row opens its detail; map opens the map page with the ids.
	 */
	@Test
	public void listShowsNearestFirstPagesByTwentyFiveAndKeepsTheChosenArea() {
		openList("btn_tour1");
		Activity list = device.top();
		List<String> rows = rows();
		assertEquals(25, rows.size());
		assertEquals("천왕봉|+82-55-000-1001|0.0 km", rows.get(0));
		assertEquals("장터목 대피소|+82-55-000-1016|0.9 km", rows.get(1));
		for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i), km(rows.get(i - 1)) <= km(rows.get(i)));
		ImageView thumb = (ImageView) ((ListView) list.findViewById(R.id.list_view)).getAdapter().getView(0, null, null)
				.findViewById(R.id.imgview_img);
		waitFor(() -> thumb.getDrawable() != null, 5000);
		assertTrue(new File(APP + "thumb/tour/thumb_1001.jpg").length() > 0);
		device.tap("btn_cate8"); // all areas: again a full page, with one "more"
		assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getFooterViewsCount());

		device.tap("list_view#25"); // more
		assertEquals(26, rows().size());

		device.tap("btn_cate1"); // Namwon
		device.gps(LAT, LON);
		rows = rows();
		assertEquals(6, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("구룡폭포|+82-63-000-1073|"));
		assertTrue(rows.get(5), rows.get(5).startsWith("지리산 전시관|"));

		device.tap("list_view#1");
		assertTrue(device.top() instanceof Tourinfo_Detail);
		assertEquals("1071", device.top().getIntent().getStringExtra("contents_Id"));
		assertEquals(6, device.top().getIntent().getStringArrayExtra("contents_Ids").length);
		device.tap("back");

		device.tap("btn_title_map");
		assertTrue(device.top() instanceof Tourinfo_WebView);
		assertEquals(6, device.top().getIntent().getStringArrayExtra("contents_Ids").length);
	}

	/**
	 * The contents row and its images, next and previous within the list, scrap, mail with the first image,
	 * the phone number and 1330 called after confirming. A content without images or traffic text shows
	 * none of the previous one's; one whose images can't be fetched stops waiting for them.
	 */
	@Test
	public void detailShowsTheContentSharesAndCalls() {
		openList("btn_tour1");
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.valnolio.oniontech.JRMGuide/databases/GRTOUR0002.db",
				null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL("DELETE FROM GRTOUR_IMAGE WHERE GRTOUR_CONTENTS_ID = ?", new Object[] { "1019" });
			db.execSQL("UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_TRAFFIC = '' WHERE GRTOUR_CONTENTS_ID = ?", new Object[] { "1019" });
		}
		device.tap("list_view#0");
		Activity detail = device.top();
		assertEquals("천왕봉", text(R.id.text_name));
		assertEquals("+82-55-000-1001", text(R.id.text_tell));
		assertEquals("지리산 최고봉", text(R.id.text_info));
		assertTrue(text(R.id.text_detailinfo).startsWith("Hours of use: 연중 개방\n"));
		assertEquals("해발 1,915m의 지리산 최고봉으로 일출이 아름답다.", text(R.id.text_text));
		ViewFlipper flipper = detail.findViewById(R.id.viewFlipper);
		waitFor(() -> flipper.getChildCount() == 2, 5000);
		assertNotNull(((ImageView) flipper.getChildAt(1)).getDrawable());
		assertTrue(new File(APP + "image/tour/tour_1001_2.jpg").length() > 0);
		assertFalse(detail.findViewById(R.id.btn_menu1).isClickable()); // first of the list

		device.tap("btn_menu5");
		assertEquals("장터목 대피소", text(R.id.text_name));
		device.tap("btn_menu2");
		device.tap("popup1_ok");
		device.tap("btn_menu1");
		assertEquals("천왕봉", text(R.id.text_name));
		device.tap("btn_menu2");
		assertEquals("1016|1001", SharedPreperenceUtil.getInstance().getStringValue("myscraps_name", "myscraps_ids"));
		assertFalse(detail.findViewById(R.id.btn_menu2).isClickable());
		device.tap("popup1_ok");

		device.tap("btn_mail");
		assertEquals(Intent.ACTION_SEND, outside().getAction());
		assertEquals(Uri.fromFile(new File(APP + "image/tour/tour_1001_1.jpg")), outside().getParcelableExtra(Intent.EXTRA_STREAM));

		device.tap("text_tell");
		assertEquals("+82-55-000-1001", ((TextView) device.find("telNum")).getText().toString());
		device.tap("call_confirm");
		assertEquals(Intent.ACTION_CALL, outside().getAction());
		assertEquals("tel:+82-55-000-1001", outside().getDataString());
		device.tap("call1330");
		assertEquals("tel:+82-1330", outside().getDataString());

		device.tap("btn_menu5");
		device.tap("btn_menu5"); // 칠선계곡 (1019)
		assertEquals("칠선계곡", text(R.id.text_name));
		assertEquals(0, flipper.getChildCount());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ll_point_page)).getChildCount());
		assertEquals("", text(R.id.text_img_name));
		assertFalse(detail.findViewById(R.id.layout_traffic).isShown());
		device.tap("viewFlipper@100/50");
		int sent = device.outside.size();
		device.tap("btn_mail");
		assertEquals(sent, device.outside.size());

		ServerStandIn.stop();
		device.tap("btn_menu5"); // 벽송사 (1076)
		assertTrue(detail.findViewById(R.id.layout_traffic).isShown());
		waitFor(() -> !detail.findViewById(R.id.pb_pointpage).isShown(), 5000);
		assertEquals(2, flipper.getChildCount());
	}

	/** The nearby popup lists the category's other contents by distance from the item; a row opens it. */
	@Test
	public void nearbyListsTheCategoryByDistanceFromTheItem() {
		openList("btn_tour1");
		device.tap("list_view#0"); // 천왕봉
		device.tap("btn_menu3");
		device.tap("btn_cate1");
		assertTrue(device.top() instanceof Tourinfo_List_Near);
		assertEquals("Near 천왕봉", text(R.id.text_title));
		List<String> rows = rows();
		assertEquals(25, rows.size()); // the other attractions
		assertEquals("장터목 대피소|+82-55-000-1016|0.9 km", rows.get(0));

		device.tap("btn_cate2");
		rows = rows();
		assertEquals("[중산리 민박|+82-55-000-1024|6.5 km, 함양 산골 콘도|+82-55-000-1026|9.6 km]", rows.subList(0, 2).toString());

		device.tap("list_view#1");
		assertTrue(device.top() instanceof Tourinfo_Detail);
		assertEquals("함양 산골 콘도", text(R.id.text_name));

		device.tap("btn_menu3");
		device.tap("btn_cate6");
		assertEquals("B0500", device.top().getIntent().getStringExtra("cate_Id"));
		assertTrue(device.top().findViewById(R.id.emptyView).isShown()); // no festivals in the data
	}

	/** Each keystroke narrows the list to the names holding the text, nearest to the fix first. */
	@Test
	public void searchNarrowsByNameNearestFirst() {
		openTour();
		device.tap("btn_title_search");
		TextView edit = (TextView) device.find("search_edit");
		edit.setText("사"); // before the first fix: no list yet, and no crash
		edit.setText("");
		device.gps(LAT, LON);
		device.tap("search_edit=사");
		assertEquals("[벽송사|+82-55-000-1076|5.8 km, 대원사|+82-55-000-1013|7.6 km, 뱀사골 낙석 위험|+82-63-000-1115|12.5 km, "
				+ "뱀사골 계곡|+82-63-000-1003|13.0 km, 뱀사골 산채정식|+82-63-000-1035|13.1 km, 쌍계사|+82-55-000-1012|13.5 km, "
				+ "연곡사|+82-61-000-1075|15.8 km, 화엄사|+82-61-000-1011|22.4 km, 화엄사 버스정류장|+82-61-000-1119|22.8 km]",
				rows().toString());
		device.tap("search_edit=사");
		assertTrue(rows().isEmpty());
	}

	/** The map page for the item; the page's POI call opens that item's detail. */
	@Test
	public void mapPageOpensTheTappedPoi() {
		openList("btn_tour1");
		device.tap("list_view#0");
		device.tap("btn_title_map");
		assertTrue(device.top() instanceof Tourinfo_WebView);
		device.run(1000);
		assertEquals("http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1001", page());

		device.tap("js:androidJS.callFunc/returnOnPoiClick/x_1"); // the page's POI 1
		assertTrue(device.top() instanceof Tourinfo_Detail);
		assertEquals("천왕봉", text(R.id.text_name));
	}

	/** AR shows the spot's name, and its distance in km once a fix arrives. */
	@Test
	public void arShowsTheSpotAndItsDistance() {
		openList("btn_tour1");
		device.tap("list_view#0");
		device.tap("btn_menu4");
		Activity ar = device.top();
		assertTrue(ar instanceof Tourinfo_AR);
		assertTrue(Device.texts(ar.getWindow().getDecorView()).contains(": 천왕봉\n  : 0.0 km\n"));
		device.gps(35.33, 127.73);
		assertTrue(Device.texts(ar.getWindow().getDecorView()).contains(": 천왕봉\n  : 0.7 km\n"));
	}
}
