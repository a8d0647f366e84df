/*
 * Shows a fund's profile inside a parent activity group, switching between web pages and a paged
 * notice list. Five nav buttons pick the content. The first four load a page into a WebView, built
 * as a Urls entry plus the fund code and a timestamp. The last requests notices over HTTP in pages
 * of 20, parses them into NoticeBean objects and turns them into row maps in dataList. Those rows
 * go to a plain ListView when one fresh page holds everything, and to a pull-to-refresh list
 * otherwise. The parent must call initView(parent, titleBar, bottomMenu) before onResume and
 * setView run, since both use the references it stores. Progress start and stop are posted through
 * a HandlerManager handler and reach the title bar in obtainMsg.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.info.activity.InfoNewContentActivity;
import com.elveza.android.fund.info.util.MySimpleAdapter;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.MyWebView;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基金档案 即PC版的基金概况
 * 
 */
public class FundArchivesActivity extends HttpListenerActivity implements FundDetailActivityGroup.Dragable,
        MessageCallback {
    /** Tag */
    private static final String Tag = "FundArchivesActivity";
    /** 底部菜单 */
    private BottomMenu mBottomMenu;

    /*********************** web view begin *********************************/

    /** 获取主webview框架 */
    private MyWebView webView;
    /**
     * Container from which the WebView is removed and replaced by a fresh MyWebView each time a
     * web tab is selected.
     */
    private FrameLayout webViewParent;
    /** 重新刷新界面 */
    private boolean isFirst;

    /*********************** web view end *********************************/

    /** 首选项：0: 基本资料 1：收益统计 2：持有份额 3：付息派现 4:基金公告 */
    private int shouItem = 0;

    /** 概况对应url，需要在后面拼上基金代码 */
    private String[] Urls = {
    /* 依次对应“基本资料”、“收益统计”、“持仓分析”、“分红配送” */
    UrlParser.URL_Archives_FundMsg, UrlParser.URL_Archives_Fee, UrlParser.URL_Archives_CCFX,
            UrlParser.URL_Archives_FHPS };

    /** 记录选中项的index，用来处理当有”基金公告“时候，换屏时” */
    private int selectedIndex;

    /** title 对应的下面button,用来换种“美美的”效果 */
    private Button[] mNavButtons = new Button[5];
    /** 该button是否被选中 */
    private boolean[] mNavButtonsPressed = new boolean[mNavButtons.length];
    /** title的button的布局 */
    LinearLayout.LayoutParams lp;

    /*********************** list view begin *********************************/

    /** 公告列表 */
    private PullableList listView;
    /**
     * Plain list used when a fresh load returns at most 20 notices; each list handler hides the
     * other list before showing its own.
     */
    private ListView normalListView;

    /** 当前页码 */
    protected int mPageId = 1;

    /** 当前页码更新方式 */
    protected int mPageChangeFlag = 0;

    /** 公告数据 */
    protected ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Holds the last batch of beans taken from a handler message; preparedLandMineData uses its
     * own local list of the same name.
     */
    private ArrayList<NoticeBean> tempList;

    /** 用于ListView的Adapter */
    protected SimpleAdapter adapter;

    /** 新建一个网络请求对象 */
    protected Request2 infoRequest;
    /** 关闭请求进度条 */
    private final int CLOSE_PROGRESS = 1002;
    /** 打开请求进度条 */
    private final int OPEN_PROGRESS = 1003;

    /** 内容父界面,标题布局 */
    private GTitleBar mTitleBar;

    /**
     * Set in initView(parent, ...); used to post screen-change messages, to go back on the back
     * key and to call setGoBack before a notice opens.
     */
    private FundDetailActivityGroup mParent;

    /** 自选股 */
    Vector<String[]> myStock = null;
    /**
     * While true, every switch to the notice tab requests page 1 again.
     */
    private boolean isFirstSend = true;

    /** 基金信息 */
    private Fund mFund;

    // 进度条的handler

    private HandlerManager.MessageHandler mHandler;

    /**
     * Frame holding both notice lists. It is shown for the notice tab and hidden for web tabs and
     * by errorHandler.
     */
    private FrameLayout listContentFrame;

    /**
     * 地雷想要控件的实例
     * 
     */
    class LandMineInfo {
        public String infoCode;
        public String codeName;
        /**
         * Starts as an empty string rather than null, so toString prints an empty value until it
         * is set.
         */
        public String stockName = "";
        public String titleName;
        public String titleOrg;
        public String pubTime;
        public String url;
        public String source;
        /**
         * Instances are only created in initView(), all with this flag false.
         */
        public boolean isClicked = false;

        @Override
        public String toString() {
            return "LandMineInfo [infoCode=" + infoCode + ", codeName=" + codeName + ", titleName=" + titleName
                    + ", titleOrg=" + titleOrg + ", pubTime=" + pubTime + ", url=" + url + ", source=" + source
                    + ", stockName=" + stockName + ", isClicked=" + isClicked + "]";
        }
    }

    /**
     * 存储档案数据中公告数据
     * 
     */
    public class NoticeBean {
        /**
         * Each field is filled from one key of a notice JSON object in onGetNoticeResponse:
         * noticeId from "id", fundCode from "bzdm", contentUrl from "url", author from "author"
         * and publishDate from "publishdate".
         */
        private String noticeId;
        private String fundCode;
        private String noticeTitle;
        /**
         * Keeps the full title as received, while noticeTitle holds the form shortened by
         * formatTitle.
         */
        private String noticeTitleOrg;
        /**
         * Kept as a string; preparedLandMineData cuts it to its first 10 characters for display.
         */
        private String publishDate;
        private String author;
        private String contentUrl;

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String getNoticeTitleOrg() {
            return noticeTitleOrg;
        }

        public void setNoticeTitleOrg(String noticeTitleOrg) {
            this.noticeTitleOrg = noticeTitleOrg;
        }

        @Override
        public String toString() {
            // Leaves out noticeTitleOrg, so only the shortened title appears in the output.
            return "NoticeBean [noticeId=" + noticeId + ", fundCode=" + fundCode + ", noticeTitle=" + noticeTitle
                    + ", publishDate=" + publishDate + ", author=" + author + ", contentUrl=" + contentUrl + "]";
        }
    }

    /***************** list view end **************************/

    /**
     * 首先初始化一些对象，然后再解析intent,然后再分配响对应的url给webView
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the MessageCallback, so OPEN_PROGRESS and CLOSE_PROGRESS
        // messages posted by startProgress and closeProgress come back through obtainMsg.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // Takes this activity out of the app-wide activity list.
        FundApp.activityList.remove(this);

        setContentView(R.layout.activity_fundarchive);

        // Must run first: it finds the views and creates the shared lp that initBtns and
        // setPaddingAndSpacing change.
        init();

        // shouItem: 0 选中项下标，为点中基金公告使用
        getIntentData();

        // Runs after getIntentData because it reads shouItem to decide which button starts out
        // pressed.
        initBtns();

        // Only configures the WebView. The first page load happens in onResume, while isFirst is
        // still false.
        initWebView();
    }

    private void init() {
        webView = (MyWebView) findViewById(R.id.activity_fundarchive_webview);
        webViewParent = (FrameLayout) findViewById(R.id.activity_fundarchive_webview_parent);
        listContentFrame = (FrameLayout) findViewById(R.id.activity_fundarchive_frame);
        listView = (PullableList) findViewById(R.id.activity_fundarchive_noticeinfolist);
        normalListView = (ListView) findViewById(R.id.activity_fundarchive_normal_noticeinfolist);
        // Shared by whichever button is selected; setPaddingAndSpacing overwrites its margins and
        // weight before each use.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    private void initBtns() {
        // The order must match Urls: indexes 0 to 3 load web pages, and the last index opens the
        // notice list.
        int[] NavIDs = {
                R.id.activity_fundarchive_basics,
                R.id.activity_fundarchive_income_statement,
                R.id.activity_fundarchive_position_analyse,
                R.id.activity_fundarchive_bonous_delivery,
                R.id.activity_fundarchive_notice
        };
        for (int i = 0, len = NavIDs.length; i < len; i++) {
            mNavButtons[i] = (Button) findViewById(NavIDs[i]);
            mNavButtons[i].setOnClickListener(mNavClickListener);
            // ＊＊＊＊＊＊＊请注意，当有公告时候，这边需要改成mnavbutton.lenght-1
            // 最后一个转到公告页面，这儿默认0转到第一个bottom
            if (i == shouItem) {
                // The starting button gets the shared params with width-based margins, a bottom
                // padding of 10 and white text, which is how the pressed look is made. Example:
                // with shouItem 2 only button 2 gets this look, and buttons 0, 1, 3 and 4 take the
                // else branch.
                mNavButtonsPressed[i] = true;
                setPaddingAndSpacing();

                mNavButtons[i].setPadding(0, 0, 0, 10);
                mNavButtons[i].setLayoutParams(lp);
                mNavButtons[i].setTextColor(Color.WHITE);
            } else {
                mNavButtonsPressed[i] = false;
                // Each unselected button gets its own params object, so later changes to the
                // shared lp never reach it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                lp.setMargins(0, 0, 0, 0);
                mNavButtons[i].setPadding(0, 0, 0, 0);
                lp.weight = 1;
                mNavButtons[i].setLayoutParams(lp);
                mNavButtons[i].setTextColor(getResources().getColor(R.color.blue_8cbceb));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the title-bar progress area a retry control: it restarts progress and reloads
        // whatever selectedIndex points at.
        mTitleBar.setProgressBarInTitle(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新刷新出现错误的界面
                startProgress();

                // An index below the last button is a web tab and reloads its page. Otherwise the
                // notice list is fetched again from page 1 with flag 0, so the rows are replaced.
                if (selectedIndex < mNavButtons.length - 1) {
                    webView.clearView();
                    // The fund code is appended directly to the Urls entry, and the current
                    // millisecond timestamp makes each requested URL differ from the previous one.
                    webView.loadUrl(Urls[selectedIndex] + mFund.getmFundCode() + "&random=" + System.currentTimeMillis());
                } else {
                    // 点击公告
                    mPageChangeFlag = 0;
                    mPageId = 1;
                    sendNoticeQuest(mPageId);
                }
            }
        });

        // isFirst stays false until some page finishes loading, so every resume before that
        // reloads the page for shouItem, not for selectedIndex.
        if (!isFirst) {
            startProgress();
            webView.clearView();
            webView.loadUrl(Urls[shouItem] + mFund.getmFundCode() + "&random=" + System.currentTimeMillis());
        }

        // After returning from a notice detail, MySimpleAdapter refreshes its stored read state
        // and the list redraws to show which rows were opened.
        if (adapter != null) {
            if (adapter instanceof MySimpleAdapter) {
                // 刷新数据库
                ((MySimpleAdapter) adapter).refreshDB();
            }
            // 当从公告页面过来时候需要即时更新相应的读取状态
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化webView的配置信息
     * 
     */
    private void initWebView() {
        // Images are blocked until onPageFinished unblocks them, so page text can appear before
        // images load.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(1);
        webView.setHorizontalScrollBarEnabled(false);

        /** 自适应webview */
        try {
            // Calls setLoadWithOverviewMode through reflection. If the lookup or call fails, the
            // exception is printed and setup continues without it.
            Class<?> webSettingsClass = Class.forName("android.webkit.WebSettings");
            Method method = webSettingsClass.getMethod("setLoadWithOverviewMode", boolean.class);
            method.invoke(webView.getSettings(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the title-bar progress once loading reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress != 0 && 100 == progress) {
                    closeProgress();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            /** 在当前webView中打开链接 */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView; returning true keeps the system
                // from handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels loading whenever the certificate check fails, so such pages are never
                // shown.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks that a page has loaded, which ends the automatic reloads in onResume, and
                // lets images load from then on.
                isFirst = true;
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            // 处理网络错误情况
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only shows a short toast. The page area keeps whatever the WebView rendered.
                Toast.makeText(FundArchivesActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initView(FundDetailActivityGroup parent, GTitleBar titleBar, BottomMenu mBottomMenu) {
        // Stores the parent group, title bar and bottom menu. onResume needs the title bar, and
        // setView needs the bottom menu.
        this.mParent = parent;
        this.mTitleBar = titleBar;
        this.mBottomMenu = mBottomMenu;
        initView();
    }

    @Override
    public void setView() {

        // 底部按钮加载
        int[] bottomMenuImage = new int[] {
                R.drawable.fund_trend_unselected, R.drawable.fund_networth_unselected, R.drawable.fund_rank_unselected,
                R.drawable.fund_archives_selected, R.drawable.fund_ba_unselected
        };
        String[] bottomMenuName = new String[] {
                "净值", "估算", "排名", "档案", "基金吧"
        };
        // 吧基金类型，根据基金吧判断，更改按钮
        if (mFund.getmFundCode().startsWith("Guba")) {
            // For codes starting with "Guba", slots 0, 1, 3 and 4 get their black images and the
            // flag array marks items 0 to 3.
            bottomMenuImage[0] = R.drawable.fund_trend_black;
            bottomMenuImage[1] = R.drawable.fund_networth_black;
            bottomMenuImage[3] = R.drawable.fund_archives_black;
            bottomMenuImage[4] = R.drawable.fund_ba_black;
            mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage, new int[] {
                    1, 1, 1, 1, 0
            });
        } else if (mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_CURRENCY)
                || mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
            // 货币基金没有估算
            bottomMenuImage[1] = R.drawable.fund_networth_black;
            // For currency and financial-service funds, only slot 1 gets its black image and only
            // index 1 is flagged.
            mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage, new int[] {
                    0, 1, 0, 0, 0
            });
        } else if (mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
            // 封闭式基金没有估值和排名
            bottomMenuImage[1] = R.drawable.fund_networth_black;
            bottomMenuImage[2] = R.drawable.fund_rank_black;
            // For closed-end funds, slots 1 and 2 get their black images and both are flagged.
            mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage, new int[] {
                    0, 1, 1, 0, 0
            });
        } else {
            // 其他类型基金走势估值排名全有
            mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage, new int[] {
                    0, 0, 0, 0, 0
            });
        }
        mBottomMenu.setBottomMenuListener(mBottomMenuListener);
        // Index 3 is the archives item this screen belongs to.
        mBottomMenu.setSelectedMenuIndex(3);

        // List listeners are attached here, so pull-to-refresh and row clicks only work after the
        // parent has called setView.
        initListView();
    }

    @Override
    public void setFund(Fund s) {
    }

    /**
     * 五个nav bottons; 点中后改变button的pressed状态，使用paddingBottom来间接实现
     */
    private View.OnClickListener mNavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps until the fund has been read from the intent.
            if (mFund == null) {
                return;
            }
            // Visits every button. The tapped, not-yet-pressed one is selected and loads its
            // content, and every other button is reset. Tapping the button that is already pressed
            // changes nothing. Example: with 0 pressed and 1 tapped, i=0 is reset and i=1 is
            // selected and loads Urls[1].
            for (int i = 0; i < mNavButtons.length; i++) {
                if (mNavButtons[i].equals(v) && !mNavButtonsPressed[i]) {
                    // Clears any progress left from the previous tab before new content starts
                    // loading.
                    closeProgress();
                    mNavButtonsPressed[i] = true;
                    setPaddingAndSpacing();

                    mNavButtons[i].setPadding(0, 0, 0, 10);
                    mNavButtons[i].setLayoutParams(lp);
                    mNavButtons[i].setTextColor(Color.WHITE);

                    // 不是“基金公告“webView重新刷新
                    if (i < mNavButtons.length - 1) {
                        // 加载WebView,隐藏ListView
                        listContentFrame.setVisibility(View.GONE);
                        // Ends any pending pull refresh, turns off the load-more footer and
                        // removes header and footer views while the list is hidden.
                        listView.onRefreshComplete(null, mPageChangeFlag);
                        listView.setBottomEnable(false);
                        listView.removeHeaderFooter();
                        webView.setVisibility(View.VISIBLE);
                        {// 重新创建webView
                            // Replacing the WebView drops the previous tab's page and history.
                            // initWebView then attaches fresh clients, because the new instance
                            // has none.
                            webViewParent.removeView(webView);
                            webView = new MyWebView(FundArchivesActivity.this);
                            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            webViewParent.addView(webView);
                            initWebView();
                        }
                        webView.loadUrl(Urls[i] + mFund.getmFundCode() + "&random=" + System.currentTimeMillis());
                        // Progress starts after the load call; onProgressChanged stops it at 100.
                        startProgress();
                    } else {
                        // 加载ListView，隐藏WebView
                        webView.setVisibility(View.GONE);
                        // Enables load-more before the list frame is shown.
                        listView.setBottomEnable(true);
                        listContentFrame.setVisibility(View.VISIBLE);
                        if (isFirstSend) {
                            // 开始请求数据
                            mPageChangeFlag = 0;
                            mPageId = 1;
                            sendNoticeQuest(mPageId);
                        }
                    }
                    // Records the tab, so the title-bar retry in onResume reloads the right
                    // content.
                    selectedIndex = i;
                } else if (!mNavButtons[i].equals(v) || !mNavButtonsPressed[i]) {
                    mNavButtonsPressed[i] = false;

                    // Each reset button gets its own params with weight 1 and no margins, matching
                    // the unselected look set in initBtns.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    lp.setMargins(0, 0, 0, 0);
                    mNavButtons[i].setPadding(0, 0, 0, 0);
                    lp.weight = 1;
                    mNavButtons[i].setLayoutParams(lp);

                    mNavButtons[i].setTextColor(getResources().getColor(R.color.blue_8cbceb));
                }
            }
        }
    };

    AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Ignores clicks with no item view or before the fund is known.
            if (arg1 != null && mFund != null) {
                // 屏幕改变
                if (mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_CURRENCY)
                        || mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
                    // Currency funds have no estimate screen, so positions above 1 move down one
                    // to match the parent's screen indexes. Example: position 3 becomes 2.
                    if (arg2 > 1) {
                        arg2 = arg2 - 1;
                    }
                } else if (mFund.getmFundType(FundArchivesActivity.this).equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
                    if (arg2 > 2) {
                        // Closed-end funds shift positions above 2 down by two. Example: position
                        // 4 becomes 2, and position 3 becomes 1.
                        arg2 = arg2 - 2;
                    }
                }
                // The parent's handler uses the message code as the screen index to switch to.
                mParent.screenChangeHandler.sendEmptyMessage(arg2);
            }
        }
    };

    /** 分页公告列表的刷新处理 */
    private Handler reFlashLandMineHandler = new Handler() {

        // Message codes: 2 carries a page of beans, 0 ends paging, and 1 only ends the refresh and
        // progress.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                try {
                    // The pull list takes over, so the plain list is hidden.
                    normalListView.setVisibility(View.GONE);
                    if (dataList == null) {
                        dataList = new ArrayList<Map<String, Object>>();
                    }

                    // onGetNoticeResponse puts an ArrayList in msg.obj, which is why this cast
                    // holds.
                    tempList = (ArrayList<NoticeBean>) msg.obj;
                    preparedLandMineData(tempList);

                    // On a fresh load preparedLandMineData replaces the dataList object, so a new
                    // adapter must be bound to it. On an append the old adapter's list grew in
                    // place, and a notify is enough.
                    if (listView.getAdapter() == null || mPageChangeFlag == 0) {
                        adapter = new MySimpleAdapter(FundArchivesActivity.this, dataList, R.layout.info_listitem,
                                new String[] {
                                        "infoTitle", "infoShowTime"
                                }, new int[] {
                                        R.id.listitem_title, R.id.listitem_content
                                });

                        listView.setAdapter(adapter);
                    }
                    if (mPageChangeFlag != 0) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete(null, mPageChangeFlag);
                    listView.setVisibility(View.VISIBLE);
                    // The last-page flag queues a code 0 message, which turns off load-more after
                    // this page is shown.
                    if (msg.getData().getBoolean("lastPage")) {
                        reFlashLandMineHandler.sendEmptyMessage(0);
                    }
                    closeProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 0) {
                // Code 0: the end of the data, or a load-more request that failed.
                listView.onRefreshComplete(null, mPageChangeFlag);
                // 处理底部的构件逻辑
                listView.setBottomEnable(false);
                listView.removeHeaderFooter();
            } else if (msg.what == 1) {
                // Code 1: a fresh load failed, so only the refresh state and progress are closed.
                listView.onRefreshComplete(null, mPageChangeFlag);
                closeProgress();
            }
        }
    };

    private Handler normalListViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 2 is handled; this handler receives single-page results from
            // onGetNoticeResponse.
            if (msg.what == 2) {
                try {
                    // Hides the pull list so only the plain list shows.
                    listView.setVisibility(View.GONE);
                    if (dataList == null) {
                        dataList = new ArrayList<Map<String, Object>>();
                    }

                    tempList = (ArrayList<NoticeBean>) msg.obj;
                    preparedLandMineData(tempList);

                    // Uses the same adapter rule as the paged handler, but binds to the plain
                    // list.
                    if (normalListView.getAdapter() == null || mPageChangeFlag == 0) {
                        adapter = new MySimpleAdapter(FundArchivesActivity.this, dataList, R.layout.info_listitem,
                                new String[] {
                                        "infoTitle", "infoShowTime"
                                }, new int[] {
                                        R.id.listitem_title, R.id.listitem_content
                                });

                        normalListView.setAdapter(adapter);
                    }
                    if (mPageChangeFlag != 0) {
                        adapter.notifyDataSetChanged();
                    }
                    normalListView.setVisibility(View.VISIBLE);

                    closeProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 异常,失败情况处理
     * 
     */
    private Handler errorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message hides both lists and stops progress.
            listContentFrame.setVisibility(View.GONE);
            closeProgress();
        }
    };

    /**
     * Sent as the page size. onGetNoticeResponse compares against a literal 20, so the two must
     * stay equal.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public void httpCompleted(ResponseHandler resp) {
        if (resp != null) {
            if (resp instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) resp;
                // Only responses flagged 8956 are handled, the request type set in
                // sendNoticeQuest; other flags are ignored.
                switch (response.flags) {
                    case 8956:
                        closeProgress();
                        onGetNoticeResponse(response);
                        break;
                }
            }
        } else {
            // A null response shows the error dialog with an empty message.
            showErrorDialog("");
        }
    }

    private void onGetNoticeResponse(NetworkResponse response) {

        try {
            // Expects an object with "count" and "data". A missing key throws JSONException, which
            // is caught below, and nothing is shown. Progress was already closed in httpCompleted.
            JSONObject resultObj = new JSONObject(response.content);
            int count = resultObj.getInt("count");
            JSONArray aJsonArray = resultObj.getJSONArray("data");

            if (aJsonArray != null) {
                try {
                    List<NoticeBean> bList = new ArrayList<NoticeBean>();

                    // Every element must have url, author, bzdm, title, publishdate and id. One
                    // missing key throws, and the inner catch drops the whole page.
                    for (int i = 0, len = aJsonArray.length(); i < len; i++) {
                        JSONObject innerJsonObject = aJsonArray.getJSONObject(i);
                        NoticeBean noticeBean = new NoticeBean();
                        noticeBean.setContentUrl(innerJsonObject.getString("url"));
                        noticeBean.setAuthor(innerJsonObject.getString("author"));
                        noticeBean.setFundCode(innerJsonObject.getString("bzdm"));
                        String titleOrg = innerJsonObject.getString("title");
                        noticeBean.setNoticeTitleOrg(titleOrg);

                        noticeBean.setNoticeTitle(formatTitle(titleOrg));
                        noticeBean.setPublishDate(innerJsonObject.getString("publishdate"));
                        noticeBean.setNoticeId(innerJsonObject.getString("id"));

                        bList.add(noticeBean);
                    }

                    // The message is obtained from the paged handler, but sending it through
                    // another handler makes that handler the target.
                    Message msg = reFlashLandMineHandler.obtainMessage();
                    msg.obj = bList;
                    msg.what = 2;
                    // 只有一页时使用普通列表，否则使用分页列表
                    if (count <= 20 && mPageChangeFlag == 0) {
                        // Example: count 15 on a fresh load goes to the plain list; count 15
                        // during load-more still goes to the paged list.
                        normalListViewHandler.sendMessage(msg);
                        return;
                    } else {
                        // Marks the last page. Example: count 45 gives 45/20 = 2, so page 3 is
                        // last and page 2 is not. Count 40 has no remainder, so page 2 is last.
                        if (mPageId > count / 20 || count % 20 == 0 && mPageId == count / 20) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("lastPage", true);
                            msg.setData(bundle);
                        }
                        reFlashLandMineHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    errorHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备好list界面的data数据
     * 
     * @param infoList
     */
    private void preparedLandMineData(ArrayList<NoticeBean> infoList) {
        try {
            // A local list, separate from the field of the same name, holding this batch's row
            // maps.
            ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            for (NoticeBean info : infoList) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                // Both infoCode and infoUrl hold the content URL. Both title keys get the
                // shortened title, which itemClick then passes to the detail screen.
                item.put("infoCode", info.getContentUrl());
                item.put("infoUrl", info.getContentUrl());
                item.put("infoTitleOrg", info.getNoticeTitle());
                item.put("infoTitle", info.getNoticeTitle());
                // Keeps the first 10 characters. A shorter date throws, and the catch below drops
                // the whole batch, leaving dataList as it was.
                item.put("infoShowTime", info.getPublishDate().substring(0, 10));
                item.put("codeName", mFund.getmFundName());
                item.put("infoSource", info.getAuthor());
                // 联合详细页面使用
                item.put("stockName", mFund.getmFundName());
                item.put("gonggaoId", info.getNoticeId());

                tempList.add(item);
            }
            // Flag 0 swaps in a new list object. Flag 1 appends in place, so the adapter still
            // points at the same list.
            if (mPageChangeFlag == 0) {
                dataList = tempList;
            } else {
                dataList.addAll(tempList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化标题
     * 
     * @param str
     * @return
     */
    private String formatTitle(String str) {
        // Null or empty input gives an empty string.
        if (str == null || "".equals(str)) {
            return "";
        } else {
            // Length is measured after trimming, but the cut is taken from the untrimmed text.
            // Example: a 30-character title becomes its first 25 characters plus "...". Two
            // leading spaces followed by 24 characters returns the trimmed 24 characters.
            if (str.trim().length() > 25) {
                return str.substring(0, 25) + "...";
            }
        }
        return str.trim();
    }

    @Override
    protected void initView() {
        // 创建地雷类信息
        for (int i = 0; i < lmInfo.length; i++) {
            // lmInfo is declared below, but its field initializer runs at construction, so all 20
            // slots exist when this fills them.
            lmInfo[i] = new LandMineInfo();
        }
    }

    // 记录地雷点击过的信息
    private LandMineInfo[] lmInfo = new LandMineInfo[20];

    /** 初始化listView相关的属性和事件 */
    private void initListView() {
        // Both lists share one click handler, so rows behave the same whichever list is showing.
        setOnListItemClick();

        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down refresh goes back to page 1 with flag 0, so the handlers replace the
                // rows.
                mPageChangeFlag = 0;
                mPageId = 1;
                sendNoticeQuest(mPageId);
            }

            @Override
            public void onGetDown() {
                // Load-more moves to the next page with flag 1, so the rows are appended. Example:
                // after pages 1 and 2, this requests page 3.
                mPageId++;
                mPageChangeFlag = 1;
                sendNoticeQuest(mPageId);
            }
        });

        listView.setScrollContainer(true);
        // Footer height comes from a dimension resource, so it scales with screen density.
        listView.setFooterHeight(FundArchivesActivity.this.getResources().getDimensionPixelSize(
                R.dimen.footer_height));
        normalListView.setScrollContainer(true);
    }

    private void setOnListItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(parent, position);
            }

        });

        normalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(parent, position);
            }

        });
    }

    private void itemClick(AdapterView<?> parent, int position) {
        // Pull-list positions count header rows. Example: with one header, tapped position 1 is
        // row 0 of dataList.
        position = position - ((ListView) parent).getHeaderViewsCount();
        // Taps on headers, footers or rows beyond the data are ignored.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        String[] articleArr = null;
        String[] titleArr = null;// 为了传到详细界面所用
        String[] showTimeArr = null;// 传到详细界面所用
        String[] columnArr = null;
        String[] source = null;
        String[] codeName = null;
        String[] stockNameArr = null;

        if (dataList != null) { // 判断list界面对象不为空时执行
            // Arrays parallel to dataList; slot i describes row i, so the detail screen can move
            // between notices.
            articleArr = new String[dataList.size()];
            titleArr = new String[dataList.size()];
            showTimeArr = new String[dataList.size()];
            columnArr = new String[dataList.size()];
            source = new String[dataList.size()];
            codeName = new String[dataList.size()];
        }
        Intent itemintent = new Intent();
        Bundle bundle = new Bundle();
        if (dataList != null) {

            // 判断对象是否为空，进行数据组织
            dataList.get(position).put("isClicked", true);

            itemintent.setClass(this, InfoNewContentActivity.class);
            bundle.putString("fundName", mFund.getmFundName());
            bundle.putString("fundCode", mFund.getmFundCode());

            bundle.putString("gonggaoId", dataList.get(position).get("gonggaoId").toString());
            bundle.putInt("position", position);
            // State 2 and the "fromnotice" extra tell the detail screen what kind of item it
            // shows.
            bundle.putInt("state", 2);

            bundle.putString("infoTitle", dataList.get(position).get("infoTitleOrg").toString());
        }
        // Copies URL, date, title and source from each row; the column name is the same for every
        // notice.
        for (int i = 0; i < dataList.size(); i++) {
            articleArr[i] = dataList.get(i).get("infoUrl").toString();
            showTimeArr[i] = dataList.get(i).get("infoShowTime").toString();
            titleArr[i] = dataList.get(i).get("infoTitleOrg").toString();
            source[i] = dataList.get(i).get("infoSource").toString();
            columnArr[i] = "基金公告";
        }

        bundle.putStringArray("codeName", codeName);
        bundle.putStringArray("articleArr", articleArr);// list界面中的articleID
        bundle.putStringArray("infoShowTimeArr", showTimeArr);
        bundle.putStringArray("infoTitleOrgArr", titleArr); // 列表界面中标题列表
        bundle.putStringArray("titleNameArr", columnArr);
        bundle.putStringArray("infoSourceArr", source);
        bundle.putStringArray("stockNameArr", stockNameArr);
        bundle.putBoolean("fromnotice", true);

        itemintent.putExtras(bundle);
        itemintent.putExtra("gong_gao_from", true);

        // 字体效果变化判断
        mParent.setGoBack();
        // 启动详细界面bundle消息传递
        startActivity(itemintent);

        // Redraws the list so the opened row's new state shows on return.
        adapter.notifyDataSetChanged();
    }

    // //////////////////////////////////// listView end/////////////////////////////////

    @Override
    protected void getIntentData() {
        // The extras must hold a Serializable "fund"; without any extras this call fails.
        // "showItem" defaults to 0.
        Bundle mBundle = getIntent().getExtras();
        mFund = (Fund) mBundle.getSerializable("fund");
        shouItem = mBundle.getInt("showItem", 0);
        // The tab picked at launch is also the first one the title-bar retry reloads.
        selectedIndex = shouItem;
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void onPause() {
        // Closes any pull refresh with flag 0, so no refresh state is left showing while paused.
        listView.onRefreshComplete(null, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows all keys while finishing.
        if (this.isFinishing()) {
            return true;
        }

        switch (keyCode) {
            // Left, right, menu and search are consumed and do nothing.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back goes through ActivityBackStack with the parent group rather than closing
                // this activity on its own; the key is then reported as handled.
                ActivityBackStack.goBack(mParent);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    // /////////////////////////////// http /////////////////////////////////////

    private void sendNoticeQuest(int pageNo) {
        // Shows progress and enables load-more before the request starts.
        startProgress();
        listView.setBottomEnable(true);
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_FundDetail_Notice_URL, null));

        // This code must match the case in httpCompleted, or the response is ignored.
        request.requestType = 8956;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Sends the fund code, type "gg", page size and page number. Example: load-more after page
        // 1 sends pn=2 and pz=20.
        params.put("fc", mFund.getmFundCode());
        params.put("t", "gg");
        params.put("pz", String.valueOf(PAGE_SIZE));
        params.put("pn", String.valueOf(pageNo));
        request.params = PostPamams.getParams(params);
        sendRequest(request);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // This specific message is treated as no data. A fresh load sends code 1, which ends the
        // refresh and progress. Load-more sends code 0, which also ends paging. Any other message
        // opens the error dialog.
        if ("New Info Return Error!".equals(e.getMessage())) {
            if (mPageChangeFlag == 0) {
                reFlashLandMineHandler.sendEmptyMessage(1);
            } else {
                reFlashLandMineHandler.sendEmptyMessage(0);
            }
        } else {
            showErrorDialog(e.getMessage());
        }
    }

    // /////////////////////////////// http end/////////////////////////////////////

    /********************** 策略方法 *********************************** */

    /**
     * 获取屏幕分辨率宽
     * 
     */
    private int getScreemWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        // Gives the width in pixels, which setPaddingAndSpacing matches against exact values.
        return display.getWidth();
    }

    /**
     * 根据屏幕分辨率调整选中按钮的边距
     * 
     */
    private void setPaddingAndSpacing() {
        int width = getScreemWidth();
        lp.weight = 1;
        // Margins depend on the exact width. Widths 480, 540, 640 and 720 get 8,8,8,2, and every
        // other width gets 4,4,4,1. Example: a width of 1080 falls to the default and gets the
        // smaller margins.
        switch (width) {
            case 240: {
                lp.setMargins(4, 4, 4, 1);
                break;
            }
            case 320: {
                lp.setMargins(4, 4, 4, 1);
                break;
            }
            case 480:
            case 540:
            case 640: {
                lp.setMargins(8, 8, 8, 2);
                break;
            }
            case 720: {
                lp.setMargins(8, 8, 8, 2);
                break;
            }
            default: {
                lp.setMargins(4, 4, 4, 1);
                break;
            }

        }
    }

    @Override
    public void startProgress() {
        // Only posts a message; obtainMsg starts the title-bar progress when it arrives.
        mHandler.sendEmptyMessage(OPEN_PROGRESS);
    }

    @Override
    public boolean closeProgress() {
        // Always returns true; the progress stops when obtainMsg handles the message.
        mHandler.sendEmptyMessage(CLOSE_PROGRESS);
        return true;
    }

    @Override
    public void obtainMsg(Message msg) {
        // Called back from the HandlerManager handler. It maps the two message codes to starting
        // or stopping the title-bar progress.
        if (msg.what == OPEN_PROGRESS) {
            mTitleBar.startProgressbar();
        } else if (msg.what == CLOSE_PROGRESS) {
            mTitleBar.stopProgressbar();
        }
    }

    @Override
    public boolean isDragable() {
        // Always allows dragging in the parent group.
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void resetContent() {
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void switchSubScreen(int subscreen) {
    }

    @Override
    public AdapterView.OnItemClickListener getBottomMenuListener() {
        // Returns the listener also set on the bottom menu in setView.
        return mBottomMenuListener;
    }
}
