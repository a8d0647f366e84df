/*
 * Shows the paged list of HistoryDeal rows for a date range chosen in a TimeChooseQueryView. Each
 * query sends a PositionQueryRequest built from the view's start and end strings, the mDwc cursor,
 * the page size and six empty strings. refreshBlocked checks the range before letting the base
 * class refresh, and shows a date error or a span-limit error otherwise. An optional "time"
 * parameter sets both range ends to the same moment when the view is set up.
 */
package com.elveza.android.trade.fragment;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.HistoryDealAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.req.entrust.PositionQueryRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史成交 的main tab
 */
public class TradeTabHistoryDealFragment extends TradeListBaseFragment<HistoryDeal> {

    private TimeChooseQueryView timeChooseView;

    private ListHeadView listHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_histoty_deal;
    }


    @Override
    protected void initAdapter() {
        List<HistoryDeal> listData = new ArrayList<HistoryDeal>();
        mAdapter = new HistoryDealAdapter(mActivity, listData);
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
        requestHistoryDeal();
    }

    /**
     * 获取dwc
     */
    @Override
    protected String getDwc(List<HistoryDeal> list) {
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).mDwc;
        }
        return null;
    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_deal);
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_history_deal);
    }


    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
        // Pressing query in the time view starts a full refresh, which passes through
        // refreshBlocked below.
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        listHeadView.setTitles(new String[]{"时间", "名称/代码", "价格/数量", "方向/金额"});

        listHeadView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        listHeadView.setTextSize(14);
        listHeadView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));


        // Defaults to an empty string, in which case the time view keeps its own initial range.
        String time = getParameter("time", "");
        if(!TextUtils.isEmpty(time)){
            // The text must match this date-and-time pattern. Anything else throws ParseException,
            // which is swallowed, so the view's range stays as it was.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(time);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Start and end both come from the same Calendar, so the range begins and ends at
                // the parsed moment.
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {
            }
        }
    }

    private void requestHistoryDeal() {
        PositionQueryRequest bj_wrt = new PositionQueryRequest(
                timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(),
                mDwc,
                getQueryCount(),
                "", "", "", "", "", "");

        BinaryWriter bw = bj_wrt.buildPacket();
        // Unlike the daily tabs, this request passes an extra false argument to TradeRequest.
        sendRequest(new TradeRequest(bw, 0, null, false));
    }

    @Override
    protected void resetData() {
        super.resetData();
    }

    @Override
    protected int getFunctionId() {
        return 308;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void refreshBlocked() {
        // The validity check is evaluated first. isDatePeriodBig is given a limit of 100.
        boolean b1 = timeChooseView.isTimeValid();
        boolean b2 = timeChooseView.isDatePeriodBig(100);
        // Only one error is shown: an invalid time takes priority over an oversized span. Either
        // way stopRefreshing ends the refresh without a query, and only a valid span within the
        // limit reaches super.refreshBlocked.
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
