/*
 * Shows one topic as a header with image and introduction above a two-column grid of live records,
 * with pull-to-refresh and paging in steps of 50. onCreateView binds the views, builds the adapter
 * and header, and creates both presenters. It then posts onRefresh after 200 ms, which asks the
 * channel presenter for the first page and the record presenter for the topic. Results return
 * through the TopicListView and TopicDetailView callbacks. Record callbacks fill the adapter or
 * switch to the empty state, and onTopicLoaded refreshes the header fields. The empty layout and
 * the header both depend on whether imageUrl and introduce are empty.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.TopicChannelPresenter;
import com.elveza.emlive.presenter.impl.TopicRecordPresenter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.contract.TopicListView;
import com.elveza.emlive.view.contract.TopicDetailView;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The values passed to the argument constructor live in fields. An instance rebuilt through the
 * empty constructor takes them back from its saved instance state.
 */
@SuppressLint("ValidFragment")
public class TopicChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, TopicListView, TopicDetailView {
    public static final String TAG = TopicFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    LiveListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View headerView;
    private SimpleDraweeView headerImage;
    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    TextView headerIntro;

    TopicChannelPresenter presenter;
    private boolean loading = false;
    /**
     * Toggled by taps on the introduction: false means at most 3 lines ending in an ellipsis, true
     * means up to 10 lines.
     */
    boolean expanded = false;
    /**
     * The topic fields come from the argument constructor or the saved bundle; updateHeader also
     * overwrites imageUrl and introduce with values from a loaded topic.
     */
    int topicType;
    int topicId;
    private String introduce;
    private String imageUrl;
    private String topicName;
    private String cachedLocation;

    /**
     * Kept so that callbacks arriving after onCreateView can inflate footer views.
     */
    private LayoutInflater inflater;
    private TopicRecordPresenter recordPresenter;

    /**
     * Used when the fragment is recreated; the topic fields stay at their defaults until
     * onCreateView reads them from the saved bundle.
     */
    public TopicChannelFragment() {
    }

    public TopicChannelFragment(int topicType, int topicId, String introduce, String imageUrl, String topicName) {
        super();
        this.topicType = topicType;
        this.topicId = topicId;
        this.introduce = introduce;
        this.imageUrl = imageUrl;
        this.topicName = topicName;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The keys match those written in onSaveInstanceState; without a bundle, the constructor
        // values are kept.
        if (savedInstanceState != null) {
            topicType = savedInstanceState.getInt("topicType");
            topicId = savedInstanceState.getInt("topicId");
            introduce = savedInstanceState.getString("introduce");
            imageUrl = savedInstanceState.getString("imageUrl");
            topicName = savedInstanceState.getString("topicName");
        }
        View view = inflater.inflate(R.layout.fragment_topic_channel, container, false);
        // Order matters: setupAdapter inflates against recyclerView's parent, so bindViews must
        // run first, and setupAdapter creates the header views that updateHeader uses.
        bindViews(view);
        setupRecycler();
        setupAdapter();
        // With a null topic, the header shows the constructor or restored imageUrl and introduce;
        // if imageUrl is null, nothing is set and only the click listener is attached.
        updateHeader(null);
        this.inflater = inflater;
        // The presenters are created after every view is bound, so their callbacks find the views
        // ready.
        presenter = new TopicChannelPresenter(this);
        recordPresenter = new TopicRecordPresenter(this);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                onRefresh();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("topicType", topicType);
        outState.putInt("topicId", topicId);
        outState.putString("introduce", introduce);
        outState.putString("imageUrl", imageUrl);
        outState.putString("topicName", topicName);
    }

    @Override
    public void onRefresh() {
        // Ignored before the presenter exists and while it is already loading, so repeated pulls
        // do not stack requests.
        if (presenter != null && !presenter.isLoading()) {
            swipeRefresh.setRefreshing(true);
            // The page size 50 matches openLoadMore(50, ...) and every loadMore call in this
            // class.
            presenter.refresh(topicType, topicId, 50);
            recordPresenter.load(topicId);
        }

    }

