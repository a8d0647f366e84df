/*
 * Search controller for one tab. It creates a single author-search fragment the first time it is
 * asked and passes it the first query under the "text" argument. Later searches go to that
 * fragment's search method. A search that arrives before getSearchFragment has created the
 * fragment is dropped.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragemt;
import com.elveza.android.search.DefaultSearchController;
import com.elveza.android.search.SearchInputView;

/**
 * 用户
 */
public class GubaAuthorSearch extends DefaultSearchController {
    private GubaSearchAuthorFragemt mSearchUserFragment;

    public GubaAuthorSearch(@NonNull SearchInputView container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String text) {
        // Arguments are set only on first creation. Later calls ignore text and return the cached
        // instance.
        if (mSearchUserFragment == null) {
            mSearchUserFragment = new GubaSearchAuthorFragemt();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            mSearchUserFragment.setArguments(bundle);
        }
        return mSearchUserFragment;
    }

    @Override
    public void doSearch(boolean doSearch, String text) {
        if (mSearchUserFragment != null) {
            mSearchUserFragment.search(text);
        }
    }
}
