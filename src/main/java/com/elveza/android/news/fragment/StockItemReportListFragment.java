package com.elveza.android.news.fragment;

/**
 * The stock page's "研报" tab: the stock's research reports (StockItem sets its "NEWS_TYPE" to 3),
 * a list of StockItemNewsListFragment.
 */
public class StockItemReportListFragment extends StockItemNewsListFragment {
}
