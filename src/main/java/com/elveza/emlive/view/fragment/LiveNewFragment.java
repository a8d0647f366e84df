/*
 * Shows a three-column grid of live records under a header of up to five topic links, with
 * pull-to-refresh, a message badge and empty or error states. A list presenter and a topic
 * presenter are created in onCreate and report back through the LiveListView and LiveTopicView
 * callbacks. onRefresh starts both loads, and their callbacks fill the adapter and the topic
 * slots. The topicsLoaded flag is set by a successful topic load and cleared by topic errors, and
 * it decides whether the empty, error and list states keep the header. Views must be bound in
 * onCreateView before setupRefresh and initAdapter run, because both use the recycler view and the
 * swipe layout.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.elveza.emlive.presenter.LiveListPresenter;
import com.elveza.emlive.presenter.impl.LiveListPresenterImpl;
import com.elveza.emlive.presenter.impl.TopicPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.contract.LiveTopicView;
import com.elveza.emlive.view.contract.LiveListView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveNewFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LiveTopicView, LiveListView {

    /**
     * Passed to the adapter constructor; the topic load in onRefresh asks for 5 on its own.
     */
    private final int pageSize = 5;
    /**
     * Written and read only in updateMessageBadge.
     */
    private boolean hasUnreadMessage;
    protected RecyclerView recyclerView;
    protected LiveListAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private ImageView leftMenuView;
    private ImageView rightMenuView;
    private ImageView backView;

    private TextView topicView1, topicView2, topicView3, topicView4, topicView5, topicMoreView;
    private View topicBlockView, topicLine1, topicLine2, topicLayout1, topicLayout2, topicLayout3;
    private View headerView, footerView;
    /**
     * Stays null when no account is signed in; then onClick ignores every click and onRefresh
     * skips the live list load.
     */
    private String uid;

    private LiveListPresenter listPresenter;
    private TopicPresenter topicPresenter;
    /**
     * Replaced by an empty list in addTopicMore and by the loaded list in setTopics; onClick reads
     * the topic slots by index from it.
     */
    private List<TopicEntity> topics;
    /**
     * Starts false, so the empty and error states drop the header until a topic load succeeds.
     */
    private boolean topicsLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAccount2 may return null, and uid then keeps its null value.
        Account account = AccountManager.getAccount2();
        if (account != null)
            uid = account.getUid();
        // Both presenters take this fragment as their view and are released in onDestroy.
        listPresenter = new LiveListPresenterImpl(this);
        topicPresenter = new TopicPresenter(this);
        sessionData.setSessionOrder("page.fx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_new, null, false);
        // Order matters: bindViews assigns recyclerView and swipeRefreshLayout, which setupRefresh
        // and initAdapter then use.
        bindViews(view);
        setupRefresh();
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // The adapter starts with an empty list; onLiveListLoaded fills it later.
        adapter = new LiveListAdapter(getActivity(), R.layout.live_video_new, new ArrayList<>(), pageSize);
        // scheduleRefresh loads nothing: it builds the topic header and attaches it hidden.
        scheduleRefresh();
        initEmptyView();
        // Set again once the empty view exists, so the adapter is attached with both header and
        // empty view in place.
        recyclerView.setAdapter(adapter);
    }

    private void scheduleRefresh() {
        initTopicBar();
        addTopicMore();
        // The header starts GONE; showHeaderAgain or hideEmptyView makes it visible once data or
        // topics arrive.
        headerView.setVisibility(View.GONE);
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
        recyclerView.setAdapter(adapter);
    }

    private void initTopicBar() {
        // Inflated with the recycler view's parent for layout params only, without attaching; the
        // adapter hosts the view.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_discover_topic_header, (ViewGroup) recyclerView.getParent(), false);
        topicBlockView = headerView.findViewById(R.id.hide_or_show_block);
        topicView1 = (TextView) headerView.findViewById(R.id.topic_1);
        topicView2 = (TextView) headerView.findViewById(R.id.topic_2);
        topicView3 = (TextView) headerView.findViewById(R.id.topic_3);
        topicView4 = (TextView) headerView.findViewById(R.id.topic_4);
        topicView5 = (TextView) headerView.findViewById(R.id.topic_5);
        topicMoreView = (TextView) headerView.findViewById(R.id.topic_more);
        topicLine1 = headerView.findViewById(R.id.line1);
        topicLine2 = headerView.findViewById(R.id.line2);
        topicLayout1 = headerView.findViewById(R.id.layout_1);
        topicLayout2 = headerView.findViewById(R.id.layout_2);
        topicLayout3 = headerView.findViewById(R.id.layout_3);
    }

    private void addTopicMore() {
        // Restores the full five-slot layout that setTopics may have collapsed, and the next lines
        // clear the arrow drawables it puts on slots 2 and 4.
        topicLayout2.setVisibility(View.VISIBLE);
        topicLayout3.setVisibility(View.VISIBLE);
        topicLine1.setVisibility(View.VISIBLE);
        topicLine2.setVisibility(View.VISIBLE);
        topicView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topicView4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Re-registers this fragment on every slot, replacing any anonymous "more topics"
        // listeners setTopics put on slots 2 or 4.
        setTopicClickListeners();
        // topics still holds the previous list here, so the block is hidden only when nothing was
        // loaded before.
        if (topics == null || topics.size() == 0)
            hideTopicBlock();
        // Reset after the check; onTopicsLoaded calls setTopics right after this to store the new
        // list.
        topics = new ArrayList<>();
    }

    private void showHeaderAgain() {
        headerView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
        // White while the header shows, matching the white that initEmptyView gives the empty
        // view.
        adapter.getHeaderView().setBackgroundColor(getResources().getColor(R.color.home_white));
    }

    private void hideHeader() {
        JLog.i("@Rowan hideHeaderView");
        // Detaches the header from both the recycler view and the adapter, so the empty state
        // shows without the topic bar.
        recyclerView.removeView(headerView);
        adapter.setHeaderView(null);
        headerView.setVisibility(View.GONE);
        // Only the empty view's colour changes here; it stays home_back until initEmptyView runs
        // again.
        adapter.getEmptyView().setBackgroundColor(getResources().getColor(R.color.home_back));
    }

    private void setTopicClickListeners() {
        topicView1.setOnClickListener(this);
        topicView2.setOnClickListener(this);
        topicView3.setOnClickListener(this);
        topicView4.setOnClickListener(this);
        topicView5.setOnClickListener(this);
        topicMoreView.setOnClickListener(this);
    }

    private void setupRefresh() {
        // onRefreshData comes from the base class and runs before the listener and layout manager
        // are set.
        onRefreshData();
        swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View view) {
        rootView = view.findViewById(R.id.layout_title);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_new_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.live_new_list);
        leftMenuView = (ImageView) view.findViewById(R.id.iv_left_menu);
        // The menu and back buttons all route through onClick.
        leftMenuView.setOnClickListener(this);
        rightMenuView = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenuView.setOnClickListener(this);
        backView = (ImageView) view.findViewById(R.id.back);
        backView.setOnClickListener(this);
    }

    private void addFooter() {
        // A new footer view is inflated on every call.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.setFooterView(footerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume because the unread count can change while the fragment is paused.
        updateMessageBadge();
        // Page timing for analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("page_fx");
    }

    private void updateMessageBadge() {
        // Any count above zero shows the badge icon.
        hasUnreadMessage = DirectMessageManager.getUnreadCount() > 0;
        if (hasUnreadMessage) {
            leftMenuView.setImageResource(R.drawable.btn_me_message_badge);
            // The badge icon gets 3dp extra bottom padding; both branches keep 12dp left and
            // right.
            leftMenuView.setPadding(DensityUtil.dp(12.0F), 0, DensityUtil.dp(12.0F), DensityUtil.dp(3.0F));
        } else {
            leftMenuView.setImageResource(R.drawable.btn_home_message_normal);
            leftMenuView.setPadding(DensityUtil.dp(12.0F), 0, DensityUtil.dp(12.0F), 0);
        }
    }

    /**
     * Called by EventBus on the main thread for each DirectMessageEvent; only type 14 re-reads the
     * unread count, and other types are ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 14:
                updateMessageBadge();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fx");
    }

    /**
     * The text and image are looked up in the empty view right after setEmptyView.
     */
    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        // Starts white to match the header; hideHeader later switches it to home_back.
        adapter.getEmptyView().setBackgroundColor(getResources().getColor(R.color.home_white));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both presenters so their loads do not report to a destroyed view.
        listPresenter.release();
        topicPresenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // With no uid even the menu, back and topic clicks are ignored, not only the list reloads.
        if (uid == null)
            return;
        int id = v.getId();
        // The reload chain and the navigation chain below are separate if-chains, so one id can
        // match one branch in each.
        if (id == R.id.refresh_tip) {
            listPresenter.refreshFromTip(uid);
        } else if (id == R.id.emptyview) {
            // The spinner is shown before the load; onLiveListLoaded or a failure callback hides
            // it.
            swipeRefreshLayout.setRefreshing(true);
            listPresenter.loadLiveList(uid);
        }

        if (id == R.id.iv_left_menu) {
            IntentNavigator.openMessages(getContext());
            StatisticsManager.getInstance().onEvent("sy.xx");
        } else if (id == R.id.iv_right_menu) {
            IntentNavigator.openSearch(getContext());
            StatisticsManager.getInstance().onEvent("sy.ss");
        } else if (id == R.id.back) {
            AppHelper.navigateBack();
        }

        // topics is null until addTopicMore first runs in onCreateView.
        if (topics == null) return;
        // Slot n opens topics.get(n - 1) and logs its own event; for example topic_3 opens the
        // third loaded topic.
        if (id == R.id.topic_1 && !topics.isEmpty()) {
            IntentNavigator.openTopic(getContext(), 1, topics.get(0));
            StatisticsManager.getInstance().onEvent("ht.ht1");
        } else if (id == R.id.topic_2) {
            IntentNavigator.openTopic(getContext(), 1, topics.get(1));
            StatisticsManager.getInstance().onEvent("ht.ht2");
        } else if (id == R.id.topic_3) {
            IntentNavigator.openTopic(getContext(), 1, topics.get(2));
            StatisticsManager.getInstance().onEvent("ht.ht3");
        } else if (id == R.id.topic_4) {
            IntentNavigator.openTopic(getContext(), 1, topics.get(3));
            StatisticsManager.getInstance().onEvent("ht.ht4");
        } else if (id == R.id.topic_5) {
            IntentNavigator.openTopic(getContext(), 1, topics.get(4));
            StatisticsManager.getInstance().onEvent("ht.ht5");
        } else if (id == R.id.topic_more) {
            // topic_more and the "more" links set in setTopics both open the topic list with
            // false.
            IntentNavigator.openTopicList(getContext(), false);
            StatisticsManager.getInstance().onEvent("ht.gdht");
        }
    }

    @Override
    public void onRefresh() {

        // Each load starts only while its presenter is idle, so repeated pulls do not stack
        // requests; both loads can run in the same refresh.
        if (topicPresenter != null && !topicPresenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            // Asks for 5 topics, one per topic slot.
            topicPresenter.refresh(5);
        }

        // The live list needs a uid, so without an account only the topics reload.
        if (!listPresenter.isLoading() && uid != null) {
            swipeRefreshLayout.setRefreshing(true);
            listPresenter.loadLiveList(uid);
        }
    }

    @Override
    protected void loadData() {
        onRefresh();
        // Stops any fling first so it cannot carry the list away from the top after the jump.
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLiveListLoaded(List<RecordEntity> data, boolean refresh) {
        // Whichever callback arrives first, topics or list, clears the spinner.
        swipeRefreshLayout.setRefreshing(false);
        // When refresh is true and data is empty, the shown items and empty state are left as they
        // are.
        if (refresh) {
            if (data != null && data.size() > 0) {
                hideEmptyView();
                adapter.setData(data);
                // longer lists get an end-of-list footer
                if (data.size() > 12)
                    addFooter();
            }

        } else {
            // onRefreshComplete comes from the base class and runs only in the non-refresh branch.
            onRefreshComplete();
            if (data != null && data.size() > 0) {
                hideEmptyView();
                adapter.setData(data);
                // Same threshold as above: 13 records get a footer, 12 do not.
                if (data.size() > 12)
                    addFooter();
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void onLiveListFailed(String msg) {
        // The toast shows only when the base class canRefresh allows it; the spinner is cleared
        // either way.
        if (canRefresh())
            ToastUtil.show(msg);
        swipeRefreshLayout.setRefreshing(false);
        JLog.i("@Rowan count compare : !" + adapter.getItemCount() + "@ " + (adapter.getHeaderViewCount() + adapter.getFooterViewCount()));
        // The error view appears only when no records are held, so a failed reload keeps records
        // already shown.
        if (adapter.getData().size() == 0) {
            showErrorView();
        }
    }

    @Override
    public void resumeRefresh() {
        // Same handling as a list failure, with the default toast text.
        if (canRefresh())
            ToastUtil.show();
        swipeRefreshLayout.setRefreshing(false);
        JLog.i("@Rowan count compare : !" + adapter.getItemCount() + "@ " + (adapter.getHeaderViewCount() + adapter.getFooterViewCount()));
        if (adapter.getData().size() == 0) {
            showErrorView();
        }
    }

    private void showEmptyView() {
        JLog.i("@Rowan showEmpty");
        emptyText.setText(R.string.no_live_hint);
        emptyImage.setImageResource(R.drawable.img_video_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        // The header stays only when topics loaded, so topics can still be chosen from an empty
        // list.
        if (!topicsLoaded)
            hideHeader();
        else
            showHeaderAgain();
    }

    private void showErrorView() {
        JLog.i("@Rowan showErr");
        // Same layout as the empty state, with the network error text and image instead.
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (!topicsLoaded)
            hideHeader();
        else
            showHeaderAgain();
    }

    private void hideEmptyView() {
        JLog.i("@Rowan hideEmpty");
        // With topics loaded, the header is re-attached to the adapter and the topic block shown.
        if (topicsLoaded) {
            showHeaderAgain();
            showTopicBlock();
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        // Set regardless of topicsLoaded; only the adapter attachment and the topic block depend
        // on the flag.
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopicsLoaded(List<TopicEntity> data, String lbl, boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
        // This flag decides whether the empty, error and list states show the header. Load failure
        // and onNetworkError clear it.
        topicsLoaded = true;
        JLog.i("@Rowan getnew List?");
        // addTopicMore resets the slots to the full layout before setTopics collapses them for the
        // new count; setTopics alone would keep an earlier collapse.
        addTopicMore();
        setTopics(data);
        showTopicBlock();
    }

    @Override
    public void onLoadError(String msg) {
        // Only the flag changes; a header already shown stays until the next empty or error state.
        topicsLoaded = false;
    }

    private void hideTopicBlock() {
        topicBlockView.setVisibility(View.GONE);
    }

    private void showTopicBlock() {
        topicBlockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkError() {
        // Same as onLoadError: a network error only clears the flag.
        topicsLoaded = false;
    }

    /**
     * Fills at most five slots in list order, and topics past the fifth are not shown; the list
     * must not be null because its size is read at once.
     */
    public void setTopics(List<TopicEntity> topics) {
        this.topics = topics;
        for (int i = 0; i < topics.size(); i++) {
            switch (i) {
                case 0:
                    topicView1.setText(this.topics.get(i).getName());
                    break;
                case 1:
                    topicView2.setText(this.topics.get(i).getName());
                    break;
                case 2:
                    topicView3.setText(this.topics.get(i).getName());
                    break;
                case 3:
                    topicView4.setText(this.topics.get(i).getName());
                    break;
                case 4:
                    topicView5.setText(this.topics.get(i).getName());
                    break;
                default:
                    break;
            }
        }

        // with few topics, the slot after the last one becomes a "more topics" link
        if (topics.size() <= 2) {
            // With 0 to 2 topics, slot 2 becomes the link and rows 2 and 3 are hidden; for example
            // with 2 topics the second name is overwritten by the link text.
            topicView2.setText(getString(R.string.more_hot_topic));
            topicView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            topicView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openTopicList(getContext(), false);
                }
            });
            topicLayout2.setVisibility(View.GONE);
            topicLayout3.setVisibility(View.GONE);
            topicLine1.setVisibility(View.GONE);
            topicLine2.setVisibility(View.GONE);
        } else if (topics.size() <= 4) {
            // With 3 or 4 topics, slot 4 becomes the link and row 3 is hidden; for example with 4
            // topics the fourth name is replaced, and 5 or more topics leave every slot as set.
            topicView4.setText(getString(R.string.more_hot_topic));
            topicView4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            topicView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openTopicList(getContext(), false);
                }
            });
            topicLayout3.setVisibility(View.GONE);
            topicLine2.setVisibility(View.GONE);
        }
        // Redraws the header after its texts, drawables and visibility changed.
        headerView.invalidate();
    }
}
