/*
 * Sell page for the US market, built on the shared sell screen: onCreate fixes tradeDict to
 * wtsx_usa_xjp, the market selector is hidden and the market code is scdm_usa. showTabBottom hosts
 * the same bottom tabs as the buy page but tags them as opened from the sell page, and resetInputs
 * and onSellResult do nothing here.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.HkSellBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaSellFragment extends HkSellBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tradeDict is assigned directly after the base setup, and syncLatch is then set to the
        // same object as initLatch.
        super.onCreate(savedInstanceState);
        tradeDict = HkTradeDict.wtsx_usa_xjp;
        syncLatch = initLatch;
    }

    @Override
    protected boolean showMarketSelector() {
        return false;
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    public void resetInputs() {

    }

    @Override
    public void showTabBottom() {
        mScrollView.scrollTo(0, 0);
        FragmentManager manager = getChildFragmentManager();
        Bundle args = new Bundle();
        args.putSerializable("source_to_position", HkPositionAdapter.SourceType.sellFragment);
        tabBottomFragment = (UsaTradeTabBottomFragment) showOrCreateFragment(manager, R.id.tab_bottom,
                UsaTradeTabBottomFragment.class, "UsaTradeTabBottomFragment", -1, -1, false, args);
        tabBottomFragment.setScrollView(mScrollView);
    }

    @Override
    public void onSellResult(String entrustId) {

    }
}
