/*
 * Lists HK-connect historical entrusts for a date range. The time view holds the range, and each
 * query tap reloads the list. sendQuery builds a 5001 request from the view's start and end
 * strings at the moment it is sent. The view is wired in initViewLastChance, so that step must run
 * before sendQuery, or timeChooseView is still null.
 */
package com.elveza.android.trade.fragment.ggt;

import android.text.TextUtils;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GgtHistoryEntrustAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;
import com.elveza.service.trade.req.ggt.GGTQueryHistoryReq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 港股通历史委托查询 (5001): the entrusts of the dates chosen in the time view, all in one page (the
 * rows carry no paging position). A "time" parameter (yyyy-MM-dd HH:mm:ss) sets both dates to
 * its day, as the A-share history tabs do.
 */
public class GGTHistoryEntrustFragment extends TradeListBaseFragment<GGTHistoryEntrust> {
    private TimeChooseQueryView timeChooseView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new GgtHistoryEntrustAdapter(mActivity, new ArrayList<GGTHistoryEntrust>());
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            // Each query tap calls refresh(), so the list reloads with whatever dates the view
            // holds at that moment.
            @Override
            public void onQuery() {
                refresh();
            }
        });
        ListHeadView headView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        headView.setTitles(new String[]{"名称/日期", "委价/均价", "委量/成交", "方向/状态"});
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(14);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
        // The time parameter defaults to empty, and an empty value leaves the view's own dates in
        // place.
        String time = getParameter("time", "");
        if (!TextUtils.isEmpty(time)) {
            try {
                Calendar calendar = Calendar.getInstance();
                // One Calendar sets both ends, so the range becomes the single day of that time:
                // for a time on day D, start and end both become D. A value that doesn't fit
                // yyyy-MM-dd HH:mm:ss throws ParseException, which is swallowed, so the dates stay
                // as they were.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {
            }
        }
    }

    @Override
    protected void sendQuery() {
        // The short 5001 is the same function id that getFunctionId returns; the two numbers name
        // one query and should change together.
        BinaryWriter writer = new GGTQueryHistoryReq((short) 5001, timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), "", 0).buildPacket();
        sendRequest(new TradeRequest(writer, 0, null, false));
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_history_entrust);
    }

    @Override
    protected int getFunctionId() {
        return 5001;
    }
}
