/*
 * A NestedScrollView that lets mostly horizontal drags pass to its children: it sums horizontal
 * and vertical travel since each ACTION_DOWN and declines to intercept while horizontal travel
 * leads. Touches it does handle go first to an optional listener.
 */
package com.elveza.android.berlin.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollView extends NestedScrollView {
	
	private float lastTouchX = 0.0f;
	private float lastTouchY = 0.0f;
	private float horizontalMovement = 0;
	private float verticalMovement = 0;

	protected CustomScrollView() {
		super(null);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case (MotionEvent.ACTION_MOVE): {
			float x = ev.getX();
			float y = ev.getY();
			// Totals add up over the whole gesture, not per step; e.g. moves of (10,2) then (1,5)
			// give 11 against 7, so it still counts as horizontal.
			horizontalMovement += Math.abs(x - lastTouchX);
			verticalMovement += Math.abs(y - lastTouchY);
			lastTouchX = x;
			lastTouchY = y;
			// 如果移动方向是水平移动则不拦截。
			if (horizontalMovement > verticalMovement) {
				return false;
			}
			break;
		}
		case (MotionEvent.ACTION_DOWN): {
			horizontalMovement = 0;
			verticalMovement = 0;
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();

			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private TouchEventListener touchEventListener;
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		// A listener returning true consumes the event and skips scrolling; with no listener, or a
		// false return, normal scrolling runs.
		return (touchEventListener != null && touchEventListener.onTouchEvent(ev))?true:super.onTouchEvent(ev);
	}
	
	public void setOnTouchEventListener(TouchEventListener l){
		touchEventListener = l;
	}

	public interface TouchEventListener {
		boolean onTouchEvent(MotionEvent ev);
	}
}
