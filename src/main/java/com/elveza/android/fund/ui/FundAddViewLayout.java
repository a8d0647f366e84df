/*
 * A LinearLayout whose addViewInLayout overrides ignore the requested index and always append the
 * child at the end.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FundAddViewLayout extends LinearLayout{
    public FundAddViewLayout(Context context) {
        super(context);
    }

    public FundAddViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundAddViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, getChildCount(), params);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // This overload also forces preventRequestLayout to true, so adding through it never
        // requests a new layout pass.
        return super.addViewInLayout(child, getChildCount(), params,true);
    }
}
