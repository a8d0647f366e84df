/*
 * Supplies a tabbed ViewPager with three fragment types and one title per tab, taken from the
 * array given to the constructor. For each position, getItem creates a new fragment and gives it a
 * fresh Bundle as its arguments. That Bundle carries the from-fund string under the key mFromFund
 * when it is not null, so every tab receives the same argument.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferHotFragment;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferNewFragment;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferSelectedFragment;

import java.util.ArrayList;
import java.util.List;

public class FundTransferBuyMainPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Titles are copied into this list one by one; getCount and getPageTitle both read it, so the
     * array's length sets the number of tabs.
     */
    private final List<String> titles = new ArrayList<String>();
    private String mFromFund;

    public FundTransferBuyMainPagerAdapter(Context context, FragmentManager fm, String[] titles, String funds) {
        super(fm);
        this.context = context;
        for (int i = 0; i < titles.length; i++) {
            this.titles.add(titles[i]);
        }
        this.mFromFund = funds;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * 每个Fragment对应的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 每个Fragment实际显示的具体内容
     */
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        if (null != mFromFund) {
            bundle.putString("mFromFund", mFromFund);
        }
        // Only positions 0, 1 and 2 produce a fragment, so the titles array is expected to hold
        // three entries in this same order.
        switch (position) {
            case 0:
                FundTransferHotFragment allFragment = new FundTransferHotFragment();
                allFragment.setArguments(bundle);
                return allFragment;
            case 1:
                FundTransferNewFragment unhandledFragment = new FundTransferNewFragment();
                unhandledFragment.setArguments(bundle);
                return unhandledFragment;
            case 2:
                FundTransferSelectedFragment handledFragment = new FundTransferSelectedFragment();
                handledFragment.setArguments(bundle);
                return handledFragment;
            default:
                return null;
        }
    }

}
