package com.elveza.android.fund.ui.header;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each under a header: the group index of a row (rows in a
 * row with the same index form one group; null is no group), and the header's view holder.
 */
public interface HeaderSectionProvider<VH extends RecyclerView.ViewHolder> {

    String getItemIndex(int position);

    VH createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(VH viewholder, int position);
}
