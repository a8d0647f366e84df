package com.elveza.android.ui.ptrlayout.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a number of empty header rows in front of another adapter's rows; the wrapped adapter's
 * positions are shifted by the header count.
 */
public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private int headerCount;

    public HeaderWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getItemCount() {
        return headerCount + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount ? TYPE_HEADER : inner.getItemViewType(position - headerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount) {
            inner.onBindViewHolder(holder, position - headerCount);
        }
    }

    /** A plain row holder, for adapters whose rows need nothing more. */
    public static class RecyclerHolderBase extends RecyclerView.ViewHolder {

        public RecyclerHolderBase(View itemView) {
            super(itemView);
        }
    }

    /** An adapter in a grid that says how many spans each of its rows takes. */
    public interface SpanSizeProvider {

        int getSpanSize(GridLayoutManager layoutManager, int position);
    }
}
