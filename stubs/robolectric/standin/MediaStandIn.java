/*
 * Stands in for the device's media provider (authority "media", behind android.provider.MediaStore), which
 * Robolectric does not have. Android calls it when an app built for a target below 30 starts a camera intent with a
 * file:// output Uri (Intent.migrateExtraStreamToClipData -> MediaStore.scanFile): "scan_file" indexes the file
 * and answers its content Uri in EXTRA_STREAM, which then stands for the camera's output; openFile opens that file for
 * the camera app (device.Device) to write the picture into. Only those; device.Device.prepare() registers it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStandIn extends ContentProvider {
	/** The scanned paths; a file's id is its place in this list + 1. */
	private final List<String> files = new ArrayList<String>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method) || arg == null) return null;
		if (!files.contains(arg)) files.add(arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.indexOf(arg) + 1));
		return out;
	}

	@Override
	public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		long id = ContentUris.parseId(uri);
		if (id < 1 || id > files.size()) throw new java.io.FileNotFoundException(uri.toString());
		return android.os.ParcelFileDescriptor.open(new java.io.File(files.get((int) id - 1)),
				android.os.ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
