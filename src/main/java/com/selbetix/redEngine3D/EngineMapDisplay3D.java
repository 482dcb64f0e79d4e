/*
 * Declares the Java side of a native 3D map engine: every member is a static native method with no
 * Java body, so the class keeps no state and each call hands its arguments straight to native
 * code. Besides setup, rendering, resizing and teardown, the calls cover camera control, GPS
 * position, polylines, polygons, POI symbols, picking and touch input. Many of them share int
 * hLayer or hGroup handles. The polyline, polygon and POI calls come in variants that differ only
 * in whether coordinates are doubles or ints.
 */
package com.selbetix.redEngine3D;

/***
 * 3D Map API 클래스
 *
 */


public class EngineMapDisplay3D {
	
	/**
	 * 3D Map 렌더링을 위한 초기화 함수
	 */
	public static native void nativeInit(String strPath, int nWidth, int nHeight, int nDensity);

	/**
	 * 3D Map 렌더링 함수
	 */
	public static native void nativeRender();

	/**
	 * 3D Map 해상도 변경 함수
	 */
	public static native void nativeResize(int nWidth, int nHeight);

	/***
	 * 돌발 등 자원 수정 시 리소스 새로고침 함수 
	 * 
	 */
	public static native void nativeResourceRefresh();
	
	/***
	 * 3D Map 해제 함수
	 */
	public static native void nativeDestroy();



    /***
     * GPS 위치를 이용하여 Map 위치 설정 함수
     * 
     */
    public static native void nativeSetGPSPos(
								    float fltDir	//! 방향 회전각도
								,	double dblX		//! 경도 GPS 좌표
								,	double dblY		//! 위도 GPS 좌표
								,	int nSpeed		//! 속도 Km/h
								,	double dblZ		//! 고도 값
    								);

    /***
     * GPS 위치 보정 범위 설정 함수
     * 
     */
    public static native void nativeSetGPSRange(double range );


    /***
     * Map 레벨 반환 함수
     * @return 정수형 : Map 레벨
     */
	public static native int nativeGetMapLevel();

	
	/***
	 * Map 레벨 설정 함수
	 * nLevel : Map 레벨
	 */
	public static native void nativeSetMapLevel(int nLevel);
    
    
    /***
     * 현재 Map의 각도 반환 함수(회전값)
     * @return 정수형 : 0~360도
     */
	public static native int nativeGetMapAngle();
    

	/***
	 * Map 각도 설정 함수(회전값)
	 * nAngle : 0~360도
	 */
	public static native void nativeSetMapAngle(int nAngle);
    
  
	/***
	 * 자동차아이콘 표시변경
	 */	
	public static native void nativeDrawCar(boolean nDrawCar);
	
	
	
    /***
     * 현재 GPS 위치하고 있는 좌표 지점을 반환
     * @return 경∙위도 좌표값(“경도,위도“)
     */
	public static native String nativeGetMapPos();

	
	
	/**
	 * The style is passed as a bare int with no Java-side constants or range check.
	 */
	public static native void nativeSetCarStyle(int nCarStyle);
	
	/***
	 * 설정된 좌표에 지도 이동 함수
	 * 
	 * @param dblX : 경도 GPS 좌표
	 * @param dblY : 위도 GPS 좌표
	 */
	public static native void nativeSetMapPos(double dblX, double dblY);
	
	
	/***
	 * 좌표계변환함수
	 * @return String(경도,위도)
	 */
	public static native String WGS84ToTMEast(double dblLatitude, double dblLongitude);
	/**
	 * Same shape as the converter above: two doubles go in and one String comes out, so callers
	 * must parse the text to get numbers back.
	 */
	public static native String TMEastToWGS84(double dblX, double dblY);
	/**
	 * Takes latitude first and then longitude, the reverse of the (dblX, dblY) order used by
	 * nativeSetMapPos; the screen result also comes back as a String.
	 */
	public static native String LonLatToScreen(double dblLatitude, double dblLongitude);
	/**
	 * The reverse direction takes integer pixel coordinates and returns a String.
	 */
	public static native String ScreenToLonLat(int nX, int nY);


	public static native boolean nativeIsPointInMap(double alpha, double beta);

	
	/**
	 * nMode and nPre reach native code unchecked; the two-pointer call takes both finger positions
	 * at once as floats.
	 */
	public static native void nativeMultiTouch(int nMode, float fX1, float fY1, float fX2, float fY2);
	public static native void nativeSingleTouch(int nPre, float fX, float fY);
	
	/***
	 * Map Zoom 표준 경계 모드 변경 함수
	 */	
	public static native void nativeFitStaticArea();
    
    
	
	/**
	 * The show flags are plain booleans; nativeFitAreaPolyline takes an int hLayer like the
	 * polyline add, color and delete calls below.
	 */
	public static native void nativeShowPolyLine(boolean bShow);
	public static native void nativeShowPolygon(boolean bShow);
	public static native void nativeFitAreaPolyline(int hLayer);
	public static native void nativeMoveMap(int nSx, int nSy, int nDx, int nDy);
    
    
	
