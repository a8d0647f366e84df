/*
 * Hosts the net-worth tabs: it sets them up from FundTabConfig with the "net" event prefix and
 * creates a FundNetWorthItemFragment for each. A hint is shown until the boolean preference
 * "key_market_base_main_fragment" becomes true.
 */
package com.elveza.android.fund.fundmarket.activity.networth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.activity.rank.FundMarketBaseMainFragment;
import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundNetWorthMainFragment extends FundMarketBaseMainFragment {

    @Override
    protected void onLayoutReady() {
        // While the flag is unset, onNewSearch runs with that key; once it is set, the hint is
        // hidden.
        if (activity != null && !SharedPrefsHelper.getPreferences(activity).getBoolean("key_market_base_main_fragment", false)) {
            onNewSearch("key_market_base_main_fragment");
        } else {
            if (hintLayout != null) {
                hintLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initTabData() {
        eventPrefix = "net";
        selectTexts = FundTabConfig.tabNames;
        tabTypes = FundTabConfig.createTabs();
    }

    @Override
    protected void collapseFilter() {
        // Collapsing saves the flag, so later layouts skip the hint. The flag is not saved when
        // there is no hint layout or no activity.
        if (hintLayout != null) {
            hintLayout.setVisibility(View.GONE);
            if (activity != null) {
                SharedPrefsHelper.getPreferences(activity).edit().putBoolean("key_market_base_main_fragment", true).apply();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Fragment createTabFragment() {

        return new FundNetWorthItemFragment();
    }
}
