/*
 * Hong Kong sell page on top of the shared sell base fragment. It takes the current trade mode
 * from HkTradeHelper at creation, selects the sell type, supplies the HK market code, and shows a
 * bottom tab fragment tagged as opened from the sell page.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkSellBaseFragment;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * @Title 港股卖出
 */
public class HkSellFragment extends HkSellBaseFragment {
    private boolean bottomBarEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTradeMode = HkTradeHelper.getCurrentTradeMode();
        // mActiveType takes mSellType, so the base treats this page as the sell side.
        mActiveType = mSellType;
    }


    @Override
    protected boolean isBottomBarEnabled() {
        return bottomBarEnabled;
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }


    @Override
    public void onPageReset() {
    }



    @Override
    public void onSearchChanged(String s) {
    }

    @Override
    public void showTabBottom() {
        // Scrolls to the top before attaching the bottom tabs.
        mScrollView.scrollTo(0, 0);

        Bundle bundle = new Bundle();
        // The bundle tells the bottom fragment's position list that it was opened from the sell
        // page.
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.sellFragment);

        // Reuses or creates the bottom fragment in R.id.tab_bottom under the tag
        // "HkTradeTabBottomFragment", then hands it this page's scroll view.
        mTabBottomFragment = (HkTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, HkTradeTabBottomFragment.class,
                "HkTradeTabBottomFragment", -1, -1, false, bundle);
        mTabBottomFragment.setScrollView(mScrollView);
    }
}
