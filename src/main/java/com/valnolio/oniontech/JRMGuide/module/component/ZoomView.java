/*
 * Zoom view built on ZoomComponet that sets the maximum scale given at construction and leaves the
 * layout, render, click and ready callbacks empty. Its only work is routing touches:
 * onTouchActionEvent masks the action code and passes each down, extra-finger down, move and up
 * event to the matching inherited handler.
 */
package com.valnolio.oniontech.JRMGuide.module.component;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.valnolio.oniontech.JRMGuide.common.ui.component.ZoomComponet;

/**
 * <div>------------------------------------------------------------------</div> <div>-- 클래스명
 * : ZoomView / 기능 : Zoom 시스템</div> <div>------------------------------------------------------------------</div>
 **/
public class ZoomView extends ZoomComponet {

	/**
	 * 생성자
	 * 
	 * @param android.content.Context
	 */
	public ZoomView(Context context, float maxScale) {

		super(ZoomView.class.getSimpleName(), context);

		setMaxScale(maxScale);

	}

	public void onLayout(int _setW, int _setH) {
	}

	public void onRender(Canvas canvas) {
	}

	@Override
	public void onClick(float x, float y) {
	}

	@Override
	public void onViewLady() {
	}

	/**
	 * 터치 이벤트 처리
	 * 
	 * @param android.view.MotionEvent
	 */

	public void onTouchActionEvent(MotionEvent event) {

		// Masking removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger. Actions without a case, such as cancel, are ignored.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {
				onTouchDown(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {

				onTouchPointerDown(event);
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				onTouchMove(event);
				break;
			}
			// A last finger lifting and a non-last finger lifting share one handler.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {

				onTouchUpAndPointerUp(event);
				break;
			}
		}
	}

}
