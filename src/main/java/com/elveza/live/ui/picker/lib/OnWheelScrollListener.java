package com.elveza.live.ui.picker.lib;

/** Hears a WheelView start and stop scrolling. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
