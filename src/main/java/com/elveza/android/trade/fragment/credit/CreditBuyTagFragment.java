package com.elveza.android.trade.fragment.credit;

import android.widget.LinearLayout;

import com.elveza.android.trade.fragment.TradeBaseFragment;

/**
 * Host of the credit buy pages; its containerLayout holds the trade keyboard of the page inside.
 */
public class CreditBuyTagFragment extends TradeBaseFragment {
    protected LinearLayout containerLayout;

    public LinearLayout getContainerLayout() {
        return containerLayout;
    }
}
