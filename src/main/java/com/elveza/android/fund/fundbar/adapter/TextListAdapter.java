/*
 * Keeps its own copy of a string list and reports its size as the row count for a RecyclerView.
 * Rows are inflated from one layout through createItemHolder, whose holder looks up a single
 * TextView. The inflation context comes from the RecyclerView passed to the constructor.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> items = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public TextListAdapter(RecyclerView recyclerView) {
        context = recyclerView.getContext();
    }

    /**
     * A null list is ignored and keeps the current rows; an empty one clears them, and either
     * non-null case redraws the whole list.
     */
    public void setItems(List<String> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public TextViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View vgNews = LayoutInflater.from(context).inflate(R.layout.f_layout_fff, parent, false);
        return new TextViewHolder(vgNews);
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        private TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById (R.id.aaa);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
