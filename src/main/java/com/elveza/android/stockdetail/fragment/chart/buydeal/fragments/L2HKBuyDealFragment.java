package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

/**
 * A Hong Kong stock's buy/sell and deal panel (BuyDealFragmentFactory picks it for a Hong Kong stock
 * of the windows line while the account has Hong Kong level-2 quotes). It asks the windows line's
 * price board (5512) and deals (5514) as SGEBuyDealFragment does.
 */
public class L2HKBuyDealFragment extends SGEBuyDealFragment {
}
