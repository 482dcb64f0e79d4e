/*
 * Turns touch gestures on a GL surface into camera moves, object selection and map editing, all
 * through static XDWORLDAPI calls, with an XDWorldroidRenderer drawing the scene. onTouchEvent
 * handles input only while map_load_check is true and sends each event down a fixed path: DOWN
 * calls touchesBegan, MOVE calls touchesMoved, and UP calls touchesEnded. The fields startPoint,
 * ptA, ptB, prePtA, prePtB, distance and mode carry gesture state from one event to the next, and
 * touchesBegan and touchesEnded reset them. Public static flags let other classes switch on POI,
 * polyline and polygon insertion. A tapped object is shown through the OnToolTipListener.
 */
package com.alrevex.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrevik.XDWORLDAPI;
import com.evrevik.xdworld.InsertPOI;
import com.evrevik.xdworld.InsertPolyGon;
import com.evrevik.xdworld.InsertPolyLine;
import com.evrevik.xdworld.ToolTipView;
import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;
import com.selbetix.redEngine3D.JRM2dMap;

import java.io.UnsupportedEncodingException;

public class XDWorldroidView extends GLSurfaceView {

	/**
	 * Renderer created in the constructor and handed to setRenderer, so it exists before the first
	 * frame.
	 */
	XDWorldroidRenderer xdworldroidRenderer;
	private Handler mHandler;
	private Runnable r;
	/**
	 * Start of the one-finger pan step; touchesBegan makes it the same object as m_MMovePt and
	 * startPoint.
	 */
	private vector2df m_MDownPt;
	private vector2df m_MMovePt;
	private vector2df startPoint; // 카메라 이동위한 시작점
	private vector2df ptA; // 처음 터치한 손가락의 위치
	private vector2df ptB; // 두번째 터치한 손가락의 위치
	private vector2df prePtA;
	private vector2df prePtB;
	private boolean m_lMouseDown;
	/**
	 * Finger spacing in pixels from the last two-finger sample; 0 means no sample yet, so the next
	 * sample only records a value.
	 */
	float distance; // 두손가락 사이의 거리
	private float h;
	private boolean touch;
	private OnToolTipListener mToolTipListener = null;

	public static boolean map_load_check = false;

	public XDWorldroidView(Context context) {
		super(context);
		this.context = context;
		setDebugFlags(3);
		// Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		xdworldroidRenderer = new XDWorldroidRenderer(context);
		setRenderer(xdworldroidRenderer);
		initValue();
	}

	/**
	 * Only the first listener is kept; later calls are ignored unless the field is still null.
	 */
	public void setOnToolTipListener(OnToolTipListener listener) {
		if (mToolTipListener == null) {
			mToolTipListener = listener;
		}
	}

	/**
	 * Setting one of these to false makes every following DOWN insert a POI, a polyline vertex or
	 * a polygon at the touched point.
	 */
	public static boolean onPOI = true;
	public static boolean onPolyLine = true;
	public static boolean onPolyGon = true;

	public static boolean selectClear;

	private InsertPOI insertPOI = null;

	private Context context = null;

	public void initValue() {
		m_MDownPt = new vector2df();
		m_MMovePt = new vector2df();
		startPoint = new vector2df();
		prePtA = new vector2df();
		prePtB = new vector2df();
		ptA = new vector2df();
		ptB = new vector2df();
		m_lMouseDown = false;
		distance = 0;
		mode = -1;
	}

	/**
	 * True from DOWN until the first MOVE, so UP selects an object only for a tap without
	 * dragging.
	 */
	boolean moveMode = true;

