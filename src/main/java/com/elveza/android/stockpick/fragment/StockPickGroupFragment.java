/*
 * Hosts a two-page ViewPager whose pages are StockPickFragment instances, one per entry in
 * tabTypes, with a FixedTabLayout bound to the pager for switching. onAttach reads the starting
 * tab from the arguments. onActivityCreated sets up the adapter and tab layout and selects that
 * tab. selectTab switches tabs later, but only once the layout exists. tabNames and tabTypes are
 * parallel arrays: the page count comes from tabNames while getItem indexes tabTypes, so both must
 * keep the same length.
 */
package com.elveza.android.stockpick.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.display.ui.FixedTabLayout;
import com.elveza.android.stock.R;

public class StockPickGroupFragment extends AbsFragment {

    private final String[] tabNames = new String[]{"沪深", "港股"};
    private final byte[] tabTypes = new byte[]{0, 1};
    /**
     * Starting page; it stays 0 when there are no arguments or when the stored value falls outside
     * 0..tabNames.length-1.
     */
    private int tabIndex = 0;
    private FixedTabLayout tabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The index is read as a byte under view_tab_index; a stored value of 5, for example,
            // is out of range and falls back to tab 0 below.
            tabIndex = bundle.getByte("view_tab_index", (byte) 0);
            if (tabIndex < 0 || tabIndex >= tabNames.length) {
                tabIndex = 0;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp);
            // The child fragment manager makes this fragment, not the activity, the owner of the
            // page fragments.
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

            // tabLayout is assigned only here, so selectTab returns false until this has run or
            // when getView() was null.
            tabLayout = (FixedTabLayout) view.findViewById(R.id.tab);
            tabLayout.setTabs(tabNames);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedPosition(tabIndex);
        }
    }

    /** 切换至指定的tab
     * @param position tab索引
     * @return 成功切换返回true，否则返回false
     */
    public boolean selectTab(int position) {
        // Returns false for an out-of-range index or before tabLayout is set; with two tabs,
        // selectTab(2) returns false.
        if (position >= 0 && position < tabNames.length && tabLayout != null) {
            tabLayout.setSelectedPosition(position);
            return true;
        }
        return false;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager has no fragment for the
            // position yet, so each type's page is normally created once.
            return StockPickFragment.newInstance(tabTypes[position]);
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }
    }
}
