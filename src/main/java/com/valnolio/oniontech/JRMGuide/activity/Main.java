/*
 * Runs the app's home screen. On creation it may show a date-gated event popup, wires the menu
 * buttons with staggered fade-ins and 2D/3D artwork from preferences, draws the cached weather,
 * and asks for a location fix. Once a fix arrives, a background thread sends the coordinates from
 * getData to the network manager. setResultData stores the weather JSON and posts a message, and
 * the Handler then rebuilds the weather gallery on the UI thread. A one-second timer thread pages
 * the gallery every five seconds unless a touch resets its counter, and the first window focus
 * loads the stored notices into a ticker that scrolls them one after another.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Main;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Main;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Main;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkContext;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkErrorException;
import com.valnolio.oniontech.JRMGuide.module.component.FlingGallery;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.FlingGalleryAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends DefaultActivity implements NetworkContext.NetworkDataController, NetworkContext, Handler.Callback {
	/**
	 * Raw notice JSON as last read from preferences by getNotiData.
	 */
	private String m_strNoitJason;
	/**
	 * Boxed coordinates, null until gotLocation runs; getData calls toString on both, so
	 * connectServer must only be called after a fix.
	 */
	private Double lon, lat;
	/**
	 * The one gallery timer thread, created lazily by startTimerThread and interrupted by finish
	 * and onDestroy.
	 */
	private Thread m_timerThread;
	private FlingGalleryAdapter flingGalleryAdapter;
	/**
	 * Static so that the static scrollingText and its end listener can reach the ticker views;
	 * each new Main overwrites them in setUI.
	 */
	static TextView text_noti;
	static TextView text_temp;
	/**
	 * Read by scrollingText for the visible ticker width.
	 */
	private static HorizontalScrollView notiView;
	/**
	 * Assigned at the end of onCreate, after setUI may already have started the timer thread; that
	 * thread posts only once its counter reaches 5, seconds later.
	 */
	static Handler m_Handler;
	static Animation m_TextAni;
	/**
	 * Ticker state: notiIndex is the notice on screen now, and the txt_noti click uses it to pick
	 * the URL to open.
	 */
	static int notiTotalCount = 0;
	static int notiIndex = 0;
	static ArrayList<String[]> list_notiData = new ArrayList<String[]>();
	static int WAIT_TIMING = 3000;
	
	private FlingGallery flingGallery;
	
	public Main() {
		super(Main.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The event popup appears only when today lies inside the inclusive range and the user has
		// not ticked "don't show again", which stores POPUP_EVENT as true.
		if(checkEventTime(20121024, 20121106)){
			
			boolean bool = SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_EVENT");
			if(!bool){
				setEventPopup();
			}
		}
		else
		{
			SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_MAIN");
			
		}


		// setUI already draws weather cached from an earlier run, so the gallery has content
		// before the new fetch below finishes.
		setUI();

		//현재 위치 검색
		boolean getLocation = m_Location.getLocation(m_AppContext, locationResult);
		if (!getLocation) {
			m_Location.dispos();
		}
		
		// Created on the UI thread with this activity as Callback, so handleMessage always runs on
		// the UI thread.
		m_Handler = new Handler(this);
		
	}

	/**
	 * The dialog is not cancelable, so only the OK button closes it; ticking the box first stores
	 * POPUP_MAIN as true.
	 */
	public void setPopup() {
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.popup_main, null);

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();

		final CheckBox check = (CheckBox) layout.findViewById(R.id.popup_check);
		Button ok = (Button) layout.findViewById(R.id.popup_ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check.isChecked()) {
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_MAIN", true);

				}
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Both buttons store POPUP_EVENT when the box is ticked and then dismiss; only OK also opens
	 * the event page in an external viewer through ACTION_VIEW.
	 */
	public void setEventPopup() {
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.popup_event, null);

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();

		final CheckBox check = (CheckBox) layout.findViewById(R.id.popup_check);
		Button ok = (Button) layout.findViewById(R.id.popup_ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check.isChecked()) {
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_EVENT", true);

				}
				dialog.dismiss();
				SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_MAIN");
				String url = "http://www.trailguide.example/app/popup.jsp?app=y";
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				i.setData(u);
				startActivity(i);

			}
		});
		Button close = (Button) layout.findViewById(R.id.popup_close);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "POPUP_EVENT", true);

				}
				dialog.dismiss();
				SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_MAIN");

			}
		});
	}
	
	
	/**
	 * Formats today as yyyyMMdd and parses it as a long, which turns the date check into a numeric
	 * one; this works because yyyyMMdd digits sort in date order, so a later day in the same month
	 * is simply a larger number. Both bounds are inclusive, and the day is taken in the device's
	 * default time zone.
	 */
	public boolean checkEventTime(long start, long end){
		long time = System.currentTimeMillis();

		SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(time);
		String today = dayTime.format(date);

		Log.i("CurrentDATE_current", today);
		Log.i("CurrentDATE_start", Long.toString(start));
		Log.i("CurrentDATE_end",Long.toString(end));
		if (Long.parseLong(today) >= start
				&& Long.parseLong(today) <= end) {

			Log.i("CurrentDATE_check", "true");
			return true;
		}
		else
		{
			Log.i("CurrentDATE_check", "false");
			return false;
		}
	}
	
	/**
	 * The five menu buttons fade in one after another: the start offsets are 0, 300, 600, 900 and
	 * 1200 ms, each fade lasting 500 ms. Only buttons 1 and 2 and the map-state button go through
	 * menuBtnStateInit, because only those have 2D and 3D artwork.
	 */
	public void setUI() {
		Button btn;
		btn = (Button) findViewById(R.id.btn_mainmenu1);
		btn.setOnClickListener(Click);
		btn.setAnimation(btnAnimation(LONG_ANI_DURATETIME, LONG_ANI_STARTOFFSET * 0));
		menuBtnStateInit(btn);

		btn = (Button) findViewById(R.id.btn_mainmenu2);
		btn.setOnClickListener(Click);
		btn.setAnimation(btnAnimation(LONG_ANI_DURATETIME, LONG_ANI_STARTOFFSET * 1));
		menuBtnStateInit(btn);

		btn = (Button) findViewById(R.id.btn_mainmenu3);
		btn.setOnClickListener(Click);
		btn.setAnimation(btnAnimation(LONG_ANI_DURATETIME, LONG_ANI_STARTOFFSET * 2));

		btn = (Button) findViewById(R.id.btn_mainmenu4);
		btn.setOnClickListener(Click);
		btn.setAnimation(btnAnimation(LONG_ANI_DURATETIME, LONG_ANI_STARTOFFSET * 3));

		btn = (Button) findViewById(R.id.btn_mainmenu5);
		btn.setOnClickListener(Click);
		btn.setAnimation(btnAnimation(LONG_ANI_DURATETIME, LONG_ANI_STARTOFFSET * 4));

		// main btn
		btn = (Button) findViewById(R.id.btn_call);
		btn.setOnClickListener(Click);

		btn = (Button) findViewById(R.id.btn_mapState);
		btn.setOnClickListener(Click);
		menuBtnStateInit(btn);

		btn = (Button) findViewById(R.id.btn_info);
		btn.setOnClickListener(Click);

		notiView = (HorizontalScrollView) findViewById(R.id.scr_noti);
		text_noti = (TextView) findViewById(R.id.txt_noti);
		text_temp = (TextView) findViewById(R.id.txt1);
		// Marks the ticker as selected, which a TextView needs before its marquee scrolls.
		text_noti.setSelected(true);
		text_noti.setOnClickListener(Click);
		flingGallery = (FlingGallery) findViewById(R.id.layout_weather);
		// Gallery touches go through galleryTouch, so they both drive the gallery and hold off the
		// auto-advance.
		flingGallery.setOnTouchListener(galleryTouch);
		
		setWeatherUi();
	}
	
	/**
	 * Forwards the event to the gallery, then zeroes the counter while holding the same Main.this
	 * lock the timer thread uses, so the reset and the increment cannot interleave. The next
	 * automatic page therefore comes five ticks after the last touch. Returning true consumes the
	 * event.
	 */
	View.OnTouchListener galleryTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			flingGallery.onGalleryTouchEvent(event);
			synchronized (Main.this) {
				m_timer = 0;
			}
			return true;
		}
		
	};
	
