package com.elveza.android.ui.view.sliding;

/** Told while the pages of a SlidingPlayView scroll (the page offset) and when they stop. */
public interface OnPageScrolledListener {
    void onScroll(int position);

    void onScrollStoped();
}
