/*
 * RecyclerView holder base whose subclasses fill their views from one item of type T in bindData.
 */
package com.elveza.android.fund.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);
}
