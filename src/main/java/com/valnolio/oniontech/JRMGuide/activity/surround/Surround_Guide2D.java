/*
 * Runs a 2D trail-map screen that draws the user's GPS position, records a tracking line, opens
 * storytelling popups near points, and gives distance and time guidance along a chosen course.
 * onCreate builds the JRM2dMap and sensor manager, then setUi inflates the layout and wires the
 * listeners. Next, getStorytellingPoi and setData fill parallel arrays from the GRTOUR database;
 * setData then builds the download lists and the course grid. Each GPS fix from getOnlyGPSLocation
 * feeds setMyPosition, drawTrackingLine, callStoryTelling and, while m_isguide is set by
 * onActivityResult, startGuide. Downloads run on one background thread that posts what-codes 0, 2,
 * 3, 5 and 6 to m_Handler, and handleMessage turns them into progress-bar changes on the UI
 * thread.
 */
package com.valnolio.oniontech.JRMGuide.activity.surround;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.evrevik.xdworld.layer.LayerGroupControler;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Popup;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.tracking.TrackingManager;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.FlingGalleryAdapter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.module.gps.PointD;
import com.valnolio.oniontech.JRMGuide.module.gps.Simulator;
import com.valnolio.oniontech.JRMGuide.module.sensor.SensorModuleManager;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;
import com.alrevex.engine.XDWorldroidView;
import com.selbetix.redEngine3D.CourseInfo;
import com.selbetix.redEngine3D.CustomSurfaceView;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.selbetix.redEngine3D.JRM2dMap;
import com.selbetix.redEngine3D.ToolTipView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as the Handler.Callback for download progress, the SensorEventListener for map rotation,
 * the tool-tip listener for taps on map symbols, the listener for the select-all checkbox and the
 * click listener for each course row's download button.
 */
