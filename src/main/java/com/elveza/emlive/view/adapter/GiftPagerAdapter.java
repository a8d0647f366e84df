/*
 * Serves a fixed list of gift page fragments to a ViewPager: getItem returns the prebuilt fragment
 * at each position, and the page count is the list's size.
 */
package com.elveza.emlive.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.emlive.view.fragment.GiftSelectFragment;

import java.util.List;

/** The pages of a gift panel, one GiftSelectFragment a page. */
public class GiftPagerAdapter extends FragmentPagerAdapter {

    private final List<GiftSelectFragment> pages;

    public GiftPagerAdapter(FragmentManager fm, List<GiftSelectFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public GiftSelectFragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when its fragment is not yet attached, so the
        // entries of this list are the instances first added.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
