/*
 * Shows the user's self-selected funds in a table with four tabs (open, currency, financial,
 * closed-end), each driven by one static BaseTypeItem that supplies its columns, sort fields and
 * request. onCreate restores a cached list, binds the views through init and then calls
 * createRequest, which leads to send and sendRequest; the reply reaches httpCompleted, is parsed
 * into fundNetWorthList and is drawn by reflashStockInfoListHandler. Tab taps, sort-header taps,
 * the reload button and returning activities re-inflate or reset state and send again. Sync and
 * import run through SyncSelfFundManager, and their outcomes come back as message codes handled in
 * obtainMsg. The shared state is mTopMenuSelect, which indexes items for every lookup, and the
 * single autoHash slot "0", which holds the one request whose response is accepted; sendRedemption
 * reuses that slot for a request tagged 10006.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.FundRedemptionNextActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.listutil.BaseTypeItem;
import com.elveza.android.fund.activity.listutil.SelfCurrencyFundTypeItem;
import com.elveza.android.fund.activity.listutil.SelfFinancialServiceTypeItem;
import com.elveza.android.fund.activity.listutil.SelfOpenFundTypeItem;
import com.elveza.android.fund.activity.listutil.SelfTraditionalCloseEndFundTypeItem;
import com.elveza.android.fund.adapter.FundAdapter;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.listbean.FundNetWorthList;
import com.elveza.android.fund.bean.FundThrowList;
import com.elveza.android.fund.data.manager.StockManager;
import com.elveza.android.fund.data.manager.SyncSelfFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.bottommenu.BottomInfo;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.ConstSP;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundObjectStorageManager;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选基金
 */
