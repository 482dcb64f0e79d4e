package com.valnolio.oniontech.JRMGuide.activity.tracking;

import android.view.View;

import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingCoordInfoBean;
import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingPicInfoBean;

import java.util.Date;
import java.util.List;

/**
 * Contract for one recording session. start() opens it, coordinates and photo entries are added in
 * (latitude, longitude) order, and finish(View) closes it and returns the saved data. getDistance
 * takes two {latitude, longitude} arrays and returns meters. getTotalDistance returns kilometers
 * as text, such as "12.3km".
 */
public interface TrackingInterface {

	/**
	 * Session : void start()
	 * Desc : 트랙킹 시작
	 */
	public void start();
	
	/**
	 * Session : String finish(View v)
	 * Desc : 트랙킹 종료 및 저장
	 */
	public String finish(View v);

	/**
	 * Session : void addTrackingCoord(double trackingLat, double trackingLon)
	 * Desc : 트랙킹 좌표 저장 (위도, 경도) 순으로 입력.
	 */
	public void addTrackingCoord(double trackingLat, double trackingLon);

	/**
	 * Session : void addTrackingPicPath(String addTarckingPicPath, double picLat, double picLon)
	 * Desc : 트랙킹 사진 및 좌표값 저장
	 */
	public void addTrackingPicPath(String addTarckingPicPath, double picLat, double picLon);

	/**
	 * Session : List<TrackingCoordInfoBean> getTrackingCoord() 
	 * Desc : 저장된 트랙킹 좌표 목록 반환
	 */
	public List<TrackingCoordInfoBean> getTrackingCoord();
	
	/**
	 * Session : List<TrackingPicInfoBean> getTrackingPicInfo()
	 * Desc : 저장된 트랙킹 사진 정보 목록 반환
	 */
	public List<TrackingPicInfoBean> getTrackingPicInfo();
	
	/**
	 * Session : String getDateNowTimeFormat()
	 * Desc : 현재 시각을 텍스트로 변환
	 * Return : HH:mm 형식변환
	 */
	public String getDateNowTimeFormat();
	
	/**
	 * Session : Date getNowTime();
	 * Desc : 현재 시간을 가져옴.
	 */
	public Date getNowTime();

	/**
	 * Session : Float getDistance(double[] prevCoordi, double[] currentCoordi)
	 * Desc :두 좌표간의 수치(미터) 측정
	 */
	public float getDistance(double[] prevCoordi, double[] currentCoordi);
	
	/**
	 * Session : String getTotalDistance(List<TrackingCoordInfoBean> tracking_Coord)
	 * Desc : 총 이동 거리(km) 측정
	 */
	public String getTotalDistance(List<TrackingCoordInfoBean> tracking_Coord);
}
