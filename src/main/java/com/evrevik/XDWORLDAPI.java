/*
 * Binds Java to the native XDWorld 3D map library through static native methods, and adds one
 * Java-only helper that captures the current GL frame. Loading the library happens once, when the
 * class is first initialised. SavePixels reads the framebuffer at a size taken from the map
 * container's static fields, swaps two colour bytes in each pixel, flips the rows and returns an
 * RGB_565 bitmap. XDEScreenShotPNG writes that bitmap as a PNG file on external storage.
 */
package com.evrevik;

import android.graphics.Bitmap;

import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every member is static except returnClickEventListener, so callers use the class name and never
 * need an instance.
 */
public class XDWORLDAPI {
	static {
		// The first use of any member triggers this, and every native method below binds against
		// the loaded library; if loading fails the JVM throws UnsatisfiedLinkError and the class
		// is not initialised.
		System.loadLibrary("XDWorld");
	}
	
	public void returnClickEventListener(String coord){
		
	}

	// 현재 GL 화면을 읽어 Bitmap으로 만든다 (R/B 채널 교환, 상하 반전)
	static public Bitmap SavePixels(GL10 gl) {
		// The size comes from the container's static fields rather than from gl, so it must match
		// the current surface; at 800x480 each of the two arrays holds 384,000 ints, about 1.5 MB.
		int width = AndroidContainer_map3D.windowWidth;
		int height = AndroidContainer_map3D.windowHeight;
		int[] pixels = new int[width * height];
		int[] flipped = new int[width * height];
		// glReadPixels writes into the pixels array through this wrapper, and the loop then reads
		// that array; position 0 makes the write start at index 0.
		IntBuffer buffer = IntBuffer.wrap(pixels);
		((Buffer) buffer).position(0);
		// GL counts rows from the bottom-left corner, so row 0 of pixels is the bottom row of the
		// screen.
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, buffer);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pix = pixels[i * width + j];
				// Only bits 16-23 and 0-7 trade places, while bits 8-15 and 24-31 stay put; for
				// 0xFF112233, blue is 0x11, red is 0x330000, the masked rest is 0xFF002200 and the
				// result is 0xFF332211.
				int blue = pix >> 16 & 0xff;
				int red = pix << 16 & 0xff0000;
				int converted = ~0xff00ff & pix | red | blue;
				// Writing source row i to row height-i-1 turns the image upright; with height 480,
				// row 0 lands in row 479 and row 479 in row 0.
				flipped[(height - i - 1) * width + j] = converted;
			}
		}
		// createBitmap reads each int as an ARGB colour, and RGB_565 drops alpha and keeps 5-6-5
		// colour bits, so the result is opaque and less precise.
		Bitmap bitmap = Bitmap.createBitmap(flipped, width, height,
				Bitmap.Config.RGB_565);
		return bitmap;
	}

	/**
	 * name is appended to a fixed directory as it stands, so it must carry its own extension.
	 * Errors opening or closing the file are only printed and the caller gets no result, so a
	 * missing directory leaves no file and no signal.
	 */
	static public void XDEScreenShotPNG(String name, GL10 gl) {
		Bitmap bmp = SavePixels(gl);
		try {
			FileOutputStream fos = new FileOutputStream(
					"/sdcard/VITA_DATA/map3d/ScreenShot/" + name);
			// PNG is lossless, so compress ignores the quality value 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	static public native void begin3DViewThreads();

	static public native String getMouseMovePoint(double x, double y);

	static public native String XDWorldString();
	static public native void XDEInitMap();

	static public native void XDEResize(int w, int h);

	// basic function
	static public native String XDEMapGetMouseMovePoint(double mx, double my);

	// map
	static public native void XDEMapInitialize(double dx_min, double dy_min,
			double dx_max, double dy_max, double zvalue_max, int max_level,
			int xcnt, int ycnt);

	static public native String XDEMapGetWorldToScreenCoord(double x, double y,
			double altitude);

	static public native void XDEMapClear();

	static public native String XDEMapGetBox();

	static public native void XDEMapRemoveLayer(String layer_id);

	static public native void XDEMapSetBackColor(int red, int green, int blue);

	static public native void XDEMapSetBackImage(String background_id);

	static public native String XDEMapGetBackColor();

	static public native boolean XDEMapCheckLocationInMap(double x, double y);
	static public native void XDEMapRender();

	// layer
	static public native void XDEMapLoad();

	static public native int XDELayerGetCount();

	static public native String XDELayerGetLayerName(int index);

	static public native void XDEMapCreateLayer(int layer_type, String layer_id);

	static public native String XDELayerGetBox(String layer_id);

	static public native int XDELayerGetObjectCount(String layer_id);

	static public native String XDELayerGetObjectKey(String layer_id, int index);

	static public native void XDEMapLoadLayer(String layer_id);

	static public native void XDEMapLoadLayerMem(String layer_id);

	static public native boolean XDELayerGetSelectableState(String layer_id);

	static public native float XDELayerGetVisibleDistance(String layer_id);

	static public native boolean XDELayerGetVisibleState(String layer_id);

	static public native boolean XDELayerSetVisibleDistance(String layer_id,
			float distance);

	static public native boolean XDELayerSetVisibleState(String layer_id,
			boolean bVisible);

	// camera
	static public native void XDECamMoveOperate(double x, double y,
			double degree);

	static public native float XDECamGetRotateDelta();

	static public native void XDECamRotateXAxisDefaultValue(int nValue);

	static public native void XDECamRotateXAxis(double degree);

	static public native void XDECamRotateYAxis(double degree);

	static public native void XDECamMoveHigh(double value);

	static public native void XDECamMovePosition(double atx, double aty,
			double degree);

	static public native void XDECamReset();

	static public native void XDECamMovePositionByDistNAngle(double atx,
			double aty, double atz, float dist, float cam_angle);

	static public native String XDECamGetEyePos();

	static public native String XDECamGetLookatPos();

	static public native float XDECamGetDistance();

	static public native float XDECamGetXAngle();

	static public native float XDECamGetYAngle();

	static public native float XDECamGetZAngle();

	// object
	static public native String XDESelectObject(float x, float y);

	static public native String XDEObjectGetPosition(String layer_id,
			String object_key);

	static public native boolean XDEObjectDelete(String layer_id,
			String object_key);

	static public native boolean XDEObjectMoveTo(String layer_id,
			String object_key, float x, float y, float z);

	static public native boolean XDEObjectMovtTo(String layer_id,
			String object_key, float x, float y, float z);

	static public native boolean XDESetObjectColor(String layer_id,
			String object_key, int red, int green, int blue, int alpha);

	static public native boolean XDESetIconColor(String layer_id,
			String object_key, int icon_idx, int red, int green, int blue);

	static public native boolean XDEObjectSetIconPos(String layer_id,
			String object_key, int icon_idx);

	// object insert
	static public native boolean XDEObjectInsertPolyline(String layer_id,
			String object_key, double[] vertices, int vertices_cnt, float z,
			int icon_idx);

	static public native boolean XDEObjectInsert2DPolyline(String layer_id,
			String object_key, double[] vertices, int vertices_cnt, float z,
			int width);

	static public native boolean XDEObjectInsert2DPolygon(String layer_id,
			String object_key, double[] vertices, int vertices_cnt,
			int nMeshOption);

	static public native boolean XDEObjectKeySelect(String layer_id,
			String object_key);

	/**
	 * The text comes back as raw bytes rather than a String, so the caller chooses the charset to
	 * decode it.
	 */
	static public native byte[] XDEObjectGetText(String layer_id,
			String object_key);

	static public native String XDEObjectGetPoints(String layer_id,
			String object_key);

	static public native void XDESetRefColor(int red, int green, int blue,
			int alpha);

	static public native void XDESetSelectedColor(int red, int green, int blue,
			int alpha);

	static public native String XDEGetShortestObject(String layer_id,
			double x_pos, double z_pos, double range);

	static public native float XDEGetTerrainHeight(float x, float y);

	/**
	 * poi 데이터를 Insert하는 메소드
	 * 
	 * @param layer_id
	 *            : poi 객체를 등록할 레이어 명
	 * @param object_key
	 *            : 객체의 고유 id ( unique key)
	 * @param pType
	 *            : 아이콘 파일 경로
	 * @param vert
	 *            : 좌표값이 담겨있는 배열
	 * @param x
	 *            : 좌표 x값
	 * @param y
	 *            : 좌표 y값
	 * @param z
	 *            : 좌표 z값
	 */
	static public native boolean XDEObjectInsertPOI(String layer_id,
			String object_key, String pType, byte[] vert, float x, float y,
			float z);

	static public native boolean XDECreateFontTexture(String font_name,
			String text);

	static public native float XDEGetLineShortestDistance(String layer_id,
			String object_key, double tx, double ty, double range);

	static public native String XDEGetLineStartEndDistance(String layer_id,
			String object_key, double tx, double ty, double range);

	/**
	 * This native counterpart of XDEScreenShotPNG reports success as a boolean, whereas the Java
	 * version returns nothing.
	 */
	static public native boolean XDEScreenShot(String pFileName);

	/**
	 * CourseInfo passes 17 and 13, which its comment names U_3DP and WGS84. It splits the returned
	 * text on commas and reads field 0 as longitude and field 1 as latitude.
	 */
	static public native String XDEPRJConvertProjection(int source_spheroid,
			int dest_spheroid, double source_x, double source_y);

	static public native String XDEGetSelectedObjID(int idx);

	static public native int XDEGetSelectedCount();

	static public native void XDESelectedClear();

	static public native float XDEMapGetMaxDistance(double x, double z);

	static public native boolean XDELayerSetSelectableState(String layer_id,
			boolean bSelectable);
}
