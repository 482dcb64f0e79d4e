package com.valnolio.oniontech.JRMGuide.common.util;

import com.evrevik.map.unzip.MapUnZip;

import java.io.File;
import java.io.IOException;

/**
 * Zip extraction for ZipManager, done by MapUnZip.UnZip without progress messages.
 */
public class ZipUtils {

	/**
	 * Extracts every entry of zip under destDir, keeping the entry paths, creating folders and
	 * replacing existing files. An entry that would land outside destDir aborts with an
	 * IOException; files written before it stay. deleteZip removes zip after a complete
	 * extraction (ZipManager passes false and deletes the zip itself).
	 */
	public static void unzip(File zip, File destDir, boolean deleteZip) throws IOException {
		new MapUnZip.UnZip(null).unzip(zip.getAbsolutePath(), destDir.getAbsolutePath());

		if (deleteZip) {
			zip.delete();
		}
	}
}
