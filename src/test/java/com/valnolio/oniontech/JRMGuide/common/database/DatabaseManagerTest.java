/*
 * Tests the manager that puts the app's SQLite files in place. setDBFileCopy copies the asset
 * databases only when the databases folder is absent. getDBVersion reports the digits after a type
 * in its file name. updateDatabaseFile writes downloaded bytes under a new name in place of that
 * type's old file. Each test prepares the device and gets the shared instance, and tearDown calls
 * destory after it.
 */
package com.valnolio.oniontech.JRMGuide.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** The asset DB copy, the per-type file and version, and the replacement by a downloaded DB. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	/**
	 * The app's databases folder in Robolectric's file system; both tests read and write files
	 * here directly.
	 */
	static final String DIR = "/data/data/com.valnolio.oniontech.JRMGuide/databases/";

	private DatabaseManager m_Mgr;

	@Before
	public void setUp() {
		Device.prepare();
		m_Mgr = DatabaseManager.getInstance();
	}

	@After
	public void tearDown() {
		m_Mgr.destory();
	}

	private static byte[] asset(String name) throws IOException {
		try (InputStream in = Device.app().getAssets().open("database/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void copiesTheAssetDatabasesWhenTheFolderIsAbsent() throws IOException {
		m_Mgr.setDBFileCopy(Device.app());

		for (String name : new String[] { "GRTOUR0001.db", "GRSTORY0001.db" }) {
			byte[] copy = Files.readAllBytes(new File(DIR + name).toPath());
			assertTrue(name, copy.length > 0);
			assertArrayEquals(name, asset(name), copy);
		}
		assertEquals("0001", m_Mgr.getDBVersion("GRTOUR"));
		assertEquals("0001", m_Mgr.getDBVersion("GRSTORY"));
		// A type with no file still reports 0001, the version of the bundled assets.
		assertEquals("0001", m_Mgr.getDBVersion("NOSUCHTYPE"));
	}

	@Test
	public void keepsAnExistingFolderAndReplacesAFileOnUpdate() throws IOException {
		// The folder exists before the copy, so setDBFileCopy must keep it and must not add the
		// asset GRTOUR0001.db.
		new File(DIR).mkdirs();
		Files.write(new File(DIR + "GRTOUR0003.db").toPath(), new byte[] { 1 });
		Files.write(new File(DIR + "GRSTORY0002.db").toPath(), new byte[] { 2 });

		m_Mgr.setDBFileCopy(Device.app());
		assertFalse(new File(DIR + "GRTOUR0001.db").exists());
		assertEquals("0003", m_Mgr.getDBVersion("GRTOUR"));
		assertEquals("0002", m_Mgr.getDBVersion("GRSTORY"));

		byte[] fresh = asset("GRTOUR0001.db");
		// Version 0004 replaces GRTOUR0003.db, and the GRSTORY file of the other type stays at
		// 0002.
		m_Mgr.updateDatabaseFile("GRTOUR", "GRTOUR0004.db", fresh);

		assertFalse(new File(DIR + "GRTOUR0003.db").exists());
		assertArrayEquals(fresh, Files.readAllBytes(new File(DIR + "GRTOUR0004.db").toPath()));
		assertEquals("0004", m_Mgr.getDBVersion("GRTOUR"));
		assertEquals("0002", m_Mgr.getDBVersion("GRSTORY"));
	}
}
