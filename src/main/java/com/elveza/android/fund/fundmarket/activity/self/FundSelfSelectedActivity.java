/*
 * Shows the user's self-selected funds in a table with four tabs (open, currency, financial,
 * closed) and handles the sync and import of those funds. onCreate builds the tabs, restores
 * per-tab cached pages from preferences, binds the views and loads the current tab; every method
 * picks its tab through mTopMenuSelect. A load fills the table from SelectedFundCache's fund
 * vectors, requests one 10000-row page through the tab's createRequest, and httpCompleted parses
 * the reply into pageCache, stores it in arrCachePage and signals messageHandler. Sync and import
 * run through SyncSelfFundManager, which reports back to obtainMsg through fundHelper; onDestroy
 * writes arrCachePage back to preferences.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.callback.listener.RequestCallback;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.fundmarket.IdRes;
import com.elveza.android.fund.fundmarket.LayoutRes;
import com.elveza.android.fund.fundmarket.adapter.FundTableAdapter;
import com.elveza.android.fund.fundmarket.adapter.TableColumnConfig;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.fundmarket.bean.FundPage;
import com.elveza.android.fund.fundmarket.util.tab.ClosedFundTab;
import com.elveza.android.fund.fundmarket.util.tab.CurrencyFundTab;
import com.elveza.android.fund.fundmarket.util.tab.FinancialFundTab;
import com.elveza.android.fund.fundmarket.util.tab.FundTab;
import com.elveza.android.fund.fundmarket.util.tab.FundTabType;
import com.elveza.android.fund.fundmarket.util.tab.OpenFundTab;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateClickListener;
import com.elveza.android.fund.ui.bottommenu.BottomInfo;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.fund.util.FundObjectStorageManager;
import com.elveza.android.fund.util.SearchHighlighter;
import com.elveza.android.fund.util.SharedPrefsUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.data.manager.SyncSelfFundManager;
import com.elveza.android.fund.util.sync.SyncStateManager;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.user.UserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

/**
 * 自选/持仓
 */
public class FundSelfSelectedActivity extends HttpBusiActivity implements RequestCallback, MessageCallback, GoBackListener {
    /**
     * Preference key that onDestroy uses to save arrCachePage and onCreate uses to read it back.
     */
    public static final String prefKey = FundSelfSelectedActivity.class.getName() + "4101";

    /**
     * The order fixes the tab indexes 0 to 3 shared by myTabs, arrCachePage and navBar; the length
     * also gives the first size of the sort-bar arrays.
     */
    private static String[] tabNames = { "开放", "货币", "理财", "封闭" };

    TableView tableView;

    private FundTableAdapter tableAdapter;

    private HandlerManager.MessageHandler fundHelper;

    /**
     * Page that httpCompleted resets and fills. loadTab, reloadTab and obtainMsg (what 1) replace
     * it with a new page holding page size 10000 and the tab's fund count as the total.
     */
    FundPage pageCache = new FundPage();

    /**
     * Query passed to createRequest; reloadTab and loadInitialData reset it to "".
     */
    String queryKey = "";

    /**
     * Raw list of the four tabs in tabNames order, filled once by initTabs. Each element is cast
     * to FundTab and also to TableColumnConfig.
     */
    ArrayList myTabs = new ArrayList();

    private NavigateBarNoAnim navBar;

    /**
     * One cached page per tab index. onCreate replaces the array with the stored one, and only
     * slot 0 feeds dataList, because mTopMenuSelect starts at 0.
     */
    private FundPage[] arrCachePage = new FundPage[4];

    /**
     * The four sort-bar arrays start with tabNames.length entries, but setupTable reallocates them
     * to the current tab's sort layout count.
     */
    LinearLayout[] llSortBar = new LinearLayout[tabNames.length];

    private TextView[] tvSortBar = new TextView[tabNames.length];

    ImageView[] ivSortBar = new ImageView[tabNames.length];

    /**
     * Per-column sort flags; setupTable clears every flag.
     */
    boolean[] bSortBar = new boolean[tabNames.length];

    /** Tab上方功能栏选中的位置index */
    byte mTopMenuSelect = 0;

    /**
     * Hint panel shown instead of the table when the current tab has no funds.
     */
    private RelativeLayout rlSelfFundHint;

    BottomInfo bottomInfo;

    /**
     * Most recent request from requestPage; its requestCode holds the tab index.
     */
    private RequestFailure request;

