package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener when a scroll reaches a border: direction 1
 * when it can scroll no further right, -1 when it can scroll no further left, 0 in between.
 */
public class AbHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollToBorderListener {
        void onScrollToBorder(int direction);
    }

    private OnScrollToBorderListener onScrollToBorderListener;

    public AbHorizontalScrollView(Context context) {
        super(context);
    }

    public AbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBorderListener(OnScrollToBorderListener listener) {
        this.onScrollToBorderListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBorderListener != null) {
            if (!canScrollHorizontally(1)) {
                onScrollToBorderListener.onScrollToBorder(1);
            } else if (!canScrollHorizontally(-1)) {
                onScrollToBorderListener.onScrollToBorder(-1);
            } else {
                onScrollToBorderListener.onScrollToBorder(0);
            }
        }
    }
}
