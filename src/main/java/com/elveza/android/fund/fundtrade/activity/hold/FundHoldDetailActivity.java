/*
 * Shows one fund holding and drives every action on it. The header fragment loads the holding
 * detail and reports back through a listener. On the first report, the activity sets up the bottom
 * buttons and builds a pager of either three list pages or one, and later reports only resize the
 * header. Scrolling the current page moves the shared header, and switching pages lines the target
 * page's list up with the header's current offset. The buy, sell, comment and dividend actions
 * open dialogs or web pages. The dividend query runs through httpCompleted and a handler message
 * into obtainMsg, which opens the dividend editor.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendModifyActivity;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundHoldBarBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundHoldBarListBean;
import com.elveza.android.fund.fundtrade.ui.BankCardSelectDialog;
import com.elveza.android.fund.fundtrade.ui.BuyFundDialog;
import com.elveza.android.fund.fundtrade.ui.DividendModifyDialog;
import com.elveza.android.fund.fundtrade.ui.FinancialShareDetailDialog;
import com.elveza.android.fund.fundtrade.ui.SellCardDialog;
import com.elveza.android.fund.fundtrade.ui.SellCardDialog2;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.PagerSlidingTabStrip;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.scrollviewpager.FundScrollTabHolderFragment;
import com.elveza.android.fund.ui.scrollviewpager.ScrollTabHolder;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Tab
 * 收益列表，买入,卖出,评论
 *
 */
public class FundHoldDetailActivity extends HttpListenerActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder, GoBackListener {
    /**
     * setTranslationY only exists from API 11, so on older systems the header is moved with
     * scrollTo and pinnedOffset instead.
     */
    public static final boolean IS_LEGACY_SDK = Build.VERSION.SDK_INT < 11;
    /**
     * Label in the bottom tip bar; updateBottomButtons fills it with a redemption-open date or an
     * expiration date.
     */
    private TextView bottomTagDate;

    /**
     * Closing this hides the tip bar and makes every created page recompute its list against the
     * new heights.
     */
    private ImageView bottomCloseTag;
    private TextView buyButton;
    private TextView sellButton;
    private RelativeLayout commentLayout;
    private View commentDot;
    private TextView moreButton;

    /**
     * Their listeners set the bar's final visibility when the animation ends; only bottomInAnim is
     * started here, from updateBottomButtons.
     */
    private Animation bottomInAnim, bottomOutAnim;

    /**
     * Full-screen loading view, started in onCreate and dismissed by the header listener on
     * success or error.
     */
    private FundRefreshView loadingView;

    /**
     * Read from the "fund" extra and possibly null; every use checks it first, and it supplies the
     * comment preference key and fallback code and name.
     */
    private Fund fund;
    /**
     * Passed to the buy dialog as its source.
     */
    private String subAccountNo;

    //我的持仓详细信息
    private FundMyDetailBean detailBean;
    /**
     * Built from the first entry of the dividend list reply and handed to
     * FundDividendModifyActivity in obtainMsg.
     */
    private DividendBean dividendBean;
    /**
     * Newest post id seen for the fund's bar; it is stored to preferences only when the user opens
     * comments while the dot is showing.
     */
    private String latestPostId;

    //购买dialog
    private BuyFundDialog buyDialog;
    //分红dialog
    private DividendModifyDialog dividendModifyDialog;

    /**
     * Its right button is routed through clickListener and opens the fund detail or special page.
     */
    private GTitleBar titleBar;

    //顶部 header
    private LinearLayout headerView;

    /**
     * Sole source of detailBean: its listener callbacks set it and drive the whole layout.
     */
    private FundHoldHeaderFragment headerFragment;

    //列表头部高度
    private int headerHeight;

    /**
     * Its current item decides which page's scroll moves the header in onScroll2.
     */
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created once, on the first onDetailBound; onHeightChanged and the close-tag handler
     * dereference it afterwards.
     */
    private PagerAdapter pagerAdapter;


    //header可向上滚动的最大偏移(负值)
    private int headerOffset;
    //低版本系统下header的scrollTo偏移
    private int pinnedOffset;


    /**
     * Outer layout whose height, minus title bar and bottom bar, becomes sContentHeight.
     */
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    /**
     * Tip bar above the bottom buttons; shown or hidden per fund type in updateBottomButtons.
     */
    private LinearLayout bottomTagLayout;

    /**
     * What codes sent from httpCompleted through the inherited handler and matched in obtainMsg.
     */
    private int msgDividendReady = 8;
    private int msgDividendFailed = 9;
    /**
     * Stays true until the first onDetailBound builds the pager; while true, onResume does not
     * reload and later binds are not treated as resizes.
     */
    private boolean firstLoad = true;
    /**
     * Prefix of the preference key for the last seen post id; fund code 123456 gives key
     * detail_comments123456.
     */
    private static final String DETAIL_COMMENTS = "detail_comments";

    /**
     * Published statically so the list pages can size themselves; written in posted runnables
     * after layout, in onDetailBound and after the tip bar is closed.
     */
    public static int sContentHeight;
    public static int sBottomTagHeight;
    public static int sSpareHeight;
    public static boolean sRefreshPending;
    public static int currentTabPosition;
    public static boolean detailExpanded;

