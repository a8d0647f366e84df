/*
 * Each tab keeps an immutable title and page type. createFragment ignores its position argument
 * and returns a new FundMyHoldProductsFragment built from those two values on every call.
 */
package com.elveza.android.fund.fundtrade.util;

import android.support.v4.app.Fragment;

import com.elveza.android.fund.fundtrade.activity.FundMyHoldProductsFragment;

/**
 * Holds a tab title and page type and creates the matching fragment.
 */
public class FundHoldTabInfo {
    private final CharSequence title;
    private final int pageType;

    public FundHoldTabInfo(CharSequence title, int pageType) {
        this.title = title;
        this.pageType = pageType;
    }

    public Fragment createFragment(int position) {

        return FundMyHoldProductsFragment.newInstance(title, pageType);
    }


    public CharSequence getTitle() {
        return title;
    }

    public int getPageType() {
        return pageType;
    }
}
