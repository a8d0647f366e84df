package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list shown inside a scrolling form (PfTradeBaseFragment lists its stock search
 * results in it): while a finger is on the list, the form does not take the drag, so the list
 * scrolls itself.
 */
public class PfTouchListView extends ListView {

    private ViewGroup scrollView;

    public PfTouchListView(Context context) {
        super(context);
    }

    public PfTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ViewGroup scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getAction();
            scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
