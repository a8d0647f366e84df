/*
 * A Scroller that multiplies every startScroll duration by a settable factor, truncated to int,
 * leaving the distance unchanged; e.g. scale 2.0 turns 250 ms into 500 ms.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * 对Scroller的生成效果进行缩放
 */
public class ScaledScroller extends Scroller {
    private double scale;

    /**
     * 设置缩放系数
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    protected ScaledScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scale));
    }
}
