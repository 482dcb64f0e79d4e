/*
 * Lets the user find tour contents by name and lists the matches with phone number, a kind label,
 * a thumbnail and straight-line distance from the current position. onCreate requests a location
 * fix. Either the callback or the fallback to 0,0 calls setData, which loads every GRTOUR_CONTENTS
 * row nearest-first into dataVo and attaches the adapter through setListUI. Each text change then
 * goes through onTextChanged, which filters dataVo with searchContent and rebuilds the rows in
 * updateList. m_arrContentsId is kept parallel to the shown rows, so a tap opens Tourinfo_Detail
 * for the matching id.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContentQuery;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MapPoint;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.util.ArrayList;

public class Tourinfo_Search extends DefaultActivity 
						  implements TextView.OnEditorActionListener, TextWatcher, DBContext{
	
	/**
	 * Length of the search text after the previous change; onTextChanged uses it to tell a field
	 * that was just cleared from one that was already empty.
	 */
	private int beforeLenth;
	/**
	 * Category ids received from the caller and forwarded unchanged to Tourinfo_Detail.
	 */
	private String[] m_arrCateId;
	/**
	 * Content ids in the same order as the list rows: setData fills it with every row and
	 * updateList replaces it with only the matches, so the click listener's position indexes into
	 * it.
	 */
	private String[] m_arrContentsId;
	CustomViewAdapter m_CustomAdapter;
	EditText searchEdit;
	
	private ProgressDialog progressBar;
	
	public Tourinfo_Search(){
		super(Tourinfo_Search.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourinfo_search);
		
		Intent intent = getIntent();
		// getExtras() is read without a null check, so callers must start this screen with a
		// "cate_Ids" extra.
		m_arrCateId = intent.getExtras().getStringArray("cate_Ids");	// 카테고리 아이디 
		
		searchEdit = (EditText)findViewById(R.id.search_edit);
	    searchEdit.setOnEditorActionListener(this);
	    searchEdit.addTextChangedListener(this);
		
		/**
		 * 로딩 UI
		 */
		progressBar = ProgressDialog.show(Tourinfo_Search.this, "", "GPS is receiving...", true, true);
		/*
		 * GPS 사용 핸들러
		 */
		boolean gpsEnable = m_Location.getLocation(m_AppContext, locationResult);
		// When getLocation reports false, the origin falls back to 0,0 and the data loads at once;
		// otherwise loading waits for locationResult.gotLocation, which takes the same steps with
		// the real fix.
		if(gpsEnable==false) {
			/** 
			 * 수동으로 실행
			 */
			lat = 0.0;
			lon = 0.0;
			
			m_Location.dispos();
			progressBar.dismiss();
			setData();
		}
			
		
	}
	
	/**
	 * 
	 * setListUI
	 * listView 에 대한 Adapter 정의 함수
	 */
	private void setListUI(){
		// No rows are added here; the adapter is cleared and attached, and rows come from
		// updateList once text is typed, with emptyView shown meanwhile.
		stopAdapter();
        ListView list = (ListView) findViewById(R.id.list_view);
        if( m_CustomAdapter == null )
        	m_CustomAdapter = new CustomViewAdapter();

    	String[] tmpThumbFilePath = new String[ m_arrContentsId.length ];
        String[] tmpThumbUrl = new String[ m_arrContentsId.length ];
     
    
        MapPoint ptPoint = new MapPoint();
        
        TextView emptyView = (TextView)findViewById(R.id.emptyView);
        list.setEmptyView(emptyView);
        
        list.setAdapter( m_CustomAdapter );
        list.setOnItemClickListener(mItemClickListener);
	}
	/**
	 * 리스트 클릭 리스너
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			/**
			 *  상세정보 이동
			 */
			Intent intent = new Intent(Tourinfo_Search.this, Tourinfo_Detail.class);
			// position indexes m_arrContentsId, which updateList fills in the same order as the
			// rows it built; the whole id array and the category ids go along as well.
			intent.putExtra("contents_Id", m_arrContentsId[position]);
			intent.putExtra("contents_Ids",m_arrContentsId );
			intent.putExtra("cate_Ids", m_arrCateId);
			startNewDepthPage(intent);
		}
	};
	
    /**
     * Resets the adapter and stops its thread before it is reused; does nothing when no adapter
     * has been created yet.
     */
    private void stopAdapter(){
        if( m_CustomAdapter != null ){
            m_CustomAdapter.resetAdapter();
            m_CustomAdapter.stopThread( );
        }
    }
    

	/**
	 * 
	 * flush
	 * 이전페이지로 이동했을 때에 activity를 clear 한다.
	 */
	private void flush(){
        // Back goes through here, so the adapter is disposed and its reference dropped before the
        // activity finishes.
        if( m_CustomAdapter != null ){
            m_CustomAdapter.dispose();
            m_CustomAdapter = null;
        }
        
        finish();
	}
	@Override
	public void onBackPressed(){
		flush();
	}
	/**
	 * 
	 * getAreaName
	 * 지역ID 코드에 구분에 따라 지역명을 보여준다.
	 */
	private String getAreaName( String areaId ){
		// Maps the seven area codes to display names, e.g. "A0104" gives "Gurye"; any other id
		// returns null.
		return areaId.equals(AREA_1)? "Namwon":
				areaId.equals(AREA_2)? "Jangsu":
					areaId.equals(AREA_3)? "Gokseong":	
						areaId.equals(AREA_4)? "Gurye":	
							areaId.equals(AREA_5)? "Hadong":
								areaId.equals(AREA_6)? "Sancheong":
									areaId.equals(AREA_7)? "Hamyang":
										null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text can be typed before setData has run, for example while the location fix is pending,
		// so the adapter is created here for updateList to use.
		if( m_CustomAdapter == null )
			m_CustomAdapter = new CustomViewAdapter();
		// Clearing a non-empty field empties the list instead of searching; an empty query would
		// otherwise match every name, since indexOf("") is 0.
		if(s.length() == 0 && beforeLenth > 0){
			beforeLenth = 0;
			beforeLenth = 0;
			m_CustomAdapter.resetAdapter();
	        m_CustomAdapter.notifyDataSetChanged();
		}else{
			StringBuilder strBuilder = new StringBuilder(s);
			// Only the last character is inspected: the search runs when the first byte of its
			// default-charset encoding is greater than -29, and beforeLenth is updated either way.
			String tempS = strBuilder.substring(strBuilder.length() - 1);
			byte buff[] = tempS.getBytes();
			
			if(buff[0] > -29){
				updateList(searchContent(s.toString()));
			}
			beforeLenth = s.length(); 
		}
	}

	/**
	 * 
	 * searchContent
	 * findStr 로 관광지 이름을 검색한다. 
	 */
	private ArrayList<ContentVo> searchContent(String findStr){
		// Case-sensitive substring match over the list loaded by setData; matches keep the query's
		// nearest-first order, e.g. "ang" matches "Jangsu" but "ANG" does not.
		ArrayList<ContentVo> findVo = new ArrayList<ContentVo>();
		int length = dataVo.size();
		for(int i = 0; i < length; i++){
			String content = dataVo.get(i).m_arrName;
			LOG.Log_DEV(TAG, "searchContent content : " + content + ", find : " + findStr);
			
			int index = content.indexOf(findStr);
			if(index >= 0)
				findVo.add(dataVo.get(i));
		}
		
		return findVo;
	}
	
	private void updateList(ArrayList<ContentVo> findVo){
		if( m_arrContentsId != null ){
			m_arrContentsId = null;
		}
		
    	// Every array is sized to the match count and filled index for index, so row i, its
    	// thumbnail url and file name, and m_arrContentsId[i] all describe the same content.
    	String[] tmpThumbUrl = new String[ findVo.size() ];
    	String[] tmpThumbFilePath = new String[ findVo.size() ];
    	
        MapPoint ptPoint = new MapPoint();
        
        // Each row is a fresh list_tour_bar view inflated without a parent and handed to the
        // adapter as part of the array.
        LayoutInflater layoutMaker = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        RelativeLayout[] tmpLayout = new RelativeLayout[ findVo.size() ];
        
    	m_arrContentsId = new String[ findVo.size() ];
    	for( int i = 0, end = findVo.size(); i < end; i++ ){
        	tmpLayout[i] = (RelativeLayout)layoutMaker.inflate( R.layout.list_tour_bar, null );
            
            ((TextView)tmpLayout[i].findViewById( R.id.text_title )).setText( findVo.get(i).m_arrName );
            
            // A number starting with 0 has that first 0 replaced by the prefix, e.g.
            // "063-1234-5678" becomes "+82-63-1234-5678"; other numbers are shown as stored, and
            // an empty or null number throws inside the try and falls back to the raw value.
            String phonePrefix = "+82-";
            String home = "0";
            String phone;
            try{
            	if(findVo.get(i).m_arrTel.substring(0, 1).equals(home)){
                	phone = findVo.get(i).m_arrTel.replaceFirst(home, phonePrefix);
                }else{
                	phone = findVo.get(i).m_arrTel;
                }
            }catch(Exception e){
            	e.printStackTrace();
            	phone = findVo.get(i).m_arrTel;
            }
            
            ((TextView)tmpLayout[i].findViewById( R.id.text_tell )).setText( phone );
            ((TextView)tmpLayout[i].findViewById( R.id.text_kind )).setText( findVo.get(i).m_arrUrl );
            
            // The origin is the fix stored by gotLocation, or 0,0 in the fallback.
            ptPoint.setByWGS84(lon, lat);
            
            // The calStraightDist result is divided by 100, truncated to an int and divided by 10,
            // which keeps one decimal without rounding: 12345 gives 123.45, then 123, then 12.3,
            // shown as "12.3 km".
            double distance = (int)(( ptPoint.calStraightDist( findVo.get(i).m_arrLon, findVo.get(i).m_arrLat ) / 100.0 )) / 10.0;
            
            /** 
             * 거리구하는 부분. 근거리 -> 원거리순으로 나열.
             */
            ((TextView)tmpLayout[i].findViewById( R.id.text_distance )).setVisibility(RelativeLayout.VISIBLE);
            ((TextView)tmpLayout[i].findViewById( R.id.text_distance )).setText(Double.toString(distance) + " km");
            
            // sumnail image path
            tmpThumbUrl[i] = findVo.get(i).m_arrContentsThumImgUrl;
            tmpThumbFilePath[i] = findVo.get(i).m_arrContentsThumImgFileNames;
        	m_arrContentsId[i] =  findVo.get(i).m_arrContentsId;
        }
        
        // sumnail image adapter setting
        m_CustomAdapter.updateAdapter(tmpLayout, R.id.list_progressbar, R.id.imgview_img, 
                                      tmpThumbUrl, 
                                      "/sdcard/.com.valnolio.oniontech.JRMGuide/download/thumb/tour/",
                                      tmpThumbFilePath);
        
        // Refreshes the list after the adapter has received the new rows, thumbnail urls and the
        // local download folder for the thumbnail files.
        m_CustomAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		 
	}
	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		
		LOG.Log_DEV(TAG, "onEditorAction textView : " + textView + ", i : " + i + ", keyevent : " + keyEvent);
		// A non-null keyEvent hides the soft keyboard on key-up and is consumed; a null one
		// returns false, which leaves the default editor handling in place.
		boolean isVisible = false;
		if(keyEvent != null){ // 물리 레벨 이벤트 null
			if(keyEvent.getAction() == KeyEvent.ACTION_UP){
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
			isVisible = true;
		}
		return isVisible;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	/**
	 * GPS 설정
	 */
    private Double lat = 0.0, lon = 0.0;
    /**
     * Runs once a fix arrives: stores it as the distance origin, releases the location helper,
     * closes the dialog and loads the data.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location, String provider) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            
            m_Location.dispos();
            
            progressBar.dismiss();
            Log.i("Main", " 제공자 = "+provider+"\n위도 = " + location.getLatitude()+ "\n경도 = "+ location.getLongitude());
            
            setData();
        }
    };
    //--------------------------------------------------- DB
    
	String categoryId = "";
	ArrayList<ContentVo> finddataVo = new ArrayList<ContentVo>();
	/**
	 * Every content row from the last setData, nearest first; searchContent reads this list but
	 * never changes it.
	 */
	ArrayList<ContentVo> dataVo = new ArrayList<ContentVo>();
    String[] arrTitlel = null;
    String[] arrGuideTitle = null;
    String[] arrThumUrl = null;
    String[] arrFileNames = null;
    
	private String AREA_1 = "A0101";
	private String AREA_2 = "A0106";
	private String AREA_3 = "A0107";
	private String AREA_4 = "A0104";
	private String AREA_5 = "A0105";
	private String AREA_6 = "A0102";
	private String AREA_7 = "A0103";

	/**
	 * One GRTOUR_CONTENTS row plus its first thumbnail; m_arrUrl holds the GRTOUR_CONTENTS_SPECIAL
	 * column, which updateList shows in text_kind.
	 */
	public class ContentVo{
		String m_arrContentsId;
		String m_arrName;
		String m_arrAddress;
		String m_arrTel;
		String m_arrUrl;
		String m_arrDetail;
		Double m_arrLon;
		Double m_arrLat;
		String m_arrAreaId;
		String m_arrContentsThumImgFileNames;
    	String m_arrContentsThumImgUrl;
	}
	
	public void setData(){
		// Cleared first so that calling this again does not append duplicate rows.
		dataVo.clear();
				        					   		
		// 쿼리 문자열 조합 ( SELECT전체 )
        String m_Query = "SELECT GRTOUR_CONTENTS_ID, GRTOUR_SUB_CATEGORY_ID, GRTOUR_CONTENTS_AREA_ID, " +
        					   "GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_ADDRESS, GRTOUR_CONTENTS_TEL, " +
        					   "GRTOUR_CONTENTS_SPECIAL, GRTOUR_CONTENTS_DETAIL, GRTOUR_CONTENTS_LONGITUDE, GRTOUR_CONTENTS_LATITUDE, GRTOUR_CONTENTS_AREA_ID " +
        			"FROM GRTOUR_CONTENTS "; 
		
		 if( m_arrContentsId != null ) {
			 	m_arrContentsId = null;
			 }
        /*
         * 현재 위치에서 가까운 순으로 정렬 (가중치를 둔 거리 근사값)
         */
        m_Query += " ORDER BY ( (((GRTOUR_CONTENTS_LONGITUDE - "+ lon + ")*0.245536)*((GRTOUR_CONTENTS_LONGITUDE - " + lon + ")*0.245536))+" +
        				 "(((GRTOUR_CONTENTS_LATITUDE - " + lat + ")*0.308667)*((GRTOUR_CONTENTS_LATITUDE - " + lat +")*0.308667) ) )";
        
        // The database stays open for the main query and for each per-row image lookup, and it is
        // closed on both branches below.
        m_DBMgr.openDB("GRTOUR", true);
        
        Cursor cursor = m_DBMgr.DBQuery( m_Query );
        
        //쿼리 결과 Cursor 취득.
        if(cursor!=null && cursor.moveToFirst() ) {
        	
        	// m_arrContentsId is sized to the row count and filled in row order, so it lines up
        	// with dataVo.
        	int cate_cnt = cursor.getCount();
        	
        	m_arrContentsId = new String[cate_cnt];
        	
        	for( int i = 0; i < cate_cnt; i++ ) {
        		
        		ContentVo vo = new ContentVo();
        		
        		m_arrContentsId[i] = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_ID" ) );
        		vo.m_arrContentsId = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_ID" ) );
        		vo.m_arrName = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_NAME" ) );
        		vo.m_arrAddress = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_ADDRESS" ) );
        		vo.m_arrTel = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_TEL" ) );
        		vo.m_arrUrl = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_SPECIAL" ) );
        		vo.m_arrDetail = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_DETAIL" ) );
        		vo.m_arrLon = cursor.getDouble( cursor.getColumnIndex( "GRTOUR_CONTENTS_LONGITUDE" ) ) ;
        		vo.m_arrLat = cursor.getDouble( cursor.getColumnIndex( "GRTOUR_CONTENTS_LATITUDE" ) );
        		vo.m_arrAreaId = cursor.getString( cursor.getColumnIndex( "GRTOUR_CONTENTS_AREA_ID" ) );
        		
        		// Looks up the thumbnail whose GRTOUR_IMAGE_ORDER is 1 for this content; if
        		// several rows match, the loop leaves the last one's values in vo, and a content
        		// with no match keeps null thumbnail fields.
        		DBContentQuery dbContentQuery = new DBContentQuery( 
        				"GRTOUR_IMAGE"
                        , new String[] {
                        				"GRTOUR_SUMNAIL_FILENAME" ,
                        				"GRTOUR_SUMNAIL_URL"
                        				}
                        , "GRTOUR_IMAGE_ORDER = 1 AND GRTOUR_CONTENTS_ID = '"+m_arrContentsId[i]+"'"
                        , null);
        		
        		Cursor imgCur = m_DBMgr.DBQuery( dbContentQuery ); 
        		
        		if(imgCur != null && imgCur.moveToFirst()){
        			int img_cnt = imgCur.getCount();
        			for(int j=0; j < img_cnt; j++) {
        				vo.m_arrContentsThumImgFileNames = imgCur.getString( imgCur.getColumnIndex("GRTOUR_SUMNAIL_FILENAME"));
        				vo.m_arrContentsThumImgUrl = imgCur.getString( imgCur.getColumnIndex("GRTOUR_SUMNAIL_URL") );
        				 
        				
        				imgCur.moveToNext();
        			}
        		}
        		// Closed on every row so that no image cursor stays open across iterations.
        		if(imgCur != null) imgCur.close();
        		dataVo.add(vo);
        		cursor.moveToNext();
        	}
        	
        	cursor.close(); // DB Release
            m_DBMgr.closeDB();
            // The list is attached only when the query returned rows; with none, only the cursor
            // and the database are closed.
            setListUI();
        }
        /**
         * 디비 닫기
         */
        else{
        	if(cursor != null) cursor.close();
        	m_DBMgr.closeDB();
        }
    }

}
