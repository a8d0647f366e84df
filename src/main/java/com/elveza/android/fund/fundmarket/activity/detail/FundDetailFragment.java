/*
 * Shows one fund's detail page as a single RecyclerView whose MergeAdapter stacks the tip bars,
 * header, related index, dividends, ads, coupons, subscribe progress, report, chart, risk, trade
 * info, holdings, basic info, subjects, discussion, news and footer sections. initFund must run
 * before the view is created, because initViews reads fundDetail to choose the bottom tabs and
 * sections. loadDetailData then parses the detail response into FundDetail, and bindDetail pushes
 * that object into every section and starts the polls. Chart tabs and scales go through
 * loadChartData, which fills a per-tab, per-scale cache kept by chartView. Three lazily created
 * single-thread schedulers poll the estimate or exchange data, the related index and the user's
 * holdings, and onDestroy stops them. FundDetailState carries the tab, scale, chart data,
 * discussion list and scroll offset across onSaveState and onRestoreState.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundBuyAndSellPointBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundReadBean;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.bean.FundTradePointResult;
import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundWarnBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailChartData;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailOverseasChartData;
import com.elveza.android.fund.fundmarket.bean.detail.FundPeriodIncreaseBean;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailBasicInfoView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailBottomMenu;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailChartAdapter;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailChartView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailContract;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailCountdown;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailFundBarView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailFundNewsView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailHeader;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailHoldModuleView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailRelatedIndex;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailRichAdView;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailRiskData;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailSubjects;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailSubscribeProcess;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailTradeInfo;
import com.elveza.android.fund.fundmarket.ui.detail.FundReportUnscrambleView;
import com.elveza.android.fund.fundmarket.ui.detail.LazyPageAdapter;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.CouponDialog;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.ui.FundCaifuhaoHorizScrollView;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CacheManager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.AdPageNavigator;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.teldatro.weex.lib.api.FundPlayground;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements GenericItemAdapter.ItemBinder so that discussion items are created by createItemView
 * and filled by bindItem. The overridden setDetail, onRefresh, onSaveState, onRestoreState and
 * reset let the hosting screen drive loading, refresh and state switching.
 */
