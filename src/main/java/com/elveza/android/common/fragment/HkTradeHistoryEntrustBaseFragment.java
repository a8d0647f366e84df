/*
 * Fills the hooks of the base list for the entrust history. The base initViews calls initData
 * before its first loadNextPage, so the column titles and the date range are set before queryData
 * first runs. queryData then runs once for each page. Its answer reaches the base
 * onEventMainThread, matched by the requestId kept here.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.DailyEntrustRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The entrusts of the HK/US account in a date range (from HISTORY_DAYS days ago to today, as
 * yyyyMMdd), getPageSize() rows a query; the next page starts after the rows already shown (Dwc).
 * The subclass names the market and makes the adapter.
 */
public abstract class HkTradeHistoryEntrustBaseFragment extends HkTradeListBaseFragment<DailyEntrust> {

    protected static final int HISTORY_DAYS = 30;

    protected String startDate;
    protected String endDate;

    @Override
    protected void initData() {
        super.initData();
        ListHeadView headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        if (headView != null) {
            headView.setTitles(new String[]{"名称/日期", "委托价/成交价", "委托量/成交量", "方向/状态"});
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // endDate is formatted before the calendar moves back. Adding to DAY_OF_MONTH rolls over
        // month and year, so 30 days back from the 5th lands in the month before.
        endDate = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -HISTORY_DAYS);
        startDate = format.format(calendar.getTime());
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_history_entrust);
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_history_entrust;
    }

    @Override
    protected void queryData() {
        // The offset is dataList.size(), so after two full pages of 20 the third query starts at
        // 40. onReset empties dataList, so a refresh asks from 0 again.
        DailyEntrustRequest request = new DailyEntrustRequest("1", null,
                HkTradeAccountManager.getInstance().getCurrentFundId(), null, "" + getPageSize(),
                "" + dataList.size(), startDate, endDate);
        request.setMarketCode(getMarketCode());
        // Only an answer carrying this id is shown. A newer query overwrites requestId, so an
        // older answer still in flight is ignored.
        requestId = HkTradeServiceImpl.getInstance().queryDailyEntrustHistory(
                HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }
}
