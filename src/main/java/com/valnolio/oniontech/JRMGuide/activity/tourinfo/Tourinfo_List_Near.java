/*
 * Lists tour contents of one category ordered by nearness to a latitude and longitude from the
 * launching intent, leaving out the item whose id came in as contents_Id. onCreate reads the
 * extras, setUi wires six category buttons split over two radio groups, and setListAllData queries
 * the GRTOUR database into parallel arrays that share the query's row order. setListUi then
 * inflates one row per entry and hands the rows, thumbnail URLs and file names to
 * CustomViewAdapter. Tapping a row opens Tourinfo_Detail, and going back disposes the adapter
 * before the activity finishes.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContentQuery;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MapPoint;

public class Tourinfo_List_Near extends DefaultActivity implements DBContext {
	private String m_CateId;
	private String m_ContentsId;
	private TextView text_poptitle;
	private RadioGroup group1;
	private RadioGroup group2;
	private String title;

	// Layout
	View.OnClickListener Gruop1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two RadioGroups act as one set of six choices, so the other group is cleared;
			// otherwise a button in each group could stay checked at once. Buttons 1 to 3 map to
			// indexes 0 to 2 of m_arrCateId.
			group2.clearCheck();
			switch (v.getId()) {
			case R.id.btn_cate1:
				setListAllData(m_arrCateId[0], null, null);
				break;
			case R.id.btn_cate2:
				setListAllData(m_arrCateId[1], null, null);
				break;
			case R.id.btn_cate3:
				setListAllData(m_arrCateId[2], null, null);
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener Gruop2Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Mirrors the first listener for buttons 4 to 6, which use indexes 3 to 5, so cate_Ids
			// needs at least six entries.
			group1.clearCheck();
			switch (v.getId()) {
			case R.id.btn_cate4:
				setListAllData(m_arrCateId[3], null, null);
				break;
			case R.id.btn_cate5:
				setListAllData(m_arrCateId[4], null, null);
				break;
			case R.id.btn_cate6:
				setListAllData(m_arrCateId[5], null, null);
				break;
			default:
				break;
			}
		}
	};

	// DB
	private String[] m_arrContentsIds;
	private String[] m_arrContentsThumImgUrl;
	private String[] m_arrContentsThumImgFileNames;
	private String[] m_arrName;
	private String[] m_arrAddress;
	private String[] m_arrTel;
	private String[] m_arrSpecial;
	private String[] m_arrAreaId;
	/**
	 * Comes from the intent and is not cleared when the list reloads, so every category button
	 * keeps working after a reload.
	 */
	private String[] m_arrCateId;
	private Double[] m_arrLon;
	private Double[] m_arrLat;

	private CustomViewAdapter m_CustomAdapter;

	/**
	 * position indexes the parallel arrays directly; this holds because setListUi builds its rows
	 * in the same order as m_arrContentsIds.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(Tourinfo_List_Near.this, Tourinfo_Detail.class);
			i.putExtra("contents_Id", m_arrContentsIds[position]);
			i.putExtra("contents_Ids", m_arrContentsIds);
			i.putExtra("cate_Ids", m_arrCateId);
			// REORDER_TO_FRONT brings an already running Tourinfo_Detail forward instead of
			// stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startFootDepthPage(i);
		}
	};

	public Tourinfo_List_Near() {
		super(Tourinfo_List_Near.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tourinfo_list_near);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extras bundle must be present. getDouble gives 0.0 when lat or lon is missing, and
		// the list is then ordered by distance from 0,0.
		m_ContentsId = extras.getString("contents_Id");
		m_arrCateId = extras.getStringArray("cate_Ids");
		m_CateId = extras.getString("cate_Id");
		title = extras.getString("title");
		lat = extras.getDouble("lat");
		lon = extras.getDouble("lon");

		setUi();
		setListAllData(m_CateId, null, null); // 리스트 뷰설정 카테고리 값넣어줌
	}

	public void setUi() {
		// 카테고리 버튼 클릭
		Button btn = (Button) findViewById(R.id.btn_cate1);
		btn.setOnClickListener(Gruop1Click); // 클릭시 setListAllData 를 콜한다

		Button btn1 = (Button) findViewById(R.id.btn_cate2);
		btn1.setOnClickListener(Gruop1Click);

		Button btn2 = (Button) findViewById(R.id.btn_cate3);
		btn2.setOnClickListener(Gruop1Click);

		Button btn3 = (Button) findViewById(R.id.btn_cate4);
		btn3.setOnClickListener(Gruop2Click);

		Button btn4 = (Button) findViewById(R.id.btn_cate5);
		btn4.setOnClickListener(Gruop2Click);

		Button btn5 = (Button) findViewById(R.id.btn_cate6);
		btn5.setOnClickListener(Gruop2Click);
		// 팝업타이틀
		text_poptitle = (TextView) findViewById(R.id.text_title);
		// The title extra fills the placeholder in the tour_popup string resource.
		text_poptitle.setText(String.format(getString(R.string.tour_popup), title));

		group1 = (RadioGroup) findViewById(R.id.group_1);
		group2 = (RadioGroup) findViewById(R.id.group_2);
	}

	public void setListAllData(String cateId, String area, String subcateId) { // DB
		String m_Query = null;

		m_Query = "SELECT "
				+ "GRTOUR_CONTENTS_ID, "
				+ "GRTOUR_SUB_CATEGORY_ID, "
				+ "GRTOUR_CONTENTS_AREA_ID, "
				+ "GRTOUR_CONTENTS_NAME, "
				+ "GRTOUR_CONTENTS_ADDRESS, "
				+ "GRTOUR_CONTENTS_TEL, "
				+ "GRTOUR_CONTENTS_SPECIAL, "
				+ "GRTOUR_CONTENTS_LONGITUDE, "
				+ "GRTOUR_CONTENTS_LATITUDE FROM GRTOUR_CONTENTS";

		// Clearing the arrays means that a query with no rows leaves m_arrContentsIds null, so
		// setListUi builds no rows and the empty view shows.
		if (m_arrContentsIds != null) { // 이미 값이 있음으로 초기화
			m_arrContentsIds = null;
			m_arrName = null;
			m_arrAddress = null;
			m_arrTel = null;
			m_arrSpecial = null;
			m_arrAreaId = null;
			m_arrLon = null;
			m_arrLat = null;
			m_arrContentsThumImgUrl = null;
			m_arrContentsThumImgFileNames = null;
		}

		// String.valueOf turns a null id into the text "null", so the filter matches that literal
		// instead of throwing.
		m_Query += " WHERE " + "GRTOUR_CATEGORY_ID" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(cateId))
				+ " AND " + "GRTOUR_CONTENTS_ID" + " != "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(m_ContentsId));

		// Sorts ascending by the sum of squared, separately scaled longitude and latitude
		// differences, so the nearest rows come first. No square root is needed because it does
		// not change the order. Example: 0.01 east scores about 6.03e-6 and 0.01 north about
		// 9.53e-6, so the eastern row sorts first.
		m_Query += "ORDER BY ( (((GRTOUR_CONTENTS_LONGITUDE - " + lon
				+ ")*0.245536)*((GRTOUR_CONTENTS_LONGITUDE - " + lon
				+ ")*0.245536))+"
				+ "(((GRTOUR_CONTENTS_LATITUDE - " + lat + ")*0.308667)*((GRTOUR_CONTENTS_LATITUDE - "
				+ lat + ")*0.308667) ) )";

		// The database stays open through the content query and every per-row image query, and is
		// closed in both branches only after their cursors are closed.
		m_DBMgr.openDB("GRTOUR", true);
		Cursor cursor = m_DBMgr.DBQuery(m_Query);
		if (cursor != null && cursor.moveToFirst()) {

			// All arrays are sized to the row count so every index stays aligned with the cursor
			// position that moveToNext advances at the end of each pass.
			int cate_cnt = cursor.getCount();
			m_arrContentsIds = new String[cate_cnt];
			m_arrName = new String[cate_cnt];
			m_arrAddress = new String[cate_cnt];
			m_arrTel = new String[cate_cnt];
			m_arrSpecial = new String[cate_cnt];
			m_arrAreaId = new String[cate_cnt];
			m_arrLon = new Double[cate_cnt];
			m_arrLat = new Double[cate_cnt];
			m_arrContentsThumImgUrl = new String[cate_cnt];
			m_arrContentsThumImgFileNames = new String[cate_cnt];

			for (int i = 0; i < cate_cnt; i++) {

				m_arrContentsIds[i] = cursor
						.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ID"));
				m_arrName[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_NAME"));
				m_arrAddress[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_ADDRESS"));
				m_arrTel[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_TEL"));
				m_arrSpecial[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_SPECIAL"));
				m_arrAreaId[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_AREA_ID"));
				m_arrLon[i] = cursor.getDouble(cursor
						.getColumnIndex("GRTOUR_CONTENTS_LONGITUDE"));
				m_arrLat[i] = cursor.getDouble(cursor
						.getColumnIndex("GRTOUR_CONTENTS_LATITUDE"));

				// --------------------------------------------------------------------------------
				// 이미지 정보를 가지고 온다. - 썸네일 이미지에 대한 쿼리
				DBContentQuery dbContentQuery = new DBContentQuery(
						"GRTOUR_IMAGE",
						new String[] { "GRTOUR_SUMNAIL_FILENAME",
								"GRTOUR_SUMNAIL_URL" },
						"GRTOUR_IMAGE_ORDER = 1 AND GRTOUR_CONTENTS_ID = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(m_arrContentsIds[i])), null);

				// 이미지 정보를 가져오기 위해 동작시키는 쿼리
				Cursor imgCur = m_DBMgr.DBQuery(dbContentQuery);

				// Only images with GRTOUR_IMAGE_ORDER 1 are asked for. If several match, later
				// rows overwrite earlier ones, so the last one wins. If none match, both thumbnail
				// entries stay null.
				if (imgCur != null && imgCur.moveToFirst()) {
					int img_cnt = imgCur.getCount();
					for (int j = 0; j < img_cnt; j++) {
						// 썸네일 이미지 파일 이름
						m_arrContentsThumImgFileNames[i] = imgCur
								.getString(imgCur
										.getColumnIndex("GRTOUR_SUMNAIL_FILENAME"));
						// 썸네일 이미지 파일 url
						m_arrContentsThumImgUrl[i] = imgCur.getString(imgCur
								.getColumnIndex("GRTOUR_SUMNAIL_URL"));

						imgCur.moveToNext();
					}
				}
				if (imgCur != null) {
					imgCur.close();
				}

				cursor.moveToNext();
			}
			cursor.close();
			m_DBMgr.closeDB();

			setListUi();
		} else {
			// With no rows the arrays are already null from the reset above, so setListUi only
			// attaches the adapter and the empty view.
			if (cursor != null) {
				cursor.close();
			}

			m_DBMgr.closeDB();
			setListUi();
		}
	}

	// =============================================
	// list setting
	// =============================================
	private void setListUi() {

		// The adapter's thread is stopped and the adapter reset before rebuilding, so work tied to
		// the old rows does not carry into the new list.
		stopAdapter();

		ListView list = (ListView) findViewById(R.id.list_view);

		// One adapter is kept for the life of the activity and reused on every category switch
		// until flush disposes it.
		if (m_CustomAdapter == null) {
			m_CustomAdapter = new CustomViewAdapter();
		}

		if (m_arrContentsIds != null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout[] layout = new RelativeLayout[m_arrContentsIds.length]; // RelativeLayout[]
																					// layout
																					// 초기화

			/*
			 * 전화번호 및 거리 계산
			 */
			MapPoint ptPoint = new MapPoint();
			double distance = 0.0;
			String telNum; //전화번호 + 기호 붙이기

			final int n = m_arrContentsIds.length;
			for (int i = 0; i < n; ++i) {
				layout[i] = (RelativeLayout) inflater.inflate(
						R.layout.list_tour_bar, null);
				((TextView) layout[i].findViewById(R.id.text_title))
						.setText(m_arrName[i]);

				// Only a leading 0 is swapped for the country prefix, e.g. "063-123-4567" becomes
				// "+82-63-123-4567". Numbers without a leading 0, or null, are shown as stored.
				if (m_arrTel[i] != null && m_arrTel[i].startsWith("0")) {
					telNum = m_arrTel[i].replaceFirst("0", "+82-");
				} else {
					telNum = m_arrTel[i];
				}

				((TextView) layout[i].findViewById(R.id.text_tell))
						.setText(telNum); // 전화번호
				((TextView) layout[i].findViewById(R.id.text_kind))
						.setText(m_arrSpecial[i]); // 특징

				// 기준 위치에서 해당 매장의 거리

				ptPoint.setByWGS84(lon, lat);
				// The raw distance is divided by 100, truncated to an int, then divided by 10,
				// giving one truncated decimal place. E.g. 12345 becomes 123.45, then 123, then
				// 12.3, shown as "12.3 km".
				distance = (int) (((ptPoint.calStraightDist(m_arrLon[i],
						m_arrLat[i])) / 100.0)) / (double) 10;


				((TextView) layout[i].findViewById(R.id.text_distance))
						.setVisibility(View.VISIBLE);
				((TextView) layout[i].findViewById(R.id.text_distance))
						.setText(Double.toString(distance) + " km");
			}

			// The layouts, URLs and file names are parallel by index. Null thumbnail entries are
			// passed through as they are.
			m_CustomAdapter.initAdapter(layout, R.id.list_progressbar,
					R.id.imgview_img, m_arrContentsThumImgUrl,
					"/sdcard/.com.valnolio.oniontech.JRMGuide/download/thumb/tour/",
					m_arrContentsThumImgFileNames);
		}

		// When no rows were built, the adapter was only reset, not initialized, so the list falls
		// back to this empty view.
		TextView emptyView = (TextView) findViewById(R.id.emptyView);
		list.setEmptyView(emptyView);

		list.setAdapter(m_CustomAdapter);
		list.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * Maps the seven known area codes to place names and returns null for any other code. A null
	 * area throws on equals.
	 */
	private String getAreaName(String area) {
		return area.equals(AREA_1) ? "Namwon" : area.equals(AREA_2) ? "Jangsu"
				: area.equals(AREA_3) ? "Gokseong" : area.equals(AREA_4) ? "Gurye"
						: area.equals(AREA_5) ? "Hadong" : area.equals(AREA_6) ? "Sancheong"
								: area.equals(AREA_7) ? "Hamyang" : null;
	}

	private String AREA_1 = "A0101"; // 남원
	private String AREA_2 = "A0106"; // 장수
	private String AREA_3 = "A0107"; // 곡성
	private String AREA_4 = "A0104"; // 구례
	private String AREA_5 = "A0105"; // 하동
	private String AREA_6 = "A0102"; // 산청
	private String AREA_7 = "A0103"; // 함양

	/**
	 * Boxed values set from the extras. Their toString text is concatenated straight into the
	 * ORDER BY clause.
	 */
	private Double lat = 0.0;
	private Double lon = 0.0;

	private void stopAdapter() {
		if (m_CustomAdapter != null) {
			m_CustomAdapter.stopThread();
			m_CustomAdapter.resetAdapter();
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass is not called here; flush disposes the adapter and calls finish itself.
		flush();
	}

	private void flush() {
		if (m_CustomAdapter != null) {
			m_CustomAdapter.dispose();
			m_CustomAdapter = null;
		}
		finish();
	}

}
