/*
 * A LinearLayoutManager that lays out children like its parent, except that an
 * IndexOutOfBoundsException thrown during child layout is caught, logged with its stack trace and
 * dropped. That layout pass is then abandoned part-way instead of crashing the app.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elveza.android.util.LogUtil.Logger2;

public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here; any other exception from the parent's
        // layout still propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // 布局时的越界异常只记录，不抛出
            Logger2.e("WrapLinearLayoutManager","indexOutOfBoundsException "+e.getMessage());
            e.printStackTrace();
        }
    }
}
