/*
 * Exercises the BitmapManager singleton's cache with a PNG drawn into a temporary folder. Bitmaps
 * are fetched per path and sample size, the same object comes back on a repeat request, and
 * flushBitmap recycles every size cached for one path. tearDown destroys the shared instance after
 * each test so no cached bitmap carries into the next.
 */
package com.valnolio.oniontech.JRMGuide.resuorce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The file cache keyed by path and sample size (MyAlbum's thumbnails, DetailInfoAlbum's full pictures). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The singleton is shared by all tests, and only tearDown's destroy clears it.
	 */
	private final BitmapManager m_Mgr = BitmapManager.getInstance();

	@After
	public void tearDown() {
		m_Mgr.destroy();
	}

	private String png(int w, int h) throws IOException {
		// The file name is fixed, so a second call in one test would fail because
		// TemporaryFolder.newFile throws when the file exists.
		File f = tmp.newFile("photo.png");
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	@Test
	public void keysBySampleSizeAndFlushDropsEverySample() throws IOException {
		String path = png(96, 64);

		// Sample size 6 decodes a narrower picture than the 96 px original, which the width check
		// below relies on.
		Bitmap thumb = m_Mgr.getBitmap(path, 6);
		Bitmap full = m_Mgr.getBitmap(path);

		assertNotSame(thumb, full);
		assertEquals(96, full.getWidth());
		assertTrue(thumb.getWidth() < 96);
		assertSame(full, m_Mgr.getBitmap(path));
		assertSame(thumb, m_Mgr.getBitmap(path, 6));

		m_Mgr.flushBitmap(path);

		assertTrue(thumb.isRecycled());
		assertTrue(full.isRecycled());
		// After the flush the key is gone, so this decodes a new bitmap instead of returning the
		// recycled one.
		Bitmap again = m_Mgr.getBitmap(path, 6);
		assertNotNull(again);
		assertNotSame(thumb, again);
	}

	@Test
	public void missingFileGivesNull() {
		// A path with no file behind it yields null rather than an exception.
		assertNull(m_Mgr.getBitmap(new File(tmp.getRoot(), "none.jpg").getAbsolutePath()));
	}
}
