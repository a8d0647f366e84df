/*
 * Draws one entry of the important-event timeline: a left line view with a dot, the entry's date
 * and type, and its content. Whether the line runs up or down is decided by comparing this row's
 * view type with the rows before and after it, so consecutive event entries join into one unbroken
 * line. Tapping an entry opens EventSummaryActivity for the stock found in the holder's params.
 */
package com.elveza.android.news.adapter.item;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.EventSummaryActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.news.ui.StockItemImpSummaryLeftLine;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.stock.bean.Stock;
import skin.lib.SkinManager;

/**
 * 重要事件汇总
 */
public class ImpSummaryItemAdapter extends ItemViewBinder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindImpSummary(holder, (StockItemNoticeEventReminderResp.ListItem) data, index);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_imp_summary;
    }

    public void bindImpSummary(final ItemViewHolder holder, StockItemNoticeEventReminderResp.ListItem bean, final int index) {
        StockItemImpSummaryLeftLine vLeftLine = (StockItemImpSummaryLeftLine) holder.getView(R.id.v_left_line);
        TextView tvDataTitle = (TextView) holder.getView(R.id.tv_date_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);

        LinearLayout layoutEventReminder = (LinearLayout) holder.getView(R.id.layout_event_reminder);
        
        try {
            // The first entry of a run, where the previous row has another type, gets the 21_1 dot
            // color and no line above it; later entries get the 9_1 color and a line joining them
            // to the entry above.
            if (holder.getAdapter().getItemViewType(index - 1) != holder.getAdapter().getItemViewType(index)) {
                vLeftLine.setInnerCycleColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
                vLeftLine.setDrawTopLine(false);
            } else {
                vLeftLine.setInnerCycleColor(SkinManager.getInstance().getColor(R.color.em_skin_color_9_1));
                vLeftLine.setDrawTopLine(true);
            }

            vLeftLine.setLineColor(SkinManager.getInstance().getColor(R.color.em_skin_color_9_1));
            // The line below is drawn only when the next row is also an event entry, so the last
            // entry of a run ends at its dot.
            if (holder.getAdapter().getItemViewType(index + 1) != holder.getAdapter().getItemViewType(index)) {
                vLeftLine.setDrawBottomLine(false);
            } else {
                vLeftLine.setDrawBottomLine(true);
            }
            tvDataTitle.setText(bean.getDate() + "  " + bean.getType());
            tvContent.setText(bean.getContent());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        layoutEventReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stock in the params the tap does nothing; otherwise the stock is passed
                // to the activity under the extra key "Stock".
                Stock stock = holder.getParams().get(StockItemBaseFragment.KEY_STOCK);
                if (stock != null) {
                    Intent intent = new Intent(v.getContext(), EventSummaryActivity.class);
                    intent.putExtra("Stock", stock);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }
}
