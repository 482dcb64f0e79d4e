/*
 * Lists the user's saved items on one screen, chosen by the "listChoice" intent extra: 0 shows
 * scraps and 1 shows tracking records. Scraps are content ids kept as pipe-separated strings in
 * shared preferences, a local list and a web list; they are looked up in the local GRTOUR
 * database. Tracking records are JSON strings stored one per id in the "Tracking" preferences. On
 * the first window focus a location fix is requested; its callback, or a failed request with a 0,0
 * position, calls setData, which loads the chosen list and hands it to setListUi to build one
 * inflated row per item. For scraps the activity is also the network data controller: it sends the
 * saved phone number, merges the returned ids into the web list once the user confirms, and then
 * sends a delete request.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_WebView;
import com.valnolio.oniontech.JRMGuide.common.database.DBContentQuery;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkContext;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkErrorException;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkManager;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MapPoint;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMountain_List extends DefaultActivity implements DBContext,  NetworkContext.NetworkDataController, NetworkContext {

	/* for list */
	private ListView itemList = null;

	/**
	 * One adapter is created lazily and reused for every rebuild. stopAdapter resets it and stops
	 * its thread before new rows are installed.
	 */
	private CustomViewAdapter m_CustomAdapter;

	/**
	 * The list choice from the intent: 0 for scraps, 1 for tracking. When the extra is missing it
	 * is -99, and setData then loads nothing.
	 */
	int   index = 0;

	// Database를 통해서 이미지파일 이름 담음.
	private String [] m_arrContentsThumImgFileNames;
	// Database를 통해서 이미지 url을 담음.
	private String [] m_arrContentsThumImgUrl;

	//Database를 통해서 전화번호를 가지고와서 담음
	private String [] m_arrTel;
	
	/**
	 * Filled from the query's DISTANCE column. The shown distance text is computed separately in
	 * setListUi with MapPoint.
	 */
	private Double[]  m_arrDistance;
	
	//lat
	private Double[]  m_arrLat;
	
	//lon
	private Double[]  m_arrLon;

	/**
	 * The scrap arrays from here on are parallel. Index i of each belongs to row i of the list and
	 * to m_arrContentsId[i].
	 */
	private String [] m_arrAreaId;
	private String [] m_arrCateName;
	private String [] m_arrSubCateId;

	private String [] m_arrContentsId;

	private String [] m_arrName;

	/**
	 * Passed unchanged as "cate_Ids" to the detail screen whenever a scrap row is opened.
	 */
	private String[]  m_arrCateId =
	{
		"B0100", "B0400", "B0300", "B0600", "B1000", "B0500",
	};

	/**
	 * The phone number saved under SETTING/TELNUM. It is re-read before each web scrap request,
	 * sent by getData, and sent again with the delete request after a web merge.
	 */
	private String scrapTelNum = null;
	/**
	 * Holds whichever popup was opened last (phone entry, empty result or merge confirmation), so
	 * its buttons dismiss that popup.
	 */
	private Dialog dialog = null;
	private SharedPreperenceUtil shared = null;

	
	private Gson gson = null;
	/**
	 * Tracking beans sorted by descending numeric id; row i of the tracking list shows element i.
	 */
	private List<TrackingInfoBean> trackingBeanList = null;
	
	/**
	 * JSON text per tracking row, aligned with trackingBeanList after sorting, so a row position
	 * picks the JSON to open.
	 */
	private String[] trackingJsonMsg = null;
	
	/* for location */
	boolean isFirst = true;
	/**
	 * Fires once a fix arrives. It stores the position, releases the location request and
	 * dismisses the progress dialog created just before getLocation, then loads the list for the
	 * current choice.
	 */
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
	{
		@Override
		public void gotLocation(Location location, String provider)
		{
			lat = location.getLatitude();
			lon = location.getLongitude();
			m_Location.dispos();

			progressBar.dismiss();

			setData(index);

			Log.i("Main", " 제공자 = " + provider + "\n위도 = " + location.getLatitude() + "\n경도 = " + location.getLongitude());
		}
	};
	/**
	 * Created anew each time a location request starts: on first focus and after a tracking screen
	 * returns with request 99.
	 */
	private ProgressDialog progressBar;
	/**
	 * Current position in degrees, 0,0 when no fix could be requested. It feeds the SQL distance
	 * term and the per-row distance text.
	 */
	double lat, lon;
	//////////////////////////////////////////////////
	private int  limitCount = 25;
	/**
	 * listCount ends as the number of matching scrap rows or the number of tracking beans, and it
	 * decides when the "more" footer is shown. limitCount, 25 at first and raised by 25 per "more"
	 * click, caps the scrap query.
	 */
	private int  listCount = 0;
	/**
	 * Number of distinct scrap ids after de-duplication. The "more" footer is only considered when
	 * it exceeds 25.
	 */
	private int  totalListCount = 0;
	/**
	 * Set when the user confirms a web merge. The next scrap load clears it and sends the delete
	 * request.
	 */
	private boolean isWebDataNotEmpty = false;

	//////////////////////////////////////////////////
	private boolean editMode = false;
	/**
	 * The "more" button is created once and added as a list footer only if listCount is at least
	 * 25 at that moment. Later rebuilds only toggle its visibility.
	 */
	private View moreViewLayout = null;
	private Button moreView = null;
	
	
	
	public MyMountain_List() {
		super(MyMountain_List.class.getSimpleName());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymountain_list);

		// -99 when the extra is absent, which leaves setData with nothing to load.
		index = getIntent().getIntExtra("listChoice", -99);
		gson = new Gson();
		
		// The phone number read here is only a first value. The web scrap button reads it again on
		// every click.
		shared = SharedPreperenceUtil.getInstance();
		scrapTelNum = shared.getStringValue("SETTING", "TELNUM");
		setUi(index);
	}

	/**
	 * Sets the title for the list choice. Only the scrap screen shows the web scrap button, which
	 * asks for a phone number first when none is saved, or otherwise starts the server request
	 * whose reply arrives in setResultData.
	 */
	private void setUi(int index) {
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#229fb4"));
		
		if (index == 0) { //스크랩
			((TextView) findViewById(R.id.text_title)).setText(R.string.my_Mountain_scrap);
			Button bringWebBtn = (Button) findViewById(R.id.bringWebBtn);
			bringWebBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						scrapTelNum = shared.getStringValue("SETTING", "TELNUM");
						// An empty string counts as unset, the same as null, so clearing all three
						// parts in the phone dialog asks again next time.
						if (scrapTelNum == null || "".equals(scrapTelNum)) {
							addTelNumDialog();
						} else {
							m_NetMgr.connectServerByWebScrap(MyMountain_List.this);
						}
					} catch (NetworkErrorException e) {
						e.printStackTrace();
					}
				}
			});
			((RelativeLayout) findViewById(R.id.bringWebLayout)).setVisibility(LinearLayout.VISIBLE);
		} else { //트레킹
			((TextView) findViewById(R.id.text_title)).setText(R.string.my_Mountain_tracking);
			
		}
		
		itemList = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Dispatches to the loader for the list choice. Each loader ends by calling setListUi with the
	 * same choice, and any other value does nothing.
	 */
	private void setData(int listChoice) {
		switch (listChoice) {
			//스크랩
		case 0:
			setListAllDataByScrap(0);
			break;
			//트레킹
		case 1:
			setListAllDataByTracking(1);
			break;
			////////////////////////////////////////////////////////////////////////
		default:
			break;
		}
	}
	
	
	/* ========================================= Scrap ========================================= */
	//한개삭제
	public void deleteScrapId(String id) {
		// Removes every occurrence of id from both the local and the web scrap strings, then
		// reloads the scrap list. Example: "A|B|A" without A becomes "B". Removing the only id
		// stores null rather than an empty string.
		SharedPreperenceUtil scrapsIds = SharedPreperenceUtil.getInstance();
		String stringIds = scrapsIds.getStringValue("myscraps_name", "myscraps_ids");
		String string_web_Ids = scrapsIds.getStringValue("myscraps_web_name", "myscraps_ids");
		if (stringIds != null && !"".equals(stringIds)) {
			String[] oldIds = stringIds.split("\\|");
			StringBuffer newIdsSb = new StringBuffer();
			for (int idx = 0; idx < oldIds.length; idx++) {
				if (!id.equals(oldIds[idx])) {
					newIdsSb.append(oldIds[idx]);
					newIdsSb.append("|");
				}
			}
			// The trailing "|" is removed only when something was kept; otherwise the key is set
			// to null.
			if (newIdsSb.length() != 0) {
				newIdsSb.deleteCharAt(newIdsSb.length()-1);
				scrapsIds.setStringValue("myscraps_name", "myscraps_ids", newIdsSb.toString());
			} else {
				scrapsIds.setStringValue("myscraps_name", "myscraps_ids", null);
			}
		}
		if (string_web_Ids != null && !"".equals(string_web_Ids)) {
			String[] oldIds = string_web_Ids.split("\\|");
			StringBuffer newIdsSb = new StringBuffer();
			for (int idx = 0; idx < oldIds.length; idx++) {
				if (!id.equals(oldIds[idx])) {
					newIdsSb.append(oldIds[idx]);
					newIdsSb.append("|");
				}
			}
			if (newIdsSb.length() != 0) {
				newIdsSb.deleteCharAt(newIdsSb.length()-1);
				scrapsIds.setStringValue("myscraps_web_name", "myscraps_ids", newIdsSb.toString());
			} else {
				scrapsIds.setStringValue("myscraps_web_name", "myscraps_ids", null);
			}
		}
		setListAllDataByScrap(0);
	}
	
	//SharedPrefence 스크랩 아이디 리스트 값 불러와서 추가하기
	public void setListAllDataByScrap(int kindListIdx) {
		// Builds a quoted IN list from the local ids followed by the web ids not already present.
		// It first counts matching rows, then loads at most limitCount rows ordered by position in
		// that list into the parallel arrays, and finally rebuilds the list. At least one of the
		// two strings must be non-null for the id loop to run, so the trailing comma removal
		// always has a character to delete.
		SharedPreperenceUtil scrapsIds = SharedPreperenceUtil.getInstance();
		String stringIds = scrapsIds.getStringValue("myscraps_name", "myscraps_ids");
		String stringWebIds = scrapsIds.getStringValue("myscraps_web_name", "myscraps_ids");
		// Arrays from a previous load are dropped first. Without this, a query returning no rows
		// would leave the old rows to be shown again.
		if(m_arrContentsId != null){
			m_arrContentsId = null;
			m_arrSubCateId = null;
			m_arrName = null;
			m_arrTel = null;
			m_arrLon = null;
			m_arrLat = null;
			m_arrAreaId = null;
			m_arrDistance = null;
			m_arrContentsThumImgFileNames = null;
			m_arrContentsThumImgUrl = null;
		}

		if((stringIds != null) || (stringWebIds != null)) {
			StringBuffer idsSb = new StringBuffer();
			List<String> idLiterals = new ArrayList<String>();
			if (stringIds != null) {
				String[] ids = stringIds.split("\\|");
				// This count is provisional: the web list overwrites it, and the COUNT query
				// result replaces it.
				listCount = ids.length;
				for (int idx = 0; idx < ids.length; idx++) {
					// quotes are doubled so an id cannot end the SQL string literal
					String literal = "'" + ids[idx].replace("'", "''") + "'";
					idLiterals.add(literal);
					idsSb.append(literal);
					idsSb.append(",");
				}
			}
			if (stringWebIds != null) {
				String[] web_ids = stringWebIds.split("\\|");
				listCount = web_ids.length;
				for (int idx = 0; idx < web_ids.length; idx++) {
					// A web id is skipped when it already occurs as a whole id in the local id
					// string.
					if (!(stringIds != null && ("|" + stringIds + "|").indexOf("|" + web_ids[idx] + "|") != -1)) { //중복된 아이디 제거
						String literal = "'" + web_ids[idx].replace("'", "''") + "'";
						idLiterals.add(literal);
						idsSb.append(literal);
						idsSb.append(",");
					}
				}
			}
			// Drops the trailing comma, leaving a list such as 'A','B' for the IN clause.
			idsSb.deleteCharAt(idsSb.length()-1);
			////////////////////////////////////////////////////////////
			String[] totalIds = idLiterals.toArray(new String[idLiterals.size()]);
			// Counts ids, not database rows. Ids with no matching content row are included here
			// but not in listCount.
			totalListCount = totalIds.length;
			StringBuffer countQuery = new StringBuffer();
			countQuery.append("SELECT COUNT(*) AS COUNT\n");
			countQuery.append("FROM  GRTOUR_CONTENTS CON INNER JOIN GRTOUR_CATEGORY CAT ON CON.GRTOUR_CATEGORY_ID = CAT.GRTOUR_CATEGORY_ID\n");
			countQuery.append("WHERE CON.GRTOUR_CONTENTS_ID IN(" + idsSb + ") \n");
			m_DBMgr.openDB("GRTOUR", true);
			Cursor cursor = m_DBMgr.DBQuery(countQuery.toString());
			// With no count row, the method returns before setListUi, so the previous adapter
			// stays on screen.
			if ((cursor == null) || (!cursor.moveToFirst())) {
				if (cursor != null) cursor.close();
				m_DBMgr.closeDB();
				return;
			}
			listCount = cursor.getInt(cursor.getColumnIndex("COUNT"));
			cursor.close();
			m_DBMgr.closeDB();
			System.out.println("#$$$$$$$$$$$$$ listCount : " + listCount);
			
			StringBuffer query = new StringBuffer();
			query.append("SELECT CON.GRTOUR_CONTENTS_ID, \n");
			query.append("       CON.GRTOUR_CATEGORY_ID, \n");
			query.append("       CON.GRTOUR_SUB_CATEGORY_ID, \n");
			query.append("       CON.GRTOUR_CONTENTS_AREA_ID, \n");
			query.append("       CON.GRTOUR_CONTENTS_NAME,\n");
			query.append("       CON.GRTOUR_CONTENTS_TEL,\n");
			query.append("       CON.GRTOUR_CONTENTS_LONGITUDE, \n");
			query.append("       CON.GRTOUR_CONTENTS_LATITUDE,       \n");
			query.append("       CAT.GRTOUR_CATEGORY_NAME,       \n");
			// DISTANCE is the sum of the squared, scaled longitude and latitude differences with
			// no square root. It grows with distance from the current position but is not a
			// distance in km.
			query.append(String.format("       ((((GRTOUR_CONTENTS_LONGITUDE - %s )*0.245536)*((GRTOUR_CONTENTS_LONGITUDE - %s)*0.245536)) + \n", String.valueOf(lon), String.valueOf(lon)));
			query.append(String.format("       (((GRTOUR_CONTENTS_LATITUDE - %s )*0.308667)*((GRTOUR_CONTENTS_LATITUDE  - %s)*0.308667))) as DISTANCE \n" , String.valueOf(lat), String.valueOf(lat)));
			query.append("FROM   GRTOUR_CONTENTS CON INNER JOIN GRTOUR_CATEGORY CAT ON CON.GRTOUR_CATEGORY_ID = CAT.GRTOUR_CATEGORY_ID \n");
			query.append("WHERE CON.GRTOUR_CONTENTS_ID IN(" + idsSb + ") \n");
			query.append("ORDER BY \n");
			// The CASE gives each id its index in totalIds. Rows therefore keep the stored order,
			// local ids first and then web ids, instead of database order. Example: ids 'B','A'
			// give B rank 0 and A rank 1.
			query.append("      CASE \n");
			for (int idx = 0; idx < totalIds.length; idx++) {
				query.append("           WHEN CON.GRTOUR_CONTENTS_ID  = " + totalIds[idx] + " THEN " + idx + " \n");
			}
			query.append("      END      \n");
			// Only the first limitCount rows in that order are loaded; the "more" button raises
			// the limit by 25 and reloads.
			query.append(String.format("LIMIT %s", limitCount));
			m_DBMgr.openDB("GRTOUR", true);
			cursor = m_DBMgr.DBQuery(query.toString());
			// If the count was found but no rows came back, setListUi still runs. The arrays are
			// null at this point, so the list is cleared rather than rebuilt.
			if ((cursor == null) || (!cursor.moveToFirst())) {
				if (cursor != null) cursor.close();
				m_DBMgr.closeDB();
				setListUi(kindListIdx);
				return;
			}
			
			// Every parallel array gets this size, so index i always refers to the cursor's i-th
			// row.
			int cate_cnt = cursor.getCount();

			// 내마을 Array를 정의.
			m_arrContentsId = new String[cate_cnt];
			// 내마을 name을 저장할 Array를 정의.
			// 또한 같은 방법으로 Sub Category와 tel, LON, LAT, AREA, DISTANCE를 하는데 모두 cate_cnt로 설정한다.

			m_arrSubCateId = new String[cate_cnt];
			m_arrName = new String[cate_cnt];
			m_arrCateName = new String[cate_cnt];

			m_arrTel = new String[cate_cnt];
			m_arrLon = new Double[cate_cnt];
			m_arrLat = new Double[cate_cnt];

			m_arrAreaId = new String[cate_cnt];
			m_arrDistance = new Double[cate_cnt];



			// 카테고리에 속한 이미지 파일 이름과 링크를 담을 Array 선언.
			m_arrContentsThumImgFileNames = new String[cate_cnt];
			m_arrContentsThumImgUrl = new String[cate_cnt];



			for (int i = 0; i < cate_cnt; i++) {
				m_arrContentsId[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));
				m_arrSubCateId[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_SUB_CATEGORY_ID"));
				m_arrName[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
				m_arrCateName[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CATEGORY_NAME"));

				m_arrTel[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_TEL"));
				m_arrLon[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LONGITUDE"));
				m_arrLat[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LATITUDE"));

				m_arrAreaId[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_AREA_ID"));
				m_arrDistance[i] = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));

				/////////////////////////////////////////////////////////////////////////////////
				final String IMAGE_TBL_NM = "GRTOUR_IMAGE";
				final String IMG_THUM_FILE_NM = "GRTOUR_SUMNAIL_FILENAME";
				final String IMG_THUM_URL = "GRTOUR_SUMNAIL_URL";

				// The database opened for the main query is still open here. Each content's
				// thumbnail is looked up by its id with image order 1, with quotes doubled as in
				// the IN list.
				DBContentQuery dbContentQuery = new DBContentQuery(IMAGE_TBL_NM, new String[] {IMG_THUM_FILE_NM, IMG_THUM_URL}, "GRTOUR_IMAGE_ORDER = 1 AND GRTOUR_CONTENTS_ID = '" + m_arrContentsId[i].replace("'", "''") + "'", null);
				Cursor imgCur = m_DBMgr.DBQuery(dbContentQuery);

				if ((imgCur == null) || (!imgCur.moveToFirst())) {
					// 없음.
					if (imgCur != null) imgCur.close();
				} else {
					int img_cnt = imgCur.getCount();
					// If several order-1 rows exist, each one overwrites the slot, so the last row
					// read is kept.
					for (int j = 0; j < img_cnt; j++) {
						m_arrContentsThumImgFileNames[i] = imgCur.getString(imgCur.getColumnIndex(IMG_THUM_FILE_NM));
						m_arrContentsThumImgUrl[i] = imgCur.getString(imgCur.getColumnIndex(IMG_THUM_URL));
						imgCur.moveToNext();
					}
					imgCur.close();
				}		
				/////////////////////////////////////////////////////////////////////////////////				
				cursor.moveToNext();
			}
			cursor.close();
			m_DBMgr.closeDB();
		}
		
		setListUi(kindListIdx);
		// After a confirmed web merge has been reloaded, the flag is cleared so the delete request
		// goes out once, carrying the saved phone number as "telnum".
		if (isWebDataNotEmpty) {
			isWebDataNotEmpty = false;
			Map<String,String> sendData = new HashMap<String,String>();
            sendData.put("telnum", scrapTelNum);
			NetworkManager.webScraptDelete(sendData);
		}
	}
	
	/* ========================================= Tracking ====================================== */
	//한개삭제
	public void deleteTrackingId(String id) {
		// Removes the record stored under this id from the "Tracking" preferences and reloads the
		// current list choice.
		SharedPreperenceUtil.getInstance().setRemoveStringValue("Tracking", id);		
		setData(index);
	}
	
	//Tracking SharedPreference 가져오기
	public SharedPreferences getTrackingSharedPreference() {
		return SharedPreperenceUtil.getInstance().getSharedPreference("Tracking");
	}
	
	public int getTrackingCount() {
		SharedPreferences tracking = getTrackingSharedPreference();
		Map<String, ?> trackingInfoMap = tracking.getAll();
		return trackingInfoMap.size();
	}
		
	//SharedPrefence 트레킹 리스트 값 불러와서 추가하기
	public void setListAllDataByTracking(int kindListIdx) {
		// Reads every entry in the "Tracking" preferences. Entries whose value is not a string or
		// JSON that Gson cannot map would fail here. The beans are sorted by descending id and the
		// JSON array is rebuilt in that same order, so row position and JSON stay aligned.
		List<TrackingInfoBean> beanList = new ArrayList<TrackingInfoBean>();
		SharedPreferences tracking = getTrackingSharedPreference();
		Map<String, ?> trackingInfoMap = tracking.getAll();
		int length = getTrackingCount();
		trackingJsonMsg = new String[length];
		Iterator<String> key = trackingInfoMap.keySet().iterator();
		int idx = 0;
		while (key.hasNext()) {
			String jsonMsg = tracking.getString(key.next(), null);
			// This reversed fill is a first pass only; trackingJsonMsg is replaced by the sorted
			// copy below.
			trackingJsonMsg[length-1-idx] = jsonMsg;
			if (jsonMsg != null) {
				TrackingInfoBean bean = gson.fromJson(jsonMsg, TrackingInfoBean.class);			
				beanList.add(bean);			
				idx++;
			}
		}
				
		// Sorting reorders beanList alone, which is why the JSON array has to be rebuilt from each
		// bean's id afterwards.
		TrackingSort ts = new TrackingSort();
        Collections.sort(beanList, ts);
		
        // Row n shows beanList[n], so it opens the JSON stored under that bean's id.
        String[] trackingJsonMsg_sort = new String[trackingJsonMsg.length];
        for(int i=0; i < beanList.size(); i++)
        {
        	trackingJsonMsg_sort[i] = tracking.getString(beanList.get(i).getId(), null);
        }
        trackingJsonMsg = trackingJsonMsg_sort;
		
		// A "more" click raises limitCount and calls this method again. The method still loads
		// every record.
		trackingBeanList = beanList;
		setListUi(kindListIdx);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only on the first focus gain, because a progress dialog and location request are
		// needed once the window is shown. Later focus changes do nothing.
		if (isFirst) {
			isFirst = false;

			progressBar = new ProgressDialog(this);
			if(index == 0) progressBar.setMessage("GPS is receiving...");
			else	progressBar.setMessage("로딩중...");

			progressBar.show();
			// When getLocation returns false no callback will come, so the list is loaded
			// immediately with a 0,0 position and the dialog is closed here.
			if (!m_Location.getLocation(m_AppContext, locationResult)) {
				lat = (double) 0.0;
				lon = (double) 0.0;
				setData(index);
				m_Location.dispos();

				progressBar.dismiss();
			}
		}
	}
	

	/**
	 * Rebuilds the rows from the data loaded last. Scrap rows need m_arrContentsId and tracking
	 * rows need trackingBeanList; if the data is null, the adapter is only reset and stopped.
	 */
	private void setListUi(int listChoice) {
		stopAdapter();
		ListView list = (ListView) findViewById(R.id.list_view);
		// The adapter object is kept across rebuilds and refilled with initAdapter further down.
		if(m_CustomAdapter == null)	m_CustomAdapter = new CustomViewAdapter();
		MapPoint ptPoint = new MapPoint();

		switch (listChoice) {
		case 0: // 스크랩
			if (m_arrContentsId != null) {
				SharedPreperenceUtil shared = SharedPreperenceUtil.getInstance();
				shared.getStringValue("myscraps_web_name", "myscraps_ids");
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RelativeLayout[] layout = new RelativeLayout[m_arrContentsId.length];
				int n = m_arrContentsId.length;
				for (int i = 0; i < n; i++) {
					String telNum = "";
					layout[i] = (RelativeLayout) inflater.inflate(R.layout.list_scrap_bar, null);
					((TextView) layout[i].findViewById(R.id.text_title)).setText(m_arrName[i]);

					// A number starting with "0" has that first zero replaced, for example
					// "064-123-4567" becomes "+82-64-123-4567". A null number is passed through
					// unchanged.
					if (m_arrTel[i] != null && m_arrTel[i].startsWith("0")) {
						telNum = m_arrTel[i].replaceFirst("0", "+82-");
					} else {
						telNum = m_arrTel[i];
					}
					
					((TextView) layout[i].findViewById(R.id.text_tell)).setText(telNum);
					((TextView) layout[i].findViewById(R.id.text_kind)).setText(m_arrCateName[i]);
				
					ptPoint.setByWGS84(lon, lat);
					// The straight distance is divided by 100, truncated to an int and divided by
					// 10, which cuts it to one decimal. Example: 12345 gives 123.45, then 123,
					// then 12.3 shown as "12.3km".
					double distance = (int) (ptPoint.calStraightDist(m_arrLon[i], m_arrLat[i]) / 100.0) / 10.;
					((TextView) layout[i].findViewById(R.id.text_distance)).setText(distance + "km");
					((Button) layout[i].findViewById(R.id.scrap_del)).setOnClickListener(scrapClickListener);
					((Button) layout[i].findViewById(R.id.scrap_del)).setTag(m_arrContentsId[i]);
					// The delete button on each row is visible only in edit mode. The title edit
					// button toggles editMode and rebuilds the rows.
					if (editMode) {
						((Button) layout[i].findViewById(R.id.scrap_del)).setVisibility(LinearLayout.VISIBLE);
					} else {
						((Button) layout[i].findViewById(R.id.scrap_del)).setVisibility(LinearLayout.GONE);
					}
				}

				((Button) findViewById(R.id.btn_title_edit)).setVisibility(LinearLayout.VISIBLE);
				((Button) findViewById(R.id.btn_title_edit)).setOnClickListener(scrapClickListener);
				Button mapBtn = (Button) findViewById(R.id.btn_title_map);
				// Places the map button to the left of the edit button in the title bar,
				// vertically centred.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.btn_title_edit);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				mapBtn.setLayoutParams(params);
				mapBtn.setVisibility(LinearLayout.VISIBLE);
				mapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MyMountain_List.this, Tourinfo_WebView.class);
                        i.putExtra("contents_Ids", m_arrContentsId);
                        if (!(m_arrContentsId == null)) {
                            startNewDepthPage(i);
                        }
                    }
                });
				if (editMode) {
					((Button) findViewById(R.id.btn_title_edit)).setBackgroundResource(R.drawable.edit_btn_p);
				} else {
					((Button) findViewById(R.id.btn_title_edit)).setBackgroundResource(R.drawable.edit_btn_selector);
				}

				if(moreView == null)
				{
					moreView = (Button) inflater.inflate(R.layout.list_moreview_button_layout, null);
					moreView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							limitCount += 25;
							setListAllDataByScrap(0);
							
						}
					});
					
					// The footer is attached at creation only. If fewer than 25 rows existed then,
					// later visibility changes have no footer to show.
					if(listCount >= 25) 
						list.addFooterView(moreView);
				}
				
				// With more than 25 distinct ids, the footer shows while matching rows outnumber
				// the current limit. Example: 60 rows with limit 25 shows it; with limit 75 it is
				// hidden.
				if(totalListCount > 25){
					if(listCount > limitCount) moreView.setVisibility(LinearLayout.VISIBLE);
					else moreView.setVisibility(LinearLayout.GONE);
				} else {
					moreView.setVisibility(LinearLayout.GONE);
				}

				// The thumbnail URL and file-name arrays follow the same index as the row layouts,
				// so row i gets the image loaded for content i.
				m_CustomAdapter.initAdapter(layout, R.id.list_progressbar, R.id.imgview_img, m_arrContentsThumImgUrl, "/sdcard/.com.valnolio.oniontech.JRMGuide/download/thumb/tour/", m_arrContentsThumImgFileNames);

				TextView emptyView = (TextView) findViewById(R.id.emptyView);
				list.setEmptyView(emptyView);
				list.setAdapter(m_CustomAdapter);
				list.setOnItemClickListener(scrapItemClick);
			} 

			break;
		// Each tracking row shows the bean's date, moved distance and start-to-finish time, and
		// its delete button is tagged with the bean id.
		case 1: //트레킹
			if(trackingBeanList != null) {
				listCount = trackingBeanList.size();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RelativeLayout[] layout = new RelativeLayout[trackingBeanList.size()];
				
				int n = trackingBeanList.size();
				for (int i = 0; i < n; i++) {
					TrackingInfoBean bean = trackingBeanList.get(i);
					layout[i] = (RelativeLayout) inflater.inflate(R.layout.list_tracking_bar, null);
					((TextView) layout[i].findViewById(R.id.text_title)).setText(bean.getDate());
					((TextView) layout[i].findViewById(R.id.text_distance)).setText(bean.getMovedDistance());
					((TextView) layout[i].findViewById(R.id.text_time)).setText(bean.getStartTime() + " ~ " + bean.getFinishTime());
					((Button) layout[i].findViewById(R.id.tracking_del)).setOnClickListener(trackingClickListener);
					((Button) layout[i].findViewById(R.id.tracking_del)).setTag(trackingBeanList.get(i).getId());					
				}
				
				if(moreView == null)
				{
					moreView = (Button) inflater.inflate(R.layout.list_moreview_button_layout, null);
					moreView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							limitCount += 25;
							setListAllDataByTracking(1);
							
						}
					});
					
					if(listCount >= 25) 
						list.addFooterView(moreView);
				}
				
				// Here the footer shows when the record count reaches the limit (at least 25
				// records with the first limit).
				if(listCount >= limitCount) moreView.setVisibility(LinearLayout.VISIBLE);
				else moreView.setVisibility(LinearLayout.GONE);

				m_CustomAdapter.initAdapter(layout);
				TextView emptyView = (TextView) findViewById(R.id.emptyView);
				list.setEmptyView(emptyView);
				list.setAdapter(m_CustomAdapter);
				list.setOnItemClickListener(trackingItemClick);
			}
			break;
			////////////////////////////////////////////////////////////////////////
		default:
			break;
		}
	}

	/**
	 * Resets the adapter and stops its thread before new rows replace the old ones. Nothing
	 * happens before the first adapter exists.
	 */
	private void stopAdapter() {
		if(m_CustomAdapter != null) {
			m_CustomAdapter.resetAdapter();
			m_CustomAdapter.stopThread();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
				// Request 99 is used when a tracking record is opened. On RESULT_OK the location
				// fix and list load are repeated exactly as on first focus.
				case 99: // 새로고침
					progressBar = new ProgressDialog(this);
					if(index == 0) progressBar.setMessage("GPS is receiving...");
					else	progressBar.setMessage("로딩중...");

					progressBar.show();
					if (!m_Location.getLocation(m_AppContext, locationResult)) {
						lat = (double) 0.0;
						lon = (double) 0.0;
						setData(index);
						m_Location.dispos();

						progressBar.dismiss();
					}
					break;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// 스크랩 삭제
	private View.OnClickListener scrapClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.scrap_del:
				Button btn = (Button)v;
				String id = (String) btn.getTag();
				System.out.println("$$$$$$$$$$$$$$$$$$$ idx : " + id);
				deleteScrapId(id);
				break;
			case R.id.btn_title_edit:
				if (editMode) {
					editMode = false;
					setListUi(0);
				} else {
					editMode = true;
					m_CustomAdapter.notifyDataSetChanged();
					setListUi(0);
				}
				break;
			}


		}
	};

	/**
	 * A delete removes the record and rebuilds the list through deleteTrackingId, and then loads
	 * the tracking list once more.
	 */
	private View.OnClickListener trackingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tracking_del:
				Button btn = (Button)v;
				String id = (String) btn.getTag();
				System.out.println("$$$$$$$$$$$$$$$$$$$ idx : " + id);
				deleteTrackingId(id);	
				setListAllDataByTracking(1);
				break;
			case R.id.btn_title_edit:
				if (editMode) {
					editMode = false;
					setListUi(1);
				} else {
					editMode = true;
					m_CustomAdapter.notifyDataSetChanged();
					setListUi(1);					
				}
				break;
			}
		}	
	};
	
	//TrakingList 클릭 이벤트
	AdapterView.OnItemClickListener trackingItemClick = new AdapterView.OnItemClickListener() {
		// The position picks the JSON for that row from trackingJsonMsg, which was reordered to
		// match the sorted beans. The screen is started with request code 99 so a RESULT_OK reply
		// reloads the list.
		public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
			Intent i = new Intent(MyMountain_List.this, MyMountain_Tracking.class);
			i.putExtra("json", trackingJsonMsg[position]);
			startResultPage(i, 99);
		}
	};

	//ScrapList 클릭 이벤트
	AdapterView.OnItemClickListener scrapItemClick = new AdapterView.OnItemClickListener() {
		// The detail screen receives the clicked content id together with all loaded ids and the
		// fixed category ids.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(MyMountain_List.this, Tourinfo_Detail.class);
			i.putExtra("contents_Id", m_arrContentsId[position]);
			i.putExtra("contents_Ids", m_arrContentsId);
			i.putExtra("cate_Ids", m_arrCateId);
			startNewDepthPage(i);
		}
	};

	/**
	 * Orders beans by descending integer id, so ids "3" and "10" give 10 then 3. Integer.parseInt
	 * throws NumberFormatException for an id that is not an integer.
	 */
	class TrackingSort implements Comparator<TrackingInfoBean> {
		//트레킹 데이터 정렬
		public int compare(TrackingInfoBean first, TrackingInfoBean second) {
			int result = 0;
			
			if (Integer.parseInt(first.getId()) < Integer.parseInt(second.getId())) {	
				result = 1;
			} else if (Integer.parseInt(first.getId()) > Integer.parseInt(second.getId())) {
				result = -1;
			}
			return result;
		}
	}
	
	/* ======================================================================================================================= */
	/*
     * Web Scrap
    */
    @Override
    public int getMessageId() {
        // Message id and data are read by the network manager for the request started from the web
        // scrap button.
        return MESSAGE_SCRAP;
    }

    @Override
    public Hashtable<String, String> getData() {
        // The request carries the saved phone number under "tel". The button only starts it when
        // the number is non-empty.
        Hashtable<String, String> table = new Hashtable<String, String> ();
        table.put("tel", scrapTelNum);
        return table;
    }
	
	@Override
	public void setResultData(int messageCode, int resultCode, Object obj) {
		Log.d("SCRAP_RESULT_DATA", "===========> messageCode : " + messageCode);
		Log.d("SCRAP_RESULT_DATA", "===========> resultCode : " + resultCode);
		Log.d("SCRAP_RESULT_DATA", "===========> obj : " + obj.toString());
        SharedPreperenceUtil shared = SharedPreperenceUtil.getInstance();
        String savedIds = shared.getStringValue("myscraps_web_name", "myscraps_ids");
        
        StringBuffer webScrapIds = null;
        try {
            final JSONObject object = new JSONObject(obj.toString());
            final JSONArray scrapId = object.getJSONArray("result");
            for (int idx = 0, size = scrapId.length(); idx < size; idx++) {
                String id = scrapId.getJSONObject(idx).getString("id");
                // With an empty result array webScrapIds stays null, so the length() call below
                // throws and the catch shows the empty dialog. Malformed JSON also shows the
                // empty dialog.
                if (webScrapIds == null) {
                    webScrapIds = new StringBuffer();
                }
                //서버에서 받아온 값이 내부 데이터와 중복이 아닐때 보관
                if (!(savedIds != null && ("|" + savedIds + "|").indexOf("|" + id + "|") != -1)) {
                	webScrapIds.append(id);
                	webScrapIds.append("|");   
                }
            }
            try {
                if (!(webScrapIds.length() == 0)) { 
                    webScrapIds.deleteCharAt(webScrapIds.length()-1);
                    String ids;
                    if (savedIds != null && !"".equals(savedIds)) {
                        // Example: saved "12|34" and new "56|78" give "12|34|56|78", which is
                        // stored only when the user confirms.
                        ids = savedIds + "|" + webScrapIds.toString();
                    } else {
                        ids = webScrapIds.toString();
                    }
                    webNotEmptyDialog(ids);
                } else {
                    webEmptyDialog();
                }
            } catch (Exception e) {
                webEmptyDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();          
            webEmptyDialog();
        }
        
		Log.d("SCRAP_RESULT_DATA", "===========> obj : " + obj.toString());
	}


    /**
     * Collects the phone number in three parts and saves it under SETTING/TELNUM. It does not
     * start a request; the web scrap button has to be pressed again.
     */
    public void addTelNumDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_scrap_tel_input_dialog, null);

        final EditText num1 = (EditText) layout.findViewById(R.id.num1);
        final EditText num2 = (EditText) layout.findViewById(R.id.num2);
        final EditText num3 = (EditText) layout.findViewById(R.id.num3);
        final TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(Html.fromHtml(getString(R.string.userTelNumNotice_scraplist)));
        
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(layout);

        Button confirm = (Button) layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the parts with "-": "010", "1234", "5678" becomes "010-1234-5678"; an empty
                // middle part is kept when the third is set. All parts empty stores "", which the
                // web-scrap button treats as unset.
                StringBuffer sbTelNum = new StringBuffer();
                if (num1.getText().toString() != null && !"".equals(num1.getText().toString())) {
                    sbTelNum.append(num1.getText().toString());
                }
                if ((num2.getText().toString() != null && !"".equals(num2.getText().toString())) || !"".equals(num3.getText().toString())) {
                    sbTelNum.append("-"+num2.getText().toString());
                }
                
                if (num3.getText().toString() != null && !"".equals(num3.getText().toString())) {
                    sbTelNum.append("-"+num3.getText().toString());
                }
                
                shared.setStringValue("SETTING", "TELNUM", sbTelNum.toString());
                dialog.dismiss();
            }
        });
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A plain notice with one button that only closes it, shown when no new web ids arrived or the
     * reply could not be read.
     */
    public void webEmptyDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_scrap_web_empty_dialog, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(layout);

        Button confirm = (Button) layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirming stores the merged id string as the web scrap list, marks the delete request as
     * pending and reloads the scrap list. Cancelling leaves the stored list unchanged.
     */
    public void webNotEmptyDialog(final String webScrapIds) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_scrap_web_not_empty_dialog, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(layout);

        Button confirm = (Button) layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the reload because setListAllDataByScrap checks and
                // clears it at its end.
                isWebDataNotEmpty = true;
                shared.setStringValue("myscraps_web_name", "myscraps_ids", webScrapIds.toString());
                setListAllDataByScrap(0);
                dialog.dismiss();
            }
        });
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	
}
