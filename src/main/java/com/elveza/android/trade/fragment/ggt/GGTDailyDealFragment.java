/*
 * Lists the day's deals with paged loading. The base class calls sendQuery, which builds the
 * request from empty filters plus mDwc and getQueryCount. getDwc returns the last row's mDwc33 as
 * the value for the next page. initViewLastChance adds a four-column header after the base view
 * setup, and the other overrides supply the layout, bottom tip, empty tip and function id.
 */
package com.elveza.android.trade.fragment.ggt;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTDailyDealAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.req.ggt.GGTQueryDailyDealReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通当日成交查询
 */
public class GGTDailyDealFragment extends TradeListBaseFragment<GGTDailyDeal> {

    private ListHeadView headView;

    protected int getLayoutId() {
        return R.layout.fragment_ggt_daily_deal;
    }

    protected void initAdapter() {
        ArrayList<GGTDailyDeal> monitorList = new ArrayList<GGTDailyDeal>();
        // The adapter starts with an empty list, and rows are added to it later.
        mAdapter = new GGTDailyDealAdapter(mActivity, monitorList);
    }

    @Override
    protected void sendQuery() {
        queryDailyDeals();
    }

    private void queryDailyDeals() {
        // All filter fields are empty. mDwc and getQueryCount carry the paging state.
        GGTQueryDailyDealReq req = new GGTQueryDailyDealReq("", "", "", "", mDwc, getQueryCount());
        BinaryWriter writer = req.build();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    protected void initViewLastChance() {
        // The base setup runs first, then the header is looked up in mRootView and styled.
        super.initViewLastChance();

        headView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // There are four columns, each pairing two values per row except the time column. The text
        // size is 14 here, compared with 12 in the cancel-order header.
        headView.setTitles(new String[]{"时间", "名称/代码", "价格/数量", "方向/金额"});
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(14);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_deal);
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_deal);
    }

    @Override
    protected String getDwc(List<GGTDailyDeal> data) {
        // The last row's mDwc33 is the value returned for the next page. Null or empty data
        // returns null.
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1).mDwc33;
        }
        return null;
    }

    @Override
    protected int getFunctionId() {
        return 5002;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Paged loading is turned on, so getDwc and mDwc take part in the queries.
        return true;
    }
}
