/*
 * A SeparateTableView that HSPull2RefreshView finds by id and sends translated touch events to.
 * Both touch overrides pass the event to the superclass and return its result unchanged. reachTop
 * starts true and changes only through setReachTop.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.stocktable.ui.view.table.SeparateTableView;

public class HSTableView extends SeparateTableView {

    private boolean reachTop = true;

    public HSTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSTableView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled = super.onTouchEvent(ev);
        return handled;
    }

    public void setReachTop(boolean reachTop) {
        this.reachTop = reachTop;
    }
}
