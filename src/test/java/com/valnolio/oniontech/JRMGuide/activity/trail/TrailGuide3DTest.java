package com.valnolio.oniontech.JRMGuide.activity.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alrevex.engine.XDWorldroidView;
import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.ServerStandIn;

/** The 3D trail guide from Main (2D/3D switch, menu2): jobs 6, 17 with 8 and 9, and 18. */
@RunWith(RobolectricTestRunner.class)
public class TrailGuide3DTest {
	/** Start of course TC18 (the last grid item, layer LINKSHAPE_M01A). */
	static final double M01A_LAT = 35.3263907271, M01A_LON = 127.632259793;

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

	/** Main in 3D mode, menu2: the guide without map data asks to download it. */
	private Trail_Guide openWithoutMap() {
		return openWithoutMap(false);
	}

	/** autoLoc is the setting MyMountain_Settings keeps. */
	private Trail_Guide openWithoutMap(boolean autoLoc) {
		device.startToMain();
		device.gps(35.33, 127.63); // Main takes its weather fix and releases GPS
		SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", autoLoc);
		device.tap("btn_mapState");
		device.tap("btn_mainmenu2");
		return (Trail_Guide) device.top();
	}

	/** The map downloaded through the guide's dialog, the guide reopened on it, its popup closed. */
	private Trail_Guide openGuide() {
		return openGuide(false);
	}

