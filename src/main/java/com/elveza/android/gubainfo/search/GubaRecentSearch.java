/*
 * Search controller for the recent-search tab. It creates one recent-list fragment on first
 * request, wires it to the container's edit text and registers itself as the fragment's click
 * listener. Tapping a saved entry therefore writes that text back into the search box. A search
 * request only refreshes the list, and its text is ignored.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.search.DefaultSearchController;
import com.elveza.android.search.SearchInputView;

/**
 * 最近
 */
public class GubaRecentSearch extends DefaultSearchController
        implements GubaListRecent.RecentContentSearchClickListener {

    private GubaListRecent mRecentSearchFragment;

    public GubaRecentSearch(@NonNull SearchInputView container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String text) {
        if (mRecentSearchFragment == null) {
            mRecentSearchFragment = new GubaListRecent();
            mRecentSearchFragment.setEditText(getContainer().getEditText());
            mRecentSearchFragment.setRecentContentSearchClickListener(this);
        }
        return mRecentSearchFragment;
    }

    @Override
    public void doSearch(boolean doSearch, String text) {
        // Before getSearchFragment has run there is no list, so the refresh is skipped.
        if (mRecentSearchFragment != null) {
            mRecentSearchFragment.refreshRecentList();
        }
    }

    @Override
    public void clickContent(String content) {
        // The tapped entry replaces whatever the user had typed in the container's input.
        getContainer().setSearchText(content);
    }
}
