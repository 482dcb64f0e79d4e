package com.valnolio.oniontech.JRMGuide;

import android.content.Context;

import com.valnolio.oniontech.JRMGuide.common.database.DatabaseManager;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkManager;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;

/**
 * Starts and stops the app-wide managers. Every page's DefaultActivity.onCreate calls initAppMgr;
 * destroyMnager runs when the app is left (Intro back press, Main.finish) and the next page
 * created starts everything again.
 */
public class ApplicationManager {

	private static final String TAG = ApplicationManager.class.getSimpleName();

	private static ApplicationManager Instance = null;

	private boolean m_bLoaded;

	private ApplicationManager() {
		m_bLoaded = false;
	}

	public static ApplicationManager getInstance() {
		if (Instance == null) {
			Instance = new ApplicationManager();
		}
		return Instance;
	}

	/**
	 * Preferences get the context on every call, before anything else, because pages and the
	 * DownloadManager constructor read them at once. The other managers start once, until
	 * destroyMnager. The bundled databases are copied here too, so isDBLoaded is true on return.
	 * The SNS logins without auto-login end here, at the app's start.
	 */
	public void initAppMgr(Context con) {
		SharedPreperenceUtil.getInstance().initContext(con);

		if (m_bLoaded) {
			return;
		}

		NetworkManager.getInstance().initNetMgr(con);
		DownloadManager.getInstance().init(con);
		BitmapManager.getInstance().initBitmapMgr(con);
		DatabaseManager.getInstance().setDBFileCopy(con);
		SNSManager.getInstance().checkAutoLogin();

		m_bLoaded = true;
		LOG.Log_DEV(TAG, "managers started, DB loaded : " + DatabaseManager.getInstance().isDBLoaded());
	}

	/**
	 * True once initAppMgr has started every manager.
	 */
	public boolean checkAppMgrLoaded() {
		return m_bLoaded;
	}

	/**
	 * Stops the managers. SharedPreperenceUtil keeps its context, because onPause code that runs
	 * after this still reads preferences.
	 */
	public void destroyMnager() {
		if (!m_bLoaded) {
			return;
		}

		DatabaseManager.getInstance().destory();
		NetworkManager.getInstance().destory();
		DownloadManager.getInstance().destroy();
		SoundManager.getInstance().destroy();
		BitmapManager.getInstance().destroy();
		MyLocation.getInstance().dispos();

		m_bLoaded = false;
		LOG.Log_DEV(TAG, "managers stopped");
	}
}
