/*
 * Shows one category of search results, picked by the SearchType extra, for the keyword typed into
 * the title bar. Each text change goes to onKeywordChanged. There the fund, stock and composite
 * types filter local data from StockQueryHelper at once, and the other types send a paged request
 * whose FundCallBack passes rows to showResults. showResults adds pages into resultItems, and
 * SearchAdapter turns each row into a BaseSearchItem view. pageIndex is shared by the request
 * methods, showResults and onLoadMore: it goes back to 1 for each new keyword and is raised before
 * each further page. selectedFundCodes holds followed fund codes plus related codes, and the
 * adapter uses it by reference to mark fund rows.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundBarBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHighFundBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockHoldsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSubjectBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchUserInfoBean;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchStockHoldsCategoryView;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.fundmarket.util.search.CaifuhaoSearchItem;
import com.elveza.android.fund.fundmarket.util.search.CompositeSearchItem;
import com.elveza.android.fund.fundmarket.util.search.FundBarResultItem;
import com.elveza.android.fund.fundmarket.util.search.FundSearchFundBarItem;
import com.elveza.android.fund.fundmarket.util.search.FundSearchHighHolder;
import com.elveza.android.fund.fundmarket.util.search.FundSearchResultView;
import com.elveza.android.fund.fundmarket.util.search.ManagerCompanySearchItem;
import com.elveza.android.fund.fundmarket.util.search.NewsSearchItem;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.fundmarket.util.search.StockSearchItem;
import com.elveza.android.fund.fundmarket.util.search.ThemeSearchItem;
import com.elveza.android.fund.fundmarket.util.search.TopicSearchItem;
import com.elveza.android.fund.fundmarket.util.search.TopicSearchItem2;
import com.elveza.android.fund.fundmarket.util.search.UserSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundBarSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSubjectSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;
import com.elveza.android.fund.retrofit.bean.SearchInfoBean;
import com.elveza.android.fund.ui.pullableList.OnPullableListTouchedListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.stockquery.StockItem;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.reflect.TypeToken;

import app.format.InputUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 更多搜索结果界面，根据 SearchType 展示不同类型的搜索结果。
 */
