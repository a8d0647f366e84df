/*
 * Shows one regular investment plan passed in under the "plan" extra: its header, its next-debit
 * or pause-and-recovery section, and the first page of its records, and lets the user edit, pause,
 * resume, terminate or close the plan. Replies from sendRequest arrive in httpCompleted keyed by
 * requestId, and the record list arrives on a Retrofit callback. Each outcome is posted to
 * mHandler as one of the msg constants, so obtainMsg makes the view changes. The plan field is
 * shared state: a plan-detail reply replaces it, and updatePayModule and the manage dialog read
 * its State and StateDescType. Plan-changing actions first set pendingAction, then either open a
 * password screen at once or wait for the fingerprint controller to call onCleared or
 * onAuthenticated.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.adapter.ProductAdapter;
import com.elveza.android.fund.fundthrow.model.RationPlanRecord;
import com.elveza.android.fund.fundthrow.fundbiz.PausePlanTask;
import com.elveza.android.fund.fundthrow.fundbiz.RestorePlanTask;
import com.elveza.android.fund.fundthrow.fundbiz.StopPlanTask;
import com.elveza.android.fund.fundthrow.ui.FundThrowDetailProductView;
import com.elveza.android.fund.fundthrow.ui.FundThrowDetailRecoveryView;
import com.elveza.android.fund.fundthrow.ui.ThrowDialogHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.loading.LoadingDialog;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements PurchaseHelper.LoadingCallback and FingerprintTradeController.VerifyResultCallback,
 * so the pause, restore and stop tasks and the fingerprint controller can report back through
 * onLoadingChanged, onCleared and onAuthenticated.
 */
public class FundThrowDetailProductActivity extends HttpListenerActivity implements PurchaseHelper.LoadingCallback, FingerprintTradeController.VerifyResultCallback {

    /**
     * Values for pendingAction; the fingerprint callbacks use them to pick which password screen
     * or which task runs.
     */
    private static final int ACTION_SUSPEND   = 1;
    private static final int ACTION_RECOVER   = 2;
    private static final int ACTION_TERMINATE = 3;

    /**
     * The plan shown. It is read from the launching intent and replaced whenever a plan-detail
     * reply succeeds, so later dialogs and actions use the newest copy.
     */
    private InvestmentPlanDetail plan;
    private FundRefreshView productsLoadingBoard;
    private MyListView productsListView;
    private ProductAdapter adapter;
    private FingerprintTradeController fpTradeController;
    /**
     * Set when onAuthenticated starts a task and cleared by onLoadingChanged; while it is set,
     * further onAuthenticated calls do nothing, so one verification submits at most one request.
     */
    private boolean requesting;
    /**
     * Which of the three plan actions the user chose last; it stays set after the action, so each
     * entry point must assign it before it checks the fingerprint lock.
     */
    private int pendingAction;

    protected Animation listAnimate;

    private LinearLayout mList;
    private TextView tvSum;
    private TextView tvTime;
    private GTitleBar title;
    private FundSwipeRefreshLayout refreshLayout;
    private FundLisenerScrollView scrollView;

    private LoadingDialog pd;
    private FundThrowDetailProductView planModule;
    private LinearLayout centerModule;
    private FundThrowDetailRecoveryView centerModuleRecovery;
    /**
     * Trading days from the work-day query; null until that reply arrives, in which case the
     * manage-dialog tip leaves out the bracketed days.
     */
    private String currWorkDay, nextWorkDay;

    private FundCall helpCall;

    /**
     * mHandler what-codes that obtainMsg switches on; network callbacks post these instead of
     * touching views themselves.
     */
    private final int msgProductsLoaded = 1001;
    private final int msgProductsError  = 1003;
    private final int msgStopRefresh    = 1004;
    private final int msgAutoRefresh    = 1005;
    private final int msgPlanLoaded     = 1006;
    private final int msgPlanError      = 1007;
    private final int msgStopFailed     = 1008;
    private final int msgStopDone       = 1009;
    private final int msgCloseFailed    = 1010;
    private final int msgCloseError     = 1011;

