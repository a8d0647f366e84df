package com.elveza.android.fund.ui.swipe;

/**
 * A host whose list rows can be dragged sideways: while one is, a FundSwipeRefreshLayout that checks
 * its child (requestChildChecked) does not start a pull.
 */
public interface SwipeStateListener {
    boolean isSwiping();
}
