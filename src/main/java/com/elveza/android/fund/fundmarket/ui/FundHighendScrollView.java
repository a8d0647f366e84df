/*
 * Extends FundNestedScrollView with a switch for touch scrolling: after setEnableScroll(false),
 * onTouchEvent reports every event as handled without passing it to the superclass, until the
 * switch is turned back on.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.fund.ui.FundNestedScrollView;

public class FundHighendScrollView extends FundNestedScrollView {

    private boolean isTouchable = true;

    public FundHighendScrollView(Context context) {
        super(context);
    }

    public FundHighendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundHighendScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isTouchable ? super.onTouchEvent(ev) : true;
    }

    public void setEnableScroll(boolean enable){
        isTouchable = enable;
    }
}