    /**
     * Index passed back by the recovery view when the user turns recovery on; onActivityResult
     * hands it back to setSetting after the recovery screen returns.
     */
    private int selected_recovery_index = 0;
    /**
     * Filled by parseProducts and handed to each new ProductAdapter, so the adapter and the item
     * click handler read the same list.
     */
    private List<RationPlanRecord> productRecords = new ArrayList<RationPlanRecord>();
    private PausePlanTask suspendHelper = new PausePlanTask(this);
    private RestorePlanTask recoverHelper = new RestorePlanTask(this);
    private StopPlanTask terminateHelper = new StopPlanTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before initView looks up views, and getIntentData must run first
        // because initView reads plan for the subtitle and planModule.fillData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_detail_product);
        getIntentData();
        initView();
        // Created after initView; it is passed fundDialogUtil and this activity, which receives
        // its verify callbacks.
        fpTradeController = new FingerprintTradeController(this, fundDialogUtil);

        // Fetches the current and next trading days once per creation; the reply lands in
        // httpCompleted under 15001.
        queryWorkDays();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            plan = (InvestmentPlanDetail) intent.getParcelableExtra("plan");
            // Logs plan.toString() straight after the cast, so the extra is expected to be
            // present.
            FundLogger.debug("plan", plan.toString());
        }
    }

    @Override
    protected void initView() {
        title = (GTitleBar) findViewById(R.id.title_fund);

        // Sets up the title bar with the plan-detail title; the left button and the back key both
        // log the same event and go back through ActivityBackStack.
        TitleBarHelper.initTitleBar(this, title, 10, "计划详情");
        title.setRightButtonVisibility(View.VISIBLE);
        title.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon, so goBack runs once.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.return");
                ActivityBackStack.goBack(FundThrowDetailProductActivity.this);
            }
        });

        title.setCustomRightButton(R.color.transparent, "管理计划", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.manage");
                showManageDialog();
            }
        });
        title.getSubTitleNameView().setVisibility(View.VISIBLE);
        // Shows only the text before the first space of CreateDate, e.g. a value "X Y" gives
        // "创建于X"; if that throws, the whole value is used instead.
        try {
            title.getSubTitleNameView().setText("创建于" + plan.CreateDate.split(" ")[0]);
        } catch (Exception e) {
            title.getSubTitleNameView().setText("创建于" + plan.CreateDate);
        }

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // A pull to refresh reloads both the record list and the plan detail.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        scrollView = (FundLisenerScrollView) findViewById(R.id.scrollview);
        pd = new LoadingDialog(this);
        planModule = (FundThrowDetailProductView) findViewById(R.id.northModule);
        planModule.setOnClickRemark(new FundThrowDetailProductView.RemarkClickListener() {

            @Override
            public void onRemarkClick() {
                EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.note");
                Intent intent = new Intent(FundThrowDetailProductActivity.this, FundThrowDetailRemarkActivity.class);
                intent.putExtra("plan", plan);
                // Request code 111; the result is handled by resultCode 111 in onActivityResult,
                // which updates only the remark text.
                startActivityForResult(intent, 111);
            }
        });
        planModule.fillData(plan);
        centerModule = (LinearLayout) findViewById(R.id.center_pay_module);
        tvTime = (TextView) findViewById(R.id.payDate);
        tvSum = (TextView) findViewById(R.id.paySum);
        centerModuleRecovery = (FundThrowDetailRecoveryView) findViewById(R.id.centerModuleRecovery);
        centerModuleRecovery.setOnClickRecovery(new FundThrowDetailRecoveryView.RecoveryChangeListener() {
            @Override
            public void onRecoveryChanged(int recoveryIndex, boolean isPaused) {
                EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.zdhf");
                // isPaused true means the user is turning recovery on, which happens on a separate
                // screen (resultCode 222). Otherwise the plan's recovery trigger is closed here
                // through closePlan.
                if (isPaused) {
                    selected_recovery_index = recoveryIndex;

                    Intent recoveryIntent = new Intent(FundThrowDetailProductActivity.this,
                            FundThrowDetailRecoveryActivity.class);
                    recoveryIntent.putExtra("plan", plan);
                    startActivityForResult(recoveryIntent, 222);
                } else {
                    closePlan();
                }
            }
        });
        // Fills the pay or recovery section from the plan in the intent before any refresh has
        // returned.
        updatePayModule();
        productsLoadingBoard = (FundRefreshView) findViewById(R.id.loading_list_board);
        productsLoadingBoard.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading or error board retries only the record list.
                loadProducts();
            }
        });
        mList = (LinearLayout) findViewById(R.id.products_zone_ll);
        productsListView = (MyListView) findViewById(R.id.products_zone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks login every time the screen comes back, then posts an auto refresh 500 ms later
        // through mHandler, so a plan changed on another screen is reloaded.
        AppStatusHelper.checkLoginAndRedirect(this);
        mHandler.sendEmptyMessageDelayed(msgAutoRefresh, 500);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Starts the two loads in parallel; only the plan-detail outcome (msgPlanLoaded,
        // msgPlanError or msgCloseFailed) stops the pull-to-refresh spinner.
        loadProducts();
        loadPlanDetail();
    }

    // 自动刷新
    public void autoRefresh() {
        // Returns early if a refresh is already showing, so quick resumes do not queue duplicate
        // loads.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        // Scrolls to the top first so the refresh indicator can be seen.
        if (scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
        }
        refreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * 进行网络请求
     * <p/>
     * 查询定投计划-定投项目列表
     */
    private void loadProducts() {
        // Hides the list and shows the loading board until obtainMsg gets msgProductsLoaded or
        // msgProductsError.
        mList.setVisibility(View.GONE);
        productsLoadingBoard.setVisibility(View.VISIBLE);
        productsLoadingBoard.setNoPicMode(true);
        productsLoadingBoard.startProgress();

        Hashtable<String, String> hashtable = new Hashtable<>();
        // The customer number is sent both as CustomerNo and as UserId.
        hashtable.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        // Asks for page 1 with 10 rows; obtainMsg compares the row count with 10 when it decides
        // whether to show the bottom text view.
        hashtable.put("ps", "10");
        hashtable.put("pn", "1");
        hashtable.put("fdCode", plan.FundCode);

        // TradeParamUtil adds the shared trade parameters before the form is posted; the reply
        // goes to projectCallBack, not to httpCompleted.
        Hashtable params = TradeParamUtil.fillTradeParams(this, hashtable, false);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.dealInqueryInterfaceUrl + "Origination/GetQueryInfoListFromBody", params);
        helpCall = new FundCall<>(call, projectCallBack);
        // addRequest receives the wrapped call; there is no other reference to it in this class
        // apart from helpCall.
        addRequest(helpCall);
    }

    private void loadPlanDetail() {
        TextRequest request = new TextRequest(FundApiUrls.investmentDetailV2Url);
        Hashtable<String, String> params = new Hashtable<>();
        // Sno is added only when plan is non-null; without it the request is still sent.
        if (plan != null)
            params.put("Sno", plan.BusinSerialNo);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // The requestId value comes back as response.code, so 2211 routes the reply to the plan-detail
        // branch of httpCompleted.
        request.requestId = 2211;
        sendRequest(request);
    }

    private void closePlan() {
        // The loading dialog opened here is dismissed by msgStopDone, msgStopFailed or
        // msgCloseError in obtainMsg.
        pd.showWithTips("关闭中...");
        TextRequest request = new TextRequest(FundApiUrls.closeRationPlanTriggerUrl);
        Hashtable<String, String> params = new Hashtable<>();
        if (plan != null)
            params.put("BusinSerialNo", plan.BusinSerialNo);
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // requestId 2232 routes the reply to the close branch of httpCompleted.
        request.requestId = 2232;
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        Message msg = null;
        // Only NetworkResponse replies are handled; response.code carries the requestId set on the
        // request, e.g. 2232 for closePlan.
        if (handler != null && handler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) handler;
            FundLogger.log("response = " + response.content);

            switch (response.code) {
                case 15001:
                    parseWorkDays(response.content);
                    break;
                case 2211: {
                    JSONObject result = new JSONObject(response.content);
                    if (result.optBoolean("Success")) {
                        JSONObject dataJson = result.getJSONObject("Data");
                        // Replaces the shared plan with the server copy; views are refreshed later
                        // in obtainMsg under msgPlanLoaded.
                        plan = new InvestmentPlanDetail(dataJson);
                        mHandler.sendEmptyMessage(msgPlanLoaded);
                    } else {
                        msg = mHandler.obtainMessage();
                        msg.what = msgPlanError;
                        // On failure the server's FirstError text is shown in a one-button dialog.
                        msg.obj = result.optString("FirstError");
                        mHandler.sendMessage(msg);
                    }
                }
                break;
                // Parses the same way as projectCallBack.onSuccess: records are shown when the
                // list is non-empty, otherwise the "no records" text appears, and a JSONException
                // gives the parse-error text.
                case 2225: {
                    try {
                        JSONObject result = new JSONObject(response.content);
                        if (result.optBoolean("Success")) {
                            parseProducts(result);
                        }
                        // When Success is false parseProducts does not run, so productRecords
                        // keeps whatever the last successful parse left in it.
                        if (productRecords.size() > 0) {
                            mHandler.sendEmptyMessage(msgProductsLoaded);
                        } else {
                            msg = mHandler.obtainMessage();
                            msg.what = msgProductsError;
                            msg.obj = "还没有定投记录";
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        msg = mHandler.obtainMessage();
                        msg.what = msgProductsError;
                        msg.obj = "数据解析异常,请稍后重试";
                        mHandler.sendMessage(msg);
                    }
                }
                break;
                case 2232: {
                    JSONObject result = new JSONObject(response.content);
                    if (result.optBoolean("Success")) {
                        // On success the Description text is sent with msgStopDone, but that case
                        // only resets the recovery view and dismisses the dialog.
                        JSONObject data = result.getJSONObject("Data");
                        msg = mHandler.obtainMessage();
                        msg.what = msgStopDone;
                        msg.obj = data.getString("Description");
                        mHandler.sendMessage(msg);
                    } else {
                        msg = mHandler.obtainMessage();
                        msg.what = msgStopFailed;
                        // On failure the FirstError text is shown in a dialog whose button puts
                        // the recovery switch back to checked.
                        msg.obj = result.optString("FirstError");
                        mHandler.sendMessage(msg);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        Message msg = null;
        // Failures are routed by the URL they were sent to. A failed close puts the recovery
        // switch back to checked. A failed plan-detail load only stops the spinner and shows a
        // toast. A failed work-day query is ignored. Any other URL is shown as a record-list error.
        if (handler.getUrl().contains(FundApiUrls.closeRationPlanTriggerUrl)) {
            msg = mHandler.obtainMessage();
            msg.what = msgCloseError;
            msg.obj = "网络异常,请点击重试";
            mHandler.sendMessage(msg);
        } else if (handler.getUrl().contains(FundApiUrls.investmentDetailV2Url)) {
            msg = mHandler.obtainMessage();
            msg.what = msgCloseFailed;
            msg.obj = "网络异常,请点击重试";
            mHandler.sendMessage(msg);
        } else if (handler.getUrl().contains(FundApiUrls.replaceParams(FundApiUrls.nextWorkDayUrl, null))) {
            return;
        } else {
            msg = mHandler.obtainMessage();
            msg.what = msgProductsError;
            msg.obj = "网络异常,请点击重试";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the middle section from plan: State "0" shows the next-debit block and hides the
     * recovery view; any other State, including null, hides the debit block and lets the recovery
     * view configure itself from plan.
     */
    private void updatePayModule() {
        if (plan == null) {
            return;
        }
        if (plan.State != null && plan.State.equals("0")) {
            centerModule.setVisibility(View.VISIBLE);
            // StateDescType "0" is the idle case: the tip row reads "下一个扣款日" and opens a dialog
            // with ChargeDateTip when tapped.
            if (plan.StateDescType.equals("0")) {
                TextView tv = (TextView) findViewById(R.id.pay_tip_str);
                tv.setText("下一个扣款日");
                findViewById(R.id.pay_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_tip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.tip");
                        DialogManager dm = new DialogManager(FundThrowDetailProductActivity.this);
                        dm.showSingleButtonDialog("下一扣款日", plan.ChargeDateTip, "知道了", null).show();
                    }
                });
                // If NextTradeDate is "--" and ReTriggerTips is empty or the text "null", no date
                // is known, so a "date updating" line is shown and the amount is cleared.
                if ((plan.NextTradeDate.equals("--") && plan.ReTriggerTips.equals("")) || (plan.NextTradeDate.equals("--") && plan.ReTriggerTips.equals("null"))) {
                    tvTime.setText("日期正在更新中，请稍后查看");
                    tvSum.setText("");
                } else if (plan.NextTradeDate.equals("--")) {
                    tvTime.setText(plan.ReTriggerDate);
                    if (plan.AmountOrVol != null && !plan.AmountOrVol.equals("")) {
                        // The amount is shown only when AmountOrVol is non-empty; otherwise tvSum
                        // keeps its previous text.
                        tvSum.setText("将转入" + DisplayFormatUtil.formatAmount(plan.AmountOrVol) + "元");
                    }
                } else {
                    tvTime.setText(plan.NextTradeDate);
                    if (plan.AmountOrVol != null && !plan.AmountOrVol.equals("")) {
                        tvSum.setText("将转入" + DisplayFormatUtil.formatAmount(plan.AmountOrVol) + "元");
                    }
                }
            } else if (plan.StateDescType.equals("1")) {
                // For a make-up debit ("补扣") with no next trade date, the date shows as
                // ReTriggerDate followed by the tip in brackets.
                if (plan.NextTradeDate.equals("--") && plan.ReTriggerTips.equals("补扣")) {
                    tvTime.setText(plan.ReTriggerDate + "(" + plan.ReTriggerTips + ")");
                } else {
                    tvTime.setText(plan.NextTradeDate);
                }
                if (plan.AmountOrVol != null && !plan.AmountOrVol.equals("")) {
                    tvSum.setText("将转入" + DisplayFormatUtil.formatAmount(plan.AmountOrVol) + "元");
                }
                TextView tv = (TextView) findViewById(R.id.pay_tip_str);
                tv.setText("本期计划正在执行中");
                findViewById(R.id.pay_tip).setVisibility(View.GONE);
            }
            centerModuleRecovery.setVisibility(View.GONE);
        } else {
            centerModule.setVisibility(View.GONE);
            centerModuleRecovery.setVisibility(View.VISIBLE);
            centerModuleRecovery.setSetting(plan);
        }
    }

    /**
     * 初始化定投列表数据
     *
     * @param result
     * @throws Exception
     */
    private void parseProducts(JSONObject result) throws Exception {
        // Clears first so a reload replaces the list rather than appending to it.
        productRecords.clear();
        // getJSONObject and getJSONArray throw when Data or ResponseObjects is missing; both
        // callers turn that into the parse-error message.
        JSONObject dataJson = result.getJSONObject("Data");
        JSONArray arrayCapitalRank = dataJson.getJSONArray("ResponseObjects");
        for (int i = 0; i < arrayCapitalRank.length(); i++) {
            JSONObject item = arrayCapitalRank.getJSONObject(i);

            RationPlanRecord record = new RationPlanRecord();
            // Keys are matched to setters by line, not by name: ID is stored through setOpenTime,
            // which the item click reads back as "bid". optString gives an empty string for a
            // missing key.
            record.setOpenTime(item.optString("ID"));
            record.setApplyTime(item.optString("ProductCode"));
            record.setApplyWorkDay(item.optString("StrikeStartDate"));
            record.setTodayApply(item.optString("StrikeDateWorkDayTip"));
            record.setFundName(item.optString("ProductName"));// 基金名称
            record.setPeriodTypeName(item.optString("BusinessCode"));
            record.setPeriodName(item.optString("BusinessType"));
            record.setAmountOrVol(item.optString("ApplyCount"));
            record.setRemark(item.optString("ApplyClassName"));
            record.setDescription(item.optString("ConfirmCount"));
            record.setRationReminder(item.optString("ConfirmClassName"));
            record.setBankAccountNo(item.optString("Account"));

            record.setPayState(item.optString("HQBTitle"));
            record.setPayStateTip(item.optString("APPState"));
            record.setReletiveBank(item.optString("APPStateText"));

            record.setFundCode(item.optString("ReturnState"));
            record.setEndDate(item.optString("StrikeConfirmDate"));
            record.setCustomerNo(item.optString("ConfirmNetValue"));
            record.setTraceId(item.optString("ConfirmQuotient"));
            record.setPlanId(item.optString("ConfirmAmount"));
            record.setBusiSerialNo(item.optString("Poundage"));
            record.setStatus(item.optString("StartDate"));
            record.setStartDate(item.optString("BankCardNo"));
            record.setOutCome(item.optString("OutCome"));

            record.setNote(item.optString("InCome"));
            productRecords.add(record);

        }
    }

    /**
     * Handles the Retrofit reply that loadProducts starts; every path ends in exactly one
     * msgProductsLoaded or msgProductsError post, so the loading board always leaves its progress
     * state.
     */
    private FundCallBack<String> projectCallBack = new FundCallBack<String>() {

        @Override
        public void onError(Response call, Throwable t) {
            Message message = mHandler.obtainMessage();
            message.what = msgProductsError;
            message.obj = "网络异常,请点击重试";
            mHandler.sendMessage(message);
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject result = new JSONObject(response);
                FundLogger.log("AAAFF" + response);
                // Records are parsed only when Success is true; a false Success with an empty list
                // shows the "no records" text.
                if (result.optBoolean("Success")) {
                    parseProducts(result);
                }
                if (productRecords.size() > 0) {
                    mHandler.sendEmptyMessage(msgProductsLoaded);
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = msgProductsError;
                    message.obj = "还没有定投记录";
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Message message = mHandler.obtainMessage();
                message.what = msgProductsError;
                message.obj = "数据解析异常,请稍后重试";
                mHandler.sendMessage(message);
            }
        }
    };

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case msgProductsLoaded:
                productsLoadingBoard.dismissProgress();
                productsLoadingBoard.setVisibility(View.GONE);
                // A new adapter is built on each successful load over the shared productRecords
                // list.
                adapter = new ProductAdapter(this, productRecords, productsListView);
                productsListView.setAdapter(adapter);
                adapter.setListener(new ProductAdapter.OnItemActionListener() {
                    @Override
                    public void onItemAction(int position, String titleName) {
                        EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.record");
                        // Records this page on the back stack before opening the record page, so
                        // going back from there can return here.
                        markBackPage();
                        Intent intent = new Intent();
                        intent.setClassName(FundThrowDetailProductActivity.this,
                                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        // Opens the record in FundAdActivity with html5type 4, the record's ID as
                        // bid and the clicked title as btype.
                        intent.putExtra("html5type", 4);
                        RationPlanRecord item = productRecords.get(position);
                        intent.putExtra("bid", productRecords.get(position).getOpenTime());
                        intent.putExtra("btype", titleName);
                        startActivity(intent);
                    }
                });

                listAnimate = AnimationUtils.loadAnimation(this, R.anim.s_show_gradually);
                mList.setVisibility(View.VISIBLE);
                mList.startAnimation(listAnimate);

                // The bottom text view is shown only for a full page: 7 rows gives INVISIBLE, 10
                // rows gives VISIBLE.
                findViewById(R.id.textview_bottom).setVisibility(adapter.getCount() < 10 ? View.INVISIBLE : View.VISIBLE);

                break;
            case msgProductsError:
                // Any record-list failure swaps the list out for the board, which shows the
                // message in msg.obj.
                mList.setVisibility(View.GONE);
                productsLoadingBoard.setVisibility(View.VISIBLE);
                String error = (String) msg.obj;
                productsLoadingBoard.dismissProgressByErrorSimple(error);
                break;
            case msgStopRefresh:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case msgAutoRefresh:
                autoRefresh();
                break;
            case msgPlanLoaded: {
                // Redraws the header and the pay section from the replaced plan, then stops the
                // pull-to-refresh spinner.
                planModule.fillData(plan);
                updatePayModule();
                mHandler.sendEmptyMessage(msgStopRefresh);
            }
            break;
            case msgPlanError: {
                DialogManager dm = new DialogManager(this);
                dm.showSingleButtonDialog(null, (String) msg.obj, "知道了", null).show();
                mHandler.sendEmptyMessage(msgStopRefresh);
            }
            break;
            case msgStopFailed:
                pd.dismiss();
                fundDialogUtil.showDialog(fundDialogUtil.showSingleButtonDialog(null, msg.obj.toString(), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the dialog puts the recovery switch back to checked,
                                // because the close did not go through.
                                dialog.cancel();
                                centerModuleRecovery.setCheck(true);
                            }
                        }));
                break;
            case msgStopDone: {
                pd.dismiss();
                // Resets the recovery view after a successful close, using index 0 and an empty
                // index string.
                centerModuleRecovery.setSetting(0, true, true, "");
            }
            break;
            case msgCloseError: {
                pd.dismiss();
                centerModuleRecovery.setCheck(true);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, msg.obj.toString(), 0).show();
            }
            break;
            case msgCloseFailed: {
                // Sent for a failed plan-detail load: only the spinner is stopped and a toast is
                // shown, and the current views are kept.
                mHandler.sendEmptyMessage(msgStopRefresh);
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode rather than requestCode, so the remark and recovery screens must
        // set results of 111 and 222.
        if (resultCode == 111) {
            Bundle bundle = data.getExtras();
            String remark = bundle.getString("remark");
            planModule.setTvRemark(remark);
        } else if (resultCode == 222) {
            Bundle bundle = data.getExtras();
            // Passes the index remembered when recovery was switched on, together with the
            // screen's success flag and index string, back to the recovery view.
            centerModuleRecovery.setSetting(selected_recovery_index, false,
                    bundle.getBoolean("success"), bundle.getString("index"));
        }
    }

    public void markBackPage() {
        Bundle b1 = new Bundle();
        // Saves this class name under "back2" on ActivityBackStack; each path that opens another
        // screen from here calls this first.
        b1.putString("back2", FundThrowDetailProductActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(b1);
    }

    private void showManageDialog() {
        final ThrowDialogHelper dialogHelper = new ThrowDialogHelper(this);
        // State "0" offers modify, pause and terminate; any other state offers only resume and
        // terminate, with an empty first item.
        if (plan.State != null && plan.State.equals("0")) {// 正常的状态
            String[] items = new String[]{"修改", "暂停", "终止"};
            String[] msg = new String[]{"", "", "停止定投，并将该计划从列表中删除"};
            // Adds each trading day in brackets from the sixth character on when the value is
            // longer than 5 characters, e.g. a 10-character value shows its last 5; shorter or
            // null values add nothing.
            final String tip = "当前计划正在执行中" + (currWorkDay == null || currWorkDay.length() <= 5 ? "" : "(" + currWorkDay.substring(5) + ")")
                    + "，现在变更计划将于下一工作日生效" + (nextWorkDay == null || nextWorkDay.length() <= 5 ? "" : "(" + nextWorkDay.substring(5) + ")");
            Dialog dialog = dialogHelper.createDialog(items, msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.jmanage.modify");
                            // While a state change is pending, the user must confirm the tip
                            // before the edit screen opens; otherwise it opens at once.
                            if (isStateChangePending()) {
                                fundDialogUtil.showMessageDialog(null, (CharSequence) tip, "取消", "继续", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openEditPlan();
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();
                            } else {
                                openEditPlan();
                            }
                            dialogHelper.dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.jmanage.stopy");
                            // Pause follows the same confirm-first rule as modify.
                            if (isStateChangePending()) {
                                fundDialogUtil.showMessageDialog(null, (CharSequence) tip, "取消", "继续", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSuspendClick();
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();
                            } else {
                                onSuspendClick();
                            }
                            dialogHelper.dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.jmanage.terminate");
                            // Terminate in the normal state also needs confirmation while a change
                            // is pending.
                            if (isStateChangePending()) {
                                fundDialogUtil.showMessageDialog(null, (CharSequence) tip, "取消", "继续", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onTerminateClick();
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();
                            } else {
                                onTerminateClick();
                            }
                            dialogHelper.dismissDialog();
                        }
                    }
            );
            dialog.setCanceledOnTouchOutside(true);
            dialogHelper.showDialog(dialog);
        } else {// 暂停的状态
            String[] items = new String[]{"", "恢复", "终止"};
            String[] msg = new String[]{"", "", "停止定投，并将该计划从列表中删除"};
            // In the paused state the first, empty item only closes the menu.
            Dialog dialog = dialogHelper.createDialog(items, msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogHelper.dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecoverClick();
                    dialogHelper.dismissDialog();
                    EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.tmanage.recover");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the paused state terminate goes straight to startTerminate, with no
                    // pending-change confirmation.
                    startTerminate();
                    dialogHelper.dismissDialog();
                    EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.tmanage.terminate");
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialogHelper.showDialog(dialog);
        }
    }

    private void openEditPlan() {
        markBackPage();
        Intent intent = new Intent(this, FundThrowCreateActivity.class);
        intent.putExtra("plan", plan);
        startActivity(intent);
    }

    private void onSuspendClick() {
        startSuspend();
    }

    private void onTerminateClick() {
        startTerminate();
    }

    /**
     * @return 状态是否变更中
     */
    private boolean isStateChangePending() {
        // True when StateDescType contains "1", the same value that updatePayModule treats as this
        // period being processed; a null plan or field gives false.
        if (plan != null && plan.StateDescType != null) {
            return plan.StateDescType.contains("1");
        }
        return false;
    }

    /**
     * 判断是否异常
     *
     * @return 是否正常
     */
    private boolean checkNotProcessing() {
        // Any non-zero TriggerFlag shows a centred "processing" toast and returns false.
        if (plan.TriggerFlag != 0) {
            Toast toast = Toast.makeText(this, "处理中，暂不支持操作", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the title's left button, logging the event and
        // going back through ActivityBackStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.onEvent(FundThrowDetailProductActivity.this, "jjdt.xq.return");
            ActivityBackStack.goBack(FundThrowDetailProductActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取交易日
     */
    private void queryWorkDays() {
        String cno = AccountManager.getInstance().getUser().getCustomerNo(this);
        String url = FundApiUrls.nextWorkDayUrl;

        // The URL built here must match the one exception() checks, so a failure of this request
        // is ignored there.
        url = FundApiUrls.replaceParams(url, null);
        TextRequest request = new TextRequest(url);
        // requestId 15001 routes the reply to parseWorkDays through httpCompleted.
        request.requestId = 15001;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("uid", cno);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    /**
     * 解析交易日数据
     *
     * @param str
     * @throws Exception
     */
    private void parseWorkDays(String str) throws Exception {
        JSONObject result = new JSONObject(str);
        Message msgUI = new Message();
        // Compares Success as a string with "true"; when it differs, both fields stay as they
        // were.
        if (result.getString("Success").equals("true")) {
            JSONObject dataJo = result.getJSONObject("Data");
            currWorkDay = dataJo.getString("CurrWorkDay");
            nextWorkDay = dataJo.getString("NextWorkDay");
        }
    }

    /**
     * 恢复定投计划
     */
    private void onRecoverClick() {
        // Each action records its kind before asking the fingerprint controller; if
        // checkFingerprintLock returns false the password screen opens at once, otherwise the
        // controller's callbacks continue the flow.
        pendingAction = ACTION_RECOVER;
        if (!fpTradeController.checkFingerprintLock()) {
            openRecoverPwd();
        }
    }

    /**
     * Opens the password screen that restores the plan, after recording this page on the back
     * stack.
     */
    private void openRecoverPwd() {
        markBackPage();
        Intent intent = new Intent(this, FundThrowRecoverPwdActivity.class);
        intent.putExtra("plan", plan);
        startActivity(intent);
    }

    private void startSuspend() {
        pendingAction = ACTION_SUSPEND;
        // Same pattern as onRecoverClick, for pausing.
        if (!fpTradeController.checkFingerprintLock()) {
            openSuspendPwd();
        }
    }

    private void openSuspendPwd() {
        markBackPage();
        Intent intent = new Intent(this, FundThrowSuspendPwdActivity.class);
        intent.putExtra("plan", plan);
        startActivity(intent);
    }

    private void startTerminate() {
        pendingAction = ACTION_TERMINATE;
        // Same pattern as onRecoverClick, for terminating.
        if (!fpTradeController.checkFingerprintLock()) {
            openTerminatePwd();
        }
    }

    private void openTerminatePwd() {
        markBackPage();
        Intent intent = new Intent(this, FundThrowTerminatePwdActivity.class);
        intent.putExtra("plan", plan);
        startActivity(intent);
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void onLoadingChanged(boolean b) {
        // Called when a task's loading state changes; it clears requesting so a later verification
        // can submit again, and it closes the progress dialog.
        requesting = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        // Runs when the fingerprint step is cleared; the password screen for pendingAction opens
        // instead.
        if (pendingAction == ACTION_RECOVER) {
            openRecoverPwd();
        } else if (pendingAction == ACTION_TERMINATE) {
            openTerminatePwd();
        } else if (pendingAction == ACTION_SUSPEND) {
            openSuspendPwd();
        }
    }

    @Override
    public void onAuthenticated() {
        // Drops repeat verifications while a task is still running.
        if (requesting) {
            return;
        }
        requesting = true;
        showProgressDialog("请稍候", true);
        // After a fingerprint match the task runs here directly with the no-password URL for
        // pendingAction and a null second argument.
        if (pendingAction == ACTION_RECOVER) {
            recoverHelper.restore(plan, null, FundApiUrls.restoreRationPlanNpUrl);
        } else if (pendingAction == ACTION_TERMINATE) {
            terminateHelper.stop(plan, null, FundApiUrls.stopRationPlanNpUrl);
        } else if (pendingAction == ACTION_SUSPEND) {
            suspendHelper.pause(plan, null, FundApiUrls.pauseRationPlanNpUrl);
        }
    }
}
