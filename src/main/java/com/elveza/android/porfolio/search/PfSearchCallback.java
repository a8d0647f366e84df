/*
 * Connects a search page to a PfSearchFragment: getSearchFragment builds the fragment with the
 * first keyword, and later doSearch calls pass each new text to that same fragment.
 */
package com.elveza.android.porfolio.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;

/**
 * Portfolio search for a search page: the typed text lists the portfolios whose name holds it.
 */
public class PfSearchCallback implements SearchCallback {
    private final SearchInputView inputView;
    private PfSearchFragment fragment;

    public PfSearchCallback(SearchInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void doSearch(boolean over, String str) {
        // Before getSearchFragment has run there is no fragment, and the text is dropped.
        if (fragment != null) {
            fragment.search(str);
        }
    }

    @Override
    public Fragment getSearchFragment(String str) {
        fragment = new PfSearchFragment();
        Bundle arg = new Bundle();
        // A null str falls back to the text now in the input field.
        arg.putString("key", str == null ? inputView.getEditText().getText().toString() : str);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
