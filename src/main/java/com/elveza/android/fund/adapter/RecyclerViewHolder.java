/*
 * RecyclerView holder that makes the item view clickable with itself as the listener. It caches
 * child lookups by id in a SparseArray and reports clicks, with the current layout position, to
 * the listener given by the adapter.
 */
package com.elveza.android.fund.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter.RecyclerItemClickListener;

public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private SparseArray<View> views;
    private RecyclerItemClickListener itemClickListener;

    public RecyclerViewHolder(View view, RecyclerItemClickListener itemClickListener) {
        super(view);
        // The holder is the item view's click listener, so each tap on the row reaches onClick
        // below.
        view.setOnClickListener(this);
        this.itemClickListener = itemClickListener;
        views = new SparseArray<View>();
    }

    public TextView getTextView(int id) {
        return this.<TextView> findViewById(id);
    }

    public Button getButton(int id) {
        return this.<Button> findViewById(id);
    }

    public ImageView getImageView(int id) {
        return this.<ImageView> findViewById(id);
    }

    public View getView(int id) {
        return this.<View> findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            // itemView is the view passed to the constructor, kept by RecyclerView.ViewHolder.
            // Null results are cached but read back as null, so they are searched for again.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The layout position is read at click time, so it follows items that have moved since
            // binding.
            itemClickListener.onItemClick(view,getLayoutPosition());
        }
    }
}
