/*
 * Lists limit-up stocks page by page. onCreate builds the list and a LimitUpMonitorLoader whose
 * ListCallback updates the hint and the adapter, registers the loader with the screen's request
 * manager and asks for the first page. The adapter reads rows straight from the loader's data list
 * and asks for the next page when it binds the last row while hasMore is set. onSuccess sets
 * hasMore again after each page.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.e.TitleBarHelper;
import com.elveza.android.stockpick.lists.LimitUpMonitorLoader;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.LimitUpMonitor;

/**
 * 涨停题材: the stocks at their limit up, from the limit-up monitor (LimitUpMonitorLoader, its
 * default list type), 20 a page. A row shows the stock, its change, its limit-up gene and the
 * time it was sealed.
 */
public class LimitUpSubjectActivity extends StockPickDsyActivity {

    private LimitUpMonitorLoader limitUpLoader;
    private TextView hintView;
    /**
     * Created with the field, before the loader exists, which is why getItemCount checks for a
     * null loader.
     */
    private final LimitUpAdapter adapter = new LimitUpAdapter();
    /**
     * Set by each onSuccess and cleared as soon as the next page is asked for, so scrolling starts
     * only one page request at a time.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_theme_list);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.initTitleBar(this, titleBar);
        titleBar.hideRight();
        titleBar.setTitleText("涨停题材");
        hintView = (TextView) findViewById(R.id.tv_theme_list_hint);
        // Shown until the first page arrives, when onSuccess hides it.
        hintView.setText("加载中...");
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_theme_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        limitUpLoader = new LimitUpMonitorLoader(true, new ListCallback() {
            @Override
            public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
                // PagedRequest passes fillData's answer here: true while a next page may come.
                hasMore = nomore;
                hintView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message, boolean canRetry) {
                // Rows already shown stay after an error; the message appears only over an empty
                // list.
                if (limitUpLoader.hasNoData()) {
                    hintView.setText(message);
                    hintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNoData(String message) {
                hintView.setText("今日暂无涨停");
                hintView.setVisibility(View.VISIBLE);
            }
        });
        // Registering ties the loader's requests to this screen's lifecycle through the request
        // manager.
        getReqModelManager().addHandler(limitUpLoader);
        limitUpLoader.startRefresh();
    }

    private class LimitUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index the loader's list directly, and getItemCount returns that list's
            // size, so the position stays in range.
            LimitUpMonitor stock = limitUpLoader.getDataList().get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(stock.getName() + "  " + stock.getRaise() + "%");
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText("涨停基因 " + stock.getLimitUpGene() + "  封板 " + stock.getSealedDateTime());
            // Example: after a first page of 20 rows, binding position 19 with hasMore true asks
            // for rows 21 to 40. Clearing hasMore first stops a second request if row 19 is bound
            // again before the reply.
            if (position == getItemCount() - 1 && hasMore) {
                hasMore = false;
                limitUpLoader.startMore();
            }
        }

        @Override
        public int getItemCount() {
            return limitUpLoader == null ? 0 : limitUpLoader.getDataList().size();
        }
    }
}
