/*
 * Shows a paged list of service-assistant messages with pull-to-refresh, load-more and a date
 * header that stays at the top while scrolling. loadData sends a page request and keeps only its
 * requestId. The reply arrives later through EventBus in onEvent, which drops replies for any
 * other id, then replaces or appends messages, advances page and nextToken, and picks the empty
 * tip, the load-more state or failure feedback. page, nextToken and messages are shared by these
 * two methods, so a refresh resets page and token before it requests. EventBus registration lasts
 * from onViewCreated to onDestroyView.
 */
package com.elveza.android.berlin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.ServiceMessageAdapter;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.loading.EmLoadingLayout;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;
import com.elveza.sdk.home.request.HomeFlowRepository;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务助手消息列表
 */
public class ServiceMessageFragment extends BaseFragment {
    /**
     * rootView
     */
    private View rootView;
    private ListView listView;
    private TextView dateView;
    private EmLoadingLayout loadingLayout;
    private TextView noMessageTip;
    private EMPtrLayout ptrLayout;
    /**
     * Id of the most recent page request. loadData overwrites it, so replies to earlier requests
     * fail the match in onEvent and are ignored.
     */
    private int requestId;

    /**
     * The adapter is given this list by reference. It is changed in place (clear, addAll) and the
     * adapter notified, so the field is never reassigned.
     */
    private List<ServiceMessageReply.Item> messages = new ArrayList<>();
    private ServiceMessageAdapter adapter;

