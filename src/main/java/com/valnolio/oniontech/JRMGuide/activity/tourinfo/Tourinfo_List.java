/*
 * Shows a paged list of tour contents from the local "GRTOUR" database, filtered by the category
 * from the launching intent, an area radio group and an optional sub-category from one of five
 * sub-category groups. onCreate reads the extras, wires the views and loads the sub-category ids.
 * The first list load waits for a GPS fix requested on first window focus, because the AREA_0 view
 * orders rows by distance from that fix. setListAllData builds SQL from m_Kind, sub-category and
 * area, fills parallel row arrays with thumbnail data, and hands them to setListUi, which inflates
 * one row view per item. Current_Area, SubCurrent_Id and limitCount carry the filter and page size
 * between handlers; each filter change resets limitCount to 25 and the footer button adds 25.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContentQuery;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MapPoint;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tourinfo_List extends DefaultActivity implements DBContext{


	/**
	 * Category id from the intent. setUi finds its index in m_arrCateId, and that index decides
	 * which sub-category layout is shown.
	 */
	private String m_CateId;
	private String m_arrCateId[];
	RadioGroup cateGroup;
	RadioGroup subcateGroup1;
	RadioGroup subcateGroup2;
	RadioGroup subcateGroup3;
	RadioGroup subcateGroup4;
	RadioGroup subcateGroup5;
	
	/**
	 * Parallel per-row arrays, all allocated together in setListAllData with the same length and
	 * in cursor order, so a list position indexes every one of them.
	 */
	private String m_arrContentsId[];
	private String m_arrName[];
	private String m_arrAddress[];
	private String m_arrTel[];
	private String m_arrSpecial[];
	private String m_arrDetail[];
	private Double m_arrLon[];
	private Double m_arrLat[];
	private String m_arrContentsThumImgUrl[];
	private String m_arrContentsThumImgFileNames[];
	private String m_arrAreaId[];
	/**
	 * Sub-category ids of m_CateId in cursor order, filled by setSubData; subClick3 reads indexes
	 * 0 to 4 and subClick4 reads 0 and 1.
	 */
	private String m_arrSubCateId[];
	
	
	private ProgressDialog progressBar; 
	private CustomViewAdapter m_CustomAdapter;
	/**
	 * Footer button, inflated lazily on the first setListUi that has rows and reused afterwards so
	 * it can be added and removed by identity.
	 */
	private Button moreView = null;
	/**
	 * Maps the checked area button to an area id and reloads, keeping the current sub-category;
	 * limitCount goes back to 25 so a new filter starts on the first page.
	 */
	RadioGroup.OnCheckedChangeListener CateChange = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			limitCount = 25;
			switch(checkedId) {
			case R.id.btn_cate0:
				// 주변관광지
				setListAllData(m_CateId,AREA_0,SubCurrent_Id);
				break;
			case R.id.btn_cate1:
				// Namwon
				setListAllData(m_CateId,AREA_1,SubCurrent_Id);
				break;
			case R.id.btn_cate2:
				// Jangsu
				setListAllData(m_CateId,AREA_2,SubCurrent_Id);
				break;
			case R.id.btn_cate3:
				// Gokseong
				setListAllData(m_CateId,AREA_3,SubCurrent_Id);
				break;
			case R.id.btn_cate4:
				// Gurye
				setListAllData(m_CateId,AREA_4,SubCurrent_Id);
				break;
			case R.id.btn_cate5:
				// Hadong
				setListAllData(m_CateId,AREA_5,SubCurrent_Id);
				break;
			case R.id.btn_cate6:
				// Sancheong
				setListAllData(m_CateId,AREA_6,SubCurrent_Id);
				break;
			case R.id.btn_cate7:
				// Hamyang
				setListAllData(m_CateId,AREA_7,SubCurrent_Id);
				break;
			case R.id.btn_cate8:
				// 전체
				setListAllData(m_CateId,AREA_8,SubCurrent_Id);
				break;
			default:
				break;
			}
			
		}};
		
		/**
		 * Acts as a toggle: a click on the button already recorded in subClickId clears the group
		 * and reloads with no sub-category. Otherwise SubCurrent_Id becomes a quoted id list that
		 * setListAllData places inside IN(...) for the TOURIST_SPOTS kind. Afterwards subClickId
		 * takes the group's checked id, which is -1 after clearCheck, so a third click on the same
		 * button selects it again.
		 */
		View.OnClickListener subClick1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limitCount = 25;
				if(subClickId == v.getId()) {
					subcateGroup1.clearCheck();
					SubCurrent_Id = "";
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				} else {
					switch(v.getId()) {
					case R.id.btn_subcate1_0:
						SubCurrent_Id = MOUNTAIN_RIVER_VALLERY;
						break;
					case R.id.btn_subcate1_1:
						SubCurrent_Id = CULTURE_RUINS;
						break;
					case R.id.btn_subcate1_2:
						SubCurrent_Id = DISPLAY_MUSEUM;
						break;
					case R.id.btn_subcate1_3:
						SubCurrent_Id = TEMPLE;
						break;
					case R.id.btn_subcate1_4:
						SubCurrent_Id = VILLAGE_TRAVEL;
						break;
					default:
						break;
					}
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				}
				subClickId = subcateGroup1.getCheckedRadioButtonId(); 
			}
		};
		/**
		 * Values here are either a bare id, which the default query branch matches as "= 'id'", or
		 * a string starting with "IN", which that branch appends as it is. A button with no case
		 * keeps the previous SubCurrent_Id.
		 */
		View.OnClickListener subClick2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limitCount = 25;
				if(subClickId == v.getId()) {
					subcateGroup2.clearCheck();
					SubCurrent_Id = "";
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				} else {
					switch(v.getId()) {
					case R.id.btn_subcate2_0:
						SubCurrent_Id = "B0407";
						break;
					case R.id.btn_subcate2_1:
						SubCurrent_Id = "B0408";
						break;
					case R.id.btn_subcate2_2:
						SubCurrent_Id = "IN ('B0401', 'B0402')";
						break;
					default:
						break;
					}
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				}
				subClickId = subcateGroup2.getCheckedRadioButtonId();
			}
		};
		/**
		 * Takes ids from m_arrSubCateId by button position, so it relies on setSubData having
		 * loaded at least five sub-category rows in matching order.
		 */
		View.OnClickListener subClick3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limitCount = 25;
				if(subClickId == v.getId()) {
					subcateGroup3.clearCheck();
					SubCurrent_Id = "";
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				} else {
					switch(v.getId()) {
					case R.id.btn_subcate3_0:
						SubCurrent_Id = m_arrSubCateId[0];
						break;
					case R.id.btn_subcate3_1:
						SubCurrent_Id = m_arrSubCateId[1];
						break;
					case R.id.btn_subcate3_2:
						SubCurrent_Id = m_arrSubCateId[2];
						break;
					case R.id.btn_subcate3_3:
						SubCurrent_Id = m_arrSubCateId[3];
						break;
					case R.id.btn_subcate3_4:
						SubCurrent_Id = m_arrSubCateId[4];
						break;
					default:
						break;
					}
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				}
				subClickId = subcateGroup3.getCheckedRadioButtonId();
			}
		};
		/**
		 * Same toggle as the other groups, using only the first two loaded sub-category ids.
		 */
		View.OnClickListener subClick4 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limitCount = 25;
				if(subClickId == v.getId()) {
					subcateGroup4.clearCheck();
					SubCurrent_Id = "";
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				} else {
					switch(v.getId()) {
					case R.id.btn_subcate4_0:
						SubCurrent_Id = m_arrSubCateId[0];
						break;
					case R.id.btn_subcate4_1:
						SubCurrent_Id = m_arrSubCateId[1];
						break;
					default:
						break;
					}
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				}
				subClickId = subcateGroup4.getCheckedRadioButtonId();
			}
		};
		/**
		 * In setListAllData, SEVEN_THING picks the GRTOUR_CONTENTS_OBJECT column and any other
		 * value picks GRTOUR_CONTENTS_FLAVOR. Each is matched against the ids that getSubCateId
		 * returns for that value.
		 */
		View.OnClickListener subClick5 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limitCount = 25;
				if(subClickId == v.getId()) {
					subcateGroup5.clearCheck();
					SubCurrent_Id = "";
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				} else {
					switch(v.getId()) {
					case R.id.btn_subcate5_0:
						SubCurrent_Id = SEVEN_THING;
						break;
					case R.id.btn_subcate5_1:
						SubCurrent_Id = SEVEN_FOOD;
						break;
					default:
						break;
					}
					setListAllData(m_CateId,Current_Area,SubCurrent_Id);
				}
				subClickId = subcateGroup5.getCheckedRadioButtonId();
			}
		};
		
		/**
		 * The map button passes only the content ids of the rows loaded so far, up to limitCount,
		 * not every matching row.
		 */
		View.OnClickListener Click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btn_title_map: {
					Intent i = new Intent(Tourinfo_List.this, Tourinfo_WebView.class);
					i.putExtra("contents_Ids", m_arrContentsId);
					Tourinfo_List.this.startNewDepthPage(i);
				} break;
				}
			}
		};
		
		/**
		 * The position matches the array index because setListUi inflates rows in array order. The
		 * whole id array and category list travel along with the chosen id.
		 */
		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent i = new Intent(Tourinfo_List.this, Tourinfo_Detail.class);
				i.putExtra("contents_Id", m_arrContentsId[position]);
				i.putExtra("contents_Ids", m_arrContentsId);
				i.putExtra("cate_Ids", m_arrCateId);
				Tourinfo_List.this.startNewDepthPage(i);
			}
		};

		/**
		 * Stores the fix in lat/lon, which the AREA_0 ordering and the distance labels read. It
		 * stops further updates and loads the nearest-first list.
		 */
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
		    @Override
		    public void gotLocation(Location location, String GpsType){
		        lat = location.getLatitude();
		        lon = location.getLongitude();
		        // One fix loads the list; later fixes would put it back to "near me" over the chosen area.
		        m_Location.dispos();
		        
		        progressBar.dismiss();
		        setListAllData(m_CateId,AREA_0,SubCurrent_Id);
		        Log.i("Main", " 제공자 = " + GpsType + "\n위도 = " + location.getLatitude() + "\n경도 = " + location.getLongitude());
		        HorizontalScrollView scr_Category = (HorizontalScrollView)findViewById(R.id.scr_category);
		        scr_Category.smoothScrollTo(60, 0);
		    }
		};
		
		
	/**
	 * Makes onWindowFocusChanged start the GPS request only on the first focus gain.
	 */
	Boolean isFirst = true;
	
	private int m_Kind = 0;	
	/**
	 * AREA_0 and AREA_8 are sentinels that match no area id. The other values are compared with
	 * GRTOUR_CONTENTS_AREA_ID.
	 */
	private String AREA_0 = "AREA_0";
	private String AREA_1 = "A0101";
	private String AREA_2 = "A0106";
	private String AREA_3 = "A0107";
	private String AREA_4 = "A0104";
	private String AREA_5 = "A0105";
	private String AREA_6 = "A0102";
	private String AREA_7 = "A0103";
	private String AREA_8 = "AREA_8";
	
	private String Current_Area = "";
	private String SubCurrent_Id = "";
	/**
	 * Id of the sub-category button checked after the last sub-category click, shared by all five
	 * groups; it is 0 until the first click.
	 */
	private int subClickId = 0;
	/**
	 * Stays 0.0 until a fix arrives; the failure path in onWindowFocusChanged also sets 0.0.
	 */
	private Double lat = 0.0, lon = 0.0;
	private int limitCount = 25;
	/**
	 * listCount is the number of rows in the loaded page and totalListCount the number of rows
	 * matching without LIMIT; together they decide whether the "more" footer shows.
	 */
	private int listCount = 0, totalListCount = 0;
	

	/**
	 * Values of m_Kind that select a special WHERE clause; any other kind uses the default branch,
	 * which filters by GRTOUR_CATEGORY_ID.
	 */
	private final int TOURIST_SPOTS = 0,
					  SHOPPING_FACILITIES = 3,
					  SEVEN_THING_SEVEN_FOOD = 6;

	/**
	 * The quoted lists are placed straight into IN(...), so they carry their own SQL quotes. The
	 * two SEVEN_ ids are unquoted because getSubCateId escapes whatever it receives.
	 */
	private final String SEVEN_THING = "C1500",
						 SEVEN_FOOD = "C1600",
						 MOUNTAIN_RIVER_VALLERY = "'B0101','B0102','B0103','B0104','B0105','B0109'",
						 CULTURE_RUINS = "'B0108','B0111'",
						 DISPLAY_MUSEUM = "'B0106'",
						 TEMPLE = "'B0110'",
						 VILLAGE_TRAVEL = "'B0107'";
	
	public Tourinfo_List() {
		super(Tourinfo_Main.class.getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tourinfo_list);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Requires the launching intent to carry extras; without them getExtras returns null and
		// this line throws.
		m_CateId = extras.getString("cate_Id");
		m_arrCateId = extras.getStringArray("cate_Ids");
		m_Kind = extras.getInt("kind");
		
		// The list itself is not loaded here; the first load waits for onWindowFocusChanged and
		// the GPS result.
		setUi();
		setSubData();

	}
	
	
	public void setUi() {
		
		
		// <<-- Title TextView,Line,Button Setting
		((View)findViewById(R.id.img_title_line)).setBackgroundColor(Color.parseColor("#c75117"));
		// kind 값만큼 떨어진 제목 문자열 리소스를 사용
		((TextView)findViewById(R.id.text_title)).setText(m_Kind + R.string.tour_title1);
		Button btn = (Button)findViewById(R.id.btn_title_map);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(Click);

		// --->>
		
		cateGroup = (RadioGroup) findViewById(R.id.btn_categorygroup);
		cateGroup.setOnCheckedChangeListener(CateChange);
		subcateGroup1 = (RadioGroup)findViewById(R.id.btn_subcategorygroup1);
		subcateGroup2 = (RadioGroup)findViewById(R.id.btn_subcategorygroup2);
		subcateGroup3 = (RadioGroup)findViewById(R.id.btn_subcategorygroup3);
		subcateGroup4 = (RadioGroup)findViewById(R.id.btn_subcategorygroup4);
		subcateGroup5 = (RadioGroup)findViewById(R.id.btn_subcategorygroup5);
		
		RadioButton rbtn = (RadioButton)findViewById(R.id.btn_subcate1_0);
		rbtn.setOnClickListener(subClick1);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate1_1);
		rbtn.setOnClickListener(subClick1);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate1_2);
		rbtn.setOnClickListener(subClick1);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate1_3);
		rbtn.setOnClickListener(subClick1);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate1_4);
		rbtn.setOnClickListener(subClick1);
		
		rbtn = (RadioButton)findViewById(R.id.btn_subcate2_0);
		rbtn.setOnClickListener(subClick2);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate2_1);
		rbtn.setOnClickListener(subClick2);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate2_2);
		rbtn.setOnClickListener(subClick2);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate2_3);
		rbtn.setOnClickListener(subClick2);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate2_4);
		rbtn.setOnClickListener(subClick2);
		
		rbtn = (RadioButton)findViewById(R.id.btn_subcate3_0);
		rbtn.setOnClickListener(subClick3);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate3_1);
		rbtn.setOnClickListener(subClick3);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate3_2);
		rbtn.setOnClickListener(subClick3);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate3_3);
		rbtn.setOnClickListener(subClick3);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate3_4);
		rbtn.setOnClickListener(subClick3);
		
		rbtn = (RadioButton)findViewById(R.id.btn_subcate4_0);
		rbtn.setOnClickListener(subClick4);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate4_1);
		rbtn.setOnClickListener(subClick4);
		
		rbtn = (RadioButton)findViewById(R.id.btn_subcate5_0);
		rbtn.setOnClickListener(subClick5);
		rbtn = (RadioButton)findViewById(R.id.btn_subcate5_1);
		rbtn.setOnClickListener(subClick5);
		
		RelativeLayout layout_sub = (RelativeLayout)findViewById(R.id.layout_subcategory);
		
		// Indexed by key for keys 0 to 2; key 6 uses layout_subcategory5 directly.
		int[] layout_sub_id = {R.id.layout_subcategory1,R.id.layout_subcategory2,R.id.layout_subcategory3,R.id.layout_subcategory4};
		//subCategory 
		int key = 0;
		// key ends as the last index whose id equals m_CateId. If none matches it stays 0, so an
		// unknown category still shows the first sub-category layout.
		for(int i=0;i<m_arrCateId.length;i++) {
			if(m_CateId.equals(m_arrCateId[i]))
				key = i;
		}
		
		//key값에 따라서 현재카테고리가 하위카테고리가 있는지 없는지 체크
		switch(key) {
			case 0:
			case 1:
			case 2:
				layout_sub.setVisibility(View.VISIBLE);
				findViewById(layout_sub_id[key]).setVisibility(View.VISIBLE);
				break;
			case 6:
				layout_sub.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_subcategory5).setVisibility(View.VISIBLE);
				break;
			default:
				layout_sub.setVisibility(View.GONE);
				break;
		}
		
	}
	
	public void setSubData() {
		
		// Cleared first so that an empty result leaves the field null instead of holding the
		// previous category's ids.
		if(m_arrSubCateId!=null) {
			m_arrSubCateId=null;
		}
		
		m_DBMgr.openDB("GRTOUR", true);
		Cursor cursor = null;


		// Only the ids of sub-categories whose parent is m_CateId, with the id escaped as a SQL
		// literal.
		DBContentQuery dbContentQuery = new DBContentQuery("GRTOUR_SUB_CATEGORY", new String[]{"GRTOUR_SUB_CATEGORY_ID"}, "GRTOUR_CATEGORY_ID="+DatabaseUtils.sqlEscapeString(m_CateId), null);
		cursor = m_DBMgr.DBQuery(dbContentQuery);
		
		// moveToFirst is false for an empty result, so that case only closes the cursor and the
		// database.
		if(cursor != null && cursor.moveToFirst())
		{
			int subcate_cnt = cursor.getCount();


				m_arrSubCateId=new String[subcate_cnt];
			
			for(int i=0;i<subcate_cnt;i++) {
				
				m_arrSubCateId[i]=cursor.getString(cursor.getColumnIndex("GRTOUR_SUB_CATEGORY_ID"));
				
				
				cursor.moveToNext();
				
			}
			cursor.close();
			m_DBMgr.closeDB();

		}
		else {
			if(cursor != null) cursor.close();
			m_DBMgr.closeDB();
		}
	}
	
	/**
	 * @brief 카테고리와 관련된  서브카테고리 ID값들을 추출하는 함수
	 * @param cateId 쉼표로 구분된 카테고리 ID
	 * @return String 'A0001','A0002','A0003' 과 같은 형식의 서브카테고리 ID 목록, 결과가 없으면 null
	 * @see Tourinfo_List#setListAllData(String, String, String)
	 */
		public String getSubCateId(String cateId) {
			
			// Splits cateId on commas and escapes each part, so "C1500" gives IN('C1500'). Each
			// matched id is then quoted and joined with commas (X and Y give "'X','Y'") for
			// callers to place inside IN(...).
			StringBuffer m_Query = new StringBuffer();
			m_Query.append("SELECT GRTOUR_SUB_CATEGORY_ID, GRTOUR_SUB_CATEGORY_NAME		\n");
			m_Query.append("FROM GRTOUR_CATEGORY CATE                                   \n");
			m_Query.append("    INNER JOIN GRTOUR_SUB_CATEGORY SUB                      \n");
			m_Query.append("        ON CATE.GRTOUR_CATEGORY_ID = SUB.GRTOUR_CATEGORY_ID \n");
			m_Query.append("WHERE                                                       \n");
			m_Query.append("    SUB.GRTOUR_CATEGORY_ID IN(");
			String[] arr_cateId = cateId.split(",");
			for(int i=0;i<arr_cateId.length;i++) {
				m_Query.append(DatabaseUtils.sqlEscapeString(arr_cateId[i]));
				if(i<arr_cateId.length-1)
					m_Query.append(",");
			}
			
			m_Query.append(")					                                            \n");
	
			m_DBMgr.openDB("GRTOUR", true);
			
			System.out.println("query : " +  m_Query);
			Cursor cursor = m_DBMgr.DBQuery(m_Query.toString());
			
			if(cursor != null && cursor.moveToFirst()) {
				List<String> ids = new ArrayList<String>();
				for(int i=0;i<cursor.getCount();i++) {
					ids.add(cursor.getString(cursor.getColumnIndex("GRTOUR_SUB_CATEGORY_ID")));
					cursor.moveToNext();
				}
				cursor.close();
				m_DBMgr.closeDB();
				
				Iterator<String> iter = ids.iterator();
				StringBuffer idBuffer = new StringBuffer();
				while( iter.hasNext() ) {
					idBuffer.append("'"+iter.next()+"'");
					if (iter.hasNext()) {
						idBuffer.append(",");
					}
					
				}
				return idBuffer.toString();
				
			} else {
				if(cursor != null) cursor.close();
				m_DBMgr.closeDB();
				// When no row matches, the list is redrawn from the current arrays. Called from
				// setListAllData those arrays are already cleared, so no rows are built.
				setListUi();
				
				return null;
			}
			
			
		}
	/**
	 * @brief 카테고리ID, 지역ID, 서브카테고리ID를 기반으로 리스트를 보여주는 함수
	 */
	public void setListAllData(String cateId,String area,String subcateId) {
		// The WHERE clause depends on m_Kind. The area condition, ORDER BY and LIMIT are appended
		// after it in that order, because SQLite needs LIMIT after ORDER BY.
		StringBuffer m_Query = new StringBuffer();
		
		
		// Cleared so that a query with no rows leaves m_arrContentsId null and setListUi builds no
		// rows.
		if(m_arrContentsId!=null) {
			m_arrContentsId = null;
			m_arrName = null;
			m_arrAddress = null;
			m_arrTel = null;
			m_arrSpecial = null;
			m_arrDetail = null;
			m_arrLon = null;
			m_arrLat = null;
			m_arrContentsThumImgUrl = null;
			m_arrContentsThumImgFileNames = null;
			m_arrAreaId = null;
		}
		
		// Remembered so the sub-category handlers and the "more" button reload with the same area.
		Current_Area = area;
		
		m_Query.append("SELECT														\n");
	    m_Query.append("    GRTOUR_CONTENTS_ID,										\n");
	    m_Query.append("    GRTOUR_SUB_CATEGORY_ID,									\n");
	    m_Query.append("    GRTOUR_CONTENTS_AREA_ID,								\n");
	    m_Query.append("    GRTOUR_CONTENTS_NAME,									\n");
	    m_Query.append("    GRTOUR_CONTENTS_ADDRESS,								\n");
	    m_Query.append("    GRTOUR_CONTENTS_TEL,									\n");
	    m_Query.append("    GRTOUR_CONTENTS_SPECIAL,								\n");
	    m_Query.append("    GRTOUR_CONTENTS_DETAIL,									\n");
	    m_Query.append("    GRTOUR_CONTENTS_LONGITUDE,								\n");
	    m_Query.append("    GRTOUR_CONTENTS_LATITUDE,								\n");
	    m_Query.append("    GRTOUR_CONTENTS_AREA_ID									\n");
	    m_Query.append("FROM														\n");
	    m_Query.append("    GRTOUR_CONTENTS											\n");
	    m_Query.append("WHERE														\n");
	    switch(m_Kind) {
	    	case TOURIST_SPOTS:
	    		// With no sub-category, rows from every sub-category of the category are listed.
	    		if(subcateId==null || "".equals(subcateId)) {
		    		//해당 카테고리ID를 이용해서 서브카테고리 ID값을 얻어와서 그 값을 이용해서 리스트를 뽑아낸다.
		    		m_Query.append("    GRTOUR_SUB_CATEGORY_ID IN("+getSubCateId(cateId)+")				\n");
		    		
	    		} else {
	    			m_Query.append("    GRTOUR_SUB_CATEGORY_ID IN("+subcateId+")				\n");
	    		}
	    		break;
	    	// Ignores cateId and subcateId and uses a fixed list of object ids.
	    	case SHOPPING_FACILITIES:
	    		//쇼핑시설은 GRTOUR_CONTENTS_OBJECT 값을 직접 지정해서 찾는다.
	    		m_Query.append("    GRTOUR_CONTENTS_OBJECT IN ('C1501','C1503','C1504','C1505','C1506','C1507','C1508')\n");
	    		break;
	    	case SEVEN_THING_SEVEN_FOOD:
	    		if(subcateId==null || "".equals(subcateId)) {
	    			// In brackets, so that the area condition below holds for both halves.
	    			m_Query.append("    (GRTOUR_CONTENTS_OBJECT									\n");
	        		m_Query.append("        IN("+getSubCateId(SEVEN_THING)+")					\n");
	    			m_Query.append("    OR GRTOUR_CONTENTS_FLAVOR								\n");
	    			m_Query.append("        IN("+getSubCateId(SEVEN_FOOD)+"))					\n");
	    		} else {
	    			if(subcateId.equals(SEVEN_THING)) {
	    				m_Query.append("    GRTOUR_CONTENTS_OBJECT									\n");
	    			} else {
	    				m_Query.append("    GRTOUR_CONTENTS_FLAVOR									\n");
	    			}
	    			m_Query.append("        IN("+getSubCateId(subcateId)+")					\n");
	    		}
	    		break;
	    	default:
	    		// subcateId.substring(0,2) needs at least two characters. The special value
	    		// "GRTOUR_CONTENTS_AUTH" filters by the auth flag instead of by sub-category.
	    		m_Query.append("    GRTOUR_CATEGORY_ID="+DatabaseUtils.sqlEscapeString(cateId)+" \n");
	    		if(subcateId!="") {
	    			if(subcateId.substring(0,2).equals("IN"))
	    				m_Query.append("    AND GRTOUR_SUB_CATEGORY_ID "+subcateId+"\n");
	    			else {
	    				if(subcateId.equals("GRTOUR_CONTENTS_AUTH"))
		    				m_Query.append("    AND GRTOUR_CONTENTS_AUTH ="+"'1' \n");
		    			else
		    				m_Query.append("    AND GRTOUR_SUB_CATEGORY_ID ="+"'"+subcateId+"' \n");
	    			}
	    		}
	    		
	    		break;
	    	
	    }
	    // Every kind filters by area. AREA_0 and AREA_8 are not area ids, so neither adds a condition.
	    if(!area.equals(AREA_0) && !area.equals(AREA_8))
	    	m_Query.append("    AND GRTOUR_CONTENTS_AREA_ID = '"+Current_Area+"'				\n");
	    
	    //AREA_0 이면 현재 위치에서 가까운 순, 그 외에는 이름순 정렬
	    if(!area.equals(AREA_0)) {
	    	m_Query.append("ORDER BY GRTOUR_CONTENTS_NAME									\n");
	    }
	    else{
	    	// Ranks rows by the sum of squared, separately scaled longitude and latitude
	    	// differences from the stored fix. No square root is taken because only the order
	    	// matters.
	    	m_Query.append("ORDER BY ( (((GRTOUR_CONTENTS_LONGITUDE - "+lon+")*0.245536)*((GRTOUR_CONTENTS_LONGITUDE - "+lon+")*0.245536))+(((GRTOUR_CONTENTS_LATITUDE - "+lat+")*0.308667)*((GRTOUR_CONTENTS_LATITUDE - "+lat+")*0.308667)\n");
	    	m_Query.append(") )\n");		
	    }
	    
	    m_DBMgr.openDB("GRTOUR", true);
	    
	    Cursor cursor = m_DBMgr.DBQuery(m_Query.toString());
	    
	    // This count comes from the query without LIMIT and later decides whether the "more"
	    // footer can appear.
	    totalListCount = cursor.getCount();
	    
	    // LIMIT has to come after ORDER BY, so it is appended last. The cursor from the unlimited
	    // query above is closed and replaced here without being read further.
	    m_Query.append(String.format("LIMIT %s \n",limitCount));
	    
	    System.out.println("query : " +  m_Query);
	    cursor.close();
	    cursor = m_DBMgr.DBQuery(m_Query.toString());
		
		if(cursor != null && cursor.moveToFirst())
		{
			//총 리스트 갯수
			int cate_cnt = cursor.getCount();
			// Equals limitCount while the page is full, and is smaller on the last page.
			listCount = cate_cnt;
			//각 컨텐츠ID,이름,UrL,FileName을 저장시키는 String 배열
			m_arrContentsId = new String[cate_cnt];
			m_arrName = new String[cate_cnt];
			
			m_arrAddress = new String[cate_cnt];
			m_arrTel = new String[cate_cnt];
			m_arrSpecial = new String[cate_cnt];
			m_arrDetail = new String[cate_cnt];
			m_arrLon = new Double[cate_cnt];
			m_arrLat = new Double[cate_cnt];
			m_arrContentsThumImgUrl = new String[cate_cnt];
			m_arrContentsThumImgFileNames = new String[cate_cnt];
			m_arrAreaId = new String[cate_cnt];
			
			for(int i=0;i<cate_cnt;i++) {
				
				
				m_arrContentsId[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));
				m_arrName[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
				
				m_arrAddress[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ADDRESS"));
				m_arrTel[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_TEL"));
				m_arrSpecial[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_SPECIAL"));
				m_arrDetail[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_DETAIL"));
				m_arrLon[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LONGITUDE"));
				m_arrLat[i] = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LATITUDE"));
				m_arrAreaId[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_AREA_ID"));
				
				//썸네일 이미지 정보는 GRTOUR_IMAGE 테이블에서 따로 조회한다.

				DBContentQuery dbContentQuery = new DBContentQuery("GRTOUR_IMAGE", new String[]{"GRTOUR_SUMNAIL_FILENAME","GRTOUR_SUMNAIL_URL"}, "GRTOUR_IMAGE_ORDER = 1 AND GRTOUR_CONTENTS_ID = '"+m_arrContentsId[i]+"'", null);
				Cursor imgCur = m_DBMgr.DBQuery(dbContentQuery);
				
				
				if(imgCur != null && imgCur.moveToFirst()) {
					
					//각 이미지 갯수
					int img_cnt = imgCur.getCount();
					
					for(int j=0;j<img_cnt;j++) {
						
						m_arrContentsThumImgFileNames[i] = imgCur.getString(imgCur.getColumnIndex("GRTOUR_SUMNAIL_FILENAME"));
						m_arrContentsThumImgUrl[i] = imgCur.getString(imgCur.getColumnIndex("GRTOUR_SUMNAIL_URL"));
						
						imgCur.moveToNext();
					}				
				}
				if(imgCur != null) imgCur.close();
				
				// Advances the outer cursor once per row. The image cursor is separate, so its
				// moves do not disturb it.
				cursor.moveToNext();
			}
		}
		else
		{
			if(cursor != null) cursor.close();
			m_DBMgr.closeDB();
			setListUi();
			return;
		}
		cursor.close();
		
		m_DBMgr.closeDB();  
		
			setListUi();
		
	}
	
	/**
	 * @brief 쿼리를 통해서 받아온 해당되는 리스트들을 보여주는 함수
	 * @see Tourinfo_List#setListAllData(String, String, String)
	 */
	private void setListUi() {

		// Stops the previous adapter's work before new row views are built for it.
		stopAdapter();
		
		ListView list = (ListView) findViewById(R.id.list_view);
		
		
		if(m_CustomAdapter==null)
				m_CustomAdapter = new CustomViewAdapter();

		MapPoint ptPoint = new MapPoint();
		
		if(m_arrContentsId!=null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			RelativeLayout[] layout = new RelativeLayout[m_arrContentsId.length];
			int n = m_arrContentsId.length;
			for(int i=0;i<n;++i) {
				layout[i] = (RelativeLayout) inflater.inflate(R.layout.list_tour_bar, null);
					
				((TextView)layout[i].findViewById(R.id.text_title)).setText(m_arrName[i]);
				
				String telNum = "";
				
				// A leading 0 is replaced with "+82-", so "061-123" is shown as "+82-61-123". Null
				// and other numbers are shown as they are.
				if(m_arrTel[i] != null && m_arrTel[i].startsWith("0"))
					telNum = m_arrTel[i].replaceFirst("0", "+82-");
				else
					telNum = m_arrTel[i];
				((TextView)layout[i].findViewById(R.id.text_tell)).setText(telNum);
				
				// The reference point is the same for every row: the stored lat/lon, or 0.0 if no
				// fix arrived.
				ptPoint.setByWGS84(lon, lat);
				// 소수점 첫째 자리까지의 km 단위 거리
				double distance = (int)(ptPoint.calStraightDist(m_arrLon[i], m_arrLat[i])/100.0);
				// Truncates to one decimal: a calStraightDist result of 12345 gives 123.45, then
				// the int 123, then 12.3.
				distance = distance/10;
				((TextView)layout[i].findViewById(R.id.text_distance)).setVisibility(View.VISIBLE);
					
				
				((TextView)layout[i].findViewById(R.id.text_distance)).setText(Double.toString(distance)+" km ");
			}
			if(moreView==null) {
				moreView = (Button) inflater.inflate(R.layout.list_moreview_button_layout, null);
				// Each click raises the page by 25 and reloads the same filter, then scrolls to
				// the first new row. At limitCount 50 that is position 25.
				moreView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View paramView) {
						limitCount +=25;
						setListAllData(m_CateId,Current_Area,SubCurrent_Id);
						list.setSelectionFromTop(limitCount-25, 0);
					}});
			}
			
			// The footer shows only when more than 25 rows match in total and the loaded page is
			// full. For example, 60 matches with limitCount 50 gives listCount 50, so the footer
			// stays. At limitCount 75 only 60 load, so it is removed. It is added once.
			if(totalListCount>25) {
					if(listCount>=limitCount) {
						if(list.getFooterViewsCount()==0)
							list.addFooterView(moreView);
					}
					else
						list.removeFooterView(moreView);
			} else {
				list.removeFooterView(moreView);
			}
			// Hands the row views and the thumbnail URLs and file names to the adapter, with a
			// local folder for downloaded thumbnails.
			m_CustomAdapter.initAdapter(layout,R.id.list_progressbar,
					R.id.imgview_img, m_arrContentsThumImgUrl, "/sdcard/.com.valnolio.oniontech.JRMGuide/download/thumb/tour/", m_arrContentsThumImgFileNames);
		}

		TextView emptyView = (TextView)findViewById(R.id.emptyView);
		
		// The empty view shows whenever the adapter has no rows, including after a query with no
		// match.
		list.setEmptyView(emptyView);
		list.setAdapter(m_CustomAdapter);
		list.setOnItemClickListener(mItemClickListener);
		
	}
	
	/**
	 * Returns null for AREA_0, AREA_8 and any unknown id.
	 */
	private String getAreaName(String area) {
		
		return 	(area.equals(AREA_1)) ? "Namwon" :
					(area.equals(AREA_2)) ? "Jangsu" :
					(area.equals(AREA_3)) ? "Gokseong" :
					(area.equals(AREA_4)) ? "Gurye" :
					(area.equals(AREA_5)) ? "Hadong" :
					(area.equals(AREA_6)) ? "Sancheong" :
					(area.equals(AREA_7)) ? "Hamyang" :
					null;
	}
	private void stopAdapter() {
		if(m_CustomAdapter!=null) {
			m_CustomAdapter.resetAdapter();
			m_CustomAdapter.stopThread();
		}
	}
	
	/**
	 * Disposes the adapter and drops the reference before the activity finishes.
	 */
	private void flush() {
		
		if(m_CustomAdapter!=null) {
			m_CustomAdapter.dispose();
			m_CustomAdapter = null;
		}
		
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the adapter is disposed first.
		flush();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(isFirst) {
			isFirst = false;
			// The dialog is cancelable and is dismissed by gotLocation or by the failure branch
			// below.
			progressBar = ProgressDialog.show(Tourinfo_List.this, "", "GPS is receiving...", true, true);
		    // If the request cannot start, the list loads at once ordered from 0.0, 0.0; otherwise
		    // the first load waits for gotLocation.
		    if(!m_Location.getLocation(m_AppContext, locationResult)) {
		    	lat = 0.0;
		    	lon = 0.0;
		    	m_Location.dispos();
		    	progressBar.dismiss();
		        setListAllData(m_CateId,AREA_0,SubCurrent_Id);
		    }
		}
	
	}

}
