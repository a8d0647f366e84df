/*
 * Runs a two-tab screen for fixed-term fund holdings. Tab 0 lists holdings that can be sold, and
 * tab 1 lists pending appointment orders that can be cancelled. Each tab loads its data with an
 * HTTP request, and httpCompleted routes the reply by its flags value. Only the request stored in
 * pendingRequest is accepted. Parsed holdings reach the main thread through handler messages,
 * while appointment results replace appointmentPlans inside runOnUiThread and are drawn by
 * ReservationAdapter. Tapping sell on a holding queries its redeemable shares and flattens them
 * into sellList, which either opens the redemption page at once or feeds FundSellDialog.
 * selectedTab comes from the intent and the navigate bar, and it decides which request onResume
 * and the title-bar button repeat.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.model.OrderInfo;
import com.elveza.android.fund.fixedpalm.ui.FixedFundList;
import com.elveza.android.fund.fixedpalm.ui.FundSellDialog;
import com.elveza.android.fund.ui.NavigateBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar's second right button reloads whichever tab is selected, and GoBackListener lets
 * the activity record itself in ActivityBackStack before it opens the cancel preview.
 */
public class FundFixedFundSellAndAppointActivity extends HttpListenerActivity
        implements RightSecondButtonListener, GoBackListener {

    /**
     * Hosts the navigate bar whose tab index is stored in selectedTab.
     */
    private GTitleBar titleBar;

    /**
     * Shows holdings for tab 0; its data is replaced only by the msgFundList case of handler.
     */
    private   FixedFundList fundList;

    /**
     * Shows appointment orders for tab 1; its rows come from appointmentPlans through
     * reservationAdapter.
     */
    private ListView reservationList;

    private ReservationAdapter reservationAdapter;

    /**
     * One empty-state view shared by both tabs, so every tab switch and every response sets its
     * visibility again for the tab now in front.
     */
    private RelativeLayout emptyLayout;

    /**
     * onNavigate and onResume treat 0 as the sell tab and any other value as the appointment tab,
     * while onRightSecondButtonClick acts only on 0 or 1.
     */
    private int selectedTab;

    /**
     * Set by each send method just before sending; acceptResponse returns true only for a request
     * equal to this one, so each new send replaces which response is accepted.
     */
    private Request2 pendingRequest;

    /**
     * Captured from the tapped holding in queryRedeemInfo and copied into every OrderInfo that the
     * 10093 case builds.
     */
    private boolean allowRedeem;

    /**
     * Created only when a redeem query yields more than one share entry; while it shows, onResume
     * does not start a reload.
     */
    private FundSellDialog sellDialog;

    /**
     * Set to true right after the first sell-tab request is sent, not when it succeeds, so later
     * tab switches never resend it; onResume and the title button still reload.
     */
    private boolean sellLoaded;

    /**
     * Same rule as sellLoaded, for the appointment tab's first request.
     */
    private boolean reservationLoaded;

    /**
     * Sent as PageSize with pageIndex as Index in requestAppointmentList.
     */
    private final int pageSizeAll = 65535;

    /**
     * Value of Message.what that carries a FundListHolder to handler.
     */
    private final int msgFundList = 998;

    /**
     * Value of Message.what whose obj is a Boolean that chooses between the fund list and the
     * empty view.
     */
    private final int msgLoading = 997;

    /**
     * Sent as Index; the appointment response replaces the whole list only while this is 1.
     */
    private int pageIndex = 1;

    /**
     * Rebuilt by every 10093 response; the same instance is handed to FundSellDialog, and a dialog
     * selection indexes back into it.
     */
    private List<OrderInfo> sellList = new ArrayList<>();

    public static int sDefaultJumpIndex = -999;

    public static String sCurrentFundCode;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * is the main thread, so handleMessage may change views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case msgFundList: {
                    FundListHolder holder = (FundListHolder) msg.obj;
                    fundList.setFixedFundInfo(holder.funds);
                    // Resets the list to the top so a reload does not keep the previous scroll
                    // offset.
                    fundList.scrollTo(0, 0);
                    // holder.funds is null when parseAssets hit a JSON error; a null or empty list
                    // both show the empty view.
                    emptyLayout.setVisibility(
                            holder.funds == null || holder.funds.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                }
                // Shows the list when obj is true and the empty view otherwise.
                case msgLoading:
                    boolean hasData = (Boolean) msg.obj;
                    fundList.setVisibility(hasData ? View.VISIBLE : View.GONE);
                    emptyLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
                    break;
                default:
            }
        }

    };

    /**
     * getIntentData must run before initView, because initView passes selectedTab to
     * titleBar.setSelectIndex.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixedfund_sell_and_appoint);
        getIntentData();
        initView();
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_myAssets);
        TitleBarHelper.setup(this, titleBar, 88, "取款（卖基金）");
        titleBar.initNavigateBar();
        titleBar.setOnNavigateClickedListener(new NavigateBar.OnNavigateClickedListener() {
            @Override
            public void onNavigate(int id) {
                // Stored first, so that onResume and the title button later reload the tab the
                // user is on.
                selectedTab = id;
                if (id == 0) {
                    EventLogger.logClick(FundFixedFundSellAndAppointActivity.this, "dqb.sell.nav.sell");
                    // Loads only on the first visit to the tab; a later reload comes from onResume
                    // or the title button.
                    if (!sellLoaded) {
                        loadAssets();
                        sellLoaded = true;
                    }
                    fundList.setVisibility(View.VISIBLE);
                    reservationList.setVisibility(View.GONE);
                    // Decided from the rows already shown, without waiting for the request just
                    // sent; the response handlers set visibility again when data arrives.
                    if (fundList.getCount() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.logClick(FundFixedFundSellAndAppointActivity.this, "dqb.sell.nav.order");
                    if (!reservationLoaded) {
                        requestAppointmentList();
                        reservationLoaded = true;
                    }
                    fundList.setVisibility(View.GONE);
                    reservationList.setVisibility(View.VISIBLE);
                    // Same rule as the sell tab, based on appointmentPlans at the moment of the
                    // switch.
                    if (appointmentPlans.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        titleBar.setSelectIndex(selectedTab);
        emptyLayout = this.findViewById(R.id.textView_noFund);
        reservationList = this.findViewById(R.id.pullableList);
        reservationAdapter = new ReservationAdapter();
        reservationList.setAdapter(reservationAdapter);
        fundList = this.findViewById(R.id.my_assets_data);
        // A sell tap on one holding starts the redeem query; its result is handled in the 10093
        // case.
        fundList.setOnSellClickListener(new FixedFundList.SellClickListener() {
            @Override
            public void onSellClick(FixedFundAssetsFundHoldData data) {
                queryRedeemInfo(data);
            }
        });
    }

    /**
     * Wraps the parsed list so it can travel as Message.obj; funds may be null after a parse
     * error.
     */
    class FundListHolder {
        ArrayList<FixedFundAssetsFundData> funds;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the login check fails, nothing is loaded on this resume.
        if (!AppStatusHelper.checkLoginAndRedirect(this)) {
            return;
        }
        if (AccountManager.getInstance().hasLogined(this)) {
            // Skips the reload while the share chooser is open, so the data behind it is not
            // reloaded during the choice.
            if (sellDialog != null && sellDialog.isDialogShowing()) {
                return;
            }
            // Every resume reloads the current tab, so the data is fetched again on each return to
            // this screen.
            if (selectedTab == 0) {
                loadAssets();
            } else {
                requestAppointmentList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reply is parsed in the 15017 case of httpCompleted.
     */
    private void requestAppointmentList() {
        TextRequest requestApi = new TextRequest(FundApiUrls.appointmentListUrl);
        // The requestId value selects the matching case in httpCompleted. It must stay equal to the
        // case label there, as must 10092 in loadAssets and 10093 in queryRedeemInfo.
        requestApi.requestId = 15017;

        Hashtable<String, String> fieldsMap = new Hashtable<String, String>();
        // The same customer number is sent under both CustomerNo and UserId.
        fieldsMap.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        fieldsMap.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        fieldsMap.put("Index", pageIndex + "");
        fieldsMap.put("PageSize", pageSizeAll + "");

        // TradeUrlUtil turns the field map into the request body.
        requestApi.body = TradeUrlUtil.toQueryStringForContext(this, fieldsMap);
        // Must be set before sendRequest so that acceptResponse matches this request's reply; the
        // progress indicator is closed again in httpCompleted.
        pendingRequest = requestApi;
        sendRequest(requestApi);
        startProgress();
    }

    /**
     * Asks for all fixed-term holdings in one page, with Index 1 and PageSize 10000; it does not
     * use pageIndex.
     */
    private void loadAssets() {
        TextRequest request = new TextRequest(FundApiUrls.fixBagSharesByFundUrl);

        Hashtable<String, String> valueMap = new Hashtable<String, String>();
        valueMap.put("Index", "1");
        valueMap.put("PageSize", "10000");
        valueMap.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        valueMap.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));

        request.body = TradeUrlUtil.toQueryStringForContext(this, valueMap);
        request.requestId = 10092;
        pendingRequest = request;
        sendRequest(request);
        startProgress();
    }

    /**
     * Fetches the redeemable shares of one holding; the reply is flattened in the 10093 case into
     * sellList.
     */
    private void queryRedeemInfo(FixedFundAssetsFundHoldData holdData) {
        TextRequest request = new TextRequest(FundApiUrls.financialSharesUrl);

        Hashtable<String, String> valueMap = new Hashtable<>();
        // Kept in a field because the reply parser stamps it onto each OrderInfo.
        allowRedeem = holdData.allowRedempt();
        // SellWay is "0" when the holding allows redemption and "1" otherwise; the redemption date
        // sent is the holding's next expire date.
        if (holdData.allowRedempt()) {
            valueMap.put("SellWay", "0");
        } else {
            valueMap.put("SellWay", "1");
        }
        valueMap.put("RedemptDate", holdData.getNextExpireDate());
        valueMap.put("FundType", "2");
        valueMap.put("FundCode", holdData.getFundCode());
        valueMap.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));

        request.body = TradeUrlUtil.toQueryStringForContext(this, valueMap);
        request.requestId = 10093;
        pendingRequest = request;
        sendRequest(request);
        startProgress();
    }

    /**
     * View changes here go through sendUiMessage or runOnUiThread rather than touching views
     * directly; a null handler only closes progress and shows a message.
     */
    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        if (handler != null) {
            closeProgress();
            if ((handler instanceof NetworkResponse)) {
                final NetworkResponse response = (NetworkResponse) handler;
                int flags = response.flags;
                switch (flags) {
                    // A reply with Success false shows FirstError; a JSONException is only
                    // printed, and the progress indicator was already closed above.
                    case 10092: {
                        JSONObject object;
                        try {
                            object = new JSONObject(response.content);
                            FundLogger.debug("我的资产>>>>>>>>", response.content);
                            if (object.getBoolean("Success")) {
                                object = object.getJSONObject("Data");

                                FundListHolder holder = new FundListHolder();
                                // parseAssets may return null; the handler treats that like an
                                // empty list.
                                holder.funds = parseAssets(object);
                                sendUiMessage(msgFundList, holder);
                            } else {
                                fundDialogUtil.showWarning(object.getString("FirstError"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 10093: {
                        closeProgress();
                        JSONObject object, jObj;
                        JSONArray jArr, fundArr;
                        JSONObject fundObj;
                        // Cleared first so that a failed or empty reply leaves no stale entries,
                        // which makes the Runnable below do nothing.
                        sellList.clear();
                        try {
                            object = new JSONObject(response.content);
                            if (object.getBoolean("Success")) {
                                object = object.getJSONObject("Data");
                                sellList.clear();
                                // Walks Funds, then FinancialShares, then Shares, and makes one
                                // OrderInfo per innermost share; for example, one fund with two
                                // financial shares holding one share each gives two entries and
                                // therefore the chooser dialog.
                                fundArr = object.optJSONArray("Funds");

                                if (fundArr.length() > 0) {
                                    for (int index = 0; index < fundArr.length(); index++) {

                                        jObj = fundArr.getJSONObject(index);
                                        jArr = jObj.optJSONArray("FinancialShares");
                                        for (int i = 0; i < jArr.length(); i++) {
                                            fundObj = jArr.optJSONObject(i);
                                            JSONArray shares = fundObj.optJSONArray("Shares");
                                            for (int j = 0; j < shares.length(); j++) {
                                                JSONObject sharesJ = shares.optJSONObject(j);
                                                OrderInfo obj = new OrderInfo();
                                                // Fund-level fields come from jObj, financial-share
                                                // fields from fundObj, and bank-share fields from
                                                // sharesJ.
                                                obj.setFundCode(jObj.optString("FundCode", ""));
                                                obj.setFundName(jObj.optString("FundName", ""));
                                                obj.setEnableSg(jObj.optBoolean("EnableSg", false));
                                                obj.setEnableRg(jObj.optBoolean("EnableRg", false));
                                                obj.setEnableSh(jObj.optBoolean("EnableSh", false));
                                                obj.setFinancialBankCode(fundObj.optString("BankCode", ""));
                                                obj.setFinancialBankName(fundObj.optString("BankName", ""));
                                                obj.setFinancialBankCardNo(fundObj.optString("BankCardNo", ""));
                                                obj.setFinancialShareId(fundObj.optString("ShareId", ""));
                                                obj.setTotalShare(fundObj.optString("TotalShare", ""));
                                                obj.setFinancialAvailableShare(fundObj.optString("AvailableShare", ""));
                                                obj.setShareRegisterDate(fundObj.optString("ShareRegisterDate", ""));
                                                obj.setExpirationDateFormat(fundObj.optString("ExpirationDateFormat", ""));
                                                obj.setExpirationDate(fundObj.optString("ExpirationDate", ""));
                                                obj.setIsExpired(fundObj.optInt("IsExpired", 0));
                                                obj.setDrawAccountDate(fundObj.optString("DrawAccountDate", ""));
                                                obj.setBankAccountNo(sharesJ.optString("BankAccountNo", ""));
                                                obj.setBankCode(sharesJ.optString("BankCode", ""));
                                                obj.setBankName(sharesJ.optString("BankName", ""));
                                                obj.setBankCardNo(sharesJ.optString("BankCardNo", ""));
                                                obj.setShareId(sharesJ.optString("ShareId", ""));
                                                obj.setAvailableShare(sharesJ.optString("AvailableShare", ""));
                                                // Every entry gets the value captured for the tapped
                                                // holding in queryRedeemInfo.
                                                obj.setAllowRedeem(allowRedeem);

                                                sellList.add(obj);
                                            }
                                        }
                                    }
                                }
                            } else {
                                fundDialogUtil.showWarning(object.getString("FirstError"));
                            }
                        } catch (JSONException e) {
                            // A parse error clears any entries already added, so a partial result
                            // never opens a sell page.
                            sellList.clear();
                            e.printStackTrace();
                            fundDialogUtil.showWarning("数据异常，请稍候再试");
                        }
                        // This runs after parsing whether or not it succeeded. Exactly one entry
                        // skips the chooser and opens the sell page directly; more than one goes
                        // through FundSellDialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list opens nothing.
                                if (sellList.size() == 1) {
                                    openSellPage(sellList.get(0));
                                } else if (sellList.size() > 1) {
                                    sellDialog = new FundSellDialog(FundFixedFundSellAndAppointActivity.this, sellList);
                                    sellDialog.setItemSelectListener(new FundSellDialog.ItemSelectListener() {

                                        @Override
                                        public void onItemSelected(int index, OrderInfo info) {
                                            // Uses the index into sellList, the same list instance
                                            // the dialog was built with.
                                            openSellPage(sellList.get(index));
                                        }

                                    });
                                    sellDialog.show();
                                }
                            }
                        });
                        break;
                    }
                    // When TradeUrlUtil.handleResponseError returns true, the case returns early
                    // and appointmentPlans stays unchanged.
                    case 15017: {
                        FundLogger.debug(response.content);
                        final JSONObject json = new JSONObject(response.content);
                        closeProgress();
                        if (TradeUrlUtil.handleResponseError(fundDialogUtil, json)) {
                            return;
                        }

                        final JSONObject data = json.getJSONObject("Data");
                        // getInt throws a JSONException when TotalCount is missing, and
                        // httpCompleted passes it on to its caller.
                        int totalCount = data.getInt("TotalCount");

                        // With no orders, the list is cleared and the empty view is shown on the
                        // main thread.
                        if (totalCount == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    appointmentPlans.clear();
                                    reservationAdapter.notifyDataSetChanged();
                                    reservationList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        JSONArray array = data.getJSONArray("AppointmentPlans");
                        // Plans are built in a local list and only swapped in on the main thread,
                        // so the adapter never sees a half-built list.
                        final ArrayList<AppointmentPlan> plans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Any missing required field makes the AppointmentPlan constructor
                            // throw, which ends the case before the list is touched.
                            plans.add(new AppointmentPlan(obj));
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Replacing the list only when pageIndex is 1 means page one
                                // always starts from a clean list.
                                if (pageIndex == 1) {
                                    appointmentPlans.clear();
                                    appointmentPlans.addAll(plans);
                                }
                                reservationAdapter.notifyDataSetChanged();
                                reservationList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            closeProgress();
            showMessage("");
        }
    }

    /**
     * Converts the Data object of the 10092 reply into funds, each carrying its hold entries. For
     * example, two funds with three and zero Shares give two entries whose hold lists have three
     * and zero items.
     */
    private ArrayList<FixedFundAssetsFundData> parseAssets(JSONObject object) {
        ArrayList<FixedFundAssetsFundData> fundDatas = new ArrayList<FixedFundAssetsFundData>();
        try {
            JSONArray fundDataJSONArray = object.optJSONArray("FixBagSharesGroupByFunds");
            // A missing FixBagSharesGroupByFunds array yields an empty list rather than null.
            if (fundDataJSONArray == null) {
                fundDataJSONArray = new JSONArray();
            }

            for (int i = 0; i < fundDataJSONArray.length(); i++) {
                FixedFundAssetsFundData tempFixedFundAssetsFundData = new FixedFundAssetsFundData();
                // getString throws for any missing field, and the catch below then turns the whole
                // result into null, not just this fund.
                tempFixedFundAssetsFundData.setFundName(fundDataJSONArray.getJSONObject(i).getString("FundName"));
                tempFixedFundAssetsFundData.setFundCode(fundDataJSONArray.getJSONObject(i).getString("FundCode"));
                tempFixedFundAssetsFundData.setTotalVol(fundDataJSONArray.getJSONObject(i).getString("TotalVol"));
                tempFixedFundAssetsFundData.setUnitAcc(fundDataJSONArray.getJSONObject(i).getString("UnitAccrual"));
                tempFixedFundAssetsFundData.setNavdate(fundDataJSONArray.getJSONObject(i).getString("Navdate"));
                tempFixedFundAssetsFundData.setAnnual7D(fundDataJSONArray.getJSONObject(i).getString("Annual7D"));
                tempFixedFundAssetsFundData.setMinSh(fundDataJSONArray.getJSONObject(i).getString("MinSh"));
                tempFixedFundAssetsFundData.setMinHold(fundDataJSONArray.getJSONObject(i).getString("MinHold"));
                tempFixedFundAssetsFundData.setFundTypeName(fundDataJSONArray.getJSONObject(i).getString("FundTypeName"));
                tempFixedFundAssetsFundData.setSumProfit(fundDataJSONArray.getJSONObject(i).getString("TotalProfit"));
                ArrayList<FixedFundAssetsFundHoldData> tempFixedFundAssetsFundHoldDatas = new ArrayList<FixedFundAssetsFundHoldData>();
                JSONArray tempJSONarray = fundDataJSONArray.optJSONObject(i).getJSONArray("Shares");
                if (tempJSONarray == null) {
                    tempJSONarray = new JSONArray();
                }

                for (int j = 0; j < tempJSONarray.length(); j++) {
                    FixedFundAssetsFundHoldData tempFixedFundAssetsFundHoldData = new FixedFundAssetsFundHoldData();
                    tempFixedFundAssetsFundHoldData.setFundCode(tempJSONarray.getJSONObject(j).getString("FundCode"));
                    tempFixedFundAssetsFundHoldData.setFundName(tempJSONarray.getJSONObject(j).getString("FundName"));
                    tempFixedFundAssetsFundHoldData.setAvailVol(tempJSONarray.getJSONObject(j).getString("AvailVol"));
                    tempFixedFundAssetsFundHoldData.setTotalVol(tempJSONarray.getJSONObject(j).getString("TotalVol"));
                    tempFixedFundAssetsFundHoldData.setExpiredField(tempJSONarray.getJSONObject(j).getString("ExpireField"));
                    tempFixedFundAssetsFundHoldData.setClassname(tempJSONarray.getJSONObject(j).getString("StateColor"));
                    tempFixedFundAssetsFundHoldData.setNextExpireDate(tempJSONarray.getJSONObject(j).getString("NextExpiredDate"));
                    tempFixedFundAssetsFundHoldData.setDrawAccountDate(tempJSONarray.getJSONObject(j).getString("DrawAccountDate"));
                    // Each hold entry keeps a reference to its parent fund.
                    tempFixedFundAssetsFundHoldData.setFixedFundAssetsData(tempFixedFundAssetsFundData);
                    tempFixedFundAssetsFundHoldDatas.add(tempFixedFundAssetsFundHoldData);
                }
                tempFixedFundAssetsFundData.setHoldFundList(tempFixedFundAssetsFundHoldDatas);
                fundDatas.add(tempFixedFundAssetsFundData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fundDatas = null;
        }
        return fundDatas;
    }

    /**
     * Opens the redemption flow for one share entry. If FinancialAvailableShare parses to zero or
     * less, for example "0.00", nothing opens.
     */
    private void openSellPage(OrderInfo info) {
        try {
            if (Double.parseDouble(info.getFinancialAvailableShare()) <= 0) {
                return;
            }
        } catch (Exception e) {
            // an unparsable share amount does not block the sale
        }

        AssetsData data = new AssetsData();
        data.setFundCode(info.getFundCode());
        data.setFundName(info.getFundName());
        // Keeps only the last four characters, so a 16-digit card number yields its final four
        // digits; the card number must have at least four characters.
        data.setBankCardNo(info.getBankCardNo().substring(info.getBankCardNo().length() - 4));
        // The bank name shown is looked up from the bank code rather than taken from the entry's
        // own BankName.
        data.setBankName(BankList.getBankName(info.getBankCode()));
        data.setBankCode(info.getBankCode());
        data.setAvailableShare(info.getAvailableShare());
        data.setShareID(info.getShareId());
        data.setBankAccount(info.getBankAccountNo());
        data.setTotalShare(info.getTotalShare());
        data.setExpirationDate(info.getExpirationDate());

        // IsExpired 0 starts the quick redemption and any other value starts the normal one; both
        // receive the same AssetsData.
        if (info.getIsExpired() == 0) {
            FundRedemptionHelper.startQuickRedemption(this, 3, data);
        } else {
            FundRedemptionHelper.startNormalRedemption(this, 3, data);
        }
    }

    /**
     * Wraps a what code and payload into a Message and posts it to handler, whose handleMessage
     * runs on the main looper.
     */
    private void sendUiMessage(int flags, Object value) {
        Message message = new Message();
        message.what = flags;
        message.obj = value;
        handler.sendMessage(message);
    }

    /**
     * An intent without fixedfundjumpindex opens the sell tab, index 0.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        selectedTab = intent.getIntExtra("fixedfundjumpindex", 0);
    }

    /**
     * The back key is consumed and routed through ActivityBackStack; every other key gets the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Called right after the cancel preview is started; it pushes this class's name under back2
     * onto ActivityBackStack.
     */
    @Override
    public void setGoBack() {
        Bundle args = new Bundle();
        args.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(args);
    }

    /**
     * Reloads the current tab without checking sellLoaded or reservationLoaded.
     */
    @Override
    public void onRightSecondButtonClick() {
        if (selectedTab == 0) {
            loadAssets();
        } else if (selectedTab == 1) {
            requestAppointmentList();
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return request.equals(pendingRequest);
    }

    /**
     * Adapts appointmentPlans by position; the item id is simply the position.
     */
    class ReservationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appointmentPlans.size();
        }

        @Override
        public Object getItem(int position) {
            return getAppointment(position);
        }

        public AppointmentPlan getAppointment(int position) {
            return appointmentPlans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One listener is shared by every row, and the row index is read from the button tag that
         * getView sets.
         */
        View.OnClickListener cancelClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int index = (Integer) arg0.getTag();
                AppointmentPlan plan = appointmentPlans.get(index);

                // Each array is a label followed by its value. The working-day row adds a third
                // element telling when the appointment will be sent, using expireField.
                ArrayList<String[]> list = new ArrayList<String[]>();
                list.add(new String[]{"申请时间",
                        plan.applyTime,});
                list.add(new String[]{"取款所属工作日",
                        plan.transactionDate,
                        "(预约交易将在下一到期日的 "
                                + plan.expireField + " 时间段发起)"});
                list.add(new String[]{"业务类型",
                        "定期宝预约取款",});
                list.add(new String[]{"基金简称",
                        plan.fundName,});
                list.add(new String[]{"关联银行卡",
                        plan.relatedBank,});
                list.add(new String[]{"巨额赎回处理",
                        plan.redeemFlag,});
                list.add(new String[]{"申请金额", plan.applyAmount + "元"});
                // The preview receives the display rows and the serial number of the application
                // to cancel.
                startActivity(new Intent(
                        FundFixedFundSellAndAppointActivity.this,
                        FundCancelAppointPreviewActivity.class)
                        .putExtra("key_list_data", list)
                        .putExtra("key_serial_no", plan.applySerialNo));
                setGoBack();
            }
        };

        /**
         * Captured from a freshly inflated row and used to restore recycled rows, because row 0
         * gets different padding.
         */
        private Rect defaultPadding;

        /**
         * getTextSize returns pixels, which is why the restore below uses COMPLEX_UNIT_PX.
         */
        private float defaultBankTextSize;

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates with a null parent; only a new view sets the two defaults above again.
                view = LayoutInflater.from(FundFixedFundSellAndAppointActivity.this).inflate(
                        R.layout.item_reservation, null);
                defaultPadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(), view.getPaddingBottom());
                defaultBankTextSize = ((TextView) view.findViewById(R.id.textview_BankName)).getTextSize();
            }

            final AppointmentPlan plan = appointmentPlans.get(position);

            TextView textViewName = (TextView) view.findViewById(R.id.textview_name);
            TextView textViewTransactionDate = (TextView) view.findViewById(R.id.textview_TransactionDate);
            TextView textViewDrawAccountDate = (TextView) view.findViewById(R.id.textview_DrawAccountDate);
            TextView textViewApplyAmount = (TextView) view.findViewById(R.id.textview_ApplyAmount);
            TextView textViewBankName = (TextView) view.findViewById(R.id.textview_BankName);
            Button button = (Button) view.findViewById(R.id.button_cancel);
            LinearLayout linearLayoutToFund = (LinearLayout) view.findViewById(R.id.layout_name);

            textViewName.setText(plan.fundName + "（" + plan.fundCode + "）");
            textViewTransactionDate.setText("取款所属工作日\n" + plan.transactionDate);
            textViewDrawAccountDate.setText("预计到账时间\n" + plan.drawAccountDate);
            textViewApplyAmount.setText("申请金额（元）\n" + plan.applyAmount);
            textViewBankName.setText("取出资金回\n" + plan.relatedBank);
            // setTextSize(11) uses scaled-pixel units, so rows whose related bank mentions 活期宝 get
            // a smaller font, and other rows get the captured default back.
            if (plan.relatedBank.contains("活期宝")) {
                textViewBankName.setTextSize(11);
            } else {
                textViewBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultBankTextSize);
            }
            // The position stored in the tag is what cancelClickListener uses to find the plan.
            button.setTag(position);
            button.setOnClickListener(cancelClickListener);
            // A new listener per bind captures this row's plan and opens that fund's detail page.
            linearLayoutToFund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    FundInfo page = new FundInfo();
                    page.setCode(plan.fundCode);
                    page.setName(plan.fundName);
                    FundNavigator.FundDetailNavigator.startFundDetail(FundFixedFundSellAndAppointActivity.this, page);
                }
            });
            // Row 0 gets divider-height padding at the top and bottom; the other rows restore the
            // captured padding because a recycled view may have been row 0.
            if (position == 0) {
                view.setPadding(0,
                        getResources().getDimensionPixelSize(
                                R.dimen.divider_height_reservation),
                        0,
                        getResources().getDimensionPixelSize(
                                R.dimen.divider_height_reservation));
            } else {
                view.setPadding(defaultPadding.left, defaultPadding.top,
                        defaultPadding.right, defaultPadding.bottom);
            }

            return view;
        }

    }

    /**
     * Replaced only inside runOnUiThread blocks; the adapter, the cancel listener and onNavigate's
     * empty check all read it.
     */
    private ArrayList<AppointmentPlan> appointmentPlans = new ArrayList<AppointmentPlan>();

    /**
     * One appointment order parsed from a single JSON object, holding the values that the row and
     * the cancel preview display.
     */
    class AppointmentPlan {

        String applyTime; //申请时间
        String applySerialNo; //申请编号
        String applyAmount; //申请金额

        String fundName; //基金名称
        String fundCode; //基金代码
        String redeemFlag; //巨额赎回处理
        String transactionDate; //交易日期
        String drawAccountDate; //预计到账时间
        String expireField;// 到期时间段
        String bankName;
        String bankCardNo;
        String bankDisplayName;
        String relatedBank;

        /**
         * Every getString key is required, and a missing one throws out of the constructor and
         * aborts the 15017 case.
         */
        public AppointmentPlan(JSONObject object) throws Exception {
            fundName = object.getString("FundName");
            fundCode = object.getString("FundCode");
            // This serial number is passed to the cancel preview as key_serial_no.
            applySerialNo = object.getString("ApplySheetserialNo");

            transactionDate = object.getString("TransactionDate");
            drawAccountDate = object.getString("DrawAccountDate");
            applyAmount = object.getString("ApplyAmount");
            bankName = object.getString("BankName");
            bankCardNo = object.getString("BankCardNo");
            applyTime = object.getString("ApplyTime");
            expireField = object.getString("ExpireField");
            // Resolved from BankCode through BankList rather than read from the object.
            bankDisplayName = BankList.getBankName(object.getString("BankCode"));
            redeemFlag = object.getString("RedeemFlag");
            // optString yields an empty string instead of throwing when the key is absent, unlike
            // the fields above, so the contains check in getView never sees null.
            relatedBank = object.optString("RelatvieBank");
        }
    }
}
