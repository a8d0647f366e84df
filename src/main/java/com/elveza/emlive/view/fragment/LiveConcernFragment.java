/*
 * Shows the signed-in user's followed live records in a vertical pull-to-refresh list, with a
 * message-badge button, a search button, a back button and an empty view that shows either the
 * server's message or a network error. An account is checked in onCreate; only then is the
 * ConcernPresenter built with this fragment as its view. onCreateView must run initViews first,
 * then isRefreshTimeout to set up refresh and layout, then pauseRefresh to attach the adapter and
 * its empty view. Results come back through onRecordsLoaded, onLoadFailed and resumeRefresh, which
 * stop the spinner and switch the empty view between its states.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.AppHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.ConcernPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.viewinterface.RecordListView;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveConcernFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RecordListView {

    private ImageView leftMenu;
    private ImageView rightMenu;
    private ImageView backButton;
    protected RecyclerView recyclerView;
    protected LiveListAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * User id read from the account in onCreate and again in each onResume, and passed with every
     * presenter request.
     */
    private String uid;
    /**
     * Stays null when no account existed at onCreate; onRefresh returns early in that case.
     */
    private ConcernPresenter presenter2;
    private SwipeRefreshLayout refreshLayout;
    private View footerView;
    private boolean hasMessage;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Without an account no presenter or uid is set, so the list is never requested.
        if (AccountManager.getAccount2() != null) {
            uid = AccountManager.getAccount2().getUid();
            presenter2 = new ConcernPresenter(this);
            sessionData.setSessionOrder("page.sygz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent with attachToRoot false returns the inflated root unattached; the fragment
        // framework adds it to the container.
        View view = inflater.inflate(R.layout.fragment_live_concern, null, false);

        // initViews must run first because the next two calls use the refreshLayout and
        // recyclerView fields it assigns.
        initViews(view);
        isRefreshTimeout();
        pauseRefresh();

        return view;
    }

    private void pauseRefresh() {
        // The adapter must exist before cancelRefresh, which hangs the empty view on it and caches
        // that view's text and image for showEmptyView, isCurrentTab and getTabValue.
        adapter = new LiveListAdapter(getActivity(), R.layout.item_live_big, new ArrayList(), 1);
        cancelRefresh();

        recyclerView.setAdapter(adapter);
    }

    private void isRefreshTimeout() {
        onRefreshData();

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that adapter changes do not resize the RecyclerView itself, so it
        // can skip a full relayout of its parent.
        recyclerView.setHasFixedSize(true);
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_concern_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.live_concern_list);
        leftMenu = (ImageView) view.findViewById(R.id.iv_left_menu);
        leftMenu.setOnClickListener(this);
        rightMenu = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenu.setOnClickListener(this);
        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getAccount2() != null) {
            uid = AccountManager.getAccount2().getUid();
            scheduleRefresh();
            MobclickAgent.onPageStart("page_sygz");
        }
    }

    /**
     * 根据是否有未读私信来确定是否显示圆点
     */
    private void scheduleRefresh() {
        // With an unread count above zero the badge icon gets 3dp of extra bottom padding;
        // otherwise the plain icon gets none. Both keep 12dp on the left and right.
        hasMessage = DirectMessageManager.getUnreadCount() > 0;
        if (hasMessage) {
            leftMenu.setImageResource(R.drawable.btn_me_message_badge);
            leftMenu.setPadding(DensityUtil.dip2px(12.0F), 0, DensityUtil.dip2px(12.0F), DensityUtil.dip2px(3.0F));
        } else {
            leftMenu.setImageResource(R.drawable.btn_home_message_normal);
            leftMenu.setPadding(DensityUtil.dip2px(12.0F), 0, DensityUtil.dip2px(12.0F), 0);
        }
    }

    /**
     * im模块的事件定向到这里统一处理
     */
    public void onEventMainThread(DirectMessageEvent directMessageEvent) {
        // Only events of type 14 update the badge; every other type is ignored.
        switch (directMessageEvent.type) {
            case 14:
                scheduleRefresh();
                break;
            default:

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sygz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter2 != null) {
            presenter2.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After this branch, putClick also checks the same id, so each click passes through both
        // checks and at most one of the two matches.
        if (id == R.id.refresh_tip) {
            presenter2.reload(uid);
        } else if (id == R.id.emptyview) {
            refreshLayout.setRefreshing(true);
            presenter2.refresh(uid);
        }
        putClick(id);
    }

    private void putClick(int id) {
        if (id == R.id.iv_left_menu) {
            IntentNavigator.openMessages(getContext());
            StatisticsManager.getInstance().onEvent("sy.xx");
        } else if (id == R.id.iv_right_menu) {
            IntentNavigator.openSearch(getContext());
            StatisticsManager.getInstance().onEvent("sy.ss");
        } else if (id == R.id.back) {
            AppHelper.navigateBack();
        }
    }

    @Override
    public void onRefresh() {
        // Skips the call if there is no presenter or a load is already running, so repeated pulls
        // do not stack requests.
        if (presenter2 == null || presenter2.isLoading()) {
            return;
        }

        refreshLayout.setRefreshing(true);
        presenter2.refresh(uid);
    }

    @Override
    protected void loadData() {
        // stopScroll comes first so that an ongoing fling cannot move the list again after it has
        // jumped to the top.
        onRefresh();
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRecordsLoaded(RecordListResponse recordListResponse, boolean hasMore) {
        refreshLayout.setRefreshing(false);

        // When hasMore is true, a page with records replaces the list, but an empty page leaves
        // the list and empty view as they were. When false, onRefreshComplete also runs, and an
        // empty page shows the response message and clears the list.
        if (hasMore) {
            List<RecordEntity> records = recordListResponse.getData();

            if (records != null && records.size() > 0) {
                getTabValue();

                adapter.setData(records);

                // Three or more records get the end footer; one or two remove it, for example 2
                // records set the footer to null.
                if (records.size() > 2) {
                    addFooter();
                } else {
                    adapter.setFooterView(null);
                }
            }

        } else {
            onRefreshComplete();

            List<RecordEntity> records = recordListResponse.getData();

            if (records != null && records.size() > 0) {
                getTabValue();

                adapter.setData(records);

                if (records.size() > 2) {
                    addFooter();
                } else {
                    adapter.setFooterView(null);
                }

            } else {
                showEmptyView(recordListResponse.getMessage(), R.drawable.img_video_default);
                adapter.setData(new ArrayList());
            }
        }
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        if (canRefresh()) {
            ToastUtil.show(errorMessage);
        }

        refreshLayout.setRefreshing(false);
        // Shows the network-error state only when the list holds at most one row beyond its header
        // and footer rows; with neither, an item count of 0 or 1 qualifies.
        if (adapter.getEmptyView() != null
                && adapter.getItemCount() <= adapter.getFooterViewCount() + adapter.getHeaderViewCount() + 1) {
            isCurrentTab();
        }
    }

    /**
     * Network-failure path: it shows a generic network toast instead of a server message, then
     * applies the same empty-view rule as onLoadFailed.
     */
    @Override
    public void resumeRefresh() {
        if (canRefresh()) {
            ToastUtil.showNetworkError();
        }

        refreshLayout.setRefreshing(false);

        if (adapter.getEmptyView() != null
                && adapter.getItemCount() <= adapter.getFooterViewCount() + adapter.getHeaderViewCount() + 1) {
            isCurrentTab();
        }
    }

    private void cancelRefresh() {
        // The empty view is inflated against the RecyclerView's parent only to resolve its layout
        // params; it is not attached there.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmptyView(String text, int imageId) {
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void isCurrentTab() {
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void getTabValue() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void addFooter() {
        // A new footer is inflated on each call and replaces the previous one through
        // setFooterView.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.setFooterView(footerView);
    }
}
