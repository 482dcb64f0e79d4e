/*
 * Looks up road sign coordinates in a read-only SQLite file. OpenDB must run before
 * roadSignCoordinates, and that method closes and nulls the database after a single query. Each
 * lookup therefore needs its own OpenDB call; without one, the method returns null rather than an
 * empty list.
 */
package com.selbetix.redEngine3D;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selbetix.redEngine3D.util.MExternalPath;

import java.util.ArrayList;

public class RoadSigns {
	
	private ArrayList<RoadSignsListVO> roadSignsInfo;
	private String m_DBPath;
	private Cursor cursor;
	SQLiteDatabase sqlite = null;
	

	/** 해당 다목적 위치도 표지판 번호로 좌표 정보 받아오기 */
	public ArrayList<RoadSignsListVO> roadSignCoordinates(String singsID){

		roadSignsInfo = new ArrayList<RoadSignsListVO>();

		if(sqlite != null){
			// NOTE is matched against fixed prefix text followed by the given ID, passed as a
			// bound parameter.
			cursor = sqlite.rawQuery("SELECT XCD_VLU, YCD_VLU FROM roadsign WHERE NOTE=?;", new String[] { "[다목적위치표지] " + singsID });

			while(cursor.moveToNext()) {
				// The first selected column becomes X, the second becomes Y, and H is set to 0.
				RoadSignsListVO roadSignsListVO = new RoadSignsListVO(cursor.getDouble(0),0,cursor.getDouble(1));
				roadSignsInfo.add(roadSignsListVO);
			}

			if (cursor != null)
				cursor.close();
			if (sqlite != null)
			{
				sqlite.close();
				sqlite = null;
			}
			
			Log.d("MYLOG","다목적 표지판 좌표 : " + roadSignsInfo);

		}else{return null;}
		
		return roadSignsInfo;
	}


	public void OpenDB(){
		m_DBPath = MExternalPath.getSDRootPath("Jiri_Mnt")+"/Nation/MNT/jirisan_roadsign.sqlite";

		sqlite = SQLiteDatabase.openDatabase(m_DBPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	public void CloseDB() {
		if (sqlite != null) {
			sqlite.close();
			sqlite = null;
		}
	}

	
}