    /**
     * Sort type passed to createRequest; setupTable resets it to 0.
     */
    byte stype;

    /**
     * Rows shown by the table and its adapter. loadTab swaps in a cached list or a new one, and
     * reloadTab empties it.
     */
    List dataList = new ArrayList();

    private Button btnImportFunds, btnSyncFunds;

    private ImageView imgHint;

    /**
     * Holds a single entry under key "0". putRequest overwrites it, so acceptResponse matches only
     * the newest request.
     */
    private Hashtable mRequestDict = new Hashtable();

    private GTitleBar titleBar;

    /**
     * Set to true when syncFund starts; obtainMsg sets it back to false for message codes 0 and 1.
     */
    boolean isSyncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs must exist before initViews and loadInitialData, because both read myTabs by
        // index.
        initTabs();
        super.setContentView(LayoutRes.f_activity_fundselfselected);
        fundHelper = HandlerManager.getInstance().getHandler(this);
        // Sets the same list type that initTabs already set, after the content view is in place.
        FundTab.setListType(FundTabType.TYPE_SELFFUND);
        Object obj = FundObjectStorageManager.readObject(getPreference(), prefKey);
        if (obj != null) {
            arrCachePage = (FundPage[])obj;
            // Only slot 0 is restored here, because the first tab shown is index 0; cached rows
            // show before the request finishes.
            if (arrCachePage[0] != null) {
                dataList = arrCachePage[0].getDataList();
            }
        }
        initViews();
        // Sync runs before loadInitialData; its result arrives later in obtainMsg.
        if (SelectedFundCache.getInstance().isLoggedIn()) {//如果已经登录了，自动帮用户同步处理自选
            isSyncing = true;// 是否同步中的标志
            SyncSelfFundManager.getInstance(this).syncFund(fundHelper);
        }
        // Must follow initViews, since setupTable inside it needs tableView.
        loadInitialData();
    }

    final boolean isAnimEnabled() {
        // Defaults to true when the key has never been written.
        return getPreference().getBoolean("NEED_ANIM", true);
    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * resetView and onActivityResult call this again after setContentView, so every view field is
     * rebound to the new view tree.
     */
    protected final void initViews() {
        initTitleBar();
        updateSyncState();
        updateTabData();

        // These lookups must run before refreshState or updateHintText, which use the hint panel
        // and both buttons.
        bottomInfo = (BottomInfo)findViewById(IdRes.bottominfo);
        rlSelfFundHint = (RelativeLayout)findViewById(IdRes.rlSelfFundHint);
        imgHint = (ImageView)findViewById(IdRes.imageview_hint);
        imgHint.setOnClickListener(hintClickListener);
        btnImportFunds = (Button)findViewById(IdRes.btnImportFunds);
        btnSyncFunds = (Button)findViewById(IdRes.btnSyncFunds);

        initTableView();
        initNavBar();

    }

    private void initNavBar() {
        navBar = (NavigateBarNoAnim)findViewById(IdRes.navbar);
        // Button count and labels come from tabNames, so the clicked index lines up with myTabs
        // and arrCachePage.
        navBar.setButtonCount(tabNames.length);
        navBar.setButtonText(tabNames);
        navBar.setOnNavigateClickedListener(navListener);
        // Highlights the tab in mTopMenuSelect, which is 0 after onCreate or after requestCode 0.
        navBar.setClickedButton(mTopMenuSelect);

    }

    /**
     * 获取数据
     */
    private void updateTabData() {
        ((FundTab)myTabs.get(0)).setFunds(SelectedFundCache.getInstance().getOpenFunds());
        ((FundTab)myTabs.get(1)).setFunds(SelectedFundCache.getInstance().getCurrencyFunds());
        ((FundTab)myTabs.get(2)).setFunds(SelectedFundCache.getInstance().getFinancialFunds());
        ((FundTab)myTabs.get(3)).setFunds(SelectedFundCache.getInstance().getClosedFunds());
    }

    /**
     * 刷新页面同步状态
     */
    private void updateSyncState() {
        // Passes the login state from SelectedFundCache to SyncStateManager.
        SyncStateManager.getInstance().attach(this).update(SelectedFundCache.getInstance().isLoggedIn());
    }

    private void initTitleBar() {
        titleBar = (GTitleBar)findViewById(IdRes.TitleBar);
        TitleBarHelper.setupTitleBar(this, titleBar, 10, "自选基金");
        // The right button reads "管理" (manage) and gets a TimerClickListener bound to this
        // activity.
        titleBar.getRightButton().setText("管理"); titleBar.getRightButton().setOnClickListener(new TimerClickListener(this));
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        // 0 is the value of View.VISIBLE.
        titleBar.setRightButtonVisibility(0);
        titleBar.setSecondToRightButtonListener(new TipDialogListener(this));
    }

    protected void loadDataIfNeeded() {
        // Skips the network when the current tab's vector is null or empty; the table then keeps
        // whatever dataList holds.
        if (((FundTab)myTabs.get(mTopMenuSelect)).getFunds() != null && ((FundTab)myTabs.get(mTopMenuSelect)).getFunds().size() > 0) {// 需要请求数据
            refreshList();
        }
    }

    /**
     * 刷新页面数据
     */
    private void refreshList() {
        // No progress dialog while the table is already showing its own refresh.
        if (!tableView.getIsFreshing())
            showProgress();
        requestPage();
    }

    /**
     * 请求接口
     */
    private void requestPage() {
        // Asks for page 1 with size 10000, so a single page covers all of the tab's funds.
        request = ((FundTab)myTabs.get(mTopMenuSelect)).createRequest(this, queryKey, stype, 1, 10000);
        // Tags the request with the tab it was made for.
        request.requestCode = (short)mTopMenuSelect;
        // Must come before addRequest so that acceptResponse already matches this request when the
        // reply arrives.
        putRequest(request);
        addRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomInfo.onResume();
        // Recomputes table versus hint panel and the header buttons each time the activity comes
        // back.
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
        bottomInfo.onPause();
    }

    @Override
    public void httpCompleted(NetworkResponse res) throws JSONException {
        // Holds for any non-null res, since the parameter already has this type.
        if (res instanceof NetworkResponse) {
            Logger.i(res.content);
            // Clears the previous page so the parse starts from an empty page.
            pageCache.reset();
            ((FundTab)myTabs.get(mTopMenuSelect)).parseResponse(res, pageCache);
            // Tells messageHandler with what 0 that new data is in pageCache.
            messageHandler.sendEmptyMessage(0);
            // Stores the same page object in the current tab's slot, for loadTab and for the save
            // in onDestroy.
            arrCachePage[mTopMenuSelect] = pageCache;
        }

    }

    @Override
    public boolean acceptResponse(RequestFailure res) {
        // Needs putRequest to have run first: with no entry, Hashtable.get returns null and the
        // equals call throws.
        return ((RequestFailure)mRequestDict.get("0")).equals(res);
    }

    public void putRequest(RequestFailure client) {
        mRequestDict.put("0", client);
    }

    /**
     * 更新头部提示
     */
    protected String updateHintText() {
        // The text depends only on login. A non-empty tab hides both buttons. On an empty tab,
        // import shows when the sync flag is unset, and sync shows when the user is logged out.
        // For example, logged out, never synced and empty shows both buttons. 8 is View.GONE.
        String strInfo = "";
        if (SelectedFundCache.getInstance().isLoggedIn()) {
            if (isSyncedFlag()) {
                if (isTabEmpty()) {
                    // 用户已登录并同步过，但服务器端已无自选,提示用户去添加自选
                    strInfo = hintLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(8);
                } else {
                    // 用户已登录并同步过，服务器端有自选,显示正常的头部提示信息
                    strInfo = hintLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(8);
                }
            } else {
                if (isTabEmpty()) {
                    // 用户已登录，但服务器端可能已无自选,显示更新头部提示
                    strInfo = hintLoggedIn();
                    btnImportFunds.setVisibility(0);
                    btnSyncFunds.setVisibility(8);
                } else {
                    // 用户已登录，服务器端有自选,显示登录后的头部提示信息
                    strInfo = hintLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(8);
                }
            }
        } else {
            if (isSyncedFlag()) {
                if (isTabEmpty()) {
                    // 用户未登录，已同步过，但没添加自选,显示未登录的头部提示信息
                    strInfo = hintNotLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(0);
                } else {
                    // 用户未登录，已同步过，有自选,显示未登录的头部提示信息(现有自选继续存在)
                    strInfo = hintNotLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(8);
                }
            } else {
                if (isTabEmpty()) {
                    // 用户未登录，未同步过，并且没有自选添加,显示头部登录及同步提示信息
                    strInfo = hintNotLoggedIn();
                    btnImportFunds.setVisibility(0);
                    btnSyncFunds.setVisibility(0);
                } else {
                    // 用户未登录，未同步过，有自选数据, 显示头部登录及同步提示信息
                    strInfo = hintNotLoggedIn();
                    btnImportFunds.setVisibility(8);
                    btnSyncFunds.setVisibility(8);
                }
            }
        }
        return strInfo;
    }

    /**
     * 调整表格行数
     */
    protected void adjustRowCount() {
        // Passes the remaining pixel height from calcTableHeight, and only when it is positive.
        int nRowCount = calcTableHeight();
        if (nRowCount > 0) {
            tableView.addTableViewHeight(nRowCount);
        }
    }

    private boolean isSyncedFlag() {
        // False until obtainMsg gets what 3 and stores true.
        return getPreference().getBoolean(AppSettings.KEY_SYNCED, false);
    }

    private String hintNotLoggedIn() {
        // Font markup that setFootTips renders as the header hint.
        return "<font color='#888888'>登录通行证账号 多终端同步自选基金<br>也可点击右上角管理中导入持仓基金</font>";
    }

    private String hintLoggedIn() {
        // The account's user name is masked by maskPhone before it is shown.
        return "<font color='#888888'>自选已同步，当前通行证账号：</font><font color='#474747'>"
            + com.elveza.android.fund.util.DisplayFormatUtil.maskPhone(SelectedFundCache.getInstance().getAccount().getUserName(this))
            + "</font><br /><font color='#888888'>也可点击右上角管理中导入持仓基金。</font>";
    }

    private void setupTable() {
        // Builds a new adapter for the current tab; the same myTabs entry serves as its column
        // config.
        tableAdapter = new FundTableAdapter(this, null, dataList,
            (TableColumnConfig)myTabs.get(mTopMenuSelect));
        tableView.setTableAdapter(tableAdapter);
        tableView.setRightHeader(((FundTab)myTabs.get(mTopMenuSelect)).getRightHeaderLayout());
        Logger.debug("MKT", "initsortbar");
        tableView.setRightPartActualWidth(((FundTab)myTabs.get(mTopMenuSelect))
            .getRightPartActualWidth(tableView.getRightPartWidth()));
        Logger.debug("MKT", "setrightpart"
            + ((FundTab)myTabs.get(mTopMenuSelect)).getRightPartActualWidth(tableView.getRightPartWidth()));
        tableView.setData(false, null, dataList);
        // Also refreshes the hint text and the button visibility through updateHintText.
        setupFootTips();

        tableAdapter.setColumnConfig((TableColumnConfig)myTabs.get(mTopMenuSelect));

        // 以下是对sortBar的处理
        int[] barLayouts = ((FundTab)myTabs.get(mTopMenuSelect)).getSortLayoutIds();
        int[] barTexts = ((FundTab)myTabs.get(mTopMenuSelect)).getSortTextIds();
        int[] barIcons = ((FundTab)myTabs.get(mTopMenuSelect)).getSortIconIds();

        // Reallocated to the current tab's sort layout count. The loop indexes getSortKeys and
        // getTitles with the same i, so those arrays must be at least this long.
        llSortBar = new LinearLayout[barLayouts.length];
        tvSortBar = new TextView[barLayouts.length];
        ivSortBar = new ImageView[barLayouts.length];
        bSortBar = new boolean[barLayouts.length];

        for (int i = 0, s = barLayouts.length; i < s; i++) {
            // 选定排序头布局
            llSortBar[i] = (LinearLayout)findViewById(barLayouts[i]);
            tvSortBar[i] = (TextView)findViewById(barTexts[i]);
            ivSortBar[i] = (ImageView)findViewById(barIcons[i]);

            // Columns with an empty sort key get no click listener, for example the last "操作"
            // (operate) column of the open and currency tabs.
            if (!((FundTab)myTabs.get(mTopMenuSelect)).getSortKeys()[i].equals("")) {
                // 如果排序关键字不为空
                llSortBar[i].setOnClickListener(sortClickListener);
            }
            // Hides each sort icon and clears each flag, so no column looks sorted after a tab
            // switch.
            ivSortBar[i].setVisibility(View.GONE);
            bSortBar[i] = false;
            tvSortBar[i].setText(((FundTab)myTabs.get(mTopMenuSelect)).getTitles()[i]);

        }

        stype = 0;

    }

    /**
     * 刷新当前列表时，标记自选列表中的基金
     */
    protected void markSelectedFunds() {
        // For each selected entry, marks the first row whose fund code equals the entry's element
        // [0], then stops searching for that entry.
        Vector vSelectedFunds = SelectedFundCache.getInstance().getAllFunds();
        for (int i = 0; i < vSelectedFunds.size(); i++) {
            for (int j = 0; j < dataList.size(); j++) {
                if (((FundBean)dataList.get(j)).getFundCode().equals(((String[])vSelectedFunds.get(i))[0])) {
                    ((FundBean)dataList.get(j)).isSelected = true;
                    break;
                }
            }
        }
    }

    final void updateProgressBars() {
        // Top bar shows when the page starts after row 0. The bottom bar hides once start plus row
        // count reaches the total: start 0 with 20 rows of 20 gives GONE.
        int nTopProgressBarVisibility = pageCache.getStartIndex() > 0 ? View.VISIBLE : View.GONE;
        int nBottomProgressBarVisibility = pageCache.getStartIndex() + dataList.size() >= pageCache.getTotalCount() ? View.GONE
            : View.VISIBLE;

        tableView.setTopProgressBarVisibility(nTopProgressBarVisibility);
        tableView.setBottomProgressBarVisibility(nBottomProgressBarVisibility);
    }

    protected void onSetupViews() {
    }

    private void initTableView() {
        tableView = (TableView)findViewById(IdRes.tableview);
        if (isAnimEnabled()) {
            // Rows fade in only when the NEED_ANIM preference is true.
            tableView.setLayoutAnimation(new android.view.animation.LayoutAnimationController(android.view.animation.AnimationUtils.loadAnimation(this, android.R.anim.fade_in)));
        }
        Paint paint = new Paint();
        paint.setTextSize(super.getResources().getDimensionPixelSize(
            DimenRes.rankinglistrow_text_size_middle));
        // Left column width is the width of eight CJK characters at the middle row text size, plus
        // 10dp.
        tableView.setLeftPartWidth((int)paint.measureText("国国国国国国国国")
            + Utils.dip2px(this, 10.0F));
        tableView.setSortBarHeight(super.getResources().getDimensionPixelSize(
            DimenRes.sortheader_height_2));
        tableView.setLeftHeader(LayoutRes.left_sortheader_type_self);
        tableView.setRightHeader(((FundTab)myTabs.get(mTopMenuSelect)).getRightHeaderLayout());
        tableView.setCacheDataCount(pageCache.getCacheCount());
        tableView.setOnPositionChangeListener(positionListener);
        tableView.setOnTableItemClickListener(new CloseDialogListener(this));
        // The posted runnable runs after the table has been laid out.
        tableView.post(new ReturnDialogListener(this));

        // The first adapter always uses tab 0's config; setupTable replaces it with one for
        // mTopMenuSelect.
        tableAdapter = new FundTableAdapter(this, null, dataList, (TableColumnConfig)myTabs.get(0));
        tableView.setTableAdapter(tableAdapter);

    }

    protected void onSetupListeners() {
    }

    protected void onSetupData() {
    }

    /**
     * Field initializers run during construction, before onCreate, so this listener and the others
     * are set before initTableView uses them.
     */
    private LoginDialogCancelListener positionListener = new LoginDialogCancelListener(this);

    /** 加载某个Top Tab的数据 */
    void loadTab(byte tabIndex) {
        // 恢复数据列表
        if (arrCachePage[tabIndex] != null) {
            // A cached page's list becomes dataList itself; with no cache a new empty list is
            // used. The total count is set to the tab's fund count, so with the 10000 page size
            // one page covers the tab.
            dataList = arrCachePage[tabIndex].getDataList();
        } else {
            // With no cached page, the tab starts with an empty list until the request returns.
            dataList = new ArrayList();
        }
        pageCache = new FundPage();
        pageCache.setPageSize(10000); // 默认10000
        // 把缓存条数设置为拥有数据条数
        pageCache.setTotalCount(((FundTab)myTabs.get(tabIndex)).getFunds().size());

        // setupTable and loadDataIfNeeded read mTopMenuSelect, so it is expected to equal tabIndex
        // on entry.
        setupTable();
        loadDataIfNeeded();
    }

    /** 设置返回标志 */
    @Override
    public void setGoBack() {
        Bundle b = new Bundle();
        // Records this class under "back2" so that ActivityBackStack can come back here.
        b.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.onEvent(this, "favor.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the progress that importFunds opened before it launched the login screen.
        closeProgress();
        // Code 2 is the login started by importFunds; the import runs only if the user is now
        // logged in with a non-empty UID.
        if (requestCode == 2) {
            if (UserManager.getInstance().getUser().isLogin()
                && !SearchHighlighter.isEmpty(UserManager.getInstance().getUser().getUID())) {
                showProgress();
                SyncSelfFundManager.getInstance(this).importFund(fundHelper);
            }
        } else if (requestCode == 1) {
            // Code 1 updates the fund vectors and the total count, and keeps the current table.
            refreshCurrentTab();
        } else if (requestCode == 0) {
            // Code 0 with result 1 rebuilds the whole view and returns to tab 0.
            if (resultCode == 1) {
                super.setContentView(LayoutRes.f_activity_fundselfselected);
                mTopMenuSelect = 0;
                initViews();
                reloadTab();
            }
        } else if (requestCode == 3 && resultCode == 0) {
            // Code 3 with result 0 rebuilds only when the shown rows no longer match the tab's
            // funds. Any other code or result rebuilds at once.
            if (hasPendingChanges()) {
                resetView();
            }
        } else {
            resetView();
        }
    }

    /**
     * 有待变更的列表
     * 
     * @return 有返回true，无返回false
     */
    private boolean hasPendingChanges() {
        // Works on a copy so removals leave the shown list untouched. Rows whose fund code equals
        // an entry's element [0] are removed. The result is true when rows remain or the counts
        // differ.
        boolean bIsChange = false;
        // Each entry is a String[] whose element [0] is compared with the row's fund code.
        Vector vSelectFunds = ((FundTab)myTabs.get(mTopMenuSelect)).getFunds();
        List dataListCopy = new ArrayList();
        for (int i = 0; i < dataList.size(); i++) {
            dataListCopy.add(dataList.get(i));
        }
        for (int i = 0; i < vSelectFunds.size(); i++) {
            for (int j = 0; j < dataListCopy.size(); j++) {
                if (((String[])vSelectFunds.get(i))[0].equals(((FundBean)dataListCopy.get(j)).getFundCode())) {
                    dataListCopy.remove(j);
                }
            }
        }
        // Example: funds [A,B] with rows [A,B] leave the copy empty and the sizes equal, so false;
        // rows [A,C] leave [C], so true.
        if (vSelectFunds.size() != dataList.size() || dataListCopy.size() != 0) {
            bIsChange = true;
        }
        return bIsChange;
    }

    private void resetView() {
        // Replaces the view tree, so initViews must rebind every view before reloadTab uses them.
        super.setContentView(LayoutRes.f_activity_fundselfselected);
        initViews();
        reloadTab();
    }

    final void reloadTab() {
        // Reads fresh fund vectors before the table and the total count are built.
        updateTabData();
        setupTable();
        queryKey = "";
        // Empties the rows after setupTable has passed dataList to the adapter, so the table waits
        // for the new request.
        dataList.clear();
        pageCache = new FundPage();
        pageCache.setPageSize(10000);
        int nSize = ((FundTab)myTabs.get(mTopMenuSelect)).getFunds().size();
        pageCache.setTotalCount(nSize);
        // Matches the page 1 that requestPage asks for.
        pageCache.setPageIndex(1);
        tableAdapter.refresh();

        loadDataIfNeeded();
    }

    private void loadInitialData() {
        updateTabData();
        setupTable();
        queryKey = "";
        // Unlike reloadTab, keeps dataList and pageCache, so rows restored from the cache in
        // onCreate stay visible.
        pageCache.setPageSize(10000);
        int nSize = ((FundTab)myTabs.get(mTopMenuSelect)).getFunds().size();
        pageCache.setTotalCount(nSize);
        pageCache.setPageIndex(1);
        tableAdapter.refresh();

        loadDataIfNeeded();
    }

    /**
     * Keeps the table and rows; only the fund vectors and the total count change before the new
     * request.
     */
    private void refreshCurrentTab() {
        updateTabData();
        int nSize = ((FundTab)myTabs.get(mTopMenuSelect)).getFunds().size();
        pageCache.setTotalCount(nSize);
        tableAdapter.refresh();
        loadDataIfNeeded();
    }

    private void showTable() {
        tableView.setVisibility(View.VISIBLE);
        rlSelfFundHint.setVisibility(View.GONE);
    }

    private void showHintView() {
        tableView.setVisibility(View.GONE);
        rlSelfFundHint.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新状态
     */
    final void refreshState() {
        // A null or empty fund vector shows the hint panel instead of the table.
        if (!isTabEmpty()) {
            // 展示表格
            showTable();
        } else {
            showHintView();
        }
        // Called for its side effect on the button visibility; the returned text is not used here.
        updateHintText();
    }

    private boolean isTabEmpty() {
        Logger.i("mTopMenuSelect:" + mTopMenuSelect);
        // A null vector counts as empty, the same as size 0.
        return !(((FundTab)myTabs.get(mTopMenuSelect)).getFunds() != null && ((FundTab)myTabs.get(mTopMenuSelect))
            .getFunds().size() > 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through ActivityBackStack, and returning true consumes the key.
            ActivityBackStack.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 导入持仓基金
     */
    public void importFunds(View v) {
        EventLogger.onEvent(this, "favor.btn.import");
        // Progress is shown before the login check; with no network, no login screen is launched.
        showProgress();
        if (!UserManager.getInstance().getUser().isLogin()
            || SearchHighlighter
            .isEmpty(UserManager.getInstance().getUser().getUID())) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                setGoBack();
                // Result code 2 routes the return to the import branch of onActivityResult.
                startActivityForResult(new Intent(this, FundLoginActivity.class), 2);
            }
        } else {
            SyncSelfFundManager.getInstance(this).importFund(fundHelper);
        }
    }

    /**
     * 同步自选
     */
    public void syncFunds(View v) {
        EventLogger.onEvent(this, "favor.btn.sync");
        // 用户未登录,跳到登录
        if (!SelectedFundCache.getInstance().isLoggedIn()) {
            setGoBack();
            Intent loginIntent = new Intent(this, FundLoginActivity.class);
            loginIntent.putExtra("isFromSelfSelect", true);
            // Started without a result code, so onActivityResult does not handle the return.
            startActivity(loginIntent);
        } else {
            showProgress();
            isSyncing = true;// 是否同步中的标志
            SyncSelfFundManager.getInstance(this).syncFund(fundHelper);

        }
    }

    /**
     * 处理同步状态
     */
    @Override
    public void obtainMsg(Message msg) {
        // Code 0: sync failed; shows msg.obj as a String and ends syncing.
        if (msg.what == 0) {
            isSyncing = false;
            DialogHelper.showToast((String)msg.obj);
            closeProgress();
        } else if (msg.what == 1) {
            isSyncing = false;
            updateTabData();
            pageCache = new FundPage();
            pageCache.setPageSize(10000);
            pageCache.setTotalCount(((FundTab)myTabs.get(mTopMenuSelect)).getFunds().size());
            closeProgress();
            loadDataIfNeeded();
        } else if (msg.what == 2) {
            DialogHelper.showToast((String)msg.obj);
            closeProgress();
        } else if (msg.what == 3) {
            // Code 3 is an import result; commit writes the synced flag at once. arg1 carries the
            // count of funds imported.
            getPreference().edit().putBoolean(AppSettings.KEY_SYNCED, true).commit();
            closeProgress();
            int nCount = msg.arg1;
            // Zero funds with arg2 0 shows a toast; zero with another arg2 shows a dialog with no
            // listener; a positive count shows a dialog with ImportResultListener.
            if (nCount == 0) {
                if (msg.arg2 == 0)
                    DialogHelper.showToast("您的持仓基金为空，赶快购买吧！");
                else
                    DialogHelper.showDialog(DialogHelper.createDialog("温馨提示：", "成功导入" + nCount + "只基金", "知道了",
                        null));
            } else {
                DialogHelper.showDialog(DialogHelper.createDialog("温馨提示：", "成功导入" + nCount + "只基金", "知道了",
                    new ImportResultListener(this)));
            }
        }
    }

    private int calcTableHeight() {
        // Screen height minus the title, nav, scroll-info, bottom-info, sort-header and sync-hint
        // heights and the status bar. Example: 1920 minus 600 of bars minus 60 gives 1260.
        int height = (int)(((Context)this).getResources().getDisplayMetrics().heightPixels
            - getResources().getDimension(DimenRes.titlebar_height)
            - getResources().getDimension(DimenRes.navbar_height)
            - getResources().getDimension(DimenRes.scrollinfo_height)
            - getResources().getDimension(DimenRes.bottominfo_height)
            - getResources().getDimension(DimenRes.sortheader_height_2)
            - getResources().getDimension(DimenRes.synchint_height) - com.elveza.android.util.ScreenUtil.getStatusBarHeight(this));
        // Minus the current table height: 1260 minus 1000 leaves 260 pixels to add.
        height = height - tableView.getTableViewHeight();
        return height;
    }

    public void setupFootTips() {
        // 调整提示栏的参数
        TextView footTipsView = tableView.getFootTips();
        // With no unit given, the size is 12 sp.
        footTipsView.setTextSize(12);

        footTipsView.setOnClickListener(new BackClickListener(this));

        // 重新定义提示栏的大小
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footTipsView.getLayoutParams();
        // The foot tips take the same height that calcTableHeight subtracts as synchint_height.
        lp.height = (int)getResources().getDimension(DimenRes.synchint_height);
        lp.gravity = Gravity.CENTER;

        // updateHintText both supplies the text and sets the two buttons, so those fields must
        // already be bound.
        tableView.setFootTips(updateHintText(), (LinearLayout.LayoutParams)footTipsView.getLayoutParams());
        // The tips are configured but left hidden.
        tableView.setFootTipsVisibility(View.GONE);
    }

    /**
     * 初始化tab信息
     */
    private void initTabs() {
        // Sets the list type before any tab is built.
        FundTab.setListType(FundTabType.TYPE_SELFFUND);
        {
            OpenFundTab tab = new OpenFundTab(this);
            tab.setName(tabNames[0]); // 名字
            // Five titles match five sort keys; the empty last key leaves the "操作" (operate)
            // column unsortable.
            tab.setTitles(new String[] {"净值估算", "估算涨幅", "最新净值", "日涨幅", "操作"});
            tab.setSortKeys(new String[] {"GSZ", "GSZZL", "DWJZ", "RZZL", ""});
            tab.setFundType("0");
            myTabs.add(tab);
        }
        {
            CurrencyFundTab tab = new CurrencyFundTab(this);
            tab.setName(tabNames[1]);
            // Currency and financial tabs share the same titles and sort keys and differ only in
            // class and fund type.
            tab.setTitles(new String[] {"万份收益", "七日年化", "操作"});
            tab.setSortKeys(new String[] {"DWJZ", "LJJZ", ""});
            tab.setFundType("35");
            myTabs.add(tab);
        }
        {
            FinancialFundTab tab = new FinancialFundTab(this);
            tab.setName(tabNames[2]);
            tab.setTitles(new String[] {"万份收益", "七日年化", "操作"});
            tab.setSortKeys(new String[] {"DWJZ", "LJJZ", ""});
            tab.setFundType("2949");
            myTabs.add(tab);
        }
        {
            ClosedFundTab tab = new ClosedFundTab(this);
            tab.setName(tabNames[3]);
            tab.setTitles(new String[] {"最新价", "涨跌幅", "成交量(手)", "成交额(万)", "昨收"});
            // Every closed-fund column has a sort key, so every column gets a click listener.
            tab.setSortKeys(new String[] {"ZXJ", "RZZL", "CJL", "CJE", "ZS"});
            tab.setFundType("10");
            myTabs.add(tab);
        }
    }

    // 点击Top Navigation Bar的监听类
    private NavigateClickListener navListener = new NavigateListener(this);

    @Override
    public void exception(Exception error, HttpHandler res) {
        super.exception(error, res);
        // Logs with an empty message after the base class has handled the error.
        Logger.debug("AAA", "");
    }

    View.OnClickListener hintClickListener = new SubmitClickListener(this);

    View.OnClickListener sortClickListener = new SortClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new FundItemClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves after super.onDestroy, so the next onCreate can restore each tab's last page.
        FundObjectStorageManager.saveObject(getPreference(), prefKey, arrCachePage);
    }

    /**
     * Receives what 0 from httpCompleted once a page has been parsed.
     */
    private Handler messageHandler = new FindPasswordListener(this);

}
