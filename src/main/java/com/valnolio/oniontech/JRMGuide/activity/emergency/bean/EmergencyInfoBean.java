package com.valnolio.oniontech.JRMGuide.activity.emergency.bean;

/**
 * 주요 연락처 한 건: a "name;tel;lat;lon" entry of the contact arrays, with its distance from the
 * current position once Emergency_Main has computed it.
 */
public class EmergencyInfoBean {

	private String name = null;		// 이름
	private String tel = null;			// 전화번호
	private String latitude = null;	// 위도
	private String longitude = null;	// 경도
	private double distance = 0.0;		// 현재 위치와의 거리

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
