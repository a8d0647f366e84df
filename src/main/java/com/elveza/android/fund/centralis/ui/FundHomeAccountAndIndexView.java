/*
 * A home-screen strip with two panels that each rotate through three entries: a left account
 * summary (total assets, a daily profit figure, holding profit) and a right market-index quote. A
 * background RefreshTask loops every four seconds. On each pass it calls indexRequest and posts
 * MSG_INDEX_REFRESH to setHandler, which paints the entry at rotateIndex in both panels and then
 * advances that shared index. Index responses go through parseIndexData and are cached in
 * SharedPreferences. Account responses are packed into a pipe-separated string under
 * KEY_ASSET_PROFIT_INFO and turned back into rows by setAccountData. A stored
 * "home_account_eye_hide" flag masks the account value as "****".
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements MessageCallback so that delayHandler, obtained with this view as its callback, can
 * clear handlerBusy through obtainMsg.
 */
public class FundHomeAccountAndIndexView extends LinearLayout implements MessageCallback {
    /**
     * Preference key for the raw index response, kept whole so it can be parsed again on the next
     * start.
     */
    private final String stockInfoKey = "stock_info";
    /**
     * Preference key for the timestamp taken from the first index entry, which isSameAsCached
     * compares against.
     */
    private final String stockInfoTimeKey = "stock_info_time";
    /**
     * Preference key under which setAccountData stores any non-empty data string it receives.
     */
    private final String accountModuleKey = "FUND_HOME_MY_ACCOUNT_MODULE";

    /**
     * A row of display strings for one panel entry. Account rows set only name and price: price
     * holds the formatted amount, and change and changeRate stay null.
     */
    class IndexItem {
        private String name; //名字
        private String price;
        private String change;
        private String changeRate;
        public IndexItem() {
        }
        public String getName2() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getChange() { return change; }
        public void setChange(String change) { this.change = change; }
        public String getChangeRate() { return changeRate; }
        public void setChangeRate(String changeRate) { this.changeRate = changeRate; }
    }

    protected SharedPreferences prefs;
    protected HandlerManager.MessageHandler delayHandler;
    private FundUpDownTextView indexNameView, indexValueView, indexChangeView;
    public interface GoToMeListener {
        void onGoToMe();
    }

    /**
     * The only message type setHandler reacts to; any other what value falls through the switch
     * and is ignored.
     */
    private static final int MSG_INDEX_REFRESH = 10030;

    private Context context;
    private FundUpDownTextView accountNameView, accountValueView;
    private View accountUpView;
    private ImageView hideEyeView;
    private TranslateAnimation slideAnimation;
    private GoToMeListener goToMeListener;
    private RefreshTask refreshTask;

    /**
     * Colors are read while fields initialise, which runs after the LinearLayout constructor, so
     * getResources is already usable.
     */
    private int downColor = getResources().getColor(R.color.f_c15);
    private int upColor = getResources().getColor(R.color.f_c14);
    private int flatColor = getResources().getColor(R.color.f_c6);
    private int labelColor = getResources().getColor(R.color.f_c7);

