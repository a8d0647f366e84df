/*
 * Reads the scroll orientation and the reverse-layout flag from the RecyclerView's layout manager.
 * Both calls require a LinearLayoutManager or a subclass, and any other manager makes them throw
 * IllegalStateException.
 */
package com.elveza.android.fund.ui.stickyheader.orientation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OrientationHelper implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    /**
     * A null layout manager also fails instanceof, so it throws here rather than at the cast.
     */
    private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }

}
