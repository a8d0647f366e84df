/*
 * Multi-type adapter for a research report and stock rating list. getViewType maps each row's data
 * class to a number from 0 to 5, and onCreateItemViewAdapter maps that number to the binder that
 * draws it. The two methods must stay in step, so a new row class needs a new number in both.
 * Strings become section titles.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.news.adapter.item.ProfitItemAdapter;
import com.elveza.android.news.adapter.item.RankItemAdapter;
import com.elveza.android.news.adapter.item.RankListItemAdapter;
import com.elveza.android.news.adapter.item.ReportItemAdapter;
import com.elveza.android.news.adapter.item.ReportTitleItemAdapter;
import com.elveza.android.news.adapter.item.TargetPriceItemAdapter;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;

/**
 * 研报、个股评级adapter
 */
public class ReportHeaderAdapter extends MultiTypeAdapter {

    @Override
    public int getViewType(Object data, int index) {
        // Checks run in order and the first matching class wins; data of any unlisted class falls
        // back to type 0 and is handed to the title binder just like a String.
        int type;
        if (data instanceof String) {
            type = 0;
        } else if (data instanceof StockItemReportHeaderResp.DataBean.RankBean) {
            type = 1;
        } else if (data instanceof StockItemReportHeaderResp.DataBean.ProfitBean) {
            type = 2;
        } else if (data instanceof StockItemListItem) {
            type = 3;
        } else if (data instanceof StockItemReportHKHeaderResp.DataBean.RankListBean) {
            type = 4;
        } else if (data instanceof StockItemReportHKHeaderResp.DataBean.TargetPriceBean) {
            type = 5;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        ItemViewBinder onCreateItemViewBinder;
        switch (viewType) {
            case 0:
                onCreateItemViewBinder = new ReportTitleItemAdapter();
                break;
            case 1:
                onCreateItemViewBinder = new RankItemAdapter();
                break;
            case 2:
                onCreateItemViewBinder = new ProfitItemAdapter();
                break;
            case 3:
                onCreateItemViewBinder = new ReportItemAdapter();
                break;
            case 4:
                onCreateItemViewBinder = new RankListItemAdapter();
                break;
            case 5:
                onCreateItemViewBinder = new TargetPriceItemAdapter();
                break;
            
            // getViewType never returns a number outside 0 to 5, so this null is reached only by a
            // caller passing some other type.
            default:
                onCreateItemViewBinder = null;
        }
        return onCreateItemViewBinder;
    }
}
