package com.valnolio.oniontech.JRMGuide.module.qr.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The luminance (Y plane) of a camera preview frame, cropped to the focus rect, for the zxing
 * reader. zxing's PlanarYUVLuminanceSource does the work; it is final, so it is wrapped.
 *
 * The crop rect is in screen coordinates. In portrait, CameraManager only rotates the display by
 * 90 degrees, so a landscape-shaped frame (wider than high) still holds the sensor's rows: screen
 * (x, y) is frame (y, dataHeight - 1 - x), and the rect is turned the same way. A QR code decodes
 * in any rotation, so the crop is not turned back.
 */
public class DataSource extends LuminanceSource {

	private final PlanarYUVLuminanceSource m_Source;

	public DataSource(byte[] yuvData, int dataWidth, int dataHeight,
			int left, int top, int width, int height, boolean landscape) {
		this((landscape || dataWidth <= dataHeight)
				? new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
						left, top, width, height, false)
				: new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
						top, dataHeight - left - width, height, width, false));
	}

	private DataSource(PlanarYUVLuminanceSource source) {
		super(source.getWidth(), source.getHeight());
		m_Source = source;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return m_Source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return m_Source.getMatrix();
	}

	/**
	 * The crop as an opaque grey ARGB bitmap, one pixel per luminance value.
	 */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] lum = m_Source.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = lum[i] & 0xff;
			pixels[i] = 0xFF000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
