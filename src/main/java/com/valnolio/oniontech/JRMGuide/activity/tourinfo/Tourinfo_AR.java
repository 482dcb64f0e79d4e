/*
 * Shows one tour spot as a marker in an AR camera view. onCreate reads contents_Id, loads the
 * spot's name and coordinates from the database into parallel arrays, and creates the OnionARView
 * with an event callback and a hidden title/distance panel on top. When the view calls onInit,
 * initData configures the radar, text and arrow and adds one ARObject per loaded spot. onResume
 * registers the accelerometer, magnetic and GPS listeners and onPause removes them; these feed
 * gravity, heading and position into the view. When an object is selected, the other objects are
 * hidden and the panel shows the object's name and distance.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.oniontech.com.arlib.ARObject;
import com.oniontech.com.arlib.OnionARView;

import javax.microedition.khronos.opengles.GL11;

public class Tourinfo_AR extends DefaultActivity implements DBContext {
	 /**
	  * Every listener and callback in this class writes into this view.
	  */
	 private OnionARView arView;
	 // 모드 
	 static int mode = 0;

	 // 프로바이더 
	 LocationManager location = null;
	 
	 // 디스플레이 정보
	 Display disp;

	 // 센서매니저
	 SensorManager sm;
	 Sensor accSensor;
	 Sensor magSensor;

	 // 리스너
	 SensorEventListener accL;
	 gpsListener gpsL;
	 SensorEventListener magL;
		
	// 본문 제목
	TextView text_title;
	TextView text_distance; 
	
	LinearLayout ll_title;
		
	private String m_ContentsId;
	private int popupFlag = 0;
	
	/**
	 * Parallel arrays that share one index; in initData that index also becomes the ARObject id.
	 */
	private double m_arrSpotLat[];
	private double m_arrSpotLon[];
	private String m_arrSpotId[];
	private String m_arrSpotTitle[];
	
	public Tourinfo_AR(){
		super(Tourinfo_AR.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // mode is static and is not assigned in this class, so with its initial value the screen
		 // is locked to portrait.
		 if (mode == 0){
	    	// 세로 화면으로 고정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		 
	    WindowManager wm = (WindowManager)getSystemService (Context.WINDOW_SERVICE);
	    disp = wm.getDefaultDisplay();
	    
	    // AR 화면
	    arView = new OnionARView(this);
	    
	    location = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    // If GPS is off, a dialog offers to open the location settings; setup goes on either way.
	    if (!location.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	alertCheckGPS();
	    }
	    sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    accSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    magSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

	    accL = new accListener();
	    magL = new magListener();
	    gpsL = new gpsListener();
	    
		 // 인텐트 핸들링
		Intent intent = getIntent();
		// The extra key is contents_Id with a capital I.
		m_ContentsId = intent.getExtras().getString("contents_Id");
		
		// The spot arrays are filled here before setContentView, so they are ready when onInit
		// calls initData.
		setSpotData(m_ContentsId);
		
	    OnionARView.AREventCallback _callback = new OnionARView.AREventCallback () {
			
			@Override
		    public void onInit(GL11 gl, Context _context) {
				initData(gl, _context);
		    }
			
			@Override
			public void object_has_been_selected_by_touch(ARObject _obj) {
			}
			
			@Override
			public void object_has_been_selected(ARObject _obj) {
				// 텍스트뷰 관련
				// 선택된 오브젝트의 정보를 보여준다. 소수점 첫째 자리까지만 표시
				
				arView.setShowAllobject(false);
				
				popupFlag = 1;
				
				// Truncates to one decimal place, so a distance of 3.47 becomes (int)34.7 = 34,
				// which is 3.4.
				float dis = (int)(_obj.distance * 10) / 10.0F;
				showText(_obj.name, dis);
			}
			
			@Override
			public void object_has_been_unselected() {
			}

			@Override
			public void object_distance_has_been_updated() {
			}
		};

		// The callback is set before the view goes on screen so that onInit reaches initData.
		arView.setAREventCallback(_callback);
	    setContentView(arView);
	    arView.attachCamera();
	    arView.moveCameraToBack();
	    
		// rootlayout
		  RelativeLayout root = new RelativeLayout(Tourinfo_AR.this); 
		  LinearLayout.LayoutParams params_root = new LinearLayout.LayoutParams(
		         ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		  root.setLayoutParams(params_root);
		  root.setGravity(Gravity.BOTTOM);
		
		
		Button closeButton = new Button(Tourinfo_AR.this);
		// Clears the selection and shows every object again, undoing what object_has_been_selected
		// set.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// close 버튼 클릭시 모든 오브젝트 보여지게
				arView.unselect();
				arView.setShowAllobject(true);
			}
		});
		
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		closeButton.setBackgroundResource(R.drawable.ar_back_btn);
	

		// 컨텐츠 타이틀  넣어주는 LinearLayout
		ll_title = new LinearLayout(this);
		ll_title.setLayoutParams(new LinearLayout.LayoutParams
		         (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		ll_title.setBackgroundResource(R.drawable.audio_top_bg);
		ll_title.setOrientation(LinearLayout.VERTICAL);

		   
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		         ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		params.setMargins(8, 10, 0, 0);
		
	    text_title = new TextView(Tourinfo_AR.this);
		text_title.setLayoutParams(params);
		text_title.setTextSize((float) 15);

	    text_distance = new TextView(Tourinfo_AR.this);
		text_distance.setLayoutParams(params);
		text_distance.setTextSize((float) 15);
		
		ll_title.addView(text_title);
		ll_title.addView(text_distance);
		
		root.addView(ll_title);
	    
		// The panel stays hidden until showText makes it visible.
		ll_title.setVisibility(View.GONE);
				
	    // Lays the panel's root on top of the AR view, which already fills the content area.
	    addContentView(root, 
	    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	    ViewGroup.LayoutParams.FILL_PARENT));    			
		 
	    Log.w("asdf", "onCreate");
	}
	
	
	private void setSpotData (String id){
		
		// Previous spot data is dropped first; if the query then returns no rows, the arrays stay
		// null and initData adds no objects.
		if(m_arrSpotId != null){
			m_arrSpotId = null;
			m_arrSpotLat = null;
			m_arrSpotLon = null;
			m_arrSpotTitle = null;
		}
		
		Cursor cursor;
		StringBuffer sb = new StringBuffer();
		
		// 쿼리에 넣을 ID의 작은따옴표를 이스케이프한다.
		String escapedId = (id == null) ? null : id.replace("'", "''");
		
		// Contents 정보 가져오기
		sb.append("select GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_LATITUDE, GRTOUR_CONTENTS_LONGITUDE  \n");	
		sb.append("from GRTour_contents \n");
		// Single quotes are doubled as in Surround_Popup, so the id stays inside the SQL literal.
		sb.append("where grtour_contents_id = '" + escapedId + "' \n");
		
		m_DBMgr.openDB("GRTOUR",true);

		cursor = m_DBMgr.DBQuery(sb.toString());
		
		if( cursor != null){
			if(cursor.moveToFirst()){
				
				// 검색된 포인트의 수
				int spot_cnt = cursor.getCount();
				// Each array is sized to the number of rows returned.
				m_arrSpotId = new String[spot_cnt];
				m_arrSpotLat = new double[spot_cnt];
				m_arrSpotLon = new double[spot_cnt];
				m_arrSpotTitle = new String[spot_cnt];
				
				for( int i = 0; i < spot_cnt; i++ ){  
					
					// Every row gets the id passed in, because the query filters on that id.
					m_arrSpotId[i] = id;
					m_arrSpotLat[i] = cursor.getDouble(cursor.getColumnIndex( "GRTOUR_CONTENTS_LATITUDE" ));
					m_arrSpotLon[i] = cursor.getDouble(cursor.getColumnIndex( "GRTOUR_CONTENTS_LONGITUDE" ));
					m_arrSpotTitle[i] = cursor.getString(cursor.getColumnIndex( "GRTOUR_CONTENTS_NAME" ));
					
					cursor.moveToNext();
				}
				
			}

			cursor.close();
			// The database is closed in both branches.
			m_DBMgr.closeDB();

		}else{
			m_DBMgr.closeDB();
			
		}
	}

	
	 /**
	  * Runs from the view's onInit callback and reads the spot arrays filled by setSpotData.
	  */
	 public void initData(GL11 gl, Context _context) {
		    // Radar setup - This shows radar on screen
		    arView.setRadarImage(BitmapFactory.decodeResource ( _context.getResources(), R.drawable.radar));
		    arView.setRadarVisible(true);
		    
		    arView.setOrthoMode(true);
		    
		    // Set text color to yellow
		    arView.setTextColor( 1.0F, 1.0F, 0.0F, 1.0F );
		    
		    // Set text background color
		    arView.setTextBackgroundColor(0.0F, 0.5F, 1.0F, 0.5F);
		    
		    // set text size
		    arView.setTextSize( 19 );
		    
		    // setup marker like arrow
		    arView.setArrowVisible(true);
		    arView.setArrowColor( 0.5F, 0.0F, 0.5F, 0.7F );
		    
		    // Show max 5 objects
		    arView.setMaxShowObject(5);
		    
		    // process all spots
		    int spotCnt = (m_arrSpotId == null) ? 0 : m_arrSpotId.length;
		    // The processing limit equals the spot count, so it is 0 when no spot was loaded.
		    arView.setMaxProcessObject(spotCnt);
		    
		    // limit the distance at which objects are visible
		    arView.setVisibleRange (300);
		    arView.setGridVisible(false);
		    
		    // height of all objects like a ground (exp. align sea level)
		    arView.setAltitude(0.1F);

		    // setup some images for object based on direction used
		    arView.addImage(0, BitmapFactory.decodeResource( _context.getResources(), R.drawable.ar_poi ), BitmapFactory.decodeResource( _context.getResources(), R.drawable.ar_poi ));

		    // - Adds an object for each spot when OnionAR initializes
		    for(int inx=0; inx < spotCnt; inx++) {
		    	// Each object's id is its array index, and the latitude and longitude are narrowed
		    	// from double to float.
		    	arView.addObject(new ARObject(inx, m_arrSpotTitle[inx], (float) m_arrSpotLat[inx], (float) m_arrSpotLon[inx], 0, 0));		    	
		    }
		    
		    // select the first object
		    arView.selectById(0);
	}
	 
	 // 텍스트 디스플레이 함수
	public void showText (final String title, final float distance){
	    // runOnUiThread makes the view changes run on the UI thread whichever thread calls
	    // showText.
	    runOnUiThread(new Runnable(){
	      @Override
	      public void run(){
	    	  ll_title.setVisibility(View.VISIBLE);
	        text_title.setText(title);
	        // A distance of 3.4 is shown as "3.4 km".
	        text_distance.setText(new StringBuilder().append(distance).append(" km").toString());
	      }
	    });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	 @Override
	 protected void onResume() {
	    super.onResume();
	    // If moving back to the camera, you must call resume
	    arView.onResume();
	    
	    Criteria cri = new Criteria();
	    cri.setAccuracy(Criteria.NO_REQUIREMENT);
	    cri.setPowerRequirement(Criteria.NO_REQUIREMENT);
	    
	    String provider = LocationManager.GPS_PROVIDER;

	    // These registrations are paired with the unregister calls in onPause, so sensors and GPS
	    // only run while the screen is in the foreground.
	    sm.registerListener(accL, accSensor, SensorManager.SENSOR_DELAY_UI);
	    sm.registerListener(magL, magSensor, SensorManager.SENSOR_DELAY_UI);
	    
	    // Asks for GPS updates at most once every 1000 ms, with a minimum distance of 0 m.
	    location.requestLocationUpdates(provider, 1000, 0, gpsL);
	    
	    Log.w("asdf", "onResume");
	  }

	@Override
	protected void onPause() {
	    super.onPause();
	    // If moving outside of the camera, you must call pause
	    arView.onPause();
	    sm.unregisterListener(accL);
	    sm.unregisterListener(magL);
	    location.removeUpdates(gpsL);
	}

	
	/**
	 * 
	 * GPS가 켜져있는지 확인한다.
	 */
	private void alertCheckGPS() {
		// The dialog cannot be dismissed with the back button; the positive button opens the
		// settings and the negative one only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setMessage("GPS 사용이 설정되어있지 않습니다. 지금 설정하시겠습니까?")   
		        .setCancelable(false) 
		        .setPositiveButton("설정하러 이동",  
		             new DialogInterface.OnClickListener(){ 
		                 public void onClick(DialogInterface dialog, int id){ 
		                     moveConfigGPS(); 
		                 } 
		             }) 
		        .setNegativeButton("지금 안함", new DialogInterface.OnClickListener() { 
		             public void onClick(DialogInterface dialog, int id) { 
		                  dialog.cancel(); 
		             }

		   });   

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 
	 * GPS 정보 설정화면으로 이동한다.
	 */
	private void moveConfigGPS() {
		// Opens the system screen for location source settings.
		Intent gpsOptionsIntent = new Intent(
		         android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		startActivity(gpsOptionsIntent); 
	}
	
	
	private class accListener implements SensorEventListener{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
	    public void onSensorChanged(SensorEvent event) {
			// Passes the raw accelerometer x, y and z values to the view.
			arView.setGravityVector(event.values[0], event.values[1], event.values[2]);
	    }
	}

	private class magListener implements SensorEventListener{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
	    public void onSensorChanged(SensorEvent event) {
			// Passes the raw magnetic field x, y and z values to the view.
			arView.setMagneticHeadingVector(event.values[0], event.values[1], event.values[2]);
	    }
	}

	private class gpsListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
			// Latitude and longitude are narrowed to float before they go to the view.
			arView.setGPSPosition((float)location.getLatitude(), (float)location.getLongitude());
			Log.w("GSP",String.format("%f %f\n", (float)location.getLatitude(), (float)location.getLongitude()));
			// Every GPS fix selects object 0 again, which is the first loaded spot.
			arView.selectById(0);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	
	}
	
}
