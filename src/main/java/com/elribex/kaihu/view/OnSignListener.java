package com.elribex.kaihu.view;

/** What a signature pad reports while it is signed on: the start, and each point the pen goes down at or moves to. */
public interface OnSignListener {
    void onSignStart();

    void onSignPathDown(float x, float y);

    void onSignPathMove(float x, float y);
}
