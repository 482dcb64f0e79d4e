/*
 * Shows the mountain guide screen: an XDWorldroidView map placed in the layout's map container, a
 * title bar, and a course-select popup that slides in and out through layout animations. The map
 * view reports tooltip positions through onToolTipView, which places a ToolTipView over the root
 * frame of the view kept in v. Tapping near the tooltip's anchor opens its dialog, and tapping
 * elsewhere hides it. The popup buttons swap between an in and an out layout animation, and a
 * shared listener hides the popup only when the out animation ends. setUi must run before any
 * tooltip callback, because that callback reads v.
 */
package com.valnolio.oniontech.JRMGuide.activity.mount;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrevik.xdworld.ToolTipView;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.alrevex.engine.XDWorldroidRenderer;
import com.alrevex.engine.XDWorldroidView;

public class Mount_Guide extends DefaultActivity implements DBContext, XDWorldroidView.OnToolTipListener {

	private XDWorldroidView xdworldroidView		= null;
	/**
	 * Screen size in pixels, written by setUi from the default display's metrics. Both fields are
	 * static, so they hold the last value set by any instance and stay 0 until setUi runs.
	 */
	public static int windowHeight				= 0;
	public static int windowWidth				= 0;
	private View v;
	private ToolTipView mToolTipView;
	
	
	public Mount_Guide() {
		super(Mount_Guide.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.mount_guide);

		setUi();
		setData();
	}
	
	public void setUi() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		windowWidth		= metrics.widthPixels;
		windowHeight		= metrics.heightPixels;
		
		xdworldroidView = new XDWorldroidView(this);
		xdworldroidView.setOnToolTipListener(this);
		
		// The layout is inflated a second time and kept in v so the map can be added to its map
		// container and later tooltips can be attached to its root frame; setContentView(v) then
		// replaces the view set in onCreate.
		this.v = getLayoutInflater().inflate(R.layout.mount_guide, null);
		LinearLayout mll = (LinearLayout) v.findViewById(R.id.map);
		mll.addView(xdworldroidView);

		setContentView(v);
		
		//타이틀바 배경 변경
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#c01173"));
		(((TextView)findViewById(R.id.text_title))).setText(R.string.mount_title);
		findViewById(R.id.btn_title_sign).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_call).setVisibility(View.VISIBLE);
		
		// The in and out controllers are loaded once here and reused on every popup button press;
		// animationListener compares against the out controller's animation to know when to hide
		// the popup.
		m_LayoutAniIn = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_in);
		m_LayoutAniOut = AnimationUtils.loadLayoutAnimation(m_AppContext, R.anim.layout_animation_guide_pop_out);
		
		m_CoursePop = (LinearLayout)findViewById(R.id.layout_cselect);
		m_CoursePop.setLayoutAnimationListener(animationListener);
		((Button)findViewById(R.id.btn_cselectdown)).setOnClickListener(select);
		((Button)findViewById(R.id.btn_cselectup)).setOnClickListener(select);
	}
	
	public void setData(){
		
	}

	/**
	 * @desc : ToolTip View, 지도에서 말풍선 위치를 받아 표시한다
	 */
	@Override
	public void onToolTipView(final float x, final float y, String text, String info) {
		Log.d("MYLOG", "ToolTip : "+text);
    	
		// Every callback replaces the previous ToolTipView in the frame; only the latest is kept
		// in mToolTipView.
		final ToolTipView toolTip = new ToolTipView(Mount_Guide.this, x, y, text, info);

		toolTip.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_UP: //손 놓는 거 잡음
					
					// The hit box is anchored at the tooltip position passed to onToolTipView: X
					// within 120 pixels on either side, and Y from 80 to 30 pixels above it. For a
					// tooltip at (300, 400), a release at (350, 360) opens the dialog, while a
					// release at (350, 390) falls outside and hides the tooltip.
					float X = event.getX();
					float Y = event.getY();

					// 말풍선 영역 안을 누르면 상세 대화상자, 밖이면 말풍선 숨김
					if((X>=x-120 && X<=x+120 )&&( Y>=y-80 && Y<=y-30))
					{
						toolTip.onAlertDialog(view);
						// Both outcomes set the renderer's isContinue flag back to true.
						XDWorldroidRenderer.isContinue = true; 
					}
					else{
						toolTip.setVisibility(View.GONE);
						XDWorldroidRenderer.isContinue = true;
					}
				}
				// Returning true for every action consumes the touch, including ACTION_DOWN, which
				// the view must take to go on receiving the ACTION_UP handled above.
				return true;
				}
			});
		FrameLayout rootframe =(FrameLayout)v.findViewById(R.id.layout);
		if (mToolTipView != null) {
			rootframe.removeView(mToolTipView);
		}
		mToolTipView = toolTip;
		rootframe.addView(toolTip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
	}
	private LinearLayout m_CoursePop;
	private LayoutAnimationController m_LayoutAniIn;
	private LayoutAnimationController m_LayoutAniOut;
	
	View.OnClickListener select = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_cselectup:
				// Closing only swaps in the out animation and invalidates; the popup stays visible
				// until animationListener sees that animation end.
				m_CoursePop.setLayoutAnimation(m_LayoutAniOut);
				m_CoursePop.invalidate();
				
				break;
			case R.id.btn_cselectdown:
				// Opening makes the popup visible first, then sets the in animation for its
				// children.
				m_CoursePop.setVisibility(View.VISIBLE);
				m_CoursePop.setLayoutAnimation(m_LayoutAniIn);
				
				break;
			default:
				
				break;
			}
			
		}
	};
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the end of the out animation hides the popup; the end of the in animation
			// leaves it shown.
			if(m_LayoutAniOut.getAnimation().equals(animation)){
				m_CoursePop.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	};
}
