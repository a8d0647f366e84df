package com.elveza.android.porfolio.app.fragment;

/**
 * The trade screen's holdings tab (持仓, VPfTradeActivity.HOLD_DETAIL_INDEX, shown by
 * VPfTradeActivity): the portfolio's holdings as the bottom tab lists them, on a page of its own.
 */
public class VPfTradeHoldDetailFragment extends VPfTradeHoldFragment {
}
