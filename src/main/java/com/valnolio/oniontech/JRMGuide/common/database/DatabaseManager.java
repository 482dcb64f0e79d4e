/*
 * Copies the bundled database files from the assets into the app's databases folder, records which
 * file belongs to each type, and keeps one of them open read-only for queries. setDBFileCopy must
 * run first because it stores the context and builds the type-to-file map. initDatabase, openDB,
 * getDBVersion and updateDatabaseFile all depend on those. openDB must run before DBQuery. destory
 * clears all state and drops the singleton.
 */
package com.valnolio.oniontech.JRMGuide.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.StringFilter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Database Manager Class
 */
public class DatabaseManager implements DBContext {

	private static final String TAG = DatabaseManager.class.getSimpleName();
	private static DatabaseManager Instance = null;

	private Context m_Context;
	private SQLiteDatabase m_CurrentDB;

	private Hashtable<String, DatabaseHelper> m_DataBaseList = null;
	private Hashtable<String, String> m_DataBaseCopyInfo = null;
	private boolean m_bLoaded;

	/**
	 * Creates the instance on first call; after destory, the next call builds a new manager.
	 */
	public static DatabaseManager getInstance() {

		if (Instance == null) {
			Instance = new DatabaseManager();
		}
		return Instance;
	}

	private DatabaseManager() {
		m_bLoaded = false;
		m_DataBaseList = new Hashtable<String, DatabaseHelper>();
	}

	public void setDBFileCopy(Context con) {
		m_Context = con;

		// The asset folder "database" is copied only when FileFilter.checkPath returns false for
		// the databases folder.
		if (!FileFilter
				.checkPath(
						false,
						"/data/data/com.valnolio.oniontech.JRMGuide/databases/")) {
			try {
				FileFilter
						.copyFromAssetsFolderToSdCard(
								m_Context.getAssets(),
								"database",
								"/data/data/com.valnolio.oniontech.JRMGuide/databases/");
			} catch (IOException e) {
				e.printStackTrace();
				// The next start copies again.
				FileFilter.deleteDir("/data/data/com.valnolio.oniontech.JRMGuide/databases/");
				// On a failed copy the method returns with m_bLoaded still false and
				// m_DataBaseCopyInfo null.
				return;
			}
		}

		// Each type maps to the file name that StringFilter.getSearchTextFromStringArray picks
		// from the folder listing for that type string.
		m_DataBaseCopyInfo = new Hashtable<String, String>();
		String[] files = FileFilter
				.getFileList("/data/data/com.valnolio.oniontech.JRMGuide/databases/");

		m_DataBaseCopyInfo.put("GRTOUR",
				StringFilter.getSearchTextFromStringArray(files, "GRTOUR"));
		m_DataBaseCopyInfo.put("GRSTORY",
				StringFilter.getSearchTextFromStringArray(files, "GRSTORY"));

		m_bLoaded = true;
	}

	/**
	 * Throws NullPointerException if setDBFileCopy has not built m_DataBaseCopyInfo.
	 */
	public void initDatabase() {

		m_DataBaseList
				.put("GRTOUR", new DatabaseHelper(m_Context, "/data/data/com.valnolio.oniontech.JRMGuide/databases/"
						+ m_DataBaseCopyInfo.get("GRTOUR")));
		m_DataBaseList
				.put("GRSTORY", new DatabaseHelper(m_Context, "/data/data/com.valnolio.oniontech.JRMGuide/databases/"
						+ m_DataBaseCopyInfo.get("GRSTORY")));
	}

	public boolean isDBLoaded() {
		return m_bLoaded;
	}

	/**
	 * Closes any open database first, so only one is open at a time. The database always opens
	 * read-only, whatever isRead is.
	 */
	public void openDB(String DB_TYPE, boolean isRead) {

		if (m_CurrentDB != null && m_CurrentDB.isOpen()) {
			m_CurrentDB.close();
		}
		// NO_LOCALIZED_COLLATORS opens the file without setting up locale collation.
		m_CurrentDB = SQLiteDatabase.openDatabase("/data/data/com.valnolio.oniontech.JRMGuide/databases/"
				+ m_DataBaseCopyInfo.get(DB_TYPE), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Throws NullPointerException if openDB was never called.
	 */
	public void closeDB() {

		m_CurrentDB.close();
	}

	public Cursor DBQuery(DBContentQuery query) {

		return m_CurrentDB.query(query.getTableName(), query.getColums(),
				query.getSelection(), query.getSelectionValuse(),
				query.getGroupBy(), query.getHaving(), query.getOrderBy());
	}

	/**
	 * Runs raw SQL with no bound arguments on the current database.
	 */
	public Cursor DBQuery(String strQuery) {

		Cursor c= m_CurrentDB.rawQuery(strQuery, null);
		return c;
	}

	/**
	 * Takes the version from the file name as DatabaseHelper does: "GRSTORY_0002.db" gives "0002".
	 * A type with no recorded file gives "0001".
	 */
	public String getDBVersion( String DB_TYPE ){
		
		String strDBVersion = m_DataBaseCopyInfo.get(DB_TYPE);		
		if( strDBVersion != null ){
			int nEndIndex = strDBVersion.length() - 3;		
			strDBVersion = strDBVersion.substring(nEndIndex - 4, nEndIndex);
		}else{
			strDBVersion = "0001";
		}
		
		return strDBVersion;
	}
	
	/**
	 * Removes the type's entry and deletes its old file, then writes the new bytes under
	 * strFileName and records that name. If the write throws, the type is left with no entry.
	 */
	public void updateDatabaseFile( String strTargetDB , String strFileName , byte[] byteContetns ) throws FileNotFoundException, IOException{
		
		boolean isDelete = FileFilter.fileDelete("/data/data/com.valnolio.oniontech.JRMGuide/databases/" + m_DataBaseCopyInfo.remove(strTargetDB));
	
		LOG.Log_DEV(TAG, "File Delete ? " + isDelete);
		
		FileFilter.copyFromNetworkFileToSdCard(byteContetns, "/data/data/com.valnolio.oniontech.JRMGuide/databases/", strFileName);
		
		m_DataBaseCopyInfo.put(strTargetDB, strFileName);
		
	}
	
	/**
	 * Closes the open database, empties and drops both maps and the context, and clears the
	 * singleton.
	 */
	public void destory() {

		if (m_CurrentDB != null && m_CurrentDB.isOpen()) {
			m_CurrentDB.close();
		}

		if (m_DataBaseList != null) {
			m_DataBaseList.clear();
			m_DataBaseList = null;
		}

		if( m_DataBaseCopyInfo != null ){
			m_DataBaseCopyInfo.clear();
			m_DataBaseCopyInfo = null;
		}

		m_Context = null;
		Instance = null;
	}
}