	public boolean onTouchEvent(MotionEvent event) {
		// Until the map is loaded every event is ignored, yet still consumed, because the method
		// always returns true.
		if (map_load_check == true) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				moveMode = true;
				touch = false;
				// Marks the start of a possible long press; newTimer is set on UP, and the delayed
				// runnable compares the two.
				oldTimer = (int) System.currentTimeMillis() / 1000;
				onHandler();

				float aX = event.getX();
				float aY = event.getY();
				Log.d("MYLOG", "터치한 화면좌표 = " + aX + ", " + aY);
				// The map point comes back as an "x,y,z" string, or as "error" when the screen
				// point hits no terrain.
				String touchPoint = XDWORLDAPI.XDEMapGetMouseMovePoint(aX, aY);
				Log.d("MYLOG", "터치한 화면좌표를 지도 좌표 = " + touchPoint);
				if (!touchPoint.equals("error")) {
					String[] touchXyz = touchPoint.split(",");

					String touchScreenPoint = XDWORLDAPI.XDEMapGetWorldToScreenCoord(
							Double.parseDouble(touchXyz[0]), Double.parseDouble(touchXyz[1]),
							Double.parseDouble(touchXyz[2]));
					Log.d("MYLOG", "터치한 지도좌표를 화면좌표로 = " + touchScreenPoint);
				}

				touchesBegan(event);

				if (AndroidContainer_map3D.layer == false) {
					XDWORLDAPI.XDESelectedClear();
				}
				String mapPoint = XDWORLDAPI.XDEMapGetMouseMovePoint(event.getX(),
						event.getY());
				XDWORLDAPI.XDEMapGetMaxDistance(event.getX(), event.getY());

				if (!mapPoint.equals("error")) {
					String[] mapPointXyz = mapPoint.split(",");
					float max = XDWORLDAPI.XDEMapGetMaxDistance(
							Float.valueOf(mapPointXyz[0]), Float.valueOf(mapPointXyz[1]));
					Log.d("MYLOG", "현재 맵의 최대 고도값을 반환 = " + max);
				}

				// Both the double-tap step and the pinch zoom scale their step by the camera
				// distance, so zooming slows near the ground.
				float factor = 0.005f;
				float camdist = XDWORLDAPI.XDECamGetDistance() * factor;

				// 500ms 안에 두 번 탭하면 확대
				// 전체 지도 보여지는 값이 있지만 그 수치보다 어쩔수 없이 포인트가 조금 오버된다. 이에 따라 값을
				// 조금 하향시킴
				if (m_wannaExit && System.currentTimeMillis() - m_wannaTime < 500
						&& XDWORLDAPI.XDECamGetDistance() > 2162.439) {
					m_wannaExit = false;
					XDWORLDAPI
							.XDECamMoveHigh(-(distance - 50.0f) * camdist);
					Log.d("MYLOG",
							"현재 고도값 = " + XDWORLDAPI.XDECamGetDistance());
				} else {
					m_wannaExit = true;
					m_wannaTime = System.currentTimeMillis();
				}

				// POI 이동 모드일 때 터치한 지점으로 POI를 옮긴다
				if (ToolTipView.movePOI) {
					float X = event.getX();
					float Y = event.getY();
					mapCDNT = XDWORLDAPI.XDEMapGetMouseMovePoint(X, Y);

					// 터치한 좌표를 변환함.
					String[] mapXY = mapCDNT.split(",");
					// 변환된 지도좌표 할당
					float m_X = Float.valueOf(mapXY[0]);
					// Components 0 and 2 of the "x,y,z" map point are the ground position;
					// component 1 is height.
					float m_Y = Float.valueOf(mapXY[2]);
					String layerName = ToolTipView.layerName;
					String key = ToolTipView.layerKey;
					String text = ToolTipView.layerText;

					XDWORLDAPI.XDEMapCreateLayer(5, layerName);
					XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);

					InsertPOI.moveInsertPOI(layerName, key, m_X, m_Y, text);
				}

