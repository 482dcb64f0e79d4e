package com.valnolio.oniontech.JRMGuide.activity.surround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Popup;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;

/** The 3D surround guide from Main (2D/3D switch, menu1) once the map is downloaded: jobs 7-10, 12 and 15. */
@RunWith(RobolectricTestRunner.class)
public class SurroundGuide3DTest {
	/** Course 3 (SC03, LINKSHAPE_D03A) starts here; SP031 is its first story. */
	static final double START_LAT = 35.4356464126, START_LON = 127.601694798;
	private final Device device = new Device();
	private Surround_Guide guide;

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	/** Main in 3D mode, menu1, the map downloaded through the guide's dialog, the reopened guide's popup closed. */
	private Surround_Guide openGuide(boolean autoLoc) {
		device.startToMain();
		device.gps(35.30, 127.70);
		SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", autoLoc);
		device.tap("btn_mapState");
		device.tap("btn_mainmenu1");
		Surround_Guide first = (Surround_Guide) device.top();
		device.tap("download");
		for (int t = 0; t < 30000 && device.top() == first; t += 100) device.run(100);
		device.tap("popup_ok");
		return guide = (Surround_Guide) device.top();
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** The course's detail, then guidance: its layer framed, a fix at the start counts the course down. */
	@Test
	public void coursePickFramesTheCourseAndGuidesAlongIt() {
		openGuide(false);
		device.tap("grid_course#2");
		assertEquals("SC03", device.top().getIntent().getStringExtra("course_id"));
		device.tap("btn_menu3");
		assertEquals("인월-금계", text(R.id.text_title));
		String[] box = XDWORLDAPI.XDELayerGetBox("LINKSHAPE_D03A").split(",");
		String[] eye = XDWORLDAPI.XDECamGetLookatPos().split(",");
		assertEquals((Double.parseDouble(box[0]) + Double.parseDouble(box[3])) / 2, Double.parseDouble(eye[0]), 1);
		assertEquals((Double.parseDouble(box[2]) + Double.parseDouble(box[5])) / 2, Double.parseDouble(eye[2]), 1);

		device.tap("nowPosBtn");
		device.gps(START_LAT, START_LON);
		assertEquals("Remaining 11.6 km · 3 h 12 min", text(R.id.guideInfoView));
	}

	/** The storytelling layer; a story picked from the places under the tap; its tooltip opens its player. */
	@Test
	public void storyPoiTooltipOpensThePlayer() {
		openGuide(false);
		device.tap("btn_poiselectdown");
		device.tap("btn_mapmenu1");
		device.tapMap(START_LON + 0.0008, START_LAT + 0.0006);
		device.tap("poiList#1"); // the course's start marker stands beside it
		device.tap("tooltip");
		assertTrue(device.top() instanceof Tour_Storytelling);
		assertEquals("SP031", device.top().getIntent().getStringExtra("point_id"));
	}

	/** A fix within a story's range opens its popup. */
	@Test
	public void storyInRangeOpensItsPopup() {
		openGuide(true);
		device.gps(START_LAT + 0.0006, START_LON + 0.0008);
		assertTrue(device.top() instanceof Story_Popup);
		assertEquals("SP031", device.top().getIntent().getStringExtra("point_id"));
	}

	/** Fixes after Start are drawn on POLYLINE_LAYER; finishing saves the track and clears the line. */
	@Test
	public void trackingDrawsFixesAndFinishingClearsTheLine() {
		openGuide(false);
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
		assertTrue(SharedPreperenceUtil.getInstance().getStringValue("Tracking", "0") != null);
	}
}
