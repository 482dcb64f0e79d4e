/*
 * Opens a database file by path and reads a version from its name, which is only logged. onCreate
 * and onUpgrade do nothing, so the tables must already be in the file.
 */
package com.valnolio.oniontech.JRMGuide.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;

/**
 * Database Object Helper
 */
final class DatabaseHelper extends SQLiteOpenHelper
{

	private String m_strDBVersion;

	public DatabaseHelper(Context context, String name)
	{
		// The helper's schema version is always 1.
		super(context, name, null, 1);

		// the four characters before the three-character extension hold the version
		int nEndIndex = name.length() - 3;
		// For example, "GRTOUR_0003.db" has length 14, so nEndIndex is 11 and substring(7, 11)
		// gives "0003"; a name shorter than 7 characters throws StringIndexOutOfBoundsException.
		m_strDBVersion = name.substring(nEndIndex - 4, nEndIndex);
		LOG.Log_DEV("DatabaseHelper",  "name : " + name + " Version : " + m_strDBVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
