package com.elveza.android.stocktable.ui.fragment.quote.quote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The quote page: its tabs are fragments in a pager.
 */
public class QuoteFragment extends BaseFragment {

    /**
     * Pager adapter over a fixed list of tab fragments, one page each, in list order.
     */
    public static class QuotePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        public QuotePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = new ArrayList<Fragment>(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
