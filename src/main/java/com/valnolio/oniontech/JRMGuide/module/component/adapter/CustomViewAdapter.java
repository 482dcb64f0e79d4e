/*
 * List adapter whose rows are ready-made ViewGroups held in m_ViewList and returned unchanged by
 * getView, with listed positions reported as disabled. The URL variants of initAdapter and
 * updateAdapter start a thread that, for each row in order, downloads an image file into savePath
 * unless it is already there. The thread then decodes the file through BitmapManager and posts it
 * to m_Handler. handleMessage sets the image into the row and hides the row's progress bar. The
 * URL, file name and view arrays are indexed by row, so each must be at least as long as the view
 * list.
 */
package com.valnolio.oniontech.JRMGuide.module.component.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

import java.io.IOException;
import java.util.ArrayList;

public class CustomViewAdapter extends BaseAdapter implements Handler.Callback {

	/**
	 * Element i is the row shown at adapter position i.
	 */
	private ArrayList<ViewGroup> m_ViewList;

	private Thread m_Thread;
	/**
	 * Built with this adapter as the callback, so the loader's messages run handleMessage on the
	 * looper of the thread that created the adapter.
	 */
	private Handler m_Handler = new Handler(this);

	/**
	 * Positions for which isEnabled returns false; only the two-argument initAdapter sets it.
	 */
	private int[] m_arrNotEnable;

	/** 초기화 (Bitmap 리소스) */
	public void initAdapter(ViewGroup[] arrView, final int progressId, final int imgId,
			final String[] arrUrlPath, final String savePath, final String[] arrFileName) {
		// A loader still running for an earlier list would post its rows into this one.
		stopThread();
		m_ViewList = new ArrayList<ViewGroup>();

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			m_ViewList.add(arrView[i]);
		}

		// Without URLs the rows are kept, but no loader starts.
		if (arrUrlPath != null) {
			m_Thread = new Thread() {
				public void run() {
					try {
						// The size is read once when the thread starts, so rows appended later are
						// not loaded.
						int nSize = m_ViewList.size();

						for (int i = 0; i < nSize; i++) {
							// what carries the row index, and arg1 and arg2 carry the image and
							// progress-bar view ids that handleMessage looks up inside that row.
							Message msg = m_Handler.obtainMessage();
							msg.what = i;
							msg.arg1 = imgId;
							msg.arg2 = progressId;

							String path = savePath + arrFileName[i];
							if (!FileFilter.checkPath(false, path)) {
								try {
									FileFilter.saveFile(arrUrlPath[i], savePath, arrFileName[i],
											null);
								} catch (IOException e) {
									// A file left behind by a failed download is deleted, so a
									// later load downloads it again instead of reusing it.
									if (FileFilter.checkPath(false, savePath + arrFileName[i])) {
										FileFilter.fileDelete(savePath + arrFileName[i]);
									}

									e.printStackTrace();
								}
							}
							msg.obj = BitmapManager.getInstance().getBitmap(path);

							// Stopped while downloading: the row may belong to a newer list now.
							if (isInterrupted()) break;
							msg.sendToTarget();
							// The 50 ms pause between rows also lets an interrupt end the loop
							// through InterruptedException.
							Thread.sleep(50);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			m_Thread.start();
		}
	}

	/** 초기화 (Bitmap 리소스가 존재하지 않는 경우 View 차례대로 출력) */
	public void initAdapter(ViewGroup[] arrView) {

		m_ViewList = new ArrayList<ViewGroup>();

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			m_ViewList.add(arrView[i]);
		}

	}

	/** 초기화 */
	public void initAdapter() {

		// An empty list gives updateAdapter with reset false something to append to.
		m_ViewList = new ArrayList<ViewGroup>();

	}

	public void initAdapter(ViewGroup[] arrView, int[] arrEnable) {

		m_ViewList = new ArrayList<ViewGroup>();

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			m_ViewList.add(arrView[i]);
		}

		m_arrNotEnable = arrEnable;
	}

	/** ViewList 해제 */
	public void resetAdapter() {

		if (m_ViewList != null) {

			int nSize = m_ViewList.size();
			for (int i = 0; i < nSize; i++) {

				ViewGroup v = m_ViewList.get(i);

				int size = v.getChildCount();
				// Children are removed from the last index down, so each removal leaves the lower
				// indices unchanged.
				for (int j = size - 1; j >= 0; j--) {
					View childView = v.getChildAt(j);
					if (childView != null) {
						v.removeView(childView);
						childView.destroyDrawingCache();
					}
				}

				v.removeAllViews();
			}

			m_ViewList.clear();
		} else {
			// A null list becomes an empty one, so updateAdapter can append after a reset even
			// before any initAdapter call.
			m_ViewList = new ArrayList<ViewGroup>();
		}
	}

	/** 어뎁터 업데이트 */
	public void updateAdapter(ViewGroup[] arrView, boolean reset) {

		// With reset false the views are appended after the existing rows, and the list must
		// already exist.
		if (reset) {
			resetAdapter();
		}

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			m_ViewList.add(arrView[i]);
		}

	}

