/*
 * Supplies the estimate screen's tab names and tab types from EstimateTabConfig. createTabFragment
 * returns a new FundEstimateItemFragment on every call, and the rest of the screen comes from
 * FundMarketBaseMainFragment.
 */
package com.elveza.android.fund.fundmarket.activity.estimate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.activity.rank.FundMarketBaseMainFragment;

public class FundEstimateMainFragment extends FundMarketBaseMainFragment {



    @Override
    public void initTabData() {
        eventPrefix = "estimate";

        selectTexts = EstimateTabConfig.TAB_NAMES;
        tabTypes = EstimateTabConfig.buildTabTypes();
    }

    @Override
    public Fragment createTabFragment() {
        return new FundEstimateItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both hooks are left empty, so this screen does nothing when layout is ready or when the
     * filter collapses.
     */
    @Override
    protected void onLayoutReady() {
    }

    @Override
    protected void collapseFilter() {
    }


}
