/*
 * A ScrollView subclass whose one-argument constructor also reads the platform's scaled touch
 * slop. The two- and three-argument constructors only pass their arguments on to ScrollView.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class FundInterceptScrollView extends ScrollView {
    private float downX, downY;
    private float lastY;
    private float touchSlop;


    public FundInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FundInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundInterceptScrollView(Context context) {
        super(context);
        // The scaled touch slop is the distance in pixels a finger may move before the platform
        // treats the touch as a scroll.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
