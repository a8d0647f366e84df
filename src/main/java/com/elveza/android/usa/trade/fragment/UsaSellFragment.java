/*
 * Sets up the shared HK sell page for US stocks. onCreate sets the trade mode and the active type,
 * and showTabBottom attaches the US bottom tab fragment marked as opened from the sell page. The
 * page-reset and search-change callbacks do nothing, and the bottom bar is reported disabled.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkSellBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股卖出Fragment
 */
public class UsaSellFragment extends HkSellBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTradeMode = HkTradeDict.wtsx_usa_xjp;
        // mActiveType is copied from mSellType after super.onCreate, so it takes the value that
        // field holds at that point.
        this.mActiveType = mSellType;
    }

    /**
     * Unlike the buy page, the market code here comes from HkTradeDict.scdm_usa.
     */
    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    public void showTabBottom() {
        // The scroll view is reset to the top before the bottom tabs are attached, and it is then
        // handed to them.
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.sellFragment);
        mTabBottomFragment = (UsaTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                UsaTradeTabBottomFragment.class, "UsaTradeTabBottomFragment", -1, -1, false, bundle);
        mTabBottomFragment.setScrollView(mScrollView);
    }

    @Override
    public void onPageReset() {}

    @Override
    public void onSearchChanged(String balance) {}

    @Override
    protected boolean isBottomBarEnabled() {
        return false;
    }
    
}