    /**
     * 1-based number of the next page to request. onEvent adds one after each non-empty reply, and
     * isFirstPage compares it against 1.
     */
    private int page = 1;
    /**
     * Continuation token from the last non-empty reply, sent with the next load-more request and
     * reset to an empty string on refresh.
     */
    private String nextToken = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view hierarchy is built once and kept when the view is recreated, so the list and
        // adapter survive. On reuse only the scroll position is reset to the top, posted so it
        // runs after the list has been laid out again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_message, container, false);
            initViews();
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }

        // A kept rootView may still be attached to its old container, and Android throws when a
        // view that has a parent is added again, so it is detached first.
        ViewGroup viewParent = (ViewGroup) rootView.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView limits reply delivery to the time
        // the view exists. The first page is then requested with the loading state shown.
        EventBus.getDefault().register(this);
        loadData(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Tags are reloaded on every resume and the rows are redrawn when they arrive. The
            // null check skips this before initViews has created the adapter.
            HomeTagHelper.loadTags(new HomeTagHelper.TagsLoadedListener() {
                @Override
                public void onTagsLoaded() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        dateView = (TextView) rootView.findViewById(R.id.message_date);
        loadingLayout = (EmLoadingLayout) rootView.findViewById(R.id.loading_layout);
        noMessageTip = (TextView) rootView.findViewById(R.id.no_message_tip);
        ptrLayout.setLastUpdateTimeRelateObject(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messages directly. This holds because the adapter is built on
                // this same list and no header views are added here.
                ServiceMessageReply.Item item = messages.get(position);
                EMLogEvent.logClick(null, item.getClickAction(), "9", item.getThirdMsgID());
                UrlOpener.open(getContext(), messages.get(position).getLink());
                HomeTagHelper.dislikeTag(item.getThirdMsgID());
            }
        });
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only in status 1, the status the failure branch of onEvent sets
                // when the list is still empty.
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    loadData(true, false);
                }
            }
        });
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads from page 1 without the full-screen loading state, while
                // load-more continues from the stored page and token.
                loadData(true, true);
            }
        });
        ptrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                loadData(false, true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recomputed on every scroll callback so the header keeps up with the rows.
                updateDateHeader(view);
            }
        });
        adapter = new ServiceMessageAdapter(getContext(), messages);
        listView.setAdapter(adapter);
    }

    /**
     * EventBus delivers posted HomeEventBuilder events here by its onEvent naming convention.
     * status holds the id of the request the reply belongs to.
     */
    public void onEvent(HomeEventBuilder event) {
        switch (event.resultCode) {
            // 服务消息分页请求的回调
            case 605:
                if (requestId == event.status) {
                    loadingLayout.setStatus(2);
                    // The reply is parsed only when cancelled is true and data is present.
                    // Otherwise control falls through to the failure handling below.
                    if (event.cancelled && event.data != null) {
                        ServiceMessageReply reply = (ServiceMessageReply) event.data;
                        if (reply.isOk()) {
                            ptrLayout.refreshComplete();
                            ServiceMessageReply.Data data = reply.getData();

                            // An empty page ends processing here. On page 1 the empty tip is
                            // shown, and on later pages load-more is marked finished. page and
                            // nextToken stay unchanged.
                            if (data == null || CollectionUtil.isEmpty(data.getMsgList())) {
                                if (isFirstPage()) {
                                    showEmptyState();
                                } else {
                                    ptrLayout.loadMoreFinish("没有更多数据了");
                                }
                                break;
                            } else {
                                hideEmptyState();
                            }

                            // A first-page reply replaces the list, which is how a refresh drops
                            // old rows. Later pages append.
                            if (isFirstPage()) {
                                messages.clear();
                            }
                            messages.addAll(data.getMsgList());
                            adapter.notifyDataSetChanged();
                            // Token and page advance only after the data is stored, so a failed
                            // load-more asks for the same page again.
                            nextToken = data.getNextToken();
                            page = page + 1;

                            // Uses the page size of 20 passed in loadData. If 20 messages are
                            // collected and totalNumber is 20, load-more ends. If a short first
                            // page brings 7, load-more is disabled. If 20 of 50 are collected,
                            // load-more is enabled.
                            if (messages.size() == 0 && isFirstPage()) {
                                ptrLayout.setLoadMoreEnabled(false);
                                showEmptyState();
                            } else if (messages.size() >= 20 && (data.getMsgList().size() == 0 || messages.size() == data.getTotalNumber())) {
                                ptrLayout.loadMoreFinish("没有更多数据了");
                            } else if (messages.size() > 0 && messages.size() < 20) {
                                ptrLayout.setLoadMoreEnabled(false);
                            } else if (messages.size() >= 20) {
                                ptrLayout.setLoadMoreEnabled(true);
                            }
                            break;
                        }
                    }
                    // Failure path: for a refresh, page is still 1. An empty list then gets the
                    // retryable status 1, while a non-empty list keeps its rows and shows a toast.
                    // A failed load-more shows a tap-to-retry footer.
                    if (isFirstPage()) {
                        ptrLayout.finishRefresh(false);
                        if (messages.size() == 0) {
                            loadingLayout.setStatus(1);
                        } else {
                            Toast.makeText(getContext(), "刷新失败，请确保您的网络正常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ptrLayout.loadMoreFailed("数据加载失败，点击重试");
                    }
                }
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param refresh  是否从第一页重新加载
     * @param showLoad 为false时显示加载中状态
     */
    private void loadData(boolean refresh, boolean showLoad) {
        // Pull and load-more pass showLoad as true and keep their own indicators. Only the initial
        // load and the retry tap put the loading layout into status 0.
        if (!showLoad) {
            loadingLayout.setStatus(0);
        }
        // Load-more reuses the page and token from the last successful reply. Refresh restarts at
        // page 1 with an empty token.
        page = refresh ? 1 : page;
        nextToken = refresh ? "" : nextToken;
        // Only the request id is kept here. The result comes back asynchronously through onEvent,
        // matched against this id.
        requestId = HomeFlowRepository.getInstance().
                fetchFlowPage(AccountManager.user.getUID(), ThreadUtil.getVersionCode(AppContext.getContext()) + "",
                        ThreadUtil.getDeviceId(), page, 20, nextToken).requestId;
    }

    private void showEmptyState() {
        // Acts only when no messages are held, so a refresh that returns nothing leaves rows that
        // are already shown in place.
        if (messages.size() == 0) {
            loadingLayout.setStatus(2);
            dateView.setVisibility(View.GONE);
            ptrLayout.refreshComplete();
            setupEmptyView();
            noMessageTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showEmptyState and enables pull-to-refresh again. Does nothing unless the tip is
     * currently showing.
     */
    private void hideEmptyState() {
        if (noMessageTip.getVisibility() == View.VISIBLE) {
            loadingLayout.setStatus(2);
            ptrLayout.setEnabled(true);
            dateView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noMessageTip.setVisibility(View.GONE);
        }
    }


    private void setupEmptyView() {
        // Pull-to-refresh is turned off while the list is empty. Tapping the tip calls autoRefresh
        // on the pull layout instead.
        ptrLayout.setEnabled(false);
        noMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptrLayout.autoRefresh();
            }
        });
        noMessageTip.setBackgroundDrawable(null);
        noMessageTip.setText("暂无新消息,点击刷新");
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    protected void updateDateHeader(AbsListView view) {
        // When the second visible row starts a new time group and its top has moved into the
        // header's height, the header is pushed up by the overlap. For example, a 40px header with
        // that row's top at 25 gives topMargin -15. Once the top is at 40 or more, the margin
        // returns to 0.
        View viewSecond = view.getChildAt(1);
        if (viewSecond != null) {
            int dateHeight = dateView.getBottom() - dateView.getTop();
            View groupView = viewSecond.findViewById(R.id.tv_time_group);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateView.getLayoutParams();
            if (groupView != null && groupView.getVisibility() == View.VISIBLE
                    && viewSecond.getTop() < dateHeight) {
                layoutParams.topMargin = viewSecond.getTop() - dateHeight;
            } else {
                layoutParams.topMargin = 0;
            }
            dateView.setLayoutParams(layoutParams);
        }

        // The header text is the string tag on the first visible row's msg_time view. The header
        // is hidden when the list is at its top (it cannot scroll up) or when that row has no such
        // view.
        View viewFirst = view.getChildAt(0);
        if (viewFirst != null) {
            View contentView = viewFirst.findViewById(R.id.msg_time);
            if (contentView != null && view.canScrollVertically(-1)) {
                Object timeStr = contentView.getTag();
                if (timeStr != null && timeStr instanceof String) {
                    dateView.setText((String) timeStr);
                    if (dateView.getVisibility() == View.GONE) {
                        dateView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (dateView.getVisibility() == View.VISIBLE) {
                    dateView.setVisibility(View.GONE);
                }
            }
        }
    }
}
