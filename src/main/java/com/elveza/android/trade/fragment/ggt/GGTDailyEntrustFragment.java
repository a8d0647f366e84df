/*
 * Lists today's HK-connect entrusts. It binds a GgtDailyEntrustAdapter, sends one unfiltered
 * daily-entrust request and labels the four columns of the list head.
 */
package com.elveza.android.trade.fragment.ggt;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GgtDailyEntrustAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.req.ggt.GGTQueryDailyEntrustReq;

import java.util.ArrayList;

/**
 * 港股通当日委托查询: the first tab of GGTTradeEntrustFragment, the entrusts of today (5000).
 */
public class GGTDailyEntrustFragment extends TradeListBaseFragment<GGTDailyEntrust> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_daily_deal;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts from an empty list.
        mAdapter = new GgtDailyEntrustAdapter(mActivity, new ArrayList<GGTDailyEntrust>());
    }

    @Override
    protected void sendQuery() {
        // All filter fields are empty: every entrust of today, all in one page.
        BinaryWriter writer = new GGTQueryDailyEntrustReq("", "", "", "", "", "", 0).build();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Runs after the base's view setup. Each title joins two labels with a slash, one column
        // per title: name/time, order price/average price, order quantity/filled and side/status.
        ListHeadView headView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        headView.setTitles(new String[]{"名称/时间", "委价/均价", "委量/成交", "方向/状态"});
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(14);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_entrust);
    }

    @Override
    protected int getFunctionId() {
        return 5000;
    }
}
