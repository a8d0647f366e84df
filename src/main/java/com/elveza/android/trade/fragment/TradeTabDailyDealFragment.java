/*
 * Provides the paged list of DailyDeal rows for TradeListBaseFragment. It supplies the layout and
 * adapter, styles a four-column header, and on each sendQuery sends a StockQueryRequest carrying
 * the inherited mDwc cursor and getQueryCount(). getDwc takes the cursor from the last row of a
 * page. onCreate reads a boolean from Arguments, and initViewLastChance later uses it to show or
 * hide the gap view above the header.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyDealAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.req.entrust.StockQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日成交 的main tab
 */
public class TradeTabDailyDealFragment extends TradeListBaseFragment<DailyDeal> {
    /**
     * key: 在listHeadView上面显示一条横条, 需要在Arguments传值
     */
    public static final String headerDividerKey = "KEY_UI_SHOW_LIST_HEADER_DIVIDER";
    private ListHeadView listHeadView;
    /**
     * Stays false when there are no Arguments or the key is absent, so the gap is hidden by
     * default.
     */
    private boolean showHeaderDivider = false;
    private View gapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showHeaderDivider = getArguments().getBoolean(headerDividerKey, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_deal;
    }


    @Override
    protected void initAdapter() {
        List<DailyDeal> listData = new ArrayList<DailyDeal>();
        // The adapter starts with an empty list.
        mAdapter = new DailyDealAdapter(mActivity, listData);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        listHeadView.setTitles(new String[]{"时间", "名称/代码", "价格/数量", "方向/金额"});

        listHeadView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        listHeadView.setTextSize(14);
        listHeadView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));

        gapView = mRootView.findViewById(R.id.gap);
        // GONE also frees the gap's layout space, so the header sits directly under whatever
        // precedes it.
        gapView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);
    }


    /**
     * 刷新
     */
    @Override
    protected void sendQuery() {
        requestDailyDeal();
    }

    @Override
    protected void showContent() {
        super.showContent();
        listHeadView.setVisibility(View.VISIBLE);
    }

    private void requestDailyDeal() {
        // The empty first argument is passed as is. mDwc is the cursor held by the base class, and
        // getDwc shows how it is taken from the last row received.
        BinaryWriter req = new StockQueryRequest("", this.mDwc, getQueryCount()).buildPacket();
        sendRequest(new TradeRequest(req, 0, null));
    }

    /**
     * 获取dwc
     */
    @Override
    protected String getDwc(List<DailyDeal> list) {
        if (list != null && list.size() > 0) {
            // The last row's mDwc is the cursor. For a page of 20 rows it comes from index 19. An
            // empty or null list yields null.
            return list.get(list.size() - 1).mDwc;
        }
        return null;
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
    protected void resetData() {
        super.resetData();
    }

    @Override
    protected int getFunctionId() {
        // A fixed function id returned to the base class for this tab.
        return 306;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }
}
