/*
 * A WebView that records where each touch starts and whether it has moved more than 10 pixels on
 * either axis. It reports every touch as handled while the view is clickable. Tracking runs only
 * while clickable, after the WebView has processed the event.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	/**
	 * 是否移动了
	 */
	private boolean moved = false;
	private float touchDownX;
	private float touchDownY;
	float startX;
	long startTime;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The WebView always sees the event first; its result is kept for the return value.
		boolean result = super.onTouchEvent(event);
		if (isClickable()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownX = event.getX();
				touchDownY = event.getY();
				startX = event.getX();
				startTime = event.getEventTime();
				moved = false;
				break;
			}
			case MotionEvent.ACTION_UP: {
				float endX = event.getX();
				long endTime = event.getEventTime();
				float differentX = Math.abs(startX - endX);
				long t = startTime;

				if (startX < endX && differentX > 100) {
				}
				if (startX > endX && differentX > 100) {
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				moved = hasMoved(event);
				break;
			}
		}
		// Returning true while clickable keeps the rest of the gesture coming to this view even
		// when the WebView did not consume the down event.
		return result || isClickable();
	}

	/**
	 * 判断是否已经移动了,需要过滤一些误差
	 */
	private boolean hasMoved(MotionEvent event) {
		// Once true it stays true until the next down. Example: down at (0,0) and a move to (8,11)
		// give a y distance of 11, more than 10, so moved.
		return moved // 目前已为true，则返回
				|| Math.abs(event.getX() - touchDownX) > 10
				|| Math.abs(event.getY() - touchDownY) > 10; // 移动大于10，为滚动
	}
}
