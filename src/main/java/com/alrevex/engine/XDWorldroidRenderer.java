/*
 * Drives a 3D map engine through static XDWORLDAPI calls, acting as the GLSurfaceView renderer.
 * When the GL surface is created, init clears and initialises the engine. It then loads terrain,
 * line layers and two parallel text-layer sets (plain names and ENG_-prefixed names) from .xde
 * files, and centres the map on the engine's reported bounding box. The hosting activity then adds
 * its course POIs, and finally the plain-named text set is hidden and the ENG_ set shown. Each
 * frame renders only while the static isContinue flag is true. A one-shot screenshot runs when
 * isScreenShot is cleared elsewhere. The static layer-state methods address layers by the same
 * names the loaders use.
 */
package com.alrevex.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import com.evrevik.XDWORLDAPI;
import com.evrevik.xdworld.InsertPOI;
import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * All engine work happens inside the three GLSurfaceView callbacks, so it runs on the GL thread.
 * The only per-instance state is the storage path pieces and the Context that init checks to pick
 * which activity adds course POIs.
 */
public class XDWorldroidRenderer implements GLSurfaceView.Renderer {

	// 연속적으로 맵을 쓸릴때 엔진의 렌더를 잠깐 중지 시켰다가 중지 되어있던 렌더를 다시 시작하기 위해서...
	public static boolean isContinue = true;

	// 맵 그려진 화면을 스크린샷하기위한 bool 변수
	public static boolean isScreenShot = true;
	/**
	 * Computed once per instance from the external storage root. The terrain, line and text layers
	 * and the background image are all addressed as path + layerPath + name, while the screenshot,
	 * POI icon and font files use fixed /sdcard paths that do not go through this field.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Begins and ends with a slash so that joining it to path, which has no trailing slash, and
	 * then to a bare layer name gives a full file path, e.g. root + "/VITA_DATA/map3D/" +
	 * "TERRAIN" + ".xde".
	 */
	private String layerPath = "/VITA_DATA/map3D/";
	/**
	 * Kept only so init can test whether the host is a Surround_Guide or a Trail_Guide and call
	 * that activity's setDefaultCoursePoi. A context of any other type gets no course POIs drawn.
	 */
	private Context context = null;

	/**
	 * Only stores the context. No engine call is made here, because the engine is set up later in
	 * onSurfaceCreated, on the GL thread, once a surface exists.
	 */
	public XDWorldroidRenderer(Context context) {
		this.context = context;
	}

	// 렌더링 함수
	public void onDrawFrame(GL10 gl) {
		// Both static flags are read each frame without synchronisation. While isContinue is
		// false, nothing runs: neither the render nor a pending screenshot. A screenshot requested
		// during the pause therefore waits until rendering resumes.
		if (isContinue) {
			XDWORLDAPI.XDEMapRender();
			// The flag is inverted relative to its name: true means idle and false means a capture
			// is requested. The capture comes after XDEMapRender in the same frame, so the file
			// holds the map just drawn.
			if (!isScreenShot) {
				XDWORLDAPI.XDEScreenShot("/sdcard/VITA_DATA/map3D/ScreenShot/ScreenShotTest.bmp");
				// Setting the flag back to true makes each request one-shot. Every request writes
				// the same file name, so a later capture replaces the earlier file.
				isScreenShot = true;
			}
		}
	}

