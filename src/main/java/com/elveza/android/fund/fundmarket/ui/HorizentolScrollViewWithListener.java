/*
 * A horizontal scroll view that, after its normal scroll handling, passes the new horizontal
 * offset to a registered ScrollListener; the vertical and old offsets are not forwarded.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.elveza.android.fund.fundmarket.util.ScrollListener;

/**
 * 带滚动监听的横向滚动视图
 */
public class HorizentolScrollViewWithListener extends HorizontalScrollView {

    private ScrollListener scrollListener;

    public void setListener(ScrollListener listener){
        scrollListener = listener;

    }

    public HorizentolScrollViewWithListener(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizentolScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HorizentolScrollViewWithListener(Context context) {
        super(context);

    }


    /**
     * super runs first so the view's own scroll state is updated before the listener sees l; with
     * no listener set, nothing extra happens.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            scrollListener.onScroll(l);
        }
    }

}