				if (!onPOI) {
					float X = event.getX();
					float Y = event.getY();
					mapCDNT = XDWORLDAPI.XDEMapGetMouseMovePoint(X, Y);

					// 터치한 좌표를 변환함.
					String[] mapXY = mapCDNT.split(",");
					// 변환된 지도좌표 할당
					float m_X = Float.valueOf(mapXY[0]);
					float m_Y = Float.valueOf(mapXY[2]);
					String layerName = "POI_LAYER";
					XDWORLDAPI.XDEMapCreateLayer(5, layerName);
					XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);
					// Each tap adds one more POI to the same layer.
					InsertPOI.InsertPOI(layerName, "POI_테스트", m_X, m_Y, 1);
				}

				if (!onPolyLine) {
					Log.d("MYLOG", "폴리라인 테스트");
					float X = event.getX();
					float Y = event.getY();
					mapCDNT = XDWORLDAPI.XDEMapGetMouseMovePoint(X, Y);
					Log.d("MYLOG", "mapCDNT : " + mapCDNT);

					// 터치한 좌표를 변환함.
					String[] mapXY = mapCDNT.split(",");
					// 변환된 지도좌표 할당
					float m_X = Float.valueOf(mapXY[0]);
					float m_Y = Float.valueOf(mapXY[2]);

					// The vertex takes the terrain height at the touched ground point as its y
					// value.
					float terrainHeight = XDWORLDAPI.XDEGetTerrainHeight(m_X,
							m_Y);

					vector3df pt = new vector3df();
					pt.x = m_X;
					pt.y = terrainHeight;
					pt.z = m_Y;

					String layerName = "POLYLINE_LAYER";

					XDWORLDAPI.XDEMapCreateLayer(3, layerName);
					XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);

					// Each tap adds one vertex at the touched point.
					InsertPolyLine.InsertPolyLineLtL(layerName, pt);

				}

				if (!onPolyGon) {

					Log.d("MYLOG", "폴리곤 테스트");
					float X = event.getX();
					float Y = event.getY();
					mapCDNT = XDWORLDAPI.XDEMapGetMouseMovePoint(X, Y);

					// 터치한 좌표를 변환함.
					String[] mapXY = mapCDNT.split(",");
					// 변환된 지도좌표 할당
					float m_X = Float.valueOf(mapXY[0]);
					float m_Y = Float.valueOf(mapXY[2]);

					String layerName = "POLYGON_LAYER";

					XDWORLDAPI.XDEMapCreateLayer(4, layerName);
					XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 30000);
					InsertPolyGon.InsertPolyGon(layerName, m_X, m_Y);
				}

				break;
			case MotionEvent.ACTION_MOVE:

				// Any drag cancels both the tap selection on UP and the pending long-press
				// runnable.
				moveMode = false;
				// 움직이는 동안 핸들러 해제
				mHandler.removeCallbacks(r);

				touch = true;
				Log.d("MYLOG", "ACTION_MOVE일때 moveMode = " + moveMode);
				touchesMoved(event);
				requestRender();

				// Dragging the map turns off position following on the guide screen that hosts
				// this view.
				if (context instanceof Surround_Guide) {

					Surround_Guide mContext = (Surround_Guide) context;

					mContext.disableNowPos();

				} else if (context instanceof Trail_Guide) {
					Trail_Guide mContext = (Trail_Guide) context;

					mContext.disableNowPos();
				}

				break;
			case MotionEvent.ACTION_UP:

				Log.d("MYLOG", "ACTION_UP일때 moveMode = " + moveMode);

				newTimer = (int) System.currentTimeMillis() / 1000;
				// A drag has already removed the runnable; for a plain tap it stays posted and can
				// still run after UP.
				if (touch)
					mHandler.removeCallbacks(r);

				x = event.getX();
				y = event.getY();

				String releasePoint = XDWORLDAPI.XDEMapGetMouseMovePoint(x, y);
				Log.d("MYLOG", "화면좌표를 지도좌표로 변환 = " + releasePoint);

				h = XDWORLDAPI.XDEGetTerrainHeight(x, y);

				releasePoint.split(",");
				// Returns the picked objects as a comma-separated list, each entry shaped like
				// "layer#key" or "layer#key#key", or "error" when nothing is picked.
				String id = XDWORLDAPI.XDESelectObject(x, y);
				Log.d("MYLOG", "선택객체 ID : " + id);

				String[] aArray = id.split(",");
				String[] aArray1 = aArray[0].split("#");
				// Only the first entry's layer name decides whether selection handling runs.
				if (aArray1[0].equals("POI_LAYER")
						|| aArray1[0].equals("COURSE_LAYER")
						|| aArray1[0].equals("WARNNING_LAYER") || aArray1[0].equals("SIGN_LAYER")) {

					// 선택한 객체가 2개 이상일때 리스트 팝업창을 띄운다.
					if (aArray.length > 1 && moveMode) {
						JRM2dMap map = new JRM2dMap(getContext());
						map.multi3DPoiDialog(aArray, this);

					} else if (aArray.length == 1 && moveMode) {

						if (!id.equals("error")) {
							Log.d("MYLOG", "선택된 객체가 한개일때");
							// With one hit, removing the commas leaves just "layer#key…"; for
							// example "POI_LAYER#a#b," becomes "POI_LAYER#a#b".
							id = id.replaceAll("(,)?", "");

							String txt = null;

							String test_id = id;

							aArray = test_id.split("#");

							if (aArray.length > 2) {
								Log.d("MYLOG", "선택 객체 아이디값이 '레이어명#키값#키값");

								// With three parts the key is rebuilt from the last two, for
								// example "a#b" from "POI_LAYER#a#b".
								String key = aArray[1] + "#" + aArray[2];

								XDWORLDAPI.XDEObjectKeySelect(aArray[0],
										key);
								test_id = XDWORLDAPI.XDEObjectGetPosition(
										aArray[0], key);

								byte[] msg = XDWORLDAPI.XDEObjectGetText(
										aArray[0], key);

								// Object text comes back as bytes and is decoded as KSC5601; on
								// failure txt stays null.
								try {
									txt = new String(msg, "KSC5601");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								// The object position is an "x,y,z" string, and the camera is
								// centred on it.
								String[] objectXY = test_id.split(",");
								XDWORLDAPI.XDECamMovePosition(
										Double.valueOf(objectXY[0]),
										Double.valueOf(objectXY[1]),
										Double.valueOf(objectXY[2]));
							}

							if (aArray.length < 3) {
								Log.d("MYLOG", "선택 객체 아이디 값이 레이어명#키값");
								test_id = XDWORLDAPI.XDEObjectGetPosition(
										aArray[0], aArray[1]);
								Log.d("MYLOG", "선택 객체의 좌표 : " + test_id);
								byte[] msg = XDWORLDAPI.XDEObjectGetText(
										aArray[0], aArray[1]);

								try {
									txt = new String(msg, "KSC5601");
									Log.d("MYLOG", "txt  :  " + txt);

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								String[] objectXY = test_id.split(",");
								XDWORLDAPI.XDECamMovePosition(
										Double.valueOf(objectXY[0]),
										Double.valueOf(objectXY[1]),
										Double.valueOf(objectXY[2]));
							}

							// The renderer and container flags are cleared only while the listener
							// shows the tooltip, then isContinue is set back to true.
							XDWorldroidRenderer.isContinue = false;
							AndroidContainer_map3D.isCondition = false;

							// The tooltip is placed at the centre of the view, half its measured
							// width and height.
							int width = MeasureSpec.getSize(getMeasuredWidth()) / 2;
							int height = MeasureSpec.getSize(getMeasuredHeight()) / 2;

							mToolTipListener.onToolTipView(width, height, id,
									txt);
							XDWorldroidRenderer.isContinue = true;

						}

					}
				}
				touchesEnded(event);

				break;
			}
		}
		return true;
	}

	/**
	 * Does the same work as the one-hit tap path, for an object whose "x,y,z" position, id and
	 * text are already known: centres the camera there and then shows the tooltip.
	 */
	public void viewToopTip(String TotalJijeum, String id, String txt) {

		String[] objectXY = TotalJijeum.split(",");
		XDWORLDAPI.XDECamMovePosition(Double.valueOf(objectXY[0]),
				Double.valueOf(objectXY[1]), Double.valueOf(objectXY[2]));

		XDWorldroidRenderer.isContinue = false;
		AndroidContainer_map3D.isCondition = false;
		int width = MeasureSpec.getSize(getMeasuredWidth()) / 2;
		int height = MeasureSpec.getSize(getMeasuredHeight()) / 2;
		mToolTipListener.onToolTipView(width, height, id, txt);
		XDWorldroidRenderer.isContinue = true;
	}

	/**
	 * Each DOWN creates a new Handler and runnable and posts it to run after 1000 ms; MOVE and a
	 * dragged UP remove it through the fields.
	 */
	private void onHandler() {
		mHandler = new Handler();

		r = new Runnable() {
			public void run() {
				// Runs the long-press action only if the whole-second stamps taken at DOWN and at
				// UP differ, and newTimer holds the value from the previous UP when this UP has
				// not happened yet.
				if (oldTimer != newTimer) {
					onLongClick();
				}

			}
		};

		mHandler.postDelayed(r, 1000);
	}

	private int oldTimer, newTimer;

	/**
	 * Converts the last UP position, stored in x and y, to a map point and discards the result.
	 */
	private void onLongClick() {

		// 터치한 좌표를 지도좌표로 변환
		XDWORLDAPI.XDEMapGetMouseMovePoint(x, y).split(",");
	}

	/**
	 * Gesture state within one touch: -1 is nothing yet, 0 is panned, 1 is tilted, 2 is turned and
	 * 3 is zoomed; a pan runs only while this is -1 or 0.
	 */
	int mode = -1;
	private final float TOUCH_TOLERANCE = 4.0f;
	private final float kSWIPE_VERT_THRESHOLD = 5.0f;
	private final float kSWIPE_HORZ_THRESHOLD = 30.0f;
	private final float kPINCH_THRESHOLD = 5.0f;

	// 회전
	private static float ROTATE_VALUE = 0;
	private float angle = 0;
	private float currentAngle = 0;

	public void touchesBegan(MotionEvent event) {
		startPoint.x = (float) event.getX(0);
		startPoint.y = (float) event.getY(0);

		// All three names now refer to the startPoint object, so setting one also changes the
		// others.
		m_MDownPt = m_MMovePt = startPoint;

		// Clearing prePtA makes the first two-finger sample record positions without rotating.
		prePtA.x = 0;
		prePtA.y = 0;

		distance = 0;
		mode = -1;
	}

	public void touchesMoved(MotionEvent event) {
		int tapCount = event.getPointerCount();

		// 한 손가락: 지도 이동
		if (tapCount == 1) {
			ptA.x = (float) event.getX(0);
			ptA.y = (float) event.getY(0);

			// A move with no horizontal change skips panning, even when the finger moved
			// vertically.
			if (Math.abs(ptA.x - startPoint.x) != 0) {
				if ((mode == -1 || mode == 0)
						&& ptA.sub(startPoint).getLength() > 2.0f) // 회전이 일어나지 않았을때 이동
				{

					String ret1, ret2, conterpos;
					String arrayVec1[] = null, arrayVec2[] = null, arrayVec3[] = null;

					vector3df v1 = new vector3df();
					vector3df v2 = new vector3df();
					vector3df v = new vector3df();
					vector3df v3 = new vector3df();

					// 지형과 충돌검사를 한 후 해당지점의 3D 월드 좌표값을 리턴합니다.
					ret1 = XDWORLDAPI.getMouseMovePoint(m_MMovePt.x, m_MMovePt.y);
					// Both screen points are hit-tested against the terrain, and the world-space
					// difference between them becomes the camera step.
					ret2 = XDWORLDAPI.getMouseMovePoint(ptA.x, ptA.y);

					if (!ret1.equals("error") && !ret2.equals("error")) {
						// String형 ","기호 단위로 split
						arrayVec1 = ret1.split(",");
						// 접근한 지형 좌표를 x,y,z vector3df전용 벡터로 저장
						v1.x = Float.valueOf(arrayVec1[0]);
						v1.y = Float.valueOf(arrayVec1[1]);
						v1.z = Float.valueOf(arrayVec1[2]);

						arrayVec2 = ret2.split(",");
						v2.x = Float.valueOf(arrayVec2[0]);
						v2.y = Float.valueOf(arrayVec2[1]);
						v2.z = Float.valueOf(arrayVec2[2]);

						// 이전에 터치한 곳과 현재 터치한 좌표의 차이
						v = v2.sub(v1);

						// 현재 카메라가 보는 시점의 3D좌표 얻어오기
						conterpos = XDWORLDAPI.XDECamGetLookatPos();
						arrayVec3 = conterpos.split(",");
						v3.x = Float.valueOf(arrayVec3[0]);
						v3.y = Float.valueOf(arrayVec3[1]);
						v3.z = Float.valueOf(arrayVec3[2]);

						// 이동 후 카메라 중심점 계산
						v3.x -= v.x;
						// Only the ground components are checked; the test shifts the look-at
						// point the same way the camera will move.
						v3.z -= v.z;

						// 이동 후 중심점이 지도 밖이면 수평 이동하지 않음
						if (!XDWORLDAPI.XDEMapCheckLocationInMap(v3.x, v3.z)) {
							// When the look-at point would leave the map the horizontal step is
							// dropped, but the vertical component is still applied.
							v.x = 0;
							v.z = 0;
						}
						XDWORLDAPI.XDECamMoveOperate(v.x, v.y, v.z);

						// 이동 했으므로 일단 표시해둔다.
						mode = 0;
					}
				}
			}

			// The current point becomes the start of the next step, so each MOVE pans only by the
			// change since the last one.
			m_MMovePt.set(ptA);
			startPoint.set(ptA);
		}

		// 두 손가락: 줌과 회전
		else if (tapCount == 2) {

			// 이동거리, 방향
			float AA, BB, C;

			// 현재 높이값
			String heightCheck = XDWORLDAPI.XDECamGetEyePos();

			String[] heightArr;

			// The second component of the eye position is read as the height; if splitting fails,
			// heightCheck keeps the full string.
			if (heightCheck != null) {

				try {
					heightArr = heightCheck.split(",");
					heightCheck = heightArr[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ptA.x = (float) event.getX(0);
			ptA.y = (float) event.getY(0);
			ptB.x = (float) event.getX(1);
			ptB.y = (float) event.getY(1);

			// 두 손가락 사이의 현재 거리
			float newDistance = ptB.sub(ptA).getLength();

			if (distance != 0) {
				float factor = 0.005f;
				float camdist = XDWORLDAPI.XDECamGetDistance() * factor;

				// The 5-pixel dead zone ignores jitter. For example, spreading from 200 to 210
				// pixels at a camera distance of 4000 gives a step of 10 × 20 = 200.
				if (newDistance - distance > 5.0f) {
					mode = 3;

					// 고도가 1500 이하이면 더 이상 이동하지 않는다
					if (heightCheck != null
							&& Double.parseDouble(heightCheck) > 1500.0) {
						XDWORLDAPI
								.XDECamMoveHigh((newDistance - distance) * camdist);
					}

				}
				else if (distance - newDistance > 5.0f) {
					mode = 3;
					XDWORLDAPI.XDECamMoveHigh(-(distance - newDistance)
							* camdist);
				}
			}

			distance = newDistance;

			// 이전에 찍혀있는 위치값이 있는지 확인
			if ((prePtA.x != 0) && (prePtA.y != 0)) {
				// 이전/현재 두 손가락 방향 벡터
				vector2df previousDiff = prePtB.sub(prePtA);
				vector2df currentDiff = ptB.sub(ptA);

				previousDiff.normalize();
				currentDiff.normalize();

				// 두 방향 벡터의 내적
				double an = previousDiff.dotProduct(currentDiff);

				// 각도 계산
				double angle = Math.acos(an) / 3.141592 * 180;

				if (!Double.isNaN(angle)) {

					// A,B 손가락의 y 이동량
					AA = ptA.y - prePtA.y;
					BB = ptB.y - prePtB.y;

					// 이동량이 0보다 클 경우 x축 회전
					if (AA > 0 || BB > 0) {
						mode = 1;
						XDWORLDAPI.XDECamRotateXAxis(XDWORLDAPI
								.XDECamGetRotateDelta());

						Log.d("MYLOG", "각도 업");
					}

					else if (AA < 0 || BB < 0) {
						mode = 1;
						XDWORLDAPI.XDECamRotateXAxis(-XDWORLDAPI
								.XDECamGetRotateDelta());
					}

					// 좌우 회전
					C = previousDiff.x * currentDiff.y - previousDiff.y
							* currentDiff.x;

					// Only turns under 3 degrees per sample rotate the camera, and the rotation
					// equals the measured angle.
					if (angle < 3) {
						if (C < 0) {
							mode = 2;
							XDWORLDAPI.XDECamRotateYAxis(angle);
						} else {
							mode = 2;
							XDWORLDAPI.XDECamRotateYAxis(-angle);
						}
					}

					if (Surround_Guide.mCompassImg != null) {

						// 나침반 회전값
						ROTATE_VALUE = 360 - XDWORLDAPI.XDECamGetZAngle();

						// 나침반 이미지를 100x100으로 리사이징
						int newWidth = 100;
						int newHeight = 100;

						Bitmap originalBitmap = Surround_Guide.mCompassImg;

						int width = originalBitmap.getWidth();
						int height = originalBitmap.getHeight();
						// Scales the source image to 100×100; a 200×200 image gets a factor of 0.5
						// on both axes.
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;

						// 이미지의 각도를 관리
						currentAngle = ROTATE_VALUE + (currentAngle % 360);
						Matrix mtx = new Matrix();
						mtx.postScale(scaleWidth, scaleHeight);
						mtx.postRotate(currentAngle);

						Bitmap rotateBitmap = Bitmap.createBitmap(originalBitmap, 0,
								0, width, height, mtx, true); // 매트릭스를 통해 적용

						BitmapDrawable bmd = new BitmapDrawable(rotateBitmap);

						Surround_Guide.mCompassView.setImageDrawable(bmd);
						Surround_Guide.mCompassView
								.setScaleType(ImageView.ScaleType.CENTER);

						currentAngle = 0;
					}

					if (Trail_Guide.mCompassImg != null) {

						// 나침반 회전값
						ROTATE_VALUE = 360 - XDWORLDAPI.XDECamGetZAngle();

						// 나침반 이미지를 100x100으로 리사이징
						int newWidth = 100;
						int newHeight = 100;

						Bitmap originalBitmap = Trail_Guide.mCompassImg;

						int width = originalBitmap.getWidth();
						int height = originalBitmap.getHeight();
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;

						// 이미지의 각도를 관리
						currentAngle = ROTATE_VALUE + (currentAngle % 360);
						Matrix mtx = new Matrix();
						mtx.postScale(scaleWidth, scaleHeight);
						mtx.postRotate(currentAngle);

						Bitmap rotateBitmap = Bitmap.createBitmap(originalBitmap, 0,
								0, width, height, mtx, true); // 매트릭스를 통해 적용

						BitmapDrawable bmd = new BitmapDrawable(rotateBitmap);

						Trail_Guide.mCompassView.setImageDrawable(bmd);
						Trail_Guide.mCompassView.setScaleType(ImageView.ScaleType.CENTER);

						currentAngle = 0;
					}
				}

			}
			// 위 과정이 끝나면 지금 찍혀있는 동작의 위치를 pre에 저장
			prePtA.set(ptA);
			prePtB.set(ptB);
		}
	}

	/**
	 * Clears every piece of gesture state, so the next touch starts with no previous distance,
	 * points or mode.
	 */
	public void touchesEnded(MotionEvent event) {
		distance = 0;

		startPoint.x = 0;
		startPoint.y = 0;
		ptA.x = 0;
		ptA.y = 0;
		ptB.x = 0;
		ptB.y = 0;
		prePtA.x = 0;
		prePtA.y = 0;
		prePtB.x = 0;
		prePtB.y = 0;
		mode = -1;

		m_lMouseDown = false;

		// After each release the view threads are started and the map is loaded again.
		XDWORLDAPI.begin3DViewThreads();
		XDWORLDAPI.XDEMapLoad();
	}

	/**
	 * Set by one DOWN and cleared by a second one that counts as a double tap; m_wannaTime holds
	 * the time of the first tap in milliseconds.
	 */
	private boolean m_wannaExit = false; // 두 번 탭 감지용
	private long m_wannaTime = 0;

	/**
	 * Screen position of the last UP, also read by onLongClick.
	 */
	public float x, y;

	private String mapCDNT;

	public AndroidContainer_map3D m_Context;

	/**
	 * Receives the tooltip position in view pixels, the selected object id, and its decoded text,
	 * which may be null.
	 */
	public interface OnToolTipListener {
		public void onToolTipView(float x, float y, String id, String txt);
	}
}
