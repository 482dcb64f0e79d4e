package com.valnolio.oniontech.JRMGuide.module.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.activity.story.Story_Main;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Spot_Map;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Spot_SubMap;
import com.valnolio.oniontech.JRMGuide.common.ui.component.ZoomComponet;

/**
 * Story map image: one finger pans, two fingers pinch-zoom around their midpoint. The owner page
 * (the one of _mainMap, _spotMap, _spotSubMap it set to itself) sees every touch through
 * onImgViewTouch and is told through UpdateImageView after each move of the image.
 * getMatrix() is the image matrix (image pixels to view pixels), which the owners invert for their
 * hotspot hits and use to place the position marker.
 */
public class ImgViewTouch extends ImageView {

	public Story_Main _mainMap;
	public Story_Spot_Map _spotMap;
	public Story_Spot_SubMap _spotSubMap;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private static final float MIN_SCALE = 0.25F;
	private static final float MAX_SCALE = 4.0F;

	private final Matrix m_Matrix = new Matrix();
	private final Matrix m_SavedMatrix = new Matrix();
	private final PointF m_Start = new PointF();
	private final PointF m_Mid = new PointF();
	private float m_fOldDist;
	private int m_nMode = MODE_NONE;

	public ImgViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m_Matrix);
	}

	/** The image zoom/pan matrix (the same object on every call), not the view's own transform. */
	@Override
	public Matrix getMatrix() {
		return m_Matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (_mainMap != null)
			_mainMap.onImgViewTouch(event);
		if (_spotMap != null)
			_spotMap.onImgViewTouch(event);
		if (_spotSubMap != null)
			_spotSubMap.onImgViewTouch(event);

		boolean changed = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			m_SavedMatrix.set(m_Matrix);
			m_Start.set(event.getX(), event.getY());
			m_nMode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			m_fOldDist = ZoomComponet.spacing(event);
			if (m_fOldDist > 10F) {
				m_SavedMatrix.set(m_Matrix);
				m_Mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				m_nMode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			m_nMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_nMode == MODE_DRAG) {
				m_Matrix.set(m_SavedMatrix);
				m_Matrix.postTranslate(event.getX() - m_Start.x, event.getY() - m_Start.y);
				changed = true;
			} else if (m_nMode == MODE_ZOOM && event.getPointerCount() > 1) {
				float newDist = ZoomComponet.spacing(event);
				if (newDist > 10F) {
					float[] v = new float[9];
					m_SavedMatrix.getValues(v);
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, v[Matrix.MSCALE_X] * newDist / m_fOldDist));
					float scale = target / v[Matrix.MSCALE_X];
					m_Matrix.set(m_SavedMatrix);
					m_Matrix.postScale(scale, scale, m_Mid.x, m_Mid.y);
					changed = true;
				}
			}
			break;
		}

		if (changed) {
			setImageMatrix(m_Matrix);
			if (_mainMap != null)
				_mainMap.UpdateImageView();
			if (_spotMap != null)
				_spotMap.UpdateImageView();
			if (_spotSubMap != null)
				_spotSubMap.UpdateImageView();
		}
		return true;
	}
}
