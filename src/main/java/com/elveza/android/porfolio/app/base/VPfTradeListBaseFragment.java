package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.ui.PfLoadingView;

/**
 * A list page of the simulated-trade screen (its cancel and entrust tabs). The subclass makes the
 * request in createRequest (told through the given callback) and the adapter over the request's
 * list in createAdapter. dataView covers the list while it loads, with the error, or with the
 * no-data text (getNoDataResId); moreView, under the rows, loads the next page when tapped while
 * more can be had (getMoreOpened), else shows the no-more text (getNoMoreResId, with the row
 * count).
 */
public abstract class VPfTradeListBaseFragment<R extends PagedRequest, A extends BaseListAdapter> extends PfModelFragment {

    protected R request;
    protected A adapter;
    protected DataView dataView;
    protected MoreView moreView;

    private final ListCallback listCallback = new ListCallback() {
        @Override
        public void onSuccess(boolean refreshing, boolean hasMore, boolean noData) {
            adapter.notifyDataSetChanged();
            dataView.onData();
            moreView.setMoreOpened(hasMore);
        }

        @Override
        public void onError(int errorCode, String message, boolean canRetry) {
            if (canRetry || adapter.isEmpty()) {
                dataView.onError(message);
            } else {
                moreView.setMoreText(message);
            }
        }

        @Override
        public void onNoData(String message) {
            adapter.notifyDataSetChanged();
            dataView.onNoData(message);
        }
    };

    protected abstract void createRequest(ListCallback listener);

    protected abstract void createAdapter();

    protected abstract int getNoMoreResId();

    protected abstract int getNoDataResId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(com.elveza.android.porfolio.R.layout.vpf_fragment_trade_list, container, false);
        createRequest(listCallback);
        getModelManager().addHandler(request);
        createAdapter();
        ListView listView = (ListView) root.findViewById(com.elveza.android.porfolio.R.id.lv_trade_list);
        moreView = new MoreView((TextView) inflater.inflate(com.elveza.android.porfolio.R.layout.vpf_trade_list_more, listView, false));
        listView.addFooterView(moreView.view, null, false);
        listView.setAdapter(adapter);
        dataView = new DataView((PfLoadingView) root.findViewById(com.elveza.android.porfolio.R.id.v_trade_list_loading));
        refresh();
        return root;
    }

    /** Loads the first page again, covering the list until it answers. */
    @Override
    public void refresh() {
        dataView.loadingView.showLoading();
        request.startRefresh();
    }

    /** Covers the list while it loads, with an error or with the no-data text. */
    protected class DataView {
        final PfLoadingView loadingView;

        DataView(PfLoadingView loadingView) {
            this.loadingView = loadingView;
            loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
                @Override
                public void onReload() {
                    refresh();
                }
            });
        }

        void onData() {
            loadingView.hide();
        }

        void onError(String message) {
            loadingView.showMessage(android.text.TextUtils.isEmpty(message) ? "加载失败，点击重试" : message);
        }

        /** Shows the message, or the page's no-data text for none. */
        public void onNoData(String message) {
            loadingView.showMessage(android.text.TextUtils.isEmpty(message) ? getString(getNoDataResId()) : message);
        }
    }

    /** The footer under the rows: loads more while more can be had, else tells the row count. */
    protected class MoreView {
        final TextView view;
        private boolean moreOpened;

        MoreView(TextView view) {
            this.view = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreOpened) {
                        MoreView.this.view.setText("正在加载…");
                        request.startMore();
                    }
                }
            });
        }

        void setMoreOpened(boolean moreOpened) {
            this.moreOpened = moreOpened;
            setMoreText(moreOpened ? "点击加载更多" : getString(getNoMoreResId(), adapter.getCount()));
        }

        /** True while a further page can be loaded. */
        public boolean getMoreOpened() {
            return moreOpened;
        }

        public void setMoreText(String text) {
            view.setText(text);
        }
    }
}
