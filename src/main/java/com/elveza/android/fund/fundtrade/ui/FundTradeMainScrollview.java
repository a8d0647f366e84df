package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the assets page (FundAssetsFragment scrolls it back to its top).
 */
public class FundTradeMainScrollview extends ScrollView {

    public FundTradeMainScrollview(Context context) {
        super(context);
    }

    public FundTradeMainScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
