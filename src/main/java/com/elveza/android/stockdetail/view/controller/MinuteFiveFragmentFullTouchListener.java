/*
 * Sends every touch on the full-screen five-day overlay to the fragment's handleTouchEvent and
 * returns true, so the view consumes the gesture; the gesture detector is not fed.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class MinuteFiveFragmentFullTouchListener implements View.OnTouchListener {
    final MinuteFiveFragmentFull fragment;

    MinuteFiveFragmentFullTouchListener(MinuteFiveFragmentFull fragment) {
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
