/*
 * Stand-in for OnionARView of the proprietary OnionAR library (com.oniontech.com.arlib), which
 * cannot be had. Written from what Tourinfo_AR calls. It draws nothing and opens no camera: it
 * keeps the objects, computes each one's distance in km from the GPS position, works out the
 * compass heading from the gravity and magnetic vectors, and fires the callbacks: onInit on the
 * first onResume (there is no GL context, so gl is null), selection by id, and selection by touch
 * of the object whose bearing lies nearest the touched spot across a 60 degree view.
 * Settings that only change the drawing are accepted and have nothing to do here.
 */
package com.oniontech.com.arlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class OnionARView extends GLSurfaceView {

	public interface AREventCallback {
		void onInit(GL11 gl, Context context);

		void object_has_been_selected_by_touch(ARObject obj);

		void object_has_been_selected(ARObject obj);

		void object_has_been_unselected();

		void object_distance_has_been_updated();
	}

	/** Horizontal field of view of the camera picture, degrees. */
	private static final float VIEW_ANGLE = 60F;

	private AREventCallback m_Callback;
	private final List<ARObject> m_Objects = new ArrayList<ARObject>();
	private ARObject m_Selected;
	private boolean m_bShowAll = true;
	private boolean m_bInit;
	private int m_nMaxShow = Integer.MAX_VALUE;
	private int m_nMaxProcess = Integer.MAX_VALUE;

	private boolean m_bHasPosition;
	private float m_fLatitude;
	private float m_fLongitude;
	private float[] m_Gravity;
	private float[] m_Magnetic;

	public OnionARView(Context context) {
		super(context);
	}

	public void setAREventCallback(AREventCallback callback) {
		m_Callback = callback;
	}

	/** No camera picture behind the stand-in. */
	public void attachCamera() {
	}

	public void moveCameraToBack() {
	}

	/** The first resume stands for the library's GL start-up: onInit fires once. */
	@Override
	public void onResume() {
		if (!m_bInit && m_Callback != null) {
			m_bInit = true;
			m_Callback.onInit(null, getContext());
		}
	}

	@Override
	public void onPause() {
	}

	// No renderer and no GL thread: the surface is left alone.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}

	@Override
	public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
		finishDrawing.run();
	}

	// Drawing settings: nothing is drawn.
	public void setRadarImage(Bitmap bitmap) {
	}

	public void setRadarVisible(boolean visible) {
	}

	public void setOrthoMode(boolean ortho) {
	}

	public void setTextColor(float r, float g, float b, float a) {
	}

	public void setTextBackgroundColor(float r, float g, float b, float a) {
	}

	public void setTextSize(int size) {
	}

	public void setArrowVisible(boolean visible) {
	}

	public void setArrowColor(float r, float g, float b, float a) {
	}

	public void setGridVisible(boolean visible) {
	}

	public void setAltitude(float altitude) {
	}

	public void addImage(int index, Bitmap image, Bitmap selectedImage) {
	}

	/** Its unit is not known from the callers; every object counts as in range. */
	public void setVisibleRange(int range) {
	}

	/** At most this many of the nearest objects can be touched. */
	public void setMaxShowObject(int count) {
		m_nMaxShow = count;
	}

	/** Only the first count objects get distances and can be selected by touch. */
	public void setMaxProcessObject(int count) {
		m_nMaxProcess = count;
	}

	/** false: only the selected object is shown (and touchable). */
	public void setShowAllobject(boolean showAll) {
		m_bShowAll = showAll;
	}

	public void addObject(ARObject obj) {
		m_Objects.add(obj);
		updateDistance(obj);
	}

	public void selectById(int id) {
		for (ARObject obj : m_Objects) {
			if (obj.id == id) {
				m_Selected = obj;
				if (m_Callback != null)
					m_Callback.object_has_been_selected(obj);
				return;
			}
		}
	}

	public void unselect() {
		if (m_Selected != null) {
			m_Selected = null;
			if (m_Callback != null)
				m_Callback.object_has_been_unselected();
		}
	}

	public void setGravityVector(float x, float y, float z) {
		m_Gravity = new float[] { x, y, z };
	}

	public void setMagneticHeadingVector(float x, float y, float z) {
		m_Magnetic = new float[] { x, y, z };
	}

	public void setGPSPosition(float latitude, float longitude) {
		m_fLatitude = latitude;
		m_fLongitude = longitude;
		m_bHasPosition = true;
		for (ARObject obj : m_Objects)
			updateDistance(obj);
		if (m_Callback != null)
			m_Callback.object_distance_has_been_updated();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ARObject obj = findObjectAt(event.getX());
			if (obj != null) {
				m_Selected = obj;
				if (m_Callback != null) {
					m_Callback.object_has_been_selected_by_touch(obj);
					m_Callback.object_has_been_selected(obj);
				}
			}
		}
		return true;
	}

	private void updateDistance(ARObject obj) {
		if (!m_bHasPosition || m_Objects.indexOf(obj) >= m_nMaxProcess)
			return;
		float[] results = new float[1];
		Location.distanceBetween(m_fLatitude, m_fLongitude, obj.latitude, obj.longitude, results);
		obj.distance = results[0] / 1000F;
	}

	/**
	 * The object whose bearing from the position, against the compass heading, puts it nearest
	 * the touched x (within a tenth of the width); null without a position or a heading.
	 */
	private ARObject findObjectAt(float touchX) {
		if (!m_bHasPosition || m_Gravity == null || m_Magnetic == null || getWidth() == 0)
			return null;
		float[] rotation = new float[9];
		if (!SensorManager.getRotationMatrix(rotation, null, m_Gravity, m_Magnetic))
			return null;
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		double heading = Math.toDegrees(orientation[0]);

		List<ARObject> shown = new ArrayList<ARObject>();
		if (m_bShowAll) {
			shown.addAll(m_Objects.subList(0, Math.min(m_Objects.size(), m_nMaxProcess)));
			Collections.sort(shown, new Comparator<ARObject>() {
				public int compare(ARObject a, ARObject b) {
					return Float.compare(a.distance, b.distance);
				}
			});
			if (shown.size() > m_nMaxShow)
				shown = shown.subList(0, m_nMaxShow);
		} else if (m_Selected != null) {
			shown.add(m_Selected);
		}

		ARObject best = null;
		float bestDx = getWidth() / 10F;
		for (ARObject obj : shown) {
			float[] results = new float[2];
			Location.distanceBetween(m_fLatitude, m_fLongitude, obj.latitude, obj.longitude, results);
			double rel = ((results[1] - heading) % 360 + 540) % 360 - 180;
			if (Math.abs(rel) > VIEW_ANGLE / 2)
				continue;
			float x = (float) (getWidth() / 2F + rel / (VIEW_ANGLE / 2) * getWidth() / 2F);
			float dx = Math.abs(x - touchX);
			if (dx <= bestDx) {
				bestDx = dx;
				best = obj;
			}
		}
		return best;
	}
}
