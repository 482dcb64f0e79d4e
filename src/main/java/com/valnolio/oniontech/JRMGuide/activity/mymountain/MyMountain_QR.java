/*
 * Runs a camera QR scanner screen. setUi places a finder overlay and registers the activity with
 * the shared QRCodeManager. Surface callbacks then drive the manager in order: init with the
 * holder, start with the size and landscape flag on each change, and stop on destruction. Only
 * string results are acted on, by opening them as a view intent. A back press tears down the
 * manager and overlay before finishing.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.component.QRFindView;
import com.valnolio.oniontech.JRMGuide.module.qr.QRCodeManager;
import com.valnolio.oniontech.JRMGuide.module.qr.QRCodeResultListener;

public class MyMountain_QR extends DefaultActivity implements Callback, QRCodeResultListener{

	private QRFindView m_findView;
	
	private SurfaceView m_SurfaceView;
	
	private QRCodeManager m_QRCodeMgr;
	
	public MyMountain_QR() {
		super(MyMountain_QR.class.getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display on while scanning; surfaceDestroyed clears this flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setContentView(R.layout.mymountain_qr);
		setUi();
	}
	
	public void setUi(){
		((View)findViewById(R.id.img_title_line)).setBackgroundColor(Color.parseColor("#229fb4"));
		((TextView)findViewById(R.id.text_title)).setText(R.string.my_Mountain_qrcode);
		m_SurfaceView = (SurfaceView)findViewById(R.id.view_backview);
		
		RelativeLayout zXingLayout = (RelativeLayout)findViewById(R.id.layout_qrcode);
		// The overlay takes the container's layout params so it covers the same area as the
		// scanning layout.
		m_findView = new QRFindView(m_AppContext);
		
		m_findView.setLayoutParams(zXingLayout.getLayoutParams());
		zXingLayout.addView(m_findView);
		
		m_QRCodeMgr = QRCodeManager.getInstance();
		// Registers before any surface exists, so results can reach this activity as soon as start
		// runs.
		m_QRCodeMgr.addQRCodeResultListener(this);
		
	}
	public void onResume() {
		super.onResume();
		SurfaceHolder surHoler =  m_SurfaceView.getHolder();
		surHoler.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The manager is only initialised and started from the surface callbacks below, once a
		// holder and a size exist.
		surHoler.addCallback(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through flush instead of the default handling, so the scanner is released
		// before the activity closes.
		flush();
	}
	
	private void flush(){
		m_QRCodeMgr.destory();
		m_findView.dispose();
		finish();
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		LOG.Log_INFO(TAG, "surfaceCreated holder : " + holder);
		m_QRCodeMgr.init(holder);		
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LOG.Log_INFO(TAG, "surfaceChanged holder : " + holder +  ", format : " + format + ", width : " + width + ", height : " + height);
		// Orientation comes from the system-wide configuration; only landscape gives true.
		m_QRCodeMgr.start(width, height, Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		m_findView.init();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		LOG.Log_INFO(TAG, "surfaceDestroyed holder : " + holder);
		m_QRCodeMgr.stop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void resultQRActionPerformed(boolean istringQRCode, Object QRCode) {
		LOG.Log_INFO(TAG, "resultQRActionPerformed : " + QRCode);
		
		// Non-string results are ignored; a string is parsed as a URI and handed to whatever app
		// views it, and if none exists only a log line is written.
		if(istringQRCode){
			Intent i = new Intent(Intent.ACTION_VIEW);
	        Uri u = Uri.parse((String)QRCode);
	            
			i.setData(u);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				LOG.Log_INFO(TAG, "no activity for QRCode : " + QRCode);
			}
		}
	}
	
}
