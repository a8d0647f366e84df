/*
 * Feeds every touch on the regular minute overlay to the fragment's gesture detector and then to
 * handleTouchEvent, and returns true so later events of the gesture keep arriving.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class MinuteFragmentTouchListener implements View.OnTouchListener {
    final MinuteFragment fragment;

    MinuteFragmentTouchListener(MinuteFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.detector.onTouchEvent(event);
        fragment.handleTouchEvent(event);
        return true;
    }
}
