/*
 * Holds the settings for one search tab and pushes them into its fragment as they are set. The
 * constructor and the setters forward the keyword and the result listener to any fragment. They
 * forward the search type and the refresh listener only to a FundSearchFragment. A null listener,
 * search type or refresh listener is stored but not forwarded, so the fragment keeps what it had.
 * Tab index and extra info are only stored.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.ui.pullableList.PullableList;

public class SearchConfig {
    private BaseSearchItem.FundCodeListener resultListener;
    private FundSearchBaseFragment fragment;
    /**
     * This initial value, like that of tabIndex, is overwritten by the constructor, which assigns
     * every field.
     */
    private String searchText = "    ";
    private FundMoreSearchActivity.SearchType searchType;

    private int tabIndex = -1;
    private String extraInfo;

    private PullableList.OnRefreshListener pullList;

    public SearchConfig(FundSearchBaseFragment fragment, String searchText, String extraInfo, int tabIndex,
            FundMoreSearchActivity.SearchType searchType,
            BaseSearchItem.FundCodeListener resultListener,
            PullableList.OnRefreshListener pullList) {
        this.resultListener = resultListener;
        this.fragment = fragment;
        this.searchText = searchText;
        this.extraInfo = extraInfo;
        this.tabIndex = tabIndex;
        this.searchType = searchType;
        this.pullList = pullList;

        // Without a fragment the values are only stored. A later setFragment forwards just the
        // keyword.
        if (fragment != null) {
            fragment.setKeyword(searchText);

            if (resultListener != null) {
                fragment.setListener(resultListener);
            }
            // Search type and refresh listener are set only on a FundSearchFragment; other
            // FundSearchBaseFragment types skip them.
            if (fragment instanceof FundSearchFragment) {
                if (searchType != null) {
                    ((FundSearchFragment) fragment).setSearchType(searchType);
                }
                if (pullList != null) {
                    ((FundSearchFragment) fragment).setRefreshListener(pullList);
                }
            }
        }
    }

    public BaseSearchItem.FundCodeListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(BaseSearchItem.FundCodeListener resultListener) {
        this.resultListener = resultListener;

        // A null listener is stored but leaves the fragment's current listener in place.
        if (fragment != null && this.resultListener != null) {
            fragment.setListener(this.resultListener);
        }
    }

    public FundSearchBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(FundSearchBaseFragment fragment) {
        // Only the keyword is applied to the new fragment. The stored listener, search type and
        // refresh listener are not sent again; they reach the new fragment only through their own
        // setters.
        this.fragment = fragment;

        if (fragment != null) {
            fragment.setKeyword(searchText);
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;

        // The keyword is forwarded whenever a fragment is present, even if it is null.
        if (fragment != null) {
            fragment.setKeyword(this.searchText);
        }
    }

    public FundMoreSearchActivity.SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(FundMoreSearchActivity.SearchType searchType) {
        this.searchType = searchType;

        // Forwarded only when the type is non-null and the fragment is a FundSearchFragment.
        if (searchType != null && null != fragment && fragment instanceof FundSearchFragment) {
            ((FundSearchFragment) fragment).setSearchType(searchType);
        }
    }

    public PullableList.OnRefreshListener getPullList() {
        return pullList;
    }

    public void setPullList(PullableList.OnRefreshListener pullList) {
        this.pullList = pullList;

        // Same rule as the constructor: a null refresh listener, or a fragment that isn't a
        // FundSearchFragment, means the value is only stored.
        if (fragment != null && pullList != null && fragment instanceof FundSearchFragment) {
            ((FundSearchFragment) fragment).setRefreshListener(pullList);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
