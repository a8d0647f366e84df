/*
 * Renders a feed row holding a horizontal list of ad images and keeps that list's scroll position
 * in the bound item across rebinds. When the row's view holder is set up, a horizontal
 * RecyclerView gets a spacing decoration, a MultiImageAdAdapter and a scroll listener. Each bind
 * hands the item to that adapter and, if the item holds a saved position, scrolls the list back to
 * it. The item is shared state: the listener writes position and offset into whichever item the
 * adapter holds when scrolling stops, and the next bind reads them back.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.MultiImageAdAdapter;
import com.elveza.android.util.DensityUtil2;
import com.elveza.sdk.home.bean.MultiImageAdStyleItem;

public class MultiImageAdItemProvider extends BaseItemProvider<MultiImageAdStyleItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, final CommonViewHolder holder) {
        // The adapter, layout manager and decoration live with this holder's inner list, and
        // onBindViewHolder later finds the adapter again through getAdapter().
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerList.setLayoutManager(manager);
        recyclerList.addItemDecoration(new SpaceItemDecoration(DensityUtil2.dpToPx(10.0F)));
        final MultiImageAdAdapter adapter = new MultiImageAdAdapter();
        recyclerList.setAdapter(adapter);
        // The position is saved only when scrolling comes to rest, so the item gets one write per
        // fling or drag rather than one per frame.
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MultiImageAdStyleItem item = adapter.getData();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    // For a horizontal LinearLayoutManager, child 0 is the leftmost attached card,
                    // and its left edge goes negative when that card is partly off screen.
                    View firstView = layoutManager.getChildAt(0);
                    if (item != null && firstView != null) {
                        // Example: if card 2 is scrolled 40px past the left edge, this stores
                        // position 2 and offset -40, and the next bind restores exactly that view.
                        item.setLastPosition(layoutManager.getPosition(firstView));
                        item.setOffset(firstView.getLeft());
                    }
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_horizontal_list;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, MultiImageAdStyleItem item) {
        RecyclerView recyclerList = holder.getView(R.id.recycler_list);
        RecyclerView.Adapter adapter = recyclerList.getAdapter();
        if (adapter != null) {
            ((MultiImageAdAdapter) adapter).setData(item);
        }
        // A negative saved position skips the restore, leaving the list wherever the layout
        // manager puts it.
        if (item.getLastPosition() >= 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerList.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(item.getLastPosition(), item.getOffset());
        }
    }

    /**
     * Splits the spacing in half on each side of a card, so two neighbours end up one full spacing
     * apart.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first card gets no left inset, so it sits flush with the list's start. With 10dp
            // spacing, each later card gets 5dp on the left.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing / 2;
            }
            // Every card, the last one included, gets half the spacing on its right. With 10dp,
            // that is a 5dp trailing gap after the final card.
            outRect.right = spacing / 2;
        }
    }
}
