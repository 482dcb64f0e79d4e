package com.valnolio.oniontech.JRMGuide.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnolio.oniontech.JRMGuide.ApplicationManager;
import com.valnolio.oniontech.JRMGuide.common.database.DatabaseManager;
import com.valnolio.oniontech.JRMGuide.module.communication.NetworkManager;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

/**
 * Base of the app's pages. onCreate sets the application context and the shared managers before
 * the page's own onCreate code runs after super.onCreate.
 */
public abstract class DefaultActivity extends Activity {

	/**
	 * Log tag, the page's class name. Declared here because Activity's own TAG is private.
	 */
	protected final String TAG;

	/**
	 * Application context, shared by all pages (some read it as DefaultActivity subclass statics).
	 */
	protected static Context m_AppContext;

	protected ApplicationManager m_appMgr;
	protected DatabaseManager m_DBMgr;
	protected MyLocation m_Location;
	protected NetworkManager m_NetMgr;
	protected BitmapManager m_BitmapMgr;

	public DefaultActivity(String tag) {
		TAG = tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_AppContext = getApplicationContext();

		// Preferences are ready when this returns; the other managers start once per application.
		m_appMgr = ApplicationManager.getInstance();
		m_appMgr.initAppMgr(m_AppContext);

		m_DBMgr = DatabaseManager.getInstance();
		m_Location = MyLocation.getInstance();
		m_NetMgr = NetworkManager.getInstance();
		m_BitmapMgr = BitmapManager.getInstance();
	}

	/**
	 * Opens the page one level deeper. The current page stays on the back stack.
	 */
	protected void startNewDepthPage(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Replaces the current page: the new one is started and this one finishes.
	 */
	protected void startFootDepthPage(Intent intent) {
		startActivity(intent);
		finish();
	}

	/**
	 * Same as startFootDepthPage(Intent), with the given enter and exit animations.
	 */
	protected void startFootDepthPage(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
		finish();
	}

	/**
	 * Opens a page whose result comes back to onActivityResult with requestCode.
	 */
	protected void startResultPage(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
}
