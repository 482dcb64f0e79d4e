package com.valnolio.oniontech.JRMGuide.activity.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbetix.redEngine3D.CustomSurfaceView;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.valnolio.oniontech.JRMGuide.Intro;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Popup;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import device.Device;
import java.io.File;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import standin.ServerStandIn;

/** The 2D trail guide from Main (menu2, 2D by default): jobs 17, 8, 9, 11, 15, 18 and 12. */
@RunWith(RobolectricTestRunner.class)
public class TrailGuide2DTest {
	/** Start of course TC18 (the last grid item, layer LINKSHAPE_M01A), where road sign 01-01 stands. */
	static final double M01A_LAT = 35.3263907271, M01A_LON = 127.632259793;

	private final Device device = new Device();
	private Trail_Guide2D guide;

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	/**
	 * Intro (copies the DBs, unzips the map), Main, menu2, the one-time popup closed; autoLoc is the
	 * setting MyMountain_Settings keeps.
	 */
	private Trail_Guide2D openGuide(boolean autoLoc) {
		device.startToMain();
		device.gps(35.33, 127.63); // Main takes its weather fix and releases GPS
		SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", autoLoc);
		device.tap("btn_mainmenu2");
		device.tap("popup_ok");
		return guide = (Trail_Guide2D) device.top();
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	private String art(int id) {
		return guide.getResources().getResourceEntryName(shadowOf(guide.findViewById(id).getBackground()).getCreatedFromResId());
	}

	/** The map centre [lon, lat] as the engine has it. */
	private double[] centre() {
		CustomSurfaceView v = Device.findView(guide.getWindow().getDecorView(), CustomSurfaceView.class);
		String[] ll = EngineMapDisplay3D.ScreenToLonLat(v.getWidth() / 2, v.getHeight() / 2).split("#");
		return new double[] { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) };
	}

	private void assertCentre(double lat, double lon) {
		double[] c = centre();
		assertEquals(lon, c[0], 0.002);
		assertEquals(lat, c[1], 0.002);
	}

	/** The grid holds the 18 trail courses of grs_course; a tile opens that course's detail. */
	@Test
	public void courseGridOpensTheDetailOfTheTappedCourse() {
		openGuide(false);
		assertEquals(18, ((GridView) guide.findViewById(R.id.grid_course)).getAdapter().getCount());
		device.tap("grid_course#17");

		assertTrue(device.top() instanceof Trail_Detail);
		assertEquals("TC18", device.top().getIntent().getStringExtra("course_id"));
		assertEquals("연하천-벽소령", text(R.id.text_title));
	}

	/** Texts, images from the server, prev wraps, direction toggle, "guide" hands the course back. */
	@Test
	public void detailShowsTheCourseAndHandsItBackForGuidance() {
		openGuide(false);
		device.tap("grid_course#0");
		Activity detail = device.top();
		assertEquals("화엄사-노고단", text(R.id.text_title));
		assertEquals("4.0km", text(R.id.text_distance));
		assertEquals("4시간", text(R.id.text_time));
		assertEquals("상", text(R.id.text_level));
		assertEquals("화엄사→코재→노고단", text(R.id.text_cource));
		ViewFlipper flipper = detail.findViewById(R.id.viewFlipper);
		for (int t = 0; t < 5000 && flipper.getChildCount() < 2; t += 100) device.run(100);
		assertEquals(2, flipper.getChildCount());
		assertNotNull(((ImageView) flipper.getChildAt(1)).getDrawable());
		assertTrue(new File("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/course_TC01_2.jpg").length() > 0);

		device.tap("btn_menu1");
		assertEquals("연하천-벽소령", text(R.id.text_title));
		device.tap("btn_direction");
		assertEquals("벽소령 → 연하천", text(R.id.text_direction));
		device.tap("btn_menu3");

		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertFalse(result.getBooleanExtra("course_direction", true));
		assertEquals("2.3", result.getStringExtra("course_distance"));
		assertEquals(17, result.getIntExtra("course_tag", -1));
		assertEquals("연하천-벽소령", text(R.id.text_title));
	}

