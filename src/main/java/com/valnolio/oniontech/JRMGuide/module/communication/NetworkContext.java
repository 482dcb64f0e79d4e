/*
 * Shared constants and the callback contract for the server calls: endpoint addresses, the
 * timeout, JSON keys and the message ids that pick each request type. A caller implements
 * NetworkDataController. The manager reads its message id and form data, posts them, and hands the
 * reply back through setResultData.
 */
package com.valnolio.oniontech.JRMGuide.module.communication;

import com.valnolio.oniontech.JRMGuide.ApplicationContext;

import java.util.Hashtable;

public interface NetworkContext extends ApplicationContext {

	/**
	 * getData may return null to send only the fixed fields. setResultData is called with the
	 * message id, a result code and the reply object.
	 */
	public interface NetworkDataController {		
		public abstract int getMessageId();
		public abstract Hashtable<String, String> getData();
		public abstract void setResultData(int msgType, int resultCode, Object data);
	}

	/**
	 * Top-level keys of a default server reply. The header holds resultCode, and the body is
	 * passed on as the result.
	 */
	static final String JSON_OBJ_HEADER = "header";
	static final String JSON_OBJ_BODY = "body";

	public static final String RESULT_HEADER_CODE = "resultCode";
	public static final String RESULT_HEADER_MESSAGE = "msgType";

	public static final String JSON_DATA_KEY_WEATHER = "Weather";   //날씨 데이터 객체 KEY
	public static final String JSON_DATA_KEY_NOTICE = "Noti"; //공지사항 데이터 객체 KEY

	/**
	 * test mode
	 */
	public static final boolean TEST = true;

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	public static final int DEALAY_TIMEOUT = 5000;

	public static final String CONNECT_IP = "http://www.trail-guide.example:8181/InnerApi.do";  //기본서버
	public static final String CONNECT_IP_POI = "http://www.trail-guide.example/json/danger.jsp";

	public static final String CONNECT_IP_SCRAP = "http://www.trail-guide.example/json/scrap.jsp";

	/**
	 * The %s is filled with the phone number, URL-encoded as UTF-8.
	 */
	public static final String CONNECT_IP_SCRAP_DELETE = "http://www.trail-guide.example/json/scrap.jsp?tel=%s&delete=y";

	public static final String mapDataUrl = "http://www.trail-guide.example/version/DB/TOUR/kor/Android/VITA_DATA.zip";
	public static final String terrainDataUrl = "http://www.trail-guide.example/version/DB/TOUR/kor/Android/TERRAIN.xdg";

	public static final String fileDirPath = "/";
	public static final String fileName = "VITA_DATA.zip";
	public static final String fileTerrainDirPath = "/VITA_DATA/map3D/";
	public static final String fileName2 = "TERRAIN.xdg";


	/**
	 * message id
	 */
	public static final int MESSAGE_INIT = 101;
	/**
	 * For this id the reply goes back as an open stream, not as parsed JSON.
	 */
	public static final int MESSAGE_DOWN = 201;

	public static final int MESSAGE_WEATHER = 401;
	public static final int MESSAGE_NOTI_LIST = 301;
	public static final int MESSAGE_NOTI_DETAIL = 302;
	public static final int MESSAGE_COURSE_LIST = 501;
	public static final int MESSAGE_COURSE_DETAIL = 502;
	public static final int MESSAGE_COURSE_INPUT = 503;
	public static final int MESSAGE_COURSE_DELETE = 504;
	public static final int MESSAGE_COURSE_UPDATE = 505;

	public static final int MESSAGE_SCRAP = 666;
}