	// 화면 크기 변환 작업
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// GLSurfaceView calls this after onSurfaceCreated and again on every size change. Here the
		// engine gets the actual surface size, whereas init sized the map from
		// AndroidContainer_map3D's window fields plus 50.
		XDWORLDAPI.XDEResize(width, height);
	}

	// 선형 레이어를 로딩하고 설정하는 함수
	public void LoadLineLayer() {

		// 링크 Shape파일 -----------------------------------------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D01A" + ".xde");
		// Each line layer is referred to afterwards by the file's base name, the same string used
		// in its path, and each gets the same visible distance of 100000. A layer must be loaded
		// before its distance is set, which is why each set call follows its own load.
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D01A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D02A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D02A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D03A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D03A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D03B" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D03B", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D04A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D04A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D04B" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D04B", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D05A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D05A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D06A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D06A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D07A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D07A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D07B" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D07B", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D08A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D08A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D09A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D09A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D10A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D10A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D11A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D11A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D12A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D12A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D13A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D13A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D14A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D14A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D15A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D15A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_D16A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_D16A", 100000);

		// The M series has 18 layers, M01A to M18A, with no B variants. The D series above has 19
		// layers, because D03, D04 and D07 each add a B file. All 37 line layers share the same
		// distance.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M01A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M01A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M02A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M02A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M03A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M03A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M04A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M04A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M05A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M05A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M06A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M06A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M07A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M07A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M08A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M08A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M09A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M09A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M10A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M10A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M11A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M11A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M12A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M12A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M13A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M13A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M14A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M14A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M15A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M15A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M16A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M16A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M17A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M17A", 100000);
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LINKSHAPE_M18A" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LINKSHAPE_M18A", 100000);
	}

	// 텍스트 레이어를 로딩하고 설정하는 함수
	public boolean LoadTextLayer() {
		// --------------행정구역----------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LP_AA_SGG_T" + ".xde");
		// Both administrative-area layers are loaded before either distance is set, so each set
		// call names a layer that already exists. EMD gets 50000 and SGG gets 40000.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "LP_AA_EMD_T" + ".xde");
		XDWORLDAPI.XDELayerSetVisibleDistance("LP_AA_EMD_T", 50000);
		XDWORLDAPI.XDELayerSetVisibleDistance("LP_AA_SGG_T", 40000);
		// --------------------------------------

		// ------------CORS, 트랙 TEXT--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "CORS_INFO_D" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "TRACK_INFO_D" + ".xde");
		// The CORS text becomes visible only within 1200 and the track text within 10000, far
		// shorter ranges than the line layers' 100000.
		XDWORLDAPI.XDELayerSetVisibleDistance("CORS_INFO_D", 1200);
		XDWORLDAPI.XDELayerSetVisibleDistance("TRACK_INFO_D", 10000);
		// --------------------------------------

		// ----------------링크고유번호-----------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D01A" + ".xde");
		// These NODESHAPE layers use the same 19 D suffixes as the LINKSHAPE D layers. No visible
		// distance is set for them here. setKorLayerState later makes them selectable as well as
		// visible.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D02A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D03A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D03B" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D04A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D04B" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D05A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D06A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D07A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D07B" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D08A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D09A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D10A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D11A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D12A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D13A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D14A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D15A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_D16A" + ".xde");
		// ------------------------------------------

		// --------------------CORS, 트랙 TEXT--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "CORS_INFO_M" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "TRACK_INFO_M" + ".xde");
		// The M-series CORS and track text get the same 1200 and 10000 ranges as their D-series
		// counterparts.
		XDWORLDAPI.XDELayerSetVisibleDistance("CORS_INFO_M", 1200);
		XDWORLDAPI.XDELayerSetVisibleDistance("TRACK_INFO_M", 10000);
		// --------------------------------------------

		// --------------------링크고유번호--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M01A" + ".xde");
		// These 18 M-series NODESHAPE layers mirror the M01A–M18A line layers. Like the D set,
		// they get no distance call.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M02A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M03A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M04A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M05A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M06A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M07A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M08A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M09A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M10A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M11A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M12A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M13A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M14A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M15A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M16A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M17A" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "NODESHAPE_M18A" + ".xde");
		// -----------------------------------

		// -----------실제 링크 아이디--------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_01" + ".xde");
		// The ten JRS_POI_MA layers, numbered 01 to 10, are loaded without a distance.
		// setKorLayerState makes them selectable.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_02" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_03" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_04" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_05" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_06" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_07" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_08" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_09" + ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_POI_MA_10" + ".xde");
		// ----------------------------------------

		// ----------노드-----------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "JRS_TEXTSHAPE" + ".xde");
		// ------------------------------------

		XDWORLDAPI.XDELayerSetVisibleDistance("JRS_TEXTSHAPE", 1200);
		// Always returns true. The XDEMapLoadLayer results are not read, and init discards this
		// return value.
		return true;
	}

	/**
	 * Mirrors LoadTextLayer name for name with an ENG_ prefix, in the same order and with the same
	 * visible distances. setEngLayerState depends on these exact names to find the layers. Both
	 * sets stay loaded side by side, and only visibility decides which one shows.
	 */
	public boolean engLoadTextLayer() {
		// --------------행정구역----------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_LP_AA_SGG_T"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_LP_AA_EMD_T"
				+ ".xde");
		// Same ranges as the plain set: 50000 for EMD and 40000 for SGG.
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_LP_AA_EMD_T", 50000);
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_LP_AA_SGG_T", 40000);
		// --------------------------------------

		// ------------CORS, 트랙 TEXT--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_CORS_INFO_D"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_TRACK_INFO_D"
				+ ".xde");
		// The ENG CORS and track layers take 1200 and 10000, matching the plain D-series values.
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_CORS_INFO_D", 1200);
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_TRACK_INFO_D", 10000);
		// --------------------------------------

		// ----------------링크고유번호-----------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D01A"
				+ ".xde");
		// The same 19 D suffixes as the plain NODESHAPE set, including the B variants for D03, D04
		// and D07.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D02A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D03A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D03B"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D04A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D04B"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D05A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D06A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D07A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D07B"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D08A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D09A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D10A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D11A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D12A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D13A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D14A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D15A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_D16A"
				+ ".xde");
		// --------------------------------------------

		// --------------------CORS, 트랙 TEXT--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_CORS_INFO_M"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_TRACK_INFO_M"
				+ ".xde");
		// The M-series ENG CORS and track ranges repeat 1200 and 10000.
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_CORS_INFO_M", 1200);
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_TRACK_INFO_M", 10000);
		// --------------------------------------------

		// --------------------링크고유번호--------------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M01A"
				+ ".xde");
		// The 18 M-series ENG NODESHAPE layers, with no distance set.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M02A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M03A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M04A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M05A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M06A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M07A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M08A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M09A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M10A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M11A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M12A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M13A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M14A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M15A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M16A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M17A"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_NODESHAPE_M18A"
				+ ".xde");
		// ----------------------------------------------

		// -----------실제 링크 아이디--------------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_01"
				+ ".xde");
		// The ten ENG JRS_POI_MA layers, matching the plain 01 to 10 set.
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_02"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_03"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_04"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_05"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_06"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_07"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_08"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_09"
				+ ".xde");
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_POI_MA_10"
				+ ".xde");
		// ----------------------------------------

		// ----------노드-----------
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "ENG_JRS_TEXTSHAPE"
				+ ".xde");
		// ------------------------------------
		XDWORLDAPI.XDELayerSetVisibleDistance("ENG_JRS_TEXTSHAPE", 1200);
		// Always returns true, for the same reason as LoadTextLayer.
		return true;
	}

	/**
	 * Acts on the engine's global layer table by name, so it works without an instance. It must
	 * run only after LoadTextLayer, which is why init calls it last. Every layer LoadTextLayer
	 * loads is covered. Only the NODESHAPE and JRS_POI_MA layers also have their selectable state
	 * changed.
	 */
	public static void setKorLayerState(boolean state) {

		// Administrative, CORS and track text layers are only shown or hidden. Their selectable
		// state is never touched here.
		XDWORLDAPI.XDELayerSetVisibleState("LP_AA_EMD_T", state);
		XDWORLDAPI.XDELayerSetVisibleState("LP_AA_SGG_T", state);
		XDWORLDAPI.XDELayerSetVisibleState("CORS_INFO_D", state);
		XDWORLDAPI.XDELayerSetVisibleState("TRACK_INFO_D", state);
		// Each NODESHAPE layer gets a visibility call and a selectability call with the same
		// value. With state false it becomes both hidden and unselectable.
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D01A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D01A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D02A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D02A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D03A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D03A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D03B", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D03B", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D04A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D04A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D04B", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D04B", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D05A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D05A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D06A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D06A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D07A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D07A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D07B", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D07B", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D08A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D08A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D09A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D09A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D10A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D10A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D11A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D11A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D12A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D12A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D13A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D13A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D14A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D14A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D15A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D15A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_D16A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_D16A", state);

		// The M-series block repeats the D pattern: CORS and track change visibility only, and the
		// 18 NODESHAPE layers change both states.
		XDWORLDAPI.XDELayerSetVisibleState("CORS_INFO_M", state);
		XDWORLDAPI.XDELayerSetVisibleState("TRACK_INFO_M", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M01A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M01A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M02A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M02A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M03A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M03A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M04A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M04A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M05A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M05A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M06A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M06A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M07A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M07A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M08A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M08A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M09A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M09A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M10A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M10A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M11A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M11A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M12A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M12A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M13A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M13A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M14A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M14A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M15A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M15A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M16A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M16A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M17A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M17A", state);
		XDWORLDAPI.XDELayerSetVisibleState("NODESHAPE_M18A", state);
		XDWORLDAPI.XDELayerSetSelectableState("NODESHAPE_M18A", state);

		// The ten JRS_POI_MA layers are both shown and made selectable, or both hidden and made
		// unselectable, together.
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_01", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_01", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_02", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_02", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_03", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_03", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_04", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_04", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_05", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_05", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_06", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_06", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_07", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_07", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_08", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_08", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_09", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_09", state);
		XDWORLDAPI.XDELayerSetVisibleState("JRS_POI_MA_10", state);
		XDWORLDAPI.XDELayerSetSelectableState("JRS_POI_MA_10", state);

		// JRS_TEXTSHAPE changes visibility only, like the administrative and CORS text.
		XDWORLDAPI.XDELayerSetVisibleState("JRS_TEXTSHAPE", state);

	}

	/**
	 * Same layer list and call pattern as setKorLayerState, with ENG_ names. init calls
	 * setKorLayerState(false) and then this with true, so after start-up only the ENG_ set is
	 * shown and selectable. Calling both with opposite values switches the language.
	 */
	public static void setEngLayerState(boolean state) {

		// The two ENG administrative layers change visibility only.
		XDWORLDAPI.XDELayerSetVisibleState("ENG_LP_AA_EMD_T", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_LP_AA_SGG_T", state);

		XDWORLDAPI.XDELayerSetVisibleState("ENG_CORS_INFO_D", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_TRACK_INFO_D", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D01A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D01A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D02A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D02A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D03A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D03A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D03B", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D03B", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D04A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D04A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D04B", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D04B", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D05A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D05A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D06A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D06A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D07A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D07A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D07B", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D07B", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D08A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D08A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D09A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D09A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D10A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D10A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D11A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D11A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D12A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D12A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D13A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D13A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D14A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D14A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D15A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D15A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_D16A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_D16A", state);

		// The M-series ENG CORS and track change visibility only. The 18 ENG NODESHAPE M layers
		// after them change both states.
		XDWORLDAPI.XDELayerSetVisibleState("ENG_CORS_INFO_M", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_TRACK_INFO_M", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M01A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M01A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M02A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M02A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M03A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M03A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M04A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M04A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M05A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M05A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M06A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M06A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M07A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M07A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M08A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M08A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M09A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M09A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M10A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M10A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M11A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M11A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M12A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M12A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M13A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M13A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M14A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M14A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M15A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M15A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M16A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M16A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M17A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M17A", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_NODESHAPE_M18A", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_NODESHAPE_M18A", state);

		// The ten ENG JRS_POI_MA layers are toggled for both visibility and selection.
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_01", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_01", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_02", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_02", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_03", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_03", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_04", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_04", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_05", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_05", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_06", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_06", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_07", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_07", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_08", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_08", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_09", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_09", state);
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_POI_MA_10", state);
		XDWORLDAPI.XDELayerSetSelectableState("ENG_JRS_POI_MA_10", state);

		// Visibility only, matching the plain JRS_TEXTSHAPE handling.
		XDWORLDAPI.XDELayerSetVisibleState("ENG_JRS_TEXTSHAPE", state);

	}

	/**
	 * Adds sample lines to the named layer from one 300-slot buffer reused for 100 x, height, z
	 * triples. Each of the three loops overwrites all 300 slots before its insert, so one line's
	 * points never leak into the next. The last block writes only the first 10 slots.
	 */
	public void InsertPolyLineTest(String layername, float x, float y) {
		// Holds 100 points of three doubles each. Index i*3 is x, i*3+1 is the terrain height, and
		// i*3+2 is the second ground coordinate, which is the y argument.
		double[] darray = new double[300];
		// Reused for every terrain sample. Each value is copied into the buffer right away.
		float h;
		// 0번 키의 선 ---------------------------------------------
		float gab = 100;
		// With gab 100 the points run from offset 0 to 9900. For example, with x=1000, y=2000 and
		// i=3, the point is (1300, height at 1300/2300, 2300).
		for (int i = 0; i < 100; i++) {
			darray[i * 3 + 0] = x + i * gab;
			darray[i * 3 + 2] = y + i * gab;
			// Height is sampled at the same ground position written above, so the line follows the
			// terrain surface.
			h = XDWORLDAPI.XDEGetTerrainHeight(x + i * gab, y + i * gab);
			darray[i * 3 + 1] = h;
		}
		// Each insert is preceded by its own XDESetRefColor call with four 0-255 components, and
		// the values differ per line.
		XDWORLDAPI.XDESetRefColor(0, 0, 255, 150);
		// The count 100 matches the number of triples the loop filled.
		XDWORLDAPI.XDEObjectInsertPolyline(layername, "KEY1", darray, 100, 2, 0);
		// ----------------------------------------------------------

		// 1번 키의 선 ---------------------------------------------
		for (int i = 0; i < 100; i++) {
			// Only x advances here, so every point shares the y argument as its second ground
			// coordinate.
			darray[i * 3 + 0] = x + i * gab;
			darray[i * 3 + 2] = y;
			h = XDWORLDAPI.XDEGetTerrainHeight(x + i * gab, y);
			darray[i * 3 + 1] = h;
		}
		// Different components from the first line.
		XDWORLDAPI.XDESetRefColor(255, 0, 0, 150);
		// Same 100-point count. KEY2 gets 3 where KEY1 got 2 in the fifth argument.
		XDWORLDAPI.XDEObjectInsertPolyline(layername, "KEY2", darray, 100, 3, 0);
		// ----------------------------------------------------------

		// 2번 키의 선 ---------------------------------------------
		for (int i = 0; i < 100; i++) {
			// x is held fixed and the second coordinate advances in 100-unit steps.
			darray[i * 3 + 0] = x;
			darray[i * 3 + 2] = y + i * gab;
			// Height is sampled at (x, y + i*gab) to match the stored ground position.
			h = XDWORLDAPI.XDEGetTerrainHeight(x, y + i * gab);
			darray[i * 3 + 1] = h;
		}
		// Different components from the first two lines.
		XDWORLDAPI.XDESetRefColor(0, 255, 0, 150);
		// KEY3 gets 5 in the fifth argument.
		XDWORLDAPI.XDEObjectInsertPolyline(layername, "KEY3", darray, 100, 5, 0);
		// ----------------------------------------------------------

		// 3번 키의 선 ---------------------------------------------
		darray[0] = x;
		// From here the buffer is read as flat 2D pairs, with no height slot. Pairs 0–1, 2–3, 4–5,
		// 6–7 and 8–9 trace a 5000-by-5000 square toward negative x and y.
		darray[1] = y;
		darray[2] = x - 5000;
		darray[3] = y;
		darray[4] = x - 5000;
		darray[5] = y - 5000;
		darray[6] = x;
		darray[7] = y - 5000;
		// The fifth pair repeats the starting corner, so the 2D polyline closes on itself.
		darray[8] = x;
		darray[9] = y;
		XDWORLDAPI.XDESetRefColor(255, 255, 0, 150);
		// 5 matches the five pairs written, including the repeated first corner.
		XDWORLDAPI.XDEObjectInsert2DPolyline(layername, "KEY4", darray, 5, 2, 0);
		// A second XDESetRefColor call comes before the polygon, with different components from
		// the outline.
		XDWORLDAPI.XDESetRefColor(255, 0, 0, 100);
		// Given 4, so it reads only the first four corners. The closing repeat in pairs 8–9 is not
		// part of the count.
		XDWORLDAPI.XDEObjectInsert2DPolygon(layername, "KEY5", darray, 4, 0);
		// ----------------------------------------------------------

		// 2번키 선택--------------------------------------------
		XDWORLDAPI.XDEObjectKeySelect(layername, "KEY3");
		// ----------------------------------------------------------
	}

	/**
	 * Places one POI on the terrain at ground position (x, z), with its height taken from the
	 * engine so the icon sits on the surface.
	 */
	public void InsertPOITest(String layername, float x, float z) {
		// The sampled height is passed as the middle coordinate, matching the x, height, z order
		// used by the polyline buffers.
		float h = XDWORLDAPI.XDEGetTerrainHeight(x, z);
		try {
			// The label is encoded as KSC5601 bytes. If that charset is unavailable, getBytes
			// throws UnsupportedEncodingException, a subclass of IOException.
			byte[] name = "테스트".getBytes("KSC5601");

			XDWORLDAPI.XDEObjectInsertPOI(layername, "KEY2",
					"/sdcard/VITA_DATA/map3D/xdicon/2623.tga", name, x, h, z);
		} catch (IOException e) {
			// On an encoding failure the POI is not inserted, and only a stderr line records it.
			System.err.println(e);
		}
	}

	/**
	 * GLSurfaceView runs this on the GL thread whenever a new GL context is created.
	 * map_load_check is false for the whole of init. If init throws, the assignment to true after
	 * it never runs, so the flag stays false.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// 맵 로딩 중임을 표시
		XDWorldroidView.map_load_check = false;
		// Runs all map setup synchronously on the GL thread, so no frame is drawn until it
		// returns.
		init();
		// 맵 로딩 완료
		XDWorldroidView.map_load_check = true;

	}

	/**
	 * The step order matters. Clearing and initialising come before any load. All layers load
	 * before XDEMapGetBox, so the box reflects them. The map is initialised only after its centre
	 * is known. The two layer-state calls come last, because they address layers by name and those
	 * layers must already exist.
	 */
	public void init() {

		// 엔진 내부 적용된 맵 문서를 지움
		XDWORLDAPI.XDEMapClear();

		// 엔진 초기화
		XDWORLDAPI.XDEInitMap();

		// 지형 Layer Load
		XDWORLDAPI.XDEMapLoadLayer(path + layerPath + "TERRAIN" + ".xde");

		// 선레이어 불러오기
		LoadLineLayer();

		// 한국어 텍스트 레이어 불러오기
		LoadTextLayer();

		// 외국어 텍스트 레이어 불러오기
		engLoadTextLayer();

		// The background image path is built from path and layerPath plus an xdicon subfolder,
		// unlike the font files below, which use fixed /sdcard paths.
		XDWORLDAPI.XDEMapSetBackImage(path + layerPath + "xdicon/back"
				+ ".tga");

		// RGB components 140, 190 and 247, given without an alpha value.
		XDWORLDAPI.XDEMapSetBackColor(140, 190, 247);

		// 맵과 관련된 좌표
		String ret1;
		// The engine returns the bounds as one comma-separated string. The parsing below reads six
		// numbers: minimum x, y, z, then maximum x, y, z.
		ret1 = XDWORLDAPI.XDEMapGetBox();

		// 월드 박스의 최소 좌표
		vector3df minPos = new vector3df();
		// 월드 박스의 최대 좌표
		vector3df maxPos = new vector3df();
		// If the string has fewer than six fields, the index reads below throw
		// ArrayIndexOutOfBoundsException. A non-numeric field throws NumberFormatException. Either
		// one ends init early.
		String []arrayVec1 = ret1.split(",");
		minPos.x = Float.valueOf(arrayVec1[0]);
		minPos.y = Float.valueOf(arrayVec1[1]);
		minPos.z = Float.valueOf(arrayVec1[2]);
		maxPos.x  = Float.valueOf(arrayVec1[3]);
		maxPos.y  = Float.valueOf(arrayVec1[4]);
		maxPos.z  = Float.valueOf(arrayVec1[5]);
		// Only the minimum x and z are logged.
		Log.d("XDEMapGetBox ", "XDEMapGetBox : " + minPos.x + "," + minPos.z);

		// 맵 중심좌표
		vector3df mapCenter = (maxPos.add(minPos)).divide(2);
		// The y of the midpoint only reaches the log line. XDEMapInitialize below is passed a
		// literal 0 for the height.
		mapCenter.y = 0.0f;
		Log.d("MYLOG ","맵 중심 좌표 : " + mapCenter.x + ", " + mapCenter.y + ", " + mapCenter.z);

		String wgs84;
		// 맵 중심좌표를 WGS84 좌표로 변환
		wgs84 = XDWORLDAPI.XDEPRJConvertProjection(0x11, 0x0d, mapCenter.x, mapCenter.z);
		Log.d("MYLOG", "WGS84 = " + wgs84);

		// Takes the centre x and z, the box width along x (e.g. box x from 1000 to 5000 gives
		// 4000), and the host activity's static window size plus 50 in each direction. Those
		// static fields must be set before the surface is created.
		XDWORLDAPI.XDEMapInitialize(mapCenter.x, 0, mapCenter.z,
				maxPos.x - minPos.x, 30, AndroidContainer_map3D.windowWidth+50,
				AndroidContainer_map3D.windowHeight+50, 0);

		// 맵 중심의 지형 높이 값 획득
		XDWORLDAPI.XDEGetTerrainHeight(mapCenter.x, mapCenter.z);

		// 외국어 폰트 Load
		XDWORLDAPI.XDECreateFontTexture("/sdcard/VITA_DATA/map3D/xdicon/font.fmt", "/sdcard/VITA_DATA/map3D/xdicon/font.txt");

		// 전달받은 코스 POI를 그려준다
		if(context instanceof Surround_Guide) {
			((Surround_Guide) context).setDefaultCoursePoi();
		} else if(context instanceof Trail_Guide) {
			((Trail_Guide) context).setDefaultCoursePoi();
		}

		// 경고 POI 삽입
		InsertPOI insertPoi = new InsertPOI();
		// Warning POIs are inserted after the activity's course POIs, through a new InsertPOI
		// instance each time init runs.
		insertPoi.setWarnningPoi();

		// Both text sets are loaded, but this leaves only the ENG_ set visible and selectable
		// after start-up. Swapping the two booleans would show the plain set instead.
		setKorLayerState(false);
		setEngLayerState(true);

	}
}
