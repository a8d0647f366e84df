/*
 * Binds a button-style row that shows the item's text. A tap logs the item's event info, if any,
 * with the row's raw and offset positions, and then opens the item's jump URL.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.bean.ButtonStyleItem;

public class ButtonItemProvider extends BaseItemProvider<ButtonStyleItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_button;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final ButtonStyleItem item) {
        holder.setText(R.id.text, item.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no event info the log is skipped, but the URL is still opened.
                EmAppLogEventInfo info = item.getLogEventInfo();
                if (info != null) {
                    int position = holder.getAdapterPosition();
                    // The item's own info object is updated on each click, so p1 and p2 hold the
                    // position of the latest click.
                    info.setP1(position);
                    info.setP2(HomeConfigManager.offsetPosition(position));
                    ButtonLogEvent.log(info);
                }
                UrlOpener.openUrl(v.getContext(), item.getJumpUrl());
            }
        });

    }
}
