/*
 * Shows a popup with a title, a message and, when a content id is given, that content's image.
 * onCreate may vibrate, binds the views, then either reads title, message and image file data from
 * the local database by contents_id, or takes title and message from the extras and hides the
 * image. A cached image file is shown at once; otherwise a background thread downloads it and
 * reports to the main thread through a Handler with what codes 1, 2 and 3. setUi must run before
 * getContentsData and pointImgGet, because those use progressbar and m_Handler.
 */
package com.valnolio.oniontech.JRMGuide.activity.surround;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;

import java.io.IOException;

/**
 * @desc point popup page(인근 팝업)
*/ 
public class Surround_Popup extends DefaultActivity implements Handler.Callback, DBContext {
	
	/**
	 * Shows the content image; it is hidden when no image row exists or the download fails.
	 */
	private ImageView crossroadsImg = null;
	private Button popup1_ok = null;
	
	/**
	 * Visible while the image is loading; addImgView or a failure hides it again.
	 */
	private ProgressBar progressbar;
	
	private String m_ContentsId;
	private String m_ContentsTitle;
	private String m_ContentsMSG;
	private String m_ContentsFileURL;
	private String m_ContentsFileName;
	
	private TextView text_title;
	private TextView text_msg;
	
	private Thread m_Thread;
	private Handler m_Handler;
	/**
	 * Full local path of the image file, set before any download starts so that message 2 can
	 * decode it later.
	 */
	private String m_arrImgPath;
	
	public Surround_Popup() {
		super(Surround_Popup.class.getSimpleName());
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 확인 버튼 클릭
				case R.id.popup1_ok : {
					finish();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_warning);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// 진동 유무
		m_ContentsId = extras.getString("contents_id");
		// Bundle.getBoolean returns false when the key is absent, so the device vibrates only when
		// the caller asks for it.
		Boolean bool = extras.getBoolean("vibrator");
		
		if (bool) {
			Vibrator vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibe.vibrate(500);   // 0.5초간 진동
		}
		
		// UI를 세팅한다.
		setUi();
		
		// With an id, everything comes from the database; without one, no image is shown and the
		// texts come from the extras.
		if(m_ContentsId != null){
			// 팝업의 내용 및 이미지 파일 정보를 DB에서 가져온다.
			getContentsData();
			
			//팝업에 해당하는 이미지 셋팅
			pointImgGet();
		}else{
			crossroadsImg.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			
			m_ContentsTitle = extras.getString("contents_title");
			m_ContentsMSG = extras.getString("contents_msg");
		}

		// 팝업에 표시할 Context 설정
		setContext();
	} // end onCreate
	
	/**
	 * Each text is set only when it is non-null and non-empty, so otherwise the layout's own text
	 * stays in place.
	 */
	public void setContext(){
		if(m_ContentsTitle != null && !m_ContentsTitle.equals("")){
			text_title.setText(m_ContentsTitle);
		}
		
		if(m_ContentsMSG != null && !m_ContentsMSG.equals("")){
			text_msg.setText(m_ContentsMSG);
		}
	}
	
	/**
	 * @desc UI를 세팅한다.
	*/
	public void setUi(){

		crossroadsImg = (ImageView) findViewById(R.id.crossroadsImg);
		text_title = (TextView) findViewById(R.id.guideTitle);
		text_msg = (TextView) findViewById(R.id.guideMsg);
		popup1_ok = (Button) findViewById(R.id.popup1_ok);
		popup1_ok.setOnClickListener(click);
		progressbar = (ProgressBar) findViewById(R.id.pb_pointpage);
		// The Handler is created here in onCreate, so its messages run on the main thread and
		// reach handleMessage through this Callback.
		m_Handler = new Handler(this);
	}
	

