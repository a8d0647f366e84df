package com.elveza.android.common.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.entrust.DailyDealResponse;
import com.elveza.service.trade.response.entrust.HistoryDealResponse;
import com.elveza.service.trade.response.entrust.HistoryEntrustResponse;
import com.elveza.service.trade.response.entrust.NewPositionResponse;
import com.elveza.service.trade.response.entrust.PositionResponse;
import com.elveza.stock.bean.NearStockManager;

import java.util.List;

/**
 * Base of the A-share query lists (holdings, entrusts, deals): the subclass makes its adapter
 * (initAdapter) and sends its query (sendQuery); the answer of the message getFunctionId() names
 * is parsed here, handed to onResponse, and its rows go into the adapter. A page shorter than
 * getQueryCount() ends the list; with isLoadMoreEnabled() the next page is asked from the last
 * row's position (getDwc) when the list is scrolled to its end. The layout holds the list
 * (trade_list_view) and the text shown when it is empty (trade_list_empty).
 */
public abstract class TradeListBaseFragment<T> extends TradeBaseFragment {
    protected CallbackListAdapter<T> mAdapter;
    protected ListView mListView;
    protected TextView mEmptyView;
    /** Where the next page starts (the last row's position); "" for the first page. */
    protected String mDwc = "";
    /** Names of the listed stocks by market and code, for the subclass's lookups. */
    protected NearStockManager nearStockManager;
    /** What the rows' buy, sell and quote actions report to. */
    protected CallbackListAdapter.ItemActionListener callback;
    private boolean hasMore = true;
    private boolean loading;

    protected abstract void initAdapter();

    protected abstract void sendQuery();

    protected abstract int getFunctionId();

    protected String getBottomTip() {
        return "";
    }

    protected String getEmptyTip() {
        return "";
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected String getDwc(List<T> list) {
        return null;
    }

    protected int getQueryCount() {
        return 20;
    }

    /** A query of this list has been answered, before its rows are looked at. */
    protected void onRequestCompleted() {
    }

    /** The first page's rows are shown. */
    protected void onRefreshFinished() {
    }

    /** A next page's rows are shown. */
    protected void onLoadMoreFinished() {
    }

    /** A parsed answer of this list's query, before its rows are shown. */
    protected void onResponse(TradeResponse response) {
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        mListView = (ListView) mRootView.findViewById(R.id.trade_list_view);
        mEmptyView = (TextView) mRootView.findViewById(R.id.trade_list_empty);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (isLoadMoreEnabled() && hasMore && !loading && total > 0 && first + visible >= total) {
                    loading = true;
                    sendQuery();
                }
            }
        });
    }

    /** The first page is asked once the subclass has set up its views too. */
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingView();
        loading = true;
        sendQuery();
    }

    @Override
    protected void refreshBlocked() {
        resetData();
        showLoadingView();
        loading = true;
        sendQuery();
    }

    /** A query of this list has ended (answered or not): the list may ask the next page. */
    protected void stopRefreshing() {
        loading = false;
    }

    /** Back to the first page with no rows. */
    protected void resetData() {
        mDwc = "";
        hasMore = true;
        if (mAdapter != null) {
            mAdapter.clearItems();
        }
    }

    protected void showLoadingView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setText(getEmptyTip());
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /** The answer types of the list queries, by message id; null for one this base cannot read. */
    protected TradeResponse parseResponse(com.elveza.android.trade.network.TradeResponse response) {
        switch (response.getMsgId()) {
            case 303:
                return new PositionResponse(response);
            case 2000:
                return new NewPositionResponse(response);
            case 304:
            case 305:
            case 1221:
                return new com.elveza.service.trade.response.entrust.DailyEntrustResponse(response);
            case 306:
                return new DailyDealResponse(response);
            case 307:
                return new HistoryEntrustResponse(response);
            case 308:
                return new HistoryDealResponse(response);
            case 311:
                return new com.elveza.service.trade.response.entrust.TradeBillResponse(response);
            case 1217:
                return new com.elveza.service.trade.response.credit.CreditBillResponse(response);
            case 1205:
                return new com.elveza.service.trade.response.credit.CreditHoldingsResponse(response);
            case 5000:
                return new com.elveza.service.trade.response.ggt.GGTDailyEntrustResponse(response);
            case 5001:
                return new com.elveza.service.trade.response.ggt.GGTHistoryEntrustResponse(response);
            case 5002:
                return new com.elveza.service.trade.response.ggt.GGTDailyDealResponse(response);
            case 5003:
                return new com.elveza.service.trade.response.ggt.GGTHistoryDealResponse(response);
            case 5015:
                return new com.elveza.service.trade.response.ggt.GGTBillResponse(response);
            case 5017:
                return new com.elveza.service.trade.response.ggt.GGTUnsettledDetailResponse(response);
            default:
                return null;
        }
    }

    @Override
    protected void completed(HttpResponseParser parser) {
        if (!(parser instanceof com.elveza.android.trade.network.TradeResponse)
                || ((com.elveza.android.trade.network.TradeResponse) parser).getMsgId() != getFunctionId()) {
            return;
        }
        final TradeResponse response = parseResponse((com.elveza.android.trade.network.TradeResponse) parser);
        if (response == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // One query at a time: an answer that comes when none is pending (a second copy
                // of one already shown) would list its rows twice.
                if (!loading) {
                    return;
                }
                loading = false;
                onRequestCompleted();
                if (!response.isSuccess()) {
                    if (mAdapter.getItemCount() == 0) {
                        hasMore = false;
                        showEmptyView();
                        mEmptyView.setText(response.getMessage());
                    } else {
                        android.widget.Toast.makeText(mActivity, response.getMessage(),
                                android.widget.Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                onResponse(response);
                List<T> rows = (List<T>) response.getDataList();
                boolean firstPage = mAdapter.getItemCount() == 0;
                if (rows != null && !rows.isEmpty()) {
                    mAdapter.addItems(rows);
                    String dwc = getDwc(rows);
                    mDwc = dwc == null ? "" : dwc;
                }
                hasMore = isLoadMoreEnabled() && rows != null && rows.size() >= getQueryCount();
                if (mAdapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    showContent();
                }
                if (firstPage) {
                    onRefreshFinished();
                } else {
                    onLoadMoreFinished();
                }
            }
        });
    }

    /** A failed answer to one of this list's requests (its status and message): the message is shown. */
    protected void handleError(int ret, String msg) {
        if (mActivity != null && !android.text.TextUtils.isEmpty(msg)) {
            com.elveza.android.util.DialogUtils.createMessageDialog(mActivity, "", msg, "确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler handler) {
        loading = false;
    }
}
