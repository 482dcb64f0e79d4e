/*
 * Shows tour contents on a web map inside a WebView and opens Tourinfo_Detail when a marker is
 * tapped. onCreate runs setUi, getIntentValue and getLocation in that order. setUi only posts the
 * page load, which runs one second later, after getIntentValue has set mcallisPOI. A single
 * "contents_Id" extra loads the map for that item, and otherwise the map loads without a
 * parameter. getLocation keeps names, coordinates and ids for the requested ids in parallel
 * arrays, and the JavaScript bridge maps a marker click back to an id in mDBid.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

/** 
 * 지도를 표출해주는 클래스
 */

public class  Tourinfo_WebView  extends DefaultActivity implements View.OnClickListener,DBContext  {

	private final String MY_ICON = "'./JavaScriptMap/images/poi/pin_spot2.png'";
	private final String POI_ICON = "'./JavaScriptMap/images/poi/z001.gif'"; 
	private final String PACKAGE_NAME = "com.kor.oniontech.JRMGuide";

	private String[] contents_Ids = null; // 카테고리 1번째 발생
	private String[] mContentName = null;
	private String[] mLatitude = null;
	private String[] mLongitude = null;
	private String[] mDBid = null;
	private boolean mcallRrpgFlag = false;
	private boolean mcallisPOI = false;
    /**
     * Fixed category ids passed to Tourinfo_Detail on marker clicks; "C1500,C1600" is one element
     * that contains a comma.
     */
    private String[] m_arrCateId = {
    								"B0100","B0400","B0300","B0600",
    								"B1000","B0500","C1500,C1600","B0700"};
	private WebView wv;

	public Tourinfo_WebView() {
		super(Tourinfo_WebView.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourinfo_webview);
		setUi();
		getIntentValue();
		getLocation(contents_Ids);
	}
	
