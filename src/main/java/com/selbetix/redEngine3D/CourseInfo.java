/*
 * Loads one hiking course's ordered point list from a read-only SQLite file and estimates distance
 * and walking time from the user's map position. courseInfoOperator must run first, because it
 * fills the list that coordinateOperator reads. coordinateOperator finds the course point nearest
 * the user and measures the real distance to it. It then sums segment lengths and slope-dependent
 * times toward one end of the course. The sums go into static fields, which every instance shares
 * and which no code here resets, so each call adds to the previous totals.
 */
package com.selbetix.redEngine3D;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.evrevik.XDWORLDAPI;

import java.util.ArrayList;

public class CourseInfo {
	private ArrayList<LinkPointListVO> courseInfo;
	private Cursor cursor;
	private double tmpDistance;
	/**
	 * Default database location under external storage; OpenDB replaces this path.
	 */
	private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/VITA_DAT/map3D/SQLiteDB/courseinfolist.sqlite";

	private double height = 0;	//고도값
	/**
	 * Distance accumulates segment lengths divided by 1000. Time is split into hours and minutes
	 * as hTime = floor(Time/60) and mTime = Time % 60.
	 */
	public static double Distance = 0;	//누적 거리
	public static double Time = 0;	//소요시간
	public static int hTime = 0;		//시간단위 (시)
	public static int mTime = 0;		//시간단위 (분)
	private double level;

	public String allDistance = null;

	/**
	 * dist holds the metres from the user to the nearest course point, as returned by
	 * Location.distanceBetween. reverse chooses which end of the course the sums run toward.
	 */
	public static float dist;
	public static boolean reverse;

