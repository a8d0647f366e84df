/*
 * Hosts one security's detail page as a vertical nested scroll view. At the top is a chart group
 * fragment found in the activity's fragment manager; below it come a fluctuation bar, two ad
 * slots, and a tab bar whose tabs swap fragments in a bottom container that carries this item's
 * container id. bindStock rebinds the chart and rebuilds the tab set for the security's kind, and
 * activate, selectBottomTab and inactivate then drive the chart and bottom fragments, which are
 * looked up on each call by container id and a tag built from the tab constant. After each size
 * change a delayed pass sizes the bottom container to the visible height and applies any pending
 * anchor. Touch events are routed between this view and the first shown scrollable view inside the
 * bottom container, so the page scrolls until its bottom and the inner view scrolls after that.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.helper.PkydQuoteLoader;
import com.elveza.android.stocktable.helper.StockTablePrefs;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.Logger2;
import com.elveza.search.SearchFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class StockItem extends NestedScrollView
{
    /**
     * Pixel metrics shared by every instance; getConstants fills them from resources during class
     * initialization, and indexHeight is later subtracted in adjustLayoutHeight while the index
     * bar is visible.
     */
    public static int screenWidth;
    public static int indexHeight;
    public static int detailBarPadTop;
    public static int dividerHeight;

    public static int listRowHeight;

    private static int listItemHeight;
    private static int infoListViewHeight;
    private static int contentHeight;
    private static int viewportHeight;

    private static int availableHeight;

    /**
     * Static initializers run in textual order, so this call runs while constantsLoaded still
     * holds its default false, which lets getConstants fill the metrics once; the field is true
     * from then on.
     */
    private static boolean constantsLoaded = getConstants();

    private static ViewConfiguration viewConfiguration = ViewConfiguration.get(AppContext.getContext());

    /**
     * Touch slop scaled for the app context's display; handleTouch uses it on ACTION_UP to tell a
     * short contact after a handoff from a real drag.
     */
    private static int touchSlop = viewConfiguration.getScaledTouchSlop();


    public View getBottomView() {
        return bottomContainer;
    }

    public View getBanner() {
        return bannerAd;
    }

    public IndexBar getIndexBar(){
        return indexBar;
    }

    /**
     * Every bottom tab the page can show, pairing the label shown in the index bar with the
     * fragment class placed in the bottom container. The index bar holds only labels, so fromLabel
     * maps a pressed tab back to its constant; QUOTEHK and WIN_GROUP carry labels padded with
     * spaces, which keeps them apart from QUOTE and GROUP in that lookup. QUOTE and FONDS name the
     * same fragment class but still get separate fragments, because fragment tags come from the
     * constant name.
     */
    public enum BottomTabButton
    {
        STOCK_BAR("股吧", "com.elveza.android.gubainfo.fragment.Guba4EastmoneyFragment"),
        F10("资料", "com.elveza.android.stockdetail.fragment.F10Fragment"),
        DEAL("成交", "com.elveza.android.stockdetail.fragment.DealSanBanFragment"),
        INFO_NEWS("新闻", "com.elveza.android.news.fragment.StockItemNewsListFragment"),
        INFO_NOTICE("公告", "com.elveza.android.news.fragment.StockItemNoticeListFragment"),
        INFO_REPORT("研报", "com.elveza.android.news.fragment.StockItemReportListFragment"),
        FONDS("资金", "com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment"),
        QUOTE("盘口", "com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment"),
        CONTRIBUTE_POINTS("贡献点数", "com.elveza.android.stockdetail.fragment.ContributePointsFragment"),
        QUOTEHK(" 盘口 ", "com.elveza.android.stockdetail.fragment.MoneyFlowHKFragment"),
        FLUCTUATION("异动", "com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationOSAFragment"),
        GROUP("成份股", "com.elveza.android.stocktable.ui.fragment.market.BKDetailListFragment"),
        WIN_GROUP(" 成份股 ", "com.elveza.android.stocktable.ui.fragment.market.WinBKConstituentStockFragment"),
        RELATIVES("相关", "com.elveza.android.porfolio.app.fragment.CorrelationFragment"); //相关性

        public final String label;
        public final Class<? extends StockItemBaseFragment> contentFragmentClass;

        /**
         * Resolves the fragment class by name when the enum is initialized; a class that cannot be
         * loaded is rethrown unchecked, so initializing BottomTabButton itself fails rather than
         * leaving a constant without a class.
         */
        private BottomTabButton(String label, String contentClasName)
        {
            try
            {
                this.label = label;
                this.contentFragmentClass = (Class<? extends StockItemBaseFragment>) Class.forName(contentClasName);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Linear search by exact label, surrounding spaces included; returns the first match, or
         * null when nothing matches, which includes a null label because equals(null) is false.
         */
        public static BottomTabButton fromLabel(String label)
        {
            BottomTabButton[] values = values();
            for (BottomTabButton btn : values)
            {
                if (btn.label.equals(label)) return btn;
            }

            return null;
        }
    }

    /**
     * Single listener, notified from onScrollChanged before the superclass handles the change.
     */
    private OnScrollListener scrollListener;

    private LinearLayout rootLayout;
    private StockFluctuationBar fluctuationBar;
    private IndexBar indexBar; // 底部tab
    /**
     * Found once in the constructor; the item cannot be built without it.
     */
    private StockChartGroupFragment chartGroupFragment;

    private LinearLayout bottomContainer;
    private Stock stock;
    private ImageView bannerAd;

    private View textAdView;
    private TextView adText;
    private ImageView adClose;

    /**
     * Set as the bottom container's id; every bottom fragment is shown into and looked up in the
     * container with this id, together with the tab's tag.
     */
    private int containerId;
    private Context context;

    /**
     * The context must be a StockActivity that already holds a chart group fragment whose view
     * lies inside this item's layout, or initialize throws.
     */
    public StockItem(Context context, int containerId) {
        super(context);
        this.containerId = containerId;
        initialize(context);
    }


    /**
     * Inflates the layout into this scroll view, then wires the views; the chart fragment search
     * has to follow inflation because it checks that the fragment's view is a descendant of
     * rootLayout.
     */
    private void initialize(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.stock_item, this);
        rootLayout=(LinearLayout)findViewById(R.id.root);
        indexBar = (IndexBar) findViewById(R.id.bottom_tab_radio_group);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_tab_content_container); // 底部内容
        bottomContainer.setId(containerId);
        Tracker.getInstance().bindView(bottomContainer, "bottom_tab_content_container");

        setVerticalScrollBarEnabled(false);

        // The hosting activity receives index bar taps only when it implements the listener;
        // otherwise no listener is set from here.
        if (context instanceof IndexBar.OnIndexClickListener) {
            indexBar.setOnIndexClickListener((IndexBar.OnIndexClickListener) context);
        }

        findChartGroupFragment(rootLayout);

        initAdViews();

        initFluctuationBar();
    }

    /*
     * 初始化异动条
     */
    private void initFluctuationBar() {
        // Closing asks for confirmation only on the first close; a confirmed first close and every
        // later close go through hideFluctuationBar, which clears that first-close flag.
        fluctuationBar = (StockFluctuationBar) findViewById(R.id.stock_fluctuation_bar);
        fluctuationBar.setOnBarClickListener(new StockFluctuationBar.BarClickListener() {
            @Override
            public void onCloseClick(View view) {
                if (StockTablePrefs.isFirstCloseFluctuationBar()) {
                    DialogUtil2.showDialog((Activity) getContext(), "确认要关闭个股异动吗?", "可在\"更多\"-\"个股异动设置中\"恢复",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    hideFluctuationBar();
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    /* User clicked Cancel */
                                }
                            });
                } else {
                    hideFluctuationBar();
                }
            }

            @Override
            public void onStockClick(View view, Stock stock) {
                if (stock != null) {
                    // Opens a new StockActivity for the tapped stock; a null stock is ignored.
                    Intent intent = new Intent(getContext(), StockActivity.class);
                    intent.putExtra("stock", stock);
                    intent.putExtra("fromGuba", true);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onTitleClick(View view) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                intent.putExtra("target_tab", 1);
                getContext().startActivity(intent);
            }

            // Hides the bar, stores the preference as off so updateFluctuationBar keeps it hidden
            // on later activations, and stops the quote requests that fed it.
            private void hideFluctuationBar() {
                if (fluctuationBar != null) {
                    fluctuationBar.setVisibility(View.GONE);
                    StockTablePrefs.clearFirstCloseFluctuationBar();
                    StockTablePrefs.setStockFluctuationBarOn(false);
                    PkydQuoteLoader.getInstance().stopRequests();
                }
            }
        });
    }

    /**
     * Picks the first registered StockChartGroupFragment whose view lies under rootView, so each
     * item gets the chart inside its own layout when several items live in one activity. The cast
     * requires a StockActivity context, and the method throws when no fragment matches.
     */
    private void findChartGroupFragment(ViewGroup rootView)
    {
        List<Fragment> fragments = ((StockActivity) getContext()).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof StockChartGroupFragment && isChildOf(rootView, fragment.getView())) {
                chartGroupFragment = (StockChartGroupFragment) fragment;
                return;
            }
        }

        throw new RuntimeException("StockChartGroupFragment not found!");
    }

    /**
     * Walks up the parent chain from view, so nesting at any depth returns true, while view being
     * parent itself or either argument being null returns false.
     */
    private boolean isChildOf(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return false;
        }

        ViewParent viewParent = view.getParent();
        for (; viewParent != null; ) {
            if (viewParent == parent) {
                return true;
            }
            viewParent = viewParent.getParent();
        }

        return false;
    }

    public StockChartGroupFragment getStockChartGroupFragment() {
        return chartGroupFragment;
    }

    /**
     * Hands this item's chart fragment the chart fragments of all listed items in list order; if
     * the list contains this item, its own fragment is included.
     */
    public void setSiblings(ArrayList<StockItem> stockItems) {
        StockChartGroupFragment[] array = new StockChartGroupFragment[stockItems.size()];
        for (int i = 0; i < stockItems.size(); i++) {
            array[i] = stockItems.get(i).chartGroupFragment;
        }
        chartGroupFragment.setGroupFragments(array);
    }

    /**
     * Rebinds only when the stock code changes: on the first bind, or when the current stock has
     * no code or a different one. Binding the same code again keeps the scroll position and tab
     * set. On a change everything is scrolled back to the top before the stock goes to the chart
     * and the tabs are rebuilt.
     */
    public void bindStock(Stock stock) {
        if (this.stock == null || this.stock.getStockNum() == null || !this.stock.getStockNum().equals(stock.getStockNum())) {
            logDebug("StockItem bindStock: " + stock);
            this.resetScroll();
            this.stock = stock;
            chartGroupFragment.bindStock(stock);

            setBottomIndexBarStyle(stock);
        }
    }

    /**
     * Starts the chart, fills the ad slots from the cache for the bound stock and shows or hides
     * the fluctuation bar; the bottom fragment is left to activateBottomFragment.
     */
    public void activate() {
        chartGroupFragment.activate();
        loadAds();
        updateFluctuationBar();
    }

    private void updateFluctuationBar() {
        if (fluctuationBar != null) {
            // Only A and B shares get the bar, and only while the stored preference is on; every
            // other case stops the quote requests, so switching to another kind of stock ends
            // them.
            if (stock != null && (stock.isAShare() || stock.isBShare()) && StockTablePrefs.isStockFluctuationBarOn()) {
                fluctuationBar.setVisibility(View.VISIBLE);
                PkydQuoteLoader.getInstance().requestQuotes();
            } else {
                fluctuationBar.setVisibility(View.GONE);
                PkydQuoteLoader.getInstance().stopRequests();
            }
        }
    }

    /**
     * No-op unless the subclass reports this item active, so an inactive item never starts its tab
     * fragment from here.
     */
    public void activateBottomFragment() {
        if (isActive()) {
            StockItemBaseFragment fragment = getCurrentBottomFragment();
            if (fragment != null) {
                fragment.activate();
            }
        }
    }

    /**
     * Decided by the subclass; switchBottomTab and activateBottomFragment load and activate
     * fragments only while this is true.
     */
    public abstract boolean isActive();


    /**
     * Stops the chart and the pressed tab's fragment; other tab fragments were inactivated by the
     * last full switch made while the item was active.
     */
    public void inactivate() {
        chartGroupFragment.inactivate();
        StockItemBaseFragment fragment = getCurrentBottomFragment();
        if (fragment != null) {
            fragment.inactivate();
        }
    }

    private void initAdViews() {
        bannerAd = (ImageView) findViewById(R.id.banner_ad);
        textAdView = findViewById(R.id.text_url_ad);
        adText = (TextView) textAdView.findViewById(R.id.ad_text);
        adClose = (ImageView) textAdView.findViewById(R.id.ad_close);
        adClose.setVisibility(View.GONE);
    }

    /**
     * Reads cached ad positions for the stock's code, market and type, then fills the slots named
     * stockbarup and klinebelow from a randomly picked item of each. A slot is shown only when its
     * item has every field it needs, and is hidden otherwise. When there is no stock or the code
     * is not in the local database, both views keep their previous state. Any exception, such as a
     * market value that is not an integer, is logged and leaves the views as they were at that
     * point.
     */
    private void loadAds() {
        try {
            if (stock != null) {
                String stockCode = stock.getStockNum();
                StockDataBaseHelper stockDBHelper = StockDataBaseHelper.getInstance();
                StockDataBaseHelper.StockRecord result = stockDBHelper.queryStockByCode(stockCode);
                if (result != null) {
                    int marketId = Integer.valueOf(result.market);
                    int stockType = result.type;
                    ADPosition[] adPositions = ADManager.getCachedPositions(ADRequest.make(new ADBeanStockActivity.Args(stockCode, marketId, stockType)));
                    final ADItem stockbarAd = ADManager.pickRandomItem(adPositions, "stockbarup");
                    final ADItem klineAd = ADManager.pickRandomItem(adPositions, "klinebelow");
                    // The banner needs both an image URL and a target URL; with either empty it is
                    // hidden.
                    if (null != stockbarAd && !TextUtils.isEmpty(stockbarAd.imageurl) && !TextUtils.isEmpty(stockbarAd.jumpurl)) {
                        bannerAd.setVisibility(View.VISIBLE);
                        ImageLoader.load(stockbarAd.imageurl, bannerAd);
                        bannerAd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tracking event is sent only when the ad defines one, and
                                // before the URL is opened.
                                if (!TextUtils.isEmpty(stockbarAd.buriedpoint)) {
                                    EMLogEvent.w(v, stockbarAd.buriedpoint);
                                }
                                UrlOpener.open(StockItem.this.getContext(), stockbarAd.jumpurl);
                            }
                        });
                    } else {
                        bannerAd.setVisibility(View.GONE);
                    }

                    // The text ad needs a target URL and a title; any image on that item is not
                    // used.
                    if (null != klineAd && !TextUtils.isEmpty(klineAd.jumpurl) && !TextUtils.isEmpty(klineAd.title)) {
                        textAdView.setVisibility(View.VISIBLE);
                        adText.setText(klineAd.title);
                        adText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(klineAd.buriedpoint)) {
                                    EMLogEvent.w(v, klineAd.buriedpoint);
                                }
                                UrlOpener.open(StockItem.this.getContext(), klineAd.jumpurl);
                            }
                        });
                    } else {
                        textAdView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("tryShowADs()", e.getMessage(), e);
        }
    }

    /**
     * setOverScrollMode exists from API 9; the runtime check keeps older devices from calling it,
     * and the annotation suppresses the lint warning for the guarded call.
     */
    @TargetApi(9)
    public void setStockItemScrollMode(int mode) {
        if (Build.VERSION.SDK_INT >= 9) {
            this.setOverScrollMode(mode);
        }
    }

    /**
     * Zero strength at both ends means no fading edge is drawn while the page scrolls.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives the new and old offsets before the superclass dispatch, so it sees
        // each change first.
        if (scrollListener != null) scrollListener.onScroll(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public void setOnToFullScreenButtClickListener(OnClickListener clickListener) {
        if (chartGroupFragment != null) {
            chartGroupFragment.setClickListener(clickListener);
        }
    }

    /**
     * Puts this view and every scrollable view collected from the bottom container back at their
     * start, so a newly bound stock opens at the top.
     */
    public void resetScroll() {
        this.scrollTo(0, 0);
        resetScrollPositions();
    }

    /**
     * Every layout pass requests a sync, but scheduleLayoutSync acts only when the measured sizes
     * differ from the previous pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleLayoutSync();
    }

    /**
     * The work is posted 200 ms later on the main looper instead of running inside onLayout,
     * because it changes layout params and scroll position and would otherwise request a layout in
     * the middle of this one. Several size changes in quick succession each post their own run.
     */
    private void scheduleLayoutSync() {
        if (hasSizeChanged()) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                public void run() {
                    adjustLayoutHeight(bottomContainer, indexBar);
                    applyAnchor();
                }
            }, 200);
        }
    }

    /**
     * Sizes the bottom container to the height of this view's visible rectangle, minus the index
     * bar when that bar is visible, so that once the page is scrolled to its bottom the tab bar
     * and the container together fill the visible area. For example, an 1,800 px visible rect and
     * a 120 px index height give a 1,680 px container, or 1,800 px with the bar gone. Params are
     * written only when the value is positive and differs from the current one, and an empty
     * visible rect leaves them alone.
     */
    private void adjustLayoutHeight(LinearLayout bottomContainer,IndexBar indexBar) {
        try {
            if (bottomContainer != null && indexBar!=null) {
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);

                if (rect.height() > 0) {
                    // 去除指数条的高度
                    int indexBarVisibility = indexBar.getVisibility();
                    int height = rect.height() - (indexBarVisibility==VISIBLE ? indexHeight : 0);

                    ViewGroup.LayoutParams lps = bottomContainer.getLayoutParams();
                    if(lps.height!=height && height>0)
                    {
                        lps.height = height;
                        bottomContainer.setLayoutParams(lps);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes seen on the previous layout pass, starting at zero so the first pass with any nonzero
     * size counts as a change.
     */
    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * Compares the single child's measured height and this view's own with the previous pass and
     * stores the new pair, so each distinct pair triggers exactly one sync.
     */
    private boolean hasSizeChanged() {
        boolean changed = false;
        int childHeight = this.getChildAt(0).getMeasuredHeight();
        int height = this.getMeasuredHeight();

        if (childHeight != lastChildHeight || height != lastHeight) {
            changed = true;
            lastChildHeight = childHeight;
            lastHeight = height;
        }

        return changed;
    }

    /**
     * Called once per size-change sync; null means no anchor, and only an Anchor.BOTTOM result has
     * an effect here.
     */
    public abstract Object getAndConsumeAnchor();

    private void applyAnchor() {
        Object anchor = getAndConsumeAnchor();
        if (anchor != null) {
            // For a bottom anchor, the view scrolls after another 200 ms to its largest offset,
            // child height minus own height (e.g. 3,000 − 1,800 = 1,200), which brings the tab bar
            // and its content into view. The delay lets the container height set just before take
            // effect. The anchor goes to the pressed tab's fragment under
            // STOCK_ACTIVITY_ANCHOR_KEY right away, before that scroll runs.
            if (anchor instanceof StockConstantsManager.Anchor.BOTTOM) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Any failure, such as a missing child, is ignored and the scroll
                            // stays where it was.
                            StockItem.super.scrollTo(0, getChildAt(0).getMeasuredHeight() - getMeasuredHeight());
                        } catch(Exception e) {
                        }
                    }
                }, 200);

                StockItemBaseFragment fragment = getCurrentBottomFragment();
                if (fragment != null) {
                    fragment.setParameter("STOCK_ACTIVITY_ANCHOR_KEY", anchor);
                }
            }
        }
    }

    public int getBottomPressedButtonIndex() {
        return indexBar.getPressedIndex();
    }

    public String getBottomTabLabel(int index) {
        return indexBar.getButtonText(index);
    }

    // 根据股票类型设置底部tab
    private void setBottomIndexBarStyle(Stock stock) {
        if (stock == null) {
            return;
        }

        // The checks run in the order written and the first match wins, so a stock that satisfies
        // several predicates gets the set of the earliest; anything unmatched gets the stock bar
        // tab alone.
        BottomTabButton[] buttons;
        if (stock.isGuZhi() || stock.isSPQH()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR};
        } else if (stock.isStockOptions() || stock.isUSA()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT, BottomTabButton.F10};
        } else if (stock.isGangGu()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.QUOTEHK,
                    BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
        } else if (stock.isDaPan()) {
            String stockCode = stock.getStockNum();
            // Two index codes, compared exactly with their market prefix, get a contribution
            // points tab, and the second also gets a fluctuation tab; every other index gets the
            // short set.
            if (stockCode.equals("SZ399001")) {
                buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.CONTRIBUTE_POINTS,
                        BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE};
            } else if (stockCode.equals("SH000001")) {
                buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.CONTRIBUTE_POINTS,
                        BottomTabButton.FLUCTUATION, BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE};
            } else {
                buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE};
            }
        } else if (stock.isSBStock()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.DEAL,
                    BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
        } else if (stock.isAShare() || stock.isBShare()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.QUOTE,
                    BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
        } else if (stock.isZhaiQuan() || stock.isJiJin()) {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR, BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT, BottomTabButton.F10};
        } else if (stock.isBankuai()) {
            buttons = new BottomTabButton[]{BottomTabButton.GROUP, BottomTabButton.STOCK_BAR,
                    BottomTabButton.INFO_NEWS, BottomTabButton.INFO_NOTICE, BottomTabButton.INFO_REPORT};
        } else if (StockCodeUtil.isHkBlock(stock.getStockNum())
                || StockCodeUtil.isUsBlock(stock.getStockNum())) {
            buttons = new BottomTabButton[]{BottomTabButton.WIN_GROUP, BottomTabButton.STOCK_BAR};
        } else {
            buttons = new BottomTabButton[]{BottomTabButton.STOCK_BAR};
        }

        // The pressed position is carried over, not the label: index 4 stays 4 when the new set
        // has five or more tabs, whatever tab now sits there, and becomes 0 with four or fewer.
        // This only moves the pressed state; fragments change through selectBottomTab.
        int pressedIndex = indexBar.getPressedIndex();
        indexBar.setButtons(toLabels(buttons));
        int newPressedIndex = pressedIndex >= indexBar.getButtonCount() ? 0 : pressedIndex;
        indexBar.setPressed(newPressedIndex);
        int oldVisibility = indexBar.getVisibility();
        // With a single tab the bar is hidden. When the visibility flips, the container height is
        // recomputed at once, because the index height is subtracted only while the bar is
        // visible.
        indexBar.setVisibility(buttons.length <= 1 ? View.GONE : View.VISIBLE);
        if (oldVisibility != indexBar.getVisibility()) {
            adjustLayoutHeight(bottomContainer, indexBar);
        }
    }

    /**
     * Keeps the given order, which becomes the button order in the index bar.
     */
    private String[] toLabels(BottomTabButton... buttons) {
        String[] labels = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            labels[i] = buttons[i].label;
        }
        return labels;
    }

    /**
     * Refreshes only the pressed tab's fragment; other tab fragments are left as they are.
     */
    public void refresh() {
        refreshCurrentFragment();
    }

    // 选中底部tab：为空时选第一个；不存在时保持当前选中，否则回到股吧
    public void selectBottomTab(String label) {
        String pressedLabel = indexBar.getPressedButtonText();
        boolean hasLabel = indexBar.containsButton(label);
        if (label == null) {
            // For a null label the F10 fragment may first be created in preload mode; the first
            // tab is then shown with a full switch, which inactivates the preloaded fragment when
            // the item is active.
            preloadF10IfReady();
            String firstLabel = indexBar.getButtonText(0);
            indexBar.setPressedByButtonText(firstLabel);
            switchBottomTab(BottomTabButton.fromLabel(firstLabel));
        } else if (hasLabel) {
            indexBar.setPressedByButtonText(label);
            switchBottomTab(BottomTabButton.fromLabel(label));
        } else if (!TextUtils.isEmpty(pressedLabel)) {
            indexBar.setPressedByButtonText(pressedLabel);
            switchBottomTab(BottomTabButton.fromLabel(pressedLabel));
        } else {
            indexBar.setPressedByButtonText(BottomTabButton.STOCK_BAR.label);
            switchBottomTab(BottomTabButton.STOCK_BAR);
        }
    }

    // 对应落地模块就绪时预加载F10
    private void preloadF10IfReady() {
        // Four F10 modules are checked, each paired with its own test on the stock: isHuShenGeGu,
        // a market type of 5 or 116, a Nasdaq, NYSE or Amex code, or a bond that
        // RelatedStockBondManager accepts. Preloading happens when any pair holds. Any exception
        // is swallowed, so the tab switch that follows in selectBottomTab still runs.
        try {
            FallGroundModuleInfo huShenInfo = FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module);
            boolean huShenReady = huShenInfo != null && huShenInfo.isFallGroundReady() && stock.isHuShenGeGu();
            FallGroundModuleInfo hongKongInfo = FallGroundManager.getModuleInfo(FallGroundManager.hkf10Module);
            boolean hongKongReady = hongKongInfo != null && hongKongInfo.isFallGroundReady()
                    && (stock.getMarketType() == 5 || stock.getMarketType() == 116);
            FallGroundModuleInfo usInfo = FallGroundManager.getModuleInfo(FallGroundManager.usf10Module);
            boolean usReady = usInfo != null && usInfo.isFallGroundReady()
                    && (StockCodeUtil.isNasdaqCode(stock.getStockNum())
                    || StockCodeUtil.isNyseCode(stock.getStockNum())
                    || StockCodeUtil.isAmexCode(stock.getStockNum()));
            FallGroundModuleInfo bondInfo = FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module);
            boolean bondReady = bondInfo != null && bondInfo.isFallGroundReady() && stock.isZhaiQuan()
                    && RelatedStockBondManager.isKeZhuanZhai(stock.getStockNum());
            boolean needPreload = huShenReady || hongKongReady || usReady || bondReady;
            if (stock != null && needPreload) {
                // Searches the current buttons from the end for the F10 label and preloads at most
                // once; a set without an F10 tab skips the switch. The pending fragment
                // transactions are then executed immediately in either case, so a preloaded
                // fragment is attached before the first tab is shown.
                for (int index = indexBar.getButtonCount() - 1; index >= 0; index--) {
                    if (indexBar.getButtonText(index).equals(BottomTabButton.F10.label)) {
                        switchBottomTab(BottomTabButton.F10, true);
                        break;
                    }
                }
                ((StockActivity) getContext()).getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
        }
    }

    private void switchBottomTab(BottomTabButton button) {
        switchBottomTab(button, false);
    }

    /**
     * Shows the tab's fragment in this item's container under the tab's tag, then sets its tab
     * parameters. Only an active item goes further: a full switch loads, binds and activates the
     * fragment and inactivates every other tab fragment found in the container, while a preload
     * only calls preLoadStock. An inactive item just gets the fragment shown, so
     * activateBottomFragment can start it later. Nothing happens unless the context is a
     * StockActivity.
     */
    private void switchBottomTab(BottomTabButton button, boolean preloadOnly) {
        Context context = getContext();
        if (context != null && context instanceof StockActivity) {
            StockItemBaseFragment fragment = (StockItemBaseFragment) FragmentUtil.showFragment(
                    ((StockActivity) context).getSupportFragmentManager(), containerId,
                    button.contentFragmentClass, getFragmentTag(button));
            applyTabParameters(fragment, button);
            if (isActive()) {
                if (!preloadOnly) {
                    fragment.load(stock);
                    fragment.bindStock(stock);
                    fragment.activate();
                    // Checks every constant, not only the current set, so fragments left over from
                    // the tabs of a previous stock kind are inactivated too.
                    BottomTabButton[] buttons = BottomTabButton.values();
                    for (BottomTabButton other : buttons) {
                        StockItemBaseFragment otherFragment = getBottomFragment(other);
                        if (otherFragment != null && otherFragment != fragment) {
                            otherFragment.inactivate();
                        }
                    }
                } else {
                    fragment.preLoadStock(stock);
                }
            }
        }
    }

    /**
     * The three news-list tabs share one parameter key and differ only by its value: news 1,
     * notice 2, report 3. Other tabs get no parameters.
     */
    private void applyTabParameters(StockItemBaseFragment fragment, BottomTabButton button) {
        switch (button) {
            case INFO_NEWS:
                fragment.setParameter("NEWS_TYPE", 1);
                break;
            case INFO_NOTICE:
                fragment.setParameter("NEWS_TYPE", 2);
                break;
            case INFO_REPORT:
                fragment.setParameter("NEWS_TYPE", 3);
                break;
            default:
                break;
        }
    }

    private void refreshCurrentFragment() {
        StockItemBaseFragment fragment = getCurrentBottomFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * Maps the pressed button's label back to a constant and looks up that constant's fragment in
     * the container. Returns null when the label matches no constant, when the context is not a
     * StockActivity, or when the lookup finds nothing.
     */
    public StockItemBaseFragment getCurrentBottomFragment() {
        Context context = getContext();
        if (context != null && context instanceof StockActivity) {
            BottomTabButton button = BottomTabButton.fromLabel(indexBar.getPressedButtonText());
            return button == null ? null
                    : (StockItemBaseFragment) FragmentUtil.findFragmentInContainer(
                            ((StockActivity) context).getSupportFragmentManager(), containerId, getFragmentTag(button));
        }
        return null;
    }

    /**
     * Built from the constant's name, e.g. fnameF10, so tags differ per tab even where two tabs
     * share a fragment class.
     */
    private String getFragmentTag(BottomTabButton button) {
        return "fname" + button;
    }

    /**
     * Same container lookup for any tab; a null button or a non-StockActivity context gives null.
     */
    public StockItemBaseFragment getBottomFragment(BottomTabButton button) {
        Context context = getContext();
        return context != null && context instanceof StockActivity && button != null
                ? (StockItemBaseFragment) FragmentUtil.findFragmentInContainer(
                        ((StockActivity) context).getSupportFragmentManager(), containerId, getFragmentTag(button))
                : null;
    }

    private static void logDebug(String msg) {
        Logger2.debug("!StockActivity_StockItem", msg);
    }

    /**
     * Fills the static metrics from the application context's resources while constantsLoaded is
     * false and always returns true; the static initializer stores that result in constantsLoaded.
     */
    private static boolean getConstants() {
        if (!constantsLoaded) {
            Resources res = AppContext.getContext().getResources();

            screenWidth = getScreenWidth(res);
            indexHeight = getIndexHeight(res);
            detailBarPadTop = getDetailBarPadTop(res);

            listRowHeight = getListRowHeight(res);
            listItemHeight = getListItem2Height(res);
            infoListViewHeight = getInfoListViewHeight(res);
            dividerHeight = getDividerHeight(res);

            contentHeight = getContentHeight(res);
            availableHeight = getAvailableHeight(res);
            int bottomTabHeight = res.getDimensionPixelSize(R.dimen.stock_activity_bottom_height);

            // Screen height minus status bar, title bar, index bar, two detail bar paddings and
            // the bottom tab, e.g. 1,920 − 60 − 144 − 120 − 2×12 − 150 = 1,422 px.
            viewportHeight = getScreenHeight(res) - StatusBarUtil.getStatusBarHeight() - getTitleBarHeight(res)
                    - indexHeight - detailBarPadTop * 2 - bottomTabHeight;
        }

        return true;
    }

    public static int getTitleBarHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.titlebar_height);
    }

    public static int getListItem2Height(Resources res) {
        return res.getDimensionPixelSize(R.dimen.listitem2_title_txt_height)
                + res.getDimensionPixelSize(R.dimen.listitem2_info_height);
    }

    public static int getListRowHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.listrow_height);
    }

    private static int getInfoListViewHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.info_listview_height);
    }

    public static int getDividerHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_divider_height);
    }

    public static int getScreenHeight(Resources res) {
        return res.getDisplayMetrics().heightPixels;
    }


    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * The quotation board height, scaled to 80% on screens at most 800 px tall, plus two fifths of
     * the screen height and the navigation bar height. For example, an 800 px screen with a 300 px
     * board and a 90 px bar gives 240 + 320 + 90 = 650 px; integer division truncates the
     * two-fifths term.
     */
    private static int getContentHeight(Resources res) {
        double metceRatio = getScreenHeight(res) <= 800 ? 0.8 : 1.0;

        return (int) (metceRatio * res.getDimensionPixelSize(R.dimen.quotation_board_height))
                + getScreenHeight(res) * 2 / 5
                + res.getDimensionPixelSize(R.dimen.stockgroup_navigation_bar_height);
    }

    /**
     * Screen height left after the status bar, title bar, index bar, bottom tab and one text line.
     */
    private static int getAvailableHeight(Resources res) {
        return getScreenHeight(res) - StatusBarUtil.getStatusBarHeight()
                - res.getDimensionPixelSize(R.dimen.titlebar_height)
                - res.getDimensionPixelSize(R.dimen.stock_activity_index_height)
                - res.getDimensionPixelSize(R.dimen.stock_activity_bottom_height)
                - res.getDimensionPixelSize(R.dimen.stock_item_text_height);
    }

    public static int getIndexHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_index_height);
    }

    /** Height of the indicator row under the chart (the index item). */
    public static int getIndexItemHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_index_item_height);
    }

    /** Height of the K-line info line above the chart. */
    public static int getKLineInfoHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_kline_info_height);
    }

    private static int getDetailBarPadTop(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top);
    }


    /**
     * Receives the new then the old scroll offsets, as passed to onScrollChanged.
     */
    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    //判断自身是否已滚动到底部
    public boolean isAtBottom() {
        // True when the visible bottom reaches or passes the content end. A 3,000 px child with
        // scrollY 1,200 and height 1,800 sums to 3,000, so it holds; content shorter than the view
        // counts as at bottom even at scrollY 0.
        if (getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight())
            return true;
        else
            return false;
    }


    // 在自身与底部可滚动子视图之间分发触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from the routing is logged, and the event is reported as not handled
        // instead of crashing the page.
        boolean bRet = false;
        try {
            bRet = handleTouch(ev);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
            bRet = false;
        }
        return bRet;
    }

    // 判断手指是否在可滚动子视图内
    private boolean touchInScrollable = false;
    // 标示是否已经改发了cancel事件
    private boolean cancelSent = false;
    /**
     * True while the gesture is being fed to the bottom container instead of this view.
     */
    private boolean innerScrolling = false;
    /**
     * Copy of the synthetic DOWN sent at the last handoff; on ACTION_UP its raw y is compared with
     * the lift point.
     */
    private MotionEvent pendingEvent = null;
    private boolean movingDown;

    /**
     * Cached first scrollable view in the bottom container; rescanned when it is null or no longer
     * shown, as after a tab switch hides it.
     */
    private View scrollableChild;
    private float lastRawY;//记录上一次的y坐标
    private float lastRawX;


    /**
     * Decides for each event whether this scroll view or the bottom container handles it. A mostly
     * horizontal move over a sideways-scrollable table, or over a web view, goes to the container.
     * Once this view is at its bottom and the touch began inside the child, vertical moves go to
     * the container, except a downward move while the child is already at its top, which hands the
     * gesture back to this view. Each handoff cancels the side that had the gesture and starts the
     * other with a synthetic DOWN, since a view cannot take over a gesture it never saw begin.
     */
    private boolean handleTouch(MotionEvent ev) {
        StockActivity stockActivity = null;
        if (getContext() instanceof StockActivity) {
            stockActivity = (StockActivity) getContext();
        }

        // 可滚动的子视图，未被扫描或无法显示时做重新扫描。
        if (scrollableChild == null || (!scrollableChild.isShown())) {
            scrollableChild = findScrollableChild(bottomContainer);
            if (scrollableChild == null || (!scrollableChild.isShown())) {
                // 如果适合处理事件的子视图为空，跳过处理
                innerScrolling = false;
                // With nothing scrollable shown below, the page behaves as a plain scroll view and
                // the inner flag is cleared.
                return super.dispatchTouchEvent(ev);
            }
        }

        // 以垂直方向滑动为例。当手指向下滑时，dy>0
        float dy = ev.getRawY() - lastRawY;
        // Deltas are taken for every action before the switch; on ACTION_DOWN they measure from
        // the previous gesture's last point and play no part in routing.
        float dx = ev.getRawX() - lastRawX;
        movingDown = dy > 0;

        lastRawY = ev.getRawY();//记录移动后的位置
        lastRawX = ev.getRawX();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollableChild != null) {
                    cancelSent = false;
                    Rect targetChildBounds = new Rect();
                    // Decided once per gesture: the touch belongs to the child only if it goes
                    // down inside the child's visible rect. cancelSent is reset here for the new
                    // gesture.
                    touchInScrollable = scrollableChild.getGlobalVisibleRect(targetChildBounds) && targetChildBounds.contains((int) ev.getRawX(), (int) ev.getRawY());
                    // Lets ancestors intercept again at the start of each gesture, undoing any
                    // earlier disallow request.
                    rootLayout.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For dx > 0 (finger moving right) the table is asked whether it can scroll toward
                // its start, direction −1, and the reverse for a leftward move; a web view
                // receives every mostly horizontal move. Ancestors such as the view pager are told
                // not to intercept, and the move goes to the container in its coordinates.
                if (touchInScrollable && Math.abs(dy) < Math.abs(dx) && (scrollableChild instanceof TableView && ((TableView)scrollableChild).canScrollHorizontally(dx > 0 ? -1 : 1) || (scrollableChild instanceof WebView))) {//横向滑动且子视图可横向滚动时，交给底部容器
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                }
                else if (touchInScrollable && isAtBottom()) {// 自身已到底部且触点在可滚动子视图内
                    // With the page at its bottom and the touch in the child, a downward move
                    // while the child is already at its top belongs to this view, so the page
                    // scrolls back up.
                    if (movingDown && isAtTop(scrollableChild)) {
                        if (innerScrolling) {
                            // 子视图已到顶部，事件转回自身
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            // The container gets CANCEL to end its gesture, and the same event
                            // turned into DOWN opens a fresh gesture here; a copy of that DOWN is
                            // kept for the check on ACTION_UP.
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            bottomContainer.dispatchTouchEvent(cancelEvent);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            innerScrolling = false;
                            pendingEvent = MotionEvent.obtain(cancelEvent);
                            cancelSent = true;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    }

                    // 转入子视图滚动
                    if (!innerScrolling) {
                        // Otherwise the child takes over: this view's gesture is cancelled and the
                        // container receives a synthetic DOWN in its own coordinates, once per
                        // handoff, before the move itself.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        innerScrolling = true;
                        pendingEvent = MotionEvent.obtain(cancelEvent);
                        cancelSent = true;
                        bottomContainer.dispatchTouchEvent(offsetEvent(cancelEvent, bottomContainer));
                    }

                    return  bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                }
                break;
            case MotionEvent.ACTION_UP:
                // The view pager may intercept again once the finger lifts.
                if (stockActivity != null) {
                    stockActivity.getViewPager().requestDisallowInterceptTouchEvent(false);
                }
                if (cancelSent) {
                    // After a handoff, a lift within touchSlop of the synthetic DOWN's y is turned
                    // into CANCEL, so the receiving view does not treat the short contact as a
                    // click; with a 24 px slop, a lift 10 px away is cancelled.
                    if (pendingEvent != null && Math.abs(pendingEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        // 移动距离小于阈值，按取消处理
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    cancelSent = false;
                }

                // Touches that began inside the child skip the reset below and go to the routing
                // after the switch; all others fall through to the ACTION_CANCEL reset.
                if (touchInScrollable) {
                    break;
                }
                // 继续执行 ACTION_CANCEL 的复位逻辑
            case MotionEvent.ACTION_CANCEL:
                // Resets the gesture state. A container that had the gesture receives this event
                // to end it, and innerScrolling is left set in that case.
                if (stockActivity != null) {
                    stockActivity.getViewPager().requestDisallowInterceptTouchEvent(false);
                }
                cancelSent = false;
                touchInScrollable = false;
                if (innerScrolling) {
                    return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                }
                break;
        }// End of switch statement

        // 如果视图处在底部且事件发生在可滚动子视图中，则交给底部容器
        boolean ret = false;
        // Default routing: the container gets the event whenever the page is at its bottom and the
        // gesture began in the child, otherwise this view does. innerScrolling records the choice,
        // so the next handoff knows which side to cancel.
        if (isAtBottom() && touchInScrollable) {
            innerScrolling = true;
            ret = bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
        } else {
            innerScrolling = false;
            ret = super.dispatchTouchEvent(ev);
        }

        return ret;
    }

    /**
     * Reports whether the given scrollable can scroll no further up. A null view counts as at top,
     * as does an empty ListView, while unlisted view types count as not at top, so a downward move
     * over them never hands control back.
     */
    private boolean isAtTop(View view) {
        if (view == null) {
            return true;
        }

        boolean top = false;
        if (view instanceof ListView) {
            ListView child = (ListView) view;
            final View childItem = child.getChildAt(0);
            if (childItem != null) {
                // A ListView is at top only when position 0 is the first visible item and that
                // item's top is not above the top padding.
                boolean topOffset = (childItem.getTop() - child.getPaddingTop()) >= 0;
                top = (child.getFirstVisiblePosition() <= 0 && topOffset);
            } else {
                top = true;
            }
        } else if (view instanceof ScrollView) {
            if (((ScrollView) view).getScrollY() <= 0) {
                top = true;
            }
        } else if (view instanceof WebView) {
            if (((WebView) view).getScrollY() <= 0) {
                top = true;
            }
        } else if (view instanceof TableView) {
            top = ((TableView) view).isReachTop();
        } else if (view instanceof RecyclerView) {
            boolean canScrollUp = ((RecyclerView) view).canScrollVertically(-1);
            top = !canScrollUp;
        }
        return top;
    }

    /**
     * Depth-first search, in child order, for the first shown ScrollView, ListView, WebView,
     * TableView or RecyclerView. Hidden subtrees are skipped and a match is not searched inside,
     * so a list inside a scroll view yields the scroll view; returns null when none is shown.
     */
    public View findScrollableChild(View view)
    {
        View v = null;

        if (view != null && view.isShown())
        {
            if (view instanceof ScrollView || view instanceof ListView || view instanceof WebView || view instanceof TableView || view instanceof RecyclerView) {
                v = view;
            }
            else if (view instanceof ViewGroup)
            {
                ViewGroup parent = (ViewGroup) view;

                for (int i = 0, count = parent.getChildCount(); i < count; i++)
                {
                    View tv = findScrollableChild(parent.getChildAt(i));
                    if (tv != null)
                    {
                        v = tv;
                        break;
                    }
                }
            }
        }

        return v;
    }


    /**
     * 复制事件，并把坐标换算到指定子视图的参考系
     */
    private MotionEvent offsetEvent(MotionEvent event, View view) {
        // Copies the event and shifts it from this view's coordinates into the container's by
        // adding the scroll offset and subtracting the container's position, leaving the original
        // for this view. A touch at y 300 with scrollY 1,900 and a container top of 2,000 becomes
        // y 200.
        MotionEvent eventClone = MotionEvent.obtain(event);
        //所有内部滚动分支统一按全局偏移量校准参考系
        eventClone.offsetLocation(getScrollX() - view.getLeft(), getScrollY() - view.getTop());
        return eventClone;
    }

    /**
     * Scrolls each collected view back to its start; a ListView is moved to position 0 only when
     * it has items. An exception is printed, and any views not yet reached keep their position.
     */
    private void resetScrollPositions() {
        try {
            List<View> children = collectScrollables(bottomContainer);

            if (children != null) {

                for (View view : children) {
                    if (view instanceof WebView) {
                        ((WebView) view).scrollTo(0, 0);
                    } else if (view instanceof ScrollView) {
                        ((ScrollView) view).scrollTo(0, 0);
                    } else if (view instanceof ListView) {
                        if (((ListView) view).getCount() > 0) {
                            ((ListView) view).setSelection(0);
                        }
                    } else if (view instanceof TableView) {
                        view.scrollTo(0, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when view is null, otherwise a fresh list.
     */
    public List<View> collectScrollables(View view) {
        return collectScrollableViews(new ArrayList<View>(), view);
    }

    /**
     * Appends matching views to the given list in depth-first order, without checking visibility
     * and without descending into a match. The match set has four types, and RecyclerView is not
     * among them.
     */
    public List<View> collectScrollableViews(List<View> views, View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof ScrollView || view instanceof ListView || view instanceof WebView || view instanceof TableView) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;

            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                collectScrollableViews(views, parent.getChildAt(i));
            }
        }

        return views;
    }

    // 打开股吧发帖界面
    public void openPostActivity() {
        // Starts the posting screen by class name with the stock code as an extra; any failure,
        // such as no activity with that name, is caught and printed, and nothing opens.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity");
            intent.putExtra("intent_guba_code", stock.getStockNum());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开股吧发帖（Popup方式）界面
     */
    public void showStockPostPopup() {
        // Asks the search module's service to show the post popup for the stock's code and name;
        // the context must be an Activity, and any failure is printed.
        try {
            ModuleFacade.getService(SearchFactory.class).showStockPostPopWindow((Activity) context, stock.getStockNum(), stock.getStockName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开问吧提问界面
    public void openAddQuestion() {
        // Same launch pattern as openPostActivity, passing the stock's code and name under the
        // question screen's keys.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity");
            intent.putExtra("qaStockCode", stock.getStockNum());
            intent.putExtra("qaStockName", stock.getStockName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous listener; null stops the notifications.
     */
    public void setStockItemOnScrollListner(OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public View getRootLayout() {
        return rootLayout;
    }

}
