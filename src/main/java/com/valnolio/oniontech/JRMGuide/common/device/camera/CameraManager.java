/*
 * Opens the back camera, sets its preview size through CameraFilter, and posts to the handler each
 * preview frame (what 0, with the frame bytes as obj) and each auto-focus result (what 1). Calls
 * must go openCamera, initCameraPreview, startCamera, then requestAutoFocus; closeCamera stops and
 * releases the camera.
 */
package com.valnolio.oniontech.JRMGuide.common.device.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.valnolio.oniontech.JRMGuide.module.qr.QRCodeContext;

import java.io.IOException;

/**
 * Wraps the Camera object and forwards preview frames and auto focus
 * results to the given handler.
 */
public class CameraManager implements Camera.AutoFocusCallback,
		Camera.PreviewCallback, QRCodeContext {

	private Camera m_Camera;
	private int m_nPreviewFormat;
	private Handler m_Handler;
	
	/**
	 * This constructor leaves m_Handler null, so the first callback would throw
	 * NullPointerException.
	 */
	public CameraManager(){
		
	}
	public CameraManager( Handler handler){
		
		m_Handler = handler;
	}

	public void openCamera(SurfaceHolder surfaceHolder) throws IOException {
		
		// Camera.open() returns the first back-facing camera, or null when there is none.
		m_Camera = Camera.open();
		if (m_Camera == null) {
			throw new IOException("No back-facing camera available");
		}
		m_Camera.setPreviewDisplay(surfaceHolder);
		// Recorded so frame decoders can read it through getPreviewFormat.
		m_nPreviewFormat = m_Camera.getParameters().getPreviewFormat();
	}
	
	/**
	 * Requires openCamera first and returns the chosen preview size. In portrait, the display is
	 * rotated 90 degrees.
	 */
	public int[] initCameraPreview( int width, int height , boolean isLandScape ){
		
		m_Camera.setPreviewCallback(this);
		int [] nCamSize = CameraFilter.getCameraResolution(m_Camera, new int[] { width, height }, isLandScape);
		Camera.Parameters params = m_Camera.getParameters();
		params.setPreviewSize(nCamSize[0], nCamSize[1]);
		m_Camera.setParameters(params);
		if (isLandScape == false) {
			m_Camera.setDisplayOrientation(90);
		}
		
		return nCamSize;
	}
	
	public void startCamera() {
		
		m_Camera.startPreview();
	}
	
	public void closeCamera() {

		// A second call returns at once because m_Camera is already null.
		if (m_Camera == null) {
			return;
		}
		m_Camera.stopPreview();
		// Clearing the callback before release stops further frames from being posted.
		m_Camera.setPreviewCallback(null);
		m_Camera.release();
		m_Camera = null;
	}

	public void requestAutoFocus() {

		if( m_Camera != null ){
			
			m_Camera.autoFocus(this);
		}
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

		// message 1: focus finished
		m_Handler.obtainMessage(1)
				.sendToTarget();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// message 0: decode this frame
		m_Handler.obtainMessage(0
				, data).sendToTarget();
	}

	public void destroy() {
	}

	public int getPreviewFormat(){
		
		return m_nPreviewFormat;
	}
}
