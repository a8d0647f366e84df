/*
 * A SearchCallback that does nothing beyond holding the input view: searches are ignored and no
 * result fragment is supplied.
 */
package com.elveza.android.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class DefaultSearchController implements SearchCallback {

    public SearchInputView mContainer;

    public DefaultSearchController(@NonNull SearchInputView container) {
        mContainer = container;
    }

    @Override
    public void doSearch(boolean moreSearch, String text) {
        //不执行
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back key to the caller.
        return false;
    }

    @Override
    public Fragment getSearchFragment(String key) {
        return null; //默认没有fragment
    }

    public SearchInputView getContainer() {
        return mContainer;
    }
}
