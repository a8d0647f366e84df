/*
 * Abstract base for paged list fragments: it inflates and wires a refreshable, load-more list
 * once, then leaves building the request and the adapter to subclasses. Refresh and load-more both
 * end in loadPage, which sets pageIndex and hands createRequest's call to addRequest. The first
 * load starts either from initAndLoad, if the fragment is already visible when its view is built,
 * or from setUserVisibleHint when it becomes visible; needInitialLoad makes that hook load only
 * once. Subclasses must return the same adapter instance from createAdapter each time, since it is
 * also called to check for an empty list.
 */
package com.elveza.android.fund.fundbar.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.ui.FundFixedMoreRecyclerView;
import com.elveza.android.fund.util.CommonUtils;

import java.util.List;

/**
 * 列表公用的基类
 */
public abstract class FundBarListBaseFragment<Bean, ItemView extends View> extends FundBaseFragment implements SwipeRefreshLayout.OnRefreshListener, FundFixedMoreRecyclerView.OnLoadMoreListener {

    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected FundFixedMoreRecyclerView recyclerView;

    protected int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views are wired and the first
        // load starts only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_frament_fundbar_list, container, false);
            initAndLoad();
        }
        // A cached rootView may still be attached to the previous container; it is removed so the
        // new container can take it without throwing.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) CommonUtils.findViewById(rootView, R.id.refreshLayout);
        recyclerView = (FundFixedMoreRecyclerView) CommonUtils.findViewById(rootView, R.id.recyclerView);
        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 初始化adapter
        GenericItemAdapter adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(FundBarListBaseFragment.this);
        recyclerView.setHeaderEnable(false);
        // The not-found hint is added as a header but starts disabled; subclasses enable it to
        // show "暂无文章" when the list is empty.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_layout_hint_not_found, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText("暂无文章");
        recyclerView.addHeaderView(view);
        // 设置刷新样式与回调
        refreshLayout.setColorSchemeResources(R.color.f_c1);
        refreshLayout.setOnRefreshListener(FundBarListBaseFragment.this);
    }

    protected void initAndLoad() {
        initViews();
        // Loads at once only if already visible; otherwise setUserVisibleHint starts the first
        // load later.
        if (getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private boolean needInitialLoad = true;

    public void setNeedInitialLoad(boolean needInitialLoad) {
        this.needInitialLoad = needInitialLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // needInitialLoad is cleared even when views are not built yet, so that case relies on
            // initAndLoad's own visibility check.
            if (needInitialLoad) {
                needInitialLoad = false;
                if (refreshLayout != null) {
                    startRefresh();
                }
            } else if (createAdapter().getItemCount() == 0 && refreshLayout != null) {
                startRefresh();
            }
        }
    }

    /**
     * Does nothing before initViews has run; otherwise re-enables the refresh layout and nested
     * scrolling before refreshing.
     */
    public void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(true);
            }
            onRefresh();
        }
    }

    public void refreshIfIdle() {
        // Skips the request while a refresh is showing, so a second page 1 request is not sent on
        // top of it; it does not turn the spinner on.
        if (refreshLayout.isRefreshing() == false) {
            onRefresh();
        }
    }

    protected String listKey;

    public String getListKey() {
        return this.listKey;
    }

    public void onNewSearch(String key) {
        this.listKey = key;
    }

    @Override
    public void onLoadMore() {
        FundBarUtils.logDebug("onLoadMore");
        loadPage(false);
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    protected void loadPage(boolean refresh) {
        if (refresh) {
            // Load-more advances pageIndex when the request is sent, not when it succeeds.
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        addRequest(createRequest(pageIndex));
    }

    public abstract FundCall<FundBarBaseBean<List<Bean>>> createRequest(final int page);

    public abstract GenericItemAdapter<Bean, ItemView> createAdapter();

    public FundFixedMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
