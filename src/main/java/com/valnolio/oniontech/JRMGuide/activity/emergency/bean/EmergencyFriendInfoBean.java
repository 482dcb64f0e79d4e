package com.valnolio.oniontech.JRMGuide.activity.emergency.bean;

/**
 * 비상 연락 친구 한 명의 이름과 전화번호.
 */
public class EmergencyFriendInfoBean {

	private String name = null;	// 이름
	private String tel = null;		// 전화번호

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
}