    public void initExtras() {
        loading = false;
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showNetworkError();
        // A first-page failure replaces the grid with the network-error empty state. A failure on
        // a later page instead ends the load-more and adds a footer; tapping it removes the footer
        // and requests the next page again.
        if (presenter.isFirstPage()) {
            swipeRefresh.setRefreshing(false);
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View footerView = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    adapter.setFooterView(null);
                    presenter.loadMore(topicType, topicId, 50);
                }
            });
            adapter.setFooterView(footerView);
        }
        if (!presenter.isFirstPage() && adapter.getItemCount() > (adapter.getHeaderViewCount() + adapter.getFooterViewCount())) { // re-attach the adapter and scroll to the footer
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_channel_recycler);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.topic_channel_swipe);
    }

    private void setupAdapter() {
        // The adapter starts with an empty list; rows arrive later through setData or
        // notifyDataChangedAfterLoadMore.
        adapter = new LiveListAdapter(getContext(), R.layout.item_live_topic, new ArrayList<>(), 4);
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(50, true);
        // Inflated against the recycler's parent only for layout params; it is not attached there,
        // because attachToRoot is false.
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        initEmptyView();
        attachHeader();
        recyclerView.setAdapter(adapter);
    }

    private void attachHeader() {
        // header view
        initHeader();
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.partial_topic_channel_header, (ViewGroup) recyclerView.getParent(), false);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.topic_img);
        headerIntro = (TextView) headerView.findViewById(R.id.topic_introduce);
        // Hidden until showEmptyState or hideEmptyState decides from imageUrl and introduce
        // whether the header should show.
        headerView.setVisibility(View.GONE);
    }

    private void setupRecycler() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.haitun_blue));
        swipeRefresh.setOnRefreshListener(this);
        // Two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);  //网格布局
        recyclerView.setHasFixedSize(true);

    }

    private void updateHeader(@Nullable TopicEntity topic) {
        // The first branch covers the initial call with no topic. The second applies a loaded
        // topic that has an image URL and stores its values, so later empty-state layout and saved
        // state use them. A topic whose image URL is null leaves the header unchanged.
        if (imageUrl != null && topic == null) {
            headerImage.setImageURI(Uri.parse(imageUrl));
            headerIntro.setText(introduce);
        } else if (topic != null && topic.getImageUrl() != null) {
            headerImage.setImageURI(Uri.parse(topic.getImageUrl()));
            headerIntro.setText(topic.getIntroduce());
            imageUrl = topic.getImageUrl();
            introduce = topic.getIntroduce();
        }
        // header view
        headerIntro.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!expanded) {
                    headerIntro.setEllipsize(null);
                    headerIntro.setMaxLines(10);
                    expanded = true;
                } else {
                    headerIntro.setEllipsize(TextUtils.TruncateAt.END);
                    headerIntro.setMaxLines(3);
                    expanded = false;
                }
            }
        });
        headerView.invalidate();
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
    }

    private void hideHeader() {
        // Removes the header from both the recycler and the adapter; showHeader adds it to the
        // adapter again.
        recyclerView.removeView(headerView);
        adapter.setHeaderView((View) null);
        adapter.setHeaderVisible(false);
        headerView.setVisibility(View.GONE);
    }

    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyLayout = adapter.getEmptyView().findViewById(R.id.layout_empty);
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);

    }

    /**
     * With both imageUrl and introduce empty, the message is centered and the header is removed.
     * Otherwise the message sits 100 dp below the top, under the header, and each part of the
     * header is hidden when its value is empty. For example, an empty imageUrl with some introduce
     * text shows the header with only the introduction, and the message sits at top margin 100 dp.
     */
    private void showEmptyState(String msg, int imgResId) {
        emptyText.setText(msg);
        emptyImage.setImageResource(imgResId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        // The cast holds only while layout_empty sits inside a FrameLayout in view_empty_base.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)) {
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
            hideHeader();
        } else {
            params.topMargin = DensityUtil.dp2px(100.0F);
            params.gravity = Gravity.TOP;
            showHeader();
            if (TextUtils.isEmpty(imageUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                headerIntro.setVisibility(View.GONE);
            } else {
                headerIntro.setVisibility(View.VISIBLE);
            }
        }
        emptyLayout.setLayoutParams(params);
    }

    /**
     * Applies the same header rules as showEmptyState but leaves the empty layout's params as they
     * were.
     */
    private void hideEmptyState() {
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)) {
            hideHeader();
        } else {
            showHeader();
            if (TextUtils.isEmpty(imageUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                headerIntro.setVisibility(View.GONE);
            } else {
                headerIntro.setVisibility(View.VISIBLE);
            }
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records, String error, boolean fromCache) {
        swipeRefresh.setRefreshing(false);
        // Cached records are shown only when there are some, and load-more is switched off so
        // paging cannot start from cached data. An empty cache result only stops the spinner.
        if (fromCache) {
            if (records != null && records.size() > 0) {
                hideEmptyState();
                adapter.setData(records);
                adapter.setOnLoadMoreListener((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            // A network result turns load-more back on before the page is applied.
            adapter.setOnLoadMoreListener(this);
            if (presenter.isFirstPage()) {
                if (records != null && records.size() > 0) {
                    hideEmptyState();
                    adapter.setData(records);
                    adapter.openLoadMore(50, true);
                } else {
                    // An empty first page shows the empty state only when nothing is displayed, so
                    // rows shown earlier, such as cached ones, stay on screen.
                    if (adapter.getData() == null || adapter.getData().size() == 0) {
                        adapter.setData(new ArrayList<RecordEntity>());
                        showEmptyState(error, R.drawable.img_content_default);
                    }
                }
            } else {
                if (records != null && records.size() > 0) {
                    adapter.notifyDataChangedAfterLoadMore(records, true);
                } else {
                    // An empty later page means the end of the list: load-more stops, an end
                    // footer is added, and the adapter is reattached so the grid can scroll to
                    // that last item.
                    adapter.notifyDataChangedAfterLoadMore(false);
                    View footerView = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.setFooterView(footerView);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    @Override
    public void onLoadError(String error) {
        swipeRefresh.setRefreshing(false);
        // A count of 0 or 1 is taken to mean no records are shown yet, so the error goes to the
        // empty state instead of a retry footer.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(error, R.drawable.img_content_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View footerView = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    adapter.setFooterView(null);
                    presenter.loadMore(topicType, topicId, 50);
                }
            });
            adapter.setFooterView(footerView);
        }
        if (!presenter.isFirstPage() && adapter.getItemCount() > (adapter.getHeaderViewCount() + adapter.getFooterViewCount())) { // re-attach the adapter and scroll to the footer
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }


    @Override
    public void onTopicLoaded(TopicEntity topic, String msg, boolean fromCache) {
        loading = true;
        // The topic must be non-null here; its name replaces the one passed in and is later used
        // by saveLocation.
        topicName = topic.getName();
        updateHeader(topic);
    }

    @Override
    public void onTopicError(String msg) {
        loading = false;
    }

    public void saveLocation() {
        // The location is read from the cache under "location_cache" and passed, with the current
        // topic name, to the live screen.
        cachedLocation = CacheManager.getInstance(getActivity()).get("location_cache");
        IntentNavigator.startLive((Context) getActivity(), cachedLocation, topicName);
    }

    // loads the next page after a short delay
    @Override
    public void onLoadMoreRequested() {
        // Each request posts its own runnable, which asks for the next page of 50 one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                presenter.loadMore(topicType, topicId, 50);
            }
        }, 1000);
    }
}
