/*
 * A GridView that passes each touch event to an attached FlingGallery before its own handling, so
 * the gallery can react to gestures made over the grid. setFlingGallery must be called before the
 * first touch arrives.
 */
package com.valnolio.oniontech.JRMGuide.module.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * / 클래스명 : FlingGridView / 기능 : 그리드뷰 /
 **/
public class FlingGridView extends GridView {

	float xAtDown;
	float xAtUp;

	FlingGallery fg = null;

	public FlingGridView(Context context) {
		super(context);
	}

	public FlingGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public FlingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFlingGallery(FlingGallery fg) {
		this.fg = fg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fg.onGalleryTouchEvent(event);
		super.onTouchEvent(event);
		// Returning true claims the gesture, so the later move and up events keep coming to this
		// view.
		return true;
	}

}
