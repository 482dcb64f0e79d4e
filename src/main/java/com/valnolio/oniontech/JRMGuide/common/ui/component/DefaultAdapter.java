package com.valnolio.oniontech.JRMGuide.common.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

/**
 * Gallery View adapter: one ImageView per item, built by initViewList and filled by
 * setViewResource, from drawable ids (res type 0) or image files (res type 1).
 */
@SuppressWarnings("deprecation")
public abstract class DefaultAdapter extends BaseAdapter {

	protected Context m_Context;
	protected BitmapManager m_BitmapMgr;
	protected View[] m_arrViewDefault;

	/** Index into ImageView.ScaleType.values() used for every item. */
	private int m_nType;
	/** 0: the items are drawable ids, 1: file paths (what getItem hands out). */
	private int m_nResType;
	private int m_nWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int m_nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int[] m_arrResId;
	private String[] m_arrResPath;

	public DefaultAdapter(Context context) {
		m_Context = context;
		m_BitmapMgr = BitmapManager.getInstance();
	}

	public void setType(int type) {
		m_nType = type;
	}

	public void setResourceSize(int width, int height) {
		m_nWidth = width;
		m_nHeight = height;
	}

	public void setResType(int resType) {
		m_nResType = resType;
	}

	public void initViewList(int size) {
		m_arrViewDefault = new View[size];
		for (int i = 0; i < size; i++) {
			ImageView view = new ImageView(m_Context);
			view.setScaleType(ImageView.ScaleType.values()[m_nType]);
			view.setLayoutParams(new Gallery.LayoutParams(m_nWidth, m_nHeight));
			m_arrViewDefault[i] = view;
		}
	}

	public void setViewResource(int[] arrResId) {
		m_arrResId = arrResId;
		for (int i = 0; i < arrResId.length; i++) {
			((ImageView) m_arrViewDefault[i]).setImageResource(arrResId[i]);
		}
	}

	public void setViewResource(String[] arrResPath, int inSample) {
		m_arrResPath = arrResPath;
		for (int i = 0; i < arrResPath.length; i++) {
			((ImageView) m_arrViewDefault[i]).setImageBitmap(m_BitmapMgr.getBitmap(arrResPath[i], inSample));
		}
	}

	public abstract void dispose();

	@Override
	public int getCount() {
		return m_arrViewDefault != null ? m_arrViewDefault.length : 0;
	}

	/** The item's drawable id (res type 0) or file path (res type 1); null if none was set. */
	@Override
	public Object getItem(int position) {
		if (m_nResType == 0)
			return m_arrResId != null ? Integer.valueOf(m_arrResId[position]) : null;
		return m_arrResPath != null ? m_arrResPath[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_arrViewDefault[position];
	}
}
