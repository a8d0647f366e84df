package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

/**
 * A stock's buy/sell and deal panel of the windows line that is neither Hong Kong nor gold exchange
 * (US stocks; BuyDealFragmentFactory picks it). It asks the windows line's price board (5512) and
 * deals (5514) as SGEBuyDealFragment does.
 */
public class USBuyDealFragment extends SGEBuyDealFragment {
}
