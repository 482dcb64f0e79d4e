package com.valnolio.oniontech.JRMGuide.module.component.adapter;

import android.content.Context;

import com.valnolio.oniontech.JRMGuide.common.ui.component.DefaultAdapter;

/**
 * Gallery View 어뎁터 
 */
public class ImageAdapter extends DefaultAdapter {

	public ImageAdapter(Context context, int type, int type_sizeW, int type_sizeH) {
		super(context);

		setType(type);
		setResourceSize(type_sizeW, type_sizeH);
	}

	/** 초기화 (이미지 R.drawable) */
	public void initAdapter(int[] arrResId) {

		// Type 0 means drawable ids; type 1, below, means file paths.
		setResType(0);

		// The view list is sized to the array before any resource is set.
		initViewList(arrResId.length); // 이미지 리스트 초기화
		setViewResource(arrResId); // 이미지 리스트에 이미지 등록
	}

	/** 초기화 (이미지 경로) */
	public void initAdapter(String[] arrResPath, int simple) {

		setResType(1);

		initViewList(arrResPath.length);
		setViewResource(arrResPath, simple);
	}

	@Override
	public void dispose() {

	}

}
