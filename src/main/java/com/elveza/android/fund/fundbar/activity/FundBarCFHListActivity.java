/*
 * Shows a user's column of articles: a header with avatar, name and subtitle, a list loaded 20 at
 * a time, a share button, and a title-bar caption that appears once the header scrolls away.
 * onCreate reads the uid, userInfo and cfhColumn extras, returns before setting any layout if one
 * is missing, and otherwise wires the title bar, share manager, refresh layout, list and nested
 * scroll view. Pull-to-refresh sets pageIndex to 1 and load-more increments it. Both go through
 * loadPage to the shared listCallback, which uses the pageIndex field at response time to choose
 * between replacing and appending items.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundCFHColumnBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.fundbar.bean.FundProfileCFHArticleBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.BeanAdapter;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundNestedScrollView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class FundBarCFHListActivity extends BaseActivity implements View.OnClickListener, ShareManager.RefreshListener, FundNestedScrollView.OnScrollChangedListener,
        FundSwipeRefreshLayout.RefreshListener, GoBackListener{

    private FundSwipeRefreshLayout swipeRefreshLayout;

    private String userId;

    private GTitleBar titleBar;
    private View topLayout;
    private FundMoreRecyclerView recyclerView;

    private int pageIndex;
    private final int pageSize = 20;

    private ShareManager shareHelper;

    private FundMBUserBasicInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FundCFHColumnBean columnBean = null;
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("uid");
            userInfo = (FundMBUserBasicInfoBean) getIntent().getSerializableExtra("userInfo");
            columnBean = (FundCFHColumnBean) getIntent().getSerializableExtra("cfhColumn");
        }

        // When an extra is missing, no content view or field below is set up.
        if (TextUtils.isEmpty(userId) || userInfo == null || columnBean == null) {
            return;
        }

        setContentView(R.layout.f_activity_fundbar_cfh_list);

        ImmersiveUtil.applyImmersive(this);
        topLayout = findViewById(R.id.topLayout);

        titleBar = (GTitleBar) mFindViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 10, "");

        // White title text on the blue bar, with the bottom divider hidden.
        titleBar.getTitleNameView().setTextColor(0xffffffff);
        titleBar.getTitleBarContainer().setBackgroundColor(DisplayFormatUtil.getColorRes(R.color.blue_809bbc));
        CommonUtils.setStatusBarDarkMode(getWindow(), false);
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);

        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.f_hd_016_02),
                -1));
        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);

        shareHelper = new ShareManager(this);
        shareHelper.resetShareTypes();
        // The share image is the same avatar URL, size 50, that the header loads below.
        shareHelper.setShareInfo(columnBean.getShareTitle(), columnBean.getShareSubTitle(), columnBean.getShareUrl(), ImageUtils.buildImageUrl(userId, 50));
        shareHelper.setRefreshListener(this);

        titleBar.getRightButton().setOnClickListener(this);

        swipeRefreshLayout = (FundSwipeRefreshLayout) mFindViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeResources(new int[]{R.color.f_c1});
        swipeRefreshLayout.setOnRefreshListener(this);

        View colorLayout = mFindViewById(R.id.colorLayout);
        // Top padding equal to the status bar height keeps the header clear of the immersive
        // status bar.
        colorLayout.setPadding(0, CommonUtils.getStatusBarHeight((Context) this), 0, 0);

        recyclerView = (FundMoreRecyclerView) mFindViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAutoLoadMoreEnable(true);

        // Load-more advances the page before loading: after a refresh at 1, it requests page 2,
        // then 3.
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadPage(pageIndex);
            }
        });

        // Each row shows the title, digest, read count and time, and opens the article on click
        // after logging an event with the article code.
        adapter = new BeanAdapter<FundProfileCFHArticleBean>() {
            @Override
            public View createItemView(int viewType) {

                return LayoutInflater.from(FundBarCFHListActivity.this).inflate(R.layout.f_item_profile_cfh, recyclerView, false);
            }

            @Override
            public void bindItemView(View view, final FundProfileCFHArticleBean bean, int position) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logContextEvent(FundBarCFHListActivity.this, "grzy.zhuanlan.detail","19",bean.getArtCode());
                        //启动一个跳转，查看帖子的详情
                        FundNavigator.startNewsArticle(FundBarCFHListActivity.this,bean.getArtCode(),bean.getArticleType()+"");
                    }
                });

                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(bean.getTitle());

                TextView content = (TextView) view.findViewById(R.id.content);
                content.setText(bean.getDigestAuto());

                TextView readCount = (TextView) view.findViewById(R.id.readCount);
                // Formats the count with Locale.CHINA, e.g. 1234 becomes "1234阅读".
                readCount.setText(String.format(Locale.CHINA, "%d阅读", bean.getReadCount()));

                TextView time = (TextView) view.findViewById(R.id.time);
                time.setText(String.format("发表于 %s", bean.getShowtimeStr()));

                ImageView image = (ImageView) view.findViewById(R.id.image);
            }
        };

        recyclerView.setAdapter(adapter);
        // The "no articles" header stays hidden until page 1 comes back empty.
        recyclerView.setHeaderEnable(false);

        View headerHintView = LayoutInflater.from(this).inflate(R.layout.f_layout_hint_not_found, null);
        headerHintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) headerHintView.findViewById(R.id.tip)).setText("暂无文章");
        recyclerView.addHeaderView(headerHintView);

        final FundNestedScrollView scrollView = (FundNestedScrollView) mFindViewById(R.id.scrollView);
        scrollView.setCurrentView(recyclerView);
        scrollView.setOnScrollChangedListener(this);
        // Posted so that it runs after layout, when the scroll view's height is known. The list is
        // sized to exactly that height inside the nested scroll view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getLayoutParams().height = scrollView.getHeight();
                recyclerView.requestLayout();
            }
        });

        String image = ImageUtils.buildImageUrl(userId, 50);
        CommonUtils.loadNewsImageDefault((FundCircularImage) findViewById(R.id.avatar), image);
        ((TextView) findViewById(R.id.name)).setText(String.format("%s的文章专栏", userInfo.getUserNickname()));
        ((TextView) findViewById(R.id.count)).setText(columnBean.getShareSubTitle());

        // Enters the refresh state at start. onRefresh2 makes the same call when ShareManager asks
        // for a refresh.
        swipeRefreshLayout.setRefreshEntry();
    }

    @Override
    public void onClick(View view) {
        // Only the right title-bar button is handled; it opens the share panel.
        if (view.equals(titleBar.getRightButton())) {
            shareHelper.show();
        }
    }

    /**
     * Assigned in onCreate and used by listCallback.
     */
    BeanAdapter<FundProfileCFHArticleBean> adapter;

    /**
     * Builds the page request. The key defined by FundCTokenInterceptor is sent as "true". Trade
     * parameters are filled after the page keys, so any same-named key they set takes precedence.
     */
    public void loadPage(int page) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("pageIndex", page + "");
        params.put("pageSize", "" + pageSize);
        FundBarUtils.addUserParams(params, userId);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillTradeParams(this, params, true);

        addRequest(FundRetrofit.getService(FundBarApi.class).getCfhArticles(UrlConfig.getFundMcNewUrl() + "HomepageCFHArticleList", params), listCallback);
    }

    /**
     * Shared by refresh and load-more. For page 1 the spinner stops whether or not the server
     * reports success.
     */
    private FundCallBack<FundBarBaseBean<List<FundProfileCFHArticleBean>>> listCallback = new FundCallBack<FundBarBaseBean<List<FundProfileCFHArticleBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundProfileCFHArticleBean>> bean) {
            if (pageIndex == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (bean.isSuccess()) {
                if (pageIndex == 1) {
                    swipeRefreshLayout.setRefreshing(false);

                    adapter.setItems(bean.getData());
                    // An empty first page shows the hint header and stops auto load-more; a
                    // non-empty one hides the header and turns auto load-more back on.
                    if (adapter.getItemCount() == 0) {
                        recyclerView.setHeaderEnable(true);
                        recyclerView.setAutoLoadMoreEnable(false);
                    } else {
                        recyclerView.setHeaderEnable(false);
                        recyclerView.setAutoLoadMoreEnable(true);
                    }
                } else {
                    adapter.addItems(bean.getData());
                }

                // More pages are assumed only when a full page arrived: 20 items keeps load-more
                // open, while 13 items or null data shows the no-more state.
                boolean hasMore = bean.getData() != null && bean.getData().size() >= pageSize;
                if (!hasMore) {
                    recyclerView.noMore(true);
                } else {
                    recyclerView.noMore(false);
                    recyclerView.notifyMoreFinish(true);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        // The spinner is stopped only for a page-1 failure; a failed load-more leaves the list as
        // it is.
        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            if (pageIndex == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Records this class's name under "back2" on ActivityBackStack.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onRefresh2() {
        swipeRefreshLayout.setRefreshEntry();
    }

    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {

        if (y >= topLayout.getHeight()) {
            titleBar.setTitleName(String.format("%s的文章专栏", userInfo.getUserNickname()));
        } else {
            titleBar.setTitleName("");
        }
    }

    /**
     * Pull-to-refresh restarts paging from page 1.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage(pageIndex);
    }
}
