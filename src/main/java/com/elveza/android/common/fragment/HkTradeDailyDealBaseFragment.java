/*
 * Lists today's deals five rows per request. page starts at 1, and queryData sends it with the
 * page size and the current fund id; each onDataLoaded moves it on, and onReset sets it back to 1.
 * The id of the query request is stored in the inherited requestId.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.request.DailyDealRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 港股交易的当日成交的通用基类；
 *
 */
public abstract class  HkTradeDailyDealBaseFragment extends HkTradeListBaseFragment<DailyDeal> {
    private int page = 1;
    private ListHeadView headView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        headView.setTitles(new String[]{"时间", "名称/代码", "价格/数量", "方向/金额"});
    }


    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_daily_deal);
    }

    @Override
    protected void onReset() {
        super.onReset();
        page = 1;
    }

    @Override
    protected void queryData() {
        // page and page size go out as strings; with page 2 the request asks for rows 6 to 10 at
        // five per page. The "1" and "" arguments are passed as they stand.
        HkTradeRequest request = new DailyDealRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), "", "1", getPageSize() + "", page + "");
        request.setMarketCode(getTradeTag());
        requestId = HkTradeServiceImpl.getInstance().queryDailyDeal(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    @Override
    protected int getPageSize() {
        return 5;
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_daily_deal;
    }

    @Override
    protected void onDataLoaded(List<DailyDeal> dataList) {
        // page grows on every load, whatever dataList holds, so the next queryData asks for the
        // following page.
        page ++;
    }
}
