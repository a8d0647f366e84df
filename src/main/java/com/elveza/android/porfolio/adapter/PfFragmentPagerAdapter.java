package com.elveza.android.porfolio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.porfolio.app.base.PfBaseFragment;

/**
 * The pages of a portfolio screen's pager (VPfTradeActivity's): one page a fragment,
 * in the order given.
 */
public class PfFragmentPagerAdapter extends FragmentPagerAdapter {

    private final PfBaseFragment[] fragments;

    public PfFragmentPagerAdapter(FragmentManager fm, PfBaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
