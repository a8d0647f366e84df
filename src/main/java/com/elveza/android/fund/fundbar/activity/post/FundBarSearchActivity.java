/*
 * Lets the user pick a fund, a fund topic or a followed user from one search screen, which is
 * configured by Intent extras and shows results in a paged, grouped list. Each text change resets
 * paging and calls loadByType, which goes to loadFunds, loadTopics or loadFollowUsers according to
 * barSearchType. These build requests whose callbacks fill the shared SearchResultAdapter and move
 * the shared pageState forward or mark it as finished. With no keyword a default list appears: the
 * current and self-selected funds, the article's related funds or search history, hot topics, or
 * the followed users. With a keyword, funds and topics are searched remotely, while users are
 * filtered locally from the pages of followed users already loaded. The group-header decoration is
 * added for default lists and removed for keyword results, and decorationAttached records which
 * state it is in.
 */
package com.elveza.android.fund.fundbar.activity.post;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBarCurrentFundBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.SearchResultAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarSearchFundBean;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarUserBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.search.FriendSearchAdapter;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.decoration.GroupHeaderDecoration;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst.BarSearchType;
import com.elveza.android.fund.util.FundConst.FundTypeNames;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * GoBackListener is met by setGoBack, which records this activity's class name on
 * ActivityBackStack.
 */
public class FundBarSearchActivity extends BaseActivity implements GoBackListener {

    private static final String TAG = "FundBarSearchActivity";
    private FundSearchEditText searchEditText;
    private EditText editText;
    private SimpleTextWatcher textWatcher;
    /**
     * Current search text. It is null until the first text change; loadTopics turns an empty value
     * into "" so that topicCallback can call equals on it.
     */
    private String keyword;

    private FundMoreRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    /**
     * Shared paging state for all three search kinds. Every text change sets pageIndex back to 1.
     * A callback increments pageIndex after a page that is not the last, and calls
     * setLoading(true) once the last page arrives, so that onLoadMore skips further requests.
     */
    private PageParams pageState = new PageParams();

    /**
     * Prefix for click-event names, for example sourceTag + ".search". onCreate sets it per search
     * type, and it stays "xzjj" for any other type.
     */
    private String sourceTag = "xzjj";//选择基金
    private BarSearchType barSearchType;

    /**
     * Cached default fund list, reused by loadSelfFunds and showFundList so the list is not
     * rebuilt on every empty-keyword load. addCurrentFunds uses a local list of the same name, so
     * its "当前基金" group is never stored here.
     */
    private List<FundBarSearchFundBean> currentFunds;//无搜索关键字时显示的基金列表
    private List<String> relatedFundCodes;//文章页面中关联的基金代码
    private View noDataView;
    private TextView noDataHintView;

    /**
     * Starts as true because initViews adds itemDecoration before the first load. The flag keeps
     * each add paired with a remove, so the decoration is never attached twice.
     */
    private boolean decorationAttached = true;
    private GroupHeaderDecoration itemDecoration;

    /**
     * When true, the screen is forced to fund search and its empty-keyword list comes from
     * relatedFundCodes or search history instead of self-selected funds.
     */
    private boolean relatedFundsMode = false;

    private GTitleBar titleBar;

    /**
     * When true, each fund bean gets setNotSupport with the result of isSelectableFundType or
     * isSelectableSelfType.
     */
    private boolean showNotClickable;
    /**
     * Defaults to -1 when the extra is absent. Only the value 14 changes the result for plan-type
     * funds.
     */
    private int searchTo;//搜索跳转

    /**
     * Used from a worker thread in loadRelatedFunds to turn fund codes into Fund objects.
     */
    private StockQueryHelper fundQueryHelper;//用来查询基金信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bar_search);
        // A missing or null extra falls back to fund search.
        Serializable serializableExtra = getIntent().getSerializableExtra("bar_search_type");
        if (serializableExtra != null){
            barSearchType = (BarSearchType) serializableExtra;
        }else {
            barSearchType = BarSearchType.SearchFund;
        }

        relatedFundsMode = getIntent().getBooleanExtra("fundbar_releate_funds_mode", false);
        // Related-funds mode overrides whatever type the extra gave, because its default list only
        // makes sense for funds.
        if (relatedFundsMode) {
            barSearchType = BarSearchType.SearchFund;
            relatedFundCodes = getIntent().getStringArrayListExtra("fundbar_releate_funds");
        }

        fundQueryHelper = StockQueryHelper.getInstance(this);

        showNotClickable = getIntent().getBooleanExtra("fundbar_post_is_show_not_click", false);
        searchTo = getIntent().getIntExtra("bar_search_to", -1);

