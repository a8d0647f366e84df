/*
 * Base for list adapters whose rows hold a scrollable table container. Each row is inflated from
 * the subclass's single layout and wrapped in a holder that exposes the container through
 * TableScrollHelper.ScrollableViewHolder. Binding casts the dataList item to D and hands it to the
 * subclass's bindItem.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.util.TableScrollHelper;

/**
 * Description : 表格滑动适配器
 */

public abstract class TableItemAdapter<D> extends ListAdapter2 {

    /**
     * Only stored here. Subclasses read it in bindItem.
     */
    protected TableItemCallback callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((AdapterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setCallback(TableItemCallback callback) {
        this.callback = callback;
    }

    /**
     * The viewType is ignored, so every row uses the same layout.
     */
    public TableItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        TableItemViewHolder viewHolder = new TableItemViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemViewHolder(AdapterViewHolder holder, int position) {
        // The cast to D is unchecked. An item of the wrong type throws only where the subclass
        // uses it as D.
        bindItem(holder, (D) dataList.get(position), position);
    }

    protected abstract void bindItem(AdapterViewHolder holder, D item, int position);

    protected abstract int getLayoutId();


    private static class TableItemViewHolder extends AdapterViewHolder implements TableScrollHelper.ScrollableViewHolder {

        private TableItemContainer scrollContainer;

        private TableItemViewHolder(View itemView) {
            super(itemView);
            // The layout from getLayoutId must contain ll_scrollable_container. Otherwise the
            // lookup gives null and getScrollContainer returns null.
            scrollContainer = (TableItemContainer) itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getScrollContainer() {
            return scrollContainer;
        }
    }

}
