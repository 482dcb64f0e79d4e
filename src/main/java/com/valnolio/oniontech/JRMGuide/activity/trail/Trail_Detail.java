/*
 * Shows one trail course from a local database: its images, distance, time, difficulty, route text
 * and info, with buttons to step through a list of courses. onCreate reads the selected id and the
 * full id list from the intent, then setUi binds the views and setData queries the course and its
 * images, fills the text through setContentsUi and starts image loading with pointImgGet.
 * pointImgGet rebuilds the page dots and either shows image files already on disk at once or
 * starts a download thread, whose completion message reaches handleMessage on the handler's thread
 * and fills the ViewFlipper. Horizontal swipes on the flipper move between images, and the confirm
 * button returns the current course's direction, distance, difficulty, name and list index as the
 * activity result.
 */
package com.valnolio.oniontech.JRMGuide.activity.trail;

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
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;

import java.io.IOException;

/**
 * Implements Handler.Callback so that the download thread's progress and completion messages,
 * posted to m_Handler, are handled by handleMessage.
 */
public class Trail_Detail extends DefaultActivity implements DBContext, Handler.Callback{
	
	/**
	 * Row holding one dot ImageView per course image.
	 */
	LinearLayout linear_point_page;
	
	private TextView text_img_name;
	
	private TextView text_distance, text_time, text_dificulty, text_coursedetail, text_direction, text_infodetail;
	private String m_CourseId;
	private String m_courseName, m_courseDistance, m_courseTime, m_courseDificulty, m_courseForwardDetail, m_courseBackwardDetail, m_courseInfo;
	/**
	 * The three image arrays are parallel and indexed by image position; m_arrCourseIds is the
	 * navigation list passed in the intent.
	 */
	private String[] m_arrCourseIds, m_arrCourseImgUrls, m_arrCourseFileNames, m_arrImgName;
	
	/**
	 * One dot per image; the index of each dot matches the index of the flipper child it stands
	 * for.
	 */
	ImageView [] point_page;
	private ProgressBar progressbar;
	
	/**
	 * Local path of every image, whether it was already on disk or is queued for download.
	 */
	private String[] m_arrImgPath;
	
