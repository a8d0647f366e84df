/*
 * Lets the user choose the branch of a bank account in one of two ways: by typing a search term,
 * or by stepping from a fixed province list to a city list loaded from the server and then to a
 * branch list. Each step sends a form request, and httpCompleted routes the reply by request code
 * to a parser. The parser posts a message that obtainMsg turns into list contents and slide
 * animations. The busy flag is set by a tap that starts work and cleared by errors or by the end
 * of a slide-in, so taps and back steps never overlap a pending request. A chosen branch is either
 * returned to the caller as a BankBranchInfo result or submitted to the server, depending on an
 * intent flag read before the views are built.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.ThreeStringBean;
import com.elveza.android.fund.funduser.adapter.BankPlacesAdapter;
import com.elveza.android.fund.funduser.adapter.SearchResultAdapter;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Back handling first closes open search results, then steps navLevel down from branches (2) to
 * cities (1) to provinces (0), and only leaves the screen from level 0.
 */
public class FundBankBranchValidateActivity extends HttpListenerActivity implements BaseNavigationCallback {

    /* 错误提示 */
    private final int MSG_ERROR = 1004;
    /* 城市列表 */
    private final int MSG_CITIES_LOADED = 1005;
    /* 银行支行列表 */
    private final int MSG_BANKS_LOADED = 1006;
    /* 提交银行支行成功 */
    private final int MSG_SUBMIT_OK = 1007;
    /* 搜索结果 */
    private final int MSG_SEARCH_DONE = 1008;
    /**
     * Comes from the launching intent and supplies the bank code, bank name and account number.
     * initView and every request read it without a null check, so the caller must pass it.
     */
    private BankInfo bankInfo;

    /**
     * May be absent from the intent. In add-card mode it is created on demand, filled with the
     * chosen branch and sent back as the result.
     */
    private BankBranchInfo bankBranchInfo;

    private FundSearchEditText searchEditText;
    /**
     * Container for the search results; while it is visible, back navigation closes it instead of
     * moving between list levels.
     */
    private LinearLayout searchBlock;
    private BankPlacesAdapter provinceAdapter;
    private BankPlacesAdapter cityAdapter;
    private BankPlacesAdapter bankAdapter;
    /**
     * The same footer view is also attached to the province list in initView and re-attached to
     * the city list on each city load.
     */
    private View cityFooter; // 省、城市列表底部提示（银行电话）
    private View bankFooter; // 支行列表底部提示（银行电话、反馈、联系我们）
    /**
     * Replaced on every city load so its title shows the province just picked; the old instance is
     * removed first so headers do not pile up.
     */
    private View cityHeader;
    private View bankHeader;
    private View searchHeader;
    /**
     * Created lazily on the first submit and reused afterwards. It is not cancelable, so it stays
     * up until httpCompleted or exception closes it.
     */
    private ProgressDialog progressDialog;

    // 省列表
    private String[] provinceNames = new String[] {
            "北京市", "天津市", "河北省", "山西省", "内蒙古自治区", "辽宁省", "吉林省", "黑龙江省",
            "上海市", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省",
            "湖南省", "广东省", "海南省", "广西壮族自治区", "重庆市", "四川省", "贵州省", "云南省", "西藏自治区",
            "陕西省", "甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔自治区"
    };
    // 选中的省
    private String province;
    // 城市列表
    private String[] cityNames;
    // 选中的市
    private String city;
    // 银行列表
    private String[] bankNames;
    /**
     * Parallel to bankNames: index i in both arrays describes the same branch, as split out of one
     * server entry in parseBanks.
     */
    private String[] bankCodes;
    // 选中的支行
    private String branchName, branchCode;

    /**
     * Only one of the three lists is visible at a time; navLevel records which one, and the slide
     * helpers switch between them.
     */
    private ListView provinceList, cityList, bankList;
    private TextView noSearchInfo;

