/*
 * Search controller for the stock tab. It creates one stock-query fragment on first request and
 * forwards each search together with the isSearch flag. It also takes the back press while the
 * fragment is visible with its own stock keyboard open, closing that keyboard instead of letting
 * the back press go further.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.search.DefaultSearchController;
import com.elveza.android.search.SearchInputView;

/**
 * 股票
 */
public class StockQuerySearch extends DefaultSearchController {
    private StockQueryFragment mSearchStockFragment;

    public StockQuerySearch(@NonNull SearchInputView container) {
        super(container);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled. False lets the caller continue,
        // including when the fragment was never created or is hidden.
        if (mSearchStockFragment != null && !mSearchStockFragment.isHidden() && mSearchStockFragment.isStockQueryKeyBoardShown()) {
            mSearchStockFragment.hideStockQueryKeyBoard();
            return true;
        }
        return false;
    }

    @Override
    public void doSearch(boolean isSearch, String text) {
        if (mSearchStockFragment != null) {
            mSearchStockFragment.search(text, isSearch);
        }
    }

    @Override
    public Fragment getSearchFragment(String text) {
        if (mSearchStockFragment == null) {
            mSearchStockFragment = new StockQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("arg_from_page", 0);
            bundle.putString("arg_search_text", text);
            mSearchStockFragment.setArguments(bundle);
        }
        // This runs outside the null check, so the cached fragment is rebound to the current edit
        // text on every call.
        mSearchStockFragment.setEditText(getContainer().getEditText());
        return mSearchStockFragment;
    }
}
