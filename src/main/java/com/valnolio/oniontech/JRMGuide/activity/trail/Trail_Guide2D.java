/*
 * Runs the 2D trail-guide map screen. onCreate builds a JRM2dMap around m_Location; then setUi
 * wires the layout, getStorytellingPoi loads storytelling and signpost points, and setData loads
 * the courses and POI category ranges into the course grid. GPS fixes from m_Location callbacks
 * move the position marker, extend tracking lines and open storytelling popups inside each point's
 * alert radius. Once a course returned from Trail_Detail sets m_isguide, they also update
 * startGuide's distance, time and off-course display. The now-position button cycles the sensor
 * and map modes, onSensorChanged turns the map and compass, and the category buttons replace the
 * map POIs with rows from database queries.
 */
package com.valnolio.oniontech.JRMGuide.activity.trail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevik.XDWORLDAPI;
import com.evrevik.xdworld.InsertPOI;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Popup;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.tracking.TrackingManager;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.module.gps.PointD;
import com.valnolio.oniontech.JRMGuide.module.gps.Simulator;
import com.valnolio.oniontech.JRMGuide.module.sensor.SensorModuleManager;
import com.alrevex.engine.XDWorldroidRenderer;
import com.alrevex.engine.XDWorldroidView;
import com.selbetix.redEngine3D.CourseInfo;
import com.selbetix.redEngine3D.CustomSurfaceView;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.selbetix.redEngine3D.JRM2dMap;
import com.selbetix.redEngine3D.RoadSigns;
import com.selbetix.redEngine3D.RoadSignsListVO;
import com.selbetix.redEngine3D.ToolTipView;

import java.util.ArrayList;

/**
 * Acts as the tooltip listener for taps on map symbols, the sensor listener for heading, the text
 * watcher for the sign-number field and the click listener for the course grid cells. All of these
 * callbacks share the fields declared below, many of which are only set once onCreate has run
 * setUi and the database loaders.
 */
public class Trail_Guide2D extends DefaultActivity implements DBContext, CustomSurfaceView.OnToolTipListener, SensorEventListener, TextWatcher, View.OnClickListener {
	private RelativeLayout layout_titlebar_layout = null;
	private LinearLayout bottomBtnLayout = null;
	private LinearLayout layout_footer = null;
	private Button showBtn = null;
	private Button hideBtn = null;
	private Button nowPosBtn = null;
	private Button btn_cselectdown = null;
	/**
	 * Follow flag passed to getOnlyGPSLocation and setMyPosition. nowPosEvent flips it only when
	 * AUTO_LOC is on, disableNowPos clears it, and onResume reuses its current value to pick the
	 * button image and the request.
	 */
	private boolean isSelectedMyPosition = false;

	private FrameLayout bubbleFrame = null;
	/**
	 * Map controller that almost every method calls; it is null until onCreate creates it, so
	 * nothing may touch the map before that point.
	 */
	private JRM2dMap jrm2dMap = null;
	private Location m_location = null;
	/**
	 * Taken from jrm2dMap in setUi, so any GPS callback, footer click or back press that asks
	 * isTrackingMode relies on setUi having run first.
	 */
	private TrackingManager trackingManager = null;
	private boolean isTrackingMode = false;

	private Button btn_menu1 = null;
	private Button btn_menu2 = null;
	private Button btn_menu3 = null;
	private Button btn_menu4 = null;

	/**
	 * Position in the now-position button cycle. In state 0 a press requests GPS, in state 1 it
	 * starts the heading sensor, and in state 2 it stops the sensor, faces the map north and
	 * returns the count to 0.
	 */
	private int nowPosCount = 0;
	private SensorModuleManager sensorModuleManager = null;
	private CustomSurfaceView mSurfaceView = null;
	/**
	 * Screen size in pixels, written by setUi from the default display. These fields are public
	 * static, so each new instance overwrites the values every other reader sees.
	 */
	public static int windowWidth;
	public static int windowHeight;

	/**
	 * Starting simulator position; testGpsSimul overwrites both values with each simulated point
	 * before handing them to the map, the guide and storytelling.
	 */
	private double test_lat = 35.3908555555555;
	private double test_lon = 127.44540555555555;
	private ImageView compass = null;
	private ImageView getOutOfTheLine = null;

	private XDWorldroidView xdworldroidView;
	InsertPOI myPoi = null;

	/**
	 * Handler created with the activity instance; setHideShowMode posts the delayed footer hide
	 * through it.
	 */
	Handler timerHandler = new Handler();

	/**
	 * Layer names indexed by grid position and by the course_tag returned from Trail_Detail. The
	 * constructor fills 18 entries, in the same position order as m_arrIcons and the two
	 * coordinate arrays, so the course query must not return more rows than that.
	 */
	private String[] m_trailCourse;
	/**
	 * Course marker coordinates that setDefaultPoi passes to the map together with the database
	 * course ids and names; entries pair with those ids by index.
	 */
	double[] m_arrCourseLon;
	double[] m_arrCourseLat;

	/**
	 * Passes the simple class name to DefaultActivity, then fills the fixed per-course tables that
	 * the grid, the click handlers and setDefaultPoi index by position.
	 */
	public Trail_Guide2D() {
		super(Trail_Guide2D.class.getSimpleName());
		m_trailCourse = new String[] { "LINKSHAPE_M18A", "LINKSHAPE_M17A", "LINKSHAPE_M16A", "LINKSHAPE_M15A", "LINKSHAPE_M14A", "LINKSHAPE_M13A", "LINKSHAPE_M12A", "LINKSHAPE_M11A", "LINKSHAPE_M10A",
				"LINKSHAPE_M09A", "LINKSHAPE_M08A", "LINKSHAPE_M07A", "LINKSHAPE_M06A", "LINKSHAPE_M05A", "LINKSHAPE_M04A", "LINKSHAPE_M03A", "LINKSHAPE_M02A", "LINKSHAPE_M01A" };
		m_arrCourseLon = new double[] { 127.491308, 127.517317915, 127.760168386, 127.695963808, 127.701193362, 127.724098092, 127.739492412, 127.732163111, 127.652929102,
				127.552187058, 127.573064906, 127.506509411, 127.516687087, 127.56011, 127.587023956, 127.472474305, 127.689243401, 127.632259793 };
		m_arrCourseLat = new double[] { 35.2871309995, 35.299947023, 35.3463953849, 35.3033579301, 35.3439238801, 35.3356591038, 35.3203167888, 35.3179402309, 35.235447584,
				35.3008528154, 35.2719507908, 35.2704035682, 35.3269614219, 35.3960480002, 35.3420980937, 35.3873636276, 35.251372767, 35.3263907271 };
	}

