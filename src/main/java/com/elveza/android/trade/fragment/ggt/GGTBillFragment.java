/*
 * Lists bill records for a date range chosen in the time chooser, with paged loading. Both
 * onResume and the chooser's query callback call refresh. refreshBlocked checks the range first
 * and passes control to the base class only when the range is valid. Requests go out through
 * sendQuery and queryBills, which read the chooser's start and end strings, getQueryCount and
 * mDwc. getDwc gives the base class the last row's mDwc33 for the next page, and the other
 * overrides supply the layout, tips and function id.
 */
package com.elveza.android.trade.fragment.ggt;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTBillAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.GGTQueryBillReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通交割单查询
 */
public class GGTBillFragment extends TradeListBaseFragment<GGTBill> {

    public static final String BILL_DATA_KEY = "trade_bill_data_key";
    private TimeChooseQueryView timeChooseView;
    TradeTitleBar titleBar;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the list each time the screen comes back to the
        // front.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_bill;
    }

    @Override
    protected void initAdapter() {
        ArrayList<GGTBill> monitorList = new ArrayList<GGTBill>();
        // The adapter starts with an empty list, and rows are added to it later.
        mAdapter = new GGTBillAdapter(mActivity, monitorList);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        initTitleBar();
        // timeChooseView has to be assigned here before any query runs, because queryBills and
        // refreshBlocked use it without a null check.
        timeChooseView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });
    }

    @Override
    protected void sendQuery() {
        queryBills();
    }

    private void queryBills() {
        GGTQueryBillReq req = new GGTQueryBillReq(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(),
                getQueryCount(), mDwc);
        BinaryWriter writer = req.build();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    protected void refreshBlocked() {
        // Both checks must pass before super.refreshBlocked runs. For example, dates that are
        // valid but make isDatePeriodBig(100) true show the day-limit error instead. Invalid dates
        // take priority and show only the date error. Every rejected case ends with
        // stopRefreshing.
        boolean validTime = timeChooseView.isTimeValid();
        boolean dayLimitError = timeChooseView.isDatePeriodBig(100);
        if (validTime && !dayLimitError) {
            super.refreshBlocked();
        } else {
            if (!validTime) {
                TradeUtils.showDateSetError(getContext());
            } else if (dayLimitError) {
                TradeUtils.showDayLimitError(getContext());
            }
            stopRefreshing();
        }
    }

    @Override
    protected String getDwc(List<GGTBill> data) {
        if (data != null && data.size() > 0) {
            // The last row's mDwc33 is the value returned for the next page. Null or empty data
            // returns null.
            return data.get(data.size() - 1).mDwc33;
        }
        return null;
    }

    private void initTitleBar() {
        titleBar = (TradeTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout);
        // getUser() is chained without a null check, so a user must be set before this runs. The
        // title is the display name followed by a fixed suffix, sized with 16 and 18.
        titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName() + "-交割单", 16, 18);
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left title button acts like the system back action.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.ggt_no_bill_record);
    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.bill_query_list_bottom_default);
    }

    @Override
    protected int getFunctionId() {
        return 5015;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

}
