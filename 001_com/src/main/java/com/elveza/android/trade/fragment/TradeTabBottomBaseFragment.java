/*
 * Base trade fragment that gives subclasses a ready adapterListener, an anonymous
 * TradeTabAdapter.TabAdapterCallback that overrides nothing.
 */
package com.elveza.android.trade.fragment;

import com.elveza.android.trade.adapter.TradeTabAdapter;

/**
 * @PackageName: com.elveza.android.trade.fragment
 * @ClassName: TradeTabBottomBaseFragment
 */
public class TradeTabBottomBaseFragment extends TradeBaseFragment {
    protected TradeTabAdapter.TabAdapterCallback adapterListener = new TradeTabAdapter.TabAdapterCallback() {

    };
}
