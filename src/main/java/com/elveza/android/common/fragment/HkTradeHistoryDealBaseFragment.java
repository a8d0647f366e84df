package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HistoryDealRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The deals of the HK/US account in a date range (from HISTORY_DAYS days ago to today, as
 * yyyyMMdd), newest first as the server sends them, getPageSize() rows a query; the next page
 * starts after the rows already shown (Dwc). The subclass names the market and makes the adapter.
 */
public abstract class HkTradeHistoryDealBaseFragment extends HkTradeListBaseFragment<HistoryDeal> {

    protected static final int HISTORY_DAYS = 30;

    protected String startDate;
    protected String endDate;

    @Override
    protected void initData() {
        super.initData();
        ListHeadView headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        if (headView != null) {
            headView.setTitles(new String[]{"日期", "名称/代码", "价格/数量", "方向/金额"});
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        endDate = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -HISTORY_DAYS);
        startDate = format.format(calendar.getTime());
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_history_deal);
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_history_deal;
    }

    @Override
    protected void queryData() {
        HistoryDealRequest request = new HistoryDealRequest(HkTradeAccountManager.getInstance().getCurrentFundId(),
                null, "1", "" + getPageSize(), "" + dataList.size(), startDate, endDate, "0");
        request.setMarketCode(getMarketCode());
        requestId = HkTradeServiceImpl.getInstance().queryHistoryDeal(
                HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }
}
