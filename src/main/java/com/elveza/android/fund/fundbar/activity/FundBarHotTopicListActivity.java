/*
 * Shows a paged list of hot topics with pull-to-refresh and automatic load-more; tapping a row
 * records a back-stack entry and routes to that topic's app URL. Both gestures go through
 * loadTopics, which builds the page request and wraps the shared callBack in a guard that drops
 * responses from before the latest refresh. The shared topicList is appended to by callBack and
 * read directly by HotTopicAdapter, and pageIndex always holds the next page to request, advancing
 * only when a full, non-final page arrives. Back key and title-bar left button both leave through
 * exitPage.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotTopicBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 热门话题榜列表
 */

public class FundBarHotTopicListActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private static final String TAG = FundBarHotTopicListActivity.class.getSimpleName();
    private LayoutInflater inflater;
    private GTitleBar titleBar;
    protected SwipeRefreshLayout refreshLayout;
    protected FundMoreRecyclerView recyclerView;
    /**
     * The same list instance is handed to HotTopicAdapter, so clearing or appending here changes
     * what the adapter shows without copying.
     */
    private List<FundBarHotTopicBean> topicList;
    private HotTopicAdapter adapter;
    /**
     * The next page to request; callBack advances it only after a non-final page succeeds, so a
     * failed load-more retries the same page.
     */
    private int pageIndex = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Grows on every refresh, so responses to requests sent before it can be told apart.
     */
    private int refreshSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fundbar_hottopic_list);

        initTitleBar();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (FundMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topicList = new ArrayList<>();
        // The adapter keeps a reference to topicList rather than a copy; replacing the field later
        // would detach it from the adapter.
        adapter = new HotTopicAdapter(this, topicList);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Guards against a click arriving after a refresh has cleared the list, where
                // get(position) would otherwise throw.
                if (topicList != null && topicList.size() > 0) {
                    EventLogger.logClick(FundBarHotTopicListActivity.this, "bdan.hotht.detail");
                    // Pushes a record naming this activity onto ActivityBackStack before routing,
                    // so back navigation from the opened page can return here.
                    setGoBack();
                    LinkRouter.open(FundBarHotTopicListActivity.this, topicList.get(position).getAppUrl());
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }
        });
        // The no-data view is shown by recyclerView.noData() when the first page comes back empty.
        recyclerView.setHeaderEnable(false);
        inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.f_layout_hint_not_found, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setNoDataView(view);

        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the current pageIndex, which callBack already advanced past the
                // last page received.
                loadTopics(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.f_c1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }
        });

        // The spinner is turned on by hand because setRefreshing does not fire onRefresh;
        // loadTopics(true) is called directly after it.
        refreshLayout.setRefreshing(true);
        loadTopics(true);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "热门话题榜");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through exitPage and ActivityBackStack instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    private void exitPage() {
        EventLogger.logClick(this, "bdan.hotht.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On refresh the list is cleared before the request, so the response is appended onto an empty
     * list. The adapter is notified when the list is cleared and when a non-empty page 1 arrives.
     */
    public void loadTopics(boolean isRefresh) {
        if (isRefresh) {
            // Bumping refreshSeq makes every request still in flight stale before the new page 1
            // request is sent.
            refreshSeq++;
            pageIndex = 1;
            if (topicList != null) {
                topicList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Captured by value so each callback wrapper remembers which refresh it belongs to.
        final int seq = refreshSeq;
        // 请求参数
        Hashtable<String, String> params = new Hashtable<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));

        // fillParamsMap returns a Map that is cast back to Hashtable; the cast assumes it hands
        // back a Hashtable.
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(this, params);

        // 访问地址
        String url = UrlConfig.getFundMcNewUrl() + "CommunityBoardHotTopicList";
        // Refresh and load-more share the one callBack, which reads pageIndex to tell them apart.
        // Responses to requests sent before the latest refresh are dropped.
        addRequest(FundRetrofit.getService(FundBarApi.class).getHotTopics(url, params),
                new FundCallBack<FundBarBaseBean<List<FundBarHotTopicBean>>>() {
                    @Override
                    public void onSuccess(FundBarBaseBean<List<FundBarHotTopicBean>> result) {
                        // Example: a refresh sets refreshSeq to 1 and a load-more goes out with
                        // seq 1; the user refreshes again, refreshSeq becomes 2, so when the
                        // load-more answer arrives 1 != 2 and it is not appended to the freshly
                        // cleared list.
                        if (seq == refreshSeq) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Response call, Throwable t) {
                        if (seq == refreshSeq) {
                            callBack.onError(call, t);
                        }
                    }
                });
    }

    FundCallBack<FundBarBaseBean<List<FundBarHotTopicBean>>> callBack = new FundCallBack<FundBarBaseBean<List<FundBarHotTopicBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarHotTopicBean>> result) {
            // The spinner is stopped before the null check so a null result cannot leave it
            // spinning.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (result == null) {
                FundLogger.warn(TAG, "onSuccess = result is null");
                return;
            }
            FundLogger.warn(TAG, "onSuccess = " + result.toString());
            if (result.isSuccess()) {
                List<FundBarHotTopicBean> topics = result.getData();
                if (topics != null && topics.size() > 0) {
                    //append data
                    if (pageIndex == 1) {
                        appendTopics(topics);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        appendTopics(topics);
                    }
                    // Example: pageIndex 3, PAGE_SIZE 10, total 25 gives 30 >= 25, so this is the
                    // last page and load-more is turned off; with total 40 it is 30 < 40, so
                    // pageIndex moves to 4.
                    if (pageIndex * PAGE_SIZE >= result.getTotalCount()) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true);
                        }
                    } else {
                        // This is the only place pageIndex advances, so pageIndex inside this
                        // callback still equals the page just received.
                        pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                }else {
                    // An empty page 1 shows the no-data view only if nothing is listed; an empty
                    // later page just ends load-more.
                    if (pageIndex == 1) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        }
                    } else {
                        recyclerView.noMore(true);
                    }
                }
            } else {
                // A failed load-more marks the footer as failed; a failed first page shows the
                // server's first error message in a dialog.
                if (pageIndex > 1) {
                    recyclerView.onError();
                } else {
                    fundDialogUtil.showMessage(result.getFirstError());
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());
            super.onError(call, t);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // On page 1 only the spinner is reset here; later pages flag the load-more footer as
            // failed.
            if (pageIndex > 1) {
                recyclerView.onError();
            }
        }
    };

    private void appendTopics(List<FundBarHotTopicBean> topics) {
        // Items are added in server order onto topicList, which the adapter reads directly.
        for (FundBarHotTopicBean t : topics) {
            FundLogger.warn(TAG, "FundBarHotTopicBean:  " + t.toString());
            topicList.add(t);
        }
    }

    private class HotTopicAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        List<FundBarHotTopicBean> items;
        Context context;
        protected ItemClickListener itemClickListener;

        public HotTopicAdapter(Context context, List<FundBarHotTopicBean> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopicHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopicHolder((TopicViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onClick(View v) {
            // The tag is the adapter position stored by bindTopicHolder when the row was last
            // bound.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }

        /**
         * Sets the {@link ItemClickListener} object that will be invoked by the adapter when the item is clicked.
         */
        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public TopicViewHolder createTopicHolder(ViewGroup parent, int position) {

            // Uses the activity's inflater field, which onCreate assigns after setting the adapter
            // but before returning.
            return new TopicViewHolder(inflater.inflate(R.layout.f_item_fundbar_hot_topic, parent, false));
        }

        public void bindTopicHolder(TopicViewHolder holder, int position) {
            FundBarHotTopicBean bean = items.get(position);
            // A null name is shown as an empty string so a recycled row does not keep the previous
            // topic's text.
            holder.nameView.setText(bean.getName() != null ? bean.getName() : "");
            holder.discussView.setText(bean.getParticipantCount() + "讨论");
            holder.exploreView.setText(bean.getClickCount() + "浏览");
            // The same square placeholder serves while loading and on error, so a failed image
            // never leaves the previous row's picture.
            ImageUtils.loadPicassoRequest(context, bean.getSquareImg())
                    .placeholder(R.drawable.f_placeholder_listitem_square)
                    .error(R.drawable.f_placeholder_listitem_square)
                    .into(holder.cover);
            // Re-set on every bind because holders are recycled across positions; onClick reads it
            // back.
            holder.itemView.setTag(position);
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {

            private ImageView cover;
            private TextView nameView;
            private TextView discussView;
            private TextView exploreView;

            public TopicViewHolder(View itemView) {
                super(itemView);

                // Every row shares the adapter as its click handler; the row is told apart by its
                // tag.
                itemView.setOnClickListener(HotTopicAdapter.this);
                cover = (ImageView) itemView.findViewById(R.id.img);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                discussView = (TextView) itemView.findViewById(R.id.tvDiscuss);
                exploreView = (TextView) itemView.findViewById(R.id.tvExplore);
            }
        }
    }

    public interface ItemClickListener {
        /**
         * 默认的短时间的点击事件
         */
        void onItemClick(View v, int position);

        /**
         * 长按事件
         */
        boolean onItemLongClick(View v, int position);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record carries this class's name under "back2", which ActivityBackStack uses to
        // return here.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

}
