/*
 * Shows an investment-plan web page in a hybrid WebView alongside a fund search box, and opens the
 * plan-creation screen for any fund picked from the search results. onCreate reads the url extra,
 * builds searchWatcher and then calls initView, which wires the views and loads the page through
 * loadPage. Each edit drives two listeners: one switches between the default panel and the result
 * panel, while searchWatcher queries FundListManager and posts sorted matches back through
 * runOnUiThread. onResume and onPause start and stop the watcher and report visibility to the web
 * helper. Load errors show a refresh view whose click reloads the page.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundSearchItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.search.PurchaseSearchAdapter;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class FundThrowAdActivity extends HttpListenerActivity implements BaseNavigationCallback, H5WebHelper.WebViewListener, MessageCallback, GoBackListener {
    /** handler的延时message.what */
    private final int DELAY_MESSAGE = 889;
    /**
     * Obtained with this activity as the MessageCallback, so the delayed DELAY_MESSAGE posted in
     * onResume comes back to obtainMsg.
     */
    private HandlerManager.MessageHandler handler;
    /** 基金网址 */
    private String url;
    private GTitleBar titleBar;
    private RelativeLayout defaultPanel, resultPanel;
    private TextView resultTips;
    private EditText searchInput;
    private ImageView clearIcon;
    /**
     * Starts as "" and is reset to "" in onResume; onDestroy sets it to null, which makes a late
     * searchWatcher callback return at once.
     */
    private String keyword = "";

    private FundSearchEditText searchEdit; // 基金搜索控件
    private ListView searchList;
    private PurchaseSearchAdapter searchAdapter;
    private View coverView;
    private SimpleTextWatcher searchWatcher;

    /** 是否是第一次获得焦点 */
    boolean firstFocus = true;

    protected FundRefreshView refreshView;
    protected FundWebView webView;
    private H5WebHelper hybridHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because loadPage reads the url taken from the intent.
        getIntentData();
        handler = HandlerManager.getInstance().getHandler(this);
        setContentView(R.layout.f_activity_fundthrow_ad);
        searchWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                // Uses the live EditText text rather than the callback argument, and stops early
                // for empty input or after onDestroy has nulled keyword.
                String current = searchInput.getText().toString();
                if (keyword == null || current.equals("")) {
                    return;
                }
                keyword = current;

                // Each match is wrapped with the typed text and the highlight colour, so the row
                // can mark the matching part, then sorted by FundSearchItem's own ordering.
                final List<FundInfo> list = FundListManager.searchFunds(FundThrowAdActivity.this, keyword);
                final ArrayList<FundSearchItem> items = new ArrayList<FundSearchItem>();
                int selectColor = getResources().getColor(R.color.keyword_highlight);
                for (FundInfo fundInfo : list) {
                    items.add(new FundSearchItem(fundInfo, current, selectColor));
                }
                Collections.sort(items);
                // Adapter updates are posted through runOnUiThread; the null checks on
                // searchAdapter drop results that arrive after onDestroy cleared it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no matches, the list is hidden and the tip names the keyword. For
                        // example, typing "xyz" shows "暂无xyz匹配信息，请重新输入".
                        if (items.size() == 0 && searchAdapter != null) {
                            searchList.setVisibility(View.GONE);
                            resultTips.setVisibility(View.VISIBLE);
                            resultTips.setText("暂无" + keyword + "匹配信息，请重新输入");
                        } else {
                            if (searchAdapter != null) {
                                searchList.setVisibility(View.VISIBLE);
                                resultTips.setVisibility(View.GONE);
                                searchAdapter.setItems(items);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        };
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // 设置ADLayout网址
            url = intent.getStringExtra("commonurl");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measuring the centre margin is deferred to the first window focus, after the views have
        // been laid out, and runs only once.
        if (firstFocus) {
            firstFocus = false;
            searchEdit.calculateCenterMargin();
        }
    }

    @Override
    protected void onResume() {
        // 200 ms later obtainMsg checks the local fund count and closes the fund database if the
        // count is zero.
        handler.sendEmptyMessageDelayed(DELAY_MESSAGE, 200);
        // Clearing focus hides the cover and keyboard through the focus listener; keyword is reset
        // and the watcher stopped in onPause is restarted.
        searchInput.clearFocus();
        keyword = "";
        searchWatcher.start();
        hybridHelper.notifyWebViewAppear();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchWatcher.stop();
        hybridHelper.notifyWebViewDisappear();
    }

    @Override
    protected void onDestroy() {
        // Nulling these makes any search result still pending either return early or skip its UI
        // update.
        keyword = null;
        searchList = null;
        searchAdapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();

        refreshView = (FundRefreshView) findViewById(R.id.tvhint_webviewloadfail);
        refreshView.setOnClickListener(retryClickListener);

        webView = (FundWebView) findViewById(R.id.activity_adlayout_webview);
        // This activity is registered as the WebViewListener, so the progress and error callbacks
        // below come from this helper; fundDialogUtil comes from the base class.
        hybridHelper = new H5WebHelper(webView).setWebViewListener(this).setDataHelper(fundDialogUtil);

        // The page is loaded before the search views are wired; loadPage needs only webView and
        // url.
        loadPage();

        titleBar = (GTitleBar) findViewById(R.id.titleBar);

        coverView = findViewById(R.id.cover);
        TitleBarHelper.setup(this, titleBar, 10, "定投");

        defaultPanel = (RelativeLayout) findViewById(R.id.rl_1);
        // The cover is shown only while the search box has focus. A touch-down on it clears focus,
        // which hides the cover and keyboard, and the down event is consumed.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchInput.clearFocus();
                    return true;
                }
                return false;
            }
        });

        searchEdit = (FundSearchEditText) findViewById(R.id.search_edittext);
        // 设置基金搜索控件
        searchEdit.setHint("请输入代码、简称或者名称");

        // The focus listener is set on the wrapper searchEdit, while text and click listeners go
        // on this inner EditText.
        searchInput = searchEdit.getEditText();
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundThrowAdActivity.this, "jjdt.plan.search");
            }
        });
        resultPanel = (RelativeLayout) findViewById(R.id.rl_2);
        resultPanel.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and brings back the default panel. Any
                // other input clears the adapter first, so old matches are gone until
                // searchWatcher delivers new ones.
                if (s.toString().trim().length() == 0) {
                    defaultPanel.setVisibility(View.VISIBLE);
                    resultPanel.setVisibility(View.GONE);
                } else {
                    resultTips.setVisibility(View.GONE);
                    defaultPanel.setVisibility(View.GONE);
                    resultPanel.setVisibility(View.VISIBLE);
                    searchAdapter.setItems(null);
                    searchAdapter.notifyDataSetChanged();
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.addTextChangedListener(searchWatcher);

        // Gaining focus logs the event and shows the cover; losing focus hides the cover and
        // closes the soft keyboard for the input's window.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventLogger.logClick(FundThrowAdActivity.this, "trade.buy.search");
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
        });

        searchEdit.bannedAnimation(true);

        searchList = (ListView) findViewById(R.id.search_list);
        searchAdapter = new PurchaseSearchAdapter(this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps to its FundSearchItem, whose fundInfo supplies the code
                // and name for the next screen.
                FundInfo fundInfo = searchAdapter.getSearchItem(position).fundInfo;
                openCreateActivity(fundInfo);
            }
        });
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FundLogger.debug("onScrollStateChanged:" + scrollState);
                // Starting a touch scroll drops focus, so the keyboard closes and more results
                // become visible.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    searchInput.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        // Assigned last, but the listeners above read resultTips only when they are invoked after
        // setup has finished.
        resultTips = (TextView) findViewById(R.id.result_tips);
    }

    protected void loadPage() {
        // Without a url extra, the default investment-plan url is used. Base parameters are then
        // appended with the uid hidden, and the page is loaded only if the result is non-empty.
        if (DisplayFormatUtil.isEmptyValue(url)) {
            url = UrlConfig.getInvestmentPlanUrl();
        }

        Hashtable<String, String> payloadMap = TradeUrlUtil.UrlParamsBuilder.buildBaseParams(true);
        url = TradeUrlUtil.appendParamsHideUid(url, payloadMap);
        if (!DisplayFormatUtil.isEmptyValue(url)) {
            FundLogger.debug("AAA", "url1--->" + url);
            webView.loadUrl(url);
        }
    }

    private void openCreateActivity(FundInfo fundInfo) {
        // Only the fund code and name are carried, as a serializable Fund under "fund". The back
        // record is pushed first so the create screen can return here.
        Fund fund = new Fund();
        fund.setmFundCode(fundInfo.getCode());
        fund.setmFundName(fundInfo.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        setGoBack();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClassName(FundThrowAdActivity.this, "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity");
        startActivity(intent);
    }

    @Override
    public void setGoBack() {
        Bundle backStr = new Bundle();
        backStr.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(backStr);
    }


    @Override
    public void onTitleBarAttached(GTitleBar titleBar) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchInput.isFocused()) {
                searchInput.clearFocus();
                if (resultPanel.getVisibility() == View.VISIBLE) {
                    resultPanel.setVisibility(View.GONE);
                    defaultPanel.setVisibility(View.VISIBLE);
                    searchInput.setText("");
                }
            } else {
                onLeftButtonClick();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Left and right D-pad key-ups are consumed here and do not reach the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                return true;
            }
            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        // The refresh view is hidden only on full progress with no recorded load error, so after
        // an error it stays visible.
        if (100 == newProgress && !hybridHelper.isLoadError()) {
            refreshView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "jjdt.plan.return");
        hybridHelper.onBackPressed();
    }

    @Override
    public void onReceivedTitle2(WebView view, String title) {

    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished2(WebView view, String url) {

    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        // Shows the refresh view in its error state, and makes its whole area trigger a retry.
        refreshView.setOnWholeClickListener(retryClickListener);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.dismissProgressByError();
    }

    @Override
    public void onResultCode(int resultCode) {

    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    // 基金列表为空时关闭数据库
    @Override
    public void obtainMsg(Message msg) {
        if (msg.what == DELAY_MESSAGE && FundListManager.getFundCount(this) == 0) {
            FundDatabase.closeDatabase(this);
        }
    }

    protected View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The error flag is cleared before reload, so the next full-progress callback can hide
            // the refresh view again.
            hybridHelper.setLoadError(false);
            webView.reload();
            refreshView.startProgress();

        }
    };

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {

    }

    @Override
    public String getCurrentUrl() {
        return "jjdt";
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