	/***
	 * 3D Map Size 변경 함수
	 */
	public static native void nativeSetRect(int nLeft, int nTop, int nRight, int nBottom);
	public static native void nativeDelPOISymbolAll();
	/**
	 * Removes a single symbol by an int nID, while the POI setters below take hLayer and hGroup
	 * ints instead.
	 */
	public static native void nativeDelPOISymbol(int nID);

	/**
	 * The three polyline variants share the hLayer handle; the screen variant takes ints where the
	 * other two take doubles, though its parameters keep the same names.
	 */
	public static native void nativeAddPolyLineLonLat(int hLayer
														,double dblLon
														,double dblLat
														);
	public static native void nativeAddPolyLineScreen(int hLayer
														,int dblLon
														,int dblLat
														);
	public static native void nativeAddPolyLineTM(int hLayer
														,double dblLon
														,double dblLat
														);

	/**
	 * Color is four separate ints in red, green, blue, alpha order, with no range check on the
	 * Java side.
	 */
	public static native void nativeSetPolyLineColor(int hLayer
														,int nRed
														,int nGreen
														,int nBlue
														,int nAlpha
														);
	public static native void nativeDelPolyLine(int hLayer);
	public static native void nativeDelPolygon(int hLayer);
	/**
	 * Each polygon call takes a layer handle and two coordinate pairs, as doubles here and as ints
	 * in the screen variant.
	 */
	public static native void nativeAddPolygonLonLat(int hLayer
														,double dblLon1
														,double dblLat1
														,double dblLon2
														,double dblLat2
														);
	public static native void nativeAddPolygonScreen
														(int hLayer
														,int nX1
														,int nY1
														,int nX2
														,int nY2
														);
	/**
	 * Fill and edge colors are set by separate calls, in the same red, green, blue, alpha order as
	 * nativeSetPolyLineColor.
	 */
	public static native void nativeSetPolygonFillColor
														(int hLayer
														,int nRed
														,int nGreen
														,int nBlue
														,int nAlpha
														);
	public static native void nativeSetPolygonEdgeColor
														(int hLayer
														,int nRed
														,int nGreen
														,int nBlue
														,int nAlpha
														);
	
	
	
	
	public static native void nativeDefaultPos();
	public static native String nativeGetPOITooltipText
								(int hLayer
								);
	/**
	 * After hLayer come twelve color ints in three groups of four (text, edge, box), each ordered
	 * red, green, blue, alpha.
	 */
	public static native void nativeChangePOITooltipColor
								(int hLayer
								,int nTextR
								,int nTextG
								,int nTextB
								,int nTextAlpha
								
								,int nEdgeR
								,int nEdgeG
								,int nEdgeB
								,int nEdgeAlpha
								
								,int nBoxR
								,int nBoxG
								,int nBoxB
								,int nBoxAlpha
								);
	
	
	

	public static native void nativeSetMapHeadUp();
	public static native void nativeSetMapNorthUp();
	/**
	 * The lon/lat variant takes double positions and the screen variant takes int positions; both
	 * also take an icon width, an icon height and a path String.
	 */
	public static native void nativeSetPOILonLat
								(int hLayer
								,int hGroup
								,double nSx
								,double nSy
								,int iconW
								,int iconH
								,String path
								);
											

	public static native void nativeSetPOIScreen
								(int hLayer
								,int hGroup
								,int nSx
								,int nSy
								,int iconW
								,int iconH
								,String path
								);


	public static native void nativePickingClean();
	

	/**
	 * Returns a double rather than a boolean for the given layer and lon/lat point.
	 */
	public static native double nativeIsOutOfLine(
												int hLayer
												,double d_lon
												,double d_lat
												);

	public static native void nativeSetPosSync(boolean bSync);

	/**
	 * Takes the point to test first, then two coordinate pairs.
	 */
	public static native boolean nativeIsPointInPolygon
														(double dblLon
														,double dblLat
														,double dblLon1
														,double dblLat1
														,double dblLon2
														,double dblLat2
														);

    /**
     * Returns an int array for a screen point; this signature does not fix its length or layout.
     */
    public static native int[] nativePicking(
            	                                    int nX
            	                                    ,int nY
            	                                    );
            
    
    public static native void nativeButtonClick(					
            	                                   int hGroup
            	                                   ,int nMakerWidth
            	                                   ,int nMakerHeight
            	                                    );
    
           
	/**
	 * Takes float screen positions, unlike the int coordinates of nativePicking.
	 */
	public static native void nativeClickUp(
                                                        float fX
                                                        ,float fY
                                                        );
                
                
	public static native void nativeFlicking   (
                                                       float fX
                                                       ,float fY
                                                       );
}
