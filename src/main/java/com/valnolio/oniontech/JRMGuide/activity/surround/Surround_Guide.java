/*
 * Runs the surround-course screen: a 3D map with a course grid, POI menus, storytelling popups,
 * course guidance and a bulk media download. Only when the MAPDOWNLOAD preference is set does
 * onCreate call setUi, getStorytellingPoi and setData, which fill parallel arrays from the GRTOUR
 * database, then the download table and the grid. GPS callbacks drive map centring, the position
 * marker, the tracking line, storytelling checks and, while m_isguide holds after Surround_Detail
 * returns OK, guidance. A worker thread downloads checked courses and reports to handleMessage
 * through m_Handler; flush nulls the handler to stop it.
 */
package com.valnolio.oniontech.JRMGuide.activity.surround;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.evrevik.courseinfo.CourseInfo;
import com.evrevik.xdworld.InsertPOI;
import com.evrevik.xdworld.InsertPolyLine;
import com.evrevik.xdworld.RotateCompass;
import com.evrevik.xdworld.ToolTipView;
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
import com.alrevex.engine.XDWorldroidRenderer;
import com.alrevex.engine.XDWorldroidView;
import com.alrevex.engine.vector3df;
import com.selbetix.redEngine3D.JRM2dMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 내가 원하는 코스 가이드를 위한 클래스 
 */
public class Surround_Guide extends DefaultActivity implements DBContext , XDWorldroidView.OnToolTipListener, Handler.Callback, CompoundButton.OnCheckedChangeListener, SensorEventListener, View.OnClickListener
{
	/**
	 * Wired to the shared select listener, whose btn_end case reloads the highlighted course
	 * layer, restores its colours and clears m_isguide.
	 */
	private Button btn_finishGuide ; 
	/**
	 * Taken from jrm2dMap in setUi, so it stays null when the map-download flag is off; the GPS
	 * callbacks call isTrackingMode on it without a check, and onBackPressed is the one place that
	 * tests for null.
	 */
	private TrackingManager trackingManager	= null;
	private boolean isTrackingMode = false;
	
	/**
	 * Built in onCreate with this activity as its SensorEventListener; nowPosEvent resumes it on
	 * its second step and pauses it on its third, and onSensorChanged reads its processed values.
	 */
	private SensorModuleManager sensorModuleManager = null;
	