	public ArrayList<LinkPointListVO> courseInfoOperator(String courseName) { //코스정보 DB connect
		//코스 종합 정보
		courseInfo = new ArrayList<LinkPointListVO>();
		// Closes any handle left open by OpenDB before reopening at filePath, and closes it again
		// before returning, so no connection stays open after the load.
		if (sqlite != null && sqlite.isOpen()) {
			sqlite.close();
		}
		sqlite = SQLiteDatabase.openDatabase(
				filePath, null, SQLiteDatabase.OPEN_READONLY);
		// Rows come back sorted by PTNO_LINK and then PTNO_CORS; the segment sums walk the list in
		// this order.
		cursor = sqlite.rawQuery("SELECT LINK_ID, PTNO_LINK, PTNO_CORS, X_POS, Y_POS, Z_POS, LEVEL_VALUE FROM linkPointList WHERE SHP_NM=? ORDER BY PTNO_LINK, PTNO_CORS;", new String[]{String.valueOf(courseName)}); 
		
		while(cursor.moveToNext()){
			LinkPointListVO linkPointListVO = new LinkPointListVO(cursor.getInt(0)
																,cursor.getInt(1)
																,cursor.getInt(2)
																,cursor.getDouble(3)
																,cursor.getDouble(4)
																,cursor.getDouble(5)
																,cursor.getDouble(6));
			courseInfo.add(linkPointListVO);
		}
		cursor.close();
		sqlite.close();
		Log.d("MYLOG", "선택 코스 정보 : "+courseInfo);
		return courseInfo;
	}
	//기존에 변화한 시간과 거리를 유지해야함.
	public void coordinateOperator(double nativeX ,double nativeY, double nativeZ){ //좌표 계산 operator
		// The list must be non-empty, or get(0) throws. tmpWn = -1 marks that nothing has been
		// compared yet. The strict > keeps the earliest index when two points are equally near,
		// and level comes from the first row only.
		int cnt = -1;
		double tmpWn = -1;
		level = courseInfo.get(0).getLEVEL_VALUE();
		Log.d("MYLOG", "코스 난이도값 : "+level);
		//현재 위치에서 가장 인접한 좌표 찾기
		// On the map plane: the callers have no altitude of the user (they pass a fixed 180 m).
		for(int i = 0; i < courseInfo.size(); i++){
			tmpDistance = Math.sqrt(Math.pow(Math.abs(courseInfo.get(i).getX_POS())-nativeX, 2)
					+Math.pow(Math.abs(courseInfo.get(i).getZ_POS())-nativeZ, 2));
			
			if(tmpWn==-1){
				cnt = i;
				tmpWn = tmpDistance;
			}else{
				if(tmpWn > tmpDistance){
					cnt = i;
					tmpWn = tmpDistance;
				}
			}
		}
		
		// Converts the user's x/z position and the nearest point into comma-separated strings. The
		// first value is read as longitude and the second as latitude, so distanceBetween receives
		// degrees and returns metres.
		String u_WGS84 = XDWORLDAPI.XDEPRJConvertProjection(17, 13, nativeX, nativeZ);
		String[] uSubWGS84 = u_WGS84.split(",");
		double u_lon = Double.parseDouble(uSubWGS84[0]);
		double u_lat = Double.parseDouble(uSubWGS84[1]);
		
		float distance[] = new float[2];
		String WGS84 = XDWORLDAPI.XDEPRJConvertProjection(17, 13, courseInfo.get(cnt).getX_POS(), courseInfo.get(cnt).getZ_POS());
		Log.d("MYLOG", "지도 좌표의 GPS좌표 :::: "+WGS84);
		String[] subWGS84 = WGS84.split(",");
		double elon = Double.parseDouble(subWGS84[0]);
		double elat = Double.parseDouble(subWGS84[1]);
		
		Location.distanceBetween(u_lat, u_lon, elat, elon, distance);
		
		dist = distance[0];
		Log.d("MYLOG", "result:::"+dist);
		
		//비교하는 두좌표의 y값이 위치 고도이다.
		if(reverse==true&&dist<600){
			// Runs only when the user is within 600 m of the course. With reverse true it sums
			// each segment from the nearest point to the last point; otherwise the loop below sums
			// from the nearest point back to index 0. Segment length is full 3D and includes the Y
			// difference.
			for(int j = cnt; j<courseInfo.size(); j++){
				if(j+1<courseInfo.size()){
					double tmpDistance = Math.sqrt(Math.pow(Math.abs(courseInfo.get(j).getX_POS()-courseInfo.get(j+1).getX_POS()), 2)
						   		 +Math.pow(Math.abs(courseInfo.get(j).getY_POS()-courseInfo.get(j+1).getY_POS()), 2)
						   		 +Math.pow(Math.abs(courseInfo.get(j).getZ_POS()-courseInfo.get(j+1).getZ_POS()), 2));
					
					// height is the rise from the current point to the next one in walking order.
					// For a 3090-unit segment with 50 rise, leadtimeOperator(3.09, 50) returns
					// 1.0, so Time grows by 60 × level.
					height = courseInfo.get(j+1).getY_POS()-courseInfo.get(j).getY_POS();
					double time = this.leadtimeOperator(tmpDistance/1000, height);
					Distance += tmpDistance/1000;
					Time += (time*60)*level;
				}
			}
		}else if(reverse==false&&dist<600){
			for(int j = cnt; j>=0; j--){
				if(j==0){
				}else{
					double tmpDistance = Math.sqrt(Math.pow(Math.abs(courseInfo.get(j).getX_POS()-courseInfo.get(j-1).getX_POS()), 2)
						   		 +Math.pow(Math.abs(courseInfo.get(j).getY_POS()-courseInfo.get(j-1).getY_POS()), 2)
						   		 +Math.pow(Math.abs(courseInfo.get(j).getZ_POS()-courseInfo.get(j-1).getZ_POS()), 2));
					
					height = courseInfo.get(j-1).getY_POS()-courseInfo.get(j).getY_POS();
					double time = this.leadtimeOperator(tmpDistance/1000, height);
					Distance += tmpDistance/1000;
					Time += (time*60)*level;
				}
			}
		}
		
		// For example, Time = 135 gives hTime 2 and mTime 15, which the hTime branch logs as hours
		// and minutes.
		hTime = (int)Math.floor(Time/60);
		mTime = (int)(Time%60);
		if(hTime==0){
			Log.d("MYLOG", "잔여시간 : "+mTime+"분, 거리 : "+(Math.round(Distance*100)/100.0)+"km");
		}else{
			Log.d("MYLOG", "잔여시간 : "+hTime+"시간 "+mTime+"분, 거리 : "+(Math.round(Distance*100)/100.0)+"km");
		}
	}
	SQLiteDatabase sqlite = null;
	/**
	 * Points filePath at the course database beneath the given data root and opens it read-only;
	 * courseInfoOperator later reopens this same path.
	 */
	public void OpenDB (String strDBPath) {
		filePath = strDBPath + "/Nation/MNT/courseinfolist.sqlite";
		sqlite = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);		
	}
	/**
	 * The null check and reset make repeated calls harmless, and the reset lets courseInfoOperator
	 * skip closing.
	 */
	public void CloseDB() {
		if ( sqlite != null ) {
			sqlite.close();
			sqlite = null;
		}
	}
	
	/**
	 * Picks a divisor from the height band, with steeper climbs giving larger times. Descents use
	 * the same bands on the magnitude, times 0.7. For example, distance 2.31 with height 180 gives
	 * 1.0, and with height -180 gives 0.7. Exactly 100 falls in the first climb band and exactly
	 * -100 in the first descent band.
	 */
	public double leadtimeOperator(double distance, double height){
		double leadTime = 0;
		if(height>=0.0){
			if(height <= 100.0){
				leadTime = distance/3.09;
			}else if(height>100.0&&height<=150.0){
				leadTime = distance/2.67;
			}else if(height>150.0&&height<=200.0){
				leadTime = distance/2.31;
			}else if(height>200.0&&height<=250.0){
				leadTime = distance/2.0;
			}else if(height>250.0&&height<=300.0){
				leadTime = distance/1.73;
			}else if(height>300.0){
				leadTime = distance/1.5;
			}
		}else{
			if(height>=-100.0){
				leadTime = (distance/3.09)*0.7;
			}else if(height<-100.0&&height>=-150.0){
				leadTime = (distance/2.67)*0.7;
			}else if(height<-150.0&&height>=-200.0){
				leadTime = (distance/2.31)*0.7;
			}else if(height<-200.0&&height>=-250.0){
				leadTime = (distance/2.0)*0.7;
			}else if(height<-250.0&&height>=-300.0){
				leadTime = (distance/1.73)*0.7;
			}else if(height<-300.0){
				leadTime = (distance/1.5)*0.7;
			}
		}
		return leadTime;
	}
}
