/*
 * Shows one nearby tour route. It reads the route's details and up to five images from the local
 * "GRTOUR" database, fills the text views, and shows the images in a swipeable ViewFlipper with
 * one page dot per image. Images already on the device are shown at once. Missing ones are fetched
 * on a background thread whose messages reach handleMessage on the UI thread, which fills the
 * flipper once the thread belonging to the current course reports completion. The previous and
 * next buttons step through the course id list passed in the intent, wrapping at both ends, and
 * reload the screen through setData. The "all" button returns the current course's name, distance,
 * difficulty, direction and list position as an OK result.
 */
package com.valnolio.oniontech.JRMGuide.activity.surround;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.story.DetailCourse_Storytelling;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;

import java.io.IOException;

/**
 * 이 화면은 내주변 투어에서 근처 추천 루트의 리스트 중 하나를 클릭하였을때 나오는 화면입니다.
 * 이 화면에는 어느 곳에서 시작하여 어느곳을 지나 다시 돌아오는 길에 대한 안내가 나오고 
 * 그에 대한 여러가지 정보가 표시됩니다.
 */
public class Surround_Detail extends DefaultActivity implements Handler.Callback, DBContext
{ 
	private TextView text_distance;			//거리
	private TextView text_time;				// 소요시간
	private TextView text_dificulty;		// 난이도
	private TextView text_direction;		// 루트
	private TextView text_infodetail;		// 추가 설명문
	private TextView text_coursedetail;		// 코스 상세
	/**
	 * Children are added in image order, so the displayed child index is also the index into
	 * m_arrImgName and point_page.
	 */
	ViewFlipper flipper; 					// 이미지 캐러셀 스크롤 제어
	LinearLayout linear_point_page;			// 이미지 페이지 정보
	/**
	 * One dot per image: the dot at the displayed index uses paging1_on and every other dot uses
	 * paging_off.
	 */
	private ImageView point_page[];			// 이미지 페이지 포인터 아이콘
	private TextView text_img_name;			// 이미지 페이지 별 이름
	private ProgressBar progressbar;		// 로딩바 
	private Handler m_Handler;				// 쓰레드 핸들러
	/**
	 * Holds the latest download thread, or null when every image was already on the device;
	 * handleMessage and the swipe listener both check it.
	 */
	private Thread m_Thread;				// 쓰레드
	private String m_CourseId;				// 현재 코스 아이디
	/**
	 * The full ordered list from the intent; previous and next navigation wraps around it.
	 */
	private String[] m_arrCourseIds;
	private String m_courseName;			// roote 이름
	private String m_courseDistance;		// 여행거리
	private String m_courseTime;			// 소요시간
	private String m_courseDificulty;		// 난이도
	private String m_courseForwardDetail;	// 정방향코스
	private String m_courseBackwardDetail;	// 역방향코스
	private String m_courseInfo;			// 코스 정보
	
	/**
	 * Parallel arrays: index i of the urls, file names, names and paths all describe the same
	 * image row, in GRS_COURSE_IMAGE_INDEX order.
	 */
	private String m_arrCourseImgUrls[];
	private String m_arrCourseFileNames[];
	private String m_arrImgName[]; 
	/**
	 * Holds the full local path of every image, whether it was already on the device or is still
	 * to be downloaded.
	 */
	private String m_arrImgPath[];
	
	public Surround_Detail() {
		super(Surround_Detail.class.getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surround_detail);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry both "course_id" and "course_ids".
		m_CourseId=extras.getString("course_id");
		m_arrCourseIds=extras.getStringArray("course_ids");
		// currentTag becomes the position of the course in the list; with duplicate ids the last
		// match wins, and with no match it stays 0.
		for(int i=0;i<m_arrCourseIds.length;i++)
		{
			if(m_CourseId.equals(m_arrCourseIds[i])){
				currentTag=(int)i;
			}
		}
		
		// setUi must run first, because setData writes into the views it looks up and the download
		// path posts to m_Handler.
		setUi();
		setData(m_CourseId);
	}
	
