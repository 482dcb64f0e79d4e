/*
 * Checks ZipUtils.unzip against zip archives built on the fly in a temporary folder. The zip
 * helper writes name and content pairs, each test unzips into a fresh "map" folder, and read()
 * reads files back as UTF-8. One test checks nested extraction and the replacement of an existing
 * file; the other checks that an entry climbing out of the target with "../" raises IOException
 * and leaves nothing beside the target.
 */
package com.valnolio.oniontech.JRMGuide.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ZipUtils.unzip (MapUnZip.UnZip underneath), as ZipManager uses it for the map zip. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** name, content pairs; a name ending in "/" is a folder entry. */
	private File zip(String... entries) throws IOException {
		File f = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			// The arguments are read two at a time, so an odd count throws
			// ArrayIndexOutOfBoundsException on the last name.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void extractsNestedEntriesAndReplacesExistingFiles() throws IOException {
		File dest = tmp.newFolder("map");
		File old = new File(dest, "Jiri_Mnt/a.txt");
		old.getParentFile().mkdirs();
		// The old content is longer than "new", so reading back exactly "new" shows the file was
		// truncated rather than partly overwritten.
		Files.write(old.toPath(), "an older and longer content".getBytes(StandardCharsets.UTF_8));

		// The folder entry has empty content, and "layer/sub/" has no entry of its own, so unzip
		// must create those parents itself.
		File z = zip("Jiri_Mnt/", "", "Jiri_Mnt/a.txt", "new", "Jiri_Mnt/layer/sub/b.db", "bee");
		ZipUtils.unzip(z, dest, false);

		assertEquals("new", read(old));
		assertEquals("bee", read(new File(dest, "Jiri_Mnt/layer/sub/b.db")));
		// The archive is still there after unzip with false.
		assertTrue(z.exists());
	}

	@Test
	public void refusesAnEntryOutsideTheTarget() throws IOException {
		File dest = tmp.newFolder("map");
		// This is where "../evil.txt" would land: a sibling of dest in the temporary root.
		File outside = new File(dest.getParentFile(), "evil.txt");
		File z = zip("ok.txt", "ok", "../evil.txt", "evil");
		try {
			ZipUtils.unzip(z, dest, false);
			fail("zip-slip entry was extracted");
		} catch (IOException expected) {
		}
		assertFalse(outside.exists());
	}
}
