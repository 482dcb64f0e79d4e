/*
 * Static camera helpers. getCameraResolution reads the camera's list of supported preview sizes
 * and passes it to getFindBestResolution, which picks the size nearest a screen resolution. The
 * two getFocusFrameRect methods compute a focus rectangle centred in a screen or view.
 */
package com.valnolio.oniontech.JRMGuide.common.device.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;

/**
 * Camera kit.
 */
public final class CameraFilter {

	private static final String TAG = CameraFilter.class.getSimpleName();

	/**
	 * resolution is {width, height}; the result is {width, height} for
	 * Camera.Parameters.setPreviewSize.
	 */
	public static final int[] getCameraResolution(Camera Camera,
			int[] resolution, boolean isLandScape) {
		Camera.Parameters parameters = Camera.getParameters();
		// The value is a comma-separated list such as "1280x720,800x480".
		String previewSizeValueString = parameters.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}

		LOG.Log_INFO(TAG, "### prevSizeValue : " + previewSizeValueString
				+ "###");

		int[] previewSize = null;

		// Without a list, a 1916 x 1080 screen becomes 1912 x 1080, because (1916 >> 3) << 3 = 239
		// * 8.
		if (previewSizeValueString != null) {
			previewSize = getFindBestResolution(previewSizeValueString,
					resolution, isLandScape);
		} else {
			// round the screen size down to a multiple of 8
			previewSize = new int[] {
					(resolution[0] >> 3) << 3,
					(resolution[1] >> 3) << 3 };
		}

		return previewSize;
	}

	/**
	 * Walks the list in order. It returns the first exact match, or the previous best as soon as
	 * an entry fails to lower the difference. For an 800 x 480 landscape screen and
	 * "640x480,1280x720,800x480", 640x480 scores 160 and 1280x720 scores 720, so 640x480 is
	 * returned and 800x480 is never checked.
	 */
	private static final int[] getFindBestResolution(
			String previewSizeValueString, int[] resolution,
			boolean isLandScape) {

		LOG.Log_DEV(TAG, "## getFindBestResolution ## resolutionList : "
				+ previewSizeValueString + ", landscape : " + isLandScape);
		int[] pixroveSize = null;
		String[] previewSizeValues = previewSizeValueString.split(",");

		int preWidth = 0;
		int preHeight = 0;

		// Any real difference is below this value, so the first entry always becomes the best so
		// far.
		int preOffset = 445712231; // initial large difference
		int tmpWidth = 0, tmpHeight = 0, tmpOffset = 0;

		for (int i = 0; i < previewSizeValues.length; i++) {

			String[] size = previewSizeValues[i].trim().split("x");

			// A malformed entry throws NumberFormatException, and an entry without "x" throws
			// ArrayIndexOutOfBoundsException.
			tmpWidth = Integer.parseInt(size[0]);
			tmpHeight = Integer.parseInt(size[1]);
			// The difference is the sum of the width and height gaps; in portrait, the screen's
			// height is compared with the entry's width and its width with the entry's height.
			tmpOffset = Math
					.abs(resolution[(isLandScape) ? 0
							: 1]
							- tmpWidth)
					+ Math.abs(resolution[(isLandScape) ? 1
							: 0]
							- tmpHeight);

			LOG.Log_DEV(
					TAG,
					"## getFindBestResolution ## size[0] : " + size[0]
							+ ", size[1] : " + size[1] + ", camera width : "
							+ resolution[(isLandScape) ? 0
									: 1] + ", height : "
							+ resolution[(isLandScape) ? 1
									: 0]
							+ ", 이전 차이 : " + preOffset + ", 현재 처이 : "
							+ tmpOffset);

			if (tmpOffset == 0) {
				pixroveSize = new int[] { tmpWidth, tmpHeight };
				break;
			}

			// stop as soon as the difference no longer shrinks
			if (tmpOffset < preOffset) {
				preOffset = tmpOffset;
				preWidth = tmpWidth;
				preHeight = tmpHeight;
			} else {
				pixroveSize = new int[] { preWidth, preHeight };
				break;
			}
		}

		// Reached when every entry lowered the difference, which returns the last entry.
		if (pixroveSize == null)
			pixroveSize = new int[] { preWidth, preHeight };

		return pixroveSize;
	}

	/**
	 * Each side is three quarters of the screen, raised to the margin size or lowered to the focus
	 * size, then centred. For 720 x 1280 with margin {240, 240} and focus {600, 600}, the width
	 * stays 540 and the height 960 is cut to 600, giving Rect(90, 340, 630, 940).
	 */
	public static final Rect getFocusFrameRect(int[] resolution,
			int[] screenMarginSize, int[] focusSize) {
		LOG.Log_INFO(TAG, "#### ScreenResolution Width : "
				+ resolution[0] + ", Height : "
				+ resolution[1]);

		int dim = (resolution[0] * 3) / 4;
		int width = dim;
		// The margin check comes first, so a margin larger than the focus size wins.
		if (width < screenMarginSize[0]) {
			width = screenMarginSize[0];
		} else if (width > focusSize[0]) {
			width = focusSize[0];
		}

		dim = (resolution[1] * 3) / 4;
		int height = dim;
		if (height < screenMarginSize[1]) {
			height = screenMarginSize[1];
		} else if (height > focusSize[1]) {
			height = focusSize[1];
		}

		int leftOffset = (resolution[0] - width) / 2;
		int topOffset = (resolution[1] - height) / 2;
		LOG.Log_INFO(TAG, "#### Width : " + width + ", Height : " + height
				+ ", left : " + leftOffset + ", top : " + topOffset
				+ ", right : " + (leftOffset + width) + ", bottom : "
				+ (topOffset + height));
		return new Rect(leftOffset, topOffset, leftOffset + width, topOffset
				+ height);
	}

	/**
	 * Centres a width x height rectangle in the view; a rectangle larger than the view gets
	 * negative left and top values.
	 */
	public static final Rect getFocusFrameRect(int width, int height,
			int viewSizeParam1, int viewSizeParam2) {
		int focuswidth = width;
		int focusheight = height;
		int left = (viewSizeParam1 - focuswidth) / 2;
		int top = (viewSizeParam2 - focusheight) / 2;
		Rect framingrect = new Rect(left, top, left + focuswidth, top
				+ focusheight);
		return framingrect;
	}
}
