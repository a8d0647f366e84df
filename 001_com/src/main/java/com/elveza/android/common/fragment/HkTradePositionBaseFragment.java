/*
 * Lists the current fund account's holdings in a paged bottom tab and sets up the position adapter
 * from fragment arguments and the trade tag. loadData sends a position query and stores its
 * request id in the inherited requestId field. onDataLoaded moves to the next page, and
 * resetPaging goes back to page 1, so loads after a reset ask for pages 1, 2, 3 and so on.
 * sortPositions orders the loaded items by getHblxValue.
 */
package com.elveza.android.common.fragment;

import android.text.TextUtils;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.service.hk.trade.api.HkTradeApi;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.PositionRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HkTradePositionBaseFragment extends HkTradeTabBottomBaseFragment<Position>  {

    protected HkPositionAdapter.SourceType sourceType;
    private String filterCode = "";
    private int pageIndex = 1;
    private boolean showTitleDivider = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_position;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Arguments are optional; without them sourceType stays null, the adapter's source type is
        // left alone, and the title divider stays off.
        if (getArguments() != null) {
            sourceType = (HkPositionAdapter.SourceType) getArguments().getSerializable(
                    "source_to_position");
            showTitleDivider = getArguments().getBoolean("hasTitleDividerLine");
        }
        if (sourceType != null) {
            ((HkPositionAdapter) adapter).setSourceType(sourceType);
        }
        // Hong Kong market mode is switched on only when no filter code is set and the trade tag
        // equals the scdm_hk dictionary value; any other tag switches it off explicitly.
        if (TextUtils.isEmpty(filterCode) && HkTradeDict.scdm_hk.getValue().equals(getTradeTag())) {
            ((HkPositionAdapter) adapter).setHkMarket(true);
        } else {
            ((HkPositionAdapter) adapter).setHkMarket(false);
        }

        ((HkPositionAdapter) adapter).setPositionListener(positionListener);

        ((HkPositionAdapter)adapter).setShowTitleDivider(showTitleDivider);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void loadData() {
        PositionRequest request = new PositionRequest();
        request.setFundId(HkTradeAccountManager.getInstance().getCurrentFundId());
        // Page size and index are sent as strings; the first load after a reset sends "2000" and
        // "1".
        request.setPageSize("" + getPageSize());
        request.setPageIndex("" + pageIndex);
        request.setTradeTag(getTradeTag());
        requestId = HkTradeApi.getInstance().queryPosition(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    @Override
    protected int getPageSize() {
        return 2000;
    }

    @Override
    protected int getListType() {
        return 4;
    }

    @Override
    protected void onDataLoaded(List<Position> positions) {
        // Each delivered batch points the next request at the following page.
        pageIndex++;
    }

    @Override
    protected int getBottomTextResId() {
        return R.string.query_list_bottom_my_holding;
    }

    @Override
    protected void resetPaging() {
        super.resetPaging();
        pageIndex = 1;
    }

    @Override
    protected void sortPositions() {
        // Sorts ascending by getHblxValue, so a position with value 1 comes before one with 2;
        // Collections.sort is stable, so positions with equal values keep their loaded order.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int compareResult = compareByHblx((Position) lhs, (Position) rhs);
                return compareResult;
            }

            public int compareByHblx(Position lhs,
                                     Position rhs) {
                return lhs.getHblxValue() > rhs.getHblxValue() ? 1 : (lhs
                        .getHblxValue() == rhs.getHblxValue() ? 0 : -1);
            }
        });
    }
}
