package com.elveza.android.common.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseDataAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.message.HkTradeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the HK/US trade query lists (holdings, entrusts, deals). The subclass makes its adapter
 * over dataList (initAdapter) and sends the query of the next page (queryData), keeping the
 * request id the trade service gave in requestId. The answer with that id (an HkTradeMessage, whose
 * errorCode carries the request id) adds its rows to dataList, which is then sorted (sortData) and
 * shown, and onDataLoaded gets the page's rows. A page shorter than getPageSize() ends the list and
 * shows the bottom text (getBottomTextRes); otherwise the next page is asked when the list is
 * scrolled to its end. No rows at all show getEmptyText(), a failed answer shows the server's
 * message. refresh() starts over from the first page (onReset).
 */
public abstract class HkTradeListBaseFragment<T> extends HkTradeBaseFragment {

    protected BaseDataAdapter<T> adapter;
    protected List<T> dataList = new ArrayList<T>();
    /** The id of the query whose answer this list waits for. */
    protected int requestId = Integer.MIN_VALUE;
    protected ListView listView;
    protected TextView emptyView;
    protected TextView bottomView;
    /** The scroll view of the tab page that holds this list, if any. */
    protected ScrollView scrollView;
    private boolean hasMore = true;
    private boolean loading;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** Makes adapter, over dataList. */
    protected abstract void initAdapter();

    /** Sends the query of the next page and keeps its id in requestId. */
    protected abstract void queryData();

    /** The market (HkTradeDict scdm value) the list belongs to. */
    protected abstract String getMarketCode();

    @Override
    protected String getTradeTag() {
        return getMarketCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_list;
    }

    /** Further set-up of the subclass, once the list and its adapter exist. */
    protected void initData() {
    }

    protected String getEmptyText() {
        return "";
    }

    /** The text under a list that has no further page; 0 for none. */
    protected int getBottomTextRes() {
        return 0;
    }

    protected int getPageSize() {
        return 20;
    }

    /** The columns of a row's grid. */
    protected int getColumnCount() {
        return 4;
    }

    /** Orders dataList after a page was added. */
    protected void sortData() {
    }

    /** A page of rows was added. */
    protected void onDataLoaded(List<T> rows) {
    }

    /** Back to the first page with no rows. */
    protected void onReset() {
        dataList.clear();
        hasMore = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.hk_trade_list_view);
        emptyView = (TextView) rootView.findViewById(R.id.hk_trade_list_empty);
        bottomView = (TextView) rootView.findViewById(R.id.hk_trade_list_bottom);
        initAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (hasMore && !loading && total > 0 && first + visible >= total) {
                        loadNextPage();
                    }
                }
            });
        }
        initData();
        loadNextPage();
    }

    @Override
    protected void onRefresh() {
        onReset();
        loadNextPage();
    }

    private void loadNextPage() {
        loading = true;
        queryData();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(HkTradeMessage message) {
        if (message.errorCode != requestId || rootView == null) {
            return;
        }
        loading = false;
        if (message.status != 0 || !(message.data instanceof List)) {
            hasMore = false;
            if (dataList.isEmpty()) {
                showEmpty(message.message);
            }
            return;
        }
        List<T> rows = (List<T>) message.data;
        dataList.addAll(rows);
        sortData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onDataLoaded(rows);
        hasMore = rows.size() >= getPageSize();
        if (dataList.isEmpty()) {
            showEmpty(getEmptyText());
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(!hasMore && getBottomTextRes() != 0 ? View.VISIBLE : View.GONE);
            if (!hasMore && getBottomTextRes() != 0) {
                bottomView.setText(getBottomTextRes());
            }
        }
    }

    private void showEmpty(String text) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setText(text);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
