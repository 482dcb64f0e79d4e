/*
 * Runs the trail-guide map screen: a 3D map view placed in the trail_guide layout, a grid of trail
 * courses read from the GRTOUR database, POI category toggles, a sign-number search, GPS-driven
 * position and tracking, course guidance and a compass mode. onCreate builds the UI and loads data
 * only when the MAPDOWNLOAD preference is true; otherwise it shows the download dialog and leaves
 * the views null. Choosing a course opens Trail_Detail. An OK result loads and highlights that
 * course's layer, sets m_isguide and primes courseInfo, so later GPS fixes reach startGuide for
 * distance, time and off-course updates. Location callbacks, tooltip taps and the nowPosCount
 * cycle share m_selectCourseName, m_isguide, isSelectedMyPosition and the POI arrays, and map work
 * goes through static XDWORLDAPI calls.
 */
package com.valnolio.oniontech.JRMGuide.activity.trail;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.evrevik.roadsign.RoadSigns;
import com.evrevik.roadsign.RoadSignsListVO;
import com.evrevik.xdworld.InsertPOI;
import com.evrevik.xdworld.InsertPolyLine;
import com.evrevik.xdworld.RotateCompass;
import com.evrevik.xdworld.ToolTipView;
import com.evrevik.xdworld.layer.LayerGroupControler;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.tracking.TrackingManager;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.module.gps.PointD;
import com.valnolio.oniontech.JRMGuide.module.gps.Simulator;
import com.valnolio.oniontech.JRMGuide.module.sensor.SensorModuleManager;
import com.alrevex.engine.XDWorldroidRenderer;
import com.alrevex.engine.XDWorldroidView;
import com.alrevex.engine.XDWorldroidView.OnToolTipListener;
import com.alrevex.engine.vector3df;
import com.selbetix.redEngine3D.JRM2dMap;

import java.util.ArrayList;

/**
 * @category 트레일가이드 화면
 */

public class Trail_Guide extends DefaultActivity implements DBContext, OnToolTipListener,TextWatcher,SensorEventListener, OnClickListener{
	
	/**
	 * The 3D map view, created in setUi and added to the R.id.map container; it reports object
	 * taps back to onToolTipView through the tooltip listener.
	 */
	private XDWorldroidView xdworldroidView;
	private RelativeLayout layout_titlebar_layout = null; //상단메뉴
	private LinearLayout bottomBtnLayout = null; //하단 메뉴
	private LinearLayout layout_footer = null;   //푸터 메뉴
	
	/**
	 * showBtn hides the bars; hideBtn is visible only while they are hidden and brings them back.
	 */
	private Button showBtn = null; //상하,좌우 메뉴 다시 보이기 설정 버튼
	private Button hideBtn = null; //상하,좌우 메뉴 가리기 설정 버튼
	private Button nowPosBtn = null; //nowPos 기능 활성화 버튼
	private Button btn_cselectdown = null; //구간 선택 버튼
	/**
	 * True while my-position mode is on. The first step of nowPosEvent toggles it, disableNowPos
	 * clears it, and onResume reads it to decide whether GPS fixes also recentre the map.
	 */
	private boolean isSelectedMyPosition = false; //현재 위치 설정 기능 활성화 될때 상태 값
	
	private FrameLayout bubbleFrame = null; //풍선메뉴가 담기는 프레임 레이아웃
	
	private JRM2dMap jrm2dMap = null; //JRM2dMap 접근을 위한 변수
	private Location m_location = null;
	private TrackingManager trackingManager = null; //TrackingManager 접근을 위한 변수
	private boolean isTrackingMode = false; //현재 트래킹모드 유무에 대한 플래그
	private Button btn_menu1 = null, btn_menu2 = null, btn_menu3 = null, btn_menu4 = null; //footer 메뉴 버튼
	/**
	 * Start coordinates for testGpsSimul; each simulated point overwrites them before startGuide
	 * and currentMyPoi run.
	 */
	private double test_lat = 35.3908555555555, test_lon = 127.44540555555555;
	/**
	 * Off-course marker. startGuide shows it when CourseInfo.dist exceeds 50 and hides it
	 * otherwise.
	 */
	private ImageView getOutOfTheLine = null;
	
	/**
	 * Posts the delayed footer hide in setHideShowMode.
	 */
	Handler timerHandler = new Handler();
	
	/**
	 * @category footer메뉴 버튼 클릭 이벤트처리
	 */
	OnClickListener footerMenuClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Branches on the view id; setUi attaches this listener only to btn_menu2, btn_menu3
			// and btn_menu4.
			int menuID = v.getId();
			