//	-----날씨 관련----------------------------------------------------------------------------------------------
	int weatherIndex = 0;
	/**
	 * Set to the parsed row count only after every row has been read; it stays 0 on empty or
	 * broken JSON.
	 */
	int weatherTotalCount = 0;
	private String m_strWhetherJason = "";
	private ArrayList<String[]> list_wheatherData = new ArrayList<String[]>();
	/**
	 * True until getNotiData first runs, so the notice ticker loads only once, on the first window
	 * focus.
	 */
	Boolean isFirst = true;

	/**
	 * Rereads the cached JSON and resets any existing adapter before rebuilding, so repeated calls
	 * replace the pages rather than append to them. With no rows it returns after the reset,
	 * leaving the gallery empty and not starting the timer. This runs from setUI and again from
	 * handleMessage after each fetch; startTimerThread makes sure only one timer thread exists.
	 */
	void setWeatherUi() {
		getWeatherData();
		
		stopAdapter();
		
		if (list_wheatherData.isEmpty())
			return;

		if (flingGalleryAdapter == null) {
			flingGalleryAdapter = new FlingGalleryAdapter();
		}

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		RelativeLayout[] layout = new RelativeLayout[list_wheatherData
				.size()];
		int n = list_wheatherData.size();
		// One page per row: column 0 is the area (shown translated), 6 is the low, 5 the high, and
		// 4 (SKY) is parsed as an index into wearhericon.
		for (int i = 0; i < n; i++) {
			layout[i] = (RelativeLayout) mInflater.inflate(R.layout.weather, null);
			String s = (list_wheatherData.get(i))[2];
			
			((TextView) layout[i].findViewById(R.id.text_area)).setText(transAreaKorToEng(list_wheatherData
					.get(i)[0])); 
			// 위치

			((TextView) layout[i].findViewById(R.id.text_low)).setText(list_wheatherData.get(i)[6]); // 최저기온

			((TextView) layout[i].findViewById(R.id.text_high))   
					.setText(list_wheatherData.get(i)[5]); // 최대기온

			((ImageView) layout[i].findViewById(R.id.img_weather))
					.setBackgroundResource(wearhericon[Integer.parseInt(list_wheatherData.get(i)[4])]);  // 날씨정보

		}
		
		// The pages go into the adapter before the adapter is set on the gallery, so the gallery
		// sees the full page set.
		flingGalleryAdapter.initAdapter(layout);
		flingGallery.setAdapter(flingGalleryAdapter);
		startTimerThread();
		

	}
	
	/**
	 * Does nothing before the first adapter exists.
	 */
	private void stopAdapter() {
		if (flingGalleryAdapter != null) {
			flingGalleryAdapter.resetAdapter();
		}
	}
	