	public Surround_Guide()
	{
		super(Surround_Guide.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base activity must be created first; everything below uses m_Location, m_DBMgr and
		// m_AppContext, which this class never assigns.
		super.onCreate(savedInstanceState);
		
		sensorModuleManager = new SensorModuleManager(Surround_Guide.this,this);
		// Pausing right after creation keeps the compass sensors off until nowPosEvent reaches
		// step 1.
		sensorModuleManager.onPause();
		
		// Created before the flag test because both branches need it: the UI branch takes the
		// tracking manager from it, the other shows its download dialog.
		jrm2dMap = new JRM2dMap(Surround_Guide.this, m_Location);
		// When this flag is false nothing else is built, so views such as nowPosBtn stay null;
		// onResume tests the same flag before it touches them.
		boolean openUI  			= SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD");
		
		if(openUI)
		{
			// The intro popup appears on every start until the user has ticked its checkbox once.
			boolean isPopupShowed 	= SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_SURROUND");
			if(!isPopupShowed)
				setPopup();
			// setUi has to run before setData, because setData ends in setGridUi, which sets the
			// adapter on the gridView that setUi looks up.
			setUi();
			
			// Loads the storytelling arrays that callStoryTelling walks on every GPS fix.
			getStorytellingPoi();
			setData();
		}
		else
		{
			// Without downloaded map data the screen shows only this dialog; no listeners or data
			// arrays are set up.
			jrm2dMap.mapDownloadDialog();
		}
	}
	
	/**
	 * Shows a title-less, transparent, non-cancelable dialog whose OK button is the only way out;
	 * OK with the checkbox ticked writes POPUP_SURROUND true, so onCreate skips the popup from
	 * then on.
	 */
	public void setPopup()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.popup_surround, null);
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        // Non-cancelable, so the back key and outside touches do not close it; only the OK handler
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        final CheckBox check = (CheckBox)layout.findViewById(R.id.popup_check);
        Button ok = (Button)layout.findViewById(R.id.popup_ok);
        ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check.isChecked())
				{
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_SURROUND", true);
				}
				dialog.dismiss();
			}
		});
	}
	
	private ToolTipView mToolTipView;
	/**
	 * Course-selection popup; it is made visible before the in-animation and hidden by
	 * animationListener once the out-animation ends.
	 */
	private LinearLayout m_CoursePop;
	private LinearLayout m_PoiPop;
	/**
	 * Layout animations for the two popups; animationListener compares against m_LayoutAniOut's
	 * animation to know when to hide them.
	 */
	private LayoutAnimationController m_LayoutAniIn;
	private LayoutAnimationController m_LayoutAniOut;
	/**
	 * Parallel course arrays filled by setData, where index i is also grid row i. The order value
	 * is zero-padded by the SQL, so an order of 3 is stored as 03 and its route layer is named
	 * LINKSHAPE_D03A.
	 */
	private String[] m_arrCourseOrder;
	private String[] m_arrCourseName;
	private String[] m_arrCourseId;
	/**
	 * Start coordinates for each course, filled by setData at the same index as the other course
	 * arrays.
	 */
	private double m_arrStartLat [];
	private double m_arrStartLon [];
	
    /**
     * Bars that setHideShowMode slides away and back; hideMenuUiInit binds them.
     */
    private LinearLayout bottomBtnLayout 	= null;
    private LinearLayout layout_footer 		= null;
    private Button showBtn 					= null;
    private Button hideBtn 					= null;
    private Button nowPosBtn 				= null;
    private Button btn_cselectdown				= null;
    
    
    /**
     * Follow mode: while true, GPS fixes also recentre the map and move the position marker.
     * nowPosEvent step 0 toggles it, and disableNowPos clears it.
     */
    private boolean isSelectedMyPosition					= false;
    
	/**
	 * isHide true slides the title bar up, hides the bottom bar, shows hideBtn as the way back and
	 * disables showBtn; the footer collapses 300 ms later. isHide false restores all of them at
	 * once.
	 */
	public void setHideShowMode(boolean isHide)
	{
		Animation animTitle 	= AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		Animation animBottom 	= AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		Animation animTitleR 	= AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		Animation animBottomR 	= AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		
		if(isHide)
		{
			
			layout_titlebar_layout.setVisibility(View.GONE);
			layout_titlebar_layout.setAnimation(animTitle);
				
			bottomBtnLayout.setVisibility(View.INVISIBLE);
			bottomBtnLayout.setAnimation(animBottom);
			
			hideBtn.setVisibility(View.VISIBLE);
			// Disabled while hidden so repeated taps cannot start the hide animation again.
			showBtn.setEnabled(false);
			
			// The footer goes GONE only after 300 ms, so it stays in place while the two bars
			// start their animations, then gives up its space.
			timerHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					 runOnUiThread(new Runnable()
					 {
	                    @Override
	                    public void run() 
	                    {
	                    	layout_footer.setVisibility(View.GONE);
	                    	
	                    }
	                });
				}
			}, 300);
			
		}
		else//보여줄때 
		{
			layout_titlebar_layout.setVisibility(View.VISIBLE);
			layout_titlebar_layout.setAnimation(animTitleR);
			
			bottomBtnLayout.setVisibility(View.VISIBLE);
			bottomBtnLayout.setAnimation(animBottomR);
			// On show the footer returns at once, with no delay.
			layout_footer.setVisibility(View.VISIBLE);
			showBtn.setEnabled(true);
			hideBtn.setVisibility(View.GONE);
		}
		
	}	
	
	
	/**
	 * Binds the bars and the three buttons that setHideShowMode and nowPosEvent use; setUi calls
	 * it after setContentView, since findViewById searches the content view.
	 */
	public void hideMenuUiInit()
	{
		layout_titlebar_layout = (RelativeLayout)findViewById(R.id.top_layout);
		 
		bottomBtnLayout = (LinearLayout)findViewById(R.id.bottomBtnLayout);
		layout_footer = (LinearLayout)findViewById(R.id.layout_footer);
		
		showBtn = (Button)findViewById(R.id.showBtn);
		showBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setHideShowMode(true);
			}
		});
		
		hideBtn = (Button)findViewById(R.id.hideBtn);
		hideBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setHideShowMode(false);
			}
		});
		
		nowPosBtn = (Button)findViewById(R.id.nowPosBtn);
		nowPosBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GPS must be enabled first; otherwise jrm2dMap shows its notice and nowPosEvent
				// is not called, so the nPosCount cycle does not advance.
				LocationManager locationManager = (LocationManager) m_AppContext.getSystemService(Context.LOCATION_SERVICE);
        		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        		{

        			nowPosEvent();
        		}
        		else
        		{
        			jrm2dMap.notFoundGps();
        			return;
        		}
			}
		});
		
		// Also looked up in setUi, where it gets the select listener; this field keeps the
		// reference.
		btn_cselectdown = (Button)findViewById(R.id.btn_cselectdown); 
	}

	/**
	 * Created on the first RESULT_OK from Surround_Detail. startGuide dereferences it and is
	 * called only while m_isguide is true, and m_isguide is set in that same branch; testGpsSimul
	 * checks it for null.
	 */
	CourseInfo courseInfo;
	/**
	 * Converts the fix to map coordinates, shows the progress row only when MyLocation's current
	 * position passes check3DIncomming, and has courseInfo work out distance and time. It then
	 * fills the progress bar and text, and shows the off-course icon when CourseInfo.dist is above
	 * 50.
	 */
	private void startGuide(double lat , double lon)
	{
		String grs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, lon, lat);
		// The conversion returns comma-separated numbers; the first two become x and y.
		String grs80X[] = grs80XY.split(",");
		Log.i(" 현재 위치 변환좌표!!!!!!!!!!!!!!!!!!!!!!",grs80X[0]+"  "+grs80X[1]);
		
		// This uses MyLocation's static current position, not the lat and lon passed in.
		boolean m_isIn = MyLocation.check3DIncomming(MyLocation.current_lon, MyLocation.current_lat);
		
		if(!m_isIn)
			((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.GONE);
		else
			((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.VISIBLE);
	
		
		// Both statics are zeroed just before coordinateOperator, and are read straight after it.
		CourseInfo.Distance = 0.0d;
		CourseInfo.Time = 0.0d;
		
		
		courseInfo.coordinateOperator(Double.parseDouble(grs80X[0]), 180.0, Double.parseDouble(grs80X[1]));
        
        // Truncates to one decimal: 12.37 gives 123.7, cast to 123, then 12.3.
        double distance = (int)(CourseInfo.Distance * 10)/10.0;//소수 1자리 까지만 표시
        int time = (int)CourseInfo.Time;
        // allDistance is the course length string from Surround_Detail; for 15.0 with 12.3
        // covered, remainDist is 2.7 and the bar gets (int) 2, against the max of 15 set in
        // onActivityResult.
        double remainDist = (Double.parseDouble(courseInfo.allDistance)-distance);
        
        ProgressBar bar = (ProgressBar)findViewById(R.id.progress_guide);
        bar.setProgress((int) remainDist);
        
        
        TextView distView = (TextView)findViewById(R.id.guideInfoView);
        // The time is split into minutes and seconds: 135 gives 2 and 15.
        distView.setText(String.format(getString(R.string.surround_distance), 
        								distance, time/60, time%60));

        Log.d("MYLOG", "점과 라인과의 거리 테스트 : " + CourseInfo.dist);
        
        // The toast repeats on every fix that stays beyond 50, and the icon hides again as soon as
        // a fix is within it.
        if(CourseInfo.dist > 50)
        {
        	Toast.makeText(m_AppContext, "코스 이탈!!!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
        	getOutOfTheLine.setVisibility(View.VISIBLE);
        }
        else
        	getOutOfTheLine.setVisibility(View.GONE);
	}
	
	
	/**
	 * For each storytelling point it measures the distance to the fix and, inside that point's
	 * alert range, opens Story_Popup once. Ids that have played are kept in builderPointId, which
	 * nothing else in this class changes.
	 */
	private void callStoryTelling(double lat , double lon)
	{
		int playflag = 0;
		// distanceBetween writes the distance in metres into results[0]; the second slot takes the
		// initial bearing.
		float[] results = new float[2];
		
		for(int i = 0 ; i < m_arrStoryId.length ; i++)
		{
			Location.distanceBetween(m_arrStoryLat[i], m_arrStoryLon[i], lat, lon, results);
				
			Log.i("Story_Main",String.format("%d: [%s] -  lat : [%f] lon : [%f] rad : [%f], [%d]",
					i, m_arrStoryName[i], lat, lon, results[0] , m_arrStoryRange[i]));
				
			// The distance is truncated before the strict comparison: with a range of 30, 24.8 m
			// triggers and 30.4 m (30) does not.
			if((int)results[0] < m_arrStoryRange[i])
			{
				playflag = 0;
				if(builderPointId == null)
				{
					playflag = 0;
				}
				else
				{
					// split takes a regex, so the pipe is escaped; "P1|P4" yields P1 and P4.
					String[] ids = builderPointId.split("\\|");
					
					for(int j = 0 ; j < ids.length ; j++)
					{
						if(m_arrStoryId[i].equals(ids[j]))
						{
							playflag = 1;
						}
					}
				}
					
				if(playflag == 0)
				{
					try {
						
						// Pauses the calling thread for 50 ms before the popup starts.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Log.i("===== Story_Main ==========스토리텔링!!!!+++ : ",m_arrStoryName[i]);
					
					// While a sound is playing, no popup opens and the id is not recorded, so a
					// later fix inside the range can still trigger it.
					if(!SoundManager.getInstance().checkPlaying())
					{
						Intent intent = new Intent(Surround_Guide.this, Story_Popup.class);
			            // CLEAR_TOP with SINGLE_TOP reuses a Story_Popup already on top of the
			            // stack instead of stacking another.
			            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			            intent.putExtra("point_id", m_arrStoryId[i]);
			            intent.putExtra("point_ids", m_arrStoryId);
			            intent.putExtra("spot_titles", m_arrStoryName);
			            intent.putExtra("spot_title", m_arrStoryName[i]);
			            intent.putExtra("call_activity", true);
			            
		        		startNewDepthPage(intent);
		        		
		        		// The id is recorded only after the popup has started, which stops that
		        		// point from triggering again.
		        		if(builderPointId == null)
		        			builderPointId = m_arrStoryId[i];
		        		else
		        			builderPointId += "|"+m_arrStoryId[i];
					}
        			
				}
			}
				
		}
	}
	
	/**
	 * Re-subscribes GPS according to the AUTO_LOC setting. With it on, fixes feed tracking,
	 * storytelling and guidance, and in follow mode they also recentre the map and move the
	 * marker. With it off, GPS and the compass are stopped and the nowPos cycle is reset.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean openUI  			= SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD");
		if(openUI)
		{
			
			boolean isChecked = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
			if(isChecked)
			{
				if(isSelectedMyPosition)
				{
					if(m_Location!=null)
					{
						//버튼 색상 변화 
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						
						m_Location.getOnlyGPSLocation(Surround_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
							
							@Override
							public void gotLocation(Location location, String provider) {
								
								// Fixes from providers other than gps are ignored, here and in
								// every other location callback.
								if(provider.equals("gps"))
								{
									jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
									Surround_Guide.this.currentMyPoi(location.getLatitude(), location.getLongitude());
									
									if(trackingManager.isTrackingMode()){
										drawPolyLine("3D", 
												location.getLatitude(), 
												location.getLongitude());
									}	
									
									callStoryTelling(location.getLatitude(), location.getLongitude());
									if(m_isguide)
										startGuide(location.getLatitude(), location.getLongitude());
								}
							}
						});
					}
				}
				else
				{
					// Without follow mode the button shows its normal state and the map is not
					// recentred, but the line, story and guide updates still run.
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
					
					m_Location.getOnlyGPSLocation(Surround_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
						
						@Override
						public void gotLocation(Location location, String provider) {
							
							if(provider.equals("gps"))
							{
								if(trackingManager.isTrackingMode()){
									drawPolyLine("3D", 
											location.getLatitude(), 
											location.getLongitude());
								}	
								
								callStoryTelling(location.getLatitude(), location.getLongitude());
								if(m_isguide)
									startGuide(location.getLatitude(), location.getLongitude());
							}
						}
					});
				}
			}
			else
			{
				// A zero count means the next nowPos tap starts again at step 0.
				nPosCount = 0;
				
				sensorModuleManager.onPause();
				
				m_Location.gpsOnlydispos();
				//버튼 색상 변화 
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
			}
			
		}
		
	}
	
	/**
	 * Holds the bubble menu made for a POI tooltip; it is emptied and hidden when a tap lands
	 * outside the tooltip's hot zone.
	 */
	private FrameLayout bubbleFrame = null;
	private JRM2dMap jrm2dMap = null;
	private Location m_location = null;
	/**
	 * Title bar that setHideShowMode slides away; bound in hideMenuUiInit.
	 */
	private RelativeLayout layout_titlebar_layout = null;
	
	/**
	 * Builds the screen: stores the display size in static fields, places a new XDWorldroidView in
	 * the map container of the inflated layout, then binds title, popup, download, POI menu,
	 * footer and compass views. Many buttons share a few listeners that switch on the view id.
	 */
	public void setUi()
	{
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;
		
		
		xdworldroidView = new XDWorldroidView(this);
		// This activity receives tooltip taps on the map through onToolTipView.
		xdworldroidView.setOnToolTipListener(this);
		 // v is the layout root; onToolTipView later adds tooltip views to its R.id.layout frame.
		 v = getLayoutInflater().inflate(R.layout.surround_guide, null);
		 
		LinearLayout map = (LinearLayout)v.findViewById(R.id.map);
		map.addView(xdworldroidView);

		// Must come before the findViewById calls below, which search this content view.
		setContentView(v);
		
		 // Fetched before any listener is bound, because the GPS and footer handlers call it.
		 trackingManager	= jrm2dMap.getTrackingManagerInstance();
		 hideMenuUiInit();
		
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#531bcf"));
		((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		
		
		// Pins the emergency call button to the right of the title bar, centred vertically, with a
		// 10-pixel right margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.setMargins(0, 0, 10, 0);
		
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		findViewById(R.id.btn_title_call).setLayoutParams(params);
		
		findViewById(R.id.btn_title_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(Surround_Guide.this, Emergency_Main.class);
				startNewDepthPage(i); 
			}
		});
		
		m_LayoutAniIn = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_in);
		m_LayoutAniOut = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_out);
		
		m_CoursePop = (LinearLayout)findViewById(R.id.layout_cselect);
		// Both popups share one listener, which hides both whenever the out-animation ends.
		m_CoursePop.setLayoutAnimationListener(animationListener);
		
		m_PoiPop = (LinearLayout)findViewById(R.id.layout_poiselect);
		m_PoiPop.setLayoutAnimationListener(animationListener);
		
		Button btn = (Button)findViewById(R.id.btn_cselectdown);
		btn.setOnClickListener(select);
		Button btn1 = (Button)findViewById(R.id.btn_cselectup);
		btn1.setOnClickListener(select);
		Button btn2 = (Button)findViewById(R.id.btn_poiselectdown);
		btn2.setOnClickListener(select);
		Button btn3 = (Button)findViewById(R.id.btn_poiselectup);
		btn3.setOnClickListener(select);
		
		((CheckBox)findViewById(R.id.check_box)).setOnCheckedChangeListener(this);
		Button btn4 = (Button)findViewById(R.id.btn_down);
		// btn_down, btn_downstart and btn_cancle go to click_new; the older click listener is
		// attached to layout_bottom and btn_download.
		btn4.setOnClickListener(click_new);
		Button btn5 = (Button)findViewById(R.id.btn_downstart);
		btn5.setOnClickListener(click_new);
		Button btn6 = (Button)findViewById(R.id.btn_cancle);
		btn6.setOnClickListener(click_new);
		
		gridView = (GridView)findViewById(R.id.grid_course);
		
		radio_group_1 = (RadioGroup)findViewById(R.id.radio_group1);	
		radio_group_2 = (RadioGroup)findViewById(R.id.radio_group2);	
		
		Button btn7 = (Button)findViewById(R.id.btn_mapmenu1);
		// Group 1 buttons map to category rows 0 to 2, and group 2 buttons to rows 3, 6 and 11, in
		// Gruop1Click and Gruop2Click.
		btn7.setOnClickListener(Gruop1Click);
		Button btn8 = (Button)findViewById(R.id.btn_mapmenu2);
		btn8.setOnClickListener(Gruop1Click);
		Button btn9 = (Button)findViewById(R.id.btn_mapmenu3);
		btn9.setOnClickListener(Gruop1Click);
		Button btn10 = (Button)findViewById(R.id.btn_mapmenu4);
		btn10.setOnClickListener(Gruop2Click);
		Button btn11 = (Button)findViewById(R.id.btn_mapmenu7);
		btn11.setOnClickListener(Gruop2Click);
		Button btn12 = (Button)findViewById(R.id.btn_mapmenu12);
		btn12.setOnClickListener(Gruop2Click);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_bottom);
		layout.setOnClickListener(click);
		
		btn_menu2 = (Button)findViewById(R.id.btn_menu2);
		btn_menu2.setOnClickListener(footerMenuClick);
		
		btn_menu3 = (Button)findViewById(R.id.btn_menu3);
		btn_menu3.setOnClickListener(footerMenuClick);

		btn_menu4 = (Button)findViewById(R.id.btn_menu4);
		btn_menu4.setOnClickListener(footerMenuClick);
		
		bubbleFrame = (FrameLayout)findViewById(R.id.bubbleMenuFrame);
		
		layout_distance = (RelativeLayout)findViewById(R.id.layout_distance);
		
		// Created on the main thread with this as its callback, so download messages from the
		// worker thread are handled in handleMessage on the UI thread.
		m_Handler = new Handler(this);
		m_DownMgr = DownloadManager.getInstance();
		
		btn_finishGuide = (Button)findViewById(R.id.btn_end);
		btn_finishGuide.setOnClickListener(select);
		
		// Off-course marker that startGuide shows or hides.
		getOutOfTheLine = (ImageView)findViewById(R.id.getOutOfTheLine);
		
		btn_startdownload = (Button)findViewById(R.id.btn_download);
		btn_startdownload.setOnClickListener(click);
		
		
		// The decoded compass bitmap and its view are kept in public static fields.
		mCompassImg = BitmapFactory.decodeResource(getResources(), R.drawable.compass_img);
		mCompassView = (ImageView)findViewById(R.id.compass);
		mCompassView.setVisibility(View.VISIBLE);
		mCompassView.setImageBitmap(mCompassImg);
	}
	
	
	private Button btn_startdownload;
	
	
	/**
	 * Each fix is first added to the tracking manager; only the kind "3D" is also drawn, by
	 * converting the point, reading the terrain height and appending a vertex to POLYLINE_LAYER.
	 */
	private void drawPolyLine(String mapKind, double lat, double lon)
	{
		trackingManager.addTrackingCoord(lat, lon);
		
		if(!mapKind.equals("2D") && mapKind.equals("3D"))
		{
			
			Log.d("MYLOG", "폴리라인 테스트");
			String mapCDNT = XDWORLDAPI.XDEPRJConvertProjection(13, 17, lon, lat);
			Log.d("MYLOG", "mapCDNT : " + mapCDNT);
			
			float x, y, h;
			String[] coordinate = mapCDNT.split(",");
			
			// A two-field result gives x and y directly; with three fields the third is used as y.
			if(coordinate.length == 2)
			{
				x = Float.valueOf(coordinate[0]);
				y = Float.valueOf(coordinate[1]);
			}
			else
			{
				x = Float.valueOf(coordinate[0]);
				y = Float.valueOf(coordinate[2]);
			}
			
			h = XDWORLDAPI.XDEGetTerrainHeight(x, y);
			vector3df pt = new vector3df();
			
			// The engine's up axis is y, so height goes into y and the map's second coordinate
			// into z, the same layout onActivityResult uses when it reads layer boxes.
			pt.x = x;
			pt.y = h;
			pt.z = y;
			
			String layerName = "POLYLINE_LAYER";
			// The layer is requested on every point, with a visible distance of 100000.
			XDWORLDAPI.XDEMapCreateLayer(3, layerName);
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000);
			
			InsertPolyLine.InsertPolyLineLtL(layerName, pt);
		}
	}
	
	
	
	/**
	 * Footer menu: btn_menu2 opens the picture menu, btn_menu3 starts or finishes tracking, and
	 * btn_menu4 opens MyMountain_Settings with a plain startActivity.
	 */
	View.OnClickListener footerMenuClick  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btn_menu2:
				jrm2dMap.picMenuDialog();
				break;
				
			case R.id.btn_menu3:
				
				if(trackingManager.isTrackingMode())
				{
					// While tracking is on, this tap asks whether to finish it.
					jrm2dMap.getTrackingFinishDialog(xdworldroidView);
				}
				else
				{
					// Asks for continuous GPS; the start dialog appears on the first gps fix, so
					// no track is started without a position.
					m_Location.getOnlyGPSLocation(Surround_Guide.this, true, new MyLocation.LocationResult(){

						@Override
						public void gotLocation(Location location, String provider) {
							if(provider.equals("gps"))
							{
								 // After Start, the later fixes of this request are the track.
								 if(trackingManager.isTrackingMode())
									 drawPolyLine("3D", location.getLatitude(), location.getLongitude());
								 else
									 jrm2dMap.getTrackingStartDialog();
							}
							
						}
					
					});
				
				}
				
				
				break;
				
			case R.id.btn_menu4:
	
				startActivity(new Intent(Surround_Guide.this, MyMountain_Settings.class));
				break;
			}
		}
	};
	
	private XDWorldroidView xdworldroidView;
	private Button btn_menu1, btn_menu2, btn_menu3, btn_menu4;
	/**
	 * Start values for the simulated position; testGpsSimul overwrites them with each simulator
	 * point.
	 */
	private double test_lat = 35.3908555555555;
	private double test_lon = 127.44540555555555;
	/**
	 * Loads the course rows of kind 2 and the fixed POI category table, then builds the download
	 * table and the grid and passes the course orders to jrm2dMap. An empty result from either
	 * query closes the database and returns before any of that.
	 */
	public void setData()
	{
		if(m_arrCourseId != null)
		{
			m_arrCourseId = null;
			m_arrCourseName = null;
			m_arrCourseOrder = null;
			
			m_arrStartLat = null;
			m_arrStartLon= null;
			m_arrCateIdS = null;
			m_arrCateIdE = null;
		}
		
		m_DBMgr.openDB("GRTOUR", true);
		
		StringBuffer sb = new StringBuffer();
		sb.append(" select \n");
		
		sb.append(" 	grs_course_id , \n");
		// Single-character orders get a leading 0, so the text sort puts 09 before 10, and layer
		// names always carry two digits.
		sb.append(" 	case when length(grs_course_order) > 1 then grs_course_order else '0'||grs_course_order end  as GRS_COURSE_ORDER , \n");
		sb.append(" 	ifnull(grs_course_name,'') as GRS_COURSE_NAME, \n");
		sb.append(" 	ifnull(grs_course_distance,'') as GRS_COURSE_DISTANCE, \n");
		sb.append(" 	ifnull(grs_course_time,'') as GRS_COURSE_TIME, \n");
		sb.append(" 	ifnull(grs_course_dificulty,'') as GRS_COURSE_DIFIULTY, \n");
		sb.append(" 	ifnull(grs_course_info,'') as GRS_COURSE_INFO, \n");
		sb.append(" 	ifnull(grs_course_slongitude,'0.0') as GRS_COURSE_SLONGITUDE, \n");
		sb.append(" 	ifnull(grs_course_slatitude,'0.0') as GRS_COURSE_SLATITUDE, \n");
		sb.append(" 	ifnull(grs_course_elongitude,'0.0') as GRS_COURSE_ELONGITUDE, \n");
		sb.append(" 	ifnull(grs_course_elatitude,'0.0') as GRS_COURSE_ELATITUDE  \n");
		sb.append(" from \n");
		sb.append(" 	grs_course \n");
		sb.append(" 	where grs_course_kind = '2' \n");
		sb.append("Order by  GRS_COURSE_ORDER \n");
		
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}
		
		
		// The course arrays take their size from m_arrIcons (15 entries), not from the number of
		// rows.
		int cnt = m_arrIcons.length;
		m_arrCourseId = new String[cnt];
		m_arrCourseName = new String[cnt];
		m_arrCourseOrder = new String[cnt];
		
		m_arrStartLat = new double[cnt];
		m_arrStartLon = new double[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
			m_arrCourseId[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ID"));
			
			m_arrCourseName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_NAME"));
			
			m_arrCourseOrder[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ORDER"));
			
			m_arrStartLat[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLATITUDE"));
			m_arrStartLon[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLONGITUDE"));
		
			cursor.moveToNext();
		}
		
		cursor.close();
		
		sb.setLength(0);
		
		// A literal table of 12 category rows; its row positions, not the first column, are the
		// indexes Gruop1Click and Gruop2Click pass. Position 6, for example, is the row with B0803
		// in both columns, because the union lists row 8 before row 7.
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
		sb.append("union all select '11','안내표지판','B0807','B0807'  \n");
		sb.append("union all select '12','안내소','B0815','B0815'; \n");
		
		cursor = m_DBMgr.DBQuery(sb.toString());
				
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}
		
		
		// Here the size does come from the row count, 12 for this literal table.
		cnt = cursor.getCount();
		m_arrCateIdS = new String[cnt];
		m_arrCateIdE = new String[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
			m_arrCateIdS[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDS"));
			m_arrCateIdE[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDE"));
			cursor.moveToNext();
			
		}
		
		cursor.close();
		m_DBMgr.closeDB();
		
		// Both need m_arrCourseId, so they run only after the course arrays are filled.
		setDownloadData();
		setGridUi();
		
		
		jrm2dMap.setArrCourseOrder(m_arrCourseOrder);
	}
	
	private String [] m_arrPoiId;
	private String [] m_arrPoiName;
	private double [] m_arrPoiLon;
	private double [] m_arrPoiLat;
	private String []m_arrPoiFileName;
	private String[] m_arrSubCategory;
	
	/**
	 * Builds one row view per icon, labelled Trail 1 to Trail 15, with the row index as tag on the
	 * label and the download button, and hands them to the adapter. It does nothing when no course
	 * data was loaded.
	 */
	void setGridUi()
	{
		if(m_arrCourseId == null)
			return;
		
		if(customViewAdapter==null)
		{
			customViewAdapter = new CustomViewAdapter();
		}
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_ListLayout = new LinearLayout[m_arrIcons.length];
		
		int n = m_arrIcons.length;
		
		for(int i = 0 ; i < n ; i++)
		{
			
			m_ListLayout[i] = (LinearLayout)inflater.inflate(R.layout.story_icon, null);
			
			((TextView)m_ListLayout[i].findViewById(R.id.text_name)).setText("Trail "+(i+1));
			((TextView)m_ListLayout[i].findViewById(R.id.text_name)).setTag(i);
			Button btn = (Button)m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar);
			btn.setTag(i);
			// Row buttons reach this activity's onClick, which reads the tag as the course index.
			btn.setOnClickListener(this);
			
			((ImageView)m_ListLayout[i].findViewById(R.id.img_icon)).setImageResource(m_arrIcons[i]);
			
			
		}
		
		customViewAdapter.initAdapter(m_ListLayout);
		
		gridView.setAdapter(customViewAdapter);
	}
	
	
	/**
	 * Handles the grid row button: restores the previously highlighted course, records the new
	 * layer name, closes the course popup, clears guidance and opens Surround_Detail for a result.
	 * select's text_course_name case and DetailProcess repeat these steps, so a change belongs in
	 * all three.
	 */
	@Override
	public void onClick(View v) 
	{
		int  id = v.getId();
		
		switch (id)
		{
		case R.id.btn_list_down_load_bar:
			
			int tag = (Integer)v.getTag();
			
			String jlyrname = "LINKSHAPE_D";
			// Tag 2 with order 03 gives LINKSHAPE_D03A.
			jlyrname = jlyrname + m_arrCourseOrder[tag] + "A";
			// Reverting needs a prior selection: its objects are set back to RGBA 30,144,255,255
			// and every course group layer is made visible again.
			if(m_selectCourseName!=null)
			{
				new LayerGroupControler();
				String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
				String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
				
				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
				for(int i = 0 ; i < layerCount ; i++)
				{
					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30,144,255,255);
				}
				
				for (int i = 0; i < dLayerName.length; i++) 
				{
					XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
				}

				for (int i = 0; i < mLayerName.length; i++) 
				{
					XDWORLDAPI.XDELayerSetVisibleState(mLayerName[i], true);
				}
			}
			
			// Only the name is stored here; the layer is loaded and coloured when the result comes
			// back in onActivityResult.
			m_selectCourseName = jlyrname;
			findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
			m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
			m_CoursePop.invalidate();
			
			// Guidance stops until Surround_Detail returns OK.
			m_isguide = false;
			
			//여기서 데이터 전달
			Intent i = new Intent(this, Surround_Detail.class);
			i.putExtra("course_id", m_arrCourseId[tag]);
			i.putExtra("course_ids", m_arrCourseId);
			startActivityForResult(i, SURROUND_DETAIL_CODE);	
			
			
			
			break;

		default:
			break;
		}	
	}
	
	
	
	/**
	 * On RESULT_OK the chosen course is reloaded, framed by the camera, coloured red and guidance
	 * is set up; any other result clears guidance, reloads the layer from its file and restores
	 * the title.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case SURROUND_DETAIL_CODE:
			
			if(resultCode == RESULT_OK)
			{
				String jlyrname = "LINKSHAPE_D";
				// course_tag defaults to 0, so a result without it selects the first course.
				jlyrname = jlyrname + m_arrCourseOrder[data.getIntExtra("course_tag", 0)] + "A";
				m_selectCourseName = jlyrname;
				((TextView)findViewById(R.id.text_title)).setText(data.getStringExtra("course_name"));
				
				// Removing and then loading from the file replaces the layer with its stored
				// version before it is recoloured.
				XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
				XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"+m_selectCourseName+".xde");	
				XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000);
				
				String layerBoundary = XDWORLDAPI.XDELayerGetBox(m_selectCourseName);
				
				Log.d("MYLOG", "선택 레이어의 영역 : " + layerBoundary);
				
				// The box arrives as six comma-separated values: min x, y, z and then max x, y, z.
				String[] subBoundary = layerBoundary.split(",");
				vector3df min = new vector3df();
				vector3df max = new vector3df();
				vector3df center;
				float high, h, distance;
							
				min.x = Float.valueOf(subBoundary[0]);
				min.y = Float.valueOf(subBoundary[1]);
				min.z = Float.valueOf(subBoundary[2]);
				max.x = Float.valueOf(subBoundary[3]);
				max.y = Float.valueOf(subBoundary[4]);
				max.z = Float.valueOf(subBoundary[5]);
				
				center = (max.add(min)).divide(2.0f);
				
				// Camera height comes from half the horizontal diagonal of the box times the
				// tangent of a fixed angle; a box 600 wide in x and 800 in z has diagonal 1000, so
				// 500 is scaled.
				high = (float)(Math.tan(1.1780972450961724)
						* ((Math.sqrt(Math.pow(Math.abs(max.x-min.x), 2.0)
								+ Math.pow(Math.abs(max.z-min.z), 2.0)))/2.0));
			
				Log.d("MYLOG", "high = " + high);
				
				// 5000 is added to the terrain height at the box centre, and distance adds that to
				// the scaled value.
				h = XDWORLDAPI.XDEGetTerrainHeight(center.x, center.z) + 5000f;
				Log.d("MYLOG", "h = " + h);
				
				distance = high + h;
				Log.d("MYLOG", "distance = " + distance);
				
				// The camera is placed over the centre at that distance with an angle of 90.
				XDWORLDAPI.XDECamMovePositionByDistNAngle(center.x, center.y, center.z, distance, 90.0f);
				
				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
				Log.d("MYLOG", "선택 레이어의 객체 개수 : " + layerCount);
				
				for(int i = 0 ; i < layerCount ; i++)
				{
					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 255,0,0,255);
				}
				
				new LayerGroupControler();
				
				LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
				LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
				
				m_isguide = true;
				
				
				if(courseInfo == null)
					courseInfo = new CourseInfo();
				
				courseInfo.courseInfoOperator(m_selectCourseName);
				
				// The direction flag defaults to true when the extra is missing.
				CourseInfo.reverse = data.getBooleanExtra("course_direction", true);
				// Distance and time start from zero for the new course.
				CourseInfo.Distance = 0.0d;
				CourseInfo.Time = 0.0d;
				
				layout_distance.setVisibility(View.VISIBLE);
				
				courseInfo.allDistance = data.getStringExtra("course_distance");
				
				// Only the whole part sets the bar maximum: 12.8 gives 12.
				double alldistance = (int)Double.parseDouble(courseInfo.allDistance);//소수점 제거
				((ProgressBar)findViewById(R.id.progress_guide)).setMax((int) alldistance);//최대 max 설정	
			}
			else
			{
				// The course layer is loaded from its file again, and the distance panel hides.
				m_isguide = false;
				XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
				XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"+m_selectCourseName+".xde");	
				XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000);
				
				layout_distance.setVisibility(View.GONE);
				((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
			}
			
			break;
		}
	}
	
	
	/**
	 * Id of the radio button that last loaded POIs; tapping that same button again hides
	 * POI_LAYER, and after clearCheck the id becomes -1.
	 */
	private int m_poiId = 0;
	private final int SURROUND_DETAIL_CODE = 1000;
	
	/**
	 * Index in the POI arrays of the last tapped POI tooltip, read by DetailProcess.
	 */
	int currentIndex = 0;
	/**
	 * Numeric key of the last tapped warning tooltip, handed to jrm2dMap in DetailProcess.
	 */
	int currentWarnningIndex = 0;
	
	
	/**
	 * Layer name of the highlighted course, null until a course is chosen; the selection handlers,
	 * draw3dLine and onActivityResult all read and replace it.
	 */
	String m_selectCourseName = null;
	private ImageView getOutOfTheLine = null;
	/**
	 * Main-thread handler used for the delayed footer collapse.
	 */
	Handler timerHandler = new Handler();
	
	public boolean isAutoLocation()
	{
		return SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
	}
	
	/**
	 * Acts only when AUTO_LOC is on and follow mode is set: it leaves follow mode, pauses the
	 * compass, resets nPosCount, turns the camera north and re-requests GPS without following, so
	 * tracking, stories and guidance keep running.
	 */
	public void disableNowPos()
	{
		
		if(isAutoLocation())
		{
			
			if(isSelectedMyPosition)
			{
				isSelectedMyPosition = false;
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				
				sensorModuleManager.onPause();
				nPosCount = 0;
				setAngleNorth();
			}
			else return;
			
			m_Location.getOnlyGPSLocation(Surround_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
				
				@Override
				public void gotLocation(Location location, String provider) {
					
					if(provider.equals("gps"))
					{
						if(trackingManager.isTrackingMode()){
							drawPolyLine("3D", 
									location.getLatitude(), 
									location.getLongitude());
						}	
						
						callStoryTelling(location.getLatitude(), location.getLongitude());
						if(m_isguide)
							startGuide(location.getLatitude(), location.getLongitude());
					}
				}
			});
		}
	}
	
	
	/**
	 * Highlights course nID without opening the detail screen. Any earlier course is reloaded from
	 * its file, the new layer is loaded, the camera frames it with the same formula as
	 * onActivityResult, and its objects turn red; m_isguide is left as it was.
	 */
	public void draw3dLine(int nID)
	{
		String jlyrname = "LINKSHAPE_D";
		jlyrname = jlyrname + m_arrCourseOrder[nID] + "A";
		
		// On the first call there is no earlier layer to restore.
		if(m_selectCourseName == null)
		{
			m_selectCourseName = jlyrname;
		}
		else
		{
			// Reloading the earlier layer from its file drops the red colour it was given.
			XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
			XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"+m_selectCourseName+".xde");	
			XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000);
			
			m_selectCourseName = jlyrname;
		}
		
		XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
		XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"+m_selectCourseName+".xde");	
		XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000);
		
		String layerBoundary = XDWORLDAPI.XDELayerGetBox(m_selectCourseName);
		
		Log.d("MYLOG", "선택 레이어의 영역 : " + layerBoundary);
		
		String[] subBoundary = layerBoundary.split(",");
		vector3df min = new vector3df();
		vector3df max = new vector3df();
		vector3df center;
		float high, h, distance;
					
		min.x = Float.valueOf(subBoundary[0]);
		min.y = Float.valueOf(subBoundary[1]);
		min.z = Float.valueOf(subBoundary[2]);
		max.x = Float.valueOf(subBoundary[3]);
		max.y = Float.valueOf(subBoundary[4]);
		max.z = Float.valueOf(subBoundary[5]);
		
		center = (max.add(min)).divide(2.0f);
		
		high = (float)(Math.tan(1.1780972450961724)
				* ((Math.sqrt(Math.pow(Math.abs(max.x-min.x), 2.0)
						+ Math.pow(Math.abs(max.z-min.z), 2.0)))/2.0));
	
		Log.d("MYLOG", "high = " + high);
		
		h = XDWORLDAPI.XDEGetTerrainHeight(center.x, center.z) + 5000f;
		Log.d("MYLOG", "h = " + h);
		
		distance = high + h;
		Log.d("MYLOG", "distance = " + distance);
		
		XDWORLDAPI.XDECamMovePositionByDistNAngle(center.x, center.y, center.z, distance, 90.0f);
		
		int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
		Log.d("MYLOG", "선택 레이어의 객체 개수 : " + layerCount);
		
		for(int i = 0 ; i < layerCount ; i++)
		{
			String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
			XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 255,0,0,255);
		}
		
		new LayerGroupControler();
		
		LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
		LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
	}
	
	Boolean isPoiLayer = false;
	Boolean isWarnningLayer = false;
	
	/**
	 * Tooltip ids have the form LAYER#key. A POI opens a bubble showing its distance, a course is
	 * highlighted at once, and a warning stores its index. The touch listener then sends taps in
	 * the hot zone to DetailProcess and closes the tooltip on any other tap.
	 */
	@Override
	public void onToolTipView(final float x, final float y, final String id , final String text) 
	{
		
		Log.d("MYLOG", "ToolTip : " + id);
		// A new ToolTipView is made on every call and replaces the previous one in the frame. Its
		// touch handler closes over this call's x, y and id.
		if(mToolTipView != null)
			((FrameLayout)v.findViewById(R.id.layout)).removeView(mToolTipView);
		// The new view captures this call's x, y and id for its hit test.
		mToolTipView = new ToolTipView(this, x, y, id, text);
		
		String[] keyID = id.split("#");
		if (keyID[0].equals("POI_LAYER"))		// POI
		{
			isPoiLayer = true;
			isWarnningLayer = false;
		
			currentIndex = 0;
			
			//id값에 해당하는 인덱스를 구한다.
			String[] currentId = id.split("#");
			
			// The last matching id wins, and with no match the index stays 0.
			for(int i = 0 ; i < m_arrPoiId.length ; i++)
			{
				if(currentId[1].equals(m_arrPoiId[i]))
				{
					currentIndex = i;
				}
			}
			
			float [] results = new float[2];
			
			double distance = 0;
			
			
			// Without a fix the latitude is 0, and the bubble shows a distance of 0.
			if(MyLocation.current_lat!=0)
			{
				Location.distanceBetween(m_arrPoiLat[currentIndex], m_arrPoiLon[currentIndex], MyLocation.current_lat, MyLocation.current_lon, results);
				// Metres to kilometres with one decimal: 2345 m becomes 23.45, then 23, then 2.3.
				distance  = (int)(results[0]/100.0)/10.0;//거리 km로 변경
			}
			
			
			View view;
			
			view = jrm2dMap.viewBubbleMenu(1 , text, distance ,  null);
			
			bubbleFrame.addView(view);
			bubbleFrame.setVisibility(View.VISIBLE);
			bubbleFrame.requestLayout();
		}
		else if(keyID[0].equals("COURSE_LAYER"))
		{
			isPoiLayer = false;
			isWarnningLayer = false;
			// The key is parsed as a course index, the form setDefaultCoursePoi gives its markers.
			draw3dLine(Integer.parseInt(keyID[1]));
		}
		else if(keyID[0].equals("WARNNING_LAYER"))
		{
			isPoiLayer = false;
			isWarnningLayer = true;
			
			currentWarnningIndex = Integer.parseInt(id.split("#")[1]);
		}
		
		mToolTipView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) 
				{
					// 사용자의 클릭을 체크하게됀다.
					case MotionEvent.ACTION_UP:

						float X = event.getX();
						float Y = event.getY();
					
							
						 // The hot zone is 240 wide and 50 high, above the anchor: an anchor at
						 // (300,500) accepts X from 180 to 420 and Y from 420 to 470.
						 if (X >= x-120.0f && X <= x+120.0f && Y >= y-80.0f && Y <= y-30.0f) DetailProcess(event);
						 else 
						{
							mToolTipView.setVisibility(View.GONE);
							// Sets the renderer's static isContinue flag back to true when the
							// tooltip closes.
							XDWorldroidRenderer.isContinue = true;
							bubbleFrame.setVisibility(View.GONE);
							bubbleFrame.removeAllViews();
							bubbleFrame.requestLayout();
						}
					break;
				}
				// Returning true consumes every touch on the tooltip, not only ACTION_UP.
				return true;
			}
			
			// Chooses an action from the flags set when the tooltip opened: POIs with no sound
			// file go to jrm2dMap's detail action, POIs with one open Tour_Storytelling, warnings
			// go to jrm2dMap, and courses follow the same steps as onClick.
			public void DetailProcess(MotionEvent e)
			{
				
				if (isPoiLayer) 
				{
					// Category queries always return an empty file name, so their POIs take this
					// branch; storytelling POIs with an mp3 name go to Tour_Storytelling.
					if(m_arrPoiFileName[currentIndex].equals(""))//음성 파일이 없을경우 
					{
						Log.i("툴팁 클릭", "디테일 페이지 호출 POI ID = "+id+" 음성 파일 이름"+m_arrPoiFileName[currentIndex]);
						jrm2dMap.selectedToolTipAction(currentIndex);
					}
					else
					{
						Log.i("툴팁 클릭", "음성 페이지 호출 POI ID = "+id+" 음성 파일 이름"+m_arrPoiFileName[currentIndex]);
						Intent intent = new Intent(m_AppContext , Tour_Storytelling.class);
						intent.putExtra("point_id",m_arrPoiId[currentIndex]);
						intent.putExtra("point_ids", m_arrPoiId);
						intent.putExtra("spot_titles", m_arrPoiName);
						
						startNewDepthPage(intent);
					}
					
					
					XDWorldroidRenderer.isContinue = true;
				}
				else if(isWarnningLayer)
				{
					jrm2dMap.selectedToolTipAction(currentWarnningIndex);
				}
				else	// Course
				{
					Log.i("툴팁 클릭", "디폴트 클릭~!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					int tag = Integer.parseInt(id.split("#")[1]);
					
					String jlyrname = "LINKSHAPE_D";
					jlyrname = jlyrname + m_arrCourseOrder[tag] + "A";
					if(m_selectCourseName!=null)
					{
						new LayerGroupControler();
						String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
						String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
						
						int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
						for(int i = 0 ; i < layerCount ; i++)
						{
							String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
							XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30,144,255,255);
						}
						
						for (int i = 0; i < dLayerName.length; i++) 
						{
							XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
						}

						for (int i = 0; i < mLayerName.length; i++) 
						{
							String curLayer = mLayerName[i];
							XDWORLDAPI.XDELayerSetVisibleState(curLayer, true);
						}
					}
					
					m_selectCourseName = jlyrname;
					findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
					m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
					m_CoursePop.invalidate();
					
					m_isguide = false;
					
					((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
					//여기서 데이터 전달
					Intent i = new Intent(Surround_Guide.this, Surround_Detail.class);
					i.putExtra("course_id", m_arrCourseId[tag]);
					i.putExtra("course_ids", m_arrCourseId);
					startActivityForResult(i, SURROUND_DETAIL_CODE);
					
				}
			}
		});
		
		FrameLayout frame = (FrameLayout)v.findViewById(R.id.layout);
		frame.addView(mToolTipView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	
	private View v;

	/**
	 * Grid row of the course being downloaded; message 0 sets it, and messages 2 and 6 update that
	 * row.
	 */
	private int m_nDownloadIndex;
	/**
	 * Category bounds from setData's literal table, by position.
	 */
	private String [] m_arrCateIdS;
	private String [] m_arrCateIdE;
	
	/**
	 * Replaces the POI layer's contents with one category. Old objects are deleted by id, one of
	 * several queries is chosen from the bounds, the POI arrays are refilled and setPoiUi draws
	 * them with pin style pinNum. An empty result leaves the arrays null and draws nothing.
	 */
	public void setPoiData(String cateIdS, String cateIdE , final int pinNum)
	{
		

		//포이 삭제 레이어 삭제 및 ID 삭제
		if(m_arrPoiId != null)
		{
			for(int i = 0 ; i < m_arrPoiId.length ; i++)
			{
				XDWORLDAPI.XDEObjectDelete("POI_LAYER", m_arrPoiId[i]);
			}
			m_arrPoiId = null;
			m_arrPoiName = null;
			m_arrPoiLon = null;
			m_arrPoiLat = null;
			m_arrPoiFileName = null;
			m_arrSubCategory = null;
		}
		
		m_DBMgr.openDB("GRTOUR", true);
		
		StringBuffer sb = new StringBuffer();
		
		// The storytelling row passes the bound 0, which is too short for this branch and gets the
		// storytelling join instead; real category codes such as B0100 are five characters.
		if(cateIdS.length() > 2)
		{
			sb.append("select \n");
			sb.append("grtour_contents_id as grtour_contents_id,'',grtour_sub_category_id as grtour_sub_category_id, ifnull(grtour_contents_name,'') as grtour_contents_name , \n");
			sb.append("ifnull(grtour_contents_detail,'') ,ifnull(grtour_contents_longitude,'0') as grtour_contents_longitude, \n");
			sb.append("ifnull(grtour_contents_latitude,'0') as grtour_contents_latitude ,'0' ,ifnull(grtour_contents_address,''), \n");
			sb.append("ifnull(grtour_contents_url,''), ifnull(grtour_contents_tel,''), ''as grtour_contents_filename ,'' , '' \n");
			sb.append("from grtour_contents \n");
			
			// Equal bounds mean one sub-category, and three codes widen to fixed lists: B0807 also
			// takes B0814.
			if(cateIdS.equals(cateIdE))
			{
				if(cateIdS.equals("B0801"))
					sb.append("where grtour_sub_category_id in ('B0801','B0802','B0804','B0805','B0813') ; \n");
				else if(cateIdS.equals("B0806"))
					sb.append("where grtour_sub_category_id in ('B0806','B0113') ; \n");
				else if(cateIdS.equals("B0807"))
					sb.append("where grtour_sub_category_id in ('B0807','B0814') ; \n");
				else 
					sb.append("where grtour_sub_category_id in ('"+cateIdS+"') \n");
			}
			else
			{
				// Unequal bounds use only the start code: B0100 to B0199 becomes
				// grtour_category_id = 'B0100'.
				sb.append("where grtour_category_id = '"+cateIdS+"' ; \n");
			}
		}
		else
		{

			sb.append("select \n");
			// The aliases match the category query, so the reading loop below uses the same column
			// names for both.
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
		
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}
		
		int cnt = cursor.getCount();
		m_arrPoiId = new String[cnt];
		m_arrPoiName = new String[cnt];
		m_arrPoiLon = new double[cnt];
		m_arrPoiLat = new double[cnt];
		m_arrPoiFileName = new String[cnt];
		m_arrSubCategory = new String[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
			m_arrPoiId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
			m_arrPoiName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
			m_arrPoiLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
			m_arrPoiLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
			
			// A NaN longitude or latitude is replaced with 0.0 before conversion.
			if(String.valueOf(m_arrPoiLon[i]).equals("NaN"))
			{
				System.out.println("####################### NaN equal");
				m_arrPoiLon[i] = 0.0d;
			}
			if(String.valueOf(m_arrPoiLat[i]).equals("NaN"))
			{
				System.out.println("####################### NaN equal");
				m_arrPoiLat[i] = 0.0d;
			}
			m_arrPoiFileName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_filename"));
			
			m_arrSubCategory[i] = cursor.getString(cursor.getColumnIndex("grtour_sub_category_id"));
			
			cursor.moveToNext();
		}
		
		cursor.close();
		m_DBMgr.closeDB();
		
		setPoiUi(pinNum);
	}
	
	/**
	 * Storytelling points from getStorytellingPoi, in grs_poi_order; callStoryTelling compares the
	 * range, in metres, with the measured distance.
	 */
	private String [] m_arrStoryId;
	private String [] m_arrStoryName;
	private double [] m_arrStoryLon;
	private double [] m_arrStoryLat;
	private int []m_arrStoryRange;
	
	/**
	 * Points with sub-category B0807 and road direction 0, plus their image file names and URLs.
	 */
	private String [] m_arrCrossLoadIDT;
	private String [] m_arrCrossLoadNameT;
	private double [] m_arrCrossLoadLonT;
	private double [] m_arrCrossLoadLatT;
	private int []m_arrCrossLoadRangeT;
	private String[] m_arrCrossLoadFileNameT;
	private String[] m_arrCrossLoadFileURLT;
	
	/**
	 * The same data for road direction 1.
	 */
	private String [] m_arrCrossLoadIDF;
	private String [] m_arrCrossLoadNameF;
	private double [] m_arrCrossLoadLonF;
	private double [] m_arrCrossLoadLatF;
	private int []m_arrCrossLoadRangeF;
	private String[] m_arrCrossLoadFileNameF;
	private String[] m_arrCrossLoadFileURLF;
	
	/**
	 * Runs three queries in turn: storytelling points, then B0807 points for road direction 0 and
	 * then 1. If any query returns nothing the database is closed and the method returns, so the
	 * later arrays stay null.
	 */
	public void getStorytellingPoi()
	{
		if(m_arrStoryId != null)
		{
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
		
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}
		
		
		int cnt = cursor.getCount();
		
		
		m_arrStoryId = new String[cnt];
		m_arrStoryName = new String[cnt];
		m_arrStoryLon = new double[cnt];
		m_arrStoryLat = new double[cnt];
		m_arrStoryRange = new int[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
			m_arrStoryId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
			m_arrStoryName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
			m_arrStoryLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
			m_arrStoryLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
			m_arrStoryRange[i] = cursor.getInt(cursor.getColumnIndex("grtour_contents_range"));
			cursor.moveToNext();
		}
		
		cursor.close();
		
		
		// 크로스로드 가져오기 
		sb.setLength(0);
		
		sb.append("select \n");
		sb.append("a.grtour_contents_id as GRTOUR_CONTENTS_ID ,'',grtour_category_id, ifnull(grtour_contents_name,'') as GRTOUR_CONTENTS_NAME , \n");
		sb.append("ifnull(grtour_contents_detail,'') , ifnull(grtour_contents_longitude,'0') as GRTOUR_CONTENTS_LON, \n");
		sb.append("ifnull(grtour_contents_latitude,'0') as GRTOUR_CONTENTS_LAT,\n");
		// These queries return a fixed range of 30 for every point.
		sb.append("'0','30' as GRTOUR_CONTENTS_RANGE, ifnull(grtour_image_order,'1'), \n");
		sb.append("ifnull(grtour_image_name,''), ifnull(grtour_image_filename,'') as GRTOUR_IMAGE_FILENAME, \n");
		sb.append("ifnull(grtour_image_url,'') as GRTOUR_IMAGE_URL,ifnull(grtour_sumnail_filename,'')  \n");
		// The left join keeps contents that have no image; those rows come back with empty file
		// name and URL.
		sb.append("from grtour_contents a left join GRTOUR_IMAGE b on a.grtour_contents_id = b.grtour_contents_id \n");
		sb.append("where a.grtour_sub_category_id = 'B0807' and grtour_contents_road_direction = '0'; \n");
		
		cursor = m_DBMgr.DBQuery(sb.toString());
		
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}

		cnt = cursor.getCount();
		m_arrCrossLoadIDT = new String[cnt];
		m_arrCrossLoadNameT = new String[cnt];
		m_arrCrossLoadLonT = new double[cnt];
		m_arrCrossLoadLatT = new double[cnt];
		m_arrCrossLoadRangeT = new int[cnt];
		m_arrCrossLoadFileNameT = new String[cnt];
		m_arrCrossLoadFileURLT = new String[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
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
		
		if(cursor == null || !cursor.moveToFirst())
		{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
			return;
		}

		cnt = cursor.getCount();
		m_arrCrossLoadIDF = new String[cnt];
		m_arrCrossLoadNameF = new String[cnt];
		m_arrCrossLoadLonF = new double[cnt];
		m_arrCrossLoadLatF = new double[cnt];
		m_arrCrossLoadRangeF = new int[cnt];
		m_arrCrossLoadFileNameF = new String[cnt];
		m_arrCrossLoadFileURLF = new String[cnt];
		
		for(int i = 0 ; i < cnt ; i++)
		{
			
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
	}
	
	/**
	 * Null until the first currentMyPoi call, so the marker layer and object are set up only once.
	 */
	InsertPOI myPoi = null;
	/**
	 * Puts the position marker at the given fix. The first call deletes any old MY_POI object,
	 * creates the layer and inserts the marker, and every call, the first included, then moves it.
	 */
	public void currentMyPoi(double la , double lo)
	{
		String grs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, lo, la);
		String grs80X[] = grs80XY.split(",");
		
		if(myPoi == null)
		{
			myPoi = new InsertPOI();
			
			XDWORLDAPI.XDEObjectDelete("MY_POI", "MY_POI");
			
			String layerName = "MY_POI";
			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000);
			InsertPOI.InsertMyPOI(Float.parseFloat(grs80X[0]), Float.parseFloat(grs80X[1]));
			
			
			Log.i("currentMyPoi", "currentMyPoi 생성");
		}
		
		InsertPOI.MoveMyPOI(Float.parseFloat(grs80X[0]), Float.parseFloat(grs80X[1]));
		
		
	}
	
	/**
	 * Passes the POI arrays to jrm2dMap and inserts one marker per POI with pin style pinNum.
	 * onToolTipView later matches the part after # against m_arrPoiId.
	 */
	public void setPoiUi(final int pinNum)
	{
		new InsertPOI();
		jrm2dMap.setArrPoiInfo(m_arrPoiId, m_arrPoiName, m_arrPoiLon, m_arrPoiLat, m_arrSubCategory);
		
				for(int i = 0 ; i < m_arrPoiId.length ; i++)
				{
					String layerName = "POI_LAYER";
					XDWORLDAPI.XDEMapCreateLayer(5, layerName);
					XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000);
					
					String grs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, m_arrPoiLon[i], m_arrPoiLat[i]);
					String grs80X[] = grs80XY.split(",");
					
					Log.i(m_arrPoiName[i]+i+"POIID = "+m_arrPoiId[i]+"++ 변환좌표!!!!!!!!!!!!!!!!!!!!!!",grs80X[0]+"  "+grs80X[1]);
					
					InsertPOI.InsertPOI(m_arrPoiName[i], m_arrPoiId[i], Float.parseFloat(grs80X[0]), Float.parseFloat(grs80X[1]), pinNum);
				}
	}
	
	
	/**
	 * Places a marker for each course on COURSE_LAYER from fixed start coordinates. The loop runs
	 * over m_arrCourseName, so with 15 courses the first 15 of the 16 pairs are read.
	 */
	public void setDefaultCoursePoi()
	{
		double[] m_arrCourseLon = {127.481678001, 127.566461001, 127.601694798,
									127.724446652, 127.795656002, 127.887854368,
									127.914892115, 127.875361, 127.845927836,
									127.798542002, 127.791515173, 127.736706069,
									127.4494922, 127.490366715, 127.453230754,
									127.437016511
							};	
		
		double[] m_arrCourseLat = {35.397788999, 35.4568159997, 35.4356464126,
									35.419223665, 35.423829001, 35.3930765336,
									35.3629388322, 35.2998789999, 35.246251822,
									35.190002, 35.1354189543, 35.1185128161,
									35.234941675, 35.2348504245, 35.2872954177,
									35.3381617459
							};	
		
		new InsertPOI();
		for(int i = 0 ; i < m_arrCourseName.length ; i++)
		{
			String layerName = "COURSE_LAYER";
			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000);
			
			String grs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, m_arrCourseLon[i], m_arrCourseLat[i]);
			String grs80X[] = grs80XY.split(",");
			
			Log.i(m_arrCourseName[i]+i+"POIID = "+m_arrCourseId[i]+"++ 변환좌표!!!!!!!!!!!!!!!!!!!!!!",grs80X[0]+"  "+grs80X[1]);
			
			// The key is the index as text, which the COURSE_LAYER branch of onToolTipView parses
			// back with Integer.parseInt.
			InsertPOI.InsertDefaultPOI(m_arrCourseName[i], Integer.toString(i), Float.parseFloat(grs80X[0]), Float.parseFloat(grs80X[1]));
		}
	}
	
	Simulator sm;
	/**
	 * Feeds simulator points in place of GPS: each point recentres the map, and once courseInfo
	 * exists the guide, marker and story checks run on the UI thread.
	 */
	public void testGpsSimul()
	{
		
		sm = new Simulator(m_AppContext);
		sm.start();
		sm.addSimulListener(new Simulator.ActionListener()
		{
			public void actionPerformed(PointD p)
			{
				
				Log.i("GPSSIMULDATA","LAT : "+p.y+" LON : "+p.x);
				
				// PointD carries latitude in y and longitude in x.
				test_lat = p.y;
				test_lon = p.x;
				
				jrm2dMap.set3dMapCenter(test_lat, test_lon);
				
				if(courseInfo!=null)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							startGuide(test_lat, test_lon);
							Surround_Guide.this.currentMyPoi(test_lat, test_lon);
							callStoryTelling(test_lat, test_lon);
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Stops GPS, the compass sensors and the simulator when the activity ends.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		m_Location.gpsOnlydispos();
		sensorModuleManager.onPause();
		if( sm != null )	sm.stop();
	}

	/**
	 * btn_down enters selection mode: rows whose files are all in place keep their checkbox
	 * hidden, the others show it. btn_cancle interrupts the download and leaves the mode, and
	 * btn_download starts a download.
	 */
	View.OnClickListener click = new View.OnClickListener()
	{
		
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btn_down:
				for(int i = 0 ; i < m_ListLayout.length ; i++)
				{
					// getDownList index 2 gives the folders and index 1 the file names for that
					// course.
					if(m_DownMgr.checkDownloadFromConId(getDownList(m_arrCourseId[i], 2),getDownList(m_arrCourseId[i], 1)))
					{
						//체크박스 
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);						

					}
					else 
					{
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.VISIBLE);
						
					}
					
					m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.GONE);
				}
				
				findViewById(R.id.layout_down1).setVisibility(View.GONE);
				findViewById(R.id.layout_down2).setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.btn_cancle:
				
				// Interrupting makes the worker's next sleep throw, and its handler deletes the
				// file it was on.
				if(m_Thread != null)
					m_Thread.interrupt();
				
				m_Thread = null;
				
				for(int i = 0 ; i < m_ListLayout.length ; i++)
				{
					m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
					m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.VISIBLE);
					m_ListLayout[i].findViewById(R.id.progress_down).setVisibility(View.GONE);
				}
				
				
				findViewById(R.id.layout_down1).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_down2).setVisibility(View.GONE);
				
			break;
			
			case R.id.btn_download:
				startDownload();
				break;
			}
		}
	};
	
	
	   /**
	    * Same actions as click, except that the start button here is btn_downstart; keep the two
	    * listeners in step.
	    */
	   View.OnClickListener click_new = new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
		
				case R.id.btn_down:
					for(int i = 0 ; i < m_ListLayout.length ; i++)
					{
						if(m_DownMgr.checkDownloadFromConId(getDownList(m_arrCourseId[i], 2),getDownList(m_arrCourseId[i], 1)))
						{
							//체크박스 
							m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);						

						}
						else 
						{
							m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.VISIBLE);
							
						}
						
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.GONE);
					}
					
					findViewById(R.id.layout_down1).setVisibility(View.GONE);
					findViewById(R.id.layout_down2).setVisibility(View.VISIBLE);
					
					break;
					
				case R.id.btn_cancle:
					
					if(m_Thread != null)
						m_Thread.interrupt();
					
					m_Thread = null;
					
					for(int i = 0 ; i < m_ListLayout.length ; i++)
					{
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
						m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.VISIBLE);
						m_ListLayout[i].findViewById(R.id.progress_down).setVisibility(View.GONE);
					}
					
					
					findViewById(R.id.layout_down1).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_down2).setVisibility(View.GONE);
					
				break;
				
				case R.id.btn_downstart:
					startDownload();
					break;
				}
			}
	};
	
	RadioGroup radio_group_1;
	RadioGroup radio_group_2;
	
	/**
	 * Handles the course label, the end-guide button and the open and close buttons of both
	 * popups.
	 */
	View.OnClickListener select = new View.OnClickListener()
	{
		
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.text_course_name:
				int tag = (Integer)v.getTag();
				String jlyrname = "LINKSHAPE_D";
				jlyrname = jlyrname + m_arrCourseOrder[tag] + "A";
				if(m_selectCourseName!=null)
				{
					new LayerGroupControler();
					String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
					String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
					
					int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
					for(int i = 0 ; i < layerCount ; i++)
					{
						String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
						XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30,144,255,255);
					}
					
					for (int i = 0; i < dLayerName.length; i++) 
					{
						XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
					}
	
					for (int i = 0; i < mLayerName.length; i++) 
					{
						XDWORLDAPI.XDELayerSetVisibleState(mLayerName[i], true);
					}
				}
				
				m_selectCourseName = jlyrname;
				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();
				
				m_isguide = false;
				

				//여기서 데이터 전달
				Intent i = new Intent(Surround_Guide.this, Surround_Detail.class);
				i.putExtra("course_id", m_arrCourseId[tag]);
				i.putExtra("course_ids", m_arrCourseId);
				startActivityForResult(i, SURROUND_DETAIL_CODE);
				break;
				
				
			// Ending guidance reloads the course layer, hides the distance panel, turns the course
			// blue, shows every course group layer, clears m_isguide and restores the title.
			case R.id.btn_end:
			
					//경로 추적 종료
					XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
					XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"+m_selectCourseName+".xde");	
					XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000);
					
					
					layout_distance.setVisibility(View.GONE);				
					
					if(m_selectCourseName!=null)
					{
						new LayerGroupControler();
						
						String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
						String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
						
						int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
						for(int j = 0 ; j < layerCount ; j++)
						{
							String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, j);
							XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30,144,255,255);
						}
						
						for (int j = 0; j < dLayerName.length; j++) 
						{
							XDWORLDAPI.XDELayerSetVisibleState(dLayerName[j], true);
						}
	
						for (int j = 0; j < mLayerName.length; j++) 
						{
							String curLayer = mLayerName[j];
							XDWORLDAPI.XDELayerSetVisibleState(curLayer, true);
						}
					}
					
					
					m_isguide = false;
					((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
					
				break;
			// Opening a popup hides both open buttons until it closes; closing starts the
			// out-animation, and animationListener hides the popup at its end.
			case R.id.btn_cselectdown:
				findViewById(R.id.btn_cselectdown).setVisibility(View.GONE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.GONE);
				m_CoursePop.setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniIn);
				break;
				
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
			}
		}
	};
	
	
	Animation.AnimationListener animationListener = new Animation.AnimationListener()
	{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// Only the out-animation hides the popups, and it hides both, whichever one was
			// animating.
			if(m_LayoutAniOut.getAnimation().equals(animation))
			{
				m_CoursePop.setVisibility(View.GONE);
				m_PoiPop.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	};
	
	/**
	 * Clears group 2 and then either loads categories 0 to 2 or, on a second tap of the same
	 * button, hides POI_LAYER. Tapping btn_mapmenu2 twice loads category 1, then hides it and
	 * clears the group, so m_poiId becomes -1 and a third tap loads it again.
	 */
	View.OnClickListener Gruop1Click = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
			radio_group_2.clearCheck();
			
			if(v.getId() == m_poiId)
			{
				radio_group_1.clearCheck();
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", false);
			}
			else
			{
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", true);
				switch (v.getId()) 
				{
				case R.id.btn_mapmenu1:
					setPoiData(m_arrCateIdS[0], m_arrCateIdE[0] , 1);
					break;
					
				case R.id.btn_mapmenu2:
					setPoiData(m_arrCateIdS[1], m_arrCateIdE[1] , 2);
					break;
					
				case R.id.btn_mapmenu3:
					setPoiData(m_arrCateIdS[2], m_arrCateIdE[2] , 3);
					break;
					
				}
			}

			// Read after the handling, so it reflects any clearCheck done above.
			m_poiId = radio_group_1.getCheckedRadioButtonId();
		}
		
		
		
	};
	
	
	/**
	 * Mirror of Gruop1Click for category rows 3, 6 and 11 with pin styles 4, 7 and 12.
	 */
	View.OnClickListener Gruop2Click = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
			radio_group_1.clearCheck();
			
			if(v.getId() == m_poiId)
			{
				radio_group_2.clearCheck();
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", false);
			}
			else
			{
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", true);
				switch (v.getId()) 
				{
					
				case R.id.btn_mapmenu4:
					setPoiData(m_arrCateIdS[3], m_arrCateIdE[3] , 4);
					break;
					
				case R.id.btn_mapmenu7:
					setPoiData(m_arrCateIdS[6], m_arrCateIdE[6] , 7);
					break;
					
				case R.id.btn_mapmenu12:
					setPoiData(m_arrCateIdS[11], m_arrCateIdE[11], 12);
					break;
				}
			}
				
			m_poiId = radio_group_2.getCheckedRadioButtonId();
			
		}	
	};
	/**
	 * Set to null by flush; the download thread re-reads it before each message and stops when it
	 * finds null.
	 */
	private Handler m_Handler;
	DownloadManager m_DownMgr;
	CustomViewAdapter customViewAdapter;
	private FlingGalleryAdapter gridAdapter;
	/**
	 * Ids of storytelling points that have played, joined with |, and null until the first one
	 * plays.
	 */
	private String builderPointId;
	private String builderCrossLoadIdT;
	private String builderCrossLoadIdF;
	
	/**
	 * Distance and progress panel, shown while a course is being guided.
	 */
	RelativeLayout layout_distance;
	
	/**
	 * Fifteen icons; their count sets how many courses setData reads, setGridUi shows and
	 * setDownloadData and getDownLoadIndex scan.
	 */
	int []m_arrIcons = 
	{
			R.drawable.surround_1,R.drawable.surround_2,R.drawable.surround_3,
			R.drawable.surround_4,R.drawable.surround_5,R.drawable.surround_6,
			R.drawable.surround_7,R.drawable.surround_8,R.drawable.surround_9,
			R.drawable.surround_10,R.drawable.surround_11,R.drawable.surround_12,
			R.drawable.surround_13,R.drawable.surround_14,R.drawable.surround_15
	};
	
    /**
     * Grid row views; index i matches course index i.
     */
    private LinearLayout[] m_ListLayout;
	GridView gridView;
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.i("GridClick", "GridItem position : " + position);
		}
	};

	/**
	 * Copies the select-all state only to row checkboxes that are visible and enabled; rows hidden
	 * because their files are complete stay as they are.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		int n = m_ListLayout.length;
		
		for(int i = 0 ; i < n ; i++)
		{
			CheckBox check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);
			
			if(check.getVisibility() == View.VISIBLE)
			{
				if(check.isEnabled())
				check.setChecked(isChecked);
			}
		}
	}
	
	/**
	 * Non-null while a download thread is active; startDownload returns at once while it is set.
	 */
	private Thread m_Thread;
	private ArrayList<String> m_DownloadIdList;
	/**
	 * Course id to its files, each an array of URL, file name and target folder.
	 */
	private Hashtable<String, ArrayList<String[]>> m_DownloadTable;
	

	/**
	 * Returning false lets the Handler also run its own handleMessage after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) 
		{
		// Message codes: 0 starts a course (obj is the course id, arg1 the file count), 6 is
		// progress (arg2 files done), 2 ends a course, 3 ends the thread, 5 ends it on failure,
		// and 4 stops the thread.
		case 0:
			// Maps the course id back to its grid row; an unknown id maps to row 0.
			m_nDownloadIndex =	getDownLoadIndex((String)msg.obj);
			m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.VISIBLE);
			((ProgressBar)m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setMax(msg.arg1);
			System.out.println("*******************************init************************** : "+msg.arg1);
			break;

		case 2:
			
			m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.GONE);
			m_ListLayout[m_nDownloadIndex].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
			
			break;
			
		case 3:
		case 5:
			m_Thread = null;
			break;
			
		case 4:
			
			m_Thread.interrupt();
			m_Thread = null;
			
			break;
			
		case 6:
			
			((ProgressBar)m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setProgress(msg.arg2);
			System.out.println("*******************************update************************** : "+msg.arg2);
			
			break;
		}
		return false;
	}
	
	
	
	
	/**
	 * For each course, gathers course images, the mp3 files of its storytelling points and their
	 * images into one list of URL, name and folder. A course with no rows gets an empty list, so
	 * getDownList returns an empty array for it.
	 */
	public void setDownloadData()
	{
		if(m_arrCourseId != null)
		{
			m_DownloadTable = new Hashtable<String , ArrayList<String[]>>();
			
			m_DBMgr.openDB("GRTOUR", true);

			StringBuffer sb;
			Cursor cursor;
			ArrayList<String[]> downinfo;
			
			for(int i = 0 ; i < m_arrIcons.length ; i++)
			{
				sb = new StringBuffer();
				
				// In a UNION ALL the column names come from the first select, so every row is read
				// as GRS_COURSE_IMAGE_FILENAME and GRS_COURSE_IMAGE_URL.
				sb.append("select grs_course_image_filename,grs_course_image_url from grs_course_image where grs_course_id = '"+m_arrCourseId[i]+"' \n");
				sb.append("union all select  grs_mp3_filename,grs_mp3_url from grs_mp3text a \n");
				sb.append("inner join grs_storytelling_poi b on a.grs_poi_id = b.grs_poi_id  \n");	
				sb.append("where b.grs_course_id = '"+m_arrCourseId[i]+"' \n");	
				sb.append("union all select  grs_poi_image_filename,grs_poi_image_url \n");	
				sb.append("from grs_poi_image a \n");	
				sb.append("inner join grs_storytelling_poi b on a.grs_poi_id = b.grs_poi_id  \n");	
				sb.append("where b.grs_course_id = '"+m_arrCourseId[i]+"' \n");	
				
				
				cursor = m_DBMgr.DBQuery(sb.toString());
				
				if(cursor == null || !cursor.moveToFirst())
				{
					if(cursor != null)
						cursor.close();
					m_DownloadTable.put(m_arrCourseId[i], new ArrayList<String[]>());
					continue;
				}
					
				int cnt = cursor.getCount();
				
				
				downinfo = new ArrayList<String[]>();
				m_DownloadTable.put(m_arrCourseId[i], downinfo);
				
				for(int j = 0 ; j < cnt ; j++)
				{
					// The folder depends on whether the name contains mp3 anywhere: intro.mp3 goes
					// to the story folder and view.jpg to the image folder.
					if(cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")).lastIndexOf("mp3") == -1)
					{
						downinfo.add(new String[] {
									cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL")),
								    cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")),
								    "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/"
					});
						
					}
					else
					{
						
						downinfo.add(new String[] {
								cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL")),
								cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME")),
								"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"
						});
						
					}
					cursor.moveToNext();
				}
				
				cursor.close();				
			}
			
			m_DBMgr.closeDB();
		}
	}
	
	/**
	 * Linear search over the course ids; when none matches it returns 0.
	 */
	private int getDownLoadIndex(String conId)
	{
		int n = m_arrIcons.length;
		
		for(int i = 0 ; i < n ; i++)
		{
			if(conId.equals(m_arrCourseId[i]))
				return i;
		}
		
		return 0;
	}
	
	/**
	 * Picks one field from every entry of a course: 0 for URLs, 1 for file names and 2 for
	 * folders, in list order.
	 */
	private String[] getDownList(String id , int index)
	{
		ArrayList<String[]> array = m_DownloadTable.get(id);
		String[] list = new String[array.size()];
		for(int i = 0 ; i < list.length ; i++)
			list[i] = array.get(i)[index]; 
		
		return list;
	}
	
	/**
	 * Set by the worker's catch blocks; the finally block sends message 3 only when it is still
	 * false.
	 */
	Boolean isfail;
	/**
	 * Collects the checked, visible rows and starts a worker that goes through them course by
	 * course. It sends 0 with the file count, one 6 per file, 2 at the end of each course and 3
	 * when all have finished.
	 */
	private void startDownload()
	{
		
		if(m_Thread != null)
			return;
		
		isfail = false;
		
		if(m_DownloadIdList == null)
			m_DownloadIdList = new ArrayList<String>();
		else
			m_DownloadIdList.clear();
		
		int n = m_ListLayout.length;
		
		for(int i = 0 ; i < n ; i++)
		{
			CheckBox check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);
			if(check.getVisibility() == View.VISIBLE)
			{
				if(check.isChecked()) 
				{
					m_DownloadIdList.add(m_arrCourseId[i]);
				}
			}
		}
			
		m_Thread = new Thread()
		{
			@Override
			public void run() 
			{
				String filename = null;
				String path = null;
				
				try
				{
					
					String id = null;
					DownloadManager.DownLoadActionListener actionListener;
					String[] fileanmes;
					String[] paths;
					String[] urls;
					Message msg;
					int n = m_DownloadIdList.size();
					
					for(int i = 0 ; i < n ; i++)
					{
						 id = m_DownloadIdList.get(i);
						 // Forwards the download manager's own callbacks as messages, using its
						 // index as what and its two counts as arg1 and arg2.
						 actionListener = new DownloadManager.DownLoadActionListener() 
						{
							
							@Override
							public void downloadAction(int msgIndex, int total, int old) 
							{
								Handler handler = m_Handler;
								if(handler == null)
									return;
									
									Message msg = handler.obtainMessage();
									msg.what = msgIndex;
									msg.arg1 = total;
									msg.arg2 = old;
									msg.sendToTarget();

							}
						};
						 
						 fileanmes = getDownList(id, 1);//filename
						 paths = getDownList(id, 2);
						 urls = getDownList(id,0);			 
						
						// the download stops once the handler has been released
						Handler handler = m_Handler;
						// A null handler means flush has run, and the thread returns without
						// sending anything more.
						if(handler == null)
							return;
						
						msg = handler.obtainMessage();
						msg.what = 0;
						msg.arg1 = fileanmes.length;
						msg.obj = id;
						msg.sendToTarget();
							
							for(int j = 0 ; j < fileanmes.length ; j++)
							{
								filename = fileanmes[j];
								path = paths[j];
								
								LOG.Log_DEV(TAG, "download start file : "+filename);
								
								// A file is fetched only when checkPath(false, folder plus name)
								// returns false; the progress message below is sent either way, so
								// the bar moves past skipped files too.
								if(!FileFilter.checkPath(false, paths[j]+filename))	
									m_DownMgr.downloadFile(paths[j], j, urls[j], filename, actionListener);
								
								
								handler = m_Handler;
								if(handler == null)
									return;
								msg = handler.obtainMessage();
								msg.what = 6;
								msg.arg1 = fileanmes.length;
								msg.arg2 = j+1;
								msg.sendToTarget();
								
								// The short sleep gives the thread a point between files where an
								// interrupt throws InterruptedException.
								sleep(10);
							}
							
							handler = m_Handler;
							if(handler == null)
								return;
							msg = handler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					
					// Set before message 5 so the finally block does not also send 3.
					isfail = true;
					
					Handler handler = m_Handler;
					if(handler != null)
					{
						Message msg = handler.obtainMessage();
						msg.what = 5;
						msg.sendToTarget();
						

						// path and filename still hold the file in progress, so that partial file
						// is deleted.
						if(filename != null)
						{
							FileFilter.fileDelete(path+filename);
						}
					}
					
				}
				catch (InterruptedException e) 
				{
					
					e.printStackTrace();
					isfail = true;
					if(filename != null)
					{
						FileFilter.fileDelete(path+filename);
					}
					
				}
				finally
				{
				
					if(!isfail)
					{
						// without a handler the thread ends quietly
						Handler handler = m_Handler;
						if(handler == null)
							return;
						
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					}
				
				}
			}
		};
		
		m_Thread.start();
	}
	
	float m_maxDownloadCount ;
	
	
	@Override
	public void onBackPressed()
	{
		// While tracking, the back key asks whether to finish tracking instead of closing the
		// screen.
		if(trackingManager != null && trackingManager.isTrackingMode())
		{
			jrm2dMap.getTrackingFinishDialog(xdworldroidView);
		}
		else
		{
			flush();
		}
	}
	
	/**
	 * Hides the window, interrupts a running download, nulls the handler so the worker stops
	 * reporting, stops GPS and finishes.
	 */
	private void flush()
	{
		setVisible(false);
		if(m_Handler != null)
			m_Handler.removeCallbacks(m_Thread);
		
		if(m_Thread!=null)
		{
			if(m_Thread.isAlive())
			{
				m_Thread.interrupt();
				m_Thread = null;
			}
		}
		
		m_Thread = null;
		// Once this is null, every further send in the worker is skipped.
		m_Handler = null;
		m_Location.gpsOnlydispos();
		finish();
	}
	
	public Button getTrackingBtn()
	{
		return btn_menu3;
	}
	
	
	
	/**
	 * True from a RESULT_OK in onActivityResult until a new course is picked or guidance ends; the
	 * GPS callbacks call startGuide only while it is set.
	 */
	private Boolean m_isguide = false;
	public static ImageView mCompassView;
	public static Bitmap mCompassImg;
	public static int windowWidth;
	public static int windowHeight;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
	/**
	 * Rotates the camera to the processed heading in values[0] unless compareResultData(0) says to
	 * keep it fixed. The turn is relative, so a heading of 90 with the camera at 30 turns it by
	 * 60, and the compass image follows the new angle.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		float[] values = sensorModuleManager.onSensorChanged(event);
		
		if(sensorModuleManager.compareResultData(0))//고정일경우 
			return;
		else
		{
			float nRotate = values[0];
			
	        float mhead = XDWORLDAPI.XDECamGetZAngle();
	        XDWORLDAPI.XDECamRotateYAxis(nRotate - mhead);
	        float zAngle = XDWORLDAPI.XDECamGetZAngle();
	        RotateCompass.rotateCompass(zAngle);
		}
    }
	
	/**
	 * A three-step cycle on nPosCount. Step 0 toggles follow mode when AUTO_LOC is on, or takes a
	 * single fix when it is off; step 1 turns the compass on; step 2 turns it off and faces north.
	 * With AUTO_LOC off the count does not advance, so each tap takes another single fix.
	 */
	public void nowPosEvent()
	{
		
		switch(nPosCount)
		{
		case 0:
			boolean isChecked = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC");
			
			if(isChecked)
			{
				// Entering follow mode recentres the map and moves the marker on every gps fix.
				if(!isSelectedMyPosition)
				{
					isSelectedMyPosition = true;
					
					if(m_Location!=null)
					{
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						
						m_Location.getOnlyGPSLocation(Surround_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
							
							@Override
							public void gotLocation(Location location, String provider) {
								
								if(provider.equals("gps"))
								{
									jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
									Surround_Guide.this.currentMyPoi(location.getLatitude(), location.getLongitude());
									
									if(trackingManager.isTrackingMode()){
										drawPolyLine("3D", 
												location.getLatitude(), 
												location.getLongitude());
									}	
									callStoryTelling(location.getLatitude(), location.getLongitude());
									if(m_isguide)
										startGuide(location.getLatitude(), location.getLongitude());
								}
							}
						});
					}
				}
				else
				{
					
					// Leaving follow mode keeps GPS running for the line, stories and guidance;
					// the count still advances, so the next tap turns the compass on.
					isSelectedMyPosition = false;
					
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
					
					m_Location.getOnlyGPSLocation(Surround_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
						
						@Override
						public void gotLocation(Location location, String provider) {
							
							if(provider.equals("gps"))
							{
								if(trackingManager.isTrackingMode())
								{
									drawPolyLine("3D", 
													location.getLatitude(), 
													location.getLongitude());
								}	
									
								callStoryTelling(location.getLatitude(), location.getLongitude());
								if(m_isguide)
									startGuide(location.getLatitude(), location.getLongitude());
							}
						}
					});
				}
				
				nPosCount++;
			}
			else//아닐 경우는 이 상태에서 한번 만 얻게 한다.
			{
				if(m_Location!=null)
				{
					// The single fix asks for location updates and stops GPS after the first gps
					// result; this path does not run the storytelling check.
					m_Location.getOnlyGPSLocation(Surround_Guide.this, true, new MyLocation.LocationResult()
					{
						
						@Override
						public void gotLocation(Location location , String provider) 
						{
							
							if(provider.equals("gps"))
							{
								jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
								Surround_Guide.this.currentMyPoi(location.getLatitude(), location.getLongitude());
								if(trackingManager.isTrackingMode()){
									drawPolyLine("3D", 
											location.getLatitude(), 
											location.getLongitude());
								}	
								
								m_Location.gpsOnlydispos();
								if(m_isguide)
									startGuide(location.getLatitude(), location.getLongitude());
								
								
							}
						}
					});
				}
			}
			
			break;
			
		case 1:
			//第2次点击CompassImage切换按钮,经过航海罗盘辅助指南
			sensorModuleManager.onResume();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
			nPosCount++;
			break;
			
		case 2:
			//第3次点击CompassImage时,恢复正北方向,关闭航海罗盘,经过航海罗盘指南
			sensorModuleManager.onPause();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
			nPosCount = 0;
			setAngleNorth();
			break;
			
			
		}
		
	}
	/**
	 * Step of the nowPosEvent cycle, 0 to 2; onResume and disableNowPos set it back to 0.
	 */
	private int nPosCount = 0;
	
	
	/**
	 * After 200 ms, turns the camera by minus its current angle so that it faces north, then
	 * updates the compass: an angle of 75 is turned by -75.
	 */
	private void setAngleNorth(){
		Handler m_hd = new Handler();  // Handler 객체 생성
		
		m_hd.postDelayed(new Runnable() {  
			// Handler 메시지 실행
			public void run() {  
				/**
				  * 정북향으로 회전..
				  */
			
				XDWORLDAPI.XDECamRotateYAxis(-XDWORLDAPI.XDECamGetZAngle()); // the rotation is relative
		        
		        float zAngle = XDWORLDAPI.XDECamGetZAngle();
		        RotateCompass.rotateCompass(zAngle);
			}
		}, 200);  // 0.2초 후에 Runnable객체  run()실행


	}
	
}
