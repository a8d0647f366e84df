/*
 * Renders a feed row holding a horizontal list of portfolios under an optional title. Like the
 * multi-image ad row, setup gives the inner RecyclerView a horizontal layout,
 * HorizontalSpacingDecoration, a PortfolioListAdapter and a scroll listener. That listener saves
 * the first visible card's position and left offset into the bound item whenever scrolling stops.
 * Each bind passes the item to the adapter, restores the saved scroll if one exists, and sets the
 * title. Tapping the row outside the inner list logs the tap and opens the URL pattern of
 * CustomURL.ZuHeHome.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.adapter.PortfolioListAdapter;
import com.elveza.android.berlin.ui.home.decoration.HorizontalSpacingDecoration;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;

public class PortfolioListItemProvider extends BaseItemProvider<PortfolioListStyleItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, final CommonViewHolder holder) {
        // Created once per holder. The adapter is read back in onBindViewHolder through
        // getAdapter(), and the scroll listener reads the current item from it.
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerList.setLayoutManager(manager);
        recyclerList.addItemDecoration(new HorizontalSpacingDecoration(0, DensityUtil2.dpToPx(10.0F)));
        final PortfolioListAdapter adapter = new PortfolioListAdapter();
        recyclerList.setAdapter(adapter);
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                PortfolioListStyleItem item = adapter.getData();
                // Saving only on idle keeps a single position and offset per scroll gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    View firstView = layoutManager.getChildAt(0);
                    // The saved values are the adapter position of the leftmost attached card and
                    // its left pixel edge. For example, card 3 shifted 25px off screen saves 3 and
                    // -25.
                    if (item != null && firstView != null) {
                        item.setLastPosition(layoutManager.getPosition(firstView));
                        item.setOffset(firstView.getLeft());
                    }
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_portfolio;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, PortfolioListStyleItem item) {
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        RecyclerView.Adapter adapter = recyclerList.getAdapter();
        if (adapter != null) {
            ((PortfolioListAdapter) adapter).setData(item);
        }
        // Scrolling back to the saved position makes a recycled row show the same cards it showed
        // before it scrolled out of view. A negative position means nothing is restored.
        if (item.getLastPosition() >= 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerList.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(item.getLastPosition(), item.getOffset());
        }
        // The title view is hidden for an empty title, but its text is still set, so no old title
        // lingers.
        holder.setVisible(R.id.title, !TextUtils.isEmpty(item.getTitle()))
                .setText(R.id.title, item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so the log matches the row's current place in
                // the feed.
                int position = holder.getAdapterPosition();
                ButtonLogEvent.log("information", "portfolio.rank", position, HomeConfigManager.offsetPosition(position));
                UrlOpener.open(v.getContext(), CustomURL.ZuHeHome.getUrlPattern());
            }
        });
    }
}