	/**
	 * Advances the now-position button through its three states. In state 0 with AUTO_LOC on, the
	 * follow flag flips, GPS is requested with the new flag and the count advances. With AUTO_LOC
	 * off, a one-shot request with follow on places the marker, then gpsOnlydispos stops updates
	 * and the count stays 0, so every press repeats state 0. States 1 and 2 start and stop the
	 * heading sensor, switch the engine car style, and state 2 also resets the map to north.
	 */
	public void nowPosEvent() {
		switch (nowPosCount) {
		case 0:// 파란색 하늘색 자동검색

			// Read on each press, so a change made on the settings screen applies at the next tap
			// without recreating this activity.
			boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
			if (autoLoc) {

				if (!isSelectedMyPosition) {
					isSelectedMyPosition = true;
					if (m_Location != null) {
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, isSelectedMyPosition, new MyLocation.LocationResult() {
							@Override
							public void gotLocation(Location location, String provider) {
								// Only fixes reported by the gps provider are used; a fix
								// delivered under any other provider name leaves the map, the
								// tracking line and the guide untouched.
								if (provider.equals("gps")) {
									jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());
									if (trackingManager.isTrackingMode()) {
										jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
									}
									callStoryTelling(location.getLatitude(), location.getLongitude());
									// m_isguide becomes true only after Trail_Detail returns
									// RESULT_OK, and that same path creates courseInfo, which
									// startGuide dereferences.
									if (m_isguide) {
										startGuide(location.getLatitude(), location.getLongitude());
									}

								}
							}
						});
					}
				} else {
					// Turning follow off still re-requests GPS, now with the flag false, and the
					// callback below repeats the same marker, tracking, storytelling and guide
					// handling with that flag.
					isSelectedMyPosition = false;
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
					m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, isSelectedMyPosition, new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location, String provider) {
							if (provider.equals("gps")) {
								jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());
								if (trackingManager.isTrackingMode()) {
									jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
								}
								callStoryTelling(location.getLatitude(), location.getLongitude());
								if (m_isguide) {
									startGuide(location.getLatitude(), location.getLongitude());
								}

							}
						}
					});
				}
				nowPosCount++;

			} else {
				if (m_Location != null) {
					// One-shot placement: follow is passed as true here regardless of
					// isSelectedMyPosition, and the listener is disposed inside the first gps
					// callback.
					m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, true, new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location, String provider) {
							if (provider.equals("gps")) {
								jrm2dMap.setMyPosition(true, location.getLongitude(), location.getLatitude());
								currentMyPoi(location.getLatitude(), location.getLongitude());

								if (trackingManager.isTrackingMode()) {
									jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
								}
								// Stopping the GPS listener here means this branch yields exactly
								// one position per button press, unlike the AUTO_LOC branch, which
								// keeps its listener.
								m_Location.gpsOnlydispos();

								if (m_isguide) {
									startGuide(location.getLatitude(), location.getLongitude());
								}

							}
						}
					});
				}

			}
			break;
		case 1:// 자동검색기능
			// onCreate paused the sensor module, so heading rotation of the map and compass starts
			// only once this state is reached.
			sensorModuleManager.onResume();
			// Style 1 is used while the heading follows; state 2, disableNowPos and onResume with
			// AUTO_LOC off all set it back to 0.
			EngineMapDisplay3D.nativeSetCarStyle(1);
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s2);
			nowPosCount++;
			break;
		case 2:
			sensorModuleManager.onPause();
			EngineMapDisplay3D.nativeSetCarStyle(0);
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
			nowPosCount = 0;
			// Called after the sensor is paused, so no later sensor event can turn the map away
			// again after the reset to 0.
			setAngleNorth();
			break;
		}
	}

	/**
	 * After 200 ms, sets the engine map angle to 0 and redraws the compass at 0 through
	 * runOnUiThread. The Handler binds to the calling thread's looper, which for a button press is
	 * the main thread.
	 */
	private void setAngleNorth() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				EngineMapDisplay3D.nativeSetMapAngle(0);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						moveCompass(0);
					}
				});
			}
		}, 200);
	}

	/**
	 * Decodes compass_img again on every call and draws a rotated copy with filtering.
	 * createBitmap sizes the result to the rotated bounds, so at 45 degrees a square image grows
	 * by about 1.41 on each side, and FIT_CENTER scales it back into the view. It runs on each
	 * qualifying sensor change, allocating two bitmaps each time.
	 */
	private void moveCompass(float nRotate) {

		Matrix matrix = new Matrix();
		matrix.postRotate(nRotate);

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.compass_img);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
		compass.setScaleType(ImageView.ScaleType.FIT_CENTER);
		compass.setImageBitmap(resizedBitmap);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map must exist before setUi, which takes its surface view, tracking manager and
		// compass hookup from it.
		jrm2dMap = new JRM2dMap(this, m_Location);
		// The intro popup appears on every launch until the user ticks its check box; POPUP_TRAIL
		// is only ever written as true.
		boolean isPopupChecked = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_TRAIL");
		if (!isPopupChecked) {
			setPopup();
		}
		// Created with this activity as listener and paused straight away, so heading input starts
		// only from nowPosEvent state 1.
		sensorModuleManager = new SensorModuleManager(this, this);
		sensorModuleManager.onPause();
		// Order matters here: setUi creates gridView, which setGridUi fills from inside setData,
		// and getStorytellingPoi loads the arrays that callStoryTelling reads once fixes arrive.
		setUi();
		getStorytellingPoi();
		setData();

	}

	/**
	 * Shows a dialog that cannot be cancelled, so only its OK button closes it. If the check box
	 * is ticked at that moment, POPUP_TRAIL is stored and onCreate skips the popup from then on.
	 */
	public void setPopup() {
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_trail, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		final CheckBox check = (CheckBox) layout.findViewById(R.id.popup_check);
		Button ok = (Button) layout.findViewById(R.id.popup_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_TRAIL", true);
				}
				dialog.dismiss();

			}
		});
	};

	/**
	 * Returns the map controller built in onCreate, or null before onCreate has run.
	 */
	public JRM2dMap getJrm2dMapInstance() {
		return jrm2dMap;
	}

	@Override
	protected void onDestroy() {
		// Shuts down in this order: stops the GPS listener, pauses and drops the surface view,
		// pauses the sensor module, and stops the simulator only if testGpsSimul created one.
		super.onDestroy();
		m_Location.gpsOnlydispos();
		mSurfaceView.onPause();
		mSurfaceView = null;
		sensorModuleManager.onPause();
		if (sm != null)
			sm.stop();
	}

	/**
	 * A true argument slides the title bar away, hides the bottom buttons and, 300 ms later,
	 * removes the footer, leaving hideBtn visible to bring them back. A false argument restores
	 * all three at once. As wired in hideMenuUiInit, showBtn hides the bars and hideBtn shows
	 * them, and showBtn stays disabled while the bars are hidden.
	 */
	public void setHideShowMode(boolean isHide) {
		Animation pushUpIn = AnimationUtils.loadAnimation(Trail_Guide2D.this, R.anim.push_up_in);
		Animation pushUpOut = AnimationUtils.loadAnimation(Trail_Guide2D.this, R.anim.push_up_out);
		Animation pushDownIn = AnimationUtils.loadAnimation(Trail_Guide2D.this, R.anim.push_down_in);
		Animation pushDownOut = AnimationUtils.loadAnimation(Trail_Guide2D.this, R.anim.push_down_out);

		if (isHide == true) { // 상단, 하단 메뉴바 올라감
			layout_titlebar_layout.setVisibility(View.GONE);
			layout_titlebar_layout.setAnimation(pushUpIn);
			bottomBtnLayout.setVisibility(View.INVISIBLE);
			bottomBtnLayout.setAnimation(pushUpOut);
			hideBtn.setVisibility(View.VISIBLE);
			showBtn.setEnabled(false);

			// Only the footer waits for the timer; the title bar and the bottom buttons change
			// visibility immediately while their animations run.
			timerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout_footer.setVisibility(View.GONE);
						}
					});
				}
			}, 300);
		} else {
			layout_titlebar_layout.setVisibility(View.VISIBLE);
			layout_titlebar_layout.setAnimation(pushDownIn);
			bottomBtnLayout.setVisibility(View.VISIBLE);
			bottomBtnLayout.setAnimation(pushDownOut);
			layout_footer.setVisibility(View.VISIBLE);
			showBtn.setEnabled(true);
			hideBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the menu views and wires the hide, show and now-position buttons. It is called from
	 * setUi after setContentView, because findViewById returns nothing before the content view is
	 * set.
	 */
	public void hideMenuUiInit() {
		layout_titlebar_layout = (RelativeLayout) this.findViewById(R.id.top_layout);
		bottomBtnLayout = (LinearLayout) this.findViewById(R.id.bottomBtnLayout);
		layout_footer = (LinearLayout) this.findViewById(R.id.layout_footer);
		showBtn = (Button) this.findViewById(R.id.showBtn);

		showBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setHideShowMode(true);
			}

		});

		hideBtn = (Button) this.findViewById(R.id.hideBtn);
		hideBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setHideShowMode(false);
			}

		});

		nowPosBtn = (Button) this.findViewById(R.id.nowPosBtn);
		nowPosBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GPS provider state is checked on every press. When GPS is off,
				// jrm2dMap.notFoundGps handles it and the button cycle does not advance.
				LocationManager locationManager = (LocationManager) m_AppContext.getSystemService(Context.LOCATION_SERVICE);

				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					jrm2dMap.notFoundGps();
				} else {
					nowPosEvent();
				}
			}
		});

		btn_cselectdown = (Button) this.findViewById(R.id.btn_cselectdown);

	}

	/**
	 * Converts the fix, which comes back as "x,y" text, and feeds x and y to
	 * courseInfo.coordinateOperator. That call writes the static CourseInfo.Distance, Time and
	 * dist. The results drive the distance text, the progress bar whose maximum onActivityResult
	 * set, and the off-course marker.
	 */
	private void startGuide(double lat, double lon) {
		// 좌표계 변환 (WGS84 -> GRS80 TM)
		String gpsPt[] = XDWORLDAPI.XDEPRJConvertProjection(13, 17, lon, lat).split(",");
		Log.i(" 현재 위치 변환좌표!!!!!!!!!!!!!!!!!!!!!!", gpsPt[0] + "  " + gpsPt[1]);
		// check2DIncomming only decides whether the distance progress row is visible; the guide
		// values below are computed either way.
		boolean bFlag = MyLocation.check2DIncomming(lon, lat);
		if (bFlag) {
			((LinearLayout) findViewById(R.id.distanceProgress)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.distanceProgress)).setVisibility(View.GONE);
		}
		// Zeroed before each computation because coordinateOperator leaves its results in these
		// statics rather than returning them.
		CourseInfo.Distance = 0;
		CourseInfo.Time = 0;
		courseInfo.coordinateOperator(Double.parseDouble(gpsPt[0]), 180, Double.parseDouble(gpsPt[1]));

		// Distance is cut to one decimal: 12.37 becomes 123.7, then 123, then 12.3. Remaining
		// distance is allDistance minus that value. Time is split by /60 and %60, so 125 gives 2
		// and 5.
		double distance = (int) (CourseInfo.Distance * 10) / (double) 10;
		int time = (int) (CourseInfo.Time);
		double remainDist = Double.parseDouble(courseInfo.allDistance) - distance;
		((ProgressBar) findViewById(R.id.progress_guide)).setProgress((int) remainDist);
		((TextView) findViewById(R.id.guideInfoView)).setText(String.format(getString(R.string.surround_distance), distance, time / 60, time % 60));
		Log.d("MYLOG", "점과 라인과의 거리 테스트 : " + CourseInfo.dist);
		// A dist above 50 counts as off the course line. The toast and the getOutOfTheLine image
		// then repeat on every such fix, and the first fix back within 50 hides the image.
		if (CourseInfo.dist > 50) {
			Toast.makeText(m_AppContext, "코스 이탈!!!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
			getOutOfTheLine.setVisibility(View.VISIBLE);
		} else {
			getOutOfTheLine.setVisibility(View.GONE);
		}
	}

	/**
	 * For each storytelling point, measures the distance from the fix with
	 * Location.distanceBetween. It opens Story_Popup for points inside their alert range whose ids
	 * are not yet in builderPointId. It requires getStorytellingPoi to have filled m_arrStoryId
	 * and the parallel arrays, since the loop reads their length.
	 */
	private void callStoryTelling(double lat, double lon) {
		float[] results = new float[2];
		for (int i = 0; i < m_arrStoryId.length; i++) {
			// 두 지점 사이의 거리를 results[0]에 받는다.
			Location.distanceBetween(m_arrStoryLat[i], m_arrStoryLon[i], lat, lon, results);
			// The range check below casts the distance in metres to int first, so 29.9 m against a
			// range of 30 counts as inside, while 30.4 m does not.
			Log.i("Story_Main", String.format("%d: [%s] -  lat : [%f] lon : [%f] rad : [%f], [%d]", i, m_arrStoryName[i], lat, lon, results[0], m_arrStoryRange[i]));

			// 알림 반경 안에 있고 아직 재생하지 않은 스토리텔링만 띄운다.
			if ((int) results[0] < m_arrStoryRange[i]) {
				// builderPointId is a "|"-joined list of ids already shown; after ids A and then B
				// it holds "A|B". null means nothing has been shown yet.
				boolean bflag = false;
				if (builderPointId == null) {
					bflag = false;
				} else {
					// split takes a regular expression, so the bar is escaped; each stored id is
					// compared with exact string equality.
					String[] ids = builderPointId.split("\\|");
					for (int j = 0; j < ids.length; j++) {
						if (m_arrStoryId[i].equals(ids[j])) {
							bflag = true;
						}
					}
				}

				if (bflag == false) {
					Log.i("===== Story_Main ==========스토리텔링!!!!+++ : ", m_arrStoryName[i]);
					Intent intent = new Intent(this, Story_Popup.class);
					intent.putExtra("point_id", m_arrStoryId[i]);
					intent.putExtra("point_ids", m_arrStoryId);
					intent.putExtra("spot_titles", m_arrStoryName);
					intent.putExtra("spot_title", m_arrStoryName[i]);
					intent.putExtra("call_activity", true);
					startNewDepthPage(intent);

					// The id is recorded as soon as the popup is started, so each point is offered
					// at most once while this activity instance lives, however the popup is
					// closed.
					if (builderPointId == null) {
						builderPointId = m_arrStoryId[i];
					} else {
						builderPointId += ("|" + m_arrStoryId[i]);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");

		if (autoLoc) {
			if (isSelectedMyPosition) {
				if (m_Location != null) {
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
					m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, isSelectedMyPosition, new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location, String provider) {
							if (provider.equals("gps")) {
								jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());
								currentMyPoi(location.getLatitude(), location.getLongitude());
								if (trackingManager.isTrackingMode()) {
									jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
								}
								callStoryTelling(location.getLatitude(), location.getLongitude());
								if (m_isguide) {
									startGuide(location.getLatitude(), location.getLongitude());
								}

							}
						}
					});
				}
			} else {
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, isSelectedMyPosition, new MyLocation.LocationResult() {
					@Override
					public void gotLocation(Location location, String provider) {
						if (provider.equals("gps")) {
							jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());
							if (trackingManager.isTrackingMode()) {
								jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
							}
							callStoryTelling(location.getLatitude(), location.getLongitude());
							if (m_isguide) {
								startGuide(location.getLatitude(), location.getLongitude());
							}

						}
					}
				});
			}
		} else {
			nowPosCount = 0;
			sensorModuleManager.onPause();
			EngineMapDisplay3D.nativeSetCarStyle(0);
			m_Location.gpsOnlydispos();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
		}

	}

	/**
	 * Records the screen size, inflates trail_guide into v and places the map surface inside it,
	 * then sets it as content before any findViewById. It then wires the title, the course and POI
	 * panels, the footer menu, the compass, the guide end button, and the sign search and error
	 * dialogs. v is kept because onToolTipView adds tooltips to its frame.
	 */
	public void setUi() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		windowWidth = displaymetrics.widthPixels;
		windowHeight = displaymetrics.heightPixels;
		LayoutInflater inflater = getLayoutInflater();
		v = inflater.inflate(R.layout.trail_guide, null);
		LinearLayout map = (LinearLayout) v.findViewById(R.id.map);
		mSurfaceView = jrm2dMap.getSurfaceView();
		mSurfaceView.setOnToolTipListener(this);
		map.addView(mSurfaceView);
		setContentView(v);
		// trackingManager is obtained here, after the surface view is in place; GPS callbacks, the
		// footer and onBackPressed all rely on it afterwards.
		trackingManager = jrm2dMap.getTrackingManagerInstance();

		hideMenuUiInit();

		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#531bcf"));
		((TextView) findViewById(R.id.text_title)).setText(R.string.Trail_title);
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btn_title_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(Trail_Guide2D.this, com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main.class);
				startNewDepthPage(i);
			}
		});

		// m_LayoutAniIn and m_LayoutAniOut slide the course and POI panels; animationListener
		// turns both panels invisible when the out animation ends.
		m_LayoutAniIn = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_in);
		m_LayoutAniOut = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_out);

		m_CoursePop = (LinearLayout) findViewById(R.id.layout_cselect);
		m_CoursePop.setLayoutAnimationListener(animationListener);

		m_PoiPop = (LinearLayout) findViewById(R.id.layout_poiselect);
		m_PoiPop.setLayoutAnimationListener(animationListener);

		Button btnCselectDown = (Button) findViewById(R.id.btn_cselectdown);
		// select is the shared click handler for the panel toggles, the guide end button and the
		// sign and error dialog buttons; it tells them apart by view id.
		btnCselectDown.setOnClickListener(select);

		Button btnCselectUp = (Button) findViewById(R.id.btn_cselectup);
		btnCselectUp.setOnClickListener(select);

		Button btnPoiselectDown = (Button) findViewById(R.id.btn_poiselectdown);
		btnPoiselectDown.setOnClickListener(select);

		Button btnPoiselectUp = (Button) findViewById(R.id.btn_poiselectup);
		btnPoiselectUp.setOnClickListener(select);

		gridView = (GridView) findViewById(R.id.grid_course);

		RelativeLayout layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layoutBottom.setOnClickListener(select);

		radio_group_1 = (RadioGroup) findViewById(R.id.radio_group1);
		radio_group_2 = (RadioGroup) findViewById(R.id.radio_group2);

		Button btnMapmenu1 = (Button) findViewById(R.id.btn_mapmenu1);
		// Gruop1Click serves menu buttons 1 to 3 and Gruop2Click serves 4, 8 and 12, each mapping
		// a button to a category row from setData.
		btnMapmenu1.setOnClickListener(Gruop1Click);

		Button btnMapmenu2 = (Button) findViewById(R.id.btn_mapmenu2);
		btnMapmenu2.setOnClickListener(Gruop1Click);

		Button btnMapmenu3 = (Button) findViewById(R.id.btn_mapmenu3);
		btnMapmenu3.setOnClickListener(Gruop1Click);

		Button btnMapmenu4 = (Button) findViewById(R.id.btn_mapmenu4);
		btnMapmenu4.setOnClickListener(Gruop2Click);

		Button btnMapmenu8 = (Button) findViewById(R.id.btn_mapmenu8);
		btnMapmenu8.setOnClickListener(Gruop2Click);

		Button btnMapmenu12 = (Button) findViewById(R.id.btn_mapmenu12);
		btnMapmenu12.setOnClickListener(Gruop2Click);

		btn_menu2 = (Button) findViewById(R.id.btn_menu2);
		btn_menu2.setOnClickListener(footerMenuClick);

		btn_menu3 = (Button) findViewById(R.id.btn_menu3);
		btn_menu3.setOnClickListener(footerMenuClick);

		btn_menu4 = (Button) findViewById(R.id.btn_menu4);
		btn_menu4.setOnClickListener(footerMenuClick);

		bubbleFrame = (FrameLayout) findViewById(R.id.bubbleMenuFrame);
		// The surface view places its bubble menus in this frame, and onToolTipView also fills and
		// clears it.
		mSurfaceView.setBubbleView(bubbleFrame);

		layout_distance = (RelativeLayout) findViewById(R.id.layout_distance);

		compass = (ImageView) findViewById(R.id.compass_2D);
		// jrm2dMap receives the compass view as well, so both the map and moveCompass can update
		// the same ImageView.
		jrm2dMap.setCompassImageView(compass);
		compass.setVisibility(View.VISIBLE);

		btn_finishGuide = (Button) findViewById(R.id.btn_end);
		btn_finishGuide.setOnClickListener(select);

		getOutOfTheLine = (ImageView) findViewById(R.id.getOutOfTheLine);
		// 표지판 검색
		LinearLayout layout_sing = (LinearLayout) inflater.inflate(R.layout.popup_sing, null);
		// The sign dialog is built once here and reused on every open. Its text field reports
		// edits to this activity's onTextChanged, which adds the dash automatically.
		m_SingPopup = new Dialog(this);
		m_SingPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_SingPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_SingPopup.setContentView(layout_sing);

		Button btnCancel = (Button) layout_sing.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(select);

		Button btnConfirm = (Button) layout_sing.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(select);

		mSignsID = (EditText) layout_sing.findViewById(R.id.signsid);
		mSignsID.addTextChangedListener(this);

		/******************* 에러 팝업 *******************/
		LinearLayout layout_error = (LinearLayout) inflater.inflate(R.layout.popup_1, null);
		m_ErrorPopup = new Dialog(this);
		m_ErrorPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_ErrorPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_ErrorPopup.setContentView(layout_error);

		Button btnPopupOk = (Button) layout_error.findViewById(R.id.popup1_ok);
		btnPopupOk.setOnClickListener(select);
		((TextView) layout_error.findViewById(R.id.dialogMsg)).setText(getText(R.string.sign_pop_error));

		findViewById(R.id.btn_title_sign).setVisibility(View.VISIBLE);

		// Besides opening the sign dialog, this restores both panel buttons and slides the course
		// panel out, so the panel never stays open behind the dialog.
		findViewById(R.id.btn_title_sign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_SingPopup.show();
				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();
			}
		});

	}

	/**
	 * Returns the distance from the given point to MyLocation's current coordinates in kilometres,
	 * cut to one decimal: 1234 m becomes 12.34 after /100, then 12 as an int, then 1.2. The caller
	 * passes longitude first, while distanceBetween takes latitude first.
	 */
	public double getDistance(double lon, double lat) {

		float[] results = new float[2];
		Location.distanceBetween(lat, lon, MyLocation.current_lat, MyLocation.current_lon, results);
		double distance = (int) (results[0] / 100) / (double) 10;

		return distance;

	}

	/**
	 * Clears the previous course arrays, then queries the courses of kind '1'. Only when that
	 * returns rows does it read a fixed inline table of twelve POI category ranges. The grid is
	 * filled and the course orders passed to the map only when both queries return rows. Every
	 * exit path closes its cursor and the database.
	 */
	public void setData() {

		if (m_arrCourseId != null) {
			m_arrCourseId = null;
			m_arrCourseName = null;
			m_arrCourseOrder = null;
			m_arrStartLat = null;
			m_arrStartLon = null;
			m_arrCateIdS = null;
			m_arrCateIdE = null;
		}

		m_DBMgr.openDB(GRTOUR_DB, true);
		StringBuffer sb = new StringBuffer();
		sb.append(" select \n");
		sb.append(" 	grs_course_id , \n");
		// A one-character order gets a leading '0', so '7' becomes '07' while '12' stays as it is.
		// The ORDER BY below uses the raw column in both of its branches, so sorting follows the
		// unpadded value.
		sb.append(" 	case when length(grs_course_order) > 1 then grs_course_order else '0'||grs_course_order end  as GRS_COURSE_ORDER , \n");
		sb.append(" 	ifnull(grs_course_name,'') as GRS_COURSE_NAME, \n");
		sb.append(" 	ifnull(grs_course_distance,'') as GRS_COURSE_DISTANCE, \n");
		sb.append(" 	ifnull(grs_course_time,'') as GRS_COURSE_TIME, \n");
		sb.append(" 	ifnull(grs_course_dificulty,'') as GRS_COURSE_DIFIULTY, \n");
		sb.append(" 	ifnull(grs_course_info,'') as GRS_COURSE_INFO, \n");
		// Missing start and end coordinates read back as 0.0.
		sb.append(" 	ifnull(grs_course_slongitude,'0.0') as GRS_COURSE_SLONGITUDE, \n");
		sb.append(" 	ifnull(grs_course_slatitude,'0.0') as GRS_COURSE_SLATITUDE, \n");
		sb.append(" 	ifnull(grs_course_elongitude,'0.0') as GRS_COURSE_ELONGITUDE, \n");
		sb.append(" 	ifnull(grs_course_elatitude,'0.0') as GRS_COURSE_ELATITUDE  \n");
		sb.append(" from \n");
		sb.append(" 	grs_course \n");
		sb.append(" 	where grs_course_kind = '1' \n");
		sb.append("ORDER BY case when length(grs_course_order) > 1 then grs_course_order else grs_course_order end \n");

		Cursor cursor = m_DBMgr.DBQuery(sb.toString());

		if (cursor != null && cursor.moveToFirst()) {
			int cnt = cursor.getCount();
			m_arrCourseId = new String[cnt];
			m_arrCourseName = new String[cnt];
			m_arrCourseOrder = new String[cnt];
			m_arrStartLat = new double[cnt];
			m_arrStartLon = new double[cnt];
			for (int i = 0; i < cnt; i++) {
				m_arrCourseId[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ID"));
				m_arrCourseName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_NAME"));
				m_arrCourseOrder[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ORDER"));
				m_arrStartLat[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLATITUDE"));
				m_arrStartLon[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLONGITUDE"));

				cursor.moveToNext();
			}
			cursor.close();

			sb.setLength(0);
			// This union builds the category table inline without reading a stored table. Each
			// row's third and fourth columns are the start and end ids passed to setPoiData. Row
			// order fixes the index each menu button uses: rows 0 to 2 go to group 1, and rows 3,
			// 7 and 11 go to group 2.
			sb.append("select '13','포토존','B0808' as GRS_POI_CATEGORY_IDS,'B0808' as GRS_POI_CATEGORY_IDE \n");
			sb.append("union all select '2','관광','B0100','B0199'  \n");
			sb.append("union all select '3','숙박','B0400','B0499'  \n");
			sb.append("union all select '4','음식','B0300','B0399'  \n");
			sb.append("union all select '5','마을','B0700','B0799'  \n");
			sb.append("union all select '6','위험/통제','B0810','B0810' \n");
			sb.append("union all select '14','대피소','B0806','B0806' \n");
			sb.append("union all select '8','화장실','B0803','B0803' \n");
			sb.append("union all select '9','주차장','B0811','B0811' \n");
			sb.append("union all select '10','편의시설','B0801','B0801' \n");
			sb.append("union all select '11','안내표지판','B0807','B0807' \n");
			sb.append("union all select '12','안내소','B0815','B0815'; \n");
			cursor = m_DBMgr.DBQuery(sb.toString());

			if (cursor != null && cursor.moveToFirst()) {
				cnt = cursor.getCount();
				m_arrCateIdS = new String[cnt];
				m_arrCateIdE = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					m_arrCateIdS[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDS"));
					m_arrCateIdE[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDE"));
					cursor.moveToNext();
				}
				cursor.close();
				m_DBMgr.closeDB();
				// The grid is filled only after both arrays are complete; the course orders go to
				// the map last.
				setGridUi();
				jrm2dMap.setArrCourseOrder(m_arrCourseOrder);
			} else {
				if (cursor != null)
					cursor.close();
				m_DBMgr.closeDB();
			}

		} else {
			if (cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
		}
	}

	/**
	 * Inflates one story_icon cell per course and tags its button with the position, so onClick
	 * can index m_arrCourseId and m_trailCourse. Each cell gets its icon from m_arrIcons and a
	 * 1-based "Trail n" label. The cell array is rebuilt on each call, while one adapter is reused
	 * across calls.
	 */
	void setGridUi() {
		if (m_arrCourseId == null) {
			return;
		}

		if (customViewAdapter == null) {
			customViewAdapter = new CustomViewAdapter();
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		m_ListLayout = new LinearLayout[m_arrCourseId.length];
		for (int i = 0; i < m_arrCourseId.length; i++) {
			m_ListLayout[i] = (LinearLayout) inflater.inflate(R.layout.story_icon, null);
			Button btn = (Button) m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar);
			btn.setTag(i);
			btn.setOnClickListener(this);

			((ImageView) m_ListLayout[i].findViewById(R.id.img_icon)).setImageResource(m_arrIcons[i]);

			((TextView) m_ListLayout[i].findViewById(R.id.text_name)).setText("Trail " + (i + 1));

		}
		customViewAdapter.initAdapter(m_ListLayout);
		gridView.setAdapter(customViewAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_list_down_load_bar:
			int tag = (Integer) v.getTag();

			System.out.println("$$$$$$$Grid Spot Click$$$$$$$$$$   ID : " + m_arrCourseId[tag]);

			String jlyrname = m_trailCourse[tag];

			// deleteDulregilLine runs only when a course was chosen earlier, so the very first
			// pick skips it.
			if (m_selectCourseName != null) {
				jrm2dMap.deleteDulregilLine();
			}
			m_selectCourseName = jlyrname;

			findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
			m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
			m_CoursePop.invalidate();

			Intent i = new Intent(this, Trail_Detail.class);
			i.putExtra("course_id", m_arrCourseId[tag]);
			i.putExtra("course_ids", m_arrCourseId);

			startActivityForResult(i, SURROUND_DETAIL_CODE);
			break;

		}
	}

	/**
	 * Opens a detail screen for the caller's intent after ending any active guide: it hides the
	 * distance panel, removes polyline 9000 and resets the title. It also keeps nID's layer name
	 * as the current selection for when the result returns.
	 */
	public void startActivityResult(Intent intent, int nID) {
		m_selectCourseName = m_trailCourse[nID];
		m_isguide = false;

		layout_distance.setVisibility(View.GONE);
		jrm2dMap.delPolyLine(9000);
		((TextView) findViewById(R.id.text_title)).setText(R.string.surround_title);

		startActivityForResult(intent, SURROUND_DETAIL_CODE);
	}

	/**
	 * Grid icon for each position, parallel to m_trailCourse; setGridUi reads entry i for cell i.
	 */
	int[] m_arrIcons = { R.drawable.trail_10, R.drawable.trail_3, R.drawable.trail_17, R.drawable.trail_16, R.drawable.trail_15, R.drawable.trail_14, R.drawable.trail_11, R.drawable.trail_12, R.drawable.trail_1,
			R.drawable.trail_5, R.drawable.trail_8, R.drawable.trail_6, R.drawable.trail_4, R.drawable.trail_13, R.drawable.trail_9, R.drawable.trail_2, R.drawable.trail_7, R.drawable.trail_18 };

	private View v;
	/**
	 * Request code used by the grid, the course name click and startActivityResult alike;
	 * onActivityResult handles only this code.
	 */
	public final int SURROUND_DETAIL_CODE = 1000;
	// 표지판 검색
	private EditText mSignsID;
	private ToolTipView mToolTipView;
	private Dialog m_ErrorPopup;
	private Dialog m_SingPopup;
	/**
	 * Guide mode flag. A successful Trail_Detail result sets it, and the end button, a cancelled
	 * result or startActivityResult clears it. GPS callbacks call startGuide only while it is
	 * true.
	 */
	private Boolean m_isguide = false;
	/**
	 * Created lazily from jrm2dMap on the first successful course result and reused afterwards;
	 * testGpsSimul only guides once it exists.
	 */
	CourseInfo courseInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SURROUND_DETAIL_CODE:
			if (resultCode == RESULT_OK) {
				String jlyrname = m_trailCourse[data.getIntExtra("course_tag", 0)];
				m_selectCourseName = jlyrname;
				((TextView) findViewById(R.id.text_title)).setText(data.getStringExtra("course_name"));
				jrm2dMap.setDulegil(m_selectCourseName);
				m_isguide = true;
				if (courseInfo == null)
					courseInfo = jrm2dMap.getCourse2dInfoInstance();
				courseInfo.courseInfoOperator(m_selectCourseName);
				CourseInfo.reverse = data.getBooleanExtra("course_direction", true);
				CourseInfo.Distance = 0;
				CourseInfo.Time = 0;
				layout_distance.setVisibility(View.VISIBLE);

				// 전체 거리 알려주기
				courseInfo.allDistance = data.getStringExtra("course_distance");
				// course_distance must parse as a number; the maximum is its truncated value, so
				// "12.8" gives 12. startGuide later subtracts the travelled distance from
				// allDistance.
				double alldistance = (int) Double.parseDouble(courseInfo.allDistance);
				ProgressBar progressbar = (ProgressBar) findViewById(R.id.progress_guide);
				progressbar.setMax((int) alldistance);
			} else {
				m_isguide = false;
				layout_distance.setVisibility(View.GONE);
				jrm2dMap.delPolyLine(9000);
				((TextView) findViewById(R.id.text_title)).setText(R.string.surround_title);
			}

			break;
		}
	}

	public boolean isAutoLocation() {
		return SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
	}

	/**
	 * Leaves follow mode only when AUTO_LOC is on and following is active. It pauses the heading
	 * sensor, restores car style 0, the button image and the cycle count, and re-requests GPS with
	 * follow off. The new callback never moves the marker itself; it only handles tracking,
	 * storytelling and guiding.
	 */
	public void disableNowPos() {
		if (isAutoLocation() && isSelectedMyPosition) {
			isSelectedMyPosition = false;
			sensorModuleManager.onPause();
			EngineMapDisplay3D.nativeSetCarStyle(0);
			nowPosCount = 0;
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
			m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, isSelectedMyPosition, new MyLocation.LocationResult() {
				@Override
				public void gotLocation(Location location, String provider) {
					if (provider.equals("gps")) {
						if (trackingManager.isTrackingMode()) {
							jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
						}
						callStoryTelling(location.getLatitude(), location.getLongitude());
						if (m_isguide) {
							startGuide(location.getLatitude(), location.getLongitude());
						}
					}
				}
			});
		}
	}

	int currentIndex = 0;
	String m_selectCourseName = null;

	/**
	 * Database opened by each of the three loaders; every return path in them pairs openDB with
	 * closeDB.
	 */
	private static final String GRTOUR_DB = "GRTOUR";

	GridView gridView;
	CustomViewAdapter customViewAdapter;

	RelativeLayout layout_distance;
	private LayoutAnimationController m_LayoutAniIn, m_LayoutAniOut;
	private LinearLayout m_CoursePop, m_PoiPop;
	private LinearLayout[] m_ListLayout;

	RadioGroup radio_group_1, radio_group_2;
	/**
	 * Course and category arrays filled by setData. m_arrCateIdS and m_arrCateIdE hold the twelve
	 * category id ranges in the union's row order.
	 */
	private String[] m_arrCourseId, m_arrCourseName, m_arrCateIdS, m_arrCateIdE, m_arrCourseOrder;

	private double[] m_arrStartLon, m_arrStartLat;

	/**
	 * POI arrays filled by setPoiData and set back to null by clearPoiData. onToolTipView also
	 * reads m_arrPoiFileName and m_arrPoiId by tooltip id.
	 */
	private String[] m_arrSubCategory, m_arrPoiId, m_arrPoiName;

	private String[] m_arrStoryId, m_arrStoryName;

	/**
	 * Alert radius in metres for each storytelling point, compared against the truncated distance
	 * in callStoryTelling.
	 */
	private int[] m_arrStoryRange;

	/**
	 * Signpost rows loaded by getStorytellingPoi: the T arrays hold road direction '0' and the F
	 * arrays hold road direction '1'. Their ranges come from the constant '30' column in the
	 * query.
	 */
	private String[] m_arrCrossLoadIDT, m_arrCrossLoadNameT, m_arrCrossLoadFileNameT, m_arrCrossLoadFileURLT;

	private double[] m_arrCrossLoadLonT, m_arrCrossLoadLatT;

	private int[] m_arrCrossLoadRangeT;

	private String[] m_arrCrossLoadIDF, m_arrCrossLoadNameF, m_arrCrossLoadFileNameF, m_arrCrossLoadFileURLF;

	private double[] m_arrCrossLoadLonF, m_arrCrossLoadLatF;

	private int[] m_arrCrossLoadRangeF;

	private double[] m_arrPoiLon, m_arrPoiLat, m_arrStoryLat, m_arrStoryLon;

	private String[] m_arrPoiFileName;
	private String builderPointId, builderCrossLoadIdT, builderCrossLoadIdF;

	/**
	 * Shared by both panels. When the out animation ends, both panels become invisible, even if
	 * only one of them was sliding.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (m_LayoutAniOut.getAnimation().equals(animation)) {
				m_CoursePop.setVisibility(View.INVISIBLE);
				m_PoiPop.setVisibility(View.INVISIBLE);
			}

		}

	};
	/**
	 * Single click handler for the panel toggles, the end button and both dialogs. Each case sets
	 * the panel buttons' visibility before starting the matching layout animation.
	 */
	View.OnClickListener select = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// Mirrors the grid cell handling in onClick: the tag is the course position, and the
			// result returns under SURROUND_DETAIL_CODE.
			case R.id.text_course_name:
				int tag = (Integer) v.getTag();
				String jlyrname = m_trailCourse[tag];

				if (m_selectCourseName != null) {
					jrm2dMap.deleteDulregilLine();
				}
				m_selectCourseName = jlyrname;

				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();

				Intent i = new Intent(Trail_Guide2D.this, Trail_Detail.class);
				i.putExtra("course_id", m_arrCourseId[tag]);
				i.putExtra("course_ids", m_arrCourseId);

				startActivityForResult(i, SURROUND_DETAIL_CODE);
				break;
			// Opens the course panel. It also converts a fixed point both ways and prints the two
			// results, which does not affect the UI.
			case R.id.btn_cselectdown:
				findViewById(R.id.btn_cselectdown).setVisibility(View.GONE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.GONE);
				m_CoursePop.setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniIn);

				// 좌표계 변환 결과 확인
				String[] gpsPt = XDWORLDAPI.XDEPRJConvertProjection(13, 17, 127.4418635, 35.3908737).split(",");
				float x1 = Float.parseFloat(gpsPt[0]);
				float y1 = Float.parseFloat(gpsPt[1]);
				System.out.println("#######좌표변환값 원좌표 WGS84_UTM :  35.3908737 ,127.4418635  GRS80_TM : " + x1 + " ," + y1);
				gpsPt = XDWORLDAPI.XDEPRJConvertProjection(17, 13, 240144.28, 310549.7).split(",");
				x1 = Float.parseFloat(gpsPt[0]);
				y1 = Float.parseFloat(gpsPt[1]);
				System.out.println("#######좌표변환값 원좌표 GRS80_TM :  310549.7 ,240144.28  WGS84_UTM : " + x1 + " ," + y1);

				break;
			// Unlike the title sign button, this path does not call invalidate after setting the
			// out animation.
			case R.id.btn_cselectup:
				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				break;
			case R.id.btn_poiselectdown:
				findViewById(R.id.btn_cselectdown).setVisibility(View.GONE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.GONE);
				m_PoiPop.setVisibility(View.VISIBLE);
				m_PoiPop.setLayoutAnimation(m_LayoutAniIn);
				break;
			case R.id.btn_poiselectup:
				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_PoiPop.setLayoutAnimation(m_LayoutAniOut);
				break;

			// Ends guiding without touching the course line drawn by setDulegil; only polyline
			// 9000 is removed.
			case R.id.btn_end:
				layout_distance.setVisibility(View.GONE);
				m_isguide = false;
				jrm2dMap.delPolyLine(9000);
				((TextView) findViewById(R.id.text_title)).setText(R.string.surround_title);
				break;
			case R.id.cancel:
				m_SingPopup.dismiss();
				break;
			case R.id.confirm:
				// Looks up the typed sign id and converts each returned coordinate with
				// TMEastToWGS84, keeping only the last result as a "#"-separated pair. A result
				// moves the map and places a sign POI at that pair, while no rows or an empty
				// result show the error dialog. The sign database is closed after either branch.
				RoadSigns roadSign = new RoadSigns();
				String strTestRoadSingID = mSignsID.getText().toString();

				roadSign.OpenDB();
				ArrayList<RoadSignsListVO> signsXY = roadSign.roadSignCoordinates(strTestRoadSingID);
				String WGS84 = null;
				for (int j = 0; j < signsXY.size(); j++) {
					WGS84 = EngineMapDisplay3D.TMEastToWGS84(signsXY.get(j).getX(), signsXY.get(j).getY());

				}
				Log.d("redEngine3D", "다목적 표지판 좌표  " + signsXY + "WGS84 좌표" + WGS84);
				mSignsID.setText("");
				// Cleared along with the field so the next entry starts the dash logic in
				// onTextChanged from scratch.
				beforeLenth = 0;

				m_SingPopup.dismiss();
				if (WGS84 != null && !WGS84.equals("")) {
					String[] wgs84 = WGS84.split("#");
					EngineMapDisplay3D.nativeSetMapPos(Double.parseDouble(wgs84[0]), Double.parseDouble(wgs84[1]));
					jrm2dMap.setSignPoi(strTestRoadSingID, Double.parseDouble(wgs84[0]), Double.parseDouble(wgs84[1]));
				} else {
					m_ErrorPopup.show();
				}
				roadSign.CloseDB();
				break;
			case R.id.popup1_ok:
				m_ErrorPopup.dismiss();
				break;

			}
		}
	};
	/**
	 * Footer buttons: menu2 opens the map's picture menu, menu3 starts or finishes tracking, and
	 * menu4 opens the settings screen.
	 */
	View.OnClickListener footerMenuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu2:
				jrm2dMap.picMenuDialog();
				break;
			case R.id.btn_menu3:
				// While tracking, the button opens the finish dialog. Otherwise it requests GPS
				// with follow on and offers the start dialog from a gps fix.
				if (trackingManager.isTrackingMode()) {
					jrm2dMap.getTrackingFinishDialog(mSurfaceView);
				} else {
					m_Location.getOnlyGPSLocation(com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D.this, true, new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location, String provider) {
							if (provider.equals("gps")) {
								// After Start, the later fixes of this request are the track.
								if (trackingManager.isTrackingMode())
									jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
								else
									jrm2dMap.getTrackingStartDialog();
							}
						}
					});
				}
				break;
			case R.id.btn_menu4:
				startActivity(new Intent(Trail_Guide2D.this, MyMountain_Settings.class));
				break;
			}
		}
	};

	public void currentMyPoi(double lat, double lon) {
	}

	/**
	 * Hands the POI arrays to the map, then adds one symbol per row using the icon id set by the
	 * last category button. It requires setPoiData to have filled the arrays first.
	 */
	public void setPoiUi() {
		jrm2dMap.setArrPoiInfo(m_arrPoiId, m_arrPoiName, m_arrPoiLon, m_arrPoiLat, m_arrSubCategory);
		for (int i = 0; i < m_arrPoiId.length; i++) {
			jrm2dMap.addPoi(i, iconId, m_arrPoiName[i], m_arrPoiLon[i], m_arrPoiLat[i]);
		}
	}

	/**
	 * Icon id chosen by the category handlers just before setPoiData; setPoiUi uses it for every
	 * symbol in that load.
	 */
	private int iconId = 0;

	/**
	 * Clears the other group first. If the pressed view has the id stored in m_poiId, the same
	 * category was pressed again, so the group is cleared and the POIs removed. Otherwise the
	 * chosen category loads with its icon. m_poiId then records the group's checked button, which
	 * is -1 after clearCheck, so the next press of any button loads again.
	 */
	View.OnClickListener Gruop1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			radio_group_2.clearCheck();

			if (v.getId() == m_poiId) {
				radio_group_1.clearCheck();
				clearPoiData();
			} else {

				switch (v.getId()) {
				case R.id.btn_mapmenu1:
					iconId = 2;
					setPoiData(m_arrCateIdS[0], m_arrCateIdE[0]);
					break;
				case R.id.btn_mapmenu2:
					iconId = 3;
					setPoiData(m_arrCateIdS[1], m_arrCateIdE[1]);
					break;
				case R.id.btn_mapmenu3:
					iconId = 4;
					setPoiData(m_arrCateIdS[2], m_arrCateIdE[2]);
					break;
				}
			}
			m_poiId = radio_group_1.getCheckedRadioButtonId();

		}
	};
	/**
	 * Same toggle scheme as Gruop1Click for the second group, using category rows 3, 7 and 11.
	 */
	View.OnClickListener Gruop2Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			radio_group_1.clearCheck();

			if (v.getId() == m_poiId) {
				radio_group_2.clearCheck();
				clearPoiData();
			} else {

				switch (v.getId()) {
				case R.id.btn_mapmenu4:
					iconId = 5;
					setPoiData(m_arrCateIdS[3], m_arrCateIdE[3]);
					break;
				case R.id.btn_mapmenu12:
					iconId = 14;
					setPoiData(m_arrCateIdS[11], m_arrCateIdE[11]);
					break;

				case R.id.btn_mapmenu8:
					iconId = 10;
					setPoiData(m_arrCateIdS[7], m_arrCateIdE[7]);
					break;
				}
			}
			m_poiId = radio_group_2.getCheckedRadioButtonId();
		}
	};

	/**
	 * Acts only when POIs are loaded: it calls nativeDelPOISymbolAll, drops the arrays and redraws
	 * the default course markers through setDefaultPoi.
	 */
	public void clearPoiData() {
		if (m_arrPoiId != null) {
			EngineMapDisplay3D.nativeDelPOISymbolAll();
			m_arrPoiId = null;
			m_arrPoiName = null;
			m_arrPoiLon = null;
			m_arrPoiLat = null;
			m_arrPoiFileName = null;
			m_arrSubCategory = null;
			setDefaultPoi();
		}
	}

	/**
	 * Picks the query by id length. Ids longer than two characters read grtour_contents, by
	 * sub-category when start and end match and by category when they differ. Shorter ids read the
	 * storytelling points instead. Rows fill the POI arrays, NaN coordinates become 0, and
	 * setPoiUi draws them, while an empty result leaves the arrays null after clearPoiData.
	 */
	public void setPoiData(String cateIdS, String cateIdE) {
		clearPoiData();

		m_DBMgr.openDB(GRTOUR_DB, true);
		StringBuffer sb = new StringBuffer();
		if (cateIdS.length() > 2) {
			sb.append("select \n");
			sb.append("grtour_contents_id as grtour_contents_id,'',grtour_sub_category_id as grtour_sub_category_id, ifnull(grtour_contents_name,'') as grtour_contents_name , \n");
			sb.append("ifnull(grtour_contents_detail,'') ,ifnull(grtour_contents_longitude,'0') as grtour_contents_longitude, \n");
			sb.append("ifnull(grtour_contents_latitude,'0') as grtour_contents_latitude ,'0' ,ifnull(grtour_contents_address,''), \n");
			sb.append("ifnull(grtour_contents_url,''), ifnull(grtour_contents_tel,''), ''as grtour_contents_filename ,'' , '' \n");
			sb.append("from grtour_contents \n");
			// Equal start and end ids mean a single sub-category. B0801, B0806 and B0807 each pull
			// extra sub-categories into the same set.
			if (cateIdS.equals(cateIdE)) {
				if (cateIdS.equals("B0801")) {
					sb.append("where grtour_sub_category_id in ('B0801','B0802','B0804','B0805','B0813') ; \n");
				} else if (cateIdS.equals("B0806")) {
					sb.append("where grtour_sub_category_id in ('B0806','B0113') ; \n");
				} else if (cateIdS.equals("B0807")) {
					sb.append("where grtour_sub_category_id in ('B0807','B0814') ; \n");
				} else
					sb.append("where grtour_sub_category_id in ('" + cateIdS + "') \n");
			} else {
				// When the ids differ, only cateIdS is used, matched against grtour_category_id.
				sb.append("where grtour_category_id = '" + cateIdS + "' ; \n");
			}
		} else {
			sb.append("select \n");
			sb.append("a.grs_poi_id as grtour_contents_id,grs_course_id,'1' as grtour_sub_category_id, ifnull(grs_poi_name,'') as grtour_contents_name , \n");
			sb.append("ifnull(grs_poi_detail,'') ,ifnull(grs_poi_logitude,'0') as grtour_contents_longitude, \n");
			sb.append("ifnull(grs_poi_latitude,'0') as grtour_contents_latitude, ifnull(grs_poi_order,'') , \n");
			sb.append("ifnull(grs_poi_alert_range,'') as grtour_contents_range ,  \n");
			sb.append("ifnull(grs_poi_next_comment,''),  \n");
			sb.append("ifnull(grs_poi_back_comment,''), ifnull(grs_mp3_filename, null) as grtour_contents_filename, \n");
			sb.append("ifnull(grs_mp3_url,'') , ifnull(grs_text,'') from grs_storytelling_poi  \n");
			sb.append("a inner join grs_mp3text b on a.grs_poi_id = b.grs_poi_id order by grs_poi_order; \n");
		}
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());

		if (cursor != null && cursor.moveToFirst()) {
			int cnt = cursor.getCount();

			m_arrPoiId = new String[cnt];
			m_arrPoiName = new String[cnt];
			m_arrPoiLon = new double[cnt];
			m_arrPoiLat = new double[cnt];
			m_arrPoiFileName = new String[cnt];
			m_arrSubCategory = new String[cnt];

			for (int i = 0; i < cnt; i++) {
				m_arrPoiId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
				m_arrPoiName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));

				m_arrPoiLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
				m_arrPoiLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));

				// NaN is detected through its string form, and such coordinates are set to 0
				// before the map sees them.
				if (String.valueOf(m_arrPoiLon[i]).equals("NaN")) {
					System.out.println("####################### NaN equal");
					m_arrPoiLon[i] = 0;
				}
				if (String.valueOf(m_arrPoiLat[i]).equals("NaN")) {
					System.out.println("####################### NaN equal");
					m_arrPoiLat[i] = 0;
				}
				m_arrPoiFileName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_filename"));
				m_arrSubCategory[i] = cursor.getString(cursor.getColumnIndex("grtour_sub_category_id"));

				cursor.moveToNext();
			}
			cursor.close();
			m_DBMgr.closeDB();
			setPoiUi();
		} else {
			if (cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
		}
	}

	/**
	 * Draws the course markers from the database ids and names together with the fixed coordinate
	 * tables, pairing them by index.
	 */
	public void setDefaultPoi() {

		jrm2dMap.setDefaultCoursePoi(m_arrCourseId, m_arrCourseName, m_arrCourseLon, m_arrCourseLat);

	}

	// 선택된 poi 아이디
	private int m_poiId = 0;

	public void callDetailPage(int poiIdx) {
		Intent intent = new Intent();
		intent.putExtra("poi_id", m_arrPoiId[poiIdx]);
		startActivity(intent);
	}

	/**
	 * Loads the storytelling points with their alert ranges, then signpost rows for road direction
	 * '0', then for '1'. Each later query runs only when the previous one returned rows. An empty
	 * result at any stage closes the database and returns, leaving the later arrays null.
	 */
	public void getStorytellingPoi() {
		if (m_arrStoryId != null) {
			m_arrStoryId = null;
			m_arrStoryName = null;
			m_arrStoryLon = null;
			m_arrStoryLat = null;
			m_arrStoryRange = null;

			m_arrCrossLoadIDT = null;
			m_arrCrossLoadNameT = null;
			m_arrCrossLoadLonT = null;
			m_arrCrossLoadLatT = null;
			m_arrCrossLoadRangeT = null;
			m_arrCrossLoadFileNameT = null;
			m_arrCrossLoadFileURLT = null;

			m_arrCrossLoadIDF = null;
			m_arrCrossLoadNameF = null;
			m_arrCrossLoadLonF = null;
			m_arrCrossLoadLatF = null;
			m_arrCrossLoadRangeF = null;
			m_arrCrossLoadFileNameF = null;
			m_arrCrossLoadFileURLF = null;
		}

		m_DBMgr.openDB(GRTOUR_DB, true);
		// 스토리텔링
		StringBuffer sb = new StringBuffer();
		sb.append("select \n");
		sb.append("a.grs_poi_id as grtour_contents_id,grs_course_id,'1', ifnull(grs_poi_name,'') as grtour_contents_name , \n");
		sb.append("ifnull(grs_poi_detail,'') ,ifnull(grs_poi_logitude,'0') as grtour_contents_longitude, \n");
		sb.append("ifnull(grs_poi_latitude,'0') as grtour_contents_latitude, ifnull(grs_poi_order,'') , \n");
		sb.append("ifnull(grs_poi_alert_range,'') as grtour_contents_range ,  \n");
		sb.append("ifnull(grs_poi_next_comment,''),  \n");
		sb.append("ifnull(grs_poi_back_comment,''), ifnull(grs_mp3_filename,'') , \n");
		sb.append("ifnull(grs_mp3_url,'') , ifnull(grs_text,'') from grs_storytelling_poi  \n");
		sb.append("a inner join grs_mp3text b on a.grs_poi_id = b.grs_poi_id order by grs_poi_order; \n");

		Cursor cursor = m_DBMgr.DBQuery(sb.toString());

		if (cursor != null && cursor.moveToFirst()) {
			int cnt = cursor.getCount();
			m_arrStoryId = new String[cnt];
			m_arrStoryName = new String[cnt];
			m_arrStoryLon = new double[cnt];
			m_arrStoryLat = new double[cnt];
			m_arrStoryRange = new int[cnt];
			for (int i = 0; i < cnt; i++) {
				m_arrStoryId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
				m_arrStoryName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
				m_arrStoryLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
				m_arrStoryLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
				// The range column defaults to '' when null, and getInt reads that as 0. Such a
				// point never triggers, because a truncated distance is never below 0.
				m_arrStoryRange[i] = cursor.getInt(cursor.getColumnIndex("grtour_contents_range"));
				cursor.moveToNext();
			}
			cursor.close();

			// 안내표지판 (road direction '0')
			sb.setLength(0);
			sb.append("select \n");
			sb.append("a.grtour_contents_id as GRTOUR_CONTENTS_ID ,'',grtour_category_id, ifnull(grtour_contents_name,'') as GRTOUR_CONTENTS_NAME , \n");
			sb.append("ifnull(grtour_contents_detail,'') , ifnull(grtour_contents_longitude,'0') as GRTOUR_CONTENTS_LON, \n");
			sb.append("ifnull(grtour_contents_latitude,'0') as GRTOUR_CONTENTS_LAT,\n");
			sb.append("'0','30' as GRTOUR_CONTENTS_RANGE, ifnull(grtour_image_order,'1'), \n");
			sb.append("ifnull(grtour_image_name,''), ifnull(grtour_image_filename,'') as GRTOUR_IMAGE_FILENAME, \n");

			sb.append("ifnull(grtour_image_url,'') as GRTOUR_IMAGE_URL,ifnull(grtour_sumnail_filename,'')  \n");
			sb.append("from grtour_contents a left join GRTOUR_IMAGE b on a.grtour_contents_id = b.grtour_contents_id \n");
			// The left join keeps contents without images, with an empty filename and URL, while
			// contents with several images appear once per image.
			sb.append("where a.grtour_sub_category_id = 'B0807' and grtour_contents_road_direction = '0'; \n");
			cursor = m_DBMgr.DBQuery(sb.toString());

			if (cursor != null && cursor.moveToFirst()) {
				cnt = cursor.getCount();
				m_arrCrossLoadIDT = new String[cnt];
				m_arrCrossLoadNameT = new String[cnt];
				m_arrCrossLoadLonT = new double[cnt];
				m_arrCrossLoadLatT = new double[cnt];
				m_arrCrossLoadRangeT = new int[cnt];
				m_arrCrossLoadFileNameT = new String[cnt];
				m_arrCrossLoadFileURLT = new String[cnt];

				for (int i = 0; i < cnt; i++) {
					m_arrCrossLoadIDT[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));
					m_arrCrossLoadNameT[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
					m_arrCrossLoadLonT[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LON"));
					m_arrCrossLoadLatT[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LAT"));
					m_arrCrossLoadRangeT[i] = cursor.getInt(cursor.getColumnIndex("GRTOUR_CONTENTS_RANGE"));
					m_arrCrossLoadFileNameT[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_FILENAME"));
					m_arrCrossLoadFileURLT[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_URL"));
					cursor.moveToNext();
				}
				cursor.close();

				// 안내표지판 (road direction '1')
				sb.setLength(0);
				sb.append("select \n");
				sb.append("a.grtour_contents_id as GRTOUR_CONTENTS_ID ,'',grtour_category_id, ifnull(grtour_contents_name,'') as GRTOUR_CONTENTS_NAME , \n");
				sb.append("ifnull(grtour_contents_detail,'') , ifnull(grtour_contents_longitude,'0') as GRTOUR_CONTENTS_LON, \n");
				sb.append("ifnull(grtour_contents_latitude,'0') as GRTOUR_CONTENTS_LAT,\n");
				sb.append("'0','30' as GRTOUR_CONTENTS_RANGE, ifnull(grtour_image_order,'1'), \n");
				sb.append("ifnull(grtour_image_name,''), ifnull(grtour_image_filename,'') as GRTOUR_IMAGE_FILENAME, \n");
				sb.append("ifnull(grtour_image_url,'') as GRTOUR_IMAGE_URL,ifnull(grtour_sumnail_filename,'')  \n");
				sb.append("from grtour_contents a left join GRTOUR_IMAGE b on a.grtour_contents_id = b.grtour_contents_id \n");
				sb.append("where a.grtour_sub_category_id = 'B0807' and grtour_contents_road_direction = '1'; \n");
				cursor = m_DBMgr.DBQuery(sb.toString());

				if (cursor != null && cursor.moveToFirst()) {
					cnt = cursor.getCount();
					m_arrCrossLoadIDF = new String[cnt];
					m_arrCrossLoadNameF = new String[cnt];
					m_arrCrossLoadLonF = new double[cnt];
					m_arrCrossLoadLatF = new double[cnt];
					m_arrCrossLoadRangeF = new int[cnt];
					m_arrCrossLoadFileNameF = new String[cnt];
					m_arrCrossLoadFileURLF = new String[cnt];

					for (int i = 0; i < cnt; i++) {
						m_arrCrossLoadIDF[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));
						m_arrCrossLoadNameF[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
						m_arrCrossLoadLonF[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LON"));
						m_arrCrossLoadLatF[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LAT"));
						m_arrCrossLoadRangeF[i] = cursor.getInt(cursor.getColumnIndex("GRTOUR_CONTENTS_RANGE"));
						m_arrCrossLoadFileNameF[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_FILENAME"));
						m_arrCrossLoadFileURLF[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_URL"));
						cursor.moveToNext();
					}
					cursor.close();

					m_DBMgr.closeDB();
				} else {
					if (cursor != null)
						cursor.close();
					m_DBMgr.closeDB();
					return;
				}
			} else {
				if (cursor != null)
					cursor.close();
				m_DBMgr.closeDB();
				return;
			}
		} else {
			if (cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}
	}

	Simulator sm;

	/**
	 * Starts a Simulator and treats each point it emits as a gps fix, with point.y as latitude and
	 * point.x as longitude. The marker and tracking line update directly in the listener. Guide,
	 * POI and storytelling calls run through runOnUiThread, and only once courseInfo exists. sm is
	 * kept so onDestroy can stop it.
	 */
	public void testGpsSimul() {
		sm = new Simulator(m_AppContext);
		sm.start();
		sm.addSimulListener(new Simulator.ActionListener() { // GPS 정보를 받아서 셋팅한다.
			@Override
			public void actionPerformed(PointD point) {
				Log.i("GPSSIMULDATA", "LAT : " + point.y + " LON : " + point.x);
				test_lat = point.y;
				test_lon = point.x;
				jrm2dMap.setMyPosition(true, test_lon, test_lat);
				if (trackingManager.isTrackingMode()) {
					jrm2dMap.drawTrackingLine(test_lon, test_lat);
				}

				if (courseInfo != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							startGuide(test_lat, test_lon);
							currentMyPoi(test_lat, test_lon);
							callStoryTelling(test_lat, test_lon);
						}
					});
				}
			}
		});
	}

	private Button btn_finishGuide;

	/**
	 * Exposes the tracking footer button, so code outside this class can reach it.
	 */
	public Button getTrackingBtn() {
		return btn_menu3;
	}

	@Override
	public void onBackPressed() {
		if (trackingManager.isTrackingMode()) {
			jrm2dMap.getTrackingFinishDialog(mSurfaceView);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onToolTipView(final float x, final float y, String text, final int id) {

		if (mToolTipView != null && mToolTipView.getParent() != null)
			((ViewGroup) mToolTipView.getParent()).removeView(mToolTipView);
		mToolTipView = new ToolTipView(this, x, y, text);
		View view = jrm2dMap.viewBubbleMenu(1, text, 20.5, null);
		bubbleFrame.addView(view);
		bubbleFrame.setVisibility(View.VISIBLE);
		bubbleFrame.requestLayout();
		mToolTipView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					float X = event.getX();
					float Y = event.getY();
					if (X >= x - 120 && X <= x + 120 && Y >= y - 80 && Y <= y - 30) {
						// Ids below 10000 index the POI arrays. A POI with a file name opens
						// Tour_Storytelling, while an empty name or a larger id goes to the map's
						// own tooltip action.
						if (id < 10000 && m_arrPoiFileName != null && !m_arrPoiFileName[id].equals("")) {
							Log.i("툴팁 클릭", "음성 페이지 호출 POI ID = " + id + " 음성 파일 이름" + m_arrPoiFileName[id]);
							Intent intent = new Intent(m_AppContext, Tour_Storytelling.class);
							intent.putExtra("point_id", m_arrPoiId[id]);
							intent.putExtra("point_ids", m_arrPoiId);
							intent.putExtra("spot_titles", m_arrPoiName);
							startNewDepthPage(intent);
						} else {
							jrm2dMap.selectedToolTipAction(id);
						}
						XDWorldroidRenderer.isContinue = true;
					} else {
						mToolTipView.setVisibility(View.GONE);
						XDWorldroidRenderer.isContinue = true;
						bubbleFrame.setVisibility(View.GONE);
						bubbleFrame.removeAllViews();
						bubbleFrame.requestLayout();
					}
					break;
				}
				return true;
			}
		});
		// The tooltip goes into the frame of the root view v kept by setUi. Each call's ToolTipView
		// replaces the previous one.
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.layout);
		frame.addView(mToolTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] sensorValue = sensorModuleManager.onSensorChanged(event);
		if (sensorModuleManager.compareResultData(0) == false) {
			int nRotate = (int) sensorValue[0];
			EngineMapDisplay3D.nativeSetMapAngle(nRotate);
			moveCompass(nRotate);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 3 while the automatic dash is present and 0 otherwise; the confirm handler also resets it.
	 */
	private int beforeLenth = 0;

	// 표지판 번호 입력 시 두 자리 뒤에 '-'를 자동으로 붙이고, 지울 때는 함께 지운다.
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typing "1" and then "2" reaches length 2 with beforeLenth 0, so the text becomes "12-",
		// the cursor moves past the dash and beforeLenth becomes 3. That setText re-enters this
		// method at length 3 and changes nothing. Deleting the dash leaves "12" at length 2 with
		// beforeLenth 3, so the text becomes "1" and the count returns to 0.
		if (beforeLenth == 3) {
			if (s.length() == 2) {
				beforeLenth = 0;
				mSignsID.setText(s.toString().substring(0, 1));
				mSignsID.setSelection(1);
			}
		} else {
			if (s.length() == 2 && beforeLenth < 3) {
				beforeLenth = 3;
				mSignsID.setText(s.toString() + "-");
				mSignsID.setSelection(s.length() + 1);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
