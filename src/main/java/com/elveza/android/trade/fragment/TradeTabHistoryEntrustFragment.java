/*
 * Shows the paged list of HistoryEntrust rows for the date range held by a TimeChooseQueryView. A
 * ShareholderQueryRequest is built from the view's start and end strings, the mDwc cursor, the
 * page size and eight empty strings, and sent with the extra false argument used by the history
 * deal tab. refreshBlocked stops a refresh with an error when the range is invalid or its span
 * exceeds 100 as judged by isDatePeriodBig. Unlike the daily tabs, it reads no Arguments and has
 * no gap view.
 */
package com.elveza.android.trade.fragment;

import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.HistoryEntrustAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.req.entrust.ShareholderQueryRequest;

import java.util.ArrayList;
import java.util.List;

public class TradeTabHistoryEntrustFragment extends TradeListBaseFragment<HistoryEntrust> {
    private TimeChooseQueryView timeChooseView;
    private ListHeadView listHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
        // Pressing query in the time view triggers refresh, which goes through refreshBlocked
        // before any request is sent.
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // The fourth column is labelled direction and status, not status and action as on the
        // daily entrust tab.
        listHeadView.setTitles(new String[]{"股票/时间", "委价/均价", "委量/成交", "方向/状态"});

        listHeadView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        listHeadView.setTextSize(14);
        listHeadView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
    }

    @Override
    protected void initAdapter() {
        List<HistoryEntrust> listData = new ArrayList<HistoryEntrust>();
        mAdapter = new HistoryEntrustAdapter(mActivity, listData);
    }

    @Override
    protected void showContent() {
        super.showContent();
        listHeadView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新
     */
    @Override
    protected void sendQuery() {
        requestHistoryEntrust();
    }

    @Override
    protected String getDwc(List<HistoryEntrust> list) {
        // The cursor comes from the last row of the page. An empty or null list yields null.
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).mDwc;
        }
        return null;
    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_entrust);
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_history_entrust);
    }

    private void requestHistoryEntrust() {
        Logger2.log(TAG, "updateHistoryEntrust start");
        // The range strings are read from the view at send time, so a change made after the last
        // query is used by the next page.
        ShareholderQueryRequest bj_wrt = new ShareholderQueryRequest(
                timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(),
                mDwc,
                getQueryCount(),
                "", "", "", "", "", "", "", "");
        BinaryWriter bw = bj_wrt.buildPacket();
        sendRequest(new TradeRequest(bw, 0, null, false));
        Logger2.log(TAG, "updateHistoryEntrust end");
    }

    @Override
    protected void resetData() {
        super.resetData();
    }

    @Override
    protected int getFunctionId() {
        return 307;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void refreshBlocked() {
        boolean b1 = timeChooseView.isTimeValid();
        boolean b2 = timeChooseView.isDatePeriodBig(100);
        // When the time is invalid, only the date error is shown, even if the span is also too
        // big. In both error cases stopRefreshing ends the refresh without sending.
        if(!b1||b2){
            if(!b1){
                TradeUtils.showDateSetError(getContext());
            }else if(b2){
                TradeUtils.showDayLimitError(getContext());
            }
            stopRefreshing();
        }else{
            super.refreshBlocked();
        }
    }
}
