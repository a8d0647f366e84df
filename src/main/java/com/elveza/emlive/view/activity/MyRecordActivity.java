/*
 * Shows the signed-in user's recorded videos in a paged list with pull-to-refresh and a manage
 * mode. onCreate builds a RecordAdapter with empty and loading views, then schedules a first
 * refresh for the current account uid. RecordPresenter2 is asked to refresh or load more, and
 * results come back through the RecordView callbacks showRecords and showNetworkError, which swap
 * list data, footers and the empty state. The presenter's isRefresh flag decides whether a result
 * replaces the list or is appended to it. Back presses and the title-bar left action switch the
 * adapter's managing mode on and off before the page is allowed to close.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.presenter.impl.RecordPresenter2;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.adapter.LoadMoreListener;
import com.elveza.emlive.view.adapter.RecordAdapter;
import com.elveza.emlive.view.contract.RecordView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的录播列表
 */
public class MyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RequestLoadMoreListener,
        LoadMoreListener, RecordView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Shared by every callback; its empty view and footers are reused across refreshes and
     * load-more pages.
     */
    RecordAdapter adapter;

    RecordPresenter2 presenter;

    /**
     * Stays null when no account is signed in, and is re-read in onResume so later loads use the
     * current account.
     */
    String uid;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Milliseconds between onCreate and the first onRefresh.
     */
    private int refreshDelay = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recordlist);
        presenter = new RecordPresenter2(this);
        isSpecialPage();
        handleSessionExit();
        if (AccountManager.getAccount2() != null) {
            uid = AccountManager.getAccount2().getUid();
            // The first refresh is posted rather than run inline, and without an account no load
            // is scheduled at all.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, refreshDelay);
            sessionData.setSessionOrder("");
        }
    }

    private void handleSessionExit() {

    }

    /**
     * Needs recyclerView already assigned, since the loading and empty views are inflated against
     * its parent; openLoadMore(20, true) sets the page size of 20 that showRecords sets again
     * after each refresh.
     */
    private void isSpecialPage() {
        adapter = new RecordAdapter(this, R.layout.item_host_video, new ArrayList<RecordEntity>());
        adapter.setCountListener((LoadMoreListener) this);
        adapter.setOnLoadMoreListener((RequestLoadMoreListener) this);
        adapter.openLoadMore(20, true);
        adapter.setLoadingView(LayoutInflater.from(this).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        // Sets emptyText and emptyImage, which showEmpty and hideEmpty depend on.
        isFromH5();
        recyclerView.setAdapter(adapter);
    }

    private void isFromH5() {
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);

    }

    /**
     * Clears the title-bar actions so the manage action is not offered when there is nothing to
     * manage.
     */
    private void showEmpty(String text, int imageId) {
        clearTitleBarActions();
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Re-adds the manage action only when not already managing, since in manage mode the left
     * button holds the cancel text instead.
     */
    private void hideEmpty() {
        if (!adapter.isManaging()) {
            clearTitleBarActions();
            addLeftTextAction(getString(R.string.manager));
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Account account = AccountManager.getAccount2();
        if (account != null) {
            uid = account.getUid();
        }
        AnalyticsManager.pageStart("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.record_list_title);
    }

    @Override
    protected void exitPage() {
        // In manage mode back only leaves it: the left button returns to back, the manage action
        // comes back, and the activity stays open.
        if (adapter.isManaging()) {
            setLeftButtonWithListener(getString(R.string.back), null, 0);
            addLeftTextAction(getString(R.string.manager));
            adapter.stopManaging();
        } else {
            finish();
        }
    }

    @Override
    protected void onLeftActionClick() {
        // Ignored while already managing, so repeated taps do not reset the title bar.
        if (!adapter.isManaging()) {
            setLeftButtonWithListener(getString(R.string.cancel), null, 0);
            clearTitleBarActions();
            adapter.startManaging();
        }
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.record_file_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_swipelayout);
    }

    @Override
    public void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);


    }

    @Override
    public void showRecords(List<RecordEntity> entities, String emptyMsg) {
        // A refresh result replaces the list; a load-more result is appended below it.
        refreshLayout.setRefreshing(false);
        if (presenter.isRefresh()) {
            if (entities != null && entities.size() > 0) {
                hideEmpty();
                adapter.setNewData(entities);
                adapter.openLoadMore(20, true);
            } else if (adapter.getEmptyView() == null || adapter.getItemCount() <= 1) {
                adapter.setNewData(new ArrayList<RecordEntity>());
                showEmpty(emptyMsg, R.drawable.img_video_default);
            }
        } else {
            JLog.i("@Jiao footer count: " + adapter.getFooterLayoutCount());
            // Drops any end or error footer left by an earlier page before the new page is
            // appended.
            if (adapter.getFooterLayoutCount() != 0) {
                adapter.removeAllFooterView();
            }
            if (entities != null && entities.size() > 0) {
                adapter.notifyDataChangedAfterLoadMore(entities, true);
            } else {
                // An empty page ends paging: load-more is switched off, an end footer is added,
                // and the adapter is re-attached and scrolled to the last row so the footer is
                // visible.
                adapter.notifyDataChangedAfterLoadMore(false);
                View endView = getLayoutInflater().inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                adapter.addFooterView(endView);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void showLogoutDialog(String msg) {
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        // With at most one row there are no records to keep, so the network-error empty state
        // replaces the list; otherwise paging stops and a tappable error footer is added.
        if (adapter.getItemCount() <= 1) {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
            adapter.setNewData(new ArrayList<RecordEntity>());
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View errorFooter = getLayoutInflater().inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the footer removes it and retries the same load-more request for
                    // uid.
                    adapter.removeAllFooterView();
                    presenter.loadMore(uid);
                }
            });
            adapter.addFooterView(errorFooter);
        }
        // For a failed load-more with real rows beyond headers and footers, re-attaching and
        // scrolling to the end brings the error footer into view.
        if (!presenter.isRefresh() && adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            JLog.i("@Jiao loadmore setadapter");

            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
        ToastUtil.showNetworkError();
    }

    @Override
    public void onItemCountChanged(int count) {

    }

    @Override
    public void onMessage(String msg, int level) {

    }

    @Override
    public void onPageChanged(int pages) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second before asking the presenter for the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(uid);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Skipped while the presenter is already loading, so a pull during a load-more does not
        // start a second request.
        if (presenter != null && !presenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh(uid);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        // Back is always consumed and routed through exitPage so it can leave manage mode instead
        // of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consume = true;
            exitPage();
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    public void dismissNotifyDialog() {
        // Shows the empty-list tip with the default video image.
        showEmpty(context.getString(R.string.tip_record_list_empty), R.drawable.img_video_default);
    }

    @Override
    public void onRecordClicked(RecordEntity recordEntity) {

    }

}
