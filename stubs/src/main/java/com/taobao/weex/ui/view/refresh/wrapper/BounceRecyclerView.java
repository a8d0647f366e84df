// Stand-in for com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView of the Weex SDK (not
// served by any registry): the host view of a list: a swipe frame around a RecyclerView.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;

public class BounceRecyclerView extends FrameLayout {

    private final WXSwipeLayout mSwipeLayout;
    private final RecyclerView mInnerView;

    public BounceRecyclerView(Context context) {
        super(context);
        mInnerView = new RecyclerView(context);
        mInnerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeLayout = new WXSwipeLayout(context);
        mSwipeLayout.setTargetView(mInnerView);
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WXSwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public RecyclerView getInnerView() {
        return mInnerView;
    }
}
