/*
 * Shows DK decision picks as a table that scrolls sideways, backed by an HkDkDecisionLoader.
 * buildModel starts the loader with the key "RisePercent" and -1 and registers it with the request
 * manager. A sort-tab tap sets the mapped key and direction on the loader, clears the list and
 * refreshes. A row tap loads every row into a NearStockManager, marks the tapped one as current
 * and opens it.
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
import com.elveza.android.stockpick.lists.HkDkDecisionLoader;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.stockpick.util.HeaderScrollSync;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.android.stockpick.e.TitleBarColumns;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * @Description DK决策页面
 */

public class DkDecisionListPage extends BaseRankingPage implements SortableTitleBar.OnTabItemClickListener {

    @Override
    public PagedRequest createModel(ListCallback callback) {
        return buildModel(callback);
    }

    @Override
    public ListAdapter2 createAdapter() {
        return buildAdapter();
    }

    public DkDecisionListPage(View view, RequestManager manager) {
        super(view, manager);
    }

    @Override
    protected void setupTitleBar(RefreshableTitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitleText("DK决策");
    }

    @Override
    protected void setupSortBar(SortableTitleBar sortBar) {
        // Uses the insert-column set; onItemClick maps taps back through the stored titleColumns.
        titleColumns = TitleBarColumns.createInsertColumns(sortBar);
        sortBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemClick(SortableTitleBar.TabItem item, int position) {
        String title = TitleBarColumns.findTitleByKey(titleColumns, item);
        // Tabs with no key in titleColumns are ignored.
        if (!TextUtils.isEmpty(title)) {
            // Position 2 gives -1 and any other tab gives 1.
            int sort = position == 2 ? -1 : 1;
            HkDkDecisionLoader loader = (HkDkDecisionLoader) getLoader();
            loader.setStockCode(title);
            loader.setDays(sort);
            // The list is reset first, so rows sorted by the old key are not left on screen while
            // the new request runs.
            resetList();
            loader.startRefresh();
        }
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        // The header container follows the horizontal offset of the rows, keeping the titles
        // aligned with their columns.
        HeaderScrollSync headerScrollSync = new HeaderScrollSync(new HeaderScrollSync.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(int currXOffset) {
                titleBar.getHeaderContainer().scrollTo(currXOffset, 0);
            }
        });
        headerScrollSync.attach(recyclerView);
        // Both the row list and columnsView feed the same sync, so either one drives the header
        // offset.
        headerScrollSync.attach(columnsView);
    }

    public HkDkDecisionLoader buildModel(ListCallback callback) {
        HkDkDecisionLoader loader = new HkDkDecisionLoader(callback);
        loader.setStockCode("RisePercent");
        loader.setDays(-1);
        // The loader is registered with the page's request manager, which handles it with the
        // page's other requests.
        getRequestManager().addHandler(loader);
        return loader;
    }

    public DecisionAdapter buildAdapter() {
        DecisionAdapter adapter = new DecisionAdapter();
        adapter.setCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Every tap rebuilds the neighbour list from all loaded rows, in list order.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<HKDKDecision> dataList = ((DecisionAdapter) listAdapter).getDataList();
                int count = dataList.size();
                for (int i = 0; i < count; ++i) {
                    HKDKDecision data = dataList.get(i);
                    nearStockManager.add(data.getSecurityCodeWithMarket(), data.getSecurityName());
                }
                // The tapped index is marked as current before the stock at that index is opened.
                nearStockManager.setCurrentPosition(position);
                HKDKDecision decision = dataList.get(position);
                Stock currentStock = new Stock(decision.getSecurityCodeWithMarket(), decision.getSecurityName());
                FollowHintNavigator.openStock(view.getContext(), nearStockManager, currentStock);
            }
        });
        return adapter;
    }

    /**
     * Binds an HKDKDecision row into the new-high-stage layout; the date cell shows the DPoint
     * date time.
     */
    class DecisionAdapter extends TableItemAdapter<HKDKDecision> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_new_high_stage;
        }

        @Override
        protected void bindItem(final AdapterViewHolder holder, HKDKDecision data, final int position) {
            ((SimpleScaleTextView) holder.getView(R.id.tv_stock_name)).setText(data.getSecurityName());
            ((SimpleScaleTextView) holder.getView(R.id.tv_stock_code)).setText(data.getSecurityCode());
            SimpleScaleTextView price = (SimpleScaleTextView) holder.getView(R.id.tv_price);
            price.setText(data.getNewPrice());
            SimpleScaleTextView increase = (SimpleScaleTextView) holder.getView(R.id.tv_increase);
            increase.setText(data.getRisePercent());
            ((SimpleScaleTextView) holder.getView(R.id.tv_date)).setText(data.getDPointDateTime());
            // The rise value sets one color for both the price and the change cells.
            int color = StockColors.getColorForValueString(data.getRiseValue());
            price.setTextColor(color);
            increase.setTextColor(color);
            ((SimpleScaleTextView) holder.getView(R.id.tv_insert_price)).setText(data.getInsertPrice());

            // The click listener is re-set on each bind with that bind's position, so a recycled
            // row reports the row it currently shows.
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
