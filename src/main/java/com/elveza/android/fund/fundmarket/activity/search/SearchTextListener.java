package com.elveza.android.fund.fundmarket.activity.search;

/**
 * Starts a new search or loads more results for the given search text.
 */
public interface SearchTextListener {

    /**
     * Discards earlier results and searches from scratch.
     */
    void onNewSearch(String searchText);

    /**
     * Loads the next page, keeping earlier results.
     */
    void onSearchMore(String searchText);
}
