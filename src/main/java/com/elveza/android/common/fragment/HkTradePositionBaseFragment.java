/*
 * Base for the holdings list. It queries positions of the current fund account a page at a time
 * and sorts the rows by currency type. It also sets up the shared HkPositionAdapter with an
 * optional source type from the arguments, list-header visibility and the parent's buy, sell and
 * quote action listener.
 */
package com.elveza.android.common.fragment;

import android.text.TextUtils;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HkTradePositionBaseFragment extends HkTradeTabBottomBaseFragment<Position> {

    /**
     * Page to request next. It starts at 1, goes up after every load and returns to 1 in onReset.
     */
    private int pageNo = 1;
    /**
     * Never reassigned in this class, so header visibility below depends only on the market code.
     */
    private String filterCode = "";

    protected HkPositionAdapter.SourceType sourceType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_position;
    }

    @Override
    protected void initData() {
        // Parent setup runs first, and the casts below need adapter to be an HkPositionAdapter.
        // The action listener passed at the end is the one the parent builds in onActivityCreated.
        super.initData();

        // The "source_to_position" argument is optional; without it the adapter keeps its own
        // source type.
        if (getArguments() != null) {
            sourceType = (HkPositionAdapter.SourceType) (getArguments().getSerializable("source_to_position"));
        }
        if (sourceType != null) {
            ((HkPositionAdapter) adapter).setSourceType(sourceType);
        }

        // The list header shows only for the HK market code with no filter code; every other
        // market hides it.
        if (TextUtils.isEmpty(filterCode) && HkTradeDict.scdm_hk.getValue().equals(getMarketCode())) {
            ((HkPositionAdapter) adapter).setShowListHead(true);
        } else {
            ((HkPositionAdapter) adapter).setShowListHead(false);
        }

        ((HkPositionAdapter) adapter).setActionListener(actionListener);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void queryData() {
        // 设置查询参数
        HkTradeRequest request = new HkTradeHistoryRequest();
        ((HkTradeHistoryRequest) request).setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        ((HkTradeHistoryRequest) request).setQqhs1(getPageSize() + "");
        ((HkTradeHistoryRequest) request).setDwc1(pageNo + "");
        // The request carries the fund id, the page size and the current page number as strings,
        // e.g. "2000" and "1" on the first load. The stored requestId lets the parent match the
        // reply.
        request.setMarketCode(getMarketCode());

        // 请求数据
        String tradeConfigUrl = HkTradeConfigManager.getInstance().getTradeConfigUrl();
        requestId = HkTradeServiceImpl.getInstance().queryPosition(tradeConfigUrl, request).requestId;
    }

    /**
     * 数据加载完成后
     */
    @Override
    protected void onDataLoaded(List<Position> orderList) {
        // The page advances after every load, whatever the size of the returned list.
        pageNo++;
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_my_holding;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Back to the first page so the next query starts over.
        pageNo = 1;
    }

    /**
     * 数据排序:按货币类型升序
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void sortData() {
        // Sorts dataList in place, ascending by getHblxValue, through a raw Comparator, which is
        // why the unchecked warning is suppressed. Collections.sort is stable, so values 3,1,1,2
        // become 1,1,2,3 and rows with equal currency keep their loaded order.
        Collections.sort(dataList, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePosition((Position) lhs, (Position) rhs);
            }

            public int comparePosition(Position position1, Position position2) {
                if (position1.getHblxValue() > position2.getHblxValue()) {
                    return 1;
                } else if (position1.getHblxValue() == position2.getHblxValue()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    protected int getColumnCount() {
        return 4;
    }

    @Override
    protected int getPageSize() {
        // One page of 2000 rows per request, sent as the page-size field in queryData.
        return 2000;
    }

    
}
