/*
 * Shows how a requested recharge amount from a bank card will be split across cash funds, and
 * sends the user on to the password page to confirm it. On create it reads the amount and bank
 * info from the intent and asks the server for a smart split. The first successful response fixes
 * the fund code used for the taxpayer and risk checks, builds the quota dialog, and clears
 * isFirstLoad. Clearing that flag moves later loads from the full-page board to the normal
 * progress indicator. Choosing a quota option reloads the split with a limit, and the last option
 * switches to a fund list that the user fills in. Confirming runs validation, the taxpayer check
 * and a risk match, and the risk helper's onNewSearch callback then opens the password page.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundHqbIntellRechargeListBean;
import com.elveza.android.fund.cashpalm.ui.AmountSelectDialog;
import com.elveza.android.fund.cashpalm.ui.FundMultiCashRechargeView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundPurchaseBottomView;
import com.elveza.android.fund.ui.FundTopTipsButtonView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.ui.dialog.ListChooseDialog;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Registers itself for several callbacks: view clicks, the title bar's back button, the quota
 * dialog's selection, the back-stack record and the risk helper's trace events.
 */
public class FundCashMultRechargeNextActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, ListChooseDialog.OnSelectListener, GoBackListener, FundRiskHelper.TraceListener {
    private static final String tipInfo = "为实现额度最大化，智能分配结合你的持仓情况，分配的过程中可能出现小数";

    private GTitleBar titleBar;
    private RelativeLayout addupAmountLayout;
    private ImageView helpIcon;
    private TextView volDescText;

    private FundTopTipsButtonView topTipsButton;
    private FundTradeNoticeView tradeNoticeView;
    private FundPurchaseBottomView purchaseBottomView;
    private LinearLayout wrongInfoLayout;
    private FundRefreshView loadingBoard;

    private FundMultiCashRechargeView multiRechargeView;

    private TradeNoticeHelper noticeHelper = new TradeNoticeHelper(this);

    private BaseBankInfo bankInfo;
    /**
     * Requested recharge total from the intent, 0 when absent; it is sent as RechargeVol and
     * passed on unchanged as FundAmount.
     */
    private double amountValue;
    private FundRiskHelper fundManager;
    private TaxpayerValidator verifyHelper;
    /**
     * Set from the first fund of the first non-empty list response and not replaced afterwards, so
     * reloads with another limit keep this code for the taxpayer check and risk matching.
     */
    private String fundCode;

    private AmountSelectDialog fundSelectDialog;
    /**
     * True until a load finishes successfully; while set, confirm and the quota dialog are ignored
     * and progress uses the full-page board.
     */
    private boolean isFirstLoad = true;

