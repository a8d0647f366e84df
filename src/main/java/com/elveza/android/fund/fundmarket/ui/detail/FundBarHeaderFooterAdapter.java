/*
 * Wraps the GenericItemAdapter list of FundBarListBean items with one fixed header row in front
 * and one footer row at the end. Position 0 is the header, positions 1 to n are the items, and n+1
 * is the footer, so the count is always n+2, even when the list is empty. The header and footer
 * views are only stored here, not inflated. Set them before the RecyclerView creates holders,
 * because onCreateViewHolder wraps whatever view is held at that moment.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.ui.MergeAdapter;

public class FundBarHeaderFooterAdapter extends GenericItemAdapter<FundBarListBean, FundBarItemView> {

    private static final int VIEW_TYPE_HEADER = 1200;
    private static final int VIEW_TYPE_FOOTER_ITEM = 1201;
    /**
     * Data rows pass this type unchanged to super.onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 1202;
    private View headerView;
    private View footerView;
    private Context context;

    public FundBarHeaderFooterAdapter(@NonNull ItemBinder itemBinder) {
        super(itemBinder);
    }

    public FundBarHeaderFooterAdapter(@NonNull ItemBinder itemBinder, Context context) {
        this(itemBinder);
        this.context = context;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 0 is the header, positions 1 to 3 are items and position 4 is the
        // footer; the count is 5.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItems().size() + 1) {
            return VIEW_TYPE_FOOTER_ITEM;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new MergeAdapter.SimpleViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_FOOTER_ITEM) {
            return new MergeAdapter.SimpleViewHolder(footerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // Subtracting 1 skips the header, so position 1 binds item 0. The header and footer
            // get no binding, since their views arrive already built.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size() + 2;
    }

}
