/*
 * Sends every touch on the regular five-day overlay to the fragment's handleTouchEvent and returns
 * true, consuming the gesture; events never reach the gesture detector.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class MinuteFiveTouchListener implements View.OnTouchListener {
    final MinuteFiveFragment fragment;

    MinuteFiveTouchListener(MinuteFiveFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.handleTouchEvent(event);
        return true;
    }
}
