/*
 * Abstract list screen that connects a paged request model to a pull-to-refresh ListView, its
 * adapter and a full-screen loading view. A subclass must assign model before initView runs,
 * because initView registers it with the request manager and reads its data list; it must also
 * create adapter in initAdapter. Pull-down and load-more gestures call startRefresh and startMore
 * on the model. Results come back through dataCallback, which the subclass receives via
 * addListener, and are routed to showEmpty, showData or showError, which update the refresh state,
 * the load-more footer and the loading view.
 */
package com.elveza.android.porfolio.app.base;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.common.TipHelper;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

public abstract class PfListBaseFragment<M extends PagedRequest, A extends BaseListAdapter> extends PfModelFragment {

    protected EMPtrLayout ptrLayout;
    protected ListView listView;
    protected PfLoadingView loadingView;
    private RelativeLayout rootLayout;

    protected M model;
    protected A adapter;

    protected void initView(View view) {
        addListener(dataCallback);
        getModelManager().addHandler(model);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        listView = (ListView) view.findViewById(R.id.v_list);
        listView.setHeaderDividersEnabled(false);

        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (model != null) {
                    model.startRefresh();
                }
            }
        });
        ptrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                if (model != null) {
                    model.startMore();
                }
            }
        });

        // initAdapter must assign the adapter field, because the next line dereferences it.
        initAdapter();
        // The adapter gets the model's list once here; later callbacks only call
        // notifyDataSetChanged and pass no new data.
        adapter.setData(model.getDataList());
        listView.setAdapter(adapter);
        // Load-more starts disabled and is switched on only when a success callback reports
        // hasMore.
        ptrLayout.setLoadMoreEnabled(false);

        loadingView = (PfLoadingView) view.findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });
    }

    /**
     * fullScreen is the refresh flag from onError. With an empty list, the error fills the loading
     * view, whose reload action calls refresh. With existing rows, those rows stay visible and a
     * tip is shown instead. A non-full-screen error only puts a retry tip on the load-more footer.
     */
    protected void showError(String msg, boolean fullScreen) {
        if (fullScreen) {
            ptrLayout.setRefreshing(false);
            ptrLayout.setLoadMoreEnabled(false);

            if (adapter.isEmpty()) {
                loadingView.showMessage(msg);
            } else {
                loadingView.hide();
                showTip(msg);
            }
        } else {
            ptrLayout.setLoadFailedTip("加载失败，点击重试");
        }
    }

    protected void showTip(String tip) {
        TipHelper.showTip(rootLayout,tip);
    }

    protected void showEmpty() {
        ptrLayout.refreshComplete();
        ptrLayout.setLoadMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.showMessage("暂无相关信息");
    }

    /**
     * reset marks a refreshed first page: it ends the pull indicator and hides the loading view.
     * An appended page leaves both untouched, and load-more follows hasMore in either case.
     */
    protected void showData(boolean reset, boolean hasMore) {
        adapter.notifyDataSetChanged();
        if (reset) {
            ptrLayout.refreshComplete();
            loadingView.hide();
        }
        ptrLayout.setLoadMoreEnabled(hasMore);
    }

    @Override
    public void refresh() {
        // Shows the loading view before requesting. The reload button on an error screen also uses
        // this path.
        loadingView.showLoading();
        model.startRefresh();
    }

    /**
     * 设置数据回调
     * @see #dataCallback
     */
    protected abstract void addListener(ListCallback callback);

    protected abstract void initAdapter();

    /**
     * The code and fromRemote values are ignored, so only the tip-free empty state, reset/hasMore
     * and the error text reach the view.
     */
    protected ListCallback dataCallback = new ListCallback() {
        @Override
        public void onNoData(String tip) {
            showEmpty();
        }

        @Override
        public void onSuccess(boolean isReset, boolean hasMore, boolean fromRemote) {
            showData(isReset, hasMore);
        }

        @Override
        public void onError(int code, String error, boolean refresh) {
            showError(error, refresh);
        }
    };
}
