/*
 * Grid of the photos stored in the app's photo folder on external storage, rebuilt in onResume
 * each time the screen returns so that deletions made in the detail viewer show up. Each file
 * becomes one grid cell. The full path list is kept in m_arrImagePathList so a tap can pass every
 * path and the tapped index to MyMountain_DetailInfoAlbum. Leaving with back flushes the cached
 * bitmaps for those paths.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.component.adapter.CustomViewAdapter;

import java.io.File;

public class MyMountain_MyAlbum extends DefaultActivity 
							 	implements View.OnClickListener,
							 	AdapterView.OnItemClickListener {
	/**
	 * Full paths in the same order as the grid cells, so a grid index is also an index into this
	 * array.
	 */
	private String[] m_arrImagePathList;
	public MyMountain_MyAlbum() {
		super(MyMountain_MyAlbum.class.getSimpleName());
	}
	
	/**
	 * Activity 생성 시 호출
	 * 
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymountain_album);
	}
	
	/**
	 * 파일을 읽어오고 화면에 이미지를 뿌려줌
	 * 
	 * @return void
	 */
	private void setUI(){
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#229fb4"));
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_Mountain_myalbum);
		
		File folder = new File("/sdcard/.com.valnolio.oniontech.JRMGuide/photo/");
		String[] fileList = folder.list();
		// File.list returns null when the folder is missing or cannot be read; the empty array
		// used instead gives an empty grid. The list order is not guaranteed, but the grid and the
		// path array share it.
		if(fileList == null) fileList = new String[0];
		
		m_arrImagePathList = new String[fileList.length];
		for(int i = 0, z = fileList.length; i < z; i++)
			m_arrImagePathList[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/photo/" + fileList[i];
		
		GridView grid				= (GridView) findViewById(R.id.grid_my_album);
		RelativeLayout[] frame		= new RelativeLayout[fileList.length];
		// One params object, 106 by 106 pixels and centered, is shared by every thumbnail so it
		// sits inside the cell's 120 by 120 image.
		RelativeLayout.LayoutParams params	= new RelativeLayout.LayoutParams(106, 106);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
		for(int i = 0; i < fileList.length; i++){
			frame[i] = new  RelativeLayout(m_AppContext);
			frame[i].setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT,GridView.LayoutParams.WRAP_CONTENT));
			
			ImageView over = new ImageView(m_AppContext);
			over.setLayoutParams(new GridView.LayoutParams(120, 120));
			over.setScaleType(ImageView.ScaleType.FIT_XY);
			frame[i].addView(over);
				
			ImageView img	= new ImageView(m_AppContext);
			img.setLayoutParams(params);
			img.setImageBitmap(m_BitmapMgr.getBitmap(m_arrImagePathList[i], 6));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			frame[i].addView(img);
		}
			
		CustomViewAdapter adapter = new CustomViewAdapter();
		adapter.initAdapter(frame);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the grid always matches
		// the folder's current contents.
		setUI();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 선택한 항목 index를 이용해 다음화면으로 데이터포함 intent 전달
	 * @param parent
	 * @param view
	 * @param index
	 * @param id
	 * @return void
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(m_AppContext, MyMountain_DetailInfoAlbum.class);
		intent.putExtra("ALBUM_RES_LIST", m_arrImagePathList);
		intent.putExtra("ALBUM_SELECT_INDEX", index);
		startNewDepthPage(intent);
	}
	
	
	@Override
	public void onBackPressed() {
		
		finish();
		
		// Bitmaps for every listed path are released after finish, and the array is then cleared.
		m_BitmapMgr.flushBitmap(m_arrImagePathList);
		m_arrImagePathList = null;
	}
}
