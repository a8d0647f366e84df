/*
 * Shows the signed-in user's recordings in an UltimateRecyclerView with its own pull-to-refresh, a
 * load-more footer, and an empty view that carries a second SwipeRefreshLayout. onCreate wires the
 * adapter, an item-click dialog whose first option deletes a record, the empty view, both refresh
 * listeners and load-more, then schedules a first refresh for the account uid. RecordPresenter2 is
 * asked to refresh, loadMore and deleteRecord, and results return through showRecords and
 * showNetworkError, where the presenter's isRefresh flag decides whether data replaces or extends
 * the list. An end footer marks a short page and is removed again when deletions empty the list.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.presenter.impl.RecordPresenter2;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.ItemClickListener2;
import com.elveza.emlive.view.adapter.RecordListAdapter;
import com.elveza.emlive.view.contract.RecordView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView.OnLoadMoreListener;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.jiongbull.jlog.JLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyRecordListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        RecordView {

    protected UltimateRecyclerView recordList;

    /**
     * Lives inside the list's empty view, so the user can still pull to refresh when no records
     * are shown; assigned in initEmptyView.
     */
    SwipeRefreshLayout emptyRefresh;
    RecordListAdapter listAdapter;

    RecordPresenter2 presenter;

    String uid;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Kept so the delete path can remove the end footer once the list becomes empty; null until
     * addEndFooter runs.
     */
    View endFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_pages);
        presenter = new RecordPresenter2(this);
        listAdapter = new RecordListAdapter(this);
        recordList = (UltimateRecyclerView) findViewById(R.id.record_file_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setHasFixedSize(false);
        recordList.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, final int position) {
                new MaterialDialog.Builder(MyRecordListActivity.this).items(R.array.dialog_items).itemsGravity(GravityEnum.CENTER).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {//删除该条记录
                            List<RecordEntity> datas = listAdapter.getData();
                            // The position captured when the dialog opened is checked against the
                            // current data before it is used.
                            if (datas != null && datas.size() > 0 && position < datas.size()) {
                                RecordEntity entity = datas.get(position);
                                if (entity != null) {
                                    // The row is removed locally right after asking the presenter
                                    // to delete it, without waiting for a result.
                                    presenter.deleteRecord(entity.getId(), position);
                                    listAdapter.remove(position);
                                    // Deleting the last record drops the end footer and switches
                                    // to the empty tip with its refresh view.
                                    if (listAdapter.getData().size() == 0) {
                                        recordList.removeView(endFooter);
                                        listAdapter.setFooterView(null);
                                        showNotifyDialog(getString(R.string.tip_record_list_empty));
                                    }
                                    listAdapter.notifyDataSetChanged();
                                }
                                StatisticsManager.getInstance().onEvent("");
                            }

                        }
                    }
                }).show();
            }
        });

        // initEmptyView must come before enableRefresh, which configures the emptyRefresh that
        // initEmptyView looks up.
        initEmptyView();
        enableRefresh();
        initLoadMore();
        initData();


        // Without a signed-in account uid stays null and no first refresh is scheduled.
        if (AccountManager.getAccount2() != null) {
            uid = AccountManager.getAccount2().getUid();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 100);
            sessionData.setSessionOrder("");
        }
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
    public void initViews() {
        // Looks up the same view as onCreate; both point recordList at record_file_list_view.
        recordList = (UltimateRecyclerView) findViewById(R.id.record_file_list_view);


    }

    @Override
    public void initListeners() {

    }

    private void enableRefresh() {
        JLog.i("enableRefresh");
        // A pull on the list waits 100 ms and then goes through onRefresh, which skips the request
        // while the presenter is loading.
        recordList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyRecordListActivity.this.onRefresh();
                    }
                }, 100);
            }
        });
        recordList.setDefaultSwipeToRefreshColorScheme(getResources().getColor(R.color.haitun_blue));
        emptyRefresh.setColorSchemeResources(R.color.haitun_blue);
        // A pull on the empty view calls presenter.refresh directly, without the isLoading check
        // in onRefresh.
        emptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefresh.setRefreshing(true);
                presenter.refresh(uid);
            }
        });
    }

    /**
     * Each load-more trigger waits one second before requesting the next page for uid.
     */
    private void initLoadMore() {
        recordList.setLoadMoreView(R.layout.item_footer_loading);
        recordList.reenableLoadmore();
        recordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadMore(uid);
                        JLog.i("@Jiao loading?");
                    }
                }, 1000);
            }
        });
    }

    private void initEmptyView() {
        // All three empty-view parts start hidden; showNotifyDialog and showErrorMessage reveal
        // them later.
        recordList.setEmptyView(R.layout.view_empty_base, UltimateRecyclerView.EMPTY_VIEW_POLICY);
        emptyText = (TextView) recordList.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) recordList.getEmptyView().findViewById(R.id.img_empty);
        emptyRefresh = (SwipeRefreshLayout) recordList.getEmptyView().findViewById(R.id.emptyview);
        emptyImage.setVisibility(View.GONE);
        emptyRefresh.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    private void initData() {

    }

    /**
     * Stops both spinners because either the list or the empty view may have started the refresh.
     */
    private void stopRefreshing() {
        recordList.setRefreshing(false);
        emptyRefresh.setRefreshing(false);
    }

    @Override
    public void showRecords(List<RecordEntity> entities, String msg) {
        stopRefreshing();
        if (presenter.isRefresh()) {
            if (entities != null && entities.size() > 0) {
                listAdapter.setData(entities);
                listAdapter.notifyDataSetChanged();
                // less than a full page means there is nothing more to load
                if (entities.size() % 20 != 0) {
                    // With 12 records, 12 % 20 is 12 and the footer is added; 20 or 40 records
                    // give 0, so load-more stays open.
                    addEndFooter();
                }
                recordList.reenableLoadmore();


            } else {
                // An empty refresh only shows the empty tip when the adapter holds nothing;
                // records already displayed stay in place.
                if (listAdapter.getItemCount() == 0) {
                    listAdapter.clear();
                    showNotifyDialog(msg);
                    listAdapter.notifyDataSetChanged();
                    recordList.showEmptyView();

                }

            }
        } else {
            // An empty load-more page changes nothing; only the spinners were stopped above.
            if (entities != null && entities.size() > 0) {
                listAdapter.addData(entities);
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showLogoutDialog(String msg) {
        stopRefreshing();
        // Shows the presenter's message as a toast after the spinners stop.
        ToastUtil.show(msg);

    }

    @Override
    public void showNetworkError() {
        stopRefreshing();
        JLog.i(listAdapter.getItemCount() + " ");
        // Only a failed refresh with an empty adapter shows the error state and toast; failures
        // with records on screen or during load-more only stop the spinners.
        if (presenter.isRefresh()) {
            if (listAdapter.getItemCount() == 0) {
                listAdapter.clear();
                showErrorMessage(getString(R.string.network_error), R.drawable.img_signal_default);
                ToastUtil.showNetworkError();
            }
        }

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
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Skipped while the presenter is already loading, so overlapping refreshes are not sent.
        if (presenter != null && !presenter.isLoading()) {
            recordList.setRefreshing(true);
            presenter.refresh(uid);
        }
    }

    /**
     * Unlike showErrorMessage, this also reveals the empty view's refresh layout so an empty list
     * can be pulled to reload.
     */
    private void showNotifyDialog(String msg) {
        recordList.showEmptyView();
        emptyText.setText(msg);
        emptyImage.setImageResource(R.drawable.img_video_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyRefresh.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage(String msg, int imageId) {
        recordList.showEmptyView();
        emptyText.setText(msg);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void addEndFooter() {
        // Inflated against recordList without being attached to it, and stored in endFooter so the
        // delete path can remove it later.
        endFooter = LayoutInflater.from(this).inflate(R.layout.item_footer_end, recordList, false);
        listAdapter.setFooterView(endFooter);
    }
}
