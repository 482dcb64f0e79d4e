/*
 * Shows a 3D map in an Android activity and drives it from an overlay of buttons. onCreate places
 * the map view inside the main layout, stacks a control layout on top, and routes the buttons to
 * one shared click listener. That listener swaps groups of buttons between a main menu and
 * sub-panels. It also calls the static map API for camera moves, layer visibility, course
 * highlighting, GPS checks, road-sign lookup and course distance. Static flags on the view, the
 * renderer and this activity carry mode state between clicks, and the user point stored by the
 * my-location button is later read by the course-info button. Tooltips raised by the map view go
 * into a frame of the main layout, and the back key either asks to exit or closes the tooltip
 * state.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevik.XDWORLDAPI;
import com.evrevik.courseinfo.CourseInfo;
import com.evrevik.directions.Directions;
import com.evrevik.map.unzip.MapUnZip;
import com.evrevik.roadsign.RoadSigns;
import com.evrevik.roadsign.RoadSignsListVO;
import com.evrevik.xdworld.PolyLine;
import com.evrevik.xdworld.ToolTipView;
import com.evrevik.xdworld.UserLocation;
import com.evrevik.xdworld.gps.LocationListener;
import com.evrevik.xdworld.layer.LayerGroupControler;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.alrevex.engine.XDWorldroidRenderer;
import com.alrevex.engine.XDWorldroidView;
import com.alrevex.engine.vector3df;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Registered with the map view as its tooltip listener in onCreate, so onToolTipView is called
 * back with the screen position, id and text of a picked object.
 */
