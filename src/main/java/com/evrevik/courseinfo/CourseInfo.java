package com.evrevik.courseinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.evrevik.XDWORLDAPI;

import java.util.ArrayList;

/**
 * 코스 정보를 가져오는 클래스 ( 현재 sqlite를 통해서 정보를 가져옴 )
 * 
 */
public class CourseInfo {

	private String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/VITA_DATA/map3D/SQLiteDB/courseinfolist.sqlite";

	private Cursor cursor;
	private ArrayList<LinkPointListVO> courseInfo;

	/**
	 * When true, coordinateOperator sums segments from the nearest point to the end of the list.
	 * When false, it sums from the nearest point back to index 0.
	 */
	public static boolean reverse;

	// 잔여 거리와 잔여 시간

	public static double Distance = 0.0;
	/**
	 * Distance and Time are only added to by coordinateOperator and never reset there, so each
	 * call adds to the totals of earlier calls.
	 */
	public static double Time = 0.0;

	public static int hTime = 0;
	public static int mTime = 0;

	private double level; // 레벨
	private double height = 0; // 높이

	public String allDistance = null;

	// 거리 출력을 위한 변수
	public static float dist = 0;

	/**
	 * 선택 코스에 대한 좌표값을 가져오는 쿼리 문
	 * 
	 */
	public ArrayList<LinkPointListVO> courseInfoOperator(String courseID) {

		// coordinateOperator reads courseInfo.get(0), so this method must run first and return at
		// least one row.
		courseInfo = new ArrayList<LinkPointListVO>();
		SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(filePath, null,
						SQLiteDatabase.OPEN_READONLY);

		// Rows are ordered by PTNO_LINK, then PTNO_CORS. The direction loops assume list
		// neighbours are consecutive points of the course.
		try {
		cursor = sqlite
				.rawQuery("SELECT LINK_ID, PTNO_LINK, PTNO_CORS, X_POS, Y_POS, Z_POS, LEVEL_VALUE FROM linkPointList WHERE SHP_NM=?"
						+ " ORDER BY PTNO_LINK, PTNO_CORS;",
						new String[] { String.valueOf(courseID) });

		while (cursor.moveToNext()) {

			LinkPointListVO linkPointListVO = new LinkPointListVO(
							cursor.getInt(0), cursor.getInt(1),
							cursor.getInt(2), cursor.getDouble(3),
							cursor.getDouble(4), cursor.getDouble(5),
							cursor.getDouble(6));
			courseInfo.add(linkPointListVO);
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sqlite.close();
		}

		Log.d("MYLOG", "선택 코스 정보 : " + courseInfo);

		return courseInfo;
	}

	/**
	 * 좌표값과 코스정보를 비교해 인접값을 찾아서 잔여시간,거리 정보를 가져오는 메소드
	 * 
	 */
	public void coordinateOperator(double x, double y, double z) {

		// linkID holds the smallest distance so far, and -1 marks that none has been found yet.
		// Only a strictly smaller distance replaces it, so a tie keeps the first index.
		double linkID = -1L; // 나올 수가 없는 값으로 초기화
		double tmpDistance; // 좌표와 기존 코스 중 가까운 좌표의 거리 값을 담기 위한 변수
		int num = 0; // 가까운 좌표값의 인덱스를 담기 위한 변수

		// 인접값 구하기 ( 유클리디안 거리값을 이용 )
		level = courseInfo.get(0).getLEVEL_VALUE();

		Log.d("MYLOG", "코스 난이도값 : " + level);

		// On the map plane: the callers have no altitude of the user (they pass a fixed 180 m).
		for (int i = 0; i < courseInfo.size(); i++) {

			tmpDistance = Math.sqrt(Math.pow(
							Math.abs(courseInfo.get(i).getX_POS()) - x, 2)
							+ Math.pow(
											Math.abs(courseInfo.get(i).getZ_POS())
															- z, 2));

			if (linkID == -1L) {
				linkID = tmpDistance;
				num = i;
			} else if (linkID > tmpDistance) {
				linkID = tmpDistance;
				num = i;
			}
		}

		// 선택한 3D 상의 좌표를 WGS84 좌표로 변환하기 위해서 사용

		// U_3DP = 17, WGS84 = 13
		String u_WGS84 = XDWORLDAPI.XDEPRJConvertProjection(17, 13, x, z);
		String[] uSubWGS84 = u_WGS84.split(",");

		// 선택한 위치에 해당하는 코스의 정보를 가지고 있는 3D 상의 좌표를 WGS84의 좌표로 변환하기 위해서 사용
		// U_3DP = 17, WGS84 = 13
		String WGS84;
		double u_lat, u_lon, lat, lon;
		u_lon = Double.parseDouble(uSubWGS84[0]);
		u_lat = Double.parseDouble(uSubWGS84[1]);

		float[] distance = new float[2];

		WGS84 = XDWORLDAPI.XDEPRJConvertProjection(17, 13,
						courseInfo.get(num).getX_POS(), courseInfo.get(num)
										.getZ_POS());

		Log.d("MYLOG", "지도 좌표의 GPS좌표 :::: " + WGS84);

		String[] subWGS84 = WGS84.split(",");
		lon = Double.parseDouble(subWGS84[0]);
		lat = Double.parseDouble(subWGS84[1]);

		// distanceBetween takes latitude first. dist is the ground distance in metres from the
		// given point to the nearest course point.
		Location.distanceBetween(u_lat, u_lon, lat, lon, distance);
		dist = distance[0];

		Log.d("MYLOG", "result:::" + dist);

		// 하행
		if (reverse == true) {

			for (int i = num; i < courseInfo.size(); i++) {

				double tmpDist;
				// The last point has no successor, so it adds nothing.
				if (i + 1 >= courseInfo.size()) {
					continue;
				} else {
					tmpDistance = Math.sqrt(Math.pow(Math.abs(courseInfo.get(i).getX_POS() - courseInfo.get(i + 1).getX_POS()), 2)
									+ Math.pow(Math.abs(courseInfo.get(i).getY_POS() - courseInfo.get(i + 1).getY_POS()), 2)
									+ Math.pow(Math.abs(courseInfo.get(i).getZ_POS() - courseInfo.get(i + 1).getZ_POS()), 2));

					// Y is treated as altitude. A positive height means climbing in the direction
					// of travel.
					height = courseInfo.get(i + 1).getY_POS()
									- courseInfo.get(i).getY_POS();

					tmpDist = leadtimeOperator(tmpDistance / 1000, height);

					Distance = Distance + tmpDistance / 1000;
					// Distances are divided by 1000 and treated as km. leadtimeOperator then
					// returns hours, and times 60 gives minutes, scaled by level. For example,
					// 1.545 km on flat ground gives 0.5 h, which is 30 minutes, or 36 with level
					// 1.2.
					Time += (tmpDist * 60) * level;
				}
			}

			// 상행
		} else if (reverse == false) {
			for (int i = num; i >= 0; i--) {
				double tmpDist;
				if (i == 0) {
					continue;
				} else {
					tmpDistance = Math.sqrt(Math.pow(Math.abs(courseInfo.get(i)
									.getX_POS() - courseInfo.get(i - 1).getX_POS()), 2)
									+ Math.pow(Math.abs(courseInfo.get(i).getY_POS() - courseInfo.get(i - 1).getY_POS()), 2)
									+ Math.pow(Math.abs(courseInfo.get(i).getZ_POS() - courseInfo.get(i - 1).getZ_POS()), 2));
					Log.d("MYLOG", "tmpDistance : " + tmpDistance);

					height = courseInfo.get(i - 1).getY_POS()
									- courseInfo.get(i).getY_POS();

					tmpDist = leadtimeOperator(tmpDistance / 1000, height);

					Distance = Distance + tmpDistance / 1000;
					Time += (tmpDist * 60) * level;
				}
			}
		}

		// 잔여시간을 표시해주기 위한 계산
		hTime = (int) Math.floor(Time / 60);
		// For example, Time 135.4 gives hTime 2 and mTime 15, because the cast drops the .4.
		mTime = (int) (Time % 60);

		// 거리, 잔여 시간정보를 로그로 출력
		if (hTime == 0) {
			Log.d("MYLOG", "잔여시간 : " + mTime + "분, " + "거리 : "
							+ Math.round(Distance * 100) / 100.0 + "km");
		} else {
			Log.d("MYLOG", "잔여시간 : " + hTime + "시간 " + mTime + "분, " + "거리 : "
							+ Math.round(Distance * 100) / 100.0 + "km");
		}
	}

	/**
	 * 실질적인 잔여시간 계산 메소드 ( 고도 차에 따라 속도가 달라짐 )
	 * 
	 */
	public double leadtimeOperator(double distance, double height) {

		// Speed is chosen by height bands 50 wide. A rise of 100 or less uses 3.09, and above 300
		// it uses 1.50. A height of 0 counts as uphill, and each boundary value belongs to the
		// lower band. Downhill mirrors the bands and takes 70% of the time.
		double leadTime = 0;

		if (height >= 0) { // 평지 또는 오르막
			if (height <= 100) {
				leadTime = distance / 3.09;
			} else if (height > 100 && height <= 150) {
				leadTime = distance / 2.67;
			} else if (height > 150 && height <= 200) {
				leadTime = distance / 2.31;
			} else if (height > 200 && height <= 250) {
				leadTime = distance / 2.00;
			} else if (height > 250 && height <= 300) {
				leadTime = distance / 1.73;
			} else if (height > 300) {
				leadTime = distance / 1.50;
			}
		} else { // 내리막
			if (height >= -100) {
				leadTime = (distance / 3.09) * 0.7;
			} else if (height < -100 && height >= -150) {
				leadTime = (distance / 2.67) * 0.7;
			} else if (height < -150 && height >= -200) {
				leadTime = (distance / 2.31) * 0.7;
			} else if (height < -200 && height >= -250) {
				leadTime = (distance / 2.00) * 0.7;
			} else if (height < -250 && height >= -300) {
				leadTime = (distance / 1.73) * 0.7;
			} else if (height < -300) {
				leadTime = (distance / 1.50) * 0.7;
			}
		}

		return leadTime;
	}
}
