/*
 * A ScrollView that passes its new vertical offset to one optional listener after each scroll
 * change. It also reports each ACTION_DOWN that reaches its intercept step.
 */
package com.elveza.android.fund.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FundSearchScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public FundSearchScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundSearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundSearchScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        this.scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new vertical offset t is passed on; the horizontal and old values are
            // dropped.
            scrollListener.onScrolled(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollListener != null) {
                scrollListener.onTouchDown();
            }
        }

        // Interception itself is left to ScrollView, so the listener cannot stop or take over the
        // gesture.
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int scrollY);

        void onTouchDown();
    }
}
