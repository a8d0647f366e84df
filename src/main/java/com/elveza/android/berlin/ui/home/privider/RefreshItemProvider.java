/*
 * Binds the "refreshed up to here" row, whose click logs its current position and posts HomeEvent
 * 754 with no payload.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.logevent.ButtonLogEvent;

public class RefreshItemProvider extends BaseItemProvider<HomeRefreshItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_refresh;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, HomeRefreshItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it matches the
                // row's current place.
                ButtonLogEvent.log("page", "lasttime", holder.getAdapterPosition());
                HomeEvent.post(754, null);
            }
        });
    }
}
