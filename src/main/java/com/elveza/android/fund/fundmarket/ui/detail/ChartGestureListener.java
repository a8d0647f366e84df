/*
 * Turns raw touch events from a view into GestureDetector callbacks on this same object, and also
 * serves as the chart library's gesture listener. All of the chart callbacks here have empty
 * bodies.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class ChartGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, OnChartGestureListener {

    private GestureDetector gestureDetector;

    public ChartGestureListener(Context context) {
        // The detector reports to this object, so any SimpleOnGestureListener methods overridden
        // here receive the gestures it detects.
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the view's own onTouchEvent is skipped and this
        // listener keeps getting the rest of each gesture.
        return true;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartScale(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }
}
