/*
 * Bridges a GLSurfaceView to the native 3D map engine by forwarding each GL callback to a static
 * EngineMapDisplay3D call. On surface creation it tears down the native engine and closes the
 * course and road-sign databases. Init then restarts the engine with the screen size and data
 * path, reopens the course database, and sets the map level, car style and head-up mode. The
 * single CourseInfo instance is exposed through get2dCourseInfo, so callers share its database
 * handle and point list.
 */
package com.selbetix.redEngine3D;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;
import com.selbetix.redEngine3D.util.MExternalPath;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CustomRenderer implements GLSurfaceView.Renderer { 
	Display m_display;

	/**
	 * Final, so the same CourseInfo survives surface recreation; FinishDraw closes its database
	 * and Init reopens it.
	 */
	final CourseInfo courseInfo = new CourseInfo();
	final RoadSigns roadSign = new RoadSigns();
	double PosX, PosY, PosHeight;
	double level;	
	
	public CourseInfo get2dCourseInfo(){
		return courseInfo;
	}
	
	final String[] DcourseLayerName = {
			"LINKSHAPE_D01A", "LINKSHAPE_D02A", 
			"LINKSHAPE_D03A", "LINKSHAPE_D03B",
			"LINKSHAPE_D04B", "LINKSHAPE_D05A",  
			"LINKSHAPE_D07A", "LINKSHAPE_D07B",
			"LINKSHAPE_D08A", "LINKSHAPE_D09A",	
			"LINKSHAPE_D10A", "LINKSHAPE_D12A",
			"LINKSHAPE_D13A",  "LINKSHAPE_D14A",	
			"LINKSHAPE_D15A"
			};
	
	final String[] McourseLayerName = {
			"LINKSHAPE_M01A", "LINKSHAPE_M02A", 
			"LINKSHAPE_M04A", "LINKSHAPE_M05A",  
			"LINKSHAPE_M06A", "LINKSHAPE_M10A",
			"LINKSHAPE_M13A",  "LINKSHAPE_M14A",	
			"LINKSHAPE_M16A", "LINKSHAPE_M18A"					
			};
	
	private Context context = null;
	private TrackingInfoBean trackingInfoBean = null;
	
	/**
	 * The display is captured at construction, and Init reads its width and height; SetWindowSize
	 * can replace it before then.
	 */
	public CustomRenderer(Context context) {
		m_display = ((WindowManager) context
    			.getSystemService(Context.WINDOW_SERVICE))
    			.getDefaultDisplay();
		
    	this.context = context;
	}
	
   /**
    * Destroying before initialising means a recreated surface never leaves the previous native
    * engine or database handles open.
    */
   @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig c) {
    	FinishDraw();
    	Init();
    }

    /**
     * Each frame renders first and then calls nativeFitStaticArea.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
    	EngineMapDisplay3D.nativeRender();
    	EngineMapDisplay3D.nativeFitStaticArea();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	EngineMapDisplay3D.nativeResize(width, height);    	
    }
    
    public void FinishDraw(){
    	EngineMapDisplay3D.nativeDestroy() ;
    	courseInfo.CloseDB();
    	roadSign.CloseDB();
    }
    
    public void SetWindowSize(Display display){
    	m_display = display;
    }

    public String GetSdcardpath() {
        return MExternalPath.getSDRootPath("Jiri_Mnt");
    }

	public void Init() {
		String strDataPath = GetSdcardpath(); 
		
		int nWidth = m_display.getWidth();
		int nHeight= m_display.getHeight() ;
		int nCode = 2;
		EngineMapDisplay3D.nativeInit(strDataPath, nWidth, nHeight, nCode);
		
		courseInfo.OpenDB(strDataPath);
		
		// The Handler is created when the renderer is constructed, so head-up mode is set 500 ms
		// later on that thread's looper, not on the GL thread that runs Init.
		delayHandler.postDelayed(setMapHeadUpRunnable, 500);
		
		// Any context that is not a Surround_Guide2D is cast to Trail_Guide2D, so it must be one
		// of those two classes or a ClassCastException is thrown.
		if(context instanceof Surround_Guide2D)	((Surround_Guide2D) context).setDefaultPoi();
		else									((Trail_Guide2D) context).setDefaultPoi();
		
		{
			int nType = 0;
		    EngineMapDisplay3D.nativeSetCarStyle(nType);
		}
		
		// Starts at map level 1 with the car hidden; the print reads the level back from the
		// engine.
		int nLevel = 1;
    	EngineMapDisplay3D.nativeSetMapLevel(nLevel);         
    	EngineMapDisplay3D.nativeDrawCar(false);
    	
    	System.out.println("=============> level : " + EngineMapDisplay3D.nativeGetMapLevel()); 
	}
	
	private Handler delayHandler = new Handler();	
	
	private Runnable setMapHeadUpRunnable = new Runnable() {
		@Override
		public void run() {
			EngineMapDisplay3D.nativeSetMapHeadUp();
		}
	};
	
	public void RefreshResource(){
		EngineMapDisplay3D.nativeResourceRefresh();
	}
	
	int ndrawType = 0;
}
