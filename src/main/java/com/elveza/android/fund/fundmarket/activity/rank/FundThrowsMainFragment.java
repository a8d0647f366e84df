/*
 * Hosts the ranking tabs, supplying the tab names and types and one FundThrowsItemFragment per tab
 * to the base main fragment. initTabData can preselect a tab from the launching intent, and
 * onViewReady shows a dismissible tip.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundThrowsMainFragment extends FundMarketBaseMainFragment {


    @Override
    public void initTabData() {

        eventPrefix = "dtph";

        selectTexts = FundRankTabs.TAB_NAMES;
        tabTypes = FundRankTabs.createTabs();

        // The tab is taken from the intent's fundtype only when its tab extra is 1. Any exception,
        // such as missing extras, leaves pageName unchanged.
        try {
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras().getString("fundtype") != null) {
                if (getActivity().getIntent().getExtras().getInt("tab", 0) == 1)
                    pageName = getActivity().getIntent().getExtras().getString("fundtype");
            }
        } catch (Exception e) {
        }

        // If several tab types match pageName, the last one becomes currentTab.
        if (pageName != null && !pageName.trim().equals("") && tabTypes != null && tabTypes.size() > 0) {
            for (int i = 0; i < tabTypes.size(); i++) {
                if (pageName.trim().equals(tabTypes.get(i).getTabType().trim())) {
                    currentTab = i;
                }
            }
        }
    }

    @Override
    public Fragment createTabFragment() {
        return new FundThrowsItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewReady() {
        // The tip stays visible until the user closes it. Closing it stores a flag in shared
        // preferences, so it is not shown again on later visits.
        if (activity != null && !SharedPrefsHelper.getPreferences(activity).getBoolean("key_market_throw_tips_closed", false)) {
            dingtouTipLayout.setVisibility(View.VISIBLE);
            getDeleteImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDingtouTipLayout().setVisibility(View.GONE);
                    SharedPrefsHelper.getPreferences(activity).edit().putBoolean("key_market_throw_tips_closed", true).apply();
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void collapseFilter() {

    }

    @Override
    protected void onLayoutReady() {

    }


}