    /**
     * getIntentData must run before initView, because initView reads bankInfo to fill the footers
     * and to build requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bank_branch_validate);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent data = this.getIntent();
        if (data != null) {
            bankInfo = (BankInfo) data.getSerializableExtra(BankInfo.CLASSNAME);
            bankBranchInfo = (BankBranchInfo) data.getSerializableExtra("BankBranchInfo");
            // Defaults to false, so without the flag a chosen branch is submitted to the server
            // rather than returned to the caller.
            addCardMode = data.getBooleanExtra("isaddcard", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stop() in onPause around the search text watcher.
        searchWatcher.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the watcher here keeps text restored or changed while the screen is in the
        // background from firing searches.
        searchWatcher.stop();
    }

    // 当前列表显示级别（省列表、城市列表、银行列表）
    private int navLevel = 0;
    /**
     * Holds only the most recently started slide; each helper overwrites it, and the running
     * animation is owned by its view.
     */
    private Animation slideAnimation; // 动画；
    /**
     * Set when a tap starts a request and cleared on error, on network exception, or when a
     * forward slide-in ends. While it is set, list taps are ignored and back steps between levels
     * are refused.
     */
    private boolean busy = false;
    private boolean addCardMode; // 添加银行卡页面进入

    // 银行支行搜索
    private void searchBranch(String text) {
        // Kept for the "no results" text, which highlights this word.
        lastSearchWord = text;
        TextRequest r = new TextRequest(FundApiUrls.replaceParams(UrlConfig.bankBranchSearchUrl, null));
        // httpCompleted switches on the same number as the response code to send this reply to
        // parseSearchResult.
        r.requestId = 15018;
        Hashtable<String, String> mHashtable = new Hashtable<String, String>();
        mHashtable.put("Page", "1");
        // A page size of 10000 on page 1 asks for every match in one reply, so the result list is
        // never paged.
        mHashtable.put("PageSize", "10000");
        mHashtable.put("BankCode", bankInfo.getBankCode());
        // The word is URL-encoded and uppercased by encodeUrl before the query string is built; a
        // search does not set busy or show progress.
        mHashtable.put("Word", encodeUrl(text));
        r.body = TradeUrlUtil.toQueryStringForContext(this, mHashtable);
        sendRequest(r);
    }

