/*
 * Shows one row per stock, each holding a title-chart fragment and a chart fragment. When a row
 * view is first inflated, getView finds the two fragments by comparing the FragmentManager's
 * fragments' root views with the row's slot children and caches them in a ChartHolder tag. On
 * every bind, each found fragment is deactivated, given the row's stock, and reactivated.
 * setStocks only stores the list, so the caller must call notifyDataSetChanged itself.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.MultiAlignChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class StockChartAdapter extends BaseAdapter {
    /**
     * Kept by reference, so later changes to the caller's list show up at the next refresh.
     */
    private ArrayList<Stock> stocks;

    private FragmentManager fragmentManager;

    public StockChartAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Does not refresh the list; notifyDataSetChanged must follow.
     */
    public void setStocks(ArrayList<Stock> stocks) {
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    /**
     * Returns null when no list is set; an index outside the list still throws from ArrayList.
     */
    public Stock getStock(int index) {
        return stocks == null ? null : stocks.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChartHolder holder;
        // The fragment lookup happens once per inflated row; recycled rows reuse the fragments
        // cached in the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_stock_chart, parent, false);
            // The layout's slot 0 must hold the title chart's view and slot 1 the chart's view, or
            // the fragment lookup finds nothing for them. Each slot has an id of its own, which its
            // fragment takes, so a second row's fragments are no duplicates of the first row's.
            View titleChart = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
            View chartFragment = ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(0);
            StockTitleChartFragment titleChartFragment = findFragment(titleChart);
            MultiAlignChartFragment chartFragment1 = findFragment(chartFragment);
            holder = new ChartHolder(titleChartFragment, chartFragment1);
            view.setTag(holder);
        }
        else {
            holder = (ChartHolder) view.getTag();
        }

        Stock stock = getStock(position);
        // Each fragment is deactivated while its stock is swapped and reactivated afterwards; a
        // fragment that was not found is skipped.
        if (holder.titleFragment != null) {
            holder.titleFragment.setDisplayMode(0);
            holder.titleFragment.inactivate();
            holder.titleFragment.bindStock(stock);
            holder.titleFragment.activate();
        }
        if (holder.chartFragment != null) {
            holder.chartFragment.inactivate();
            holder.chartFragment.bindStock(stock);
            holder.chartFragment.activate();
        }
        return view;
    }

    /**
     * Linear search by view identity; the result is cast to the type expected at the call site.
     * Returns null when there is no manager, no fragment list, or no fragment whose root view is
     * the given view.
     */
    private <F> F findFragment(View view) {
        if (null == fragmentManager) {
            return null;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (null == fragmentList) {
            return null;
        }
        for (Fragment childFragment : fragmentList) {
            View v = childFragment.getView();
            if (v == view) {
                return (F) childFragment;
            }
        }
        return null;
    }

    /** Holds one chart fragment of a row under an id of its own. */
    public static class ChartSlot extends FrameLayout {
        public ChartSlot(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Replaces any id read from the layout attributes with a freshly generated one, so
            // each inflated slot has an id of its own.
            setId(generateViewId());
        }
    }

    /**
     * Stored as the row view's tag; either fragment may be null if the lookup found nothing.
     */
    private static class ChartHolder {
        StockTitleChartFragment titleFragment;

        MultiAlignChartFragment chartFragment;

        ChartHolder(StockTitleChartFragment titleFragment, MultiAlignChartFragment chartFragment) {
            this.titleFragment = titleFragment;
            this.chartFragment = chartFragment;
        }
    }

}
