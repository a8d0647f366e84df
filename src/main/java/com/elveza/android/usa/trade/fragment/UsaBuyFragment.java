/*
 * Sets up the shared HK buy page for the US market. onCreate sets the trade dictionary entry and
 * mode, the currency type comes from MarketCodes, and initTabs attaches the US bottom tab fragment
 * marked as opened from the buy page. Buying is reported disabled, and showUnsupportedBuy does
 * nothing.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股买入Fragment
 */
public class UsaBuyFragment extends HkBuyBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are assigned after super.onCreate, so they overwrite anything the base set there.
        this.tradeDict = HkTradeDict.wtsx_usa_xjp;
        this.tradeMode = defaultTradeMode;
    }

    @Override
    protected String getCurrencyType() {
        return MarketCodes.USA_MARKET_CODE;
    }

    @Override
    public void initTabs() {
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.buyFragment);
        tabFragment = (UsaTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                UsaTradeTabBottomFragment.class, "UsaTradeTabBottomFragment", -1, -1, false, bundle);
        tabFragment.setScrollView(mScrollView);
    }

    @Override
    public void showUnsupportedBuy() {}

    @Override
    protected boolean isBuyEnabled() {
        return false;
    }

}