//	-----스레드----------------------------------------------------------------------------------------------
	private void startTimerThread() {
		// Created once and reused; start is called only while the thread is not alive, so a second
		// setWeatherUi does not start a second loop.
		if (m_timerThread == null) {
			m_timerThread = new Thread() {
				public void run() {
					try {
						// Ticks once a second: increment, sleep, then check. When the count
						// reaches 5 it is zeroed and a SHOW_NEXT message is posted. A touch during
						// the sleep sets it to 0, so the check after the sleep does not fire.
						for (;;) {
							synchronized (Main.this) {
								m_timer++;
							}
							sleep(1000);
							synchronized (Main.this) {
								if (m_timer == 5) {
									m_timer = 0;
									sendMessage();
								}
								
								else if (m_timer == 1000000){
									m_timer = 0;
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Posts through m_Handler, so flingGallery.moveNext runs on the UI thread rather
				// than on the timer thread.
				private void sendMessage() {
					Message msg = m_Handler.obtainMessage();
					msg.what = MESSAGE_CODE_SHOW_NEXT;
					msg.sendToTarget();
				}
			};
		}
		if (m_timerThread != null && !m_timerThread.isAlive()) {
			m_timerThread.start();
		}
	}
	
	/**
	 * Guarded by the Main.this monitor, because both the timer thread and the touch listener write
	 * it.
	 */
	private double m_timer = 0;
	/**
	 * The what codes that handleMessage switches on.
	 */
	private final static int MESSAGE_CODE_SHOW_NEXT = 2;
	private final static int MESSAGE_CODE_SHOW_WHEATHER = 0;
	
	/**
	 * When 3D is the stored mode, the map button shows the 2D artwork (the mode a tap switches to)
	 * and menu buttons 1 and 2 show their 3D artwork; the reverse applies in 2D. Any other button
	 * id is left unchanged.
	 */
	public void menuBtnStateInit(Button btn) {
		boolean current_3dmode = SharedPreperenceUtil.getInstance().getBooleanValue("MAP_STATE", "current_3dmode");
		switch(btn.getId()){
		case R.id.btn_mapState: 
			if (current_3dmode)
				btn.setBackgroundResource(R.drawable.main2d_btn_selector);
			else
				btn.setBackgroundResource(R.drawable.main3d_btn_selector);
			break;
		case R.id.btn_mainmenu1: 
			if(current_3dmode)
				btn.setBackgroundResource(R.drawable.mainmenu1_3d_btn_selector);
			else 
				btn.setBackgroundResource(R.drawable.mainmenu1_2d_btn_selector);
			break;
		case R.id.btn_mainmenu2:
			if (current_3dmode)
				btn.setBackgroundResource(R.drawable.mainmenu2_3d_btn_selector);
			else
				btn.setBackgroundResource(R.drawable.mainmenu2_2d_btn_selector);
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * Flips the stored flag and repaints the three mode-dependent buttons in the same pattern as
	 * menuBtnStateInit. The click handler rereads the flag on every tap, so the next tap on menu 1
	 * or 2 opens the other variant.
	 */
	public  void mapStateChange(Button btn) {
		SharedPreperenceUtil sp = SharedPreperenceUtil.getInstance();
		boolean mode = sp.getBooleanValue("MAP_STATE", "current_3dmode");
		// 2D
		if (mode) {
			mode = false;
			btn.setBackgroundResource(R.drawable.main3d_btn_selector);
			((Button)findViewById(R.id.btn_mainmenu1)).setBackgroundResource(R.drawable.mainmenu1_2d_btn_selector);
			((Button)findViewById(R.id.btn_mainmenu2)).setBackgroundResource(R.drawable.mainmenu2_2d_btn_selector);
		}
		// 3D
		else{
			mode = true;
			btn.setBackgroundResource(R.drawable.main2d_btn_selector);
			((Button)findViewById(R.id.btn_mainmenu1)).setBackgroundResource(R.drawable.mainmenu1_3d_btn_selector);
			((Button)findViewById(R.id.btn_mainmenu2)).setBackgroundResource(R.drawable.mainmenu2_3d_btn_selector);
		}
		sp.setBooleanValue("MAP_STATE", "current_3dmode", mode);
	}
	
	/**
	 * 
	 * Listener pack
	 * 
	 * */
	
	/*
	 * 
	 * Onckick Method
	 * 
	 * 
	 * */
	OnClickListener Click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Read on every click so that a mode change made on this screen applies at once.
			boolean current_3dmode = SharedPreperenceUtil.getInstance().getBooleanValue("MAP_STATE", "current_3dmode");
			Intent i;
			switch(v.getId()){
			case R.id.txt_noti :
				// Opens column 0 (URL) of the notice that the ticker is showing; with no notices
				// the tap does nothing.
				if (notiTotalCount > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String[] str =(String[]) list_notiData.get(notiIndex);
					Uri u = Uri.parse((String)str[0]);
					intent.setData(u);
					startActivity(intent);
				}

				break;
			case R.id.btn_mapState:
				mapStateChange((Button)v);
				break;
			case R.id.btn_call:
				i = new Intent(Main.this, Emergency_Main.class);
				startNewDepthPage(i);
				break;
			case R.id.btn_info:
				i = new Intent(Main.this, Instructional.class);
				startNewDepthPage(i);
				break;
			case R.id.btn_mainmenu1:
				// 3D
				if (current_3dmode)
					i = new Intent(Main.this, Surround_Guide.class);
				//2D
				else
					i = new Intent(Main.this, Surround_Guide2D.class);
				startNewDepthPage(i);
				
				break;
			case R.id.btn_mainmenu2:
				// 3D
				if(current_3dmode)
					i = new Intent(Main.this, Trail_Guide.class);
				//2D
				else
					i = new Intent(Main.this, Trail_Guide2D.class);
				
				startNewDepthPage(i);
				break;
			case R.id.btn_mainmenu3:
				i = new Intent(Main.this, Tourinfo_Main.class);
				startNewDepthPage(i);
				break;
			case R.id.btn_mainmenu4:
				i = new Intent(Main.this, Story_Main.class);
				startNewDepthPage(i);
				break;
			case R.id.btn_mainmenu5:
				i= new Intent(Main.this, MyMountain_Main.class);
				startNewDepthPage(i);
				break;
			}
			
		}
	};
	
	/*
	 * 
	 * GPS 현재위치 받아오기
	 * 
	 * */
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		// Stores the coordinates before connectServer, because getData reads them on the
		// connection thread; afterwards the location helper is released.
		@Override
		public void gotLocation(Location location, String provider) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			connectServer();
			m_Location.dispos();
			Log.i("Main", " 제공자 = " + provider + "\n위도 = "
					+ location.getLatitude() + "\n경도 = " + location.getLongitude());
		}
	};
	
	private long LONG_ANI_DURATETIME = 500;
	private long LONG_ANI_STARTOFFSET = 300;
	
	/**
	 * Fades from transparent to opaque; fillAfter keeps the final alpha once the animation ends.
	 */
	public static Animation btnAnimation(long duratetime, long startOffset) {
		Animation mAnimation = new AlphaAnimation(0, 1);
		mAnimation.setDuration(duratetime); // 애니메이션 지속시간 (단위 : ms)
		mAnimation.setStartOffset(startOffset); // 애니메이션 지연시간 (단위 : ms)
		mAnimation.setFillAfter(true); // 애니메이션 종료후 애니메이션 상태 유지
		return mAnimation;
	}
	
	/**
	 * Measures the text's natural width with no constraint and compares it with the scroll view's
	 * width minus the margin. If the text fits, the distance and the duration are both 0.
	 * Otherwise it moves left by the overflow plus half the view width, for 5000 ms times the
	 * width ratio. Example: text 900 px, view 600 px, margin 0: overflow 300, distance -300-300 =
	 * -600 px, duration 5000*1.5 = 7500 ms.
	 */
	public static Animation scrollingText(View view, float margin) {
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED,
				android.view.View.MeasureSpec.UNSPECIFIED);
		float width1 = view.getMeasuredWidth(); 
		float width2 = notiView.getWidth();
		float tempstep = (width1 - (width2 - margin));

		float wait_time = 0;

		if (tempstep < 0) {
			tempstep = 0;
			wait_time = 0;
		} else {
			tempstep = 0 - tempstep -(width2/ 2);
			wait_time = (long) (5000 * (width1 / (float) width2));
		}

		Animation mAnimation = new TranslateAnimation(0, tempstep, 0, 0);
		mAnimation.setDuration((long) wait_time);
		mAnimation.setFillAfter(true);
		mAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When an animation ends it shows the next title and chains a new scroll; after
				// the last notice it stops there rather than wrapping to the first.
				if(!list_notiData.isEmpty())
				{
					if (notiIndex + 1 >= notiTotalCount)     
						return;
					else{
						notiIndex++;
						
						text_noti.setText((String)(((String[])list_notiData.get(notiIndex))[3]));
						text_noti.setAnimation(scrollingText(text_noti, 0));
					}
				}
			}
		});
		return mAnimation;
	}
	
	/**
	 * Clears the list and the count before parsing. On a JSONException, the rows parsed before the
	 * failure stay in the list while weatherTotalCount stays 0; setWeatherUi reads the list, not
	 * the count. Each row keeps the fixed column order below, which setWeatherUi depends on.
	 */
	private void getWeatherData() {
		m_strWhetherJason = SharedPreperenceUtil.getInstance().getStringValue("WEATHER", "WEATHER"); //날씨 데이터

		this.weatherTotalCount = 0;
		list_wheatherData.clear();
		if (m_strWhetherJason != null) {
			try {
				JSONObject json = new JSONObject(m_strWhetherJason);
				JSONArray arr = json.getJSONArray("Weather");

				for (int i = 0; i < arr.length(); i++) {
					String[] array = new String[12];
					JSONObject jObj = arr.getJSONObject(i);
					array[0] = jObj.getString("AREA");   
					array[1] = jObj.getString("IN_AREA");  
					array[2] = jObj.getString("FORCAST_DATE"); 
					array[3] = jObj.getString("TEMPERATURE"); 
					array[4] = jObj.getString("SKY"); 
					array[5] = jObj.getString("HIGH_TEMPERATURE");
					array[6] = jObj.getString("LOW_TEMPERATURE");  
					array[7] = jObj.getString("RAIN_AMOUNT");  
					array[8] = jObj.getString("SNOW_AMOUNT");  
					array[9] = jObj.getString("RAIN_PERCENTAGE"); 
					array[10] = jObj.getString("SUNRISE"); 
					array[11] = jObj.getString("SUNSET");  
					list_wheatherData.add(array);
				}
				this.weatherTotalCount = list_wheatherData.size();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Clears isFirst first, so this runs only once even if parsing fails. It is called from the
	 * first window focus because by then the layout has run and notiView.getWidth returns the real
	 * width that scrollingText needs. Rows hold URL, content, seq and title in columns 0 to 3, and
	 * the ticker starts at index 0 with the first title.
	 */
	private void getNotiData() {
		isFirst = false;
		
		m_strNoitJason = SharedPreperenceUtil.getInstance().getStringValue("NOTICE", "NOTICE");
		this.notiTotalCount = 0;
		this.list_notiData.clear();
		if (m_strNoitJason != null) {
			try {
				JSONObject json = new JSONObject(m_strNoitJason);
				JSONArray arr = json.getJSONArray("Noti");
				for (int i = 0; i < arr.length(); i++) {
					String[] array = new String[4];
					JSONObject jObj = arr.getJSONObject(i);
					array[0] = jObj.getString("URL");
					array[1] = jObj.getString("content"); 
					array[2] = jObj.getString("seq");
					array[3] = jObj.getString("title"); 
					list_notiData.add(array);
				}
				this.notiTotalCount = list_notiData.size();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!list_notiData.isEmpty()) {
				text_temp.setVisibility(View.VISIBLE);

				text_noti.setText((String)(((String[])list_notiData.get(0))[3])); 
				m_TextAni = scrollingText(text_noti, 0);
				text_noti.setAnimation(m_TextAni);
				notiIndex = 0;
			}
		}
	}

	/**
	 * SHOW_WHEATHER rebuilds the gallery from the freshly stored JSON, and SHOW_NEXT advances it
	 * one page.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case MESSAGE_CODE_SHOW_WHEATHER :
			setWeatherUi();
		break;
		case MESSAGE_CODE_SHOW_NEXT :
			flingGallery.moveNext();
		break;
		}
		return false;
	}
	
	
	/**
	 * Indexed directly by the SKY value, so valid values are 0 to 7; 0 and 1 map to the same icon.
	 */
	private int[] wearhericon = {R.drawable.weathericon1,R.drawable.weathericon1,R.drawable.weathericon2,
			R.drawable.weathericon3,R.drawable.weathericon4,R.drawable.weathericon5,
			R.drawable.weathericon6,R.drawable.weathericon7};
	/**
	 * Runs the network call on a fresh thread so the UI thread is never blocked. Main is passed as
	 * the NetworkContext, the interface that declares getMessageId, getData and setResultData; a
	 * NetworkErrorException is only logged.
	 */
	public void connectServer() {

		Thread m_connThread = new Thread() {
			public void run() {
				try {
					m_NetMgr.connectServer(Main.this);
				} catch (NetworkErrorException e) {
					LOG.Log_ERROR(TAG, "Network Exception Code : " + e.getErrorCode() + ", Message : " + e.getErrorMessage());
				}
			}
		};
		m_connThread.start();
	}

	@Override
	public void finish() {
		super.finish();
		// The page timer ends on an interrupt; left running, it would turn the next Main's pages too.
		if (m_timerThread != null) m_timerThread.interrupt();
		m_appMgr.destroyMnager();
	}

	@Override
	public void onDestroy() {
		// Also interrupts here, for destruction paths that never pass through finish.
		if (m_timerThread != null) m_timerThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int getMessageId() {
		// MESSAGE_WEATHER comes from DefaultActivity and identifies this request.
		return MESSAGE_WEATHER;
	}

	@Override
	public Hashtable<String, String> getData() {
		// Sends the coordinates as decimal strings under POS_LONG and POS_LAT.
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("POS_LONG", lon.toString());
		hashtable.put("POS_LAT", lat.toString());
		return hashtable;
	}

	@Override
	public void setResultData(int requestCode, int resultCode, Object result) {
		LOG.Log_DEV(TAG, "Main Message Code : " + requestCode);
		LOG.Log_DEV(TAG, "Main Result Code : " + resultCode);
		LOG.Log_DEV(TAG, "Main DATA : " + result.toString());

		SharedPreperenceUtil.getInstance().setStringValue("WEATHER", "WEATHER", result.toString());  

		Message msg = m_Handler.obtainMessage();
		msg.what = MESSAGE_CODE_SHOW_WHEATHER;
		msg.sendToTarget();

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus loads notices; later focus changes leave the running ticker alone.
		if (isFirst) {
			getNotiData();
		}
	}
	
	/**
	 * Matches str exactly against a fixed set of place names and returns "N/A" for any other
	 * value; str must not be null.
	 */
	public String transAreaKorToEng(String str) {
		String strResult = "N/A";
		if (str.equals("남원"))	{
			strResult = "Namwon";
		} 
		else if (str.equals("장수")) {
			strResult = "Jangsu";
		} 
		else if (str.equals("곡성")) {
			strResult = "Gokseong";
		} 
		else if (str.equals("구례")) {
			strResult = "Gurye";
		} 
		else if (str.equals("하동")) {
			strResult = "Hadong";
		} 
		else if (str.equals("산청")) {
			strResult = "Sancheong";
		} 
		else if (str.equals("함양")) {
			strResult = "Hamyang";
		} 
		else if (str.equals("뱀사골")) {
			strResult = "Baemsagol Valley";
		} 
		else if (str.equals("바래봉")) {
			strResult = "Baraebong Peak";
		} 
		else if (str.equals("구룡계곡")) {
			strResult = "Guryong Valley";
		} 
		else if (str.equals("노고단")) {
			strResult = "Nogodan Peak";
		} 
		else if (str.equals("천은사")) {
			strResult = "Cheoneunsa Temple";
		} 
		else if (str.equals("화엄사")) {
			strResult = "Hwaeomsa Temple";
		} 
		else if (str.equals("피아골")) {
			strResult = "Piagol Valley";
		} 
		else if (str.equals("쌍계사")) {
			strResult = "Ssanggyesa Temple";
		} 
		else if (str.equals("청학동")) {
			strResult = "Cheonghak-dong";
		} 
		else if (str.equals("천왕봉")) {
			strResult = "Cheonwangbong Peak";
		} 
		else if (str.equals("대원사")) {
			strResult = "Daewonsa Temple";
		} 
		else if (str.equals("칠선계곡")) {
			strResult = "Chilseon Valley";
		} 

		return strResult;
	}
	
}