    /**
     * Single handler for all bottom buttons, the title bar's right button and the tip close icon,
     * chosen by view id. The four bottom buttons ignore rapid repeat clicks through
     * CommonUtils.isRapidClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == buyButton.getId()) {
                //购买
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                // Substring test against the literal "x,z,X,Z", so fund types x, z, X and Z take
                // the special web page instead of the buy dialog.
                if ("x,z,X,Z".contains(detailBean.getFundType())) {
                    openSpecialFundPage();
                } else { //普通基金购买
                    // Dismisses the dividend dialog so the two bottom dialogs never stack; the
                    // more-button branch does the reverse with buyDialog.
                    if (dividendModifyDialog != null) {
                        dividendModifyDialog.dismiss();
                    }
                    //购买dialog
                    buyDialog = new BuyFundDialog(FundHoldDetailActivity.this, detailBean);

                    buyDialog.setSource(subAccountNo);
                    buyDialog.show();
                }

                // Logged for both the special and normal purchase paths.
                EventLogger.logContextEvent(FundHoldDetailActivity.this, "dp.gdbtn.buy", "5", detailBean.getFundCode());
            } else if (id == sellButton.getId()) {
                //卖出
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                onSellClick();
            } else if (id == commentLayout.getId()) {
                //评论
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                // The fund is needed for the preference key and as fallback for code and name, so
                // nothing happens without it.
                if (fund == null || fund.getmFundCode() == null || fund.getmFundName() == null) {
                    return;
                }
                // Opening comments while the dot shows records latestPostId as seen, so the next
                // checkCommentDot keeps the dot hidden until a newer post id arrives.
                if (commentDot.getVisibility() == View.VISIBLE) {
                    commentDot.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(latestPostId)) {
                        //记录已查看的最新帖子id
                        getPreference().edit().putString(DETAIL_COMMENTS + fund.getmFundCode(), latestPostId).apply();

                    }
                }

                // Prefers the code and name resolved by StockQueryHelper and falls back to the
                // fund's own values when those come back empty.
                StockQueryHelper stockQuery = StockQueryHelper.getInstance(FundHoldDetailActivity.this);
                String fundCode = stockQuery.getFirstCode(fund.getmFundCode());
                if (DisplayFormatUtil.isEmptyValue(fundCode)) {
                    fundCode = fund.getmFundCode();
                }
                String fundName = stockQuery.getFundName(fund.getmFundCode());
                if (DisplayFormatUtil.isEmptyValue(fundName)) {
                    fundName = fund.getmFundName();
                }
                EventLogger.logContextEvent(FundHoldDetailActivity.this, "dp.gdbtn.plun", "25", fundCode);
                FundNavigator.FundBarNavigator.startFundProduct(FundHoldDetailActivity.this, fundCode, fundName);
            } else if (id == moreButton.getId()) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                //跳转到分红方式
                if (buyDialog != null) {
                    buyDialog.dismiss();
                }

                // Confirming in the dialog starts requestDividendList, whose reply ends in
                // obtainMsg opening the dividend editor.
                dividendModifyDialog = new DividendModifyDialog(FundHoldDetailActivity.this, detailBean);
                dividendModifyDialog.setListener(new DividendModifyDialog.DividendModifyListener() {
                    @Override
                    public void onConfirm() {
                        FundHoldDetailActivity.this.requestDividendList();
                    }
                });
                dividendModifyDialog.show();

                EventLogger.logClick(FundHoldDetailActivity.this, "dp.gdbtn.more");
            } else if (id == titleBar.getRightButton().getId()) {
                //跳转到基金详情
                if (fund == null || fund.getmFundName() == null ||
                        fund.getmFundCode() == null)
                    return;

                // Before the holding detail has loaded, the title button goes straight to the
                // plain fund detail page and returns early, logging the same event.
                if (detailBean == null ||
                        detailBean.getFundType() == null || detailBean.getFundCode() == null) {
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(fund.getmFundCode());
                    fundInfo.setName(fund.getmFundName());
                    FundNavigator.FundDetailNavigator.startFundDetail(FundHoldDetailActivity.this, fundInfo);
                    EventLogger.logClick(FundHoldDetailActivity.this, "dp.nav.detail");
                    return;
                }

                // With the detail loaded, special types get their own web page, like the buy
                // button.
                if ("x,z,X,Z".contains(detailBean.getFundType())) {
                    openSpecialFundPage();
                } else {
                    //普通基金跳转到基金详情
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(fund.getmFundCode());
                    fundInfo.setName(fund.getmFundName());
                    FundNavigator.FundDetailNavigator.startFundDetail(FundHoldDetailActivity.this, fundInfo);
                }

                EventLogger.logClick(FundHoldDetailActivity.this, "dp.nav.detail");
            } else if (id == bottomCloseTag.getId()) {
                // Heights are recomputed in a posted runnable so they are read after the layout
                // pass that follows hiding the bar.
                bottomTagLayout.setVisibility(View.GONE);
                //提示栏关闭后重新计算高度并通知各页
                bottomTagLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        sBottomTagHeight = bottomTagLayout.getHeight();
                        // sContentHeight is the space left for page lists: content height minus
                        // title bar and bottom bar.
                        sContentHeight = contentLayout.getHeight() - titleBar.getHeight() - bottomLayout.getHeight();
                        List<FundScrollTabHolderFragment> fragments = pagerAdapter.getFragments();
                        if (fragments != null) {
                            for (int i = 0; i < fragments.size(); i++) {
                                // Every created page is asked to refreshList after the shared
                                // heights change.
                                fragments.get(i).refreshList();
                            }
                        }
                    }
                });
                EventLogger.logClick(FundHoldDetailActivity.this, "dp.gn.gdtip");
            }
        }
    };

    /**
     * The order matters: extras come before the title bar, which shows the fund name, and the
     * bottom views come before initView, whose header listener uses them. loadingView is only
     * found in initView, so the progress starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_hold_detail_activity);
        loadIntentExtras();
        initTitleBar();
        initBottomViews();
        initView();

        loadingView.startProgress();
    }

    private void loadIntentExtras() {
        // With no extras, fund and subAccountNo stay null and the title keeps its default text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fund = (Fund) bundle.getSerializable("fund");
            subAccountNo = bundle.getString("sub_account_no");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first bind has finished; later resumes show dialog progress id 1,
        // reload the header and recheck the comment dot. onDetailBound or onLoadFailed closes the
        // progress.
        if (!firstLoad) {
            startDialogProgress(1);
            headerFragment.startTitleBarProgress();

            checkCommentDot();
        }
        // Runs on every resume, including the first.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    /**
     * Exposes the pager to other classes.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void initView() {
        super.initView();

        contentLayout = (LinearLayout) findViewById(R.id.f_content);
        headerView = (LinearLayout) findViewById(R.id.header_view);
        headerFragment = (FundHoldHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        loadingView = (FundRefreshView) this.findViewById(R.id.loading_board);
        // A tap on the error view only asks the header to reload; the result arrives through the
        // header listener below.
        loadingView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // header重新刷新
                headerFragment.startTitleBarProgress();
            }
        });

        //图表数据加载完成监听
        headerFragment.setHeaderListener(new FundHoldHeaderFragment.HeaderListener() {

            @Override
            public void onDetailBound(FundMyDetailBean detailBean, int chartHeight) {
                //绑定数据完成 显示
                loadingView.dismissProgress();
                closeProgress(1);

                FundHoldDetailActivity.this.detailBean = detailBean;
                updateBottomButtons(detailBean);

                // Posted so bar heights are measured after updateBottomButtons' visibility changes
                // have been laid out.
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        sBottomTagHeight = bottomTagLayout.getHeight();
                        sContentHeight = contentLayout.getHeight() - titleBar.getHeight() - bottomLayout.getHeight();
                    }
                });

                // On the first bind the comment check runs here, because the earlier onResume
                // skipped it and it needs detailBean.
                if (firstLoad) {
                    checkCommentDot();
                }

                if (firstLoad) {
                    // 根据类型确定是否需要将收益统计纳入ViewPager管理
                    if (detailBean.getModelType() == 2) {
                        tabStrip.setVisibility(View.VISIBLE);
                        //增加tab绑定之后View的高度
                        FundHoldDetailActivity.this.headerHeight = DisplayFormatUtil.dpToPx(
                                FundHoldDetailActivity.this, 40.0F) + chartHeight;
                        FundHoldDetailActivity.this.headerOffset = -chartHeight;
                        // The adapter is built only once; getItem reads headerHeight and
                        // detailBean when it creates the pages.
                        if (pagerAdapter == null)
                            pagerAdapter = new PagerAdapter(getSupportFragmentManager(),
                                    new String[]{"收益统计", "净值走势", "交易记录"});
                    } else {
                        tabStrip.setVisibility(View.GONE);
                        FundHoldDetailActivity.this.headerHeight = chartHeight;
                        FundHoldDetailActivity.this.headerOffset = -chartHeight;
                        if (pagerAdapter == null)
                            pagerAdapter = new PagerAdapter(getSupportFragmentManager(),
                                    new String[]{"交易记录"});
                        EventLogger.logClick(FundHoldDetailActivity.this, "dp.gn.jyjl");
                    }
                    // The scroll holder is set before setAdapter so that getItem can pass it to
                    // each page it creates.
                    pagerAdapter.setScrollTabHolder(FundHoldDetailActivity.this);
                    viewPager.setAdapter(pagerAdapter);
                    tabStrip.setViewPager(viewPager);
                    // Routes strip page events to this activity's onPageScrolled and
                    // onPageSelected, in addition to the anonymous listener added to the pager in
                    // initView.
                    tabStrip.setOnPageChangeListener(FundHoldDetailActivity.this);

                    firstLoad = false;
                } else {
                    //重新绑定数据时，更新header高度和偏移
                    onHeightChanged(chartHeight);
                }
            }

            //UI加载失败
            @Override
            public void onLoadFailed() {
                // On failure the loading view shows its error state, and its refresh tap reloads
                // the header.
                loadingView.dismissProgressByError();
                closeProgress(1);
            }

            @Override
            public void onHeightChanged(int chartHeight) {
                // Same height rules as the first bind; it relies on detailBean and pagerAdapter
                // having been set by the first bind.
                if (detailBean.getModelType() == 2) {
                    FundHoldDetailActivity.this.headerHeight = DisplayFormatUtil.dpToPx(
                            FundHoldDetailActivity.this, 40.0F) + chartHeight;
                } else {
                    FundHoldDetailActivity.this.headerHeight = chartHeight;
                }
                //收益统计高度变化之后更新listview滑动需要的偏移值
                FundHoldDetailActivity.this.headerOffset = -chartHeight;

                // Pushes the new header height to every created page.
                List<FundScrollTabHolderFragment> fragments = pagerAdapter.getFragments();
                if (fragments != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        fragments.get(i).onTabScrolled(headerHeight);
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换的时候根据tab头的高度，重新绑定listview
                if (pagerAdapter != null && pagerAdapter.getFragments() != null && position < pagerAdapter.getFragments().size()) {
                    pagerAdapter.getFragments().get(position).onTabSelected(position);
                }
            }
        });
        // A limit of 2 keeps all three pages alive, so the header sync in onPageScrolled and
        // onPageSelected always finds the pages.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) this.findViewById(R.id.title_my_fund_detail);
        TitleBarHelper.setup(this, titleBar, 0x4D, "基金持仓详情");
        if (fund != null && fund.getmFundName() != null &&
                fund.getmFundCode() != null) {
            // Name and code are shown only when the fund and both values exist.
            titleBar.setTittleNameAndCode(fund.getmFundName(), fund.getmFundCode());
        }
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through ActivityBackStack, which reads the records pushed by
                // setGoBack.
                ActivityBackStack.goBack(FundHoldDetailActivity.this);
                EventLogger.logClick(FundHoldDetailActivity.this, "dp.nav.return");
            }
        });
        // The second right button is hidden and the right button, labelled 详情, opens the detail
        // page through clickListener.
        titleBar.getSecondRightBtn().setVisibility(View.GONE);
        titleBar.getRightButton().setText("详情");
        titleBar.getRightButton().setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through ActivityBackStack and is logged, and the key is still
        // passed to super afterwards.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(FundHoldDetailActivity.this);
            EventLogger.logClick(FundHoldDetailActivity.this, "dp.nav.return");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化底部按钮和提示栏
     */
    private void initBottomViews() {
        // Binds the bottom bar views and its animations and sends all of their clicks to
        // clickListener.
        bottomLayout = (LinearLayout) findViewById(R.id.detail_bottom_layout);
        bottomTagLayout = (LinearLayout) findViewById(R.id.fund_hold_bottom_tag);
        bottomTagDate = (TextView) findViewById(R.id.bottom_tag_date);
        bottomCloseTag = (ImageView) findViewById(R.id.bottom_close_tag);

        buyButton = (TextView) findViewById(R.id.fund_buy);
        sellButton = (TextView) findViewById(R.id.fund_sell);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentDot = findViewById(R.id.comment_dot);
        moreButton = (TextView) findViewById(R.id.fund_more);

        // Each animation sets the bar's visibility when it ends.
        bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

        bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        buyButton.setOnClickListener(clickListener);
        sellButton.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        bottomCloseTag.setOnClickListener(clickListener);
    }

