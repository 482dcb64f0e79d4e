package com.valnolio.oniontech.JRMGuide.JRMBean.tracking;

/**
 * 산과 관련된 사진에 대한 정보 클래스.
 */
public class TrackingPicInfoBean
{
    private String picFileName = null;  // 사진 파일 이름
    /**
     * Latitude and longitude are held as strings, unlike the double fields of
     * TrackingCoordInfoBean; all three stay null until set.
     */
    private String picLat = null;       // 사진 위도
    private String picLon = null;       // 사진 경도

    /**
     * 사진 파일 이름 getter/setter
     */
    public String getPicFileName() {
        return picFileName;
    }

    public void setPicFileName(String picFileName) {
        this.picFileName = picFileName;
    }

    /**
     * 사진 위도 getter/setter
     */
    public String getPicLat() {
        return picLat;
    }

    public void setPicLat(String picLat) {
        this.picLat = picLat;
    }

    /**
     * 사진 경도 getter/setter
     */
    public String getPicLon() {
        return picLon;
    }

    public void setPicLon(String picLon) {
        this.picLon = picLon;
    }
}
