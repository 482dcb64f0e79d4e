/*
 * Records one route session at a time. start() picks the next numeric id after the one stored
 * under "Tracking_lastId" and creates two string buffers. addTrackingCoord and addTrackingPicPath
 * append "lat,lon;" and "path,lat,lon;" records to them, and getTrackingCoord and
 * getTrackingPicInfo parse those records back into bean lists. finish() fills a TrackingInfoBean
 * with times, date, distance and both lists, turns it into JSON with Gson, writes a log file,
 * stores the JSON in shared preferences under the id and clears the map's polyline layer. start()
 * must run before the add methods or finish(), because both buffers stay null until then.
 */
package com.valnolio.oniontech.JRMGuide.activity.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.ApplicationContext;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingCoordInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingPicInfoBean;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TrackingManager implements TrackingInterface, ApplicationContext {
	/**
	 * Holds "lat,lon;" records in the order they were added; finish() drops the final ';'.
	 */
	private StringBuffer m_tarckingCoordSb = null;	// 트랙킹 경로 정보.
	/**
	 * Holds "path,lat,lon;" records; the path is the bare file name that trakingCameraShot passes
	 * in.
	 */
	private StringBuffer m_trackingPicFilePahtSb = null; // 트랙킹 사진정보
	private TrackingInfoBean trackingInfoBean = null;
	private boolean trackingMode = false;
	
	private String id = null;	//트랙킹 코드.
	/**
	 * Set on each addTrackingCoord call, so it holds the last reported position, which
	 * trakingCameraShot uses as the photo location.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Counter that addPolyLineKeyValue raises and getPolyLineKeyValue returns as text; start()
	 * does not reset it.
	 */
	private int polylineKey = 0;

	
	@Override
	public void start() {
		trackingMode = true;
		trackingInfoBean = new TrackingInfoBean();
		
		id = SharedPreperenceUtil.getInstance().getStringValue("Tracking_lastId", "lastId");

		// A stored "4" gives the new id "5"; a missing or empty value gives "0". A non-numeric
		// stored value makes parseInt throw.
		if(id != null && !"".equals(id))
		{
			int lastId = Integer.parseInt(id);
			id = String.valueOf(lastId+1);
		}
		else
			id = "0";
		
		
		m_tarckingCoordSb = new StringBuffer();
		m_tarckingCoordSb.setLength(0);

		m_trackingPicFilePahtSb = new StringBuffer();
		m_trackingPicFilePahtSb.setLength(0);
		
		trackingInfoBean.setStartTime(getDateNowTimeFormat());
		
	}
	
	public String getTrackingId()
	{
		return id;
	}

	@Override
	public String finish(View v) {
		trackingMode = false;
		String trackingData = null;	// 트래킹 데이터 
		
		// Index of the last character, or -1 when nothing was recorded, in which case deleteCharAt
		// is skipped.
		int coordLastLen = m_tarckingCoordSb.length() - 1;
		int picLastLen = m_trackingPicFilePahtSb.length() - 1;

		if (coordLastLen != -1) {
			m_tarckingCoordSb.deleteCharAt(coordLastLen);
		}
		if (picLastLen != -1) {
			m_trackingPicFilePahtSb.deleteCharAt(picLastLen);
		}

		// Parsing runs after the trim; split(";") also drops trailing empty strings, so the result
		// is the same either way.
		List<TrackingPicInfoBean> picInfoList = getTrackingPicInfo();
		List<TrackingCoordInfoBean> coordInfoList = getTrackingCoord();

		// trackingInfoBean 정보저장
		trackingInfoBean.setFinishTime(getDateNowTimeFormat());
		trackingInfoBean.setId(id);
		trackingInfoBean.setDate(getDateNowDateFormat());
		trackingInfoBean.setMovedDistance(getTotalDistance(coordInfoList));
		trackingInfoBean.setTrackingCoordList(coordInfoList);
		trackingInfoBean.setTrackingPicInfoList(picInfoList);
	
		Gson gson = new Gson();
		trackingData  = gson.toJson(trackingInfoBean);
		
		saveLogFile(v.getContext(), trackingData);
		
		//마지막 id 값 저장
		SharedPreperenceUtil.getInstance().setStringValue("Tracking_lastId", "lastId", id);
		// The JSON is stored under its id in the "Tracking" preferences, and getTrackingCount
		// counts those entries; lastId is written first so the next start() moves past this id.
		SharedPreperenceUtil.getInstance().setStringValue("Tracking", id, trackingData);
		
		//polyline delete 
		deletePolyLine();
		
		return trackingData;
	}
	
	private void deletePolyLine()
	{
		//polyline delete
		String layername = "POLYLINE_LAYER";
		
		// Hides the layer, then calls the per-layer delete once per object. The first call already
		// removes every object it counts, so later calls find a count of zero.
		XDWORLDAPI.XDELayerSetVisibleState(layername, false);
		int objCount = XDWORLDAPI.XDELayerGetObjectCount(layername);
		
		if (objCount != 0)
		{
			for (int i=0; i<objCount; i++)
			{
				deletePolyLine(layername);
			}			
		}
	}
	
	public void deletePolyLine(String layername)
	{
		int objCount = XDWORLDAPI.XDELayerGetObjectCount(layername);
		// Works from the highest index down, so deleting an entry never changes the index of any
		// object still to be visited.
		for (int i=objCount-1; i>=0; i--)
		{
			String objKey = XDWORLDAPI.XDELayerGetObjectKey(layername, i);
			XDWORLDAPI.XDEObjectDelete(layername, objKey);
		}		
	}

	public boolean isTrackingMode() {
		return trackingMode;
	}

	public void setTrackingMode(boolean trackingMode) {
		this.trackingMode = trackingMode;
	}

	@Override
	public void addTrackingCoord(double trackingLat, double trackingLon) {
		// Only the latest position is kept in these fields; the full route is built only in the
		// buffer.
		longitude = trackingLon;
		latitude = trackingLat;
		m_tarckingCoordSb.append(trackingLat);
		m_tarckingCoordSb.append(",");
		m_tarckingCoordSb.append(trackingLon);
		m_tarckingCoordSb.append(";");
	}
	
	public void addPolyLineKeyValue()
	{
		polylineKey ++;
	}
	
	public String getPolyLineKeyValue()
	{
		return String.valueOf(polylineKey);
	}

	@Override
	public void addTrackingPicPath(String addTarckingPicPath, double picLat, double picLon) {
		m_trackingPicFilePahtSb.append(addTarckingPicPath);
		m_trackingPicFilePahtSb.append(",");
		m_trackingPicFilePahtSb.append(picLat);
		m_trackingPicFilePahtSb.append(",");
		m_trackingPicFilePahtSb.append(picLon);
		m_trackingPicFilePahtSb.append(";");
	}

	@Override
	public List<TrackingCoordInfoBean> getTrackingCoord() {
		List<TrackingCoordInfoBean> list = new ArrayList<TrackingCoordInfoBean>();
		// "1.5,2.5;3.0,4.0" splits into two records and gives two beans. An empty buffer splits
		// into [""], parseDouble("") throws NumberFormatException, the loop is left and the empty
		// list is returned. A malformed record also ends the loop, keeping the beans parsed before
		// it.
		String[] coord = m_tarckingCoordSb.toString().split(";");
		try {
		for (int i = 0; i < coord.length; i++) {
			TrackingCoordInfoBean bean = new TrackingCoordInfoBean();
			String[] coordValue = coord[i].split(",");
				bean.setTrackingLat(Double.parseDouble(coordValue[0]));
				bean.setTrackingLon(Double.parseDouble(coordValue[1]));
				list.add(bean);
			}
		} catch (NumberFormatException e) {
		}
		return list;
	}

	@Override
	public List<TrackingPicInfoBean> getTrackingPicInfo() {
		List<TrackingPicInfoBean> list = new ArrayList<TrackingPicInfoBean>();
		// Without this check an empty buffer would split into [""], and picValue[1] would throw an
		// index error. Latitude and longitude are stored here as strings, unlike in the coordinate
		// beans.
		if (m_trackingPicFilePahtSb.length() != 0) {
			String[] picFile = m_trackingPicFilePahtSb.toString().split(";");
			for (int i = 0; i < picFile.length; i++) {
				TrackingPicInfoBean bean = new TrackingPicInfoBean();
				String[] picValue = picFile[i].split(",");
				bean.setPicFileName(picValue[0]);
				bean.setPicLat(picValue[1]);
				bean.setPicLon(picValue[2]);
				list.add(bean);
			}
			return list;
		} else
			return list;
	}

	@Override
	public String getDateNowTimeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(getNowTime());
	}
	
	public String getDateNowDateFormat()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		return format.format(getNowTime());
	}
	
	public String  getThumbnailImageName()
	{
		// Millisecond precision, so two names made in separate milliseconds differ.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return "TrackingMapThumb_"+format.format(getNowTime());
	}

	@Override
	public Date getNowTime() {
		return new Date(

		);
	}

	@Override
	public String getTotalDistance(List<TrackingCoordInfoBean> list) {
		double[] prevCoordi;
		double[] currentCoordi;
		// Stored as an int, so each += narrows the sum back to whole meters. At the end, 2345 m
		// becomes 23.45, then 23 after the cast, then "2.3km". A list with zero or one point gives
		// "0.0km".
		int totalDistance = 0;
		TrackingCoordInfoBean temp = null;
		
		int n = list.size();
		for (int i = 0; i < n; i++) {
			TrackingCoordInfoBean current_Coordi = list.get(i);
			// The first point only becomes the previous point; each later point adds its distance
			// from the point before it.
			if (i == 0) {
				temp = current_Coordi;
				continue;
			} else {
				prevCoordi = new double[] { temp.getTrackingLat(),
						temp.getTrackingLon() };
				currentCoordi = new double[] {
						current_Coordi.getTrackingLat(),
						current_Coordi.getTrackingLon() };
				totalDistance += getDistance(prevCoordi, currentCoordi);
				temp = current_Coordi;
			}
		}
		// 미터를 km로 변환, 소수점 첫째 자리 이하 버림.
		return new StringBuilder(String.valueOf(((int) ((totalDistance / 100.0)) / 10.0))).append("km").toString();
	}

	/**
	 * Session : Float getDistance(double[] prevCoordi, double[] currentCoordi)
	 * Desc : 두 좌표간의 수치(미터) 측정
	 */
	@Override
	public float getDistance(double[] prevCoordi, double[] currentCoordi) {
		// Location.distanceBetween writes the distance in meters to results[0] and can fill the
		// later slots with bearings; only results[0] is read.
		float[] results = new float[3];
		Location.distanceBetween(prevCoordi[0], prevCoordi[1], currentCoordi[0],
				currentCoordi[1], results);
		return results[0];
	}
	
	public String getScreenShot(View view) 
	{
		String filePath = "/sdcard/.com.valnolio.oniontech.JRMGuide/sns_img/sns_img.jpg";
		// The drawing cache must be on for getDrawingCache to return the view's bitmap. Any
		// earlier file at the fixed path is deleted, so each call leaves one screenshot at the
		// same path.
		view.setDrawingCacheEnabled(true);
		Bitmap screenBitmap = view.getDrawingCache();
		
		if (FileFilter.checkPath(true, "/sdcard/.com.valnolio.oniontech.JRMGuide/sns_img/"))
			FileFilter.fileDelete(filePath);
		
		FileFilter.saveScreenShot(screenBitmap, "/sdcard/.com.valnolio.oniontech.JRMGuide/sns_img/", "sns_img.jpg");
		
		view.setDrawingCacheEnabled(false);
		// The bitmap is recycled only after it has been saved, and the path is returned for the
		// caller to use.
		screenBitmap.recycle();
		
		return filePath;
	}
	
	/**
	 * Tracking
	 * Desc : 트랙킹 삭제
	 */
	public void deleteTrackingId(String id)
	{
		// Only the stored JSON is removed; lastId stays as it is, so a later start() does not
		// reuse the deleted id.
		SharedPreperenceUtil.getInstance().setRemoveStringValue("Tracking", id);
	}
	
	/**
	 * Tracking
	 * Desc : 트랙킹 쉐어드 프리퍼런스 반환
	 */
	public SharedPreferences getTrackingSharedPreference() 
	{
		return SharedPreperenceUtil.getInstance().getSharedPreference("Tracking");
	}
	
	/**
	 * Tracking
	 * Desc : 트랙킹 갯수 반환.
	 */
	public int getTrackingCount()
	{
		SharedPreferences tracking = getTrackingSharedPreference();
		// Every entry in the "Tracking" preferences counts, one per finished session that has not
		// been deleted.
		Map<String, ?> trackingInfoMap = tracking.getAll();
		
		return trackingInfoMap.size();
	}
	
	/**
	 * Tracking
	 * Desc : 마지막 트랙킹 id 반환
	 */
	public String getTrackingLastId()
	{
		return SharedPreperenceUtil.getInstance().getStringValue("Tracking_lastId", "lastId");
	}
	