public class Surround_Guide2D extends DefaultActivity 
										implements DBContext, Handler.Callback, CompoundButton.OnCheckedChangeListener, 
										SensorEventListener, CustomSurfaceView.OnToolTipListener, View.OnClickListener{
														
	/**
	 * The title bar, the bottom button row and the footer are hidden and restored together by
	 * setHideShowMode; hideMenuUiInit assigns them, so they stay null until setUi has run.
	 */
	private RelativeLayout layout_titlebar_layout = null;
	private LinearLayout bottomBtnLayout = null;
	
	private LinearLayout layout_footer = null;
	private Button showBtn = null;
	private Button hideBtn = null;
	/**
	 * The background of nowPosBtn mirrors the nowPosEvent step: tmenu1_s while following,
	 * tmenu1_s2 in rotate mode, and tmenu1_selector when off.
	 */
	private Button nowPosBtn = null;
	private Button btn_cselectdown =null;	
	/**
	 * Under auto-location, each step-0 press flips this flag. Location callbacks read it when a
	 * fix arrives, not when the request was made, and onResume reads it to choose which request to
	 * restart.
	 */
	private boolean isSelectedMyPosition = false;
	/**
	 * Handed to the surface view as the bubble container; onToolTipView adds bubble-menu views to
	 * it and empties it when the user taps outside the tool tip.
	 */
	private FrameLayout bubbleFrame = null;	
	 
	/**
	 * Created in onCreate before setUi, because setUi takes the surface view and tracking manager
	 * from it; every later method treats it as non-null.
	 */
	private JRM2dMap jrm2dMap = null;
	private XDWorldroidView xdworldroidView;
	
	private Location m_location = null; 	
	/**
	 * Taken from jrm2dMap in setUi; every location callback checks isTrackingMode on it before
	 * adding a point to the tracking line.
	 */
	private TrackingManager trackingManager = null;
	private boolean isTrackingMode = false;
	 
	//menu
	private Button btn_menu1 = null;
	private Button btn_menu2 = null;
	private Button btn_menu3= null;
	private Button btn_menu4 = null;

	//나침판 
	private ImageView compass = null;

	//내위치
	private int nowPosCount = 0;
	
	/**
	 * The map surface from jrm2dMap, placed inside the R.id.map container in setUi; onDestroy
	 * pauses it and sets the field to null.
	 */
	private CustomSurfaceView mSurfaceView = null;
	
	/**
	 * Built with this activity as its listener and paused at once, so onSensorChanged rotates the
	 * map only after nowPosEvent step 1 resumes it.
	 */
	private SensorModuleManager sensorModuleManager = null;
	
	// GPS Simulation
	Simulator sm ;
	/**
	 * Start values that testGpsSimul overwrites with each simulated point; the Runnable posted
	 * there reads whatever values the fields hold when it runs.
	 */
	private double test_lat = 35.3908555555555;
	private double test_lon = 127.44540555555555;
	
	/**
	 * Passes the simple class name, "Surround_Guide2D", to the superclass constructor.
	 */
	public Surround_Guide2D() {
		super(Surround_Guide2D.class.getSimpleName());
	}
	
	/**
	 * Moves the my-position button through three steps kept in nowPosCount. At step 0 it requests
	 * GPS: with AUTO_LOC on it toggles isSelectedMyPosition and moves on to step 1; with AUTO_LOC
	 * off it takes one fix and stays at 0. Step 1 starts the sensor and car style 1, and step 2
	 * stops them, returns to 0 and turns the map north.
	 */
	public void nowPosEvent(){
		switch(nowPosCount){
			case 0:
				// AUTO_LOC is read on every press, so changing it in settings takes effect on the
				// next press without reopening the screen.
				boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
				if(autoLoc){
					// The first press selects my-position. The else branch deselects but still
					// restarts the request with false, so tracking, storytelling and guidance keep
					// receiving fixes.
					if(!isSelectedMyPosition){
						isSelectedMyPosition = true;
						
						if(m_Location != null){
							nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
							m_Location.getOnlyGPSLocation(this, isSelectedMyPosition,  new MyLocation.LocationResult() {
			        			@Override
			        			public void gotLocation(Location location, String Type) {
			        				// Only fixes reported by the GPS provider are used; a callback
			        				// carrying any other provider name does nothing.
			        				if(Type.equals(LocationManager.GPS_PROVIDER)){
			        					// isSelectedMyPosition is read at callback time, so a
			        					// press that toggles it changes how fixes from the
			        					// still-running request are drawn.
			        					jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());

						    			//트래킹 경로 그리기		    				
					    				if(trackingManager.isTrackingMode()){
					    					// A point is added to the tracking line only while the
					    					// tracking manager reports tracking mode, so fixes
					    					// before Start or after Finish are not recorded.
					    					jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
					    				}
					    				
					    				//스토리텔링 체크하기
					    				callStoryTelling(location.getLatitude(), location.getLongitude());
					    				// startGuide needs courseInfo, which onActivityResult sets
					    				// before it makes m_isguide true, so this guard also keeps
					    				// startGuide away from a null courseInfo.
					    				if(m_isguide){
					    					startGuide(location.getLatitude(), location.getLongitude());
					    				}
			        				}

			        			}
			        		});
						}
					}else{
							
						// Deselecting keeps the button at tmenu1_s; the step counter still moves
						// to 1, so the next press enters rotate mode either way.
						isSelectedMyPosition = false;
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						m_Location.getOnlyGPSLocation(this, isSelectedMyPosition,  new MyLocation.LocationResult() {
		        			@Override
		        			public void gotLocation(Location location, String Type) {
		        				if(Type.equals(LocationManager.GPS_PROVIDER)){
		        					jrm2dMap.setMyPosition(isSelectedMyPosition, location.getLongitude(), location.getLatitude());
					    			
					    				//트래킹 경로 그리기		    				
					    				if(trackingManager.isTrackingMode()){
					    					jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
					    				}
					    				
					    				//스토리텔링 체크하기
					    				callStoryTelling(location.getLatitude(), location.getLongitude());
					    				if(m_isguide){
					    					startGuide(location.getLatitude(), location.getLongitude());
					    				}
		        				}
		        			}
		        		});
					}
					// The counter moves forward only in the auto-location branch; with AUTO_LOC
					// off every press repeats step 0 and rotate mode is never reached.
					nowPosCount++;
				}else{
					// Manual mode takes one fix per press: the callback below disposes the GPS
					// request after the first GPS fix.
					if(m_Location  != null)  {
						m_Location.getOnlyGPSLocation(this, true, new MyLocation.LocationResult() {
		        			@Override
		        			public void gotLocation(Location location, String Type) {
		        				if(Type.equals(LocationManager.GPS_PROVIDER)){
		        					
		        					// Always passes true, so in manual mode the fix is drawn as a
		        					// selected position whatever isSelectedMyPosition holds.
		        					jrm2dMap.setMyPosition(true, location.getLongitude(), location.getLatitude());
		        					currentMyPoi(location.getLatitude(), location.getLongitude());  // 현재 위치 poi 체크
				    				
		        					//트래킹 경로 그리기		    				
				    				if(trackingManager.isTrackingMode()){
				    					jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
				    				}
				    				
				    				// Ending GPS here, after the first GPS fix, makes the request
				    				// one-shot; storytelling is not checked on this path.
				    				m_Location.gpsOnlydispos();
				    				
				    				if(m_isguide){
				    					startGuide(location.getLatitude(), location.getLongitude());
				    				}
		        				}
		        			}
		        		});
					}
				}
				break;
			// Step 1 (rotate mode) resumes the sensor, so onSensorChanged starts setting the map
			// angle from the device heading.
			case 1:
				sensorModuleManager.onResume();
				// Car style 1 goes with rotate mode; step 2, disableNowPos and onResume with
				// AUTO_LOC off all set it back to 0.
				EngineMapDisplay3D.nativeSetCarStyle(1);
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s2);
				nowPosCount++;
				break;
				
			// Step 2 pauses the sensor before setAngleNorth, so the reset to angle 0 is not
			// immediately replaced by a new sensor angle.
			case 2:
				sensorModuleManager.onPause();
				EngineMapDisplay3D.nativeSetCarStyle(0);
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				nowPosCount = 0;
				// After this the counter is 0 again, so the next press starts over at the GPS
				// request of step 0.
				setAngleNorth();
				break;			
		}
	}
	
	/**
	 * Waits 200 ms, sets the engine map angle to 0, and redraws the compass for angle 0 on the UI
	 * thread. The Handler binds to the calling thread's Looper, so callers must be on a thread
	 * that has one, such as the UI thread.
	 */
	private void setAngleNorth(){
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

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The map object must exist before setUi, which takes its surface view and tracking
		// manager.
		jrm2dMap = new JRM2dMap(this, m_Location);
		sensorModuleManager = new SensorModuleManager(this,this);	
		// Pausing right after construction keeps rotation off until nowPosEvent step 1 resumes it.
		sensorModuleManager.onPause();
		
		// The intro popup appears on every visit until the user ticks its checkbox, which stores
		// POPUP_SURROUND as true.
		boolean bool = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_SURROUND");
		if(!bool) setPopup();
		
		// setUi must run before setData, because setGridUi, called from setData, fills gridView,
		// which setUi assigns. getStorytellingPoi also fills the arrays that callStoryTelling
		// reads on each fix.
		setUi();
		    
		getStorytellingPoi();
		setData();
    }

	/**
	 * Shows a dialog that cannot be cancelled, so only the OK button closes it. If the checkbox is
	 * ticked when OK is pressed, POPUP_SURROUND is saved as true and onCreate skips this popup on
	 * later visits.
	 */
	public void setPopup(){
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_surround, null);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated popup layout set its own look without
		// the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		
		final CheckBox check = (CheckBox) layout.findViewById(R.id.popup_check);
		Button ok =(Button) layout.findViewById(R.id.popup_ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preference is written only when the box is ticked; an unticked OK just
				// closes the dialog, and the popup returns next time.
				if(check.isChecked()){
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_SURROUND", true);
				}
				dialog.dismiss();
			}
		});
	}
	
	public JRM2dMap getJrm2dMapInstance(){
		return jrm2dMap;
	}
	
	// GPS 종료 	
	@Override
	protected void onDestroy() {
		// Cleanup order matters: the download thread rereads m_Handler before each message, so
		// setting it to null below makes the thread return at its next check.
		super.onDestroy();
		// 다운로드 쓰레드 정리
		if(m_Thread != null) m_Thread.interrupt();
		m_Thread = null;
		// Removing all queued messages keeps handleMessage from touching row views for progress
		// messages posted before destruction.
		if(m_Handler != null) m_Handler.removeCallbacksAndMessages(null);
		m_Handler = null;
		// Stops the GPS request so no location callback reaches this activity after it is
		// destroyed.
		m_Location.gpsOnlydispos();
		// The surface view is paused and then dropped, so nothing here may use mSurfaceView after
		// onDestroy.
		mSurfaceView.onPause();
		mSurfaceView = null;
		
		// GPS Simulation
		if(sm != null) sm.stop();
	}
		

	/**
	 * hideShowBtnEvent
	 * @param isHide
	 */
	public void setHideShowMode(boolean isHide){
		
	      // All four animations are loaded on every call; the hide path applies the push-up pair
	      // and the show path the push-down pair.
	      Animation topUpAniIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
	      Animation topUpAniOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
	      Animation botDownAniIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
	      Animation botDownAniOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);    
	      
		// Despite their names, showBtn's click hides the bars and hideBtn's click brings them
		// back. Hiding makes the bottom row INVISIBLE, so it keeps its space, and disables showBtn
		// until the bars return.
		if(isHide) {
	          layout_titlebar_layout.setVisibility(View.GONE);
	          layout_titlebar_layout.setAnimation(topUpAniIn);
	          bottomBtnLayout.setVisibility(View.INVISIBLE);
	          bottomBtnLayout.setAnimation(topUpAniOut);
	          hideBtn.setVisibility(View.VISIBLE);
	          showBtn.setEnabled(false);
	          // timerHandler was created during construction on the UI thread, so the footer is
	          // set to GONE 300 ms after the bars start their animations.
	          timerHandler.postDelayed(new Runnable() {
	        	  public void run() {
	        		  runOnUiThread(new Runnable() {
	        			 public void run() {
	        				 layout_footer.setVisibility(View.GONE);
	        			 }
	        		  }); 
	        	  }
	       }, 300);            
	    }else{
	          // Showing restores the footer at once, with no delay, and hides hideBtn again.
	          layout_titlebar_layout.setVisibility(View.VISIBLE);
	          layout_titlebar_layout.setAnimation(botDownAniIn);
	          bottomBtnLayout.setVisibility(View.VISIBLE);
	          bottomBtnLayout.setAnimation(botDownAniOut);
	          layout_footer.setVisibility(View.VISIBLE);
	          showBtn.setEnabled(true);
	          hideBtn.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * UI 초기화 
	 */
	public void hideMenuUiInit(){
      // findViewById searches the content view, so this must run after setContentView; setUi calls
      // it in that order.
      layout_titlebar_layout = (RelativeLayout) findViewById(R.id.top_layout);
      bottomBtnLayout =(LinearLayout) findViewById(R.id.bottomBtnLayout);
      layout_footer = (LinearLayout) findViewById(R.id.layout_footer);
      
      showBtn = (Button) findViewById(R.id.showBtn);
      // Tapping showBtn hides the bars; see setHideShowMode for the naming.
      showBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setHideShowMode(true);
				}
		});
      
      hideBtn = (Button) findViewById(R.id.hideBtn);
      hideBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setHideShowMode(false);
				}
		});
            
      // The press first checks whether the GPS provider is enabled; if it is off, notFoundGps is
      // shown and nowPosCount does not move.
      nowPosBtn = (Button) findViewById(R.id.nowPosBtn);
		nowPosBtn.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				LocationManager locationManager = (LocationManager)m_AppContext.getSystemService(Context.LOCATION_SERVICE);

		        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		        if(!isEnabled) {
		            jrm2dMap.notFoundGps();
		        } else {   
		        	nowPosEvent();	        	
		        }
			}
		});
		
		// Only stored here; setUi wires its click to the select listener.
		btn_cselectdown = (Button) findViewById(R.id.btn_cselectdown);
		
	}
	
	/**
	 * Projects the fix with XDEPRJConvertProjection(13, 17, lon, lat), whose text result is split
	 * on the comma into NE[0] and NE[1], and passes those to coordinateOperator with 180 as the
	 * middle argument. It then reads the results left in the static CourseInfo fields. courseInfo
	 * must be set first, which onActivityResult does.
	 */
	private void startGuide(double lat, double lon ){
		String[] NE = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
				lon, lat).split(",");  
				
		Log.i(" 현재 위치 변환좌표!!!!!!!!!!!!!!!!!!!!!!",NE[0]+"  " +NE[1]);
		// The distance progress panel is shown only while check2DIncomming accepts the fix and is
		// hidden otherwise.
		if(MyLocation.check2DIncomming(lon, lat)) ((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.VISIBLE);
		else((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.GONE);
		
		// The static totals are reset before coordinateOperator, so the values read below come
		// from this fix alone and not from earlier ones.
		CourseInfo.Distance = 0;
		CourseInfo.Time = 0;
		courseInfo.coordinateOperator(
				Double.parseDouble(NE[0])
				, 180
				, Double.parseDouble(NE[1])
				);
		
		// Truncates to one decimal place rather than rounding: a Distance of 3.47 becomes 34.7,
		// then 34, then 3.4.
		double distance = (int)(CourseInfo.Distance * 10) / 10.0;
		// Time is truncated to an int and split into time/60 and time%60 for the text, so 125 is
		// shown as 2 and 5.
		int time = (int)CourseInfo.Time;
		// The remaining distance is the course total from the detail screen minus the walked
		// distance: "12.5" minus 3.4 gives 9.1, and the bar shows 9 out of the maximum of 12 set
		// in onActivityResult.
		double remainDist = (Double.parseDouble(courseInfo.allDistance)) - distance;
		
		((ProgressBar)findViewById(R.id.progress_guide)).setProgress((int)remainDist);
		((TextView)findViewById(R.id.guideInfoView)).setText(String.format(getString(R.string.surround_distance), distance, time/60,time%60));
		
		//코스이탈알림
		Log.d("MYLOG", "점과 라인과의 거리 테스트 : " + CourseInfo.dist);
		// Every fix more than 50 from the line shows the off-course icon and a toast; a fix within
		// 50 hides the icon again.
		if(CourseInfo.dist > 50.0F) {
			Toast.makeText(m_AppContext, "코스 이탈!!!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
			getOutOfTheLine.setVisibility(View.VISIBLE);
		} else {
			getOutOfTheLine.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * distanceBetween gives metres; dividing by 100, truncating and dividing by 10 gives
	 * kilometres with one truncated decimal: 1234 m becomes 12.34, then 12, then 1.2. The distance
	 * is measured from the static MyLocation.current_lat and current_lon.
	 */
	public double getDistance(double lon, double lat){
		float[] results = new float[2];
		Location.distanceBetween(lat, lon, MyLocation.current_lat, MyLocation.current_lon, results);
		// results[0] holds the distance; the bearings that distanceBetween may write to results[1]
		// are not used.
		double distance = (int)(results[0] / 100.0) / 10.0;
		return distance;
	}
	
	/**
	 * These storytelling arrays run in parallel: index j refers to the same point in each, in the
	 * order of grs_poi_order, as filled by getStorytellingPoi.
	 */
	private String []m_arrStoryId = null;
	private String []m_arrStoryName = null;
	private double []m_arrStoryLon = null;
	private double []m_arrStoryLat = null;						
	private int []m_arrStoryRange = null;	
	/**
	 * A "|"-joined list of the IDs of points whose popup has already opened, for example "P1|P7".
	 * Nothing resets it, so each point opens at most once while this activity lives.
	 */
	private String builderPointId;
	/**
	 * For each storytelling point, measures the distance from the fix to the point and compares it
	 * with the point's range. A point that is in range, not yet in builderPointId, and reached
	 * while no sound is playing opens Story_Popup and is added to builderPointId. It relies on
	 * getStorytellingPoi having filled the arrays.
	 */
	private void callStoryTelling(double lat, double lon){
		int isdub = 0;
		float [] results = new float[2];
		for(int j =0;j < m_arrStoryId.length; j++ ){
			isdub = 0;
			Location.distanceBetween( m_arrStoryLat[j], m_arrStoryLon[j], lat, lon, results);
			Log.i("Story_Main", String.format("%d: [%s] -  lat : [%f] lon : [%f] rad : [%f], [%d]", j, m_arrStoryName[j], lat, lon, results[0], m_arrStoryRange[j]));
			 
			// Both sides are truncated to int and the test is strict: 29.9 m against a range of 30
			// gives 29 < 30 and fires, while 30.4 m gives 30 and does not. A range of 0 never
			// fires.
			if( (int)results[0] < (int)m_arrStoryRange[j] ){
				 if(builderPointId == null){isdub = 0;}
				 else{
					 // The pipe is escaped because split takes a regex, in which a bare "|" would
					 // match the empty string.
					 String []strIDs = builderPointId.split("\\|");
					 for(int k =0; k <strIDs.length;k++){
						 // Once a match sets isdub to 1, the loop keeps scanning, but nothing
						 // resets isdub, so one match is enough to skip the point.
						 if(m_arrStoryId[j].equals(strIDs[k])){
							 isdub = 1;
						 }
					 }
				 }
				 if(isdub == 0){
					Log.i("===== Story_Main ==========스토리텔링!!!!+++ : ", m_arrStoryName[j]);
					
					//파일 재생중 여부 체크
					if(!SoundManager.getInstance().checkPlaying()) {				
						// A point reached while a sound is playing is not added to builderPointId,
						// so it can still open on a later fix inside its range.
						Intent storyIntent = new Intent(this, Story_Popup.class);
						// CLEAR_TOP with SINGLE_TOP reuses a Story_Popup already at the top of the
						// stack instead of stacking another one for each nearby point.
						storyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						storyIntent.putExtra("point_id", m_arrStoryId[j]);
						storyIntent.putExtra("point_ids", m_arrStoryId);
						storyIntent.putExtra("spot_titles", m_arrStoryName);
						storyIntent.putExtra("spot_title", m_arrStoryName[j]);	
						storyIntent.putExtra("call_activity", true);
						startNewDepthPage(storyIntent);		
						
						// The ID is recorded only after the popup starts, which is what limits
						// each point to a single popup.
						if(builderPointId == null)builderPointId = m_arrStoryId[j] ;
						else builderPointId += "|"+m_arrStoryId[j];
					}
				}
			}
		}
	}
	
	
	/**
	 * With AUTO_LOC on, restarts the GPS request that matches isSelectedMyPosition; with it off,
	 * resets the my-position state and stops GPS and the sensor.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
		if (autoLoc) {
			// 회전 모드였다면 센서를 다시 켠다
			if(nowPosCount == 2) sensorModuleManager.onResume();
			// In the selected branch the callback also calls currentMyPoi; the unselected branch
			// below does not.
			if(isSelectedMyPosition){
				if(m_Location  != null){
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
					m_Location.getOnlyGPSLocation(this,isSelectedMyPosition,
							new MyLocation.LocationResult() {
								@Override
								public void gotLocation(Location location,
										String Type) {
									if (Type
											.equals(LocationManager.GPS_PROVIDER)) {
										jrm2dMap.setMyPosition(isSelectedMyPosition,
												location.getLongitude(),
												location.getLatitude());
										currentMyPoi(location.getLatitude(), location.getLongitude());

										// 트래킹 경로 그리기
										if (trackingManager.isTrackingMode()) {
											jrm2dMap.drawTrackingLine(
													location.getLongitude(),
													location.getLatitude());
										}

										// 스토리텔링 체크하기
										callStoryTelling(location.getLatitude(),
												location.getLongitude());
										if (m_isguide) {
											startGuide(location.getLatitude(),
													location.getLongitude());
										}
									}
								}
							});
				}
			}else{
				// Unselected auto-location still listens for fixes, so tracking, storytelling and
				// guidance keep working while the position marker is off.
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				m_Location.getOnlyGPSLocation(this,isSelectedMyPosition,new MyLocation.LocationResult() {
					@Override
					public void gotLocation(Location location,
											String Type) {
						if (Type
								.equals(LocationManager.GPS_PROVIDER)) {
							jrm2dMap.setMyPosition(isSelectedMyPosition,
									location.getLongitude(),
									location.getLatitude());

							// 트래킹 경로 그리기
							if (trackingManager.isTrackingMode()) {
								jrm2dMap.drawTrackingLine(
										location.getLongitude(),
										location.getLatitude());
							}

							// 스토리텔링 체크하기
							callStoryTelling(location.getLatitude(),
									location.getLongitude());
							if (m_isguide) {
								startGuide(location.getLatitude(),
										location.getLongitude());
							}
						}
					}
				});
			}
			
		} else {
			// Turning AUTO_LOC off elsewhere resets the button to step 0, the sensor to paused and
			// the car style to 0 on the next resume.
			nowPosCount = 0;
			sensorModuleManager.onPause();
			EngineMapDisplay3D.nativeSetCarStyle(0);
			m_Location.gpsOnlydispos();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
		}
	}
	
	/**
	 * Set in every setUi call from the default display metrics; being static, these hold the
	 * values from the last setUi of any instance.
	 */
	public static int windowWidth;
	public static int windowHeight;
	/**
	 * The inflated root layout; onToolTipView looks up its R.id.layout frame through this
	 * reference to add tool tips.
	 */
	private View v;
	/**
	 * Order matters: the layout is inflated, the map surface is added to the map container,
	 * setContentView runs, and only then do the findViewById lookups below work.
	 */
	public void setUi(){
		DisplayMetrics dpMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);  
        windowWidth = dpMetrics.widthPixels;  
        windowHeight = dpMetrics.heightPixels;  
        
		v = getLayoutInflater().inflate(R.layout.surround_guide, null); 
		
		LinearLayout map = (LinearLayout)v.findViewById(R.id.map);
		
		// The activity registers as the tool-tip listener, so taps on map symbols reach
		// onToolTipView.
		mSurfaceView = jrm2dMap.getSurfaceView();
		mSurfaceView.setOnToolTipListener(this);
		map.addView(mSurfaceView);
		
		// Before this call findViewById would return null, because lookups search the content
		// view.
		setContentView(v);
		
		trackingManager = jrm2dMap.getTrackingManagerInstance();
		
		hideMenuUiInit();
		
		// Gives the title underline its colour and sets the screen title; onActivityResult and the
		// guide-ending paths later change the same title text.
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#531bcf"));
		((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
		
		// The call button is shown, aligned to the right with a 10 px right margin and centred
		// vertically, and opens Emergency_Main.
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams paramLLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		paramLLayout.setMargins(0, 0, 10, 0);
		paramLLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		paramLLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		findViewById(R.id.btn_title_call).setLayoutParams(paramLLayout); 
		findViewById(R.id.btn_title_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Surround_Guide2D.this, Emergency_Main.class);
				startNewDepthPage(i);
			}
		});
		
		// The in-animation is applied when a course or POI panel opens and the out-animation when
		// one closes. animationListener sets the panels to GONE when the out-animation ends.
		m_LayoutAniIn = AnimationUtils.loadLayoutAnimation(m_AppContext,R.anim.layout_animation_guide_pop_in);
		
		m_LayoutAniOut = AnimationUtils.loadLayoutAnimation(m_AppContext,R.anim.layout_animation_guide_pop_out);
		
		m_CoursePop = (LinearLayout)findViewById(R.id.layout_cselect); // 코스선택 레이아웃 
		// Both panels share one listener, so either panel's out-animation hides both panels.
		m_CoursePop.setLayoutAnimationListener(animationListener); // 코스선택 레이아웃 애니메이션 리버스 
		m_PoiPop = (LinearLayout)findViewById(R.id.layout_poiselect);  // 포이선택 애니메이션 
		m_PoiPop.setLayoutAnimationListener(animationListener); // 포이선택 레이아웃 애니메이션 리버스
		
		// The open and close buttons of both slide-up panels, and btn_end, all go to the select
		// listener, which branches on the view ID.
		Button btn = (Button) findViewById(R.id.btn_cselectdown);  // 코스 선택 레이아웃 오픈 버튼
		btn.setOnClickListener(select);
		Button btn1 = (Button) findViewById(R.id.btn_cselectup); // 코스 선택 레이아웃 닫기 버튼
		btn1.setOnClickListener(select);
		
		Button btn2 = (Button) findViewById(R.id.btn_poiselectdown);
		btn2.setOnClickListener(select); // 포이 선택 레이아웃 오픈 버튼
		Button btn3 = (Button) findViewById(R.id.btn_poiselectup); // 포이 선택 레이아웃 닫기 버튼
		btn3.setOnClickListener(select);
		
		((CheckBox)findViewById(R.id.check_box)).setOnCheckedChangeListener(this);
		
		// The list-mode, start and cancel buttons of the download area go to click_new.
		Button btn4 = (Button) findViewById(R.id.btn_down);
		btn4.setOnClickListener(click_new);
		Button btn5 = (Button) findViewById(R.id.btn_downstart);
		btn5.setOnClickListener(click_new);
		Button btn6 = (Button) findViewById(R.id.btn_cancle);
		btn6.setOnClickListener(click_new);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_bottom); // 하단 탐색 부분 
		layout.setOnClickListener(click);
		
		// Assigned here, before setData runs setGridUi, which installs the adapter on it.
		gridView = (GridView)findViewById(R.id.grid_course);  // 코스 gridView
		
		// Gruop1Click serves the first three category buttons and Gruop2Click the last three, and
		// each clears the other group so only one category shows at a time.
		radio_group_1 = (RadioGroup)findViewById(R.id.radio_group1); // 포이 타입 선택 라디오버튼
		radio_group_2 = (RadioGroup)findViewById(R.id.radio_group2); // 포이 타입 선택 라디오 버튼 
		Button btn7 = (Button) findViewById(R.id.btn_mapmenu1);  // 포이 스토리텔링 버튼 
		btn7.setOnClickListener(Gruop1Click);
		Button btn8 = (Button) findViewById(R.id.btn_mapmenu2); //  관광지 포이  버튼 
		btn8.setOnClickListener(Gruop1Click);
		Button btn9 = (Button) findViewById(R.id.btn_mapmenu3); // 숙박 포이 버튼 
		btn9.setOnClickListener(Gruop1Click);
		Button btn10 = (Button) findViewById(R.id.btn_mapmenu4); // 음식 포이 버튼 
		btn10.setOnClickListener(Gruop2Click);
		Button btn11 = (Button) findViewById(R.id.btn_mapmenu7); // 화장실 포이 버튼
		btn11.setOnClickListener(Gruop2Click);
		Button btn12 = (Button) findViewById(R.id.btn_mapmenu12);  // 안내소 포이 버튼 
		btn12.setOnClickListener(Gruop2Click);
		
		
		// Menu
		btn_menu2 = (Button) findViewById(R.id.btn_menu2);  // 지도설정 버튼 
		btn_menu2.setOnClickListener(footerMenuClick);
		
		btn_menu3 = (Button) findViewById(R.id.btn_menu3);  // 트래킹 시작 버튼 2D, 3D 공동 (2D, 3D 자동관리)
		btn_menu3.setOnClickListener(footerMenuClick);
		
		btn_menu4 = (Button) findViewById(R.id.btn_menu4);  // 설정 버튼 
		btn_menu4.setOnClickListener(footerMenuClick);
		
		bubbleFrame = (FrameLayout) findViewById(R.id.bubbleMenuFrame);
		 
		mSurfaceView.setBubbleView(bubbleFrame); 
		
		layout_distance = (RelativeLayout)findViewById(R.id.layout_distance);
		getOutOfTheLine = (ImageView)findViewById(R.id.getOutOfTheLine);
		
		// A Handler with this activity as its callback, so messages from the download thread run
		// handleMessage on the UI thread.
		m_Handler = new Handler(this);
		// The download manager instance is fetched here, before the first startDownload uses it.
		m_DownMgr = DownloadManager.getInstance();
		
		// btn_end ends the current guidance through the select listener.
		btn_finishGuide = (Button) findViewById(R.id.btn_end);
		btn_finishGuide.setOnClickListener(select);
		
		// The bottom download button goes through the click listener, which starts a download of
		// the checked courses.
		btn_startdownload = (Button) findViewById(R.id.btn_download);
		btn_startdownload.setOnClickListener(click);
		
		compass = (ImageView) findViewById(R.id.compass_2D);
		// The compass view is given to the map as well; moveCompass later asks the surface view to
		// turn it to match the map angle.
		jrm2dMap.setCompassImageView(compass);
		compass.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Lets the surface view combine nRotate with its map angle and apply the result to the compass
	 * image.
	 */
	private void moveCompass(float nRotate) {
		mSurfaceView.getMapAngleAndSetCompass(compass, nRotate);
	}

	/**
	 * Exposes the tracking button, btn_menu3, to code that holds this activity.
	 */
	public Button getTrackingBtn(){
		return btn_menu3;
	}
	
	
	/**
	 * Created while the activity is constructed, on the UI thread, so Runnables posted to it run
	 * there.
	 */
	Handler timerHandler = new Handler(); // 하단 메뉴 숨김 지연을 위한 핸들러 
	/**
	 * The footer menu: btn_menu2 opens the map picker dialog, btn_menu3 starts or finishes
	 * tracking, and btn_menu4 opens the settings screen.
	 */
	View.OnClickListener footerMenuClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_menu2: // 지도설정 버튼
				jrm2dMap.picMenuDialog();
				break;
			case R.id.btn_menu3: // 트래킹 시작버튼 
				// 트래킹 모드일 때 기록된 경로 결과보기
				if(trackingManager.isTrackingMode())
					jrm2dMap.getTrackingFinishDialog(mSurfaceView);
				else{
					 // When not tracking, the start dialog opens only after a GPS fix arrives, so
					 // the button shows nothing until the first fix. The same request then
					 // supplies the track points.
					 m_Location.getOnlyGPSLocation(Surround_Guide2D.this, true, new MyLocation.LocationResult() {
						 @Override
						 public void gotLocation(Location location, String providerName) {
							 if (providerName.equals(LocationManager.GPS_PROVIDER)) {
								 // After Start, the later fixes of this request are the track.
								 if(trackingManager.isTrackingMode())
									 jrm2dMap.drawTrackingLine(location.getLongitude(), location.getLatitude());
								 else
									 jrm2dMap.getTrackingStartDialog();
							 }
						 }
					 });
				}
				break;
			// Settings opens with plain startActivity rather than startNewDepthPage, so onResume
			// runs again on return and picks up any AUTO_LOC change.
			case R.id.btn_menu4: // 설정 화면
				Intent intent = new Intent(Surround_Guide2D.this, MyMountain_Settings.class);
				startActivity(intent);
				
				break;
			}
			
		}
	};
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("GridClick", "GridItem position : "+position);
		}
	};
	
	/**
	 * Holds 15 icons. Its length, not the row count of the course query, sets how many courses
	 * setData reads and how many rows setGridUi, setDownloadData and getDownLoadIndex handle.
	 */
	int[] m_arrIcons = new int[]{
			R.drawable.surround_1,R.drawable.surround_2,R.drawable.surround_3,R.drawable.surround_4,
			R.drawable.surround_5,R.drawable.surround_6,R.drawable.surround_7,R.drawable.surround_8,
			R.drawable.surround_9,R.drawable.surround_10,R.drawable.surround_11,R.drawable.surround_12,
			R.drawable.surround_13,R.drawable.surround_14,R.drawable.surround_15
	};
	
	/**
	 * Handles the download area. btn_down switches each row to checkbox mode, btn_downstart starts
	 * the download, and btn_cancle interrupts the thread and restores every row.
	 */
	View.OnClickListener click_new = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			
				case R.id.btn_down:
					for(int i=0; i<m_ListLayout.length; i++){
						// A row's checkbox is hidden when checkDownloadFromConId reports the
						// course already present, given its directory list (index 2) and file-name
						// list (index 1).
						if(m_DownMgr.checkDownloadFromConId(getDownList(m_arrCourseId[i], 2),getDownList(m_arrCourseId[i], 1))) m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
						else m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.VISIBLE);
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.GONE);
					}
					findViewById(R.id.layout_down1).setVisibility(View.GONE);
					findViewById(R.id.layout_down2).setVisibility(View.VISIBLE);
				break;
				case R.id.btn_downstart:
					startDownload();
				break;
				
				case R.id.btn_cancle:
					// Clearing m_Thread after the interrupt lets a new startDownload begin at
					// once, since startDownload returns early while m_Thread is set.
					if(m_Thread != null) m_Thread.interrupt();
					m_Thread = null;	
					for(int i=0; i<m_ListLayout.length; i++){
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.VISIBLE);
						m_ListLayout[i].findViewById(R.id.progress_down).setVisibility(View.GONE);
					}
					findViewById(R.id.layout_down1).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_down2).setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Handles course-name taps, the panel open and close buttons, and the end-guide button,
	 * branching on the view ID.
	 */
	View.OnClickListener select = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				// The tag is the row index from setGridUi. The layer name joins the two-digit
				// course order from setData: order "03" gives "LINKSHAPE_D03A".
				case R.id.text_course_name:
					//클릭시 코스명 가져오는 부분
					// 2D 선택한 코스 선로 그리기 
					 int tag = (Integer) view.getTag();
					// 레이어에 오브젝트 ID값을 가져와서 한방에 그리기
					String jlyrname = "LINKSHAPE_D" + m_arrCourseOrder[tag] + "A";
					
					// A previously chosen course line is deleted before its name is replaced, so
					// only one course line is drawn at a time.
					if(m_selectCourseName != null){
						jrm2dMap.deleteDulregilLine();
					}
					
					m_selectCourseName = jlyrname;
					 
					// 버튼 코스 선택 버튼을 보여준다.
					findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
					// 코스선택 레이아웃 애니메이션 아웃 
					m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
					m_CoursePop.invalidate(); // 코스선택 레이아웃 숨김 
					// 클릭한 코스의 상세 화면이 나오도록 한다.
					Intent i = new Intent(Surround_Guide2D.this, Surround_Detail.class);
					i.putExtra("course_id", m_arrCourseId[tag]);
					i.putExtra("course_ids", m_arrCourseId);
					// The detail screen's answer returns through onActivityResult under
					// SURROUND_DETAIL_CODE, and only RESULT_OK starts guidance.
					startActivityForResult(i,SURROUND_DETAIL_CODE);
				break;
			
				// Opening the course panel hides both open buttons, which stay hidden until the
				// panel's close button or a course choice shows them again.
				case R.id.btn_cselectdown: // Swipe UI open Button
						findViewById(R.id.btn_cselectdown).setVisibility(View.GONE); //Swipe UI open Button Hide
						findViewById(R.id.btn_poiselectdown).setVisibility(View.GONE); //Swipe UI open Button Hide
				
						// 코스 선택 레이아웃 보여줌
						m_CoursePop.setVisibility(View.VISIBLE);
						m_CoursePop.setLayoutAnimation(m_LayoutAniIn);
						
						String [] tmgrs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17,127.4418635,35.3908737).split(",");
						float x = Float.parseFloat(tmgrs80XY[0] );
						float z = Float.parseFloat(tmgrs80XY[1]	);					
						System.out.println("#######좌표변환값 원좌표 WGS84_UTM :  35.3908737 ,127.4418635  GRS80_TM : "+ x + " ,"+ z );
						
						tmgrs80XY = XDWORLDAPI.XDEPRJConvertProjection(17, 13,240144.28,310549.7).split(",");
						x = Float.parseFloat(tmgrs80XY[0] );
						z = Float.parseFloat(tmgrs80XY[1]	);					
						System.out.println("#######좌표변환값 원좌표 GRS80_TM :  310549.7 ,240144.28  WGS84_UTM : "+ x + " ,"+ z );
					
				break;
				
				// Closing only starts the out-animation; animationListener sets the panel to GONE
				// when the animation ends.
				case R.id.btn_cselectup: // Swipe UI close Button
					findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE); //Swipe UI open Button Present
					findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE); //Swipe UI open Button Present
					//  코스 선택 레이아웃 Hide
					m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
					
				break;
				
				case R.id.btn_poiselectdown:
					findViewById(R.id.btn_cselectdown).setVisibility(View.GONE);  // 하단 레이아웃의 코스선택 스와이프 버튼 닫기 
					findViewById(R.id.btn_poiselectdown).setVisibility(View.GONE);  // 하단 레이아웃의 poi 선택 스와이프 버튼 
					// 포이 선택 레이아웃 보여줌
					m_PoiPop.setVisibility(View.VISIBLE); // 포이 선택 스와이프 버튼 보여줌 
					m_PoiPop.setLayoutAnimation(m_LayoutAniIn);
				break;
				
				case R.id.btn_poiselectup:
					findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);  // 하단 레이아웃의 코스선택 스와이프 버튼 열기  
					findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);  // 하단 레이아웃의 포이선택 스와이프 버튼 열기  
					m_PoiPop.setLayoutAnimation(m_LayoutAniOut);
					
				break;
				
				// Ending guidance hides the distance panel, clears m_isguide so fixes stop calling
				// startGuide, removes course polyline 9000 and restores the default title.
				case R.id.btn_end:
					layout_distance.setVisibility(View.GONE);  // 하단 걷는 거리 , 시간, 진행율 그래프 등 코스 안내 레이아웃 Hide
					m_isguide = false; // 가이드 상태 변화 
					jrm2dMap.delPolyLine(9000); // 코스 라인 삭제 
					((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title); // 타이틀 이름 변화 
				break;
			}
		}
	};
	
	/**
	 * The animation that ended is compared with the out-controller's animation. When the
	 * out-animation ends, both panels become GONE; when the in-animation ends, nothing happens.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			if( m_LayoutAniOut.getAnimation().equals(animation)){
				m_CoursePop.setVisibility(View.GONE);
				m_PoiPop.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	
	/**
	 * The icon index that setPoiUi passes to addPoi for each symbol. The click handlers set it
	 * before calling setPoiData, because setPoiData draws the symbols straight away through
	 * setPoiUi.
	 */
	private int iconId = 0;
	/**
	 * Pressing the same category button twice clears its radio group and the POIs, and a third
	 * press loads them again. Any other button loads its category, and m_poiId records the checked
	 * button ID.
	 */
	View.OnClickListener Gruop1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			radio_group_2.clearCheck();
			
			// After clearCheck, getCheckedRadioButtonId returns -1, so a cleared group leaves
			// m_poiId at -1 and no button ID will match it.
			if(v.getId() == m_poiId){
				radio_group_1.clearCheck();
				clearPoiData();
			}else{
				switch(v.getId()){
					case R.id.btn_mapmenu1:  // 스토리텔링 포이 
						iconId = 1;
						// Index 0 holds the storytelling row, whose start ID "0" is shorter than
						// three characters, so setPoiData runs the storytelling query.
						setPoiData(m_arrCateIdS[0],m_arrCateIdE[0]);
						jrm2dMap.setStoryTelling(true);
						break;
					case R.id.btn_mapmenu2: // 관광지 포이 
						iconId = 3;
						// B0100 and B0199 differ, so setPoiData filters on grtour_category_id =
						// 'B0100'; the end ID is not used in the SQL.
						setPoiData(m_arrCateIdS[1],m_arrCateIdE[1]);

						jrm2dMap.setStoryTelling(false);
						
						break;
					case R.id.btn_mapmenu3: // 숙박 포이 
						iconId = 4;
						setPoiData(m_arrCateIdS[2],m_arrCateIdE[2]);
						
						jrm2dMap.setStoryTelling(false);
						
						break;
					}
			}
			// Reads the group's state after the click handling, so it holds either the button just
			// loaded or -1 after a clear.
			m_poiId = radio_group_1.getCheckedRadioButtonId();
		}
	};
	
	/**
	 * Mirrors Gruop1Click for the second group, using category rows 3, 6 and 11.
	 */
	View.OnClickListener Gruop2Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			radio_group_1.clearCheck();
			
			if(v.getId() == m_poiId){
				radio_group_2.clearCheck();
				clearPoiData();
			}else{
				switch(v.getId()){
				case R.id.btn_mapmenu4: // 음식 포이 
					iconId = 5;
					// Row 3 holds B0300 and B0399, which differ, so the query filters on
					// grtour_category_id = 'B0300'.
					setPoiData(m_arrCateIdS[3],m_arrCateIdE[3]);
					
					jrm2dMap.setStoryTelling(false);
					
					break;
				case R.id.btn_mapmenu7: // 화장실 
					iconId = 10;
					// Row 6 holds B0803 for both start and end, so the query matches
					// grtour_sub_category_id in ('B0803').
					setPoiData(m_arrCateIdS[6],m_arrCateIdE[6]);
					
					jrm2dMap.setStoryTelling(false);
					
					break;
				case R.id.btn_mapmenu12: // 안내소 
					iconId = 14;
					// Row 11 holds B0815 for both start and end, giving a single sub-category
					// match on 'B0815'.
					setPoiData(m_arrCateIdS[11],m_arrCateIdE[11]);
					
					jrm2dMap.setStoryTelling(false);
					
					break;
				}
		}
		// As in Gruop1Click, this is -1 when the second group was just cleared.
		m_poiId = radio_group_2.getCheckedRadioButtonId();
		}
	};
	
	InsertPOI myPoi = null;
	
	/**
	 * Repeats the btn_down and btn_cancle cases of click_new and adds btn_download, which starts
	 * the download.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.btn_down:
					for(int i=0; i<m_ListLayout.length; i++){
						if(m_DownMgr.checkDownloadFromConId(getDownList(m_arrCourseId[i], 2),getDownList(m_arrCourseId[i], 1))) m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
						else m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.VISIBLE);
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.GONE);
					}
					findViewById(R.id.layout_down1).setVisibility(View.GONE);
					findViewById(R.id.layout_down2).setVisibility(View.VISIBLE);
				break;
				case R.id.btn_cancle:
					if(m_Thread != null) m_Thread.interrupt();
					m_Thread = null;	
					for(int i=0; i<m_ListLayout.length; i++){
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.VISIBLE);
						m_ListLayout[i].findViewById(R.id.progress_down).setVisibility(View.GONE);
					}
					findViewById(R.id.layout_down1).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_down2).setVisibility(View.GONE);
				break;
				// The bottom download button starts the same startDownload as btn_downstart, with
				// the same single-thread rule.
				case R.id.btn_download:
					startDownload();
				break;
			}
		}
	};
	
	/**
	 * The ID of the last checked category button, or -1 after a clear; it starts at 0, so the
	 * first press of any button loads its category.
	 */
	private int m_poiId = 0;
	//////////////////////////////////////// 코스 안내 부분 start ///////////////////////////////////////////////
	String m_selectCourseName = null;
	/**
	 * Fetched from jrm2dMap on the first RESULT_OK from the detail screen and reused afterwards;
	 * startGuide and the simulator check depend on it.
	 */
	CourseInfo courseInfo;
	RelativeLayout layout_distance; //하단 코스 안내 부분 
	private Button btn_finishGuide; // 코스 안내 종료 버튼 
	private Button btn_startdownload; // 하단 다운로드 시작 버튼 
	/**
	 * True only between a RESULT_OK from the detail screen and btn_end, a cancelled result, or a
	 * new course selection.
	 */
	private Boolean m_isguide = false;
	private ImageView getOutOfTheLine = null;
	private LinearLayout m_CoursePop; // 코스선택 layout
	private LinearLayout m_PoiPop; // poi 선택 layout 
	private LayoutAnimationController m_LayoutAniIn;
	private LayoutAnimationController m_LayoutAniOut ;
	/**
	 * One inflated row per icon, built in setGridUi; index i matches m_arrCourseId[i] and the
	 * download progress messages.
	 */
	private LinearLayout [] m_ListLayout;
	RadioGroup radio_group_1; // 포이 스토리텔링, 관광, 숙박 선택 라디오 버튼 그룹 
	RadioGroup radio_group_2; // 포이 음식, 화장실, 안내소 선택 라디오 버튼 그룹 
	/**
	 * Becomes null in onDestroy and flush; the download thread copies it to a local before each
	 * message and returns when it is null.
	 */
	private Handler m_Handler = null;
	/**
	 * Non-null while a download is in flight; startDownload refuses to start another until
	 * messages 3, 4 or 5, cancel, flush or onDestroy clear it.
	 */
	private Thread m_Thread; // 파일 다운로드 프로세스 쓰레드  
	private FlingGalleryAdapter gridAdapter ;
	CustomViewAdapter  customViewAdapter ; 
	GridView gridView; // 선택 코스 gridview 
	
	// 코스 위치보기 intent 콜값 
	public final int SURROUND_DETAIL_CODE = 1000;
	
	private void stopAdapter() {
		if(gridAdapter != null) {
			gridAdapter.resetAdapter();
		}
	}
	
	/**
	 * Builds one row per icon, labelled "Trail 1" to "Trail 15", but only once the course IDs are
	 * loaded. Both the name text and the download button carry the row index as their tag, which
	 * the click handlers use to find the course.
	 */
	void setGridUi() {
		if (m_arrCourseId != null) {
			if(customViewAdapter == null) customViewAdapter =  new CustomViewAdapter(); 
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row count comes from the icon table, so a new array replaces any earlier rows on
			// each call, while the adapter object is reused.
			m_ListLayout = new  LinearLayout[m_arrIcons.length];
			for(int i = 0, n = m_arrIcons.length; i <n; i++) {	
				m_ListLayout[i] = (LinearLayout)inflater.inflate(R.layout.story_icon,null);			
				((TextView)m_ListLayout[i].findViewById(R.id.text_name)).setText("Trail "+(i+1));
		
				 
				((TextView)m_ListLayout[i].findViewById(R.id.text_name)).setTag(i);
				 
				Button btn = (Button)m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar);
				 
				 // The row's download-bar button routes to this activity's onClick, which draws
				 // that course and opens its detail screen.
				 btn.setTag(i);
				 btn.setOnClickListener(this);
					
				 ((ImageView)m_ListLayout[i].findViewById(R.id.img_icon)).setImageResource(m_arrIcons[i]);
			}
			 
			customViewAdapter.initAdapter(m_ListLayout); 
			gridView.setAdapter(customViewAdapter); 
		}
	}
	
	/**
	 * A tap on a row's download-bar button opens that course. If another course was chosen before,
	 * every object in its layer is recoloured (30, 144, 255, 255) and all layers of both course
	 * groups are made visible again. The new layer name is then stored, the panel closed, guidance
	 * stopped and the detail screen opened.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_list_down_load_bar:// 2D 선택한 코스 선로 그리기 
			 // The tag set in setGridUi is the row index, which also indexes m_arrCourseOrder and
			 // m_arrCourseId.
			 int tag = (Integer) v.getTag();
			 // 레이어에 오브젝트 ID값을 가져와서 한방에 그리기
			 String jlyrname = "LINKSHAPE_D" + m_arrCourseOrder[tag] + "A";
			 if(m_selectCourseName != null){
				 new LayerGroupControler();
				 
				 // Both static lists are comma-separated layer names, split here so each layer's
				 // visibility can be set in turn.
				 String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
				 String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
				
				 // The previous course's layer is walked by position from 0 to the object count
				 // minus one, using each key to set its colour.
				 int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
				 
				 for(int i=0; i<layerCount; i++){

		 			String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
		 			XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30, 144, 255, 255); // DodgerBlue 

				 }
				 
				 for(int i=0; i<dLayerName.length; i++){
					 XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
				 }
				 
				 for(int i=0; i<mLayerName.length; i++){
					 XDWORLDAPI.XDELayerSetVisibleState(mLayerName[i], true);
				 }
				
			 }	
			 // The layer name is stored before the detail screen opens, but the line is only drawn
			 // when onActivityResult gets RESULT_OK.
			 m_selectCourseName = jlyrname;
			 // 버튼 코스 선택 버튼을 보여준다.
			 findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
			 findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
			 //코스 선택 레이아웃 hide
			 m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
			 m_CoursePop.invalidate();
			 //가이드 해체 하기 
			 m_isguide = false;
			// 클릭한 코스의 상세 화면이 나오도록 한다.
			Intent i = new Intent(Surround_Guide2D.this, Surround_Detail.class);
			i.putExtra("course_id", m_arrCourseId[tag]);
			i.putExtra("course_ids", m_arrCourseId);
			startActivityForResult(i,SURROUND_DETAIL_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lets outside callers open the detail screen for course index tag. It stores that course's
	 * layer name and stops any running guidance by clearing m_isguide and removing polyline 9000.
	 */
	public void startActivityResult(Intent i, int tag) {
		String jlyrname = "LINKSHAPE_D" + m_arrCourseOrder[tag] + "A";
		m_selectCourseName = jlyrname;
		startActivityForResult(i,SURROUND_DETAIL_CODE);
		//가이드 해체 하기 
		m_isguide = false;
		jrm2dMap.delPolyLine(9000); // 코스 라인 삭제 
		((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title); // 타이틀 이름 변화 
	}
	
	/**
	 * On RESULT_OK, draws the chosen course and starts guidance. course_tag (default 0) picks the
	 * layer, course_name becomes the title and course_direction (default true) sets the static
	 * reverse flag. The static distance and time totals are reset, and course_distance becomes the
	 * progress bar's maximum. Any other result stops guidance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SURROUND_DETAIL_CODE:
				if(resultCode == RESULT_OK) {
					 // 레이어에 오브젝트 ID값을 가져와서 한방에 그리기
					 String jlyrname = "LINKSHAPE_D" + m_arrCourseOrder[data.getIntExtra("course_tag",0)] + "A";
					 // This replaces the name stored before the detail screen opened with the one
					 // for the course index the detail screen sent back.
					 m_selectCourseName = jlyrname;
					 ((TextView)findViewById(R.id.text_title)).setText(data.getStringExtra("course_name")); // 타이틀 이름 변화
					 jrm2dMap.setDulegil(m_selectCourseName);       // 코스 작업 
					 m_isguide = true;          // 가이드 작동 
					 // Created only once; later selections reuse it and call courseInfoOperator
					 // with the new layer name.
					 if(courseInfo == null) courseInfo = jrm2dMap.getCourseInfo();
					 courseInfo.courseInfoOperator(m_selectCourseName);   // 레이어 명 파싱 
					 // reverse is static on CourseInfo, so the direction chosen here applies to
					 // every CourseInfo user until the next selection.
					 CourseInfo.reverse = data.getBooleanExtra("course_direction", true);
					 CourseInfo.Distance = 0;
					 CourseInfo.Time = 0; 
					 layout_distance.setVisibility(View.VISIBLE);
					 courseInfo.allDistance = data.getStringExtra("course_distance");
					 // The total is truncated before it becomes the maximum: "12.7" gives a
					 // maximum of 12, which matches the int progress values that startGuide sets.
					 double alldistance = (int)Double.parseDouble(courseInfo.allDistance);
					 ((ProgressBar)findViewById(R.id.progress_guide)).setMax((int)alldistance);
					}else{
						// Any result other than RESULT_OK, such as backing out of the detail
						// screen, also removes the course line and the guide panel.
						m_isguide = false;
						layout_distance.setVisibility(View.GONE);  // 하단 걷는 거리 , 시간, 진행율 그래프 등 코스 안내 레이아웃 Hide
						jrm2dMap.delPolyLine(9000); // 코스 라인 삭제 
						((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title); // 타이틀 이름 변화 
					}
			break;

		default:
			break;
		}
	}
	//////////////////////////////////////// 코스 안내 부분 end ///////////////////////////////////////////////
	
	
	public boolean isAutoLocation(){
		// Reads the stored AUTO_LOC setting each time rather than caching it.
		return SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
	}
	
	// 자동 위치 모드에서 내 위치 선택을 해제한다
	public void disableNowPos (){
		// Acts only when auto-location is on and my-position is selected. It resets to step 0,
		// stops sensor rotation, turns the map north, and reopens GPS with false, so tracking,
		// storytelling and guidance continue while the marker stays unset.
		if(isAutoLocation()){
			if(isSelectedMyPosition){
				isSelectedMyPosition = false;
				sensorModuleManager.onPause();
				EngineMapDisplay3D.nativeSetCarStyle(0);
				nowPosCount = 0;
				setAngleNorth();
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				// This callback never calls setMyPosition, so the marker is not redrawn after a
				// deselect.
				m_Location.getOnlyGPSLocation(this,isSelectedMyPosition,new MyLocation.LocationResult() {
					@Override
					public void gotLocation(Location location,
											String Type) {
						if (Type
								.equals(LocationManager.GPS_PROVIDER)) {

							// 트래킹 경로 그리기
							if (trackingManager.isTrackingMode()) {
								jrm2dMap.drawTrackingLine(
										location.getLongitude(),
										location.getLatitude());
							}

							// 스토리텔링 체크하기
							callStoryTelling(location.getLatitude(),
									location.getLongitude());
							if (m_isguide) {
								startGuide(location.getLatitude(),
										location.getLongitude());
							}
						}
					}
				});
		}
		}
	}

	/**
	 * At most one tool tip is attached: onToolTipView removes the previous one from its parent
	 * before creating the next.
	 */
	private ToolTipView mToolTipView;
	@Override
	public void onToolTipView(float x, float y, final String name, final int id) {
		
		// Called from the map surface with the tap point, symbol name and ID. It creates a
		// ToolTipView at the tap point, puts a bubble menu into bubbleFrame, and adds the tool tip
		// to the root's R.id.layout frame.
		Log.d("MYLOG", "ToolTip : " + id);
		if(mToolTipView != null && mToolTipView.getParent() != null)
			((ViewGroup) mToolTipView.getParent()).removeView(mToolTipView);
		// The listener below captures x, y and id, so each tool tip tests its own anchor and
		// symbol.
		mToolTipView = new ToolTipView(this, x, y, name);
		//가로분할을 이용한 컨텐츠 구분 , 0 싱글 btn 1 더블 btn
		View view = jrm2dMap.viewBubbleMenu(1,name,20.5,null);
		bubbleFrame.addView(view);
		bubbleFrame.setVisibility(View.VISIBLE);
		bubbleFrame.requestLayout();
		
		mToolTipView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				
				// Returning true for every action is needed for ACTION_UP to arrive, since a view
				// that does not consume ACTION_DOWN gets no further events in that gesture.
				switch(action) {
				
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_MOVE:
					break;
					
				// An UP outside the box from x-120 to x+120 and y-80 to y-30, above the anchor,
				// dismisses the tool tip. With an anchor at (400, 300), an UP at (450, 250) is
				// inside and acts, while one at (450, 290) is outside because 290 exceeds 270.
				case MotionEvent.ACTION_UP:
					// 클릭시에 이벤트 처리
					float X=	event.getX();  //X 좌표 (mapX 포함)
					float Y=	event.getY();  //Y 좌표
					
					//클릭시 일정 영역 외 클릭시 ToolTip 제거
					if (X < (x - 120) || X > (x+120) || Y < (y - 80)|| Y > (y- 30)) {
						mToolTipView.setVisibility(View.GONE);
						bubbleFrame.setVisibility(View.GONE);
						bubbleFrame.removeAllViews();
						bubbleFrame.requestLayout();
					} else {
						// IDs below 10000 are indexes into the POI arrays, matching the index
						// setPoiUi passes to addPoi. Only a row with a non-empty file name opens
						// Tour_Storytelling; general-category rows get '' from their query and go
						// to selectedToolTipAction.
						if(id < 10000 && m_arrPoiFileName != null && !m_arrPoiFileName[id].equals("")){

							Log.i("툴팁 클릭","음성 페이지 호출 POI ID = " + id + " 음성 파일 이름" + m_arrPoiFileName[id]);
							
								// The storytelling screen receives the tapped point's ID together
								// with the full ID and name arrays, so it can offer the other
								// points too.
								Intent intent = new Intent(Surround_Guide2D.m_AppContext, Tour_Storytelling.class);
								intent.putExtra("point_id", m_arrPoiId[id]);
								intent.putExtra("point_ids", m_arrPoiId);
								intent.putExtra("spot_titles", m_arrPoiName);
								Surround_Guide2D.this.startNewDepthPage(intent);
						} else {
							jrm2dMap.selectedToolTipAction(id);
						}
					}
					break;
					
				}
				return true;

			}
		});
		
		FrameLayout frame = (FrameLayout)v.findViewById(R.id.layout);
		frame.addView(mToolTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // Rotate mode is paused whenever the screen leaves; onResume resumes it only when AUTO_LOC
        // is on and nowPosCount is 2.
        sensorModuleManager.onPause();
	}
	
    /**
     * The POIs currently on the map, held in parallel arrays filled by setPoiData and cleared by
     * clearPoiData; the index is the POI ID used by the map and the tool tips.
     */
    private String [] m_arrPoiId = null; 																		
    private String [] m_arrPoiName= null;														
	private double [] m_arrPoiLon = null;																		
	private double [] m_arrPoiLat = null;	
	private String [] m_arrPoiFileName = null;	
    private String []m_arrSubCategory = null;

	private String builderCrossLoadIdT;
	/**
	 * Stops with road direction '0', read by getStorytellingPoi; each row's range is the constant
	 * 30 set by the query.
	 */
	private String []m_arrCrossLoadIDT = null;						
	private String []m_arrCrossLoadNameT= null;							
	private double []m_arrCrossLoadLonT = null;																		
	private double []m_arrCrossLoadLatT = null;	
	private String []m_arrCrossLoadFileNameT = null;						
	private int []m_arrCrossLoadRangeT = null;	
	private String []m_arrCrossLoadFileURLT = null;

	private String builderCrossLoadIdF;
	/**
	 * The same columns as the T arrays, for stops with road direction '1'.
	 */
	private String []m_arrCrossLoadIDF = null;						
	private String []m_arrCrossLoadNameF= null;							
	private double []m_arrCrossLoadLonF = null;																		
	private double []m_arrCrossLoadLatF = null;	
	private String []m_arrCrossLoadFileNameF = null;						
	private int []m_arrCrossLoadRangeF = null;	
	private String []m_arrCrossLoadFileURLF = null;
	
	/**
	 * Works only when POIs are loaded: it removes every POI symbol from the engine, drops the
	 * arrays and redraws the default course markers. Clearing twice in a row does nothing the
	 * second time.
	 */
	public void clearPoiData(){
		if(m_arrPoiId != null){
			// This removes all POI symbols in the engine at once, not just the ones this screen
			// added, before setDefaultPoi puts the course markers back.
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
	 * Clears the current POIs, then picks a query from the category IDs. Start IDs longer than two
	 * characters query grtour_contents; others query the storytelling join. Both select the
	 * aliases read below, so one loop fills the arrays for either query.
	 */
	public void setPoiData(String cateIdS, String cateIdE){
		clearPoiData();
		m_DBMgr.openDB("GRTOUR", true);
		StringBuffer sb = new StringBuffer();
		
		// The storytelling row's start ID "0" has length 1 and takes the else branch, while IDs
		// such as "B0803" take this one.
		if(cateIdS.length() > 2){  // 일반 카테고리 포이 조회
			sb.append("select \n");
			sb.append("grtour_contents_id as grtour_contents_id,'',grtour_sub_category_id as grtour_sub_category_id, ifnull(grtour_contents_name,'') as grtour_contents_name , \n");
			sb.append("ifnull(grtour_contents_detail,'') ,ifnull(grtour_contents_longitude,'0') as grtour_contents_longitude, \n");
			sb.append("ifnull(grtour_contents_latitude,'0') as grtour_contents_latitude ,'0' ,ifnull(grtour_contents_address,''), \n");
			sb.append("ifnull(grtour_contents_url,''), ifnull(grtour_contents_tel,''), ''as grtour_contents_filename ,'' , '' \n");
			sb.append("from grtour_contents \n");
			// Equal start and end IDs mean a sub-category match. B0801 expands to five
			// sub-categories, B0806 and B0807 to two each, and any other ID matches only itself.
			// Unequal IDs filter on grtour_category_id equal to the start ID.
			if(cateIdS.equals(cateIdE)){
				if(cateIdS.equals("B0801"))
					sb.append("where grtour_sub_category_id in ('B0801','B0802','B0804','B0805','B0813') ; \n");
				else if(cateIdS.equals("B0806")){
					sb.append("where grtour_sub_category_id in ('B0806','B0113') ; \n");
				}
				else if(cateIdS.equals("B0807")){ // 고속버스,시외공용버터미널
					sb.append("where grtour_sub_category_id in ('B0807','B0814') ; \n");
				}else
					sb.append("where grtour_sub_category_id in ('"+cateIdS+"') \n");
			}else
				sb.append("where grtour_category_id = '"+cateIdS+"' ; \n");
		}
		else{  // 스토리텔링 포이 조회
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
		
		// When rows come back, every array is sized to the row count and filled row by row, and
		// the symbols are drawn; when none come back, the arrays stay null.
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		if(cursor != null && cursor.moveToFirst()){
			int cnt = cursor.getCount();
			m_arrPoiId = new String[cnt];
			m_arrPoiName = new String[cnt];
			m_arrPoiLon = new double[cnt];
			m_arrPoiLat = new double[cnt];
			m_arrPoiFileName = new String[cnt];
			m_arrSubCategory = new String[cnt];
			
        	for(int i=0;i<cnt;i++){

        		m_arrPoiId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
        		m_arrPoiName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
        		// A coordinate that reads as NaN is replaced with 0 before it reaches addPoi; both
        		// longitude and latitude are checked.
        		m_arrPoiLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
			    m_arrPoiLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
			    
			    // NaN 좌표는 0으로 보정
			    if(String.valueOf(m_arrPoiLon[i]).equals("NaN")){
			    	System.out.println("####################### NaN equal");
			    	m_arrPoiLon[i] = 0;
			    }
			    
               if(String.valueOf(m_arrPoiLat[i]).equals("NaN")){
			    	System.out.println("####################### NaN equal");
			    	m_arrPoiLat[i] = 0;
			    }
				
				m_arrPoiFileName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_filename"));
        		m_arrSubCategory[i] = cursor.getString(cursor.getColumnIndex("grtour_sub_category_id"));

                
				cursor.moveToNext();
			}	         		 
        	
        	 // The cursor and database are closed before setPoiUi, which reads only the arrays
        	 // just filled.
        	 cursor.close();

        	 m_DBMgr.closeDB();
        	 
        	 setPoiUi();

		}else{
			// With no rows the arrays stay null, so the map keeps the default markers that
			// clearPoiData restored.
			if(cursor != null) cursor.close();
			m_DBMgr.closeDB();
		}
	 
	}
	
	
	public void currentMyPoi(double lat, double lon) {

	}
	
	/**
	 * Sends the POI arrays to the map, then adds one symbol per row with the row index as its ID
	 * and the shared iconId, so every symbol in one load uses the same icon.
	 */
	public void setPoiUi(){
		jrm2dMap.setArrPoiInfo(m_arrPoiId,m_arrPoiName,m_arrPoiLon,m_arrPoiLat,m_arrSubCategory);

		for(int i =0;i< m_arrPoiId.length; i++){
			jrm2dMap.addPoi(i,iconId, m_arrPoiName[i],m_arrPoiLon[i],m_arrPoiLat[i]);
		}

	}
	
	
	public void callDetailPage(int poiIdx){
		Intent intent = new Intent();
		intent.putExtra("poi_id", m_arrPoiId[poiIdx]);
		this.startActivity(intent);
	}
	
	
	/**
	 * Fills the storytelling arrays, ordered by grs_poi_order, then the direction '0' stops and
	 * the direction '1' stops. Each later query runs only if the one before returned rows, and
	 * every exit path closes the cursor and the database.
	 */
	public void getStorytellingPoi(){ 
		
		
		// Any earlier arrays are dropped before reloading, so a failed query leaves them null
		// rather than stale.
		if(m_arrStoryId != null){
			m_arrStoryId = null;
			m_arrStoryName = null;
			m_arrStoryLon = null;
			m_arrStoryLat = null;						
			m_arrStoryRange = null;	
			m_arrCrossLoadIDT = null;						
			m_arrCrossLoadNameT= null;							
			m_arrCrossLoadLonT = null;																		
			m_arrCrossLoadLatT = null;	
			m_arrCrossLoadRangeT = null;	
			m_arrCrossLoadFileNameT = null;
			m_arrCrossLoadFileURLT =null;
			m_arrCrossLoadIDF = null;						
			m_arrCrossLoadNameF= null;							
			m_arrCrossLoadLonF = null;																		
			m_arrCrossLoadLatF = null;	
			m_arrCrossLoadRangeF = null;	
			m_arrCrossLoadFileNameF = null;
			m_arrCrossLoadFileURLF = null;
		}
		
		m_DBMgr.openDB("GRTOUR", true);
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
		if(cursor != null && cursor.moveToFirst()){
			int cnt = cursor.getCount();
			m_arrStoryId = new String[cnt];
			m_arrStoryName = new String[cnt];
			m_arrStoryLon = new double[cnt];
			m_arrStoryLat = new double[cnt];						
			m_arrStoryRange = new int[cnt];	
        	for(int i=0;i<cnt;i++){
       	
        		m_arrStoryId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
        		m_arrStoryName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
        		m_arrStoryLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
			    m_arrStoryLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
			    // An alert range stored as null comes back as '' from the ifnull and reads as 0
			    // here, and callStoryTelling's strict less-than test never fires for a range of 0.
			    m_arrStoryRange[i] = cursor.getInt(cursor.getColumnIndex("grtour_contents_range"));
				cursor.moveToNext();
			}	         		 
        	
        	 cursor.close();     
        	 sb.setLength(0);
        	 
        	 //기차, 버스 타는 정류장 데이터
        	 sb.append("select \n");
        	 sb.append("a.grtour_contents_id as GRTOUR_CONTENTS_ID ,'',grtour_category_id, ifnull(grtour_contents_name,'') as GRTOUR_CONTENTS_NAME , \n");
    		 sb.append("ifnull(grtour_contents_detail,'') , ifnull(grtour_contents_longitude,'0') as GRTOUR_CONTENTS_LON, \n");
    		 sb.append("ifnull(grtour_contents_latitude,'0') as GRTOUR_CONTENTS_LAT,\n");
    		 // Every stop row gets the constant range '30' in the query itself, whatever the table
    		 // holds.
    		 sb.append("'0','30' as GRTOUR_CONTENTS_RANGE, ifnull(grtour_image_order,'1'), \n");
    		 sb.append("ifnull(grtour_image_name,''), ifnull(grtour_image_filename,'') as GRTOUR_IMAGE_FILENAME, \n");
    		 sb.append("ifnull(grtour_image_url,'') as GRTOUR_IMAGE_URL,ifnull(grtour_sumnail_filename,'')  \n");
    		 sb.append("from grtour_contents a left join GRTOUR_IMAGE b on a.grtour_contents_id = b.grtour_contents_id \n");
    		 sb.append("where a.grtour_sub_category_id = 'B0807' and grtour_contents_road_direction = '0'; \n");
    		 
    		 // The cursor variable is reused; the storytelling cursor was closed just above.
    		 cursor = m_DBMgr.DBQuery(sb.toString());
    		 if(cursor != null && cursor.moveToFirst()){
    			
    			 cnt = cursor.getCount();
				m_arrCrossLoadIDT = new String[cnt];						
				m_arrCrossLoadNameT= new String[cnt];							
				m_arrCrossLoadLonT = new double[cnt];																		
				m_arrCrossLoadLatT = new double[cnt];	
				m_arrCrossLoadRangeT = new int[cnt];	
				m_arrCrossLoadFileNameT = new String[cnt];
				m_arrCrossLoadFileURLT =new String[cnt];
    			 
    			 for(int i=0;i<cnt;i++){
 					 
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
    	        	 
    	        	 
    	        	//기차, 버스 타는 정류장 데이터 (반대 방향)
    	        	 sb.setLength(0);
    	        	 
    	        	 sb.append("select \n");
	        		 sb.append("a.grtour_contents_id as GRTOUR_CONTENTS_ID ,'',grtour_category_id, ifnull(grtour_contents_name,'') as GRTOUR_CONTENTS_NAME , \n");
	        		 sb.append("ifnull(grtour_contents_detail,'') , ifnull(grtour_contents_longitude,'0') as GRTOUR_CONTENTS_LON, \n");
	        		 sb.append("ifnull(grtour_contents_latitude,'0') as GRTOUR_CONTENTS_LAT,\n");
	        		 sb.append("'0','30' as GRTOUR_CONTENTS_RANGE, ifnull(grtour_image_order,'1'), \n");
	        		 sb.append("ifnull(grtour_image_name,''), ifnull(grtour_image_filename,'') as GRTOUR_IMAGE_FILENAME, \n");
	        		 sb.append("ifnull(grtour_image_url,'') as GRTOUR_IMAGE_URL,ifnull(grtour_sumnail_filename,'')  \n");
	        		 sb.append("from grtour_contents a left join GRTOUR_IMAGE b on a.grtour_contents_id = b.grtour_contents_id \n");
	        		 // This query differs from the one above only in the road-direction value '1',
	        		 // which fills the F arrays.
	        		 sb.append("where a.grtour_sub_category_id = 'B0807' and grtour_contents_road_direction = '1'; \n");
	        		 
	        		 cursor = m_DBMgr.DBQuery(sb.toString());
	        		 if(cursor != null && cursor.moveToFirst()){
	        	        	 
                	 
		               	 cnt = cursor.getCount();
		               	 m_arrCrossLoadIDF = new String[cnt];						
						m_arrCrossLoadNameF= new String[cnt];							
						m_arrCrossLoadLonF = new double[cnt];																		
						m_arrCrossLoadLatF = new double[cnt];	
						m_arrCrossLoadRangeF = new int[cnt];	
						m_arrCrossLoadFileNameF = new String[cnt];
						m_arrCrossLoadFileURLF = new String[cnt];
	    			 
		    			 for(int i=0;i<cnt;i++){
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
	    		// The database closes here only on the path where all three queries returned rows;
	    		// the else branches close it on every other path.
	    		m_DBMgr.closeDB();

	    	}else{ if(cursor != null) cursor.close(); m_DBMgr.closeDB(); }
	    	}else{ if(cursor != null) cursor.close(); m_DBMgr.closeDB(); }
		}else{ if(cursor != null) cursor.close(); m_DBMgr.closeDB(); }
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// The sensor manager turns the raw event into values; index 0 is used as the map angle.
		float[] sensorValue = sensorModuleManager.onSensorChanged(event);
	       
		// The angle is applied only when compareResultData(0) returns false. The float is
		// truncated to int, so 87.9 sets the map and the compass to 87.
		if (!sensorModuleManager.compareResultData(0)) {		
			int nRotate = (int)sensorValue[0];
			EngineMapDisplay3D.nativeSetMapAngle(nRotate);
			moveCompass(nRotate);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Drives the map from a Simulator instead of GPS. Each point's y is taken as latitude and x as
	 * longitude, shown as a selected position and added to the tracking line. Once courseInfo
	 * exists, guidance and storytelling run for the point on the UI thread.
	 */
	public void testGpsSimul(){
		sm = new Simulator(m_AppContext);
		sm.start();
		sm.addSimulListener(new Simulator.ActionListener() {
			
			@Override
			public void actionPerformed(PointD point) {
				Log.i("GPSSIMULDATA" , "LAT : " + point.y + " LON : " + point.x );
				// The point is copied into fields that the UI-thread Runnable reads later, so a
				// newer point can replace them before the Runnable runs.
				test_lat = point.y;
				test_lon = point.x;
				jrm2dMap.setMyPosition(true, test_lon, test_lat);
				//트래킹 경로 그리기    				
				if(trackingManager.isTrackingMode()){
					jrm2dMap.drawTrackingLine(test_lon, test_lat);
				}
				
				// This check keeps startGuide from running before a course has been chosen through
				// the detail screen.
				if(courseInfo != null) {
					runOnUiThread(new Runnable() {
						
						@Override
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
	
		/**
		 * Loads the kind '2' courses sorted by their padded order, reading exactly
		 * m_arrIcons.length rows, then the twelve POI category rows. Only when both queries return
		 * rows does it build the download lists and the grid and pass the course orders to the
		 * map. The database is closed first, because setDownloadData opens it again.
		 */
		public void setData(){
			if(m_arrCourseId != null){
				m_arrCourseId = null;
				m_arrCourseName = null;
				m_arrCourseOrder = null;
				m_arrStartLat = null;
				m_arrStartLon = null;
				m_arrCateIdS =  null;
				m_arrCateIdE =  null;
			}
			
			m_DBMgr.openDB("GRTOUR", true);
			StringBuffer sb = new StringBuffer();
			sb.append(" select \n");
			sb.append(" \tgrs_course_id , \n");
			// Single-digit orders are padded to two characters, so '3' becomes '03' and '12' stays
			// as it is. This makes the text sort correct, since without it '10' would sort before
			// '3', and it gives layer names such as "LINKSHAPE_D03A".
			sb.append(" \tcase when length(grs_course_order) > 1 then grs_course_order else '0'||grs_course_order end  as GRS_COURSE_ORDER , \n");
			sb.append(" \tifnull(grs_course_name,'') as GRS_COURSE_NAME, \n");
			sb.append(" \tifnull(grs_course_distance,'') as GRS_COURSE_DISTANCE, \n");
			sb.append(" \tifnull(grs_course_time,'') as GRS_COURSE_TIME, \n");
			sb.append(" \tifnull(grs_course_dificulty,'') as GRS_COURSE_DIFIULTY, \n");
			sb.append(" \tifnull(grs_course_info,'') as GRS_COURSE_INFO, \n");
			sb.append(" \tifnull(grs_course_slongitude,'0.0') as GRS_COURSE_SLONGITUDE, \n");
			sb.append(" \tifnull(grs_course_slatitude,'0.0') as GRS_COURSE_SLATITUDE, \n");
			sb.append(" \tifnull(grs_course_elongitude,'0.0') as GRS_COURSE_ELONGITUDE, \n");
			sb.append(" \tifnull(grs_course_elatitude,'0.0') as GRS_COURSE_ELATITUDE  \n");
			sb.append(" from \n");
			sb.append(" \tgrs_course \n");
			sb.append(" \twhere grs_course_kind = '2' \n");
			sb.append("order by  GRS_COURSE_ORDER \n");
	    	Cursor cursor = m_DBMgr.DBQuery(sb.toString());
			if(cursor != null && cursor.moveToFirst()){
				// The arrays are sized by the icon count, not by the cursor's row count, so only
				// the first 15 courses are read.
				int cnt = m_arrIcons.length;
				m_arrCourseId = new String[cnt];
				m_arrCourseName = new String[cnt];
				m_arrCourseOrder = new String[cnt];
				m_arrStartLat =  new double[cnt];
				m_arrStartLon =  new double[cnt];
				
				for(int i=0;i<cnt;i++){
					
					m_arrCourseId[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ID"));
					m_arrCourseName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_NAME"));
					m_arrCourseOrder[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ORDER"));
					m_arrStartLat[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLATITUDE"));
					m_arrStartLon[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLONGITUDE"));
				
					cursor.moveToNext();
				}
				cursor.close();

				sb.setLength(0);
		    	// The category rows are listed inline and each array index follows the listing
		    	// position, not the first column. Index 8 is the row with ID '7', since it is
		    	// listed after '9'.
		    	sb.append("select '1','스토리텔링','0' as GRS_POI_CATEGORY_IDS,'0' as GRS_POI_CATEGORY_IDE \n");
		    	sb.append("union all select '2','관광','B0100','B0199'  \n");
		    	sb.append("union all select '3','숙박','B0400','B0499'  \n");
		    	sb.append("union all select '4','음식','B0300','B0399'  \n");
		    	sb.append("union all select '5','마을','B0700','B0799'  \n");
		    	sb.append("union all select '6','위험/통제','B0810','B0810'  \n");
		    	sb.append("union all select '8','화장실','B0803','B0803'  \n");
		    	sb.append("union all select '9','주차장','B0811','B0811'  \n");
		    	sb.append("union all select '7','버스','B0812','B0812' \n");
		    	sb.append("union all select '10','편의시설','B0813','B0813'  \n");
		    	sb.append("union all select '11','안내표지판','B0814','B0814'  \n");
		    	sb.append("union all select '12','안내소','B0815','B0815'; \n");
        	
				cursor = m_DBMgr.DBQuery(sb.toString());
				if(cursor != null && cursor.moveToFirst()){
					cnt = cursor.getCount();
					m_arrCateIdS =  new String[cnt];
					m_arrCateIdE =  new String[cnt];
					
					for(int i=0;i<cnt;i++){
						m_arrCateIdS[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDS"));
						m_arrCateIdE[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDE"));
						
						cursor.moveToNext();
					}
					cursor.close();
					// The database is closed here, on the path where both queries returned rows,
					// before setDownloadData opens it again.
					m_DBMgr.closeDB();
					// The order matters: setGridUi's rows are checked against m_DownloadTable by
					// the download buttons, so the table is built first.
					setDownloadData();
					setGridUi();
					jrm2dMap.setArrCourseOrder(m_arrCourseOrder);
				}else{ if(cursor != null) cursor.close(); m_DBMgr.closeDB(); }
			}else{ if(cursor != null) cursor.close(); m_DBMgr.closeDB(); }
		}
	
		/** 다운로드 부분 ****/
		private int m_nDownloadIndex; 
		/**
		 * The single download manager that startDownload's thread and the btn_down check both use.
		 */
		DownloadManager m_DownMgr;
		/**
		 * Maps a course ID to its list of {url, file name, directory} entries; setDownloadData
		 * fills it, and getDownList reads one column of a list.
		 */
		private Hashtable<String, ArrayList<String[]>> m_DownloadTable;
		/**
		 * The course IDs whose visible checkboxes were ticked when startDownload ran, downloaded
		 * in that order.
		 */
		private ArrayList<String> m_DownloadIdList;
		float m_maxDownloadCount;
		/**
		 * Cleared at the start of each download and set by either exception; the thread's finally
		 * posts message 3 only while it is still false.
		 */
		Boolean isfail;
		

		
		/**
		 * Builds one file list per course from the course images, the mp3 files of its
		 * storytelling points and the POI images. Each entry is {url, file name, directory}. A
		 * course whose query returns no rows gets an empty list.
		 */
		public void setDownloadData(){
			if(m_arrCourseId != null){
				m_DownloadTable = new Hashtable<String, ArrayList<String[]>>();
	
				m_DBMgr.openDB("GRTOUR", true);
				for(int i = 0; i < m_arrIcons.length; i++){
					StringBuffer sb = new StringBuffer();  
					// Three selects are joined with union all. The result columns take their names
					// from the first select, so the mp3 and POI-image rows are read below through
					// the GRS_COURSE_IMAGE_* names too.
					sb.append("select grs_course_image_filename,grs_course_image_url from grs_course_image where grs_course_id = '" + m_arrCourseId[i] +"' \n");
					sb.append("union all select  grs_mp3_filename,grs_mp3_url from grs_mp3text a \n");
					sb.append("inner join grs_storytelling_poi b on a.grs_poi_id = b.grs_poi_id  \n");
					sb.append("where b.grs_course_id = '"+m_arrCourseId[i]+"' \n");
					sb.append("union all select  grs_poi_image_filename,grs_poi_image_url \n");
					sb.append("from grs_poi_image a \n");
					sb.append("inner join grs_storytelling_poi b on a.grs_poi_id = b.grs_poi_id  \n");
					sb.append("where b.grs_course_id = '"+m_arrCourseId[i]+"' \n");
					
					Cursor cursor = m_DBMgr.DBQuery(sb.toString());
					// A course with no files still gets an empty list, so getDownList never finds
					// a missing key for a loaded course.
					if(cursor == null || !cursor.moveToFirst()){
						if(cursor != null) cursor.close();
						m_DownloadTable.put(m_arrCourseId[i], new ArrayList<String[]>());
						continue;
					}
						
					int cnt = cursor.getCount();
					ArrayList<String[]> downinfo = new ArrayList<String[]>();
					m_DownloadTable.put(m_arrCourseId[i], downinfo);
					for(int j = 0; j < cnt; j++){

							// A file name containing "mp3" anywhere goes to the story directory
							// and any other name to image/surround: "a.mp3" is stored as a story
							// file and "p.jpg" as an image.
							if(cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")).lastIndexOf("mp3") == -1)
								downinfo.add(new String[] { cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL")), 
										cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")),
										"/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/"});
							else
								downinfo.add(new String[] { cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL")), 
										cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")),
											"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" });
						cursor.moveToNext();
					}
					cursor.close();
				}
				m_DBMgr.closeDB();
			}
		}
		
		/**
		 * Finds a course ID's row index by linear search over the icon-sized array and falls back
		 * to 0 when no ID matches.
		 */
		private int getDownLoadIndex(String conId){
			int i = 0, n = m_arrIcons.length;
			for(i = 0; i < n; i++)
				if(conId.equals(m_arrCourseId[i])) return i;
			return 0;
		}
		
		/**
		 * Pulls one column from each entry of the course's list: index 0 gives URLs, 1 file names
		 * and 2 directories, all in the same order.
		 */
		private String[] getDownList(String id, int index) {
			ArrayList<String[]> array = m_DownloadTable.get(id);
			String[] list = new String[array.size()];
			for (int i = 0; i < list.length; i++) {
				list[i] = array.get(i)[index];
			}
			return list;
		}
			
		@Override
		public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
			CheckBox check;
			for(int i=0, n = m_ListLayout.length; i<n; i++) {
				check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);
				if(!(check.getVisibility() == View.VISIBLE && check.isEnabled()))	
					continue;
				check.setChecked(flag);
			}
		}
		
	
		/**
		 * Collects the checked, visible course rows, then downloads their files one course at a
		 * time on a new thread. Each course posts message 0 with its file count and ID, message 6
		 * after every file, and message 2 when done. Message 3 follows normal completion and
		 * message 5 follows an IOException.
		 */
		private void startDownload() {
			// Only one download runs at a time; m_Thread is cleared by cancel, by messages 3, 4 and
			// 5, by flush and by onDestroy.
			if(m_Thread != null) return;
				isfail = false;
				// The ID list is reused between runs and cleared first, so only this run's checked
				// courses are downloaded.
				if(m_DownloadIdList == null) m_DownloadIdList = new ArrayList<String>();
				else m_DownloadIdList.clear();
				CheckBox check;

				for(int i=0, n = m_ListLayout.length; i<n; i++) {
					check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);

					if(!(check.getVisibility() == View.VISIBLE && check.isChecked()))
						continue;
					m_DownloadIdList.add(m_arrCourseId[i]);
				}
				
				// The thread reads m_DownloadIdList and m_DownloadTable while the UI thread may
				// change them, so a new startDownload is blocked while m_Thread is set.
				m_Thread = new Thread() {
					public void run() {
						String id;
						String[] fileanmes, paths, urls;
						DownloadManager.DownLoadActionListener actionListener;
						String filename = null;
						String path = null;
						
						try {
							for (int i = 0, n = m_DownloadIdList.size(); i < n; i++) {
								id = m_DownloadIdList.get(i);
								// A new listener per course forwards whatever the manager reports
								// as what, arg1 and arg2 to handleMessage, as long as m_Handler is
								// still set.
								actionListener = new DownloadManager.DownLoadActionListener() {
									
									public void downloadAction(int number, int downcount, int allcount) {
										Handler handler = m_Handler;
										if(handler != null) {
											Message msg = handler.obtainMessage();
											msg.what = number;
											msg.arg1 = downcount;
											msg.arg2 = allcount;
											msg.sendToTarget();
										}
									}
								};
								// File names, directories and URLs come from the same list and
								// share indexes, so entry j of each describes one file.
								fileanmes = getDownList(id, 1); 
								paths = getDownList(id, 2);
								urls = getDownList(id, 0);
								// 핸들러가 해제되면 다운로드를 중단한다
								Handler handler = m_Handler;
								// Once onDestroy or flush has set the handler to null, the thread
								// stops before its next course; the finally block then sends
								// nothing, because it rechecks the handler.
								if(handler == null) return;
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.arg1 = fileanmes.length;
								msg.obj = id;
								msg.sendToTarget();
								for (int j = 0, k = fileanmes.length; j < k; j++) {
									filename = fileanmes[j];
									path = paths[j];
									LOG.Log_DEV(TAG, "download start file : " + filename);
									// A file that FileFilter.checkPath already finds at directory
									// plus name is skipped, but message 6 is still posted, so the
									// progress bar still reaches the file count.
									if (!FileFilter.checkPath(false, paths[j] + filename)) {
										m_DownMgr.downloadFile(
											paths[j], j, urls[j],
											filename, actionListener);
									}
									handler = m_Handler;
									if(handler == null) return;
									msg = handler.obtainMessage();
									msg.what = 6;
									msg.arg1 = fileanmes.length;
									msg.arg2 = j+1;
									msg.sendToTarget();
									// The 10 ms sleep is also where an interrupt from cancel shows
									// up as InterruptedException.
									Thread.sleep(10);
								}
								handler = m_Handler;
								if(handler == null) return;
								msg = handler.obtainMessage();
								msg.what = 2;
								msg.sendToTarget();
							}
						} catch (IOException e) {
							// On an I/O failure, message 5 clears m_Thread and shows a toast, and
							// the last file attempted is deleted so no partial copy is left.
							e.printStackTrace();
							//만일 에러가 났다면 해당 파일 삭제
							isfail = true;
							Handler handler = m_Handler;
							if(handler == null) return;
							Message msg = handler.obtainMessage();
							msg.what = 5;
							msg.sendToTarget();
							if(filename != null) {
								FileFilter.fileDelete(path + filename);
							}
						} catch (InterruptedException e) {
							// An interrupt posts no message; the cancel handler or onDestroy that
							// caused it has already cleared m_Thread itself.
							e.printStackTrace();
							//만일 에러가 났다면 해당 파일 삭제
							isfail = true;
							if(filename != null) {
								FileFilter.fileDelete(path + filename);
							}
						} finally {
							// Message 3 is posted only after a run with no exception, clearing
							// m_Thread on the UI thread so another download can start.
							Handler handler = m_Handler;
							if(isfail == false && handler != null) {
								Message msg = handler.obtainMessage();
								msg.what = 3;
								msg.sendToTarget();
							}
						}
					}
				};
				
				m_Thread.start();
		}
	
		
	
		
		/**
		 * Runs on the UI thread for messages from the download thread. Message 0 picks the course
		 * row and sets its bar maximum, 6 advances the bar, 2 hides the row's bar and checkbox,
		 * and 3, 4 and 5 clear m_Thread, with 5 also showing a failure toast.
		 */
		@Override
		public boolean handleMessage(Message message) {

			switch (message.what) {
				case 0:
					// The row index is stored because messages 2 and 6 carry no course ID; this
					// works because courses are downloaded one after another.
					m_nDownloadIndex = getDownLoadIndex((String) message.obj);
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.VISIBLE);
					((ProgressBar) m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setMax(message.arg1);
					System.out.println("*******************************init************************** : " + message.arg1 );
					break;
				
				// A finished course loses its progress bar and checkbox, so select-all and the
				// next download leave it out.
				case 2:
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.GONE);
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
		
					break;
					
				// m_Thread becomes null only here on the UI thread, after the whole run ends, not
				// after each course.
				case 3:
					m_Thread = null;
					break;

				// A failed run clears the thread so the user can start again; the checkboxes of
				// courses not yet finished stay visible.
				case 5:
					m_Thread = null;
					Toast.makeText(m_AppContext, "다운로드 실패", Toast.LENGTH_SHORT).show();
					break;

				case 4:
					m_Thread.interrupt();
					m_Thread = null;
					break;

				// arg2 is the count of files handled so far, j+1, against the maximum set by
				// message 0.
				case 6:
					((ProgressBar) m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setProgress(message.arg2);
					System.out.println("*******************************update************************** : " + message.arg2);
					break;
			}
			// Returning false lets Handler.handleMessage run afterwards, which does nothing for a
			// plain Handler built with this callback.
			return false;
		}
		
		/**
		 * While tracking is on, back opens the tracking-finish dialog instead of leaving the
		 * screen; otherwise the default back behaviour runs.
		 */
		@Override
		public void onBackPressed() {
			// 트래킹 모드일 때는 트래킹 종료 대화 상자를 보여준다
			if(trackingManager.isTrackingMode())
				jrm2dMap.getTrackingFinishDialog(mSurfaceView);
			else		
				super.onBackPressed(); 
		}
		
		/**
		 * Hides the window, stops and drops the download thread and the handler, ends GPS, and
		 * finishes the activity.
		 */
		private void flush() {
			setVisible(false);
			if(m_Handler != null) m_Handler.removeCallbacks(m_Thread);
			if(m_Thread != null && m_Thread.isAlive()) {
				m_Thread.interrupt();
				m_Thread = null;
			}
			m_Thread = null;
			m_Handler = null;
			m_Location.gpsOnlydispos();
			finish();
		}
		
		/**
		 * Puts the default course markers on the map from the course IDs and names loaded by
		 * setData and the fixed coordinate arrays below, which share one index order.
		 */
		public void setDefaultPoi(){
			jrm2dMap.setDefaultCoursePoi(m_arrCourseId,m_arrCourseName,m_arrCourseLon,m_arrCourseLat);
		}

		/**
		 * Fifteen slots filled by setData; it is null until then, which setGridUi and
		 * setDownloadData check before building anything.
		 */
		private String [] m_arrCourseId; // 전체코스 아이디 
		private String [] m_arrCourseName; // 전체코스 명 
		/**
		 * Fixed longitudes that setDefaultPoi pairs by index with m_arrCourseLat.
		 */
		double [] m_arrCourseLon={
				127.481678001
				, 127.566461001
				, 127.601694798
				, 127.724446652
				, 127.795656002
				, 127.887854368
				, 127.914892115
				, 127.875361
				, 127.845927836
				, 127.798542002
				, 127.791515173
				, 127.736706069
				, 127.4494922
				, 127.490366715
				, 127.453230754
				, 127.437016511
		};
		double [] m_arrCourseLat={
				 35.397788999
				, 35.4568159997
				, 35.4356464126
				, 35.419223665
				, 35.423829001
				, 35.3930765336
				, 35.3629388322
				, 35.2998789999
				, 35.246251822
				, 35.190002
				, 35.1354189543
				, 35.1185128161
				, 35.234941675
				, 35.2348504245
				, 35.2872954177
				, 35.3381617459
		};  
		
		
				/**
				 * Start and end category IDs, indexed in the listing order of setData's category
				 * query; index 0 holds "0", which selects the storytelling query in setPoiData.
				 */
				private String [] m_arrCateIdS; // 포이 카테고리 시작 아이디
				private String [] m_arrCateIdE; // 포이 카테고리 끝 아이디
				
				/**
				 * Two-digit course orders from setData, used to build the "LINKSHAPE_D" + order +
				 * "A" layer names and passed to the map.
				 */
				private String []m_arrCourseOrder = null;
				private double [] m_arrStartLat = null; // 경로 시작 위도
				private double [] m_arrStartLon = null; // 경로 시작  경도

}