	/*
	 * 화면의 버튼에 대한 Listener
	 * 루트의 순방향, 역방향 정보에 대한 클릭 이벤트 들입니다.
	 */
	View.OnClickListener Click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// findPreContentsId is evaluated before setData runs, so m_CourseId and currentTag
			// already point at the new course.
			case R.id.btn_menu1://이전
				setData(findPreContentsId());
				// setData shows the forward text again, so both direction flags are reset to match.
				b_direction=false;
				b_intent=true;
				break;
			// b_intent is true while the forward route is shown; the caller receives it as
			// "course_direction", with currentTag as "course_tag".
			case R.id.btn_menu3://전체
				Intent i = new Intent();
				i.putExtra("course_direction", b_intent);
				i.putExtra("course_distance", m_courseDistance);
				i.putExtra("course_dificulty", m_courseDificulty);
				i.putExtra("course_name", m_courseName);
				i.putExtra("course_tag", currentTag);
				setResult(RESULT_OK, i);
				
				finish();
				break;
			case R.id.btn_menu5: // 다음
				setData(findNextContentsId());
				b_direction=false;
				b_intent=true;
				break;
			case R.id.btn_direction:
				// Does nothing until a course row has loaded the forward detail.
				if (m_courseForwardDetail == null) break;
				// The route ends come from splitting the forward detail on "→". For "A→B→C",
				// tempName is {"A","B","C"}, so forward shows "A → C" and backward shows "C → A".
				// Each piece keeps any spaces that sat around the arrow.
				String[] tempName=m_courseForwardDetail.split("→");
				if (b_direction == false) {
					b_intent=false;
					b_direction = true;
					text_coursedetail
							.setText(m_courseBackwardDetail);
					text_direction.setText(tempName[tempName.length-1]
							+ " → " + tempName[0]);
				} else {
					b_intent=true;
					b_direction = false;
					text_coursedetail
							.setText(m_courseForwardDetail);
					text_direction
							.setText(tempName[0]
									+ " → "
									+ tempName[tempName.length-1]);
				}
				break;
			case R.id.btn_storytelling:
				Intent intent = new Intent(Surround_Detail.this,
						com.valnolio.oniontech.JRMGuide.activity.story.DetailCourse_Storytelling.class);
				// The storytelling screen receives the current course id under "point_id".
				intent.putExtra("point_id", m_CourseId);
				