			switch(menuID){
			case R.id.btn_menu2:
				//지도타입 설정 dialog 띄움
				jrm2dMap.picMenuDialog();
				break;
			case R.id.btn_menu3:
				
				// While tracking, the tap offers to finish. Otherwise it requests a GPS fix with
				// true, and a GPS-provider fix opens the start dialog; a fix from any other
				// provider is dropped.
				if(trackingManager.isTrackingMode())
					jrm2dMap.getTrackingFinishDialog(xdworldroidView);
				else
				{
					m_Location.getOnlyGPSLocation(Trail_Guide.this, true, new MyLocation.LocationResult(){

						@Override
						public void gotLocation(Location location, String msg) {
							
							// After Start, the later fixes of this request are the track.
							if(msg.equals(LocationManager.GPS_PROVIDER) && trackingManager.isTrackingMode())
								drawPolyLine("3D", location.getLatitude(), location.getLongitude());
							else if(msg.equals(LocationManager.GPS_PROVIDER))
								jrm2dMap.getTrackingStartDialog(); //현재 위치 사용가능 상태면 tracking 설정 dialog 띄움
							else
								return;
							
						}
						
					});
				}
				break;
			case R.id.btn_menu4:
				
				// The settings screen can change AUTO_LOC, and onResume reads it again when this
				// screen comes back.
				Intent _intent = new Intent(Trail_Guide.this, MyMountain_Settings.class);
				startActivity(_intent);
				
				break;
			}
			
		}
	};
	
	/**
	 * Grid icons by course position: setGridUi shows m_arrIcons[i] for course row i. The array has
	 * 18 entries, so the course list can have at most 18 rows.
	 */
	int m_arrIcons[] = {
			R.drawable.trail_10 , R.drawable.trail_3 , R.drawable.trail_17
			, R.drawable.trail_16 , R.drawable.trail_15 , R.drawable.trail_14
			, R.drawable.trail_11 , R.drawable.trail_12 , R.drawable.trail_1
			, R.drawable.trail_5 , R.drawable.trail_8 , R.drawable.trail_6
			, R.drawable.trail_4 , R.drawable.trail_13 , R.drawable.trail_9
			, R.drawable.trail_2 , R.drawable.trail_7 , R.drawable.trail_18};

	GridView gridView = null;
	CustomViewAdapter customViewAdapter = null;
	/**
	 * Logs the clicked position only; the course is picked through the per-cell buttons that
	 * setGridUi wires to onClick.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View View, int position,
				long id) {
			
			Log.i("GridClick", "GridItem position : " + position);
			
		}
		
	};
	
	/**
	 * Course and POI selection panels. They are made VISIBLE directly and become GONE only when
	 * the out layout animation ends, through animationListener.
	 */
	private LinearLayout m_CoursePop;
	private LinearLayout m_PoiPop;
	/**
	 * Request code that ties each startActivityForResult call for Trail_Detail to the branch in
	 * onActivityResult.
	 */
	private final int SURROUND_DETAIL_CODE = 1000;
	private LayoutAnimationController m_LayoutAniIn;
	private LayoutAnimationController m_LayoutAniOut;
	private Dialog m_SingPopup, m_ErrorPopup;
	/**
	 * One inflated story_icon cell per course row. setGridUi rebuilds the array and hands it to
	 * the grid adapter.
	 */
	private LinearLayout[] m_ListLayout;
	
	/**
	 * Shared click handler for the sign popup, the error popup, the course and POI panel toggles,
	 * course-name rows and the end-guide button. The branch that runs depends only on the clicked
	 * view's id.
	 */
	View.OnClickListener select = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.cancel:
				m_SingPopup.dismiss();
				break;
			case R.id.confirm:
			{
				
				XDWORLDAPI.XDEObjectDelete("SIGN_LAYER", "SIGN_LAYER");
				String signsID = mSignsID.getText().toString();
				
				RoadSigns roadSigns = new RoadSigns();
				ArrayList<RoadSignsListVO> signsXY = roadSigns.roadSignCoordinates(signsID);
				
				// Each coordinate is converted with the pair (17, 13), the reverse of the (13, 17)
				// pair that the own comments label WGS84 to GRS80. Only the last result is kept,
				// so a sign with several coordinates is centred on its last one. An empty list
				// leaves WGS84 null.
				String WGS84 = null;
				for(int i = 0; i < signsXY.size(); i++)
				    WGS84 = XDWORLDAPI.XDEPRJConvertProjection(17, 13, signsXY.get(i).getX(), signsXY.get(i).getY());
				
				// The input is cleared and the popup closed before the result check, so the popup
				// closes whether or not the sign was found.
				mSignsID.setText("");
				m_SingPopup.dismiss();
				
				if(WGS84 == null || WGS84.equals(""))
				{
					m_ErrorPopup.show();
					break;
				}
				
				// The converted string is read as "x,y". set3dMapCenter takes latitude first, so
				// the second field is passed first.
				String[] wgs84 = WGS84.split(",");
				
        		jrm2dMap.set3dMapCenter(Double.parseDouble(wgs84[1]), Double.parseDouble(wgs84[0]));
        		
        		new InsertPOI();
        		
    			String layerName = "SIGN_LAYER";
    			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
    			
    			//보이는 범위 설정 -> 3D맵은 특정 화각을 넘어가면 포인트가 사라지는 구간이 존재
    			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000f);
    			
        		//WGS84 좌표를 GRS80좌표로 변환
        		String[] grs80XY  = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
        				Double.parseDouble(wgs84[0]), Double.parseDouble(wgs84[1])).split(",");
        		
        				// The centre is projected back with (13, 17) so the sign marker is
        				// inserted in map coordinates on SIGN_LAYER, keyed by the typed sign
        				// number.
        				InsertPOI.InsertSignPOI(signsID, Float.parseFloat(grs80XY[0]),Float.parseFloat(grs80XY[1])); 
				
				break;
			}
			case R.id.text_course_name:
			{
				//구간 리스트 선택
				int nID = (Integer) (v.getTag());
				
				// The row tag is an index into m_trailCourse, whose entries run from
				// LINKSHAPE_M18A at index 0 down to LINKSHAPE_M01A at index 17.
				String jlyrname = m_trailCourse[nID];
				
				// Before switching, every object of the previously selected course is coloured
				// (30, 144, 255, 255), and every layer named in the two comma-separated
				// LayerGroupControler lists is set visible. The btn_end case and the default
				// tooltip branch run the same block.
				if(m_selectCourseName != null){
    				
    				new LayerGroupControler();
    				String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
    				String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
    				
    				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
    				for(int i=0; i<layerCount; i++){
    					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
    					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30, 144, 255, 255);
    				}
    				
    				for(int i=0; i<dLayerName.length; i++)
    					XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
    				
    				for(int i=0; i<mLayerName.length; i++){
    					String mName = mLayerName[i];
    					XDWORLDAPI.XDELayerSetVisibleState(mName, true);
    				}

				}
				
    			// The new name is stored before Trail_Detail opens. onActivityResult overwrites it
    			// with the index the detail screen returns.
    			m_selectCourseName = jlyrname;
				
    			// Both open buttons come back and the out animation plays; the panel becomes GONE
    			// when that animation ends.
    			findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
    			findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
    			m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();

				//guide 기능 종료
				m_isguide = false;
				((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
				
				// Passes the chosen id and the full id array; the answer returns under
				// SURROUND_DETAIL_CODE.
				Intent i = new Intent(Trail_Guide.this, Trail_Detail.class);
				i.putExtra("course_id", m_arrCourseId[nID]);
				i.putExtra("course_ids", m_arrCourseId);
				
				startActivityForResult(i, SURROUND_DETAIL_CODE);
				
				break;
			}
			// Opening either panel hides both open buttons, so only one panel can be open at a
			// time; each close button restores them.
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
			case R.id.popup1_ok:
				m_ErrorPopup.dismiss();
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
			// Ends guidance. The selected layer is replaced by a fresh load of its .xde file, the
			// distance panel is hidden, colours and group visibility are reset, and m_isguide is
			// cleared so location callbacks stop calling startGuide.
			case R.id.btn_end: 
			{
				
				//구간 선택 초기화
				XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
				 // The path is built from the layer name, e.g. LINKSHAPE_M15A gives
				 // /sdcard/VITA_DATA/map3D/LINKSHAPE_M15A.xde.
				 XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/" 
				 		+ m_selectCourseName + ".xde");
				 XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000f);
				
				layout_distance.setVisibility(View.GONE);
				
				if(m_selectCourseName != null){
    				
    				new LayerGroupControler();
    				String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
    				String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
    				
    				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
    				for(int i=0; i<layerCount; i++){
    					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
    					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30, 144, 255, 255);
    				}
    				
    				for(int i=0; i<dLayerName.length; i++)
    					XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
    				
    				for(int i=0; i<mLayerName.length; i++){
    					String mName = mLayerName[i];
    					XDWORLDAPI.XDELayerSetVisibleState(mName, true);
    				}

				}
				
				m_isguide = false;
				((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
				
				break;
			}
			}
		}
	};
	
	/**
	 * Attached to both panels. The same LayoutAnimationController objects are reused, so comparing
	 * against m_LayoutAniOut's animation tells the out animation from the in one; at its end both
	 * panels become GONE.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(m_LayoutAniOut.getAnimation().equals(animation)) {
				m_CoursePop.setVisibility(View.GONE);
				m_PoiPop.setVisibility(View.GONE);
			}
		}
	};
	
	private Button btn_finishGuide;
	/**
	 * Distance and progress panel. It is shown once a course is confirmed and hidden when guidance
	 * ends or the detail screen returns without OK.
	 */
	RelativeLayout layout_distance;
	
	/**
	 * Which layer the last tooltip came from. onToolTipView sets one of these, or none for
	 * COURSE_LAYER; an id from any other layer leaves them unchanged. The tooltip's touch listener
	 * reads them on release.
	 */
	Boolean isPoiLayer = false;
	Boolean isWarnningLayer  = false;
	Boolean isSignLayer  = false;
	
	/**
	 * @category GroupRadio 1 리스너
	 */
	RadioGroup radio_group_1 , radio_group_2;
	/**
	 * A toggle across two radio groups: group 2 is cleared first, so only one POI category is
	 * checked. Tapping the active button (its id equals m_poiId) clears group 1 and hides
	 * POI_LAYER. m_poiId then reads -1 from the empty group, so the next tap on that button loads
	 * the category again.
	 */
	View.OnClickListener Gruop1Click = new OnClickListener() {
		public void onClick(View v) {
			radio_group_2.clearCheck();
			if(v.getId() == m_poiId){
				radio_group_1.clearCheck();
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", false);
			}
			else{
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", true);
				switch(v.getId()) {
      	// btn_mapmenu1 to btn_mapmenu3 use rows 0 to 2 of the category query in setData, e.g. row
      	// 0 is ('B0808','B0808') and row 1 is ('B0100','B0199'), with pin numbers 1 to 3.
      	case R.id.btn_mapmenu1:
      		setPoiData(m_arrCateIdS[0],m_arrCateIdE[0],1);
      		break;
      	case R.id.btn_mapmenu2:
      		setPoiData(m_arrCateIdS[1],m_arrCateIdE[1],2);
      		break;
      	case R.id.btn_mapmenu3:
      		setPoiData(m_arrCateIdS[2],m_arrCateIdE[2],3); 
      		break;
				}
			}
			m_poiId = radio_group_1.getCheckedRadioButtonId();
		}
	};
	
	/**
	 * @category GroupRadio 2리스너
	 */
	View.OnClickListener Gruop2Click = new OnClickListener() {
		// Same as Gruop1Click with the groups swapped. Its buttons map to category rows 3, 11 and
		// 7, with pin numbers 4, 12 and 8.
		public void onClick(View v) {
			radio_group_1.clearCheck();
			if(v.getId() == m_poiId){
				radio_group_2.clearCheck();
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", false);
			}
			else{
				XDWORLDAPI.XDELayerSetVisibleState("POI_LAYER", true);
				switch(v.getId()) {
				case R.id.btn_mapmenu4:
					setPoiData(m_arrCateIdS[3],m_arrCateIdE[3],4);
					break;
				case R.id.btn_mapmenu12:
					//안내소
					setPoiData(m_arrCateIdS[11],m_arrCateIdE[11],12);
					break;
				case R.id.btn_mapmenu8:
					setPoiData(m_arrCateIdS[7],m_arrCateIdE[7],8);
					break;
				}
			}
			m_poiId = radio_group_2.getCheckedRadioButtonId();
		}
	};
	
	/**
	 * Set to 3 once onTextChanged has appended the hyphen, and back to 0 otherwise. It tells
	 * deleting the hyphen apart from ordinary typing.
	 */
	private int beforeLenth = 0;
	private EditText mSignsID;
	/**
	 * Id of the checked POI category button after the last toggle, or -1 when none is checked. It
	 * starts at 0.
	 */
	private int m_poiId = 0;
	/**
	 * Index into the POI arrays for the last POI tooltip. currentWarnningIndex holds the key
	 * parsed from a WARNNING_LAYER tooltip.
	 */
	int currentIndex = 0;
	int currentWarnningIndex = 0;
	/**
	 * Layer name of the selected course, taken from m_trailCourse; it is null until the first
	 * selection.
	 */
	String m_selectCourseName = null;
	/**
	 * Layer names by grid or tooltip index, in reverse course order: index 0 is LINKSHAPE_M18A and
	 * index 17 is LINKSHAPE_M01A.
	 */
	private String[] m_trailCourse = {"LINKSHAPE_M18A", "LINKSHAPE_M17A", "LINKSHAPE_M16A",
																		"LINKSHAPE_M15A", "LINKSHAPE_M14A", "LINKSHAPE_M13A",
																		"LINKSHAPE_M12A", "LINKSHAPE_M11A", "LINKSHAPE_M10A",
																		"LINKSHAPE_M09A", "LINKSHAPE_M08A", "LINKSHAPE_M07A",
																		"LINKSHAPE_M06A", "LINKSHAPE_M05A", "LINKSHAPE_M04A",
																		"LINKSHAPE_M03A", "LINKSHAPE_M02A", "LINKSHAPE_M01A"};
	
	/**
	 * Created on the first OK result from Trail_Detail and reused afterwards. startGuide and the
	 * simulator use it, so it must exist before guidance runs.
	 */
	CourseInfo courseInfo;
	
	/**
	 * Root of the inflated trail_guide layout; onToolTipView adds tooltips to its R.id.layout
	 * frame.
	 */
	private View v;

	private SensorModuleManager sensorModuleManager = null;
	
	/**
	 * @category Constructor
	 */
	public Trail_Guide() {
		// Hands the simple class name to the base activity's constructor.
		super(Trail_Guide.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created with this activity as its sensor listener and paused at once, so compass updates
		// start only when the second now-position step resumes it.
		sensorModuleManager = new SensorModuleManager(this, this);
		sensorModuleManager.onPause();

		//JrmMap객체 생성
		jrm2dMap = new JRM2dMap(this, m_Location);
		
		// Without MAPDOWNLOAD no view is inflated and no data is loaded; only the download dialog
		// is shown.
		boolean openUI = SharedPreperenceUtil.getInstance().getBooleanValue(
				"MAPDOWNLOAD", "MAPDOWNLOAD");
		if(openUI)
		{
			//pop-up 셋팅
			boolean bool = SharedPreperenceUtil.getInstance().getBooleanValue(
					"Settings" , "POPUP_TRAIL");
			// POPUP_TRAIL becomes true once the intro popup's checkbox is ticked, and after that
			// the popup is skipped.
			if(!bool)
				setPopup();
			// setUi must run before setData, because setData ends in setGridUi, which fills the
			// grid view found in setUi.
			setUi();
			
			getStorytellingPoi();
			setData();
		}
		else
			jrm2dMap.mapDownloadDialog();
		
}
	
	/**
	 * Shows a dialog with no title on a transparent background. It is not cancelable, so its OK
	 * button is the only way to close it.
	 */
	public void setPopup() {
		LinearLayout background = (LinearLayout)((LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE )).inflate(R.layout.popup_trail, null);
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(background);
		dialog.setCancelable(false);
		dialog.show();
		
		final CheckBox check = (CheckBox)background.findViewById(R.id.popup_check);
		Button ok = (Button)background.findViewById(R.id.popup_ok);
		
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(check.isChecked()) {
					SharedPreperenceUtil.getInstance().setBooleanValue("Settings","POPUP_TRAIL", true);
				}
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * 메뉴 표시/비표시 버튼 클릭리스너
	 * @param _isOn 메뉴 숨김 여부
	 */
	public void setHideShowMode(boolean _isOn){
		
		// Loads fresh animations on each call. With _isOn true the title and bottom bars hide at
		// once, hideBtn appears and showBtn is disabled, and the footer goes GONE 300 ms later.
		// With false everything is restored immediately.
		Animation anim_push_up_in = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		Animation anim_push_up_out = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		Animation anim_push_down_in = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		Animation anim_push_down_out = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		
			if(_isOn){
				layout_titlebar_layout.setVisibility(View.GONE);
				layout_titlebar_layout.setAnimation(anim_push_up_in);
				bottomBtnLayout.setVisibility(View.INVISIBLE);
				bottomBtnLayout.setAnimation(anim_push_up_out);
				hideBtn.setVisibility(View.VISIBLE);
				showBtn.setEnabled(false);
				
				// The footer hide waits 300 ms on timerHandler and then runs through
				// runOnUiThread.
				timerHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								layout_footer.setVisibility(View.GONE);
								
							}
						});
						
					}
				}, 300);
				
			}else{
				layout_titlebar_layout.setVisibility(View.VISIBLE);
				layout_titlebar_layout.setAnimation(anim_push_down_in);
				bottomBtnLayout.setVisibility(View.VISIBLE);
				bottomBtnLayout.setAnimation(anim_push_down_out);
				layout_footer.setVisibility(View.VISIBLE);
				showBtn.setEnabled(true);
				hideBtn.setVisibility(View.GONE);
			}
			
	}
	
	/**
	 * @category 내비게이팅/트래킹 시 상하,좌우 버튼 활성화에 따른 UI 설정
	 */
	public void hideMenuUiInit(){
		// Must run after setContentView, since every lookup here searches the activity's content
		// view.
		layout_titlebar_layout = (RelativeLayout) findViewById(R.id.top_layout);
		bottomBtnLayout = (LinearLayout) findViewById(R.id.bottomBtnLayout);
		layout_footer = (LinearLayout) findViewById(R.id.layout_footer);
		
		showBtn = (Button) findViewById(R.id.showBtn);
		// showBtn calls setHideShowMode(true), which hides the bars; hideBtn calls it with false
		// to show them.
		showBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setHideShowMode(true);
			}
		});
		
		hideBtn = (Button) findViewById(R.id.hideBtn);
		hideBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setHideShowMode(false);
				}
			});
		
		//현재 위치 사용 설정 버튼 클릭 리스너
		nowPosBtn = (Button) findViewById(R.id.nowPosBtn);
		// A tap moves nowPosEvent on only when the GPS provider is enabled. Otherwise jrm2dMap
		// shows its GPS prompt and nowPosCount is left unchanged.
		nowPosBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//위치 서비스 제공자 받아오기
				LocationManager locationManager = (LocationManager)m_AppContext.getSystemService(Context.LOCATION_SERVICE);
				
				//현재 위치 사용가능 상태 유무에 따른 처리
				if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true){
					nowPosEvent();
				}
				else
					jrm2dMap.notFoundGps(); //GPS설정 팝업에 대한 재정의된 펑션
				
			}
		});
		
		btn_cselectdown = (Button) findViewById(R.id.btn_cselectdown);
	}
	/**
	 * Step in the now-position cycle: 0 takes a fix and toggles my-position, 1 turns the compass
	 * on, 2 turns it off and faces north.
	 */
	private int nowPosCount = 0;
	
	//gps가 넘어오면 작동
	private void startGuide(double lat, double lon) {
		// The fix is projected with (13, 17), longitude first, into "x,y" map coordinates for
		// CourseInfo. The progress strip's visibility is decided from MyLocation.current_lon and
		// current_lat, not from the arguments.
		String[] grs80XY  = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
				lon, lat).split(",");
		Log.i(" 현재 위치 변환좌표!!!!!!!!!!!!!!!!!!!!!!", grs80XY[0] + "  " + grs80XY[1]);				
		//현재 위치가 3D 지도 영역에 포함되면 progress 보이기
		boolean m_isIn = MyLocation.check3DIncomming(MyLocation.current_lon, MyLocation.current_lat);
		if(!m_isIn) {
			((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.GONE);
		}else {
			((LinearLayout)findViewById(R.id.distanceProgress)).setVisibility(View.VISIBLE);
		}
		
		//좌표변환후 가이드 기능 호출
		CourseInfo.Distance = 0.0;
		// Distance and Time are static and are zeroed before each coordinateOperator call, which
		// fills them together with CourseInfo.dist.
		CourseInfo.Time = 0.0;
		
		courseInfo.coordinateOperator(Double.parseDouble(grs80XY[0]),180,Double.parseDouble(grs80XY[1]));
		// Distance is truncated to one decimal: 12.37 becomes 123, then 12.3. Time is cut to whole
		// units and shown as time/60 and time%60, so 135 displays as 2 and 15.
		double distance = (int)(CourseInfo.Distance*10)/10.0;
		
		int time = (int)CourseInfo.Time;
		// Remaining distance is the allDistance string set in onActivityResult minus the truncated
		// distance. For example, "20" and 12.3 give 7.7, shown as progress 7 on a bar whose max is
		// 20.
		double remainDist = Double.parseDouble(courseInfo.allDistance)-distance;
		//현재 거리 정보
		((ProgressBar)findViewById(R.id.progress_guide)).setProgress((int)remainDist);
		
		((TextView)findViewById(R.id.guideInfoView)).setText(String.format(getString(R.string.surround_distance),distance, time/60,time%60));
		
		Log.d("MYLOG", "점과 라인과의 거리 테스트 : " + CourseInfo.dist);
		
		// A point-to-line distance above 50 shows a toast and the off-course marker; 50 or less
		// hides the marker again.
		if(CourseInfo.dist > 50) {
			
			//코스 이탈시 메세지 
		  Toast.makeText(m_AppContext, "코스 이탈!!!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
		  getOutOfTheLine.setVisibility(View.VISIBLE);
		}else {
			getOutOfTheLine.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Re-applies the location mode on every return. With AUTO_LOC on and my-position selected,
		// each GPS fix recentres the map, moves the marker, extends an active track and feeds
		// guidance. With my-position off, fixes only extend the track and feed guidance. With
		// AUTO_LOC off, GPS is disposed, the cycle resets to 0 and the compass sensor pauses.
		boolean openUI = SharedPreperenceUtil.getInstance().getBooleanValue(
				"MAPDOWNLOAD", "MAPDOWNLOAD");
		if(openUI){
			boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue(
					"Settings", "AUTO_LOC");
			
			if(autoLoc)
			{
				if(isSelectedMyPosition) //내 위치 설정 기능 활성화 일 경우
				{
					//gps 서비스 제공자 접속여부 체크 후 접속상태이면 현재 위치 업데이트 & 현재 위치 활성화 버튼 상태 정보 설정
					if(m_Location != null)
					{
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						
						m_Location.getOnlyGPSLocation(Trail_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
							
							@Override
							public void gotLocation(Location location, String msg) {
								
								if(msg.equals(LocationManager.GPS_PROVIDER)){
									
		      					jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
		      					currentMyPoi(location.getLatitude(), location.getLongitude());
		      					if(trackingManager.isTrackingMode())
		      						drawPolyLine("3D", location.getLatitude(), location.getLongitude());
		      					if(m_isguide)
			      				startGuide(location.getLatitude(), location.getLongitude());
		      				}
								else
									return;
								
							}
						});
					}
				}
				else //내 위치 설정 기능이 비활성화 일 경우
				{
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
					
					//gps 서비스 제공자 접속여부 체크 후 접속상태이면 현재 위치 업데이트
					m_Location.getOnlyGPSLocation(Trail_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {
						
						@Override
						public void gotLocation(Location location, String msg) {
							
							if(msg.equals(LocationManager.GPS_PROVIDER)){
								if(trackingManager.isTrackingMode())
		  						drawPolyLine("3D", location.getLatitude(), location.getLongitude());
								if(m_isguide)
				      		startGuide(location.getLatitude(), location.getLongitude());
							}
							else
								return;
							
						}
					});
					
				}
			}
			else
			{
				m_Location.gpsOnlydispos();
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				nowPosCount  = 0;
				sensorModuleManager.onPause();
			}	
		}
	}
	
	/**
	 * @category 디스플레이 사이즈와 UI 설정
	 */
	public void setUi(){
		// Screen size is stored in the static windowWidth and windowHeight fields.
		DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    windowWidth = dm.widthPixels;
		    windowHeight = dm.heightPixels;
		    
		// The 3D view is created in code and added to R.id.map before setContentView; every
		// findViewById below depends on the content view being set.
		xdworldroidView = new XDWorldroidView(this);
		xdworldroidView.setOnToolTipListener(this);
		
		LayoutInflater inflater = getLayoutInflater();
		v = inflater.inflate(R.layout.trail_guide, null);
		LinearLayout map =(LinearLayout)v.findViewById(R.id.map);
		map.addView(xdworldroidView);
		
		setContentView(v);
		
		// trackingManager comes from jrm2dMap here, so it stays null when setUi did not run;
		// onBackPressed checks for that.
		trackingManager = jrm2dMap.getTrackingManagerInstance();
		
		hideMenuUiInit();
		
		//타이틀 셋팅
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#531bcf"));
		((TextView)findViewById(R.id.text_title)).setText(R.string.Trail_title);
		
		// Sign search popup. Its buttons and the error popup's OK button all use the select
		// listener, and this activity watches the EditText to insert the hyphen.
		LinearLayout background=(LinearLayout)inflater.inflate(R.layout.popup_sing, null);
		m_SingPopup = new Dialog(this);
		m_SingPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
    m_SingPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		m_SingPopup.setContentView(background);
		Button btn = (Button)background.findViewById(R.id.cancel);
		btn.setOnClickListener(select);
		btn = (Button)background.findViewById(R.id.confirm);
		btn.setOnClickListener(select);
		mSignsID = (EditText)background.findViewById(R.id.signsid);
		mSignsID.addTextChangedListener(this);
		
		background=(LinearLayout)inflater.inflate(R.layout.popup_1, null);
		m_ErrorPopup = new Dialog(this);
		m_ErrorPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
    m_ErrorPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		m_ErrorPopup.setContentView(background);
		btn = (Button)background.findViewById(R.id.popup1_ok);
		btn.setOnClickListener(select);
		((TextView)background.findViewById(R.id.dialogMsg)).setText(getText(R.string.sign_pop_error));
		
		findViewById(R.id.btn_title_sign).setVisibility(View.VISIBLE);
		// Opening the sign popup also restores the open buttons and plays the out animation on the
		// course panel.
		findViewById(R.id.btn_title_sign).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_SingPopup.show();
				findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();
			}
		});
		
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_call).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Trail_Guide.this, Emergency_Main.class);
				startNewDepthPage(i);
			}
		});
		
		// Loaded once and shared by both panels. animationListener relies on m_LayoutAniOut being
		// this one instance.
		m_LayoutAniIn = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_in);
		m_LayoutAniOut = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_out);
		
		
		//구간선택 팝업창
		m_CoursePop = (LinearLayout)findViewById(R.id.layout_cselect);
		m_CoursePop.setLayoutAnimationListener(animationListener);
		
		m_PoiPop = (LinearLayout)findViewById(R.id.layout_poiselect);
		m_PoiPop.setLayoutAnimationListener(animationListener);
		
		Button btn1;

		btn1 = (Button)findViewById(R.id.btn_cselectdown);
		btn1.setOnClickListener(select);
		btn1 = (Button)findViewById(R.id.btn_cselectup);
		btn1.setOnClickListener(select);
		btn1 = (Button)findViewById(R.id.btn_poiselectdown);
		btn1.setOnClickListener(select);
		btn1 = (Button)findViewById(R.id.btn_poiselectup);
		btn1.setOnClickListener(select);
		
		gridView = (GridView) findViewById(R.id.grid_course);
		
		RelativeLayout relative = (RelativeLayout)findViewById(R.id.layout_bottom);
		relative.setOnClickListener(select);
		
		//group 1 set
		radio_group_1  = (RadioGroup) findViewById(R.id.radio_group1);
		radio_group_2  = (RadioGroup) findViewById(R.id.radio_group2);
		
		btn1 = (Button) findViewById(R.id.btn_mapmenu1);
		btn1.setOnClickListener(Gruop1Click);
		btn1 = (Button) findViewById(R.id.btn_mapmenu2);
		btn1.setOnClickListener(Gruop1Click);
		btn1 = (Button) findViewById(R.id.btn_mapmenu3);
		btn1.setOnClickListener(Gruop1Click);
		
		btn1 = (Button) findViewById(R.id.btn_mapmenu4);
		btn1.setOnClickListener(Gruop2Click);
		btn1 = (Button) findViewById(R.id.btn_mapmenu8);
		btn1.setOnClickListener(Gruop2Click);
		btn1 = (Button) findViewById(R.id.btn_mapmenu12);
		btn1.setOnClickListener(Gruop2Click);
		
		//하단 메뉴설정
		btn_menu2 = (Button)findViewById(R.id.btn_menu2);
		btn_menu2.setOnClickListener(footerMenuClick);
		btn_menu3 = (Button)findViewById(R.id.btn_menu3);
		btn_menu3.setOnClickListener(footerMenuClick);
		btn_menu4 = (Button)findViewById(R.id.btn_menu4);
		btn_menu4.setOnClickListener(footerMenuClick);
		
		//풍선 메뉴가 담기는 FrameLayout
		bubbleFrame = (FrameLayout) findViewById(R.id.bubbleMenuFrame);
		
		layout_distance = (RelativeLayout) findViewById(R.id.layout_distance);
		btn_finishGuide = (Button) findViewById(R.id.btn_end);
		btn_finishGuide.setOnClickListener(select);
		
		getOutOfTheLine = (ImageView) findViewById(R.id.getOutOfTheLine);
		
		// Kept in static fields and shown as soon as the screen opens; the compass image is turned
		// through RotateCompass.
		mCompassImg = BitmapFactory.decodeResource(getResources(), R.drawable.compass_img);
		mCompassView = (ImageView) findViewById(R.id.compass);
		mCompassView.setVisibility(View.VISIBLE);
		mCompassView.setImageBitmap(mCompassImg);
		
	}
	
	/**
	 * @category 선 그리는 매서드
	 * @param mapKind : 2D or 3D
	 * @param lat : 위도 값
	 * @param lon : 경도 값
	 */
	private void drawPolyLine(String mapKind, double lat, double lon){
		
		// Every fix is recorded in trackingManager, and only "3D" also draws. The projected string
		// is split on commas: two fields give x and y, and any other count takes y from the third
		// field.
		trackingManager.addTrackingCoord(lat, lon);
		
		if(mapKind.equals("3D")){
			
			Log.d("MYLOG", "폴리라인 테스트");
			String mapCDNT = XDWORLDAPI.XDEPRJConvertProjection(
					13,
					17, lon, lat);
			Log.d("MYLOG", "mapCDNT : " + mapCDNT);
			
			String[] coordinate = mapCDNT.split(",");
			float x, y;
			
			if(coordinate.length == 2){
				x = Float.valueOf(coordinate[0]);
				y = Float.valueOf(coordinate[1]);
			}else{
				x = Float.valueOf(coordinate[0]);
				y = Float.valueOf(coordinate[2]);
			}
			
			// The engine's y axis is height, so the point is (x, terrain height, y), with the
			// planar y in z.
			float h = XDWORLDAPI.XDEGetTerrainHeight(x, y);
			
			vector3df pt = new vector3df();
			pt.x = x;
			pt.y = h;
			pt.z = y;
			
			String layerName = "POLYLINE_LAYER";
			// The polyline layer is requested on each fix, and InsertPolyLineLtL adds the point to
			// it.
			XDWORLDAPI.XDEMapCreateLayer(3, layerName);

			// 보이는 범위 설정 -> 3D맵은 특정 화각을 넘어가면 포인트가 사라지는 구간이 존재
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000f);
			
			InsertPolyLine.InsertPolyLineLtL(layerName, pt);
		}
	}
	/** 구간 코스 정보를 가져오는 메서드 */
	public void setData() {
		// Clears arrays from an earlier load, so a failed query leaves them null rather than
		// stale; the POI category arrays are cleared too.
		if(m_arrCourseId != null) {
			m_arrCourseId = null;
  		m_arrCourseName = null;
  		m_arrCourseOrder = null;
  		m_arrStartLat = null;
  		m_arrStartLon = null;
  		m_arrCateIdS = null;
  		m_arrCateIdE = null;
  		
		}
			
		// The database stays open across both queries and is closed on every exit path below.
		m_DBMgr.openDB("GRTOUR", true);

		StringBuffer sb = new StringBuffer();
		
		sb.append(" select \n");
		sb.append(" 	grs_course_id , \n");
		//구간순서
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
		sb.append(" 	where grs_course_kind = '1' \n");
		sb.append("ORDER BY case when length(grs_course_order) > 1 then grs_course_order else grs_course_order end \n");
		
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
	
		// Row i here is grid cell i, m_trailCourse[i] and m_arrIcons[i]. The cursor is advanced by
		// hand after each row is read.
		if(cursor != null && cursor.moveToFirst()){
			   int cnt = cursor.getCount();
				m_arrCourseId = new String[cnt];
				m_arrCourseName = new String[cnt];
				m_arrCourseOrder = new String[cnt];
				m_arrStartLat = new double[cnt];
				m_arrStartLon = new double[cnt];
				
				for (int i = 0; i < cnt; i++) {
					m_arrCourseId[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ID"));
					m_arrCourseName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_NAME"));
					m_arrCourseOrder[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_ORDER"));
					m_arrStartLat[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLATITUDE"));
					m_arrStartLon[i] = cursor.getDouble(cursor.getColumnIndex("GRS_COURSE_SLONGITUDE"));
					cursor.moveToNext();
				}
				cursor.close();
				
				//아이템 카테고리 가져오기
				sb.setLength(0);
				// A fixed 12-row table built with UNION ALL. Column names come from the first
				// select, so every row is read through GRS_POI_CATEGORY_IDS and
				// GRS_POI_CATEGORY_IDE. Row order fixes the indices used by the two radio
				// listeners.
				sb.append("select '13','포토존','B0808' as GRS_POI_CATEGORY_IDS,'B0808' as GRS_POI_CATEGORY_IDE \n");
				sb.append("union all select '2','관광','B0100','B0199'  \n");
				sb.append("union all select '3','숙박','B0400','B0499'  \n");
				sb.append("union all select '4','음식','B0300','B0399'  \n");
				sb.append("union all select '5','마을','B0700','B0799'  \n");
				sb.append("union all select '6','위험/통제','B0810','B0810' \n");
				sb.append("union all select '14','대피소','B0806','B0806' \n");
				sb.append("union all select '8','화장실','B0803','B0803' \n");
				sb.append("union all select '9','주차장','B0811','B0811' \n");
				sb.append("union all select '10','편의시설','B0801','B0801' \n");
				sb.append("union all select '11','안내표지판','B0807','B0807' \n");
				sb.append("union all select '12','안내소','B0815','B0815'; \n");
				
				cursor = m_DBMgr.DBQuery(sb.toString());
				
				// The grid and jrm2dMap's course order are set only when both queries return rows.
				if(cursor != null && cursor.moveToFirst()){
						
					   cnt = cursor.getCount();
						m_arrCateIdS = new String[cnt];
						m_arrCateIdE = new String[cnt];
						
						for (int i = 0; i < cnt; i++) {
							m_arrCateIdS[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDS"));
							m_arrCateIdE[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_CATEGORY_IDE"));
							cursor.moveToNext();
						}
						cursor.close();
						m_DBMgr.closeDB();
						
						setGridUi();
						jrm2dMap.setArrCourseOrder(m_arrCourseOrder);
				}
				else{
					if(cursor != null)
						cursor.close();
					m_DBMgr.closeDB();
				}
		}
		else{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
		}
	}
	
	/**
	 * Builds one story_icon cell per course, labelled "Trail 1", "Trail 2" and so on. Each cell
	 * has a button tagged with its row index and handled by onClick. An existing adapter is reused
	 * and re-initialised with the new cells.
	 */
	void setGridUi(){
		
		if(m_arrCourseId != null){
		
			if(customViewAdapter == null)
				customViewAdapter = new CustomViewAdapter();
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			m_ListLayout = new LinearLayout[m_arrCourseId.length];
			
			for (int i = 0; i < m_arrCourseId.length; i++) {
				m_ListLayout[i] = (LinearLayout) inflater.inflate(
						R.layout.story_icon, null);
				
				Button btn = (Button)m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar);
				btn.setTag(i);
				btn.setOnClickListener(this);
				
				((ImageView) m_ListLayout[i]
						.findViewById(R.id.img_icon))
						.setImageResource(m_arrIcons[i]);
				((TextView) m_ListLayout[i].findViewById(R.id.text_name))
						.setText("Trail " + (i + 1));
			}
			customViewAdapter.initAdapter(m_ListLayout);
			gridView.setAdapter(customViewAdapter);
		}
	}

	/**
	 * Handles the grid cell buttons. The tag picks both the course id and the layer name; tag 0
	 * opens the first course row with layer LINKSHAPE_M18A. An earlier selection is cleared
	 * through jrm2dMap.deleteDulregilLine before Trail_Detail opens.
	 */
	@Override
	public void onClick(View v) {
		// 클릭 이벤트 발생시 호출
		int id = v.getId();
		switch (id) {
		case R.id.btn_list_down_load_bar:

			int nID = (Integer) v.getTag();
			System.out.println("$$$$$$$Grid Spot Click$$$$$$$$$$   ID : " + m_arrCourseId[nID]);
			
			String jlyrname = m_trailCourse[nID];
			
			if(m_selectCourseName != null){

				jrm2dMap.deleteDulregilLine();
			}
			
			m_selectCourseName = jlyrname;
			
			findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
			m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
			m_CoursePop.invalidate();

			Intent i = new Intent(Trail_Guide.this, Trail_Detail.class);
			i.putExtra("course_id", m_arrCourseId[nID]);
			i.putExtra("course_ids", m_arrCourseId);
			
			startActivityForResult(i, SURROUND_DETAIL_CODE);
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On RESULT_OK, course_tag (default 0) picks the layer. The layer is reloaded from its
		// .xde file, framed by the camera and coloured red, and guidance starts with fresh
		// counters, the direction flag and the total distance. Any other result ends guidance and
		// reloads the layer from its file.
		switch(requestCode) {
		case SURROUND_DETAIL_CODE:
			if(resultCode == RESULT_OK) {
				int nID = data.getIntExtra("course_tag", 0);
				String jlyrname = m_trailCourse[nID];
				m_selectCourseName = jlyrname;
				
				((TextView)findViewById(R.id.text_title)).setText(data.getStringExtra("course_name"));
				
				XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
				XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"
						+m_selectCourseName+ ".xde");
				
				XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000f);
				
				// The layer box is read as six comma-separated values, min x, y, z then max x, y,
				// z; the camera target is their midpoint.
				String layerBoundary = XDWORLDAPI.XDELayerGetBox(m_selectCourseName);
				Log.d("MYLOG", "선택 레이어의 영역 : "+ layerBoundary);
				String[] subBoundary = layerBoundary.split(",");
				
				vector3df min = new vector3df();
				vector3df max = new vector3df();
				
				min.x = Float.valueOf(subBoundary[0]);
				min.y = Float.valueOf(subBoundary[1]);
				min.z = Float.valueOf(subBoundary[2]);
				
				max.x = Float.valueOf(subBoundary[3]);
				max.y = Float.valueOf(subBoundary[4]);
				max.z = Float.valueOf(subBoundary[5]);
				
				vector3df v = max.add(min);
				vector3df center = v.divide(2.0f);
				
				// Camera distance is the tangent of a fixed angle times half the box's horizontal
				// diagonal, plus the terrain height at the centre plus 5000. A 3000 by 4000 box
				// has a diagonal of 5000, so the tangent factor is applied to 2500.
				float high = (float) (Math.tan(1.1780972450961724) * (Math.sqrt(Math.pow(Math.abs(max.x - min.x), 2.0) 
						+ Math.pow(Math.abs(max.z - min.z), 2.0)) / 2.0));
				Log.d("MYLOG", "high = " + high);
				
				float h = XDWORLDAPI.XDEGetTerrainHeight(
						center.x, center.z) + 5000.0f;
				Log.d("MYLOG", "h = " + h);
				
				float distance = high + h;
				Log.d("MYLOG", "distance = " + distance);
				
				// Moves the camera to that distance from the box centre, with an angle argument of
				// 90.
				XDWORLDAPI.XDECamMovePositionByDistNAngle(center.x, center.y, center.z, distance, 90.0f);
				
				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
				Log.d("MYLOG", "선택 레이어의 객체 개수 : " + layerCount);
				
				for(int i=0; i<layerCount; i++){
					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 255, 0, 0, 255);
				}
				
				new LayerGroupControler();
				String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
				String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
				
				m_isguide = true;
				if(courseInfo == null)
					courseInfo = new CourseInfo();
				
				// courseInfoOperator gets the layer name before the direction and counters are
				// set; startGuide later relies on all of them.
				courseInfo.courseInfoOperator(m_selectCourseName);
				
				CourseInfo.reverse = data.getBooleanExtra("course_direction", true);
				
				//초기화
				
				CourseInfo.Distance = 0.0;
				CourseInfo.Time = 0.0;
				
				layout_distance.setVisibility(View.VISIBLE);
				
				//프로그래스바 셋팅
				courseInfo.allDistance=data.getStringExtra("course_distance");
				
				// The total is truncated to whole units for the bar maximum, e.g. "12.8" gives 12.
				// allDistance stays a string for startGuide.
				double alldistance = (int)Double.parseDouble(courseInfo.allDistance);
				
				((ProgressBar)findViewById(R.id.progress_guide)).setMax((int)alldistance);
				
			}else{
				m_isguide=false;
				((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
				XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
				XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"
						+m_selectCourseName+ ".xde");
				
				XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000f);
				layout_distance.setVisibility(View.GONE);
				
			}
			
			break;
		}
	}
	
	/**
	 * True while a course is guided; every location callback checks it before calling startGuide.
	 */
	private Boolean m_isguide = false;
	/**
	 * Parallel per-course arrays filled by setData; index i refers to the same course in each.
	 */
	private String[] m_arrCourseId;
	private String[] m_arrCourseName;
	private String[] m_arrCourseOrder;
	private double[] m_arrStartLat; //구간 출발지 얻기
	private double[] m_arrStartLon; //구간 출발지 얻기
	private String[] m_arrCateIdS; //카테고리 건내기(시작)
	private String[] m_arrCateIdE; //카테고리 건내기(끝)
	
	/**
	 * Reads AUTO_LOC on every call, so a change made in the settings screen takes effect at once.
	 */
	public boolean isAutoLocation(){
		boolean bool = SharedPreperenceUtil.getInstance().getBooleanValue(
				"Settings", "AUTO_LOC");
		return bool;
	}
	
	/**
	 * Turns my-position off only when AUTO_LOC is on and my-position is selected. It pauses the
	 * compass sensor, resets the cycle to 0 and re-requests GPS with false. Fixes then still
	 * extend a track and feed guidance, but no longer recentre the map.
	 */
	public void disableNowPos()
	{
		if(this.isAutoLocation()){
			if(isSelectedMyPosition){
				isSelectedMyPosition = false;
				nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
				
				sensorModuleManager.onPause();
				nowPosCount = 0;
				
				m_Location.getOnlyGPSLocation(Trail_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {					
					@Override
					public void gotLocation(Location location, String msg) {
						
						if(msg.equals(LocationManager.GPS_PROVIDER)){
							if(trackingManager.isTrackingMode())
	  						drawPolyLine("3D", location.getLatitude(), location.getLongitude());
							if(m_isguide)
			      		startGuide(location.getLatitude(), location.getLongitude());
						}
						else
							return;
						
					}
				});
			}
		}
	}
	
	/**
	 * 3d트레일가이드에서 라인 그릴때 사용
	 * @param nID
	 */
	public void draw3dLine(int nID)
	{
		// Switches the highlighted course to nID. A previous layer, if any, is reloaded from its
		// file; then the new one is reloaded, framed with the same camera formula as
		// onActivityResult and coloured red. Guidance state is left unchanged.
		String jlyrname = m_trailCourse[nID];
		
		if(m_selectCourseName != null){
			
			XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
			XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"
					+m_selectCourseName+ ".xde");
			
			XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000f);
			m_selectCourseName = jlyrname;
		}else{
			m_selectCourseName = jlyrname;
		}
		
		XDWORLDAPI.XDEMapRemoveLayer(m_selectCourseName);
		XDWORLDAPI.XDEMapLoadLayerMem("/sdcard/VITA_DATA/map3D/"
				+m_selectCourseName+ ".xde");
		
		XDWORLDAPI.XDELayerSetVisibleDistance(m_selectCourseName, 100000f);
		
		String layerBoundary = XDWORLDAPI.XDELayerGetBox(m_selectCourseName);
		Log.d("MYLOG", "선택 레이어의 영역 : "+ layerBoundary);
		String[] subBoundary = layerBoundary.split(",");
		
		vector3df min = new vector3df();
		vector3df max = new vector3df();
		
		min.x = Float.valueOf(subBoundary[0]);
		min.y = Float.valueOf(subBoundary[1]);
		min.z = Float.valueOf(subBoundary[2]);
		
		max.x = Float.valueOf(subBoundary[3]);
		max.y = Float.valueOf(subBoundary[4]);
		max.z = Float.valueOf(subBoundary[5]);
		
		vector3df v = max.add(min);
		vector3df center = v.divide(2.0f);
		
		float high = (float) (Math.tan(1.1780972450961724) * (Math.sqrt(Math.pow(Math.abs(max.x - min.x), 2.0) 
				+ Math.pow(Math.abs(max.z - min.z), 2.0)) / 2.0));
		Log.d("MYLOG", "high = " + high);
		
		float h = XDWORLDAPI.XDEGetTerrainHeight(
				center.x, center.z) + 5000.0f;
		Log.d("MYLOG", "h = " + h);
		
		float distance = high + h;
		Log.d("MYLOG", "distance = " + distance);
		
		XDWORLDAPI.XDECamMovePositionByDistNAngle(center.x, center.y, center.z, distance, 90.0f);
		
		int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
		Log.d("MYLOG", "선택 레이어의 객체 개수 : " + layerCount);
		
		for(int i=0; i<layerCount; i++){
			String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
			XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 255, 0, 0, 255);
		}
		
	}
	
	/**
	 * The compass bitmap and view are static, loaded and shown in setUi.
	 */
	public static Bitmap mCompassImg;
	public static ImageView mCompassView;
	
	/**
	 * @category 툴팁 뷰를 클릭하였을 때 발생되는 이벤트를 통합하여 처리하는 이벤트 메서드. (각 레이어에 따라 분기)
	 * @param x : 마지막 터치된 touch event x좌표
	 * @param y : 마지막 터치된 touch event y좌표
	 * @param id : 마지막 선택된 object의 id (레이어명#키)
	 * @param text : 마지막 선택된 object의 textPlate 값
	 */
	@Override
	public void onToolTipView(final float x, final float y, String id, String text) {
		
		Log.d("MYLOG", "ToolTip : " + id);
		
		// Only one tooltip is attached at a time: the old one is detached from its parent before a
		// new one is built at the touch point.
		if(mToolTipView != null && mToolTipView.getParent() != null)
			((ViewGroup) mToolTipView.getParent()).removeView(mToolTipView);
		
		mToolTipView = new ToolTipView(this, x, y, id, text);
		
		// The id is the layer name and key joined by '#', and the prefix picks the branch. For
		// example, "COURSE_LAYER#3" redraws LINKSHAPE_M15A through draw3dLine.
		String keyID[] = id.split("#");
		
		if(keyID[0].equals("POI_LAYER")){
			
			this.isPoiLayer = true;
			this.isWarnningLayer = false;
			this.isSignLayer = false;
			currentIndex = 0;
			
			String[] currentId = id.split("#");
			
			// Linear search without a break, so the last matching POI wins; with no match
			// currentIndex stays 0.
			for(int i = 0; i < m_arrPoiId.length; i++)
			{
				if(currentId[1].equals(m_arrPoiId[i]))
				{
					currentIndex = i;
				}
			}
			double tmepDistance = 0;
			// A non-zero MyLocation.current_lat is taken to mean a fix exists. distanceBetween
			// gives metres, converted to kilometres truncated to one decimal: 2345 m gives 23,
			// then 2.3. Without a fix the bubble shows 0.
			if(MyLocation.current_lat!=0){
				float mgpsDistance[]= new float[2];
				Location.distanceBetween(m_arrPoiLat[currentIndex],m_arrPoiLon[currentIndex]	, MyLocation.current_lat,  MyLocation.current_lon, mgpsDistance);
				tmepDistance  =  ((int)(mgpsDistance[0] /100.0)) /10.0;
				
			}
			setToolTipAndBubble(text, tmepDistance);
			
		} else if(keyID[0].equals("COURSE_LAYER")){
			
			this.isPoiLayer = false;
			this.isWarnningLayer = false;
			this.isSignLayer = false;
			draw3dLine(Integer.parseInt(keyID[1]));
			
		} else if(keyID[0].equals("WARNNING_LAYER")) {
			
			this.isPoiLayer = false;
			this.isWarnningLayer = true;
			this.isSignLayer = false;
			
			String[] currentId = id.split("#");
			currentWarnningIndex = Integer.parseInt(currentId[1]);
			
		} else if(keyID[0].equals("SIGN_LAYER")) {
			
			this.isPoiLayer = false;
			this.isWarnningLayer = false;
			this.isSignLayer = true;
			
		} 
		
		// Consumes every touch event but acts only on ACTION_UP, deciding from where the finger
		// was lifted.
		mToolTipView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					
					float X = event.getX();
					float Y = event.getY();
					
					// The tap box spans x-120 to x+120 and y-80 to y-30 around the original touch
					// point. For a tooltip at (400, 600) that is X 280 to 520 and Y 520 to 570; a
					// release outside removes the tooltip and bubble.
					if( X>= x - 120 && X <= x + 120
							&& Y >= y - 80 && Y <= y - 30) {
						
						// A POI with an empty file name goes to jrm2dMap's detail action. One with
						// a file name opens Tour_Storytelling with its id and the full id and name
						// arrays.
						if(isPoiLayer){
							
							//POI레이어
							if(m_arrPoiFileName[currentIndex].equals("")){
								
								Log.i("툴팁 클릭", "디테일 페이지 호출 POI ID = " + id + " 음성 파일 이름" + m_arrPoiFileName[currentIndex]);
								
								jrm2dMap.selectedToolTipAction(currentIndex);
							}else{
								
								Log.i("툴팁 클릭", "음성 페이지 호출 POI ID = " + id + " 음성 파일 이름" + m_arrPoiFileName[currentIndex]);
								
								Intent intent = new Intent(m_AppContext, Tour_Storytelling.class);
								 intent.putExtra("point_id", m_arrPoiId[currentIndex]); 
								 intent.putExtra("point_ids", m_arrPoiId);
								 intent.putExtra("spot_titles", m_arrPoiName);
								 startNewDepthPage(intent);
							}
							
							// The renderer's static isContinue flag is set to true after either
							// POI action.
							XDWorldroidRenderer.isContinue = true;
						} else if(isWarnningLayer){
							
							//상주, 안내지역 레이어
							
							jrm2dMap.selectedToolTipAction(currentWarnningIndex);
							
						} else{
							if(isSignLayer){
								
								//포인트 레이어
							}else{
								
								Log.i("툴팁 클릭", "디폴트 클릭~!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
								// Covers tooltips whose layer set no flag, such as COURSE_LAYER.
								// The key after '#' indexes m_trailCourse and m_arrCourseId, and
								// the course is reselected exactly as a course-name row does in
								// select.
								int nID = Integer.parseInt(id.split("#")[1]);
								
								String jlyrname = m_trailCourse[nID];
								
								if(m_selectCourseName != null){
				    				
				    				new LayerGroupControler();
				    				String[] dLayerName = LayerGroupControler.DULE_COS_LAYER_NAME.split(",");
				    				String[] mLayerName = LayerGroupControler.MOUNT_COS_LAYER_NAME.split(",");
				    				
				    				int layerCount = XDWORLDAPI.XDELayerGetObjectCount(m_selectCourseName);
				    				for(int i=0; i<layerCount; i++){
				    					String key = XDWORLDAPI.XDELayerGetObjectKey(m_selectCourseName, i);
				    					XDWORLDAPI.XDESetObjectColor(m_selectCourseName, key, 30, 144, 255, 255);
				    				}
				    				
				    				for(int i=0; i<dLayerName.length; i++)
				    					XDWORLDAPI.XDELayerSetVisibleState(dLayerName[i], true);
				    				
				    				for(int i=0; i<mLayerName.length; i++){
				    					String mName = mLayerName[i];
				    					XDWORLDAPI.XDELayerSetVisibleState(mName, true);
				    				}

								}
								
										m_selectCourseName = jlyrname;
										findViewById(R.id.btn_cselectdown).setVisibility(View.VISIBLE);
										findViewById(R.id.btn_poiselectdown).setVisibility(View.VISIBLE);
										m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
										m_CoursePop.invalidate();

										//guide 기능 종료
										m_isguide = false;
										((TextView)findViewById(R.id.text_title)).setText(R.string.surround_title);
										
										Intent i = new Intent(Trail_Guide.this, Trail_Detail.class);
										i.putExtra("course_id", m_arrCourseId[nID]);
										i.putExtra("course_ids", m_arrCourseId);
										
										startActivityForResult(i, SURROUND_DETAIL_CODE);
								
								
							}									
						}												
					} else {
						
						removeToolTipAndBubble();
					}
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		
		// The tooltip is added at its own size to the R.id.layout frame of the root view v.
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.layout);
		frame.addView(mToolTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * @category 툴팁과 풍선메뉴를 지우는 함수
	 */
	public void removeToolTipAndBubble(){
		
		// The tooltip is only hidden here; onToolTipView detaches it when the next one arrives.
		// The bubble frame is emptied and hidden.
		if(mToolTipView != null) mToolTipView.setVisibility(View.GONE);
		
		XDWorldroidRenderer.isContinue = true;
		
		bubbleFrame.setVisibility(View.GONE);
		bubbleFrame.removeAllViews();
		bubbleFrame.requestLayout();
	}
	
	public static int windowWidth, windowHeight;
	private ToolTipView mToolTipView;
	
	/**
	 * @category 툴팁과 풍선메뉴를 세팅하는 함수
	 * @param title : 상단 텍스트뷰 이름
	 * @param _distance : 트레일 정보 뿌릴때 현재위치와 트레일 점과의 거리
	 */
	public void setToolTipAndBubble(String title, double _distance){
		
		// The bubble view comes from jrm2dMap with the title and distance in kilometres. Views are
		// added, not replaced, so they stay in the frame until removeToolTipAndBubble empties it.
		View menuView = null;
		menuView = jrm2dMap.viewBubbleMenu(1, title,
				_distance, null);
		
		bubbleFrame.addView(menuView);
		bubbleFrame.setVisibility(View.VISIBLE);
		bubbleFrame.requestLayout();
	}
	
	/**
	 * Replaces the POI set: objects from the previous load are deleted from POI_LAYER by id and
	 * the arrays are cleared before the query.
	 */
	public void setPoiData(String sID , String eID , int pinNum) {
		
		if(m_arrPoiId != null){
			
			//이전 포인트 삭제
			for(int i = 0; i < m_arrPoiId.length; i++)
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
		// Codes longer than two characters query grtour_contents; shorter ones query storytelling
		// POIs joined to their mp3 text, in grs_poi_order. Equal codes match the sub-category,
		// widened to listed sets for B0801, B0806 and B0807. Otherwise only sID is matched on the
		// category column, e.g. ('B0100','B0199') gives grtour_category_id = 'B0100'.
		if(sID.length()>2){
			sb.append("select \n");
			sb.append("grtour_contents_id as grtour_contents_id,'',grtour_sub_category_id as grtour_sub_category_id, ifnull(grtour_contents_name,'') as grtour_contents_name , \n");
			sb.append("ifnull(grtour_contents_detail,'') ,ifnull(grtour_contents_longitude,'0') as grtour_contents_longitude, \n");
			sb.append("ifnull(grtour_contents_latitude,'0') as grtour_contents_latitude ,'0' ,ifnull(grtour_contents_address,''), \n");
			sb.append("ifnull(grtour_contents_url,''), ifnull(grtour_contents_tel,''), ''as grtour_contents_filename ,'' , '' \n");
			sb.append("from grtour_contents \n");
			
		if(sID.equals(eID))
			{
			if(sID.equals("B0801")){ //편의시설인경우
					sb.append("where grtour_sub_category_id in ('B0801','B0802','B0804','B0805','B0813') ; \n");
				}
				else if(sID.equals("B0806")){ //대피소인 경우
					sb.append("where grtour_sub_category_id in ('B0806','B0113') ; \n");
				}
				else if(sID.equals("B0807")){ //안내표지판 경우
					sb.append("where grtour_sub_category_id in ('B0807','B0814') ; \n");
				}
				else{
					sb.append("where grtour_sub_category_id in ('" + sID + "') \n");
				}
		}
		else
			sb.append("where grtour_category_id = '" + sID + "' ; \n");
		}
		else
		{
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
		
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		
		// Both queries alias their columns to the grtour_contents_* names, so one loop reads
		// either. A query with no rows leaves the arrays null and draws nothing.
		if(cursor != null && cursor.moveToFirst()){
				
				int cnt = cursor.getCount();
				m_arrPoiId = new String[cnt];
				m_arrPoiName = new String[cnt];
				m_arrPoiLon = new double[cnt];
				m_arrPoiLat = new double[cnt];
				m_arrPoiFileName = new String[cnt];
				m_arrSubCategory  = new String[cnt];
				
				for (int i = 0; i < cnt; i++) {
					m_arrPoiId[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_id"));
					m_arrPoiName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_name"));
					m_arrPoiLon[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_longitude"));
					m_arrPoiLat[i] = cursor.getDouble(cursor.getColumnIndex("grtour_contents_latitude"));
					// NaN coordinates are detected through their string form and replaced with 0.
					if(String.valueOf(m_arrPoiLon[i]).equals("NaN")){
						System.out.println("####################### NaN equal");
						m_arrPoiLon[i] = 0;
					}
					if(String.valueOf(m_arrPoiLat[i]).equals("NaN")){
						System.out.println("####################### NaN equal");
						m_arrPoiLat[i] = 0;
					}
					m_arrPoiFileName[i] = cursor.getString(cursor.getColumnIndex("grtour_contents_filename"));
					m_arrSubCategory[i]=cursor.getString(cursor.getColumnIndex("grtour_sub_category_id"));
					cursor.moveToNext();
				}
				cursor.close();
				m_DBMgr.closeDB();
				setPoiUi(pinNum);
		}else{
			if(cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
		}
	}
	
	private String[] m_arrPoiId;
	private String[] m_arrPoiName;
	private double[] m_arrPoiLat; //POI 위치값 얻기
	private double[] m_arrPoiLon; //POI 위치값 얻기
	private String[] m_arrPoiFileName;
	private String[] m_arrSubCategory;
	
	/**
	 * Has an empty body; onCreate still calls it before setData.
	 */
	public void getStorytellingPoi() {	}
	
	/**
	 * Non-null once the MY_POI layer and marker exist; currentMyPoi uses it only as that flag.
	 */
	InsertPOI myPoi = null;
	
	/**
	 * @category 현재위치 표시 함수
	 * @param lat : 위도값
	 * @param lon : 경도값
	 */
	public void currentMyPoi(double lat, double lon) {
		
		// The first call creates the MY_POI layer and marker. Every call then moves the marker to
		// the projected fix and clears any open tooltip and bubble.
		String[] grs80XY  = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
				lon, lat).split(",");
		
		if(myPoi == null)
		{
			myPoi = new InsertPOI();
			XDWORLDAPI.XDEObjectDelete("MY_POI", "MY_POI");
			String layerName = "MY_POI";
			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
			
			//보이는 범위 설정 -> 3D맵은 특정 화각을 넘어가면 포인트가 사라지는 구간이 존재
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000f);
			
			InsertPOI.InsertMyPOI(Float.parseFloat(grs80XY[0]),Float.parseFloat(grs80XY[1])); 
			Log.i("currentMyPoi", "currentMyPoi 생성");
		}
		InsertPOI.MoveMyPOI(Float.parseFloat(grs80XY[0]),Float.parseFloat(grs80XY[1])); 
		removeToolTipAndBubble();
	}
	
	/**
	 * @category 클릭한 카테고리 타입에 따라 POI 설정
	 */
	public void setPoiUi(int pinNum){
		// Gives the arrays to jrm2dMap, then projects each POI with (13, 17), longitude first, and
		// inserts it into POI_LAYER with the tapped category's pin number. setPoiData calls this
		// only after rows were read, so m_arrPoiId is non-null here.
		new InsertPOI();
		jrm2dMap.setArrPoiInfo(m_arrPoiId, m_arrPoiName, m_arrPoiLon, m_arrPoiLat,m_arrSubCategory);
		
		for(int i=0; i<m_arrPoiId.length; i++){
			String layerName = "POI_LAYER";
			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
			//보이는 범위 설정 -> 3D맵은 특정 화각을 넘어가면 포인트가 사라지는 구간이 존재
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000f);
			
			//WGS84 좌표를 GRS80좌표로 변환
			
			String[] grs80XY  = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
					Double.valueOf(m_arrPoiLon[i]),Double.valueOf(m_arrPoiLat[i])).split(",");
			Log.i(m_arrPoiName[i] + "POIID = " + m_arrPoiId[i] + "++ 변환좌표!!!!!!!!!!!!!!!!!!!!!!", grs80XY[0] + "  " + grs80XY[1]);
			
			InsertPOI.InsertPOI(m_arrPoiName[i],m_arrPoiId[i], Float.parseFloat(grs80XY[0]),Float.parseFloat(grs80XY[1]), pinNum);  
			
		}
		
}
	
	/**
	 * Feeds Simulator points to guidance. Each point sets test_lat from y and test_lon from x.
	 * Once courseInfo exists, startGuide and currentMyPoi run on the UI thread, since both update
	 * views. onDestroy stops the simulator.
	 */
	public void testGpsSimul(){
		sm = new Simulator(m_AppContext);
		sm.start();
		
		sm.addSimulListener(new Simulator.ActionListener() {
			
			@Override
			public void actionPerformed(PointD point) {
				
				Log.i("GPSSIMULDATA", "LAT : " + point.y + " LON : " + point.x);
				
				test_lat = point.y;
				test_lon = point.x;
				
				if(courseInfo != null) {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							startGuide(test_lat, test_lon);
							currentMyPoi(test_lat, test_lon);
							
						}
					});
				}
			}
		});
	}
	
	Simulator sm;
		
	@Override
	protected void onDestroy() {
		// 사용 중지 시 Location자원 해제
		super.onDestroy();
		// Releases GPS and pauses the sensor on every exit, including when the map was never
		// downloaded and setUi did not run.
		m_Location.gpsOnlydispos();
		sensorModuleManager.onPause();
		
		if(sm != null)
			sm.stop();
	}
	
	/**
	 * Places one COURSE_LAYER marker per course from two fixed 18-entry coordinate tables, passing
	 * the row index as a string, e.g. "3" for row 3. The loop follows m_arrCourseName, so setData
	 * must have loaded at most 18 courses.
	 */
	public void setDefaultCoursePoi(){
		double[] m_arrCourseLon = new double[] {127.491308, 127.517317915, 127.760168386,
				127.695963808, 127.701193362, 127.724098092,
				127.739492412, 127.732163111, 127.652929102,
			127.552187058, 127.573064906, 127.506509411,
			127.516687087, 127.56011, 127.587023956,
			127.472474305, 127.689243401, 127.632259793};
		double[] m_arrCourseLat = new double[] {35.2871309995, 35.299947023, 35.3463953849,
				35.3033579301, 35.3439238801, 35.3356591038,
				35.3203167888, 35.3179402309, 35.235447584,
			35.3008528154, 35.2719507908, 35.2704035682,
			35.3269614219, 35.3960480002, 35.3420980937,
			35.3873636276, 35.251372767, 35.3263907271};
		
		//트레일코스 리스트 POI 설정
		new InsertPOI();
		for(int i=0; i<m_arrCourseName.length; i++){
			String layerName = "COURSE_LAYER";
			XDWORLDAPI.XDEMapCreateLayer(5, layerName);
				//보이는 범위 설정 -> 3D맵은 특정 화각을 넘어가면 포인트가 사라지는 구간이 존재
			XDWORLDAPI.XDELayerSetVisibleDistance(layerName, 100000f);
			//WGS84 좌표를 GRS80좌표로 변환
			
			String[] grs80XY  = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
					Double.valueOf(m_arrCourseLon[i]),Double.valueOf(m_arrCourseLat[i])).split(",");
			Log.i(m_arrCourseName[i] + i + "POIID = " + m_arrCourseId[i] + "++ 변환좌표!!!!!!!!!!!!!!!!!!!!!!",
					 m_arrCourseLon[i] + " / " +  m_arrCourseLat[i]);
			
			InsertPOI.InsertDefaultPOI(m_arrCourseName[i], Integer.toString(i), Float.parseFloat(grs80XY[0]),Float.parseFloat(grs80XY[1]));
			
		}
		
	}
	@Override
	public void onBackPressed() {
		// While tracking, Back asks whether to finish tracking instead of closing. The null check
		// covers the case where setUi never ran.
		if(trackingManager != null && trackingManager.isTrackingMode())
			jrm2dMap.getTrackingFinishDialog(xdworldroidView);
		else finish();
	}
	
	/**
	 * @category 텍스트 변경 함수, 두 자리 입력 시 hyphen 추가, hyphen 삭제 시 한 자리로 조정
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		//텍스트 비교 문자배열이 2자리일때.
if(beforeLenth == 3){ //자리가 저장된 길이가 3일때 (삭제시 hyphen 삭제)
	// After the hyphen was added, a length of 2 means it was just deleted, and the text is cut to
	// its first character: "12-" becomes "1" with the cursor after it. A shorter text only resets
	// the flag. setText calls onTextChanged again, and with beforeLenth at 0 and one character
	// nothing more happens.
	if(s.length() == 2){
		beforeLenth = 0;
		mSignsID.setText(s.toString().substring(0, 1));
		mSignsID.setSelection(1);
	}else if(s.length() < 2){
		beforeLenth = 0;
	}
}else if(s.length() == 2 && beforeLenth < 3)
{
	// beforeLenth is set before setText, so the nested onTextChanged call for "12-" (length 3)
	// matches neither branch. Typing "12" therefore becomes "12-" with the cursor at 3.
	beforeLenth = 3;
	mSignsID.setText(s.toString() + "-");
	mSignsID.setSelection(s.length() + 1);
}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Returns the footer tracking button, btn_menu3.
	 */
	public Button getTrackingBtn() {
		return btn_menu3;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// sensorValue[0] is used as the heading. XDECamRotateYAxis turns relative to the current
		// angle, so the camera turns by heading minus current angle: a heading of 90 with the
		// camera at 30 turns it by 60. The angle is then read back to turn the compass image.
		float[] sensorValue = sensorModuleManager.onSensorChanged(event);
		if(!sensorModuleManager.compareResultData(0)) {
			
			float mtempHead;
			float nRotate = sensorValue[0];
			float mhead = XDWORLDAPI.XDECamGetZAngle() ;
			mtempHead = nRotate-mhead;
			XDWORLDAPI.XDECamRotateYAxis(mtempHead);
			mtempHead = XDWORLDAPI.XDECamGetZAngle();
			
			RotateCompass.rotateCompass(mtempHead);
		}
		
		
	}
	
	/**
	 * 현재위치 클릭 이벤트에 따라 다르게 처리
	 * 현재위치 설정, 현재위치 사용, 현재 위치 미사용 등
	 */
	public void nowPosEvent() {
		
		// Cycles on nowPosCount. Step 0 with AUTO_LOC on toggles my-position, requests GPS fixes
		// with the new flag and moves to 1. With AUTO_LOC off, step 0 takes one fix and stays at
		// 0. Step 1 resumes the compass sensor; step 2 pauses it, resets to 0 and turns the camera
		// north.
		switch(nowPosCount) {
		case 0: //현재 위치 버튼을 처음 누를 때
			
			//자동 위치 설정 여부 체크
			boolean autoLoc = SharedPreperenceUtil.getInstance().getBooleanValue(
					"Settings", "AUTO_LOC");
			if(autoLoc){				
				if(!isSelectedMyPosition) //내 위치 설정버튼 활성화
				{
					isSelectedMyPosition = true;
					
					//gps 서비스 제공자 접속여부 체크 후 접속상태이면 위치 업데이트
					if(m_Location != null)
					{
						nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
						
						m_Location.getOnlyGPSLocation(Trail_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {					
							@Override
							public void gotLocation(Location location, String msg) {
								
								if(msg.equals(LocationManager.GPS_PROVIDER)){
									
									jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
									currentMyPoi(location.getLatitude(), location.getLongitude());
									
									if(trackingManager.isTrackingMode())
					    		drawPolyLine("3D", location.getLatitude(), location.getLongitude());
									
									if(m_isguide)
					    	startGuide(location.getLatitude(), location.getLongitude());
								}
								else
									return;
								
							}
						});
					}
				}
				else //내 위치 설정 버튼 비활성화
				{
					isSelectedMyPosition = false;
					nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
					
					//gps 서비스 제공자 접속여부 체크 후 접속상태이면 위치 업데이트
					m_Location.getOnlyGPSLocation(Trail_Guide.this, isSelectedMyPosition, new MyLocation.LocationResult() {					
						@Override
						public void gotLocation(Location location, String msg) {
							
							if(msg.equals(LocationManager.GPS_PROVIDER)){
								if(trackingManager.isTrackingMode())
	  						drawPolyLine("3D", location.getLatitude(), location.getLongitude());
								if(m_isguide)
				      		startGuide(location.getLatitude(), location.getLongitude());
							}
							else
								return;
							
						}
					});
				}
				
				nowPosCount++;
			}
			else //자동 위치 설정기능 비활성화일 때
			{
				if(m_Location != null)
				{
					
					//gps 서비스 제공자 접속여부 체크 후 접속상태이면 위치 업데이트 & 현재 좌표로 이동
					m_Location.getOnlyGPSLocation(Trail_Guide.this, true, new MyLocation.LocationResult() {
							
							@Override
							public void gotLocation(Location location, String msg) {
								
								if(msg.equals(LocationManager.GPS_PROVIDER)){
									jrm2dMap.set3dMapCenter(location.getLatitude(), location.getLongitude());
									currentMyPoi(location.getLatitude(), location.getLongitude());
									if(trackingManager.isTrackingMode())
				          	drawPolyLine("3D", location.getLatitude(), location.getLongitude());
									// GPS is disposed after the first GPS fix, making this a
									// one-shot lookup; guidance still receives that fix.
									m_Location.gpsOnlydispos();									
									if(m_isguide)
				          startGuide(location.getLatitude(), location.getLongitude());
								}
								else
									return;
								
							}
					});
				}
			}
				
			break;
		
		case 1 : //현재위치 2번째 클릭시 나침반 사용을 위한 센서 시작
			sensorModuleManager.onResume();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_s);
			nowPosCount++;
			break;
		case 2 : //현재위치 3번째 클릭시 센서 중지 후 정북향으로 복귀
			sensorModuleManager.onPause();
			nowPosBtn.setBackgroundResource(R.drawable.tmenu1_selector);
			
			nowPosCount = 0;
			
			setAngleNorth();
			
			break;
		}
		
	}
	
	/**
	 * <pre>
	 * * 카메라가 북쪽을 보게 하기 위한 함수
	 * * 일정 시간 후 카메라 회전각을 XDWORLDAPI.XDECamRotateYAxis 함수를 이용하여 0도로 조정하고 나침반을 갱신
	 * </pre>
	 */
	private void setAngleNorth(){
		
		// After 200 ms the camera is turned by minus its current angle, so an angle of 45 is
		// turned by -45 to reach 0. The compass then follows the angle read back.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {

				XDWORLDAPI.XDECamRotateYAxis(-XDWORLDAPI.XDECamGetZAngle()); // the rotation is relative
				
				float mtempHead = XDWORLDAPI.XDECamGetZAngle();
				
				RotateCompass.rotateCompass(mtempHead);
			}
		}, 200);
		
	}
}
