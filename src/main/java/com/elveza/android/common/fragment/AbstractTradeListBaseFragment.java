/*
 * Drives a paged query list: subclasses run queries and report outcomes through the send methods,
 * which post Messages to a Handler so that the matching handle method runs later on that handler's
 * Looper thread. The handle methods fill or clear the ListAdapter and set the footer text of the
 * TradeListViewV3. Setup needs a set order: onCreateView stores contentView, then
 * initViewLastChance calls initAdapter and binds the list found by the data_list id. Scrolling to
 * the end calls loadData for the next page, and refreshBlocked resets everything and reloads.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.ListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.List;

/**
 * 查询类列表fragment的基类
 */
public abstract class AbstractTradeListBaseFragment<T> extends TradeBaseFragment {

    /**handler-message消息类型  查询成功*/
    private static final int HANDLER_MESSAGE_QUERY_SUCCESS = 0;
    /**handler-message消息类型  查询失败*/
    private static final int HANDLER_MESSAGE_QUERY_FAIL = 1;
    /**handler-message消息类型  网络错误*/
    private static final int HANDLER_MESSAGE_QUERY_NETWORK_EXCEPTION = 2;

    protected TradeListViewV3 listView;
    protected ListAdapter<T> adapter;

    protected View contentView;

    /**
     * handler 异步处理消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For every message type, what selects the handler, obj carries the result list or the
            // text, and arg1 carries the query type.
            switch (msg.what) {
            case HANDLER_MESSAGE_QUERY_SUCCESS:

                // The cast is unchecked; it holds because only sendQuerySuccess posts this message
                // type, with a List<T>.
                List<T> queryResult = (List<T>) msg.obj;
                handleQuerySuccess(queryResult);
                break;
            case HANDLER_MESSAGE_QUERY_FAIL:
                handleQueryFailed(msg.arg1, (String) msg.obj);
                break;
            case HANDLER_MESSAGE_QUERY_NETWORK_EXCEPTION:
                handleQueryNetworkException(msg.arg1, (String) msg.obj);
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 分页加载之后回调
     */
    protected abstract void onPageLoaded(List<T> result);

    /**
     * 是否允许加载下一页
     */
    protected abstract boolean isLoadMoreAllowed();

    /**
     * 当前是否为刷新操作
     */
    protected abstract boolean isRefreshing();

    /**
     *  列表初始化,设置adapter
     */
    protected abstract void initAdapter();

    /**
     * 清空列表数据
     */
    protected abstract void clearData();

    /**
     * 加载列表数据
     */
    protected abstract void loadData();

    /**
     * 发送查询成功的消息
     *
     * @param queryResult
     */
    protected void sendQuerySuccess(final List<T> queryResult) {
        Logger2.log(TAG, "handleQuerySucResult queryResult=" + queryResult);

        // The message is taken from the Message pool and queued, so the caller returns at once and
        // handleQuerySuccess runs later on the handler's thread.
        Message message = Message.obtain(handler, HANDLER_MESSAGE_QUERY_SUCCESS, queryResult);
        message.sendToTarget();
    }

    /**
     * 处理查询成功的消息
     *
     * @param queryResult
     */
    @SuppressWarnings("unchecked")
    protected void handleQuerySuccess(final List<T> queryResult) {
        // A null result leaves the list and footer untouched; only finishRefresh runs.
        if (queryResult != null) {
            if (queryResult.size() == 0) {
                // An empty page during a refresh, or when paging is off, means nothing to show, so
                // the empty text appears; otherwise the footer keeps showing the count of rows
                // already loaded.
                if (isRefreshing() || !isLoadMoreAllowed()) {
                    showEmptyFooter();
                } else {
                    showDefaultFooter();
                }
            } else {
                // On refresh, or when paging is off, the new rows replace the old rows instead of
                // being appended to them.
                if (isRefreshing() || !isLoadMoreAllowed()) {
                    adapter.clear();
                }
                adapter.addData(queryResult);
                boolean isFull = false;
                // With the page size of 20, a page of 20 rows and paging allowed calls
                // onPageLoaded and keeps get-more enabled; a page of 7 rows is the last page, so
                // the default footer shows the total count.
                if (queryResult.size() >= getPageSize() && isLoadMoreAllowed()) {
                    isFull = true;
                    onPageLoaded(queryResult);
                }
                if (!isFull) {
                    showDefaultFooter();
                } else {
                    listView.setGetMoreEnabled(true);
                }
            }
        }
        finishRefresh();
    }

    /**
     * 获取查询类型
     *
     * @return
     */
    protected abstract int getQueryType();

