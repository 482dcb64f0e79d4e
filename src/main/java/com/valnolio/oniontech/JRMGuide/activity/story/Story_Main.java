/*
 * Runs the main screen of the story guide. It reads the top-level spots and the alert points from
 * the GRSTORY database, then shows the spots both as a grid of icons and as tappable areas on a
 * zoomable map image, and it reacts to location fixes. onCreate fixes the order of setup: setUi
 * creates the Handler that every worker thread posts to, and the loaders fill parallel arrays that
 * share an index by spot or by point. Two worker threads, one for the map image and one for the
 * ticked spots' files, post what codes to handleMessage, where b_isspotDown picks the protocol.
 * Location fixes open a popup for each point in range that has not been shown yet, and move the
 * map marker to a nearby spot.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.component.ImgViewTouch;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.module.gps.PointD;
import com.valnolio.oniontech.JRMGuide.module.gps.Simulator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class Story_Main extends DefaultActivity implements DBContext, Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	ImgViewTouch _mapImageView;
	private ProgressDialog progressDialog;

	CustomViewAdapter customViewAdapter;
	private Handler m_Handler;
	
	/**
	 * One inflated story_icon row per spot, at the same index as m_arrSpotIds. Each row holds the
	 * download checkbox, the progress bar and the button that opens the spot.
	 */
	private LinearLayout[] m_ListLayout;
	/**
	 * Ids of the spots whose checkbox was visible and ticked when startDownload ran. The list is
	 * cleared and refilled on each start.
	 */
	private ArrayList<String> m_DownloadIdList;
	DownloadManager m_DownMgr;
	private Thread m_Thread;
	/**
	 * Row that receives progress. Message 0 sets it, and messages 2 and 6 read it, because those
	 * two carry no spot id.
	 */
	private int m_nDownloadIndex;
	/**
	 * Maps each spot id to one String[] per file: {url, filename, directory}. getDownList reads
	 * one column of it.
	 */
	private Hashtable<String, ArrayList<String[]>> m_DownloadTable;
	/**
	 * Pipe-joined ids of the points whose popup has already opened, for example "P1|P7". It only
	 * grows, so each point opens at most once while this activity lives.
	 */
	private String builderPointId;
	
	/**
	 * Set by the spot download thread when it catches an exception. Its finally block reads it to
	 * decide whether to post what 3.
	 */
	Boolean isfail;
	
	/**
	 * Parallel per-spot arrays filled by getAllData. They stay null when the query returns no
	 * rows, and several methods check for that.
	 */
	String m_arrSpotIds[];
	String m_arrSpotPIds[];
	String m_arrSpotName[];
	String m_arrSpotMapFileName[];
	String m_arrSpotMapUrl[];
	int m_arrSpotStatus[];
	String m_arrIconName[];
	int m_arrBtnX[];
	int m_arrBtnY[];
	/**
	 * m_arrBtnH holds the x extent (rb_x minus bt_x) and m_arrBtnW holds the y extent. The hit
	 * test in onImgViewTouch pairs them the same way: X with H, Y with W.
	 */
	int m_arrBtnW[];
	int m_arrBtnH[];
	double m_arrBtnPoint_lat[];
	double m_arrBtnPoint_lon[];
	
	/**
	 * Parallel per-point arrays filled by setAutoPushData. The location callback reads them to
	 * decide when a popup opens.
	 */
	private String[] m_arrAutoPoint_Id;
	private String[] m_arrAutoPoint_Name;
	private int[] m_arrAutoPoint_Range;
	private double[] m_arrAutoPoint_lat;
	private double[] m_arrAutoPoint_lon;
	
	
	RelativeLayout currentLayout;
	MyLocationView currentPoint;
	
	Simulator sm;
	double test_lat;
	double test_lon;
	
	GridView gridview;
	
	public Story_Main()
	{
		super(Story_Main.class.getSimpleName());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_main);

		// setUi must run first because it creates m_Handler. getAllData can start the map download
		// thread, and that thread posts its results to m_Handler.
		setUi();
		setAutoPushData();
		// getAllData must run before setIconUi2, which builds one grid row per entry of
		// m_arrSpotIds.
		getAllData();
		setIconUi2();
		
		// Location is requested last, so the point and spot arrays are already filled when
		// locationResult first runs.
		m_Location.getLocation(m_AppContext, locationResult);
    }
	
	public void setUi()
	{
		
		((TextView)findViewById(R.id.text_title)).setText(getString(R.string.audio_guide));
        ((View)findViewById(R.id.img_title_line)).setBackgroundColor(Color.parseColor("#dd8d03"));

        findViewById(R.id.btn_title_map).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_map).setOnClickListener(click);
        findViewById(R.id.btn_title_list).setOnClickListener(click);
        
        // The Handler is created on the main thread, so handleMessage runs there even when worker
        // threads post the messages.
        m_Handler = new Handler(this);
        m_DownMgr = DownloadManager.getInstance();
        
        ((CheckBox)findViewById(R.id.check_box)).setOnCheckedChangeListener(this);
        
        Button btn = (Button)findViewById(R.id.btn_down);
        btn.setOnClickListener(click);
        
        Button btn1 = (Button)findViewById(R.id.btn_downstart);
        btn1.setOnClickListener(click);
        
        Button btn2 = (Button)findViewById(R.id.btn_cancle);
        btn2.setOnClickListener(click);
        
        // The dialog cannot be cancelled. onImgViewTouch shows it before opening a spot page, and
        // onPause dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
	}
	
	/**
	 * Loads the top-level spots with their 'S' point's map rectangle and coordinates. If any rows
	 * come back, it then either loads the map or starts its download, and builds the download
	 * table.
	 */
	public void getAllData(){

		StringBuffer Query = new StringBuffer();
		
		Query.append("select \n"); 
		Query.append("a.spot_id as spot_id,\n");
		Query.append("ifnull(a.spot_pid,'') as spot_pid,\n");
		Query.append("ifnull(spot_name,'') as spot_name,\n");
		Query.append("ifnull(spot_map_filename,'') as spot_map_filename,\n");
		Query.append("ifnull(spot_map_url,'') as spot_map_url,\n");
		Query.append("ifnull(spot_status,'') as spot_status,\n");
		Query.append("ifnull(spot_order,'') as spot_icon_name,\n");
		Query.append("point_map_bt_x as point_map_bt_x,\n");
		Query.append("point_map_bt_y as point_map_bt_y,\n");
		Query.append("point_map_rb_x as point_map_rb_x,\n");
		Query.append("point_map_rb_y as point_map_rb_y, \n");
		Query.append("point_latitude as point_latitude, \n");
		Query.append("point_longitude as point_longitude \n");
		Query.append("from grstory_spot a \n");
		Query.append("inner join grstory_point b \n");
		Query.append("on a.spot_id = b.spot_id \n");
		// Picks only top-level spots (empty spot_pid) whose status is not '0', each joined to its
		// 'S' point. Rows come in spot_order, which is also read back as spot_icon_name.
		Query.append("where a.spot_pid = '' and spot_status != '0' and b.spot_point = 'S' order by spot_order ;\n");
		
		// Clears results from an earlier call, so that on an empty result every array stays null
		// rather than stale.
		if(m_arrSpotIds != null) {
			m_arrSpotIds = null;
			m_arrSpotPIds = null;
			m_arrSpotName = null;
			m_arrSpotMapFileName = null;
			m_arrSpotMapUrl = null;
			m_arrSpotStatus = null;
			m_arrIconName = null;
			m_arrBtnX = null;
			m_arrBtnY = null;
			m_arrBtnW = null;
			m_arrBtnH = null;
			m_arrBtnPoint_lat = null;
			m_arrBtnPoint_lon = null;
		}
		
		m_DBMgr.openDB("GRSTORY", true);
		Cursor cursor = m_DBMgr.DBQuery(Query.toString());
		
		System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$\n" + Query.toString());
		
		// moveToFirst returns false on an empty cursor. In that case the arrays stay null, and
		// neither mapLoad nor setDownloadData is called.
		if( cursor != null && cursor.moveToFirst()) {
		
			int cnt = cursor.getCount();
			m_arrSpotIds = new String[cnt];
			m_arrSpotPIds = new String[cnt];
			m_arrSpotName = new String[cnt];
			m_arrSpotMapFileName = new String[cnt];
			m_arrSpotMapUrl = new String[cnt];
			m_arrSpotStatus = new int[cnt];
			m_arrIconName = new String[cnt];
			m_arrBtnX = new int[cnt];
			m_arrBtnY = new int[cnt];
			m_arrBtnW = new int[cnt];
			m_arrBtnH = new int[cnt];
			m_arrBtnPoint_lat = new double[cnt];
			m_arrBtnPoint_lon = new double[cnt];
			
			for(int i = 0; i < cnt; i++) {
				m_arrSpotIds[i] = cursor.getString(cursor.getColumnIndex("spot_id"));
				m_arrSpotPIds[i] = cursor.getString(cursor.getColumnIndex("spot_pid"));
				m_arrSpotName[i] = cursor.getString(cursor.getColumnIndex("spot_name"));
				m_arrSpotMapFileName[i] = cursor.getString(cursor.getColumnIndex("spot_map_filename"));
				m_arrSpotMapUrl[i] = cursor.getString(cursor.getColumnIndex("spot_map_url"));
				m_arrSpotStatus[i] = cursor.getInt(cursor.getColumnIndex("spot_status"));
				m_arrIconName[i] = cursor.getString(cursor.getColumnIndex("spot_icon_name"));
				m_arrBtnX[i] = cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
				m_arrBtnY[i] = cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));
				// The button size is derived from the two corners. For example, bt_x 100 and rb_x
				// 160 give an x extent of 60, which is stored in m_arrBtnH.
				m_arrBtnH[i] = cursor.getInt(cursor.getColumnIndex("point_map_rb_x")) - cursor.getInt(cursor.getColumnIndex("point_map_bt_x"));
				m_arrBtnW[i] = cursor.getInt(cursor.getColumnIndex("point_map_rb_y")) - cursor.getInt(cursor.getColumnIndex("point_map_bt_y"));
				m_arrBtnPoint_lat[i] = cursor.getDouble(cursor.getColumnIndex("point_latitude"));
				m_arrBtnPoint_lon[i] = cursor.getDouble(cursor.getColumnIndex("point_longitude"));
				
				cursor.moveToNext();
			}
			
			cursor.close();
			m_DBMgr.closeDB();
			
			// mapLoad and setDownloadData run only once the spot arrays exist. setDownloadData
			// iterates over m_arrSpotIds.
			mapLoad();
			setDownloadData();
			
			return;
		}
		
		if(cursor != null) {
			cursor.close();
		}
		m_DBMgr.closeDB();
	}
	
	/**
	 * Builds one row per spot and hands all of them to the grid's adapter. The adapter is created
	 * once and reused on later calls.
	 */
	void setIconUi2() {
		
		gridview = (GridView) findViewById(R.id.layout_flinggallery);
		if(m_arrSpotIds != null) {
			if(customViewAdapter == null){
				customViewAdapter = new CustomViewAdapter();
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			m_ListLayout = new LinearLayout[m_arrSpotIds.length];
			for(int i = 0; i < m_arrSpotIds.length; i++) {
			
				// Each spot's spot_icon_name must parse as an int that indexes m_arrIcons, in the
				// range 1 to 22. A value that does not parse throws here.
				m_ListLayout[i] = (LinearLayout)inflater.inflate(R.layout.story_icon, null);
				
				Button btn = (Button)m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar);
				// The tag carries the spot index, which onClick uses to read the spot's id, map
				// file, map url and title.
				btn.setTag(i);
				btn.setOnClickListener(this);
				
				((ImageView)m_ListLayout[i].findViewById(R.id.img_icon)).setImageResource(m_arrIcons[Integer.parseInt(m_arrIconName[i])]);
				((TextView)m_ListLayout[i].findViewById(R.id.text_name)).setText(m_arrSpotName[i]);
			}

			// The row array is handed to the adapter only after every row has been filled.
			customViewAdapter.initAdapter(m_ListLayout);
			gridview.setAdapter(customViewAdapter);
		}
	}
		

	/**
	 * Handles the per-row open button in the grid. Buttons in the title bar and the download bar
	 * go to the separate click listener.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) {
			case R.id.btn_list_down_load_bar :
				// The tag is the index set in setIconUi2, so it indexes all the m_arrSpot arrays
				// directly.
				int idx = (Integer)v.getTag();
				System.out.println("$$$$$$$Grid Spot Click$$$$$$$$$$   ID : " + m_arrSpotIds[idx]  );
				Intent intent = new Intent(m_AppContext, Story_Spot_Map.class);
				intent.putExtra("spot_Id", m_arrSpotIds[idx]);
				intent.putExtra("spot_MapFileName", m_arrSpotMapFileName[idx]);
				intent.putExtra("spot_MapUrl", m_arrSpotMapUrl[idx]);
				intent.putExtra("spot_Title", m_arrSpotName[idx]);
				startNewDepthPage(intent);
				
				break;
		}
	}
	
	/**
	 * Builds m_DownloadTable with one query per spot and keeps one database session open across
	 * all of them.
	 */
	public void setDownloadData()
	{
		if(m_arrSpotIds != null)
		{
			m_DownloadTable = new Hashtable<String, ArrayList<String[]>>();
			
			m_DBMgr.openDB("GRSTORY", true);
			
			for(int i=0; i<m_arrSpotIds.length; i++)
			{
				StringBuffer Query = new StringBuffer();
				
				// UNION ALL of three sources gives one row per file: the spot's own map, the mp3
				// of each of its points, and each image of its points. Duplicate rows are kept.
				Query.append("select ifnull(spot_map_filename,'') as filename, \n");
				Query.append("ifnull(spot_map_url,'') as fileurl  \n");
				Query.append("from grstory_spot  \n");
				Query.append("where spot_id = '"+m_arrSpotIds[i]+"'  \n");
				Query.append("union all  \n");
				Query.append("select ifnull(point_mp3_filename,''), \n");
				Query.append("ifnull(point_mp3_url,'')  \n");
				Query.append("from grstory_point a \n");
				Query.append("inner join grstory_mp3text b on a.point_id=b.point_id  \n");
				Query.append("where spot_id = '"+m_arrSpotIds[i]+"'  \n");
				Query.append("union all select ifnull(point_image_filename,''), \n");
				Query.append("ifnull(point_image_url,'')  \n");
				Query.append("from grstory_image a  \n");
				Query.append("inner join grstory_point b on a.point_id = b.point_id  \n");
				Query.append("where b.spot_id = '"+m_arrSpotIds[i]+"' \n");
				
				Cursor cursor = m_DBMgr.DBQuery(Query.toString());
				
				// If a spot has no rows, the method closes the database and stops. That spot and
				// every spot after it get no entry in the table.
				if(cursor == null || !cursor.moveToFirst()) {
					m_DBMgr.closeDB();
					return;
				}
				
				int cnt = cursor.getCount();
				
				ArrayList<String[]> downinfo = new ArrayList<String[]>();
				m_DownloadTable.put(m_arrSpotIds[i], downinfo);
				
				for(int j = 0; j < cnt; j++) {
					// Column order is url, filename, directory. getDownList is called with 0, 1
					// and 2 to read these columns.
					downinfo.add(new String[] {
						cursor.getString(cursor.getColumnIndex("fileurl")),
						cursor.getString(cursor.getColumnIndex("filename")),
						"/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"
					});
					
					cursor.moveToNext();
				}
				
				cursor.close();
			}
			
			m_DBMgr.closeDB();
		}
	}
	
	/**
	 * Linear search for a spot id in m_arrSpotIds. An id that is not found gives 0, the first row,
	 * and not an error value.
	 */
	private int getDownLoadIndex(String conId)
	{
		int i = 0;
		int n = m_arrSpotIds.length;
		
		for(; i < n; i++)
		{
			
			if(conId.equals(m_arrSpotIds[i])) {
				return i;
			}
			
		}
		
		i = 0;
		return i;
	}
	
	/**
	 * Returns column index of every file listed for a spot. The id must be a key in
	 * m_DownloadTable, because get returns null for an unknown id.
	 */
	private String[] getDownList(String id, int index)
	{
		ArrayList<String[]> array = m_DownloadTable.get(id);
		String[] list = new String[array.size()];
		
		for(int i = 0; i < list.length; i++)
		{
			list[i] = array.get(i)[index];
		}
		
		return list;
	}
	
	/**
	 * The master checkbox copies its state to every row checkbox that is both visible and enabled.
	 * Rows hidden because their files are present are left alone.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		int n = m_ListLayout == null ? 0 : m_ListLayout.length;
		CheckBox check;
		
		
		for(int i = 0; i < n; i++)
		{
			check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);
			
			if(check.getVisibility() == View.VISIBLE && check.isEnabled()) {
				check.setChecked(flag); 
			}
		}
	}
	
	
	/**
	 * Downloads the files of every ticked spot on a worker thread. Progress is reported with what
	 * codes 0 (start, arg1 = file count), 6 (arg2 = files done) and 2 (spot finished). After all
	 * spots, 3 is posted if nothing failed.
	 */
	private void startDownload()
	{
		// A second tap does nothing while an earlier spot download thread is still alive. A thread
		// left over from the map download does not block this.
		if(m_ListLayout == null || (b_isspotDown && m_Thread != null && m_Thread.isAlive()))
		{
			return;
		}
		isfail = false;
		// Switches handleMessage to the spot protocol before any message from this thread can
		// arrive.
		b_isspotDown = true;
		
		if(m_DownloadIdList == null)
		{
			m_DownloadIdList = new ArrayList<String>();
		}
		else
		{
			m_DownloadIdList.clear();
		}
		
		int n = m_ListLayout.length;
		CheckBox check;
		
		
		// A spot is queued only if its checkbox is visible and ticked. btn_down hides the
		// checkboxes of spots whose files are already present.
		for(int i = 0; i < n; i++)
		{
			check = (CheckBox)m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar);
			
			if(check.getVisibility() == View.VISIBLE && check.isChecked())
			{
				m_DownloadIdList.add(m_arrSpotIds[i]);
			}
		}
		
		m_Thread = new Thread()
		{
			@Override
			public void run() 
			{
				String[] fileanmes;
				String[] paths;
				String[] urls;
				String filename = null;
				String path = null;
				String id;
				Message msg;
				DownloadManager.DownLoadActionListener actionListener;
				
				try
				{
					for(int i = 0, n = m_DownloadIdList.size(); i < n; i++)
					{
						id = m_DownloadIdList.get(i);
						// Forwards DownloadManager's own progress callbacks to the Handler, using
						// their type as the what code.
						actionListener = (new  DownloadManager.DownLoadActionListener() 
						{	
							@Override
							public void downloadAction(int type, int index, int size) 
							{
								if(m_Handler != null) 
								{
									Message msg = m_Handler.obtainMessage();
									msg.what = type;
									msg.arg1 = index;
									msg.arg2 = size;
									msg.sendToTarget();
								}
							}
						});
						
						fileanmes = getDownList(id, 1);
						paths = getDownList(id, 2);
						urls = getDownList(id, 0);
						
						// A null m_Handler means flush has run. The thread returns here, and at
						// each later check, instead of posting.
						if(m_Handler != null) 
						{
							msg = m_Handler.obtainMessage();
							msg.what = 0;// 0:Start, 6:Progress, 2:Finish
							// arg1 becomes the progress bar's maximum. For example, 4 files give
							// max 4, and the later 6 messages set progress 1, 2, 3 and 4.
							msg.arg1 = fileanmes.length;// Max Progress
							msg.obj = id;
							msg.sendToTarget();
						}
						else
						{
							return;
						}
						
						for(int j = 0, k = fileanmes.length; j < k; j++) 
						{
							filename = fileanmes[j];
							path = paths[j];
							
							LOG.Log_DEV(TAG, "download start file : " + filename);
							
							// Files already stored at directory plus name are skipped. Progress
							// still advances for them, so the bar reaches its maximum.
							if(!FileFilter.checkPath(false, paths[j] + filename)) 
							{
								// Download only files that are not on storage yet.
								m_DownMgr.downloadFile(paths[j], j, urls[j], filename, actionListener);
							}
							
							if(m_Handler != null) 
							{
								msg = m_Handler.obtainMessage();
								msg.what = 6;// 0:Start, 6:Progress, 2:Finish
								msg.arg1 = fileanmes.length;// Max Progress
								msg.arg2 = j + 1;// Current Progress
								msg.sendToTarget();
							}
							else
							{
								return;
							}
							
							// The sleep is where an interrupt from cancel or flush surfaces, as
							// InterruptedException.
							Thread.sleep(10);
						}
						
						// Message 2 carries no id. handleMessage applies it to m_nDownloadIndex,
						// which the preceding message 0 set.
						if(m_Handler != null) 
						{
							msg = m_Handler.obtainMessage();
							msg.what = 2;// 0:Start, 6:Progress, 2:Finish
							msg.sendToTarget();
						}
						else
						{
							return;
						}
					}
					
				}
				catch(IOException e)
				{
					// On an IOException the whole loop stops. What 5 is posted, and the file being
					// written when it failed is deleted.
					e.printStackTrace();
					isfail = true;
					
					if(m_Handler == null) 
					{
						return;
					}
					
					msg = m_Handler.obtainMessage();
					msg.what = 5;
					msg.sendToTarget();
					
					if(filename != null) 
					{
						FileFilter.fileDelete(path + filename);// Remove download file
					}
				}
				catch(InterruptedException e)
				{
					// An interrupt posts nothing. It only deletes the file in progress and marks
					// the run as failed, so no what 3 follows.
					e.printStackTrace();
					isfail = true;
					
					if(filename != null) 
					{
						FileFilter.fileDelete(path + filename);// Remove download file
					}
				}
				finally
				{
					// Runs after success, failure or an early return. Only a run with no caught
					// exception posts what 3.
					if(!isfail) 
					{
						if(m_Handler != null) 
						{
							msg = m_Handler.obtainMessage();
							msg.what = 3;
							msg.sendToTarget();
						}
						else
						{
							return;
						}
					}
				}
			}
		};
		
		m_Thread.start();
	}
	
	/**
	 * Runs on the main thread for both download threads. It returns false, so the Handler does no
	 * further handling after it.
	 */
	@Override
	public boolean handleMessage(Message message) 
	{
		// The two download paths reuse the same what codes (2 means per-spot finish in one and map
		// finish in the other). This flag, with the map file name on the map finish message, decides which protocol is being read. startDownload()
		// sets it true, and startDownload(url, name) sets it false.
		if(b_isspotDown && !(message.what == 2 && m_SpotMapMainFileName.equals(message.obj))){
			switch(message.what)
			{
				case 0:
					// Shows that spot's progress bar and sets its maximum to the file count from
					// arg1.
					m_nDownloadIndex = getDownLoadIndex((String)message.obj);
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.VISIBLE);
					((ProgressBar)m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setMax(message.arg1);
					System.out.println("*******************************init************************** : "+message.arg1);
					break;
				
				case 2:
					// Once a spot finishes, its progress bar and checkbox are hidden, so that spot
					// cannot be queued again in this session.
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down).setVisibility(View.GONE);
					m_ListLayout[m_nDownloadIndex].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
					break;
				
				case 4:
					// What 4 interrupts the current worker and drops the reference to it.
					m_Thread.interrupt();
					m_Thread = null;
					break;
					
				// arg2 is the number of files handled so far for the row in m_nDownloadIndex.
				case 6:
					((ProgressBar)m_ListLayout[m_nDownloadIndex].findViewById(R.id.progress_down)).setProgress(message.arg2);
					System.out.println("*******************************update************************** : "+message.arg2);
					break;
			}
		}else{
			switch(message.what)
			{
				case 2:
					// The map finish message (what 2) loads the image just stored. In spot mode it
					// reaches this branch only when obj equals the map file name.
					loadImg();
				break;
				case 3:
					// What 3 on this branch shows a short failure toast.
					Toast.makeText(this, "다운로드 실패", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
		
		
		return false;
	}
	

	
	/**
	 * Handles the title bar's map and list toggle and the download bar's select, start and cancel
	 * buttons.
	 */
	View.OnClickListener click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.btn_title_map:
				
				// Map mode shows layout_main2 and the list button. List mode below is the mirror
				// image.
				findViewById(R.id.btn_title_map).setVisibility(View.GONE);
				findViewById(R.id.btn_title_list).setVisibility(View.VISIBLE);
				
				findViewById(R.id.layout_main1).setVisibility(View.GONE);
				findViewById(R.id.layout_main2).setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.btn_title_list:
				
				findViewById(R.id.btn_title_map).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_title_list).setVisibility(View.GONE);
				
				findViewById(R.id.layout_main1).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_main2).setVisibility(View.GONE);
				
				break;
				
			case R.id.btn_down:
				
				// Enters selection mode and decides, row by row, whether a download checkbox is
				// shown.
				for(int i = 0; m_ListLayout != null && i < m_ListLayout.length; i++)
				{
					// When checkDownloadFromConId returns true for a spot's directories and file
					// names, that spot's checkbox is hidden. Otherwise it is shown.
					if(m_DownMgr.checkDownloadFromConId(getDownList(m_arrSpotIds[i], 2), getDownList(m_arrSpotIds[i], 1))) 
					{
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
					}
					else 
					{
						m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.VISIBLE);
					}
					
					// The open buttons are hidden while selecting, so a tap on a row cannot start
					// a spot page meanwhile.
					m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.GONE);
				}
				
				
				findViewById(R.id.layout_down1).setVisibility(View.GONE);
				findViewById(R.id.layout_down2).setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.btn_downstart:
				
				startDownload();
				break;
				
			case R.id.btn_cancle:

				// Cancel interrupts whatever worker is current, which may also be the map thread.
				// It then restores the rows and the bar to browsing mode.
				if(m_Thread != null)
				{
					m_Thread.interrupt();
				}
				
				m_Thread = null;
				
				for(int i = 0; m_ListLayout != null && i < m_ListLayout.length; i++)
				{
					m_ListLayout[i].findViewById(R.id.checkbox_list_down_load_bar).setVisibility(View.GONE);
					m_ListLayout[i].findViewById(R.id.btn_list_down_load_bar).setVisibility(View.VISIBLE);
					m_ListLayout[i].findViewById(R.id.progress_down).setVisibility(View.GONE);
				}
				
				findViewById(R.id.layout_down1).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_down2).setVisibility(View.GONE);
				break;
			}
		}
	};
	

	
	/**
	 * Back goes through flush, so workers and the location source are released before the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() 
	{
		flush();
	}

	private void flush() 
	{
		// Hides the window before the teardown that follows.
		setVisible(false);
		
		if(m_Handler != null) 
		{
			// Removes any pending posts of the worker Runnable from the Handler's queue.
			m_Handler.removeCallbacks(m_Thread);
		}
		if(m_Thread != null && m_Thread.isAlive()) 
		{
			m_Thread.interrupt();
			m_Thread = null;
		}
		
		if(customViewAdapter != null) 
		{
			customViewAdapter.dispose();
			customViewAdapter = null;
		}
		m_Thread = null;
		// With m_Handler null, a running spot thread returns at its next check, and no thread
		// posts any more messages.
		m_Handler = null;
		
		m_Location.dispos();
		
		finish();
	}
	
	// Index 0 is unused; icons are looked up by spot order.
	int[] m_arrIcons = { 0, R.drawable.grstory_1, R.drawable.grstory_2, R.drawable.grstory_3, 
						R.drawable.grstory_4, R.drawable.grstory_5, R.drawable.grstory_6, 
						R.drawable.grstory_7, R.drawable.grstory_8, R.drawable.grstory_9,
						R.drawable.grstory_10, R.drawable.grstory_11, R.drawable.grstory_12, 
						R.drawable.grstory_13, R.drawable.grstory_14, R.drawable.grstory_15, 
						R.drawable.grstory_16, R.drawable.grstory_17, R.drawable.grstory_18, 
						R.drawable.grstory_19,R.drawable.grstory_1,R.drawable.grstory_1,R.drawable.grstory_1,};
	
	/**
	 * Distance in metres within which a fix moves the map marker to a spot. It is compared with
	 * the truncated result of distanceBetween.
	 */
	int BTN_RANGE = 1000;
	/**
	 * Marker position in map image pixels, copied from a spot button's top-left corner.
	 */
	double markerX = 0;
	double markerY = 0;
	// Set once a fix comes near a spot; no marker is drawn before then.
	boolean m_bHasPosition = false;
	
	/**
	 * Name of the overview map in the story download directory. handleMessage also compares it
	 * with message.obj to recognise the map finish message.
	 */
	String m_SpotMapMainFileName = "20121214185108.jpg";	
	String m_arrSpotMapMainUrl = "http://www.tour-guide.example/multimedia/image/app/map/20121214185108.jpg";
	
	/**
	 * A result of 1 from checkDownloadFile loads the stored map at once. Any other result starts
	 * the map download, and the map is shown when its what 2 arrives.
	 */
	public void mapLoad() {
		if(DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", m_SpotMapMainFileName) == 1) {
			loadImg();
		} else {
			startDownload(m_arrSpotMapMainUrl, m_SpotMapMainFileName);
		}
	}
	
	/**
	 * Selects the message protocol that handleMessage reads: true for spot downloads, false for
	 * the map download.
	 */
	Boolean b_isspotDown = false;
	/**
	 * Downloads one file into the story directory on a worker thread. It posts 1 for progress,
	 * then 2 with the file name as obj, or 3 on an IOException.
	 */
	private void startDownload(final String imgUrl, final String imgFileName)
	{
		// Set before the thread starts, so the map messages are read with the map protocol.
		b_isspotDown = false;
		
		m_Thread = new Thread()
		{
			@Override
			public void run() 
			{
				String fileName = null;
				
				try
				{
					fileName = imgFileName;
					
					DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", 0, imgUrl, fileName, new  DownloadManager.DownLoadActionListener() {	
						@Override
						public void downloadAction(int type, int index, int size) {
							
							LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index + ", size : " + size);
							
							if(m_Handler != null) {
								Message msg = m_Handler.obtainMessage();
								msg.what = 1;// 0:Start, 1:Progress, 2:Finish
								msg.arg1 = index;
								msg.arg2 = size;
								msg.sendToTarget();
							}
						}
					});
					
					// The sleep gives an interrupt a chance to surface before the finish message
					// is posted.
					Thread.sleep(10);
					
					if(m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 2;// 0:Start, 1:Progress, 2:Finish
						msg.obj = imgFileName;
						msg.sendToTarget();
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					
					// On an IOException the partial file is deleted before the failure is posted.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName);
					if(m_Handler != null) {
						Message msg = m_Handler.obtainMessage();
						msg.what = 3;// the map download failed
						msg.sendToTarget();
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + fileName);
				}
			}
		};
		
		m_Thread.start();
	}
	
	/**
	 * Shows the stored map in the touch image view and adds a new marker view on top of it. Each
	 * call adds one more marker view.
	 */
	public void loadImg() {
		_mapImageView = (ImgViewTouch) this.findViewById(R.id.courseview_imgview);
		_mapImageView._mainMap = this;
		
		
		Bitmap bmp = m_BitmapMgr.getBitmap("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/"+m_SpotMapMainFileName);
		_mapImageView.setImageBitmap(bmp);
		// Keeps the view's matrix for UpdateImageView, which hands it to the marker view.
		_matrix = _mapImageView.getMatrix();
		
		img_width = bmp.getWidth();
		img_height =  bmp.getHeight();
		
		currentLayout = (RelativeLayout) findViewById(R.id.current_layout);
		
		// The marker view is added once per loadImg call. It draws nothing until a location fix
		// near a spot sets markerX and markerY.
		currentPoint = new MyLocationView(m_AppContext);
		currentLayout.addView(currentPoint);
	}
	
