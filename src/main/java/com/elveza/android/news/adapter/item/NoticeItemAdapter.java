/*
 * Draws one notice row with its formatted update time and title, and colors the title by read
 * state. Both the read check and the tap go through the ReadRecordChecker stored in the holder's
 * params under KEY_READ_CHECKER. The host must supply that checker, or bindNotice throws when it
 * checks the read state.
 */
package com.elveza.android.news.adapter.item;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.news.helper.ReadRecordChecker;
import com.elveza.android.util.DateUtil;
import com.elveza.service.news.bean.StockItemListItem;
import skin.lib.SkinManager;

/**
 * 公告
 */
public class NoticeItemAdapter extends ItemViewBinder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindNotice(holder, (StockItemListItem) data, index);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_notice;
    }

    public void bindNotice(final ItemViewHolder holder, final StockItemListItem item, final int index) {
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_layout);
        
        tvDate.setText(DateUtil.formatTime(item.getUpdateTime(), DateUtil.dateFormat));
        tvContent.setText(item.getTitle());

        // Notices are tracked as read by their info code, whereas StockNewsListItemAdapter uses
        // the item's code.
        String infoCode = item.getInfoCode();
        final ReadRecordChecker checker = holder.getParams().get(StockItemBaseFragment.KEY_READ_CHECKER);
        // Read rows use the fixed gray color_aaaaaa rather than a skin color, so they look the
        // same under every skin; unread rows use skin color 14.
        if (checker.isRead(infoCode)) {
            tvContent.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_14));
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checker receives the holder, item and index, so what a tap does is decided
                // there.
                checker.onItemClick(holder, item, index);
            }
        });
    }
}