    /**
     * Holds exactly three entries after a full parse. Both painting paths return early when it has
     * fewer than three.
     */
    private List<IndexItem> indexItems = new ArrayList();
    private String lastNickName = "";
    private boolean accountRequesting = false;
    /**
     * Always three rows (assets, daily profit, holding profit) when filled by setAccountData.
     * rotateIndex indexes it directly, so it must hold at least as many rows as indexItems.
     */
    private List<IndexItem> accountItems = new ArrayList();
    /**
     * Shared position in both lists. It wraps after indexItems.size() - 1, so with three items it
     * cycles 0, 1, 2, 0.
     */
    private int rotateIndex = 0;
    /**
     * True until the first MSG_INDEX_REFRESH paints, so the very first account text appears
     * without a scroll effect.
     */
    private boolean firstRefresh = true;
    /**
     * Set when the eye icon sends a logged-out user to login. setAccountData then unmasks the
     * value once login has succeeded.
     */
    private boolean loginPendingShow = false;
    /**
     * Loop condition for RefreshTask. It is only checked between four-second sleeps.
     */
    private boolean refreshRunning = false;
    private boolean toggleFlag = false;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * view. This is how painting posted from RefreshTask leaves the background thread.
     */
    public Handler setHandler = new Handler() {
        public void handleMessage(Message msg) {
            int color = 0;
            switch (msg.what) {
                case MSG_INDEX_REFRESH: {
                    // Both panels index by rotateIndex, so nothing is painted until a parse has
                    // produced all three quotes.
                    if (indexItems == null || indexItems.size() < 3) { return; }
                    try {
                        // handlerBusy stays set until delayHandler delivers its message two
                        // seconds later, so ticks arriving sooner are dropped.
                        if (handlerBusy) { return; }
                        handlerBusy = true;
                        delayHandler.sendEmptyMessageDelayed(0, 2000);
                        // 更新账户显示区域
                        IndexItem ii = null;
                        // The account panel is painted only when three rows exist. Otherwise only
                        // the index panel rotates.
                        if (accountItems != null && accountItems.size() >= 3) {
                            ii = accountItems.get(rotateIndex);
                            // The value is masked both when the user chose to hide it and when
                            // nobody is logged in. The label still rotates.
                            if (prefs.getBoolean("home_account_eye_hide", false) || !AccountManager.getInstance().hasLogined(getContext())) {
                                accountValueView.getPaint().setFakeBoldText(false);
                                hideEyeView.setImageResource(R.drawable.ic_close_eye);
                                hideEyeView.setVisibility(View.VISIBLE);
                                // On the first paint the text is placed directly; later paints use
                                // the scrolling transition.
                                if (firstRefresh) {
                                    accountValueView.setTextNoScroll("****", labelColor);
                                    accountNameView.setTextNoScroll(ii.getName2(), labelColor);
                                } else {
                                    accountValueView.setTextScroll("****", labelColor);
                                    accountNameView.setTextScroll(ii.getName2(), labelColor);
                                }
                            } else {
                                // Color is chosen from the sign. For example, "+1.23" is up,
                                // "-4.56" is down, and both the "--" placeholder and an unsigned
                                // total such as "12,345.67" are flat.
                                if (ii != null) {
                                    String str_change = ii.getPrice();
                                    color = flatColor;
                                    if (str_change != null && str_change.length() > 0) {
                                        if (ii.getPrice().charAt(0) == '+' ) { color = upColor; str_change = str_change.substring(0, str_change.length()); }
                                        else if (ii.getPrice().charAt(0) == '-') {
                                            if (ii.getPrice().equals("--")) { color = flatColor; }
                                            else { color = downColor; str_change = str_change.substring(0, str_change.length()); }
                                        }
                                        else { color = flatColor; };
                                    }
                                    accountValueView.getPaint().setFakeBoldText(false);
                                    hideEyeView.setImageResource(R.drawable.f_qt_033);
                                    hideEyeView.setVisibility(View.VISIBLE);
                                    if (firstRefresh) {
                                        accountNameView.setTextNoScroll(ii.getName2(), labelColor);
                                        accountValueView.setTextNoScroll(str_change, color);
                                    } else {
                                        accountNameView.setTextScroll(ii.getName2(), labelColor);
                                        accountValueView.setTextScroll(str_change, color);
                                    }
                                }
                            }
                        }
                        // 刷新指数行情显示区域
                        ii = indexItems.get(rotateIndex);
                        // An index change rate of just "-" is treated as flat, a leading '+' as
                        // up, and any other leading '-' as down.
                        color = flatColor;
                        if (ii != null && ii.getChangeRate() != null && ii.getChangeRate().length() > 0) {
                            if (ii.getChangeRate().charAt(0) == '+') { color = upColor; } else if (ii.getChangeRate().charAt(0) == '-') {
                                if (ii.getChangeRate().length() == 1) { color = flatColor; } else { color = downColor; }
                            } else { color = flatColor; };
                        }
                        // firstRefresh is cleared only here, after the account panel above has
                        // already used it for this tick.
                        if (firstRefresh) {
                            firstRefresh = false;
                            indexNameView.setTextScroll(ii.getName2(), labelColor);
                            indexValueView.setTextScroll(ii.getPrice(), color);
                            indexChangeView.setTextScroll(ii.getChange(), color);
                        } else {
                            indexNameView.setTextScroll(ii.getName2(), labelColor);
                            indexValueView.setTextScroll(ii.getPrice(), color);
                            indexChangeView.setTextScroll(ii.getChange(), color);
                        }

                        //rotate
                        if (rotateIndex == indexItems.size() - 1) { rotateIndex = 0; } else { rotateIndex++; }
                    } catch (Exception e) {
                        // Any failure during painting releases handlerBusy at once, so the next
                        // tick is not blocked for the two-second window.
                        handlerBusy = false;
                    }
                    break;
                }
            }
        }
    };
    /**
     * Guard against overlapping refreshes. It is set in setHandler and cleared by obtainMsg or by
     * a painting exception.
     */
    private boolean handlerBusy;

