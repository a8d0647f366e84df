/*
 * Multi-type adapter for a stock's notice page. Section title strings, event reminder entries, the
 * ask-the-secretary entry and notice rows each map to a view type, and each type maps to its
 * binder. All event reminders share type 1, which ImpSummaryItemAdapter relies on when it compares
 * a row's type with its neighbors to join consecutive entries into one timeline.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.news.adapter.item.AskDmItemAdapter;
import com.elveza.android.news.adapter.item.ImpSummaryItemAdapter;
import com.elveza.android.news.adapter.item.NoticeItemAdapter;
import com.elveza.android.news.adapter.item.TitleItemAdapter;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;

public class StockNoticeAdapter extends MultiTypeAdapter {
    @Override
    public int getViewType(Object data, int index) {
        // The numbers do not follow the order of the checks: StockItemAskDMResp is 3 and
        // StockItemListItem is 2, matching the binder switch below; unlisted classes fall back to
        // 0.
        int type;
        if (data instanceof String) {
            type = 0;
        } else if (data instanceof StockItemNoticeEventReminderResp.ListItem) {
                type = 1;
            } else if (data instanceof StockItemAskDMResp) {
                    type = 3;
                } else if (data instanceof StockItemListItem) {
                    type = 2;
                } else {
                    type = 0;
                }
        return type;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        ItemViewBinder binder;
        switch (viewType) {
            case 0:
                binder = new TitleItemAdapter();
                break;
                
            case 1:
                binder = new ImpSummaryItemAdapter();
                break;
                
            case 2:
                binder = new NoticeItemAdapter();
                break;
                
            case 3:
                binder = new AskDmItemAdapter();
                break;
                
            default:
                binder = null;
                break;
        }
        return binder;
    }
}
