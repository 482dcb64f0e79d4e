/*
 * Shows the map image of one story spot and turns taps on it into a move to the storytelling page.
 * onCreate reads the spot id, title, map file name and map URL from the intent extras and builds
 * the title bar. It then calls getData, which loads the spot's tappable regions into parallel
 * arrays and calls mapLoad. mapLoad shows the stored image at once or downloads it on a worker
 * thread, which reports back through m_Handler messages handled on the UI thread. After loadImg
 * sets the bitmap, onImgViewTouch maps a single-finger release to image pixels and opens the first
 * region it falls in.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.IOException;

public class Story_Spot_SubMap extends DefaultActivity implements Handler.Callback, DBContext
{
	String m_spotId;
	String m_spotTitle;
	String m_spotMapFileName;
	String m_spotMapUrl;
	
	/**
	 * Created in setUi on the thread running onCreate, with this activity as callback, so download
	 * reports reach handleMessage on that thread; the worker checks it for null before each send.
	 */
	private Handler m_Handler;
	
	ImgViewTouch _mapImageView;
	public Matrix _matrix;
	int img_width = 0;
	int img_height = 0;
	
    /**
     * Parallel arrays filled by getData, one entry per query row in row order; index i of every
     * array describes the same region. Rows from child spots carry an empty point id.
     */
    String[] m_arrSpotIds;
    String[] m_arrPointIds;
    String[] m_arrSpotName;
    String[] m_arrSpotMapFileName;
    String[] m_arrSpotMapUrl;
    
    /**
     * Top-left corner of each region in image pixels. m_arrBtnH holds the horizontal extent (rb_x
     * minus bt_x) and m_arrBtnW the vertical one, and onImgViewTouch pairs them the same way; e.g.
     * bt_x 100 and rb_x 160 give 60, so px from 100 to 160 hits.
     */
    int[] m_arrBtnX;
    int[] m_arrBtnY;
    int[] m_arrBtnW;
    int[] m_arrBtnH;
    
    private Thread m_Thread;
    /**
     * Built in setUi as a non-cancelable spinner, shown when a region is tapped and dismissed in
     * onPause.
     */
    ProgressDialog progressDialog;

	public Story_Spot_SubMap() {
		super(Story_Spot_SubMap.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_spot_map);
		
		Intent getIntent = getIntent();
		Bundle extrasBundle = getIntent.getExtras();
		
		m_spotId = extrasBundle.getString("spot_Id");
		m_spotMapFileName = extrasBundle.getString("spot_MapFileName"); 
		m_spotMapUrl = extrasBundle.getString("spot_MapUrl");
		m_spotTitle = extrasBundle.getString("spot_Title");
		
		setUi();
		getData();
	}
	

	public void setUi()
	{
		m_Handler = new Handler(this);
		
        ((TextView)findViewById(R.id.text_title)).setText(m_spotTitle);
        findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#dd8d03"));	    
        findViewById(R.id.btn_title_set).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_set).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Intent displayIntent = new Intent();
				displayIntent.setClass(m_AppContext, MyMountain_Settings.class);
				startActivity(displayIntent);
			}
        });
        
		progressDialog = new ProgressDialog(this);
           
		progressDialog.setMessage("Loading.....");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		
	}
	
	/**
	 * Reads every region under m_spotId in one query. The first half of the union returns this
	 * spot's points ('P'), with their audio file fields aliased as map file and URL. The second
	 * half returns child spots ('S') whose parent is this spot, with their own map file and URL,
	 * joined to their point row for the rectangle. Column names come from the first select, so
	 * both halves are read through the same aliases.
	 */
	public void getData()
	{
		StringBuffer Query = new StringBuffer();
		// The id is quoted and escaped before being spliced into the SQL text.
		String spotIdLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(m_spotId));
		
		Query.append("select a.point_id as point_id, \n" );
		Query.append("spot_id as spot_id, \n");
		Query.append("ifnull(point_name,'') as point_name, \n" );
		Query.append("ifnull(point_number,''), \n" );
		Query.append("ifnull(point_title,''), \n" );
		Query.append("ifnull(point_text,''), \n");
		Query.append("ifnull(point_mp3_filename,'') as spot_map_filename, \n");
		Query.append("ifnull(point_mp3_url,'') as spot_map_url, \n");
		Query.append("ifnull(point_alert_range,''), \n");
		Query.append("ifnull(point_latitude,''), \n" );
		Query.append("ifnull(point_longitude,'') , \n");
		// Missing rectangle corners default to '0', which gives a zero-sized region at the image
		// origin.
		Query.append("ifnull(point_map_bt_x,'0') as point_map_bt_x, \n");
		Query.append("ifnull(point_map_bt_y,'0') as point_map_bt_y, \n");
		Query.append("ifnull(point_map_rb_x,'0') as point_map_rb_x, \n");
		Query.append("ifnull(point_map_rb_y,'0') as point_map_rb_y \n");
		Query.append("from grstory_point a left join grstory_mp3text b on a.point_id = b.point_id where spot_id = " + spotIdLiteral + "  \n");
		Query.append("and spot_point='P' union all  \n");
		Query.append("select '',  \n");
		Query.append("a.spot_id,ifnull(spot_name,''),'','','',ifnull(spot_map_filename,''),ifnull(spot_map_url,''),'30',ifnull(point_latitude,'') , \n");
		Query.append("ifnull(point_longitude,'') ,point_map_bt_x,point_map_bt_y,point_map_rb_x,point_map_rb_y  \n");
		Query.append("from grstory_spot a  \n");
		Query.append("inner join grstory_point b on a.spot_id = b.spot_id  \n");
		Query.append("where spot_pid = " + spotIdLiteral + "  \n");
		Query.append("and spot_point='S' \n");
		
		
		// Drops arrays from an earlier call; if the new query returns no rows they stay null.
		if(m_arrSpotIds != null)
		{
			m_arrSpotIds = null;
			m_arrPointIds = null;    
			m_arrSpotName = null;    
			m_arrSpotMapFileName = null;
			m_arrSpotMapUrl = null;  
			m_arrBtnX = null;
			m_arrBtnY = null; 
			m_arrBtnW = null; 
			m_arrBtnH = null;
		}
		
		m_DBMgr.openDB("GRSTORY", true);

		Cursor cursor = m_DBMgr.DBQuery(Query.toString());
		
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				int cnt = cursor.getCount();

				m_arrSpotIds = new String[cnt];
				m_arrPointIds = new String[cnt];
				m_arrSpotName = new String[cnt];
				m_arrSpotMapFileName = new String[cnt];
				m_arrSpotMapUrl = new String[cnt];
				m_arrBtnX = new int[cnt];
				m_arrBtnY = new int[cnt];
				m_arrBtnW = new int[cnt];
				m_arrBtnH = new int[cnt];
				// The cursor advances in step with i; moveToNext at the end of each pass keeps row
				// and index aligned.
				for(int i = 0;i < cnt;i++)
				{
					m_arrSpotIds[i] = cursor.getString(cursor.getColumnIndex("spot_id"));
					m_arrPointIds[i] = cursor.getString(cursor.getColumnIndex("point_id"));
					m_arrSpotName[i] = cursor.getString(cursor.getColumnIndex("point_name"));
					m_arrSpotMapFileName[i] = cursor.getString(cursor.getColumnIndex("spot_map_filename"));
					m_arrSpotMapUrl[i] = cursor.getString(cursor.getColumnIndex("spot_map_url"));
					m_arrBtnX[i] = cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
					m_arrBtnY[i] = cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));
					m_arrBtnH[i] = cursor.getInt(cursor.getColumnIndex("point_map_rb_x")) - cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
					m_arrBtnW[i] = cursor.getInt(cursor.getColumnIndex("point_map_rb_y")) - cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));
											
					
					cursor.moveToNext();
				}

				cursor.close();
				
				m_DBMgr.closeDB();
				
				// Only reached when at least one row was read, so the map is shown only for spots
				// that have regions.
				mapLoad();
			}
			else
			{
				cursor.close();
				m_DBMgr.closeDB();
			}
		}
		else
		{
			m_DBMgr.closeDB();
		}
		
	}

	
	//이미지 다운을 받고 화면을 보여줌
	public void mapLoad()
	{
		// A result of 1 is taken as the file being present; any other value starts a fresh
		// download. The file name and URL used here come from the intent extras, not from the
		// query rows.
		if(DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", m_spotMapFileName) == 1)
		{
			loadImg();
		}
		else
		{
			startDownload(m_spotMapUrl, m_spotMapFileName);
		}
	}
	
	/**
	 * Downloads on a new thread so the UI thread is not blocked. The listener turns each progress
	 * callback into message 1, success is sent as message 2 after a short sleep, and an
	 * IOException as message 3.
	 */
	private void startDownload(final String imgUrl, final String imgFileName) 
	{
        m_Thread = new Thread()
        {        	
        	@Override
			public void run()
        	{
    			String fileName = null;
    			
        		try
				{
        			fileName = imgFileName;
        			DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", 0, imgUrl, fileName, new DownloadManager.DownLoadActionListener()
					{
						@Override
						public void downloadAction(int type, int index, int size)
						{
							LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index + ", size : " + size);
			    			
			    			if(m_Handler != null)
			    			{
			    				Message msg = m_Handler.obtainMessage();
			    				
			    				msg.what = 1;
			    				msg.arg1 = index;
			    				msg.arg2 = size;
			    				msg.sendToTarget();
			    			}
			    		}
					});
        			
        			Thread.sleep(10);
        			
        			if(m_Handler != null)
    		    	{
        				Message msg = m_Handler.obtainMessage();
    		    		
    		    		msg.what = 2;
    		    		msg.sendToTarget();
    		    	}
				} 
        		catch (IOException e) 
        		{
					e.printStackTrace();
					// Removes the partly written file. Message 3 hides the progress bar and tells the
					// user; the image is not loaded.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName); // 다운 실패 파일 삭제
					if(m_Handler != null)
					{
						Message msg = m_Handler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					}
				} 
        		catch (InterruptedException e) 
        		{
					e.printStackTrace();
					// An interrupt only removes the partial file; no message is sent.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName); // 다운 실패 파일 삭제
				}
        	}
        };
        
        m_Thread.start();
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		// Message 1 shows the progress bar on every progress report, 2 hides it and shows the
		// downloaded map, 3 hides it and shows a failure toast. Returning false leaves the message
		// unmarked as handled.
		switch(msg.what)
		{
			case 1:
			{
				findViewById(R.id.pb_pointpage).setVisibility(View.VISIBLE);
				break;
			}
			
			case 2:
			{
				findViewById(R.id.pb_pointpage).setVisibility(View.GONE);
				loadImg();
				break;
			}
			
			case 3:
			{
				findViewById(R.id.pb_pointpage).setVisibility(View.GONE);
				Toast.makeText(this, "다운로드 실패", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		return false;
	}
	
	/**
	 * Stores this activity in the view's _spotSubMap field, sets the bitmap read from the download
	 * folder and records its size.
	 */
	public void loadImg()
	{			
		_mapImageView = (ImgViewTouch) findViewById(R.id.courseview_imgview);
		_mapImageView._spotSubMap = this;
		
		Bitmap bmp = m_BitmapMgr.getBitmap("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + m_spotMapFileName);
		
		_mapImageView.setImageBitmap(bmp);			
		_matrix = _mapImageView.getMatrix();
		
		// The size is read straight from the bitmap, so getBitmap must have returned one here.
		img_width = bmp.getWidth();
		img_height= bmp.getHeight();
	}
	
	
	/**
	 * Acts only on single-pointer events. On release the touch is converted to image pixels and
	 * tested against each region in index order, and the first match opens Story_Storytelling.
	 * Always returns false.
	 */
	public boolean onImgViewTouch(MotionEvent event)
	{						
		
		if(event.getPointerCount() == 1)
        {
        	switch(event.getAction())
        	{
        	case MotionEvent.ACTION_UP:	        		
        		
	    		float touchx = event.getX();
	    		float touchy = event.getY();
	    		
	    		float[] mat = new float[9];
	    		_mapImageView.getMatrix().getValues(mat);	    		
	    		
	    		Log.i("Matrix",  _mapImageView.getMatrix().toString());
	    		
	    		// Undoes the view's scale and translation: with scale 2 and translate -100, a
	    		// touch at x 300 gives 300/2 - (-100)/2 = 200, and 2*200 - 100 maps back to 300.
	    		float px = touchx / mat[Matrix.MSCALE_X] - mat[Matrix.MTRANS_X] / mat[Matrix.MSCALE_X];
	    		float py = touchy / mat[Matrix.MSCALE_Y] - mat[Matrix.MTRANS_Y] / mat[Matrix.MSCALE_Y];
	    		
	    		Log.i("Image Pos", ":" + px + "," + py);
	    		
	    		for(int i=0; i<m_arrSpotIds.length; i++)
                {
                    if (px >= m_arrBtnX[i] && px <= m_arrBtnX[i]+m_arrBtnH[i] && py >= m_arrBtnY[i] && py <= m_arrBtnY[i]+m_arrBtnW[i])
                    {
                         // 버튼 클릭 시 이벤트 활성화
                    	//여기서 만들었던 progressDialog를 실행해준다.
                    	progressDialog.show();
                    	
                        System.out.println("$$$$$$$IMG Spot Click subMap$$$$$$$$$$"+"   ID : "+m_arrPointIds[i]);
                        
                        
						// Passes the tapped id together with the full id and name arrays,
						// including the empty ids of child spot rows.
						Intent intent = new Intent(m_AppContext, Story_Storytelling.class);
						intent.putExtra("point_id", m_arrPointIds[i]);
						intent.putExtra("point_ids", m_arrPointIds);
						intent.putExtra("spot_titles", m_arrSpotName);
						startNewDepthPage(intent);
						break;
                    }
                }
	    		
        		break;
        		
        	case MotionEvent.ACTION_MOVE:
        		System.out.println("$$$$$$$!!!!!!!!!!!!IMG Spot Move!!!!!!!!!!!$$$$$$$$$$");
        		
        		break;
        	}
        }	    	
		return false;
	}

	public void UpdateImageView()
	{
	}
	
	/**
	 * Dismisses the dialog shown on a tap so it does not remain once this page leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() 
	{

		progressDialog.dismiss();
		super.onPause();
	}
	

}