				startNewDepthPage(intent);
				break;
			}
		}
	};
	/**
	 * Index of the shown course in m_arrCourseIds, kept in step by onCreate and the find methods.
	 */
	int currentTag=0;
	/**
	 * b_direction is true while the backward text is shown; b_intent is always set to its
	 * opposite.
	 */
	private Boolean b_direction=false; //루트의 정뱡향,역방향을 나타내는 변수
	private Boolean b_intent = true;
    public void setUi()
	{
		Button btn = (Button)findViewById(R.id.btn_storytelling);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(Click);
		
		Button btn1 = (Button)findViewById(R.id.btn_menu1);
		btn1.setOnClickListener(Click);
		
		Button btn2 = (Button)findViewById(R.id.btn_menu5);
		btn2.setOnClickListener(Click);
		
		Button btn3 = (Button)findViewById(R.id.btn_menu3);
		btn3.setOnClickListener(Click);
		
		Button btn4 = (Button)findViewById(R.id.btn_direction);
		btn4.setOnClickListener(Click);		
		
		// Moves the emergency call button to the right edge of the title bar, vertically centred,
		// with a 10-pixel right margin.
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		findViewById(R.id.btn_title_call).setLayoutParams(params);

		findViewById(R.id.btn_title_call).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Surround_Detail.this,
								Emergency_Main.class);
						startNewDepthPage(i);
					}
				});
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#7737a9"));


		text_img_name = (TextView)findViewById(R.id.text_img_name);
		text_distance = (TextView)findViewById(R.id.text_distance);
		text_time = (TextView)findViewById(R.id.text_time);
		text_dificulty  = (TextView)findViewById(R.id.text_level);
		text_coursedetail = (TextView)findViewById(R.id.text_cource);
		text_direction = (TextView)findViewById(R.id.text_direction);
		text_infodetail = (TextView)findViewById(R.id.text_detailinfo);
		linear_point_page = (LinearLayout)findViewById(R.id.ll_point_page);
	    
		flipper = (ViewFlipper)findViewById(R.id.viewFlipper);  
		flipper.setOnTouchListener(flipperTouch);
		flipper.setVisibility(View.VISIBLE);
		
		progressbar = (ProgressBar)findViewById(R.id.pb_pointpage);
		
		// The Handler is built on the UI thread, so download messages are handled on the UI thread
		// in handleMessage.
		m_Handler = new Handler(this);	
		
		// Activity의 결과값을 RESULT_CANCELED(실패)로 설정한다
		setResult(RESULT_CANCELED);

	}
    
    /**
     * Loads the course with contentId: first up to five image rows, then the course row, then it
     * refreshes the text and the images. If either query gives null or no rows, it closes the
     * database and returns without refreshing the screen.
     */
    public void setData(String contentId)
    {
    	if(m_arrImgName!=null)
    	{
    		m_arrImgName=null;
    		m_arrCourseImgUrls=null;
    		m_arrCourseFileNames=null;
    	}
   
    	// 쿼리 문자열에 넣기 위해 작은따옴표를 이스케이프
    	String safeId = contentId == null ? null : contentId.replace("'", "''");
    	
    	// Every return path below closes the database opened here.
    	m_DBMgr.openDB("GRTOUR",true);
		StringBuffer sb = new StringBuffer();
 
		sb.append("SELECT GRS_COURSE_IMAGE_NAME, GRS_COURSE_IMAGE_FILENAME, GRS_COURSE_IMAGE_URL FROM GRS_COURSE_IMAGE \n");
		// Doubling quotes keeps the id inside one SQL string literal, so a'b becomes 'a''b'.
		sb.append("WHERE GRS_COURSE_ID = '" + safeId +"'\n");
		// LIMIT 5 caps the images, page dots and flipper pages at five.
		sb.append("ORDER BY GRS_COURSE_IMAGE_INDEX LIMIT 5 ; \n");
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		
		// 쿼리 결과 체크
		if (cursor != null)
		{
			if (!cursor.moveToFirst()) {
				cursor.close();
				m_DBMgr.closeDB();
				return;
			}
		}
		else {
			m_DBMgr.closeDB();
			return;
		}
		
		// 이미지 정보 세팅
		int cnt = cursor.getCount();
		// cnt is at least 1 here because moveToFirst succeeded; pointImgGet relies on this when it
		// fills point_page[0].
		m_arrCourseImgUrls = new String[cnt];
		
		m_arrCourseFileNames = new String[cnt];
		
		m_arrImgName = new String[cnt];
		
		// The cursor already sits on the first row, and moveToNext at the end of each pass walks
		// through the rest.
		for (int i = 0; i < cnt; i++) {
			m_arrCourseImgUrls[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL"));
			m_arrCourseFileNames[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME"));
			m_arrImgName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_NAME"));
			
			cursor.moveToNext();
		}
		cursor.close();
		// Clears the buffer so it can be reused for the course query.
		sb.setLength(0);

		// 컨텐츠 정보 세팅
		sb.append("SELECT GRS_COURSE_NAME, GRS_COURSE_DISTANCE, GRS_COURSE_TIME, GRS_COURSE_DIFICULTY, \n");
		sb.append("GRS_COURSE_FORWARD_DETAIL, GRS_COURSE_BACKWARD_DETAIL, GRS_COURSE_INFO \n");
		sb.append("FROM GRS_COURSE \n");
		sb.append("WHERE GRS_COURSE_ID = '" + safeId + "'; \n");
		
		cursor = m_DBMgr.DBQuery(sb.toString());
		
		// 쿼리 결과 체크
		if (cursor != null)
		{
			if (!cursor.moveToFirst()) {
				cursor.close();
				m_DBMgr.closeDB();
				return;
			}
		}
		else {
			m_DBMgr.closeDB();
			return;
		}
		
		// If more than one row matches, the values of the last row stay.
		for (int i = 0; i < cursor.getCount(); i++) {
			m_courseName = cursor.getString(cursor.getColumnIndex("GRS_COURSE_NAME"));
			m_courseDistance = cursor.getString(cursor.getColumnIndex("GRS_COURSE_DISTANCE"));
			m_courseTime = cursor.getString(cursor.getColumnIndex("GRS_COURSE_TIME"));
			m_courseDificulty = cursor.getString(cursor.getColumnIndex("GRS_COURSE_DIFICULTY"));
			m_courseForwardDetail = cursor.getString(cursor.getColumnIndex("GRS_COURSE_FORWARD_DETAIL"));
			m_courseBackwardDetail = cursor.getString(cursor.getColumnIndex("GRS_COURSE_BACKWARD_DETAIL"));
			m_courseInfo = cursor.getString(cursor.getColumnIndex("GRS_COURSE_INFO"));
			
			cursor.moveToNext();
		}
		
		cursor.close();
		// The database is closed only after both cursors have been closed.
		m_DBMgr.closeDB();
		
		// 화면 세팅
		setContentsUi();
		pointImgGet();
    }
    
    /*
     * 데이터를 받아와서 해당 ui에 매칭합니다.
     */
    public void setContentsUi()
    {
    	((TextView)findViewById(R.id.text_title)).setText(m_courseName);
    	
    	// The distance is stored without a unit, so "km" is appended here.
    	text_distance.setText(m_courseDistance+"km");
    	text_time.setText(m_courseTime);
    	text_dificulty.setText(m_courseDificulty);
    	text_coursedetail.setText(m_courseForwardDetail);
    	// Uses the same split as the direction button and always shows the forward ends, matching
    	// the reset flags.
    	String[] tempName=m_courseForwardDetail.split("→");
		text_direction.setText(tempName[0]
				+ " → "
				+ tempName[tempName.length-1]);
    	text_infodetail.setText(m_courseInfo);
    }
    
    // 이미지 받아오는 메소드
  	public void pointImgGet() {
  		// Clears the previous course's pages so that the flipper holds only the current ones.
  		imageFree();
  		
  		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
  				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  		// img_cnt equals the number of rows read in setData, from 1 to 5.
  		int img_cnt = m_arrCourseImgUrls.length;

  		progressbar.setVisibility(View.VISIBLE);
  	
  		// Old dots are removed from the layout before a new array replaces them.
  		if (point_page != null) {
  			for (int i = 0; i < point_page.length; i++) {
  				linear_point_page.removeView(point_page[i]);
  				point_page[i].destroyDrawingCache();
  				point_page[i].getResources().flushLayoutCache();
  				point_page[i].destroyDrawingCache();
  				point_page[i] = null;
  			}
  		}
  		point_page = null;
  		linear_point_page.removeAllViews();

  		point_page = new ImageView[img_cnt];

  		// The first dot starts on and its name is shown, because the rebuilt flipper starts at
  		// child 0.
  		point_page[0] = new ImageView(this);
  		point_page[0].setLayoutParams(params);
  		// The margin object is reused for every dot, giving each one a 3-pixel gap on its right.
  		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
  				point_page[0].getLayoutParams());
  		margin.setMargins(0, 0, 3, 0);
  		point_page[0].setLayoutParams(new LinearLayout.LayoutParams(margin));
  		point_page[0].setBackgroundResource(R.drawable.paging1_on);
  		text_img_name.setText(m_arrImgName[0]);
  		linear_point_page.addView(point_page[0]);// 첫페이지 활성화 되게 만듦

  		if (img_cnt > 1) {
  			for (int i = 1; i < img_cnt; i++) {
  				point_page[i] = new ImageView(this);
  				point_page[i].setLayoutParams(params);
  				margin.setMargins(0, 0, 3, 0);
  				point_page[i]
  						.setLayoutParams(new LinearLayout.LayoutParams(
  								margin));
  				point_page[i].setBackgroundResource(R.drawable.paging_off);
  				linear_point_page.addView(point_page[i]);
  			}
  		}
  		
  		//이미지를 로컬에서 불러와서 경로를 푸쉬해서 차후에 flipperview에 전달하기 위함
  		if(m_arrImgPath!=null)
  		{
  			m_arrImgPath=null;
  		}
  		
  		// The temporary arrays are sized for the case where every image is missing. They are
  		// filled from the front with only the missing images, and count says how many.
  		String temp_imgUrl[] = new String[img_cnt];
  		String temp_imgFileName[] = new String[img_cnt];
  		m_arrImgPath = new String[img_cnt];
  		int count=0;
  		//기기에 이미지가 존재하는지 확인하고 있으면 다운로드를 하지않고 해당 이미지가 있는 경로로 세팅
  		for(int i =0 ;i<img_cnt;i++)
  		{
  			// A return value of 1 from checkDownloadFile is treated as the file being present.
  			if(
				  DownloadManager.getInstance()
				  .checkDownloadFile(
						  "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/", 
						  m_arrCourseFileNames[i]) == 1
  			)
  			{
  				
  				m_arrImgPath[i]="/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/"+m_arrCourseFileNames[i];
  			}
  			else
  			{
  				// The path is set even for a missing file, so after the download flipperView reads
  				// every image from the same folder.
  				m_arrImgPath[i]="/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/"+m_arrCourseFileNames[i];
  				temp_imgUrl[count]=m_arrCourseImgUrls[i];
  				temp_imgFileName[count]=m_arrCourseFileNames[i];
  				count++;
  			}
  		}		
  		
		// These are trimmed copies of the first count entries. For example, with three images and
		// only the second one missing, count is 1 and imgUrl holds just the second url.
		String imgUrl[] = new String[count];
		String imgFileName[] = new String[count];
  		
  		for(int i=0;i<count;i++)
  		{
  			imgUrl[i]=temp_imgUrl[i];
  			imgFileName[i]=temp_imgFileName[i];
  		}
  		// With nothing to download, m_Thread becomes null, which also lets the swipe listener page
  		// freely, and the images are shown at once.
  		if(count==0)
  		{
  			m_Thread = null;
  			flipperView(m_arrImgPath);
  		}
  		else
  		{
  			startDownload(imgUrl,imgFileName);
  		}
  	}
  	/**
  	 * 다운로드를 해야하는 경우 쓰레드 및 핸들러를 이용해서 다운로드 해줍니다.
  	 * @param m_arrImgUrl 다운로드 받을 이미지
  	 * @param m_arrImgName 다운로드 받을 이미지의 이름
  	 */
	private void startDownload(final String m_arrImgUrl[], final String m_arrImgName[])
	{

		//다운로드 쓰레드 생성
		m_Thread = new Thread()
		{
			// Downloads each url and file-name pair in order, then posts a completion message.
			public void run()
			{
				// Tracks the file in progress so that a failure can delete its partial copy.
				String fileName = null;
				try {
					// 이미지 다운로드
				    int n = m_arrImgName.length;
					for ( int i = 0 ; i < n ; i++)
					{
						fileName = m_arrImgName[i];
						
						// The index i is passed in so that each progress callback can post what=1
						// with that index and the size it reports.
						DownloadManager.getInstance().downloadFile(
								"/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/", i, m_arrImgUrl[i], 
								fileName,
								new DownloadManager.DownLoadActionListener()
								{
									@Override
									public void downloadAction(int type, int index, int size)
									{
										LOG.Log_DEV(TAG, "downloadAction type : " + type 
												+ ", index : " + index
												+ ", size : " + size);
										if (m_Handler != null)
										{
											Message msg = m_Handler.obtainMessage();
											msg.what = 1; // 다운로드 진행
											msg.arg1 = index;
											msg.arg2 = size;
											msg.sendToTarget();
										}
									}
								}
								);
						
						// Adds a short pause between files.
						Thread.sleep(10);
					}
					// The completion message is sent when every file finished, and also after an
					// I/O exception so the progress bar is hidden and the images on the device
					// are shown.
					if (m_Handler == null) return;
					Message msg = m_Handler.obtainMessage();
					msg.what = 2; // 다운로드 완료
					// obj is this thread; handleMessage compares it with m_Thread, so completion
					// from an older thread started for a previous course is ignored.
					msg.obj = this;
					msg.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + fileName);
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 2; // 다운로드 완료
						msg.obj = this;
						msg.sendToTarget();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interruption the partial file is removed and no completion message is
					// posted.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + fileName);
				}
			}//run
		};//Thread 
		m_Thread.start();
	};
		
	@Override
	public boolean handleMessage(Message msg) {
		// what=1 keeps the progress bar visible; what=2 fills the flipper only when it comes from
		// the current thread.
		switch (msg.what)
		{
		case 1: // 다운로드 진행
			progressbar.setVisibility(View.VISIBLE);
			break;
		case 2: // 다운로드 완료
			if (msg.obj == m_Thread) {
				flipperView(m_arrImgPath);
			}
			break;
		}
			
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	/**
	 * 
	 * @param path 뷰플리핑에 들어갈 이미지의 경로를 받아서 플리핑시켜줌
	 */
	public void flipperView(String path[])
	{
		// Hides the loading bar once the images are about to be shown.
		progressbar.setVisibility(View.GONE);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// Images are added in path order, so child i shows image i.
		for (int i = 0; i < path.length; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);

			// A file that cannot be decoded is deleted. Its view still gets added with
			// decodeFile's null result, which keeps the page indices aligned with the dots.
			if (BitmapFactory.decodeFile(path[i]) == null) {
				FileFilter.fileDelete(path[i]);
			}
			
			img.setImageBitmap(BitmapFactory.decodeFile(path[i]));
			flipper.addView(img);
		}

	}
	
	//비트맵 객체 비워줌
	public void imageFree()
	{
		// Removes all image views before the flipper is rebuilt for a course.
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();
	}
	
	/**
	 * These hold the touch positions at finger down and finger up. The swipe direction comes only
	 * from comparing the two x values, with no minimum distance.
	 */
	float xAtDown;
	float xAtUp;
	float yAtDown;
	float yAtUp;
	
	/*
	 * 이미지 플리퍼 스와이프(onTouch) 이벤트
	 */
	View.OnTouchListener flipperTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Before any images are known, the flipper still consumes touches but does not page.
			if (m_arrCourseImgUrls == null) {
				return v.getId() == R.id.viewFlipper;
			}
			int img_cnt = m_arrCourseImgUrls.length;
			switch (v.getId()) {
			case R.id.viewFlipper:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// While the finger is down, the parent is told not to intercept, so a
					// horizontal drag reaches the flipper; this is released on finger up.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					xAtDown = event.getX();
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
					xAtUp = event.getX();
					// 왼쪽으로 보내는거
					int flipperid = flipper.getDisplayedChild();
					// A move to the left advances to the next image, but only while no download is
					// running (m_Thread is null or finished). With three images, child 2 does not
					// advance any further.
					if (xAtUp < xAtDown) {
						if (m_Thread != null)

						{
							if (!m_Thread.isAlive()) {
								if (flipperid < (img_cnt - 1)) {
									flipper.setInAnimation(AnimationUtils
											.loadAnimation(m_AppContext,
													R.anim.push_left_in));
									flipper.setOutAnimation(AnimationUtils
											.loadAnimation(m_AppContext,
													R.anim.push_left_out));
									flipper.showNext();
									// The dots and the name are updated from flipperid, which was
									// read before showNext changed the displayed child.
									point_page[flipperid]
											.setBackgroundResource(R.drawable.paging_off);
									point_page[flipperid + 1]
											.setBackgroundResource(R.drawable.paging1_on);
									text_img_name
											.setText(m_arrImgName[flipperid + 1]);
								}
							}
						}

						else if (m_Thread == null) {
							if (flipperid < (img_cnt - 1)) {
								flipper.setInAnimation(AnimationUtils
										.loadAnimation(m_AppContext,
												R.anim.push_left_in));
								flipper.setOutAnimation(AnimationUtils
										.loadAnimation(m_AppContext,
												R.anim.push_left_out));
								flipper.showNext();
								point_page[flipperid]
										.setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid + 1]
										.setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid + 1]);
							}
						}
					}
					// 오른쪽으로 보내는거
					else if (xAtUp > xAtDown) {
						// A move to the right goes back one image, down to child 0, under the same
						// download rule.
						if (m_Thread != null) {
							if (!m_Thread.isAlive()) {
								if (flipperid > 0) {
									flipper.setInAnimation(AnimationUtils
											.loadAnimation(m_AppContext,
													R.anim.push_right_in));
									flipper.setOutAnimation(AnimationUtils
											.loadAnimation(m_AppContext,
													R.anim.push_right_out));
									flipper.showPrevious();
									point_page[flipperid]
											.setBackgroundResource(R.drawable.paging_off);
									point_page[flipperid - 1]
											.setBackgroundResource(R.drawable.paging1_on);
									text_img_name
											.setText(m_arrImgName[flipperid - 1]);
								}
							}
						} else if (m_Thread == null) {
							if (flipperid > 0) {
								flipper.setInAnimation(AnimationUtils
										.loadAnimation(m_AppContext,
												R.anim.push_right_in));
								flipper.setOutAnimation(AnimationUtils
										.loadAnimation(m_AppContext,
												R.anim.push_right_out));
								flipper.showPrevious();
								point_page[flipperid]
										.setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid - 1]
										.setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid - 1]);
							}
						}
					}
				}
			}

			// Returning true for the flipper keeps the gesture coming to it through ACTION_UP.
			switch (v.getId()) {
			case R.id.viewFlipper:
				return true;
			}
			return false;
		}
	};
	/*
	 * 전체 루트 목록의 다음 루트를 찾는 메소드
	 */
	public String findNextContentsId()
	{
		// Finds the current index by scanning the list, then moves m_CourseId and currentTag
		// forward and returns the new id. With ids {a,b,c}, c wraps to a and currentTag becomes 0.
		// An id that is not in the list counts as index 0, so index 1 is returned.
		int temp=0;
		for(int i =0;i<m_arrCourseIds.length;i++)
		{
			if(m_CourseId.equals(m_arrCourseIds[i])){
				temp=i;
			}
		}
		int pre = temp;
		if(temp<m_arrCourseIds.length-1)
		{
			m_CourseId=m_arrCourseIds[pre+1];
			currentTag=pre+1;
			
			return m_arrCourseIds[pre+1]; 
		}
		else
		{
			m_CourseId=m_arrCourseIds[0];
			currentTag=0;
			
			return m_arrCourseIds[0];
		}		
	}
	/*
	 * 전체 루트 목록의 이전 루트를 찾는 메소드
	 */
	public String findPreContentsId()
	{
		// Mirrors findNextContentsId in the other direction: with ids {a,b,c}, a wraps to c and
		// currentTag becomes 2.
		int temp=0;
		for(int i =0;i<m_arrCourseIds.length;i++)
		{
			if(m_CourseId.equals(m_arrCourseIds[i]))
				temp=i;
		}
		int pre = temp;
		
		if(temp > 0)
		{
			m_CourseId=m_arrCourseIds[pre-1];
			currentTag=pre-1;
			
			return m_arrCourseIds[pre-1]; 
		}
		else
		{
			m_CourseId=m_arrCourseIds[m_arrCourseIds.length-1];
			currentTag=m_arrCourseIds.length-1;
			
			return m_arrCourseIds[m_arrCourseIds.length-1];
		}		
	}
}