    //指数的回调
    private FundCallBack<String> indexCallback = new FundCallBack<String>() {
        // Every index response is parsed without the cache comparison, so new quotes always
        // replace the old ones.
        @Override
        public void onSuccess(String response) {
            FundLogger.debug("FundHomeIndexView", "retrofitRequests onSuccess :" + "+" + response);
            parseIndexData(response, false);
        }

        // Failures are only logged, so the last parsed quotes stay on screen and keep rotating.
        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.error("FundHomeIndexView", "retrofitRequests onError");
        }
    };

    //账户的回调
    private FundCallBack<String> accountCallback = new FundCallBack<String>() {
        // Converts the asset response into the pipe-separated cache string and then repaints from
        // that cache.
        @Override
        public void onSuccess(String response) {
            try {
                // Cleared before parsing, so a malformed response still allows setAccountData to
                // start a new request.
                accountRequesting = false;
                JSONObject json = new JSONObject(response);
                FundLogger.verbose("BBB","ppp:" + response);
                json.optBoolean("HasWrongToken");
                // When Success is false nothing is written, and the previous cached string stays
                // in use.
                boolean result = json.optBoolean("Success");
                if (result) {
                    JSONObject Datajson = json.getJSONObject("Data");
                    // Slot 3 is not a figure. It holds the "f" marker that is appended to the
                    // daily profit in the packed string.
                    String[] lite = new String[4];
                    lite[0] = Datajson.optString("TotalAsset","--");  //"总资产"
                    lite[0] = DisplayFormatUtil.formatNumberWithCommas(lite[0]);
                    lite[1] = Datajson.optString("ProfitValue","--"); //"日收益"
                    lite[1] = DisplayFormatUtil.formatRoundedSigned(lite[1], 2, 3, true);
                    lite[2] = Datajson.optString("TotalBenifit", "--"); //"持仓收益"
                    lite[2] = DisplayFormatUtil.formatRoundedSigned(lite[2], 2, 3, true);
                    // "f" marks that the profit belongs to today. setAccountData strips it and
                    // picks the 今日收益 label instead of 昨日收益.
                    lite[3] = Datajson.optBoolean("ToOrYesDayProfit", false) ? "f" : "";
                    // For example, if the formatters return 12,345.67, +1.23 and -4.56 and
                    // ToOrYesDayProfit is true, the stored value is "12,345.67|+1.23f|-4.56".
                    String newInfo = lite[0] + "|" + lite[1] + lite[3] + "|" + lite[2];
                    // Written before setAccountData runs, because that method reads the profit
                    // info back from preferences and not from this local.
                    prefs.edit().putString(FundConst.KEY_ASSET_PROFIT_INFO, newInfo).apply();

                    //刷新view上的显示
                    setAccountData(null, false);
                }
            } catch (Exception ex) {
            }
        }
        @Override
        public void onError(Response call, Throwable t) {
            accountRequesting = false;
        }
    };

    /**
     * Code-only constructor. Loads cached quotes and account state, sends a forced index request
     * and starts the refresh thread.
     */
    public FundHomeAccountAndIndexView(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    /**
     * Layout-inflation constructor; it takes the same path as the code-only one.
     */
    public FundHomeAccountAndIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    /**
     * Seeds the account module with defaultValue before initData. Because firstReq is true, a
     * matching cached account string also triggers a fresh accountRequest.
     */
    public FundHomeAccountAndIndexView(Context context, String defaultValue) {
        super(context);
        this.context = context;
        prefs = SharedPrefsHelper.getPreferences(getContext());
        initView();
        setAccountData(defaultValue, true);
        initData();
    }

    /**
     * Must run before initData and setAccountData, since both use prefs and the view fields bound
     * here.
     */
    private void initView() {
        prefs = SharedPrefsHelper.getPreferences(getContext());
        // Registering this view as the callback is what routes delayHandler's delayed messages
        // into obtainMsg.
        delayHandler = HandlerManager.getInstance().obtainHandler(this);
        LayoutInflater.from(context).inflate(R.layout.f_layout_fund_home_account_and_index, this);
        accountUpView = findViewById(R.id.account_up);
        hideEyeView = (ImageView) findViewById(R.id.hide_eye);
        accountNameView = (FundUpDownTextView) findViewById(R.id.account_name);
        // The label column gets a fixed width: the measured width of a five-character sample at
        // 14dp, which is wider than the four-character labels. The value beside it therefore does
        // not shift as labels rotate.
        Paint mPaint = new Paint();
        mPaint.setTextSize(DisplayFormatUtil.dpToPx(getContext(), 14.0F));
        int textWidth = (int) mPaint.measureText("持仓收益好");
        ViewGroup.LayoutParams layoutParams = accountNameView.getLayoutParams();
        layoutParams.width = textWidth;
        accountNameView.setLayoutParams(layoutParams);
        accountValueView = (FundUpDownTextView) findViewById(R.id.acount_tv_1);
        indexNameView = (FundUpDownTextView) findViewById(R.id.index_name);
        indexValueView = (FundUpDownTextView) findViewById(R.id.index_tv_1);
        indexChangeView = (FundUpDownTextView) findViewById(R.id.index_tv_2);

        // For a logged-in user a tap toggles the stored hide flag and repaints at once. For a
        // logged-out user it opens login instead.
        hideEyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(),"jjsy.assets.eye");
                if (AccountManager.getInstance().hasLogined(getContext())) {
                    if(prefs.getBoolean("home_account_eye_hide", false)){
                        prefs.edit().putBoolean("home_account_eye_hide", false).apply();
                    }else{
                        prefs.edit().putBoolean("home_account_eye_hide", true).apply();
                    }
                    updateEyeState(prefs.getBoolean("home_account_eye_hide", false));
                } else {
                    // Navigation is skipped when shouldBlockClick returns true. setGoBack is
                    // recorded first so that leaving login returns to the root activity.
                    if (!ActivityUtil.shouldBlockClick(getContext())) {
                        setGoBack();
                        loginPendingShow = true;
                        NavigationHelper.startActivitySimple(getContext(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", null);
                    }
                }
            }
        });

        // The account panel opens login when there is no user id, and otherwise routes to the
        // trade home page through LinkRouter.
        findViewById(R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getUserId(getContext()).equals("")) {
                    if (!ActivityUtil.shouldBlockClick(getContext())) {
                        setGoBack();
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                        getContext().startActivity(intent);
                        EventLogger.logClick(getContext(),"jjsy.assets.none");
                    }
                } else {
                    FundHomeMoreLinkItem item = new FundHomeMoreLinkItem();
                    item.setLinkType(1);
                    item.setLinkTo("fund://page/tradehome");
                    LinkRouter.open(getContext(), item);
                    EventLogger.logClick(getContext(),"jjsy.assets.detail");
                }
            }
        });

        // The index panel opens the market either through the stock SDK, when the global config
        // enables it, or through a web activity loaded with stockMarketUrl.
        findViewById(R.id.right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
                    EmSdkUtil.openMarket(context, "5");
                } else {
                    Intent login = new Intent();
                    login.putExtra("title", "行情中心");
                    login.putExtra("commonurl", UrlConfig.stockMarketUrl);
                    login.putExtra("logsession_preeventcode", "jjsy.zs.szzs");
                    login.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    context.startActivity(login);
                }
                EventLogger.logClick(getContext(),"jjsy.zs.szzs");
            }
        });
    }

    /**
     * Cached quotes are painted before any network result arrives. indexRequest(true) then forces
     * a fetch whatever the trading state.
     */
    private void initData() {
        String stock = prefs.getString(stockInfoKey, null);
        if (stock != null) {
            parseIndexData(stock, false);
        }
        // Eye state is restored only when a user id exists. Logged-out state is painted by
        // setAccountData.
        if(!AccountManager.getInstance().getUserId(getContext()).equals("")) {
            updateEyeState(prefs.getBoolean("home_account_eye_hide", false));
        }
        indexRequest(true);
        startReqThread();
    }

    /*
       * 从窗口移走之后停止请求
   */
    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling loop when the view leaves the window. The thread ends after its
        // current sleep, and startReqThread must be called again to resume polling.
        FundLogger.warn("FundHomeIndexView", "onDetachedFromWindow");
        stopReqThread();
        super.onDetachedFromWindow();
    }

    /**
     * 启动定时请求行情
     */
    public void startReqThread() {
        // A new thread is created only when refreshTask is null. Calling this again while it runs
        // just keeps refreshRunning true.
        refreshRunning = true;
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
            new Thread(refreshTask).start();
            FundLogger.warn("FundHomeIndexView", "startReqThread");
        }
    }

    /**
     * 取消定时请求行情
     */
    public void stopReqThread() {
        // The running task reads refreshRunning only after its sleep, so stopping takes effect
        // within about four seconds.
        refreshRunning = false;
        refreshTask = null;
        FundLogger.warn("FundHomeIndexView", "stopReqThread");
    }

    /**
     * Paints the current entries without scrolling and then advances rotateIndex. It is run
     * between the slide-out and slide-in animations.
     */
    private void showCurrentItems() {
        if (indexItems == null || indexItems.size() < 3) { return; }
        try {
            IndexItem ii = indexItems.get(rotateIndex);
            int color = flatColor;
            if (ii != null && ii.getChangeRate() != null && ii.getChangeRate().length() > 0) {
                if (ii.getChangeRate().charAt(0) == '+') { color = upColor; } else if (ii.getChangeRate().charAt(0) == '-') {
                    if (ii.getChangeRate().length() == 1) { color = flatColor; } else { color = downColor; }
                } else { color = flatColor; };
            }
            indexNameView.setTextNoScroll(ii.getName2(), labelColor);
            indexValueView.setTextNoScroll(ii.getPrice(), color);
            indexChangeView.setTextNoScroll(ii.getChange(), color);

            IndexItem ii2 = null;
            if (accountItems != null && accountItems.size() >= 3) {
                ii2 = accountItems.get(rotateIndex);
                // The masked value here is painted in flatColor, while the handler path uses
                // labelColor for the same "****".
                if (prefs.getBoolean("home_account_eye_hide", false) ||!AccountManager.getInstance().hasLogined(getContext())) {
                    accountNameView.setTextNoScroll(ii2.getName2(), labelColor);
                    accountValueView.setTextNoScroll("****", flatColor);
                    accountValueView.getPaint().setFakeBoldText(false);
                    hideEyeView.setImageResource(R.drawable.ic_close_eye);
                    hideEyeView.setVisibility(View.VISIBLE);
                } else {
                    if (ii2 != null) {
                        String str_change = ii2.getPrice();
                        color = flatColor;
                        if (str_change != null && str_change.length() > 0) {
                            if (ii2.getPrice().charAt(0) == '+') { color = upColor; str_change = str_change.substring(0, str_change.length()); }
                            else if (ii2.getPrice().charAt(0) == '-') {
                                if (ii2.getPrice().equals("--")) { color = flatColor; }
                                else { color = downColor; str_change = str_change.substring(0, str_change.length()); }
                            }
                            else { color = flatColor; };
                        }
                        accountNameView.setTextNoScroll(ii2.getName2(), labelColor);
                        accountValueView.setTextNoScroll(str_change, color);
                        accountValueView.getPaint().setFakeBoldText(false);
                        hideEyeView.setImageResource(R.drawable.f_qt_033);
                        hideEyeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            //rotate
            if (rotateIndex == indexItems.size() - 1) { rotateIndex = 0; } else { rotateIndex++; }

        } catch (Exception e) {
        }
    }

    /**
     * Slides the panels 100 pixels up over 500 ms. When that ends, it swaps in the next entries
     * and slides them back in from below.
     */
    private void startSlideOutAnimation() {
        slideAnimation = new TranslateAnimation(0, 0, 0, -100);
        slideAnimation.setDuration(500);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The account views are animated and cleared only when a user id exists, which
                // keeps the login prompt still.
                if (!AccountManager.getInstance().getUserId(getContext()).equals("")) {
                    accountUpView.clearAnimation();
                    accountValueView.clearAnimation();
                }
                indexNameView.clearAnimation();
                indexValueView.clearAnimation();
                indexChangeView.clearAnimation();
                showCurrentItems();
                startSlideInAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        if (!AccountManager.getInstance().getUserId(getContext()).equals("")) {
            accountUpView.startAnimation(slideAnimation);
            accountValueView.startAnimation(slideAnimation);
        }
        indexNameView.startAnimation(slideAnimation);
        indexValueView.startAnimation(slideAnimation);
        indexChangeView.startAnimation(slideAnimation);
    }

    /**
     * Enters from 100 pixels below and only clears animations at the end. Content has already been
     * swapped by showCurrentItems.
     */
    private void startSlideInAnimation() {
        slideAnimation = new TranslateAnimation(0, 0, 100, 0);
        slideAnimation.setDuration(500);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!AccountManager.getInstance().getUserId(getContext()).equals("")) {
                    accountUpView.clearAnimation();
                    accountValueView.clearAnimation();
                }
                indexNameView.clearAnimation();
                indexValueView.clearAnimation();
                indexChangeView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        if (!AccountManager.getInstance().getUserId(getContext()).equals("")) {
            accountUpView.startAnimation(slideAnimation);
            accountValueView.startAnimation(slideAnimation);
        }
        indexNameView.startAnimation(slideAnimation);
        indexValueView.startAnimation(slideAnimation);
        indexChangeView.startAnimation(slideAnimation);
    }

    /**
     * 跳转时设置返回回退
     */
    public void setGoBack() {
        // Records the root activity under "back2" on ActivityBackStack before login is opened.
        Bundle mbundle = new Bundle();
        mbundle.putString("back2", "com.elveza.android.fund.centralis.activity.FundRootActivity");
        ActivityBackStack.pushRecord(mbundle);
    }

    /**
     * 解析指数的数据
     * @param stockON 指数的json字符串
     * @param checkCache 是否先与缓存比较，相同则不解析
     */
    private void parseIndexData(String stockON, boolean checkCache) {
        // Takes the text between the first "(" and the last ")" as a JSON array. Each element is a
        // comma-separated string whose fields 2 to 6 are name, price, change rate, change and
        // time.
        try {
            if (checkCache && isSameAsCached(stockON)) {
                return;
            }
            String temp = stockON.substring(stockON.indexOf("(") + 1, (stockON.lastIndexOf(")")));
            JSONArray jsArray = new JSONArray(temp);
            // The list is cleared before the loop, so a response with fewer than three elements
            // leaves a short list. Painting is then skipped until a full parse.
            indexItems.clear();
            for (int i = 0; i < 3; i++) {
                String stockItem = jsArray.getString(i);
                String[] item = stockItem.split(",");
                IndexItem ii = new IndexItem();
                ii.setName(item[2]);
                ii.setPrice(item[3]);
                // Non-negative rates get a '+' added. For example, "1.25" becomes "+1.25", "-0.30"
                // is kept, and "0.00" stays unsigned so it paints flat.
                if (item[4].charAt(0) == '-' || item[4].equals("0.00")) { ii.setChangeRate(item[4]); ii.setChange(item[5]); }
                else { ii.setChangeRate("+" + item[4]); ii.setChange("+" + item[5]); }
                indexItems.add(ii);
                // Only the first entry's timestamp is stored; isSameAsCached compares new data
                // against it.
                if (i == 0) { prefs.edit().putString(stockInfoTimeKey, item[6]).apply(); }
            }
            prefs.edit().putString(stockInfoKey, stockON).apply();
            // The raw response is cached first, and then the visible entry is refreshed in place
            // rather than rotated.
            updateSelectedIndex();
        } catch (Exception e) {
        }
    }

    //是否与缓存相同
    private boolean isSameAsCached(String stockON) {
        // With no cached response this returns false, so the data is parsed.
        String stock = prefs.getString(stockInfoKey, "");
        if (!stock.equals("")) {
            String temp1 = stockON.substring(stockON.indexOf("(") + 1, (stockON.lastIndexOf(")")));
            String temp2 = stock.substring(stock.indexOf("(") + 1, (stock.lastIndexOf(")")));
            try {
                JSONArray json1 = new JSONArray(temp1);
                JSONArray json2 = new JSONArray(temp2);
                // Data not newer than the stored time counts as cached. Newer data still counts as
                // cached when the first entry's change rate (field 4) is unchanged.
                if (!isNewerThanCache(json1.getString(0).split(",")[6])) {
                    return true;
                } else if (json1.getString(0).split(",")[4].equals(json2.getString(0).split(",")[4])) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Compares the given time with the stored first-entry time, using a fixed fallback when none
     * is stored. Any parse failure returns false, so isSameAsCached treats the data as cached.
     */
    private boolean isNewerThanCache(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long w = 0;
        try {
            Date nT = df.parse(time);
            Date lT = df.parse(prefs.getString(stockInfoTimeKey, "2000-01-01 12:00:00"));
            w = nT.getTime() - lT.getTime();
        } catch (Exception e) {
            return false;
        }
        return w > 0 ? true : false;
    }

    /**
     * 更新选中的指数的内容
     */
    private void updateSelectedIndex() {
        // Finds the entry whose name is on screen and repaints its figures, so the rotation
        // position is kept. If no name matches, entry 0 is shown.
        if (indexItems == null || indexItems.size() < 3) { return; }
        int matched = 0;
        for (int i = 0; i < indexItems.size(); i++) { if (indexNameView.getText().equals(indexItems.get(i).getName2())) { matched = i; } }
        IndexItem ii = indexItems.get(matched);
        int color = flatColor;
        if (ii != null && ii.getChangeRate() != null && ii.getChangeRate().length() > 0) {
            if (ii.getChangeRate().charAt(0) == '+') { color = upColor; } else if (ii.getChangeRate().charAt(0) == '-') {
                if (ii.getChangeRate().length() == 1) { color = flatColor; } else { color = downColor; }
            } else { color = flatColor; }
        }
        indexNameView.setTextNoScroll(ii.getName2(), labelColor);
        indexValueView.setTextNoScroll(ii.getPrice(), color);
        indexChangeView.setTextNoScroll(ii.getChange(), color);
    }

    /**
     * 请求指数的接口
     */
    public void indexRequest(boolean secondReq) {
        // The network is called when secondReq is true, when TimeManager2.isShTrading() returns
        // true, or when nothing is cached. Otherwise only a refresh message is posted, which
        // rotates the cached data.
        String stock = prefs.getString(stockInfoKey, null);
        if (secondReq || TimeManager2.isShTrading() || stock == null) {
            Hashtable<String, String> parameters = new Hashtable<>();
            parameters.put("noooooLog", "true");
            String url = FundApiUrls.numericApplicationUrl + "?type=CT&cmd=0000011,3990012,3990062,HSI5&sty=E1FD&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_TOKEN";
            Call<String> call = FundRetrofit.getService(FundApi.class).postForm(url, parameters);
            // The call is enqueued asynchronously, so calling this from RefreshTask does not block
            // the loop. The result arrives in indexCallback.
            FundCall<String> fundCall = new FundCall<String>(call, indexCallback);
            fundCall.enqueue();
        } else if (stock != null) {
            setHandler.sendEmptyMessage(MSG_INDEX_REFRESH);
        }
    }

    /**
     * 更新账户的内容
     */
    public void setAccountData(String data, boolean firstReq) {
        // A null data argument means "repaint from the cache"; the callback path uses it that way.
        if (data != null && !data.equals("")) {
            prefs.edit().putString(accountModuleKey, data).apply();
        } else if (data == null && !prefs.getString(accountModuleKey, "").equals("")) {
            prefs.getString(accountModuleKey, "");
        }

        // With no user id it shows the login prompt, hides the eye, and wipes both cached account
        // values so another user never sees them.
        if (AccountManager.getInstance().getUserId(getContext()).equals("")) {
            accountNameView.setTextNoScroll("总资产", labelColor);
            accountValueView.setTextNoScroll("登录 / 开户", flatColor);
            hideEyeView.setVisibility(View.INVISIBLE);
            accountValueView.getPaint().setFakeBoldText(true);
            accountValueView.setTextColor(getResources().getColor(R.color.f_c6));
            hideEyeView.setVisibility(View.INVISIBLE);
            accountItems.clear();
            prefs.edit().putString(accountModuleKey, "").apply();
            prefs.edit().putString(FundConst.KEY_ASSET_PROFIT_INFO, "").apply();
        } else {
            String nickName = AccountManager.getInstance().getUser().getNickName(getContext());
            // A changed nickname clears the profit cache and resets lastNickName to "". The empty
            // cache then leads to placeholders and a new request. When that response arrives, the
            // next call records the new nickname and parses normally.
            if (!lastNickName.equals("") && !nickName.equals(lastNickName)) {
                prefs.edit().putString(FundConst.KEY_ASSET_PROFIT_INFO, "").apply();
                lastNickName = "";
            } else {
                lastNickName = nickName;
            }

            String accountInfo = prefs.getString(FundConst.KEY_ASSET_PROFIT_INFO, "");
            if (!accountInfo.equals("")) {
                accountItems.clear();
                try {
                    // 总资产|日收益|持仓收益
                    if (nickName.equals(lastNickName)) {
                        // The pipe must be escaped because split takes a regex. Trailing empty
                        // segments are dropped, so "1|2|" yields two parts and builds no rows.
                        String[] item = accountInfo.split("\\|");
                        if (item.length >= 3) {
                            IndexItem ii = new IndexItem();
                            ii.setName("总资产");
                            if (item[0].equals("")) { ii.setPrice("--"); }
                            else { ii.setPrice(item[0]); }
                            accountItems.add(ii);

                            ii = new IndexItem();
                            if (item[1].equals("")) { ii.setPrice("--"); }
                            else { //含字母f的表示当日收益率
                                // For example, "+1.23f" becomes the 今日收益 row with "+1.23", while
                                // "+1.23" alone becomes 昨日收益.
                                if (item[1].endsWith("f")) {
                                    ii.setName("今日收益");
                                    try { ii.setPrice(item[1].substring(0,item[1].length() - 1)); } catch (Exception e) { ii.setPrice(item[1]); }
                                } else { ii.setName("昨日收益");ii.setPrice(item[1]); }
                            }
                            accountItems.add(ii);

                            ii = new IndexItem();
                            ii.setName("持仓收益");
                            if (item[2].equals("")) { ii.setPrice("--"); }
                            else { ii.setPrice(item[2]); }
                            accountItems.add(ii);
                        }
                        // A refresh is requested only on a first request. The callback passes
                        // false, so a successful response does not loop into another request.
                        if (firstReq && !accountRequesting) { accountRequest(); }
                    } else {
                        // The cache belongs to a different nickname, so placeholders are shown and
                        // fresh data is fetched.
                        IndexItem ii = new IndexItem();
                        ii.setName("总资产");
                        ii.setPrice("--");
                        accountItems.add(ii);

                        ii = new IndexItem();
                        ii.setName("昨日收益");
                        ii.setPrice("--");
                        accountItems.add(ii);

                        ii = new IndexItem();
                        ii.setName("持仓收益");
                        ii.setPrice("--");
                        accountItems.add(ii);
                        if (!accountRequesting) { accountRequest(); }
                    }
                    // Completes the eye-icon login flow: once logged in, the hide flag is cleared
                    // and the real value is shown.
                    if(AccountManager.getInstance().hasLogined(getContext())&&loginPendingShow){
                        loginPendingShow = false;
                        prefs.edit().putBoolean("home_account_eye_hide", false).apply();
                        updateEyeState(prefs.getBoolean("home_account_eye_hide", false));
                    }
                } catch (Exception e) {
                }
            } else {
                // Nothing is cached yet, so placeholder rows are shown and the first asset request
                // is sent.
                accountItems.clear();
                IndexItem ii = new IndexItem();
                ii.setName("总资产");
                ii.setPrice("--");
                accountItems.add(ii);

                ii = new IndexItem();
                ii.setName("昨日收益");
                ii.setPrice("--");
                accountItems.add(ii);

                ii = new IndexItem();
                ii.setName("持仓收益");
                ii.setPrice("--");
                accountItems.add(ii);
                if (!accountRequesting) { accountRequest(); }
            }
        }
    }

    /**
     * 请求账户的接口
     */
    public void accountRequest() {
        // Returns without a request unless the login is valid. In that case accountRequesting
        // stays false, so later calls may try again.
        if (!AccountManager.getInstance().isLoginValid(AppContextHolder.getAppContext())) { return; }
        // Set before enqueueing so that setAccountData will not stack duplicate requests. Both
        // callback branches clear it.
        accountRequesting = true;
        Hashtable<String, String> hash = new Hashtable<>();
        hash.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        String requestUrl = FundApiUrls.liteMyAssetUrl;
        Hashtable<String, String> parameters = TradeParamUtil.buildRequestParams(getContext(), hash, false);
        Call<String> call = FundRetrofit.getService(FundApi.class).postForm(requestUrl, parameters);
        FundCall<String> fundCall = new FundCall<String>(call, accountCallback);
        fundCall.enqueue();
    }

    /**
     * Repaints the account value for the given hide state. When unhiding, it picks the row to show
     * by matching the label text currently on screen.
     */
    private void updateEyeState(boolean hide) {
        hideEyeView.setImageResource(hide ? R.drawable.ic_close_eye : R.drawable.f_qt_033);
        hideEyeView.setVisibility(View.VISIBLE);
        IndexItem ii2 = null;
        if (hide) {
            accountValueView.setTextNoScroll("****", flatColor);
            accountValueView.getPaint().setFakeBoldText(false);
        } else {
            // Unhiding with fewer than three rows changes only the icon and leaves the old text in
            // place.
            if (accountItems == null || accountItems.size() < 3) { return; }
            int index = 0;
            // The row index comes from the visible label. Either profit label maps to row 1, and
            // an unknown label falls back to row 0.
            if (!accountNameView.getText().equals("总资产")) {
                if (accountNameView.getText().equals("昨日收益") || accountNameView.getText().equals("今日收益")) {
                    index = 1;
                } else if (accountNameView.getText().equals("持仓收益")) {
                    index = 2;
                }
            }
            ii2 = accountItems.get(index);
            if (ii2 != null) {
                String str_change = ii2.getPrice();
                int color = flatColor;
                if (str_change != null && str_change.length() > 0) {
                    if (str_change.charAt(0) == '+') { color = upColor; str_change = str_change.substring(0, str_change.length()); }
                    else if (str_change.charAt(0) == '-') {
                        if (str_change.equals("--")) { color = flatColor; }
                        else { color = downColor; str_change = str_change.substring(0, str_change.length()); }
                    }
                    else  { color = flatColor; };
                }
                accountNameView.setTextNoScroll(ii2.getName2(), labelColor);
                accountValueView.setTextNoScroll(str_change, color);
                accountValueView.getPaint().setFakeBoldText(false);
            }
        }
    }

    public void setGoToMeListener(GoToMeListener listener) {
        this.goToMeListener = listener;
    }

    @Override
    public void obtainMsg(Message msg) {
        // Delivered two seconds after each painted tick, so this is what lets the next
        // MSG_INDEX_REFRESH paint.
        handlerBusy = false;
    }

    // 每4秒请求一次指数并触发轮换显示
    class RefreshTask implements Runnable {
        /**
         * Runs on its own thread. Each pass requests quotes and posts a repaint, and these two
         * steps alternate with a four-second sleep until refreshRunning is false.
         */
        @Override
        public void run() {
            while (refreshRunning) {
                if (toggleFlag) { toggleFlag = false; } else { toggleFlag = true; }
                indexRequest(false);
                // Posting to setHandler moves all view updates onto the Handler's thread, away
                // from this one.
                setHandler.sendEmptyMessage(MSG_INDEX_REFRESH);
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    // Restores the interrupt status. The loop itself keeps running while
                    // refreshRunning stays true.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