public class AndroidContainer_map3D extends Activity implements
		XDWorldroidView.OnToolTipListener {

	/**
	 * Map render view; created in onCreate, added into the main layout, and passed this activity's
	 * pause and resume calls.
	 */
	private XDWorldroidView xdworldroidView;
	/**
	 * Inflated main layout; kept so onToolTipView can find the frame that tooltips are added to.
	 */
	private View v;
	/**
	 * Compass bitmap decoded from resources in onCreate and shown in mCompassView; both fields are
	 * static, so they are shared across the class.
	 */
	public static Bitmap mCompassImg;
	public static ImageView mCompassView;
	/**
	 * When true, back asks to exit. When false, back only hides the current tooltip, resumes
	 * rendering and sets this flag back to true.
	 */
	public static boolean isCondition = true;
	/**
	 * Cleared by the course-deselect button.
	 */
	public static boolean layer = false;
	/**
	 * Main-menu buttons; each panel button hides this group and shows back, and back shows the
	 * group again.
	 */
	private View mMapCont, mPoi, mPolyLine, mPolygon, mVisible, mMoveCenter,
			mDirections, mUnZip, mLocationInfo;
	private View mCos1Select, mCos1Del, mGPS, mMyLocation;
	/**
	 * Back button and navigation pad (zoom, tilt, rotate and eight move directions), shown by the
	 * map-control button and hidden by back.
	 */
	private View mBack, mBtnLvUp, mBtnLvDn, mTiltUp, mTiltDn, mLRot, mRRot,
			mTop, mLeft, mRight, mBottom, mGPSLayer, mScreenShot, mEngOnOff,
			mRoadSigns;
	/**
	 * Controls shown only inside their panels: polyline delete, polygon check, the sign-search
	 * panel and its search button.
	 */
	private View mDelPolyLine, mCheckPolyGon, mSigns, mSearch;
	private View mTopLeft, mTopRight, mBottomLeft, mBottomRight;
	/**
	 * Show the course distance and the hours and minutes computed by the course-info button.
	 */
	private TextView mDistance, mTime;
	private EditText mSignsID;
	/**
	 * Screen size in pixels, filled once in onCreate from the default display.
	 */
	public static int windowWidth, windowHeight;
	/**
	 * Last visibility read from the polyline and polygon layers by the show/hide button, just
	 * before it flips them.
	 */
	public static boolean polylineVisible = true, polygonVisible = true;
	/**
	 * polyLine and polyGon mark which drawing panel was opened; the show/hide button picks its
	 * layer from them, and back clears both.
	 */
	public static boolean polyLine = false;
	private static boolean polyGon = false;
	/**
	 * Records which label-layer state the language toggle applied last: true after the Korean
	 * layer was turned on.
	 */
	public static boolean engOnOff = false;
	/**
	 * User point set by the my-location button (x, terrain height, z) and read by the course-info
	 * button; until that button is used, all three are 0.
	 */
	private static double u_x = 0, u_h = 0, u_z = 0;
	public static Context context;
	float distance;
	SensorManager mSensorManager;
	// onTooltip을 구현할떄 쓸 변수
	private ToolTipView mToolTipView;
	/**
	 * Created on the first GPS button click and reused by later clicks; onDestroy removes its
	 * updates.
	 */
	private LocationListener mLocationlListener;

	/**
	 * Builds the screen in a fixed order. The map view goes into the map container of the main
	 * layout, that layout becomes the content, and the control layout is added on top with
	 * addContentView. The findViewById calls below find the buttons only after that overlay is
	 * attached, so they must stay after it. Display metrics are read first, so windowWidth and
	 * windowHeight are set before the map view is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not a DefaultActivity page: the preferences the renderer's warning POIs read need the context here.
		SharedPreperenceUtil.getInstance().initContext(getApplicationContext());
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		windowWidth = displayMetrics.widthPixels;
		windowHeight = displayMetrics.heightPixels;
		xdworldroidView = new XDWorldroidView(this);
		// Makes this activity receive onToolTipView calls from the map view.
		xdworldroidView.setOnToolTipListener(this);
		v = getLayoutInflater().inflate(R.layout.main, null);
		LinearLayout map = (LinearLayout) v.findViewById(R.id.map);
		map.addView(xdworldroidView);
		setContentView(v);

		// 버튼들 가져오기
		RelativeLayout layout_main = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.mapcontrol, null);
		// The control layout fills the whole window over the map, so its buttons draw above the 3D
		// view.
		addContentView(layout_main, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// 버튼 오브젝트 생성 및 각각의 버튼 아이디 참조하기
		mMapCont = findViewById(R.id.map_control);
		mPolyLine = findViewById(R.id.polyline);
		mMoveCenter = findViewById(R.id.move_center);
		mPoi = findViewById(R.id.poi);
		mPolygon = findViewById(R.id.polygon);
		mBack = findViewById(R.id.back);
		mVisible = findViewById(R.id.visible);
		mDelPolyLine = findViewById(R.id.delpolyline);
		mCheckPolyGon = findViewById(R.id.checkpolygon);
		mCos1Select = findViewById(R.id.cos1select);
		mCos1Del = findViewById(R.id.cos1del);
		mGPS = findViewById(R.id.gps);
		mDirections = findViewById(R.id.directions);
		mUnZip = findViewById(R.id.unzip);
		mEngOnOff = findViewById(R.id.engonoff);
		mRoadSigns = findViewById(R.id.roadsigns);
		mScreenShot = findViewById(R.id.screenshot);
		mBtnLvUp = findViewById(R.id.zoom_out);
		mBtnLvDn = findViewById(R.id.zoom_in);
		mTiltUp = findViewById(R.id.tilt_up);
		mTiltDn = findViewById(R.id.tilt_down);
		mLRot = findViewById(R.id.turn_left);
		mRRot = findViewById(R.id.turn_right);
		mTop = findViewById(R.id.move_forward);
		mLeft = findViewById(R.id.move_left);
		mRight = findViewById(R.id.move_right);
		mBottom = findViewById(R.id.move_backward);
		mTopLeft = findViewById(R.id.move_leftforward);
		mTopRight = findViewById(R.id.move_rightforward);
		mBottomLeft = findViewById(R.id.move_leftbackforward);
		mBottomRight = findViewById(R.id.move_rightbackforward);
		mGPSLayer = findViewById(R.id.gpslayer);
		mMyLocation = findViewById(R.id.mylocation);
		mLocationInfo = findViewById(R.id.locationinfo);
		mDistance = (TextView) findViewById(R.id.distance);
		mTime = (TextView) findViewById(R.id.time);
		mSigns = findViewById(R.id.signs);
		mSearch = findViewById(R.id.search);
		// Sign id input; the search branch fetches it again before reading its text.
		mSignsID = (EditText) findViewById(R.id.signsid);

		// 버튼들 클릭 리스너 달기
		mMapCont.setOnClickListener(mClickListener);
		// All buttons share mClickListener, which tells them apart by view id.
		mPoi.setOnClickListener(mClickListener);
		mPolyLine.setOnClickListener(mClickListener);
		mPolygon.setOnClickListener(mClickListener);
		mMoveCenter.setOnClickListener(mClickListener);
		mCos1Select.setOnClickListener(mClickListener);
		mCos1Del.setOnClickListener(mClickListener);
		mGPS.setOnClickListener(mClickListener);
		mMyLocation.setOnClickListener(mClickListener);
		mLocationInfo.setOnClickListener(mClickListener);
		mDirections.setOnClickListener(mClickListener);
		mUnZip.setOnClickListener(mClickListener);
		mBack.setOnClickListener(mClickListener);
		mVisible.setOnClickListener(mClickListener);
		mDelPolyLine.setOnClickListener(mClickListener);
		mCheckPolyGon.setOnClickListener(mClickListener);
		mBtnLvUp.setOnClickListener(mClickListener);
		mBtnLvDn.setOnClickListener(mClickListener);
		mTiltUp.setOnClickListener(mClickListener);
		mTiltDn.setOnClickListener(mClickListener);
		mLRot.setOnClickListener(mClickListener);
		mRRot.setOnClickListener(mClickListener);
		mTop.setOnClickListener(mClickListener);
		mLeft.setOnClickListener(mClickListener);
		mRight.setOnClickListener(mClickListener);
		mBottom.setOnClickListener(mClickListener);
		mTopLeft.setOnClickListener(mClickListener);
		mTopRight.setOnClickListener(mClickListener);
		mBottomLeft.setOnClickListener(mClickListener);
		mBottomRight.setOnClickListener(mClickListener);
		mEngOnOff.setOnClickListener(mClickListener);
		mRoadSigns.setOnClickListener(mClickListener);
		mSearch.setOnClickListener(mClickListener);
		mScreenShot.setOnClickListener(mClickListener);

		// 나침반 이미지
		mCompassImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass_img);
		// The compass image is set from the static bitmap decoded just above.
		mCompassView = (ImageView) findViewById(R.id.compass);
		mCompassView.setImageBitmap(mCompassImg);
		
	}



	// 버튼들 클릭 이벤트
	View.OnClickListener mClickListener = new View.OnClickListener() {
		// 선택된 코스 레이어 이름
		String jlyrname;
		// 둘레길, 등산로 레이어
		LayerGroupControler mLayerGroupControler = new LayerGroupControler();
		// Course layer names and their Korean labels are split from comma-separated constants.
		// Name and label arrays are matched by index, so the i-th label in the course dialog picks
		// the i-th layer name.
		String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME
				.split(",");
		String[] dLayerNameKor = LayerGroupControler.DULE_COS_LAYER_NAME_KOR
				.split(",");
		String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME
				.split(",");
		String[] mLayerNameKor = LayerGroupControler.MOUNT_COS_LAYER_NAME_KOR
				.split(",");
		// Set by the first course dialog to either the trail lists or the mountain lists; read by
		// the second dialog.
		String[] corsList;
		String[] corsListKor;
		// 사용자 위치 색상값
		private int r, g, b;

		private MotionEvent event;

		// Handles every overlay button by view id in two separate if-chains. The first covers the
		// menu and panel buttons; the second covers the navigation pad, search, my-location,
		// course info and screenshot. A view has one id, so a click matches at most one branch in
		// each chain.
		public void onClick(View v) {

			// Camera distance scaled by 0.005 and used as the zoom step; a camera distance of
			// 10000 gives 50.
			float camdist = (float) (XDWORLDAPI.XDECamGetDistance() * 0.005f);

			// 기본 버튼
			if (v.getId() == R.id.map_control) {
				// Switches from the main menu to the navigation pad: the menu buttons and
				// screenshot hide, and back and the pad show.
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.VISIBLE);
				mBtnLvUp.setVisibility(View.VISIBLE);
				mBtnLvDn.setVisibility(View.VISIBLE);
				mTiltUp.setVisibility(View.VISIBLE);
				mTiltDn.setVisibility(View.VISIBLE);
				mLRot.setVisibility(View.VISIBLE);
				mRRot.setVisibility(View.VISIBLE);
				mTop.setVisibility(View.VISIBLE);
				mLeft.setVisibility(View.VISIBLE);
				mRight.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.VISIBLE);
				mTopLeft.setVisibility(View.VISIBLE);
				mTopRight.setVisibility(View.VISIBLE);
				mBottomLeft.setVisibility(View.VISIBLE);
				mBottomRight.setVisibility(View.VISIBLE);
				mScreenShot.setVisibility(View.GONE);

			} else if (v.getId() == R.id.back) {
				// Returns to the main menu from any panel. It hides the panel controls, the pad
				// and the GPS and sign panels, and shows the menu and screenshot buttons again.
				mDelPolyLine.setVisibility(View.GONE);
				mCheckPolyGon.setVisibility(View.GONE);
				mVisible.setVisibility(View.GONE);

				mMapCont.setVisibility(View.VISIBLE);
				mPoi.setVisibility(View.VISIBLE);
				mPolyLine.setVisibility(View.VISIBLE);
				mMoveCenter.setVisibility(View.VISIBLE);
				mPolygon.setVisibility(View.VISIBLE);
				mCos1Select.setVisibility(View.VISIBLE);
				mCos1Del.setVisibility(View.VISIBLE);
				mGPS.setVisibility(View.VISIBLE);
				mDirections.setVisibility(View.VISIBLE);
				mUnZip.setVisibility(View.VISIBLE);
				mEngOnOff.setVisibility(View.VISIBLE);
				mRoadSigns.setVisibility(View.VISIBLE);
				mSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.GONE);
				mBtnLvUp.setVisibility(View.GONE);
				mBtnLvDn.setVisibility(View.GONE);
				mTiltUp.setVisibility(View.GONE);
				mTiltDn.setVisibility(View.GONE);
				mLRot.setVisibility(View.GONE);
				mRRot.setVisibility(View.GONE);
				mTop.setVisibility(View.GONE);
				mLeft.setVisibility(View.GONE);
				mRight.setVisibility(View.GONE);
				mBottom.setVisibility(View.GONE);
				mTopLeft.setVisibility(View.GONE);
				mTopRight.setVisibility(View.GONE);
				mBottomLeft.setVisibility(View.GONE);
				mBottomRight.setVisibility(View.GONE);
				mGPSLayer.setVisibility(View.GONE);
				mScreenShot.setVisibility(View.VISIBLE);

				// The POI, polyline and polygon panels set these view flags false; back sets them
				// all true again, resumes the renderer and clears this activity's polyline and
				// polygon modes.
				XDWorldroidView.onPOI = true;
				// 폴리라인 & 폴리곤 생성
				XDWorldroidView.onPolyLine = true;
				XDWorldroidView.onPolyGon = true;
				XDWorldroidRenderer.isContinue = true;

				AndroidContainer_map3D.polyLine = false;
				AndroidContainer_map3D.polyGon = false;

			} else if (v.getId() == R.id.move_center) {

				// Fixed map coordinates with y of 0; after the camera move, touchesEnded is called
				// on the view, as after the other camera moves.
				double x = 261439;
				double y = 0;
				double z = 302799;
				XDWORLDAPI.XDECamMovePosition(x, y, z);
				xdworldroidView.touchesEnded(event);

			}
			// 기본 버튼

			// POI
			else if (v.getId() == R.id.poi) {
				// Opens the POI panel: hides the menu, shows back, and sets the view's onPOI flag
				// false until back restores it.
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.VISIBLE);
				mScreenShot.setVisibility(View.GONE);
				XDWorldroidView.onPOI = false;

			}
			// Polyline
			else if (v.getId() == R.id.polyline) {
				// Opens the polyline panel with its show/hide and delete buttons, sets polyLine
				// mode here and sets the view's onPolyLine flag false.
				mVisible.setVisibility(View.VISIBLE);
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.VISIBLE);
				mDelPolyLine.setVisibility(View.VISIBLE);
				mScreenShot.setVisibility(View.GONE);

				XDWorldroidView.onPolyLine = false;
				AndroidContainer_map3D.polyLine = true;

			}
			// Polygon
			else if (v.getId() == R.id.polygon) {
				// Opens the polygon panel with its check and show/hide buttons, sets polyGon mode
				// and sets the view's onPolyGon flag false.
				mCheckPolyGon.setVisibility(View.VISIBLE);
				mVisible.setVisibility(View.VISIBLE);
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.VISIBLE);
				mScreenShot.setVisibility(View.GONE);
				XDWorldroidView.onPolyGon = false;
				AndroidContainer_map3D.polyGon = true;

			}

			// 폴리라인 & 폴리곤 보이기, 숨기기
			else if (v.getId() == R.id.visible) {
				// polyLine becomes true unless polygon mode is on. So the polyline layer is
				// toggled in polyline mode and when neither mode is set, and the polygon layer
				// only in polygon mode. In the else branch, polyGon is always set true.
				polyLine = (polyGon == false) ? true : false;
				if (polyLine == true) {
					// 현재 상태를 polylineVisible에 저장
					polylineVisible = XDWORLDAPI
							.XDELayerGetVisibleState("POLYLINE_LAYER");
					Log.d("MYLOG", "폴리라인 상태" + "" + polylineVisible);

					// 현재 상태와 반대로 명령을 한다.
					if (polylineVisible == true)
						XDWORLDAPI.XDELayerSetVisibleState("POLYLINE_LAYER",
								false);
					// 현재 상태와 반대로 명령을 한다.
					else if (polylineVisible == false)
						XDWORLDAPI.XDELayerSetVisibleState("POLYLINE_LAYER",
								true);

				} else {
					polyGon = (polyLine == false) ? true : false;
					if (polyGon == true) {
						// 현재 상태를 polygonVisible에 저장
						polygonVisible = XDWORLDAPI
								.XDELayerGetVisibleState("POLYGON_LAYER");
						Log.d("MYLOG", "폴리곤 상태" + "" + polygonVisible);

						// 현재 상태와 반대로 명령을 한다.
						if (polygonVisible == true)
							XDWORLDAPI.XDELayerSetVisibleState("POLYGON_LAYER",
									false);
						// 현재 상태와 반대로 명령을 한다.
						else if (polygonVisible == false)
							XDWORLDAPI.XDELayerSetVisibleState("POLYGON_LAYER",
									true);
					}
				}
			}

			// 폴리라인 삭제
			else if (v.getId() == R.id.delpolyline) {
				// Hides the polyline layer first, then removes its objects through deletePolyLine
				// and by the keys read from the layer.
				String layername = "POLYLINE_LAYER";
				XDWORLDAPI.XDELayerSetVisibleState(layername, false);
				// 레이어의 객체 갯수를 구함
				int objCount = XDWORLDAPI.XDELayerGetObjectCount(layername);
				Log.d("MYLOG", "폴리라인 레이어 객체 갯수 : " + objCount);
				// With no objects, nothing is deleted, but the layer still ends up hidden.
				if (objCount != 0) {
					for (int i = 0; i < objCount; i++) {
						PolyLine.deletePolyLine(layername);
						// 폴리라인 레이어의 객체를 키로 찾아 삭제
						for (int j = 0; j < objCount; j++) {

							String objKey = XDWORLDAPI.XDELayerGetObjectKey(
									layername, j);
							XDWORLDAPI.XDEObjectDelete(layername, objKey);
						}
					}
				}
			}

			// 폴리곤 확인
			else if (v.getId() == R.id.checkpolygon) {
				// Fixed WGS84 longitude and latitude for the marker, converted below into map x
				// and z.
				double lon = (double) 127.449603;
				double lat = (double) 35.396963;
				// WGS84 -> TMGRS80
				String tmgrs80 = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
						lon, lat);
				// The conversion returns one comma-separated string; the first field is used as x
				// and the second as z.
				String[] tmgrs80XY = tmgrs80.split(",");
				// TMGRS80형식의 string을 float형으로 변환
				float x = Float.parseFloat(tmgrs80XY[0]);
				float z = Float.parseFloat(tmgrs80XY[1]);
				// 높이값 구하기
				float h = XDWORLDAPI.XDEGetTerrainHeight(x, z);
				String text = "USER";
				String key = "KEY";
				// POI 레이어 이름 지정
				String layerName = "POI_LAYER";
				// POI 레이어 생성
				XDWORLDAPI.XDEMapCreateLayer(5, layerName);
				// POI 레이어의 시야거리 조절
				XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);
				// POI의 속성 설정
				try {
					// getBytes with a named charset can throw UnsupportedEncodingException, a
					// subclass of IOException, which is why this block catches IOException. The
					// label is passed to the POI as KSC5601 bytes.
					byte data[] = text.getBytes("KSC5601");
					XDWORLDAPI.XDESetRefColor(0, 255, 255, 255);
					XDWORLDAPI.XDEObjectInsertPOI(layerName, key,
							"/sdcard/VITA_DATA/map3D/xdicon/my.tga", data, x,
							h, z);
					// After the POI is inserted, the camera moves to it at distance 20000 and
					// angle 90.
					XDWORLDAPI.XDECamMovePositionByDistNAngle(x, h, z, 20000,
							90.0f);

				} catch (IOException e) {
					System.err.println(e);
				}
				xdworldroidView.touchesEnded(event);
			}

			// 둘레길, 등산로 코스 선택
			else if (v.getId() == R.id.cos1select) {
				// -1 opens the dialog with no item checked. A choice only sets corsList and
				// corsListKor; nothing else happens until OK.
				final int radioValue = -1;
				final String[] selection = new String[] { "둘레길", "등산로" };
				AlertDialog.Builder ad_DM = new AlertDialog.Builder(
						AndroidContainer_map3D.this);
				ad_DM.setTitle("선택");
				ad_DM.setSingleChoiceItems(selection, radioValue,
						new DialogInterface.OnClickListener() {
							// 다이얼로그 항목 클릭 시 동작
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 picks the trail course lists, and item 1 picks the
								// mountain course lists.
								switch (which) {
								case 0:
									corsList = dLayerName;
									corsListKor = dLayerNameKor;
									break;
								case 1:
									corsList = mLayerName;
									corsListKor = mLayerNameKor;
									break;

								default:
									break;
								}
							}
						});

				// OK opens a second dialog listing the labels of the chosen group; picking an item
				// there stores its layer name in jlyrname.
				ad_DM.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder ad_cors = new AlertDialog.Builder(
								AndroidContainer_map3D.this);
						ad_cors.setTitle("코스 선택");
						ad_cors.setSingleChoiceItems(corsListKor, -1,
								new DialogInterface.OnClickListener() {
									// 다이얼로그 항목 클릭 시 동작
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										jlyrname = corsList[which];
										Log.d("MYLOG", "jlyrname = " + jlyrname);
									}
								});
						ad_cors.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// If no course has been picked, OK does nothing.
										if (jlyrname == null)
											return;
										// The chosen layer is removed and loaded again from its
										// .xde file under the map folder, then given a visible
										// distance of 100000.
										XDWORLDAPI.XDEMapRemoveLayer(jlyrname);
										XDWORLDAPI
												.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"
														+ jlyrname + ".xde");
										XDWORLDAPI
												.XDELayerSetVisibleDistance(
														jlyrname, 100000);
										// 레이어의 범위
										String layerBoundary = XDWORLDAPI
												.XDELayerGetBox(jlyrname);
										Log.d("MYLOG", "선택 레이어의 영역 : "
												+ layerBoundary);

										// The layer box string holds six comma-separated numbers:
										// min x, y, z, then max x, y, z.
										String[] subBoundary = layerBoundary
												.split(",");
										vector3df min = new vector3df();
										vector3df max = new vector3df();
										min.x = Float.valueOf(subBoundary[0]);
										min.y = Float.valueOf(subBoundary[1]);
										min.z = Float.valueOf(subBoundary[2]);
										max.x = Float.valueOf(subBoundary[3]);
										max.y = Float.valueOf(subBoundary[4]);
										max.z = Float.valueOf(subBoundary[5]);

										vector3df v1 = max.add(min);
										// The center is (max + min) / 2. high is tan(67.5°) times
										// half the box diagonal in the x-z plane. For a box 3000
										// wide in x and 4000 in z, the diagonal is 5000 and half
										// of it is 2500, so high ≈ 2.414 × 2500 ≈ 6036.
										vector3df center = v1.divide(2);

										// 1.1780972450961724 = 67.5도 (라디안)
										float high = (float) (Math
												.tan(1.1780972450961724)
												* (Math
														.sqrt(Math.pow(
																Math.abs(max.x
																		- min.x),
																2)
																+ Math.pow(
																		Math.abs(max.z
																				- min.z),
																		2)) / 2));
										Log.d("MYLOG", "high = " + high);
										// h is the terrain height under the center plus 5000. With
										// terrain at 200 and the box above, distance = 6036 + 5200
										// = 11236, and the camera is placed at that distance from
										// the center at angle 90.
										float h = XDWORLDAPI
												.XDEGetTerrainHeight(center.x,
														center.z) + 5000;
										Log.d("MYLOG", "h = " + h);
										// The result is also kept in the distance field. Until a
										// course is picked it stays 0.
										distance = high + h;
										Log.d("MYLOG", "distance = " + distance);

										XDWORLDAPI
												.XDECamMovePositionByDistNAngle(
														center.x, center.y,
														center.z, distance,
														90f);

										// 선택 레이어의 갯수를 구하고 객체의 색을 변경한다.
										int layerCount = XDWORLDAPI
												.XDELayerGetObjectCount(jlyrname);
										Log.d("MYLOG", "선택 레이어의 객체 개수 : "
												+ layerCount);
										// Every object of the chosen layer is found by index
										// through its key and colored red with full alpha.
										for (int i = 0; i < layerCount; i++) {
											String key = XDWORLDAPI
													.XDELayerGetObjectKey(
															jlyrname, i);
											XDWORLDAPI.XDESetObjectColor(
													jlyrname, key, 255, 0, 0,
													255);
										}

										// 등산로 둘레길 레이어를 숨김
										for (int i = 0; i < dLayerName.length; i++) {
											// All other trail and mountain course layers are
											// hidden, leaving only the chosen one; CORS_INFO_M is
											// hidden as well.
											String dName = dLayerName[i];
											if (!dName.equals(jlyrname))
												XDWORLDAPI
														.XDELayerSetVisibleState(
																dName, false);
										}

										for (int i = 0; i < mLayerName.length; i++) {
											String mName = mLayerName[i];
											if (!mName.equals(jlyrname))
												XDWORLDAPI
														.XDELayerSetVisibleState(
																mName, false);
										}
										XDWORLDAPI.XDELayerSetVisibleState(
												"CORS_INFO_M", false);
									}
								});
						// The second dialog is shown from inside the first dialog's OK handler, so
						// it appears only after the group is confirmed.
						ad_cors.show();
					}
				});
				ad_DM.show();
			}

			// 선택 코스 해제
			else if (v.getId() == R.id.cos1del) {
				// 선택 레이어 다시 읽기

				XDWORLDAPI.XDEMapRemoveLayer(jlyrname);
				// Undoes a course selection. The layer named by jlyrname is removed and loaded
				// again from the same .xde path, and every course layer plus CORS_INFO_M is shown
				// again.
				XDWORLDAPI.XDEMapLoadLayer("/sdcard/VITA_DATA/map3D/"
						+ jlyrname + ".xde");
				XDWORLDAPI.XDELayerSetVisibleDistance(jlyrname, 100000);
				// 등산로 둘레길 레이어 보이게 함
				for (int i = 0; i < dLayerName.length; i++) {
					String dName = dLayerName[i];
					XDWORLDAPI.XDELayerSetVisibleState(dName, true);
				}

				for (int i = 0; i < mLayerName.length; i++) {
					String mName = mLayerName[i];
					XDWORLDAPI.XDELayerSetVisibleState(mName, true);
				}
				XDWORLDAPI.XDELayerSetVisibleState("CORS_INFO_M", true);

				layer = false;

			}
			// GPS
			else if (v.getId() == R.id.gps) {
				// Opens the GPS panel, then fills the latitude and longitude fields from the last
				// known GPS fix.
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE);

				mBack.setVisibility(View.VISIBLE);
				mGPSLayer.setVisibility(View.VISIBLE);
				mScreenShot.setVisibility(View.GONE);

				final EditText etLatitude = (EditText) findViewById(R.id.etLatitude);
				final EditText etLongitude = (EditText) findViewById(R.id.etLongitude);

				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// GPS 사용 가능 여부 판단
				if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					etLatitude.setText("DISABLED GPS");
					etLongitude.setText("DISABLED GPS");
					// 안내 : GPS가 꺼져있습니다. 띄우기
					new AlertDialog.Builder(AndroidContainer_map3D.this)
							.setTitle("안내")
							.setMessage("GPS가 꺼져있습니다.")
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// LastKnonwLocation
					Location ll = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// getLastKnownLocation can return null when there is no fix yet, and the
					// fields then keep their old text. In the check below, && binds tighter than
					// ||, so the no-signal notice shows when there is no fix or when both fields
					// are empty.
					if (ll != null) {
						etLatitude.setText(Double.toString(ll.getLatitude()));
						etLongitude
								.setText(Double.toString(ll.getLongitude()));
					}

					// LocationListener 등록
					if (mLocationlListener == null)
						mLocationlListener = new LocationListener();
					// Asks for GPS updates at most every 1000 ms and every 0.5 m of movement. Each
					// click on this button renews the request of the same listener.
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							1000, 0.5f, mLocationlListener);

					// GPS연결결과 확인 후 핸들링
					if (ll == null || etLatitude.length() == 0 && etLongitude.length() == 0) {
						// 안내 : GPS가 신호를 잡지 못했습니다 띄우기
						new AlertDialog.Builder(AndroidContainer_map3D.this)
								.setTitle("안내")
								.setMessage("GPS가 신호를 잡지 못했습니다")
								.setPositiveButton("ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					} else {
						// Reached only with a fix. The fix is converted with the same projection
						// call used for the fixed points, and its x and z are checked against the
						// map area; outside it, a notice says the position cannot be shown.
						String tmgrs80 = XDWORLDAPI.XDEPRJConvertProjection(
								13, 17, ll.getLongitude(), ll.getLatitude());
						Log.d("MYLOG", "tmgrs80 = " + tmgrs80);
						String[] tmgrs80XY = tmgrs80.split(",");
						// 현재 측위값이 지도의 범위내에 있는지 없는지 체크
						boolean checkGPS = XDWORLDAPI
								.XDEMapCheckLocationInMap(
										Float.valueOf(tmgrs80XY[0]),
										Float.valueOf(tmgrs80XY[1]));
						Log.d("MYLOG", "checkGPS = " + checkGPS);
						if (checkGPS == false) {
							// 범위 벗어남 안내 & 현재위치 표시 안함 안내
							new AlertDialog.Builder(AndroidContainer_map3D.this)
									.setTitle("안내")
									.setMessage(
											"현재 위치가 지도의 범위를 벗어나 현재 위치를 표시할수 없습니다.")
									.setPositiveButton("ok",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						}
					}
				}

			}

			else if (v.getId() == R.id.directions) {
				// 새로운 인텐트 하나 만들고, 거기에 클래스를 집어 넣는다.
				Intent intent = new Intent(AndroidContainer_map3D.this,
						Directions.class);
				// 해당 인텐드를 시작한다.
				startActivity(intent);
			} else if (v.getId() == R.id.unzip) {

				// 새로운 인텐트 하나 만들고, 거기에 클래스를 집어 넣는다.
				Intent intent = new Intent(AndroidContainer_map3D.this,
						MapUnZip.class);
				// 해당 인텐드를 시작한다.
				startActivity(intent);

			}

			// 지도의 전체지도 기본 영문지도 ON/OFF
			else if (v.getId() == R.id.engonoff) {
				// Flips between the two label layers: from false it turns the Korean layer on and
				// the English one off, and from true it does the reverse.
				if (engOnOff == true) {
					engOnOff = false;
					XDWorldroidRenderer.setKorLayerState(false);
					XDWorldroidRenderer.setEngLayerState(true);
				} else {
					engOnOff = true;
					XDWorldroidRenderer.setKorLayerState(true);
					XDWorldroidRenderer.setEngLayerState(false);
				}
			}
			
			// 표지판 검색 화면
			else if (v.getId() == R.id.roadsigns) {
				// Opens the road-sign search panel with back, hiding the menu and screenshot
				// buttons.
				mBack.setVisibility(View.VISIBLE);
				mSigns.setVisibility(View.VISIBLE);
				mMapCont.setVisibility(View.GONE);
				mPoi.setVisibility(View.GONE);
				mPolyLine.setVisibility(View.GONE);
				mMoveCenter.setVisibility(View.GONE);
				mPolygon.setVisibility(View.GONE);
				mCos1Select.setVisibility(View.GONE);
				mCos1Del.setVisibility(View.GONE);
				mGPS.setVisibility(View.GONE);
				mDirections.setVisibility(View.GONE);
				mUnZip.setVisibility(View.GONE);
				mEngOnOff.setVisibility(View.GONE);
				mRoadSigns.setVisibility(View.GONE); 
				mScreenShot.setVisibility(View.GONE);
			} 
			
			// 화살표 키패드
			// 축소 기능, 카메라 거리 51200 미만일 때만
			if (v.getId() == R.id.zoom_out) {
				if (XDWORLDAPI.XDECamGetDistance() < 51200) {
					// With camdist 50, this moves by -20 × 50 = -1000. It only runs while the
					// camera distance is under 51200.
					XDWORLDAPI.XDECamMoveHigh(-20 * camdist);
					
					Log.d("MYLOG",  "축소시 고도값 = "+  -20 * camdist);
					xdworldroidView.touchesEnded(event);
				}
			}
			// 확대 기능, 카메라 거리 1500 초과일 때만
			else if (v.getId() == R.id.zoom_in) {

				if (XDWORLDAPI.XDECamGetDistance() > 1500) {
					// With camdist 50, this moves by 20 × 50 = +1000. It only runs while the camera
					// distance is over 1500.
					XDWORLDAPI.XDECamMoveHigh(20 * camdist);
					Log.d("MYLOG",  "확대시 고도값 = " + (20 * camdist));
					xdworldroidView.touchesEnded(event);
				}
			}
			// 카메라 방향 아래(-)
			else if (v.getId() == R.id.tilt_down) {
				// Tilting down happens only while the camera Y angle is above 30, one rotate delta
				// per click; tilting up has no limit here.
				if (XDWORLDAPI.XDECamGetYAngle() > 30) {
					XDWORLDAPI.XDECamRotateXAxis(-XDWORLDAPI
							.XDECamGetRotateDelta());
					xdworldroidView.touchesEnded(event);
				}
			}
			// 카메라 방향 위로(+)
			else if (v.getId() == R.id.tilt_up) {
				XDWORLDAPI.XDECamRotateXAxis(XDWORLDAPI.XDECamGetRotateDelta());
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 우회전(-)방향
			else if (v.getId() == R.id.turn_right) {
				// Each rotate click turns 10 around the Y axis: negative for right, positive for
				// left.
				XDWORLDAPI.XDECamRotateYAxis(-10);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 좌회전(+)방향
			else if (v.getId() == R.id.turn_left) {
				XDWORLDAPI.XDECamRotateYAxis(10);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 위 방향
			else if (v.getId() == R.id.move_forward) {
				// Moves use steps of 500. x is + for left and - for right, z is - for forward and
				// + for backward, and the diagonals combine both.
				XDWORLDAPI.XDECamMoveOperate(0.f, 0.f, -500);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 왼쪽 방향
			else if (v.getId() == R.id.move_left) {
				XDWORLDAPI.XDECamMoveOperate(500, 0.f, 0.f);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 오른쪽 방향
			else if (v.getId() == R.id.move_right) {
				XDWORLDAPI.XDECamMoveOperate(-500, 0.f, 0.f);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 아래 방향
			else if (v.getId() == R.id.move_backward) {
				XDWORLDAPI.XDECamMoveOperate(0.f, 0.f, 500);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 좌상단 방향
			else if (v.getId() == R.id.move_leftforward) {
				XDWORLDAPI.XDECamMoveOperate(500, 0.f, -500);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 우상단 방향
			else if (v.getId() == R.id.move_rightforward) {
				XDWORLDAPI.XDECamMoveOperate(-500, 0.f, -500);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 좌하단 방향
			else if (v.getId() == R.id.move_leftbackforward) {
				XDWORLDAPI.XDECamMoveOperate(500, 0.f, 500);
				xdworldroidView.touchesEnded(event);
			}
			// 카메라 우하단 방향
			else if (v.getId() == R.id.move_rightbackforward) {
				XDWORLDAPI.XDECamMoveOperate(-500, 0.f, 500);
				xdworldroidView.touchesEnded(event);
			}
			
			// 표지판 좌표 검색
			else if (v.getId() == R.id.search) {
			    // Hides the soft keyboard before reading the id; the field is cleared after the
			    // toast is shown.
			    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(mSignsID.getWindowToken(), 0);
				mSignsID = (EditText) findViewById(R.id.signsid);	
				String signsID = mSignsID.getText().toString();
				RoadSigns roadSigns = new RoadSigns();
				// roadSignCoordinates returns the coordinate list for the typed id. Each entry is
				// converted with the projection codes in reverse order (17 to 13) compared with
				// the WGS84 conversions elsewhere.
				ArrayList<RoadSignsListVO> signsXY = roadSigns.roadSignCoordinates(signsID);
				String WGS84 = null;
				// WGS84 keeps only the last converted pair; with no matches it stays null, and the
				// toast shows null.
				for(int i=0; i<signsXY.size();i++){
					 WGS84 = XDWORLDAPI.XDEPRJConvertProjection(
							17, 13, signsXY.get(i).getX(), signsXY.get(i).getY());
				}
				Toast.makeText(AndroidContainer_map3D.this, "다목적 표지판 좌표 : " + signsXY+ " GPS좌표 : "+ WGS84, Toast.LENGTH_LONG).show();
				mSignsID.setText("");			
			}
			// 나의 위치 기능
			else if (v.getId() == R.id.mylocation) {

				// A fixed longitude and latitude are converted only to log whether they lie inside
				// the map; the user point itself comes from the fixed x and z set below.
				double lon = 127.5313074;
				double lat = 35.4406393;
				// WGS84 -> TMGRS80
				String tmgrs80 = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
						lon, lat);
				Log.d("MYLOG", "tmgrs80 = " + tmgrs80);
				String[] tmgrs80XY = tmgrs80.split(",");

				u_x = 248201.81311;
				String sX = String.valueOf(u_x);
				u_z = 315607.702087;
				String sY = String.valueOf(u_z);
				Log.d("MYLOG",
						"임의의 좌표가 화면에 포함되는지 체크 = "
								+ XDWORLDAPI.XDEMapCheckLocationInMap(
										Double.valueOf(tmgrs80XY[0]),
										Double.valueOf(tmgrs80XY[1])));
				// 지도의 영역값을 확인할 수 있다.
				Log.d("MYLOG", "맵 영역 반환 = " + XDWORLDAPI.XDEMapGetBox());

				// The user height is the terrain height under the fixed x and z. u_x, u_h and u_z
				// stay in static fields for the course-info button.
				u_h = XDWORLDAPI.XDEGetTerrainHeight(Float.valueOf(sX),
						Float.valueOf(sY));
				String sH = String.valueOf(u_h);

				// 점과 가장 가까운 라인객체를 검색
				String ndIDandDIST = XDWORLDAPI.XDEGetShortestObject(
						"LINKSHAPE_M03A", u_x, u_h, u_z);
				// 노드아이디와 거리 값 확인
				Log.d("MYLOG", "점과 가장 가까운 객체 아이디와 거리 : " + ndIDandDIST);

				// 점과 라인 앞뒤 노드의 거리를 계산
				String distance = XDWORLDAPI.XDEGetLineStartEndDistance(
						"LINKSHAPE_M03A", "1", u_x, u_h, u_z);
				// 점과 앞뒤 노드간의 거리 값 확인
				Log.d("MYLOG", "점과 앞뒤 노드와의 거리 테스트 : " + distance);

				// 점과 라인객체의 거리를 검색
				float dist = XDWORLDAPI.XDEGetLineShortestDistance(
						"LINKSHAPE_M03A", "1", u_x, u_h, u_z);
				// 점과 라인간의 거리 값 확인
				Log.d("MYLOG", "점과 라인과의 거리 테스트 : " + dist);

				// The three LINKSHAPE_M03A queries only log their results, except the shortest
				// distance, which shows an off-route warning when it is above 10.
				if (dist > 10) {

					new AlertDialog.Builder(AndroidContainer_map3D.this)
							.setTitle("경고")
							.setMessage("경로를 벗어나셨습니다!!")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}

				// 색상지정 알럿
				final int radioValue = -1;
				// The color dialog shows whether or not the warning appeared. The checked item
				// sets r, g and b, which keep their previous values (0 at first) if none is
				// picked.
				final String[] items = new String[] { "빨강", "노랑", "파랑" };
				AlertDialog.Builder ab = new AlertDialog.Builder(
						AndroidContainer_map3D.this);
				ab.setTitle("색상설정");
				ab.setSingleChoiceItems(items, radioValue,
						new DialogInterface.OnClickListener() {
							// 다이얼로그 항목 클릭 시 동작
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is red (255,0,0), item 1 is yellow (255,255,0) and item 2
								// is blue (0,0,255).
								switch (which) {
								case 0:
									r = 255;
									g = 0;
									b = 0;
									break;
								case 1:

									r = 255;
									g = 255;
									b = 0;
									break;
								case 2:

									r = 0;
									g = 0;
									b = 255;
									break;

								default:
									break;
								}

								Log.d("MYLOG", "RGB 색상값 = " + r + ", " + g
										+ ", " + b);

							}
						});
				ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On OK, the renderer's isContinue flag is cleared. The user pin with key
						// KEY is deleted first so only one exists, the layer is created with
						// visible distance 30000, and the pin is placed at sX, sY in the chosen
						// color.
						XDWorldroidRenderer.isContinue = false;
						// 레이어 이름 지정
						String layerName = "USER_LAYER";
						// POI의 속성 설정
						// 유저 핀 하나만 생성되게 하기위해 삭제 해줌
						XDWORLDAPI.XDEObjectDelete(layerName, "KEY");
						XDWORLDAPI.XDEMapCreateLayer(5, layerName);
						XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);
						UserLocation.UsertLocation(layerName, sX, sY, r, g, b);

					}
				});
				ab.show();

			}
			// 코스 정보
			else if (v.getId() == R.id.locationinfo) {
				// Course info first runs on LINKSHAPE_D02A, then asks for a direction.
				CourseInfo courseInfo = new CourseInfo();
				courseInfo.courseInfoOperator("LINKSHAPE_D02A");

				final int radioValue = -1;
				String[] item = new String[] { "정방향", "역방향" };
				// 방향선택에 관련된 정보
				AlertDialog.Builder directionDialog = new AlertDialog.Builder(
						AndroidContainer_map3D.this);
				directionDialog.setTitle("방향을 선택 하세요");
				directionDialog.setSingleChoiceItems(item, radioValue,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 sets CourseInfo.reverse true and item 1 sets it false;
								// with no choice, the flag keeps its prior value.
								switch (which) {
								case 0:
									CourseInfo.reverse = true;
									break;

								case 1:
									CourseInfo.reverse = false;
									break;

								default:
									break;
								}
							}
						});
				directionDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 거리, 시간 초기화
								CourseInfo.Distance = 0;
								CourseInfo.Time = 0;

								// The totals are reset before each run, then computed from the
								// user point stored by the my-location button. Before that button
								// is used, the point is 0, 0, 0.
								courseInfo.coordinateOperator(u_x, u_h, u_z);

								// Distance is rounded to two decimals: 1234.5678 becomes
								// round(123456.78) = 123457, then 1234.57.
								mDistance.setText(String
										.valueOf((Math
												.round(CourseInfo.Distance * 100.0) / 100.0)));

								// 시간은 몇시간 몇분인지까지 체크
								mTime.setText(String.valueOf(CourseInfo.hTime)
										+ "시간 "
										+ String.valueOf(CourseInfo.mTime));

							}
						});

				directionDialog.show();
			}
			
			// 스크린샷
			else if (v.getId() == R.id.screenshot) {
				// Sets the renderer's static isScreenShot flag to false; nothing else is done
				// here.
				XDWorldroidRenderer.isScreenShot=false;		
			}
			

		}
	};


	/**
	 * Replaces any tooltip already shown: the old view is detached from its parent before a new
	 * ToolTipView is built at the given screen point. Its touch handler acts on ACTION_UP only and
	 * consumes every event. A release inside x−120…x+120 and y−80…y−30 opens the tooltip's dialog,
	 * and anywhere else hides it; for a tooltip at (500, 400) that box is x 380…620, y 320…370.
	 * Both paths set isContinue true again.
	 */
	@Override
	public void onToolTipView(final float x, final float y, String id,
			String text) {
		Log.d("MYLOG", "ToolTip : " + id);
		if (mToolTipView != null && mToolTipView.getParent() != null)
			((ViewGroup) mToolTipView.getParent()).removeView(mToolTipView);
		mToolTipView = new ToolTipView(this, x, y, id, text);
		mToolTipView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					float X = event.getX();
					float Y = event.getY();
					if (X >= x - 120 && X <= x + 120 && Y >= y - 80
							&& Y <= y - 30) {
						mToolTipView.onAlertDialog(v);
						XDWorldroidRenderer.isContinue = true;

					} else {
						mToolTipView.setVisibility(View.GONE);
						XDWorldroidRenderer.isContinue = true;

					}
					break;
				}
				return true;
			}
		});
		// 뷰를 구성하고
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.layout);
		frame.addView(mToolTipView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	}
	/**
	 * Pause and resume are passed on to the map view, so it follows the activity lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		xdworldroidView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		xdworldroidView.onResume();
	}

	/**
	 * Stops GPS updates for the listener created by the GPS button before the activity is torn
	 * down; if GPS was never clicked, there is nothing to remove.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationlListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(mLocationlListener);
		super.onDestroy();
	}

	/**
	 * With isCondition true, back shows a yes/no exit dialog: yes finishes the activity, and no
	 * sets isContinue true and closes the dialog. Otherwise back sets isContinue true, re-arms the
	 * exit prompt and hides the current tooltip.
	 */
	@Override
	public void onBackPressed() {
		if (isCondition) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog.setNegativeButton("아니오",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 버튼 아니오를 누르면 dialog 종료.
							XDWorldroidRenderer.isContinue=true;
							dialog.cancel();
						}
					});
			dialog.setTitle("종료");
			dialog.setMessage("종료하시겠습니까?");
			dialog.show();
		} else {
			XDWorldroidRenderer.isContinue=true;
			isCondition = true;
			mToolTipView.setVisibility(View.GONE);
		}

	}
}
