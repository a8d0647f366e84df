package com.elveza.android.fund.indexpalm.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.fund.bean.QueryPage;
import com.elveza.android.fund.ui.table.TableView;

import java.util.List;

/**
 * Shows a parsed page of the trade query on the UI thread; the message is the request code of the
 * tab answered (10035 applications, 10036 confirmations, 10037 dividends). The tab's rows become
 * the page's rows; an empty first page shows the empty tip.
 */
class QueryHandler extends Handler {
    private final FundIndexQueryTransationActivity activity;

    QueryHandler(FundIndexQueryTransationActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.closeProgress();
        switch (msg.what) {
            case 10035:
                if (show(activity.applyData, activity.applyList, activity.applyTableView)) {
                    activity.updateApplyFooter();
                }
                break;
            case 10036:
                if (show(activity.cfmData, activity.cfmList, activity.cfmTableView)) {
                    activity.updateCfmFooter();
                }
                break;
            case 10037:
                if (show(activity.dividendData, activity.dividendList, activity.dividendTableView)) {
                    activity.updateDividendFooter();
                }
                break;
        }
    }

    private boolean show(QueryPage data, List rows, TableView table) {
        rows.clear();
        rows.addAll(data.getItems());
        if (rows.isEmpty() && data.getPage() == 1) {
            activity.showEmptyTip();
            return false;
        }
        table.notifyDataSetChanged(true, null, rows);
        return true;
    }
}
