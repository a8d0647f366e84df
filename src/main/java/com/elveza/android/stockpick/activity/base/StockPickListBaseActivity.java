/*
 * Deprecated base for paged list screens with pull-to-refresh, a loading view and a load-more
 * footer. onCreate builds the views, wraps the subclass adapter in LoadMoreAdapterWrapper, and
 * creates and registers the subclass model. It then gives the adapter the model's data list. As
 * the ListCallback, it maps first-page success, empty results and errors onto the loading view,
 * refresh state and footer. Refresh, load-more and reload are empty hooks that subclasses override
 * to issue requests.
 */
package com.elveza.android.stockpick.activity.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.adapter.LoadMoreAdapterWrapper;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.ui.DsyLoadingListeners;
import com.elveza.android.display.ui.DsyLoadingView;
import com.elveza.android.network.connect.ErrorMessageHelper;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil2;

@Deprecated
public abstract class StockPickListBaseActivity<M extends PagedRequest, A extends ListAdapter2> extends StockPickDsyActivity
        implements ListCallback {
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected A adapter;
    protected LoadMoreAdapterWrapper loadMoreAdapter;
    protected M dataModel;
    protected DsyLoadingView loadingView;
    /**
     * Private, so subclasses affect refresh state only through the callbacks below.
     */
    private EMPtrLayout ptrLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invest_activity_relevant_news_list);

        setupTitleBar();

        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        // Ties the stored last-update time to this activity.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // Paging is driven by the adapter wrapper's footer, not by the pull layout.
        ptrLayout.setLoadMoreEnabled(false);

        loadingView = (DsyLoadingView) findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new DsyLoadingListeners.ReloadListener() {
            @Override
            public void onReload() {
                reloadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_relevant_news);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decor = new DividerItemDecoration(1);
        decor.setDividerColor(R.color.invest_list_divider);
        decor.setDrawFirstEdge(false);
        decor.setDrawLastDivider(false);
        decor.setOffsets(DensityUtil2.dpToPx(10), 0);
        recyclerView.addItemDecoration(decor);
        // createAdapter runs before createModel, so an adapter must not rely on dataModel during
        // creation.
        adapter = createAdapter();
        loadMoreAdapter = new LoadMoreAdapterWrapper(adapter);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapterWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        dataModel = createModel();
        getReqModelManager().addModel(dataModel);
        // The adapter is handed the model's list before the wrapper is attached.
        adapter.setDataList(dataModel.getDataList());
        recyclerView.setAdapter(loadMoreAdapter);
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getTitleCtv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleBar.setTitleText(getTitleText());
    }

    protected abstract String getTitleText();

    /**
     * Empty by default; without an override, pull-to-refresh triggers no request.
     */
    protected void refreshData() {
    }

    protected void loadMore() {
    }

    protected void reloadData() {
    }

    protected abstract M createModel();

    protected abstract A createAdapter();

    @Override
    public void onNoData(String method) {
        // The wrapper is notified, not the inner adapter, since the wrapper is what the
        // RecyclerView holds.
        loadMoreAdapter.notifyDataSetChanged();
        loadingView.showHint("暂无相关数据");
    }

    @Override
    public void onSuccess(boolean isFirstPage, boolean isHaveRecords, boolean fromCache) {
        // Only the first page ends the loading state and the pull-to-refresh animation.
        if (isFirstPage) {
            loadingView.hideLoading();
            ptrLayout.refreshComplete();
        }
        // Whether records came back decides if the load-more footer stays active.
        loadMoreAdapter.setLoadingMore(isHaveRecords);
    }

    @Override
    public void onError(int code, String msg, boolean isNetWorkError) {
        // On a network error with no data loaded, the hint replaces the list. If data exists, only
        // the refresh stops and the list is kept. Other errors hide the loading view and show the
        // message in the footer.
        if (isNetWorkError) {
            if (dataModel.hasNoData())
                loadingView.showHint(msg);
            else
                ptrLayout.stopRefresh(false);
        } else {
            loadingView.hideLoading();
            ptrLayout.stopRefresh(false);
            loadMoreAdapter.showFooterMessage(ErrorMessageHelper.getErrorMessage(code, msg));
        }
    }
}
