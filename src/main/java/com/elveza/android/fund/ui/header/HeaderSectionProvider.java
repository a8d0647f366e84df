package com.elveza.android.fund.ui.header;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups by an index text; {@link
 * com.elveza.android.fund.ui.decoration.GroupHeaderDecoration} draws one header above each group.
 */
public interface HeaderSectionProvider<VH extends RecyclerView.ViewHolder> {

    /** The group index of the row, or null for a row in no group (such as a footer). */
    String getItemIndex(int position);

    VH createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(VH viewholder, int position);
}
