/*
 * Scroll view that passes the new vertical offset of every scroll change to a single listener.
 * Calling setOnScrollListener again replaces the earlier listener.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 开户页面的滚动视图：滚动时把纵向位置告诉监听者。
 */
public class KaihuScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public KaihuScrollView(Context context) {
        super(context);
    }

    public KaihuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {
        void onScrollChanged(int y);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call keeps ScrollView's own handling; the listener gets t, the new top offset
        // in pixels, and never the old one.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(t);
        }
    }
}
