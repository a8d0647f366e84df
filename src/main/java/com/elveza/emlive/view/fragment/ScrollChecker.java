package com.elveza.emlive.view.fragment;

/** The banner pager's scroll state as its page listener last reported it; 0 is idle. */
public class ScrollChecker {
    private int state = 0;

    public int getState() {
        return state;
    }
}
