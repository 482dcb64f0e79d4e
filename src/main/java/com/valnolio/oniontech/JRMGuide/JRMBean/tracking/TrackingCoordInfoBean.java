package com.valnolio.oniontech.JRMGuide.JRMBean.tracking;

/**
 * 좌표 최신화 정보를 담는 클래스.
 */
public class TrackingCoordInfoBean
{
    /**
     * Both coordinates start at 0.0 until set, so an unset position reads as 0,0.
     */
    private double trackingLat = 0.0;    // 현재 좌표 위도
    private double trackingLon = 0.0;    // 현재 좌표 경도

    public double getTrackingLat() {
        return trackingLat;
    }

    public void setTrackingLat(double trackingLat) {
        this.trackingLat = trackingLat;
    }

    public double getTrackingLon() {
        return trackingLon;
    }

    public void setTrackingLon(double trackingLon) {
        this.trackingLon = trackingLon;
    }
}
