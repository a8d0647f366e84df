/*
 * A paged list of the day's deals: each request sends lastPositionKey and the page size, and the
 * next page key is the mDwc of the last deal received. The header shows four column titles with
 * skin colours and appears once the list is shown. A gap view under it is shown only when the
 * arguments ask for it.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyDealAdapter2;
import com.elveza.android.trade.request.TradeRequest2;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.req.stock.DailyDealRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class TradeTabDailyDealFragment extends TradeListBaseFragment<DailyDeal> {
    private ListHeadView headView;
    private View gapView;
    /**
     * Read from the arguments in onCreate, false when no arguments or no key are present.
     */
    private boolean showListDivider = false; //列表头是否显示分隔线

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showListDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_deal;
    }

    @Override
    protected void createAdapter() {
        ArrayList data = new ArrayList();
        // Starts empty, and rows arrive through the base list's loading.
        adapter = new DailyDealAdapter2(mActivity, data);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        // Looked up after super.initViewLastChance(), which this code relies on to have set
        // contentView.
        headView = (ListHeadView)contentView.findViewById(R.id.list_head_view);
        headView.setTitles(new String[]{"时间", "名称/代码", "价格/数量", "方向/金额"});

        headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));

        gapView = contentView.findViewById(R.id.gap);
        // Stays GONE unless the argument flag was true.
        gapView.setVisibility(showListDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void requestData() {
        requestDailyDeals();
    }

    @Override
    protected void onListShown() {
        super.onListShown();
        // The header is made visible only when the list itself is shown.
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getFuncId() {
        return 306;
    }

    private void requestDailyDeals() {
        // Sends lastPositionKey as the paging cursor with getPageSize() as the page size.
        DailyDealRequest r = new DailyDealRequest("", lastPositionKey, getPageSize());
        TradeRequest2 request = r.toRequest();
        sendRequest(new TradeRequest(request, 0, null));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Enables paging, which uses getNextPageKey below.
        return true;
    }

    @Override
    protected String getNextPageKey(List<DailyDeal> dailyDealList) {
        String result = null;
        // Null for a null or empty page. For a page of 20 deals, the key is the 20th deal's mDwc.
        if (dailyDealList != null && dailyDealList.size() > 0) {
            result = dailyDealList.get(dailyDealList.size() - 1).mDwc;
        }
        return result;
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
    protected void onLoadFinished() {
        super.onLoadFinished();
    }

}