public void trakingCameraShot(Context context) {
		
		FileFilter.checkPath(true, "/sdcard/.com.valnolio.oniontech.JRMGuide/photo/");
		long time = System.currentTimeMillis();
		String strPhotoPath = "Photo_" + time + ".jpg";

		// 사진찍기 intent
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 이미지 캡쳐 저장 경로
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/.com.valnolio.oniontech.JRMGuide/photo/" + strPhotoPath)));
		
		// startActivity returns without waiting for the camera, so the file name is recorded at
		// once. It is added only when the "isPic" flag is set and a session is running, using the
		// last position from addTrackingCoord.
		context.startActivity(i);
		
		//사진찍기 버튼 체크
		boolean canPic = SharedPreperenceUtil.getInstance().getBooleanValue("TRACKING", "isPic");

		// 트레킹 사진 저장.
		if (canPic && trackingMode) 
			addTrackingPicPath(strPhotoPath, latitude, longitude);

		}
	public static void saveLogFile(Context context, String jsonMsg) 
	{
		try {
			// Each call writes a new file named by the current milliseconds, in the app's private
			// files, since it holds the whole route. Failures are logged and swallowed.
			String path = context.getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis() + "_log.txt";
			
				File file = new File(path);
				
				if(!file.exists())
				{
					file.createNewFile();
				}
				
				// The file is new for each call, so opening it in append mode gives it just this
				// one JSON line.
				BufferedWriter buf = new BufferedWriter(new FileWriter(path,true));
				PrintWriter write = new PrintWriter(buf);
				
				write.println(jsonMsg);
				Log.d("Log", "################################################################ 로그 파일 저장 : " + jsonMsg);
				
				buf.close();
				write.close();
		} catch (Exception e) {
			Log.e("logInsert", e.toString());
		} 
	}
	
	
	/**
	 * Orders beans by numeric id, largest first: ids "7" and "3" sort as 7, 3. Each id must parse
	 * as an int.
	 */
	class TrackingSort implements Comparator<TrackingInfoBean>
	{
		@Override
		public int compare(TrackingInfoBean paramT1, TrackingInfoBean paramT2) 
		{
			int result;

			if(Integer.parseInt(paramT1.getId()) < Integer.parseInt(paramT2.getId()))
			{
				result = 1;
			}
			else if(Integer.parseInt(paramT1.getId()) > Integer.parseInt(paramT2.getId()))
			{
				result = -1;
			}
			else 
			{
				result = 0;
			}
			
			return result;
		}
	}	
}
