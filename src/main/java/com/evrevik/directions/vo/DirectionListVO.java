package com.evrevik.directions.vo;

/**
 * One saved route from TEST_DIRECTION_INFO (DBAccess.getDirectionList); the constructor takes the
 * columns in the select order title, startPoint, endPoint, content.
 */
public class DirectionListVO {
	private String title;				// 제목
	private String startPoint;			// 출발 지점
	private String endPoint;			// 도착 지점
	private String content;				// 경로 내용

	public DirectionListVO(String title, String startPoint, String endPoint,
			String content) {
		super();
		this.title = title;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getContent() {
		return content;
	}
}