	/** A course change shows the forward route again, so it is the forward direction that goes back. */
	@Test
	public void courseChangeAfterReversingReturnsForward() {
		openGuide(false);
		device.tap("grid_course#0");
		Activity detail = device.top();
		device.tap("btn_direction");
		device.tap("btn_menu5");
		assertEquals("성삼재 → 노고단", text(R.id.text_direction));
		device.tap("btn_menu3");
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("course_direction", false));
	}

	/** The course line goes to the engine; a fix gives km and minutes left; over 50 m off warns. */
	@Test
	public void guidanceCountsDownAlongTheCourseAndWarnsOffIt() {
		openGuide(false);
		device.tap("grid_course#17");
		device.tap("btn_menu3");
		assertEquals(0, EngineMapDisplay3D.nativeIsOutOfLine(9000, M01A_LON, M01A_LAT), 1);

		device.tap("nowPosBtn");
		device.gps(M01A_LAT + 0.00036, M01A_LON); // 40 m from the start point
		assertEquals("Remaining 2.2 km · 0 h 36 min", text(R.id.guideInfoView));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(View.GONE, guide.findViewById(R.id.getOutOfTheLine).getVisibility());

		device.tap("nowPosBtn");
		device.gps(M01A_LAT + 0.00054, M01A_LON); // 60 m
		assertEquals("코스 이탈!!!!!!!!!!!!!!!!", Device.toast());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.getOutOfTheLine).getVisibility());
	}

	/** With AUTO_LOC: follow (the map keeps to each fix), compass (sensor turns the map), north. */
	@Test
	public void positionButtonCyclesFollowCompassNorth() {
		SensorManager sm = (SensorManager) Device.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		openGuide(true);

		device.tap("nowPosBtn");
		assertNotNull(device.find("gpsCancel"));
		device.gps(35.30, 127.55);
		assertTrue(device.dialogs().isEmpty());
		assertCentre(35.30, 127.55);
		device.run(10000);
		device.gps(35.32, 127.60);
		assertCentre(35.32, 127.60);

		device.tap("nowPosBtn");
		assertEquals("tmenu1_s2", art(R.id.nowPosBtn));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.8f }).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] { -30, 0, -40 }).build());
		assertEquals(90, EngineMapDisplay3D.nativeGetMapAngle());

		device.tap("nowPosBtn");
		assertEquals("tmenu1_selector", art(R.id.nowPosBtn));
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		assertEquals(0, EngineMapDisplay3D.nativeGetMapAngle());
	}

	/** Without AUTO_LOC a tap gives one fix and releases GPS; with GPS off it says so. */
	@Test
	public void positionButtonWithoutAutoLocTakesOneFixAndReportsGpsOff() {
		openGuide(false);
		device.tap("nowPosBtn");
		device.gps(35.30, 127.55);
		device.run(10000);
		device.gps(35.32, 127.60);
		assertCentre(35.30, 127.55);

		LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device.tap("nowPosBtn");
		assertEquals(guide.getString(R.string.notfound_gps), ((TextView) device.find("msg")).getText().toString());
	}

	/** Start after a fix, fixes recorded and drawn, a photo with its place, saved under the next id. */
	@Test
	public void trackingRecordsFixesAndAPhotoAndSavesUnderTheNextId() throws Exception {
		openGuide(false);
		device.tap("btn_menu3");
		assertNull(device.find("start"));
		device.gps(35.30, 127.55);
		device.tap("start");
		device.run(10000);
		device.gps(35.301, 127.551);
		device.run(10000);
		device.gps(35.302, 127.552);
		assertNull(device.find("start")); // the later fixes are recorded, no new start dialog
		assertEquals(0, EngineMapDisplay3D.nativeIsOutOfLine(20000, 127.5515, 35.3015), 1);
		device.tap("btn_menu2");
		device.tap("picMenuList#0");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.outside.get(0).getAction());
		device.tap("btn_menu3");
		int shared = logs(new File("/sdcard")), own = logs(Device.app().getFilesDir());
		device.tap("end");
		assertEquals(-1, EngineMapDisplay3D.nativeIsOutOfLine(20000, 127.5515, 35.3015), 0); // the track line goes
		assertEquals(shared, logs(new File("/sdcard"))); // the route's log stays in the app's own files
		assertEquals(own + 1, logs(Device.app().getFilesDir()));

		SharedPreperenceUtil prefs = SharedPreperenceUtil.getInstance();
		JSONObject track = new JSONObject(prefs.getStringValue("Tracking", "0"));
		assertEquals(2, track.getJSONArray("trackingCoordList").length());
		JSONObject photo = track.getJSONArray("trackingPicInfoList").getJSONObject(0);
		assertTrue(photo.getString("picFileName").startsWith("Photo_"));
		assertEquals(35.302, Double.parseDouble(photo.getString("picLat")), 1e-9);
		assertEquals(127.552, Double.parseDouble(photo.getString("picLon")), 1e-9);

		device.tap("btn_menu3");
		device.gps(35.31, 127.56);
		device.tap("start");
		device.tap("btn_menu3");
		device.tap("end");
		assertNotNull(prefs.getStringValue("Tracking", "1"));
	}

	private static int logs(File dir) {
		String[] names = dir.list((d, name) -> name.endsWith("_log.txt"));
		return names == null ? 0 : names.length;
	}

	/** A typed sign number (the hyphen comes by itself) centres and marks the map on that sign. */
	@Test
	public void signSearchCentresTheMapOnTheSign() {
		openGuide(false);
		device.tap("btn_title_sign");
		assertEquals("01-01", ((TextView) device.tap("signsid=0101")).getText().toString());
		device.tap("confirm");

		assertEquals("01-01", EngineMapDisplay3D.nativeGetPOITooltipText(30000));
		assertCentre(M01A_LAT, M01A_LON);
	}

	@Test
	public void unknownSignShowsTheErrorPopup() {
		openGuide(false);
		device.tap("btn_title_sign");
		device.tap("signsid=9999");
		device.tap("confirm");

		assertEquals(guide.getString(R.string.sign_pop_error), ((TextView) device.find("dialogMsg")).getText().toString());
		assertEquals("", EngineMapDisplay3D.nativeGetPOITooltipText(30000));
	}

	/** A fix within a story's range opens its popup named after the spot, once per visit. */
	@Test
	public void storyNearbyOpensItsPopupOnce() {
		openGuide(true);
		device.gps(35.398389, 127.482478);
		assertTrue(device.top() instanceof Story_Popup);
		assertEquals("주천 옛이야기 " + guide.getString(R.string.storytellong_title_2_msg), text(R.id.title));

		device.tap("cancel");
		device.gps(35.3985, 127.4826);
		assertEquals(35.3985, MyLocation.current_lat, 1e-9);
		assertTrue(device.top() instanceof Trail_Guide2D);
	}
}
