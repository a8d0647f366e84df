/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.BarLineChartTouchListener
 * (not served by a registry): tells the chart's gesture listener when a touch starts and ends, and
 * of long presses, taps and double taps.
 */
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public class BarLineChartTouchListener extends ChartTouchListener {
    private final Chart<?> mChart;
    private final GestureDetector mGestureDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public BarLineChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    /**
     * Unlike MPAndroidChart, which also drags, zooms, flings and highlights on touch, this stub
     * only reports touch start and end, long presses, taps and double taps, and never moves the
     * chart's view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
        }
        mGestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && l != null) {
            l.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        if (mChart.getOnChartGestureListener() != null) {
            mChart.getOnChartGestureListener().onChartLongPressed(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        if (mChart.getOnChartGestureListener() != null) {
            mChart.getOnChartGestureListener().onChartSingleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        if (mChart.getOnChartGestureListener() != null) {
            mChart.getOnChartGestureListener().onChartDoubleTapped(e);
        }
        return true;
    }
}
