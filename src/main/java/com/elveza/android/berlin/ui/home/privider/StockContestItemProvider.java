/*
 * Renders a feed row holding a horizontal list of stock contests. Setup gives the inner
 * RecyclerView a horizontal layout, HorizontalSpacingDecoration and a StockContestAdapter. Each
 * bind only hands the item to that adapter, and no scroll position is saved or restored.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.StockContestAdapter;
import com.elveza.android.berlin.ui.home.decoration.HorizontalSpacingDecoration;
import com.elveza.android.util.DensityUtil2;
import com.elveza.sdk.home.bean.StockContestStyleItem;

public class StockContestItemProvider extends BaseItemProvider<StockContestStyleItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerList.setLayoutManager(manager);
        recyclerList.addItemDecoration(new HorizontalSpacingDecoration(0, DensityUtil2.dpToPx(10.0F)));
        // This adapter is the one that onBindViewHolder casts back through getAdapter(), so that
        // bind depends on setup having run first for the holder.
        recyclerList.setAdapter(new StockContestAdapter());
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_horizontal_list;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, StockContestStyleItem item) {
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        // The cast relies on the adapter installed at setup; this bind does no null check.
        StockContestAdapter adapter = (StockContestAdapter) recyclerList.getAdapter();
        adapter.setData(item);
    }
}
