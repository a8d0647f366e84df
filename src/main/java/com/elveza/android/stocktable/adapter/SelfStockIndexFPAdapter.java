package com.elveza.android.stocktable.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock page's index pager: one minute chart page for each of the two indexes shown,
 * page i charting the i-th index set by setIndexes.
 */
public class SelfStockIndexFPAdapter extends FragmentPagerAdapter {

    private final ArrayList<SelfStockMinuteChartFragment> fragments;
    private final List<Stock> stocks = new ArrayList<>();
    private String suffix = "";

    public SelfStockIndexFPAdapter(FragmentManager fm, ArrayList<SelfStockMinuteChartFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /** Keeps the pages of this pager apart from other pagers' pages of the same host. */
    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    /** The two indexes charted, page 0 the first; each page's chart is bound to its index. */
    public void setIndexes(String code1, String name1, String code2, String name2) {
        stocks.clear();
        stocks.add(new Stock(code1, name1));
        stocks.add(new Stock(code2, name2));
        for (int i = 0; i < fragments.size() && i < stocks.size(); i++) {
            fragments.get(i).bindStock(stocks.get(i));
        }
        notifyDataSetChanged();
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    /** The page of the index of this code; -1 for none. */
    public int indexOf(String code) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getStockNum() != null && stocks.get(i).getStockNum().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return suffix.hashCode() * 31L + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
