/*
 * Checks Intro's start-up when no server answers, first on a fresh install and then on a later
 * start. The first test requires the two databases to be copied, the map archive unzipped and
 * removed, and two completion flags stored. The second runs Intro twice and checks the second run.
 * In between, the test sets the 3D map flag and deletes the map folder. That start must keep the
 * flag and leave the folder deleted.
 */
package com.valnolio.oniontech.JRMGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		// Stopped before each test, so every start-up here takes the path with no server
		// reachable.
		standin.ServerStandIn.stop();
		Device.prepare();
	}

	/** With no server reachable: the start-up still copies the DBs, unzips the map and opens Main. */
	@Test
	public void startsUpWithoutServerAndOpensMain() {
		Intro intro = device.start(Intro.class, null);
		device.runUntil(Main.class);

		assertEquals(Main.class, device.top().getClass());
		assertTrue(intro.isFinishing());
		assertTrue(new File("/data/data/com.valnolio.oniontech.JRMGuide/databases/GRTOUR0001.db").isFile());
		assertTrue(new File("/data/data/com.valnolio.oniontech.JRMGuide/databases/GRSTORY0001.db").isFile());
		assertTrue(new File("/sdcard/Jiri_Mnt/Nation/MNT/courseinfolist.sqlite").isFile());
		// The zip's absence, together with courseinfolist.sqlite being present, shows that the
		// unzip ran to its end rather than just starting.
		assertFalse(new File("/sdcard/Jiri_Mnt.zip").exists());
		SharedPreperenceUtil prefs = SharedPreperenceUtil.getInstance();
		// The util reads a value by preference file and key, so JRM_UNZIP/isMapComplete and
		// INTRO/MAP_CHANGE are two separate files.
		assertTrue(prefs.getBooleanValue("JRM_UNZIP", "isMapComplete"));
		assertTrue(prefs.getBooleanValue("INTRO", "MAP_CHANGE"));
	}

	/** The map-state reset runs once per install: a later start keeps the 3D map flag and skips the unzip. */
	@Test
	public void mapStateResetRunsOnce() {
		device.start(Intro.class, null);
		device.runUntil(Main.class);
		SharedPreperenceUtil prefs = SharedPreperenceUtil.getInstance();
		// Changes that the second start must not undo: the flag set to true and the unzipped
		// folder deleted. The asserts below require both to survive.
		prefs.setBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD", true);
		Device.delete(new File("/sdcard/Jiri_Mnt"));

		device.start(Intro.class, null);
		device.runUntil(Main.class);

		assertEquals(Main.class, device.top().getClass());
		assertTrue(prefs.getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD"));
		assertFalse(new File("/sdcard/Jiri_Mnt").exists());
	}
}
