package com.elveza.android.stockdetail.fragment.chart;

/**
 * The minute chart of one index on the self-stock page's index pager: a compact one-day chart
 * of the index bound to its page.
 */
public class SelfStockMinuteChartFragment extends ThumbnailMinuteChartFragment {
}