int img_width=0,img_height=0;
	
	/**
	 * Maps a single-finger tap from view coordinates to image pixels. If the tap falls inside a
	 * spot's rectangle, it opens that spot's page. It always returns false.
	 */
	public boolean onImgViewTouch(MotionEvent event) {
		// The image is hidden on every event. Most cases below show it again, but ACTION_DOWN
		// leaves it hidden until the next event.
		_mapImageView.setVisibility(View.GONE);
		System.out.println("$$$$$$$!!!!!!!!!!!!Main Touch !!!!!!!!!!!$$$$$$$$$$"+event.toString());
		if(event.getPointerCount()==1)
        {
            switch(event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            	
            	break;
            case MotionEvent.ACTION_MOVE:
            	_mapImageView.setVisibility(View.VISIBLE);
            	
            	System.out.println("$$$$$$$!!!!!!!!!!!!IMG Spot Move!!!!!!!!!!!$$$$$$$$$$");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            	_mapImageView.setVisibility(View.VISIBLE);
            	
                break;
            case MotionEvent.ACTION_POINTER_UP: 
            	_mapImageView.setVisibility(View.VISIBLE);
            	
                break;
            case MotionEvent.ACTION_UP:
            	_mapImageView.setVisibility(View.VISIBLE);
            	
        		float touchx=0,touchy=0;

        		touchx = event.getX();
	    		touchy = event.getY();
	    		
	    		float[] mat = new float[9];
	    		_mapImageView.getMatrix().getValues(mat);
	    		

	    		Log.i("Matrix",_mapImageView.getMatrix().toString());
	    		// This inverts view = scale * image + translate. For example, a touch at x 300
	    		// with scale 2 and translate -100 gives image x (300 + 100) / 2 = 200.
	    		float px = (float) (touchx/mat[Matrix.MSCALE_X] - mat[Matrix.MTRANS_X]/mat[Matrix.MSCALE_X]);
	    		float py = (float) (touchy/mat[Matrix.MSCALE_Y] - mat[Matrix.MTRANS_Y]/mat[Matrix.MSCALE_Y]);
	    		Log.i("Image Pos",":"+px+","+py);

	    		
				
	    		// Spots are tested in query order, and the first rectangle that contains the point
	    		// wins. Edges count as inside.
	    		for(int i2=0; i2<m_arrSpotIds.length; i2++)
				{
					// Hit test against the spot button area
	    			if(px>=m_arrBtnX[i2] && px<=m_arrBtnX[i2]+m_arrBtnH[i2] 
		    				&& py>=m_arrBtnY[i2] && py<=m_arrBtnY[i2]+m_arrBtnW[i2])
		    		{
	    				// The dialog stays up until the next page's start pauses this activity,
	    				// and onPause dismisses it.
	    				progressDialog.show();
		    			
	    				System.out.println("$$$$$$$IMG Spot Click$$$$$$$$$$   ID : " + m_arrSpotIds[i2]  );
						Intent intent = new Intent(m_AppContext, Story_Spot_Map.class);
						intent.putExtra("spot_Id", m_arrSpotIds[i2]);
						intent.putExtra("spot_MapFileName", m_arrSpotMapFileName[i2]);
						intent.putExtra("spot_MapUrl", m_arrSpotMapUrl[i2]);
						intent.putExtra("spot_Title", m_arrSpotName[i2]);
						startNewDepthPage(intent);
						
						break;
		    		}
				}
	    		
            	break;
            	
            }
        }
		
		return false;
    }


	/**
	 * Dismisses the dialog shown by a map tap, so it is not left over when the user comes back.
	 */
	@Override
	protected void onPause() {
		progressDialog.dismiss();
		super.onPause();
	}

	