public class FundSelfSelectedActivity extends RequestBaseActivity implements LeftButtonClickable, GoBackListener, MessageCallback,
        View.OnClickListener {
    /**
     * Besides naming the class, TAG is the key under which the open-fund list is cached in
     * preferences (read in onCreate, written in httpCompleted).
     */
    public static final String TAG = FundSelfSelectedActivity.class.getName();
    public static final String IMPORTSELFUND = "importselffund";
    public static final String ISFROMSELFMANAGE = "isFromSelfSelect";
    /**
     * Request code for the fund manager screen; onActivityResult treats a result code of 1 from it
     * as "switch to the first tab and reload everything".
     */
    public static final int REQUESTCODE_SELFUNDMANAGEMENT = 0;// 用于刷新ui
    /**
     * The MSG_SYNC_ and MSG_IMPORT_ codes are the what values obtainMsg dispatches on;
     * MSG_SYNC_ERROR is 0, so an empty message counts as a sync error.
     */
    public static final int MSG_SYNC_SUCCESS = 1;
    public static final int MSG_IMPORT_ERROR = 2;
    public static final int MSG_IMPORT_SUCCESS = 3;
    public static final int MSG_NO_NETWORK = 66;
    public static final int MSG_OVER_TIME = 88;

    public static final int MSG_SYNC_ERROR = 0;
    /**
     * Handler obtained for this MessageCallback and passed to SyncSelfFundManager for syncFund and
     * importFund.
     */
    private HandlerManager.MessageHandler mHandler;

    /**
     * Holds one request under the key "0"; acceptResponse accepts only that request, so storing a
     * newer one (list or redemption) makes the reply to the older one be dropped.
     */
    private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

    private static final int REQUESTPOSITION = 0; // 默认第一个基金的序号
    /**
     * Page size large enough that one request fetches every self-selected fund of a tab, so paging
     * rarely comes into play.
     */
    private static final int REQUESTCOUNT = 10000;

    /**
     * Index of the selected tab; it indexes both items and TOPMENUTEXT, so it must stay within
     * 0..3.
     */
    private byte mTopMenuSelect = 0;// top menu select,default 0,open fund

    /**
     * Rows currently displayed; the table and adapter are handed this list, and the refresh
     * handler replaces it with the rows for the selected tab.
     */
    private List<FundNetWorth> mStockFundThrowList = new ArrayList<FundNetWorth>();

    private FundAdapter mFundAdapter;
    private TableView mTableView;
    private GTitleBar mTitleBar;
    BottomInfo bottomInfo;
    private Button btnImportFunds;// 立即导入首次持仓基金
    private Button btnSyncFunds;// 立即同步投资账户里的基金

    // 排序头部
    private LinearLayout[] mSortHeaderLayout = new LinearLayout[TOPMENUTEXT.length];
    /**
     * These four arrays start sized to the tab count, but initSortBar reallocates them to the
     * number of header columns of the selected tab.
     */
    private TextView[] mHeaderView = new TextView[TOPMENUTEXT.length];
    private ImageView[] mSortArrow = new ImageView[TOPMENUTEXT.length];
    private boolean[] mSortPressed = new boolean[TOPMENUTEXT.length]; // true if this column is the current sort column
    /**
     * The order of these labels must match the order in which the static block adds items, because
     * both are indexed by mTopMenuSelect.
     */
    private static String TOPMENUTEXT[] = new String[] { "开放", "货币", "理财", "封闭" };

    /**
     * Static and therefore shared by every instance of this activity; initFreeStock rebinds each
     * entry's fund list from FundApp.
     */
    private static ArrayList<BaseTypeItem> items = new ArrayList<BaseTypeItem>();

    static {
        // Builds one column configuration per tab; in each, the sort texts and sort fields are
        // parallel arrays, and an empty field marks a column (the operation column) that
        // initSortBar leaves without a click listener.
        BaseTypeItem.setActivityType(BaseTypeItem.FundListType.TYPE_SELFFUND);

        SelfOpenFundTypeItem itemO = new SelfOpenFundTypeItem();
        itemO.setTypeName(TOPMENUTEXT[0]);
        itemO.setSortText(new String[] { "净值估算", "估算涨幅", "最新净值", "日涨幅", "操作" });
        itemO.setSortField(new String[] { "gz", "gzzl", "dwjz", "rzl", "" });
        // The type codes "hb", "lc" and "fb" are the same ones addFund maps to name prefixes;
        // anything else is treated as an open fund there.
        itemO.setType("kf");
        items.add(itemO);

        SelfCurrencyFundTypeItem itemC = new SelfCurrencyFundTypeItem();
        itemC.setTypeName(TOPMENUTEXT[1]);
        itemC.setSortText(new String[] { "万份收益", "七日年化", "操作" });
        itemC.setSortField(new String[] { "dwjz", "ljjz", "" });
        itemC.setType("hb");
        items.add(itemC);

        SelfFinancialServiceTypeItem itemF = new SelfFinancialServiceTypeItem();
        itemF.setTypeName(TOPMENUTEXT[2]);
        itemF.setSortText(new String[] { "万份收益", "七日年化", "下一开放日", "操作" });
        itemF.setSortField(new String[] { "dwjz", "ljjz", "", "" });
        itemF.setType("lc");
        items.add(itemF);

        SelfTraditionalCloseEndFundTypeItem itemE = new SelfTraditionalCloseEndFundTypeItem();
        itemE.setTypeName(TOPMENUTEXT[3]);
        itemE.setSortText(new String[] { "最新价", "涨跌幅", "成交量(手)", "成交额(万)", "昨收" });
        itemE.setSortField(new String[] { "zxj", "rzl", "cjl", "cje", "zs" });
        itemE.setType("fb");
        items.add(itemE);
    }

    /**
     * Column index last chosen for sorting, set in sortHeaderClickHandler.
     */
    private byte mSortIndex;// 排序项;
    /**
     * 0 shows the down arrow and 1 the up arrow; the value is passed into the request built in
     * sendRequest.
     */
    private byte mSortType; // top/down type
    /**
     * Sort field sent with the request; empty means no sort column, and it is cleared on tab
     * change and in firstRequest and createRequest.
     */
    private String mSortText = "";// 排序字段
    private NavigateBarNoAnim navbar; /* for top menu navigation */
    /**
     * Paging and parse target for responses (request position, count, total, item start); replaced
     * whenever the tab, sync state or reload resets the list.
     */
    private FundNetWorthList fundNetWorthList = new FundNetWorthList();

    private RefreshCastReceiver mRefreshCastReceiver;

    private RelativeLayout rl;

    private Fund mFund;

    Vector<String[]> myStock = null;

    private String SourceFreeStock = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundselfselected);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        BaseTypeItem.setActivityType(BaseTypeItem.FundListType.TYPE_SELFFUND);
        // The cached object exists only if a previous open-tab response was saved; otherwise the
        // empty list created at field initialisation stays.
        Object obj = FundObjectStorageManager.readObject(getPreference(), TAG);
        if (obj != null) {
            fundNetWorthList = (FundNetWorthList) obj;
            mStockFundThrowList = fundNetWorthList.getList();
        }
        init();

        // When the pass flag is set a sync starts at once; isShouldSync keeps the progress
        // indicator up after the list loads until obtainMsg clears it.
        if (FundApp.mPassFlag) {
            isShouldSync = true;
            SyncSelfFundManager.getInstance(this).syncFund(mHandler);
        }
        registerFreshReceiver();
        createRequest();
    }

    @Override
    protected GTitleBar getTitleBar() {
        return mTitleBar;
    }

    private TextView tvLoginStatusOutside;
    private TextView tvLoginStatusInside;

    private RelativeLayout rlSelfFundHint;
    private ImageView imageview_hint;

    /**
     * Runs after every setContentView, since re-inflating the layout replaces all views and every
     * reference and listener must be bound again.
     */
    private void init() {
        initTitleBar();
        // The local file is refreshed first so that initFreeStock then reads up-to-date per-type
        // lists from FundApp.
        initFreeStockFromTxt();
        initFreeStock();
        bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);
        rlSelfFundHint = (RelativeLayout) findViewById(R.id.rlSelfFundHint);
        imageview_hint = (ImageView) findViewById(R.id.imageview_hint);
        imageview_hint.setOnClickListener(listenerForHint);
        btnImportFunds = (Button) findViewById(R.id.btnImportFunds);
        btnSyncFunds = (Button) findViewById(R.id.btnSyncFunds);
        tvLoginStatusOutside = (TextView) findViewById(R.id.tvLoginStatusOutside);
        tvLoginStatusInside = (TextView) findViewById(R.id.tvLoginStatusInside);

        tvLoginStatusOutside.setOnClickListener(this);
        tvLoginStatusInside.setOnClickListener(this);

        initTableView();
        initNavButtons();
    }

    /**
     * 顶部分类按钮
     */
    private void initNavButtons() {
        // The navigation bar shows one button per tab and highlights the current selection, so a
        // re-inflated layout keeps the chosen tab.
        navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
        navbar.setButtonCount(TOPMENUTEXT.length);
        navbar.setButtonText(TOPMENUTEXT);
        navbar.setOnNavigateClickedListener(mNavClickListener);
        navbar.setClickedButton(mTopMenuSelect);
    }

    /**
     * Binds each tab's fund list from FundApp by position; the positions follow the order items
     * were added in the static block.
     */
    private void initFreeStock() {
        items.get(0).setMyFund(FundApp.getFundAppInstance().getSelfStockTypeOpen());
        items.get(1).setMyFund(FundApp.getFundAppInstance().getSelfStockTypeCurrency());
        items.get(2).setMyFund(FundApp.getFundAppInstance().getSelfStockTypeFinancialService());
        items.get(3).setMyFund(FundApp.getFundAppInstance().getSelfStockTypeCloseEnd());
    }

    // 更新本地文件的基金数据
    private void initFreeStockFromTxt() {
        StockManager.getInstance().setContext(this).initFreeStock(FundApp.mPassFlag);
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, mTitleBar, 10, "自选基金");
        // The "管理" button opens the fund manager for a result; its result code decides in
        // onActivityResult whether everything is reloaded.
        mTitleBar.setCustomRightButton(0, "管理", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setGoBack();
                Intent intent = new Intent(FundSelfSelectedActivity.this, FundSelfSelectFundManagerActivity.class);
                startActivityForResult(intent, REQUESTCODE_SELFUNDMANAGEMENT);
            }
        });

        mTitleBar.setProgressBarInTitle();
        mTitleBar.setRightButtonVisibility(0);

        // Reload: re-inflates the layout, rebinds views and restarts the request with sort and
        // list state reset.
        mTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setContentView(R.layout.activity_fundselfselected);
                init();
                firstRequest();
            }
        });
    }

    @Override
    protected void send() {
        if (items.get(mTopMenuSelect).getMyFund() != null && items.get(mTopMenuSelect).getMyFund().size() > 0) {
            sendFreeFund();
        }
    }

    /**
     * 请求ROM里的自选基金
     */
    private void sendFreeFund() {
        // The base send runs only while the table is not at its end; the fund request itself is
        // sent either way.
        if (!mTableView.isOnEnd()) {
            super.send();
        }
        sendRequest();
    }

    private RequestFailure mSpecialRequest;

    /**
     * Builds the current tab's request with the active sort field and direction, from position 0
     * for REQUESTCOUNT rows, and tags it with the tab index; it is stored in autoHash before
     * sending so that acceptResponse accepts its reply.
     */
    private void sendRequest() {
        mSpecialRequest = items.get(mTopMenuSelect).getSelfSpecialRequest(mSortText, mSortType, 0, REQUESTCOUNT);
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this);
        }
        mSpecialRequest.requestType = mTopMenuSelect;
        setAutoRequest(mSpecialRequest);
        mHttpHandler.sendRequest(mSpecialRequest);
    }

    /**
     * Any broadcast with the "RECEIVE_REFRESH" action triggers send for the current tab.
     */
    private void registerFreshReceiver() {
        mRefreshCastReceiver = new RefreshCastReceiver();
        IntentFilter intentFilter = new IntentFilter("RECEIVE_REFRESH");
        registerReceiver(mRefreshCastReceiver, intentFilter);
    }

    public class RefreshCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            send();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomInfo.onResume();
        judgeWhetherShowHint();

    }

    @Override
    public void onPause() {
        super.onPause();
        bottomInfo.onPause();

    }

    @Override
    protected void httpCompleted(ResponseHandler resp) throws Exception {
        if (!(resp instanceof NetworkResponse)) {
            return;
        }

        NetworkResponse response = (NetworkResponse) resp;
        Logger.d(response.content);
        switch (response.flags) {
        case 10006:
            httpCompletedRedemption(response.content);
            break;

        default:
            // The list is reset before parsing so rows from the previous reply or tab are not
            // mixed into the new one.
            fundNetWorthList.reset();
            items.get(mTopMenuSelect).getFund(resp, fundNetWorthList);
            // Drawing is left to reflashStockInfoListHandler, which runs on the thread that
            // created that handler.
            reflashStockInfoListHandler.sendEmptyMessage(0);
            // Only the open-fund tab is cached, matching the restore in onCreate, which assumes
            // the cached list belongs to tab 0.
            if (mTopMenuSelect == 0) {// 仅开放基金缓存数据
                FundObjectStorageManager.saveObject(getPreference(), TAG, fundNetWorthList);
            }
            break;
        }
    }

    private void failPgs(String text, int pageId) {
    }

    private void cancelProgressDialog() {
        closeProgress();
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {

        if (isConnectionException(e)) {
            failProgress(CONNECTION_FAILED);
        } else {
            failProgress(e.getMessage());
        }
    }

    @Override
    public boolean acceptResponse(Request2 rif) {
        return autoHash.get("0").equals(rif);
    }

    public void setAutoRequest(Request2 rif) {
        autoHash.put("0", rif);
    }

    /**
     * Takes the current tab's rows from the parsed list, marks those in the self list, updates the
     * paging bars and redraws; the progress indicator stays open while a sync is pending.
     */
    private Handler reflashStockInfoListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mStockFundThrowList = fundNetWorthList.getList(mTopMenuSelect);
            setSelfStock();
            setEndProgressBar();
            mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);
            if (!isShouldSync) {
                closeProgress();
            }
            super.handleMessage(msg);
            judgeWhetherShowHint();
        }
    };

    /**
     * Set when a sync starts and cleared by either sync outcome in obtainMsg.
     */
    private boolean isShouldSync = false;

    // 显示同步状态提示
    private void showSyncHint(String str) {
        Logger.d("getTableViewRemianHeight:" + getTableViewRemainHeight());
        if (hasNoFreeStock() || getTableViewRemainHeight() > getResources().getDimension(R.dimen.synchint_height)) {
            tvLoginStatusOutside.setVisibility(View.VISIBLE);
            tvLoginStatusInside.setVisibility(View.GONE);
        } else {
            tvLoginStatusOutside.setVisibility(View.GONE);
            tvLoginStatusInside.setVisibility(View.VISIBLE);
        }
        tvLoginStatusOutside.setText(Html.fromHtml(str));
        tvLoginStatusInside.setText(Html.fromHtml(str));
    }

    // 根据登录、导入状态及是否有自选基金，设置同步提示与导入、同步按钮
    protected void judegHowToShowSyncHint() {
        if (FundApp.mPassFlag) {
            if (hasImport()) {
                if (hasNoFreeStock()) {
                    showSyncHint(getSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.GONE);
                } else {
                    showSyncHint(getSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.GONE);
                }
            } else {
                if (hasNoFreeStock()) {
                    showSyncHint(getSyncHint());
                    btnImportFunds.setVisibility(View.VISIBLE);
                    btnSyncFunds.setVisibility(View.GONE);
                } else {
                    showSyncHint(getSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.GONE);
                }
            }
        } else {
            if (hasImport()) {
                if (hasNoFreeStock()) {
                    showSyncHint(getNoSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.VISIBLE);
                } else {
                    showSyncHint(getNoSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.GONE);
                }
            } else {
                if (hasNoFreeStock()) {
                    showSyncHint(getNoSyncHint());
                    btnImportFunds.setVisibility(View.VISIBLE);
                    btnSyncFunds.setVisibility(View.VISIBLE);
                } else {
                    showSyncHint(getNoSyncHint());
                    btnImportFunds.setVisibility(View.GONE);
                    btnSyncFunds.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * This flag is set to true in obtainMsg after a successful import and is not cleared in this
     * class.
     */
    private boolean hasImport() {
        return getPreference().getBoolean(ConstSP.HASIMPORT, false);
    }

    private String getNoSyncHint() {
        return "<font color='#888888'>登录通行证账号 多终端同步自选基金<br>也可点击右上角管理中导入持仓基金</font>";
    }

    /**
     * Shows the pass account name masked through Functions.getPhoneNumHide, so it needs
     * FundApp.mUser to be set.
     */
    private String getSyncHint() {
        return "<font color='#888888'>自选已同步，当前通行证账号：" + "</font>" + "<font color='#474747'>"
                + Functions.getPhoneNumHide(FundApp.mUser.getmEastUserName()) + "</font>" + "<br />" + "<font color='#888888'>也可点击右上角管理中导入持仓基金。</font>";
    }

    /**
     * 判断是否用先显示提示
     */
    private void judgeWhetherShowHint() {
        // A tab with funds shows the table; an empty tab hides it and shows the add-fund hint.
        if (!hasNoFreeStock()) {
            showSelfstocklistLayout();
        } else {
            hideSelfstocklistLayout();
        }
        judegHowToShowSyncHint();
    }

    private boolean hasNoFreeStock() {
        Logger.d("mTopMenuSelect:" + mTopMenuSelect);
        // A null list counts as empty, so the checks built on this never dereference a missing
        // list.
        return items.get(mTopMenuSelect).getMyFund() == null || items.get(mTopMenuSelect).getMyFund().size() == 0;
    }

    private void showSelfstocklistLayout() {
        mTableView.setVisibility(View.VISIBLE);
        rlSelfFundHint.setVisibility(View.GONE);
    }

    private void hideSelfstocklistLayout() {
        mTableView.setVisibility(View.GONE);
        rlSelfFundHint.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the fund search screen with row clicks disabled and its own title, recording this
     * screen first so back navigation returns here.
     */
    View.OnClickListener listenerForHint = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FundSelfSelectedActivity.this, GubaStockQuery.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isItemClickable", false);
            bundle.putString("titleName", "添加自选基金");
            intent.putExtras(bundle);
            setGoBack();
            startActivity(intent);
        }
    };

    /**
     * Replaces the adapter and right-hand headers with those of the selected tab, reallocates the
     * header arrays to its column count, listens only on columns with a sort field and clears
     * every arrow. mSortText is not reset here; each caller clears it itself.
     */
    private void initSortBar() {
        mFundAdapter = new FundAdapter(this, null, mStockFundThrowList, items.get(mTopMenuSelect));
        mTableView.setTableAdapter(mFundAdapter);
        /** 行情的右边区域的列头 */
        mTableView.setRightHeader(items.get(mTopMenuSelect).getRightHeader());
        mTableView.setRightPartActualWidth(items.get(mTopMenuSelect).getRightActualWidth(mTableView.getRightPartWidth()));
        mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);
        mFundAdapter.setGetViewCallBack(items.get(mTopMenuSelect));
        /* head text */
        int[] headerLayoutIDs = items.get(mTopMenuSelect).getHeaderLayoutIDs();
        int[] headViewIDs = items.get(mTopMenuSelect).getHeadViewIDs();
        int[] sortArrowIDs = items.get(mTopMenuSelect).getSortArrowIDs();

        mSortHeaderLayout = new LinearLayout[headerLayoutIDs.length];
        mHeaderView = new TextView[headerLayoutIDs.length];
        mSortArrow = new ImageView[headerLayoutIDs.length];
        mSortPressed = new boolean[headerLayoutIDs.length];

        for (int i = 0, len = headerLayoutIDs.length; i < len; ++i) {
            mSortHeaderLayout[i] = (LinearLayout) findViewById(headerLayoutIDs[i]);
            mHeaderView[i] = (TextView) findViewById(headViewIDs[i]);
            mSortArrow[i] = (ImageView) findViewById(sortArrowIDs[i]);
            if (!items.get(mTopMenuSelect).getSortField()[i].equals("")) {
                mSortHeaderLayout[i].setOnClickListener(sortHeaderClickHandler);
            }
            mSortArrow[i].setVisibility(View.GONE);
            mSortPressed[i] = false;
            mHeaderView[i].setText(items.get(mTopMenuSelect).getSortText()[i]);
        }
        mSortType = 0;
    }

    // 添加自选黄标
    protected void setSelfStock() {

        Vector<String[]> selfs = FundApp.getFundAppInstance().getSelfStockList();
        int stockSize = selfs.size();
        for (int i = 0; i < stockSize; i++) {
            int size = mStockFundThrowList.size();
            for (int j = 0; j < size; j++) {
                if (mStockFundThrowList.get(j).getmFundCode().equals(selfs.get(i)[0])) {
                    mStockFundThrowList.get(j).isAdded = true;
                    break;
                }
            }
        }
        selfs = null;
    }

    private void setEndProgressBar() {
        // Example: request position 0, 12 rows, total 12 gives top GONE and bottom GONE; with
        // total 30 the bottom bar shows because 0 + 12 < 30.
        int topVisibility = fundNetWorthList.getRequestPosition() > 0 ? View.VISIBLE : View.GONE;
        int bottomVisibility = (fundNetWorthList.getRequestPosition() + mStockFundThrowList.size()) < fundNetWorthList.getTotalCount() ? View.VISIBLE : View.GONE;

        /* notify progressbar */
        mTableView.setTopProgressBarVisibility(topVisibility);
        mTableView.setBottomProgressBarVisibility(bottomVisibility);
    }

    @Override
    protected void initView() {

    }

    private void initTableView() {
        // The left column is as wide as eight CJK characters at the row text size plus 10 dp of
        // padding.
        mTableView = (TableView) findViewById(R.id.tableview);

        /** 设置左侧区域的宽度 */
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        mTableView.setLeftPartWidth((int) p.measureText("国国国国国国国国") + Utils.dip2px(this, 10.0F));
        /** 设置 sortheader的高度 */
        mTableView.setSortBarHeight(getResources().getDimensionPixelSize(R.dimen.sortheader_height_2));
        /** 设置 行情的左边区域的列头 */
        mTableView.setLeftHeader(R.layout.left_sortheader_type_self);
        /** 行情的右边区域的列头 */
        mTableView.setRightHeader(items.get(mTopMenuSelect).getRightHeader());
        /* 缓存 */
        mTableView.setCacheDataCount(fundNetWorthList.getRequestCount());
        mTableView.setOnPositionChangeListener(poschange);
        mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(boolean isRefreshHeaderTriggered, AdapterView<?> parent, View v, int position, long id) {
                // Closed-end funds do not open a detail screen; other rows open it with code,
                // name, type and added flag, under request code 1, whose result triggers
                // secondRequest.
                if (!mStockFundThrowList.get(position).JudgeIfIsCloseEndFund(FundSelfSelectedActivity.this)) {
                    Fund fund = new Fund();
                    setGoBack();
                    Intent intent = new Intent(FundSelfSelectedActivity.this, FundDetailActivityGroup.class);
                    Bundle bundle = new Bundle();
                    fund.setmFundCode(mStockFundThrowList.get(position).getmFundCode());
                    fund.setmFundName(mStockFundThrowList.get(position).getmFundName());
                    fund.setmFundType(mStockFundThrowList.get(position).getmType(FundSelfSelectedActivity.this));
                    fund.setmIsAdd(mStockFundThrowList.get(position).isAdded);
                    bundle.putSerializable("fund", fund);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
            @Override
            public void onReachEnd(int whichEnd) {
                if (whichEnd == 0) {
                    if (fundNetWorthList.getItemStartPosition() > 0) {
                        fundNetWorthList.setRequestPosition(fundNetWorthList.getItemStartPosition() - FundThrowList.CACHE_DATA_COUNT);
                        fundNetWorthList.setRequestCount(FundThrowList.CACHE_DATA_COUNT << 1);
                        send();
                    }
                } else if (whichEnd == 1) {
                    if (fundNetWorthList.getItemStartPosition() + mStockFundThrowList.size() < fundNetWorthList.getTotalCount()) {
                        fundNetWorthList.setRequestPosition(fundNetWorthList.getItemStartPosition() + mStockFundThrowList.size()
                                - FundThrowList.CACHE_DATA_COUNT);
                        fundNetWorthList.setRequestCount(FundThrowList.CACHE_DATA_COUNT << 1);
                        send();
                    }
                }
            }
        });

        // Posted so that it runs after layout, when getRightPartWidth returns a measured width;
        // the right part is made columns × width / 3 wide, e.g. 5 columns over 300 px gives 500
        // px, three columns per visible width.
        mTableView.post(new Runnable() {
            @Override
            public void run() {
                int w = mTableView.getRightPartWidth();
                /* sorted right part width */
                int actualWidth = (int) (items.get(mTopMenuSelect).getSortText().length * w / 3.0);
                mTableView.setRightPartActualWidth(actualWidth);
                mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);
            }
        });

        // The adapter starts with the first tab's configuration; initSortBar later installs the
        // one for the selected tab.
        mFundAdapter = new FundAdapter(this, null, mStockFundThrowList, items.get(0));
        mTableView.setTableAdapter(mFundAdapter);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    private PosChange poschange = new PosChange();

    /**
     * Shows a toast with the visible range and total whenever the first visible row changes.
     */
    private class PosChange implements TableView.OnPositionChangeListener {
        private int mPreviousFirstPosition = 0;
        private Toast mToast;

        public void resetPrePos() {
            mPreviousFirstPosition = 0;
        }

        @Override
        public void onChange(int startPosition, int count) {
            // startPosition is relative to the loaded window, so the item start position is added
            // to get an absolute index; it is stored 1-based.
            int firstVisiblePosition = startPosition + fundNetWorthList.getItemStartPosition();

            // 首个可见位置未变化时不重复提示
            if (firstVisiblePosition + 1 == mPreviousFirstPosition)
                return;
            mPreviousFirstPosition = firstVisiblePosition + 1;
            int firstFlag = mPreviousFirstPosition;
            int endFlag = firstFlag + count - 1;
            String text = "当前显示：" + firstFlag + "~" + endFlag + " 总共：" + fundNetWorthList.getTotalCount();
            // One toast is reused and its text updated so fast scrolling replaces the message
            // instead of queueing many toasts.
            if (mToast == null) {
                mToast = Toast.makeText(FundSelfSelectedActivity.this, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
    }

    private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {
        @Override
        public void onNavigateClicked(int which) {
            // A tap on the already selected tab does nothing; otherwise the layout is re-inflated
            // so the header views of the new tab exist, then the list is reset and requested.
            if (mTopMenuSelect != (byte) which) {
                mTopMenuSelect = (byte) which;
                setContentView(R.layout.activity_fundselfselected);
                init();
                judgeWhetherShowHint();
                onTopMenuClicked((byte) which);
            }
        }
    };

    private void onTopMenuClicked(byte which) {
        // Sort and list state are cleared and the total is set from the tab's fund list before
        // initSortBar binds the new columns and send runs.
        mSortText = "";
        mStockFundThrowList.clear();
        fundNetWorthList = new FundNetWorthList();

        fundNetWorthList.setRequestCount(REQUESTCOUNT);
        fundNetWorthList.setTotalCount(items.get(which).getMyFund().size());
        initSortBar();
        send();

    }

    private void resetList() {
        mStockFundThrowList = new ArrayList<FundNetWorth>();
        fundNetWorthList = new FundNetWorthList();
        fundNetWorthList.setRequestCount(REQUESTCOUNT);
        setEndProgressBar();
        mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);

    }

    AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is closed first because importFunds may have opened it before sending the user
        // to login.
        closeProgress();
        // Code 2 (login during import) imports if the login succeeded; 1 (detail) refreshes
        // keeping the sort; 0 with result 1 reloads on the first tab; any other code reloads the
        // current tab.
        if (requestCode == 2) {
            if (LoginActivity.bHasLogined && !Functions.isNull(FundApp.mUser.getUID())) {
                startProgress();
                SyncSelfFundManager.getInstance(this).importFund(mHandler);
            }
        } else if (requestCode == 1) {
            secondRequest();
        } else if (requestCode == REQUESTCODE_SELFUNDMANAGEMENT) {
            if (resultCode == 1) {
                setContentView(R.layout.activity_fundselfselected);
                mTopMenuSelect = 0;
                init();
                firstRequest();
            }
        } else {
            setContentView(R.layout.activity_fundselfselected);
            init();
            firstRequest();
        }
    }

    // 请求前重置排序与列表参数
    private void firstRequest() {
        initFreeStock();
        initSortBar();
        mSortText = "";
        mStockFundThrowList.clear();
        fundNetWorthList = new FundNetWorthList();
        fundNetWorthList.setRequestCount(REQUESTCOUNT);
        int size = items.get(mTopMenuSelect).getMyFund().size();
        fundNetWorthList.setTotalCount(size);
        fundNetWorthList.setItemStartPosition(REQUESTPOSITION);
        mFundAdapter.notifyDataSetChanged();
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
        mHttpHandler = new HttpHandler(this, 1000);
        send();
    }

    /**
     * Same as firstRequest except the rows and list restored from cache in onCreate are kept, so
     * they stay visible until the reply arrives.
     */
    private void createRequest() {
        initFreeStock();
        initSortBar();
        mSortText = "";
        fundNetWorthList.setRequestCount(REQUESTCOUNT);
        int size = items.get(mTopMenuSelect).getMyFund().size();
        fundNetWorthList.setTotalCount(size);
        fundNetWorthList.setItemStartPosition(REQUESTPOSITION);
        mFundAdapter.notifyDataSetChanged();
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
        mHttpHandler = new HttpHandler(this, 1000);
        send();
    }

    /**
     * Light refresh after returning from the detail screen: keeps sort, rows and paging, updates
     * only the total and recreates the HttpHandler before sending.
     */
    private void secondRequest() {
        initFreeStock();
        int size = items.get(mTopMenuSelect).getMyFund().size();
        fundNetWorthList.setTotalCount(size);
        mFundAdapter.notifyDataSetChanged();
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
        mHttpHandler = new HttpHandler(this, 1000);
        send();
    }

    View.OnClickListener sortHeaderClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped column sorts descending on its first tap and toggles direction on later
            // taps, sending each time; every other column loses its pressed state and arrow.
            for (int i = 0, len = mSortHeaderLayout.length; i < len; ++i) {
                if (mSortHeaderLayout[i].equals(v)) {
                    if (mSortPressed[i] == false) {
                        mSortText = items.get(mTopMenuSelect).getSortField()[i];
                        mSortIndex = (byte) i;
                        mSortPressed[i] = true;
                        mSortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
                        mSortArrow[i].setVisibility(View.VISIBLE);
                        mSortType = 0;
                        send();
                    } else {
                        if (mSortType == 0) {
                            mSortType = 1;
                            mSortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
                        } else {
                            mSortType = 0;
                            mSortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
                        }
                        send();
                    }
                } else {
                    if (mSortPressed[i] == true) {
                        mSortPressed[i] = false;
                        mSortArrow[i].setVisibility(View.GONE);
                    }

                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through the back stack; all other keys go to the
        // default handling.
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;

    }

    /**
     * Stores a pair of code and type-prefixed name in the app's self list; unrecognised types get
     * the open-fund prefix.
     */
    protected void addFund(String code, String name, String type) {
        String[] temp = new String[2];
        temp[0] = code;
        if (type.equals("hb")) {
            temp[1] = FundApp.FUND_TYPE_CURRENCY + name;
        } else if (type.equals("lc")) {
            temp[1] = FundApp.FUND_TYPE_FINANCIALSERVICE + name;
        } else if (type.equals("fb")) {
            temp[1] = FundApp.FUND_TYPE_CLOSEENDFUND + name;
        } else {
            temp[1] = FundApp.FUND_TYPE_OPEN + name;
        }
        FundApp.getFundAppInstance().addToSelfStockList(temp);
    }

    /**
     * 将自选基金列表写入本地文件
     */
    private void saveFundToFile() {
        // The file depends on the pass flag, and the write runs on a separate thread.
        String temp = FundApp.mPassFlag ? "syncstock.txt" : "blog.txt";
        new Thread(new WriteToText(temp)).start();
    }

    /**
     * 往本地文件写入代码线程
     */
    class WriteToText extends Thread {
        private String fileName;

        public WriteToText(String filename) {
            this.fileName = filename;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(0);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            try {
                TextFileOperation.save(fileName, getNeedWriteContent());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获得需要写入文件的字符串
     */
    private String getNeedWriteContent() {
        // Each entry becomes "code,name;", so two entries give "A,x;B,y;" with names carrying
        // their type prefix from addFund.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < FundApp.getFundAppInstance().getSelfStockSize(); i++) {
            sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[0] + ",");
            sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[1] + ";");
        }
        return sb.toString();
    }

    /**
     * Shows progress first; when not logged in it starts login with request code 2, and
     * onActivityResult closes the progress and runs the import if login succeeded.
     */
    public void importFunds(View view) {
        startProgress();
        if (LoginActivity.bHasLogined && !Functions.isNull(FundApp.mUser.getUID())) {
            SyncSelfFundManager.getInstance(this).importFund(mHandler);
        } else {
            setGoBack();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(IMPORTSELFUND, true);
            startActivityForResult(intent, 2);
        }
    }

    // 未登录时跳转通行证登录，已登录时直接同步
    public void syncFunds(View view) {
        // Logging in goes through a different login activity from importFunds and is not started
        // for a result.
        if (!FundApp.mPassFlag) {
            setGoBack();
            Intent intent = new Intent(this, com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity.class);
            intent.putExtra(ISFROMSELFMANAGE, true);
            startActivity(intent);
        } else {
            startProgress();
            // Flags the sync as pending so the list refresh leaves the progress indicator open
            // until the sync outcome arrives.
            isShouldSync = true;
            SyncSelfFundManager.getInstance(FundSelfSelectedActivity.this).syncFund(mHandler);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Sync success rebinds fund lists, rebuilds the list state with the new total and resends;
        // import success records the HASIMPORT flag, where arg1 is the number of imported codes
        // and arg2 the holdings count.
        if (msg.what == MSG_SYNC_ERROR) {
            isShouldSync = false;
            Toaster.showToast(this, (String) msg.obj);
            closeProgress();
        } else if (msg.what == MSG_SYNC_SUCCESS) {
            isShouldSync = false;
            initFreeStock();
            fundNetWorthList = new FundNetWorthList();
            fundNetWorthList.setRequestCount(REQUESTCOUNT);
            fundNetWorthList.setTotalCount(items.get(mTopMenuSelect).getMyFund().size());
            closeProgress();
            send();

            Toaster.showToast(this, "同步完成");
        } else if (msg.what == MSG_IMPORT_ERROR) {
            Toaster.showToast(this, (String) msg.obj);
            closeProgress();
        } else if (msg.what == MSG_IMPORT_SUCCESS) {
            getPreference().edit().putBoolean(ConstSP.HASIMPORT, true).commit();
            closeProgress();
            int codeCount = msg.arg1;
            if (codeCount == 0) {
                int count = msg.arg2;
                if (count == 0) { // 持仓基金为0
                    Toaster.showToast(this, "您的持仓基金为空，赶快购买吧！");
                } else {
                    Toaster.showDialog(this, "温馨提示：", "成功导入" + codeCount + "只基金", "知道了");
                }
            } else {
                // When at least one code was imported, confirming the dialog rebuilds the screen
                // and reloads so the new funds appear.
                Toaster.showDialog(this, "温馨提示：", "成功导入" + codeCount + "只基金", "知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setContentView(R.layout.activity_fundselfselected);
                        init();
                        firstRequest();
                        judgeWhetherShowHint();
                    }
                });
            }
        }
    }

    /**
     * Screen height minus the title, navigation, scroll info, bottom info and sort header bars and
     * the status bar, then minus the table's height; a positive value is free space below the
     * table.
     */
    private int getTableViewRemainHeight() {
        int ret = (int) (FundApp.HEIGHT - getResources().getDimension(R.dimen.titlebar_height) - getResources()
                .getDimension(R.dimen.navbar_height) - getResources().getDimension(R.dimen.scrollinfo_height) - getResources().getDimension(R.dimen.bottominfo_height) - getResources()
                .getDimension(R.dimen.sortheader_height_2) - Functions.getStatusBarHeight(this));
        return ret - mTableView.getTableViewHeight();
    }

    @Override
    public void onClick(View v) {
        // Either login status label opens the fund manager, the same as the "管理" button.
        if (v.getId() == tvLoginStatusOutside.getId() || v.getId() == tvLoginStatusInside.getId()) {
            setGoBack();
            Intent intent = new Intent(FundSelfSelectedActivity.this, FundSelfSelectFundManagerActivity.class);
            startActivityForResult(intent, REQUESTCODE_SELFUNDMANAGEMENT);
        }
    }

    // 赎回
    public void sendRedemption(Fund fund) {
        // The fund is kept so the reply can be matched by fund code; the signature is the MD5 of
        // key, time and UID joined by "|", and the UID is sent both hashed and plain.
        mFund = fund;
        String p0 = FundApp.mUser.getID();
        String p1 = FundApp.mUser.getKey();
        String p2 = FundApp.mUser.getUID();
        String time = TimeManager.getTimeForFund();
        String p3 = MD5.toMD5(p1 + "|" + time + "|" + p2);
        RequestFailure mSpecialRequest = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "my");
        params.put("p0", p0);
        params.put("p1", p3);
        params.put("p2", MD5.toMD5(p2));
        params.put("uid", p2);
        mSpecialRequest.params = PostPamams.getParams(params);
        // The request type 10006 is what httpCompleted checks to route the reply to
        // httpCompletedRedemption; storing it in slot "0" makes any pending list reply be ignored.
        mSpecialRequest.requestType = 10006;
        autoHash.put("0", mSpecialRequest);
        // Uses the existing mHttpHandler, which createRequest sets up during onCreate.
        mHttpHandler.sendRequest(mSpecialRequest);
        startProgress();
    }

    private void httpCompletedRedemption(String content) {
        closeProgress();
        try {
            JSONObject jsobj = new JSONObject(content);
            int resultcode = 0;
            // Success is recognised by the exact description text; any other description is shown
            // as the error message.
            if (jsobj.getString("desc").equals("我的资产获取成功")) {
                JSONArray array = jsobj.getJSONObject("myAsserts").getJSONArray("bankInfo");
                int len = array.length();
                String[] bank = new String[len];
                ArrayList<AssetsData>[] list = new ArrayList[len];
                for (int i = 0; i < len; i++) {
                    // Each bank account is labelled as name followed by card number in 【】, and
                    // that label is passed to the redemption screen.
                    bank[i] = array.getJSONObject(i).getString("bankName")
                            + "【"
                            + array.getJSONObject(i).getString("bankCardNo")
                            + "】";
                    JSONArray fundlist = array.getJSONObject(i).getJSONArray("fundList");
                    list[i] = new ArrayList<AssetsData>();
                    for (int j = 0; j < fundlist.length(); j++) {
                        JSONObject obj = fundlist.getJSONObject(j);
                        AssetsData ad = new AssetsData(obj);
                        list[i].add(ad);
                        // The first holding whose code matches decides: a "method" of "true" opens
                        // redemption for that holding, anything else reports it cannot be sold.
                        // mFund is cleared so a later reply is not matched again.
                        if (mFund != null && obj.getString("fundCode").equals(mFund.getmFundCode())) {
                            resultcode = obj.getString("method").equals("true") ? 0 : -2;
                            mFund = null;
                            switch (resultcode) {
                            case 0:
                                {
                                    Intent intent = new Intent(this, FundRedemptionNextActivity.class);
                                    intent.putExtra("bankName", bank[i]);
                                    intent.putExtra("assetsData", ad);
                                    startActivity(intent);
                                    setGoBack();
                                    return;
                                }

                            case -2:
                                Toaster.showDialog(this, "该支基金不可卖出");
                                return;

                            }
                        }
                    }
                }
                // Reached only when no holding under any bank matched the requested fund code.
                Toaster.showDialog(this, "您未持有该支基金");
            } else {
                Toaster.showDialog(this, jsobj.getString("desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
