package com.elveza.android.news.fragment;

import com.elveza.android.news.helper.NewsUrlBuilder;

/**
 * 7x24: the running news of the live column (argument "column", azhibo when none) from the column
 * list service (NewsUrlBuilder.columnListUrl), paged like the headlines.
 */
public class Tab7X24GroupFragment extends TabHeadlinesFragment {

    static final String DEFAULT_COLUMN = "azhibo";

    @Override
    protected String defaultColumn() {
        return DEFAULT_COLUMN;
    }

    @Override
    protected String listUrl(String column, String start) {
        return NewsUrlBuilder.columnListUrl(column, PAGE_SIZE, start);
    }
}
