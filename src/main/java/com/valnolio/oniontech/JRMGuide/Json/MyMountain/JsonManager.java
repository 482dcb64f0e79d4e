package com.valnolio.oniontech.JRMGuide.Json.MyMountain;

import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.google.gson.Gson;

/**
 * Json 관련 클래스를 관리하는 클래스.
 */
public class JsonManager
{
	private Gson gson = null;
	
	/**
	 * 생성자.
	 */
	public JsonManager()
	{
		gson = new Gson();
	}
	
	/**
	 * 산행 중 등산로 정보를 담는 Json 클래스를 자바 클래스로 변환하여 반환하는 메소드.
	 * 
	 * @param _jsonMsg Json 문자열
	 * @return 변환된 등산로 정보
	 */
	public TrackingInfoBean getTrackingInfoList(String _jsonMsg)
	{
		// Gson maps JSON keys onto TrackingInfoBean fields by field name.
		return gson.fromJson(_jsonMsg, TrackingInfoBean.class);
	}
}
