/*
 * Gallery adapter that fills its image views with remote images on a background thread. Both
 * initAdapter variants size the view list to the URL count and load the images in index order. One
 * reads each URL directly through m_BitmapMgr. The other first saves each file under path unless
 * it already exists. Each bitmap is posted with its index to m_Handler, whose handleMessage puts
 * it into the image view at that index on the creating thread's looper.
 */
package com.valnolio.oniontech.JRMGuide.module.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.common.ui.component.DefaultAdapter;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Gallery View 어뎁터 
 */
public class ImageURLAdapter extends DefaultAdapter implements Handler.Callback {

	private Thread m_Thread;
	/**
	 * Built in the constructor with this adapter as the callback, and set to null by dispose.
	 */
	private android.os.Handler m_Handler;

	public ImageURLAdapter(Context context, int type, int type_sizeW, int type_sizeH) {
		super(context);

		setType(type);
		setResourceSize(type_sizeW, type_sizeH);

		m_Handler = new android.os.Handler(this);
	}

	/** 초기화 (URL) */
	public void initAdapter(String[] urlList) {
		initViewList(urlList.length);
		final String[] urls = urlList;
		// The thread posts through this local copy, so clearing the field later does not affect a
		// load already running.
		final android.os.Handler handler = m_Handler;
		m_Thread = new Thread() {

			public void run() {

				int size = urls.length;

				// Each index fails on its own. A bad URL, an IO error or an interrupt is caught,
				// and the loop moves on to the next URL. An interrupt ends the loop.
				for (int i = 0; i < size; i++) {
					Message msg = handler.obtainMessage();
					try {
						msg.what = i;
						msg.obj = m_BitmapMgr.getBitmap(new URL(urls[i]));
						msg.sendToTarget();
						Thread.sleep(50);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};

		m_Thread.start();
	}

	/** 초기화 (URL) (서버 이미지를 SdCard에 저장, 비트맵 생성) */
	public void initAdapter(String[] urlList, final String path, final String[] filePath) {

		initViewList(urlList.length);
		final String[] urls = urlList;

		m_Thread = new Thread() {
			public void run() {

				try {

					int size = urls.length;
					for (int i = 0; i < size; i++) {

						Message msg = m_Handler.obtainMessage();
						msg.what = i;
						// A file already present skips the download. A failed download is only
						// printed, and the bitmap is still read from the same path.
						if (!FileFilter.checkPath(false, path + filePath[i])) {
							try {
								FileFilter.saveFile(urls[i], path, filePath[i], null);
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
						msg.obj = m_BitmapMgr.getBitmap(path + filePath[i]);
						msg.sendToTarget();
						// An interrupt during this pause throws and ends the whole loop, leaving
						// later indices unloaded.
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		m_Thread.start();
	}

	/**
	 * msg.what indexes m_arrViewDefault directly. Returning false also lets the Handler's own
	 * handleMessage run.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		((ImageView) m_arrViewDefault[msg.what]).setImageBitmap((Bitmap) msg.obj);

		return false;
	}

	@Override
	public void dispose() {
		// Drops every bitmap that has been posted but not yet shown, so nothing reaches the views
		// after dispose.
		m_Handler.removeCallbacksAndMessages(null);
		if (m_Thread != null) {
			if (m_Thread.isAlive()) {
				m_Thread.interrupt();
			}
		}
		m_Thread = null;
		m_Handler = null;

	}
}
