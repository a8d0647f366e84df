package com.elveza.android.stockdetail.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.elveza.android.stockdetail.fragment.chart.BuySellQueueDetailChartFragment;
import com.elveza.stock.bean.Stock;

/**
 * The level-2 order queue of one stock (extra "stock"), opened from the minute page's queue view:
 * the queue detail chart bound to that stock, told by the "BuySellQueueDetailActivity" argument
 * which page hosts it.
 */
public class BuySellQueueDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        Stock stock = (Stock) getIntent().getSerializableExtra("stock");
        BuySellQueueDetailChartFragment fragment = new BuySellQueueDetailChartFragment();
        Bundle args = new Bundle();
        args.putString("BuySellQueueDetailActivity", "BuySellQueueDetailActivity");
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        if (stock != null) {
            fragment.bindStock(stock);
        }
    }
}
