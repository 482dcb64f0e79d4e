package com.valnolio.oniontech.JRMGuide.common.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A view whose content (drawn by onRender) can be panned with one finger and pinch-zoomed with
 * two, between scale 1 and the maximum scale. A tap without movement reaches onClick in content
 * coordinates. The subclass routes touches to the onTouch* steps in onTouchActionEvent.
 */
public abstract class ZoomComponet extends View {

	protected final String TAG;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	/** Content to view. */
	protected final Matrix m_Matrix = new Matrix();
	private final Matrix m_SavedMatrix = new Matrix();
	private final PointF m_Start = new PointF();
	private final PointF m_Mid = new PointF();
	private float m_fOldDist;
	private float m_fMaxScale = 1F;
	private int m_nMode = MODE_NONE;
	private boolean m_bMoved;
	private boolean m_bReady;

	public ZoomComponet(String tag, Context context) {
		super(context);
		TAG = tag;
	}

	public void setMaxScale(float maxScale) {
		m_fMaxScale = maxScale;
	}

	/** The view got its size. */
	public abstract void onLayout(int width, int height);

	/** Draws the content, already transformed by the zoom and pan. */
	public abstract void onRender(Canvas canvas);

	/** A tap, in content coordinates. */
	public abstract void onClick(float x, float y);

	/** Called once, after the first layout. */
	public abstract void onViewLady();

	public abstract void onTouchActionEvent(MotionEvent event);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		onLayout(w, h);
		if (!m_bReady) {
			m_bReady = true;
			onViewLady();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(m_Matrix);
		onRender(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onTouchActionEvent(event);
		return true;
	}

	protected void onTouchDown(MotionEvent event) {
		m_SavedMatrix.set(m_Matrix);
		m_Start.set(event.getX(), event.getY());
		m_nMode = MODE_DRAG;
		m_bMoved = false;
	}

	protected void onTouchPointerDown(MotionEvent event) {
		m_fOldDist = spacing(event);
		if (m_fOldDist > 10F) {
			m_SavedMatrix.set(m_Matrix);
			m_Mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			m_nMode = MODE_ZOOM;
			m_bMoved = true;
		}
	}

	protected void onTouchMove(MotionEvent event) {
		if (m_nMode == MODE_DRAG) {
			float dx = event.getX() - m_Start.x;
			float dy = event.getY() - m_Start.y;
			if (!m_bMoved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				return;
			m_bMoved = true;
			m_Matrix.set(m_SavedMatrix);
			m_Matrix.postTranslate(dx, dy);
			invalidate();
		} else if (m_nMode == MODE_ZOOM && event.getPointerCount() > 1) {
			float newDist = spacing(event);
			if (newDist > 10F) {
				float[] v = new float[9];
				m_SavedMatrix.getValues(v);
				float target = Math.max(1F, Math.min(m_fMaxScale, v[Matrix.MSCALE_X] * newDist / m_fOldDist));
				float scale = target / v[Matrix.MSCALE_X];
				m_Matrix.set(m_SavedMatrix);
				m_Matrix.postScale(scale, scale, m_Mid.x, m_Mid.y);
				invalidate();
			}
		}
	}

	protected void onTouchUpAndPointerUp(MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				&& m_nMode == MODE_DRAG && !m_bMoved) {
			Matrix inverse = new Matrix();
			m_Matrix.invert(inverse);
			float[] pt = { event.getX(), event.getY() };
			inverse.mapPoints(pt);
			onClick(pt[0], pt[1]);
		}
		m_nMode = MODE_NONE;
	}

	/** The distance between the first two fingers (0 with one finger); ImgViewTouch's pinch uses it too. */
	public static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0F;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