    /**
     * 发送查询失败的消息
     *
     * @param queryType
     *            查询类型
     * @param message
     */
    protected void sendQueryFailed(final int queryType, final String message) {
        Logger2.log(TAG, "handleQueryFailedResult type=" + queryType + ",message=" + message);

        // arg1 carries the query type; arg2 is unused and set to 0.
        Message msg = Message.obtain(handler, HANDLER_MESSAGE_QUERY_FAIL, queryType, 0, message);
        msg.sendToTarget();
    }

    /**
     * 处理查询失败的消息
     *
     * @param message
     */
    protected void handleQueryFailed(final int type, final String message) {
        // This runs before the type check, so the progress dialog is hidden even when the result
        // belongs to another query.
        finishRefresh();

        // 查询类型不一致，则不处理
        if (type != getQueryType()) {
            return;
        }

        // The list is cleared and the footer rebuilt first, and then the loading footer is
        // replaced by the failure message.
        resetListView();
        if (listView != null) {
            listView.showNoMoreData(message);
        }
    }

    /**
     * 发送查询时网络异常的消息
     */
    protected void sendQueryNetworkException(final int queryType, final String message) {
        Logger2.log(TAG, "handleQueryNetworkException type=" + queryType + ",message=" + message);
        Message msg = Message.obtain(handler, HANDLER_MESSAGE_QUERY_NETWORK_EXCEPTION, queryType, 0, message);
        msg.sendToTarget();
    }

    /**
     * 处理查询时网络异常的消息
     */
    protected void handleQueryNetworkException(final int type, final String message) {
        // As with a failed query, the refresh finishes before the type check.
        finishRefresh();

        // 查询类型不一致，则不处理
        if (type != getQueryType()) {
            return;
        }

        resetListView();

        if (listView != null) {
            listView.showNoMoreData(message);
        }
    }

    /**
     * 获取分页大小
     */
    protected int getPageSize() {
        // Subclasses may override this; a page with at least this many rows counts as full and
        // keeps get-more enabled.
        return 20;
    }

    /**
     * 展示空footer
     */
    protected void showEmptyFooter() {
        if (listView == null || adapter == null) {
            return;
        }

        String emptyText = getEmptyText();
        listView.showNoMoreData(emptyText);
    }

    /**
     * 展示加载footer
     */
    protected void showDefaultFooter() {
        if (listView == null || adapter == null) {
            return;
        }

        String emptyText = getDefaultText();
        // The default text is a format string whose placeholder takes the row count, so 35 loaded
        // rows fill the placeholder with 35.
        listView.showNoMoreData(String.format(emptyText, adapter.getDataCount()));
    }

    /** 获取加载footer的空文本描述信息 */
    protected String getEmptyText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_empty_default);
    }

    /** 获取加载footer的默认文本描述信息 */
    protected String getDefaultText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_default);
    }

    /**
     * 重置listView,列表不显示数据
     */
    protected void resetListView() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            // The footer is removed and built again so the loading state starts fresh.
            listView.removeFooter();
            listView.initFooterView();
            listView.showLoading();
        }
        if (adapter != null) {
            // The adapter is emptied, so the list shows no rows until new data arrives.
            adapter.clear();
        }
    }

    /**
     * 刷新完成后的操作
     */
    protected void finishRefresh() {
        hideProgressDialog();
        // The broadcast goes through LocalBroadcastUtil with the application context, whether or
        // not the query succeeded.
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
    }

    /** 获取布局ID，*/
    @Override
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; contentView is kept for the lookup in
        // initViewLastChance.
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    /** 初始化完成后 回调该方法 */
    @Override
    protected void initViewLastChance() {
        // initAdapter runs first so that the adapter exists when the list is bound below; if it is
        // still null, the list gets no adapter.
        initAdapter();
        listView = (TradeListViewV3) contentView.findViewById(R.id.data_list);
        if (listView != null) {
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            listView.setGetMoreEnabled(true);
            // Pull-to-refresh is turned off and onPullRefresh is empty, so new data arrives only
            // through load-more and refreshBlocked.
            listView.setAutoGetMoreEnabled(true);
            listView.setHeaderRefreshEnabled(false);
            listView.setOnRefreshListener(new TradeListViewV3.OnRefreshListener() {

                @Override
                public void onPullRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // The subclass decides which page to fetch and reports the result through the
                    // send methods.
                    loadData();
                }
            });
            // mScrollView comes from the parent fragment.
            listView.setParentView(mScrollView);
        }
    }

    /**  刷新处理*/
    @Override
    protected void refreshBlocked(){
        // The order matters: the view is cleared, then the subclass resets its paging state, and
        // only then does the new load start.
        resetListView();
        clearData();
        loadData();
    }
}
