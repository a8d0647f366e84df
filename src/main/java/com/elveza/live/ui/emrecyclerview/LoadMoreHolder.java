package com.elveza.live.ui.emrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The row of an UltimateViewAdapter that shows that more is loading. */
public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public LoadMoreHolder(View itemView) {
        super(itemView);
    }
}
