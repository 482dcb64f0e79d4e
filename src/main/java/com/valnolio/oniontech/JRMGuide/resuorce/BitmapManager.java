package com.valnolio.oniontech.JRMGuide.resuorce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Shared bitmap cache. File bitmaps are kept per path and per sample size (1 for full size), so a
 * thumbnail and the full picture of one file are separate entries; drawable bitmaps are kept per
 * resource id. A flush removes the entries and recycles their bitmaps. The resize methods and the
 * URL load are not cached: their caller owns the bitmap. Callers run on worker threads too, so
 * every method is synchronized.
 */
public class BitmapManager {

	private static BitmapManager Instance = null;

	private Context m_Context;

	private HashMap<String, HashMap<Integer, Bitmap>> m_FileCache;
	private HashMap<Integer, Bitmap> m_ResCache;

	private BitmapManager() {
		m_FileCache = new HashMap<String, HashMap<Integer, Bitmap>>();
		m_ResCache = new HashMap<Integer, Bitmap>();
	}

	public static synchronized BitmapManager getInstance() {
		if (Instance == null) {
			Instance = new BitmapManager();
		}
		return Instance;
	}

	/**
	 * The context whose resources getBitmap(int) decodes.
	 */
	public synchronized void initBitmapMgr(Context con) {
		m_Context = con;
	}

	/**
	 * Full-size bitmap of the file, or null when it cannot be decoded (e.g. missing).
	 */
	public Bitmap getBitmap(String path) {
		return getBitmap(path, 1);
	}

	/**
	 * Bitmap of the file decoded with the given inSampleSize (2 = half width and height).
	 */
	public synchronized Bitmap getBitmap(String path, int inSample) {
		HashMap<Integer, Bitmap> samples = m_FileCache.get(path);
		Bitmap bmp = (samples != null) ? samples.get(inSample) : null;
		if (bmp != null && !bmp.isRecycled()) {
			return bmp;
		}

		bmp = decodeFile(path, inSample);
		if (bmp != null) {
			if (samples == null) {
				samples = new HashMap<Integer, Bitmap>();
				m_FileCache.put(path, samples);
			}
			samples.put(inSample, bmp);
		}
		return bmp;
	}

	/**
	 * Bitmap of a drawable resource; initBitmapMgr must have run.
	 */
	public synchronized Bitmap getBitmap(int resId) {
		Bitmap bmp = m_ResCache.get(resId);
		if (bmp != null && !bmp.isRecycled()) {
			return bmp;
		}

		bmp = BitmapFactory.decodeResource(m_Context.getResources(), resId);
		if (bmp != null) {
			m_ResCache.put(resId, bmp);
		}
		return bmp;
	}

	/**
	 * Downloads and decodes the image; null when the data is not an image.
	 */
	public Bitmap getBitmap(URL url) throws IOException {
		InputStream is = url.openStream();
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	/**
	 * The file scaled to exactly width x height; null when it cannot be decoded.
	 */
	public Bitmap getTempResizeBitmap(String path, int width, int height) {
		Bitmap src = decodeFile(path, 1);
		if (src == null) {
			return null;
		}
		Bitmap dst = Bitmap.createScaledBitmap(src, width, height, true);
		if (dst != src) {
			src.recycle();
		}
		return dst;
	}

	/**
	 * The file decoded with the given inSampleSize; null when it cannot be decoded.
	 */
	public Bitmap getSmallResizeBitmap(String path, int inSample) {
		return decodeFile(path, inSample);
	}

	/**
	 * Drops every sample size of the file.
	 */
	public synchronized void flushBitmap(String path) {
		HashMap<Integer, Bitmap> samples = m_FileCache.remove(path);
		if (samples != null) {
			for (Bitmap bmp : samples.values()) {
				bmp.recycle();
			}
		}
	}

	public synchronized void flushBitmap(String[] paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			flushBitmap(path);
		}
	}

	public synchronized void flushBitmap(int resId) {
		Bitmap bmp = m_ResCache.remove(resId);
		if (bmp != null) {
			bmp.recycle();
		}
	}

	/**
	 * Flushes everything and forgets the context (ApplicationManager.destroyMnager).
	 */
	public synchronized void destroy() {
		for (HashMap<Integer, Bitmap> samples : m_FileCache.values()) {
			for (Bitmap bmp : samples.values()) {
				bmp.recycle();
			}
		}
		m_FileCache.clear();

		for (Bitmap bmp : m_ResCache.values()) {
			bmp.recycle();
		}
		m_ResCache.clear();

		m_Context = null;
	}

	private static Bitmap decodeFile(String path, int inSample) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
