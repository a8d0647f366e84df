package com.elveza.integration.fragments;

import com.elveza.android.trade.fragment.TradeBaseFragment;

/**
 * @Description: Trade类型Fragment
 */

public class HqTradeSwitchFragment extends TradeBaseFragment {
}
