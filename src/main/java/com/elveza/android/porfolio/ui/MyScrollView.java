package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ScrollView;

/**
 * The scroll view around the tab grid: a touch that starts on the grid stays with the grid.
 */
public class MyScrollView extends ScrollView {

    private GridView gridView;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gridView != null && ev.getY() + getScrollY() >= gridView.getTop() && ev.getY() + getScrollY() < gridView.getBottom()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
