package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.centralis.bean.FundSubAccRankAdBean;

/**
 * The sub-account strategy list's header ad: hidden until the ad server names an item for it.
 */
public class FundSubAccHeaderAdView extends LinearLayout {

    public FundSubAccHeaderAdView(Context context) {
        super(context);
    }

    public FundSubAccHeaderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the header for the ad item, hides it when there is none. */
    public void setData(FundSubAccRankAdBean.DatasBean.ModulesBean.ItemsBean item) {
        setVisibility(item == null ? View.GONE : View.VISIBLE);
    }
}
