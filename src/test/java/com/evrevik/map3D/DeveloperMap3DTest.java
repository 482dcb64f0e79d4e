package com.evrevik.map3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrevik.XDWORLDAPI;
import com.evrevik.map.unzip.MapUnZip;
import com.evrevik.tester.LayerGroupControlerTester;
import com.evrevik.xdworld.layer.LayerGroupControler;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;

import device.Device;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import standin.ServerStandIn;

/** The 3D engine's developer screens: the launcher and its unzip test (job 40), the map container (41), the tester (43). */
@RunWith(RobolectricTestRunner.class)
public class DeveloperMap3DTest {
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

	private static double[] lookAt() {
		String[] p = XDWORLDAPI.XDECamGetLookatPos().split(",");
		return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[2]) };
	}

	/** Picks item n of the newest single-choice dialog and presses its OK. */
	private void choose(int n) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(n);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(300);
	}

	/** "unzip" opens MapUnZip, which unpacks the developer's /sdcard/test/VITA_DATA.zip with its progress. */
	@Test
	public void unzipScreenUnpacksTheTestZip() throws Exception {
		File zip = new File("/sdcard/test/VITA_DATA.zip"); // put there by the developer (adb push)
		zip.getParentFile().mkdirs();
		Files.copy(new File("target/server/files/files.example/version/DB/TOUR/kor/Android/VITA_DATA.zip").toPath(),
				zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		device.start(MainActivity.class, null);
		device.tap("unzip");
		assertTrue(device.top() instanceof MapUnZip);
		device.tap("btn_unzip");
		for (int t = 0; t < 10000 && !((TextView) device.find("tv_percent")).getText().toString().equals("Loading... 100%"); t += 100)
			device.run(100);

		assertEquals("Loading... 100%", ((TextView) device.find("tv_percent")).getText().toString());
		device.tap("btn_unzip"); // a second tap starts nothing
		assertTrue(new File("/sdcard/unziptest/map3D/VITA_DATA/map3D/SQLiteDB/courseinfolist.sqlite").length() > 0);
		Device.delete(new File("/sdcard/test"));
		Device.delete(new File("/sdcard/unziptest"));
	}

	/** With the map downloaded through a guide: pad, course select/deselect, my location, course info, directions. */
	@Test
	public void containerPadCourseSelectionAndCourseInfo() {
		device.startToMain();
		device.gps(35.33, 127.63);
		device.tap("btn_mapState");
		device.tap("btn_mainmenu2");
		android.app.Activity guide = device.top();
		device.tap("download");
		for (int t = 0; t < 30000 && device.top() == guide; t += 100) device.run(100); // reopened on the map
		device.start(MainActivity.class, null);
		device.tap("mapload");
		assertTrue(device.top() instanceof AndroidContainer_map3D);

		device.tap("map_control");
		assertEquals(View.VISIBLE, device.find("zoom_in").getVisibility());
		double[] before = lookAt();
		device.tap("zoom_in");
		device.tap("turn_left");
		device.tap("move_forward");
		assertEquals(9000, XDWORLDAPI.XDECamGetDistance(), 1);
		assertEquals(10, XDWORLDAPI.XDECamGetZAngle(), 0.1);
		assertEquals(before[1] + 500, lookAt()[1], 1);
		device.find("back").performClick();

		device.tap("cos1select");
		choose(1); // 등산로
		choose(0); // 등산로 1코스 = LINKSHAPE_M01A
		String[] box = XDWORLDAPI.XDELayerGetBox("LINKSHAPE_M01A").split(",");
		assertEquals((Double.parseDouble(box[0]) + Double.parseDouble(box[3])) / 2, lookAt()[0], 1);
		assertFalse(XDWORLDAPI.XDELayerGetVisibleState("LINKSHAPE_M02A"));
		device.tap("cos1del");
		assertTrue(XDWORLDAPI.XDELayerGetVisibleState("LINKSHAPE_M02A"));

		device.tap("mylocation");
		choose(0); // red
		assertEquals(1, XDWORLDAPI.XDELayerGetObjectCount("USER_LAYER"));
		device.tap("locationinfo");
		choose(0); // 정방향: from the nearest point (the start) to the end, the whole 4.1 km course
		assertEquals("4.11", ((TextView) device.find("distance")).getText().toString());

		device.tap("directions");
		assertTrue(device.top() instanceof com.evrevik.directions.Directions);
	}

	/** The tester logs the Dulle-gil layer names. */
	@Test
	public void layerTesterLogsTheDulleGilLayers() {
		LayerGroupControlerTester.main(new String[0]);
		assertEquals(LayerGroupControler.DULE_COS_LAYER_NAME, ShadowLog.getLogsForTag("MYLOG").get(0).msg);
		assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("MYLOG").get(0).type);
	}
}