	private Trail_Guide openGuide(boolean autoLoc) {
		Trail_Guide first = openWithoutMap(autoLoc);
		device.tap("download");
		for (int t = 0; t < 30000 && device.top() == first; t += 100) device.run(100);
		device.tap("popup_ok");
		return (Trail_Guide) device.top();
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** Look-at point of the camera {x, z} (GRS80 TM). */
	private static double[] camera() {
		String[] p = XDWORLDAPI.XDECamGetLookatPos().split(",");
		return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[2]) };
	}

	/**
	 * VITA_DATA.zip and TERRAIN.xdg from the server, unzipped; the flag set; the guide reopened on the map. A
	 * download that fails while the server is away ends, and may be tried again.
	 */
	@Test
	public void downloadFetchesUnzipsAndReopensTheGuideOnTheMap() {
		Trail_Guide first = openWithoutMap();
		assertEquals("0/100", progress());
		ServerStandIn.stop();
		device.tap("download");
		for (int t = 0; t < 5000 && !device.find("download").isEnabled(); t += 100) device.run(100);
		assertTrue(device.find("download").isEnabled());
		assertEquals(first, device.top());
		assertFalse(SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD"));

		ServerStandIn.start();
		device.tap("download");
		for (int t = 0; t < 30000 && device.top() == first; t += 100) device.run(100);

		assertTrue(first.isFinishing());
		assertNotSame(first, device.top());
		assertTrue(SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD"));
		assertTrue(new File("/sdcard/VITA_DATA/map3D/TERRAIN.xdg").length() > 0);
		assertTrue(new File("/sdcard/VITA_DATA/map3D/SQLiteDB/courseinfolist.sqlite").length() > 0);
		assertFalse(new File("/sdcard/VITA_DATA.zip").exists());
		assertTrue(XDWorldroidView.map_load_check);
		assertTrue(XDWORLDAPI.XDELayerGetObjectCount("LINKSHAPE_M01A") > 0);
		assertEquals(18, XDWORLDAPI.XDELayerGetObjectCount("COURSE_LAYER"));
	}

	private String progress() {
		android.widget.ProgressBar p = (android.widget.ProgressBar) device.find("downProgressBar");
		return p.getProgress() + "/" + p.getMax();
	}

	@Test
	public void cancelLeavesTheGuide() {
		openWithoutMap();
		device.tap("cancel");
		assertTrue(device.top() instanceof Main);
		assertFalse(SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD"));
	}

	/** A tile opens the detail; "guide" frames the course's layer; a fix 40 m off the start counts down. */
	@Test
	public void coursePickFramesTheCourseAndGuidesAlongIt() {
		openGuide();
		device.tap("grid_course#17");
		assertEquals("TC18", device.top().getIntent().getStringExtra("course_id"));
		device.tap("btn_menu3");

		assertTrue(device.top() instanceof Trail_Guide);
		assertEquals("연하천-벽소령", text(com.valnolio.oniontech.JRMGuide.R.id.text_title));
		String[] box = XDWORLDAPI.XDELayerGetBox("LINKSHAPE_M01A").split(",");
		double[] c = camera();
		assertEquals((Double.parseDouble(box[0]) + Double.parseDouble(box[3])) / 2, c[0], 1);
		assertEquals((Double.parseDouble(box[2]) + Double.parseDouble(box[5])) / 2, c[1], 1);

		device.tap("nowPosBtn");
		device.gps(M01A_LAT + 0.00036, M01A_LON);
		assertEquals("Remaining 2.2 km · 0 h 36 min", text(com.valnolio.oniontech.JRMGuide.R.id.guideInfoView));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** A sign number centres the map on the sign and marks it; its tooltip names it and a tap on it stays. */
	@Test
	public void signSearchMarksTheSignAndItsTooltipAnswers() {
		Trail_Guide guide = openGuide();
		device.tap("btn_title_sign");
		device.tap("signsid=1804");
		device.tap("confirm");

		assertEquals(1, XDWORLDAPI.XDELayerGetObjectCount("SIGN_LAYER"));
		double[] c = camera();
		assertEquals(246510.24, c[0], 1);
		assertEquals(299506.71, c[1], 1);

		device.tapMap(127.5, 35.1); // elsewhere first: the sign leaves the middle
		String[] ll = XDWORLDAPI.XDEPRJConvertProjection(17, 13, 246510.24, 299506.71).split(",");
		device.tapMap(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
		device.tap("tooltip");
		assertEquals(guide, device.top());
	}

	/** A POI category goes on POI_LAYER; a tap on one shows its tooltip, a tap on that opens its detail. */
	@Test
	public void poiCategoryTooltipOpensTheDetail() {
		openGuide();
		device.tap("btn_poiselectdown");
		device.tap("btn_mapmenu2");
		assertTrue(XDWORLDAPI.XDELayerGetObjectCount("POI_LAYER") > 10);
		device.tapMap(127.7308, 35.337);
		assertEquals("Distance", ((TextView) device.find("bubble_distanceBtn")).getText().toString());
		device.tap("tooltip");
		assertTrue(device.top() instanceof com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail);
		assertEquals("천왕봉", text(com.valnolio.oniontech.JRMGuide.R.id.text_name));
	}

	/** Each danger zone of the server gives three markers; a tap on one and its tooltip shows the warning. */
	@Test
	public void dangerMarkerShowsItsWarning() {
		openGuide();
		assertEquals(9, XDWORLDAPI.XDELayerGetObjectCount("WARNNING_LAYER"));
		device.tapMap(127.6420, 35.4215);
		device.tap("tooltip");
		assertTrue(device.top() instanceof com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Popup);
		assertEquals("등구재 급경사 구간입니다. 하산 시 미끄럼에 주의하세요.", device.top().getIntent().getStringExtra("contents_msg"));
	}

	/** Start after a fix; later fixes are recorded and drawn on POLYLINE_LAYER; finishing saves and clears it. */
	@Test
	public void trackingDrawsFixesAndFinishingClearsTheLine() throws Exception {
		openGuide();
		device.tap("btn_menu3");
		device.gps(35.30, 127.55);
		device.tap("start");
		device.run(10000);
		device.gps(35.301, 127.551);
		device.run(10000);
		device.gps(35.302, 127.552);
		assertEquals(null, device.find("start"));
		assertTrue(XDWORLDAPI.XDELayerGetObjectCount("POLYLINE_LAYER") > 0);
		device.tap("btn_menu3");
		device.tap("end");
		assertEquals(0, XDWORLDAPI.XDELayerGetObjectCount("POLYLINE_LAYER"));
		org.json.JSONObject track = new org.json.JSONObject(SharedPreperenceUtil.getInstance().getStringValue("Tracking", "0"));
		assertEquals(2, track.getJSONArray("trackingCoordList").length());
	}

	/** With AUTO_LOC: follow (the camera keeps to each fix, the user marker with it), compass, north. */
	@Test
	public void positionButtonCyclesFollowCompassNorth() {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) Device.app().getSystemService(android.content.Context.SENSOR_SERVICE);
		org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD));
		openGuide(true);

		device.tap("nowPosBtn");
		device.gps(35.30, 127.55);
		double[] c = camera();
		String[] tm = XDWORLDAPI.XDEPRJConvertProjection(13, 17, 127.55, 35.30).split(",");
		assertEquals(Double.parseDouble(tm[0]), c[0], 1);
		assertEquals(Double.parseDouble(tm[1]), c[1], 1);

		device.tap("nowPosBtn");
		org.robolectric.Shadows.shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.8f }).build());
		org.robolectric.Shadows.shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] { -30, 0, -40 }).build());
		assertEquals(90, XDWORLDAPI.XDECamGetZAngle(), 1);

		device.tap("nowPosBtn");
		assertTrue(org.robolectric.Shadows.shadowOf(sm).getListeners().isEmpty());
		assertEquals(0, XDWORLDAPI.XDECamGetZAngle(), 1);
	}

	/** The bars hide and come back; the title's call button opens the emergency screen. */
	@Test
	public void chromeHidesBarsAndCallsEmergency() {
		openGuide();
		device.tap("showBtn");
		device.run(500);
		assertEquals(android.view.View.GONE, device.top().findViewById(com.valnolio.oniontech.JRMGuide.R.id.layout_footer).getVisibility());
		device.tap("hideBtn");
		assertEquals(android.view.View.VISIBLE, device.top().findViewById(com.valnolio.oniontech.JRMGuide.R.id.layout_footer).getVisibility());
		device.tap("btn_title_call");
		assertTrue(device.top() instanceof com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main);
	}
}
