/*
 * Drives a 2D map screen: it registers POI markers and polylines with the native map engine under
 * numeric IDs, maps a tapped ID back to a name, coordinates and the screen to open, and builds the
 * screen's dialogs. POI IDs are split by range: below 10000 they index the general POI arrays,
 * 10000–19999 the course arrays, 20000–29999 three points per stored warning record, and 30000 the
 * single sign POI. Polylines use 9000 for a course line and 20000 for tracking. The host activity
 * passed as context is tested with instanceof to choose which guide screen's methods to call, and
 * every dialog method stores its Dialog in one shared field that the shared click listeners
 * dismiss. It also converts tracking coordinates through a WebView page script and runs a download
 * chain of three AsyncTasks.
 */
package com.selbetix.redEngine3D;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingCoordInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingPicInfoBean;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Tracking;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Detail;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Popup;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail;
import com.valnolio.oniontech.JRMGuide.activity.tracking.TrackingManager;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Detail;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkContext;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.alrevex.engine.XDWorldroidView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JRM2dMap implements NetworkContext {
	/**
	 * Polyline ID for the tracking path, drawn red while recording and yellow for history; it is
	 * separate from POI IDs even though the POI range 20000–29999 uses the same number.
	 */
	public static final int TRACKING_LINE = 20000;
	/**
	 * Polyline ID that setDulegil and setTrail both draw into, so drawing one course replaces the
	 * other.
	 */
	public static final int DULREGIL_LINE = 9000;	
	/**
	 * Trail layer names in reverse order: drawTrailLine maps ID 10000 to index 0
	 * ("LINKSHAPE_M18A") and ID 10017 to index 17 ("LINKSHAPE_M01A"), so only 18 course IDs have a
	 * trail name.
	 */
	private static final String[] m_trailCourse = { "LINKSHAPE_M18A", "LINKSHAPE_M17A", "LINKSHAPE_M16A", 
													"LINKSHAPE_M15A", "LINKSHAPE_M14A", "LINKSHAPE_M13A",
													"LINKSHAPE_M12A", "LINKSHAPE_M11A", "LINKSHAPE_M10A",
													"LINKSHAPE_M09A", "LINKSHAPE_M08A", "LINKSHAPE_M07A",
													"LINKSHAPE_M06A", "LINKSHAPE_M05A", "LINKSHAPE_M04A",
													"LINKSHAPE_M03A", "LINKSHAPE_M02A", "LINKSHAPE_M01A" };

	/**
	 * Used only to build the WebView database and app-cache directories under /data/data.
	 */
	public static final String PACKAGE_NAME = "com.kor.oniontech.JRMGuide";
	public static final String POI_ICON = "'./JavaScriptMap/images/poi/z001.gif'";
	public static final String MY_ICON = "'./JavaScriptMap/images/poi/pin_spot2.png'";;
	
	/**
	 * selectedToolTipAction compares subcategories against these same literal values instead of
	 * the constants, so changing a value here does not change that routing.
	 */
	public static final String DRUG_STORE = "B0801";	// 편이점/약국 
	public static final String STORE = "B0802";			// 할인점/기념품점
	public static final String TOILET = "B0803";		// 화장실
	public static final String PARKING = "B0811";		// 주차장
	public static final String RELEX = "B0804"; 		// 휴게소
	public static final String AMENITIES = "B0813"; 	// 편의시설
	public static final String RISK_CONTROL = "B0810";	// 위험관리
	
	public static final String CROSS_ROAD = "B0807";	// 산행가이드
	public static final String BUS = "B0812";			// 버스
	public static final String DIVISORS = "B0805";		// 쉼터 분기점
	public static final String SIGNS = "B0814";			// 표지목
	public static final String INFOMATION = "B0815";	// 정비보수
	public static final String SHELTERS_1 = "B0806";	// 쉼터
	public static final String SHELTERS_2 = "B0113";	// 대피소
	public static final String PHOTO_ZONE = "B0808";	// 포토존
	
	private String m_arrCourseId[];
	private String m_arrPoiId[];
	private String m_arrPoiName[];
	private String m_arrCourseOrder[];
	private int selected_poi_arr[] = null;
	private String m_arrCourseName[];
	private String m_arrSubCategory[];
	/**
	 * Passed unchanged as the "cate_Ids" extra when a POI opens Tourinfo_Detail.
	 */
	private String m_arrCateId[] = { "B0100", "B0400", "B0300", "B0600", "B1000", "B0500" };
	/**
	 * These three arrays are parallel and filled by multi3DPoiDialog; a list row position indexes
	 * all three in multi3DPoiListClickListener.
	 */
	private String poiId3d[] = null;
	private String poiName3d[] = null;
	private String layerNameKey[] = null;
	private double m_arrPoiLon[];
	private double m_arrPoiLat[];
	private double m_arrCourseLon[];
	private double m_arrCourseLat[];
	
	/**
	 * Set only by setSignPoi; the sign POI getters and lookups for ID 30000 read these instead of
	 * any array.
	 */
	double m_signLon; double m_signLat;
	String m_signName;
	
	
	/**
	 * These four arrays are captured by multiPoiDialog so the list click listener can map a row
	 * position back to its ID and coordinates.
	 */
	private double selected_arrStoryLon[];
	private double selected_arrStoryLat[];
	private int selected_arrStoryIds[];
	private String selected_arrPoiName[] ;
	
	private Context context;
	/**
	 * Shared by every dialog method; each new dialog replaces the reference, so listeners and
	 * AsyncTask callbacks act on whichever dialog was created last.
	 */
	private Dialog dialog = null;

	
	/**
	 * Remembered by viewBubbleMenu so the bubble's distance button can show them later in
	 * getMyLocDialog.
	 */
	private String poiName = null;
	private double distance = 0;
	
	/**
	 * Reset to true each time the tracking start dialog opens and mirrored into preferences under
	 * "TRACKING"/"isPic".
	 */
	private boolean trackingPicInfoChecked = true;
	
	/**
	 * Null until the start button, deleteContentDialog or getTrackingManagerInstance creates it;
	 * drawTrackingLine, the photo menu and the end button use it directly.
	 */
	private TrackingManager tm = null;
	/**
	 * Set by getTrackingFinishDialog and passed to tm.finish when the end button is pressed.
	 */
	private View view = null;
	
	private MyLocation m_Location = null;
	/**
	 * Filled only by getSurfaceView; setDulegil and setTrail read it, so they need getSurfaceView
	 * to have run first.
	 */
	private CourseInfo courseInfo = null;
	
	private XDWorldroidView xdWorldroidView = null;
	
	private boolean isStoryTellingSelected = false;
	
	/**
	 * Created by mapDownloadDialog and shared by the three download tasks, which poll it for
	 * completion.
	 */
	private DownloadModule down = null;
	private ProgressBar progress = null;
	
	/**
	 * Accumulates the JSON track text across JavaScript alerts; null until getTrackingMapWebView
	 * runs.
	 */
	private StringBuffer trackingMapCoordStrSb = null;
	
	/**
	 * trackingCoordListCount is the number of points expected; trackingCoordIncreaseCount counts
	 * alerts received, starting at 1, so the last alert is the one where the two are equal.
	 */
	private int trackingCoordListCount = 0;
	private int trackingCoordIncreaseCount = 1;
	
	private WebView trackingMapWebView = null;
	
	private CustomSurfaceView mSurfaceView;
	
	private ImageView compassImageView = null;
	
	/**
	 * Leaves context null, so any method that inflates layouts, reads strings or starts activities
	 * would fail on an instance built this way.
	 */
	public JRM2dMap() {}
	
	public JRM2dMap(Context context) {
		this.context = context;
	}
	
	public JRM2dMap(Context context, MyLocation m_Location){
		this.context = context;
		this.m_Location = m_Location;
	}
	
	public void setCompassImageView(ImageView compassView) {
		compassImageView = compassView;	
	}
	
	public ImageView getCompassImageView(){
		return compassImageView;
	}
	
	/**
	 * Builds a new surface view on each call and replaces courseInfo with that view's renderer
	 * data; mSurfaceView is needed by multiPoiDialog, goneToolTipAndBubbleMenu and setMyPosition
	 * with movement.
	 */
	public CustomSurfaceView getSurfaceView() {
		mSurfaceView = new CustomSurfaceView(context);
		mSurfaceView.requestFocus();
		courseInfo = mSurfaceView.getCustomRenderer().get2dCourseInfo();
		
		return mSurfaceView;
	}
	
	public CourseInfo getCourseInfo() {
		return courseInfo;
	}
	
	/**
	 * The four arrays must be parallel: course i is registered as POI 10000 + i with image 15, so
	 * name, lon and lat share an index, and the getters later subtract 10000 to reach it.
	 */
	public void setDefaultCoursePoi(String[] m_arrCourseId, String[] m_arrCourseName, double[] m_arrCourseLon, double[] m_arrCourseLat) {
		this.m_arrCourseLon = m_arrCourseLon;
		this.m_arrCourseLat = m_arrCourseLat;
		this.m_arrCourseId = m_arrCourseId;
		this.m_arrCourseName = m_arrCourseName;
		
		for(int i = 0 ; i < m_arrCourseName.length ; i++){
			addPoi(i + 10000, 15, m_arrCourseName[i], m_arrCourseLon[i], m_arrCourseLat[i]);
		}
		// Warning markers are registered after the course markers on every call, reading the
		// stored warning JSON again.
		setWarnningPoi();
	}

	public void setSignPoi(String name, double lon, double lat){
		m_signName= name;
		m_signLon= lon;
		m_signLat= lat;

		addPoi(30000, 12, name, lon, lat); 
	}
	
	/**
	 * Registers each warning record as three markers with IDs 20000 + 3i + k, where k 0, 1 and 2
	 * pick the left, centre and right coordinate pairs; for example record 1 with k = 2 becomes ID
	 * 20005 at columns 6 and 7.
	 */
	public void setWarnningPoi() {
		
		ArrayList<String[]> list_warnningData = new ArrayList<String[]>();
		
		list_warnningData = getWarnningData();
		
		// Null comes back when nothing is stored or the JSON cannot be read; in both cases no
		// warning marker is added.
		if(list_warnningData == null || list_warnningData.isEmpty()) {
			return;
		}
				
		for (int i = 0; i < list_warnningData.size(); i++) {
			for (int k = 0; k < 3; k++) {
				// Column (k*2)+2 is the longitude and (k*2)+3 the latitude of the k-th pair,
				// matching the order getWarnningData fills; a non-numeric string here throws
				// NumberFormatException.
				addPoi(20000 + (i*3) + k, 7, context.getString(R.string.popup_warning_title),
						Double.parseDouble(list_warnningData.get(i)[(k*2) + 2]),
						Double.parseDouble(list_warnningData.get(i)[(k*2) + 3]));
			}
		}
	}
	
	/**
	 * Parses the warning list stored under preference group "POI", key "POI", on every call; no
	 * result is cached, so ID-to-record lookups rely on the stored text being unchanged since
	 * setWarnningPoi ran.
	 */
	private ArrayList<String[]> getWarnningData(){
		String m_strNoitJason = null;
		JSONObject m_JObj = null;
		JSONArray Info = null;
		String[] data = null;
		JSONObject arrInfo = null;
		ArrayList<String[]> list_warnningData = null;
		list_warnningData = new ArrayList<String[]>();
		
		// Each "result" element becomes a String[8] of course, desc, then left, centre and right
		// x/y pairs; indexes 2–7 are what the warning coordinate lookups read.
		m_strNoitJason = SharedPreperenceUtil.getInstance().getStringValue("POI", "POI");
		list_warnningData.clear();

		try {
			// An empty "result" array yields an empty list, while a missing key, a missing field
			// or malformed JSON is caught below and yields null.
			if (m_strNoitJason != null) {
				m_JObj = new JSONObject(m_strNoitJason);
				Info = m_JObj.getJSONArray("result");
				for (int i = 0; i < Info.length(); i++) {
					data = new String[8];
					arrInfo = Info.getJSONObject(i);
					data[0] = arrInfo.getString("course");
					data[1] = arrInfo.getString("desc");
					data[2] = arrInfo.getString("left_map_x");
					data[3] = arrInfo.getString("left_map_y");
					data[4] = arrInfo.getString("map_x");
					data[5] = arrInfo.getString("map_y");
					data[6] = arrInfo.getString("right_map_x");
					data[7] = arrInfo.getString("right_map_y");

					list_warnningData.add(data);
				}
				return list_warnningData;
			} else {
				return null;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	// 트래킹 좌표를 WebView 스크립트로 변환한 뒤 경로를 그린다
	public WebView getTrackingMapWebView(TrackingInfoBean trackingInfoBean) {
		
		// Resets the shared builder and alert counter so a second call starts a fresh track
		// instead of appending to the previous one.
		trackingMapCoordStrSb = new StringBuffer();
		trackingMapCoordStrSb.setLength(0);
		trackingCoordIncreaseCount = 1;
		
		// The list is captured by the anonymous client below and read when the page finishes
		// loading, so it must not change while conversion runs.
		final List<TrackingCoordInfoBean> coordList = trackingInfoBean.getTrackingCoordList();
		
		trackingMapWebView = new WebView(context);
		trackingMapWebView.addJavascriptInterface(new JavascriptClass(), "androidJS");
        final WebSettings setting = trackingMapWebView.getSettings();
        
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setPluginsEnabled(true);
        setting.setLightTouchEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDatabaseEnabled(true);
        // Database and cache directories are fixed paths built from PACKAGE_NAME rather than taken
        // from the context.
        setting.setDatabasePath("/data/data/"+PACKAGE_NAME+"/database");
        setting.setDomStorageEnabled(true);
        setting.setAppCacheMaxSize(1024*1024*8);
        setting.setAppCachePath("/data/data/"+PACKAGE_NAME+"/cache");
        setting.setAppCacheEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Opening part of the track JSON; each converted point is appended as one object and
		// onJsAlert closes the array and objects after the last one.
		trackingMapCoordStrSb.append("{ \"TrackInfos\": { \"id\": 1, \"borderwidth\": 3, \"borderstyle\": \"line\", \"title\": \"\", \"realtime\": \"false\", \"adjLevel\": \"false\" }, "+
               "\"DataRows\": { \"coords\": [");
		
		// With an empty list no conversion call is made and no alert arrives, so the JSON is never
		// closed and addTrack is never called.
		trackingCoordListCount = coordList.size();
        
		//webview 로 html load
		trackingMapWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view,String callurl)
            {
                // Only local asset pages load inside this WebView; every other URL is handed to an
                // external viewer and the WebView itself does not navigate.
                if (isLocalAssetUrl(callurl)) {
                    view.loadUrl(callurl);
                    return true;
                }
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(callurl));
                    // NEW_TASK is added because the stored context is not guaranteed to be an
                    // Activity.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true even when no app can open the link keeps the WebView on the
                // current page.
                return true;
            }
            
            public void onPageFinished(WebView view,String url){
            	super.onPageFinished(view, url);
					// Sends every coordinate to the page's wgs84ToBessel function, longitude
					// first; the answers come back asynchronously as alerts handled below, one per
					// point, so this loop only starts the conversion.
					for (int idx = 0; idx < trackingCoordListCount; idx++) {
						trackingMapWebView.loadUrl("javascript:wgs84ToBessel("
								+ coordList.get(idx).getTrackingLon() + ", "
								+ coordList.get(idx).getTrackingLat() + ");");
					}
            }
        });
		
	     //webview 로 화면구성 절정
		trackingMapWebView.setWebChromeClient(new WebChromeClient(){
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
				// The alert is confirmed at once so the page's script does not block waiting for a
				// dialog that is never shown.
				result.confirm();
				Log.i("callFunc ", message);
				
				System.out.println("==========> trackingCoordListCount : " + trackingCoordListCount);
				System.out.println("==========> trackingCoordIncreaseCount : " + trackingCoordIncreaseCount);
				System.out.println("==========> trackingCoordIncreaseCount <= trackingCoordListCount : " + (trackingCoordIncreaseCount <= trackingCoordListCount));
				
				// Every answer is a point, the last one too; the last closes the JSON.
				String coord[] = message.split("_");
				
				// The message is split on "_" into two parts placed as lon and lat; a message
				// without "_" makes coord[1] throw ArrayIndexOutOfBoundsException.
				String coordStr = String.format("{\"lon\":\"%s\",\"lat\":\"%s\", \"c\":\"FF0000\"}", coord[0], coord[1]);
				
				trackingMapCoordStrSb.append(coordStr);
				
				// For three points: alert 1 appends and a comma and counter becomes 2, alert 2 the
				// same and counter becomes 3, alert 3 closes the JSON and draws, since 3 < 3 is
				// false.
				if(trackingCoordIncreaseCount < trackingCoordListCount) {
					
					trackingMapCoordStrSb.append(",");
					
					trackingCoordIncreaseCount++;
				
				} else {
					trackingMapCoordStrSb.append("]} }");
					
					System.out.println("==========> jsonMsg = " + trackingMapCoordStrSb);
					
					// The whole JSON is wrapped in single quotes inside the script call, so a
					// single quote in any converted value would break the call.
					trackingMapWebView.loadUrl("javascript:addTrack('" + trackingMapCoordStrSb.toString() +"');");
				}
				
                return true;
            }
        });
		
		// Loading starts only after both clients are set so onPageFinished and onJsAlert are in
		// place for the first load.
		trackingMapWebView.loadUrl("file:///android_asset/MobileMap.html");
		
		return trackingMapWebView;
	}
	
	/**
	 * Throws NullPointerException until getTrackingMapWebView has run, and holds an unclosed JSON
	 * prefix until every alert has arrived.
	 */
	public String getTrackingMapCoordStr() {
		return trackingMapCoordStrSb.toString();
	}
	
	private static boolean isLocalAssetUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& (uri.getAuthority() == null || uri.getAuthority().length() == 0)
				&& path != null && path.startsWith("/android_asset/") && !path.contains("..");
	}
	
	/**
	 * Registered with the tracking WebView under the name "androidJS"; its callFunc body is empty,
	 * so calls from the page have no effect.
	 */
	public class JavascriptClass { 
	    public void callFunc(String name, String message){ 
	    }
	}
	
	/**
	 * Removes the same polyline ID 9000 that setDulegil and setTrail draw.
	 */
	public void deleteDulregilLine() {
		EngineMapDisplay3D.nativeDelPolyLine(DULREGIL_LINE);
	}
	
	public CourseInfo getCourse2dInfoInstance(){
		return courseInfo;
	}
	
	/**
	 * Every POI marker goes through this call; the ID decides how taps and lookups later resolve
	 * it, so the ID ranges in this class must stay distinct.
	 */
	public void addPoi(int nId, int nImgID, String msg, double lon, double lat) {
		EngineMapDisplay3D.nativeSetPOILonLat(nId, nImgID, lon, lat, 32, 70, msg );
	}
	
	/**
	 * Arrays must be parallel and indexed by POI ID, since IDs below 10000 are used directly as
	 * indexes in the getters, lookups and selectedToolTipAction.
	 */
	public void setArrPoiInfo(String[] m_arrPoiId, String[] m_arrPoiName, double[] m_arrPoiLon,	double[] m_arrPoiLat, String[] m_arrSubCategory) {
		this.m_arrPoiId = m_arrPoiId;
		this.m_arrPoiName =  m_arrPoiName;
		this.m_arrPoiLat = m_arrPoiLat;
		this.m_arrPoiLon = m_arrPoiLon;
		this.m_arrSubCategory = m_arrSubCategory;
	}
	
	public void setArrCourseOrder(String[] m_arrCourseOrder) {
		this.m_arrCourseOrder = m_arrCourseOrder;
	}
	
	/**
	 * No range check: an ID outside the arrays throws ArrayIndexOutOfBoundsException.
	 */
	public String getPoiName(int nId) {
		return m_arrPoiName[nId];
	}
	
	public double getPoiLat(int nId) {
		return m_arrPoiLat[nId];
	}
	
	public double getPoiLon(int nId) {
		return m_arrPoiLon[nId];
	}
	
	/**
	 * Course IDs start at 10000, so ID 10003 reads index 3.
	 */
	public double getCourseLat(int nId) {
		return m_arrCourseLat[nId - 10000];
	}	
	
	public double getCourseLon(int nId) {
		return m_arrCourseLon[nId - 10000];
	}	
			
	// 경고 POI 하나당 좌표 3개(좌/중앙/우)가 등록되어 있다
	public double getWarningLat(int nId) {
		// ID 20007 reads record (7 / 3) = 2 and pair 7 % 3 = 1, giving latitude column 1*2+3 = 5,
		// the centre y; every call reparses the stored JSON and throws if it is missing.
		return Double.parseDouble(getWarnningData().get((nId - 20000) / 3)[((nId - 20000) % 3 * 2) + 3]);
	}	
	
	public double getWarningLon(int nId) {
		return Double.parseDouble(getWarnningData().get((nId - 20000) / 3)[((nId - 20000) % 3 * 2) + 2]);
	}	
	
	/**
	 * The argument is ignored because only one sign POI exists.
	 */
	public double getSignLat(int nId) {
		return m_signLat;
	}
	
	public double getSignLon(int nId) {
		return m_signLon;
	}
	
	public void setStoryTelling(boolean isSelected) {
		isStoryTellingSelected = isSelected;
	}
	
	public boolean isStoryTelling() {
		return isStoryTellingSelected;
	}
	
	
	/**
	 * Routes a tapped ID by range: courses open a detail screen through the hosting guide,
	 * warnings show the stored description, the sign does nothing, and others open content by
	 * subcategory or storytelling mode; every path returns true.
	 */
	public boolean selectedToolTipAction(int nId) {
				
		Intent intent = new Intent();
		
		// Only the two 2D guide screens handle course taps; with any other context nothing opens.
		if (nId >= 10000 && nId < 20000) {
			if (context instanceof Surround_Guide2D) {
				Intent i = new Intent(context, Surround_Detail.class);
				i.putExtra("course_id", m_arrCourseId[nId - 10000]);
				i.putExtra("course_ids", m_arrCourseId);
				((Surround_Guide2D) context).startActivityResult(i, nId - 10000);
			} else if (context instanceof Trail_Guide2D) {
				Intent i = new Intent(context, Trail_Detail.class);
				i.putExtra("course_id", m_arrCourseId[nId - 10000]);
				i.putExtra("course_ids", m_arrCourseId);
				((Trail_Guide2D) context).startActivityResult(i, nId - 10000);
			}

			return true;
		} else if (nId >= 20000 && nId < 30000) {
			// (nId - 20000) / 3 picks the warning record, and column 1 is its "desc" text shown in
			// the popup.
			intent.setClass(context, Surround_Popup.class);
			intent.putExtra("contents_title", context.getString(R.string.popup_warning_title));
			intent.putExtra("contents_msg", getWarnningData().get((nId - 20000) / 3)[1]);

			context.startActivity(intent);

			return true;
		} else if (nId == 30000) {
			// 표지 POI 는 별도 동작 없음
		} else {
			// Storytelling mode takes precedence over the subcategory routing for any ID below
			// 10000 and passes the full ID and name arrays.
			if (isStoryTelling()) {
				intent.setClass(context, Tour_Storytelling.class);
				intent.putExtra("point_id", m_arrPoiId[nId]);
				intent.putExtra("point_ids", m_arrPoiId);
				intent.putExtra("spot_titles", m_arrPoiName);
				context.startActivity(intent);

				return true;
			} else {
				
				// Subcategory codes come from setArrPoiInfo at the same index; some codes return
				// before any activity is started, and unmatched codes fall to Tourinfo_Detail.
				if("B0810".equals(m_arrSubCategory[nId])) { //위험관리
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else if("B0803".equals(m_arrSubCategory[nId]) || "B0811".equals(m_arrSubCategory[nId])) {	//화장실 // 주차장
					return true;
				} else if("B0812".equals(m_arrSubCategory[nId])) {	//버스
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else if("B0801".equals(m_arrSubCategory[nId]) // 약국
						|| "B0802".equals(m_arrSubCategory[nId])	// 편의점
						|| "B0804".equals(m_arrSubCategory[nId])	// 휴게소
						|| "B0805".equals(m_arrSubCategory[nId])	// 갈림길(쉼터 분기점)
						|| "B0813".equals(m_arrSubCategory[nId])) {	// 편의시설
					return true;
				} else if("B0808".equals(m_arrSubCategory[nId])) {	//포토존
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else	if("B0807".equals(m_arrSubCategory[nId])) {	//산행가이드
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else if("B0814".equals(m_arrSubCategory[nId])) {	// 표지목
					return true;
				} else if("B0815".equals(m_arrSubCategory[nId])) {	// 정비보수
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else if("B0806".equals(m_arrSubCategory[nId])) {	// 쉼터
					intent.setClass(context, Surround_Popup.class);
					intent.putExtra("contents_id", m_arrPoiId[nId]);
				} else {
					// This extra is keyed "contents_Id" with a capital I, unlike the "contents_id"
					// used for Surround_Popup above, so the two receivers read different names.
					intent.setClass(context, Tourinfo_Detail.class);
					intent.putExtra("contents_Id", m_arrPoiId[nId]);
					intent.putExtra("cate_Ids", m_arrCateId);
				}
				
				context.startActivity(intent);
				return true;
			}
		}
		return true;
	}
	
	/**
	 * The GPS marker is always moved; the map is recentred and the tooltip hidden only when
	 * isPosMoveMent is true, which needs getSurfaceView to have run.
	 */
	public void setMyPosition(boolean isPosMoveMent, double curLon, double curLat) {
		
		EngineMapDisplay3D.nativeSetGPSPos(0.0f, curLon, curLat, 0, 0.0);
		
		if(isPosMoveMent) {
			EngineMapDisplay3D.nativeSetMapPos(curLon, curLat);
			goneToolTipAndBubbleMenu();
		}
		
	}

	/**
	 * Needs tm to exist; each call records the point in tm with latitude first, appends it to
	 * polyline 20000 and sets that line red again.
	 */
	public void drawTrackingLine(double lon, double lat) {
		tm.addTrackingCoord(lat, lon);
		EngineMapDisplay3D.nativeAddPolyLineLonLat(TRACKING_LINE, lon, lat);
		// 빨간색(255 0 0 255)
		EngineMapDisplay3D.nativeSetPolyLineColor(TRACKING_LINE, 255, 0, 0, 255);
	}
	
	public void drawTrackingHistoryLine(TrackingInfoBean trackingInfoBean) {
		// Moves the GPS marker to 0,0 without moving the map before the history line is drawn.
		setMyPosition(false, 0.0, 0.0);
		List<TrackingCoordInfoBean> coordinfoList = trackingInfoBean.getTrackingCoordList();
		for (int l = 0; l < coordinfoList.size(); l++) {
			EngineMapDisplay3D.nativeAddPolyLineLonLat(TRACKING_LINE, coordinfoList.get(l).getTrackingLon(), coordinfoList.get(l).getTrackingLat());
		}
		EngineMapDisplay3D.nativeFitAreaPolyline(TRACKING_LINE);
		// An empty coordinate list throws IndexOutOfBoundsException here; otherwise the map is
		// fitted to the line and then centred on its first point.
		EngineMapDisplay3D.nativeSetMapPos(coordinfoList.get(0).getTrackingLon(), coordinfoList.get(0).getTrackingLat());
		
		// 노란색(255 255 0 255)
		EngineMapDisplay3D.nativeSetPolyLineColor(TRACKING_LINE, 255, 255, 0, 255);

		List<TrackingPicInfoBean> picinfoList = trackingInfoBean.getTrackingPicInfoList();
		int markerNo = 0;
		// Photo markers take IDs 0, 1, 2 and so on, the same range that the tap and lookup methods
		// treat as indexes into the general POI arrays; their coordinates are parsed from strings.
		for (int idx = 0; idx < picinfoList.size(); idx++) {
			addPoi(markerNo, 2, "사진", Double.parseDouble(picinfoList.get(idx).getPicLon()), Double.parseDouble(picinfoList.get(idx).getPicLat()));
			markerNo++;
		}

	}
	
	/**
	 * Type 1 and 2 inflate different bubble layouts with a distance button wired to
	 * bubbleBtnClick; any other type inflates bubble_1 with no listener.
	 */
	public View viewBubbleMenu(int tootype, String poiName, double distance, String vrurl) {
		this.poiName = poiName;
		this.distance = distance;
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View menuLayout = null;
		
		switch (tootype) {
			case 1: {
				menuLayout = layoutInflater.inflate(R.layout.bubble_1, null);
				Button distanceBtn = (Button) menuLayout.findViewById(R.id.bubble_distanceBtn);
				distanceBtn.setOnClickListener(bubbleBtnClick);
				break;
			}

			case 2: {
				menuLayout = layoutInflater.inflate(R.layout.bubble_2, null);
				Button distanceBtn = (Button) menuLayout.findViewById(R.id.bubble_distanceBtn);
				distanceBtn.setOnClickListener(bubbleBtnClick);
				break;
			}
			
			default: {
				menuLayout = layoutInflater.inflate(R.layout.bubble_1, null);
				break;
			}
			
		}
		
		return menuLayout;
	}
	
	/**
	 * Uses the poiName and distance stored by the latest viewBubbleMenu call, not values from the
	 * clicked view.
	 */
	View.OnClickListener bubbleBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bubble_distanceBtn: {
					getMyLocDialog(poiName, distance);
					break;
				}
				
				default: break;
			}
		}
	};
	
	public void getMyLocDialog(String poiName, double distance) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate( R.layout.popup_1, null);
		TextView dialogMsg = (TextView) layout.findViewById(R.id.dialogMsg);
		// distance is formatted with String.valueOf, so 2.0 shows as "2.0" and 1.25 as "1.25".
		dialogMsg.setText(String.format(context.getString(R.string.bubble_popup_distance), poiName, String.valueOf(distance)));
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		Button confirm = ((Button) layout.findViewById(R.id.popup1_ok));
		confirm.setOnClickListener(dialogMyLocClickListener);
		dialog.show();
	}
	
	/**
	 * Shared dismiss handler reused by several dialogs as their cancel button; it dismisses
	 * whatever the shared dialog field holds at that moment.
	 */
	View.OnClickListener dialogMyLocClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
			case R.id.popup1_ok:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/***
	 * 
	Tracking Manager
	***/
	public void getTrackingStartDialog() {
		// The photo flag is forced to true and saved before the checkbox is wired, so every
		// tracking session starts with photos enabled unless the user unchecks it.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_tracking_start, null);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		
		Button start = ((Button) layout.findViewById(R.id.start));
		start.setOnClickListener(dialogTrackingClickListener);
		
		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(dialogTrackingClickListener);
		
		SharedPreperenceUtil trackingPic = SharedPreperenceUtil.getInstance();
		trackingPicInfoChecked = true;
		trackingPic.setBooleanValue("TRACKING", "isPic", trackingPicInfoChecked);
		
		CheckBox save_info_check = (CheckBox) layout.findViewById(R.id.save_info_check);
		// The listener is attached before setChecked, so any change of state from that call is
		// also saved to preferences.
		save_info_check.setOnCheckedChangeListener(trackingCheckd);
		save_info_check.setChecked(trackingPicInfoChecked);
		
		dialog.show();
	}

	/**
	 * Keeps the field and the "TRACKING"/"isPic" preference in step on every toggle.
	 */
	CompoundButton.OnCheckedChangeListener trackingCheckd = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			trackingPicInfoChecked = isChecked;
			
			SharedPreperenceUtil trackingPic = SharedPreperenceUtil.getInstance();
			trackingPic.setBooleanValue("TRACKING", "isPic", trackingPicInfoChecked);
		}
	};
	
	public boolean isTrackingPicInfoChecked() {
		return trackingPicInfoChecked;
	}
	
	// ##################################################################################################################
	
	public void getTrackingFinishDialog(View mTracking) {
		// Stored so the end button can pass it to tm.finish.
		this.view = mTracking;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_tracking_finish, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		Button end = ((Button) layout.findViewById(R.id.end));
		end.setOnClickListener(dialogTrackingClickListener);

		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(dialogTrackingClickListener);

		dialog.show();
	}
	
	public void picMenuDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_photo_menu, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		ListView menuList = ((ListView) layout.findViewById(R.id.picMenuList));
		menuList.setOnItemClickListener(picMenuClickListener);

		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(dialogMyLocClickListener);

		dialog.show();
	}
	
	/**
	 * Only list position 0 does anything: it asks tm for a camera shot, so tm must exist, then
	 * closes the dialog.
	 */
	AdapterView.OnItemClickListener picMenuClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			switch (position) {
			case 0:
				tm.trakingCameraShot(context);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	View.OnClickListener dialogTrackingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = null;
			
			// The instanceof checks run in order and the first match wins; the 2D screens get
			// tmenu4_1_s or tmenu4_2_s according to Surround or Trail.
			switch (v.getId()) {
			case R.id.start:
				tm = getTrackingManagerInstance();
				tm.start();
				dialog.dismiss();
				
				if(context instanceof Surround_Guide2D) {
					btn = ((Surround_Guide2D)context).getTrackingBtn();
					btn.setBackgroundResource(R.drawable.tmenu4_1_s);
				} else if(context instanceof Surround_Guide) {
					btn = ((Surround_Guide)context).getTrackingBtn();
					btn.setBackgroundResource(R.drawable.tmenu4_1_s);
				} else if(context instanceof Trail_Guide2D) {
					btn = ((Trail_Guide2D)context).getTrackingBtn();
					btn.setBackgroundResource(R.drawable.tmenu4_2_s);
				} else if(context instanceof Trail_Guide) {
					btn = ((Trail_Guide)context).getTrackingBtn();
					btn.setBackgroundResource(R.drawable.tmenu4_2_s);
				}
				
				break;
			case R.id.cancel:
				// Cancelling the start dialog stops GPS only when a location object was supplied
				// to the constructor.
				if (m_Location != null)	m_Location.gpsOnlydispos();
				
				dialog.dismiss();
				
				break;

			// Ends tracking, then removes the tracking polyline only on the two 2D screens and
			// restores the button selector on any guide screen.
			case R.id.end:
				tm.finish(view);
				dialog.dismiss();
				
				if(context instanceof Surround_Guide2D) {
					btn = ((Surround_Guide2D)context).getTrackingBtn();
					delPolyLine(TRACKING_LINE);
				} else if(context instanceof Surround_Guide) {
					btn = ((Surround_Guide)context).getTrackingBtn();
				} else if(context instanceof Trail_Guide2D) {
					btn = ((Trail_Guide2D)context).getTrackingBtn();
					delPolyLine(TRACKING_LINE);
				} else if(context instanceof Trail_Guide) {
					btn = ((Trail_Guide)context).getTrackingBtn();
				}
				
				if(btn != null) {
					btn.setBackgroundResource(R.drawable.tmenu4_selector);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Creates the manager once per instance and reuses it afterwards.
	 */
	public TrackingManager getTrackingManagerInstance() {
		if (tm == null) {
			tm = new TrackingManager();
		}
		return tm;
	}
	
	// ##################################################################################################################
	
	// 선택된 POI를 확인하고 해당 컨텐츠로 이동(두군데 이상의 포이가 선택 되었을 때)
	public void multiPoiDialog(int[] poiArr) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_poi_list, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		ListView menuList = ((ListView) layout.findViewById(R.id.poiList));

		// Names and coordinates are resolved now and stored with the ID array, so a row position
		// maps to the same entry of poiArr when clicked.
		selected_arrPoiName = getSelectedArrPoiName(poiArr);
		selected_arrStoryLon = getSelectedArrPoiLon(poiArr);
		selected_arrStoryLat = getSelectedArrPoiLat(poiArr);
		selected_arrStoryIds = poiArr;
		
		MultiPoiDialogListAdapter adapter = new MultiPoiDialogListAdapter(selected_arrPoiName);
		menuList.setAdapter(adapter);
		
		

		menuList.setOnItemClickListener(multiPoiListClickListener);

		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(dialogMyLocClickListener);

		dialog.show();
		// Needs getSurfaceView to have run; hides the single-POI tooltip once the list is shown.
		mSurfaceView.goneToolTipAndBubbleMenu();
	}

	
	/**
	 * Each subID has its commas stripped and is split on "#": with two parts the key is part 1,
	 * with three or more it is parts 1 and 2 rejoined with "#", and later parts are dropped.
	 */
	public void multi3DPoiDialog(String[] subID, XDWorldroidView xdWorldroidView) {
		
		this.xdWorldroidView = xdWorldroidView;
		poiName3d = new String[subID.length];
		poiId3d = new String[subID.length];
		layerNameKey = new String[subID.length];
		
		for (int idx = 0; idx < subID.length; idx++) {
			poiId3d[idx] = subID[idx];
			// The pattern "(,)?" also matches the empty string, but those matches are replaced by
			// nothing, so the effect is removing every comma: "L#K," becomes "L#K".
			poiId3d[idx] = poiId3d[idx].replaceAll("(,)?", "");
			
			String[] subNameKey = poiId3d[idx].split("#");
			
			// An ID with no "#" gives a single part and subNameKey[1] throws
			// ArrayIndexOutOfBoundsException.
			if(subNameKey.length < 3) {
				XDWORLDAPI.XDESelectedClear();
				XDWORLDAPI.XDEObjectKeySelect(subNameKey[0], subNameKey[1]);
				layerNameKey[idx] = XDWORLDAPI.XDEObjectGetPosition(subNameKey[0], subNameKey[1]);
				byte[] msg = XDWORLDAPI.XDEObjectGetText(subNameKey[0], subNameKey[1]);
				
				try {
					// The object's text bytes are decoded as KSC5601; if that charset is
					// unavailable the name stays null.
					poiName3d[idx] = new String(msg, "KSC5601");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			if(subNameKey.length > 2) {
				XDWORLDAPI.XDESelectedClear();
				String key = subNameKey[1] + "#" + subNameKey[2];
				XDWORLDAPI.XDEObjectKeySelect(subNameKey[0], key);
				layerNameKey[idx] = XDWORLDAPI.XDEObjectGetPosition(subNameKey[0], key);
				byte[] msg = XDWORLDAPI.XDEObjectGetText(subNameKey[0], key);
				
				try {
					poiName3d[idx] = new String(msg, "KSC5601");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_poi_list, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		
		ListView menuList = ((ListView) layout.findViewById(R.id.poiList));
		MultiPoiDialogListAdapter adapter = new MultiPoiDialogListAdapter(poiName3d);
		menuList.setAdapter(adapter);
		
		menuList.setOnItemClickListener(multi3DPoiListClickListener);

		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(dialogMyLocClickListener);

		dialog.show();
	}
	
	/**
	 * Recentres on the chosen entry, asks the host screen for its distance, and shows the bubble
	 * only for general POIs below 10000; any context other than Surround_Guide2D is cast to
	 * Trail_Guide2D.
	 */
	AdapterView.OnItemClickListener multiPoiListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dialog.dismiss();
			
			System.out.println("selected_arrStoryLon[position], selected_arrStoryLat[position] : " + selected_arrStoryLon[position] + "," + selected_arrStoryLat[position]);
			
			EngineMapDisplay3D.nativeSetMapPos(selected_arrStoryLon[position],
					selected_arrStoryLat[position]);
			
			// Surround_Guide2D / Trail_Guide2D 중 어디서 호출된 것인지 체크 분기
			if (context instanceof Surround_Guide2D) {
				((Surround_Guide2D) context).getDistance(selected_arrStoryLon[position], selected_arrStoryLat[position]);
			} else {
				((Trail_Guide2D) context).getDistance(selected_arrStoryLon[position], selected_arrStoryLat[position]);
			}
			
			if (selected_arrStoryIds == null || selected_arrStoryIds[position] < 10000) {
				mSurfaceView.visibleBubbleMenu(selected_arrStoryIds[position]);
			} 

			EngineMapDisplay3D.nativeSetMapPos(selected_arrStoryLon[position],
					selected_arrStoryLat[position]);
		}
	};
	
	/**
	 * Passes the stored position, ID and decoded name of the chosen row to the 3D view's tooltip.
	 */
	AdapterView.OnItemClickListener multi3DPoiListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dialog.dismiss();
			
			xdWorldroidView.viewToopTip(layerNameKey[position], poiId3d[position], poiName3d[position]);
			
		}
	};
	
	/**
	 * ID 10004 gives m_arrCourseName[4], 20000–29999 the warning title, 30000 the sign name; an ID
	 * above 30000 leaves null in that slot.
	 */
	public String[] getSelectedArrPoiName(int poiArr[]) {
		String[] result;

		result = new String[poiArr.length];

		for (int idx = 0; idx < poiArr.length; idx++) {
			
			if (poiArr[idx] < 10000) {
				result[idx] = m_arrPoiName[poiArr[idx]];
			} else if (poiArr[idx] >= 10000 && poiArr[idx] < 20000) {
				result[idx] = m_arrCourseName[poiArr[idx] - 10000];
			} else if (poiArr[idx] >= 20000 && poiArr[idx] < 30000) {
				result[idx] = context.getString(R.string.popup_warning_title);
			} else if (poiArr[idx] == 30000) {
				result[idx] = m_signName;
			}
		}

		return result;
	}

	/**
	 * Warning IDs use column ((id - 20000) % 3 * 2) + 2, so 20004 reads record 1 column 4; IDs
	 * above 30000 leave 0.0.
	 */
	public double[] getSelectedArrPoiLon(int poiArr[]) {
		double[] result;

		result = new double[poiArr.length];

		for (int idx = 0; idx < poiArr.length; idx++) {
			
			if (poiArr[idx] < 10000) {
				result[idx] = m_arrPoiLon[poiArr[idx]];
			} else if (poiArr[idx] >= 10000 && poiArr[idx] < 20000) {
				result[idx] = m_arrCourseLon[poiArr[idx] - 10000];
			} else if (poiArr[idx] >= 20000 && poiArr[idx] < 30000) {
				result[idx] = Double.parseDouble(getWarnningData().get((poiArr[idx] - 20000) / 3)[((poiArr[idx] - 20000) % 3 * 2) + 2]);
			} else if (poiArr[idx] == 30000) {
				result[idx] = m_signLon;
			}
		}

		return result;
	}
	/**
	 * Same ranges as the longitude lookup, with warning latitude one column later; IDs above 30000
	 * leave 0.0.
	 */
	public double[] getSelectedArrPoiLat(int poiArr[]) {
		double[] result;

		result = new double[poiArr.length];

		for (int idx = 0; idx < poiArr.length; idx++) {
			
			if (poiArr[idx] < 10000) {
				result[idx] = m_arrPoiLat[poiArr[idx]];
			} else if (poiArr[idx] >= 10000 && poiArr[idx] < 20000) {
				result[idx] = m_arrCourseLat[poiArr[idx] - 10000];
			} else if (poiArr[idx] >= 20000 && poiArr[idx] < 30000) {
				result[idx] = Double.parseDouble(getWarnningData().get((poiArr[idx] - 20000) / 3)[((poiArr[idx] - 20000) % 3 * 2) + 3]);
			} else if (poiArr[idx] == 30000) {
				result[idx] = m_signLat;
			}
		}

		return result;
	}
	
	// GPS를 찾는 동안 보는 다이얼로그
	public Dialog getSearchGps() {

		// The dialog is shown and made non-cancellable before returning, so only its cancel button
		// closes it.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_progress_dialog, null);
		
		dialog = new Dialog(context);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		dialog.show();

		Button cancel = (Button) layout.findViewById(R.id.gpsCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_Location != null) m_Location.gpsOnlydispos();

				// The host screen is told to turn off its current-position mode only when the
				// AUTO_LOC setting is on.
				if(SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC")) {
					if(context instanceof Surround_Guide) {
						((Surround_Guide)context).disableNowPos();
					} else if(context instanceof Surround_Guide2D) {
						((Surround_Guide2D)context).disableNowPos();
					} else if(context instanceof Trail_Guide) {
						((Trail_Guide)context).disableNowPos();
					} else if(context instanceof Trail_Guide2D) {
						((Trail_Guide2D)context).disableNowPos();
					}
				}
				
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	// GPS 가 동작하지 않을 경우
	public Dialog notFoundGps() {
		// Behaves like the cancel of getSearchGps but with a different layout and confirm button.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_notfound_gps, null);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		dialog.setCancelable(false);

		dialog.show();
		
		Button cancel = (Button) layout.findViewById(R.id.btn_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_Location != null)
					m_Location.gpsOnlydispos();

				if(SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC")) {
					if(context instanceof Surround_Guide) {
						((Surround_Guide)context).disableNowPos();
					} else if(context instanceof Surround_Guide2D) {
						((Surround_Guide2D)context).disableNowPos();
					} else if(context instanceof Trail_Guide) {
						((Trail_Guide)context).disableNowPos();
					} else if(context instanceof Trail_Guide2D) {
						((Trail_Guide2D)context).disableNowPos();
					}
				}
				
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	// GPS update 가 동작하지 않을 경우
	public Dialog checkIncomming() {
		// Reuses the not-found layout with another message and is never shown here; the caller
		// must call show() on the returned dialog.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_notfound_gps, null);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		
		TextView msg = (TextView) layout.findViewById(R.id.msg);
		msg.setText(R.string.notincomming_gps);
		
		dialog.setCancelable(false);

		Button cancel = (Button) layout.findViewById(R.id.btn_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (m_Location != null) {
					m_Location.gpsOnlydispos();
				}
			}
		});
		
		return dialog;
	}	

	public void set3dMapCenter(double lat, double lon) {
		// 3D 맵의 center 지정
		String[] tmgrs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, lon, lat).split(",");
		// The converted string must hold at least two comma-separated numbers, read as x and z;
		// parameters arrive latitude first but are passed longitude first to the conversion.
		float x = Float.parseFloat(tmgrs80XY[0]);
		float z = Float.parseFloat(tmgrs80XY[1]);
		// The camera height is the terrain height at x, z, so the camera is placed at ground level
		// of the converted point.
		float h = XDWORLDAPI.XDEGetTerrainHeight(x, z);

		XDWORLDAPI.XDECamMovePosition(x, h, z);
	}
	
	public void callWarningMsgDialog(String imagePath) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_warning, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		
		ImageView crossroadsImg = ((ImageView) layout.findViewById(R.id.crossroadsImg));
		// decodeFile returns null for a missing or unreadable file, which leaves the image view
		// empty.
		crossroadsImg.setImageBitmap(BitmapFactory.decodeFile(imagePath));

		Button confirm = ((Button) layout.findViewById(R.id.popup1_ok));
		confirm.setOnClickListener(warningClick);

		dialog.show();
	}
	
	View.OnClickListener warningClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup1_ok:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	public void mapDownloadDialog() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_map_download, null);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
	
		progress = (ProgressBar) layout.findViewById(R.id.downProgressBar);
		// The DownloadModule is bound to this dialog's progress bar and is shared by all three
		// tasks.
		down = new DownloadModule(progress);
		
		Button download = (Button) layout.findViewById(R.id.download);
		download.setOnClickListener(mapdownloadClick);
		
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(mapdownloadClick);
		
		// The dialog is built on every call but shown only until a download chain has finished and
		// set "MAPDOWNLOAD" to true.
		boolean openDialog = SharedPreperenceUtil.getInstance().getBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD");
		
		if(!openDialog) {
			dialog.show();
		}
	}
	
	View.OnClickListener mapdownloadClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download:
				// Starts the chain down1, then down2, then unzip, each launching the next from
				// onPostExecute on success.
				down1 downTask = new down1();
				downTask.execute("");
				
				Button btn = (Button)v;
				// The button is disabled so a second chain cannot start; each failure path enables
				// it again.
				btn.setEnabled(false);
				
				break;

			// Dismisses, marks the module cancelled and closes a non-2D guide screen; execution
			// then falls into the empty default case.
			case R.id.cancel:
				dialog.dismiss();
				down.setProgressCancel(true);
				
				if(context instanceof Surround_Guide) {
					((Surround_Guide)context).finish();
				} else if(context instanceof Trail_Guide) {
					((Trail_Guide)context).finish();
				}
				
			default:
				break;
			}
		}
	};
	
	/**
	 * First step: fetches the zip to "/" and waits on the background thread by polling isTaskEnded
	 * until the module reports the task over.
	 */
	class down1 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			down.downloadStart("http://files.example/version/DB/TOUR/kor/Android/VITA_DATA.zip", "/", "VITA_DATA.zip", 25);
			
			while(!down.isTaskEnded());
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread, so starting the next task and changing the button are allowed
			// here.
			if(down.isDownComplete())	{
				down2 terrainTask = new down2();
				terrainTask.execute("");
			} else {
				dialog.findViewById(R.id.download).setEnabled(true); // failed: the user may try again
			}
		}
	}
	
	/**
	 * Second step: fetches the terrain file into "/VITA_DATA/map3D/" with the same polling wait,
	 * then starts the unzip step on success.
	 */
	class down2 extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			down.downloadStart("http://files.example/version/DB/TOUR/kor/Android/TERRAIN.xdg", "/VITA_DATA/map3D/", "TERRAIN.xdg", 50);
			
			while(!down.isTaskEnded());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(down.isDownComplete())	{
				unzip unzipTask = new unzip();
				unzipTask.execute("");
			} else {
				dialog.findViewById(R.id.download).setEnabled(true);
			}
		}
	}
	
	/**
	 * Final step: unpacks the zip saved by the first step, then records completion and restarts
	 * the guide screen.
	 */
	class unzip extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			down.unzipStart("/", "VITA_DATA.zip", false, 25);
			
			while(!down.isTaskEnded());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(down.isUnzipComplete())	{
				// Saving this flag is what stops mapDownloadDialog from showing the dialog again.
				SharedPreperenceUtil.getInstance().setBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD", true);
				
				dialog.dismiss();
				
				// The screen is restarted by finishing it and starting a new instance of the same
				// class so it loads with the new data.
				if(context instanceof Surround_Guide) {
					((Surround_Guide)context).finish();
					((Surround_Guide)context).startActivity(new Intent(context, Surround_Guide.class));
				} else if(context instanceof Trail_Guide) {
					((Trail_Guide)context).finish();
					((Trail_Guide)context).startActivity(new Intent(context, Trail_Guide.class));
				}
			} else {
				dialog.findViewById(R.id.download).setEnabled(true);
			}
		}
	}	
	// 특정 코스 라인을 화면에 출력
	public void setDulegil(String course) {
		final int nLineID = 9000;
		
		
		// Requires courseInfo, set by getSurfaceView; the course name selects which link point
		// list is returned.
		ArrayList<LinkPointListVO> pCourse = courseInfo.courseInfoOperator(course);
		
		// Deleting first makes each call replace the previous course line instead of extending it.
		EngineMapDisplay3D.nativeDelPolyLine(nLineID);

		for(int j = 0; j < pCourse.size(); j++)
	    {		
			LinkPointListVO pVO = pCourse.get(j);
			
		    // 노락색(255 255 0 255)
			EngineMapDisplay3D.nativeSetPolyLineColor(nLineID, 255, 255, 0, 255);

		    // 선에 좌표 추가하기
			EngineMapDisplay3D.nativeAddPolyLineTM(nLineID, pVO.getX_POS(), pVO.getZ_POS());
	    }
		
		// Fits the view to the line after all points are added; with an empty list only the
		// deletion takes effect.
		EngineMapDisplay3D.nativeFitAreaPolyline(nLineID);
	}
	
	public void drawCorseLine(int nId) {
		int index = nId - 10000;
		String jlyrname = null;

		jlyrname = "LINKSHAPE_D";
		// For ID 10002 with m_arrCourseOrder[2] equal to "03" the layer name becomes
		// "LINKSHAPE_D03A"; setArrCourseOrder must have run first.
		jlyrname = jlyrname + m_arrCourseOrder[index] + "A";
		String m_selectCourseName = jlyrname;
		setDulegil(m_selectCourseName);
	}
	
	public void drawTrailLine(int nId) {
		int index = nId - 10000;
		String jlyrname = null;

		// No bounds check: course IDs past 10017 throw ArrayIndexOutOfBoundsException.
		jlyrname = m_trailCourse[index];
		
		String m_selectCourseName = jlyrname;
		setDulegil(m_selectCourseName);
	}
	
	public void delPolyLine(int nId) {
		EngineMapDisplay3D.nativeDelPolyLine(nId);
	}
	
	/*************************************************************
	 * 	Trails 기능 통합화
	 *************************************************************/
	
	public void setTrail(String course) {
		// Draws into the same line ID 9000 as setDulegil with the same steps, so either method
		// replaces the other's line.
		final int nLineID = 9000;
		
		ArrayList<LinkPointListVO> pCourse = courseInfo.courseInfoOperator(course);
		
		EngineMapDisplay3D.nativeDelPolyLine(nLineID);

		for(int j = 0; j < pCourse.size(); j++) {		
			LinkPointListVO pVO = pCourse.get(j);
			
		    // 노락색(255 255 0 255)
			EngineMapDisplay3D.nativeSetPolyLineColor(nLineID, 255, 255, 0, 255);

		    // 선에 좌표 추가하기
			EngineMapDisplay3D.nativeAddPolyLineTM(nLineID, pVO.getX_POS(), pVO.getZ_POS());
	    }
		
		EngineMapDisplay3D.nativeFitAreaPolyline(nLineID);
	}
	
	/**
	 * Ensures tm exists before the delete button can use it; position is passed through as a
	 * string ID.
	 */
	public void deleteContentDialog(final String position) {
		tm = getTrackingManagerInstance();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate( R.layout.popup_content_delete, null);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);

		Button delete = ((Button) layout.findViewById(R.id.delete));
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// On MyMountain_Tracking the screen reports RESULT_OK and closes after the delete.
				tm.deleteTrackingId(position);

				if (context instanceof MyMountain_Tracking) {
					((MyMountain_Tracking) context).setResult(Activity.RESULT_OK);

					((MyMountain_Tracking) context).finish();
				}
			}
		});

		Button cancel = ((Button) layout.findViewById(R.id.cancel));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Needs getSurfaceView to have created mSurfaceView, or this throws NullPointerException.
	 */
	public void goneToolTipAndBubbleMenu() {
		mSurfaceView.goneToolTipAndBubbleMenu();
	}
	
	/**
	 * Shows the engine's car marker only when the point lies inside the engine's map area and
	 * hides it otherwise.
	 */
	public void checkRegion(double checkLon, double checkLat){
		boolean bInside = EngineMapDisplay3D.nativeIsPointInMap(checkLon, checkLat);

		if( bInside )
		{
			EngineMapDisplay3D.nativeDrawCar(true);
			Log.d("redEngine3D", "현재좌표는 지리산 영역 안 입니다.");
		}
		else
		{
			EngineMapDisplay3D.nativeDrawCar(false);
			Log.d("redEngine3D", "현재좌표는 지리산 영역 밖 입니다.");
		}
	}
	
	
	// ========================================================================================================
	// 두군데 이상의 포이가 선택 되었을 때 POI 정보를 보여주는 리스트 어댑터
	private class MultiPoiDialogListAdapter extends BaseAdapter {
		/**
		 * Holds only names; rows carry no item or ID, so click handlers map the row position back
		 * to their own parallel arrays.
		 */
		private String[] poiNameArr = null;
		private LayoutInflater inflater = null;

		public MultiPoiDialogListAdapter(String[] poiNameArr) {
			this.poiNameArr = poiNameArr;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return poiNameArr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the title must be set on every call, which happens
			// below.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.popup_poi_list_row_layout, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(poiNameArr[position]);

			return convertView;
		}
	}
	// ========================================================================================================
	
}