    /**
     * 查询基金吧最新帖子，决定是否显示评论红点
     */
    private void checkCommentDot() {
        //没有拉取到持仓详情 不拉取吧
        if (detailBean == null)
            return;

        // Requires the holding detail, since the fund code comes from it. It asks for the first
        // page of 5 posts, with customer number and passport id and the common trade parameters
        // added by fillTradeParams.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FundCode", detailBean.getFundCode());
        params.put("pageSize", "5");
        params.put("pageIndex", "1");
        params.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        TradeParamUtil.fillTradeParams(this, params, true);
        // The URL is the configured base with FundBarAllList appended; the callback updates the
        // dot when the reply arrives.
        addRxRequest(FundRetrofit.getService(FundTradeService.class).queryHoldBar(UrlConfig.getFundMcNewUrl() + "FundBarAllList", params),
                new FundRxCallBack<FundHoldBarBean<List<FundHoldBarListBean>>>() {

                    @Override
                    public void beforeRequest() {
                        FundLogger.error("FundBarAllList", "beforeRequest:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onAsynResponse(FundHoldBarBean<List<FundHoldBarListBean>> result) {
                        FundLogger.error("FundBarAllList", "onAsynResponse:" + Thread.currentThread().getName());
                        FundLogger.error("FundBarAllList", "onAsynResponse result:" + result);
                    }

                    // The dot shows only when the newest post has a non-empty id that differs from
                    // the stored one. For example, stored p1 and newest p2 set latestPostId to p2
                    // and show the dot; stored p2 hides it.
                    @Override
                    public void onSuccess(FundHoldBarBean<List<FundHoldBarListBean>> result) {
                        FundLogger.error("FundBarAllList", "onSuccess :" + Thread.currentThread().getName());
                        FundLogger.error("FundBarAllList", "onSuccess result :" + result);
                        //贪婪捕获
                        try {
                            List<FundHoldBarListBean> blogList = result.getData();
                            // No fund, no list, an empty list or a null first entry all hide the
                            // dot.
                            if (fund == null || blogList == null || blogList.size() <= 0 || blogList.get(0) == null) {
                                commentDot.setVisibility(View.GONE);
                                return;
                            }

                            //读取已查看过的帖子id
                            latestPostId = getPreference().getString(DETAIL_COMMENTS +
                                    fund.getmFundCode(), "");

                            //ignore empty post id with blog
                            if (!DisplayFormatUtil.isEmptyValue(blogList.get(0).getPostId()) &&
                                    !latestPostId.equals(blogList.get(0).getPostId())) {
                                //cache new post id to lately comment
                                latestPostId = blogList.get(0).getPostId();
                                commentDot.setVisibility(View.VISIBLE);
                            } else
                                commentDot.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            commentDot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response response, Throwable e) {
                        super.onError(response, e);
                        // Request errors hide the dot after the base callback's handling.
                        commentDot.setVisibility(View.GONE);
                        FundLogger.error("FundBarAllList", "onError:" + Thread.currentThread().getName());
                    }
                });
    }

    /**
     * 跳转到该基金的H5页面
     */
    private void openSpecialFundPage() {
        // Records a return point first, then opens the web container by class name with the built
        // URL in extra commonurl.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        String specialFundCode = detailBean.getFundCode();
        String url = buildPageUrl(FundHoldDetailActivity.this, specialFundCode);
        intent.putExtra("commonurl", url);
        startActivity(intent);
    }

    /**
     * 拼接基金H5页面地址
     */
    private String buildPageUrl(Context context, String specialFundCode) {
        // The page family is chosen by the base fund code: high-end income codes use the Oct
        // detail URL with goPage=indexView, and others use the regular detail URL. Both carry the
        // customer number, library version and fixed flags, and id is the original, unconverted
        // code.
        String fundCode = StockQueryHelper.getInstance(context).getFundCodeBase(specialFundCode);
        String specialParam;
        if (FundTypeChecker.getInstance().isHighEndIncomeCertCode(fundCode)) {
            specialParam = UrlConfig.getOctFundDetailUrl() + "#goPage=indexView&uid=" +
                    AccountManager.getInstance().getUser().getCustomerNo(context) +
                    "&v=" + CommonUtils.getLibraryVersion() +
                    "&lastPage=native&platid=1&isapp=1&showNavbar=0&fromPlat=1&fromWhere=native&id=" + specialFundCode;
        } else { //普通基金的页面不一样
            specialParam = UrlConfig.getFundDetailUrl() + "#/?uid=" +
                    AccountManager.getInstance().getUser().getCustomerNo(context) +
                    "&v=" + CommonUtils.getLibraryVersion() +
                    "&lastPage=native&platid=1&isapp=1&showNavbar=0&fromPlat=1&fromWhere=native&id=" + specialFundCode;
        }

        return specialParam;
    }

    //查询分红
    private void requestDividendList() {
        // Dialog progress id 1 stays open until obtainMsg handles the ready or failed message.
        startDialogProgress(1);
        TextRequest request = new TextRequest(FundApiUrls.dividendsListUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("FundCode", detailBean.getFundCode());
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // Must match the flags checked in httpCompleted. The progress started here is
        // closed when the result message is handled.
        request.requestId = 30007;
        sendRequest(request);
    }

    /**
     * 普通基金购买按钮点击事件
     */
    private void openBuyPage() {
        if (detailBean != null && detailBean.getBuyState().equals("NotOpen")) {
            return; //不开放购买的基金
        }

        setGoBack();

        String btnType = "buy";
        if (detailBean != null && detailBean.getBuyState().equals("PlanBuy")) {
            btnType = "planBuy";
        }
        //前往定投或者普通买入页面
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        String fundCode = detailBean.getFundCode();
        String url = UrlConfig.getTradeUrl() + "#fundCode=" + fundCode + "&btnType=" + btnType + "&marketBeginDate=";
        intent.putExtra("commonurl", url);

        startActivity(intent);
    }

    //卖出按钮事件
    private void onSellClick() {
        // Without a loaded detail nothing happens.
        if (detailBean == null)
            return;

        EventLogger.logContextEvent(this, "dp.gdbtn.sale", "5", detailBean.getFundCode());

        // A parseable share count of zero or less stops with a toast, so "0.00" stops here.
        // Unparseable text is ignored and the flow goes on.
        if (detailBean.getAvailableShare() != null &&
                detailBean.getAvailableShare().length() > 0) {
            try {
                Double dd = Double.valueOf(detailBean.getAvailableShare());
                if (dd <= 0) {
                    ToastUtil.showToast(this, "没有可用份额");
                    return;
                }
            } catch (Exception e) {
            }
        }


        // Special types go to redeemFinancial. Other types continue only when redemption is
        // enabled.
        if ("x,z,X,Z".contains(detailBean.getFundType())) {
            //卖出理财相关
            redeemFinancial();
            return;
        } else {
            //不可赎回时不处理
            if (!detailBean.isEnableSh()) {
                return;
            }
        }

        if ("x,z,X,Z".contains(detailBean.getFundType())) {
            //跳转赎回入口
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            String url = UrlConfig.getAssetUrl() + "#uid=" + AccountManager.getInstance().getUser().getCustomerNo(this) +
                    "&v=" + CommonUtils.getLibraryVersion() +
                    "&lastPage=native&fundcode=" + detailBean.getFundCode() + "&hasAnchor=1";
            intent.putExtra("commonurl", url);

            startActivity(intent);
        } else {
            // For normal funds, financial share entries take priority. Otherwise, two or more
            // share accounts open the account picker, one account with no sub-account number goes
            // straight to card handling, and one account with a sub-account still uses the picker.
            // No accounts shows the no-shares toast.
            if (detailBean.getFinancialShares() != null && detailBean.getFinancialShares().size() >= 1) {
                FinancialShareDetailDialog sellDialog = new FinancialShareDetailDialog(FundHoldDetailActivity.this, detailBean);
                sellDialog.show();
            } else if (detailBean.getShareAccounts() != null && detailBean.getShareAccounts().size() > 1) {
                //存在多个子账户，弹出SellCardDialog给用户选择
                SellCardDialog sellCardDialog = new SellCardDialog(FundHoldDetailActivity.this, detailBean);
                sellCardDialog.showDialog();
            } else if (detailBean.getShareAccounts() != null && detailBean.getShareAccounts().size() == 1) {
                FundShareAccountInfo info = detailBean.getShareAccounts().get(0);
                if (info != null && DisplayFormatUtil.isEmptyValue(info.getSubAccountNo())) {//无子账户
                    handleSellShares(info.getBanks(), null);
                } else if (info != null) {
                    SellCardDialog sellCardDialog = new SellCardDialog(FundHoldDetailActivity.this, detailBean);
                    sellCardDialog.showDialog();
                }
            } else {
                ToastUtil.showToast(FundHoldDetailActivity.this, "没有可用份额");
            }
        }
    }

    /**
     * 处理银行卡卖出份额的逻辑
     *
     * @param shares 银行卡份额
     * @param item   子账户，可为null
     */
    private void handleSellShares(List<FundShare> shares, FundShareAccountInfo item) {
        // Several cards open the card picker with the sub-account item. A single card of an
        // account fund opens the picker without the item.
        if (shares != null && shares.size() > 1) {//多个银行卡 弹出银行卡dialog
            BankCardSelectDialog dlg = new BankCardSelectDialog(this, detailBean, null, item);
            dlg.show();
            return;
        }

        // A null share list, or an empty one, passes every branch and does nothing.
        if (shares != null && detailBean.isZhFund() && shares.size() == 1) { // 账户基金且只有一张账户的情况下弹出银行卡dialg
            BankCardSelectDialog dlg = new BankCardSelectDialog(this, detailBean, null, null);
            dlg.show();
            return;
        }

        if (shares != null && shares.size() == 1) {
            FundShare fundShare = shares.get(0);
            // A single share needs a non-empty share id; otherwise the user gets the no-shares
            // toast.
            if (fundShare == null || fundShare.getShareId() == null ||
                    fundShare.getShareId().equals("")) {
                ToastUtil.showToast(this, "没有可用份额");
                return;
            }

            // Card type 1 opens the property web page for its portfolio and bank account instead
            // of a redemption.
            if (fundShare.getBankCardType() == 1) {
                //先跳转到账户界面
                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("commonurl", UrlConfig.getPropertyUrl() +
                        "?pfId=" + fundShare.getPortfoliosId() + "&bkAccNo=" + fundShare.getBankAccountNo());
                setGoBack();
                startActivity(intent);
                return;
            } else {
                AssetsData assetsDate = new AssetsData();

                assetsDate.setFundCode(detailBean.getFundCode());
                assetsDate.setFundName(detailBean.getFundName());
                assetsDate.setFundType(detailBean.getFundType());
                String bankCardNo = fundShare.getBankCardNo();
                assetsDate.setFullBankCardNo(bankCardNo);
                // Only the last four digits are kept for display: a card ending 7890 shows 7890.
                // Numbers shorter than four characters leave the short number unset.
                if (bankCardNo != null && bankCardNo.length() >= 4) {
                    assetsDate.setBankCardNo(bankCardNo.substring(bankCardNo.length() - 4));
                }
                assetsDate.setBankAccount(fundShare.getBankAccountNo());
                assetsDate.setBankCode(fundShare.getBankCode());
                assetsDate.setBankName(fundShare.getBankName());
                assetsDate.setAvailableShare(fundShare.getAvailableShare());
                assetsDate.setShareID(fundShare.getShareId());

                FundSubAccountInfo info = null;
                // Sub-account details are passed only when the item has a non-empty sub-account
                // number; otherwise null goes to the helper.
                if (item != null && !DisplayFormatUtil.isEmptyValue(item.getSubAccountNo())) {
                    info = new FundSubAccountInfo();
                    info.setSubAccountNo(item.getSubAccountNo());
                    info.setSubAccountName(item.getSubAccountName());
                    info.setOpenFlag(item.getOpenFlag());
                    info.setState(item.getState());
                }
                //经典赎回
                FundRedemptionHelper.startNormalRedemptionForHold(
                        FundHoldDetailActivity.this,
                        getIntent().getIntExtra("business_module", 1),
                        assetsDate, true,
                        info);
            }
        }
    }


    /**
     * 根据基金类型来控制底部按钮
     */
    private void updateBottomButtons(FundMyDetailBean detailBean) {
        // Resets the buy background on each bind before the branches decide colour and
        // clickability.
        buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_hold_buy_click_red));
        if ("x,z,X,Z".contains(detailBean.getFundType())) {
            buyButton.setText("继续购买");
            buyButton.setVisibility(View.VISIBLE);
            // A null, blank or NotOpen buy state greys the button and makes it unclickable for
            // special types.
            if (detailBean.getBuyState() == null ||
                    detailBean.getBuyState().trim().equals("") || detailBean.getBuyState().equals("NotOpen")) {
                //不开放购买
                buyButton.setBackgroundColor(Color.parseColor("#e4e4e4"));
                buyButton.setTextColor(Color.parseColor("#cccccc"));
                buyButton.setClickable(false);
            }

            sellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_click_grey));
            sellButton.setText("卖出");
            sellButton.setTextColor(getResources().getColor(R.color.f_c13));
            // The sell checks run in order and each can overwrite the text. A fund that
            // auto-continues and is also suspended, with a type other than "2", ends with the
            // suspended text.
            if (detailBean.getAvailableShare() != null &&
                    detailBean.getAvailableShare().length() > 0) {
                try {
                    Double dd = Double.valueOf(detailBean.getAvailableShare());
                    if (dd <= 0) {
                        sellButton.setClickable(false);
                        sellButton.setTextColor(Color.parseColor("#cccccc"));
                    }
                } catch (Exception e) {
                }
            }

            if (detailBean.isAutoContinue()) {
                sellButton.setText("到期自动赎回");
                sellButton.setClickable(false);
                sellButton.setTextColor(Color.parseColor("#cccccc"));
            }

            //暂停赎回
            if (!detailBean.isEnableSh() && (detailBean.getFinancialType() == null ||
                    !detailBean.getFinancialType().trim().equals("2"))) {
                sellButton.setText("暂停赎回");
                sellButton.setClickable(false);
                sellButton.setTextColor(Color.parseColor("#cccccc"));
            }

            // For type "2", the tip bar shows the expiration label and value only when both are
            // non-empty.
            if (detailBean.getFinancialType() != null &&
                    detailBean.getFinancialType().trim().equals("2")) {
                if (DisplayFormatUtil.isEmptyValue(detailBean.getExpirationDateName()) ||
                        DisplayFormatUtil.isEmptyValue(detailBean.getExpirationDataValue())) {
                    bottomTagLayout.setVisibility(View.GONE);
                } else {
                    bottomTagLayout.setVisibility(View.VISIBLE);
                    bottomTagDate.setText(detailBean.getExpirationDateName() +
                            "：" + detailBean.getExpirationDataValue());
                }
            } else {
                bottomTagLayout.setVisibility(View.GONE);
            }

            moreButton.setVisibility(View.GONE);
        } else {
            buyButton.setText("购买/定投");
            buyButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);

