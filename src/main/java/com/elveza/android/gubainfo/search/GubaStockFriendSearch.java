/*
 * Search controller for the stock-friend tab. It creates one stock-friend fragment on first
 * request and passes it the first query under the "text" argument. Unlike the author and content
 * tabs, it never forwards later searches to the fragment; doSearch only runs the inherited
 * DefaultSearchController behaviour.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaStockFriendFragment;
import com.elveza.android.search.DefaultSearchController;
import com.elveza.android.search.SearchInputView;

/**
 * 股友
 */
public class GubaStockFriendSearch extends DefaultSearchController {
    private GubaStockFriendFragment mStockFriendFragment;

    public GubaStockFriendSearch(@NonNull SearchInputView container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String text) {
        // Arguments are set once, so later query text never reaches this fragment through this
        // class.
        if (mStockFriendFragment == null) {
            mStockFriendFragment = new GubaStockFriendFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            mStockFriendFragment.setArguments(bundle);
        }
        return mStockFriendFragment;
    }

    @Override
    public void doSearch(boolean doSearch, String text) {
        super.doSearch(doSearch, text);
    }
}
