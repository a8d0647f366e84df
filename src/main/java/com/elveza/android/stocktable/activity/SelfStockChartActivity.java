/*
 * Shows a list of stock charts passed in by the caller and opens a stock detail screen for the
 * tapped row. loadStockList reads the serialized "KEY_STOCK_LIST" extra and finds the index of the
 * stock whose code matches "key_current_stock_code". onResume hands that list to
 * StockChartAdapter, scrolls to that index once, and shows or hides an empty-list hint.
 * onItemClick builds a NearStockManager from the whole list, so the detail screen gets every stock
 * plus the chosen position.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.StockChartAdapter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

public class SelfStockChartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView chartList;
    private TextView tipText;
    private StockChartAdapter adapter;
    /**
     * Never null once onCreate has run, because loadStockList falls back to an empty list.
     */
    private ArrayList<Stock> stocks;
    /**
     * Row to scroll to on the first resume; it stays 0 when no stock code matches.
     */
    private int currentIndex;
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_chart);

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(getResources().getString(R.string.self_stock_chart)).setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        chartList = (ListView) findViewById(R.id.chartList);
        tipText = (TextView) findViewById(R.id.tipText);
        adapter = new StockChartAdapter(getSupportFragmentManager());
        chartList.setAdapter(adapter);
        chartList.setOnItemClickListener(this);

        loadStockList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is pushed to the adapter again on every resume, not only once in onCreate.
        adapter.setStocks(stocks);
        adapter.notifyDataSetChanged();

        // The scroll happens only on the first resume, so returning from the detail screen keeps
        // the user's own scroll position.
        if (firstResume) {
            firstResume = false;

            // Posting runs setSelection after onResume returns instead of immediately.
            ThreadUtil.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    chartList.setSelection(currentIndex);
                }
            });

        }

        // The hint text is visible only while the adapter has no rows.
        if (adapter.isEmpty()) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void loadStockList() {
        // Any exception in this block is swallowed: a wrong type in the extra, a null list while a
        // code is given, or a stock with a null code. The null check below then still leaves a
        // usable list.
        try {
            stocks = (ArrayList<Stock>) getIntent().getSerializableExtra("KEY_STOCK_LIST");
            currentIndex = 0;
            String currentStockCode = getIntent().getStringExtra("key_current_stock_code");
            // Example: for stock codes [A, B, C] with current code "B", currentIndex becomes 1. A
            // code that is not in the list leaves it at 0.
            if (currentStockCode != null) {
                int count = stocks.size();
                for (int index = 0; index < count; index++) {
                    Stock stock = stocks.get(index);
                    if (stock.getStockNum().equals(currentStockCode)) {
                        currentIndex = index;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        if (stocks == null) {
            stocks = new ArrayList<Stock>();
            currentIndex = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header views, so subtracting them gives the index into stocks. A tap
        // on a header gives a negative index, and a tap past the end gives one at or above size;
        // the range check ignores both.
        int headerCount = ((ListView) parent).getHeaderViewsCount();
        int index = position - headerCount;
        int size = stocks.size();
        if (index < size && index > -1) {
            EMLogEvent.w(view, "zx.dgtl.dj");
            // Every stock is added in list order, so positions in the manager line up with indices
            // in stocks, and setCurrentPosition(index) points at the tapped stock.
            NearStockManager manager = NearStockManager.newInstance();
            for (int i = 0; i < size; i++) {
                Stock stock = stocks.get(i);
                manager.add(stock.getStockNum(), stock.getStockName());
            }
            manager.setCurrentPosition(index);
            Intent intent = new Intent();
            intent.setClass(this, StockActivity.class);
            Bundle bundle = new Bundle();
            // The tapped Stock and the manager are both serialized into the extras, under "stock"
            // and "KEY_NEAR_STOCK_MANAGER".
            bundle.putSerializable("stock", stocks.get(index));
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
