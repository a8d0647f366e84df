/*
 * Turns a view's raw touch stream into gesture callbacks: onTouch hands every MotionEvent to a
 * GestureDetector that reports back to this same object. The class also implements the chart
 * library's gesture listener interface, so one instance can be registered both as a view touch
 * listener and as a chart gesture listener.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class ChartGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, OnChartGestureListener {

    private GestureDetector detector;

    public ChartGestureListener(Context context) {
        // The detector is built with this object as its listener, so any gesture it recognizes is
        // delivered to the SimpleOnGestureListener methods of this class.
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps sending
        // the rest of each gesture and the detector sees complete sequences. The view's own
        // onTouchEvent is not called for these events.
        detector.onTouchEvent(event);
        return true;
    }


    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }


    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartScale(MotionEvent me, float x, float y) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }
}