        // Must run after barSearchType is set, since the title bar, the adapter and the no-data
        // hint all read it, and initViews also starts the first load.
        initViews();

        // Placed after initViews because searchEditText is only assigned there.
        if (barSearchType == BarSearchType.SearchFund) {
            searchEditText.setHint("搜基金名称/代码");
            sourceTag = "xzjj";
        } else if (barSearchType == BarSearchType.SearchTopic) {
            searchEditText.setHint("搜基金话题");
            sourceTag ="xzht";
        }else if (barSearchType == BarSearchType.SearchFriends){
            searchEditText.setHint("搜用户昵称");
            sourceTag = "xzyh";
        }
    }

    private void initViews() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        // setupTitleBar reads barSearchType, so the type must already be resolved.
        setupTitleBar();

        searchEditText = (FundSearchEditText) findViewById(R.id.search_edittext);
        recyclerView = (FundMoreRecyclerView) findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Auto load-more starts on; loadFunds later switches it off for the unpaged default list
        // and back on for keyword search.
        recyclerView.setAutoLoadMoreEnable(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        editText = searchEditText.getEditText();

        // 点击编辑框右侧的删除按钮
        searchEditText.setOnClearClick(new FundSearchEditText.OnClearClickListener() {
            @Override
            public void onClear() {
                EventLogger.logClick(FundBarSearchActivity.this, sourceTag + ".search.empty");
            }

            @Override
            public boolean canClear() {
                return false;
            }
        });

        //输入文字监听并回调
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(final String text) {
                // Non-empty text that DisplayFormatUtil.isBlankSpaces flags is ignored, so no
                // request is sent. Empty text still passes, which restores the default list after
                // the box is cleared.
                if (text.length() > 0 && DisplayFormatUtil.isBlankSpaces(text)) {
                    return;
                }
                // The reload runs on the UI thread. Setting pageIndex to 1 and clearing the
                // loading flag make the new keyword start paging from scratch, even if the old
                // keyword had reached its last page.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyword = text;
                        pageState.pageIndex = 1;
                        pageState.setLoading(false);
                        loadByType();
                        EventLogger.logClick(FundBarSearchActivity.this, sourceTag + ".search");
                    }
                });
            }
        };
        editText.addTextChangedListener(textWatcher);

        //适配器
        adapter = new SearchResultAdapter(this, barSearchType);
        // The decoration draws group headers from the adapter's items. The observer below
        // refreshes it on full notifyDataSetChanged calls, which is how the callbacks publish
        // page-1 results.
        itemDecoration = new GroupHeaderDecoration(adapter);

        //设置数据变化监听
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                itemDecoration.onDataChanged();
            }
        });

        //加载更多实现的回调
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pageState.isLoading()) {
                            loadByType();
                        }
                    }
                }, 100);
            }
        });

        //暂无数据显示
        if (noDataView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.f_bar_nodata, null);
            noDataHintView = (TextView) noDataView.findViewById(R.id.tvNoDataHint);
            if (barSearchType == BarSearchType.SearchFund) {
                noDataHintView.setText("没有相关基金");
            } else if (barSearchType == BarSearchType.SearchTopic) {
                noDataHintView.setText("没有相关话题");
            } else if (barSearchType == BarSearchType.SearchFriends) {
                noDataHintView.setText("没有相关用户");
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        noDataView.setLayoutParams(params);
        recyclerView.setNoDataView(noDataView);

        // keyword is still null here, so every search type starts with its default list.
        loadByType();
    }


    /**
     * Single entry point for loading. Any type other than topics or friends is treated as fund
     * search.
     */
    private void loadByType() {
        if (barSearchType == BarSearchType.SearchFund) {
            loadFunds();
        } else if (barSearchType == BarSearchType.SearchTopic) {
            loadTopics();
        } else if (barSearchType == BarSearchType.SearchFriends) {
            loadFollowUsers();
        }else {
            loadFunds();
        }
    }


    private List<FundBarUserBean> followUsers;
    private List<FundBarUserBean> filteredFollowUsers;
    /**
     * With a keyword, followed users are filtered locally with no request: the matching recent
     * friends from a FriendSearchAdapter helper come first, then matches from every loaded page of
     * followUsers. Without a keyword, pages of followed users are fetched from the server instead.
     */
    private void loadFollowUsers() {
        if (keyword != null && keyword.length() != 0 && !keyword.equals("")) {
            //本地查询过滤
            if (filteredFollowUsers == null) {
                filteredFollowUsers = new ArrayList<>();
            } else {
                filteredFollowUsers.clear();
            }

            // Recent friends exist only when the adapter's helper is a FriendSearchAdapter;
            // otherwise only followUsers is filtered.
            if (adapter.helper instanceof FriendSearchAdapter){
                //获取列表中显示的最近好友
                List<FundBarUserBean> latelyFriends = ((FriendSearchAdapter)adapter.helper).getLatelyFriends();
                if (latelyFriends != null && latelyFriends.size() > 0) {
                    filterFollowUsers(latelyFriends);
                    //设置分组显示
                    if (filteredFollowUsers != null && filteredFollowUsers.size() > 0) {
                        // Marks the last matching recent friend as the end of its group, so the
                        // group header separates recent friends from followed users.
                        filteredFollowUsers.get(filteredFollowUsers.size() - 1).setGroupLast(true);
                    }
                }
            }

            // followUsers is null until the first page of followed users arrives;
            // filterFollowUsers ignores a null list.
            filterFollowUsers(followUsers);

            adapter.clearItems();
            adapter.appendItems(filteredFollowUsers, null, keyword);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scrollToPosition(0);

            // An empty result shows the no-data view; otherwise the list shows its end state with
            // a white background, because a local filter has no further pages.
            if (adapter.getItemCount() == 0) {
                noDataHintView.setText("没有相关用户");
                recyclerView.noData();
            }else {
                recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
            }
        } else {
            //显示所有关注的人
            recyclerView.noMore(false);
            // The first page resets both the adapter and the followUsers cache, so a fresh
            // empty-keyword load does not pile up duplicates from earlier runs.
            if (pageState.pageIndex == 1) {
                startProgress();
                adapter.clearItems();
                adapter.refresh();
                recyclerView.getAdapter().notifyDataSetChanged();

                if (followUsers == null) {
                    followUsers = new ArrayList<>();
                } else {
                    followUsers.clear();
                }
            }

            // p and ps carry the page number and page size, and uid and userid identify the
            // logged-in user for the followed-users list.
            Hashtable<String, String> params = TradeParamUtil.fillTradeParams(this, null, true);
            params.put("p", String.valueOf(pageState.pageIndex));
            params.put("ps", String.valueOf(pageState.pageSize));
            params.put("uid", FundUserManager.getInstance().getUser().getUid());
            params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            String url = UrlConfig.getFundMcNewUrl() + "UserFollowList";
            FundBarApi api = FundRetrofit.getService(FundBarApi.class);
            addRequest(api.getBarUsers(url, params), followUserCallback);
        }
    }

    /**
     * Handles pages of followed users. closeProgress in onResponse pairs with startProgress, which
     * loadFollowUsers calls only for page 1.
     */
    private FundCallBack<FundBarBaseBean<List<FundBarUserBean>>> followUserCallback = new FundCallBack<FundBarBaseBean<List<FundBarUserBean>>> () {
        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarUserBean>> bean) {
            if (bean.isSuccess()) {
                List<FundBarUserBean> list = bean.getData();
                if (list != null && list.size() > 0) {
                    // Every page is kept in followUsers, so a later keyword filters across all
                    // loaded pages, not just the one on screen.
                    followUsers.addAll(list);
                    for (FundBarUserBean fundBarUserBean : list) {
                        // The index string becomes the group header text drawn by the decoration.
                        fundBarUserBean.setIndex("关注的人");
                    }
                    // On page 1 the adapter is cleared again only if a keyword exists, then the
                    // page is shown with a full notify. Later pages are only appended.
                    if (pageState.pageIndex == 1) {
                        if (keyword != null && keyword.length() > 0) {
                            adapter.clearItems();
                        }
                        adapter.appendItems(list, null, keyword);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        adapter.appendItems(list, null, keyword);
                    }
                    // Last-page test. For example, with a page size of 20 on page 2 and totalCount
                    // 35, 40 >= 35 ends paging. With totalCount 50 instead, pageIndex becomes 3
                    // and load-more stays enabled.
                    if (pageState.pageSize * pageState.pageIndex >= bean.getTotalCount()) {
                        if (adapter.getItemCount() == 0) {
                            noDataHintView.setText("暂无关注的人");
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
                        }
                        pageState.setLoading(true);
                    } else {
                        pageState.setLoading(false);
                        pageState.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                } else {
                    // An empty page 1 shows the no-data view. An empty later page just blocks
                    // further loading.
                    if (pageState.pageIndex == 1) {
                        adapter.clearItems();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            noDataHintView.setText("暂无关注的人");
                            recyclerView.noData();
                        }
                    } else {
                        pageState.setLoading(true);
                        recyclerView.noMore(false);
                    }
                }
            } else {
                // A failure on a later page shows the list's inline error, while a failure on page
                // 1 shows a warning dialog with the server's first error.
                if (pageState.pageIndex > 1) {
                    recyclerView.onError();
                } else {
                    fundDialogUtil.showWarning(bean.getFirstError());
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // After a network error, only later pages get the inline error; page 1 relies on
            // super.onError and the progress being closed.
            super.onError(call, t);
            closeProgress();
            if (pageState.pageIndex > 1) {
                recyclerView.onError();
            }
        }
    };

    /**
     * Requires a non-empty keyword and a non-null filteredFollowUsers, which loadFollowUsers
     * ensures. It clears groupLast on every examined user, whether or not it matches, so a flag
     * from an earlier filter does not survive.
     */
    private void filterFollowUsers(List<FundBarUserBean> list){
        if (list != null && list.size() > 0){
            for (FundBarUserBean fundBarUserBean : list) {
                fundBarUserBean.setGroupLast(false);
                char s = keyword.charAt(0);
                // If the keyword starts with an ASCII letter, a user matches when either the
                // first-English-name field or the nickname contains it; otherwise only the
                // nickname is checked. contains is case-sensitive, so "li" does not match "Li".
                if(s >= 'A' && s <= 'Z' || s >= 'a' && s <= 'z') {
                    if (fundBarUserBean.getUserFirstEnName().contains(keyword)) {
                        filteredFollowUsers.add(fundBarUserBean);
                    }else if (fundBarUserBean.getUserNickName().contains(keyword)){
                        filteredFollowUsers.add(fundBarUserBean);
                    }
                } else {
                    if (fundBarUserBean.getUserNickName().contains(keyword)){
                        filteredFollowUsers.add(fundBarUserBean);
                    }
                }
            }
        }
    }

    /**
     * An empty keyword shows the unpaged default list with group headers and load-more off. Any
     * keyword removes the headers, turns load-more on and searches the server.
     */
    private void loadFunds() {
        //加载自选基金
        if (keyword == null || keyword.length() == 0 || keyword.equals("")) {
            if (!decorationAttached) {
                recyclerView.addItemDecoration(itemDecoration);
                decorationAttached = true;
            }
            recyclerView.setAutoLoadMoreEnable(false);
            // In related-funds mode the default list is the article's funds or search history,
            // instead of self-selected funds.
            if (relatedFundsMode) {
                loadRelatedFunds();
            } else {
                loadSelfFunds();
            }
        } else {
            if (decorationAttached) {
                recyclerView.removeItemDecoration(itemDecoration);
                decorationAttached = false;
            }
            recyclerView.setAutoLoadMoreEnable(true);
            searchFunds();
        }
    }

    /**
     * The length check means a null keyword would throw here; loadFunds only calls this after
     * checking that the keyword is non-empty.
     */
    private void searchFunds() {
        if (keyword.length() > 0) {
            // The progress indicator is shown only for the first page, so that load-more does not
            // cover the list.
            if (pageState.pageIndex == 1) {
                startProgress();
            }
            Hashtable<String, String> params = new Hashtable<>();
            params.put("KEY", keyword);
            params.put("pageIndex", String.valueOf(pageState.pageIndex));
            params.put("pageSize", String.valueOf(pageState.pageSize));
            TradeUrlUtil.buildUrlWithCommonParams(this, params);
            String url = UrlConfig.getFundMSearchUrl() + "FundMSParticiple";
            FundBarApi api = FundRetrofit.getService(FundBarApi.class);
            addRequest(api.searchFunds(url, params), fundSearchCallback);
        }
    }


    /**
     * Handles paged fund-search results. It shares the paging rules of followUserCallback, but
     * also treats null datas with ErrCode 0 as an empty result.
     */
    private FundCallBack<BaseSearchBean<List<FundBarSearchFundBean>, String>> fundSearchCallback = new FundCallBack<BaseSearchBean<List<FundBarSearchFundBean>, String>>(){

        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override
        public void onSuccess(BaseSearchBean<List<FundBarSearchFundBean>, String> bean) {
            if (bean.getDatas() != null) {
                List<FundBarSearchFundBean> list = bean.getDatas();
                if (list.size() > 0) {
                    for (FundBarSearchFundBean fundBarSearchFundBean : list) {
                        // Every search hit is grouped under one "基金" header, though the decoration
                        // is detached while a keyword is present.
                        fundBarSearchFundBean.setIndex("基金");
                        // The string FundUserManager.queryFundName returns for the code is checked
                        // as a fund type, and the result goes to setNotSupport.
                        if (showNotClickable) {
                            String fundType = FundUserManager
                                    .queryFundName(FundBarSearchActivity.this,
                                            fundBarSearchFundBean.getFundCode());
                            fundBarSearchFundBean.setNotSupport(isSelectableFundType(fundType));
                        }
                    }
                    if (pageState.pageIndex == 1) {
                        if (keyword != null && keyword.length() > 0) {
                            adapter.clearItems();
                        }
                        adapter.appendItems(list, null, keyword);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Scrolls to the top so that a new keyword's results are not shown from
                        // the previous scroll position.
                        recyclerView.scrollToPosition(0);
                    } else {
                        adapter.appendItems(list, null, keyword);
                    }
                    // Same last-page test as the followed-users callback: pageSize * pageIndex
                    // compared with totalCount.
                    if (pageState.pageSize * pageState.pageIndex >= bean.getTotalCount()) {
                        if (adapter.getItemCount() == 0) {
                            noDataHintView.setText("没有相关基金");
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
                        }
                        pageState.setLoading(true);
                    } else {
                        pageState.setLoading(false);
                        pageState.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                } else {
                    if (pageState.pageIndex == 1) {
                        adapter.clearItems();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            noDataHintView.setText("没有相关基金");
                            recyclerView.noData();
                        }
                    } else {
                        pageState.setLoading(true);
                        recyclerView.noMore(false);
                    }
                }
            } else {
                // Null datas with ErrCode 0 counts as an empty result. Any other code is an error:
                // inline on later pages, and a dialog with getErrMsg on page 1.
                if (bean.ErrCode == 0) {
                    if (pageState.pageIndex == 1) {
                        adapter.clearItems();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            noDataHintView.setText("没有相关基金");
                            recyclerView.noData();
                        }
                    } else {
                        pageState.setLoading(true);
                        recyclerView.noMore(false);
                    }
                } else {
                    if (pageState.pageIndex > 1) {
                        recyclerView.onError();
                    } else {
                        fundDialogUtil.showWarning(bean.getErrMsg());
                    }
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
            // Later pages get the inline error; page 1 relies on super.onError and the progress
            // being closed.
            if (pageState.pageIndex > 1) {
                recyclerView.onError();
            }
        }
    };

    /**
     * Without a keyword it calls HotTopicList and keeps the group headers; with a keyword it calls
     * GetHotTopic without them. Unlike loadFunds, it leaves the auto-load-more setting unchanged.
     */
    private void loadTopics() {
        if (pageState.pageIndex == 1) {
            startProgress();
        }

        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(this, null, true);
        params.put("p", String.valueOf(pageState.pageIndex));
        params.put("ps", String.valueOf(pageState.pageSize));
        String api;
        if (DisplayFormatUtil.isEmptyValue(keyword)){
            // Normalizes a null or empty keyword to "", so that the name parameter is never null
            // and topicCallback can compare keyword with "".
            keyword = "";
            api = "HotTopicList";
            if (!decorationAttached) {
                recyclerView.addItemDecoration(itemDecoration);
                decorationAttached = true;
            }
        }else {
            api = "GetHotTopic";
            if (decorationAttached) {
                recyclerView.removeItemDecoration(itemDecoration);
                decorationAttached = false;
            }
        }
        // The name parameter is sent for both endpoints, as "" for the hot list.
        params.put("name", keyword);
        params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
        String url = UrlConfig.getFundMcNewUrl() + api;
        FundBarApi fundBarApi = FundRetrofit.getService(FundBarApi.class);
        addRequest(fundBarApi.searchTopics(url, params), topicCallback);
    }

    /**
     * Handles topic pages with the same paging rules as the fund and user callbacks. It never
     * changes noDataHintView, so an empty result keeps "没有相关话题" from initViews.
     */
    private FundCallBack<FundBarBaseBean<List<FundBarSearchTopicBean>>> topicCallback = new FundCallBack<FundBarBaseBean<List<FundBarSearchTopicBean>>>() {

        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarSearchTopicBean>> bean) {
            if (bean.isSuccess()) {
                List<FundBarSearchTopicBean> list = bean.getData();
                if (list != null && list.size() > 0) {
                    for (FundBarSearchTopicBean barSearchTopicBean : list) {
                        // The header reads "热门话题" for the hot list and "话题" for keyword results.
                        barSearchTopicBean.setIndex(keyword.equals("") ? "热门话题" : "话题");
                    }
                    if (pageState.pageIndex == 1) {
                        // Unlike funds and users, page 1 always clears the adapter, whether or not
                        // a keyword is present.
                        adapter.clearItems();
                        adapter.appendItems(list, null, keyword);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    } else {
                        adapter.appendItems(list, null, keyword);
                    }
                    if (pageState.pageSize * pageState.pageIndex >= bean.getTotalCount()) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
                        }
                        pageState.setLoading(true);
                    } else {
                        pageState.setLoading(false);
                        pageState.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                } else {
                    if (pageState.pageIndex == 1) {
                        adapter.clearItems();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        }
                    } else {
                        pageState.setLoading(true);
                        recyclerView.noMore(false);
                    }
                }
            } else {
                if (pageState.pageIndex > 1) {
                    recyclerView.onError();
                } else {
                    // Falls back to a generic network-failure message when the server gives no
                    // error text.
                    if (DisplayFormatUtil.isEmptyValue(bean.getFirstError())){
                        fundDialogUtil.showWarning("网络不给力，加载失败");
                    }else {
                        fundDialogUtil.showWarning(bean.getFirstError());
                    }
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
            if (pageState.pageIndex > 1) {
                recyclerView.onError();
            }
        }
    };

    /**
     * Chooses the title from the search type. A fundbar_post_type extra of 20 replaces the fund
     * title with "分享到基金吧".
     */
    private void setupTitleBar() {
        if (barSearchType == BarSearchType.SearchFund){
            TitleBarHelper.setup(this, titleBar, 10, "选择基金产品");
            if (getIntent() != null && getIntent().getIntExtra("fundbar_post_type", -1) == 20) {
                TitleBarHelper.setup(this, titleBar, 10, "分享到基金吧");
            }
        }else if (barSearchType == BarSearchType.SearchTopic){
            TitleBarHelper.setup(this, titleBar, 10, "选择基金话题");
        }else if (barSearchType == BarSearchType.SearchFriends) {
            TitleBarHelper.setup(this, titleBar, 10, "选择用户");
        }

        // Hides the standard buttons, so the only way out from the title bar is the "取消" special
        // button, which logs "<sourceTag>.cancel" and finishes.
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.getLeftSpecialButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.getLeftSpecialButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.setLeftSpecialButton("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarSearchActivity.this, sourceTag + ".cancel");
                finish();
            }
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() in onResume pairs with stop() in onPause. The null check covers a callback
        // arriving before initViews has created the watcher.
        if (textWatcher != null) {
            textWatcher.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (textWatcher != null) {
            textWatcher.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 that carries data is passed back to this
        // screen's caller, and the screen closes.
        if(requestCode == 100 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    //加载自选基金加入到列表中
    private synchronized void loadSelfFunds() {

        // First adds the "当前基金" group from the Intent directly to the adapter, then the
        // self-selected funds: from the currentFunds cache if present, otherwise rebuilt from
        // FundUserManager, grouped and cached. The method is synchronized on the activity.
        adapter.clearItems();
        recyclerView.getAdapter().notifyDataSetChanged();
        addCurrentFunds();
        if (currentFunds != null && currentFunds.size() > 0) {
            adapter.appendItems(currentFunds, null, null);
        } else {
            //内存中无自选基金时重新加载
            FundUserManager fundUserManager = FundUserManager.getInstance();
            // When no self-selected funds are in memory, SelfFundManager2 is asked to load them;
            // the loop below reads whatever FundUserManager holds afterwards.
            if (fundUserManager.copySelfFunds() == null || fundUserManager.getFundCount() == 0) {
                FundLogger.debug("StockManager", "内存无自选基金");
                SelfFundManager2.getInstance().setContext(this).loadFunds(FundUserManager.getInstance()
                        .loadPassFlag());
            }
            //加入自选组
            List<FundBarSearchFundBean> list = new ArrayList<>();
            // Any exception ends the loop silently and keeps the beans built so far, so a failure
            // part-way shows a partial list instead of crashing.
            try {
                for (int i = 0; i < fundUserManager.getFundCount(); i++) {
                    FundBarSearchFundBean fundBarSearchFundBean = new FundBarSearchFundBean();
                    fundBarSearchFundBean.setIndex("自选基金");
                    fundBarSearchFundBean.setFundCode(fundUserManager.getFund(i).getFcode());
                    String selfType = fundUserManager.getFund(i).getSelfType();
                    fundBarSearchFundBean.setSelfType(selfType);
                    if (showNotClickable) {
                        // The setNotSupport flag comes from the self type, not from a queried fund
                        // type as in search results.
                        fundBarSearchFundBean.setNotSupport(isSelectableSelfType(selfType));
                    }
                    fundBarSearchFundBean.setFundName(fundUserManager.getFund(i).getFname());
                    list.add(fundBarSearchFundBean);
                }
            } catch (Exception e) {
            }
            if (list != null && list.size() > 0) {
                // groupFundsByType drops funds whose self type is none of the six known types. The
                // grouped list is cached, so later empty-keyword loads skip this rebuild.
                currentFunds = groupFundsByType(list);
                adapter.appendItems(currentFunds, null, null);
            }
        }

        // With nothing to show, the hint becomes "搜索添加基金" and the no-data view appears; load-more
        // is switched back on before that.
        if (adapter.getItemCount() == 0) {
            noDataHintView.setText("搜索添加基金");
            recyclerView.setAutoLoadMoreEnable(true);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.noData();
        } else {
            adapter.refresh();
            recyclerView.getAdapter().notifyDataSetChanged();
            // The end-of-list state is applied 200 ms later, after the list has laid out the new
            // items.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
                }
            }, 200);
            recyclerView.scrollToPosition(0);
        }
    }

    //加载文章相关的基金
    private void loadRelatedFunds() {
        // Guards against a call before initViews has created the adapter and list.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // With related codes, they are looked up once, on a worker thread, while the cache is
        // empty. Without codes, search history fills the cache instead. In both cases a filled
        // cache is shown directly on later calls.
        if (relatedFundsMode && relatedFundCodes != null && relatedFundCodes.size() > 0) {
            if (currentFunds == null || currentFunds.size() == 0) {
                //获取文章相关基金数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes whose fund cannot be found, or has no name, are skipped; the rest
                        // keep the order of relatedFundCodes.
                        final List<FundBarSearchFundBean> relatedFunds = new ArrayList<>();
                        for (int i = 0; i < relatedFundCodes.size(); i++) {
                            Fund fund = fundQueryHelper.getFund(relatedFundCodes.get(i));
                            if (fund != null && fund.getmFundName() != null) {
                                FundBarSearchFundBean fundBarSearchFundBean = new FundBarSearchFundBean();
                                fundBarSearchFundBean.setFundCode(fund.getmFundCode());
                                fundBarSearchFundBean.setFundName(fund.getmFundName());
                                fundBarSearchFundBean.setIndex("文章中相关的基金");
                                relatedFunds.add(fundBarSearchFundBean);
                            }
                        }
                        // If no code resolves, nothing is posted and the list is left as it was.
                        if (relatedFunds.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentFunds = relatedFunds;
                                    // The user may have typed while the lookup ran. The result is
                                    // still cached, but it is shown only if the keyword is still
                                    // empty, so it never replaces search results.
                                    if (keyword == null || keyword.length() == 0) {
                                        showFundList();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            } else {
                showFundList();
            }
        } else if (relatedFundsMode) {
            // Search history is turned into beans under the "搜索历史" header only while the cache is
            // empty. If the history is empty too, showFundList shows the no-data view.
            if (currentFunds == null || currentFunds.size() == 0) {
                //显示最近的搜索基金
                ArrayList<FundSearchHistoryUtil.FundWithClickTime> histories = FundSearchHistoryUtil.getInstance().getHistoryList();
                if (histories != null && histories.size() > 0) {
                    currentFunds = new ArrayList<>();
                    for (int i = 0; i < histories.size(); i++) {
                        Fund fund = histories.get(i);
                        if (fund != null && fund.getmFundName() != null) {
                            FundBarSearchFundBean fundBarSearchFundBean = new FundBarSearchFundBean();
                            fundBarSearchFundBean.setFundCode(fund.getmFundCode());
                            fundBarSearchFundBean.setFundName(fund.getmFundName());
                            fundBarSearchFundBean.setIndex("搜索历史");
                            currentFunds.add(fundBarSearchFundBean);
                        }
                    }
                }
            }
            showFundList();
        }
    }

    /**
     * Shows the currentFunds cache, or the "搜索添加基金" no-data view when it is empty. This is the
     * same display logic as the end of loadSelfFunds.
     */
    private void showFundList() {
        adapter.clearItems();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (currentFunds != null && currentFunds.size() > 0) {
            adapter.appendItems(currentFunds, null, null);
        }
        if (adapter.getItemCount() == 0) {
            noDataHintView.setText("搜索添加基金");
            recyclerView.setAutoLoadMoreEnable(true);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.noData();
        } else {
            adapter.refresh();
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.noMore(true, true, Color.parseColor("#FFFFFF"));
                }
            }, 200);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reads a FundBarCurrentFundBean from the Intent and appends one "当前基金" group for funds with a
     * non-empty name. The last item is flagged group-last so the next group starts its own header.
     */
    private void addCurrentFunds() {
        if (getIntent() != null && getIntent().getSerializableExtra("bar_search_current_funds") != null) {
            FundBarCurrentFundBean currentFundBean = (FundBarCurrentFundBean) getIntent().getSerializableExtra("bar_search_current_funds");
            if (currentFundBean != null && currentFundBean.getCurrFunds() != null && currentFundBean.getCurrFunds().size() > 0) {
                // This local list shadows the currentFunds field, so these funds are appended to
                // the adapter but never cached.
                List<FundBarSearchFundBean> currentFunds = new ArrayList<>();
                for (Fund currentFund : currentFundBean.getCurrFunds()) {
                    if (!DisplayFormatUtil.isEmptyValue(currentFund.getmFundName(this))) {
                        FundBarSearchFundBean fundBarSearchFundBean = new FundBarSearchFundBean();
                        fundBarSearchFundBean.setIndex("当前基金");
                        fundBarSearchFundBean.setFundCode(currentFund.getmFundCode());
                        if (showNotClickable) {
                            String fundType = FundUserManager.queryFundName(this, fundBarSearchFundBean.getFundCode());
                            fundBarSearchFundBean.setNotSupport(isSelectableFundType(fundType));
                        }
                        fundBarSearchFundBean.setFundName(currentFund.getmFundName(this));
                        currentFunds.add(fundBarSearchFundBean);
                    }
                }

                if (currentFunds != null && currentFunds.size() > 0) {
                    currentFunds.get(currentFunds.size() - 1).setGroupLast(true);
                    adapter.appendItems(currentFunds, null, null);
                }
            }
        }
    }

    /**
     * The result is passed to setNotSupport. Simulate, wealsim, share and any unlisted type give
     * true, and optional and proposal give false. Plan gives true unless searchTo is 14; for
     * example, plan with searchTo -1 gives true, while plan with 14 gives false.
     */
    private boolean isSelectableSelfType(String selfType){
        if (selfType.equals(FundTypeNames.SELF_TYPE_SIMULATE) ||
                selfType.equals(FundTypeNames.SELF_TYPE_WEALSIM) ||
                selfType.equals(FundTypeNames.SELF_TYPE_SHARE)) {
            return true;
        }else if (selfType.equals(FundTypeNames.SELF_TYPE_PLAN)){
           return searchTo != 14;
        }else if (selfType.equals(FundTypeNames.SELF_TYPE_OPTIONAL) ||
                selfType.equals(FundTypeNames.SELF_TYPE_PROPOSAL)) {
            return false;
        }
        return true;
    }

    /**
     * Same mapping as isSelectableSelfType, applied to the FUND_TYPE constants for funds that come
     * from search results or the Intent.
     */
    private boolean isSelectableFundType(String fundType){
        if (fundType.equals(FundTypeNames.FUND_TYPE_SIMULATE) ||
                fundType.equals(FundTypeNames.FUND_TYPE_WEALSIM) ||
                fundType.equals(FundTypeNames.FUND_TYPE_SHARE)){
            return true;
        }else if (fundType.equals(FundTypeNames.FUND_TYPE_PLAN)){
            return searchTo != 14;
        }else if (fundType.equals(FundTypeNames.FUND_TYPE_OPTIONAL) ||
                fundType.equals(FundTypeNames.FUND_TYPE_PROPOSAL)){
            return false;
        }
        return true;
    }

    /**
     * A stable partition by self type, in the fixed order optional, proposal, plan, simulate,
     * wealsim, share; order within each type is kept. For example, [share A, optional B, plan C,
     * optional D] becomes [B, D, C, A]. Funds of any other type are left out.
     */
    private List<FundBarSearchFundBean> groupFundsByType(List<FundBarSearchFundBean> searchFundBeans){
        List<FundBarSearchFundBean> selfFundList = new ArrayList<>();
        List<FundBarSearchFundBean> proposalFundList = new ArrayList<>();
        List<FundBarSearchFundBean> planFundList = new ArrayList<>();
        List<FundBarSearchFundBean> simulateFundList = new ArrayList<>();
        List<FundBarSearchFundBean> wealsimFundList = new ArrayList<>();
        List<FundBarSearchFundBean> shareFundList = new ArrayList<>();

        for (FundBarSearchFundBean searchFundBean : searchFundBeans) {
            if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_OPTIONAL)){
                selfFundList.add(searchFundBean);
            }else if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_PROPOSAL)){
                proposalFundList.add(searchFundBean);
            }else if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_PLAN)){
                planFundList.add(searchFundBean);
            }else if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_SIMULATE)){
                simulateFundList.add(searchFundBean);
            }else if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_WEALSIM)){
                wealsimFundList.add(searchFundBean);
            }else if (searchFundBean.getSelfType().equals(FundTypeNames.SELF_TYPE_SHARE)){
                shareFundList.add(searchFundBean);
            }
        }

        List<FundBarSearchFundBean> list = new ArrayList<>();
        list.addAll(selfFundList);
        list.addAll(proposalFundList);
        list.addAll(planFundList);
        list.addAll(simulateFundList);
        list.addAll(wealsimFundList);
        list.addAll(shareFundList);
        return list;
    }

    @Override
    public void setGoBack() {
        // The "back2" entry holds this activity's class name.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

}