	float xAtDown, xAtUp, yAtDown, yAtUp;
	ViewFlipper flipper;
	View.OnTouchListener flipperTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Before any image rows have loaded, the arrays are null; the flipper still reports
			// its events as consumed so the rest of a gesture keeps reaching this listener.
			if (m_arrCourseImgUrls == null) {
				return v.getId() == R.id.viewFlipper;
			}
			int img_cnt = m_arrCourseImgUrls.length;
			switch (v.getId()) {
				case R.id.viewFlipper:
					
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Stops the parent view from taking over the gesture while the finger is
						// down; it is released again on ACTION_UP.
						v.getParent().requestDisallowInterceptTouchEvent(true);
                        xAtDown = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
						
						v.getParent().requestDisallowInterceptTouchEvent(false);
                        xAtUp = event.getX();
                        
        				// Index of the image shown now, used to move the highlighted dot and
        				// caption by one.
        				int flipperid = flipper.getDisplayedChild();
                        // Only the horizontal difference decides the direction: any leftward
                        // movement counts as next, and equal x values do nothing.
                        if (xAtUp < xAtDown) {
                        	
                        	// flipping is allowed only once the download thread has finished
                        	if (m_Thread != null && m_Thread.isAlive() == false){
                        		
                        		// There is no wraparound: with 3 images and index 2 shown, 2 < 2
                        		// fails, so a left swipe is ignored.
                        		if (flipperid < img_cnt-1) {
	                    			flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_left_in));
	                    			flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_left_out));
	                    			flipper.showNext();
	                    			point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
	                    			point_page[flipperid+1].setBackgroundResource(R.drawable.paging1_on);
	                    			text_img_name.setText(m_arrImgName[flipperid+1]);
	                    		}
                        	}
                			else if (m_Thread == null) {
							
	                    		if (flipperid < img_cnt-1) {
	                    			flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_left_in));
	                    			flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_left_out));
	                    			flipper.showNext();
	                    			point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
	                    			point_page[flipperid+1].setBackgroundResource(R.drawable.paging1_on);
	                    			text_img_name.setText(m_arrImgName[flipperid+1]);
	                    		}
                			}
                        } else if (xAtUp > xAtDown) {
                        	
                        	if (m_Thread != null && m_Thread.isAlive() == false){
                        		
                        		if (flipperid > 0) {
	                    			flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_right_in));
	                    			flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_right_out));
	                    			flipper.showPrevious();
	                    			point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
	                    			point_page[flipperid-1].setBackgroundResource(R.drawable.paging1_on);
	                    			text_img_name.setText(m_arrImgName[flipperid-1]);
	                    		}
	                        }
                			else if (m_Thread == null) {
                    		
	                    		if (flipperid > 0) {
	                    			flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_right_in));
	                    			flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext, R.anim.push_right_out));
	                    			flipper.showPrevious();
	                    			point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
	                    			point_page[flipperid-1].setBackgroundResource(R.drawable.paging1_on);
	                    			text_img_name.setText(m_arrImgName[flipperid-1]);
	                    		}
                			}
	                        				
                        }
                    }
					break;

				default:
					break;
			}
			
			// Consuming the flipper's events is what keeps ACTION_UP arriving after ACTION_DOWN.
			if (v.getId() == R.id.viewFlipper) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Current download thread, set to null when no download is needed; handleMessage compares
	 * message tokens to it.
	 */
	private Thread m_Thread;
	/**
	 * Created in setUi with this activity as its callback, so messages from the worker thread run
	 * on the thread that made it.
	 */
	private Handler m_Handler;
	
	
	
	public Trail_Detail(){
		super(Trail_Detail.class.getSimpleName());
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surround_detail);
		
		Intent intent=getIntent();
		Bundle extras = intent.getExtras();
		
		// course_id is expected to be one of course_ids; if it is not, currentTag stays 0.
		m_CourseId = extras.getString("course_id");
		m_arrCourseIds = extras.getStringArray("course_ids");
		// If an id appears more than once, the last matching index wins.
		for(int i=0; i<m_arrCourseIds.length; i++){
			if(m_CourseId.equals(m_arrCourseIds[i])){
				currentTag = i;
			}
		}
		
		// setUi has to run first, because setData writes to the views and the handler that setUi
		// looks up.
		setUi();
		setData(m_CourseId);
	}
	
	public void setUi(){
		Button btn = (Button) findViewById(R.id.btn_menu1);
		btn.setOnClickListener(Click);
		btn = (Button) findViewById(R.id.btn_menu5);
		btn.setOnClickListener(Click);
		btn = (Button) findViewById(R.id.btn_menu3);
		btn.setOnClickListener(Click);
		btn = (Button) findViewById(R.id.btn_direction);
		btn.setOnClickListener(Click);
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#7737a9"));
		text_img_name = (TextView) findViewById(R.id.text_img_name);
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		// Puts the call button at the right, vertically centred, with a right margin of 10 pixels.
		RelativeLayout.LayoutParams params_btn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_btn.setMargins(0, 0, 10, 0);
		params_btn.addRule(RelativeLayout.CENTER_VERTICAL);
		params_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		findViewById(R.id.btn_title_call).setLayoutParams(params_btn);
		findViewById(R.id.btn_title_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				
				Intent i = new Intent(Trail_Detail.this, Emergency_Main.class);
				startNewDepthPage(i);
			}
		});
		
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_time = (TextView) findViewById(R.id.text_time);
		text_dificulty = (TextView) findViewById(R.id.text_level);
		text_coursedetail = (TextView) findViewById(R.id.text_cource);
		text_direction = (TextView) findViewById(R.id.text_direction);
		text_infodetail = (TextView) findViewById(R.id.text_detailinfo);
		
		linear_point_page = (LinearLayout)findViewById(R.id.ll_point_page);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(flipperTouch);
		flipper.setVisibility(View.VISIBLE);
		progressbar = (ProgressBar)findViewById(R.id.pb_pointpage);
		
		m_Handler = new Handler(this);
		// Leaving without pressing btn_menu3 reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
	}

	public void setData(String contentId){
		
		// Clears the previous course's arrays, so a course with no image rows leaves them null and
		// the touch listener returns early.
		if(m_arrImgName != null){
			m_arrImgName = null;
			m_arrCourseImgUrls = null;
			m_arrCourseFileNames = null;
		}
		
		// Opened here; each of the three exit branches below closes it.
		m_DBMgr.openDB("GRTOUR", true);
		
		// escape quotes so the id cannot break out of the SQL literal
		String safeId = contentId == null ? null : contentId.replace("'", "''");
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT GRS_COURSE_IMAGE_NAME, GRS_COURSE_IMAGE_FILENAME, GRS_COURSE_IMAGE_URL FROM GRS_COURSE_IMAGE \n");
		// Doubling quotes keeps the literal intact, e.g. O'Brien becomes 'O''Brien'.
		sb.append("WHERE GRS_COURSE_ID = '" + safeId + "'\n");
		// At most five images in index order, so there are never more than five dots or flipper
		// pages.
		sb.append("ORDER BY GRS_COURSE_IMAGE_INDEX LIMIT 5 ; \n");
		
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		
		// The course row is queried only when at least one image row exists; with none, the
		// database is closed and the views keep what they showed before.
		if( cursor != null && cursor.moveToFirst() ){
			int cnt = cursor.getCount();
			m_arrCourseImgUrls = new String[cnt];
			m_arrCourseFileNames = new String[cnt];
			m_arrImgName = new String[cnt];
			
			for(int i=0; i<cnt; i++){
				m_arrCourseImgUrls[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_URL"));
				m_arrCourseFileNames[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_FILENAME"));
				m_arrImgName[i] = cursor.getString(cursor.getColumnIndex("GRS_COURSE_IMAGE_NAME"));
				
				cursor.moveToNext();
			}
			cursor.close();
			sb.setLength(0);
			
			sb.append("SELECT GRS_COURSE_NAME, GRS_COURSE_DISTANCE, GRS_COURSE_TIME, GRS_COURSE_DIFICULTY, \n");
			sb.append("GRS_COURSE_FORWARD_DETAIL, GRS_COURSE_BACKWARD_DETAIL, GRS_COURSE_INFO \n");
			sb.append("FROM GRS_COURSE \n");
			sb.append("WHERE GRS_COURSE_ID = '" + safeId + "'; \n");
			
			cursor = m_DBMgr.DBQuery(sb.toString());
			
			if( cursor != null && cursor.moveToFirst() ){
				
				// Each row overwrites the fields, so with several rows the last one wins.
				for(int i=0; i<cursor.getCount(); i++){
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
				m_DBMgr.closeDB();
				
				// pointImgGet reads index 0 of the image arrays, which this branch guarantees
				// exists, since moveToFirst succeeded.
				setContentsUi();
				pointImgGet();
				
			}else{
				if (cursor != null) cursor.close();
				m_DBMgr.closeDB();
			}
		}else{
			if (cursor != null) cursor.close();
			m_DBMgr.closeDB();
		}
	}
	
	public void setContentsUi(){

		((TextView) findViewById(R.id.text_title)).setText(m_courseName);;
		// The stored distance string gets a km suffix.
		text_distance.setText(m_courseDistance + "km");
		text_time.setText(m_courseTime);
		text_dificulty.setText(m_courseDificulty);
		text_coursedetail.setText(m_courseForwardDetail);
		// The label shows the first and last stops of the forward route: "A→B→C" gives "A → C". A
		// route without an arrow gives the same name on both sides.
		String[] tempName = m_courseForwardDetail.split("→");
		text_direction.setText(tempName[0] + " → " + tempName[tempName.length-1]);
		text_infodetail.setText(m_courseInfo);
	}
	
	/**
	 * Index of the current course in m_arrCourseIds, returned as course_tag.
	 */
	int currentTag = 0;
	/**
	 * Rebuilds the dots for the current course and decides whether the images can be shown
	 * straight from disk or must be downloaded first.
	 */
	public void pointImgGet(){
		//이미지 플리핑
		
		imageFree();
		
		int img_cnt = m_arrCourseImgUrls.length;

		ViewGroup.LayoutParams params_linear = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		progressbar.setVisibility(View.VISIBLE);
	
		int i = 0;
		
		// Removes the previous course's dots before the new ones are built.
		if (point_page != null) {
			for (i = 0; i < point_page.length; i++) {
				linear_point_page.removeView(point_page[i]);
				point_page[i].destroyDrawingCache();
				//remove resource from cache
		        point_page[i].getResources().flushLayoutCache();
		        //remove bitmap
		        point_page[i].destroyDrawingCache();
		        
				point_page[i] = null;
			}
		}
		point_page = null;
		linear_point_page.removeAllViews();
		
		// Needs img_cnt of at least 1; setData calls this only after reading one or more image
		// rows.
		point_page = new ImageView[img_cnt];
		
		// The first dot starts highlighted because imageFree emptied the flipper, so it will show
		// child 0.
		point_page[0] = new ImageView(this);
		point_page[0].setLayoutParams(params_linear);
		ViewGroup.MarginLayoutParams params_m = new ViewGroup.MarginLayoutParams(point_page[0].getLayoutParams());
		params_m.setMargins(0, 0, 3, 0);
		point_page[0].setLayoutParams(new LinearLayout.LayoutParams(params_m));
		point_page[0].setBackgroundResource(R.drawable.paging1_on);
		linear_point_page.addView(point_page[0]);
		text_img_name.setText(m_arrImgName[0]);
		
			if(img_cnt>1){
				for(i=1; i<img_cnt; i++){
					
					point_page[i] = new ImageView(this);
					point_page[i].setLayoutParams(params_linear);
					params_m.setMargins(0, 0, 3, 0);
					// params_m is shared, but every dot gets its own LinearLayout.LayoutParams
					// copied from it.
					point_page[i].setLayoutParams(new LinearLayout.LayoutParams(params_m));
					point_page[i].setBackgroundResource(R.drawable.paging_off);
					linear_point_page.addView(point_page[i]);
					

				}
			}
			
			if ( m_arrImgPath != null) {
				m_arrImgPath = null;
			}
			
			String[] temp_imgUrl = new String[img_cnt];
			String[] temp_imgFileName = new String[img_cnt];
			m_arrImgPath = new String[img_cnt];
			int count = 0;
			
			// A result of 1 is taken as the file already being on disk. The path is stored either
			// way and only missing files are queued: with 3 images and the second missing, count
			// becomes 1 and the queue holds only the second URL.
			for (i = 0; i < img_cnt; i++) {
				if (DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/", m_arrCourseFileNames[i]) == 1) {
					m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + m_arrCourseFileNames[i];
				}
				else {
					m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + m_arrCourseFileNames[i];
					temp_imgUrl[count] = m_arrCourseImgUrls[i];
					temp_imgFileName[count] = m_arrCourseFileNames[i];
					count = count+1;
				}
			}

			// Trims the queue to exactly count entries for the thread.
			String[] imgUrl = new String[count];
			String[] imgFileName = new String[count];
			
			for (i = 0; i < count; i++) {
				imgUrl[i] = temp_imgUrl[i];
				imgFileName[i] = temp_imgFileName[i];
			}
			
			// With nothing to download no thread starts, and m_Thread is cleared.
			if (count==0) {
				// 로컬 파일에 사진이 있을 경우
				m_Thread = null;
				// With everything local, the images are shown synchronously and the null thread
				// enables swiping.
				flipperView(m_arrImgPath);
			}
			else
			{
				// 서버에서 사진을 다운로드 해야할 경우
				startDownload(imgUrl, imgFileName);
			}
	}
	
	/**
	 * Downloads the files one after another on a new thread. The index given to downloadFile is
	 * the position in the trimmed list, not in the full image list.
	 */
	private void startDownload(final String[] imgUrl, final String[] imgFileName) {
		m_Thread = new Thread() {
			@Override
			public void run() {

				String fileName = null;

				try {

					for(int i=0, n=imgFileName.length; i<n; i++){
						fileName = imgFileName[i];
						DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/", i, imgUrl[i], fileName, new DownloadManager.DownLoadActionListener() {
							@Override
							public void downloadAction(int type, int index, int size) {
								
								LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index + ", size : " + size);
								
								if (m_Handler != null) {
									Message msg = m_Handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = index;
									msg.arg2 = size;
									msg.sendToTarget();
								}
							}
							
						});
						// An interrupt here lands in the InterruptedException branch, which
						// deletes the current file and sends no completion message, so the flipper
						// stays empty.
						Thread.sleep(10);
					}
					
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 2;
						// The thread object itself serves as the token that handleMessage compares
						// with m_Thread.
						msg.obj = this;
						msg.sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Deletes the file that was being fetched when the error occurred, then still
					// reports completion so the images that did arrive are shown.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + fileName);
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 2;
						msg.obj = this;
						msg.sendToTarget();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/" + fileName);
				}
			}
		};
		m_Thread.start();
	}
	
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 1:
			progressbar.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (message.obj == m_Thread) {
				flipperView(m_arrImgPath);
			}
			
			break;
		default:
			break;
		}
		return false;
	}
	
	//플리핑 이미지 삽입
	public void flipperView(String[] path){
		
		// Hides the spinner shown by pointImgGet.
		progressbar.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		for(int i=0; i<path.length; i++){
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// delete files that cannot be decoded
			if(BitmapFactory.decodeFile(path[i]) == null){
				FileFilter.fileDelete(path[i]);
			}
			img.setImageBitmap(BitmapFactory.decodeFile(path[i]));
			flipper.addView(img);
		}
	}
	
	public void imageFree(){
		
		// Without clearing, the previous course's pages would remain in front of the new ones.
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();
	}
	
	//다음 페이지 아이디 찾기
	public String findNextContentsId(){
		// Also updates m_CourseId and currentTag, so it has to be called before setData loads the
		// returned id.
		String contentsId = null;
		int temp = 0;
		for(int i=0; i<m_arrCourseIds.length; i++){
			if(m_CourseId.equals(m_arrCourseIds[i])){
				temp = i;
			}
		}
		// Wraps around: with 4 ids and the current one at index 3, it moves to index 0.
		if(temp<m_arrCourseIds.length-1){
			m_CourseId = m_arrCourseIds[temp+1];
			contentsId = m_arrCourseIds[temp+1];
			currentTag = temp+1;
		} else{
			m_CourseId = m_arrCourseIds[0];
			contentsId = m_arrCourseIds[0];
			currentTag = 0;
		}
		
		return contentsId;
	}
	
	//이전 페이지 아이디 찾기
	public String findPreContentsId(){
		String contentsId = null;
		int temp = 0;
		for(int i=0; i<m_arrCourseIds.length; i++){
			if(m_CourseId.equals(m_arrCourseIds[i])){
				temp = i;
			}
		}
		// Mirror of findNextContentsId: from index 0 it moves to the last id.
		if(temp>0){
			m_CourseId = m_arrCourseIds[temp-1];
			contentsId = m_arrCourseIds[temp-1];
			currentTag = temp-1;
		} else{
			m_CourseId = m_arrCourseIds[m_arrCourseIds.length-1];
			contentsId = m_arrCourseIds[m_arrCourseIds.length-1];
			currentTag = m_arrCourseIds.length-1;
		}
		
		return contentsId;
	}
    View.OnClickListener Click = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View v) {
    		Intent i;
			switch (v.getId()) {
			case R.id.btn_menu3:
				i = new Intent();
				// b_intent is true while the forward route text is shown.
				i.putExtra("course_direction", b_intent);
				i.putExtra("course_distance", m_courseDistance);
				i.putExtra("course_dificulty", m_courseDificulty);
				i.putExtra("course_name", m_courseName);
				i.putExtra("course_tag", currentTag);
				// Replaces the RESULT_CANCELED default set in setUi.
				setResult(RESULT_OK, i);
				finish();
				break;
			case R.id.btn_menu1:
				setData(findPreContentsId());
				// A newly loaded course shows its forward route, so the direction flags are reset
				// to match.
				b_direction = false;
				b_intent = true;
				break;
			case R.id.btn_menu5:
				setData(findNextContentsId());
				b_direction = false;
				b_intent = true;
				break;
			case R.id.btn_direction:
				// Ignores the button until course details have loaded.
				if (m_courseForwardDetail == null) break;
				String[] tempName = m_courseForwardDetail.split("→");
				// b_direction is true while the backward route is shown; the backward label swaps
				// the forward route's endpoints.
				if(b_direction){
					b_intent = true;
					b_direction = false;
					text_coursedetail.setText(m_courseForwardDetail);
					text_direction.setText(tempName[0]+" → "+tempName[tempName.length-1]);
				}else{
					b_intent = false;
					b_direction = true;
					text_coursedetail.setText(m_courseBackwardDetail);
					text_direction.setText(tempName[tempName.length-1]+" → "+tempName[0]);
				}
				break;
			}
    		
    	}
	};
	
	/**
	 * b_direction and b_intent always hold opposite values; b_intent is what gets returned as
	 * course_direction.
	 */
	private Boolean b_direction = false;
	private Boolean b_intent = true;
}
