package com.elveza.android.stockdetail.fragment;

/**
 * The entrust chart of a Shenzhen stock: its side's order queue as the chart asks it (5063);
 * see AbsEntrustChartFragment.
 */
public class SZEntrustChartFragment extends AbsEntrustChartFragment {
}