	/** 어뎁터 업데이트 */
	public void updateAdapter(ViewGroup[] arrView, final int progressId, final int imgId,
			final String[] arrUrlPath, final String savePath, final String[] arrFileName) {

		// Stopping before clearing keeps a running loader, and the messages it has queued, from
		// writing into the new rows.
		stopThread();
		resetAdapter();

		// An empty array starts no loader and leaves the list empty.
		if (arrView.length > 0) {

			int nSize = arrView.length;
			for (int i = 0; i < nSize; i++) {
				m_ViewList.add(arrView[i]);
			}

			m_Thread = new Thread() {
				public void run() {
					try {
						int nSize = m_ViewList.size();

						for (int i = 0; i < nSize; i++) {
							Message msg = m_Handler.obtainMessage();
							msg.what = i;
							msg.arg1 = imgId;
							msg.arg2 = progressId;

							String path = savePath + arrFileName[i];
							if (!FileFilter.checkPath(false, path)) {
								try {
									FileFilter.saveFile(arrUrlPath[i], savePath, arrFileName[i],
											null);
								} catch (IOException e) {
									if (FileFilter.checkPath(false, savePath + arrFileName[i])) {
										FileFilter.fileDelete(savePath + arrFileName[i]);
									}

									e.printStackTrace();
								}
							}
							msg.obj = BitmapManager.getInstance().getBitmap(path);

							// Stopped while downloading: the row may belong to a newer list now.
							if (isInterrupted()) break;
							msg.sendToTarget();
							Thread.sleep(50);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			m_Thread.start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// The list is null after dispose, and a message that arrives then is dropped.
		if (m_ViewList != null) {

			// A row missing either id, or an index beyond the current list, throws here. The
			// exception is caught and printed, so later rows still load.
			try {
				((ImageView) m_ViewList.get(msg.what).findViewById(msg.arg1))
						.setImageBitmap((Bitmap) msg.obj);

				((ProgressBar) m_ViewList.get(msg.what).findViewById(msg.arg2))
						.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	public int getCount() {
		return m_ViewList != null ? m_ViewList.size() : 0;
	}

	public Object getItem(int i) {
		return m_ViewList != null ? m_ViewList.get(i) : 0;
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int position) {

		// A position listed anywhere in the array is disabled, and duplicates change nothing.
		if (m_arrNotEnable != null) {
			for (int i = 0; i < m_arrNotEnable.length; i++) {

				if (m_arrNotEnable[i] == position) {
					return false;
				}
			}
		}
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each position always maps to its own stored row.
		return m_ViewList.get(position);
	}

	public void dispose() {
		m_Handler.removeCallbacks(m_Thread);
		if (m_Thread != null) {
			if (m_Thread.isAlive()) {
				m_Thread.interrupt();
			}
		}
		resetAdapter();
		// Until another initAdapter call creates a new list, getCount returns 0.
		m_ViewList = null;
	}

	/** Stops the loader, and drops the rows it has posted that are not shown yet. */
	public void stopThread() {
		m_Handler.removeCallbacksAndMessages(null);
		if (m_Thread != null) {
			if (m_Thread.isAlive()) {
				m_Thread.interrupt();
			}
		}
	}

}
