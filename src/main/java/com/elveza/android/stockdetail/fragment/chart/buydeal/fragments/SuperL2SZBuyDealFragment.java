package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

/**
 * The Shenzhen stock's buy/sell and deal panel of the super level-2 page (BuyDealFragmentFactory picks it by the code's market). This build holds no level-2
 * packets of its own for it: it shows the level-1 five levels and deals of L1HSBuyDealFragment.
 */
public class SuperL2SZBuyDealFragment extends L1HSBuyDealFragment {
}