/**
 * Loads every 'P' point of a spot with status '1', together with its alert range and coordinates,
 * for the location callback. The left join keeps points that have no mp3 row.
 */
public void setAutoPushData() {
		
		StringBuffer Query = new StringBuffer();
		
		Query.append("select \n");
		Query.append("a.point_id as point_id, a.spot_id as spot_id, ifnull(point_name,'') as point_name, \n");
		Query.append("ifnull(point_alert_range,'') as point_range ,ifnull(point_latitude,'') as point_latitude, ifnull(point_longitude,'') as point_longitude \n");
		Query.append("from grstory_point a inner join grstory_spot c on a.spot_id = c.spot_id \n");
		Query.append("left join grstory_mp3text b \n");
		Query.append("on a.point_id = b.point_id where spot_point='P' and spot_status='1' ; \n");
		
		
		if(m_arrAutoPoint_Id != null) {
			m_arrAutoPoint_Id = null;
			m_arrAutoPoint_Name = null;
			m_arrAutoPoint_Range = null;
			m_arrAutoPoint_lat = null;
			m_arrAutoPoint_lon = null;
		}
		
		m_DBMgr.openDB("GRSTORY", true);
		Cursor cursor = m_DBMgr.DBQuery(Query.toString());
		
		
		if( cursor != null && cursor.moveToFirst()) {
			
			int cnt = cursor.getCount();
			m_arrAutoPoint_Id = new String[cnt];
			m_arrAutoPoint_Name = new String[cnt];
			m_arrAutoPoint_Range = new int[cnt];
			m_arrAutoPoint_lat = new double[cnt];
			m_arrAutoPoint_lon = new double[cnt];
			
			for(int i = 0; i < cnt; i++) {
				m_arrAutoPoint_Id[i] = cursor.getString(cursor.getColumnIndex("point_id"));
				m_arrAutoPoint_Name[i] = cursor.getString(cursor.getColumnIndex("point_name"));
				// A point with range 0 never opens a popup, because a truncated distance is never
				// below 0.
				m_arrAutoPoint_Range[i] = cursor.getInt(cursor.getColumnIndex("point_range"));
				m_arrAutoPoint_lat[i] = cursor.getDouble(cursor.getColumnIndex("point_latitude"));
				m_arrAutoPoint_lon[i] = cursor.getDouble(cursor.getColumnIndex("point_longitude"));
				
				
				// A NaN coordinate is replaced by 0 before it reaches distanceBetween.
				if(String.valueOf(m_arrAutoPoint_lat[i]).equals("NaN")){
					System.out.println("#######################m_arrAutoPoint_lat NaN equal");
					m_arrAutoPoint_lat[i] = 0;
				}
				if(String.valueOf(m_arrAutoPoint_lon[i]).equals("NaN")){
					System.out.println("#######################m_arrAutoPoint_lon NaN equal");
					m_arrAutoPoint_lon[i] = 0;
				}
				
				cursor.moveToNext();
			}
			cursor.close();
			m_DBMgr.closeDB();
			
			return;
		}
		
		if(cursor != null) {
			cursor.close();
		}
		m_DBMgr.closeDB();
	}
	
	/**
	 * Starts the GPS simulator and stores each simulated point in test_lat and test_lon.
	 */
	public void testGpsSimul() {
		sm = new Simulator(m_AppContext);
		sm.start();
		sm.addSimulListener(new Simulator.ActionListener() {

			@Override
			public void actionPerformed(PointD point) {
				// PointD.y carries latitude and PointD.x carries longitude.
				Log.i("GPSSIMULDATA","LAT : "+ point.y + " LON : "+ point.x);
				test_lat = point.y;
				test_lon = point.x;
				
			}
		});
	}
	
	/**
	 * Set by loadImg from the image view's matrix.
	 */
	public Matrix _matrix;
	
	/**
	 * Passes the matrix to the marker view and redraws it. onDraw reads the image view's matrix
	 * again anyway, so the redraw is the effective part.
	 */
	public void UpdateImageView() {
    	if(currentPoint != null) {
    		currentPoint._matrix = _matrix;
    		currentPoint.invalidate();
    	}
    }
	
	/**
	 * Transparent overlay that draws the position bitmap at markerX and markerY, converted to view
	 * coordinates with the map view's current matrix.
	 */
	public class MyLocationView extends View {

		public Matrix _matrix;
		Bitmap _posImg = null;
		
		public MyLocationView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// The position bitmap is decoded once, on the first draw, and reused afterwards.
			if(_posImg == null) {
				_posImg = BitmapFactory.decodeResource(getResources(), R.drawable.position_img);
			}
			
			// The matrix is read on every draw, so the marker follows any pan or zoom of the map
			// image.
			_matrix = _mapImageView.getMatrix();
			
			float x = (float)markerX;
			float y = (float)markerY;
			
			float mat[] =new float[9];
			_matrix.getValues(mat);
			
			// This is the inverse of the touch mapping: view = scale * image + translate.
			// markerX and markerY hold image pixel coordinates (a spot button's top-left
			// corner), not degrees. For example, image x 200 with scale 2 and trans -100 draws at
			// vx 300.
			double vx = mat[ Matrix.MSCALE_X ] * x + mat[ Matrix.MTRANS_X ];
			double vy = mat[ Matrix.MSCALE_Y ] * y + mat[ Matrix.MTRANS_Y ];
			
			System.out.println("x : " + x + " y : "+y + " vx : " + vx + " vy : "+vy + " mat0 : "+mat[0] + " mat2 : "+mat[2] + " mat4 : "+mat[4] + " mat5 : "+mat[5]);

			// The marker is drawn only after a fix and inside a fixed 0..2000 view-pixel box. It is
			// centred on the point by subtracting half the bitmap's width and height.
			if(m_bHasPosition && vx >= 0 && vx < 2000 && vy >= 0 && vy < 2000 ) {
				canvas.drawBitmap(_posImg, (float)vx - _posImg.getWidth()/2 , (float)vy - _posImg.getHeight()/2 , null);
			}
			
		}
	}
	
	/**
	 * On each fix, opens a popup for every alert point in range that has not been shown yet, then
	 * moves the map marker to the spots within BTN_RANGE.
	 */
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location, String provider) {
        	
            try {
            	float[] results = new float[2];
            	
            	for(int i=0; m_arrAutoPoint_Id != null && i<m_arrAutoPoint_Id.length; i++){
            		
            		// distanceBetween is static and writes the distance in metres into results[0].
            		location.distanceBetween(m_arrAutoPoint_lat[i], m_arrAutoPoint_lon[i], location.getLatitude(), location.getLongitude(), results);
            		
            		Log.i("Story_Main",String.format("%d: [%s] -  lat : [%f] lon : [%f] rad : [%f], [%d]", i, m_arrAutoPoint_Name[i], location.getLatitude(), location.getLongitude(), results[0], m_arrAutoPoint_Range[i]));
            		
            		// The distance is truncated before the comparison. For example, 49.9 m becomes
            		// 49, which is below a range of 50, so the popup opens.
            		if((int)results[0]< m_arrAutoPoint_Range[i]){
            			// Each point in range is checked on its own (as in Trail_Guide2D.callStoryTelling).
            			boolean b_duplicated = false;
            			if(builderPointId == null){
            				b_duplicated = false;
            				
            			}else{
            				// split takes a regex, so the pipe has to be escaped. "P1|P7" yields
            				// P1 and P7.
            				String[] pointId = builderPointId.split("\\|");
                			for(int j = 0; j < pointId.length; j++) {
                				if(m_arrAutoPoint_Id[i].equals(pointId[j])) {
                					b_duplicated = true;
                				}
                			}
            			}
            			
            			// More than one popup can open from a single fix if several new points are
            			// in range.
            			if(!b_duplicated) {
            				Intent intent = new Intent(Story_Main.this, Story_Popup.class);
                			intent.putExtra("point_id", m_arrAutoPoint_Id[i]);
                			intent.putExtra("point_ids", m_arrAutoPoint_Id);
                			intent.putExtra("spot_titles", m_arrAutoPoint_Name);
                			intent.putExtra("spot_title", m_arrAutoPoint_Name[i]);
        					
        					startNewDepthPage(intent);
                			
                			
                			// The id is recorded right after the popup starts, so later fixes skip
                			// this point.
                			if(builderPointId == null){
                				builderPointId = m_arrAutoPoint_Id[i];
                			}else{
                				builderPointId = builderPointId + "|" + m_arrAutoPoint_Id[i];
                			}
                			
                			
                		}
            		}
            		
            		
            	}
            	
            	// Every spot within BTN_RANGE updates the marker, so the last one in query order
            	// wins. m_bHasPosition is never reset after this.
            	for(int i=0; i<m_arrBtnPoint_lat.length; i++){
            		location.distanceBetween(m_arrBtnPoint_lat[i], m_arrBtnPoint_lon[i], location.getLatitude(), location.getLongitude(), results);
            		
            		if((int)results[0]< BTN_RANGE){
            			
            			markerX = (double) m_arrBtnX[i]; 
            			markerY = (double) m_arrBtnY[i];
            			m_bHasPosition = true;
            			
            			UpdateImageView();
            		}
            	}
            	
            }catch(Exception e) {
            	// Any exception from either loop, including a null spot array when no spots
            	// loaded, is printed and that fix is dropped.
            	e.printStackTrace();
            }
        }
	};
}
