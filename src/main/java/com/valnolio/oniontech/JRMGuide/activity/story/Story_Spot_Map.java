/*
 * Shows a story spot's map image, turns taps on it into navigation, and marks the user's position
 * when they stand near a point. onCreate reads the spot's id, map file, map URL and title from the
 * intent, builds the title bar, starts a background loop that polls the shared location every five
 * seconds, then loads the spot's clickable regions from the GRSTORY database. When rows exist, the
 * map is read from local storage or downloaded first; the download thread reports to the UI thread
 * through handleMessage. Taps are mapped from view to image pixels and matched against the
 * regions, while an overlay view maps marker coordinates the other way.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.component.ImgViewTouch;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.io.IOException;

public class Story_Spot_Map extends DefaultActivity implements Handler.Callback ,DBContext{

	/**
	 * Identity of the spot this screen shows, taken from the launching intent; the file name and
	 * URL locate the map image on disk or online.
	 */
	String m_spotId;
	String m_spotMapFileName;
	String m_spotMapUrl;
	String m_spotTitle;
	
	/**
	 * Parallel arrays with one slot per row returned by getData, so index i of every array
	 * describes the same clickable region. They stay null until getData finds rows.
	 */
	String[] m_arrSpotIds;
	String[] m_arrPointIds;
	String[] m_arrSpotName;
	String[] m_arrSpotMapFileName;
	String[] m_arrSpotMapUrl;
	/**
	 * Region rectangles in image pixels: X and Y are the top-left corner, m_arrBtnH holds the x
	 * extent and m_arrBtnW the y extent, and onImgViewTouch tests them that same way.
	 */
	int[] m_arrBtnX;
	int[] m_arrBtnY;
	int[] m_arrBtnW;
	int[] m_arrBtnH;
	/**
	 * Latitude and longitude of each region's point in degrees, compared against the device
	 * location by the position thread.
	 */
	double[] m_arrBtnPoint_lat;
	double[] m_arrBtnPoint_lon;
	
	
	/**
	 * Created on the UI thread in setUi; the download thread posts message codes 1 (progress), 2
	 * (complete) and 3 (failed) to it.
	 */
	private Handler m_Handler;
	private Thread m_Thread;
	
	RelativeLayout currentLayout;
    MyLocationView currentPoint;//현위치 판단 클래스 
	
	/**
	 * Loop flag for m_PositonThread: start sets it and stop clears it.
	 */
	private boolean m_bRun;
	private Thread m_PositonThread;
	
	/**
	 * Image-pixel coordinates of the marker, written by the position thread and read by
	 * MyLocationView.onDraw.
	 */
	double markerX = 0;
	double markerY = 0;
	// Set once a point comes within range; no marker is drawn before then.
	boolean m_bHasPosition = false;
	/**
	 * Threshold in metres, matching the unit Location.distanceBetween reports, under which a point
	 * counts as reached.
	 */
	int BTN_RANGE=30;
	int img_width=0;
	int img_height=0;
	
	ImgViewTouch _mapImageView; // 맵 이미지
	public Matrix _matrix;
	
	public Story_Spot_Map()
	{
		super( Story_Spot_Map.class.getSimpleName() );
	}
	ProgressDialog progressDialog;
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_spot_map);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Bundle.getString returns null for a missing key, so the caller is expected to supply all
		// four values.
		m_spotId = extras.getString("spot_Id");
		m_spotMapFileName= extras.getString("spot_MapFileName");
		m_spotMapUrl= extras.getString("spot_MapUrl");
		m_spotTitle = extras.getString("spot_Title");
		
		// setUi must run before getData, because it creates m_Handler, which the download thread
		// posts to.
		setUi();
		getData();
	}
	
	
	public void setUi()
	{
		m_Handler = new Handler(this);
		((TextView)findViewById(R.id.text_title)).setText(m_spotTitle);
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#dd8d03"));
		
		findViewById(R.id.btn_title_set).setVisibility(View.VISIBLE);
		
		findViewById(R.id.btn_title_set).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_AppContext, MyMountain_Settings.class);
				startActivity(intent);
			}
		});
		
		System.out.println("Stroy_spot_Map 위경도 lat: "+MyLocation.current_lat);
		System.out.println("Stroy_spot_Map 위경도 ;pm: "+MyLocation.current_lon);
		
		// This starts the position thread before getData fills the point arrays, which is why that
		// loop skips its work while they are null.
		init();
		
		 // Shown when a story point is tapped and dismissed in onPause.
		 progressDialog = new ProgressDialog(this);
		 progressDialog.setMessage("Loading.....");
		 progressDialog.setIndeterminate(true);
		 progressDialog.setCancelable(false);
		
	}
	
	
	public void getData()
	{
		// Two selects joined with union all, both taking column names from the first. The first
		// lists this spot's points (spot_point 'P') with a point_id, carrying the point's audio
		// file name and URL under the spot_map_* aliases. The second lists child spots (spot_pid
		// equal to this spot) through their 'S' points, with an empty point_id and the child's map
		// file and URL. onImgViewTouch uses that empty id to tell the two kinds apart.
		StringBuffer Query = new StringBuffer();
		Query.append("select a.point_id as point_id, \n");
		Query.append("spot_id as spot_id, \n");
		Query.append("ifnull(point_name,'') as point_name, \n");
		Query.append("ifnull(point_number,''), \n");
		Query.append("ifnull(point_title,''), \n");
		Query.append("ifnull(point_text,''), \n");
		Query.append("ifnull(point_mp3_filename,'') as spot_map_filename, \n"); // - 포인트 음성 파일명
		Query.append("ifnull(point_mp3_url,'') as spot_map_url, \n"); // 포인트 음성 파일 URL
		Query.append("ifnull(point_alert_range,''), \n"); // 포인트 안내 범위 
		Query.append("ifnull(point_latitude,'') as point_latitude, \n"); //포인트 위도
		Query.append("ifnull(point_longitude,'') as point_longitude, \n"); //포인트 경도 
		Query.append("ifnull(point_map_bt_x,'0') as point_map_bt_x, \n"); //포인트 버튼 x좌표
		Query.append("ifnull(point_map_bt_y,'0') as point_map_bt_y, \n"); //포인트 버튼 y좌표
		Query.append("ifnull(point_map_rb_x,'0') as point_map_rb_x, \n"); //포인트 버튼 x좌표
		Query.append("ifnull(point_map_rb_y,'0') as point_map_rb_y \n"); //포인트 버튼 y좌표
		// The escaped literal is placed in both where clauses; String.valueOf turns a null id into
		// the text "null".
		String spotIdLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(m_spotId));
		Query.append("from grstory_point a left join grstory_mp3text b on a.point_id = b.point_id where spot_id = "+spotIdLiteral+"  \n");
		Query.append("and spot_point='P' union all  \n");
		Query.append("select '',  \n");
		Query.append("a.spot_id,ifnull(spot_name,''),'','','',ifnull(spot_map_filename,''),ifnull(spot_map_url,''),'30',ifnull(point_latitude,'') , \n");
		Query.append("ifnull(point_longitude,'') ,point_map_bt_x,point_map_bt_y,point_map_rb_x,point_map_rb_y  \n");
		Query.append("from grstory_spot a  \n");
		Query.append("inner join grstory_point b on a.spot_id = b.spot_id  \n");
		Query.append("where spot_pid = "+spotIdLiteral+"  \n"); 
		Query.append("and spot_point='S' \n");
		
		// Drops earlier arrays so a query that returns no rows leaves them null rather than stale.
		if(m_arrSpotIds!=null)
		{
			m_arrSpotIds=null;
			m_arrPointIds=null;
			m_arrSpotName=null;
			m_arrSpotMapFileName=null;
			m_arrSpotMapUrl=null;
			m_arrBtnX=null;
			m_arrBtnY=null;
			m_arrBtnW=null;
			m_arrBtnH=null;
			m_arrBtnPoint_lat=null;
			m_arrBtnPoint_lon=null;
		}
		
		m_DBMgr.openDB( "GRSTORY", true);
		Cursor cursor = m_DBMgr.DBQuery(Query.toString());
		
		// An empty result fails moveToFirst, so no map is loaded and the arrays stay null.
		if (cursor!= null && cursor.moveToFirst()) {
			
			int cnt =cursor.getCount();
			
			m_arrSpotIds = new String[cnt];
			m_arrPointIds= new String[cnt];
			m_arrSpotName = new String[cnt];
			m_arrSpotMapFileName = new String[cnt];
			m_arrSpotMapUrl = new String[cnt];
			m_arrBtnX= new int[cnt];
			m_arrBtnY= new int[cnt];
			m_arrBtnW= new int[cnt];
			m_arrBtnH= new int[cnt];
			m_arrBtnPoint_lat= new double[cnt];
			m_arrBtnPoint_lon= new double[cnt];

			
			for (int i=0; i<cnt; i++ ) {
				m_arrSpotIds[i] =cursor.getString(cursor.getColumnIndex("spot_id"));
				m_arrPointIds[i] =cursor.getString(cursor.getColumnIndex("point_id"));
				m_arrSpotName[i] =cursor.getString(cursor.getColumnIndex("point_name"));
				m_arrSpotMapFileName[i]  = cursor.getString(cursor.getColumnIndex("spot_map_filename"));
				m_arrSpotMapUrl[i]  = cursor.getString(cursor.getColumnIndex("spot_map_url"));
				m_arrBtnX[i]  = cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
				m_arrBtnY[i]  = cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));
				// Extents are bottom-right minus top-left: with bt_x 100 and rb_x 160, m_arrBtnH
				// becomes 60, so the region spans x 100 to 160.
				m_arrBtnH[i]  = cursor.getInt(cursor.getColumnIndex("point_map_rb_x"))-cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
				m_arrBtnW[i]  = cursor.getInt(cursor.getColumnIndex("point_map_rb_y"))-cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));			
				m_arrBtnPoint_lat[i] = cursor.getDouble(cursor.getColumnIndex("point_latitude"));
				m_arrBtnPoint_lon[i] = cursor.getDouble(cursor.getColumnIndex("point_longitude"));
			

				
				cursor.moveToNext();
			}
				cursor.close();
				m_DBMgr.closeDB();
				
				// The map is loaded only when at least one region row exists.
				mapLoad();
				
			
		}else{
			if (cursor != null)
				cursor.close();
			m_DBMgr.closeDB();
		}
	}
	
	public void mapLoad()
	{
		   // A result of 1 means the map file is already in the story download folder; any other
		   // value fetches it from m_spotMapUrl instead.
		   if(DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/",m_spotMapFileName)==1)
		   {
			   loadImg();
			   
		   }else{
			   startDownload(m_spotMapUrl,m_spotMapFileName);
		   }
	}
	

	
	/**
	 * Runs the download on its own thread and reports progress, completion or failure to
	 * m_Handler, so the UI is touched only in handleMessage.
	 */
	private void startDownload(final String imgUrl, final String imgFileName) {

		m_Thread = new Thread() {
			String fileName = null;
		
			public void run() {
		
				try {
					fileName = imgFileName;
					DownloadManager.getInstance().downloadFile(
							"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", 0, imgUrl, fileName, new DownloadManager.DownLoadActionListener() {
		
							@Override
							public void downloadAction(int type, int index,
									int size) {
								LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index + ", size : " + size);

								if (m_Handler != null) {
									Message msg;
									msg = m_Handler.obtainMessage();
									// arg1 and arg2 carry index and size, but handleMessage reads
									// only what.
									msg.what = 1; // be press
									msg.arg1 = index;
									msg.arg2 = size;
									msg.sendToTarget();
								}						
								
							}
					});
					
					Thread.sleep(10);
					
					// Completion is posted only after downloadFile returns without throwing.
					if (m_Handler != null) {
						Message msg;
						msg = m_Handler.obtainMessage();
						msg.what = 2; // be complete
						msg.sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Removes the partially written file so no broken map stays in the download
					// folder, then reports failure.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName);
					if (m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 3; // be failed
						msg.sendToTarget();
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName);
				}
			}
		};
		m_Thread.start();
	}
	

	@Override
	public boolean handleMessage(Message message) {
		switch( message.what )
		{
			case 1:
				findViewById(R.id.pb_pointpage).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.pb_pointpage).setVisibility(View.GONE);
				loadImg();				
				break;
			case 3:
				findViewById(R.id.pb_pointpage).setVisibility(View.GONE);
				Toast.makeText(this, "다운로드 실패", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		
		return false;
	}
	
	/**
	 * Reached directly from mapLoad when the file exists, or from handleMessage after a download.
	 * It shows the map, records its size and matrix, and adds the position overlay that
	 * UpdateImageView refreshes.
	 */
	public void loadImg()
	{
		_mapImageView=(ImgViewTouch)findViewById(R.id.courseview_imgview);
		_mapImageView._spotMap = this;
		Bitmap bmp = m_BitmapMgr.getBitmap("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"+m_spotMapFileName);
		_mapImageView.setImageBitmap( bmp );
		_matrix=_mapImageView.getMatrix();
		img_width= bmp.getWidth();
		img_height= bmp.getHeight();
		
		// The overlay is added on top of the map inside current_layout, and each call adds a new
		// one.
		currentLayout = (RelativeLayout)findViewById(R.id.current_layout);
        //현재 위치를 그리는 객체 
        currentPoint = new MyLocationView(m_AppContext);
        //생성한 현재 위치 객체를 RelativeLayout에 추가 
        currentLayout.addView(currentPoint);
	}
	
	/**
	 *  터치 좌표를 이미지 좌표로 변환하여 해당 버튼의 페이지로 이동
	 */
	public boolean onImgViewTouch(MotionEvent event){
        // Multi-touch gestures are ignored here; only a single-finger release is treated as a tap.
        if (event.getPointerCount() == 1)
        {    
    	    switch (event.getAction()) {
			 case MotionEvent.ACTION_MOVE:
			         System.out.println("$$$$$$$!!!!!!!!!!!!IMG Spot Move!!!!!!!!!!!$$$$$$$$$$");
			     break;
			 case MotionEvent.ACTION_UP:
	     		float touchx  = event.getX();
   			    float touchy  = event.getY();
   				
   	            float[] mat = new float[9];
   	            _mapImageView.getMatrix().getValues(mat);
   	                   
   	            Log.i("Matrix", _mapImageView.getMatrix().toString());
   		            	        	
   	        	// Inverts scale and translation from the matrix: px = (touchx - transX) / scaleX.
   	        	// With scale 2, translation -50 and a touch at x 150, px = (150 + 50) / 2 = 100.
   	        	// Skew entries are not used.
   	        	float px = touchx / mat[0] - ((float)mat[2]/(float)mat[0]);
   	        	float py = touchy / mat[4] - ((float)mat[5]/(float)mat[4]);

   	        	Log.i("Image Pos", ":"+px+","+py);
   	           
	       	    System.out.println("====================== start : "+System.currentTimeMillis());
	       	    // The first region containing the point wins, and break ends the loop after one
	       	    // activity starts; taps outside every region do nothing.
	       	    for(int i=0; i<m_arrSpotIds.length; i++)
	       			 {
	       				if(px>=m_arrBtnX[i]&&px<=m_arrBtnX[i]+m_arrBtnH[i])
	       				{
	       					if(py>=m_arrBtnY[i]&&py<=m_arrBtnY[i]+m_arrBtnW[i])
	       					{
	       						System.out.println("$$$$$$$IMG Spot Click Map $$$$$$$$$$   ID : "+m_arrPointIds[i]);
	       						 //포인트 아이디가 없다면 말풍선으로 지정된 버튼이다.   서브맵으로 이동
	       						if(m_arrPointIds[i].equals(""))
	       						{
	       							Intent intent = new Intent(m_AppContext, Story_Spot_SubMap.class);
	       							intent.putExtra("spot_Id", m_arrSpotIds[i]);
	       							intent.putExtra("spot_MapFileName", m_arrSpotMapFileName[i]);
	       							intent.putExtra("spot_MapUrl", m_arrSpotMapUrl[i]);
	       							intent.putExtra("spot_Title", m_arrSpotName[i]);

	       							startNewDepthPage(intent);
	       							System.out.println("====================== end1 : "+System.currentTimeMillis());
	       							break;
	       						}
	       						//포인트 아이디가 존재한다면 스토리텔링으로 넘어가는  현장 스토리 클릭
	       						else{
	       							
	       							// The dialog stays up while the storytelling page opens and is
	       							// dismissed in onPause.
	       							progressDialog.show();
			       					Intent intent = new Intent(m_AppContext, Story_Storytelling.class);
			       					intent.putExtra("point_id", m_arrPointIds[i]);
			       					// Passes the full id and name arrays, including child-spot
			       					// rows whose ids are empty, so the next screen has the whole
			       					// list.
			       					intent.putExtra("point_ids", m_arrPointIds);
			       					intent.putExtra("spot_titles", m_arrSpotName);
			       					startNewDepthPage(intent);
			       					System.out.println("====================== end2 : "+System.currentTimeMillis());
		       						break;
	       						}
	       					}
	       				}
	       			 }
	       	     break; 
			 default:
			     break;
			 }
         } 
	
		return false;
	}
	
	protected void onPause() 
	{
		// Dismissing here keeps the dialog from still showing when the user comes back.
		progressDialog.dismiss();
		super.onPause();
	}
	
	protected void onDestroy() 
	{
		// Ends the position loop; finish also calls stop, so it can run twice, which only clears
		// the flag and interrupts again.
		stop();
		super.onDestroy();
	}
	
	/**
	 * Transparent overlay that draws the position image at the marker's view coordinates,
	 * converted from image pixels with the map's current matrix.
	 */
	public class MyLocationView extends View
	{
		
		Bitmap _posImg=null;
		public Matrix _matrix;
		
		public MyLocationView(Context context) {
			super(context);
	
		}
	
	    //핸더폰 회전 되거나, 화면을 다시 그려야 할 경우에 처리 
	    @Override
	    protected void onDraw(Canvas canvas) 
	    {  
	    	if(_posImg==null)
		    {
	    		// Decoded on the first draw only, then reused.
	    		_posImg= BitmapFactory.decodeResource(getResources(), R.drawable.position_img);
		    }
	    	
	    	// The matrix is read from the image view on every draw, so the marker follows the
	    	// map's current zoom and pan.
	    	_matrix=_mapImageView.getMatrix();
	    	
    		// With image x 100, scale 2 and translation -50, the marker lands at view x 2 * 100 -
    		// 50 = 150.
    		float x = (float) markerX;
    		float y = (float) markerY;
    		
    		float[] mat = new float[9];
            _matrix.getValues(mat);
            
	    	// Forward mapping from image pixels to view pixels. markerX and markerY hold a
	    	// button's image x and y here (set by the position thread), not degrees.
	    	double vx = mat[0]*x +mat[2];
			double vy = mat[4]*y + mat[5];
			
			System.out.println("x : "+x+" y : "+y+" vx : "+vx+" vy : "+vy+ " mat0 : "+mat[0]+ " mat2 : "+mat[2]+ " mat4 : "+mat[4]+ " mat5 : "+mat[5]);
			
			// The marker is drawn only after a fix and when its view position falls within 0..2000
			// on both axes.
			if(m_bHasPosition && vx>=0&& vx<2000 && vy>=0&& vy<2000)
				canvas.drawBitmap(_posImg,(float) vx-(_posImg.getWidth()/2),(float) vy -(_posImg.getHeight()/2), null);
	    }
	    
	
	}
	
	/**
	 * Posted to the UI thread by the position loop; invalidate schedules onDraw. It does nothing
	 * before loadImg has created the overlay.
	 */
	public void UpdateImageView() 
	{  
        if(currentPoint != null) 
        {
    	   currentPoint._matrix=_matrix;
           currentPoint.invalidate();
        }
	}
	
	/**
	 * Clears the previous thread reference before start creates a new loop.
	 */
	public void init()
	{
		m_PositonThread=null;
		System.gc();

		start();
		
	}

	/**
	 * Loop: sleep five seconds, then measure the distance from every point to MyLocation's current
	 * coordinates and move the marker to any point within BTN_RANGE.
	 */
	public void start()
	{
		m_bRun=true;

		
		m_PositonThread = new Thread()
		{
			public void run() 
			{
				// The sleep comes first, so the first check happens five seconds after start.
				while(true && m_bRun ) 
				{
					try{
						//BTN_RANGE(m) 안에 위치할 경우 현재 위치 표시 갱신
						
						Thread.sleep(5000);
						float[] results = new float[2];
						System.out.println("Stroy_spot_Map 위경도 lat: "+MyLocation.current_lat);
						System.out.println("Stroy_spot_Map 위경도 ;pm: "+MyLocation.current_lon);

						// 포인트 데이터가 없으면 거리 계산을 건너뜀
						if(m_arrBtnPoint_lat == null || m_arrBtnPoint_lon == null)
							continue;
				
						// Every point within range overwrites the marker. When several are within
						// 30 m, the last in array order is shown, and one UI refresh is posted per
						// match.
						for(int i = 0; i < m_arrBtnPoint_lat.length; i++)
						{
							Location.distanceBetween(m_arrBtnPoint_lat[i], m_arrBtnPoint_lon[i], MyLocation.current_lat, MyLocation.current_lon, results);
							int distance = (int) results[0];
		
							if(distance<BTN_RANGE)
							{
								System.out.println("Stroy_spot_Map 위치 반경안에 들어옴 들어옴 들어옴");
								// The marker goes to the region's top-left image corner, not to
								// the user's exact position.
								markerX = m_arrBtnX[i];
								markerY = m_arrBtnY[i];
								m_bHasPosition = true;
								
								 runOnUiThread(new Runnable() {
					                    public void run() {
					                    	
					                    	UpdateImageView();                      
					                    }
					              });
								
							}
						}
					}catch(java.lang.InterruptedException e){
						// stop's interrupt lands here; the loop then sees m_bRun false and ends.
						e.printStackTrace();
					}
				}
				
	        }
		};
		m_PositonThread.start();
		
	}
	
	

	
	/**
	 * Clearing the flag ends the loop at its next check, and the interrupt wakes it from sleep, so
	 * it does not wait out the five seconds.
	 */
	public void stop()
	{
		m_bRun=false;

		m_PositonThread.interrupt();
		
	}
	
	/**
	 * Stops the position loop before the activity closes.
	 */
	public void finish()
	{
		stop();
		super.finish();
	}
	
}
