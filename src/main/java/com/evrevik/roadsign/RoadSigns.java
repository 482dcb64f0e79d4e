/*
 * Looks up road sign positions in an on-device SQLite file and returns them as RoadSignsListVO
 * points, with terrain height filled in from XDWORLDAPI.
 */
package com.evrevik.roadsign;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.evrevik.XDWORLDAPI;

import java.util.ArrayList;

public class RoadSigns
{

	private String filePath = (Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VITA_DATA/map3D/SQLiteDB/jirisan_roadsign.sqlite");
    private Cursor cursor;

	private ArrayList<RoadSignsListVO> roadSignsInfo;
	
	public ArrayList<RoadSignsListVO> roadSignCoordinates(String singsID) {
		roadSignsInfo = new ArrayList<RoadSignsListVO>();

		SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(filePath, null,SQLiteDatabase.OPEN_READONLY);
		
		// NOTE must exactly equal the fixed prefix, a space and the given id; if no row matches,
		// the method returns an empty list.
		cursor = sqlite.rawQuery("SELECT XCD_VLU, YCD_VLU FROM roadsign WHERE NOTE=?;", new String[] { "[다목적위치표지] "+ singsID });
		
		while (cursor.moveToNext()) {
			
			// Column 0 is X and column 1 is Y; the height sampled at that spot goes into the
			// middle H slot.
			float h = XDWORLDAPI.XDEGetTerrainHeight((float)cursor.getDouble(0), (float)cursor.getDouble(1));
			
			RoadSignsListVO roadSignsListVO = new RoadSignsListVO(
					cursor.getDouble(0), h, cursor.getDouble(1));
			roadSignsInfo.add(roadSignsListVO);
		}
		cursor.close();
		sqlite.close();
		Log.d("MYLOG", "다목적 표지판 좌표 : " + roadSignsInfo);
		return roadSignsInfo;
	}
	
	
	
	
}