    /**
     * Empty for the first request; after a non-last quota option is picked it holds that option's
     * amount and is sent as LimitVol.
     */
    private String limitVol = "";
    /**
     * False for the server's smart split, true once the dialog's last option is picked; the view
     * uses it to choose how it renders and validates.
     */
    private boolean isMultiFundMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_recharge_multifund_next);
        // Intent data must come first: initView hands amountValue to the recharge view and bottom
        // bar, and the request reads bankInfo.
        getIntentData();
        initView();
        fundManager = new FundRiskHelper(this);
        fundManager.setTraceListener(this);

        // Runs after initView because startProgress and the callbacks use the loading board and
        // recharge view.
        requestRechargeList();
        noticeHelper.requestNotice();
    }

    @Override
    protected void getIntentData( ) {
        amountValue = getIntent().getDoubleExtra("amountvalue", 0);
        bankInfo = (BaseBankInfo) getIntent().getSerializableExtra(BankInfo.CLASSNAME);
    }

    private void requestRechargeList( ) {
        startProgress();
        String url = FundApiUrls.hqbIntellRechargeListUrl;

        Hashtable<String, String> params = new Hashtable<>();
        // The customer number goes as UserId, and the amount goes as its double string form, so
        // 5000 is sent as "5000.0".
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("BankCardNo", bankInfo.getBankCardNo());
        params.put("LimitVol", limitVol);
        params.put("RechargeVol", String.valueOf(amountValue));

        // The map returned here, not the raw table, is what the request sends.
        Map<String, String> map = TradeUrlUtil.fillParamsMap(this, params);

        addRequest(FundRetrofit.getService(CashPalmApi.class).intellRechargeList(
                url,
                map
        ), listCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        multiRechargeView.removeFocus();
    }

    FundCallBack<BaseTradeBean<FundHqbIntellRechargeListBean>> listCallBack = new FundCallBack<BaseTradeBean<FundHqbIntellRechargeListBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundHqbIntellRechargeListBean> response) {
            // A missing body, data or list, or an empty list, is treated as a failure, so on first
            // load the board shows its error state.
            if (response == null || response.getData() == null || response.getData().getHqbRechargeFundList() == null
                    || response.getData().getHqbRechargeFundList().size() <= 0) {
                onLoadFailed();
                return;
            }

            // Only the first usable response picks the fund code; the taxpayer request is skipped
            // when that code is empty, and checkVerify then returns false.
            if (fundCode == null) {
                fundCode = response.getData().getHqbRechargeFundList().get(0).getFundCode();
                if (!TextUtils.isEmpty(fundCode)) {
                    startVerify(fundCode);
                }
            }

            bindRechargeData(response.getData());
            onLoadFinished();
        }

        @Override
        public void onError(Response call, Throwable t) {
            onLoadFailed();
        }
    };

    private void bindRechargeData(FundHqbIntellRechargeListBean data) {
        multiRechargeView.setVisibility(View.VISIBLE);
        multiRechargeView.setData(data.getHqbRechargeFundList(), isMultiFundMode);

        // Runs before onLoadFinished clears the flag, so the quota options and their description
        // are built once, from the first response's fast-available volume.
        if (isFirstLoad) {
            fundSelectDialog.buildOptions(roundToWan(data.getGetFastAvaVol()));
            volDescText.setText(fundSelectDialog.initViews());
        }
    }

    // Rounds the amount down to a whole multiple of 10000
    private int roundToWan(String volast) {
        // Example: "25,600.50" parses to 25600.5, divided gives 2.56, the cast truncates to 2, and
        // the result is 20000; anything under 10000 gives 0.
        int volNum = (int) (DisplayFormatUtil.parseDoubleNoComma(volast) / 10000);
        return volNum * 10000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume, including on return from the password page.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView( ) {
        titleBar = (GTitleBar)findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 77, "智能充值多基金", "说明");
        titleBar.getRightButton().setOnClickListener(this);

        topTipsButton = (FundTopTipsButtonView) mFindViewById(R.id.fund_top_tips_button);
        topTipsButton.setVisibility(View.VISIBLE);
        topTipsButton.setTipInfor(tipInfo, false);

        addupAmountLayout = (RelativeLayout) findViewById(R.id.rl_addup_amount);
        addupAmountLayout.setOnClickListener(this);
        volDescText = (TextView) mFindViewById(R.id.tv_vol_desc);

        helpIcon = (ImageView) mFindViewById(R.id.iv_help);
        // The white help icon is tinted with colour f_c8 before it is shown.
        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_help_white);
        iconDrawable = TintUtils.tintDrawable(iconDrawable, getResources().getColor(R.color.f_c8));
        helpIcon.setImageDrawable(iconDrawable);
        helpIcon.setOnClickListener(this);

        tradeNoticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);
        noticeHelper.setNoticeView(tradeNoticeView);

        purchaseBottomView = (FundPurchaseBottomView) findViewById(R.id.fundPurchaseBottomView);
        purchaseBottomView.getConfirmButton().setOnClickListener(this);

        wrongInfoLayout = (LinearLayout) mFindViewById(R.id.llwrongInfo);

        fundSelectDialog = new AmountSelectDialog(this);
        fundSelectDialog.setOnSelectListener(this);

        loadingBoard = (FundRefreshView) mFindViewById(R.id.loading_board);
        // Retry repeats the smart-split request with whatever limit is current.
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRechargeList();
            }
        });

        multiRechargeView = (FundMultiCashRechargeView) findViewById(R.id.fundMultiCashRechargeView);
        // The view gets the error layout, the total and the bottom bar so it can update them
        // itself; the bottom bar first shows the full amount.
        multiRechargeView.setWrongInfo(wrongInfoLayout);
        multiRechargeView.setAmountValue(amountValue);
        multiRechargeView.setBottomView(purchaseBottomView);
        purchaseBottomView.refreshAmount(true, false, String.valueOf(amountValue), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_addup_amount) {
            EventLogger.logClick(this, "hqb.zncz.kqed.detail");
            // The dialog opens only after the first load, because its options are built in
            // bindRechargeData.
            if (!fundSelectDialog.isShowing() && !isFirstLoad) {
                fundSelectDialog.show();
            }
        } else if (v.equals(purchaseBottomView.getConfirmButton())) {
            // The click is logged after submitRecharge runs, whether or not submission went ahead.
            submitRecharge();
            EventLogger.logClick(this, "hqb.zncz.confirm");
        } else if(v.equals(titleBar.getRightButton())){
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null, FundApiUrls.helpMobUrl + "m/q_1053.html?WeixinType=", null);
            EventLogger.logClick(this, "hqb.zncz.next.tips");
        } else if (v.getId() == R.id.iv_help) {
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null, FundApiUrls.helpMobUrl + "m/q_1054.html?WeixinType=", null);
            EventLogger.logClick(this, "hqb.zncz.kqed.tips");
        }
    }

    public void startVerify(String fundCode) {
        verifyHelper = new TaxpayerValidator(this, fundCode);
        verifyHelper.requestTaxpayerInfo();
    }

    /**
     * True stops submission in submitRecharge; with no validator, because no fund code was set, it
     * returns false and submission continues.
     */
    public boolean checkVerify( ) {
        if (verifyHelper != null) {
            return verifyHelper.checkTaxpayerStatus(this);
        }
        return false;
    }

    private void submitRecharge( ) {
        // There is nothing to submit until a load has succeeded.
        if (isFirstLoad) {
            return;
        }

        // Only user-entered amounts in multi-fund mode are validated here, and the view supplies
        // the message text.
        if (isMultiFundMode && !multiRechargeView.isValidate()) {
            fundDialogUtil.showMessageDialog(multiRechargeView.getWrongInfo());
            return;
        }

        if (checkVerify()) {
            return;
        }

        // The result comes back through the trace listener; onNewSearch then opens the password
        // page with the returned traceid.
        fundManager.queryRiskMatch(fundCode, "1");
    }

    private void openPasswordPage(String traceid) {
        Intent intent = new Intent(this, FundCashRechargePWDActivity.class);
        intent.putExtra("traceid", traceid);
        intent.putExtra("isCashMultRecharge", true);
        // Element 0 of the view's parameters is sent as FundCode and element 1 as FundAmountList.
        String[] params = multiRechargeView.getRechargeParams();
        intent.putExtra("FundAmountList", params[1]);
        intent.putExtra("FundAmount", String.valueOf(amountValue));
        intent.putExtra("FundCode", params[0]);
        intent.putExtra("BankAccountNo", bankInfo.getAccountNo());
        intent.putExtra("BankInfo", bankInfo);
        // isPaymentHqb chooses which of two payment markers goes under PAYMENT.
        intent.putExtra("PAYMENT", bankInfo.isPaymentHqb() ? "800" : "bankcard");
        startActivity(intent);
        // The record is pushed after the password page starts, so a later goBack can find this
        // class.
        setGoBack();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onNewSearch(String traceid) {
        openPasswordPage(traceid);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onSelect(int position) {
        FundLogger.debug("position:" + position);

        // Example: with three options, position 2 enters multi-fund mode and loads the plain fund
        // list, while positions 0 and 1 store that option's amount as limitVol and reload the
        // smart split.
        if (fundSelectDialog.isLastIndex(position)) {
            isMultiFundMode = true;
            requestMultiFundList();
        } else {
            isMultiFundMode = false;
            limitVol = fundSelectDialog.getAmountValue(position);
            requestRechargeList();
        }

        // The split tip applies only to the smart split, so it is hidden in multi-fund mode.
        topTipsButton.setVisibility(isMultiFundMode ? View.GONE : View.VISIBLE);
        multiRechargeView.initBottomView(isMultiFundMode);
        // The description is refreshed straight away, before the new request returns.
        volDescText.setText(fundSelectDialog.initViews());
    }

    private void requestMultiFundList() {
        startProgress();

        Hashtable<String, String> params = new Hashtable<>();
        // The same customer number is sent under three keys.
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("MethodType", "Recharge");

        retrofit2.Call<String> call = FundRetrofit.getDefaultService().postForm(
                FundApiUrls.hqbRechargeFundsUrl,
                params);

        // This endpoint returns a raw string, so the call is wrapped in FundCall and parsed by
        // hand in rechargeCallBack.
        addRequest(new FundCall(call, rechargeCallBack));
    }

    FundCallBack<String> rechargeCallBack = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            // Progress closes before parsing, so a missing Data object or list leaves the view as
            // it was, with no message.
            onLoadFinished();
            try {
                JSONObject allJson = new JSONObject(response);
                JSONObject json = allJson.optJSONObject("Data");
                if (json == null) {
                    return;
                }
                JSONArray rechargeArray = json.optJSONArray("HqbRechargeFundList");
                if (rechargeArray == null) {
                    return;
                }
                List<FundHqbIntellRechargeListBean.HqbIntellRechargeFundInfo> fundList = new ArrayList<>();
                int length = rechargeArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject fundJson = rechargeArray.getJSONObject(i);
                    FundHqbIntellRechargeListBean.HqbIntellRechargeFundInfo fund = new FundHqbIntellRechargeListBean.HqbIntellRechargeFundInfo();
                    fund.setFundCode(fundJson.optString("FundCode"));
                    fund.setFundName(fundJson.optString("FundName"));
                    fund.setUnitAccrual(fundJson.optString("UnitAccrual"));
                    fund.setAnnual7D(fundJson.optString("Annual7D"));
                    fund.setNavDate(fundJson.optString("NavDate"));
                    // A Code of "first" marks the preferred fund, stored as the string "true" or
                    // "false".
                    fund.setIsPreferredFund(fundJson.optString("Code").equals("first") ? "true" : "false");
                    // When the limits are absent they default to 100 and 999999999.
                    fund.setMinValue(fundJson.optDouble("MinBusinLimit", 100));
                    fund.setMaxValue(fundJson.optDouble("MaxBusinLimit", 999999999));
                    // Only funds open for purchase, excluding B share classes
                    if (fundJson.optBoolean("CanIn") && !fund.getFundName().contains("B")) {
                        fundList.add(fund);
                    }
                }
                // Can receive an empty list when no fund passes the filter.
                multiRechargeView.setData(fundList, isMultiFundMode);
            } catch (JSONException e) {
                // A bad entry stops the loop before setData, so the view keeps its previous funds.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // Errors here only close the progress; there is no error board or retry.
            onLoadFinished();
        }
    };

    // The full-page loading board is used until the first load succeeds
    @Override
    public void startProgress() {
        if (isFirstLoad) {
            loadingBoard.startProgress();
        } else {
            super.startProgress();
        }
    }

    /**
     * The first success clears the flag and hides the board, and later successes close the normal
     * progress.
     */
    public void onLoadFinished( ) {
        if (isFirstLoad) {
            isFirstLoad = false;
            loadingBoard.dismissProgress();
        } else {
            closeProgress();
        }
    }

    /**
     * The flag stays set on failure, so the board keeps its retry and later attempts still use it.
     */
    public void onLoadFailed( ) {
        if (isFirstLoad) {
            loadingBoard.dismissProgressByError();
        } else {
            closeProgress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key and the title bar's back button both go through exitPage, which logs and
        // leaves through the back stack.
        case KeyEvent.KEYCODE_BACK:
            exitPage();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLeftButtonClick() {
        exitPage( );
    }

    private void exitPage( ) {
        EventLogger.logClick(this, "hqb.zncz.next.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code are passed to the taxpayer validator created in
        // startVerify.
        if (requestCode == 13666) {
            verifyHelper.handleTaxpayerResult(data);
        }
    }
}