	/**
	 * 인텐트 값 받기
	 * 
	 * 상세정보 -> 지도 일때 : contents_id및 카테고리id 판단
	 * 리스트 -> 지도일때 	 : contents_id및 카테고리id 판단
	 * 
	 */
	private void getIntentValue(){
		
		Intent i = getIntent();
		
		/**
		 * contents_id매칭
		 */
		if (i.getStringExtra("contents_Id")!= null) {
			// A single id is wrapped in a one-element array so that getLocation builds the same IN
			// list in both cases.
			contents_Ids = new String[1];
			contents_Ids[0] = i.getStringExtra("contents_Id");
			mcallisPOI = true;
		}else {
			contents_Ids = i.getStringArrayExtra("contents_Ids");//카테고리 1번째에서 contents Id값 받아오기. 
			mcallisPOI = false;
		}
	}
	/**
	 * 지도 표출할 좌표  및 이름 cursor 함수
	 * 지도 표출할 데이터를 쿼리  
	 * 받아올 데이터 : contentsID_x,y_name
	 * @param contents_id
	 */
	private void getLocation(String[] contents_id) {
		
		StringBuffer Query = new StringBuffer();
		Query.append(
				"SELECT GRTOUR_CONTENTS_LONGITUDE, GRTOUR_CONTENTS_LATITUDE, GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_ID \n");
		Query.append("FROM   GRTOUR_CONTENTS \n");
		Query.append("WHERE   \n");
		Query.append("\t\tGRTOUR_CONTENTS_ID" + " in(");//GRTOUR_CONTENTS_ID in(a,b,c,d)

		// Builds a quoted, comma-separated list, e.g. {"a","b"} gives in('a','b'); the last
		// element is detected through contents_Ids, the same array onCreate passes in.
		for (int i = 0; i < contents_id.length; i++){
			// 작은따옴표를 이스케이프해 SQL 문자열 밖으로 벗어나지 않게 한다
			String id = contents_id[i] == null ? null : contents_id[i].replace("'", "''");
			if (contents_Ids.length - 1 == i) {
				Query.append("'" + id + "'");
			}else {
				Query.append("'" + id + "'" + ",");
			}
		}
		Query.append(")\n");
		
		
		m_DBMgr.openDB("GRTOUR", true);
		Cursor cursor = m_DBMgr.DBQuery( Query.toString() );
		
		// The arrays follow cursor row order, not the order of the requested ids, so mDBid[i] is
		// the id of row i.
		if (cursor != null ) {
			int cate_cnt = cursor.getCount();
			cursor.moveToFirst();
												
			mContentName = new String[cate_cnt];
			mLatitude = new String[cate_cnt];
			mLongitude = new String[cate_cnt];
			mDBid = new String[cate_cnt];

			for ( int i=0; i < cate_cnt; i++) {
				mContentName[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
				mLatitude[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_LATITUDE"));
				mLongitude[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_LONGITUDE"));
				mDBid[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));

				Log.i("KTY", "인덱스 : " + i + ", 위도 : " + mLatitude[i] + ", 경도 : " + mLongitude[i]);
				cursor.moveToNext();		
			}
			cursor.close();
			m_DBMgr.closeDB();
		}else {
			m_DBMgr.closeDB();
		}
	}
	public void setUi() {
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#c75117"));
		((TextView)findViewById( R.id.text_title )).setText(R.string.tour_junguk_map);
		((Button)findViewById( R.id.btn_title_search )).setVisibility(Button.GONE);		

		wv = (WebView)findViewById(R.id.webView);
		wv = (WebView) findViewById(R.id.webView);
    	// This client loads every link in the same view; webViewFinish, called below, then
    	// installs its own client in its place.
    	wv.setWebViewClient(new WebViewClient() {
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	        view.loadUrl(url);
    	        return true;
    		}
    	});

    	// JavaScript is enabled so the page can call the bridge registered as androidJS, and with
    	// caching off each load fetches the page again.
    	wv.getSettings().setJavaScriptEnabled(true); 
    	wv.addJavascriptInterface(new JavascriptClass(), "androidJS");
    	wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewFinish();
		
		/**
		 * webView POI
		 * 핸들러 : 로딩이 다걸리지 않을 때 로딩 시간을 늘려줌.
		 * 런너블 : webPOI_URL,좌표를 기반으로 만든 poi 링크 받기. 
		 */
		Handler handler = new Handler();
		// Runs on the main looper after onCreate has returned, so mcallisPOI already holds the
		// value set by getIntentValue; in the single-item case the id is passed as paramidx.
		Runnable run = new Runnable() {
		    public void run() {

		    	if (mcallisPOI == true) {//지역별 3번째 (POI)

		    		/**
		    		 * POI_URL : 점 하나 찍어주기. 
		    		 * contents_Ids[0]: contentsID
		    		 */
		    		wv.loadUrl("http://m.trailguide.example/eng/tour/mapView.aro?paramidx="+contents_Ids[0]);

				} else if(mcallisPOI == false) { 
					/** URL 받아오는 부분*/
					wv.loadUrl("http://m.trailguide.example/eng/tour/mapView.aro");
				}
		    }
		};
		handler.postDelayed(run,1000);
	
	}
	
	public void webViewFinish() {

		// Starts a location request each time any page finishes loading, including pages reached
		// through links or back navigation.
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
				//gps 받아오는 핸들러
				m_Location.getLocation(m_AppContext, locationResult);
			}
		});
	}
	
	double lat = 0.0, lon = 0.0;
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location, String provider) {
			
			// Stores the fix; mcallRrpgFlag becomes true only when a single item is shown.
			lat = location.getLatitude();
			lon = location.getLongitude();
			
			if (mcallisPOI == true) {
				if (mcallRrpgFlag == false) {
					mcallRrpgFlag = true;
				}
			}
		}	
	};

    /**
     * Html페이지의 자바스크립으로부터 호출하는 안드로이드 네이티브 자바스크립 클래스.
     * 액티비티 클래스로 구현하지 않고 별도의 클래스로 생성
     */
    public class JavascriptClass {

		/**
		 * Called from the page: for "returnOnPoiClick", the part after the first '_' is a 1-based
		 * marker number, e.g. "x_3" selects mDBid[2]; other function names are only logged.
		 */
		public void callFunc(String func, String param) {
        	
			Log.i("callFunc " + func,param);
			if( func.equals("returnOnPoiClick")) {
            	String[] param_arr = param.split("_");
            	int id = Integer.parseInt(param_arr[1]);

				/**
				 * 클릭시 컨텐츠 ID값 받아오는 부분
				 * IntentValue에 적재
				 * mDBid[i] : 컨텐츠 아이디 값 표출
				 *  
				 */	
            	Intent intent = new Intent(Tourinfo_WebView.this, Tourinfo_Detail.class);
            	intent.putExtra("contents_Id", mDBid[id-1]);
            	intent.putExtra("cate_Ids", m_arrCateId); 
				startNewDepthPage(intent);				
            }
        }
    }

	/**
	 * 전달받은 POI 좌표를 로그로 남긴다
	 * @param lon
	 * @param lat
	 */
	public void addSearchPoi( double lon, double lat ) {
		Log.e("list_return", "__"+lon+"_"+lat);
	}

	/**
	 * 버튼 클릭시
	 */
	public void onClick(View v) {
	}
	
	/**
	 * 백 버튼 눌렀을때 이벤트 처리 
	 * 웹뷰에 이전 페이지가 있으면 뒤로 이동한다.
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history first and leaves the activity only when there is
		// no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
	          wv.goBack();
	          return true;
		}
	      return super.onKeyDown(keyCode, event);
	}
	@Override
	public void finish() {
		// Releases the location helper started in onPageFinished before the activity closes.
		m_Location.dispos();
		super.finish();
	}

}