            // Normal funds keep sell enabled when redemption or conversion is allowed. A zero
            // share count only greys the text to #999999, and onSellClick then shows the no-shares
            // toast.
            if (detailBean.isEnableSh() || detailBean.isEnableZh()) {
                //开放赎回或者可以进行转换
                sellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_click_grey));
                sellButton.setText("卖出/转换");
                sellButton.setTextColor(getResources().getColor(R.color.f_c13));
                if (detailBean.getAvailableShare() != null &&
                        detailBean.getAvailableShare().length() > 0) {
                    try {
                        Double dd = Double.valueOf(detailBean.getAvailableShare());
                        if (dd <= 0) {
                            sellButton.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (Exception e) {
                    }
                }
                bottomTagLayout.setVisibility(View.GONE);
            } else { //不开放赎回
                sellButton.setText("暂停赎回");
                sellButton.setTextColor(Color.parseColor("#cccccc"));
                // When redemption is closed, the tip bar shows the opening date if it is not empty
                // or the literal "null". Redeem status "0" uses the restricted wording and makes
                // the date open the help centre.
                if (detailBean.getEnableShDate() != null && !detailBean.getEnableShDate()
                        .equals("") && !detailBean.getEnableShDate().equals("null")) {
                    bottomTagLayout.setVisibility(View.VISIBLE);
                    if (detailBean.getRedeemStatus() != null &&
                            detailBean.getRedeemStatus().equals("0")) {
                        bottomTagDate.setText("受限赎回开放日：" + detailBean.getEnableShDate());
                        bottomTagDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openHelpCenter();
                            }
                        });
                    } else {
                        bottomTagDate.setText("赎回开放日：" + detailBean.getEnableShDate());
                    }
                } else {
                    bottomTagLayout.setVisibility(View.GONE);
                }
            }
        }

        // This runs after both branches; a disabled buy button keeps its grey text.
        if (buyButton.isClickable()) {
            buyButton.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // The bar slides in only when it is not already visible, so later binds don't replay the
        // animation.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(bottomInAnim);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void redeemFinancial() {
        if (detailBean == null)
            return;

        // Financial type "2" needs the related holding share list, or a toast is shown. Redeem
        // types 1 and 2 first confirm how leftover shares are handled, and only the confirm button
        // opens SellCardDialog2.
        if (detailBean.getFinancialType() != null &&
                detailBean.getFinancialType().trim().equals("2")) {
            if (detailBean != null && detailBean.getRelaHoldShareList() != null &&
                    detailBean.getRelaHoldShareList().size() > 0) {
                if (detailBean.getRedeemType() == 1 || detailBean.getRedeemType() == 2) {
                    //先提示剩余份额的处理方式
                    DialogManager dialog = new DialogManager(this);
                    dialog.showMessageDialog((String) null, (CharSequence) "手动赎回后如果有剩余份额，会按照到期安排继续发起交易。", "取消", "卖出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SellCardDialog2 sellCardDialog = new SellCardDialog2(FundHoldDetailActivity.this, detailBean);
                                    sellCardDialog.show();
                                }
                            }).show();
                } else {
                    SellCardDialog2 sellCardDialog = new SellCardDialog2(FundHoldDetailActivity.this, detailBean);
                    sellCardDialog.show();
                }
            } else {
                ToastUtil.showToast(this, "无法获取份额分期");
            }
        } else {
            //持仓页理财卖出
            if (detailBean.getShares() != null && detailBean.getShares().size() > 1) {
                //弹出银行卡赎回dialog
                BankCardSelectDialog dlg = new BankCardSelectDialog(FundHoldDetailActivity.this, detailBean, null, null);
                dlg.show();
                return;
            }

            if (detailBean.getShares() != null && detailBean.isZhFund() && detailBean.getShares().size() == 1) { // 账户基金且只有一张账户的情况下弹出银行卡dialg
                BankCardSelectDialog dlg = new BankCardSelectDialog(FundHoldDetailActivity.this, detailBean, null, null);
                dlg.show();
                return;
            }

            if (detailBean.getShares() != null && detailBean.getShares().size() == 1) {
                FundShare fundShare = detailBean.getShares().get(0);
                if (fundShare == null || fundShare.getShareId() == null ||
                        fundShare.getShareId().equals("0")) {
                    ToastUtil.showToast(this, "没有可用份额");
                    return;
                }

                // Card type 1 goes to the property page, as in handleSellShares.
                if (fundShare.getBankCardType() == 1) {
                    //先跳转到账户界面
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", UrlConfig.getPropertyUrl() +
                            "?pfId=" + fundShare.getPortfoliosId() + "&bkAccNo=" + fundShare.getBankAccountNo());
                    setGoBack();
                    startActivity(intent);
                    return;
                } else {
                    // The redemption page gets share, bank and fund fields with the card cut to
                    // four digits. A Math.random value goes in as randomNum, so each URL differs.
                    String url = UrlConfig.getGaoDuanRedemptionUrl() + "#goPage=redeemChooseView&fundCode=" +
                            detailBean.getFundCode() + "&btnType=sell&shareId=" + fundShare.getShareId() + "&stageId=" +
                            "&availableShare=" + fundShare.getAvailableShare() + "&expirationDate=" + "&bankName=" + fundShare.getBankName() +
                            "&bankCardNo=" + trimAccountNo(fundShare.getBankCardNo()) +
                            "&bankAccountNo=" + fundShare.getBankAccountNo() + "&fundName=" + detailBean.getFundName() +
                            "&randomNum=" + Math.random() +
                            "&bankCode=" + fundShare.getBankCode();

                    Intent intent = new Intent();
                    intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", url);
                    startActivity(intent);
                    setGoBack();
                }
            }
        }
    }

    private String trimAccountNo(String accountNo) {
        // Keeps the last four characters of anything longer than four: 12345678 becomes 5678,
        // while 1234 and null come back unchanged.
        if (accountNo != null && accountNo.length() > 4) {
            return accountNo.substring(accountNo.length() - 4);
        }
        return accountNo;
    }

    /**
     * 打开赎回时显示的帮助中心页面
     */
    private void openHelpCenter() {
        // Records a return point and opens the help article in the web container, with a title and
        // display extras.
        setGoBack();
        Intent rIntent = new Intent();
        rIntent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        rIntent.putExtra("html5type", 6);
        rIntent.putExtra("title", "帮助中心");
        rIntent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_965.html");
        rIntent.putExtra("style", 17);
        startActivity(rIntent);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // Only NetworkResponse objects with flag 30007, set in requestDividendList, are handled;
        // others are ignored.
        if (response == null || !(response instanceof NetworkResponse))
            return;
        NetworkResponse r = (NetworkResponse) response;
        if (r.flags == 30007) {//分红方式
            try {
                DebugLog.log("FundHoldFundDetailActivity", r.content);
                JSONObject obj = new JSONObject(r.content);
                // A true Success with a non-empty DividendList builds the bean from the first
                // entry plus the Data tips and sends the ready message. Every other outcome,
                // including bad JSON, sends the failed message so progress id 1 is closed.
                if (obj.optBoolean("Success")) {
                    JSONObject data = obj.optJSONObject("Data");
                    if (data != null) {
                        JSONArray list = data.optJSONArray("DividendList");
                        if (list != null && list.length() > 0) {
                            dividendBean = new DividendBean((JSONObject) list.get(0));
                            dividendBean.setTips(data);
                            mHandler.sendEmptyMessage(msgDividendReady);
                        } else {
                            mHandler.sendEmptyMessage(msgDividendFailed);
                        }
                    } else {
                        mHandler.sendEmptyMessage(msgDividendFailed);
                    }
                } else {
                    mHandler.sendEmptyMessage(msgDividendFailed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(msgDividendFailed);
            }
        }
    }

    /*-------------- implements GoBackListener接口 --------------------*/
    @Override
    public void setGoBack() {
        // Pushes this class name under key back2 so ActivityBackStack can return here; callers run
        // it around each launch of another page.
        Bundle backBundle = new Bundle();
        backBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(backBundle);
    }

    @Override
    public void toNeedFake() {

    }
    /*-------------- implements GoBackListener接口 --------------------*/

    @Override
    public void obtainMsg(Message msg) {
        // On ready it closes progress and opens the dividend editor for result with request code
        // 0, flagged as coming from the holding detail. On failure it only closes the progress.
        super.obtainMsg(msg);
        if (msg.what == msgDividendReady) {
            closeProgress(1);
            Intent intent = new Intent(this, FundDividendModifyActivity.class);
            intent.putExtra("Bean", dividendBean);
            intent.putExtra("HoldFundDetail", true);
            startActivityForResult(intent, 0);
            setGoBack();
        } else if (msg.what == msgDividendFailed) {
            closeProgress(1);
        }
    }

    @TargetApi(11)
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the page is dragging, the page coming into view is aligned with the header's
        // current offset. The pager passes the left page as position: with current item 1,
        // dragging left gives position 0 (page 0) and dragging right gives position 1 (page 2).
        // valueAt takes an index into the sorted keys, which matches the position once every page
        // exists; errors, as with a single page, are swallowed.
        if (positionOffsetPixels > 0) {
            try {
                //滑动过程中同步目标页的header位置
                int currentItem = viewPager.getCurrentItem(); //获取当前的position
                SparseArrayCompat<ScrollTabHolder> map = pagerAdapter.getFragmentMap();
                ScrollTabHolder currentHolder;
                if (position < currentItem) {
                    currentHolder = map.valueAt(position);
                } else {
                    currentHolder = map.valueAt(position + 1);
                }
                // Legacy systems pass the negated scroll offset. Newer systems pass the header's
                // translation, which is zero or negative.
                if (IS_LEGACY_SDK) {
                    currentHolder.adjustScroll(-pinnedOffset); // 需要将负的偏移值传入，实现上下滑动
                    headerView.postInvalidate();
                } else if (currentHolder != null) {
                    if (headerView != null) {
                        currentHolder.adjustScroll((int) (headerView.getTranslationY()));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @TargetApi(11)
    @Override
    public void onPageSelected(int position) {
        try {
            // On selection the new page is aligned the same way, and the tab index is logged.
            ScrollTabHolder currentHolder = pagerAdapter.getFragmentMap().valueAt(position);
            if (IS_LEGACY_SDK) {
                currentHolder.adjustScroll(-pinnedOffset); // 需要将负的偏移值传入，实现上下滑动
                headerView.postInvalidate();
            } else if (currentHolder != null) {
                if (headerView != null) {
                    currentHolder.adjustScroll((int) (headerView.getTranslationY()));
                }
            }
            if (position == 0) {
                EventLogger.logClick(FundHoldDetailActivity.this, "dp.gn.yktj");
            } else if (position == 1) {
                EventLogger.logClick(FundHoldDetailActivity.this, "dp.gn.jzzsbtn");
            } else {
                EventLogger.logClick(FundHoldDetailActivity.this, "dp.gn.jyjlbtn");
            }
        } catch (Exception e) {
        }
    }

    /**
     * A no-op: the activity acts as a holder only to receive page scrolls through onScroll2.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @TargetApi(11)
    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagerPosition) {
        //滚动只有当前页
        int position = viewPager.getCurrentItem();
        // Only the visible page's scroll moves the header. The offset is clamped at headerOffset:
        // with headerOffset -300, scrollY 120 gives -120 and scrollY 500 gives -300.
        if (position == pagerPosition) {
            int scrollY = computeScrollOffset(view);
            if (IS_LEGACY_SDK) {
                // Legacy systems scroll the header by the positive amount, so -120 becomes
                // scrollTo(0, 120), and the value is kept for page syncing.
                pinnedOffset = -Math.max(-scrollY, headerOffset);// 偏移不超过headerOffset
                headerView.scrollTo(0, pinnedOffset);
                headerView.postInvalidate();
            } else {
                headerView.setTranslationY(Math.max(-scrollY, headerOffset));
            }
        }
    }

    private int computeScrollOffset(AbsListView scrollView) {
        // With the first row visible, the offset is minus its top, so top -50 gives 50. Past the
        // first row it reports headerHeight, which the clamp turns into a fully raised header. An
        // empty list gives 0.
        View firstVisibleChild = scrollView.getChildAt(0);
        if (firstVisibleChild != null) {
            int firstVisiblePosition = scrollView.getFirstVisiblePosition();
            int top = firstVisibleChild.getTop();
            if (firstVisiblePosition >= 1) {
                return headerHeight;
            }
            return -top;
        }
        return 0;
    }

    /**
     * Creates the list pages from the title array, whose length sets the page count. Each page is
     * recorded in creation order for height updates and by position for header syncing.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"收益统计", "交易记录"};
        private SparseArrayCompat<ScrollTabHolder> fragmentMap = new SparseArrayCompat<>();
        private ScrollTabHolder scrollTabHolder;

        private List<FundScrollTabHolderFragment> fragments;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            // The default titles are always replaced by the array passed in.
            this.titles = titles;
            fragments = new ArrayList<FundScrollTabHolderFragment>();
        }

        public List<FundScrollTabHolderFragment> getFragments() {
            return fragments;
        }

        public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
            this.scrollTabHolder = scrollTabHolder;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            FundScrollTabHolderFragment fragment = null;

            // The single-page layout holds only the transaction record page. In the three-page
            // layout that page is third and gets the tab strip.
            if (getCount() == 1) {
                fragment = (FundScrollTabHolderFragment) FundTransferRecordFragment.newInstance(position, headerHeight, detailBean.isZhFund());
                fragments.add(fragment);
            } else if (position == 0) {
                // Pages receive headerHeight as it stands when they are created.
                fragment = (FundScrollTabHolderFragment) FundProfitListFragment.newInstance(position, headerHeight, detailBean);
                fragments.add(fragment);
            } else if (position == 1) {
                fragment = (FundScrollTabHolderFragment) FundNetWorthHistoryFragment.newInstance(position, headerHeight);
                fragments.add(fragment);
            } else {
                fragment = (FundScrollTabHolderFragment) FundTransferRecordFragment.newInstance(position, headerHeight, detailBean.isZhFund());
                ((FundTransferRecordFragment) fragment).setTabStrip(tabStrip);
                fragments.add(fragment);
            }

            // Keyed by position for onPageScrolled and onPageSelected; the holder is attached only
            // if it was set before the page was created.
            fragmentMap.put(position, fragment);
            if (scrollTabHolder != null)
                fragment.setScrollTabHolder(scrollTabHolder);

            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getFragmentMap() {
            return fragmentMap;
        }
    }
}
