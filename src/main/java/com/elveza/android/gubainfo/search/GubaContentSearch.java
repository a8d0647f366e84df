/*
 * Search controller for the content tab. It creates one content-search list fragment on first
 * request, hands it the container's edit text and records queries in the recent-search history
 * kept by GubaListRecent. Later searches are forwarded to the fragment.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.gubainfo.fragment.GubaSearchListFragment;
import com.elveza.android.search.DefaultSearchController;
import com.elveza.android.search.SearchInputView;

/**
 * 内容
 */
public class GubaContentSearch extends DefaultSearchController {
    private GubaSearchListFragment mSearchContentFragment;

    public GubaContentSearch(@NonNull SearchInputView container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String text) {
        if (mSearchContentFragment == null) {
            mSearchContentFragment = new GubaSearchListFragment();
            mSearchContentFragment.setEditText(getContainer().getEditText());

            // The first query is saved here because it reaches the fragment only through the
            // SEARCH_TEXT argument, not through doSearch.
            GubaListRecent.saveRecentSearchContent(text);

            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT", text);
            mSearchContentFragment.setArguments(bundle);
        }
        return mSearchContentFragment;
    }

    @Override
    public void doSearch(boolean doSearch, String text) {
        // History is saved even when no fragment exists yet, although the search itself is then
        // skipped.
        GubaListRecent.saveRecentSearchContent(text);
        if (mSearchContentFragment != null) {
            mSearchContentFragment.search(text);
        }
    }
}
