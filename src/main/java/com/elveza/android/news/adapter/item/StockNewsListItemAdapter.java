/*
 * Draws one stock news row with its title and formatted update time, graying the title once the
 * item has been read. The read state and the tap both go through the ReadRecordChecker in the
 * holder's params under KEY_READ_CHECKER. That checker must be present, or bindListItem throws
 * when it checks the read state. The row matches NoticeItemAdapter except for the layout and the
 * key used for read tracking.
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

public class StockNewsListItemAdapter extends ItemViewBinder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindListItem(holder, (StockItemListItem) data, index);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_news_list;
    }

    public void bindListItem(final ItemViewHolder holder, final StockItemListItem item, final int index) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        TextView tvTime = (TextView) holder.getView(R.id.item_time);
        TextView tvCommentCOunt = (TextView) holder.getView(R.id.item_comment_count);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_layout);


        // Both rows' times go through the same DateUtil.dateFormat pattern, so news and notice
        // dates read alike.
        String time = DateUtil.formatTime(item.getUpdateTime(), DateUtil.dateFormat);
        tvTitle.setText(item.getTitle());
        tvTime.setText(time);

        // Read state is keyed by the item's code here, while NoticeItemAdapter keys it by info
        // code.
        String infoCode = item.getCode();
        final ReadRecordChecker checker = holder.getParams().get(StockItemBaseFragment.KEY_READ_CHECKER);
        // Read titles use the fixed gray color_aaaaaa under every skin; unread titles take skin
        // color 14.
        if (checker.isRead(infoCode)) {
            tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_14));
        }

        // The tap goes to the same checker that reports the read state, which receives this row's
        // holder, item and index.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checker.onItemClick(holder, item, index);
            }
        });
    }
}
