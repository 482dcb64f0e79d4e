/*
 * Full-screen viewer for a set of saved photos whose file paths and starting index arrive in the
 * launching intent. One ImageView per path is added to a ViewFlipper, and every swipe and deletion
 * keeps m_nSelectedIndex in step with the flipper's shown child, so it can pick the file to share
 * or delete. Horizontal swipes step between photos with push animations, a tap with no movement
 * toggles the title bar and tab menu, and the title shows the position as index plus one over the
 * count. Deleting removes the photo from the flipper, the list and storage, and closes the screen
 * once none are left.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;

import java.util.ArrayList;

public class MyMountain_DetailInfoAlbum extends DefaultActivity 
									 implements View.OnClickListener, SNSContext  {
	
	private TextView m_TitleText;
	
	// 이미지뷰 플리퍼, 애니메이션
	private ViewFlipper m_Flipper;
	private Animation m_PushLeftIn;
	private Animation m_PushLeftOut;
	private Animation m_PushRightIn;
	private Animation m_PushRightOut;
	
	// 콘텐츠 개수, 콘텐츠 선택 인덱스
	private int m_nMaxContentMum;
	private int m_nSelectedIndex;
	
	/**
	 * Paths in flipper order; index i here matches child i of m_Flipper, and deleteAlbum shrinks
	 * both together.
	 */
	private ArrayList<String> m_AlbumList;
	
	public MyMountain_DetailInfoAlbum()	{
		super(MyMountain_DetailInfoAlbum.class.getSimpleName());
	}

	// Activity Method
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mymountain_detail_info_album);
		m_PushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
	    m_PushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	    m_PushRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
	    m_PushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		setUI();
	}

	private void setUI(){

		m_AlbumList = new ArrayList<String>();
		
		// Defaults to the first photo when no index is passed.
		m_nSelectedIndex = getIntent().getIntExtra("ALBUM_SELECT_INDEX", 0);

		String[] m_arrAlbumPath = getIntent().getStringArrayExtra("ALBUM_RES_LIST");
		m_nMaxContentMum = m_arrAlbumPath.length;
		
		for(int i = 0; i < m_nMaxContentMum; i++)
			m_AlbumList.add(m_arrAlbumPath[i]);
		

		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#229fb4"));
		m_TitleText = (TextView)findViewById(R.id.text_title);
		// The title shows a one-based position, so index 2 of 5 photos reads 3/5.
		m_TitleText.setText((m_nSelectedIndex + 1) + "/" + m_nMaxContentMum);
		
		// Set Image Flipper
		m_Flipper = (ViewFlipper)findViewById(R.id.filp_detail_info_album);
		for(int i = 0; i < m_nMaxContentMum; i++){
			
			ImageView view = new ImageView(m_AppContext);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageBitmap(m_BitmapMgr.getBitmap(m_arrAlbumPath[i]));
			m_Flipper.addView(view);
		}
		// Steps the flipper forward from its first child until it shows the child at the selected
		// index.
		for(int i = 0; i < m_nSelectedIndex; i++)
			m_Flipper.showNext();

		//FaceBook
		Button btnFacebook = (Button)findViewById(R.id.facebookBtn);
		btnFacebook.setOnClickListener(this);
	
		//Twitter
		Button btnTwitter = (Button)findViewById(R.id.twitterBtn);
		btnTwitter.setOnClickListener(this);

		//Delete
		Button deleteBtn = (Button)findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.facebookBtn:
		case R.id.twitterBtn:
			
			try {
				
				// Shares whichever photo is shown; any exception from the login call is only
				// printed.
				SNSManager.getInstance().loginSNS((id == R.id.facebookBtn ? "FACEBOOK" : "TWITTER"), 
													m_AlbumList.get(m_nSelectedIndex),
													this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.deleteBtn:

			// Deletion happens only after the user confirms in the dialog; cancel just dismisses
			// it.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {

					deleteAlbum();
					dialogInterface.dismiss();
				}
			};
			
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					
				}
			};
			
			new AlertDialog.Builder(this)
							.setMessage(R.string.my_Mountain_isdelete)
							  .setPositiveButton(R.string.confirm_msg,listener)
							  .setNegativeButton(R.string.cancel_msg, cancelListener)
							  .show();
			break;
		}
	}
	
	private void deleteAlbum() {
		
		// The flipper child and the list entry are removed at the same index so the two stay
		// aligned; the file is then deleted and its cached bitmap dropped.
		m_Flipper.removeViewAt(m_nSelectedIndex);
		
		String deletePath = m_AlbumList.remove(m_nSelectedIndex);
		FileFilter.fileDelete(deletePath);
		m_BitmapMgr.flushBitmap(deletePath);
		
		if(m_AlbumList.size() < 1)
			finish();
		else {
			
			m_nMaxContentMum	= m_AlbumList.size();
			// Only deleting the last photo leaves the index past the end, so it steps back one.
			// With three photos and index 2, the count becomes 2 and the index 1, reading 2/2.
			// Deleting an earlier photo keeps the index, which then points at the photo that
			// followed.
			if(m_nSelectedIndex == m_nMaxContentMum) m_nSelectedIndex--;
			m_TitleText.setText((m_nSelectedIndex + 1) + "/" + m_nMaxContentMum);
		}
	}

	

	// 좌 우 터치 이벤트를 처리하기위해 터치 시작 지점 좌표 값
	private float m_fSavedX;
	/**
	 * Compares the release X with the press X saved on ACTION_DOWN. A move under 20 pixels counts
	 * as a tap, but only an exactly zero move toggles the bars. A leftward move steps to the next
	 * photo and a rightward move to the previous one. Every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		LOG.Log_DEV(TAG, "OnTouchEvent Action : " + evt.getAction());

		switch(evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fSavedX = evt.getX();
				break;
				
			case MotionEvent.ACTION_UP:
				
				// For example, a press at 300 and a release at 240 give -60, a leftward swipe, so
				// the next photo is shown.
				float dist = evt.getX() - m_fSavedX;
				if(Math.abs(dist) < 20.0F || m_fSavedX < 0) {
						
					//tabMenuLayout
					if(dist == 0){
					
						if(findViewById(R.id.layout_titlebar).getVisibility() == View.VISIBLE)
						{
							findViewById(R.id.layout_titlebar).setVisibility(View.GONE);
							findViewById(R.id.tabMenuLayout).setVisibility(View.GONE);
						}
						else{
							findViewById(R.id.layout_titlebar).setVisibility(View.VISIBLE);
							findViewById(R.id.tabMenuLayout).setVisibility(View.VISIBLE);
						}
					}
				}
				else {

					if(dist < 0) {
						m_nSelectedIndex++;
						// At either end the index is restored and nothing moves, so the flipper's
						// wrap-around from last to first, or from first to last, is never reached.
						if(m_nSelectedIndex >= m_nMaxContentMum) {
							m_nSelectedIndex--;
							
							return true;
						}
						else {
							
							m_Flipper.setInAnimation(m_PushLeftIn);
						    m_Flipper.setOutAnimation(m_PushLeftOut);
							m_Flipper.showNext();
						}
					}
					else {
						m_nSelectedIndex--;
						if(m_nSelectedIndex < 0) {
							m_nSelectedIndex = 0;
							
							return true;
						}
						else {
							
							m_Flipper.setInAnimation(m_PushRightIn);
						    m_Flipper.setOutAnimation(m_PushRightOut);
							m_Flipper.showPrevious();
						}
					}
					
					// Reached only after an actual page change, since both end cases return early.
					m_TitleText.setText((m_nSelectedIndex + 1) + "/" + m_nMaxContentMum);
				}
				break;
				
			default:
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		
		finish();
	}
}
