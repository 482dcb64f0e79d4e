/*
 * Runs Intro against a running server and checks what the start-up exchange leaves behind on the
 * way to Main. That covers the database file swap, the progress bar and the notices and danger
 * zones kept in preferences. The server is started before each test and stopped once after the
 * class. A test can use ServerStandIn.REPORTED_SIZE to make the size the server announces differ
 * from the bytes it sends. startApp is the shared driver: it starts Intro and fails unless Main
 * ends up on top.
 */
package com.valnolio.oniontech.JRMGuide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.common.database.DatabaseManager;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;

/** With the server: 101, 201 for the outdated DB, 301 and danger.jsp on the way from Intro to Main. */
@RunWith(RobolectricTestRunner.class)
public class StartupExchangeTest {
	/**
	 * The app's database folder, where both the copied files and the downloaded ones land.
	 */
	static final String DIR = "/data/data/com.valnolio.oniontech.JRMGuide/databases/";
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

	/**
	 * Returns the Intro instance so a test can still read its views, such as the progress bar,
	 * after Main has taken over.
	 */
	private Intro startApp() {
		Intro intro = device.start(Intro.class, null);
		assertEquals(Main.class, device.runUntil(Main.class).getClass());
		return intro;
	}

	/**
	 * Reads a string whose preference file and key share one name, so pref("NOTICE") reads file
	 * NOTICE, key NOTICE.
	 */
	private static String pref(String name) {
		return SharedPreperenceUtil.getInstance().getStringValue(name, name);
	}

	@Test
	public void replacesTheOutdatedDatabaseAndStoresNoticesAndDangerZones() throws Exception {
		// Read before the start, to serve as the reference for a byte-by-byte comparison with the
		// copy the app saves.
		byte[] served = Files.readAllBytes(Paths.get("target/server/db/GRTOUR0002.db"));
		Intro intro = startApp();

		assertFalse(new File(DIR + "GRTOUR0001.db").exists());
		assertArrayEquals(served, Files.readAllBytes(Paths.get(DIR + "GRTOUR0002.db")));
		assertTrue(new File(DIR + "GRSTORY0001.db").isFile());
		assertEquals("0002", DatabaseManager.getInstance().getDBVersion("GRTOUR"));
		// Both the maximum and the progress equal the downloaded length, so the bar ends exactly
		// full.
		ProgressBar bar = (ProgressBar) intro.findViewById(R.id.intro_updateprogress);
		assertEquals(served.length, bar.getMax());
		assertEquals(served.length, bar.getProgress());
		assertEquals(3, new JSONObject(pref("NOTICE")).getJSONArray("Noti").length());
		assertEquals("TC10", new JSONObject(pref("POI")).getJSONArray("result").getJSONObject(0).getString("course"));
	}

	/** 201 bytes that disagree with the size 101 gave are dropped: the old DB stays and the exchange goes on. */
	@Test
	public void keepsTheOldDatabaseWhenTheSizeDoesNotMatch() {
		// A size that the served file does not match, so the app must discard the download.
		ServerStandIn.REPORTED_SIZE.put("GRTOUR0002.db", "1024");
		startApp();

		assertTrue(new File(DIR + "GRTOUR0001.db").isFile());
		assertFalse(new File(DIR + "GRTOUR0002.db").exists());
		assertEquals("0001", DatabaseManager.getInstance().getDBVersion("GRTOUR"));
		// The notices and POI data are still stored, which proves the exchange went on after the
		// dropped file.
		assertTrue(pref("NOTICE").contains("Noti"));
		assertTrue(pref("POI").contains("result"));
	}

	/** With every DB up to date the next start asks for no file and goes straight on to the notices. */
	@Test
	public void doesNotFetchAnUpToDateDatabaseAgain() {
		startApp();
		File db = new File(DIR + "GRTOUR0002.db");
		// Stamps a known modification time on the file. A second download would rewrite the file
		// and change that time, which the check below would catch.
		assertTrue(db.setLastModified(1000000000000L));
		// Clears the notices so that finding them again proves the second start reached the notice
		// step.
		SharedPreperenceUtil.getInstance().setStringValue("NOTICE", "NOTICE", null);
		// Ends the first run before the second start begins.
		device.top().finish();
		device.run(300);

		startApp();
		assertEquals(1000000000000L, db.lastModified());
		assertTrue(pref("NOTICE").contains("Noti"));
	}
}