public class FundMoreSearchActivity extends BaseActivity implements View.OnClickListener,
                                                        FundSearchResultView.OnFundSelectedListener,
                                                        PullableList.OnRefreshListener,
                                                        OnPullableListTouchedListener,
                                                        FundSearchEditText.OnSearchListener,
                                                        GoBackListener {

    /**
     * Intent extra keys: the preset keyword string, the Serializable SearchType, and a boolean
     * that is true when launched from the fund bar.
     */
    public static final String KEY_SEARCH_KEYWORD = "search_keyword";
    public static final String      KEY_SEARCH_GAODUAN        = "search_gaoduan";
    public static final String      KEY_SEARCH_FROM       = "key_search_from";
    /**
     * Sent as the page size with every paged request, and used by showResults to decide whether
     * another page exists.
     */
    private final int      pageSize   = 20;
    private FundSearchEditText searchEditText;
    private EditText           editText;
    private PullableList       resultList;
    private TextView           emptyView;
    /**
     * Local fund and stock store: lookups by code, keyword search and related-code expansion all
     * go through it.
     */
    private StockQueryHelper   fundManager;
    private SearchAdapter      resultAdapter;
    /**
     * Set once in onCreate and handed to SearchAdapter at construction, so it also fixes which
     * rows the adapter marks as selected.
     */
    private SearchType         searchType;// 搜索类型
    private String keyword;
    /**
     * Followed fund codes plus their related codes. It is never replaced, only cleared and
     * refilled, because SearchAdapter keeps a reference to this same set.
     */
    private HashSet<String> selectedFundCodes = new HashSet<String>();
    /**
     * Makes the setup in onWindowFocusChanged run only on the first focus gain.
     */
    private boolean         firstFocus        = true;
    /**
     * Rows gathered over all loaded pages of a remote search. showResults clears it when pageIndex
     * is 1 or less, and the caifuhao receiver updates beans inside it.
     */
    private ArrayList<Object> resultItems       = new ArrayList<Object>();
    /**
     * Reset to 1 whenever a non-empty keyword starts a remote search, and pre-incremented in
     * onLoadMore, so showResults can tell a first page from an appended one.
     */
    private int                    pageIndex   = 1;                                                       // 当前搜索页数
    private boolean                fromFundBar = false;                                                   // 是否从基金吧调起
    private TextView               tipsView;
    private SimpleTextWatcher      keywordWatcher;
    private List<String>           fundBarRelatedCodes;                                                   // 基金吧相关基金编号
    /**
     * Turned on as a side effect of getHintText for SearchHoldFund, after which showTips
     * highlights the keyword inside the hint.
     */
    private boolean holdFundMode = false;
    /**
     * Stays null until the bound service connects, so code that records searches checks it before
     * use.
     */
    private FundSearchUploadService uploadService;

    /**
     * The intent is read before initView because the hint and the adapter depend on searchType and
     * keyword. loadInitialList needs the tips view and the adapter that initView creates, so it
     * runs after it.
     */
    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开启硬件加速
        getWindow().setFlags(0x1000000, 0x1000000);
        setContentView(R.layout.f_activity_more_search);
        fundManager = StockQueryHelper.getInstance(this);
        keyword = getIntent().getStringExtra(KEY_SEARCH_KEYWORD);
        // Without the extra the screen defaults to fund search. A non-null extra is cast straight
        // to SearchType.
        Serializable serializableExtra = getIntent().getSerializableExtra(KEY_SEARCH_GAODUAN);
        if (serializableExtra != null) {
            searchType = (SearchType) serializableExtra;
        } else {
            searchType = SearchType.SearchFund;
        }
        fromFundBar = getIntent().getBooleanExtra(KEY_SEARCH_FROM, false);
        // Launching from the fund bar overrides any SearchType extra, so that entry always
        // searches funds.
        if (fromFundBar) {//基金吧入口则设定为基金搜索
            searchType = SearchType.SearchFund;
            // The related-code list may be null. loadInitialList checks for that before using it.
            fundBarRelatedCodes = getIntent().getStringArrayListExtra("fundbar_releate_funds");
        }
        initView();
        loadInitialList();
        FundSearchResultView.addMeasureView(searchEditText);
        // Both receivers are unregistered in onDestroy.
        registerReceiver(caifuhaoReceiver, new IntentFilter("com.broadcast.cfhstate"));
        registerReceiver(fundChangeReceiver, new IntentFilter("com.elveza.fund.newSelfFund"));
        Intent intent = new Intent(this, FundSearchUploadService.class);
        // The connection object is anonymous and kept in no field. The service reference becomes
        // usable only once onServiceConnected has run.
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's own UploadBinder, which hands back the
                // service instance.
                uploadService = ((FundSearchUploadService.UploadBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                uploadService.uploadSearchHistory();
                uploadService = null;
            }
        }, BIND_AUTO_CREATE);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Starts the keyword watcher again. Followed-fund marks are refreshed only for the two types
     * whose rows markSelected actually flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keywordWatcher.start();
        if (searchType == SearchType.SearchFund || searchType == SearchType.SearchHoldFund) {
            refreshFollowedFunds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with keywordWatcher.start() in onResume.
        keywordWatcher.stop();
    }

    /**
     * Any exception here is swallowed, including the one thrown when the service never connected
     * and uploadService is still null. Once one step throws, the steps after it are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(caifuhaoReceiver);
            unregisterReceiver(fundChangeReceiver);
            uploadService.uploadSearchHistory();
        } catch (Exception e) {
        }
    }

    private CaifuhaoFollowReceiver caifuhaoReceiver = new CaifuhaoFollowReceiver();

    /**
     * Keeps follow flags current when a caifuhao follow state changes elsewhere. A state of "1"
     * sets isFollow to true; any other value sets it to false.
     */
    private class CaifuhaoFollowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String cfhId = arg1.getStringExtra("cfhId");
            String state = arg1.getStringExtra("state");
            // Only resultItems is scanned. The adapter's list holds the same bean objects, because
            // setData copies references, so the change shows after notifyDataSetChanged.
            for (Object item : resultItems) {
                if (item instanceof FundCaifuhaoSearchBean) {
                    FundCaifuhaoSearchBean bean = (FundCaifuhaoSearchBean) item;
                    if (bean.getId().equals(cfhId)) {
                        bean.setIsFollow(state.equals("1") ? true : false);
                    }
                }
            }
            resultAdapter.notifyDataSetChanged();
        }
    }

    private FundChangeReceiver fundChangeReceiver = new FundChangeReceiver();

    /**
     * Sends a broadcast Fund through onFundSelected, so the fund's own getmIsAdd flag decides
     * whether its codes are added or removed.
     */
    private class FundChangeReceiver extends BroadcastReceiver {//自选基金变化广播

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                Serializable serializableExtra = arg1.getSerializableExtra("fund");
                if (serializableExtra != null) {
                    Fund fund = (Fund) serializableExtra;
                    onFundSelected(fund);
                }
            }
        }
    }

    /**
     * 加载初始列表（历史关键字和相关基金）
     */
    private void loadInitialList() {
        // Does something only when the screen was opened from the fund bar. It shows the article's
        // related funds if codes were passed, and otherwise the fund search history. In any other
        // case the list stays empty.
        if (fromFundBar && fundBarRelatedCodes != null && fundBarRelatedCodes.size() > 0) {//有相关基金要求，则初始展现相关基金列表。
            // Code lookups run on a worker thread, and the adapter is updated on the UI thread.
            // Codes whose fund is missing or has a null name are skipped, and if none remain
            // nothing is shown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Fund> results = new ArrayList<Fund>();
                    for (int i = 0; i < fundBarRelatedCodes.size(); i++) {
                        Fund fund = fundManager.getFund(fundBarRelatedCodes.get(i));
                        if (fund != null && fund.getmFundName() != null) {
                            results.add(fund);
                        }
                    }
                    if (results.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipsView.setText("文章中相关的基金");
                                resultAdapter.setDataWithFromFlag(results, selectedFundCodes, "", fromFundBar);
                                resultAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        } else if (fromFundBar) {
            // History entries go into the adapter without a selection pass of their own:
            // markSelected flags only Fund instances.
            ArrayList<FundSearchHistoryUtil.FundWithClickTime> list = FundSearchHistoryUtil.getInstance().getHistoryList();
            if (list != null && list.size() > 0) {
                tipsView.setText("搜索历史");
                resultAdapter.setDataWithFromFlag(list, selectedFundCodes, "", fromFundBar);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新已加自选的基金列表。
     */
    public synchronized void refreshFollowedFunds() {
        FundUserManager manager = FundUserManager.getInstance();
        HashSet<String> newCodes = new HashSet<String>();
        for (int i = 0; i < manager.getFundCount(); i++) {
            newCodes.add(manager.getFund(i).getFcode());
        }
        selectedFundCodes.clear();
        selectedFundCodes.addAll(newCodes);
        refreshAdapter();

        HashSet<String> relatedCodes = fundManager.collectRelatedCodes(newCodes);
        selectedFundCodes.addAll(relatedCodes);//加入关联基金代码
        refreshAdapter();
    }

    /**
     * Sets every Fund row's flag again from selectedFundCodes, then redraws the list.
     */
    private void refreshAdapter() {
        resultAdapter.markSelected(selectedFundCodes);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Runs its body once, on the first focus gain. With a non-blank preset keyword, setText
     * reaches keywordWatcher, the listener added in initView, and a progress indicator is shown.
     * Otherwise the soft keyboard opens for typing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            searchEditText.calculateCenterMargin();
            FundSearchResultView.measureNameWidth(searchEditText);
            if (getIntent() == null) {
                return;
            }
            if (keyword != null && keyword.trim().length() > 0) {
                editText.setText(keyword);
                // The cursor goes to the end of the preset keyword before focus is cleared, and
                // the search box is moved without animation.
                editText.setSelection(keyword.length());
                editText.clearFocus();
                searchEditText.moveImmediately(false);
                startProgress();//显示进度条
            } else {
                CommonUtils.showSoftKeyboard(editText);
            }
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.f_search_titlebar_cancel).setOnClickListener(this);
        findViewById(R.id.f_search_titlebar_goback).setOnClickListener(this);
        searchEditText = (FundSearchEditText) findViewById(R.id.search_edittext);
        // Logs a clear-button event only for the five types listed here. canClear always returns
        // true.
        searchEditText.setOnClearClick(new FundSearchEditText.OnClearClickListener() {
            @Override public void onClear() {
                switch (searchType) {
                    case SearchGaoduan:
                        EventLogger.logClick(FundMoreSearchActivity.this, "search.gdmore.empty");
                        break;
                    case SearchCaifuhao:
                        EventLogger.logClick(FundMoreSearchActivity.this, "search.cfhmore.empty");
                        break;
                    case SearchSubject:
                        EventLogger.logClick(FundMoreSearchActivity.this, "search.ztjjmore.empty");
                        break;
                    case SearchCompany:
                        EventLogger.logClick(FundMoreSearchActivity.this, "search.jjgsmore.empty");
                        break;
                    case SearchTopic:
                        EventLogger.logClick(FundMoreSearchActivity.this, "search.htmore.empty");
                        break;
                    default:
                        break;
                }
            }

            @Override public boolean canClear() {
                return true;
            }
        });
        // Non-empty text made only of blanks, such as "   ", is ignored so that spaces alone start
        // no search. Empty text still goes through, and that resets the list.
        keywordWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                if (text.length() > 0 && DisplayFormatUtil.isBlankSpaces(text)) {
                    return;
                }
                onKeywordChanged(text);
            }
        };
        editText = searchEditText.getEditText();

        // Logs an input event per type on ACTION_UP, skipping rapid repeat taps. Returning false
        // lets the EditText still handle the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (CommonUtils.isRapidClick())
                        return false;
                    switch (searchType) {
                        case SearchGaoduan:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.gdmore.shuru");
                            break;
                        case SearchCaifuhao:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.cfhmore.shuru");
                            break;
                        case SearchSubject:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.ztjjmore.shuru");
                            break;
                        case SearchCompany:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.jjgsmore.shuru");
                            break;
                        case SearchTopic:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.htmore.shuru");
                            break;
                        case SearchFund:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.jjmore.shuru");
                            break;
                        case SearchStock:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.gpmore.shuru");
                            break;
                        case SearchBarTiezi:
                            EventLogger.logClick(FundMoreSearchActivity.this, "search.jjb.shuru");
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(keywordWatcher);
        tipsView = (TextView) findViewById(R.id.fund_tips_content);
        resultList = (PullableList) findViewById(R.id.listview);
        resultList.setOnRefreshListener(this);
        // The adapter is given the search type once, at construction.
        resultAdapter = new SearchAdapter(this, searchType);
        // When a fund or high-end row reports a code, the keyword, a timestamp and the code are
        // recorded through the upload service. This happens only if the service is already bound.
        resultAdapter.setItemListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String code) {
                if (uploadService != null) {
                    uploadService.addSearchRecord(keyword, TimeManager2.getDateTimeWithSeparators(), code);
                }
            }
        });
        resultList.setAdapter(resultAdapter);
        // Only bottom loading is used. The list's load-more then goes to onLoadMore.
        resultList.setTopRefreshable(false);
        resultList.setOnPullableListTouchedListener(this);

        emptyView = (TextView) findViewById(R.id.textView_empty);
        // getHintText must run before showTips, because for SearchHoldFund it sets holdFundMode,
        // which showTips reads.
        String hint = getHintText();
        searchEditText.setHint(hint);
        showTips(hint);
    }

    /**
     * In hold-fund mode the keyword inside the hint is highlighted. Otherwise the hint is shown as
     * plain text.
     */
    private void showTips(String hint) {
        if (holdFundMode) {
            tipsView.setText(DisplayFormatUtil.highlightDefault(hint, keyword));
        } else {
            tipsView.setText(hint);
        }
    }

    /**
     * Maps the type to the label used as hint and tip. SearchComposite matches no case and returns
     * an empty string. For SearchHoldFund the keyword is built into the label and holdFundMode is
     * turned on.
     */
    private String getHintText() {
        String s = "";
        switch (searchType) {
            case SearchGaoduan:
                s = "高端理财";
                break;
            case SearchCaifuhao:
                s = "财富号";
                break;
            case SearchSubject:
                s = "基金主题";
                break;
            case SearchSubjectNew:
                s = "基金主题";
                break;
            case SearchCompany:
                s = "基金公司和基金经理";
                break;
            case SearchTopic:
                s = "话题";
                break;
            case SearchFund:
                s = "基金";
                break;
            case SearchHoldFund:
                holdFundMode = true;
                s = "持仓含" + keyword + "的基金";
                break;
            case SearchStock:
                s = "股票";
                break;
            case SearchBarTiezi:
                s = "基金吧";
                break;
            case SearchFundBzr:
                s = "基金吧";
                break;
            case SearchUser:
                s = "用户";
                break;
            case SearchNews:
                s = "资讯";
                break;
        }
        return s;
    }

    /**
     * Back logs a return event and leaves. Cancel logs its own event, also closes the unified
     * FundSearchActivity, then goes back.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f_search_titlebar_goback) {
            goBackWithReport();

        } else if (id == R.id.f_search_titlebar_cancel) {
            if (searchType == SearchType.SearchGaoduan) {
                EventLogger.logClick(this, "search.gdmore.cancel");
            } else if (searchType == SearchType.SearchCaifuhao) {
                EventLogger.logClick(this, "search.cfhmore.cancel");
            } else if (searchType == SearchType.SearchSubject) {
                EventLogger.logClick(this, "search.ztjjmore.cancel");
            } else if (searchType == SearchType.SearchSubjectNew) {
            } else if (searchType == SearchType.SearchCompany) {
                EventLogger.logClick(this, "search.jjgsmore.cancel");
            } else if (searchType == SearchType.SearchTopic) {
                EventLogger.logClick(this, "search.htmore.cancel");
            }
            ActivityBackStack.finishActivities(
                    FundSearchActivity.class.getName());//同时关闭统一搜索页面
            ActivityBackStack.goBack(this);
        }
    }

    /**
     * Logs a per-type return event, with none for SearchSubjectNew or the unlisted types, then
     * pops this screen through ActivityBackStack.
     */
    private void goBackWithReport() {
        switch (searchType) {
            case SearchGaoduan:
                EventLogger.logClick(this, "search.gdmore.return");
                break;
            case SearchCaifuhao:
                EventLogger.logClick(this, "search.cfhmore.return");
                break;
            case SearchSubject:
                EventLogger.logClick(this, "search.ztjjmore.return");
                break;
            case SearchSubjectNew:
                break;
            case SearchCompany:
                EventLogger.logClick(this, "search.jjgsmore.return");
                break;
            case SearchTopic:
                EventLogger.logClick(this, "search.htmore.return");
                break;
            case SearchFund:
                EventLogger.logClick(this, "search.jjmore.return");
                break;
            case SearchStock:
                EventLogger.logClick(this, "search.gpmore.return");
                break;
            case SearchBarTiezi:
                EventLogger.logClick(this, "search.jjb.return");
                break;
        }
        ActivityBackStack.goBack(this);
    }

    /**
     * The back key reuses the same logging and navigation as the back button. The event is still
     * passed on to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackWithReport();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the keyword, then does the work inside runOnUiThread. Empty text clears the list,
     * disables bottom loading, hides the empty message and reloads the initial list. Non-empty
     * text resets pageIndex and requests page 1 for the remote types, or filters local data for
     * the rest.
     */
    private void onKeywordChanged(final String text) {
        keyword = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text.length() == 0) {
                    resultAdapter.setData(null, selectedFundCodes, text);
                    resultAdapter.notifyDataSetChanged();
                    resultList.setBottomEnable(false);
                    emptyView.setVisibility(View.GONE);
                    loadInitialList();
                } else {
                    showTips(getHintText());
                    if (searchType == SearchType.SearchSubject) {
                        pageIndex = 1;
                        requestSubject(text, pageIndex);
                    }
                    if (searchType == SearchType.SearchHoldFund) {
                        pageIndex = 1;
                        requestStockHolds(text, pageIndex);
                    } else if (searchType == SearchType.SearchSubjectNew) {
                        pageIndex = 1;
                        requestSubjectNew(text, pageIndex);
                    } else if (searchType == SearchType.SearchUser) {
                        pageIndex = 1;
                        requestUser(keyword, pageIndex);
                    } else if (searchType == SearchType.SearchCaifuhao) {
                        pageIndex = 1;
                        requestCaifuhao(text, pageIndex);
                    } else if (searchType == SearchType.SearchCompany) {
                        pageIndex = 1;
                        requestCompany(text, pageIndex);
                    } else if (searchType == SearchType.SearchBarTiezi) {
                        pageIndex = 1;
                        requestBar(text, pageIndex);
                    } else if (searchType == SearchType.SearchFundBzr) {
                        pageIndex = 1;
                        requestFundBar(text, pageIndex);
                    } else if (searchType == SearchType.SearchTopic) {
                        pageIndex = 1;
                        requestTopic(text, pageIndex);
                    } else if (searchType == SearchType.SearchNews) {
                        pageIndex = 1;
                        requestNews(text, pageIndex);
                    } else {
                        // Local search: stocks come from searchRealStocks, and funds from
                        // searchAllFunds, then filtered by whether each fund is a high-end wealth
                        // fund.
                        List<?> funds;
                        if (searchType == SearchType.SearchStock) {
                            funds = fundManager.searchRealStocks(text, 0);
                        } else {
                            funds = fundManager.searchAllFunds(text);

                            // Walks backwards so that each removal shifts only indexes already
                            // visited. With three funds, removing index 2 leaves indexes 0 and 1
                            // still to check.
                            for (int i = funds.size() - 1; i >= 0; i--) {
                                Fund fund = (Fund) funds.get(i);
                                boolean isHighEndWealthFund = FundTypeChecker.getInstance()
                                                                             .isHighEndWealthFund(fund);
                                // The high-end screen keeps only high-end funds, and fund search
                                // drops them. Any other type that reaches this point keeps the
                                // whole list.
                                if (searchType == SearchType.SearchGaoduan) {
                                    if (!isHighEndWealthFund) {
                                        funds.remove(i);//高端理财界面过滤
                                    }
                                } else if (searchType == SearchType.SearchFund) {
                                    if (isHighEndWealthFund) {
                                        funds.remove(i);//统一搜索-基金，过滤掉高端
                                    }
                                }
                            }
                        }
                        // Local results bypass resultItems and showResults, so pageIndex and
                        // bottom loading are not changed on this path.
                        resultAdapter.setDataWithFromFlag(funds, selectedFundCodes, text, fromFundBar);
                        resultAdapter.notifyDataSetChanged();
                        if (resultAdapter.getCount() == 0) {
                            emptyView.setText(DisplayFormatUtil.highlightDefault("暂无 " + text + " 的匹配信息，请重新输入", text));
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            resultList.smoothScrollToPositionFromTop(0, 0, 100);
                            emptyView.setVisibility(View.GONE);
                        }
                        closeProgress();
                    }
                }
            }
        });
    }

    /**
     * Topic-bean results. Progress closes on both response and error. A null body or null Datas
     * reaches showResults as an empty page, which on page 1 clears the list.
     */
    private FundCallBack<BaseSearchBean<FundSubjectSearchBean[], String>> subjectBeanCallback = new FundCallBack<BaseSearchBean<FundSubjectSearchBean[], String>>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override
        public void onSuccess(BaseSearchBean<FundSubjectSearchBean[], String> fundSubjectSearchBeanBaseSearchBean) {
            if (fundSubjectSearchBeanBaseSearchBean != null && fundSubjectSearchBeanBaseSearchBean.Datas != null) {
                ArrayList<FundSubjectSearchBean> list = new ArrayList<FundSubjectSearchBean>();
                Collections.addAll(list, fundSubjectSearchBeanBaseSearchBean.Datas);
                showResults(list, fundSubjectSearchBeanBaseSearchBean.TotalCount);
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * Parses the raw body as JSON and reads "Datas" with a TypeToken, along with "TotalCount". A
     * parse failure is swallowed, so the list keeps what it showed before.
     */
    private FundCallBack<String> subjectListCallback = new FundCallBack<String>() {
        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override public void onSuccess(String s) {
            if (!DisplayFormatUtil.isEmptyValue(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json != null) {
                        List<FundSearchSubjectBean> list = JsonUtil.fromJsonWithToken(
                                json.optString("Datas"),
                                new TypeToken<List<FundSearchSubjectBean>>() {
                                }
                        );
                        showResults(list, json.optInt("TotalCount"));
                    }
                } catch (Exception e) {
                }
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * Same parsing as the subject-list callback, but for funds holding the searched stock.
     */
    private FundCallBack<String> stockHoldsCallback = new FundCallBack<String>() {
        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override public void onSuccess(String s) {
            if (!DisplayFormatUtil.isEmptyValue(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json != null) {
                        List<FundSearchStockHoldsBean> list = JsonUtil.fromJsonWithToken(
                                json.optString("Datas"),
                                new TypeToken<List<FundSearchStockHoldsBean>>() {
                                }
                        );
                        showResults(list, json.optInt("TotalCount"));
                    }
                } catch (Exception e) {
                }
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * Post results arrive as a typed array, which is copied into a list before showResults.
     */
    private FundCallBack<BaseSearchBean<FundBarSearchBean[], String>> fundBarBeanCallback = new FundCallBack<BaseSearchBean<FundBarSearchBean[], String>>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override
        public void onSuccess(BaseSearchBean<FundBarSearchBean[], String> fundSubjectSearchBeanBaseSearchBean) {
            if (fundSubjectSearchBeanBaseSearchBean != null && fundSubjectSearchBeanBaseSearchBean.Datas != null) {
                ArrayList<FundBarSearchBean> list = new ArrayList<FundBarSearchBean>();
                Collections.addAll(list, fundSubjectSearchBeanBaseSearchBean.Datas);
                showResults(list, fundSubjectSearchBeanBaseSearchBean.TotalCount);
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * Reads the list from "Data", not "Datas". An empty or missing list, or a JSON error, is shown
     * as total 0, which also disables bottom loading.
     */
    private FundCallBack<String> fundBarListCallback = new FundCallBack<String>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onSuccess(String s) {
            try {
                JSONObject json = new JSONObject(s);
                List<FundSearchFundBarBean> list = JsonUtil.fromJsonWithToken(
                        json.optString("Data"),
                        new TypeToken<List<FundSearchFundBarBean>>() {
                        }
                );
                int total = json.optInt("TotalCount");
                if (list == null || list.size() == 0) {
                    showResults(null, 0);
                } else {
                    showResults(list, total);
                }
            } catch (JSONException e) {
                showResults(null, 0);
            }
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    };

    /**
     * Topic results, handled the same way as the other typed-array callbacks.
     */
    private FundCallBack<BaseSearchBean<FundTopicSearchBean[], String>> topicCallback = new FundCallBack<BaseSearchBean<FundTopicSearchBean[], String>>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override
        public void onSuccess(BaseSearchBean<FundTopicSearchBean[], String> fundSubjectSearchBeanBaseSearchBean) {
            if (fundSubjectSearchBeanBaseSearchBean != null && fundSubjectSearchBeanBaseSearchBean.Datas != null) {
                ArrayList<FundTopicSearchBean> list = new ArrayList<FundTopicSearchBean>();
                Collections.addAll(list, fundSubjectSearchBeanBaseSearchBean.Datas);
                showResults(list, fundSubjectSearchBeanBaseSearchBean.TotalCount);
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * Company and manager results, converted the same way.
     */
    private FundCallBack<BaseSearchBean<FundCompanyManagerSearchBean[], String>> companyCallback = new FundCallBack<BaseSearchBean<FundCompanyManagerSearchBean[], String>>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }

        @Override public void onSuccess(
                BaseSearchBean<FundCompanyManagerSearchBean[], String> fundCompanyManagerSearchBeanBaseSearchBean) {
            if (fundCompanyManagerSearchBeanBaseSearchBean != null && fundCompanyManagerSearchBeanBaseSearchBean.Datas != null) {
                ArrayList<FundCompanyManagerSearchBean> list = new ArrayList<FundCompanyManagerSearchBean>();
                Collections.addAll(list, fundCompanyManagerSearchBeanBaseSearchBean.Datas);
                showResults(list, fundCompanyManagerSearchBeanBaseSearchBean.TotalCount);
            } else {
                showResults(null, 0);
            }
        }
    };

    /**
     * The list and the total both sit inside getData(). A missing data object or list counts as an
     * empty page.
     */
    private FundCallBack<BaseNewsBean<SearchInfoBean>> newsCallback = new FundCallBack<BaseNewsBean<SearchInfoBean>>() {
        @Override public void onResponse() {
            closeProgress();
        }

        @Override public void onSuccess(BaseNewsBean<SearchInfoBean> searchInfoBeanBaseNewsBean) {
            if (searchInfoBeanBaseNewsBean != null && searchInfoBeanBaseNewsBean.getData() != null && searchInfoBeanBaseNewsBean.getData()
                                                                                                                                .getList() != null) {
                ArrayList<SearchInfoBean.FundNewsSearchBean> list = new ArrayList<SearchInfoBean.FundNewsSearchBean>();
                Collections.addAll(list, searchInfoBeanBaseNewsBean.getData().getList());
                showResults(list, searchInfoBeanBaseNewsBean.getData().getTotal());
            } else {
                showResults(null, 0);
            }
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    };

    /**
     * 展示分页搜索结果。
     */
    private void showResults(List<?> datas, int total) {
        try {
            if (pageIndex <= 1) {
                resultItems.clear();
            }
            if (datas != null) {
                resultItems.addAll(datas);
            }
            // Highlighting uses the text currently in the box, not the keyword field.
            String text = editText.getText().toString();
            resultAdapter.setData(resultItems, selectedFundCodes, text);
            resultAdapter.notifyDataSetChanged();
            if (total > pageIndex * pageSize) {
                resultList.setBottomEnable(true);
            } else if (total <= pageIndex * pageSize) {
                resultList.setBottomEnable(false);
            }
            if (resultAdapter.getCount() == 0) {
                emptyView.setText(DisplayFormatUtil.highlightDefault("暂无 " + text + " 的匹配信息，请重新输入", text));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (pageIndex <= 1) {//仅在第一页对列表滚动到顶部。
                    resultList.smoothScrollToPositionFromTop(0, 0, 100);
                }
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 财富号搜索结果回调。
     */
    private FundCallBack<BaseSearchBean<FundCaifuhaoSearchBean[], String>> caifuhaoCallback = new FundCallBack<BaseSearchBean<FundCaifuhaoSearchBean[], String>>() {
        @Override
        public void onSuccess(BaseSearchBean<FundCaifuhaoSearchBean[], String> fundCaifuhaoBaseSearchBean) {
            closeProgress();
            if (fundCaifuhaoBaseSearchBean != null && fundCaifuhaoBaseSearchBean.Datas != null) {
                ArrayList<FundCaifuhaoSearchBean> list = new ArrayList<FundCaifuhaoSearchBean>();
                Collections.addAll(list, fundCaifuhaoBaseSearchBean.Datas);
                showResults(list, fundCaifuhaoBaseSearchBean.TotalCount);
            } else {
                showResults(null, 0);
            }
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    };

    /**
     * 请求财富号数据。
     */
    private void requestCaifuhao(String keyword, int pageIndex) {
        startProgress();
        addRequest(SearchRequests.searchFortune(this, keyword, pageIndex, pageSize), caifuhaoCallback);
    }

    /**
     * 请求基金公司和基金经理数据。
     */
    public void requestCompany(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchCompanyManagers(this, keyword, pageIndex, pageSize), companyCallback);
    }

    /**
     * 请求基金吧贴子数据。
     */
    public void requestBar(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchBars(this, keyword, pageIndex, pageSize), fundBarBeanCallback);
    }

    /**
     * 请求基金吧数据。
     */
    public void requestFundBar(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        if (this.keyword.length() > 0) {
            addRequest(SearchRequests.searchFundBar(this, keyword, pageIndex, pageSize), fundBarListCallback);
        }
    }

    /**
     * 请求话题数据。
     */
    public void requestTopic(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchTopics(this, keyword, pageIndex, pageSize), topicCallback);
    }

    /**
     * 请求资讯数据。
     */
    public void requestNews(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchInfo(this, keyword, pageIndex, pageSize), newsCallback);
    }

    /**
     * Reads "Datas" and "TotalCount". An empty list or a JSON error is shown as total 0.
     */
    private FundCallBack<String> userCallback = new FundCallBack<String>() {
        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override public void onSuccess(String s) {
            try {
                JSONObject json = new JSONObject(s);
                List<FundSearchUserInfoBean> list = JsonUtil.fromJsonWithToken(
                        json.optString("Datas"),
                        new TypeToken<List<FundSearchUserInfoBean>>() {
                        }
                );
                int total = json.optInt("TotalCount");
                if (list == null || list.size() == 0) {
                    showResults(null, 0);
                } else {
                    showResults(list, total);
                }
            } catch (JSONException e) {
                showResults(null, 0);
            }
        }

        @Override public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    };

    /**
     * 查询基金主题。
     */
    public void requestSubject(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchSubjects(this, keyword, pageIndex, pageSize), subjectBeanCallback);
    }

    /**
     * 查询基金主题（新）。
     */
    public void requestSubjectNew(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchSpecialTopics(this, keyword, pageIndex, pageSize), subjectListCallback);
    }

    /**
     * 查询持仓含有某股票的基金。
     */
    public void requestStockHolds(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchHolds(this, keyword, pageIndex, pageSize), stockHoldsCallback);
    }

    /**
     * 查询用户。
     */
    public void requestUser(String keyword, int pageIndex) {
        if (pageIndex == 1) {
            startProgress();
        }
        addRequest(SearchRequests.searchUserInfos(this, keyword, pageIndex, pageSize), userCallback);
    }

    @Override
    public void setGoBack() {
        Bundle extras = new Bundle();
        extras.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    /**
     * Called by fund rows and by FundChangeReceiver. If code A has related [B], adding leaves {A,
     * B} in the set and removing takes out both. The rows are then flagged again.
     */
    @Override
    public void onFundSelected(Fund fund) {
        String code = fund.getmFundCode();
        ArrayList<String> relatedCodes = fundManager.getRelatedCodes(code);
        if (fund.getmIsAdd()) {
            selectedFundCodes.add(code);
            selectedFundCodes.addAll(relatedCodes);//增加时关联基金也选中
        } else {
            selectedFundCodes.remove(code);
            selectedFundCodes.removeAll(relatedCodes);
        }
        refreshAdapter();
    }

    /**
     * Uses the current box text and raises pageIndex before each request, so showResults appends
     * instead of clearing. User search sends the keyword field instead. Locally searched types
     * have no branch here and load nothing more.
     */
    @Override
    public void onLoadMore() {
        String s = editText.getText().toString();
        if (searchType == SearchType.SearchSubject) {
            requestSubject(s, ++pageIndex);
        } else if (searchType == SearchType.SearchHoldFund) {
            requestStockHolds(s, ++pageIndex);
        } else if (searchType == SearchType.SearchSubjectNew) {
            requestSubjectNew(s, ++pageIndex);
        } else if (searchType == SearchType.SearchCaifuhao) {
            requestCaifuhao(s, ++pageIndex);
        } else if (searchType == SearchType.SearchCompany) {
            requestCompany(s, ++pageIndex);
        } else if (searchType == SearchType.SearchBarTiezi) {
            requestBar(s, ++pageIndex);
        } else if (searchType == SearchType.SearchFundBzr) {
            requestFundBar(s, ++pageIndex);
        } else if (searchType == SearchType.SearchTopic) {
            requestTopic(s, ++pageIndex);
        } else if (searchType == SearchType.SearchNews) {
            requestNews(s, ++pageIndex);
        } else if (searchType == SearchType.SearchUser) {
            requestUser(keyword, ++pageIndex);
        }
    }

    @Override
    public void onListTouched(MotionEvent event) {
        if (editText.hasFocus()) {
            editText.clearFocus();
        }
    }

    public void onEmptyClicked() {

    }

    /**
     * Builds a fresh item for the first row with the adapter's keyword, then runs that item's
     * click action.
     */
    @Override
    public void onSearch(Context context) {//回车时打开第一条结果
        if (resultAdapter.getCount() > 0) {
            BaseSearchItem item = resultAdapter.createItemView(resultAdapter.getItem(0), resultAdapter.keyword);
            item.onItemClick(context);
        }
    }

    /**
     * SearchComposite matches no case in getHintText, so its hint is an empty string.
     */
    public enum SearchType {
        SearchFund, SearchHoldFund, SearchComposite, SearchGaoduan, SearchStock, SearchSubject, SearchSubjectNew, SearchCaifuhao, SearchCompany, SearchBarTiezi, SearchTopic, SearchNews, SearchFundBzr, SearchUser
    }

    /**
     * Turns rows into BaseSearchItem views, with the item class chosen by each row's data class.
     * Recycled views reuse their tagged item, which binds the new row. The selected-code set is
     * held by reference, not copied.
     */
    public static class SearchAdapter extends BaseAdapter {

        private BaseSearchItem.FundCodeListener itemListener;
        private Context context;
        private SearchType searchType;
        private HashSet<String> selectedCodes;
        private String keyword;
        /**
         * One image loader, shared by the news, caifuhao and user items.
         */
        private ImageLoader2 fundHelper = new ImageLoader2();

        public void setItemListener(BaseSearchItem.FundCodeListener listener) {
            itemListener = listener;
        }

        public SearchAdapter(Context context, SearchType type) {
            this.context = context;
            searchType = type;
        }

        /**
         * A copy of whatever list was last passed in, so it holds the same element objects as that
         * list.
         */
        private ArrayList<Object> items = new ArrayList<>();

        /**
         * Passed only to fund rows. setData alone leaves it unchanged, so it keeps the value from
         * the last setDataWithFromFlag call.
         */
        private boolean fromFundBar = false;

        /**
         * A null list leaves the adapter empty and skips marking. The keyword given here is the
         * one used to highlight every row.
         */
        public void setData(List<?> datas, HashSet<String> selectedCodes, String text) {
            keyword = text;
            items.clear();
            if (datas != null) {
                items.addAll(datas);
                markSelected(selectedCodes);
            }
        }

        public void setDataWithFromFlag(List<?> datas,
                                        HashSet<String> selectedCodes,
                                        String text,
                                        boolean fromFundBar) {
            this.fromFundBar = fromFundBar;
            setData(datas, selectedCodes, text);
        }

        /**
         * Keeps the caller's set by reference. Only Fund rows in fund or hold-fund lists get the
         * flag, and a null set leaves the existing flags untouched.
         */
        public void markSelected(HashSet<String> selectedCodes) {
            this.selectedCodes = selectedCodes;
            // Every matching fund's flag is set to true or false, so unfollowed funds are cleared
            // as well as followed ones marked.
            if ((searchType == SearchType.SearchFund || searchType == SearchType.SearchHoldFund) && selectedCodes != null) {
                for (Object item : items) {
                    if (!(item instanceof Fund)) {
                        continue;
                    }
                    Fund fund = (Fund) item;
                    fund.setmIsAdd(selectedCodes.contains(fund.getmFundCode()));
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 按数据类型创建对应的列表项。
         */
        private BaseSearchItem createItemView(Object item, String keyword) {
            BaseSearchItem itemView;
            if (item instanceof FundBarSearchBean) {
                itemView = new FundBarResultItem((FundBarSearchBean) item, keyword);

            } else if (item instanceof FundSearchFundBarBean) {
                itemView = new FundSearchFundBarItem(context, (FundSearchFundBarBean) item, keyword);

            } else if (item instanceof FundSearchStockHoldsBean) {
                itemView = new FundSearchStockHoldsCategoryView.SimilarFundViewHolder((FundSearchStockHoldsBean) item);

            } else if (item instanceof FundSearchSubjectBean) {
                itemView = new ThemeSearchItem(context, (FundSearchSubjectBean) item, keyword);

            } else if (item instanceof FundTopicSearchBean) {
                itemView = new TopicSearchItem2((FundTopicSearchBean) item, keyword);

            } else if (item instanceof FundCompanyManagerSearchBean) {
                itemView = new ManagerCompanySearchItem((FundCompanyManagerSearchBean) item, keyword);

            } else if (item instanceof FundSubjectSearchBean) {//新的基金主题
                itemView = new TopicSearchItem((FundSubjectSearchBean) item, keyword);

            } else if (item instanceof FundSearchStockBean) {
                itemView = new StockSearchItem((FundSearchStockBean) item, keyword);

            } else if (item instanceof StockItem) {
                itemView = null;

            } else if (item instanceof SearchInfoBean.FundNewsSearchBean) {
                itemView = new NewsSearchItem((SearchInfoBean.FundNewsSearchBean) item, keyword, fundHelper);

            } else if (item instanceof FundCaifuhaoSearchBean) {//财富号
                itemView = new CaifuhaoSearchItem(context, (FundCaifuhaoSearchBean) item, keyword, fundHelper);

            } else if (item instanceof FundSearchUserInfoBean) {
                itemView = new UserSearchItem(context, (FundSearchUserInfoBean) item, keyword, fundHelper);

            } else if (item instanceof FundSearchCompositeBean) {//统一搜索
                itemView = new CompositeSearchItem(context, (FundSearchCompositeBean) item, keyword);

            } else if (item instanceof FundSearchHighFundBean) {//高端理财
                itemView = new FundSearchHighHolder(context, (FundSearchHighFundBean) item, true, keyword);
                itemView.setListener(itemListener);

            } else {//仅基金在这里
                itemView = new FundSearchResultView(context, (Fund) item, keyword, fromFundBar);
                itemView.setListener(itemListener);
            }
            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                BaseSearchItem itemView = createItemView(getItem(position), keyword);
                itemView.onSelectionChanged(selectedCodes);
                view = itemView.createView(context, parent);
                view.setTag(itemView);
            } else {
                view = convertView;
                BaseSearchItem itemView = (BaseSearchItem) view.getTag();
                itemView.onSelectionChanged(selectedCodes);
                itemView.bindData(getItem(position), keyword);
                itemView.updateViews();
            }
            return view;
        }
    }

}