public class FundDetailFragment extends FundBaseFragment
        implements GenericItemAdapter.ItemBinder,
        FundDetailContract {

    /**
     * Period in seconds for each scheduleAtFixedRate poll of estimate data, exchange-listed data
     * and the related index; the holdings poll uses its own five-minute period.
     */
    private final static int POLL_INTERVAL_SECONDS = 60; // 轮询数据时间间隔
    private final static int DEFAULT_ESTIMATE_SECONDS = 60;
    /**
     * Delay before the promotion tip, the HuoQiBao tip and the coupon tip sections are removed
     * again by handler callbacks.
     */
    private final static int TIP_HIDE_DELAY_MS = 30_000; // 消息提示隐藏延时
    /**
     * Message code sent by sendVisibleMessage and handled in obtainMsg, where a true payload
     * starts the holdings poll.
     */
    private final static int MSG_LOAD_COMMENTS = 101;

    /**
     * Set from outside through setDetached. While true, the chart listeners are not installed,
     * polls are not scheduled (pit data is loaded once instead), chart fetches are skipped and
     * several error toasts are suppressed.
     */
    private boolean isDetached;
    /**
     * Consumed by the first attach or detach event after onRestoreState scrolls the list, because
     * the restore reports the header state to detailListener itself and the scroll would otherwise
     * report it a second time.
     */
    private boolean skipAttachCallback; // 标记跳过一次子View attach/detach回调
    /**
     * Set from outside; showCostPriceDialog stays silent when this exceeds 1 and the detail_guide
     * preference is not set.
     */
    private int showCount; // fragment展示计数

    // 联动
    private boolean pendingLoad;
    private DetailListener detailListener; // 基金详情联动listener
    private ChartActionListener chartActionListener; // 图表操作
    /**
     * Kept so that initChartSection can show the guide later when showGuide ran before the chart
     * view existed.
     */
    private GuideListener guideInfo; // 首次引导
    private OrientationListener orientationListener; // 横竖屏监听
    /**
     * Set by showGuide when rootView or chartView is still null, and read once in
     * initChartSection.
     */
    private boolean needGuide; // 是否需要首次引导

    /**
     * Set by onRefresh. bindDetail skips its loadChartData call once and clears it, and
     * loadCostPrice and loadSharePosition bypass their caches while it is set.
     */
    private boolean needReload; // 刷新时置位，跳过缓存重新加载
    /**
     * Holds a FundDetailNavigator tab constant. The tab listener assigns the RadioGroup checked id
     * straight into it, so the tab button ids must equal these constants.
     */
    private int selectedTab; // 定位到指定的tab
    /**
     * Compared against both FundDetailNavigator scale constants and R.id.scale_* ids in the
     * loaders, so both sets of values must match the scale buttons.
     */
    private int selectedScale = FundDetailNavigator.scaleYear; // 定位到指定的scale图
    /**
     * Normally true. Code that sets a tab programmatically flips it to false around the call, so
     * the tab listener neither scrolls to the chart nor notifies chartActionListener.
     */
    private boolean ignoreTabCallback = true; // 为false时，代码设置tab不触发定位与联动
    /**
     * Cache of buy and sell point replies keyed by scale. loadTradePoints fills it and
     * updateChartTabs reads it; nothing in this class removes entries, so a refresh reuses them.
     */
    private Map<Integer, FundBuyAndSellPointBean> buyPointMap = new HashMap<>(); // 不同时间范围记录上一次加载的买卖点数据

    private FundDetailSubscribeProcess subscribeProcessView; // 进度条
    private FundDetailHeader headerView; // 头部
    private FundDetailRichAdView richAdView; // 富媒体广告
    private FundDetailChartView chartView; // 图表，实时获取不同tab的点位数据
    private FundDetailChartAdapter chartTabAdapter; // 图表tab下面子布局
    private FundDetailHoldModuleView holdModuleView;
    private FundReportUnscrambleView reportView;
    private FundReportUnscrambleView reportViewSecond;
    private FundDetailTradeInfo tradeInfoView;
    private FundDetailSubjects subjectsView;
    FundDetailBasicInfoView basicInfoView;
    private FundDetailFundNewsView newsView;
    private FundDetailFundBarView fundBarView;
    private FundDetailRiskData riskView;
    /**
     * Sticky container above the list. The chart's tab strip is moved into it while the chart is
     * scrolled under the top edge, and moved back otherwise.
     */
    private LinearLayout tipContainer; // 吸顶的图表tab容器
    private FundCaifuhaoHorizScrollView couponView;
    private FundDetailRelatedIndex relatedIndexView;
    private View dividendsView;
    private TextView dividendsWarningView;

    /**
     * Each VisibilityViewAdapter wraps one view as a section. Every update method changes the
     * wrapped view's visibility or data and then calls notifyDataSetChanged on the holder.
     */
    private MergeAdapter.VisibilityViewAdapter relatedIndexHolder;
    private MergeAdapter.VisibilityViewAdapter dividendsHolder;
    private MergeAdapter.VisibilityViewAdapter subscribeHolder;
    private MergeAdapter.VisibilityViewAdapter richAdHolder;
    private MergeAdapter.VisibilityViewAdapter couponHolder;
    private MergeAdapter.VisibilityViewAdapter reportHolder;
    private MergeAdapter.VisibilityViewAdapter reportSecondHolder;
    private MergeAdapter.VisibilityViewAdapter riskHolder;
    private MergeAdapter.VisibilityViewAdapter tradeInfoHolder;
    private MergeAdapter.VisibilityViewAdapter subjectsHolder;
    private MergeAdapter.VisibilityViewAdapter fundBarHolder;
    /**
     * Lazily filled sections. resetModuleFlags calls setContentLoad(false) on all three so that
     * their content is loaded again after a refresh.
     */
    private LazyPageAdapter holdModuleHolder;
    private LazyPageAdapter basicInfoHolder;
    private LazyPageAdapter newsHolder;

    /**
     * Created on the first estimate poll and reused by every later poll; each poll clears its
     * lines before adding the new series.
     */
    private FundDetailOverseasChartData estimateData; // 净值估算数据
    /**
     * The short history list shown in the rows under the chart, loaded by loadChartHistory with a
     * page size of 5. resetChartState clears it so that the next chart load fetches it again.
     */
    private FundDetailChartData periodData; // 历史净值列表数据
    /**
     * Holdings rows for the estimate tab, built by loadSharePosition; resetChartState clears it.
     */
    private FundDetailChartData shareData; // 持仓数据
    /**
     * Last cost price fetched or taken from CacheManager; showCostPrice draws it only when it is
     * above zero.
     */
    private float costPrice; // 成本价
    private Dialog costPriceDialog; // 成本价对话框
    /**
     * True when a cost price arrived before the chart data it is drawn on. The estimate poll and
     * the full history load call showCostPrice again once their data is on the chart.
     */
    private boolean pendingCostPrice; // 等待成本显示

    private LinearLayoutManager layoutManager;

    private ViewGroup rootView;
    /**
     * Main-thread handler used only for the delayed removal of tip sections.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FundSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MergeAdapter sectionAdapter;
    private FundDetailBottomMenu bottomMenu;

    /**
     * Kept in a field so that reset can turn item animations off and bindDetail can turn them back
     * on.
     */
    private RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

    /**
     * Created once and reused, so that showHqbTip and removeHqbTip can cancel the pending removal
     * before it is posted again or before the tip is removed early.
     */
    private Runnable tipHideRunnable; // 自动关闭活期宝提示

    /**
     * Section positions hold values returned by MergeAdapter insert and add calls, with -1 meaning
     * the section is absent. They serve as anchors for addViewAfter and as arguments to
     * removeAdapterAt. Tip checks test for a value above 0, chart checks for 0 or more.
     */
    private int topTipPosition = -1; // 顶部提示位置
    private int hqbTipPosition = -1; // 活期宝提示位置，缺省-1
    private int couponTipPosition = -1; // 锐读提示条位置，缺省-1
    private int abnormalTipPosition = -1; // 提醒提示位置，缺省-1
    private int dividendsPosition = -1; // 分红位置
    private int warnPosition = -1; //预警消息位置
    private int subscribePosition = -1; // 认购进度
    private int richAdPosition = -1; // 富媒体
    private int couponPosition = -1; // 财富号优惠
    private int reportPosition = -1; // 锐读
    private int subjectsPosition = -1;
    private int chartPosition = -1;
    private int riskPosition = -1;
    private int holdPosition = -1;
    private int basicInfoPosition = -1;
    private int newsPosition = -1;
    private int fundBarPosition = -1;
    private int reservedValue;

    /**
     * Latest discussion list, taken from the fundBarView load listener or restored from
     * FundDetailState. FundBarUtils.handleListResult edits it after a child screen returns.
     */
    private List<FundBarListBean> fundBars = new ArrayList<>();
    /**
     * Makes the first successful detail load send the visibility message, which can start the
     * holdings poll; later loads do not send it.
     */
    private boolean hasLoadedDetail = false;
    /**
     * True only when onRestoreState restored a discussion list, and only then does onSaveState
     * save fundBars back into the state.
     */
    private boolean hasRestoredFundBars;
    /**
     * Each scheduler is single-threaded, created on first use and shut down in onDestroy. The
     * exchange-data poll and the estimate poll share this scheduler and refreshFuture, so starting
     * either one cancels the other.
     */
    private ScheduledExecutorService refreshExecutor;
    private ScheduledFuture refreshFuture;
    private ScheduledExecutorService relatedIndexExecutor;
    private ScheduledFuture relatedIndexFuture;
    private ScheduledExecutorService commentExecutor;
    private ScheduledFuture commentFuture;
    // 业务
    private FundDetail fundDetail;
    /**
     * Read from the launching intent in onCreate. When true the fragment shows only the chart in
     * landscape, and initViews skips every other section.
     */
    private boolean isLandscapeChart = false;
    /**
     * Current landscape state for toggleLandscape. tabBeforeLandscape keeps the tab selected
     * before entering landscape so that the gold case can restore it.
     */
    private boolean isLandscape; // 当前是否横屏
    private int tabBeforeLandscape; // 进入横屏前的tab
    private FundBottomLineTab bottomTab;
    private String[] tabTitles;
    /**
     * Runs on every scroll. It refreshes the start positions of the lazy and discussion sections,
     * moves the chart tab strip between the chart and the sticky container, allows pull-to-refresh
     * only at the very top, shows or hides the bottom tab bar and highlights the bottom tab for
     * the section under the first visible row.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Section start positions are read again on each scroll because tips and the chart are
            // added and removed at run time, which shifts every flat position below them.
            if (sectionAdapter != null && holdModuleHolder != null) {
                MergeAdapter.OffsetObserver ob = sectionAdapter.getObserver(holdModuleHolder);
                if (ob != null) holdPosition = ob.startPosition;
            }
            if (sectionAdapter != null && basicInfoHolder != null) {
                MergeAdapter.OffsetObserver ob = sectionAdapter.getObserver(basicInfoHolder);
                if (ob != null) basicInfoPosition = ob.startPosition;
            }
            if (sectionAdapter != null && fundBarHolder != null) {
                MergeAdapter.OffsetObserver ob = sectionAdapter.getObserver(fundBarHolder);
                if (ob != null) fundBarPosition = ob.startPosition;
            }
            if (newsHolder != null && sectionAdapter != null) {
                MergeAdapter.OffsetObserver ob = sectionAdapter.getObserver(newsHolder);
                if (ob != null) newsPosition = ob.startPosition;
            }

            // check chart position
            int first = layoutManager.findFirstVisibleItemPosition();
            int position = sectionAdapter.getViewPosition(chartView);
            if (sectionAdapter != null && position > 0) {
                // count is the number of chartTabAdapter rows after the first one, so the chart
                // region spans position through position + count. For example, a chart at 5 with
                // three rows below it gives count 2 and a region of 5 to 7.
                int count = 0;
                if (chartTabAdapter != null) {
                    count = chartTabAdapter.getItemCount();
                    if (count > 0) count--;
                }

                // Outside the chart region the tab strip goes back into the chart.
                if (first < position || first > position + count) {
                    detachStickyTabs();
                } else {
                    if (first == position) {
                        View view = layoutManager.findViewByPosition(first);
                        // When the chart has no rows below it, the tabs stick while the chart's
                        // top lies between 0 and minus (height − 44dp), which is until only the
                        // last 44dp of the chart remain. For example, at 3x density 44dp is 132px,
                        // so an 800px chart sticks for tops from −668 to 0.
                        if (count == 0) {
                            if (view.getTop() > 0 ||
                                    view.getTop() < -(chartView.getHeight() - DisplayFormatUtil.dpToPx(getActivity(), 44))) {
                                detachStickyTabs();
                            } else {
                                attachStickyTabs();
                            }
                        } else {
                            // With rows below the chart, the tabs stick once its top reaches the
                            // list top. Leaving is handled by the outer range check, so this
                            // branch never detaches.
                            if (view.getTop() <= 0) {
                                attachStickyTabs();
                            }
                        }
                    } else {
                        // other
                        attachStickyTabs();
                    }
                }
            }

            // contrl refresh
            if (!recyclerView.canScrollVertically(-1)) {
                refreshLayout.setRefreshEnabled(true);

                animateTabBar(false);

            } else {
                refreshLayout.setRefreshEnabled(false);
            }

            // Scrolling down by more than 10px in one event reveals the bar; scrolling up leaves
            // it as it is until the list reaches the top.
            if (dy > 10) animateTabBar(true);

            // New funds have four bottom tabs and no holdings section, other funds have five. Each
            // tab is chosen by the range of section starts that contains first. For example, a new
            // fund with basicInfoPosition 10, fundBarPosition 20 and first 12 highlights tab 1.
            if (isNewFundTab) {
                if (first < basicInfoPosition) {
                    bottomTab.setCurrentPosition(0, false);
                } else if (first >= basicInfoPosition && first < fundBarPosition) {
                    bottomTab.setCurrentPosition(1, false);
                } else if (first >= fundBarPosition && first < newsPosition) {
                    bottomTab.setCurrentPosition(2, false);
                } else if (first >= newsPosition) {
                    bottomTab.setCurrentPosition(3, false);
                }
            } else {
                if (first < holdPosition) {
                    bottomTab.setCurrentPosition(0, false);
                } else if (first >= holdPosition && first < basicInfoPosition) {
                    bottomTab.setCurrentPosition(1, false);
                } else if (first >= basicInfoPosition && first < fundBarPosition) {
                    bottomTab.setCurrentPosition(2, false);
                } else if (first >= fundBarPosition && first < newsPosition) {
                    bottomTab.setCurrentPosition(3, false);
                } else if (first >= newsPosition) {
                    bottomTab.setCurrentPosition(4, false);
                }
            }
        }
    };
    private boolean isNewFundTab = false;

    /**
     * One scroller is shared by every smooth scroll and retargeted each time. Its speed works out
     * to 10ms per inch of travel whatever the screen density, and SNAP_TO_START aligns the target
     * row with the list top.
     */
    private RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(
            AppContextHolder.getContext()) {
        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);

        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 10f / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    };

    @Override
    public void bindItem(Object bean, Object view, int position) {
        // The casts require GenericItemAdapter to pass FundBarListBean beans and the views made by
        // createItemView.
        bindFundBarItem((FundBarListBean) bean, (FundBarItemView) view, position);
    }

    @Override
    public Object createItemView() {
        return createFundBarItemView();
    }

    public void showShareDialog() {
        if (bottomMenu != null) {
            bottomMenu.showBottomDialog(false);
        }
    }

    public void clearShareInfo() {
        if (bottomMenu != null) {
            bottomMenu.clearShareInfo();
        }
    }

    public void bindFundBarItem(FundBarListBean bean, FundBarItemView view,
                                final int position) {
        view.setType(1);
        view.setBean(bean);
    }

    public FundBarItemView createFundBarItemView() {
        // Every discussion item view logs its events under the same prefix.
        FundBarItemView itemView = new FundBarItemView(getActivity());
        itemView.setLogEventPrefix("pz.jjtl.");
        return itemView;
    }

    // 设置基金联动监听等
    public void setDetailListener(DetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Applied to the chart at once when it already exists. Otherwise initChartSection attaches it,
     * but only when the fragment is not detached.
     */
    public void setChartActionListener(ChartActionListener listener) {
        this.chartActionListener = listener;
        if (chartView != null) {
            chartView.setOnChartActionListener(listener);
        }
    }

    public void setOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because initViews branches on isLandscapeChart.
        if (getActivity() != null && getActivity().getIntent() != null)
            isLandscapeChart = getActivity().getIntent()
                    .getBooleanExtra("is_landspace_chart", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is inflated once and reused across later onCreateView calls, so that
        // section state survives. initViews needs fundDetail, so initFund or setDetail must come
        // first.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.f_fragment_fund_detail,
                    container, false);
            // init view
            initViews();
        }
        // 解决同一控件重复add问题
        if (null != rootView) {
            // A reused root may still sit in its previous container, and Android allows a view
            // only one parent, so it is removed before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    // 初始化FragmentView本身
    private void initViews() {
        // 可下拉刷新
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // Pull-to-refresh reloads everything and tells the report view to add its items again.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                FundDetailFragment.this.onRefresh();
                if (reportView != null) {
                    reportView.setHasAddedItem(false);
                    reportView.setRefresh(true);
                }
            }
        });

        // 基金数据列表
        recyclerView = (RecyclerView) rootView.findViewById(R.id.f_detail_container);
        tipContainer = (LinearLayout) rootView.findViewById(R.id.f_tip_content);
        bottomTab = (FundBottomLineTab) rootView.findViewById(R.id.tabs);
        // New funds get four tab titles without the holdings tab, which matches initHoldSection
        // being skipped for them further down.
        if (fundDetail.isNewFund()) {
            isNewFundTab = true;
            tabTitles = new String[]{"行情", "概况", "讨论", "资讯"};
        } else {
            isNewFundTab = false;
            tabTitles = new String[]{"行情", "持仓", "概况", "讨论", "资讯"};
        }
        bottomTab.setViewTitle(tabTitles);
        // Jumps to a section when a bottom tab is clicked. The scroll listener is removed during
        // the jump so that rows passing by do not re-highlight other tabs, and it is added back
        // after 500ms.
        bottomTab.setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {

                if (layoutManager != null) {
                    if (recyclerView != null && scrollListener != null) {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    // Shifts a new fund's tab indexes by one so they reach the same cases as the
                    // five-tab layout. For example, new-fund tab 1 becomes case 2, the basic info
                    // section.
                    if (isNewFundTab&&position!=0){
                        position++;
                    }
                    // Tab 0 smooth-scrolls to the top and collapses the bar. The other tabs jump
                    // straight to the section start through its observer, do nothing when the
                    // observer is null, and put the chart tabs back into the chart.
                    if (position == 0) {
                        smoothScrollToPosition(0);
                        animateTabBar(false);
                        refreshLayout.setRefreshEnabled(true);
                    } else if (position == 1) {
                        MergeAdapter.OffsetObserver observer = sectionAdapter
                                .getObserver(holdModuleHolder);
                        if (observer != null) {
                            scrollToPosition(observer.startPosition);
                        }
                        detachStickyTabs();
                    } else if (position == 2) {
                        MergeAdapter.OffsetObserver observer = sectionAdapter
                                .getObserver(basicInfoHolder);
                        if (observer != null) {
                            scrollToPosition(observer.startPosition);
                        }
                        detachStickyTabs();
                    } else if (position == 3) {
                        MergeAdapter.OffsetObserver observer = sectionAdapter
                                .getObserver(fundBarHolder);
                        if (observer != null) {
                            scrollToPosition(observer.startPosition);
                        }
                        detachStickyTabs();
                    } else if (position == 4) {
                        MergeAdapter.OffsetObserver observer = sectionAdapter
                                .getObserver(newsHolder);
                        if (observer != null) {
                            scrollToPosition(observer.startPosition);
                        }
                        detachStickyTabs();
                    }
                    // Posted on the RecyclerView so that the listener returns after the jump has
                    // settled.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }, 500);
                }
            }
        });

        bottomTab.setCurrentPosition(0, false);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(itemAnimator);

        // 基金详情底部操作
        bottomMenu = (FundDetailBottomMenu) rootView.findViewById(R.id.f_detail_bottom_menu);
        // The landscape-only page has no bottom menu. Otherwise a refresh from the share helper
        // shows the spinner and reloads the page.
        if (isLandscapeChart) {
            bottomMenu.setVisibility(View.GONE);
        } else {
            bottomMenu.initBottomMenu();
            bottomMenu.getFundShareHelper().setListener(new ShareManager.RefreshListener() {
                @Override
                public void onRefresh2() {
                    showRefreshing();
                    FundDetailFragment.this.onRefresh();
                }
            });
        }

        recyclerView.addOnScrollListener(scrollListener);

        Context context = getContext();
        // Section order in the list follows the order of these init calls. Positions recorded
        // while adding, such as dividendsPosition and subscribePosition, are later used as anchors
        // for tips and the chart.
        sectionAdapter = new MergeAdapter(context);
        if (!isLandscapeChart) {
            initTopTipSection(context); // 顶部提示
            initHeaderSection(context); // 基金头部
            initRelatedIndexSection(context); // 关联指数
            initDividendsSection(context); // 分红信息
            initRichAdSection(context); // 富媒体广告模块
            initCouponSection(context); // 财富号优惠券
            initSubscribeSection(context); // 进度条
            initReportSection(context); // 锐读报告
        }
        initChartSection(context); // 图表区
        if (!isLandscapeChart) {
            initRiskSection(context); // 风险数据
            initTradeSection(context); // 交易信息
            if (!isNewFundTab) {
                initHoldSection(context); // 持仓
            }
            initBasicSection(context); // 基本概况
            initSubjectsSection(context); // 重仓题材
            initFundBarSection(context); // 讨论区
            initNewsSection(context); // 基金资讯
            initFooterSection(context); // 页尾
        }
        recyclerView.setAdapter(sectionAdapter);
        // Runs after the adapter is set, so that enterLandscape can remove the chart section and
        // hand the chart view to the orientation listener.
        if (isLandscapeChart) enterLandscape();
    }

    /**
     * Smooth scroll with the shared scroller; nothing happens when the list or its layout manager
     * is missing.
     */
    public void smoothScrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }

    }

    /**
     * Moves the chart's tab strip into the sticky container. The empty-container check makes
     * repeated scroll events no-ops, and the strip is removed from the chart first because a view
     * can have only one parent.
     */
    private void attachStickyTabs() {
        if (tipContainer != null && tipContainer.getChildCount() == 0 && chartView != null
                && chartView.getView_chartTabs() != null && chartView.getTabContainer() != null) {
            chartView.getTabContainer().removeView(chartView.getView_chartTabs());
            tipContainer.addView(chartView.getView_chartTabs());
        }
    }

    /**
     * Reverse of attachStickyTabs. The chart's tab container is emptied before the strip is added,
     * so that it holds only the strip.
     */
    private void detachStickyTabs() {
        if (tipContainer != null && tipContainer.getChildCount() > 0 && chartView != null
                && chartView.getView_chartTabs() != null && chartView.getTabContainer() != null) {
            tipContainer.removeView(chartView.getView_chartTabs());
            chartView.getTabContainer().removeAllViews();
            chartView.getTabContainer().addView(chartView.getView_chartTabs());
        }
    }

    /**
     * Animates the bottom tab bar's height between 0 and 44dp over 150ms. An animation starts only
     * when the height sits exactly at the opposite end, so calls during an animation or in the
     * same state do nothing. For example, at 3x density showing from 0 animates 0 to 132px.
     */
    private void animateTabBar(boolean show) {
        if (bottomTab == null) return;
        ValueAnimator va = null;
        int maxSize = DisplayFormatUtil.dpToPx(getActivity(), 44);
        if (show && bottomTab.getLayoutParams().height == 0) {
            va = ValueAnimator.ofInt(0, maxSize);
        } else if (!show && bottomTab.getLayoutParams().height == maxSize) {
            va = ValueAnimator.ofInt(maxSize, 0);
        }
        if (va != null) {
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    bottomTab.getLayoutParams().height = value;
                    bottomTab.requestLayout();
                }
            });
            va.setDuration(150);
            va.start();
        }
    }

    public void scrollToPosition(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // Jumps without animation and puts the row's top at the list top.
        manager.scrollToPositionWithOffset(position, 0);
    }

    public void setDetached(boolean detached) {
        isDetached = detached;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts queued in FundBarUtils.postList are added to the discussion on every resume, even
        // before a fund is set.
        if (FundBarUtils.postList.size() > 0 && fundBarHolder != null && fundBarView != null) {
            fundBarView.addNewBeans(FundBarUtils.postList);
        }
        if (fundDetail == null) return;

        // The abnormal tip is rechecked on every resume; its position guard keeps it from being
        // added twice.
        showAbnormalTip();

        // Only the first resume with a fund loads the detail. Later resumes rely on refresh,
        // openFund or restore.
        if (!firstResume) return;
        firstResume = false;
        // 首次进入，加载详情
        loadDetailData();

        if (bottomMenu != null)
            bottomMenu.updateSelfButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each periodic task is cancelled with interruption and its scheduler is shut down, so
        // that nothing polls after the fragment is destroyed.
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
        }
        if (refreshExecutor != null) refreshExecutor.shutdown();

        if (relatedIndexFuture != null && !relatedIndexFuture.isCancelled()) {
            relatedIndexFuture.cancel(true);
        }
        if (relatedIndexExecutor != null) relatedIndexExecutor.shutdown();

        if (commentFuture != null && !commentFuture.isCancelled()) {
            commentFuture.cancel(true);
        }
        if (commentExecutor != null) commentExecutor.shutdown();
    }

    /**
     * True until the first onResume with a fund. reset returns early while it is still true.
     */
    private boolean firstResume = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login reloads the discussion. FundBarUtils then applies the result to
        // fundBars, and the view is reset when its size differs from the list or for request code
        // 5004.
        if (FundUserManager.getInstance().isLoginResultOk(requestCode, resultCode) && fundBarView != null) {
            fundBarView.requestData();
        }
        FundBarUtils.handleListResult(requestCode, resultCode, data, fundBars, recyclerView);
        if (fundBars != null && fundBarHolder != null && fundBarView != null
                && fundBarView.getData() != null && fundBars.size() != fundBarView.getData().size()) {
            fundBarView.setData(fundBars);
        } else if (fundBars != null && fundBarHolder != null && fundBarView != null && requestCode == 5004) {
            fundBarView.setData(fundBars);
        }
        // Request code 257 reloads the coupons; every other result is forwarded to the bottom
        // menu.
        if (requestCode == 257) {
            loadCaifuhaoCoupons();
        } else {
            if (bottomMenu != null) bottomMenu.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化基金基本信息
     *
     * @param activity
     * @param fundInfo
     */
    public void initFund(Activity activity, FundInfo fundInfo, int selectedTab, int selectedScale) {
        // 若两次选择不同基金则需重新加载详情
        if (fundDetail != null && fundDetail.getFundCode().equals(fundInfo.getCode())) {
            // Same fund code as the current detail: the existing detail and selection are kept and
            // the tab and scale arguments are ignored.
            return;
        }
        // A fresh FundDetail holds only code, name, type and coupon. Everything else is filled
        // later by loadDetailData.
        fundDetail = new FundDetail(fundInfo.getCode());
        fundDetail.setFundName(fundInfo.getName());
        fundDetail.setFundType(fundInfo.getFundType());
        fundDetail.setCoupon(fundInfo.getCouponId());

        // check before loadDetail
        if (selectedTab == 0) {
            // Tab 0 means no preference, so a default is picked by fund kind: exchange-listed gets
            // minute, monetary gets ten-thousand yield, new gets unit NAV, QDII and FOF get yield.
            // Others get the estimate tab (gold trend for gold funds) during mainland trading
            // hours and yield outside them. The first matching kind wins.
            if (fundDetail.isPit()) {
                selectedTab = FundDetailNavigator.tabMinute;
            } else if (fundDetail.isMonetary()) {
                selectedTab = FundDetailNavigator.tabTenThousandYield;
            } else if (fundDetail.isNewFund()) {
                selectedTab = FundDetailNavigator.tabUnitNav;
            } else {
                if (fundDetail.isQDII()) {
                    selectedTab = FundDetailNavigator.tabYield;
                } else if (fundDetail.isFOF()) {
                    selectedTab = FundDetailNavigator.tabYield;
                } else {
                    if (!TimeManager2.isCnTradingNow(activity)) {
                        selectedTab = FundDetailNavigator.tabYield;
                    } else {
                        // 交易时间内，默认净值估算
                        if (fundDetail.isGold()) {
                            selectedTab = FundDetailNavigator.tabGoldTrend;
                        } else {
                            selectedTab = FundDetailNavigator.tabNavEstimate;
                        }
                    }
                }
            }
        } else {
            // An explicit tab is corrected to one the fund supports. Gold funds asking for the
            // estimate get gold trend, and gold trend stays only for gold funds on the landscape
            // page. Exchange-listed funds keep five tabs, monetary funds two and new funds two;
            // any other tab falls back to the first of their list.
            if (fundDetail.isGold() && selectedTab == FundDetailNavigator.tabNavEstimate) {
                selectedTab = FundDetailNavigator.tabGoldTrend;
            } else if (selectedTab == FundDetailNavigator.tabGoldTrend) {
                if ((!fundDetail.isGold()) || (!isLandscapeChart)) {
                    selectedTab = FundDetailNavigator.tabNavEstimate;
                }
            } else {
                if (fundDetail.isPit() && selectedTab != FundDetailNavigator.tabMinute &&
                        selectedTab != FundDetailNavigator.tabDaily
                        && selectedTab != FundDetailNavigator.tabWeekly
                        && selectedTab != FundDetailNavigator.tabMonthly
                        && selectedTab != FundDetailNavigator.tabNav) {
                    selectedTab = FundDetailNavigator.tabMinute;
                } else if (fundDetail.isMonetary() && selectedTab != FundDetailNavigator.tabTenThousandYield
                        && selectedTab != FundDetailNavigator.tab7DayYield) {
                    selectedTab = FundDetailNavigator.tabTenThousandYield;
                } else if (fundDetail.isNewFund() && selectedTab != FundDetailNavigator.tabUnitNav &&
                        selectedTab != FundDetailNavigator.tabNavEstimate) {
                    selectedTab = FundDetailNavigator.tabUnitNav;
                }
            }
        }
        // Monetary funds always open at scaleThreeYear, whatever scale was passed.
        if (fundDetail.isMonetary()) {
            selectedScale = FundDetailNavigator.scaleThreeYear;
        }
        this.selectedTab = selectedTab;
        this.selectedScale = selectedScale;

        // The initial selection is stored on the detail, so a later restore starts from it;
        // loadDetailData may change the saved tab afterwards.
        FundDetailState state = new FundDetailState();
        state.setSavedTab(this.selectedTab);
        state.setSavedScale(selectedScale);
        fundDetail.setSaveState(state);
    }

    @Override
    public void setDetail(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
    }

    public FundDetail getFundDetail() {
        return fundDetail;
    }

    /**
     * Pushes fundDetail into every section and starts the polls. It runs after each detail reply,
     * on a detail error, after every exchange-data poll and on restore, so every step it calls
     * must cope with repeated calls; the position guards exist for this. The landscape-only page
     * updates only the chart.
     */
    public void bindDetail() {
        if (!isLandscapeChart) {
            bottomMenu.setDetail(fundDetail);
            recyclerView.setItemAnimator(itemAnimator);
            headerView.setDetail(fundDetail);
        }

        // Exchange-listed funds are skipped here because their data comes from the poll set up in
        // loadDetailData. Starting the estimate poll cancels whatever task refreshFuture holds.
        if (!fundDetail.isPit()) startEstimatePolling();

        if (!isLandscapeChart) {
            startRelatedIndexPolling(); // 关联指数

            // 提示更新
            showAbnormalTip();
            // 分红提示
            updateDividendsView();
            showHqbTip();
            showWarnTips();
            // 认购进度
            updateSubscribeView();
            // 富媒体广告
            updateRichAd();
            // 财富号优惠券
            loadCaifuhaoCoupons();
        }

        // 图表区更新
        updateChart();

        // After a refresh this chart load is skipped once and the flag is cleared, so later
        // bindDetail calls load chart data again.
        if (!needReload) loadChartData();
        needReload = false;

        if (!isLandscapeChart) {
            // 风险数据
            updateRisk();
            // 基金交易信息
            updateTradeInfo();
            // 持仓
            updateHoldModule();
            // 基本信息
            updateBasicInfo();
            // 重仓题材
            updateSubjects();
            // 讨论区
            updateFundBar();
            // 基金资讯
            updateNews();

            // The discussion is fetched only when the fragment is not detached.
            if (fundBarView != null && !isDetached) {// 基金吧
                fundBarView.requestData();
            }
        }
    }

    private void initTopTipSection(Context context) {
        // Promotions of the PuTong kind from global config become a tip inserted at the very top,
        // then removed after TIP_HIDE_DELAY_MS. refreshTopTips builds it again once it is gone.
        ArrayList<FundTopTipsBean> promotions = FundGlobalConfigManager
                .getInstance().getPromotions(getActivity(), "PuTong");
        if (promotions != null && promotions.size() != 0) {
            FundTopTipsView tipTextView = new FundTopTipsView(context);
            tipTextView.setTipsTextView(promotions);
            tipTextView.setVisibility(View.VISIBLE);
            topTipPosition = sectionAdapter.insertView(0, tipTextView);
            // 指定时间控制隐藏
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sectionAdapter.removeAdapterAt(topTipPosition);
                    topTipPosition = -1;
                }
            }, TIP_HIDE_DELAY_MS);
        }
    }

    private void initHeaderSection(Context context) {
        // Besides adding the header, this watches the header leave and re-enter the screen and
        // reports each change once to detailListener. saveState.isFundBarSaved acts as the flag
        // that the header is off screen, so repeated events do not report again.
        headerView = new FundDetailHeader(context);
        sectionAdapter.addView(headerView);
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        // Consumes exactly one event of either kind after a restore.
                        if (skipAttachCallback) {
                            skipAttachCallback = false;
                            return;
                        }

                        if (view == headerView && fundDetail != null) {
                            FundDetailState saveState = fundDetail.getSaveState();
                            if (detailListener != null && saveState.isFundBarSaved) {
                                detailListener.onDetailAttached(fundDetail);
                                saveState.isFundBarSaved = false;
                            }
                        }
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        if (skipAttachCallback) {
                            skipAttachCallback = false;
                            return;
                        }

                        if (view == headerView && fundDetail != null) {
                            FundDetailState saveState = fundDetail.getSaveState();
                            if (detailListener != null && !saveState.isFundBarSaved) {
                                // Exchange-listed funds with a trade state below zero never report
                                // the header leaving.
                                if (fundDetail.isPit() && fundDetail.getTradeState() < 0) {
                                    return;
                                }
                                detailListener.onDetailDetached(fundDetail);
                                saveState.isFundBarSaved = true;
                            }
                        }
                    }
                });
        // When the header countdown finishes, the whole page refreshes.
        headerView.setOnTickListener(new FundDetailCountdown.TickListener() {
            @Override
            public void onTick(long tick) {
            }

            @Override
            public void onFinish() {
                FundDetailFragment.this.onRefresh();
            }
        });
    }

    private void initRelatedIndexSection(Context context) {
        // Starts hidden. startRelatedIndexPolling passes the detail to the view and polls only if
        // the view is then visible.
        relatedIndexView = new FundDetailRelatedIndex(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_10);
        relatedIndexView.setLayoutParams(p);
        relatedIndexView.setVisibility(View.GONE);
        relatedIndexHolder = new MergeAdapter.VisibilityViewAdapter(relatedIndexView);
        sectionAdapter.addAdapter(relatedIndexHolder);
    }

    private void initDividendsSection(Context context) {
        // Tapping logs an event and opens the dividend page. updateDividendsView turns clicks off
        // for new funds, where the same view shows a subscription warning.
        dividendsView = LayoutInflater.from(context).inflate(R.layout.f_view_detail_dividends,
                recyclerView, false);
        dividendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(getActivity(), "pz.xx.fh", "5", fundDetail.getFundCode());
                FundDetailUtil.openDetailPage(getActivity(), fundDetail,
                        "multiplechannelsc.html", 4);
            }
        });
        dividendsView.setVisibility(View.GONE);
        dividendsWarningView = (TextView) dividendsView.findViewById(R.id.f_detail_warning_dividends);
        dividendsHolder = new MergeAdapter.VisibilityViewAdapter(dividendsView);
        // dividendsPosition is the base anchor below which the abnormal, HuoQiBao and warning tips
        // and the chart are inserted.
        dividendsPosition = sectionAdapter.addAdapter(dividendsHolder);
    }

    private void initSubscribeSection(Context context) {
        // Hidden until updateSubscribeView shows it for a new fund, with a 15dp top margin and
        // 15dp padding.
        subscribeProcessView = new FundDetailSubscribeProcess(context);
        subscribeProcessView.setBackgroundResource(R.drawable.bg_cell_bottom);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip_15);
        subscribeProcessView.setLayoutParams(p);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
        subscribeProcessView.setPadding(padding, padding, padding, padding);
        subscribeProcessView.setVisibility(View.GONE);
        subscribeHolder = new MergeAdapter.VisibilityViewAdapter(subscribeProcessView);
        subscribePosition = sectionAdapter.addAdapter(subscribeHolder);
    }

    private void initRichAdSection(Context context) {
        // Always added; updateRichAd requests its data on each bind.
        richAdView = new FundDetailRichAdView(context);
        richAdView.setDetail(fundDetail);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        richAdView.setLayoutParams(p);
        richAdHolder = new MergeAdapter.VisibilityViewAdapter(richAdView);
        richAdPosition = sectionAdapter.addAdapter(richAdHolder);
    }

    private void initCouponSection(Context context) {
        // Tapping an item logs an event and closing the coupon dialog loads the coupons again. The
        // view is handed to FundDetailActivity.addInterceptView when that activity hosts the
        // fragment.
        couponView = new FundCaifuhaoHorizScrollView(context);
        couponView.setBackgroundResource(R.drawable.bg_cell);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip_15);
        couponView.setLayoutParams(p);
        couponView.setOnItemClickListener(new MergeAdapter.ViewAddListener() {
            @Override
            public void onViewAdded(int position, View view) {
                EventLogger.logContextEvent(getActivity(), "pz.hb.detail", "5", fundDetail.getFundCode());
            }
        });
        couponView.setOnClosedListener(new CouponDialog.OnCouponCloseListener() {
            @Override
            public void onClose() {
                loadCaifuhaoCoupons();
            }
        });
        FragmentActivity activity = getActivity();
        if (activity instanceof FundDetailActivity) {
            ((FundDetailActivity) activity).addInterceptView(couponView);
        }
        couponView.setVisibility(View.GONE);
        couponHolder = new MergeAdapter.VisibilityViewAdapter(couponView);
        couponPosition = sectionAdapter.addAdapter(couponHolder);
    }

    private void initReportSection(Context context) {
        // Hidden until loadCaifuhaoCoupons passes it a report module.
        reportView = new FundReportUnscrambleView(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip_10);
        reportView.setLayoutParams(p);
        reportView.setVisibility(View.GONE);
        reportHolder = new MergeAdapter.VisibilityViewAdapter(reportView);
        reportPosition = sectionAdapter.addAdapter(reportHolder);
    }

    private void initChartSection(Context context) {
        // Built in both modes. The tab, scale and orientation listeners are installed only when
        // the fragment is not detached, so a detached chart reacts to no selection.
        chartView = new FundDetailChartView(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        chartView.setLayoutParams(p);
        chartView.startProgress(); // 开启loading动画
        chartView.setLandscapeChart(isLandscapeChart);

        if (!isDetached) {
            chartView.setOnTabChangedListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The checked id becomes the selected tab; the scale stays as it is.
                    selectedTab = checkedId;
                    chartView.setCurrentTab(selectedTab);
                    chartView.updateFullScreen(selectedTab);

                    // 点击Tab，定位到Tab下
                    if (sectionAdapter != null && chartView != null && ignoreTabCallback) {
                        int position = sectionAdapter.getViewPosition(chartView);
                        scrollToPosition(position);
                    }

                    // The estimate tab draws cached estimateData on a symmetric axis of ±1.2 times
                    // the largest absolute value. For example, a maximum of 1500 gives −1800 to
                    // 1800; the left axis labels are hidden.
                    if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                        if (estimateData != null) {
                            YAxis y = chartView.getAxisLeft();
                            y.setAxisMaximum(estimateData.getMaxAbsValue() + estimateData.getMaxAbsValue() / 5f);
                            y.setAxisMinimum(-estimateData.getMaxAbsValue() - estimateData.getMaxAbsValue() / 5f);
                            y.setDrawLabels(false);

                            YAxis yr = chartView.getAxisRight();
                            yr.setAxisMaximum(estimateData.getMaxAbsValue() + estimateData.getMaxAbsValue() / 5f);
                            yr.setAxisMinimum(-estimateData.getMaxAbsValue() - estimateData.getMaxAbsValue() / 5f);

                            chartView.setChartData(estimateData, FundDetailNavigator.tabNavEstimate, selectedScale);
                            chartView.notifyDataSetChanged();
                        }
                        // The rows under the chart get the estimate tab without data.
                        chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, null);
                    } else {
                        loadChartData();
                    }
                    // The cost price is reloaded on every tab change. loadCostPrice removes the
                    // line for tabs other than unit NAV and estimate.
                    loadCostPrice(fundDetail.getFundCode());

                    if (chartActionListener != null && ignoreTabCallback) {
                        chartActionListener.onChartDataChanged(fundDetail, checkedId);
                    }
                }
            });
            chartView.setOnScaleChangedListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                    // scaleAll is not a range: it toggles landscape and leaves selectedScale
                    // unchanged.
                    if (id == FundDetailNavigator.scaleAll) {
                        toggleLandscape();
                        return;
                    }

                    selectedScale = id;
                    // scaleMonth only records the scale and loads no data here.
                    if (selectedScale != FundDetailNavigator.scaleMonth) loadChartData();

                    // chartActionListener hears scale changes for every fund except new funds.
                    if (chartActionListener != null && !fundDetail.isNewFund()) {
                        chartActionListener.onTabSelected(id);
                    }
                }
            });
            chartView.setOnChartActionListener(chartActionListener);
            chartView.setOnOrientationChangedListener(new OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLandscape, View view) {
                    // A rotation request coming from the chart goes through the same toggle as the
                    // scaleAll button.
                    toggleLandscape();
                }
            });
        }

        // Shows a guide requested through showGuide before the chart existed.
        if (needGuide) {
            chartView.showGuide(guideInfo, selectedTab);
        }

        // updateChart and toggleLandscape may later remove the chart and add it back, rewriting
        // this position.
        chartPosition = sectionAdapter.addView(chartView);

        chartTabAdapter = new FundDetailChartAdapter(context);
        // After logging a per-tab event, the rows' button retries a failed load or opens a "more"
        // page. In error state yield retries the period increase, the estimate tab does nothing
        // and other tabs reload the five-row history. Otherwise estimate opens the portfolio page,
        // yield the stage page and other tabs the history page.
        chartTabAdapter.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab == FundDetailNavigator.tabYield) {
                    EventLogger.logContextEvent(getContext(), "pz.zs.ljsymore", "5", fundDetail.getFundCode());
                } else if (selectedTab == FundDetailNavigator.tabUnitNav) {
                    EventLogger.logContextEvent(getContext(), "pz.zs.dwjzmore", "5", fundDetail.getFundCode());
                } else if (selectedTab == FundDetailNavigator.tabAccumNav) {
                    EventLogger.logContextEvent(getContext(), "pz.zs.ljjzmore", "5", fundDetail.getFundCode());
                } else if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                    EventLogger.logContextEvent(getContext(), "pz.zs.jzgsmore", "5", fundDetail.getFundCode());
                }
                if (chartTabAdapter.isError()) {
                    if (selectedTab != FundDetailNavigator.tabNavEstimate) {
                        if (selectedTab == FundDetailNavigator.tabYield) {
                            loadPeriodIncrease();
                        } else {
                            loadChartHistory(5);
                        }
                    }
                } else {
                    if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                        // 查看更多
                        FundDetailUtil.openDetailPage(getContext(), fundDetail, "portfolio.html", 0);
                    } else if (selectedTab == FundDetailNavigator.tabYield) {
                        FundPlayground.startWxActivity(getActivity(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundStageIncrease?fundCode=" + fundDetail.getFundCode() + "&fundName=" + fundDetail.getFundName());
                    } else {
                        String path;
                        String append = "";
                        // featuretype is added to the history page query only when the fund has
                        // one. Monetary funds get the income page, others the net-worth page.
                        if (!DisplayFormatUtil.isEmpty(fundDetail.getFeatureType())) {
                            append = "&featuretype=" + fundDetail.getFeatureType();
                        }
                        if (fundDetail.isMonetary()) {
                            path = "FundHistoryIncome";
                        } else {
                            path = "FundHistoryNetWorth";
                        }
                        FundPlayground.startWxActivity(getActivity(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/" + path + "?fundCode=" + fundDetail.getFundCode() + "&fundName=" + fundDetail.getFundName() + append);
                    }

                }
            }
        });
        sectionAdapter.addAdapter(chartTabAdapter);
    }

    /**
     * Buy and sell points exist only for the yield, unit NAV and accumulated NAV tabs. They come
     * from buyPointMap when this scale was already fetched, otherwise from loadTradePoints.
     */
    private void updateChartTabs() {
        chartView.setCurrentTab(selectedTab);
        if (selectedTab == FundDetailNavigator.tabYield ||
                selectedTab == FundDetailNavigator.tabUnitNav ||
                selectedTab == FundDetailNavigator.tabAccumNav) {
            if (buyPointMap.containsKey(selectedScale)) {
                chartView.updateChartData(buyPointMap.get(selectedScale));
            } else {
                loadTradePoints();
            }
        }
    }

    private void loadTradePoints() {
        // Needs an activity and a fund code. Without either nothing is requested and the chart
        // keeps no points.
        if (getActivity() == null || fundDetail == null || fundDetail.getFundCode() == null) {
            return;
        }
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        hashtable.put("FundCode", fundDetail.getFundCode());
        // Maps the selected scale to the Span parameter, for example scaleThreeNYear to "36".
        // Scales not listed, such as scaleMonth, fall back to "1".
        String range = "1";
        if (selectedScale == FundDetailNavigator.scaleYear) {
            range = "1";
        } else if (selectedScale == FundDetailNavigator.scaleThreeYear) {
            range = "3";
        } else if (selectedScale == FundDetailNavigator.scaleSixYear) {
            range = "6";
        } else if (selectedScale == FundDetailNavigator.scaleNYear) {
            range = "12";
        } else if (selectedScale == FundDetailNavigator.scaleThreeNYear) {
            range = "36";
        } else if (selectedScale == FundDetailNavigator.scaleFiveNYear) {
            range = "50";
        } else if (selectedScale == FundDetailNavigator.scaleJNYear) {
            range = "-1";
        } else if (selectedScale == FundDetailNavigator.scaleLNYear) {
            range = "-2";
        }
        hashtable.put("Span", range);
        Map<String, String> maps = TradeUrlUtil.fillParamsMap(getActivity(), hashtable);
        String url = FundApiUrls.buyAndSellPointUrl;
        // The reply is keyed by the scale it was requested for and drawn only while that scale
        // is still selected.
        final int requestScale = selectedScale;
        addRequest(FundRetrofit.getDefaultService().postForm(url, maps), new FundProgressCallBack() {
            // Network errors are ignored and the chart keeps whatever points it had.
            @Override
            public void beforeRequest() {
            }

            @Override
            public void onSuccess(Object data) {
                // A null reply gives a null result, and nothing is stored or drawn.
                FundTradePointResult result = data == null ? null
                        : JsonUtil.fromJson(data.toString(), FundTradePointResult.class);
                if (result != null && result.isSuccess() && result.getData() != null) {
                    buyPointMap.put(requestScale, result.getData());
                    if (requestScale == selectedScale) chartView.updateChartData(result.getData());
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
            }
        });
    }

    private void initRiskSection(Context context) {
        // The position recorded here lets updateRisk remove the section for monetary funds and
        // skip adding it twice.
        riskView = new FundDetailRiskData(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        riskView.setLayoutParams(p);
        riskHolder = new MergeAdapter.VisibilityViewAdapter(riskView);
        riskPosition = sectionAdapter.addAdapter(riskHolder);
    }

    private void initTradeSection(Context context) {
        tradeInfoView = new FundDetailTradeInfo(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        tradeInfoView.setLayoutParams(p);
        tradeInfoHolder = new MergeAdapter.VisibilityViewAdapter(tradeInfoView);
        sectionAdapter.addAdapter(tradeInfoHolder);
    }

    private void initHoldSection(Context context) {
        // Built only for funds that are not new; the LazyPageAdapter wraps it so its content loads
        // lazily.
        holdModuleView = new FundDetailHoldModuleView(context);
        holdModuleView.setDetail(fundDetail);
        holdModuleHolder = new LazyPageAdapter(context, holdModuleView);
        sectionAdapter.addAdapter(holdModuleHolder);
    }

    private void initBasicSection(Context context) {
        basicInfoView = new FundDetailBasicInfoView(context);
        basicInfoView.setFundDetail(fundDetail);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        basicInfoView.setLayoutParams(p);
        basicInfoHolder = new LazyPageAdapter(context, basicInfoView);
        sectionAdapter.addAdapter(basicInfoHolder);
    }

    private void initNewsSection(Context context) {
        newsView = new FundDetailFundNewsView(context);
        newsView.setFundDetail(fundDetail);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        newsView.setLayoutParams(p);
        newsHolder = new LazyPageAdapter(context, newsView);
        sectionAdapter.addAdapter(newsHolder);
    }

    private void initFundBarSection(Context context) {
        // The load listener keeps the newest list. When the newest post id differs from the one
        // stored under detail_comments plus the fund code, the bottom menu is told about a new
        // post.
        fundBarView = new FundDetailFundBarView(context);
        fundBarView.setFundDetail(fundDetail);
        fundBarView.setLoadResulltListener(new FundDetailFundBarView.LoadResultListener() {
            @Override
            public void onLoaded(List<FundBarListBean> bodylist) {
                // A null list keeps the previous one.
                if (bodylist != null) {
                    fundBars = bodylist;
                }
                if (bodylist != null && bodylist.size() > 0) {
                    FundBarListBean latest = bodylist.get(0);
                    String before = getSharedPrefs().getString(
                            "detail_comments" + fundDetail.getFundCode(), "");
                    if (!before.equals(latest.getPostId())) {
                        bottomMenu.notifyNewPost(latest.getPostId());
                    }
                }
            }
        });
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        fundBarView.setLayoutParams(p);
        fundBarHolder = new MergeAdapter.VisibilityViewAdapter(fundBarView);
        sectionAdapter.addAdapter(fundBarHolder);
    }

    private void initSubjectsSection(Context context) {
        // Hidden until updateSubjects finds subjects. Its container is handed to
        // FundDetailActivity.addInterceptView when that activity hosts the fragment.
        subjectsView = new FundDetailSubjects(context);
        subjectsView.setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subjectsView.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        if (activity instanceof FundDetailActivity) {
            ((FundDetailActivity) activity).addInterceptView(subjectsView.getSubjectsContainer());
        }
        subjectsHolder = new MergeAdapter.VisibilityViewAdapter(subjectsView);
        sectionAdapter.addAdapter(subjectsHolder);
    }

    private void initFooterSection(Context context) {
        View footer = LayoutInflater
                .from(context)
                .inflate(R.layout.f_view_detail_footer, recyclerView, false);
        ((TextView) footer.findViewById(R.id.tvShowSafe))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current time is added as the v parameter, so each open uses a
                        // distinct URL.
                        AdPageNavigator.openStyledPage(getActivity(),
                                getResources().getString(R.string.title_showsafe),
                                17,
                                getResources().getString(R.string.url_showsafe) + "?v="
                                        + System.currentTimeMillis());
                    }
                });
        TextView riskWarning = (TextView) footer.findViewById(R.id.riskWarning);
        String maincontent = "基金的过往业绩不预示其未来表现，相关数据仅供参考，不构成投资建议。投资人请详阅";
        String link = " 基金合同和基金招募说明书 ";
        String risk = "，并自行承担投资基金的风险。";
        // The clickable span covers exactly the link text, from the end of maincontent to the end
        // of link; this relies on the three strings containing no HTML markup.
        int start = maincontent.length();
        int end = start + link.length();
        CharSequence spannableString = DisplayFormatUtil.makeClickable(
                Html.fromHtml(maincontent + link + risk), start, end,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores a second tap that follows too quickly, so the notice page opens
                        // once.
                        if (CommonUtils.isFastDoubleClick())
                            return;
                        Intent intent = new Intent(getActivity(), FundDetailHtmlActivity.class);
                        intent.putExtra("fund", fundDetail);
                        intent.putExtra("page", "fundnotice.html");
                        intent.putExtra("filter", 1);
                        setGoBack();
                        startActivity(intent);
                    }
                });
        riskWarning.setText(spannableString);
        riskWarning.setMovementMethod(LinkMovementMethod.getInstance());
        sectionAdapter.addView(footer);
    }

    public void openFund(FundInfo fundInfo, int tab, int scale) {
        // initFund returns early for the fund already shown, but the detail is still loaded again.
        initFund(getActivity(), fundInfo, tab, scale);
        loadDetailData();
    }


    private void loadDetailData() {

        // dataFins marks a detail that is already complete, so it is bound without a request.
        // onRefresh clears it to force the network path.
        if (fundDetail.dataFins) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // 浏览历史点击
            bindDetail();
            return;
        }

        if (fundDetail.isPit()) {
            // 停止下拉刷新
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // 交易信息
            if (refreshExecutor == null) {
                refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            if (refreshFuture != null) refreshFuture.cancel(true);
            if (isDetached) {
                loadPitData();
                return;
            }
            // With a zero delay the first run can start before refreshFuture is assigned. Locking
            // on the fragment here and inside the task makes the task's cancel wait until the
            // assignment is done.
            synchronized (this) {
                refreshFuture = refreshExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        loadPitData();
                        if (!TimeManager2.isCnTradingNow(getActivity())) {
                            synchronized (FundDetailFragment.this) {
                                refreshFuture.cancel(true);
                            }
                        }
                    }
                }, 0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS);
            }

            return;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FCODE", fundDetail.getFundCode());
        Hashtable<String, String> mapUrl = TradeUrlUtil.fillCommonParams(getContext(), params);
        String url = FundApiUrls.mnbInformationUrl + TradeUrlUtil.toQueryUrl(mapUrl);
        // The parameters travel in the URL query; the form body is empty.
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, new Hashtable<String, String>());
        new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                // A reply arriving after the fragment left its activity is dropped.
                if (getActivity() == null) return;
                if (!hasLoadedDetail) sendVisibleMessage();
                hasLoadedDetail = true;
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject object = new JSONObject(json);
                    // ErrCode 0 with Datas parses the detail, and ErrCode 0 without Datas marks
                    // the fund as having no data. Any other ErrCode changes nothing, but
                    // bindDetail still runs with the current detail.
                    if (object != null && object.optInt("ErrCode") == 0
                            && object.optJSONObject("Datas") != null) {
                        JSONObject datas = object.optJSONObject("Datas");
                        fundDetail.setNoData(false);
                        // The type name falls back to the StockQueryHelper lookup by fund code
                        // when FTYPE is missing.
                        fundDetail.setFundTypeName(DisplayFormatUtil.optJsonStringDefault(
                                datas, "FTYPE",
                                StockQueryHelper.getInstance(getActivity())
                                        .getFundCode(fundDetail.getFundCode())));
                        fundDetail.setFUNDTYPE(DisplayFormatUtil.optJsonStringDefault(
                                datas, "FUNDTYPE", ""));
                        fundDetail.setBFUNDTYPE(DisplayFormatUtil.optJsonStringDefault(
                                datas, "BFUNDTYPE", ""));
                        // Funds with FUNDTYPE 205 and BFUNDTYPE 004 or 005 have no estimate, so
                        // the estimate tab becomes yield and the saved state is updated to match.
                        if ("205".equals(fundDetail.getFUNDTYPE()) &&
                                ("004".equals(fundDetail.getBFUNDTYPE())
                                        || "005".equals(fundDetail.getBFUNDTYPE())) &&
                                selectedTab == FundDetailNavigator.tabNavEstimate) {
                            // 不显示估值，切换到涨幅
                            selectedTab = FundDetailNavigator.tabYield;
                            fundDetail.getSaveState().setSavedTab(selectedTab);
                        }
                        chartView.setCurrentTab(selectedTab);
                        chartView.updateFullScreen(selectedTab);
                        fundDetail.setSTDDEV1(DisplayFormatUtil.optJsonStringDefault(
                                datas, "STDDEV1", ""));
                        fundDetail.setSHARP1(DisplayFormatUtil.optJsonStringDefault(
                                datas, "SHARP1", ""));
                        fundDetail.setMAXRETRA1(DisplayFormatUtil.optJsonStringDefault(
                                datas, "MAXRETRA1", ""));
                        fundDetail.setBAGTYPE(DisplayFormatUtil.optJsonStringDefault(
                                datas, "BAGTYPE", ""));

                        if (fundDetail.isNewFund()) { // 认购进度
                            FundDetailUtil.parseSubscribeInfo(fundDetail, datas);
                        }
                        FundDetailUtil.parseSubjects(fundDetail, datas.optJSONArray("FUNDSUBJECTLIST")); // 重仓题材

                        String tsrq = DisplayFormatUtil.optJsonStringDefault(datas, "TSRQ", "");
                        fundDetail.setDelistDate(tsrq);
                        // The fund counts as delisted when FundDetailUtil finds the current date
                        // on or after TSRQ.
                        fundDetail.setIsDelist(FundDetailUtil.isOnOrAfterDate(getActivity(), tsrq));
                        // 提醒
                        fundDetail.setISABNORMAL(datas.optInt("ISABNORMAL", 0) == 1);
                        fundDetail.setENDNAV(DisplayFormatUtil.optJsonStringDefault(datas,
                                "ENDNAV", ""));
                        fundDetail.setFEGMRQ(DisplayFormatUtil.optJsonStringDefault(datas,
                                "FEGMRQ", ""));
                        fundDetail.set_estabdate(DisplayFormatUtil.optJsonStringDefault(datas,
                                "_estabdate", ""));

                        FundDetailUtil.parseTradeInfo(fundDetail, datas);
                        FundDetailUtil.parseBasicInfo(fundDetail, datas);
                        FundDetailUtil.parseQuoteInfo(fundDetail, datas);

                        // The listener hears about the parsed detail before bindDetail updates the
                        // sections.
                        if (detailListener != null) {
                            detailListener.onDetailLoaded(fundDetail);
                        }
                        setDetail(fundDetail);
                    } else if (object != null && object.optInt("ErrCode") == 0
                            && object.optJSONObject("Datas") == null) {
                        fundDetail.setNoData(true);
                    }

                    // 初始化所有
                    bindDetail();
                } catch (Exception exception) {
                    // A parse failure shows a toast unless detached, and bindDetail is not reached
                    // in that case.
                    if (isDetached) return;
                    FundLogger.debug("FundRetrofit_LogInterceptor" + exception.getMessage());
                    exception.printStackTrace();
                    loadingHelper.showToast("网络不给力，请稍后重试");
                }
            }

            @Override
            public void onError(Response throwable, Throwable t) {
                if (getActivity() == null) return;
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // On a network error whatever detail exists is still bound, so the sections and
                // polls start anyway.
                bindDetail();
                if (isDetached) return;
                super.onError(throwable, t);
            }
        }).enqueue();
    }

    private void startCommentPolling() {
        if (commentExecutor == null) {
            commentExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (commentFuture != null) {
            commentFuture.cancel(true);
        }
        // Loads holdings at once and then every five minutes; starting again cancels the previous
        // task.
        commentFuture = commentExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                loadHoldFunds();
            }
        }, 0, 5, TimeUnit.MINUTES); // delay 0s, interval 5min
    }

    private FundCallBack<String> hollowFundsCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            if (getActivity() == null) return;
            // Holdings are stored only when the user is logged in with a current key. The fund
            // codes go to shared preferences under f_key_fund_detail_hole_funds before the menu
            // buttons update, and any parse error is swallowed.
            boolean isLoginWithDaoSessionId = AccountManager.getInstance().hasCurrentKey(getActivity());
            if (isLoginWithDaoSessionId) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean isSuccess = obj.optBoolean("Success");
                    if (isSuccess) {
                        JSONObject data = obj.optJSONObject("Data");
                        JSONArray funds = data.optJSONArray("Funds");
                        ArrayList<String> fundCodes = new ArrayList<>();
                        for (int k = 0; k < funds.length(); k++) {
                            fundCodes.add(funds.optJSONObject(k).optString("FundCode"));
                        }
                        SharedPrefsHelper.saveSerializable(getSharedPrefs(),
                                "f_key_fund_detail_hole_funds", fundCodes);
                        bottomMenu.updateMenuButtons();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(Response throwable, Throwable t) {
            super.onError(throwable, t);
        }
    };

    private void loadHoldFunds() {
        if (getActivity() == null) return;
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        // Requests the holdings list for the current customer number.
        hashtable.put("NeedRealFundCode", "true");
        Hashtable<String, String> maps = TradeParamUtil.fillTradeParams(getActivity(),
                hashtable, false);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.holdingFundsUrl, maps),
                hollowFundsCallback);
    }

    /**
     * Sends the current visibility hint through subscriber. obtainMsg starts the holdings poll
     * when the hint is true.
     */
    private void sendVisibleMessage() {
        Message message = Message.obtain();
        message.what = MSG_LOAD_COMMENTS;
        message.obj = getUserVisibleHint();
        subscriber.sendMessage(message);
    }

    private void startEstimatePolling() {
        // Stops chart callbacks and the task in refreshFuture first, so only one estimate or
        // exchange-data task runs.
        chartView.removeCallbacks();
        if (refreshFuture != null)
            refreshFuture.cancel(true);

        if (!fundDetail.isMonetary() && !fundDetail.isPit() && !fundDetail.isNewFund()
                && !fundDetail.isFOF() && "205".equals(fundDetail.getFUNDTYPE())
                && !"004".equals(fundDetail.getBFUNDTYPE())) {
            "005".equals(fundDetail.getBFUNDTYPE());
        }

        // Delisted and monetary funds get no estimate polling.
        if (fundDetail.isDelist() || fundDetail.isMonetary()) return;

        // 实时任务
        if (isDetached) {
            // A detached fragment schedules nothing; an exchange-listed fund gets one direct load.
            if (fundDetail.isPit()) loadPitData();
            return;
        }
        if (refreshExecutor == null) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // Every POLL_INTERVAL_SECONDS this fetches the valuation series, builds a minute-label
        // axis up to the market close and redraws the estimate chart when that tab is shown.
        refreshFuture = refreshExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> hashtable = new Hashtable<>();
                hashtable.put("FCODE", fundDetail.getFundCode());
                Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
                retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
                        FundApiUrls.varietieValuationDetailUrl, maps);
                new FundCall<>(call, new FundCallBack<String>() {
                    @Override
                    public void onError(Response throwable, Throwable t) {
                    }

                    @Override
                    public void onSuccess(String json) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (estimateData == null) {
                            estimateData = new FundDetailOverseasChartData();
                        }
                        try {
                            JSONObject obj = new JSONObject(json);
                            List<String> labels = new ArrayList<>();
                            List<Entry> values = new ArrayList<>();
                            JSONArray datas = obj.getJSONArray("Datas");
                            JSONObject expansion = obj.getJSONObject("Expansion");

                            String dateMarket = expansion.optString("Market");
                            estimateData.setMarket(dateMarket);

                            expansion.optString("GZ");
                            expansion.optDouble("GSZZL");
                            // GZTIME is split into a date part and an HH:mm part for the chart
                            // caption.
                            String dateGZDATE = DisplayFormatUtil.reformatDate(
                                    expansion.optString("GZTIME"), "yyyy-MM-dd HH:mm",
                                    "yyyy-MM-dd");
                            estimateData.setEstimateDate(dateGZDATE);
                            String dateGZTimeTemp = DisplayFormatUtil.reformatDate(
                                    expansion.optString("GZTIME"), "yyyy-MM-dd HH:mm",
                                    "HH:mm");
                            estimateData.setEstimateTime(dateGZTimeTemp);

                            int usaLength = datas.length();
                            // A new fund without estimate points stops the spinner on the estimate
                            // tab and ends polling.
                            if (fundDetail.isNewFund() && usaLength == 0) {
                                // 新发基金可能没有估值数据 隐藏转动进度并停止轮询
                                chartView.removeCallbacks();
                                if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                                    chartView.stopProgress();
                                }
                                if (refreshFuture != null)
                                    refreshFuture.cancel(true);
                                return;
                            }
                            double lastEquity = expansion.optDouble("DWJZ");
                            if (usaLength > 0) {
                                // Each data row is comma separated, with field 1 the HH:mm time
                                // and field 2 the value. The first time starts the label list and
                                // sets the start of the minute count.
                                String firstTime = datas.getString(0).split(",")[1];
                                labels.add(firstTime);
                                Calendar firstTimeCalendar = Calendar.getInstance();
                                String[] firstTimes = firstTime.split(":");
                                int hour = Integer.parseInt(firstTimes[0]);
                                int minute = Integer.parseInt(firstTimes[1]);
                                firstTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                firstTimeCalendar.set(Calendar.MINUTE, minute);
                                firstTimeCalendar.set(Calendar.SECOND, 0);

                                // Close time is 15:00 for CN and 16:00 for HK. For USA it is 04:00
                                // or 05:00 the next day, 04:00 when the first time starts with 21.
                                // Any other market uses the current time.
                                Calendar lastTimeCalendar = Calendar.getInstance();
                                lastTimeCalendar.set(Calendar.SECOND, 0);
                                if (dateMarket.equals("CN")) {
                                    lastTimeCalendar.set(Calendar.HOUR_OF_DAY, 15);
                                    lastTimeCalendar.set(Calendar.MINUTE, 0);
                                } else if (dateMarket.equals("HK")) {
                                    lastTimeCalendar.set(Calendar.HOUR_OF_DAY, 16);
                                    lastTimeCalendar.set(Calendar.MINUTE, 0);
                                } else if (dateMarket.equals("USA")) {
                                    lastTimeCalendar.set(Calendar.DAY_OF_YEAR,
                                            firstTimeCalendar.get(Calendar.DAY_OF_YEAR) + 1);
                                    if (firstTime.startsWith("21")) {
                                        lastTimeCalendar.set(Calendar.HOUR_OF_DAY, 4);
                                        lastTimeCalendar.set(Calendar.MINUTE, 0);
                                    } else {
                                        lastTimeCalendar.set(Calendar.HOUR_OF_DAY, 5);
                                        lastTimeCalendar.set(Calendar.MINUTE, 0);
                                    }
                                }
                                long times = lastTimeCalendar.getTimeInMillis()
                                        - firstTimeCalendar.getTimeInMillis();
                                // Minutes from the first point to close, minus the lunch gap. For
                                // CN from 09:30 that is 330 − 89 = 241 added labels, 242 in total:
                                // 09:30 to 11:30 and 13:00 to 15:00. It is 89, not 90, because the
                                // jump to 13:00 uses one step.
                                int count = (int) (times / 1000 / 60);

                                if (dateMarket.equals("CN")) {
                                    count = count - 89;
                                } else if (dateMarket.equals("HK")) {
                                    count = count - 59;
                                }
                                if (count > 0) {
                                    // 总计填充count分钟
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    // Each step reads the label added by the step before, so the
                                    // list grows by one minute per step. CN 11:30 and HK 12:00
                                    // jump to 13:00, and formatting as HH:mm turns 23:59 plus a
                                    // minute into 00:00 for the overnight USA session.
                                    for (int k = 0; k < count; k++) {
                                        String label = labels.get(k);
                                        if (dateMarket.equals("CN")
                                                && label.equals("11:30")) {
                                            labels.add("13:00");
                                        } else if (dateMarket.equals("HK")
                                                && label.equals("12:00")) {
                                            labels.add("13:00");
                                        } else {
                                            Date date = format.parse(label);
                                            date.setTime(date.getTime() + 60 * 1000);
                                            labels.add(format.format(date));
                                        }
                                    }
                                }

                                // Values are scaled by 1000 and capped at one per label (count +
                                // 1). The largest absolute value sets the axis range; when every
                                // value is zero it becomes 1000, so the axis still has a span.
                                estimateData.setMaxAbsValue(0.0f);
                                for (int k = 0; k < count + 1 && k < usaLength; k++) {
                                    float temp = Float.parseFloat(datas.getString(k).split(
                                            ",")[2]) * 1000;
                                    values.add(new Entry(k, temp));
                                    float temp2 = Math.abs(temp);
                                    if (estimateData.getMaxAbsValue() < temp2) {
                                        estimateData.setMaxAbsValue(temp2);
                                    }
                                }
                                if (estimateData.getMaxAbsValue() == 0) {
                                    estimateData.setMaxAbsValue(1000);
                                }
                            }
                            estimateData.clearLines();

                            estimateData.setLabels(labels);
                            estimateData.setLastNav(lastEquity);
                            estimateData.addLine(values);

                            // The chart is drawn only while the estimate tab is selected;
                            // otherwise the data stays in estimateData for the tab listener.
                            if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                                if (estimateData != null && estimateData.getLabels() != null
                                        && estimateData.getLabels().size() != 0) {
                                    YAxis y = chartView.getAxisLeft();
                                    y.setAxisMaximum(estimateData.getMaxAbsValue() + estimateData.getMaxAbsValue() / 5f);
                                    y.setAxisMinimum(-estimateData.getMaxAbsValue() - estimateData.getMaxAbsValue() / 5f);
                                    y.setDrawLabels(false);

                                    YAxis yr = chartView.getAxisRight();
                                    yr.setAxisMaximum(estimateData.getMaxAbsValue() + estimateData.getMaxAbsValue() / 5f);
                                    yr.setAxisMinimum(-estimateData.getMaxAbsValue() - estimateData.getMaxAbsValue() / 5f);

                                    chartView.setChartData(estimateData, FundDetailNavigator.tabNavEstimate, selectedScale);
                                    chartView.notifyDataSetChanged();

                                    if (pendingCostPrice) {
                                        showCostPrice(costPrice);
                                    }

                                    // For new funds updateChart removes the chart, so it is added
                                    // back after the subscribe section once estimate data arrives.
                                    if (fundDetail.isNewFund() && chartPosition < 0) {
                                        chartPosition = sectionAdapter.addViewAfter(subscribePosition, chartView);
                                    }
                                } else {
                                    chartView.clear();
                                    chartView.stopProgress();
                                }
                            }
                        } catch (Exception exception) {
                            FundLogger.debug("estimate error " + exception.getMessage());
                        } finally {
                            // Runs even after a parse error: when estimateData's market is closed,
                            // polling stops.
                            if (!TimeManager2.isMarketOpenNow(getActivity(), estimateData.getMarket())) {
                                chartView.removeCallbacks();
                                refreshFuture.cancel(true);
                            }
                        }
                    }
                }).enqueue();
            }
        }, 0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS); // delay 0s, interval 60s
    }

    /**
     * 轮询关联指数最新价
     */
    private void startRelatedIndexPolling() {
        // Passes the detail to the view first, because that decides its visibility, and polling
        // starts only when the view is visible.
        relatedIndexView.setDetail(fundDetail);
        relatedIndexHolder.notifyDataSetChanged();

        if (relatedIndexView.getVisibility() == View.VISIBLE) {
            if (relatedIndexExecutor == null) {
                relatedIndexExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            if (relatedIndexFuture != null) {
                relatedIndexFuture.cancel(true);
            }
            relatedIndexFuture = relatedIndexExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Each tick is skipped while detached, but the task stays scheduled.
                    if (isDetached) return;
                    Hashtable<String, String> hashNube = new Hashtable<>();
                    hashNube.put("noooooLog", "true");
                    String url = FundApiUrls.numericApplicationUrl + "?type=CT&sty=E1FDTA&st=z&sr=" +
                            "&p=&ps=&cb=callback" + "&js=&token=YOUR_API_TOKEN&cmd=" +
                            fundDetail.getINDEXCODE() + fundDetail.getINDEXTEXCH();
                    retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, hashNube);
                    new FundCall<>(call, new FundCallBack<String>() {
                        @Override
                        public void onSuccess(String baseJson) {
                            try {
                                FundLogger.debug("relatedIndexTask", baseJson);
                                // The reply wraps a JSON array in callback(...). Only the text
                                // between the first "(" and the last ")" is parsed, and of the
                                // first element's comma fields, 3 and 5 are shown when it has more
                                // than six.
                                int start = baseJson.indexOf("(") + 1;
                                int end = baseJson.lastIndexOf(")");
                                String json = DisplayFormatUtil.safeSubstring(baseJson, start, end);
                                JSONArray array = new JSONArray(json);

                                if (array.length() > 0) {
                                    String itemStr = array.getString(0);
                                    String[] items = itemStr.split(",");
                                    if (items.length > 6) {
                                        relatedIndexView.updateRelatedIndexValue(items[3], items[5]);
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }).enqueue();
                }
            }, 0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void showAbnormalTip() {
        // Shown only for funds flagged ISABNORMAL, using the PunitiveRansom promotions from global
        // config. A position above 0 means the tip already exists, and an empty promotion list
        // shows nothing.
        if (fundDetail.ISABNORMAL()) {
            if (abnormalTipPosition > 0) { // 已存在提示
                return;
            }
            ArrayList<FundTopTipsBean> titleTips =
                    FundGlobalConfigManager.getInstance()
                            .getPromotions(getActivity(), "PunitiveRansom");
            if (titleTips == null || titleTips.size() == 0) { // 空提示不显示
                return;
            }
            FundTopTipsView view = new FundTopTipsView(getContext());
            view.setTipsTextView(titleTips);
            view.setVisibility(View.VISIBLE);
            view.setOnTipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getActivity(), "pz.ts.info");
                }
            });
            // The close button removes the section and marks it absent, so a later bind can add it
            // again.
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sectionAdapter.removeAdapterAt(abnormalTipPosition);
                    abnormalTipPosition = -1;
                }
            });
            // Placed right after the dividends section.
            abnormalTipPosition = sectionAdapter.addViewAfter(dividendsPosition, view);
        }
    }

    private void updateDividendsView() {
        // Visible for new funds with the subscription warning and for funds with a new dividend;
        // only the dividend case is clickable.
        if (!fundDetail.isNewFund() && !fundDetail.isShowBouns()) {
            dividendsView.setVisibility(View.GONE);
            dividendsHolder.notifyDataSetChanged();
            return;
        }

        dividendsView.setVisibility(View.VISIBLE);
        dividendsHolder.notifyDataSetChanged();

        String warning = fundDetail.isNewFund() ? "认购期仅供参考，以基金公司公告为准。为避免基金认购提前结束，请及时购买！"
                : "此基金有最新分红配送。";
        dividendsWarningView.setText(warning);
        dividendsView.setClickable(!fundDetail.isNewFund());
    }

    private void showHqbTip() {
        ArrayList<FundTopTipsBean> promotions = FundGlobalConfigManager
                .getInstance().getPromotions(getActivity(), "HuoQiBao");
        if (promotions == null || promotions.size() == 0) {
            return;
        }

        // Only HuoQiBao funds get this tip. It goes after the abnormal tip when that exists,
        // otherwise after dividends.
        if (fundDetail.isHQB()) {
            if (hqbTipPosition > 0) { // 已存在提示
                return;
            }
            // 活期宝提示
            FundTopTipsView tipTextView = new FundTopTipsView(getContext());
            tipTextView.setTipsTextView(promotions);
            tipTextView.setVisibility(View.VISIBLE);

            hqbTipPosition = sectionAdapter.addViewAfter(
                    abnormalTipPosition > 0 ? abnormalTipPosition : dividendsPosition,
                    tipTextView);
            // A detached fragment keeps the tip without an automatic removal.
            if (isDetached) {
                return;
            }

            // 指定时间控制隐藏
            if (tipHideRunnable != null) {
                // Any pending removal is cancelled before posting again, so a repeated show
                // restarts the 30-second delay.
                handler.removeCallbacks(tipHideRunnable);
            }
            if (tipHideRunnable == null) {
                tipHideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sectionAdapter.removeAdapterAt(hqbTipPosition);
                        hqbTipPosition = -1;
                    }
                };
            }
            handler.postDelayed(tipHideRunnable, TIP_HIDE_DELAY_MS);
        }
    }

    /***
     *显示预警信息
     */
    public void showWarnTips() {
        // Builds one red, clickable tip per non-null warning. A link with adId 0, linkType 0 and a
        // linkTo of "--" or null is dropped, so that tip has no target.
        if (warnPosition > 0) {// 已存在提示
            return;
         }
        if (fundDetail == null || fundDetail.getWARNLIST() == null || fundDetail.getWARNLIST().size() <= 0) {
            return;
        }
        final ArrayList<FundTopTipsBean> arrayList = new ArrayList<>();

        for (int i = 0; i < fundDetail.getWARNLIST().size(); i++) {
            if (fundDetail.getWARNLIST().get(i) != null) {
                FundTopTipsBean bean = new FundTopTipsBean();
                bean.setMode("3");
                bean.setTipType("1");
                bean.setTitle(((FundWarnBean) fundDetail.getWARNLIST().get(i)).getWARN());
                bean.setTipColor("#ff4400");
                bean.setClick(true);
                FundHomeMoreLinkItem link = ((FundWarnBean) fundDetail.getWARNLIST().get(i)).getLink();
                boolean isLinkEmpty = false;
                if (0 == link.getAdId() && 0 == link.getLinkType() && ("--".equals(link.getLinkTo())
                        || null == link.getLinkTo())) {
                    isLinkEmpty = true;
                }
                if (isLinkEmpty) {
                    bean.setLink(null);
                } else {
                    bean.setLink(((FundWarnBean) fundDetail.getWARNLIST().get(i)).getLink());
                }
                arrayList.add(bean);
            }
        }

        if (arrayList.size() > 0) {// 预警信息
            final FundTopTipsView tipTextView = new FundTopTipsView(getActivity());
            tipTextView.setTipsTextView(arrayList);
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.hideAndRemoveChild();
            // When the last child tip is removed, the whole section leaves the adapter and its
            // position is reset.
            tipTextView.setOnHideAndRemoveListener(new FundTopTipsView.OnChildRemovedListener() {
                @Override
                public void onChildRemoved(int childCount) {
                    if (childCount > 0) {
                        tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipTextView.setVisibility(View.GONE);
                        sectionAdapter.removeAdapterAt(warnPosition);
                        warnPosition = -1;
                    }
                }
            });
            // Anchored after the HuoQiBao tip, else the abnormal tip, else dividends, in that
            // order.
            warnPosition = sectionAdapter.addViewAfter(hqbTipPosition > 0 ? hqbTipPosition :
                    abnormalTipPosition > 0 ? abnormalTipPosition : dividendsPosition, tipTextView);
        }
    }


    private void updateSubscribeView() {
        // Shown only for new funds, which then get their subscription progress.
        subscribeProcessView.setVisibility(fundDetail.isNewFund() ? View.VISIBLE : View.GONE);
        subscribeHolder.notifyDataSetChanged();
        if (fundDetail.isNewFund()) {
            subscribeProcessView.setSubscribeProcess(fundDetail.getSubscribeProcess());
        }
    }

    private void updateRichAd() {
        if (richAdView != null && richAdHolder != null) {
            // The ad data is requested again on every bind.
            richAdView.setDetail(fundDetail);
            richAdView.requestData();//广告数据
            richAdHolder.notifyDataSetChanged();
        }
    }

    private void loadCaifuhaoCoupons() {
        // One request feeds several sections by ModuldType: 1214 the coupon strip, 1215 and 1217
        // the report, 1216 a tip bar, 1501 the data for the bottom menu and basic info. When no
        // modules come back, coupons and report are cleared. Parse errors are swallowed.
        couponView.couponRequest(fundDetail.getFundCode(), new FundCallBack<String>() {
            @Override
            public void onSuccess(String baseJson) {
                FundLogger.warn("CaifuhaoCoupons", "****onSuccess");
                try {
                    FundLogger.warn("CaifuhaoCoupons", baseJson);
                    JSONObject object = new JSONObject(baseJson);
                    boolean isSucess = object.optBoolean("Succeed");
                    if (isSucess) {
                        JSONObject datas = object.getJSONObject("Datas");
                        JSONArray arr = datas.optJSONArray("Modules");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject json = arr.optJSONObject(i);
                                if (json != null) {
                                    if (json.optInt("ModuldType") == 1214) {
                                        couponView.setData(json.toString());
                                        // When the strip ends up hidden after setData, its
                                        // position is marked absent.
                                        if (couponView.getVisibility() != View.VISIBLE) {
                                            couponPosition = -1;
                                        }
                                        couponHolder.notifyDataSetChanged();
                                    } else if (json.optInt("ModuldType") == 1215 || json.optInt("ModuldType") == 1217) {
                                        reportView.setData(json.toString());
                                        if (reportView.getVisibility() != View.VISIBLE) {
                                            reportPosition = -1;
                                        }
                                        reportHolder.notifyDataSetChanged();
                                    } else if (json.optInt("ModuldType") == 1216) {// 提示条
                                        // A tip bar is built only when none is showing, from the
                                        // non-null items. It goes after the top tip or at index 0
                                        // and is removed after TIP_HIDE_DELAY_MS.
                                        if (!DisplayFormatUtil.isEmpty(json.toString()) &&
                                                couponTipPosition < 0) {
                                            FundReadBean bean = JsonUtil.fromJson(json.toString(), FundReadBean.class);
                                            if (bean != null&&bean.getItems()!=null&&bean.getItems().length>0) {
                                                ArrayList<FundTopTipsBean> arrayList = new ArrayList<>();
                                                for (int k = 0; k < bean.getItems().length; k++) {
                                                    if (bean.getItems()[k] != null) {
                                                        FundTopTipsBean bean1 = new FundTopTipsBean();
                                                        bean1.setMode("0");
                                                        bean1.setTipType("1");
                                                        bean1.setTitle(bean.getItems()[k].getReadTitle());
                                                        bean1.setTipColor("#ff4400");
                                                        bean1.setClick(true);
                                                        bean1.setLink(bean.getItems()[k].getLink());
                                                        arrayList.add(bean1);
                                                    }
                                                }
                                                if (arrayList.size() > 0) {
                                                    FundTopTipsView topTopTip = new FundTopTipsView(getActivity());
                                                    topTopTip.setTipsTextView(arrayList);
                                                    topTopTip.setVisibility(View.VISIBLE);
                                                    couponTipPosition = sectionAdapter.addViewAfter(topTipPosition >= 0 ?
                                                            topTipPosition : 0, topTopTip);
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            sectionAdapter.removeAdapterAt(couponTipPosition);
                                                            couponTipPosition = -1;
                                                        }
                                                    }, TIP_HIDE_DELAY_MS);
                                                }
                                            }
                                        }
                                    } else if (json.optInt("ModuldType") == 1501) {
                                        // Only the first item of module 1501 is used.
                                        JSONArray arr2 = json.optJSONArray("Items");
                                        if (arr2 != null && arr2.length() > 0) {
                                            JSONObject json2 = arr2.optJSONObject(0);
                                            if (json2 != null) {
                                                FundCaifuhaoListBean.ItemsBean bean = JsonUtil.fromJson(json2.toString(), FundCaifuhaoListBean.ItemsBean.class);
                                                if (bean != null) {
                                                    if (bottomMenu != null)
                                                        bottomMenu.setCaifuHaoData(bean);
                                                    if (basicInfoView != null)
                                                        basicInfoView.setCaifhaoData(bean); // 基本信息
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            couponView.clear();
                            reportView.clear();
                            couponPosition = -1;
                            reportPosition = -1;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response throwable, Throwable t) {
                FundLogger.warn("CaifuhaoCoupons", "****fail");
            }
        });
    }

    private void updateChart() {
        // New funds remove the chart and give the rows under it the tab without data. Other funds
        // get the chart back, when absent, after the last present of warning, HuoQiBao, abnormal
        // tip and dividends.
        if (fundDetail.isNewFund()) {
            if (chartPosition >= 0) {
                sectionAdapter.removeAdapterAt(chartPosition);
                chartTabAdapter.setData(selectedTab, fundDetail, null);
                chartPosition = -1;
            }
        } else if (chartPosition < 0) {
            chartPosition = sectionAdapter.addViewAfter(warnPosition > 0 ? warnPosition :
                    hqbTipPosition > 0 ? hqbTipPosition : abnormalTipPosition > 0 ? abnormalTipPosition : dividendsPosition, chartView);
        }

        chartView.setDetail(fundDetail);
        // The initial tab and scale are set with ignoreTabCallback false, so this setup does not
        // scroll the list or notify chartActionListener.
        ignoreTabCallback = false; // 设置初始tab/scale
        chartView.setTab(selectedTab, false, ignoreTabCallback);
        chartView.setScale(selectedScale, false);
        if (isLandscapeChart) chartView.onChartOrientationChanged(true);
        ignoreTabCallback = true;

        // A delisted fund keeps an empty chart without a spinner.
        if (fundDetail.isDelist()) {
            chartView.clear();
            chartView.stopProgress();
        }
    }

    /**
     * 检测缓存，避免重复加载数据
     */
    private void loadChartData() {
        // First fills the rows under the chart: yield gets the period increase, history tabs get
        // the five-row history when periodData is missing or reuse it, gold trend gets no data.
        // Then the chart uses cached data for the tab and scale, or fetches it.
        chartView.setCurrentTab(selectedTab);
        // 阶段涨幅数据检查
        if (selectedTab == FundDetailNavigator.tabYield) {
            loadPeriodIncrease();
        } else if (periodData == null && !isDetached && (selectedTab == FundDetailNavigator.tabYield
                || selectedTab == FundDetailNavigator.tabUnitNav
                || selectedTab == FundDetailNavigator.tabAccumNav
                || selectedTab == FundDetailNavigator.tabNav
                || selectedTab == FundDetailNavigator.tabTenThousandYield
                || selectedTab == FundDetailNavigator.tab7DayYield)) {
            loadChartHistory(5);
        } else if (periodData != null && (selectedTab == FundDetailNavigator.tabYield
                || selectedTab == FundDetailNavigator.tabUnitNav
                || selectedTab == FundDetailNavigator.tabAccumNav
                || selectedTab == FundDetailNavigator.tabNav
                || selectedTab == FundDetailNavigator.tabTenThousandYield
                || selectedTab == FundDetailNavigator.tab7DayYield)) {
            chartTabAdapter.setData(selectedTab, fundDetail, periodData);
        } else if (selectedTab == FundDetailNavigator.tabGoldTrend) {
            chartTabAdapter.setData(FundDetailNavigator.tabGoldTrend, fundDetail, null);
        }

        FundDetailChartData data = chartView.getChartData(selectedTab, selectedScale);
        // Cached data is drawn at once together with its buy and sell points, and no request is
        // made.
        if (data != null) {
            chartView.setChartData(data, selectedTab, selectedScale); // 加载缓存
            updateChartTabs(); // 图表买卖点等下级
            chartView.notifyDataSetChanged();
            return;
        }

        if (!isDetached && selectedTab != FundDetailNavigator.tabNavEstimate && !fundDetail.isDelist()) {
            // Exchange-listed funds draw every tab except NAV from their own exchange data.
            if (fundDetail.isPit() && selectedTab != FundDetailNavigator.tabNav) {
                chartTabAdapter.setData(selectedTab, fundDetail, null);
                chartView.updatePitData(selectedTab);
                return;
            }

            chartView.startProgress();
            if (selectedTab == FundDetailNavigator.tabYield) { // 涨跌幅
                Hashtable<String, String> hashtable = new Hashtable<>();
                hashtable.put("FCODE", fundDetail.getFundCode());
                // Maps R.id.scale_* to the RANGE value; any unmatched scale falls back to "ln".
                hashtable.put("RANGE",
                        selectedScale == R.id.scale_y ? "y" : selectedScale == R.id.scale_3y ? "3y"
                                : selectedScale == R.id.scale_6y ? "6y" : selectedScale
                                == R.id.scale_n ? "n" : selectedScale == R.id.scale_3n ? "3n"
                                : selectedScale == R.id.scale_5n ? "5n"
                                        : selectedScale == R.id.scale_jn ? "jn" : "ln");
                Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
                retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
                        FundApiUrls.yieldDiagramUrl, maps);
                new FundCall<>(call, new FundCallBack<String>() {
                    @Override
                    public void onError(Response throwable, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        chartView.clear();
                        chartView.stopProgress();
                        Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String json) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            List<String> labels = new ArrayList<>();
                            List<Entry> hsbfValues = new ArrayList<>();
                            List<Entry> ljjzValues = new ArrayList<>();
                            List<Entry> fundTypeYieldValues = new ArrayList<>();
                            JSONObject obj = new JSONObject(json);
                            JSONArray datas = obj.optJSONArray("Datas");
                            JSONObject expansion = obj.optJSONObject("Expansion");

                            // A missing Datas array gives zero points and empty lines.
                            int length = datas == null ? 0 : datas.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject data = datas.getJSONObject(i);
                                String pDate = data.optString("PDATE");
                                labels.add(pDate);
                                String indexyied = DisplayFormatUtil.optJsonStringDefault(data, "INDEXYIED",
                                        "0");
                                indexyied = TextUtils.isEmpty(indexyied) ? "0" : indexyied;

                                String yied = DisplayFormatUtil.optJsonStringDefault(data, "YIELD", "0");
                                yied = TextUtils.isEmpty(yied) ? "0" : yied;

                                String fundtyieldyied = DisplayFormatUtil.optJsonStringDefault(data, "FUNDTYPEYIED",
                                        "0");
                                fundtyieldyied = TextUtils.isEmpty(fundtyieldyied) ? "0" : fundtyieldyied;

                                // Three lines are stored in a fixed order: index, fund-type yield,
                                // fund yield. Each value is scaled by 1000, and an empty value
                                // counts as 0.
                                hsbfValues
                                        .add(new Entry(i, Float.parseFloat(indexyied) * 1000));
                                ljjzValues.add(new Entry(i, Float.parseFloat(yied) * 1000));
                                fundTypeYieldValues.add(new Entry(i, Float.parseFloat(fundtyieldyied) * 1000));
                            }

                            // The cache entry is keyed by the tab and scale selected when the
                            // reply arrives, and an existing entry is cleared and reused.
                            FundDetailChartData cacheData = chartView.getChartData(selectedTab,
                                    selectedScale);
                            if (cacheData == null) {
                                cacheData = new FundDetailChartData();
                                chartView.saveChartData(selectedTab, selectedScale, cacheData);
                            } else {
                                cacheData.clearLines();
                            }

                            cacheData.setLabels(labels);
                            cacheData.addLine(hsbfValues);
                            cacheData.addLine(fundTypeYieldValues);
                            cacheData.addLine(ljjzValues);
                            if (expansion != null) cacheData.setTitle(expansion.optString("INDEXNAME"));

                            chartView.setChartData(cacheData, selectedTab, selectedScale);
                            updateChartTabs();

                            chartView.notifyDataSetChanged();
                        } catch (JSONException exception) {
                            chartView.clear();
                            chartView.stopProgress();
                            Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).enqueue();
            } else if (selectedTab == FundDetailNavigator.tabUnitNav
                    || selectedTab == FundDetailNavigator.tabAccumNav
                    || selectedTab == FundDetailNavigator.tabNav
                    || selectedTab == FundDetailNavigator.tabTenThousandYield
                    || selectedTab == FundDetailNavigator.tab7DayYield) { // 累计净值 单位净值
                // History tabs load the full range for the selected scale; pageSize 0 means no
                // paging.
                loadChartHistory(0);
            } else if (selectedTab == FundDetailNavigator.tabGoldTrend) {
                chartTabAdapter.setData(FundDetailNavigator.tabGoldTrend, fundDetail, null);
                loadGoldChart();
            }
        }
    }

    private void updateTradeInfo() {
        if (tradeInfoView == null || tradeInfoHolder == null) return;

        tradeInfoView.setDetail(fundDetail);
        tradeInfoHolder.notifyDataSetChanged();
    }

    private void updateHoldModule() {
        // Lazy sections only get the new detail and a notify here; reloading their content depends
        // on resetModuleFlags.
        if (holdModuleView == null || holdModuleHolder == null) return;
        holdModuleView.setDetail(fundDetail);
        holdModuleHolder.notifyDataSetChanged();
    }

    private void updateBasicInfo() {
        if (basicInfoView == null || basicInfoHolder == null) return;
        basicInfoView.setFundDetail(fundDetail);
        basicInfoHolder.notifyDataSetChanged();
    }

    private void updateNews() {
        if (newsView == null || newsHolder == null) return;
        newsView.setFundDetail(fundDetail);
        newsHolder.notifyDataSetChanged();
    }

    private void updateFundBar() {
        if (fundBarView == null || fundBarHolder == null) return;

        fundBarView.setFundDetail(fundDetail);
        fundBarHolder.notifyDataSetChanged();
    }

    private void updateRisk() {
        if (fundDetail.isMonetary()) {
            // Monetary funds drop the risk section. Other funds put it back after the chart tabs
            // if it was removed earlier.
            if (riskView != null && riskPosition > 0) {
                sectionAdapter.removeAdapter(riskPosition, false);
                riskPosition = -1;
            }
        } else {
            if (riskPosition < 0 && riskHolder != null) {
                // Inserted right after the chart rows, and only when the view is not already in
                // the adapter. The whole adapter is notified because every position below the
                // insertion shifts.
                if (sectionAdapter.getViewPosition(riskView) < 0) {
                    riskPosition = sectionAdapter.insertAdapter(
                            sectionAdapter.indexOfAdapter(chartTabAdapter) + 1, riskHolder);
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            if (riskView != null) riskView.setDetail(fundDetail);
            if (riskHolder != null) riskHolder.notifyDataSetChanged();
        }
    }

    private void updateSubjects() {
        // Hidden for monetary funds and for funds without subjects.
        if (fundDetail.isMonetary() || fundDetail.getSubjects() == null ||
                fundDetail.getSubjects().size() <= 0) {
            subjectsView.setVisibility(View.GONE);
        } else {
            subjectsView.setVisibility(View.VISIBLE);
            subjectsView.setDetail(fundDetail.getSubjects(), fundDetail.getSubjectURL());
        }
        subjectsHolder.notifyDataSetChanged();
    }

    private String formatBadge(int count) {
        // Counts below 1000 show as they are; 1000 and above show as "999+".
        if (count < 1000) {
            return String.valueOf(count);
        }
        return "999+";
    }

    // 销毁
    private void removeHqbTip() {
        // Cancels the pending automatic removal before removing the tip directly.
        handler.removeCallbacks(tipHideRunnable);
        if (hqbTipPosition > 0) { // 已存在提示
            sectionAdapter.removeAdapterAt(hqbTipPosition);
            hqbTipPosition = -1;
        }
    }

    // 销毁
    private void removeAbnormalTip() {// 存在异常提示则删除
        if (abnormalTipPosition > 0) {
            sectionAdapter.removeAdapterAt(abnormalTipPosition);
            abnormalTipPosition = -1;
        }
    }

    // 销毁
    private void resetChartState() {
        // Clearing periodData and shareData makes the next chart load fetch the rows again.
        ignoreTabCallback = true;
        shareData = null;
        periodData = null;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        if (chartView != null) {
            // 代码切时不触发
            ignoreTabCallback = false;
            chartView.setTab(selectedTab, false);
            ignoreTabCallback = true;
        }
    }

    public void setSelectedScale(int selectedScale) {
        this.selectedScale = selectedScale;
        if (chartView != null) {
            // Unlike setSelectedTab, this does not touch ignoreTabCallback.
            chartView.setScale(selectedScale);
        }
    }

    public void refreshTopTips() {
        // Rebuilds the promotion tip only after the previous one was removed.
        if (topTipPosition < 0) initTopTipSection(getContext());
    }

    public void showGuide(@NonNull GuideListener guideInfo) {
        // Shown at once when the chart exists, otherwise remembered through needGuide until
        // initChartSection runs.
        if (guideInfo.shouldShowGuide()) {
            // 记录首次引导
            this.guideInfo = guideInfo;
            if (rootView != null && chartView != null) {
                needGuide = false;
                chartView.showGuide(guideInfo, selectedTab);
            } else {
                needGuide = true;
            }
        } else {
            needGuide = false;
        }
    }

    public void hideGuide() {
        if (chartView != null) {
            chartView.hideGuide();
        }
    }

    public void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    private void toggleLandscape() {
        // Does nothing without an orientationListener, since that listener hosts the chart in
        // landscape.
        if (orientationListener == null) return;
        if (isLandscape) {
            isLandscape = false;
            // On the landscape-only page, leaving landscape closes the page and returns the
            // selection as the activity result.
            if (isLandscapeChart) {
                // 本页为横屏
                finishWithResult();
                return;
            }

            orientationListener.onOrientationChanged(false, chartView);
            chartView.onChartOrientationChanged(false);
            bottomMenu.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_10);
            chartView.setLayoutParams(p);

            // The chart goes back in right before its rows with a 10dp top margin. A gold fund
            // left on the estimate tab gets its pre-landscape tab back.
            int insertPosition = sectionAdapter.indexOfAdapter(chartTabAdapter);
            chartPosition = sectionAdapter.insertView(insertPosition, chartView);
            if (fundDetail.isGold() && selectedTab == FundDetailNavigator.tabNavEstimate) {
                chartView.setTab(tabBeforeLandscape, true);
            }

            // After the list scrolls to the chart, the tab strip belongs in the sticky container,
            // so it is moved there directly.
            if (tipContainer != null && tipContainer.getChildCount() == 0 && chartView != null
                    && chartView.getView_chartTabs() != null && chartView.getTabContainer() != null
                    ) {
                chartView.getTabContainer().removeView(chartView.getView_chartTabs());
                tipContainer.addView(chartView.getView_chartTabs());
            }
            // 定位图表
            scrollToPosition(sectionAdapter.getViewPosition(chartView));
        } else {
            isLandscape = true;
            // Records the tab, removes the chart section and detaches the chart view from the
            // RecyclerView, so the listener can place it in a new parent with no top margin.
            tabBeforeLandscape = selectedTab; // 记录横屏之前的上下文
            sectionAdapter.removeAdapter(chartPosition, false);
            recyclerView.removeView(chartView);
            chartView.onChartOrientationChanged(true);
            bottomMenu.setVisibility(View.GONE);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = 0;
            chartView.setLayoutParams(p);

            // The strip goes back into the chart so it travels with the chart into landscape.
            if (tipContainer != null && tipContainer.getChildCount() > 0 && chartView != null
                    && chartView.getView_chartTabs() != null && chartView.getTabContainer() != null
                    ) {
                tipContainer.removeView(chartView.getView_chartTabs());
                chartView.getTabContainer().addView(chartView.getView_chartTabs());
            }
            orientationListener.onOrientationChanged(true, chartView);
        }
    }

    private void enterLandscape() {
        // Used only by the landscape-only page during setup. It enters landscape without a
        // previous state and sets the chart up through setChartLandspace.
        if (orientationListener == null) return;
        isLandscape = true;
        tabBeforeLandscape = selectedTab;
        sectionAdapter.removeAdapter(chartPosition, false);
        recyclerView.removeView(chartView);
        chartView.setChartLandspace();
        bottomMenu.setVisibility(View.GONE);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = 0;
        chartView.setLayoutParams(p);
        orientationListener.onOrientationChanged(true, chartView);
    }

    @Override
    public void onRefresh() {
        if (detailListener != null) {
            detailListener.onDetailRefresh();
        }
        // Clearing dataFins sends loadDetailData to the network. needReload bypasses the chart,
        // holdings and cost price caches, and the lazy sections load again.
        fundDetail.dataFins = false;
        needReload = true;// 置位需要重新加载标志
        clearShareInfoDummy();
        resetModuleFlags();
        loadDetailData();
    }

    private void clearShareInfoDummy() {
    }

    public void resetModuleFlags() {
        // 基金持仓
        if (holdModuleHolder != null) {
            holdModuleHolder.setContentLoad(false);
        }
        // 基本信息
        if (basicInfoHolder != null) {
            basicInfoHolder.setContentLoad(false);
        }
        // 资讯
        if (newsHolder != null) {
            newsHolder.setContentLoad(false);
        }
    }

    public void startCountDown() {
        // The header countdown runs only for new funds, and setUserVisibleHint starts or stops it.
        if (fundDetail != null && fundDetail.isNewFund()) {
            if (headerView != null) headerView.startCountDown(0);
        }
    }

    public void stopCountDown() {
        if (fundDetail != null && fundDetail.isNewFund()) {
            if (headerView != null) headerView.stopCountDown();
        }
    }

    @Override
    public void onSaveState(FundDetailState state) {
        if (state == null) {
            return;
        }
        // Saves the tab, scale, cached chart data for them, period and holdings rows, and the
        // first visible child's adapter position and top offset. The discussion list is saved only
        // when it came from an earlier restore.
        state.setSavedTab(selectedTab);
        state.setSavedScale(selectedScale);
        state.chartData = chartView.getChartData(selectedTab, selectedScale);
        state.periodData = periodData;
        state.shareData = shareData;
        if (fundBarHolder != null && hasRestoredFundBars) {
            state.setSavedFundBars(fundBars);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            View child = manager.getChildAt(0);
            if (child != null) {
                state.offset = child.getTop();
                state.position = manager.getPosition(child);
            }
        }
    }

    @Override
    public void onRestoreState(FundDetailState state) {
        if (state == null) {
            return;
        }
        // Restores the selection first. The rows under the chart get period data for yield, unit
        // and accumulated NAV, holdings for estimate and chart data for NAV and both yield tabs;
        // other tabs get no data.
        selectedTab = state.getSavedTab();
        selectedScale = state.getSavedScale();
        if (chartTabAdapter != null) {
            periodData = state.periodData;
            shareData = state.shareData;
            if (selectedTab != FundDetailNavigator.tabYield
                    && selectedTab != FundDetailNavigator.tabUnitNav
                    && selectedTab != FundDetailNavigator.tabAccumNav) {
                if (selectedTab == FundDetailNavigator.tabNavEstimate) {
                    if (shareData != null) {
                        chartTabAdapter.setData(selectedTab, fundDetail, shareData);
                    }
                } else if (selectedTab != FundDetailNavigator.tabNav
                        && selectedTab != FundDetailNavigator.tabTenThousandYield
                        && selectedTab != FundDetailNavigator.tab7DayYield) {
                    chartTabAdapter.setData(selectedTab, fundDetail, null);
                } else if (state.chartData != null) {
                    chartTabAdapter.setData(selectedTab, fundDetail, state.chartData);
                }
            } else if (periodData != null) {
                chartTabAdapter.setData(selectedTab, fundDetail, periodData);
            }
        }
        // The saved chart data is drawn even when null, but only when the fragment is not
        // detached.
        if (!isDetached && chartView != null) {
            chartView.setChartData(state.chartData, selectedTab, selectedScale);
        }
        if (fundBarHolder != null && state.getSavedFundBars() != null) {
            hasRestoredFundBars = true;
            fundBars.clear();
            fundBars.addAll(state.getSavedFundBars());
        } else {
            hasRestoredFundBars = false;
        }
        // bindDetail runs before the scroll so that sections exist at their restored positions.
        bindDetail();
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(state.position, state.offset);
        // Set after the scroll so the header event it causes is swallowed; the listener hears the
        // saved header state directly below.
        skipAttachCallback = true;
        if (!isDetached && detailListener != null) {
            if (state.isFundBarSaved) {
                detailListener.onDetailDetached(fundDetail);
            } else {
                detailListener.onDetailAttached(fundDetail);
            }
        }
    }

    @Override
    public void reset() {
        // Does nothing before the first resume. Afterwards it turns off item animations, removes
        // the HuoQiBao and abnormal tips, clears the chart rows and resets lazy sections before
        // another fund is shown.
        if (firstResume) {
            return;
        }
        recyclerView.setItemAnimator(null);
        removeHqbTip();
        removeAbnormalTip();
        resetChartState();
        resetModuleFlags();
    }

    private void loadPeriodIncrease() {
        if (fundDetail == null) {
            return;
        }
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("FCODE", fundDetail.getFundCode());
        Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNPeriodIncrease";
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, maps);
        new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    // Parsed beans are reversed before they are stored. The rows are refreshed on
                    // every successful reply, even when Datas is empty.
                    JSONArray datas = new JSONObject(json).optJSONArray("Datas");
                    if (datas != null && datas.length() > 0) {
                        List<FundPeriodIncreaseBean> increases = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            FundPeriodIncreaseBean bean = JsonUtil.fromJson(datas.optJSONObject(i).toString(),
                                    FundPeriodIncreaseBean.class);
                            if (bean != null) {
                                increases.add(bean);
                            }
                        }
                        if (increases != null && increases.size() > 0) {
                            Collections.reverse(increases);
                        }
                        fundDetail.setPeriodIncreases(increases);
                    }
                    chartTabAdapter.setData(FundDetailNavigator.tabYield, fundDetail, null);
                    chartTabAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).enqueue();
    }

    private void loadChartHistory(final int pageSize) {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("FCODE", fundDetail.getFundCode());
        // A positive page size fetches the first page over range ln for the short list under the
        // chart. Zero fetches the chart for the selected scale, with the same mapping and ln
        // fallback as the yield chart.
        if (pageSize > 0) {
            hashtable.put("pageSize", String.valueOf(pageSize));
            hashtable.put("pageIndex", String.valueOf(1));
            hashtable.put("RANGE", "ln");
        } else {
            hashtable.put("RANGE",
                    selectedScale == R.id.scale_y ? "y" : selectedScale == R.id.scale_3y ? "3y"
                            : selectedScale == R.id.scale_6y ? "6y" : selectedScale
                            == R.id.scale_n ? "n" : selectedScale == R.id.scale_3n ? "3n"
                            : selectedScale == R.id.scale_5n ? "5n"
                                    : selectedScale == R.id.scale_jn ? "jn" : "ln");
        }
        // Share net values are requested for JingZhiHL and monetary funds.
        if (fundDetail.isJingZhiHL() || fundDetail.isMonetary()) {
            hashtable.put("IsShareNet", "true");
        }
        Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
        String unusedUrl = UrlConfig.getFundMNewApiUrl() + "FundMNHisNetList";
        String url = FundApiUrls.HIS_NET_LIST_URL;
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, maps);
        new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onError(Response throwable, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                chartView.showErrorMessage("图表加载失败，请稍后重试");
                chartView.stopProgress();
                if (pageSize > 0) {
                    chartTabAdapter.showError();
                    chartTabAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String json) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    List<String> labels = new ArrayList<>();
                    List<Entry> dwjzValues = new ArrayList<>();
                    List<Entry> ljjzValues = new ArrayList<>();
                    List<Entry> rateValues = new ArrayList<>();
                    JSONObject obj = new JSONObject(json);
                    JSONArray datas = obj.optJSONArray("Datas");
                    String expansion = DisplayFormatUtil.optJsonStringDefault(obj, "Expansion", "");
                    int length;
                    if (datas == null) {
                        length = 0;
                    } else {
                        length = datas.length();
                    }
                    // A new fund without history leaves both the chart and the rows unchanged.
                    if (fundDetail.isNewFund() && length == 0) {
                        return;
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject data = datas.getJSONObject(i);
                        labels.add(data.optString("FSRQ"));
                        String dwjz = DisplayFormatUtil.optJsonStringDefault(data, "DWJZ", "");
                        String ljjz = DisplayFormatUtil.optJsonStringDefault(data, "LJJZ", "");
                        // Values are scaled by 1000, and empty or "--" values become NaN so the
                        // chart leaves a gap. Monetary entries carry the NAVTYPE flag and add a
                        // RATE line; other entries carry the flag paired with JZZZL, or JZZZL
                        // alone when DWJZ is missing.
                        if (fundDetail.isMonetary()) {
                            boolean isNav = data.optInt("NAVTYPE", 0) == 0;
                            if (!TextUtils.isEmpty(dwjz) && !dwjz.equals("--")) {
                                dwjzValues.add(new Entry(i, Float.parseFloat(dwjz) * 1000, Boolean.valueOf(isNav)));
                            } else {
                                dwjzValues.add(new Entry(i, Float.NaN));
                            }
                            if (!TextUtils.isEmpty(ljjz) && !ljjz.equals("--")) {
                                ljjzValues.add(new Entry(i, Float.parseFloat(ljjz) * 1000));
                            } else {
                                ljjzValues.add(new Entry(i, Float.NaN));
                            }
                            rateValues.add(new Entry(i, (float) data.optDouble("RATE", 0.0) * 1000));
                        } else {
                            boolean isNav = data.optInt("NAVTYPE", 0) == 0;
                            double jzzzl = data.optDouble("JZZZL");
                            if (!TextUtils.isEmpty(dwjz) && !dwjz.equals("--")) {
                                dwjzValues.add(new Entry(i, Float.parseFloat(dwjz) * 1000,
                                        new Pair(Boolean.valueOf(isNav), Double.valueOf(jzzzl))));
                            } else {
                                dwjzValues.add(new Entry(i, Float.NaN, Double.valueOf(jzzzl)));
                            }
                            if (!TextUtils.isEmpty(ljjz) && !ljjz.equals("--")) {
                                ljjzValues.add(new Entry(i, Float.parseFloat(ljjz) * 1000));
                            } else {
                                ljjzValues.add(new Entry(i, Float.NaN));
                            }
                        }
                    }
                    // The short list becomes periodData for the rows. The full list goes into the
                    // chart cache for the current tab and scale and is drawn only while a history
                    // tab is selected.
                    if (pageSize > 0) {
                        if (periodData == null) {
                            periodData = new FundDetailChartData();
                        } else {
                            periodData.clearLines();
                        }
                        periodData.setLabels(labels);
                        periodData.addLine(dwjzValues);
                        periodData.addLine(ljjzValues);
                        periodData.setTitle(expansion);
                        chartTabAdapter.setData(selectedTab, fundDetail, periodData);
                    } else {
                        FundDetailChartData cacheData = chartView.getChartData(selectedTab,
                                selectedScale);
                        if (cacheData == null) {
                            cacheData = new FundDetailChartData();
                            chartView.saveChartData(selectedTab, selectedScale, cacheData);
                        } else {
                            cacheData.clearLines();
                        }
                        cacheData.setLabels(labels);
                        cacheData.addLine(dwjzValues);
                        cacheData.addLine(ljjzValues);
                        if (fundDetail.isMonetary()) {
                            cacheData.addLine(rateValues);
                        }
                        cacheData.setTitle(expansion);
                        if (selectedTab == FundDetailNavigator.tabUnitNav
                                || selectedTab == FundDetailNavigator.tabAccumNav
                                || selectedTab == FundDetailNavigator.tabNav
                                || selectedTab == FundDetailNavigator.tabTenThousandYield
                                || selectedTab == FundDetailNavigator.tab7DayYield) {
                            chartView.setChartData(cacheData, selectedTab, selectedScale);
                            // Unit NAV and accumulated NAV also get buy and sell points, and a
                            // pending cost price is drawn once the data is on the chart.
                            if (selectedTab == FundDetailNavigator.tabUnitNav
                                    || selectedTab == FundDetailNavigator.tabAccumNav) {
                                updateChartTabs();
                            }
                            chartView.notifyDataSetChanged();
                            if (pendingCostPrice) {
                                showCostPrice(costPrice);
                            }
                            // A new fund's chart returns after the subscribe section once unit NAV
                            // history arrives.
                            if (selectedTab == FundDetailNavigator.tabUnitNav && fundDetail.isNewFund()
                                    && chartPosition < 0) {
                                chartPosition = sectionAdapter.addViewAfter(subscribePosition, chartView);
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    chartView.showErrorMessage("图表加载失败，请稍后重试");
                    chartView.stopProgress();
                    Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    if (pageSize > 0) {
                        chartTabAdapter.showError();
                        chartTabAdapter.notifyDataSetChanged();
                    }
                }
            }
        }).enqueue();
    }

    private void loadSharePosition() {
        // Only the estimate tab shows holdings. Cached rows are reused unless a refresh is
        // pending.
        if (selectedTab != FundDetailNavigator.tabNavEstimate) {
            return;
        }
        if (shareData != null && !needReload) {
            chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, shareData);
            return;
        }
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("FCODE", fundDetail.getFundCode());
        Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
        FundCall fundCall;
        // Funds that are neither bonds nor graded bond A read stock holdings with three string
        // lines: price, gain and proportion. Bond funds read one proportion line. Each entry uses
        // its index for both x and y.
        if (!fundDetail.isBond() && !fundDetail.isGradeBondA()) {
            retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
                    FundApiUrls.positionListUrl, maps);
            fundCall = new FundCall<>(call, new FundCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        List<String> labels = new ArrayList<>();
                        List<Entry> priceValues = new ArrayList<>();
                        List<Entry> gainValues = new ArrayList<>();
                        List<Entry> proportionValues = new ArrayList<>();
                        JSONArray datas = new JSONObject(json).getJSONArray("Datas");
                        // An empty list gives the rows the tab without data instead of an error.
                        if (datas.length() == 0) {
                            chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, null);
                        } else {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                labels.add(data.optString("ShareName", "--"));
                                String price = data.optString("SharePrice", "--");
                                priceValues.add(new Entry(i, i, price));
                                String gain = data.optString("ShareGain", "--");
                                gainValues.add(new Entry(i, i, gain));
                                String proportion = data.optString("ShareProportion", "--");
                                proportionValues.add(new Entry(i, i, proportion));
                            }
                            shareData = new FundDetailChartData();
                            shareData.setLabels(labels);
                            shareData.addLine(priceValues);
                            shareData.addLine(gainValues);
                            shareData.addLine(proportionValues);
                            chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, shareData);
                        }
                    } catch (Exception exception) {
                        chartTabAdapter.showError();
                        chartTabAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response throwable, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    chartTabAdapter.showError();
                    chartTabAdapter.notifyDataSetChanged();
                }
            });
        } else {
            retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
                    FundApiUrls.boodPositionListUrl, maps);
            fundCall = new FundCall<>(call, new FundCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        List<String> labels = new ArrayList<>();
                        List<Entry> proportionValues = new ArrayList<>();
                        JSONArray datas = new JSONObject(json).getJSONArray("Datas");
                        if (datas.length() == 0) {
                            chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, null);
                        } else {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                labels.add(data.optString("ZQMC", "--"));
                                String proportion = data.optString("ZJZBL", "--");
                                proportionValues.add(new Entry(i, i, proportion));
                            }
                            shareData = new FundDetailChartData();
                            shareData.setLabels(labels);
                            shareData.addLine(proportionValues);
                            chartTabAdapter.setData(FundDetailNavigator.tabNavEstimate, fundDetail, shareData);
                        }
                    } catch (Exception exception) {
                        chartTabAdapter.showError();
                        chartTabAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response throwable, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    chartTabAdapter.showError();
                    chartTabAdapter.notifyDataSetChanged();
                }
            });
        }
        fundCall.enqueue();
    }

    private void loadPitData() {
        Hashtable<String, String> hashtable = new Hashtable<>();
        // Parses the same fields as the detail request plus the listing market. Every poll run
        // ends in bindDetail, so all sections redraw each minute during trading.
        hashtable.put("FCODE", fundDetail.getFundCode());
        Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.venueInfoUrl, maps);
        new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject object = new JSONObject(json);
                    if (object != null && object.optInt("ErrCode") == 0
                            && object.optJSONObject("Datas") != null) {
                        JSONObject datas = object.optJSONObject("Datas");
                        fundDetail.setFundTypeName(DisplayFormatUtil.optJsonStringDefault(
                                datas, "FTYPE",
                                StockQueryHelper.getInstance(getActivity())
                                        .getFundCode(fundDetail.getFundCode())));
                        fundDetail.setMarket(datas.optString("LISTTEXCH"));
                        String tsrq = DisplayFormatUtil.optJsonStringDefault(datas, "TSRQ", "");
                        fundDetail.setDelistDate(tsrq);
                        fundDetail.setIsDelist(FundDetailUtil.isOnOrAfterDate(getActivity(), tsrq));
                        fundDetail.setISABNORMAL(datas.optInt("ISABNORMAL", 0) == 1);
                        fundDetail.setSTDDEV1(DisplayFormatUtil.optJsonStringDefault(datas, "STDDEV1", ""));
                        fundDetail.setSHARP1(DisplayFormatUtil.optJsonStringDefault(datas, "SHARP1", ""));
                        fundDetail.setMAXRETRA1(DisplayFormatUtil.optJsonStringDefault(datas, "MAXRETRA1", ""));
                        fundDetail.setBAGTYPE(DisplayFormatUtil.optJsonStringDefault(datas, "BAGTYPE", ""));
                        fundDetail.setENDNAV(DisplayFormatUtil.optJsonStringDefault(datas, "ENDNAV", ""));
                        fundDetail.setFEGMRQ(DisplayFormatUtil.optJsonStringDefault(datas, "FEGMRQ", ""));
                        fundDetail.set_estabdate(DisplayFormatUtil.optJsonStringDefault(datas,
                                "_estabdate", ""));
                        FundDetailUtil.parseTradeInfo(fundDetail, datas);
                        FundDetailUtil.parseBasicInfo(fundDetail, datas);
                        FundDetailUtil.parseQuoteInfo(fundDetail, datas);
                        if (detailListener != null) {
                            detailListener.onDetailLoaded(fundDetail);
                        }
                        setDetail(fundDetail);
                    } else if (object != null && object.optInt("ErrCode") == 0
                            && object.optJSONObject("Datas") == null) {
                        fundDetail.setNoData(true);
                    }
                    bindDetail();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).enqueue();
    }

    private void loadGoldChart() {
        Hashtable<String, String> hashtable = new Hashtable<>();
        // Same scale to range mapping as the other chart loaders, with ln as fallback.
        String range = selectedScale == R.id.scale_y ? "y" : selectedScale == R.id.scale_3y ? "3y"
                : selectedScale == R.id.scale_6y ? "6y" : selectedScale
                == R.id.scale_n ? "n" : selectedScale == R.id.scale_3n ? "3n"
                : selectedScale == R.id.scale_5n ? "5n"
                        : selectedScale == R.id.scale_jn ? "jn" : "ln";
        hashtable.put("FCODE", fundDetail.getFundCode());
        hashtable.put("RANGE", range);
        Hashtable<String, String> maps = TradeUrlUtil.fillCommonParams(getContext(), hashtable);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.goldDiagramUrl, maps);
        new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    List<String> labels = new ArrayList<>();
                    List<Entry> values = new ArrayList<>();
                    JSONArray datas = new JSONObject(json).getJSONArray("Datas");
                    int length = datas == null ? 0 : datas.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject data = datas.getJSONObject(i);
                        labels.add(data.optString("PDATE"));
                        // PERCENTPRICE is used as the y value unscaled, with CHGRT attached as
                        // entry data. A non-numeric price ends in the error branch.
                        values.add(new Entry(i, Float.parseFloat(data.optString("PERCENTPRICE")),
                                data.optString("CHGRT")));
                    }
                    FundDetailChartData cacheData = chartView.getChartData(selectedTab,
                            selectedScale);
                    if (cacheData == null) {
                        cacheData = new FundDetailChartData();
                        chartView.saveChartData(selectedTab, selectedScale, cacheData);
                    } else {
                        cacheData.clearLines();
                    }
                    cacheData.setLabels(labels);
                    cacheData.addLine(values);
                    cacheData.setTitle("国内AU99.99");
                    chartView.setChartData(cacheData, selectedTab, selectedScale);
                    chartView.notifyDataSetChanged();
                } catch (Exception exception) {
                    chartView.showErrorMessage("图表加载失败，请稍后重试");
                    chartView.stopProgress();
                    Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }).enqueue();
    }

    private void loadCostPrice(String fundCode) {
        // New funds never show a cost price.
        if (fundDetail.isNewFund()) {
            return;
        }
        // Other tabs have no cost line, so any drawn line is removed.
        if (selectedTab != FundDetailNavigator.tabUnitNav && selectedTab != FundDetailNavigator.tabNavEstimate) {
            chartView.removeCostPriceLine();
            return;
        }
        // Needs the isShowCostPrice preference (on by default), a logged-in user and a fragment
        // that is not detached. The cached price under detail and the fund code is used unless a
        // refresh is pending.
        if (fundDetail != null && !isDetached && getSharedPrefs().getBoolean("isShowCostPrice", true)
                && AccountManager.getInstance().hasLogined(getContext())) {
            Object cached = CacheManager.getInstance().get("detail", fundDetail.getFundCode());
            if (cached != null && !needReload) {
                costPrice = (Float) cached;
                showCostPrice(costPrice);
                return;
            }
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
            hashtable.put("FundCode", fundCode);
            Hashtable<String, String> maps = TradeParamUtil.fillTradeParams(getContext(),
                    hashtable, false);
            retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.COST_PRICE_URL, maps);
            new FundCall<>(call, new FundCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        String unitPrice = new JSONObject(json).optJSONObject("Data").optString("UnitPrice");
                        // An empty UnitPrice changes nothing. A value is cached and drawn, or left
                        // pending when its chart is not ready.
                        if (!TextUtils.isEmpty(unitPrice)) {
                            costPrice = Float.valueOf(unitPrice);
                            CacheManager.getInstance().put("detail", fundDetail.getFundCode(),
                                    Float.valueOf(costPrice));
                            showCostPrice(costPrice);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Response throwable, Throwable t) {
                }
            }).enqueue();
        }
    }

    private void showCostPrice(float price) {
        // Draws only a positive price, only for funds that are not new, and only on the unit NAV
        // or estimate tab. Its data must also be ready: estimateData for estimate or cached chart
        // data for unit NAV. Otherwise pendingCostPrice waits. For example, price 1.25 on the
        // estimate tab before the first poll stays pending until that poll draws it.
        if (price > 0.0f && !fundDetail.isNewFund() && (selectedTab == FundDetailNavigator.tabUnitNav
                || selectedTab == FundDetailNavigator.tabNavEstimate)) {
            if (selectedTab == FundDetailNavigator.tabNavEstimate && estimateData != null
                    || selectedTab == FundDetailNavigator.tabUnitNav
                    && chartView.getChartData(selectedTab, selectedScale) != null) {
                showCostPriceDialog();
                chartView.showCostPrice(price);
                pendingCostPrice = false;
            } else {
                pendingCostPrice = true;
            }
        } else {
            chartView.removeCostPriceLine();
        }
    }

    private void showCostPriceDialog() {
        final SharedPreferences prefs = SharedPrefsHelper.getPreferences(getContext());
        // Skipped when the page was shown more than once and the detail_guide preference is unset.
        // Otherwise shown until its button stores show_cost_price_dialog.
        if (showCount > 1 && !prefs.getBoolean("detail_guide", false)) {
            return;
        }
        if (!prefs.getBoolean("show_cost_price_dialog", false)) {
            final Dialog dialog = loadingHelper.showLayoutDialog(R.layout.f_dialog_cost_price);
            dialog.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.edit().putBoolean("show_cost_price_dialog", true).apply();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public boolean handleBackPressed() {
        // The landscape-only page leaves back handling to its activity. A toggled landscape view
        // consumes back by returning to portrait.
        if (isLandscapeChart) return false;
        if (isLandscape) {
            toggleLandscape();
            return true;
        }
        return false;
    }

    public void finishWithResult() {
        // Returns the tab, scale and exchange-listed flag to the portrait page with result code 1.
        boolean isPit = fundDetail.isPit();
        Intent intent = new Intent();
        intent.putExtra("funddetailcurrenttab", selectedTab);
        intent.putExtra("funddetailcurrentscale", selectedScale);
        intent.putExtra("funddetailispit", isPit);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before the view exists. Afterwards visibility starts or stops the new-fund
        // countdown and sends the visibility message.
        if (rootView == null) return;
        if (getUserVisibleHint()) {
            startCountDown();
        } else {
            stopCountDown();
        }
        sendVisibleMessage();
    }

    @Override
    public void obtainMsg(Message msg) {
        // Only a visible hint starts the holdings poll. A hidden hint leaves a running poll alone,
        // and only onDestroy stops it.
        if (msg.what == MSG_LOAD_COMMENTS) {
            boolean isVisible = (boolean) msg.obj;
            if (isVisible) {
                startCommentPolling();
            }
        }
    }

    public void setInterceptTouch(boolean intercept) {
        // Passes the flag to the list, so a child can keep its parent from intercepting touches.
        recyclerView.requestDisallowInterceptTouchEvent(intercept);
    }

    /**
     * Saved page state kept on FundDetail through setSaveState. The fragment reads and writes
     * isFundBarSaved, chartData, periodData, shareData, position and offset directly.
     */
    public static class FundDetailState {

        private int savedPosition;
        private int savedOffset;
        private com.github.mikephil.charting.highlight.Highlight savedMarker;
        public FundDetailChartData chartData;
        private int savedTab;
        /**
         * The default scale matches the fragment's default.
         */
        private int savedScale = FundDetailNavigator.scaleYear; // 保存之前的选项位置，恢复时设置之
        private boolean isDirty;
        private boolean pendingSync;
        public FundDetailChartData periodData;
        public FundDetailChartData shareData;
        /**
         * True after the header left the screen and detailListener.onDetailDetached was called,
         * false after it came back.
         */
        private boolean isFundBarSaved;
        private List<FundBarListBean> savedFundBars;
        /**
         * Adapter position and top offset of the first visible child, restored with
         * scrollToPositionWithOffset.
         */
        public int position = 0;
        public int offset = 0;

        public int getSavedPosition() {
            return savedPosition;
        }

        public void setSavedPosition(int savedPosition) {
            this.savedPosition = savedPosition;
        }

        public int getSavedOffset() {
            return savedOffset;
        }

        public void setSavedOffset(int savedOffset) {
            this.savedOffset = savedOffset;
        }

        public int getSavedTab() {
            return savedTab;
        }

        public void setSavedTab(int savedTab) {
            this.savedTab = savedTab;
        }

        public int getSavedScale() {
            return savedScale;
        }

        public void setSavedScale(int savedScale) {
            this.savedScale = savedScale;
        }


        public boolean isDirty() {
            return isDirty;
        }

        public void setDirty(boolean isDirty) {
            this.isDirty = isDirty;
        }


        public com.github.mikephil.charting.highlight.Highlight getSavedMarker() {
            return savedMarker;
        }

        public void setSavedMarker(com.github.mikephil.charting.highlight.Highlight savedMarker) {
            this.savedMarker = savedMarker;
        }

        public FundDetailChartData getChartData() {
            return chartData;
        }

        public void setChartData(FundDetailChartData chartData) {
            this.chartData = chartData;
        }

        public boolean isPendingSync() {
            return pendingSync;
        }

        public void setPendingSync(boolean pendingSync) {
            this.pendingSync = pendingSync;
        }

        public boolean isFundBarSaved() {
            return isFundBarSaved;
        }

        public void setFundBarSaved(boolean fundBarSaved) {
            isFundBarSaved = fundBarSaved;
        }

        public List<FundBarListBean> getSavedFundBars() {
            return savedFundBars;
        }

        public void setSavedFundBars(List<FundBarListBean> fundBars) {
            // Copies into the state's own list. onRestoreState clears the fragment's fundBars
            // before adding the saved items, and a shared list would be wiped by that clear.
            if (savedFundBars == null)
                savedFundBars = new ArrayList<FundBarListBean>();
            else
                savedFundBars.clear();
            savedFundBars.addAll(fundBars);
        }
    }

    /**
     * onTabSelected receives a scale id from the scale listener, and onChartDataChanged fires only
     * for tab clicks made by the user. The whole listener is also passed to chartView.
     */
    public interface ChartActionListener {
        void onChartGestureStart(View view);

        void onChartGestureEnd(View view);

        void onTabSelected(int scale);

        void onChartDataChanged(FundDetail fundDetail, int tabId);
    }


    /**
     * onDetailLoaded follows each successful detail parse; attached and detached follow the header
     * entering and leaving the screen; onDetailRefresh starts each onRefresh.
     */
    public interface DetailListener {
        void onDetailLoaded(FundDetail fundDetail);

        void onDetailAttached(FundDetail fundDetail);

        void onDetailDetached(FundDetail fundDetail);

        void onDetailRefresh();
    }

    public interface OrientationListener {
        /**
         * Receives the chart view so that the host can show it in landscape or give it back.
         */
        void onOrientationChanged(boolean isLandscape, View view);
    }
}
