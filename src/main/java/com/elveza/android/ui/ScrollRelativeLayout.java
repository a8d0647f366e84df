/*
 * A RelativeLayout that asks an optional listener whether a chart inside it may be scrolled;
 * canScroll returns the listener's answer, or true when none is set.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可通过监听器决定是否允许滑动图表的布局
 *
 */
public class ScrollRelativeLayout extends RelativeLayout {
    private OnScrollChartViewListener scrollChartListener;

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 图表需要滑动监听器
     *
     * @param listener
     */
    public void setScrollChartViewListener(OnScrollChartViewListener listener) {
        scrollChartListener = listener;
    }

    /**
     * true可以滑动
     *
     * @return
     */
    public boolean canScroll() {
        // With no listener, scrolling is allowed.
        if (scrollChartListener != null) {
            return scrollChartListener.allowScroll();
        } else {
            return true;
        }
    }

    /**
     * 图表滑动监听接口
     *
     */
    public interface OnScrollChartViewListener {
        public boolean allowScroll();
    }
}
