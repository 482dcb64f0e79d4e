package com.selbetix.redEngine3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;

public class CustomSurfaceView extends GLSurfaceView {
	
	private OnToolTipListener mToolTipListener = null;
	
	private JRM2dMap jrm2dMap = null;
	int mPolylineMode = 0;		//폴리라인, 폴리곤 모드 상태값
	int mPolygonMode = 0;
	int mPolygonPtCnt = 0;
	int mPOI_ID = 1;
	int mIMGID = 1;
	int mPOIMode = 0;
	int mPolyLineID = 1;
	int mPolygonID = 1;
		
	private long	m_TabTimer = 0;
	private boolean m_wannaExit = false;
	
	private Context context = null;
	private FrameLayout bubbleFrame = null;
	
	/**
	 * 툴팁을 화면에 표시해야 할 때 호출되는 리스너
	 */	
    public interface OnToolTipListener {        
        public void onToolTipView(float xpos, float ypos, String text, int showPoiID);        
    }
    
	/**
	 * 툴팁 리스너를 설정한다 (이미 설정되어 있으면 무시한다)
	 * @param listener	툴팁 리스너
	 */	
    public void setOnToolTipListener(OnToolTipListener listener) {
        // Only the first listener is kept; later calls have no effect.
        if(mToolTipListener == null) {
        	this.mToolTipListener = listener;
        }
    }    
	/**
	 * 맵, POI, 경로 등의 정보를 화면에 그려주는 클래스
	 * @param context	화면을 그려줄 대상화면의 Context
	 */	
	public CustomSurfaceView(Context context){
		super(context);
		
		this.context = context;
		
		// Every GL call is checked for errors and logged. The config asks for 8-bit RGBA, a 16-bit
		// depth buffer and no stencil.
		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mRenderer = new CustomRenderer(context);
		setRenderer(mRenderer);
		
		mMouseClicked = 0;
		mPostMessageProcessed = true;
		mPrevClickedTime = 0;
		mPrevMovePosY = 0.0f;
		mPrevMovePosX = 0.0f;
	}
	/**
	 * @return 맵화면을 그려주는 renderer
	 */
	public CustomRenderer getCustomRenderer()
	{
		return mRenderer;
	}
	private CustomRenderer mRenderer;		//맵화면을 다시 그려주는 renderer
	
	
    /**
     * 맵 화살표를 갱신해준다
     * @param imageView	지도의 각도가 화면에 보이는 맵뷰 이미지
     * @param nRotate 	지도가 틀어진 각
     */     	    
    public void getMapAngleAndSetCompass(ImageView imageView , float nRotate ) {

    	   Matrix matrix = new Matrix();
    	   // The compass turns opposite to the map. A map angle of 30 rotates the image by 330
    	   // degrees. The resource is decoded again on every call.
    	   float orientation = 360  - nRotate;
    	   matrix.postRotate(orientation);
    	   Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),R.drawable.compass_img);
    	   Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
    	   imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	   imageView.setImageBitmap(resizedBitmap);  
    }

    int mMouseClicked;
    boolean mPostMessageProcessed;
	float mPrevClickedPosY, mPrevClickedPosY2;
	float mPrevClickedPosX, mPrevClickedPosX2;
	long mPrevClickedTime;
	float mPrevMovePosY, mPrevMovePosX;
	int mMouseLongClicked;
	int mLongClickCheckTimerID, mLastEnabledTimerID, mFlicking;
	
	
	/**
	 * 텝 이벤트 관련해서 처리하는 함수 
	 * Event 정보를 제공받아 객체 선택 가능한 부분을 클릭했을 떄 화살표를 이동시키고 Bubble  화면을 나타낸다
	 * @param event	(mapView를 터치했을 시 해당좌표,해당 time 등 터치된 이벤트 정보를 가진 오브젝트) 
	 */	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The base class handles the event first, and its return value is ignored; only bProcessed
		// decides what this method returns.
		super.onTouchEvent(event);
		boolean bProcessed = false;
		
		int touchCount = event.getPointerCount();
		
		// The map instance is fetched again from the host activity on every touch. For any other
		// host it keeps its earlier value, which starts as null.
		if(context instanceof Surround_Guide2D) {
			jrm2dMap = ((Surround_Guide2D)context).getJrm2dMapInstance();
		} else if(context instanceof Trail_Guide2D) {
			jrm2dMap = ((Trail_Guide2D)context).getJrm2dMapInstance();
		}
				
		/* 지도가 멀티터치로 인해 틀어졌을 경우의 화살표 이동   */	
		if(touchCount == 2 ) {
			/* 회전행렬의 각도 저장하고 다시 화살표 이미지를 회전한다    */					
			float nRotate = EngineMapDisplay3D.nativeGetMapAngle();
		    getMapAngleAndSetCompass(this.jrm2dMap.getCompassImageView(), nRotate);
			
			// nativeMultiTouch modes are 0 for start, 1 for move and 2 for end. The end call
			// passes no coordinates.
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN){
				EngineMapDisplay3D.nativeMultiTouch(0, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				
			}
			else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP){
				EngineMapDisplay3D.nativeMultiTouch(2, 0, 0, 0, 0);
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE){
				// A two-finger move clears the click state, so a pinch is not treated as a tap.
				mMouseClicked = 0;
				EngineMapDisplay3D.nativeMultiTouch(1, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			bProcessed = true;
	 	}
		else{	
			/* 사용자의 클릭, 이동 이벤트는
             *  EngineMapDisplay3D.nativeSingleTouch 해당 api를 이용해 엔진에 전달하여 처리하도록 하였다 
             */
		    float fX, fY;
		    int nX, nY;
		    fX = event.getX();
			fY = event.getY();
			nX = (int)fX;
			nY = (int)fY;
						
			/* 사용자가 맵을 클릭했을 때 두번 연달아서 클릭했을 경우 LevelUp 이벤트로 처리한다 */			
			if (event.getAction() == MotionEvent.ACTION_DOWN){				
				long m_CurrentTimer = System.currentTimeMillis();
				// A second ACTION_DOWN within 500 ms of the last recorded tap, and less than 10 px
				// away on both axes, raises the map level. For example, taps at (100,200) and
				// (108,195) differ by 8 and 5, so the level goes up. Returning early skips
				// resetting the timer and the stored position, so a third tap within 500 ms of the
				// first one also counts.
				if(m_CurrentTimer-m_TabTimer < 500)
				{
					/* 처음 클릭한 POINT와 두번째 클릭한 POINT 구해서
					 *  해당 좌표의 차이가 10px 이내일 경우 더블탭이라 생각하고 만일 그렇지 않으면 무시한다. 
					 */
					int nXDiff = (int)mPrevClickedPosX - nX;
					int yDiff = (int)mPrevClickedPosY - nY;
					nXDiff = Math.abs(nXDiff);
					int nYDiff = Math.abs(yDiff);
					if(nXDiff < 10 && nYDiff < 10){
						/* 두번 탭이 발생되었을 경우 지도 레벨을 올린다 */
						Log.d("redEngine3D", "두번 탭 발생");
						int nLevel = EngineMapDisplay3D.nativeGetMapLevel();
				        EngineMapDisplay3D.nativeSetMapLevel(nLevel + 1);
				        
				        Log.d("redEngine3D", "화면 좌표  X = " + fX + "Y = " + fY);
				        
						return false;
					}					
				}
				
				/* 두번 탭에 대한 default 시간설정을 500mS로 두었음 */
				m_TabTimer = System.currentTimeMillis();
							
				/* 화면좌표에서 위경도 좌표로 변환한다 */
				String LL = EngineMapDisplay3D.ScreenToLonLat(nX, nY);
				/* 위경도 좌표를 "#"으로 분리하여 좌표를 얻는다    */
				String [] strLonLat = LL.split("#");
				Log.d("redEngine3D", "화면 좌표 " + fX + " --> Lon = "  + strLonLat[0]);
				Log.d("redEngine3D", "화면 좌표" + fY + " --> Lat = "  + strLonLat[1]);
				
				/* 클릭한 위경도 좌표에서 라인(ID 9000)까지의 거리를 구한다 */
				int LinkShape_LineID = 9000;
				double Distance = EngineMapDisplay3D.nativeIsOutOfLine(LinkShape_LineID, Double.parseDouble(strLonLat[0]),Double.parseDouble(strLonLat[1]));
				
				Log.d("redEngine3D", "화면좌표에서  (LINKSHAPE_D01) 까지의 거리" + Distance);
				
				/* 화면좌표의 객체를 선택한다 
				 * 결과: [총 개수, Line 개수, POI 개수, Tooltip 개수, Line ID들, POI ID들, Tooltip ID들]
				 */
				int[] pList = EngineMapDisplay3D.nativePicking(nX, nY);				
				 
				int nTotCnt, nPOICnt, nLineCnt, nToolTipCnt;
				if(this.context instanceof Surround_Guide2D || this.context instanceof Trail_Guide2D ) {
				    
					if(pList !=null && pList.length >0){
						nTotCnt = pList[0];
						nLineCnt = pList[1];
						nPOICnt = pList[2];
						nToolTipCnt = pList[3];
						
						int [] multiPoiId = new int[nPOICnt]; 
						
						Log.d("redEngine3D", "선택된 오브젝트 총 개수\t= " + nTotCnt);
						Log.d("redEngine3D", "선택된 Line 총 개수\t\t= " + nLineCnt);
						Log.d("redEngine3D", "선택된 POI 총 개수\t\t= " + nPOICnt);
						Log.d("redEngine3D", "선택된 Tooltip \t\t\t= " + nToolTipCnt);
						
						for(int i =0; i <nLineCnt; i++){
							Log.d("redEngine3D", "선택된 Line ID\t\t= " + pList[i+4]);
						}
						for(int j =0; j <nToolTipCnt; j++){
							Log.d("redEngine3D", "선택된 Tooltip ID\t= " + pList[nLineCnt+4+nPOICnt+j]);
						}
						// More than one POI opens a selection dialog instead of a bubble.
						if(nPOICnt > 1){
							for(int k =0; k <nPOICnt; k++){
								Log.d("redEngine3D", "선택된 POI ID \t\t= " + pList[nLineCnt+4+k]);
								multiPoiId[k] = pList[nLineCnt+4+k];
							}
							jrm2dMap.multiPoiDialog(multiPoiId);
						}
					
						if(nPOICnt == 1){
							
							// Existing bubble views are cleared before the new one is added, so
							// only one bubble is shown.
							goneToolTipAndBubbleMenu();
							
							int nID = pList[nLineCnt+4];
							visibleToolTipAndBubbleMenu(nID, jrm2dMap);
						}
						
						if(nToolTipCnt == 1){
							int nID = pList[nLineCnt+4+nPOICnt];
							jrm2dMap.selectedToolTipAction(nID);
						}
					}
				}else{
					if(pList !=null && pList.length >0){
						nTotCnt = pList[0];
						nLineCnt = pList[1];
						nPOICnt = pList[2];
						nToolTipCnt = pList[3];
						
						Log.d("redEngine3D", "선택된 오브젝트 총 개수\t= " + nTotCnt);
						Log.d("redEngine3D", "선택된 Line 총 개수\t\t= " + nLineCnt);
						Log.d("redEngine3D", "선택된 POI 총 개수\t\t= " + nPOICnt);
						Log.d("redEngine3D", "선택된 Tooltip \t\t\t= " + nToolTipCnt);
						
						for(int i =0; i <nLineCnt; i++){
							Log.d("redEngine3D", "선택된 Line ID\t\t= " + pList[i+4]);
						}
						for(int j =0; j <nToolTipCnt; j++){
							Log.d("redEngine3D", "선택된 Tooltip ID\t= " + pList[nLineCnt+4+nPOICnt+j]);
						}
						if(nPOICnt > 1){
							for(int k =0; k <nPOICnt; k++){
								Log.d("redEngine3D", "선택된 POI ID \t\t= " + pList[nLineCnt+4+k]);
							}
						}
					
						if(nPOICnt == 1){
							int nID = pList[nLineCnt+4];
							String strTipText = EngineMapDisplay3D.nativeGetPOITooltipText(nID);
							if(strTipText.length() > 0){
								Log.d("redEngine3D", "선택된 POI Text \t\t= " + strTipText + "(" + strTipText.length() +")");
								/* 툴팁은 화면 중앙보다 100px 위에 표시한다 */
								float viewX = View.MeasureSpec.getSize(getMeasuredWidth()) / 2;
								float viewY = View.MeasureSpec.getSize(getMeasuredHeight()) / 2;
								viewY -= 100f;
								
								mToolTipListener.onToolTipView(viewX, viewY, strTipText, nID);
							}
						}
						
						if(nToolTipCnt == 1){
							// Channels are 0 to 255. This gives opaque green text, a
							// half-transparent red edge and a half-transparent blue background.
							int nFontR = 0;		int nFontG = 255;	int nFontB = 0;		int nFontA = 255;
							int nEdgeR = 255;	int nEdgeG = 0;		int nEdgeB = 0;		int nEdgeA = 128;
							int nBgR = 0;		int nBgG = 0;		int nBgB = 255;		int nBgA = 128;
							EngineMapDisplay3D.nativeChangePOITooltipColor(pList[nLineCnt+4+nPOICnt], nFontR, nFontG, nFontB,
																			nFontA, nEdgeR, nEdgeG, nEdgeB, nEdgeA,
																			nBgR, nBgG, nBgB, nBgA);
	
						}
					}
					
				}

				/* 화면에 선 그리는 모드 시작    */
				if(mPolylineMode == 1) {					
					EngineMapDisplay3D.nativeAddPolyLineScreen(mPolyLineID,(int)fX, (int)fY);
				}
				/* 화면에 도형을 그리는 모드 시작    */
				if(mPolygonMode == 1){
					
					
					int nX1,nY1,nX2,nY2;
					nX1 = (int)fX;
					nY1 = (int)fY;
					nX2 = (int)mPrevClickedPosX;
					nY2 = (int)mPrevClickedPosY;
					// The current tap and the previous tap are used as opposite corners. The shape
					// is skipped when either the x or the y values match, because the box would
					// have zero width or height.
					if(nX1 != nX2 && nY1 != nY2){
						EngineMapDisplay3D.nativeAddPolygonScreen(mPolygonID, nX1,nY1,nX2,nY2);
					}

				}
				/* 화면에 POI  그리는 모드 시작    */
				if(mPOIMode == 1){
					String sndMsg ="중요지점A4!";
					EngineMapDisplay3D.nativeSetPOIScreen(mPOI_ID,mIMGID, (int)fX,(int)fY, 32,70,sndMsg);
				}
								
				// These are stored only after the drawing modes have run, so the polygon code
				// above still sees the previous tap.
				mPrevClickedPosX = fX;
				mPrevMovePosX = fX;
				mPrevClickedPosY = fY;
				mPrevMovePosY = fY;
				mMouseClicked = 1;
				// This uses uptimeMillis, while the double-tap timer uses currentTimeMillis. The
				// two values are not comparable.
				mPrevClickedTime = SystemClock.uptimeMillis();

				// Mode 0 starts a single touch and mode 1 moves it. ACTION_UP is consumed but
				// never forwarded to the engine.
				EngineMapDisplay3D.nativeSingleTouch(0, fX, fY);
				bProcessed = true;
				
				
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE){
				
				// Any drag hides the current tooltip and bubble and turns off the host's
				// current-position display.
				goneToolTipAndBubbleMenu();
				if(context instanceof Surround_Guide2D) {
					((Surround_Guide2D) this.context).disableNowPos();
				} else if(context instanceof Trail_Guide2D) {
					((Trail_Guide2D) this.context).disableNowPos();
				}
				
				mPrevMovePosX = fX;
				mPrevMovePosY = fY;
				
				 int clickX = (int)mPrevClickedPosX;
				 int clickY = (int)mPrevClickedPosY;
				 int moveX = (int)fX;
				 int moveY = (int)fY;
				/* 마우스, 터치가 무브이벤트가 발생된 경우 App 화면 좌표를 전달받아 해당 이벤트를 처리    */
				 EngineMapDisplay3D.nativeSingleTouch(1, fX, fY);
				bProcessed = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP){
				bProcessed = true;
			}
			else{
				bProcessed = false;
			}
		}
		return bProcessed;
	}
	
	public void visibleToolTipAndBubbleMenu(int nID, JRM2dMap jrm2dMap) {
		System.out.println("##################################### nID : "+nID);
		String strTipText = EngineMapDisplay3D.nativeGetPOITooltipText(nID);
		if(strTipText.length() > 0){
			Log.d("redEngine3D", "선택된 POI Text \t\t= " + strTipText + "(" + strTipText.length() +")");
			/* 툴팁은 화면 중앙보다 100px 위에 표시한다 */
			float viewX = View.MeasureSpec.getSize(getMeasuredWidth()) / 2;
			float viewY = View.MeasureSpec.getSize(getMeasuredHeight()) / 2 - 100f;
			
			mToolTipListener.onToolTipView(viewX, viewY, strTipText, nID);
			
		}
		// The ID range picks the action. Below 10000 is a POI with a bubble and a distance. 10000
		// to 19999 is a course, 20000 to 29999 is a warning, and exactly 30000 is a sign. Any
		// other ID only gets the tooltip. setBubbleView must already have been called for these
		// branches.
		if( nID < 10000 ) {
			
			double distacne;
			if(context instanceof Surround_Guide2D) {
				distacne = ((Surround_Guide2D) this.context).getDistance(jrm2dMap.getPoiLon(nID), jrm2dMap.getPoiLat(nID));
			} else {
				distacne = ((Trail_Guide2D) this.context).getDistance(jrm2dMap.getPoiLon(nID), jrm2dMap.getPoiLat(nID));
			}
			
			View view = jrm2dMap.viewBubbleMenu(1, jrm2dMap.getPoiName(nID), distacne, null);
			
			EngineMapDisplay3D.nativeSetMapPos(jrm2dMap.getPoiLon(nID), jrm2dMap.getPoiLat(nID));
			
			bubbleFrame.addView(view);
			bubbleFrame.setVisibility(FrameLayout.VISIBLE);
			bubbleFrame.requestLayout();
			
		} else if( nID >= 10000 && nID < 20000 ) {
			
			EngineMapDisplay3D.nativeSetMapPos(jrm2dMap.getCourseLon(nID), jrm2dMap.getCourseLat(nID));
			
			bubbleFrame.setVisibility(FrameLayout.GONE);
			if(context instanceof Surround_Guide2D) {
				jrm2dMap.drawCorseLine(nID);
			} else {
				jrm2dMap.drawTrailLine(nID);
			}
			
		} else if( nID >= 20000 && nID < 30000 ) {
			EngineMapDisplay3D.nativeSetMapPos(jrm2dMap.getWarningLon(nID), jrm2dMap.getWarningLat(nID));
			
			bubbleFrame.setVisibility(FrameLayout.GONE);
			
		} else if( nID == 30000 ) {
			
			EngineMapDisplay3D.nativeSetMapPos(jrm2dMap.getSignLon(nID), jrm2dMap.getSignLat(nID));
			
			bubbleFrame.setVisibility(FrameLayout.GONE);
			
		}
	}
	
	/**
	 * This uses the map instance cached by the last touch event.
	 */
	public void visibleBubbleMenu(int nID) {
		visibleToolTipAndBubbleMenu(nID, this.jrm2dMap);
	}
	
	/**
	 * 기존에 보여지고 있던 Tooptip, Bubble menu를 제거해준다
	 */	
	public void goneToolTipAndBubbleMenu() {
		if(context instanceof Surround_Guide2D) {
			((Surround_Guide2D)this.context).runOnUiThread(new Runnable(){

				@Override
				public void run() {
					bubbleFrame.removeAllViews();
					bubbleFrame.requestLayout();
				}
			});
		} else if(context instanceof Trail_Guide2D) {
			((Trail_Guide2D)this.context).runOnUiThread(new Runnable(){

				@Override
				public void run() {
					bubbleFrame.removeAllViews();
					bubbleFrame.requestLayout();
				}
			});
		}
	}

	/**
	 * Tooptip, Bubble menu를 보여줄 FrameLayout을 설정해준다
	 * @param bubbleFrame	Bubble menu를 담을 FrameLayout
	 */	
	public void setBubbleView(FrameLayout bubbleFrame) {
		this.bubbleFrame = bubbleFrame;
	}
	
	

}
