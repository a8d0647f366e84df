/*
 * Turns the query's numeric message codes into changes to the activity's list, footers and
 * empty-state layouts; any other code is ignored.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.fund.bean.fundtrade.FixedTradeQueryBean;

import java.util.List;

/**
 * Applies the fixed-term trade query's results on the UI thread: 888 an empty page, 699 a parsed
 * page appended to the list, 899 the list cleared before a reload, 999 a reload of the current page.
 */
class TradeQueryHandler extends Handler {
    private final FundFixedTradeQueryActivity activity;

    TradeQueryHandler(FundFixedTradeQueryActivity activity) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread,
        // where the views can be changed.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 888:
                // The empty tip only replaces an empty list; when earlier pages are shown, an
                // empty page just hides the load-more footer. With period 3 the tip reads
                // 近3个月没有交易记录.
                if (activity.records.isEmpty()) {
                    activity.tipLayout.setVisibility(View.VISIBLE);
                    activity.dataUpLayout.setVisibility(View.GONE);
                    activity.nullAlertText.setText("近" + activity.period + "个月没有交易记录");
                }
                activity.footerView.setVisibility(View.GONE);
                break;
            case 699:
                activity.tipLayout.setVisibility(View.GONE);
                activity.dataUpLayout.setVisibility(View.VISIBLE);
                // msg.obj must be a List, or the cast throws; the type of its elements is not
                // checked here.
                activity.records.addAll((List<FixedTradeQueryBean>) msg.obj);
                activity.adapter.notifyDataSetChanged();
                activity.loadMoreProgress.setVisibility(View.GONE);
                activity.loadMoreButton.setVisibility(View.VISIBLE);
                activity.footerView.setVisibility(activity.hasMore ? View.VISIBLE : View.GONE);
                // Removing the tip first keeps it to at most one footer when several final pages
                // arrive.
                activity.listView.removeFooterView(activity.tipView);
                if (!activity.hasMore) {
                    activity.tipView.setText("默认显示最近" + activity.period + "个月数据，更多数据暂请通过网页端查询");
                    activity.listView.addFooterView(activity.tipView);
                }
                break;
            case 899:
                activity.records.clear();
                activity.adapter.notifyDataSetChanged();
                activity.footerView.setVisibility(View.GONE);
                activity.listView.removeFooterView(activity.tipView);
                activity.tipLayout.setVisibility(View.GONE);
                activity.dataUpLayout.setVisibility(View.VISIBLE);
                break;
            case 999:
                activity.refresh();
                break;
        }
    }
}
