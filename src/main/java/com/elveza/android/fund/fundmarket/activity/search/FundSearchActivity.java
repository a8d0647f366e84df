/*
 * Runs the search screen: a text field, keyword-history, hot-list and browsing-history panels
 * shown while the field is empty, and a tabbed pager of result fragments shown once text is
 * entered. Each text change goes through searchTextWatcher into handleSearchText. That method
 * either runs a fixed command word or switches the result panel on and tells the current fragment
 * about the keyword. On the all-results tab it also sends a searchAll request, whose reply
 * searchCallback parses into allFragment. The shared selfFundCodes set is built from the user's
 * own fund list plus related codes, changed by fund broadcasts, and pushed to the history view and
 * every fragment on each change. Receivers are paired across onResume/onPause and
 * onCreate/onDestroy, and the upload service is bound in onCreate and told to upload before it is
 * unbound in onDestroy.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchAllBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.fundmarket.ui.search.FundHotSearchFundView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchHistoryCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchKeywordHistoryView;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.fundmarket.util.search.FloatingView;
import com.elveza.android.fund.fundmarket.util.search.FundSearchResultView;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundFragmentPagerAdapter;
import com.elveza.android.fund.ui.PagerSlidingTabStrip;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.ui.search.FundSearchScrollView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FileUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.FundSettings;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.teldatro.weex.lib.extend.zxing.android.CaptureActivity;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.util.ndk.crypt.LoginCrypt;
import app.format.InputUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, FundSearchResultView.OnFundSelectedListener, PullableList.OnRefreshListener, FundSearchEditText.OnSearchListener, FundSearchScrollView.OnScrollChangedListener, GoBackListener {
    private static final String HOST_SEARCH_LIST_KEY = "fundHostSearchList";
    /** 调用系统文件管理器 */
    private static final int REQUEST_FILE_PICK = 100;
    /**
     * What codes obtainMsg handles to show the IP-switch confirmation dialog. It is sent directly,
     * or only after handleAccessResult sees a whitelisted reply.
     */
    private static final int MSG_SHOW_IP_SWITCH = 1000;
    private FundSearchKeywordHistoryView keywordHistoryView;

    private FundSearchScrollView scrollView; // 整个滚动视图
    private FundSearchEditText searchEditText;
    private EditText editText;
    private FundHotSearchFundView hotView;
    private FundSearchHistoryCategoryView historyCategoryView;
    private LinearLayout tipsLayout;
    private ViewGroup resultLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FloatingView floatingView;

    /**
     * Cleared whenever the all-results tab receives a new keyword. onPageSelected only checks that
     * it is non-null.
     */
    private List<Fund> searchFunds = new ArrayList<>();

    /**
     * One entry per tab in the order added. Each entry's tab index is the list size at the time it
     * was added, so config position, fragments position and pager position all match.
     */
    private List<SearchConfig> searchConfigs = new ArrayList<>();
    /**
     * Backing list for the pager adapter, filled from searchConfigs in setupTabs. Its indexes are
     * used directly as pager positions.
     */
    private ArrayList<FundSearchBaseFragment> fragments = new ArrayList<>();
    private FundSearchAllFragment allFragment = new FundSearchAllFragment(); // 全部
    private FundSearchFundFragment fundFragment = new FundSearchFundFragment(); // 基金
    private FundSearchCompositeFragment compositeFragment = new FundSearchCompositeFragment(); // 实盘
    private FundSearchStockFragment stockFragment = new FundSearchStockFragment(); // 股票
    private FundSearchUserInfoFragment userInfoFragment = new FundSearchUserInfoFragment();// 用户
    private FundSearchNewsFragment newsFragment = new FundSearchNewsFragment(); // 资讯
    private FundSearchTopicFragment topicFragment = new FundSearchTopicFragment(); // 话题
    private FundSearchCaifuhaoFragment caifuhaoFragment = new FundSearchCaifuhaoFragment(); // 财富号
    private FundSearchBarFragment barFragment = new FundSearchBarFragment(); // 基金吧
    private FundSearchHighFundFragment highFundFragment = new FundSearchHighFundFragment();// 高端理财
    private FundSearchHistoryUtil historyUtil;
    /**
     * Codes of the user's own funds plus their related codes. notifySelfFundChanged hands it to
     * the history view and to every fragment. getSelfFundCodes returns this same live set.
     */
    private HashSet<String> selfFundCodes = new HashSet<>();

    private String searchHint; // 搜索框提示文字

    /**
     * Makes the keyboard and measuring work in onWindowFocusChanged run only on the first focus
     * gain.
     */
    private boolean firstFocus = true;
    /**
     * Reset to false whenever handleSearchText sees a keyword different from searchKeyword.
     */
    private boolean loadMoreFlag;
    /**
     * Set true only after an all-results reply has been parsed in full, and reset on a new
     * keyword. onPageSelected sends a new all-results request only while this is false.
     */
    private boolean searchResultLoaded;
    /**
     * Cleared on both success and error in searchCallback. The all-results scroll listener reads
     * it.
     */
    private boolean requesting = false;
    /**
     * The last keyword passed to the fragments. A different incoming text means a new search and
     * the same text means "more". All-results replies for any other keyword are dropped.
     */
    private String searchKeyword = "";
    /**
     * Registered in onCreate and unregistered in onDestroy, so card-state broadcasts reach
     * allFragment for the whole activity lifetime.
     */
    private CfhStateReceiver cfhReceiver = new CfhStateReceiver();

    // 添加自选基金的时候智能匹配添加
    private StockQueryHelper stockQueryHelper;
    /**
     * Read from the "searchtype" extra. Only the value 3 matters: with no pending tab title,
     * handlePendingSearch then posts message 111 to open the bar tab.
     */
    private int searchTypeFromIntent = -1;
    private String pendingTabTitle = null; // 从外部进入搜索页面时指定的tab

    /**
     * Replaced by getStringExtra in getIntentData, so it can become null. A null or non-numeric
     * value makes parseInt throw, and the exception is swallowed, leaving searchType at -1.
     */
    private String searchTypeFromUrl = "-1"; // 从串中获取的key

    /**
     * Null until onServiceConnected runs, and set to null again on disconnect. Every caller checks
     * for null first.
     */
    private FundSearchUploadService uploadService;
    private ServiceConnection uploadConnection;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on hardware acceleration for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.f_activity_fund_search);

        // Must run before initView and any search, because handlePendingSearch reads
        // pendingTabTitle and searchTypeFromIntent set here.
        getIntentData();

        stockQueryHelper = StockQueryHelper.getInstance(this);
        // Set to true for the lifetime of this screen and back to false in onDestroy.
        stockQueryHelper.setFundUpdateFlag(true);

        historyUtil = FundSearchHistoryUtil.getInstance();
        initView();

        // Opens the keyboard after a delay. onWindowFocusChanged shows it again on first focus.
        CommonUtils.showKeyboardDelayed(editText);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.cfhstate");
        // Card-state broadcasts carry "cfhId" and "state" extras, which CfhStateReceiver passes on
        // to allFragment.
        registerReceiver(cfhReceiver, intentFilter);

        // 临近退出时才一次性的上传搜索记录
        uploadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Keeps the service instance so tab listeners can add search records and onDestroy
                // can trigger the upload.
                uploadService = ((FundSearchUploadService.UploadBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // When the connection drops, pending records are uploaded before the reference is
                // cleared.
                uploadService.uploadSearchHistory();
                uploadService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. Binding completes later, so records
        // selected before onServiceConnected are not passed to the service.
        bindService(new Intent(this, FundSearchUploadService.class), uploadConnection, Context.BIND_AUTO_CREATE);

        // 初始化标签名称
        initSearchTypeNames();

        // 若子账户自选为空，则重新同步自选基金
        if (FundUserManager.getInstance().isAccountSuccess() && FundUserManager.getInstance().getZhbFunds().size() == 0) {
            // Runs only for a logged-in account whose sub-account fund list is empty. On success
            // the all-results fragment redraws its sub-account funds, and failures are ignored.
            FundSyncManager syncManager = FundSyncManager.getInstance(this);
            syncManager.queryZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
                @Override
                public void onSuccess3(List<FundSelfZhbOperBean> betterFunds) {
                    if (allFragment != null) {
                        allFragment.refreshSubAccountSelfFund();
                    }
                }

                @Override
                public void onFailure( List<FundSelfZhbOperBean> data,String failCode, String message) {
                    // 静默失败
                }
            });
        }

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Wires every view and listener. setupTabs must run before setAdapter, because the adapter is
     * built over the fragments list that setupTabs fills.
     */
    @Override
    protected void initView() {

        // 布局变化时更新悬浮标题的位置
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateFloatingTitles();
            }
        });

        // 历史记录
        keywordHistoryView = (FundSearchKeywordHistoryView) findViewById(R.id.layout_keyword_history);
        // Putting the text into the field fires searchTextWatcher, so tapping a history keyword
        // runs a full search.
        keywordHistoryView.setOnKeywordClickedListener(new FundSearchKeywordHistoryView.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                editText.setText(keyword);
            }
        });

        scrollView = (FundSearchScrollView) findViewById(R.id.f_search_container);
        // The activity receives scroll offsets to move the floating titles, and touch-downs to
        // drop focus from the text field.
        scrollView.setOnScrollChangedListener(this);

        findViewById(R.id.f_search_titlebar_goback).setOnClickListener(this); // 返回按钮

        searchEditText = (FundSearchEditText) findViewById(R.id.search_edittext);
        searchEditText.setHint("基金/股票/资讯/话题/财富号");
        searchEditText.bannedAnimation(true);
        // canClear always allows clearing. onClear closes any progress indicator and logs the
        // entry point together with the last keyword searched.
        searchEditText.setOnClearClick(new FundSearchEditText.OnClearClickListener() {
            @Override
            public boolean canClear() {
                return true;
            }

            @Override
            public void onClear() {
                // 点击清空按钮，停止请求
                closeProgress();
                EventLogger.logEventInfo(FundSearchActivity.this, "search.shuru.empty", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchKeyword);
            }
        });
        // Registers the search box with FundSearchResultView. measureNameWidth later measures
        // against it once the window has focus.
        FundSearchResultView.addMeasureView(searchEditText);

        editText = searchEditText.getEditText();
        // Logs a tap on the field on ACTION_UP unless it is a rapid repeat click. It returns false
        // either way, so the field still handles the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (CommonUtils.isRapidClick()) {
                        return false;
                    }
                    EventLogger.logEventInfo(FundSearchActivity.this, "search.shuru", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchKeyword);
                }
                return false;
            }
        });
        // The watcher is started in onResume and stopped in onPause, so text changes only trigger
        // searches while the screen is resumed.
        editText.addTextChangedListener(searchTextWatcher);
        editText.setOnEditorActionListener(editorActionListener);

        hotView = (FundHotSearchFundView) findViewById(R.id.layout_hot);

        historyCategoryView = (FundSearchHistoryCategoryView) findViewById(R.id.category_history);
        historyCategoryView.setOnRightIconClickListener(clearHistoryListener);

        floatingView = (FloatingView) findViewById(R.id.floatingView);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        resultLayout = (ViewGroup) findViewById(R.id.layout_result);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.f_search_tabs);
        viewPager = (ViewPager) findViewById(R.id.f_search_results);
        setupTabs();
        // Each tab's title comes from its fragment's getKeyword. A null fragment gets an empty
        // title.
        viewPager.setAdapter(new FundFragmentPagerAdapter<FundSearchBaseFragment>(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                FundSearchBaseFragment fragment = getItem(position);
                return fragment == null ? "" : fragment.getKeyword();
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Builds the tab list in a fixed order. Only the all, fund and composite tabs get
     * fundListener, which records the keyword, a timestamp and the chosen code with the upload
     * service once it is bound.
     */
    private void setupTabs() {
        BaseSearchItem.FundCodeListener fundListener = new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String code) {
                if (uploadService != null) {
                    uploadService.addSearchRecord(searchKeyword, TimeManager2.getDateTimeWithSeparators(), code);
                }
            }
        };
        // 全部
        searchConfigs.add(new SearchConfig(allFragment, "全部", "全部", searchConfigs.size(), null, fundListener, null));
        // The index argument is the list size before each add. For example, the fund tab gets 1,
        // the stock tab 3 and the high-end tab 9. The same title is passed twice, and
        // selectTabByTitle matches on getExtraInfo.
        searchConfigs.add(new SearchConfig(fundFragment, "基金", "基金", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchFund, fundListener, this));
        searchConfigs.add(new SearchConfig(compositeFragment, "实盘", "实盘", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchComposite, fundListener, this));
        searchConfigs.add(new SearchConfig(stockFragment, "股票", "股票", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchStock, null, this));
        searchConfigs.add(new SearchConfig(barFragment, "基金吧", "基金吧", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchBarTiezi, null, this));
        searchConfigs.add(new SearchConfig(userInfoFragment, "用户", "用户", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchCaifuhao, null, this));
        searchConfigs.add(new SearchConfig(newsFragment, "资讯", "资讯", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchNews, null, this));
        searchConfigs.add(new SearchConfig(topicFragment, "话题", "话题", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchNews, null, this));
        searchConfigs.add(new SearchConfig(caifuhaoFragment, "财富号", "财富号", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchCaifuhao, null, this));
        searchConfigs.add(new SearchConfig(highFundFragment, "高端理财", "高端理财", searchConfigs.size(), FundMoreSearchActivity.SearchType.SearchGaoduan, null, this));

        // Copies the fragments in config order, so fragments.indexOf(x) equals that tab's pager
        // position.
        for (SearchConfig config : searchConfigs) {
            fragments.add(config.getFragment());
        }

        // 让全部的跟随滚动
        allFragment.setScrollListener(new FundSearchScrollView.OnScrollChangedListener() {
            @Override
            public void onTouchDown() {
                // Touching the all-results list drops focus from the text field, the same as
                // touching the outer scroll view.
                FundSearchActivity.this.onTouchDown();
            }

            @Override
            public void onScrolled(int y) {
                if (allFragment.isLoadingInView(y) && !requesting) {
                    boolean hasMore = loadMoreFlag;
                }
            }
        });
    }

    private void initSearchTypeNames() {
        // 各自的搜索type对应的名称
        String names[] = {"", "话题", "财富号", "主题", "基金吧", "基金", "资讯", "股票", "高端理财", "全部"};
    }

    /**
     * 获取外部启动時傳递的参数
     */
    @Override
    protected void getIntentData() {
        // Chooses the tab to open from launch extras. A positive numeric "searchTypeFromUrl" is
        // mapped through a 1-based table. Otherwise the "searchTypeTag" extra is used as the tab
        // title directly.
        Intent intent = getIntent();
        if (intent != null) {
            searchTypeFromUrl = intent.getStringExtra("searchTypeFromUrl");
            int searchType = -1;
            try {
                searchType = Integer.parseInt(searchTypeFromUrl);
            } catch (Exception e) {
            }
            if (searchType > 0) {
                String searchTypeNames[] = {"全部", "全部", "全部", "全部", "全部", "全部", "全部", "资讯", "基金吧", "财富号", "财富号", "高端理财"};
                // Table lookup uses searchType - 1. For example, 8 gives the news tab and 12 gives
                // the high-end tab, while 1 to 7 all give the all-results tab. Values above 12
                // leave pendingTabTitle null.
                if (searchType <= searchTypeNames.length) {
                    pendingTabTitle = searchTypeNames[searchType - 1];
                }
            } else {
                pendingTabTitle = intent.getStringExtra("searchTypeTag");
            }
            // Read regardless of which branch above was taken. It defaults to -1 when the extra is
            // absent.
            searchTypeFromIntent = intent.getIntExtra("searchtype", -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads keyword history from preferences, so keywords saved before leaving for another
        // screen appear on return.
        refreshHistoryView();
        if(null != progressBar && progressBar.getVisibility()!=View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Starts reacting to text changes again. It is paired with stop in onPause.
        searchTextWatcher.start();
        // Rebuilds the own-fund codes on every resume, because the fund list may have changed on
        // another screen.
        refreshSelfFunds();
        // Listens for fund add/remove broadcasts only while resumed. The receiver is unregistered
        // in onPause.
        registerReceiver(fundChangeReceiver, new IntentFilter("com.elveza.fund.newSelfFund"));

        // A non-empty configured hint replaces the default hint. editorActionListener can later
        // copy it into the field as the search text.
        searchHint = FundGlobalConfigManager.getInstance().getSearchText(this);
        if (!TextUtils.isEmpty(searchHint)) {
            searchEditText.setHint(searchHint);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchTextWatcher.stop();
        unregisterReceiver(fundChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stockQueryHelper.setFundUpdateFlag(false);
        // Removes every back-stack record that points back to this class, as pushed by setGoBack.
        // After a removal, i-- re-checks the same slot: for records [A, self, self, B], i=1
        // removes one, then slot 1 is checked again and the second is removed.
        if (ActivityBackStack.stack != null) {
            for (int i = 0; i < ActivityBackStack.stack.size(); i++) {
                if (ActivityBackStack.stack.get(i).getString("back2").equals(this.getClass().getName())) {
                    ActivityBackStack.stack.remove(i);
                    i--;
                }
            }
        }
        // Uploads before unbinding while the service is still reachable. Any exception during
        // teardown, including from unregistering, is swallowed so onDestroy completes.
        try {
            unregisterReceiver(cfhReceiver);
            if (uploadService != null) {
                uploadService.uploadSearchHistory();
            }
            if (uploadConnection != null) {
                unbindService(uploadConnection);
                uploadConnection = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on each non-empty search. It consumes the launch-time tab choice once and clears both
     * values, so later keystrokes don't switch tabs again.
     */
    private void handlePendingSearch() {
        if (pendingTabTitle == null) {
            // With no tab title, only searchType 3 does anything: message 111 shows the results
            // and jumps to the fund-bar tab.
            if (searchTypeFromIntent == 3) {
                mHandler.sendEmptyMessageDelayed(111, 0);
            }
        } else {
            setResultHidden(false);
            selectTabByTitle(pendingTabTitle);
            pendingTabTitle = null;
            searchTypeFromIntent = -1;
        }
    }

    /**
     * Passing true hides the result pager and refreshes the hot, browsing-history and
     * keyword-history panels and the tips. Passing false only shows the pager.
     */
    private void setResultHidden(boolean b) {
        resultLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        if (b) {
            showHotView();
            refreshHistory();
            refreshHistoryView();
            updateTipsVisibility();
        }
    }

    /**
     * 更新headview 顶部显示图
     */
    void updateTipsVisibility() {
        //如果有一项在显示，就要隐藏顶部icon视图
        if (( historyCategoryView != null && historyCategoryView.getVisibility() == View.VISIBLE)
                || (keywordHistoryView != null && keywordHistoryView.getVisibility() == View.VISIBLE)) {
            // The tips block is shown only while both the browsing-history and keyword-history
            // panels are hidden.
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works in two steps. First the user's own fund codes are copied in and pushed out at once.
     * Then related codes are collected on a worker thread and merged on the UI thread, followed by
     * a second push.
     */
    public synchronized void refreshSelfFunds() {
        final FundUserManager userManager = FundUserManager.getInstance();
        final HashSet<String> codes = new HashSet<String>();

        int count = userManager.getFundCount();
        for (int i = 0; i < count; i++) {
            final FundSelfOperBean fund = userManager.getFund(i);
            codes.add(fund.getFcode());
        }
        // Clearing before adding drops codes of funds removed since the last refresh.
        selfFundCodes.clear();
        selfFundCodes.addAll(codes);
        notifySelfFundChanged();

        // 在后台线程查询自选基金的关联代码
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread only reads the local codes set, which is not changed after the
                // loop above.
                final HashSet<String> result = stockQueryHelper.collectRelatedCodes(codes);
                // Merging runs on the UI thread because notifySelfFundChanged updates views.
                FundSearchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selfFundCodes.addAll(result);
                        notifySelfFundChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Pushes the current code set to the browsing-history view and to every fragment through
     * showHistory.
     */
    private void notifySelfFundChanged() {
        // 历史记录的刷新
        historyCategoryView.updateSelfFund(selfFundCodes);
        // 更新所有的fragment的自选
        for (FundSearchBaseFragment fragment : fragments) {
            fragment.showHistory(selfFundCodes);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            CommonUtils.showSoftKeyboard(editText);

            // Both measurements need the laid-out search box, so they wait for the first window
            // focus instead of running in onCreate.
            searchEditText.calculateCenterMargin();
            FundSearchResultView.measureNameWidth(searchEditText);
        }

        // 没有内容，显示输入
        if (hasFocus && editText.getText().length() == 0) {
            // Runs on every focus gain with an empty field, such as returning from another screen,
            // and resets the screen to its panel view.
            setResultHidden(true);
        }
    }

    /**
     * 显示
     * 热点基金榜
     */
    private void showHotView() {
        hotView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载显示历史记录
     */
    private void refreshHistory() {
        // Rebuilds the browsing-history panel from stored history, marking entries found in
        // selfFundCodes.
        ArrayList<FundSearchHistoryUtil.FundWithClickTime> list = historyUtil.getHistoryList();
        historyCategoryView.setSearchInfo(list, null, selfFundCodes);
    }

    /**
     * 搜索按钮点击时，强制搜索一次
     */
    public void searchByInput() {
        // Reruns the search with the current text. When the text equals searchKeyword, the current
        // fragment gets onSearchMore rather than onNewSearch.
        String content = editText.getText().toString();
        handleSearchText(content);
    }

    /**
     * 在输入内容变化时，进行搜索
     */
    private SimpleTextWatcher searchTextWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChange(String content) {
            // Non-empty text made only of spaces is ignored. The empty string still passes, so
            // clearing the field hides the results.
            if ((content.length() > 0) && (DisplayFormatUtil.isBlankSpaces(content))) {
                return;
            }
            handleSearchText(content);
        }
    };

    /**
     * textWatcher监听时使用，这里分支两种情况
     */
    private void handleSearchText(final String content) {
        // Runs on the UI thread because every branch touches views or starts activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The leading branches compare the lowercased text with fixed command words. A
                // match opens a dialog, a setting or a test screen, and no search is sent for that
                // text.
                if (content.toLowerCase().equals("pppppp")) {
                    // With server index 3 or 4 selected, the dialog waits for an access check
                    // against the server. With any other index it is shown at once.
                    if (ServerAddressManager.getInstance(FundSearchActivity.this).getSelectedIndex() == 3 || ServerAddressManager.getInstance(FundSearchActivity.this).getSelectedIndex() == 4) {
                        requestAccessCheck();
                    } else {
                        mHandler.sendEmptyMessage(MSG_SHOW_IP_SWITCH);
                    }
                } else if (content.toLowerCase().equals("tttttt")) {
                    AlertDialog dlg = new AlertDialog.Builder(FundSearchActivity.this).setMessage("是否进入反馈页?").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pushes a back-stack record first, so going back from the opened
                            // screen returns here.
                            setGoBack();
                            Intent intent = new Intent();
                            intent.setClassName(FundSearchActivity.this, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
                            FundSearchActivity.this.startActivity(intent);
                        }
                    }).create();
                    dlg.show();
                } else if (content.toLowerCase().equals("debughqb")) {
                    ToastUtil.showDefaultToast(FundSearchActivity.this, "开启活期宝debug");
                    // Turns on a debug setting and confirms it with a toast. No screen is opened.
                    FundSettings.setDebugHqb(true);
                } else if (content.toLowerCase().equals("qrcode")) {
                    setGoBack();
                    Intent intent = new Intent(FundSearchActivity.this, CaptureActivity.class);
                    FundSearchActivity.this.startActivity(intent);
                } else if (content.toLowerCase().equals("rxtest")) {
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(FundSearchActivity.this, "com.elveza.android.fund.fundmore.activity.FundRxTestActivity");
                    FundSearchActivity.this.startActivity(intent);
                } else if (content.toLowerCase().equals("tttccc")) {
                    // Opens a picker for any openable file. The chosen file reaches
                    // onActivityResult under REQUEST_FILE_PICK.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");// 无类型限制
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_FILE_PICK);
                } else {
                    // Ordinary search text. Empty text hides results, and anything else shows the
                    // pager before dispatching.
                    boolean empty = content.length() == 0;
                    setResultHidden(empty);
                    if (!empty) {
                        // Must run before reading the current item, so a tab chosen at launch
                        // receives this first search.
                        handlePendingSearch();
                        // The fragment at the pager's current position gets the keyword.
                        FundSearchBaseFragment fundSearchFragment = fragments.get(viewPager.getCurrentItem());
                        // A changed keyword resets the loaded and load-more flags and clears the
                        // old results in both the all-results fragment and the current one.
                        if (!searchKeyword.equals(content)) {
                            searchResultLoaded = false;
                            loadMoreFlag = false;
                            allFragment.clearSearchResults();
                            if (fundSearchFragment instanceof FundSearchFragment) {
                                ((FundSearchFragment) fundSearchFragment).clearResults();
                            }
                        }

                        // Fragments that implement SearchTextListener send their own requests: a
                        // changed keyword is a new search, and an unchanged one asks for more.
                        if (fundSearchFragment != null && fundSearchFragment instanceof SearchTextListener) {
                            if (!searchKeyword.equals(content)) {
                                ((SearchTextListener) fundSearchFragment).onNewSearch(content);
                            } else {
                                ((SearchTextListener) fundSearchFragment).onSearchMore(content);
                            }
                        }
                        // 在全部页面处理搜索结果
                        if (fundSearchFragment == allFragment) {
                            // 当搜索关键字不同时，清空搜索结果
                            if (!searchKeyword.equals(content)) {
                                // On the all-results tab a changed keyword also clears the cached
                                // funds. The request below always asks for page 1 with 20 items.
                                searchFunds.clear();
                                allFragment.clearSearchResults();
                            }
                            // 开始搜索
                            requestSearch(content, 1, 20);
                        }
                        // Set right after the request is sent. Typing "a" then "ab" makes a late
                        // reply for "a" fail the equals check in requestSearch, so it is dropped.
                        searchKeyword = content;
                    }
                }
            }
        });
    }


    /**
     * Built and shown when message MSG_SHOW_IP_SWITCH is handled.
     */
    private Dialog dialogIPChange;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file-picker result is handled. Cancelled picks and other request codes do
        // nothing.
        switch (requestCode) {
            case REQUEST_FILE_PICK:
                if (resultCode == RESULT_OK) {
                    // 得到文件的路径
                    String path = getPathFromUri(data.getData());
                    // The path must be non-empty and contain a separator. The part after the last
                    // separator names the output: "/x/y/a.log" gives "dec_a.log" in a fixed log
                    // folder on external storage.
                    if (!TextUtils.isEmpty(path) && path.contains(File.separator)) {
                        String newPath = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
                        String encrypHisFile = Environment.getExternalStorageDirectory() + "/eastmoneyjj/logjj/dec_" + newPath;
                        // decryptLogFile swallows its own errors, so the toast depends only on
                        // whether the output file exists afterwards.
                        decryptLogFile(new File(path), new File(encrypHisFile)); boolean b = new File(encrypHisFile).exists();
                        if (b) {
                            Toast.makeText(this, "生成:" + encrypHisFile, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resolves a picked content Uri to a file path through the content resolver.
     */
    private String getPathFromUri(Uri uriData) {
        // 转换得到文件路径
        return queryDataPath(this, uriData, null, null);
    }

    /**
     * Reads the "_data" column of the first row. It returns null when the query returns no row,
     * when the column is missing, or on any exception. The cursor is closed in every case.
     */
    private String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Does nothing when the input is missing, not a regular file or unreadable. It creates the
     * output folder and deletes any old output, decrypts the whole input with DESDecrypt, and
     * writes the text as bytes in the platform default charset.
     */
    public void decryptLogFile(File fileIn, File fileOut) {
        if(!fileIn.exists()){
            return;
        }
        if(!fileIn.isFile()){
            return;
        }
        if(!fileIn.canRead()){
            return;
        }
        if(!fileOut.getParentFile().exists()){
            fileOut.getParentFile().mkdirs();
        }
        if(fileOut.exists()){
            fileOut.delete();
        }

        String everyLine = "";
        String result = "";
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = new FileInputStream(fileIn);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                while ((everyLine = bufferedReader.readLine()) != null) {
                    // Each line is re-joined with "\n", so "\r\n" endings become "\n" and the text
                    // always ends with a newline before decryption.
                    result += everyLine + "\n";
                }
                inputStream.close();
            }
            String str = LoginCrypt.DESDecrypt("YOUR_DES_KEY", result);
            byte[] bt = str.getBytes();
            out = new FileOutputStream(fileOut);
            out.write(bt);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a stream that was already closed has no effect under Closeable, so these
            // calls only matter when an exception skipped the explicit close above.
            closeQuietly(inputStream);
            closeQuietly(out);
        }
    }

    /**
     * Closes the stream and ignores any IOException. A null argument is skipped.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Posts app, device and build details as a form to the device-check address. A progress
     * indicator is shown until accessCallback handles the reply.
     */
    private void requestAccessCheck() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("AppName", "ttjj");
        params.put("PlatId", "2");
        params.put("OSVersion", CommonUtils.getOsRelease());
        params.put("AppVersion", CommonUtils.getAppVersionName(this));
        params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(this));
        params.put("DeviceId", DeviceIdUtil.getDeviceId(this));
        // The pack type is "0" for release builds and "1" for any other build.
        params.put("PackType", FundConst.IS_RELEASE_PACK ? "0" : "1");
        params.put("PackVer", "201904171802");
        startProgress();
        addRequest(FundRetrofit.getDefaultService().postForm(ServerAddressManager.getInstance(this).getCheckDeviceIdUrl(), params), accessCallback);
    }

    /**
     * On success the reply goes to handleAccessResult, which closes the progress indicator. On
     * error the progress indicator is closed here before the base error handling.
     */
    private FundCallBack<String> accessCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            handleAccessResult(s);
        }

        @Override
        public void onError(Response call, Throwable t) {
            closeProgress();
            super.onError(call, t);
        }
    };

    /**
     * 处理接口访问接口返回的结果
     */
    private void handleAccessResult(String result) {
        // The IP dialog is shown only when resultCode is 0 and datas.IsWhite is true. A missing
        // field or bad JSON throws JSONException, which is printed, and no dialog is shown.
        closeProgress();
        FundLogger.debug("whetherAllowAccess", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 0) {
                JSONObject jsonData = jsonObject.getJSONObject("datas");
                boolean isWhite = jsonData.getBoolean("IsWhite");
                if (isWhite) {
                    mHandler.sendEmptyMessage(MSG_SHOW_IP_SWITCH);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void obtainMsg(Message msg) {
        // Message 111 shows the result area, moves the pager to the fund-bar tab and makes the tab
        // strip visible if it was hidden.
        switch (msg.what) {
            case 111:
                resultLayout.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(fragments.indexOf(barFragment));
                if (tabStrip.getVisibility() != View.VISIBLE) {
                    tabStrip.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_SHOW_IP_SWITCH:
                // Choosing "yes" pushes a back-stack record and opens the IP selection screen.
                // "No" just closes the dialog.
                dialogIPChange = new AlertDialog.Builder(FundSearchActivity.this).setMessage("是否进入IP地址切换?").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGoBack();
                        Intent intent = new Intent();
                        intent.setClassName(FundSearchActivity.this, "com.elveza.android.fund.fundmore.activity.FundIPSelectActivity");
                        FundSearchActivity.this.startActivity(intent);
                    }
                }).create();
                dialogIPChange.show();
                break;

            default:
                break;
        }
    }

    // region 监听点击事件
    @Override
    public void onScrolled(int scrollY) {
        // 悬浮标题
        floatingView.onScroll(scrollY);
    }

    @Override
    public void onTouchDown() {
        // Touching the list drops focus from the text field.
        if (editText.hasFocus()) {
            editText.clearFocus();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every screen started from here, whether by command word, tips click or dialog, first
        // takes focus away from the text field.
        if (editText.hasFocus()) {
            editText.clearFocus();
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every start for a result, including the file picker, first saves the current text as a
        // keyword-history entry.
        saveSearchHistory();
        super.startActivityForResult(intent, requestCode);
    }

    private void saveSearchHistory() {
        // Saves only text that is not blank after trimming. It loads the stored history, or starts
        // a new one when none exists, appends the text and writes it back under the same
        // preferences key.
        String searchKey = editText.getText().toString();
        if (!TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(searchKey.trim())) {
            FundSearchContentHistory sch = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(this), "f_key_search_content_history");
            if (sch == null) {
                sch = new FundSearchContentHistory();
            }
            sch.getAll().add(searchKey);
            SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(this), "f_key_search_content_history", sch);
        }
    }

    @Override
    public void setGoBack() {
        // Records this class under "back2" so ActivityBackStack can return here. onDestroy removes
        // these records.
        Bundle mBundle = new Bundle();
        mBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(mBundle);
    }

    /**
     * Expects a serializable Fund under "fund". Intents without it are ignored.
     */
    BroadcastReceiver fundChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final Serializable fundSerializable = intent.getSerializableExtra("fund");
                if (fundSerializable != null) {
                    Fund fund = (Fund) fundSerializable;
                    onFundSelected(fund);
                }
            }
        }
    };

    @Override
    public void onFundSelected(Fund fund) {
        // Adds or removes the fund code together with its related codes. For example, adding X
        // with related [Y, Z] puts all three codes into the set. setResult(1) tells the calling
        // screen the user's fund list changed.
        String code = fund.getmFundCode();
        FundLogger.debug("AddOrDel", code);

        final ArrayList<String> list = stockQueryHelper.getRelatedCodes(code);
        final boolean isAdd = fund.getmIsAdd();
        if (isAdd) {
            selfFundCodes.add(code);
            selfFundCodes.addAll(list);
        } else {
            selfFundCodes.remove(code);
            selfFundCodes.removeAll(list);
        }
        notifySelfFundChanged();
        setResult(1);
    }

    // endregion

    // region 搜索基金
    private void requestSearch(String searchWords, int pageIndex, int pageSize) {
        if (searchWords.length() > 0) {
            final String requestWords = searchWords;
            addRequest(SearchRequests.searchAll(this, searchWords, pageIndex, pageSize), new FundCallBack<String>() {
                @Override
                public void onResponse() {
                    searchCallback.onResponse();
                }

                @Override
                public void onSuccess(String s) {
                    if (requestWords.equals(searchKeyword)) {
                        searchCallback.onSuccess(s);
                    }
                }

                @Override
                public void onError(Response call, Throwable t) {
                    searchCallback.onError(call, t);
                }
            });
        }
    }

    /**
     * Parses the all-results reply from its "Datas" field and fills allFragment section by
     * section.
     */
    private FundCallBack<String> searchCallback = new FundCallBack<String>() {

        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override
        public void onSuccess(String s) {
            // Cleared before parsing, so a parse failure that is passed to onError clears it again
            // without harm.
            requesting = false;
            String datas = null;
            try {
                JSONObject jsonObj = new JSONObject(s);
                if (jsonObj != null) {
                    datas = jsonObj.optString("Datas");
                }
                FundSearchAllBean fundSearchAllBean = JsonUtil.fromJson(datas, FundSearchAllBean.class);

                if (fundSearchAllBean != null) {
                    List<FundSearchFundsBean> fundList = fundSearchAllBean.getFunds();
                    if (fundList != null && fundList.size() > 0) {
                        for (FundSearchFundsBean item : fundList) {
                            // Each fund item prepares its own display data before being passed to
                            // the fragment.
                            item.setFundData();
                        }
                    }
                    List<FundSearchStockBean> stocks = fundSearchAllBean.getShares();
                    if (stocks != null && stocks.size() > 0) {
                        for (FundSearchStockBean stock : stocks) {
                            if (stock != null) {
                                // A stock link is the shared public URL prefix joined with that
                                // stock's redirect path.
                                stock.getLINK().setLinkTo(fundSearchAllBean.getSharesPublicUrl() + stock.getRedirectUrl());
                            }
                        }
                    }
                    List<FundSearchZSBean> lstZS = fundSearchAllBean.getZS();
                    List<FundSearchBKBean> lstBK = fundSearchAllBean.getBK();
                    // Responses for an older keyword are dropped in requestSearch, so results match searchKeyword.
                    allFragment.updateSearchResult(searchKeyword, fundList, fundSearchAllBean.getHoldFunds(), fundSearchAllBean.getSubject(), fundSearchAllBean.getCombinations(), fundSearchAllBean.getHighFunds(), stocks, lstZS, lstBK, selfFundCodes, fundSearchAllBean.getSharesPublicUrl(), fundSearchAllBean.getFundSearchType());

                    // 财富号
                    int caiFuHaoTotal = fundSearchAllBean.getFundMSearchFortuneSearchCount();
                    // The fortune-account list is copied into a new list, which stays empty when
                    // the reply has none, and is shown with the total count from the reply.
                    ArrayList<FundCaifuhaoSearchBean> fundCaiFuHaoList = new ArrayList<>();
                    if (fundSearchAllBean.getFundMSearchFortuneSearch() != null && fundSearchAllBean.getFundMSearchFortuneSearch().size() > 0) {
                        fundCaiFuHaoList.addAll(fundSearchAllBean.getFundMSearchFortuneSearch());
                    }
                    allFragment.showCaifuhaoResult(fundCaiFuHaoList, caiFuHaoTotal);

                    // 基金经理
                    int managerTotal = fundSearchAllBean.getFundCompanyManagerSearchTotalCount();
                    // Manager and company results follow the same pattern: copied into a new list,
                    // empty when absent, and shown with their total.
                    ArrayList<FundCompanyManagerSearchBean> managerList = new ArrayList<>();
                    if (fundSearchAllBean.getFundCompanyManagerSearch() != null && fundSearchAllBean.getFundCompanyManagerSearch().size() > 0) {
                        managerList.addAll(fundSearchAllBean.getFundCompanyManagerSearch());
                    }
                    allFragment.showManagerCompanyResult(managerList, managerTotal);

                    allFragment.showMoreEntries();
                }

                // Reached only after the whole reply was parsed. Any exception skips it and routes
                // to onError.
                searchResultLoaded = true;

            } catch (Exception e) {
                onError(null, e);
            }
        }


        @Override
        public void onError(Response call, Throwable t) {
            // Clears the request flag and closes the progress indicator after the base class
            // handles the error.
            super.onError(call, t);
            requesting = false;
            closeProgress();
        }

    };

    /**
     * Asks for confirmation first. Confirming clears stored browsing history and resets the screen
     * to its panels. The dialog is cast to CustomDialog to recolour its first button.
     */
    private View.OnClickListener clearHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logClick(FundSearchActivity.this, "search.empty");
            Dialog dialog = new DialogManager(FundSearchActivity.this).createDialog(null, "清除浏览记录?", "取消", "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    historyUtil.clearHistory();
                    setResultHidden(true);
                    updateTipsVisibility();
                    dialog.dismiss();
                }
            });
            CustomDialog dlg = (CustomDialog) dialog;
            dlg.setFirstTextColor(getResources().getColor(R.color.grey_999999));
            dialog.show();
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // On the search key with an empty field and a configured hint, the hint is copied into
            // the field, which fires the text watcher and searches for it. Returning false lets
            // the default action run too.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    if (!TextUtils.isEmpty(searchHint)) {
                        editText.setText(searchEditText.getHint());
                    }
                }
            }
            return false;
        }
    };


    /**
     * The raw current text, which can differ from searchKeyword, the last text actually handled.
     */
    public String getKeyword() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The back button logs and exits. The fund and stock tips switch tabs in place. The other
        // tips push a back-stack record and open FundMoreSearchActivity with the keyword and a
        // type under "search_gaoduan"; manager and company both send SearchCompany.
        int id = v.getId();
        if (id == R.id.f_search_titlebar_goback) {
            EventLogger.logEventInfo(this, "search.cancel", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchKeyword);
            // 返回
            exitSearch(false);
        } else if (id == R.id.layout_tip_fund) {
            viewPager.setCurrentItem(fragments.indexOf(fundFragment));
        } else if (id == R.id.layout_tip_manager) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchCompany);
            startActivity(intent);
        } else if (id == R.id.layout_tip_vip) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchGaoduan);
            startActivity(intent);
        } else if (id == R.id.layout_tip_topic) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchSubject);
            startActivity(intent);
        } else if (id == R.id.layout_tip_stock) {
            viewPager.setCurrentItem(fragments.indexOf(stockFragment));
        } else if (id == R.id.layout_tip_fundbar) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchBarTiezi);
            startActivity(intent);
        } else if (id == R.id.layout_tip_company) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchCompany);
            startActivity(intent);
        } else if (id == R.id.layout_tip_news) {
            setGoBack();
            Intent intent = new Intent(FundSearchActivity.this, FundMoreSearchActivity.class);
            intent.putExtra("search_keyword", searchKeyword);
            intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchNews);
            startActivity(intent);
        }
    }

    /**
     * Collects a title entry, with its current top offset, for each panel that is visible, in the
     * order keyword history, hot list, browsing history, and hands them to the floating view.
     */
    public void updateFloatingTitles() {
        if (floatingView == null) {
            return;
        }
        ArrayList<FloatingView.TitleEntry> entries = new ArrayList<>();
        if (keywordHistoryView!=null && keywordHistoryView.getVisibility() == View.VISIBLE) {
            int top = keywordHistoryView.getTop();
            entries.add(new FloatingView.TitleEntry(keywordHistoryView.getTitleView(), keywordHistoryView.getTitleContainer(), top));
        }
        if (hotView != null && hotView.getVisibility() == View.VISIBLE) {
            int top = hotView.getTop();
            entries.add(new FloatingView.TitleEntry(hotView.getTitleLayout(), hotView.getTitleContainer(), top));
        }
        if (historyCategoryView != null && historyCategoryView.getVisibility() == View.VISIBLE) {
            int top = historyCategoryView.getTop();
            entries.add(new FloatingView.TitleEntry(historyCategoryView.getTopView(), historyCategoryView.getTitleContainer(), top));
        }
        floatingView.getTitlePositions(entries);
    }


    /**
     * True when the result pager is visible rather than the panels.
     */
    public boolean isResultVisible() {
        return resultLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs its own event and returns through ActivityBackStack. It still calls the super
        // method, so the default key handling also runs.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            exitSearch(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitSearch(boolean isHardKey) {
        // Only the hardware back key is logged here. The title-bar button logs its own event in
        // onClick.
        if (isHardKey) {
            EventLogger.logClick(this, "search.return");
        }
        ActivityBackStack.goBack(FundSearchActivity.this);
    }

    private void refreshHistoryView() {
        // A missing stored history clears the keyword panel by passing null.
        FundSearchContentHistory sch = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(this), "f_key_search_content_history");
        if (sch == null) {
            keywordHistoryView.setItems(null);
        } else
            keywordHistoryView.setItems(sch.getAll().getValues());
    }

    // endregion

    // region tab选择

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Logs the tab position, closes any progress indicator and saves the current text as
        // history before the new tab searches.
        EventLogger.logClick(this, "search.label.bq" + position);

        closeProgress();
        saveSearchHistory();
        String keyword = getKeyword();
        FundSearchBaseFragment currentFragment = fragments.get(position);
        if (currentFragment == null) {
            return;
        }
        // Listener tabs always get a new search with the current text. The all-results tab sends a
        // new request only while no reply has been parsed since the last keyword change, because
        // searchFunds is never null.
        if (currentFragment instanceof SearchTextListener) {
            ((SearchTextListener) currentFragment).onNewSearch(keyword);
        } else {
            // 所有数据
            boolean hasContent = searchFunds != null && !searchResultLoaded;
            if (currentFragment == allFragment && hasContent) {
                requestSearch(keyword, 1, 20);
            }
        }
    }

    public HashSet<String> getSelfFundCodes() {
        return selfFundCodes;
    }
    // endregion

    @Override
    public void onSearch(Context context) {

    }

    /**
     * Reruns the search for the current text.
     */
    public void onEmptyClicked() {
        String msg=editText.getText().toString();
        handleSearchText(msg);
    }


    @Override
    public void onLoadMore() {
        // Load-more reaches only SearchTextListener tabs, which ask for the next page of the
        // current text.
        FundSearchBaseFragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment != null && currentFragment instanceof SearchTextListener) {
            ((SearchTextListener) currentFragment).onSearchMore(getKeyword());
        }
    }

    /**
     * Moves the pager to the first tab whose extra info equals the title. A null or unmatched
     * title leaves the pager unchanged.
     */
    public void selectTabByTitle(String title) {
        if (searchConfigs == null) {
            return;
        }
        Iterator iter = searchConfigs.iterator();
        while (iter.hasNext()) {
            SearchConfig config = (SearchConfig) iter.next();
            if (title != null && title.equals(config.getExtraInfo()) && config.getTabIndex() > -1) {
                viewPager.setCurrentItem(config.getTabIndex());
                break;
            }
        }
    }

    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    /**
     * Passes the "cfhId" and "state" extras, which may be null, to allFragment so it can update
     * the matching item's check state.
     */
    private class CfhStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("cfhId");
            String state = intent.getStringExtra("state");

            allFragment.updateItemCheckState(id, state);
        }
    }
}
