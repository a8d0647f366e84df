package com.elveza.android.news.fragment;

/**
 * The stock page's "公告" tab: the stock's announcements (StockItem sets its "NEWS_TYPE" to 2), a
 * list of StockItemNewsListFragment.
 */
public class StockItemNoticeListFragment extends StockItemNewsListFragment {
}
