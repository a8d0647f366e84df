package com.elveza.android.stockdetail.fragment;

import com.elveza.android.stocktable.ui.fragment.market.BKDetailListFragment;

/**
 * The stock page's "贡献点数" tab of an index (上证指数, 深证成指): the index's member stocks with
 * their price and change, from the index's member list as BKDetailListFragment asks for it.
 */
public class ContributePointsFragment extends BKDetailListFragment {
}