	/**
	 * @desc Contents 정보 가져오기(팝업)
	*/
	public void getContentsData(){
		// If image data was loaded before, all loaded values are cleared so a repeated call cannot
		// keep stale data.
		if(m_ContentsFileURL != null){
			m_ContentsTitle = null;
			m_ContentsFileURL = null;
			m_ContentsFileName = null;
			m_arrImgPath = null;
			m_ContentsMSG = null;
		}
		
		m_DBMgr.openDB("GRTOUR",true);
		
		// 쿼리에 넣을 ID의 작은따옴표를 이스케이프한다.
		String escapedId = (m_ContentsId == null) ? null : m_ContentsId.replace("'", "''");
		
		// Contents 정보 가져오기
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_DETAIL \n");	
		sb.append("FROM  GRTOUR_CONTENTS \n");
		sb.append("WHERE GRTOUR_CONTENTS_ID = '" + escapedId + "'  \n");

		Cursor m_Cursor = m_DBMgr.DBQuery(sb.toString());
		
		// The image query runs only when a content row was found; otherwise the cursor and
		// database are just closed.
		if( m_Cursor != null && m_Cursor.moveToFirst()){
				
			int cnt = m_Cursor.getCount();				
		
			// If several rows match, the last row's values win.
			for( int i = 0; i < cnt; i++ ) {
				
				m_ContentsTitle = m_Cursor.getString(m_Cursor.getColumnIndex( "GRTOUR_CONTENTS_NAME" ));
				m_ContentsMSG = m_Cursor.getString(m_Cursor.getColumnIndex( "GRTOUR_CONTENTS_DETAIL" ));
				
				m_Cursor.moveToNext();
			}

			m_Cursor.close();
			
			// 이미지 URL 정보 가져오기
			sb.setLength(0);
			sb.append("SELECT GRTOUR_IMAGE_FILENAME, GRTOUR_IMAGE_URL \n");  
			sb.append("FROM  GRTOUR_IMAGE \n");  
			sb.append("WHERE GRTOUR_CONTENTS_ID = '" + escapedId + "'  \n");
			// Only the image whose order value is 1 is read.
			sb.append("AND GRTOUR_IMAGE_ORDER = '1' \n");
			
			m_Cursor = m_DBMgr.DBQuery(sb.toString());
			
			if( m_Cursor != null){
				
				if(m_Cursor.moveToFirst()){
					cnt = m_Cursor.getCount();
					
					for( int i = 0; i < cnt; i++ ) {
						
						m_ContentsFileURL = m_Cursor.getString(m_Cursor.getColumnIndex( "GRTOUR_IMAGE_URL" ));
						m_ContentsFileName = m_Cursor.getString(m_Cursor.getColumnIndex( "GRTOUR_IMAGE_FILENAME" ));
					
						m_Cursor.moveToNext();
					}

				}
				m_Cursor.close();
				
			}
			
			m_DBMgr.closeDB();
			
		}else{
			if(m_Cursor != null){
				m_Cursor.close();
			}
			m_DBMgr.closeDB();
		}
	}

	/**
	 * @desc 백버튼 클릭 시 화면 종료(팝업)
	*/
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * @desc 점에 해당하는 이미지 셋팅
	*/
	public void pointImgGet (){
		
		progressbar.setVisibility(View.VISIBLE);
		
		// Both the URL and the file name are needed; without either, the image area and the
		// progress bar are hidden.
		if(m_ContentsFileURL != null && m_ContentsFileName != null){
			
			// 입력 받은 폴더 내에 해당 파일이 있는지 검색한다.
			if(DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/", m_ContentsFileName)==1){	
				//폴더와 파일이 존재하면 이미지 추가!
				m_arrImgPath = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + m_ContentsFileName;
				addImgView(m_arrImgPath);
				
			}else  {
				
				m_arrImgPath = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + m_ContentsFileName;
				
				startDownload(m_ContentsFileURL, m_ContentsFileName);
			}

		}else{
			crossroadsImg.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}

	}
	
	// 다운로드 시작한다.
	private void startDownload(final String imgUrl, final String imgFileName){

		// 사용자 정의의 쓰레드를 생성하고 실행한다.
		m_Thread = new Thread() {
			@Override
			public void run() {
				String fileName = null;
				try {

					fileName = imgFileName;

					// The listener posts a what=1 message with index and size for each progress
					// report.
					DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/", 0, imgUrl, fileName,
							new DownloadManager.DownLoadActionListener() {
								@Override
								public void downloadAction( int type, int index, int size ) {
									
									LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index + ", size : " + size );
									
									// 핸들러에 다운로드 프로그레서 정보 변경을 알린다.
									if (m_Handler != null) {
										Message msg = m_Handler.obtainMessage();
										msg.what = 1;
										msg.arg1 = index;
										msg.arg2 = size;
										msg.sendToTarget();
									}

								}
							});

					// A 10 ms pause comes before the completion message.
					Thread.sleep(10);
					
					// 핸들러에게 다운로드 완료 메시지를 알린다.
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();
					}

				} catch (IOException e) {
					e.printStackTrace();
					
					// On an I/O error, the partly written file is deleted, and what=3 hides the
					// image and the progress bar.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + fileName);
					
					// 핸들러에게 다운로드 실패를 알린다.
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interruption, the file is deleted but no message is sent, so the views
					// stay as they are.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + fileName);
				}

			}
		};
		// 스래드를 실행한다.
		m_Thread.start();
	}
	
	// 핸들러 메시지 처리
	@Override
	public boolean handleMessage(Message msg) {

		// 1 is progress, 2 is done and 3 is failure; arg1 and arg2 are not read here.
		switch ( msg.what ) {
			
			// 진행상황을 업데이트한다
			case 1: {
				
				progressbar.setVisibility(View.VISIBLE);
				break;
			}
			
			// 다운로드가 끝났다. 다운로드한 이미지를 페이지에 추가한다.
			case 2: {
				
				addImgView(m_arrImgPath);
				break;
			}
			
			// 다운로드 실패. 이미지와 프로그레스바를 숨긴다.
			case 3: {
				
				crossroadsImg.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				break;
			}
		}
		
		// Returning false also passes the message to the Handler's own handleMessage.
		return false;
	}
	
	/**
	 * @desc 점에 해당하는 이미지 셋팅
	 * @params String path
	*/
	public void addImgView(String path){
		progressbar.setVisibility(View.GONE);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the image view empty.
		crossroadsImg.setImageBitmap(BitmapFactory.decodeFile(path));
	}
	
	
}
