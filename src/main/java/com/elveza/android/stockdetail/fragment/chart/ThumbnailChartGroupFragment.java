/*
 * Hosts a minute-chart thumbnail and a buy/deal thumbnail in one layout and forwards stock binding
 * and activation to both. onCreateView creates the minute fragment, and onBindStock then creates
 * the buy/deal fragment, so the view must exist before a stock is bound. Binding picks the SZ or
 * SH buy/deal fragment by the stock number prefix, passes both children a portrait orientation
 * parameter and binds the stock to each.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.stock.bean.Stock;

public class ThumbnailChartGroupFragment extends ChartFragment {
    private StockItemBaseFragment minuteFragment;
    private AbsBuyDealFragment buyDealFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_thumb_group, null);
        minuteFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.thumb_minute_chart, ThumbnailMinuteChartFragment.class, "ThumbnailMinuteChartFragment");

        //拦截事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every event that reaches the root, so none passes on to the parent's
                // handling.
                return true;
            }
        });

        return rootView;
    }

    @Override
    protected void onBindStock(Stock s) {
        Class buyDealFragmentClass;
        // Stock numbers starting with "SZ" get the SZ fragment; every other prefix gets the SH
        // one. Both are shown under the same tag.
        if (s.getStockNum().startsWith("SZ")) {
            buyDealFragmentClass = SuperL2SZBuyDealFragment.class;
        } else {
            buyDealFragmentClass = SuperL2SHBuyDealFragment.class;
        }
        buyDealFragment = (AbsBuyDealFragment) showOrCreateFragment(R.id.thumb_buysell_chart, buyDealFragmentClass,
                "ThumbSZBuyDealFragment");

        // The orientation parameter is set before bindStock, so each child already has it when the
        // stock arrives.
        minuteFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

        minuteFragment.bindStock(s);
        buyDealFragment.bindStock(s);
    }


    @Override
    protected void onInactivate() {
        if (minuteFragment != null) {
            minuteFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        // Children are activated only once a stock is bound, and each null check skips a child
        // that has not been created yet.
        if (getStock() != null) {
            if (minuteFragment != null) {
                minuteFragment.activate();
            }
            if (buyDealFragment != null) {
                buyDealFragment.activate();
            }
        }
    }
}
