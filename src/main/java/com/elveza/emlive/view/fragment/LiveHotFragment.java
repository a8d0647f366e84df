/*
 * Shows one topic's hot live records in a two-column pull-to-refresh grid, with a header holding a
 * banner ViewPager and dot indicators. The topic from newInstance's arguments is read in onCreate,
 * where a HotPresenter for it is built and the first refresh is posted to run later. The presenter
 * reports back through onRecordsLoaded, onBannersLoaded, onLoadFailed and resumeRefresh. The
 * banner advances every 3 seconds through handler2 between onResume and onPause, and it pauses
 * while a finger is on it. headerShown decides whether "no video" and network-error messages go
 * into the header or into the adapter's empty view. ChangeEvent messages from EventBus feed the
 * inherited offset and paused state.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.event.ChangeEvent;
import com.elveza.emlive.presenter.impl.HotPresenter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.adapter.BannerViewPagerAdapter;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.viewinterface.HotListView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveHotFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, HotListView {

    ViewPager bannerPager;
    LinearLayout dotGroup;
    private View emptyVideoLayout;
    private ImageView emptyVideoImage;
    private TextView emptyVideoText;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout bannerParent;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveListAdapter adapter;
    private View headerView;
    private View footerView;
    private BannerViewPagerAdapter bannerAdapter;
    private HotPresenter presenter3;
    /**
     * Read from the "Topic" argument and passed to setTabType, the presenter and the log lines.
     */
    private int topic;
    /**
     * Current banner page. The auto-scroll tick advances it, and onPageSelected overwrites it
     * whenever the pager settles on a page.
     */
    int bannerPosition = 0;
    int dotPosition = 0;
    /**
     * True between a finger's down/move and its up/cancel on the banner; while true the
     * auto-scroll tick does not change the page.
     */
    boolean touching = false;
    /**
     * Starts true, which blocks auto-advance until scrollChecker first reports state 0 in a tick.
     */
    boolean autoScrolling = true;
    /**
     * Auto-advanced page numbers wrap below this bound, so they stay in 0..99.
     */
    private final int bannerLoopSize = 100;
    List<BannerItem> banners = new ArrayList<>();
    /**
     * Used by the auto-scroll wrap. onBannersLoaded declares a local with the same name, and that
     * local does not assign this field.
     */
    int bannerCount = 0;
    Handler handler2 = new Handler();
    /**
     * Routes empty and error messages: true sends them into the header's views, false into the
     * adapter's empty view.
     */
    private boolean headerShown = true;
    protected ScrollChecker scrollChecker = new ScrollChecker();

    /**
     * The page number is stored under "Topic", the key onCreate reads back, so instances should
     * come from here.
     */
    public static LiveHotFragment newInstance(int page) {
        LiveHotFragment fragmentFirst = new LiveHotFragment();
        Bundle args = new Bundle();
        args.putInt("Topic", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        topic = getArguments().getInt("Topic");
        setTabType(topic);

        presenter3 = new HotPresenter(this, topic);

        // Registering lets onEvent receive ChangeEvent posts; onDestroy unregisters.
        EventBus.getDefault().register(this);

        Handler mHandler = new Handler();
        // Posting defers the first refresh to a later message on the main thread instead of
        // running it inside onCreate.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_hot, container, false);

        // initViews must come first because getTabValue and isCurrentTab use the refreshLayout and
        // recyclerView it assigns.
        initViews(view);
        getTabValue();

        isCurrentTab();
        return view;
    }

    private void isCurrentTab() {
        // addHeader and initEmptyView both need this adapter. addHeader also creates bannerPager,
        // bannerParent and dotGroup, which the banner code relies on.
        adapter = new LiveListAdapter(getActivity(), R.layout.item_live_topic, new ArrayList(), 3);
        addHeader();
        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void getTabValue() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_hot_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.live_list_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume posts a fresh tick loop; onPause removes it, so resumed periods do not
        // stack loops.
        startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter3.release();
        stopAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    private void addHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header, recyclerView, false);
        initHeaderViews(headerView);
        initBanner(headerView);
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
    }

    private void initHeaderViews(View headerView) {
        emptyVideoLayout = headerView.findViewById(R.id.other_video_empty);
        emptyVideoImage = (ImageView) headerView.findViewById(R.id.img_empty_view);
        emptyVideoText = (TextView) headerView.findViewById(R.id.other_video_empty_text);
    }

    private void showBanner() {
        // Sets headerShown so later empty and error messages go back into the header's views.
        headerShown = true;
        headerView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
        bannerPager.setVisibility(View.VISIBLE);
        bannerParent.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        // Clears headerShown so later empty and error messages go into the adapter's empty view
        // instead of the hidden header.
        headerShown = false;
        recyclerView.removeView(headerView);
        adapter.setHeaderView(null);
        adapter.setHeaderVisible(false);
        headerView.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        bannerParent.setVisibility(View.GONE);
    }

    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    // 每3秒切换一次 banner，手指触摸时不切换
    private void startAutoScroll() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // autoScrolling is only assigned here and in its initializer, so once this sets it
                // false, auto-advance stays enabled.
                if (scrollChecker.getState() == 0) {
                    autoScrolling = false;
                }

                if (!touching && !autoScrolling) {
                    // For example, position 5 becomes 6 and the pager animates to page 6. When 98
                    // becomes 99, the pager jumps to bannerCount - 1 if bannerCount is above 1,
                    // and to 0 otherwise.
                    bannerPosition = (bannerPosition + 1) % bannerLoopSize;
                    if (bannerPosition == bannerLoopSize - 1) {
                        if (bannerCount > 1) {
                            bannerPager.setCurrentItem(bannerCount - 1, true);
                        } else {
                            bannerPager.setCurrentItem(0, true);
                        }
                    } else {
                        bannerPager.setCurrentItem(bannerPosition, true);
                    }
                }
                // The runnable reposts itself, so ticks continue every 3 seconds until
                // stopAutoScroll clears the handler.
                handler2.postDelayed(this, 3000);
            }
        }, 3000);
    }

    private void stopAutoScroll() {
        // A null token removes every pending callback and message on handler2, including the
        // self-reposting tick.
        handler2.removeCallbacksAndMessages(null);
    }

    private void initBanner(View headerView) {

        bannerPager = (ViewPager) headerView.findViewById(R.id.banner_viewpager);
        bannerAdapter = new BannerViewPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        bannerParent = (LinearLayout) headerView.findViewById(R.id.ll_dot_group_parent);
        dotGroup = (LinearLayout) headerView.findViewById(R.id.ll_dot_group);
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping bannerPosition in step means the next tick continues from the page the
                // user swiped to.
                bannerPosition = position;

                if (banners.size() > 0) {

                    // The page maps to a dot by modulo; for example, page 7 with 3 banners lights
                    // dot 1.
                    int pos = position % banners.size();

                    for (int i = 0; i < dotGroup.getChildCount(); i++) {
                        dotGroup.getChildAt(i).setEnabled(false);
                    }

                    // Dots exist only when more than one banner was loaded, so this index can be
                    // missing.
                    if (dotGroup.getChildAt(pos) != null) {
                        dotGroup.getChildAt(pos).setEnabled(true);
                    }

                    dotPosition = pos;
                }
            }
        });

        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_tip) {
            presenter3.reload();
        }
    }

    @Override
    public void onRefresh() {
        // Ignores the pull while a load is running, so requests do not stack.
        if (!presenter3.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter3.refresh();
        }
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records, boolean hasMore) {
        JLog.i("@Jiao refresh success" + topic);

        refreshLayout.setRefreshing(false);

        // The two branches handle a non-empty page the same way. Only when hasMore is false does
        // onRefreshComplete run and an empty page clear the list and show the "no hot video"
        // message.
        if (hasMore) {

            if (records != null && records.size() > 0) {
                hideEmptyViews();

                adapter.setData(records);

                // Nine or more records get the end footer; fewer leave the footer as it was.
                if (records.size() > 8) {
                    addFooter();
                }
            }
        } else {
            onRefreshComplete();

            if (records != null && records.size() > 0) {
                hideEmptyViews();

                adapter.setData(records);

                if (records.size() > 8) {
                    addFooter();
                }
            } else {
                adapter.setData(new ArrayList());
                scheduleRefresh();
            }
        }
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        JLog.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);
        if (canRefresh()) {
            ToastUtil.show(errorMessage);
        }
    }

    @Override
    public void resumeRefresh() {
        JLog.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);

        if (canRefresh()) {
            ToastUtil.showNetworkError();
        }

        // The network-error message is shown only when nothing has been loaded; existing records
        // stay visible otherwise.
        if (adapter.getData().size() == 0) {
            cancelRefresh();
        }
    }

    @Override
    public void onBannersLoaded(List<BannerItem> data) {
        if (data != null && data.size() > 0) {
            showBanner();
            // Dots are rebuilt only when the banner count changes, because this.banners still
            // holds the previous list at this point. A single banner gets no dots.
            if (this.banners.size() != data.size()) {
                dotGroup.removeAllViews();
                int bannerCount = data.size();
                if (bannerCount > 1) {
                    for (int i = 0; i < bannerCount; i++) {

                        View dot = new View(getActivity());
                        dot.setBackgroundResource(R.drawable.dot_bg_selector);
                        // 6dp converted to pixels, used as each dot's width, height and right
                        // margin.
                        int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(d, d);
                        ll.rightMargin = d;
                        dot.setEnabled(false);
                        dot.setLayoutParams(ll);
                        dotGroup.addView(dot);

                    }
                }
            }

            // 只有一个 banner 时没有圆点
            if (dotGroup.getChildAt(0) != null) {
                dotGroup.getChildAt(0).setEnabled(true);
            }
            // The new list is stored only after the size comparison above, which needs the old
            // list.
            this.banners = data;
            bannerAdapter.setBanners(this.banners);

            bannerAdapter.notifyDataSetChanged();

            if (this.banners.size() > 0) {
                bannerPager.setCurrentItem(0);
            }
        } else {
            // Null or empty banner data hides the whole header, which also moves empty and error
            // messages to the adapter's empty view.
            hideBanner();
        }
    }

    @Override
    public void pauseRefresh() {
        hideBanner();
    }

    @Override
    public void isRefreshTimeout() {
    }

    @Override
    public void loadData() {
        // stopScroll comes first so that a running fling cannot carry the grid away from the top
        // after the jump.
        onRefresh();
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    private void addFooter() {
        // Inflated against the RecyclerView's parent only for layout params; a new footer replaces
        // the previous one on each call.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
        adapter.setFooterView(footerView);
    }

    public void scheduleRefresh() {
        // Without a header the message goes to the adapter's empty view; with one it goes to the
        // header's empty block.
        if (!headerShown) {
            emptyText.setText(R.string.no_hot_video);
            emptyImage.setImageResource(R.drawable.img_video_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyVideoLayout.setVisibility(View.VISIBLE);
            emptyVideoImage.setImageResource(R.drawable.img_video_default);
            emptyVideoText.setText(R.string.no_hot_video);
        }
    }

    public void cancelRefresh() {
        if (!headerShown) {
            emptyText.setText(R.string.network_error);
            emptyImage.setImageResource(R.drawable.img_signal_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyVideoLayout.setVisibility(View.VISIBLE);
            emptyVideoImage.setImageResource(R.drawable.img_signal_default);
            emptyVideoText.setText(R.string.network_error);
        }
    }

    private void hideEmptyViews() {
        // Both locations are hidden, since a message may have been shown in either one depending
        // on headerShown at the time.
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        emptyVideoLayout.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers ChangeEvent to onEvent on the posting thread. Only type 0 is handled: its
     * value becomes the offset, and any non-zero value sets paused.
     */
    public void onEvent(ChangeEvent changeEvent) {
        switch (changeEvent.getType()) {
            case 0:
                setOffset(changeEvent.getValue());

                if (changeEvent.getValue() != 0) {
                    setPaused(true);
                } else {
                    setPaused(false);
                }
                break;
            default:
                break;
        }
    }

}
