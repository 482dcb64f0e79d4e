package com.valnolio.oniontech.JRMGuide.module.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter view at a time (the weather pages). A horizontal swipe passed in through
 * onGalleryTouchEvent, or moveNext, slides to the next or previous page; both ends wrap around.
 */
public class FlingGallery extends FrameLayout {

	private static final int ANIMATION_MS = 300;

	private Adapter m_Adapter;
	private int m_nCurrent;
	private View m_CurrentView;
	private float m_fDownX;

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts again at the first page. */
	public void setAdapter(Adapter adapter) {
		clearDisappearingChildren();
		removeAllViews();
		m_Adapter = adapter;
		m_nCurrent = 0;
		m_CurrentView = null;
		if (m_Adapter != null && m_Adapter.getCount() > 0) {
			m_CurrentView = m_Adapter.getView(0, null, this);
			addView(m_CurrentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void moveNext() {
		move(1);
	}

	/** A swipe to the left shows the next page, to the right the previous one. */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - m_fDownX;
			float min = Math.max(ViewConfiguration.get(getContext()).getScaledTouchSlop(), getWidth() / 8);
			if (dx <= -min)
				move(1);
			else if (dx >= min)
				move(-1);
			break;
		}
		return true;
	}

	private void move(int dir) {
		if (m_Adapter == null || m_Adapter.getCount() < 2)
			return;
		int count = m_Adapter.getCount();
		m_nCurrent = (m_nCurrent + dir + count) % count;

		// Ends any slide still running, so its views are free to be shown again.
		clearDisappearingChildren();
		View old = m_CurrentView;
		m_CurrentView = m_Adapter.getView(m_nCurrent, null, this);
		if (m_CurrentView.getParent() == this)
			removeView(m_CurrentView);
		addView(m_CurrentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, dir, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIMATION_MS);
		m_CurrentView.startAnimation(in);

		if (old != null && old != m_CurrentView && old.getParent() == this) {
			Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -dir,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			out.setDuration(ANIMATION_MS);
			old.startAnimation(out);
			// A view removed while it animates is drawn until its animation ends.
			removeView(old);
		}
	}
}
