package com.valnolio.oniontech.JRMGuide.JRMBean.tracking;

import java.util.List;

/**
 * 트래킹 한 건의 정보 클래스. Gson stores it as JSON in the "Tracking" preferences under its id, so
 * the field names are the JSON keys.
 */
public class TrackingInfoBean
{
    private String id = null;                // 트래킹 번호 (numeric text)
    private String date = null;              // 날짜
    private String startTime = null;         // 시작 시간
    private String finishTime = null;        // 종료 시간
    private String movedDistance = null;     // 이동 거리, e.g. "12.3km"
    private List<TrackingCoordInfoBean> trackingCoordList = null;    // 이동 좌표 목록
    private List<TrackingPicInfoBean> trackingPicInfoList = null;   // 사진 목록

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getMovedDistance() {
        return movedDistance;
    }

    public void setMovedDistance(String movedDistance) {
        this.movedDistance = movedDistance;
    }

    public List<TrackingCoordInfoBean> getTrackingCoordList() {
        return trackingCoordList;
    }

    public void setTrackingCoordList(List<TrackingCoordInfoBean> trackingCoordList) {
        this.trackingCoordList = trackingCoordList;
    }

    public List<TrackingPicInfoBean> getTrackingPicInfoList() {
        return trackingPicInfoList;
    }

    public void setTrackingPicInfoList(List<TrackingPicInfoBean> trackingPicInfoList) {
        this.trackingPicInfoList = trackingPicInfoList;
    }
}
