/*
 * Shows dividend-yield picks as a table that scrolls sideways. buildModel creates an
 * HkStockRateLoader, starts it with the key "RisePercent" and -1, and registers it with the
 * request manager; DividendYieldAdapter renders the rows. Tapping a sort column maps the tab to a
 * key through TitleBarColumns, sets that key and a direction on the loader, clears the list and
 * refreshes. Tapping a row adds every loaded row to a NearStockManager, sets the tapped index as
 * current and opens that stock.
 */
package com.elveza.android.stockpick.ranking;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickCallback;
import com.elveza.android.stockpick.adapter.TableItemAdapter;
import com.elveza.android.stockpick.lists.HkStockRateLoader;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.stockpick.util.HeaderScrollSync;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.android.stockpick.e.TitleBarColumns;
import com.elveza.service.bean.HKStockRate;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * @Description 股息率页面
 */

public class DividendYieldListPage extends BaseRankingPage implements SortableTitleBar.OnTabItemClickListener {

    @Override
    public PagedRequest createModel(ListCallback callback) {
        return buildModel(callback);
    }

    @Override
    public ListAdapter2 createAdapter() {
        return buildAdapter();
    }

    public DividendYieldListPage(View view, RequestManager manager) {
        super(view, manager);
    }

    @Override
    protected void setupTitleBar(RefreshableTitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitleText("股息率选股");
    }

    @Override
    protected void setupSortBar(SortableTitleBar sortBar) {
        // titleColumns is filled here and later used by onItemClick to map a tapped tab back to
        // its key.
        titleColumns = TitleBarColumns.createStockColumns(sortBar);
        sortBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemClick(SortableTitleBar.TabItem item, int position) {
        String title = TitleBarColumns.findTitleByKey(titleColumns, item);
        // A tab with no matching key does nothing.
        if (!TextUtils.isEmpty(title)) {
            // Tab position 2 sends -1 and every other position sends 1.
            int sort = position == 2 ? -1 : 1;
            // The cast holds because buildModel is what createModel returns for this page.
            HkStockRateLoader loader = (HkStockRateLoader) getLoader();
            loader.setStockCode(title);
            loader.setDays(sort);
            // The old rows are cleared before the refresh, so rows from the previous sort order
            // are not shown while the new data loads.
            resetList();
            loader.startRefresh();
        }
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        // The header is scrolled to the same horizontal offset as the rows, so the column titles
        // stay aligned with the cells.
        HeaderScrollSync headerScrollSync = new HeaderScrollSync(new HeaderScrollSync.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(int currXOffset) {
                titleBar.getHeaderContainer().scrollTo(currXOffset, 0);
            }
        });
        headerScrollSync.attach(recyclerView);
        // Attached to both the list and columnsView, so scrolling either one moves the header.
        headerScrollSync.attach(columnsView);
    }

    public HkStockRateLoader buildModel(ListCallback callback) {
        HkStockRateLoader loader = new HkStockRateLoader(callback);
        loader.setStockCode("RisePercent");
        loader.setDays(-1);
        // The loader is registered with the page's request manager before it is returned.
        getRequestManager().addHandler(loader);
        return loader;
    }

    public DividendYieldAdapter buildAdapter() {
        DividendYieldAdapter adapter = new DividendYieldAdapter();
        adapter.setCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A fresh NearStockManager is built on each tap, holding all loaded rows in order.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<HKStockRate> dataList = ((DividendYieldAdapter) listAdapter).getDataList();
                int count = dataList.size();
                for (int i = 0; i < count; ++i) {
                    HKStockRate data = dataList.get(i);
                    nearStockManager.add(data.getSecurityCodeWithMarket(), data.getSecurityName());
                }
                // The position comes from the adapter's bind, so it indexes the same data list.
                nearStockManager.setCurrentPosition(position);
                HKStockRate stockRate = dataList.get(position);
                Stock currentStock = new Stock(stockRate.getSecurityCodeWithMarket(), stockRate.getSecurityName());
                FollowHintNavigator.openStock(view.getContext(), nearStockManager, currentStock);
            }
        });
        return adapter;
    }

    /**
     * Binds one HKStockRate row into the dividend-yield layout and sends row taps to the page's
     * callback.
     */
    class DividendYieldAdapter extends TableItemAdapter<HKStockRate> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_dividend_yield_ratio;
        }

        @Override
        protected void bindItem(final AdapterViewHolder holder, HKStockRate data, final int position) {
            ((SimpleScaleTextView) holder.getView(R.id.tv_stock_name)).setText(data.getSecurityName());
            ((SimpleScaleTextView) holder.getView(R.id.tv_stock_code)).setText(data.getSecurityCode());
            SimpleScaleTextView price = (SimpleScaleTextView) holder.getView(R.id.tv_price);
            price.setText(data.getNewPrice());
            SimpleScaleTextView increase = (SimpleScaleTextView) holder.getView(R.id.tv_increase);
            increase.setText(data.getRisePercent());
            ((SimpleScaleTextView) holder.getView(R.id.tv_date)).setText(data.getInsertTime());
            ((SimpleScaleTextView) holder.getView(R.id.tv_other)).setText(data.getStockRate());
            // One color, taken from the rise value, is applied to both the price and the percent
            // change.
            int color = StockColors.getColorForValueString(data.getRiseValue());
            price.setTextColor(color);
            increase.setTextColor(color);
            ((SimpleScaleTextView) holder.getView(R.id.tv_insert_price)).setText(data.getInsertPrice());

            // The listener is set on every bind and captures that bind's position, so a reused
            // view reports its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }
}
