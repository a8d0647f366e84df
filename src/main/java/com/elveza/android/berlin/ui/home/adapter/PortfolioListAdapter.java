package com.elveza.android.berlin.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.sdk.home.bean.PortfolioListStyleItem;

/**
 * The side-scrolling part of a portfolio row. The row item (type 1700) carries only its title, so
 * the list holds the bound item for the row's scroll bookkeeping and shows no cells of its own.
 */
public class PortfolioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PortfolioListStyleItem data;

    public PortfolioListStyleItem getData() {
        return data;
    }

    public void setData(PortfolioListStyleItem data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
