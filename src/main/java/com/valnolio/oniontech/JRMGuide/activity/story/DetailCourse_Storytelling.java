/*
 * Shows one story point of a course: setData reads the point's text, voice file and ordered image
 * list from the local GRTOUR database, and initUI turns them into a text page, an image flipper
 * with one page dot per image, and audio playback. Audio goes through the shared SoundManager,
 * either from a file in the download folder, from an assets copy written there first, or as a
 * stream prepared in LoadMediaAsync. Missing images are fetched on a background thread that
 * reports to handleMessage through m_Handler, and the flipper is filled once every file is on
 * disk. Touches switch between the image and text pages, a one-second handler tick moves the seek
 * bar, and a call-state listener pauses audio during calls.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 기       능 : 스토리 코스 상세뷰
 */
public class DetailCourse_Storytelling extends DefaultActivity implements
		DBContext, View.OnTouchListener,Handler.Callback {

	private RelativeLayout layout_img_name;
	private TextView text_img_title;
	/**
	 * Comes from SoundManager.getInstance() and is shared across instances, so initUI asks whether
	 * it is already playing before starting audio again.
	 */
	private SoundManager soundMng;	  //음악 재생
	/**
	 * Built on this activity as its Callback; the download thread posts what=1 (progress) and
	 * what=2 (done) to it. dispose and onBackPressed set it to null, which stops the thread's
	 * completion message.
	 */
	private Handler m_Handler;        //멀티 쓰레드 핸들러
	String strBookMarks;
	/**
	 * The current image download thread. startDownload interrupts any earlier one, and onTouch
	 * ignores swipes while it is alive.
	 */
	private Thread m_Thread;
	/**
	 * Text, voice file name and voice URL of the point, filled by setData from the last matching
	 * GRS_MP3TEXT row.
	 */
	private String m_Text, m_VoiceFilename, m_VoiceURL;
	String m_Pointid; //인텐트값, 포인트 아이디
	/**
	 * Parallel arrays in GRS_POI_IMAGE_ORDER order, each of length img_cnt.
	 */
	private String[] m_arrImgURL, m_arrImgFilename;
	/**
	 * Local path for every image at the same index as m_arrImgFilename, whether the file exists
	 * yet or is still to be downloaded.
	 */
	private String[] m_arrImgPath;
	/**
	 * X positions at ACTION_DOWN and ACTION_UP on the flipper; their order decides the swipe
	 * direction.
	 */
	float xAtDown, xAtUp;
	/**
	 * Y positions on the text page; identical values count as a tap.
	 */
	float yAtDown, yAtUp;
	private Button text_tap;
	SeekBar mProgress;
	Button mPlayBtn;
	TextView startText, remainText;
	LinearLayout linear_point_page;
	boolean wasPlaying;
	/**
	 * One dot per image, index matching the flipper child it marks.
	 */
	ImageView[] point_page;
	LoadMediaAsync loadMediaAsync;
	ViewFlipper flipper;
	ScrollView scr_text;
	/**
	 * Number of images of the current point; bounds for swiping and for the dot array.
	 */
	int img_cnt = 0, current_Point = 0;
	public Context context;
	LinearLayout relative_media;
	private MyPhoneStateListener m_PhoneListener;
	
	public DetailCourse_Storytelling() {
		super(DetailCourse_Storytelling.class.getSimpleName());
	}

	/** 
	 * <pre>
	 * 기       능 : 기본 구성 및 초기화 등록
	 * </pre> 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.story_storytelling);

		context = this;

		soundMng = SoundManager.getInstance();
		// The first tick fires 1000 ms later, after initUI has assigned mProgress; the handler
		// reschedules itself until onDestroy removes its messages.
		mProgressHandler.sendEmptyMessageDelayed(0, 1000);
		m_Handler = new Handler(this);	
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() returns null when there are none.
		m_Pointid = intent.getExtras().getString("point_id");
		
		m_PhoneListener=new MyPhoneStateListener();            
        TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);            
        // Registered here and switched to LISTEN_NONE in onDestroy.
        telephonyManager.listen(m_PhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        
		// Order matters: setUi finds the views, setData fills the fields, and initUI reads both.
		setUi();
		setData(m_Pointid);
		initUI();
	}
	
	/**
	 * A return to idle restarts the sound only if the call was what paused it.
	 */
	public class MyPhoneStateListener extends PhoneStateListener{       //착신전화 걸려 왔을때 플레이어를 정지 및 재생
        /**
         * Remembers whether this listener did the pausing, so a sound the user paused stays paused
         * when the call ends.
         */
        private boolean pausedByCall = false;

        @Override
        public void onCallStateChanged(int state,String incomingNumber){
            switch(state){
            case TelephonyManager.CALL_STATE_IDLE:
                if (pausedByCall) {
                    pausedByCall = false;
                    soundMng.startSound();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                // Pauses only audio that is actually playing; idle audio leaves pausedByCall
                // false.
                if (soundMng.checkPlaying()) {
                    pausedByCall = true;
                    soundMng.pauseSound();
                }
                break;
            }
        }
    }

	/** 
	 * <pre>
	 * 기       능 : ui 설정
	 * </pre> 
	 */
	public void setUi() {

		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#dd8d03"));
		startText = (TextView) findViewById(R.id.starttime);
		remainText = (TextView) findViewById(R.id.remaintime);
		mPlayBtn = (Button) findViewById(R.id.play);
		text_tap = (Button) findViewById(R.id.text_tap);

		layout_img_name = (RelativeLayout) findViewById(R.id.layout_img_name);
		relative_media = (LinearLayout) findViewById(R.id.rl_mediaplay);

		scr_text = (ScrollView) findViewById(R.id.scrollview_main_text);
		// The page opens on images; the text page stays hidden until a tap on the flipper or the
		// text tab.
		scr_text.setVisibility(View.INVISIBLE);
		scr_text.setOnTouchListener(this);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(this);
		flipper.setVisibility(View.VISIBLE);

		linear_point_page = (LinearLayout) findViewById(R.id.ll_point_page);
		linear_point_page.setVisibility(View.VISIBLE);

		// Prev and next share mClick, which acts only on text_tap.
		mPlayBtn.setOnClickListener(mClickPlay);
		findViewById(R.id.prev).setOnClickListener(mClick);
		findViewById(R.id.next).setOnClickListener(mClick);
		text_tap.setOnClickListener(mClick);
		text_img_title = (TextView) findViewById(R.id.text_img_name);
	}

	/** 
	 * <pre>
	 * 인터페이스 : String id - 코스 아이디
	 * 기       능 : 데이터 호출
	 * 주의사항 : m_arrImgFilename  값
	 * </pre> 
	 */
	private void setData(String id) {
		
		// An empty id skips every query and leaves all fields from the previous point unchanged.
		if(!id.equals("")){
			
			m_DBMgr.openDB("GRTOUR", true); //DB 호출 
			
			// Picks one point of the course whose longitude is an empty string and whose order
			// value is nonzero, since SQLite treats a bare numeric condition as true when it is
			// nonzero. Single quotes in the id are doubled.
			String query = "SELECT GRS_POI_ID, GRS_POI_NAME FROM grs_storytelling_poi where grs_course_id = '"+ id.replace("'", "''") +"' and length(grs_poi_logitude) = 0 and grs_poi_order limit 1";
			Cursor c = m_DBMgr.DBQuery(query);

			if (c != null) {
				if (c.moveToFirst()) {

					String pointid = c.getString(c
							.getColumnIndex("GRS_POI_ID"));
					((TextView) findViewById(R.id.text_title)).setText(c.getString(c.getColumnIndex("GRS_POI_NAME")));
					c.close();
					
					// Clears the previous point's data before loading, so no stale voice or text
					// survives a point without rows.
					if (m_arrImgURL != null) {
						m_arrImgURL = null;
						m_arrImgFilename = null;
					}
					m_Text = null;
					m_VoiceURL = null;
					m_VoiceFilename = null;
					// 이미지, 음성,텍스트 정보 뽑아오기
					StringBuffer sb = new StringBuffer();
					sb.append("select GRS_MP3_FILENAME, GRS_MP3_URL, GRS_TEXT from GRS_MP3TEXT \n");
					sb.append("where GRS_POI_ID = '" + pointid + "' \n");
					Cursor cursor = m_DBMgr.DBQuery(sb.toString());
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Each row overwrites the three fields, so the last row wins; with two
							// rows, the second row's text and voice are kept.
							for (int i = 0; i < cursor.getCount(); i++) {
								m_Text = cursor.getString(cursor
										.getColumnIndex("GRS_TEXT"));
								m_VoiceFilename = cursor.getString(cursor
										.getColumnIndex("GRS_MP3_FILENAME"));
								m_VoiceURL = cursor.getString(cursor
										.getColumnIndex("GRS_MP3_URL"));
								cursor.moveToNext();
							}
							cursor.close();
							sb.setLength(0);
							sb.append("select GRS_POI_IMAGE_FILENAME, GRS_POI_IMAGE_URL "
									+ " from GRS_POI_IMAGE "
									+ "where GRS_POI_ID = '" + pointid + "' \n");
							sb.append("order by GRS_POI_IMAGE_ORDER \n");
							cursor = m_DBMgr.DBQuery(sb.toString());
							// The ORDER BY fixes the flipper and page-dot order.
							if (cursor != null && cursor.moveToFirst()) {
								img_cnt = cursor.getCount();
								m_arrImgURL = new String[img_cnt];
								m_arrImgFilename = new String[img_cnt];

								for (int i = 0; i < img_cnt; i++) {
									m_arrImgFilename[i] = cursor
											.getString(cursor
													.getColumnIndex("GRS_POI_IMAGE_FILENAME"));
									m_arrImgURL[i] = cursor
											.getString(cursor
													.getColumnIndex("GRS_POI_IMAGE_URL"));
									cursor.moveToNext();
								}
								cursor.close();
							} else {
								if (cursor != null) {
									cursor.close();
								}

								// With no images, img_cnt 0 makes pointImgGet do nothing.
								img_cnt = 0;
								m_arrImgURL = null;
								m_arrImgFilename = null;
							}
							
							// Every branch after openDB closes the database.
							m_DBMgr.closeDB();
						} else {
							cursor.close();
							m_DBMgr.closeDB();
						}
					} else {
						m_DBMgr.closeDB();
					}
				} else {
					c.close();
					m_DBMgr.closeDB();
				}
			} else {
				m_DBMgr.closeDB();
			}
		}
	}

	/** 
	 * <pre>
	 * 기       능 : UI 초기화
	 * </pre> 
	 */
	public void initUI() {

		// Removes the previous point's images so a new intent doesn't append to them.
		imageFree();	//화면 초기화 시키기

		mProgress = (SeekBar) findViewById(R.id.progress);
		mProgress.setOnSeekBarChangeListener(mOnSeek);

		// Without text the point gets no images and no audio.
		if (m_Text != null) {
			viewText(m_Text);

			// 이미지 이름 가져와서 추가한다.
			pointImgGet(m_arrImgURL);

			// If the shared player is still playing, this activity only attaches its own listeners
			// and shows the total time instead of starting new audio.
			if (soundMng.checkPlaying() == false) {
				mediaPlay(m_VoiceFilename);
			} else {
				soundMng.getMedia().setOnCompletionListener(mOnComplete);
				soundMng.getMedia().setOnSeekCompleteListener(mOnSeekComplete);
				soundMng.getMedia().setOnErrorListener(mOnError);
				soundMng.getMedia().setOnPreparedListener(mOnPrepared);
				soundMng.getMedia().setOnBufferingUpdateListener(mOnBuffering);

				initRemainTimer();
			}
		}
	}

	/** 
	 * <pre>
	 * 인터페이스 : String text - 텍스트
	 * 기       능 : 스토리 텍스트 뷰
	 * </pre> 
	 */
	public void viewText(String text) {

		// A ScrollView holds a single child, so the old TextView goes before the new one is added.
		scr_text.removeAllViews();
		TextView textv = new TextView(this);
		
		textv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,getResources().getDisplayMetrics()));
		textv.setTextColor(Color.WHITE);
		textv.setText(text.substring(0, text.length()));

		scr_text.addView(textv);
	}

	/** 
	 * <pre>
	 * 인터페이스 : String voiceFileName
	 * 기       능 : 스토리 음성파일 재생
	 * </pre> 
	 */
	public void mediaPlay(String voiceFileName) {

		// Without mounted external storage the activity finishes.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String path = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/";

			// checkDownloadFile result: 0 streams, 1 plays the local file, 2 copies from assets
			// first; any other value starts nothing.
			switch (DownloadManager.getInstance().checkDownloadFile(path,
					voiceFileName)) {
			case 0: // 파일 없음 - 스트리밍 재생

				// The stream is prepared off the main thread from m_VoiceURL.
				loadMediaAsync = new LoadMediaAsync();
				loadMediaAsync.execute(voiceFileName);

				break;

			case 1: // 파일 있음

				if (LoadMedia(path + voiceFileName) == false) {
					finish();
				} else {
					// Clears the completion flag and shows the stop image while playing.
					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
					soundMng.startSound();
				}
				break;

			case 2: // assets 파일

				InputStream in = FileFilter
						.getAssetsFileInputStream(m_AppContext.getAssets(),
								"download/" + voiceFileName);
				try {
					// Writes the asset into the download folder so LoadMedia can open it by path
					// as in case 1; an IOException is only printed and LoadMedia then decides.
					FileFilter.saveFile(in,"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", voiceFileName, null);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (LoadMedia(path + voiceFileName) == false) {
					finish();
					
				} else {
					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
					soundMng.startSound();
				}
				break;
			}

		} else {
			finish();
		}
	}

	/** 
	 * <pre>
	 * 인터페이스 : String[] m_img - 이미지 URL
	 * 기       능 : 포인트 페이지 처리
	 * </pre> 
	 */
	public void pointImgGet(String[] m_img) {
		
		// With no images nothing changes here, including the page progress bar.
		if (img_cnt > 0) {
			
			// Each page dot is 12 by 12 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(12, 12);
			findViewById(R.id.pb_pointpage).setVisibility(View.GONE);
			
			// 포인트 페이지
			if (point_page != null) {
				// Old dots leave the layout before a new array is built.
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
			point_page[0] = new ImageView(this);
			point_page[0].setLayoutParams(params);

			// The 3-pixel right margin is set on one MarginLayoutParams, and each dot gets its own
			// LinearLayout.LayoutParams copy of it.
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(	point_page[0].getLayoutParams());
			
			margin.setMargins(0, 0, 3, 0);
			point_page[0].setLayoutParams(new LinearLayout.LayoutParams(margin));
			// The first dot is on and the rest off, matching the flipper's first child.
			point_page[0].setBackgroundResource(R.drawable.paging4_on);

			linear_point_page.addView(point_page[0]);

			if (img_cnt > 1) {

				for (int k = 1; k < img_cnt; k++) {
					point_page[k] = new ImageView(this);
					point_page[k].setLayoutParams(params);
					
					margin.setMargins(0, 0, 3, 0);
					point_page[k].setLayoutParams(new LinearLayout.LayoutParams(margin));
					point_page[k].setBackgroundResource(R.drawable.paging_off);

					linear_point_page.addView(point_page[k]);
				}
			}

			if (m_arrImgPath != null) {
				m_arrImgPath = null;
			}
			
			//다운로드가 필요한 이미지 정보를 담기 위한 변수
			String[] temp_imgUrl = new String[img_cnt];
			String[] temp_imgFileName = new String[img_cnt];

			m_arrImgPath = new String[img_cnt];
			int cnt = 0;

			// Any result other than 1, including the assets case, queues the image for download at
			// the compacted index cnt. Example: three images where only the second exists gives
			// temp entries 0 and 2 at positions 0 and 1, and cnt 2.
			for (int i = 0; i < img_cnt; i++) {
				switch (DownloadManager.getInstance().checkDownloadFile(
						"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/",
						m_arrImgFilename[i])) {
				case 1: // 파일 있음
					m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"+ m_arrImgFilename[i];
					break;

				default:
					m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"+ m_arrImgFilename[i];
					temp_imgUrl[cnt] = m_arrImgURL[i];
					temp_imgFileName[cnt] = m_arrImgFilename[i];
					
					cnt++;
					
					break;
				}
			}
			
			// Trims the temporary arrays to the cnt queued entries.
			String[] imgUrl = new String[cnt];
			String[] imgFileName = new String[cnt];

			for (int i=0; i<cnt; i++) {
				imgUrl[i] = temp_imgUrl[i];
				imgFileName[i] = temp_imgFileName[i];
			}
			
			// With all files present the flipper fills at once; otherwise it fills when the thread
			// sends what=2.
			if (cnt == 0) {
				flipperView(m_arrImgPath);
			} else {
				startDownload(imgUrl, imgFileName);
			}
		}

	}

	/** 
	 * <pre>
	 * 인터페이스 : String[] imgUrl , String[] imgFileName
	 * 기       능 : 파일 다운로드
	 * </pre> 
	 */
	private void startDownload(final String[] imgUrl, final String[] imgFileName) {
		
		// Only the newest thread posts completion, because the old one checks m_Thread != this.
		if (m_Thread != null) {
			m_Thread.interrupt();
		}
		m_Thread = new Thread() {

			
			//파일 다운 쓰레드 실행
			@Override
			public void run() {
				String fileName = null;
				try {
					for (int i = 0, len = imgFileName.length; i < len; i++) {
						
						fileName = imgFileName[i];
						
						// Files download one after another; the index passed on is the position in
						// this download list, not the image index.
						DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/",
								i,imgUrl[i], fileName,new DownloadManager.DownLoadActionListener() {
									
									@Override
									public void downloadAction(int type, int index, int size) {
										LOG.Log_DEV(TAG,"downloadAction type : "+ type + ", index : " + index + ", size : "+ size);
										if (m_Handler != null) {
											Message msg = m_Handler.obtainMessage();
											msg.what = 1;
											msg.arg1 = index;
											msg.arg2 = size;
											msg.sendToTarget();
										}
									}
								});

						// Besides pacing the files, the sleep is where an interrupt surfaces as
						// InterruptedException.
						Thread.sleep(10);
					}

					// Reads the field once, since dispose or onBackPressed can null it, and stays
					// quiet when a newer thread has replaced this one.
					Handler handler = m_Handler;
					if (handler == null || m_Thread != this) {
						return;
					}

					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();

				} catch (IOException e) {
					e.printStackTrace();
					FileFilter
							.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"
									+ fileName);
				} catch (InterruptedException e) {
					e.printStackTrace();
					FileFilter
							.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"
									+ fileName);
				}
			}
		};

		m_Thread.start();	//파일 다운 쓰레드 실행
	}

	/** 
	 * <pre>
	 * 기       능 : 메세지
	 * </pre> 
	 */
	@Override
	public boolean handleMessage(Message message) {
		// Runs on the main thread, where m_Handler was created, so the views can be touched here.
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb_pointpage);
		switch (message.what) {
		case 1: // 다운로드 중..
			pb.setVisibility(View.VISIBLE);
			break;

		case 2: // 다운로드 완료
			pb.setVisibility(View.GONE);
			
			// m_arrImgPath holds files that already existed and the ones just downloaded.
			flipperView(m_arrImgPath);

			break;
		}
		return false;
	}

	/** 
	 * <pre>
	 * 인터페이스 : String[] path - 이미지 파일 경로
	 * 기       능 : flpper 이미지 표시
	 * 주의사항 :  m_arrImgPath 이미지 파일의 위치
	 * </pre> 
	 */
	public void flipperView(String[] path) {
		// Appends one full-size ImageView per path, so the caller must clear the flipper first, as
		// initUI does through imageFree.
		ImageView img = null;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < path.length; i++) {
			img = new ImageView(this);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);

			// A file that doesn't decode is deleted, so a later visit finds it missing and queues
			// it again; this view still gets the result of the second decode.
			if(BitmapFactory.decodeFile(path[i])== null){									
				FileFilter.fileDelete(path[i]);
			}			
			
			img.setImageBitmap(BitmapFactory.decodeFile(path[i]));
			
			flipper.addView(img);
		}
	}

	/** 
	 * <pre>
	 * 인터페이스 : String filePath
	 * 기       능 : 기존 파일 음성 열기
	 * 주의사항 : filePath 파일 위치 
	 * </pre> 
	 */
	boolean LoadMedia(String filePath) {

		// Resets the shared manager to file mode, attaches this activity's listeners, sets the
		// source and prepares synchronously. Any of the three setDataSource exceptions or a failed
		// prepare returns false.
		boolean isSuccess = false;
		soundMng.initSoundManager(m_AppContext);
		soundMng.setIsStream(false);
		soundMng.getMedia().setOnCompletionListener(mOnComplete);
		soundMng.getMedia().setOnSeekCompleteListener(mOnSeekComplete);
		soundMng.getMedia().setOnErrorListener(mOnError);
		soundMng.getMedia().setOnPreparedListener(mOnPrepared);
		soundMng.getMedia().setOnBufferingUpdateListener(mOnBuffering);


		try {
			soundMng.getMedia().setDataSource(filePath);
		} catch (IllegalArgumentException e) {
			return isSuccess;
		} catch (IllegalStateException e) {
			return isSuccess;
		} catch (IOException e) {
			return isSuccess;
		}
		if(Prepare() == true)
		{
			initRemainTimer();
			isSuccess = true;
		}
		
		return isSuccess;
	}

	
	/** 
	 * <pre>
	 * 기       능 : 음성 준비
	 * </pre> 
	 */
	boolean Prepare() {
		// Prepares synchronously; any exception counts as failure.
		boolean isSuccess = false;
		try {
			soundMng.getMedia().prepare();
			isSuccess = true;
		} catch (IllegalStateException e) {
			return isSuccess;
		} catch (IOException e) {
			return isSuccess;
		} catch (Exception e) {
			return isSuccess;
		}
		
		return isSuccess;
	}

	/** 
	 * <pre>
	 * 기       능 : 음성 전체 재생 시간 표시
	 * </pre> 
	 */
	public void initRemainTimer() {
		// Duration in ms becomes whole seconds. Example: 125000 ms gives 125 s, shown as "2:05";
		// 3725 s gives hour 1, then 125 s left, shown as "1:2:5" without padding; exactly 60 s
		// takes the last branch and shows "1:00".
		int currentTime = soundMng.getMedia().getDuration() / 1000;
		String timer = "";

		if (currentTime > 60) {
			if (currentTime > 3600) {
				int hour = currentTime / 3600;
				currentTime = currentTime % 3600;
				int min = currentTime / 60;
				int sec = currentTime % 60;

				timer = String.format("%d:%d:%d", hour, min, sec);
			} else {
				int min = currentTime / 60;
				int sec = currentTime % 60;

				if (sec >= 10) {
					timer = String.format("%d:%d", min, sec);
				} else {
					timer = String.format("%d:0%d", min, sec);
				}
			}

		} else {
			int min = currentTime / 60;
			int sec = currentTime % 60;

			if (sec >= 10) {
				timer = String.format("%d:%d", min, sec);
			} else {
				timer = String.format("%d:0%d", min, sec);
			}

		}
		// The maximum is in milliseconds, so progress values equal player positions.
		mProgress.setMax(soundMng.getMedia().getDuration());
		remainText.setText(timer);
	}

	/**
	 * 애니매이션 터치
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bool = false;
		int flipperid = 0;
		// Returning true for the flipper is what lets its ACTION_UP arrive after ACTION_DOWN.
		switch (v.getId()) {

		case R.id.viewFlipper:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				xAtDown = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				xAtUp = event.getX();

				flipperid = flipper.getDisplayedChild();

				// Finger moved left: show the next image if one exists and no download thread is
				// still running.
				if (xAtUp < xAtDown) {

					if (m_Thread != null) {
						if (!m_Thread.isAlive()) {

							if (flipperid < img_cnt - 1) {
								flipper.setInAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.push_left_in));
								flipper.setOutAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.push_left_out));
								flipper.showNext();

								// Moves the highlight from the old dot to the new one.
								point_page[flipperid]
										.setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid + 1]
										.setBackgroundResource(R.drawable.paging4_on);

							}
						}
					} else {
						if (flipperid < img_cnt - 1) {
							flipper.setInAnimation(AnimationUtils.loadAnimation(
									this, R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils
									.loadAnimation(this, R.anim.push_left_out));
							flipper.showNext();

							point_page[flipperid]
									.setBackgroundResource(R.drawable.paging_off);
							point_page[flipperid + 1]
									.setBackgroundResource(R.drawable.paging4_on);
						}
					}
				} else if (xAtUp > xAtDown) {

					if (m_Thread != null) {
						if (!m_Thread.isAlive()) {

							if (flipperid > 0) {
								flipper.setInAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.push_right_in));
								flipper.setOutAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.push_right_out));
								flipper.showPrevious();

								point_page[flipperid]
										.setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid - 1]
										.setBackgroundResource(R.drawable.paging4_on);

							}
						}
					} else {
						if (flipperid > 0) {
							flipper.setInAnimation(AnimationUtils
									.loadAnimation(this,
											R.anim.push_right_in));
							flipper.setOutAnimation(AnimationUtils
									.loadAnimation(this,
											R.anim.push_right_out));
							flipper.showPrevious();

							point_page[flipperid]
									.setBackgroundResource(R.drawable.paging_off);
							point_page[flipperid - 1]
									.setBackgroundResource(R.drawable.paging4_on);
						}

					}
				} else {

					// Identical x means a tap, which swaps the image page for the text page.
					flipper.setVisibility(View.INVISIBLE);
					linear_point_page.setVisibility(View.INVISIBLE);
					scr_text.setVisibility(View.VISIBLE);
					relative_media.setVisibility(View.VISIBLE);
					layout_img_name.setVisibility(View.INVISIBLE);

				}
			}
			break;

		case R.id.scrollview_main_text:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yAtDown = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				yAtUp = event.getY();

				// Any scroll changes y, so only a tap with no movement returns to the images.
				if (yAtUp == yAtDown) {

					scr_text.setVisibility(View.INVISIBLE);
					linear_point_page.setVisibility(View.VISIBLE);
					flipper.setVisibility(View.VISIBLE);
					relative_media.setVisibility(View.VISIBLE);
					layout_img_name.setVisibility(View.VISIBLE);

				}
			}

			break;
		}

		// 텍스트 스크롤뷰는 스크롤을 위해 이벤트를 소비하지 않는다
		if (v.getId() == R.id.viewFlipper) {
			bool = true;
		}
		return bool;
	}

	View.OnClickListener mClickPlay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// With no player, for example after a failed stream, playback is set up again from the
			// file name.
			if (soundMng.getMedia() != null) {
				if (soundMng.checkPlaying() == false) {
					iscomplete = 0;
					soundMng.startSound();
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
				} else {
					soundMng.pauseSound();
					mPlayBtn.setBackgroundResource(R.drawable.play_btn_selector);
				}
			} else {
				mediaPlay(m_VoiceFilename);
			}

		}
	};

	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// Shows the text page without touching the page dots or the media bar.
			case R.id.text_tap:
				scr_text.setVisibility(View.VISIBLE);
				flipper.setVisibility(View.INVISIBLE);
				layout_img_name.setVisibility(View.INVISIBLE);
			
				break;

			default:
				break;
			}
		}
	};

	Handler.Callback m_HCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}
	};

	Handler m_gamehandler = new Handler(m_HCallback);

	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			// Playback finished: button back to play, seek bar to zero, iscomplete set to 1.
			mPlayBtn.setBackgroundResource(R.drawable.play_btn_selector);
			mProgress.setProgress(0);
			iscomplete = 1;
		}
	};

	MediaPlayer.OnBufferingUpdateListener mOnBuffering = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

		}
	};

	MediaPlayer.OnErrorListener mOnError = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			return false;
		}
	};

	MediaPlayer.OnPreparedListener mOnPrepared = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
		}
	};

	MediaPlayer.OnSeekCompleteListener mOnSeekComplete = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// After a seek, playback restarts if the manager still reports playing.
			wasPlaying = soundMng.checkPlaying();
			if (wasPlaying) {
				soundMng.startSound();
			}
		}
	};

	/**
	 * Field initializer, so it is bound to the main thread that builds the activity. Each tick
	 * copies the player position to the seek bar only while playing, then schedules the next tick.
	 */
	Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (soundMng.checkPlaying()) {
				mProgress.setProgress(soundMng.getMedia().getCurrentPosition());
			}
			mProgressHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; the tick's setProgress just updates the elapsed-time label.
			if (fromUser) {
				soundMng.getMedia().seekTo(progress);
			}
			String timer = "";
			// Same formatting as initRemainTimer, applied to the elapsed position.
			int currentTime = progress / 1000;
			if (currentTime > 60) {
				if (currentTime > 3600) {
					int hour = currentTime / 3600;
					currentTime = currentTime % 3600;
					int min = currentTime / 60;
					int sec = currentTime % 60;

					timer = String.format("%d:%d:%d", hour, min, sec);
				} else {
					int min = currentTime / 60;
					int sec = currentTime % 60;
					if (sec >= 10) {
						timer = String.format("%d:%d", min, sec);
					} else {
						timer = String.format("%d:0%d", min, sec);
					}
				}
			} else {
				int min = currentTime / 60;
				int sec = currentTime % 60;
				if (sec >= 10) {
					timer = String.format("%d:%d", min, sec);
				} else {
					timer = String.format("%d:0%d", min, sec);
				}
			}
			startText.setText(timer);
		}
	};

	/**
	 * Streams the voice: onPreExecute shows buffering and disables the controls, doInBackground
	 * builds the player from the URL, and onPostExecute starts it and enables the controls again.
	 */
	class LoadMediaAsync extends AsyncTask<String, Integer, Integer> {
		ProgressBar pb;
		TextView text_buffer;

		String fileName;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// When the task is cancelled, onCancelled runs in place of onPostExecute, so the flag
			// is cleared here.
			loadAsyncFlag = 0;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadAsyncFlag = 1;
			pb = (ProgressBar) findViewById(R.id.pb_stream);
			pb.setVisibility(View.VISIBLE);

			text_buffer = (TextView) findViewById(R.id.text_buffer);
			text_buffer.setVisibility(View.VISIBLE);
			findViewById(R.id.prev).setClickable(false);
			findViewById(R.id.play).setClickable(false);
			findViewById(R.id.next).setClickable(false);

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifiInfo.isAvailable();
			}
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null) {
				mobileInfo.isAvailable();
			}

			soundMng.initSoundManager(m_AppContext);
			// Stream mode makes onResume disable the seek bar.
			soundMng.setIsStream(true);
		}

		@Override
		protected Integer doInBackground(String... params) {

			Uri uri = Uri.parse(m_VoiceURL);
			// MediaPlayer.create returns null when the player can't be created, which
			// onPostExecute checks.
			soundMng.setMeiaPlayer(MediaPlayer.create(m_AppContext, uri));

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pb.setVisibility(View.GONE);
			text_buffer.setVisibility(View.GONE);

			// Needs a player and a flag still at 1; back press, dispose or cancel clear the flag,
			// and then the manager is destroyed.
			if (soundMng.getMedia() != null && loadAsyncFlag == 1) {

				// Playback starts in the else branch unless Prepare fails while the manager
				// already reports playing; in that case only the controls come back.
				if (Prepare() == false && soundMng.checkPlaying()) {
					
					findViewById(R.id.prev).setClickable(true);
					findViewById(R.id.play).setClickable(true);
					findViewById(R.id.next).setClickable(true);
					
				} else {
					// A nonzero pauseflag starts and then pauses at once, leaving the player
					// paused.
					if (pauseflag == 0) {
						soundMng.startSound();
					} else {
						soundMng.startSound();
						soundMng.pauseSound();
					}

					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
					soundMng.getMedia().setOnCompletionListener(mOnComplete);
					soundMng.getMedia().setOnSeekCompleteListener(
							mOnSeekComplete);
					soundMng.getMedia().setOnErrorListener(mOnError);
					soundMng.getMedia().setOnPreparedListener(mOnPrepared);
					soundMng.getMedia().setOnBufferingUpdateListener(
							mOnBuffering);

					initRemainTimer();
					
					findViewById(R.id.prev).setClickable(true);
					findViewById(R.id.play).setClickable(true);
					findViewById(R.id.next).setClickable(true);
					
				}

			} else {
				
				findViewById(R.id.prev).setClickable(true);
				findViewById(R.id.play).setClickable(true);
				findViewById(R.id.next).setClickable(true);
				
				soundMng.destroy();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 1 while a streaming load should still start playback; back press, dispose and cancel set it
	 * to 0.
	 */
	private int loadAsyncFlag = 0;
	/**
	 * 1 after playback completes, 0 again whenever it starts.
	 */
	private int iscomplete = 0;

	/** 
	 * <pre>
	 * 인터페이스 : Intent intent
	 * 기       능 : 인테트 값
	 * 주의사항 : Intent intent 여행코스 선택값
	 * </pre> 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the new point in this instance; views and listeners from onCreate stay in place.
		soundMng = SoundManager.getInstance();
		m_Pointid = intent.getExtras().getString("point_id");
		setData(m_Pointid);

		initUI();
	}

	/**
	 * Read by LoadMediaAsync.onPostExecute to choose between playing and paused.
	 */
	int pauseflag = 0;

	/** 
	 * <pre>
	 * 기       능 : 객체, 인스턴스 해제
	 * </pre> 
	 */
	public void dispose() {

		// Stops the download thread and drops m_Handler, so a running thread posts nothing more,
		// then frees the audio and cancels streaming.
		if (m_Handler != null) {
			m_Handler.removeCallbacks(m_Thread);
			if (m_Thread != null) {
				if (m_Thread.isAlive()) {
					m_Thread.interrupt();
					findViewById(R.id.pb_pointpage).setVisibility(View.INVISIBLE);
				}
			}
			m_Thread = null;
			m_Handler = null;
		}

		if (soundMng.getMedia() != null) {
			soundMng.destroy();
		}

		if (loadMediaAsync != null) {
			// If the task has not finished, clearing the flag keeps a late onPostExecute from
			// starting playback.
			loadMediaAsync.cancel(true);
			if (loadMediaAsync.getStatus() != AsyncTask.Status.FINISHED) {
				loadAsyncFlag = 0;
			}
		}
	}

	
	/** 
	 * <pre>
	 * 기       능 : 이미지 해제
	 * </pre> 
	 */
	public void imageFree() {
		// Drops every image view so their bitmaps can be released.
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();

	}

	
	/** 
	 * <pre>
	 * 기       능 : 백버튼 처리
	 * </pre> 
	 */
	@Override
	public void onBackPressed() {
		// super finishes the activity; the steps below stop a pending stream, the download thread,
		// the images and the audio, so leaving by back stops the sound.
		super.onBackPressed();
		loadAsyncFlag = 0;
		if (m_Handler != null) {
			m_Handler.removeCallbacks(m_Thread);
			if (m_Thread != null) {
				if (m_Thread.isAlive()) {
					m_Thread.interrupt();
					findViewById(R.id.pb_pointpage).setVisibility(View.INVISIBLE);
				}
			}
			m_Thread = null;
			m_Handler = null;
		}

		imageFree();
		
		soundMng.destroy();
	}

	
	/** 
	 * <pre>
	 * 기       능 : OnResume 처리
	 * </pre> 
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The seek bar is disabled for streams and enabled for local files.
		if (soundMng.getIsStream()) {
			mProgress.setEnabled(false);
		} else {
			mProgress.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the progress tick and the call listener before the activity is destroyed.
		mProgressHandler.removeMessages(0);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(m_PhoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

}
