/*
 * Custom view for the QR finder screen that draws one of two things: a loaded bitmap on a white
 * fill, or, when none is set, the focus frame image placed by the frame rectangle from
 * QRCodeManager. The frame image is fetched from BitmapManager at construction. init copies the
 * frame's top-left corner into the draw position, and dispose releases both bitmaps. Before init
 * finds a rectangle, the frame is drawn at (61, 0).
 */
package com.valnolio.oniontech.JRMGuide.module.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.module.qr.QRCodeManager;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

/**
 * QR 찾기 메뉴 커스텀 뷰 
 */
public class QRFindView extends View {

	/** 이미지 리소스 */
	
	private static final int 	FOCUS_IMG_ID			= R.drawable.qr_frame;

	private Paint 		m_Paint;
	
	private Bitmap 		m_imgFocus;
	private Bitmap		mMap;

	private int m_nFocusX;
	private int m_nFocusY;
	
	/**
	 * 생성자
	 * @param android.content.Context
	 */
	public QRFindView(Context context) {
		super(context);
		
		setResource();
	}

	/* ===========================================================================
	*
	*
	* 이니셜라이징 Method 
	*
	*
	============================================================================*/
	/** 초기화 **/
	public void init() {
	
		Rect r			= QRCodeManager.getInstance().getFrameRect();
		if (r == null) {
			// With no frame rectangle yet, the previous focus position is kept.
			return;
		}
		m_nFocusX		= r.left;
		m_nFocusY		= r.top;
	}
	
	/**
	 * setFileBitmap
	 * 
	 */
	public void setFileBitmap(Bitmap bitmap)
	{
		// Passing null recycles the current bitmap, which switches onDraw back to the focus frame.
		if(bitmap == null && mMap != null)
		{
			mMap.recycle();
			mMap = null;
		}
		mMap = bitmap;
		invalidate();
	}
	
	/* ===========================================================================
	*
	*
	* 출력 Method 
	*
	*
	============================================================================*/
	
	/**
	 * 뷰 출력
	 * @param android.graphics.Canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(mMap!=null)
		{
			m_Paint.setColor(Color.WHITE);
			// The white fill covers whatever part of the view the bitmap, drawn unscaled from the
			// top-left corner, leaves uncovered.
			canvas.drawRect(0, 0, getWidth(), getHeight(), m_Paint);
			canvas.drawBitmap(mMap, 0, 0, m_Paint);
		}
		else
		{
			// For example, a frame whose top-left corner is (100, 200) puts the image at (161,
			// 200).
			canvas.drawBitmap(m_imgFocus, m_nFocusX+61, m_nFocusY, m_Paint);
		}
		
	}
	
	/* ===========================================================================
	*
	*
	* 자원 관리 Method 
	*
	*
	============================================================================*/
	
	/**
	 * 이미지, 컬러 및 폰트 리소스를 설정한다.
	 * 
	 */
	private void setResource() {
		
		m_Paint	= new  Paint();
		m_imgFocus = BitmapManager.getInstance().getBitmap(FOCUS_IMG_ID);
	}
		
	/**
	 * 초기화 해제
	 * 
	 */
	public void dispose() {
		/** 이미지 해제 */
		BitmapManager.getInstance().flushBitmap(FOCUS_IMG_ID);
		// Cleared together with the flush so this view keeps no reference to the released frame
		// image.
		m_imgFocus = null;
		
		if(mMap!=null){
			mMap.recycle();
			mMap=null;
		}
	}
}