    // 请求城市列表
    private void requestCities() {
        TextRequest r = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.branchBankCitiesUrl, null));
        r.requestId = 15005;
        Hashtable<String, String> mHashtable = new Hashtable<String, String>();
        mHashtable.put("BankCode", bankInfo.getBankCode());
        // The key spelling "Provience" is sent exactly as written.
        mHashtable.put("Provience", encodeUrl(province));
        mHashtable.put("type", "getcitys");
        r.body = TradeUrlUtil.toQueryStringForContext(this, mHashtable);
        sendRequest(r);
        // The progress indicator is closed in obtainMsg once the city list is shown, or on any
        // error path.
        startProgress();
    }

    // 请求银行支行列表
    private void requestBranches() {
        TextRequest r = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.branchBanksUrl, null));
        r.requestId = 15006;
        Hashtable<String, String> mHashtable = new Hashtable<String, String>();
        mHashtable.put("type", "getbranchs");
        mHashtable.put("BankCode", bankInfo.getBankCode());
        // The city name comes from the city list tap that triggered this request.
        mHashtable.put("City", encodeUrl(city));
        r.body = TradeUrlUtil.toQueryStringForContext(this, mHashtable);
        sendRequest(r);
        startProgress();
    }

    // 提交支行信息
    private void submitBranch() {
        // 授权等待时间设置为70秒
        TextRequest r = new TextRequest(FundApiUrls.changeBranchMobileUrl);
        // No retries and a 70000 ms end time, so a slow authorization produces one attempt that
        // may wait up to 70 seconds before failing.
        r.setRetryCount(0);
        r.setEndTime(70000L);
        r.requestId = 15007;
        Hashtable<String, String> mHashtable = new Hashtable<String, String>();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        // The customer number is sent under both CustomerNo and UserId.
        mHashtable.put("CustomerNo", customerNo);
        mHashtable.put("UserId", customerNo);
        mHashtable.put("BankAccountNo", bankInfo.getAccountNo());
        // branchCode is the value chosen by the last tap in the search or branch list.
        mHashtable.put("BranchID", branchCode);
        r.body = TradeUrlUtil.toQueryStringForContext(this, mHashtable);
        sendRequest(r);
    }

    @Override
    public void httpCompleted(ResponseHandler c) throws Exception {
        // A null handler means no usable response arrived, so every progress indicator is closed
        // and busy is reset to unlock the lists.
        if (c != null) {
            if (c instanceof NetworkResponse) {
                NetworkResponse nr = (NetworkResponse) c;
                // The parsers below do no UI work themselves; they post messages to mHandler, and
                // obtainMsg applies the results to the views.
                FundLogger.debug(nr.content);
                switch (nr.code) {
                    case 15005:
                        parseCities(nr.content);
                        break;
                    case 15006:
                        parseBanks(nr.content);
                        break;
                    case 15007:
                        // Only the submit request uses the modal progressDialog, so only its reply
                        // closes it here.
                        closeProgressDialog();
                        parseSubmitResult(nr.content);
                        break;
                    case 15018:
                        String log = nr.content;
                        log = nr.content;
                        parseSearchResult(nr.content);
                        break;
                }
            }
        } else {
            showMessage("");
            closeProgressDialog();
            closeProgress();
            busy = false;
        }
    }

    private String lastSearchWord;
    private List<ThreeStringBean> searchResults = new ArrayList<ThreeStringBean>();

    // 解析搜索结果
    private void parseSearchResult(String data) throws Exception {
        JSONObject pageData = new JSONObject(data);
        // The reply is a JSON object with a boolean Success, a Data object holding a Branches
        // array, and on failure ErrorCode and FirstError.
        boolean success = pageData.getBoolean("Success");
        if (success) {
            JSONObject d = pageData.getJSONObject("Data");
            JSONArray nodes = d.getJSONArray("Branches");
            // Results are collected in a new list and handed to obtainMsg, which clears and
            // refills searchResults, because the search adapter is created once over that list
            // and is only notified afterwards.
            List<ThreeStringBean> results = new ArrayList<ThreeStringBean>();
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.getJSONObject(i);
                ThreeStringBean s = new ThreeStringBean();
                // Each result holds the branch name first, the branch id second (used as
                // branchCode when tapped) and the matched text third.
                s.setFirst(node.getString("Branch"));
                s.setSecond(node.getString("BranchId"));
                s.setThird(node.getString("MatchWord"));
                results.add(s);
            }
            Message doneMsg = Message.obtain();
            doneMsg.what = MSG_SEARCH_DONE;
            doneMsg.obj = results;
            mHandler.sendMessage(doneMsg);
        } else {
            // Error code 701 is treated as "no matches": an empty list is posted, so the no-result
            // text appears instead of an alert.
            if (pageData.getString("ErrorCode").equals("701")) {
                Message doneMsg = Message.obtain();
                doneMsg.what = MSG_SEARCH_DONE;
                doneMsg.obj = new ArrayList<ThreeStringBean>();
                mHandler.sendMessage(doneMsg);
            } else {
                // A message with no list keeps the previous search results on screen, and a
                // separate error message shows the server's FirstError text.
                mHandler.sendEmptyMessage(MSG_SEARCH_DONE);
                busy = false;
                Message msg = Message.obtain();
                msg.what = MSG_ERROR;
                msg.obj = pageData.getString("FirstError");
                mHandler.sendMessage(msg);
            }
        }
    }

    // 解析城市列表
    private void parseCities(String data) throws Exception {
        JSONObject pageData = new JSONObject(data);
        boolean success = pageData.getBoolean("Success");
        if (success) {
            // Data is one comma-separated string, e.g. "A,B" gives cityNames ["A","B"]; an empty
            // string gives a single empty entry.
            String d = pageData.getString("Data");
            cityNames = d.split(",");
            mHandler.sendEmptyMessage(MSG_CITIES_LOADED);
        } else {
            busy = false;
            Message msg = Message.obtain();
            msg.what = MSG_ERROR;
            msg.obj = pageData.getString("FirstError");
            mHandler.sendMessage(msg);
        }
    }

    // 解析银行支行列表
    private void parseBanks(String data) throws Exception {
        JSONObject pageData = new JSONObject(data);
        boolean success = pageData.getBoolean("Success");
        if (success) {
            // Each comma-separated entry is "name|code"; e.g. "X|11,Y|22" gives bankNames
            // ["X","Y"] and bankCodes ["11","22"]. Only the first two pipe-separated parts are
            // kept.
            String[] nodes = pageData.getString("Data").split(",");
            String[] nn = new String[nodes.length];
            String[] cc = new String[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                nn[i] = nodes[i].split("\\|")[0];
                cc[i] = nodes[i].split("\\|")[1];
            }
            bankNames = nn;
            bankCodes = cc;
            mHandler.sendEmptyMessage(MSG_BANKS_LOADED);
        } else {
            busy = false;
            Message msg = Message.obtain();
            msg.what = MSG_ERROR;
            msg.obj = pageData.getString("FirstError");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Parses the submit reply; on success the confirmation dialog is opened from obtainMsg.
     */
    private void parseSubmitResult(String data) throws Exception {
        JSONObject pageData = new JSONObject(data);
        boolean success = pageData.getBoolean("Success");
        if (success) {
            mHandler.sendEmptyMessage(MSG_SUBMIT_OK);
        } else {
            busy = false;
            Message msg = Message.obtain();
            msg.what = MSG_ERROR;
            msg.obj = pageData.getString("FirstError");
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void exception(Exception e, HttpHandler c) {
        // Network failures are handled on the UI thread, so busy is reset, both progress
        // indicators close and a toast appears together.
        runOnUiThread(new Runnable() {
            public void run() {
                busy = false;
                closeProgress();
                closeProgressDialog();
                Toast.makeText(FundBankBranchValidateActivity.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private GTitleBar titleBar;

    @Override
    protected void initView() {
        // 导航条
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        // Sets up the title bar with this activity as its navigation callback, so the left button
        // reaches onLeftButtonClick.
        TitleBarHelper
                .setup(this, titleBar, 10, "选择支行");

        // Created before it is attached to the edit text and before onResume starts it; each text
        // change is sent to onSearchTextChanged.
        searchWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                onSearchTextChanged(text);
            }

        };
        // 搜索
        searchEditText = (FundSearchEditText) findViewById(R.id.edittext_search);
        searchEditText.setHint("请输入简拼或名称找到开户支行");
        searchEditText.getEditText().addTextChangedListener(searchWatcher);
        searchEditText.setOnClearClick(new FundSearchEditText.OnClearClickListener() {

            @Override
            public void onClear() {

                // Clearing the text triggers the watcher with an empty string, which also hides
                // the block; hiding it here as well makes the hide immediate.
                searchEditText.getEditText().setText("");
                searchBlock.setVisibility(View.GONE);
            }

            @Override
            public boolean canClear() {
                return false;
            }

        });
        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.search");
            }
        });
        noSearchInfo = (TextView) findViewById(R.id.no_search_info);

        // 显示搜索结果
        searchBlock = (LinearLayout) findViewById(R.id.searchBlock);
        searchList = (ListView) findViewById(R.id.searchList);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    // Index 0 of the list is the header row, so the tap position is shifted down
                    // by one to index searchResults.
                    position -= 1;
                    // Positions past the data, such as the footer row, are ignored before busy is
                    // set.
                    if (position >= searchResults.size()) {
                        return;
                    }
                    busy = true;
                    branchName = searchResults.get(position).getFirst();
                    branchCode = searchResults.get(position).getSecond();
                    if (branchName == null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_ERROR;
                        msg.obj = "出现异常，请返回重试";
                        mHandler.sendMessage(msg);
                        return;
                    }
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.zh");
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.done");

                    // In add-card mode nothing is sent to the server: the branch, together with
                    // the current province and city (which may be unset after a search), goes back
                    // as result code 1.
                    if (addCardMode) {
                        if (bankBranchInfo == null) {
                            bankBranchInfo = new BankBranchInfo();
                        }
                        Intent data = new Intent();
                        bankBranchInfo.setBankCode(bankInfo.getBankCode());
                        bankBranchInfo.setBranchCode(branchCode);
                        bankBranchInfo.setBranchName(branchName);
                        bankBranchInfo.setCity(city);
                        bankBranchInfo.setProvince(province);
                        data.putExtra("BankBranchInfo", bankBranchInfo);
                        setResult(1, data);
                        ActivityBackStack.goBack(FundBankBranchValidateActivity.this);
                    } else {
                        // In the other mode the branch is submitted first and the modal dialog is
                        // shown; parseSubmitResult decides what follows.
                        submitBranch();
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(FundBankBranchValidateActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setMessage("提交中…");
                        }
                        progressDialog.show();
                    }
                }
            }
        });
        // 各底部提示
        cityFooter = getLayoutInflater().inflate(R.layout.f_bank_branch_validate_list_footer, null);
        TextView t = (TextView) cityFooter.findViewById(R.id.tv_title);
        // Title and phone number come from the bank code, so the footers are correct only for the
        // bank passed in the intent.
        t.setText(bankInfo.getBankName() + "查询");
        TextView num = (TextView) cityFooter.findViewById(R.id.num);
        num.setText(BankList.getHotlineNumber(bankInfo.getBankCode()));
        cityFooter.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(FundBankBranchValidateActivity.this, BankList.getHotlineNumber(bankInfo.getBankCode()));

            }
        });
        bankFooter = getLayoutInflater()
                .inflate(R.layout.f_bank_branch_validate_list_footer_2, null);
        TextView t2 = (TextView) bankFooter.findViewById(R.id.tv_title);
        t2.setText(bankInfo.getBankName() + "查询");
        TextView num2 = (TextView) bankFooter.findViewById(R.id.num);
        num2.setText(BankList.getHotlineNumber(bankInfo.getBankCode()));
        bankFooter.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(FundBankBranchValidateActivity.this, BankList.getHotlineNumber(bankInfo.getBankCode()));
            }
        });
        bankFooter.findViewById(R.id.feed_back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击意见反馈
                EventLogger.logClick(FundBankBranchValidateActivity.this, "jjsy.button.yjfk");
                // Records this activity as the return target before the feedback screen opens.
                saveBackPage();
                Intent mIntent = new Intent();
                // The feedback screen is started by class name, with feedstyle "1" passed as an
                // extra.
                mIntent.setClassName(FundBankBranchValidateActivity.this, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
                mIntent.putExtra("feedstyle", "1");
                startActivity(mIntent);
            }
        });
        bankFooter.findViewById(R.id.call_tel_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击联系我们
                EventLogger.logClick(FundBankBranchValidateActivity.this, "jjsy.button.lxwm");
                callService();

            }
        });
        // 列表头部
        View header = getLayoutInflater().inflate(R.layout.f_bank_branch_validate_list_header, null);
        TextView title = (TextView) header.findViewById(R.id.title);
        title.setText("您也可以逐级选择找到开户支行");

        // 省列表
        provinceList = (ListView) findViewById(R.id.provinceList);
        // Header and footer are added before setAdapter, the order older ListView versions
        // require; both are non-selectable rows.
        provinceList.addHeaderView(header, null, false);
        provinceList.addFooterView(cityFooter, null, false);
        // The province list is static, so unlike the city and branch lists its adapter is built
        // only once.
        provinceAdapter = new BankPlacesAdapter(this, provinceNames, 0);

        provinceList.setAdapter(provinceAdapter);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    // Shifted by one for the header row, so position 1 selects provinceNames[0].
                    position -= 1;
                    if (position >= provinceNames.length) {
                        return;
                    }
                    busy = true;
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.sf");
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.sfxz");
                    // 点击某省效果
                    province = provinceNames[position];
                    // busy stays set until the city list has slid in or the request fails.
                    requestCities();
                }
            }
        });

        // 城市列表
        cityList = (ListView) findViewById(R.id.cityList);

        // The city list gets its header, footer and adapter only when cities load, in obtainMsg.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    position -= 1;
                    // cityNames is filled before this list can become visible, since the list only
                    // appears after a successful city load.
                    if (position >= cityNames.length) {
                        return;
                    }
                    busy = true;
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.cs");
                    // 点击某城市效果
                    city = cityNames[position];
                    // The chosen city is also shown as the title of the branch list and is
                    // returned in add-card mode.
                    requestBranches();
                }
            }
        });

        // 银行列表
        bankList = (ListView) findViewById(R.id.bankList);

        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    position -= 1;
                    if (position >= bankNames.length) {
                        return;
                    }
                    busy = true;
                    // 点击某银行
                    branchName = bankNames[position];
                    branchCode = bankCodes[position];
                    if (branchName == null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_ERROR;
                        msg.obj = "出现异常，请返回重试";
                        mHandler.sendMessage(msg);
                        return;
                    }
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.zh");
                    EventLogger.logClick(FundBankBranchValidateActivity.this, "bk.zhxx.done");
                    // Same two outcomes as a search tap: return the branch to the caller in
                    // add-card mode, or submit it.
                    if (addCardMode) {
                        if (bankBranchInfo == null) {
                            bankBranchInfo = new BankBranchInfo();
                        }
                        Intent data = new Intent();
                        bankBranchInfo.setBankCode(bankInfo.getBankCode());
                        bankBranchInfo.setBranchCode(branchCode);
                        bankBranchInfo.setBranchName(branchName);
                        bankBranchInfo.setCity(city);
                        bankBranchInfo.setProvince(province);
                        data.putExtra("BankBranchInfo", bankBranchInfo);
                        setResult(1, data);
                        ActivityBackStack.goBack(FundBankBranchValidateActivity.this);
                    } else {
                        // 提交请求后显示不可取消的进度框，最长等待70秒
                        submitBranch();
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(FundBankBranchValidateActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setMessage("提交中…");
                        }
                        progressDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void obtainMsg(Message msg) {
        // The base class sees every message first; only the five codes of this screen are handled
        // below.
        super.obtainMsg(msg);
        switch (msg.what) {
            case MSG_ERROR:
                closeProgress();
                // Only the inline progress indicator is closed here; the submit dialog is closed
                // earlier in httpCompleted.
                fundDialogUtil.showAlert((String) msg.obj);
                break;
            case MSG_CITIES_LOADED:
                // Header and footer are removed and then re-added before setAdapter, so repeated
                // loads leave exactly one of each.
                cityList.removeHeaderView(cityHeader);
                cityHeader = getLayoutInflater().inflate(R.layout.f_bank_branch_validate_list_header, null);
                TextView t = (TextView) cityHeader.findViewById(R.id.title);
                t.setText(province);
                cityList.addHeaderView(cityHeader, null, false);
                cityList.removeFooterView(cityFooter);
                cityList.addFooterView(cityFooter, null, false);
                cityAdapter = new BankPlacesAdapter(this, cityNames, 0);
                cityList.setAdapter(cityAdapter);
                // Moves from level 0 to 1. busy is cleared later, when slideInFromRight finishes.
                navLevel++;
                slideOutLeft(provinceList);
                slideInFromRight(cityList);
                closeProgress();
                break;
            case MSG_BANKS_LOADED:
                bankList.removeHeaderView(bankHeader);
                bankHeader = getLayoutInflater().inflate(R.layout.f_bank_branch_validate_list_header, null);
                TextView t2 = (TextView) bankHeader.findViewById(R.id.title);
                t2.setText(city);
                bankList.addHeaderView(bankHeader, null, false);
                bankList.removeFooterView(bankFooter);
                bankList.addFooterView(bankFooter, null, false);
                // The last argument differs from the province and city lists (1 instead of 0); its
                // meaning lies in BankPlacesAdapter.
                bankAdapter = new BankPlacesAdapter(this, bankNames, 1);
                bankList.setAdapter(bankAdapter);
                // Moves from level 1 to 2; the city list slides out and the branch list slides in.
                navLevel++;
                slideOutLeft(cityList);
                slideInFromRight(bankList);
                closeProgress();
                break;
            case MSG_SUBMIT_OK:
                fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog("温馨提示", "设置支行成功", "确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Result code 1 is set without data here, unlike the add-card
                                // path, which attaches the branch.
                                setResult(1);
                                ActivityBackStack.goBack(FundBankBranchValidateActivity.this);
                            }
                        }));
                break;
            case MSG_SEARCH_DONE:
                // A reply that arrives after the field was cleared is dropped, so the search
                // results stay hidden.
                if (searchEditText.getEditText().getText().toString().trim().length() == 0) {
                    break;
                }
                // A message without a list, sent on server errors, keeps the previous results; a
                // list replaces the contents in place so the adapter's list stays the same object.
                if (msg.obj != null) {
                    searchResults.clear();
                    searchResults.addAll((List<ThreeStringBean>) msg.obj);
                }
                searchBlock.setVisibility(View.VISIBLE);
                searchList.removeHeaderView(searchHeader);

                // The header is added only when there are results, so an empty search shows just
                // the footer and the no-result text.
                if (searchResults != null && searchResults.size() != 0) {
                    searchHeader = getLayoutInflater().inflate(R.layout.f_bank_branch_validate_list_header, null);
                    TextView tt = (TextView) searchHeader.findViewById(R.id.title);
                    tt.setText("请选择您的支行");
                    searchList.addHeaderView(searchHeader, null, false);
                }
                searchList.removeFooterView(bankFooter);
                searchList.addFooterView(bankFooter, null, false);
                // The adapter wraps searchResults itself, so later searches only need a change
                // notification.
                if (searchAdapter == null) {
                    searchAdapter = new SearchResultAdapter(this, searchResults);
                    searchList.setAdapter(searchAdapter);
                } else {
                    searchAdapter.notifyDataSetChanged();
                }

                searchList.smoothScrollToPosition(0);
                // e.g. a search for "ab" with no match shows the message with "ab" highlighted in
                // the keyword color.
                if (searchResults != null && searchResults.size() == 0) {
                    noSearchInfo.setVisibility(View.VISIBLE);
                    noSearchInfo.setText(Html.fromHtml(DisplayFormatUtil.highlightSubstring("暂无包含“" + lastSearchWord + "”的支行信息", lastSearchWord, getResources()
                            .getColor(R.color.keyword_highlight))));
                } else {
                    noSearchInfo.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title bar's left button both go through navigateBack.
        navigateBack();
    }

    private ListView searchList;
    private SimpleTextWatcher searchWatcher;
    private SearchResultAdapter searchAdapter;

    @Override
    public void onLeftButtonClick() {
        navigateBack();
    }

    /**
     * Searching leaves navLevel as it was, so after the search block closes, the list level that
     * was showing before is shown again.
     */
    public void navigateBack() {
        if (searchBlock.getVisibility() == View.VISIBLE) {
            searchEditText.getEditText().setText("");
            searchBlock.setVisibility(View.GONE);

        } else {
            switch (navLevel) {
                case 0:
                    ActivityBackStack.goBack(this);
                    break;
                case 1:
                    // Refused while a request or forward slide is in progress, so levels cannot
                    // change under a pending reply.
                    if (busy) {
                        return;
                    }
                    navLevel--;
                    slideOutRight(cityList);
                    slideInFromLeft(provinceList);
                    break;
                case 2:
                    if (busy) {
                        return;
                    }
                    navLevel--;
                    slideOutRight(bankList);
                    slideInFromLeft(cityList);
                    break;
                default:
                    // navLevel only takes the values 0 to 2 through the code above, so this branch
                    // is a fallback.
                    super.onBackPressed();
            }

        }
    }

    private void callService() {
        // The number is passed to the call dialog as written.
        String ph = "00000";
        CommonUtils.showCallDialog(this, ph, null);
    }

    public void saveBackPage() {
        Bundle b = new Bundle();
        // Called before the feedback screen opens, so that screen's back navigation can find this
        // activity.
        b.putString("back2", this.getClass().getName());// 保存当前页面为回退目标页面
        ActivityBackStack.pushRecord(b);
    }

    private void slideOutLeft(View view) {
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // All slides last 500 ms and move by one full parent width.
        slideAnimation.setDuration(500);
        view.startAnimation(slideAnimation);
        // The view is hidden right after the out-animation starts, so only the view sliding in
        // stays visible.
        view.setVisibility(View.GONE);
    }

    private void slideOutRight(View view) {
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideAnimation.setDuration(500);
        view.startAnimation(slideAnimation);
        view.setVisibility(View.GONE);
    }

    private void slideInFromRight(View view) {
        // Made visible before the animation starts so the slide is drawn.
        view.setVisibility(View.VISIBLE);
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideAnimation.setDuration(500);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place a successful forward step clears busy; slideInFromLeft
                // sets no listener because going back never sets it.
                busy = false;
            }
        });
        view.startAnimation(slideAnimation);
    }

    private void slideInFromLeft(View view) {
        view.setVisibility(View.VISIBLE);
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideAnimation.setDuration(500);
        view.startAnimation(slideAnimation);
    }

    /**
     * Encodes the text as UTF-8 and uppercases the whole result, so letters typed in the search
     * are sent in capitals, e.g. "gs" becomes "GS". If the encoding is not supported, an empty
     * string is returned.
     */
    public String encodeUrl(String source) {
        String value = null;
        try {
            value = java.net.URLEncoder.encode(source, "UTF-8").toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    private void onSearchTextChanged(final String s) {
        // The work is posted to the UI thread before the views are touched. Every non-blank change
        // starts a new search, and stale replies are discarded in obtainMsg.
        runOnUiThread(new Runnable() {

            public void run() {
                if (s.trim().length() != 0) {
                    searchBranch(s);
                } else {
                    searchBlock.setVisibility(View.GONE);
                }
            }
        });

    }

}
