/*
 * Runs the splash screen's start-up sequence. A 100 ms polling loop in run() waits for the app
 * manager and then the local databases to load, then starts the server exchange on a worker
 * thread. setResultData drives a second state machine through its steps: fetch the database list,
 * download each outdated database, store the notice text, then store the POI data. Download
 * progress reaches the UI through m_DownHandler and handleMessage. Once m_nState becomes
 * INTRO_STATE_COMPLETE, either after the POI step or after any error, the polling loop starts the
 * one-time map unzip.
 */
package com.valnolio.oniontech.JRMGuide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.common.util.StringFilter;
import com.valnolio.oniontech.JRMGuide.common.util.ZipManager;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkContext;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkErrorException;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intro extends DefaultActivity implements View.OnClickListener, NetworkContext, NetworkContext.NetworkDataController, Runnable, Handler.Callback, DownloadManager.DownLoadActionListener
{
	/**
	 * Keys of the server's database-list JSON: an array under "dbInfo" whose objects each carry a
	 * type, file name, version and file size.
	 */
	private static final String	JSON_DATA_KEY_DBMAIN		= "dbInfo";
	private static final String	JSON_DATA_KEY_DBTYPE		= "dbType";
	private static final String	JSON_DATA_KEY_DBNAME		= "dbName";
	private static final String	JSON_DATA_KEY_DBVERSION	= "dbVersion";
	private static final String	JSON_DATA_KEY_DBFILESIZE	= "dbFileSize";

	/**
	 * Steps of the server exchange; m_nNetState picks both the request id in getMessageId and how
	 * setResultData reads a reply.
	 */
	private static final int	NET_STATE_INIT				= 0;
	private static final int	NET_STATE_DOWN				= 1;
	private static final int	NET_STATE_NOTI				= 2;
	private static final int	NET_STATE_POI					= 3;
	
	/**
	 * Steps of the polling loop in run(); the sequence advances DEFAULT, then DB_INIT, then
	 * NET_INIT, then COMPLETE.
	 */
	private static final int	INTRO_STATE_DEFAULT	= 0;
	private static final int	INTRO_STATE_DB_INIT	= 1;
	private static final int	INTRO_STATE_NET_INIT	= 2;
	private static final int	INTRO_STATE_COMPLETE	= 3;
	
	/**
	 * Message id that makes the download progress bar visible, chosen so it differs from the type
	 * values passed to handleMessage for progress.
	 */
	private static final int UPDATE_INIT		= 9999;
	/**
	 * The app version code is compared against this in checkVersion: any version code of 3 or
	 * lower counts as needing the map reset.
	 */
	private final int STANDARD_VERSION = 3;
	ProgressBar introProgress, introUpdateProgress;

	/**
	 * m_Handler runs the polling loop; m_DownHandler sends download messages to handleMessage on
	 * the thread that created it, so progress-bar calls made from network callbacks happen there.
	 */
	private Handler			m_Handler, m_DownHandler;

	/**
	 * Stops the polling loop when false; run() only re-posts itself while this is true.
	 */
	private boolean			m_bRun;
	private int					m_nState;
	private int					m_nNetState;
	private ProgressDialog	progress;

	/**
	 * Maps each database type to its name, version and file size as reported by the server;
	 * rebuilt on each NET_STATE_INIT reply.
	 */
	private Hashtable <String, Hashtable <String, String>>	m_DBInfoTable;
	private String													m_strDownDBType;

	/**
	 * Queue of database types still to download; the head is always the one currently requested.
	 */
	private ArrayList <String>									m_DownNeedDB;

	/**
	 * Running total of bytes received across all downloads, shown as the progress value.
	 */
	private int	updateFilesize;

	public Intro()
	{
		super(Intro.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_intro);
		
		SharedPreperenceUtil shared = SharedPreperenceUtil.getInstance();
		// The map flags are reset at most once per install: MAP_CHANGE is set to true here, so
		// later launches skip this block. An example: with a version code of 2 and no MAP_CHANGE
		// flag, both map flags are cleared.
		if(checkVersion() && !shared.getBooleanValue("INTRO", "MAP_CHANGE")){
			shared.setBooleanValue("MAPDOWNLOAD", "MAPDOWNLOAD", false);
			shared.setBooleanValue("JRM_UNZIP", "isMapComplete", false);
			shared.setBooleanValue("INTRO", "MAP_CHANGE", true);
		}
		
		m_Handler = new Handler();
		// Passing this activity as the callback routes its messages to handleMessage.
		m_DownHandler = new Handler(this);
		progress = new ProgressDialog(this);
		m_DownNeedDB = new ArrayList<String>();

		m_bRun = true;
		m_nState = INTRO_STATE_DEFAULT;
		m_nNetState = NET_STATE_INIT;

		m_Handler.postDelayed(this, 100);
		
		introProgress = (ProgressBar)findViewById(R.id.intro_progress);
		introUpdateProgress = (ProgressBar)findViewById(R.id.intro_updateprogress);
		introUpdateProgress.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onResume()
	{

		super.onResume();
		m_bRun = true;
		// Clearing any pending post before re-posting keeps a single polling chain running after
		// onCreate and onResume both post.
		m_Handler.removeCallbacks(this);
		m_Handler.postDelayed(this, 100);
	}


	@Override
	public void onPause()
	{
		progress.dismiss();
		// Stops the loop; onResume turns it back on.
		m_bRun = false;

		if (m_Handler != null) m_Handler.removeCallbacks(this);
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		progress.dismiss();
		m_bRun = false;

		if (m_Handler != null) m_Handler.removeCallbacks(this);
		m_appMgr.destroyMnager();
		super.onBackPressed();
	}

	private void showFailPopup()
	{

	}

	/**
	 * Returns true when the installed version code is at most STANDARD_VERSION. For example, a
	 * version code of 3 gives true and 4 gives false.
	 */
	public boolean checkVersion(){
		String standardVersion = STANDARD_VERSION + "";
		String nowVersion = getNowVersion();
		
		int standardVer = Integer.parseInt(standardVersion);
		int nowVer = Integer.parseInt(nowVersion);
		
		Log.i("KTY", "standardVer : " + standardVer + ", nowVer : " + nowVer);
		
		if(standardVer >= nowVer){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 안드로이드 버전코드 얻기
	 */
	public String getNowVersion(){
		// Stays null if the package lookup fails.
		String version = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	/**
	 * Stops polling before opening Main, so run() cannot fire again on this activity.
	 */
	public void goToNext(){
		introProgress.setVisibility(View.VISIBLE);
		progress.dismiss();
		m_bRun = false;

		if (m_Handler != null) m_Handler.removeCallbacks(this);
		m_DBMgr.initDatabase();
		Intent intent = new Intent(m_AppContext, Main.class);
		startFootDepthPage(intent, com.valnolio.oniontech.JRMGuide.R.anim.fade_in, com.valnolio.oniontech.JRMGuide.R.anim.fade_out);
	}
	
	/**
	 * Makes copyMapFile a one-shot: run() calls it on every tick once the state is complete, but
	 * the unzip only starts on the first call.
	 */
	boolean copyFlag = false;
	public void copyMapFile(){
		if(!copyFlag){
			copyFlag = true;
			ZipManager zm = new ZipManager(this, "map/Jiri_Mnt.zip", "Jiri_Mnt", null);
			zm.unzipStart();
		}
	}
	
	/**
	 * Runs on m_Handler every 100 ms, advancing m_nState as each manager finishes loading.
	 */
	@Override
	public void run()
	{
		if (m_bRun)
		{
			switch (m_nState)
			{
			case INTRO_STATE_DEFAULT:
				if (m_appMgr.checkAppMgrLoaded()) m_nState = INTRO_STATE_DB_INIT;
				break;
			case INTRO_STATE_DB_INIT:
				if (m_DBMgr.isDBLoaded())
				{
					m_nState = INTRO_STATE_NET_INIT;
					
					// connectServer runs on a new thread so the polling loop keeps going; its
					// replies arrive in setResultData.
					new Thread()
					{
						public void run()
						{
							try
							{
								m_NetMgr.connectServer(Intro.this);
							}
							catch (NetworkErrorException e)
							{
								LOG.Log_ERROR(TAG, "Network Exception Code : "+e.getErrorCode()+", Message : "+e.getErrorMessage());
								// If the connection fails, start-up still moves on to the map-copy
								// step.
								m_nState = INTRO_STATE_COMPLETE;
							}
						}
					}.start();
				}
				break;
			case INTRO_STATE_COMPLETE:
				// Falls through to default on purpose; both paths end at the re-post below.
				copyMapFile();
			default:
				break;
			}
			m_Handler.postDelayed(this, 100);
		}
	}

	/**
	 * Fills m_DownNeedDB with every database whose local version is below the server's, and adds
	 * their sizes to fileFullSize. Returns true when nothing needs downloading.
	 */
	private boolean checkDBVersion()
	{
		if (m_DownNeedDB != null && !m_DownNeedDB.isEmpty()) m_DownNeedDB.clear();

		String [] keyList = new String[m_DBInfoTable.size()];
		m_DBInfoTable.keySet().toArray(keyList);

		String localVersion;
		int n = keyList.length;
		for (int i=0; i<n; i++)
		{
			localVersion = m_DBMgr.getDBVersion(keyList[i]);
			// The server version is first passed through StringFilter.getMargeString with a dot
			// pattern, then both values are compared as integers; a non-numeric result throws
			// NumberFormatException, which setResultData catches.
			if (Integer.parseInt(localVersion) < Integer.parseInt(StringFilter.getMargeString(m_DBInfoTable.get(keyList[i]).get(JSON_DATA_KEY_DBVERSION), "\\.")))
			{
				m_DownNeedDB.add(keyList[i]);
				// For example, two outdated databases of 1000 and 2500 bytes make fileFullSize
				// 3500, which becomes the progress bar's maximum.
				fileFullSize += Integer.parseInt(m_DBInfoTable.get(keyList[i]).get(JSON_DATA_KEY_DBFILESIZE));
			}
		}

		return m_DownNeedDB.isEmpty();
	}
	private int fileFullSize = 0;
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 네트워크 인터페이스
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int getMessageId()
	{
		// NET_STATE_INIT maps to 101 and NET_STATE_DOWN to 201; NET_STATE_NOTI and NET_STATE_POI
		// both map to 301.
		return m_nNetState == NET_STATE_INIT ? 101 : m_nNetState == NET_STATE_DOWN ? 201 : 301;
	}

	@Override
	public Hashtable <String, String> getData()
	{
		// Only a download request carries parameters: the file name of the database at the head of
		// the queue.
		if (m_nNetState == NET_STATE_DOWN)
		{
			Hashtable <String, String> tmpHash = new Hashtable <String, String>();
			tmpHash.put("DB_FILENAME", m_DBInfoTable.get(m_strDownDBType).get(JSON_DATA_KEY_DBNAME));
			return tmpHash;
		}
		else return null;
	}

	@Override
	public void setResultData(int messageCode, int resultCode, Object obj)
	{
		LOG.Log_DEV(TAG, "Intro Message Code : "+messageCode);
		LOG.Log_DEV(TAG, "Intro Result Code : "+resultCode);
		LOG.Log_DEV(TAG, "Intro DATA : "+obj.toString());

		try
		{
			// The first reply is the database list; parsing it decides whether to download or go
			// straight to the notice step.
			if (m_nNetState == NET_STATE_INIT)
			{
				JSONObject jobjDBMain = new JSONObject(obj.toString());
				JSONArray jobjDBInfo = jobjDBMain.getJSONArray(JSON_DATA_KEY_DBMAIN);
				int arrNum = jobjDBInfo.length();

				m_DBInfoTable = new Hashtable <String, Hashtable <String, String>>();
				JSONObject arrInfo;
				Hashtable <String, String> detail;
				for (int i=0; i<arrNum; i++)
				{
					arrInfo = jobjDBInfo.getJSONObject(i);
					detail = new Hashtable <String, String>();
					detail.put(JSON_DATA_KEY_DBNAME, arrInfo.getString(JSON_DATA_KEY_DBNAME));
					detail.put(JSON_DATA_KEY_DBVERSION, arrInfo.getString(JSON_DATA_KEY_DBVERSION));
					detail.put(JSON_DATA_KEY_DBFILESIZE, arrInfo.getString(JSON_DATA_KEY_DBFILESIZE));
					m_DBInfoTable.put(arrInfo.getString(JSON_DATA_KEY_DBTYPE), detail);
				}

				// Each branch sets m_nNetState before calling connectServer, because the request
				// id and reply handling both read it.
				if (checkDBVersion())
				{
					m_nNetState = NET_STATE_NOTI;
					m_NetMgr.connectServer(this);
				}
				else
				{
					m_nNetState = NET_STATE_DOWN;
					// The progress bar is sized before the first chunk arrives so the progress
					// values fit its range.
					introUpdateProgress.setMax(fileFullSize);
					
					if(m_DownHandler != null)
					{
						Message msg = m_DownHandler.obtainMessage();
						msg.what = UPDATE_INIT;
						msg.sendToTarget();

						// Downloads run one at a time; each reply below removes the head and
						// requests the next.
						m_strDownDBType = m_DownNeedDB.get(0);
						m_NetMgr.connectServer(this);
					}
				}
			}
			else if (m_nNetState == NET_STATE_DOWN)
			{
				try{
					// The stream is read against the file size the server reported; the listener
					// is called per chunk and posts the running total.
					byte[] buffer = FileFilter.checkNetworkFileSize(Integer.parseInt(m_DBInfoTable.get(m_strDownDBType).get(JSON_DATA_KEY_DBFILESIZE)), (InputStream)obj, new FileFilter.FileSaveStateListener()
					{
						public void updateState(int type, int size)
						{
							LOG.Log_DEV(TAG, "updateDatabaseFile --------- fullsize : "+Integer.parseInt(m_DBInfoTable.get(m_strDownDBType).get(JSON_DATA_KEY_DBFILESIZE))+", filename : "+m_DBInfoTable.get(m_strDownDBType).get(JSON_DATA_KEY_DBNAME)+", size : "+size);

							updateFilesize += size;
							if(m_DownHandler != null)
							{
								Message msg = m_DownHandler.obtainMessage();
								msg.what = type;
								msg.arg1 = size;
								msg.arg2 = updateFilesize;
								msg.sendToTarget();
							}
						}
					});
				
					// A null buffer leaves the local database as it is, and the queue still
					// advances.
					if(buffer!=null){
						try{ 
							m_DBMgr.updateDatabaseFile(m_strDownDBType, m_DBInfoTable.get(m_strDownDBType).get(JSON_DATA_KEY_DBNAME), buffer); 
						}
						catch (FileNotFoundException e){
							e.printStackTrace();
						}catch (IOException e){
							e.printStackTrace();
						}
					}
				}catch(IOException e){
					e.printStackTrace();
				}

				// The head is removed even if the save failed, so one bad file cannot stall the
				// sequence.
				m_DownNeedDB.remove(0);
				if (!m_DownNeedDB.isEmpty())
				{
					m_strDownDBType = m_DownNeedDB.get(0);
					m_NetMgr.connectServer(this);
				}
				else
				{
					m_nNetState = NET_STATE_NOTI;
					m_NetMgr.connectServer(this);
				}
			}
			else if(m_nNetState == NET_STATE_NOTI){
				// The notice reply is stored as raw text; the POI request follows.
				SharedPreperenceUtil.getInstance().setStringValue("NOTICE", "NOTICE", obj.toString());
				m_nNetState = NET_STATE_POI;
				m_NetMgr.connectServerDefaultPoi(this);
			}else if(m_nNetState == NET_STATE_POI){
				SharedPreperenceUtil.getInstance().setStringValue("POI", "POI", obj.toString());
				// Last step: marks start-up complete so run() starts the map copy.
				m_nState = INTRO_STATE_COMPLETE;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Any parse, network or number error ends the exchange early; start-up continues to
			// the map copy.
			m_nState = INTRO_STATE_COMPLETE;
		}
		catch (NetworkErrorException e)
		{
			LOG.Log_ERROR(TAG, "ERROR CODE : "+e.getErrorCode()+", MESSAGE : "+e.getErrorMessage());
			m_nState = INTRO_STATE_COMPLETE;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			m_nState = INTRO_STATE_COMPLETE;
		}
	}

	/**
	 * Forwards download events to handleMessage; type becomes what, with index and size in arg1
	 * and arg2.
	 */
	@Override
	public void downloadAction(int type, int index, int size)
	{
		if (m_DownHandler != null)
		{
			Message msg = m_DownHandler.obtainMessage();
			msg.what = type;
			msg.arg1 = index;
			msg.arg2 = size;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Runs on m_DownHandler's thread; message types other than UPDATE_INIT and 0 are ignored.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case UPDATE_INIT:
				introUpdateProgress.setVisibility(View.VISIBLE);
				break;
			case 0:
				// download progress update: arg2 holds the total bytes received so far
				introUpdateProgress.setProgress(msg.arg2);
				break;
		}

		// Returning false lets the Handler fall back to its own handleMessage as well.
		return false;
	}
}
