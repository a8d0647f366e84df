/*
 * Shows a vertical list of topics with pull-to-refresh and paged loading, driven by a
 * TopicPresenter that reports back through the LiveTopicView callbacks. onCreateView finds the
 * views, builds the adapter, sets up the layout manager, creates the presenter and starts the
 * first refresh 200 ms later. In the result and error callbacks, the presenter's isRefreshing
 * state decides whether data replaces the list or is appended to it. Errors show either the empty
 * view or a tap-to-retry footer. Tapping a topic returns its name to the hosting activity in pick
 * mode, or opens the topic otherwise.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.TopicPresenter;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.TopicAdapter;
import com.elveza.emlive.view.contract.LiveTopicView;
import com.elveza.emlive.view.component.OnTopicClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check for fragments with a non-default constructor is suppressed; pickMode is passed
 * only through the constructor and held in a field.
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener,
        LiveTopicView, OnTopicClickListener {
    public static final String TAG = TopicFragment.class.getSimpleName();

    TopicAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView emptyText;
    private ImageView emptyImage;

    private LayoutInflater layoutInflater;

    TopicPresenter presenter;

    /**
     * When true, a topic tap finishes the activity with the topic name instead of navigating to
     * the topic.
     */
    private boolean pickMode = false;

    public TopicFragment(boolean pickMode) {
        this.pickMode = pickMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);

        // initViews must run first, because initExtras reads recyclerView.getParent() and attaches
        // the adapter to the RecyclerView it finds.
        initViews(view);
        initExtras();
        setupRecyclerView();
        layoutInflater = inflater;
        presenter = new TopicPresenter(this);

        // The first load is posted 200 ms later instead of run inline; onRefresh skips it if the
        // presenter is already loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);

        sessionData.setSessionOrder("page.fqht");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same key, so each visible period of the page
        // is reported once.
        MobclickAgent.onPageStart("page_fqht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fqht");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, which was created in onCreateView.
        presenter.destroy();
    }

    @Override
    public void onRefresh() {
        // Skipping the call while loading stops a swipe during a running request from starting a
        // second one; the spinner is shown only when a request is actually sent.
        if (presenter != null && !presenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            // Page size 50, the same value used for every loadMore call and passed to
            // adapter.openLoadMore(50, true).
            presenter.refresh(50);
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycle_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_swipelayout);
    }

    private void initExtras() {
        adapter = new TopicAdapter(getContext(), R.layout.item_topic, new ArrayList<TopicEntity>());
        // The cast selects the RequestLoadMoreListener overload; this class also implements other
        // listener interfaces.
        adapter.setOnLoadMoreListener((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.openLoadMore(50, true);

        // The parent is passed only so layout params resolve; with attachToRoot false the view is
        // handed to the adapter, not added to the parent.
        View footerLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingView(footerLoadingView);

        initEmptyViews();

        adapter.setOnTopicClickListener((OnTopicClickListener) this);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.haitun_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initEmptyViews() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);

        // The text and image are looked up once from the adapter's empty view and reused by
        // showEmptyView and hideEmptyView.
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmptyView(String tips, int resId) {
        emptyText.setText(tips);
        emptyImage.setImageResource(resId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        // INVISIBLE keeps the space these views take in the empty layout, unlike GONE.
        emptyText.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTopicsLoaded(List<TopicEntity> topics, String msg, boolean isLoadMore) {
        // Every result stops the refresh spinner before the list is updated.
        swipeRefreshLayout.setRefreshing(false);
        // With isLoadMore set, a non-empty result replaces the whole list and detaches the
        // load-more listener, so no further pages are requested. An empty result leaves the
        // adapter unchanged.
        if (isLoadMore) {
            if (topics != null && topics.size() > 0) {
                hideEmptyView();
                adapter.setNewData(topics);
                adapter.setOnLoadMoreListener((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            // Any other result re-attaches this fragment as load-more listener, undoing the detach
            // done in the isLoadMore branch.
            adapter.setOnLoadMoreListener((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) this);
            // After a refresh, a non-empty result replaces the list and re-arms paging at 50. An
            // empty result clears the list and shows the message only when there is no empty view
            // or at most one row is counted.
            if (presenter.isRefreshing()) { // refresh loaded
                if (topics != null && topics.size() > 0) {
                    hideEmptyView();
                    adapter.setNewData(topics);
                    adapter.openLoadMore(50, true);
                } else if (adapter.getEmptyView() == null || adapter.getItemCount() <= 1) {
                    adapter.setNewData(new ArrayList<TopicEntity>());
                    showEmptyView(msg, R.drawable.img_content_default);
                }
            } else {  // loadMore success
                if (topics != null && topics.size() > 0) {
                    // Appends the page and keeps load-more enabled for the next one.
                    adapter.notifyDataChangedAfterLoadMore(topics, true);
                } else {
                    // An empty page ends paging: an end footer is added, the adapter is set again
                    // and the list jumps to the last row. With 51 rows counted, it scrolls to
                    // position 50, so the footer is visible.
                    adapter.notifyDataChangedAfterLoadMore(false);

                    View footerView = layoutInflater.inflate(R.layout.item_footer_end,
                            (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    @Override
    public void onLoadError(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        // With at most one row counted, nothing is shown to append to, so the message goes into
        // the empty view. Otherwise paging stops and a retry footer is added.
        if (adapter.getItemCount() <= 1) {
            showEmptyView(msg, R.drawable.img_content_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);

            View networkErrorView = layoutInflater.inflate(R.layout.item_footer_network_error,
                    (ViewGroup) recyclerView.getParent(), false);
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping removes every footer, including this retry view, then requests the
                    // next page directly, without the one-second delay used by
                    // onLoadMoreRequested.
                    adapter.removeAllFooterView();
                    presenter.loadMore(50);
                }
            });
            adapter.addFooterView(networkErrorView);
        }

        // Only after a failed load-more, and only when the count exceeds adapter.getHeaderLayoutCount() +
        // adapter.getFooterLayoutCount(), is the list jumped to its end.
        if (!presenter.isRefreshing() && adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    @Override
    public void onNetworkError() {
        // Unlike onLoadError, the choice here depends on whether a refresh is running, not on the
        // item count. It uses the network_error string and the signal image.
        if (presenter.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            // A failed load-more disables paging until the retry footer is tapped.
            adapter.notifyDataChangedAfterLoadMore(false);

            View networkErrorView = layoutInflater.inflate(R.layout.item_footer_network_error,
                    (ViewGroup) recyclerView.getParent(), false);
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeAllFooterView();
                    presenter.loadMore(50);
                }
            });
            adapter.addFooterView(networkErrorView);
        }

        if (!presenter.isRefreshing() && adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    // Load-more request from the adapter
    @Override
    public void onLoadMoreRequested() {
        // Each page request waits 1000 ms before reaching the presenter, so the loading footer
        // shows before new rows arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(50);
            }
        }, 1000);
    }

    @Override
    public void onTopicClick(TopicEntity topicEntity) {
        // The tap event is logged before branching, so it is recorded in both pick mode and browse
        // mode.
        StatisticsManager.getInstance().onEvent("fqht.lbdj");
        if (pickMode) {
            Intent intent = new Intent();
            intent.putExtra("topic_name", topicEntity.getName());
            // Hands the topic name back to the calling activity under the extra topic_name with
            // result code 1, then closes it.
            getActivity().setResult(1, intent);
            getActivity().finish();
        } else {
            IntentNavigator.openTopic(getContext(), 1, topicEntity);
        }

    }
}
