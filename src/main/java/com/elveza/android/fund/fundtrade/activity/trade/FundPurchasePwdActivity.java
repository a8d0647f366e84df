/*
 * Collects the trade password for a fund purchase, or skips it when the bank info's trade flow is
 * "jumppay", and hands the order to the FundPurchase presenter. getIntentData fills the purchase
 * fields from the launching intent, or from default shared preferences when there is no intent,
 * and then passes bank, fund and coupon data to the presenter. setIntentData writes the same
 * fields back under the same preference keys. sendRequest2 submits with the encrypted password and
 * doSubmit submits without one. Each picks its endpoint from the trade flow.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.bean.FundSubAccountListBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fundbiz.FundPurchase;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;

/**
 * 基金购买输入交易密码
 */
public class FundPurchasePwdActivity extends FundBasePasswordActivity {

	private static final String TAG = "FundPurchase";
    private Fund fund;
    private FundSubAccountListBean subAccountBean;
    /**
     * These start as empty strings, but getIntentData overwrites them with getStringExtra results,
     * which may be null when an extra is missing.
     */
    private String fundCode = "", charge = "", chineseName = "", account = "", risk = "", bankName = "", bankCode = "";
    private double amount;
    private boolean canRengou = false, fundBuyType;
    private String couponsType = "", couponsId = "";
    double couponValue = 0;
    private BaseBankInfo bankInfo;
    private String traceId = "", payment;

    /**
     * Created in the constructor, so it exists before onCreate. It is configured in two places:
     * setPurchaseInfo runs in getIntentData, and the loading listener and sub-account are set in
     * onCreate.
     */
    private FundPurchase presenter;

    public FundPurchasePwdActivity() {
        presenter = new FundPurchase(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fingerprint controller is built on every create. It decides below whether the
        // password keyboard is shown at all.
        securityHelper = new FingerprintTradeController(this, new DialogManager(this));
        presenter.setLoadingListener(this);
        // subAccountBean must already be filled by getIntentData at this point, or the presenter
        // gets null.
        presenter.setSubAccount(subAccountBean);

        // The form starts hidden. Only one of the two branches below brings up input: the password
        // keyboard, or no input at all for an immediate submit.
        hideFormAndReset();

        // bankInfo is dereferenced here without a null check, so getIntentData must have set it.
        // The "jumppay" flow submits at once without a password and keeps the view invisible
        // behind a progress dialog.
        if ("jumppay".equals(bankInfo.getTradeFlow())) {
            submitting = true;
            showProgressDialog("提交中...", false);
            view.setVisibility(View.INVISIBLE);
            doSubmit();
        } else {
            // When the amount requires fingerprint verification, the keyboard is not shown here.
            if (!securityHelper.shouldVerifyFingerprint(amount)) {
                showInput();
            }
        }
    }

    @Override
    protected String getSumText() {
        // The payable figure is the amount minus the coupon, rounded to two digits and then
        // grouped. For example, an amount of 1500 with a coupon of 20 is formatted from 1480.
        return DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits("" + (amount - couponValue), 2));
    }

    @Override
    public String getUnitText() {
        return "元";
    }

    @Override
    protected String getNameText() {
        return "待支付";
    }

    @Override
    protected void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            fund = (Fund) intent.getSerializableExtra("fund");
            fundCode = intent.getStringExtra("CODE");
            charge = intent.getStringExtra("CHARGE");
            amount = intent.getDoubleExtra("AMOUNT", 0);
            chineseName = intent.getStringExtra("CHINESE");
            account = intent.getStringExtra("ACCOUNT");
            risk = intent.getStringExtra("RISK");
            bankName = intent.getStringExtra("BANK");
            payment = intent.getStringExtra("PAYMENT");
            bankCode = intent.getStringExtra("BANK_CODE");
            canRengou = intent.getBooleanExtra("CANRENGOU", false);
            couponsType = intent.getStringExtra("couponstype");
            couponsId = intent.getStringExtra("CouponsId");
            couponValue = intent.getDoubleExtra("fundcouponvalue", 0);
            bankInfo = (BaseBankInfo) intent.getSerializableExtra("bankInfo");
            traceId = intent.getStringExtra("traceid");
            fundBuyType = intent.getBooleanExtra("fundbuytype", false);
            Serializable serializable = intent.getSerializableExtra("SUBACCOUNT_BEAN");
            if (serializable != null) {
                subAccountBean = (FundSubAccountListBean) serializable;
            }
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String name = sp.getString("FP_FUND_NAME", "");
            String code = sp.getString("FP_FUND_CODE", "");
            fund = new Fund(name, code);
            fundCode = sp.getString("CODE", "");
            charge = sp.getString("CHARGE", "");
            // AMOUNT is stored as a string by setIntentData, so it is parsed back here. A stored
            // value that is not numeric would throw.
            amount = Double.parseDouble(sp.getString("AMOUNT", "0"));
            chineseName = sp.getString("CHINESE", "");
            account = sp.getString("ACCOUNT", "");
            risk = sp.getString("RISK", "");
            bankName = sp.getString("BANK", "");
            payment = sp.getString("PAYMENT", "");
            bankCode = sp.getString("BANK_CODE", "");
            canRengou = sp.getBoolean("CANRENGOU", false);
            couponsType = sp.getString("couponstype", "");
            couponsId = sp.getString("CouponsId", "");
            traceId = sp.getString("traceid", "");
            fundBuyType = sp.getBoolean("fundbuytype", false);
            // The sub-account bean is kept in preferences as JSON and is only decoded when
            // non-empty.
            String subBean = sp.getString("SUBACCOUNT_BEAN", "");
            if (!TextUtils.isEmpty(subBean)) {
                subAccountBean = JsonUtil.fromJson(subBean, FundSubAccountListBean.class);
            }
        }
        presenter.setPurchaseInfo(bankInfo, fund, fundBuyType, couponValue, 1);
    }

    @Override
    protected void setIntentData() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // fund must be non-null here. The keys mirror the preferences branch of getIntentData so a
        // later restore finds the same values.
        editor.putString("FP_FUND_NAME", fund.getmFundName());
        editor.putString("FP_FUND_CODE", fund.getmFundCode());
        editor.putString("CODE", fundCode);
        editor.putString("CHARGE", charge);
        editor.putString("AMOUNT", String.valueOf(amount));
        editor.putString("CHINESE", chineseName);
        editor.putString("ACCOUNT", account);
        editor.putString("RISK", risk);
        editor.putString("BANK", bankName);
        editor.putString("PAYMENT", payment);
        editor.putString("BANK_CODE", bankCode);
        editor.putBoolean("CANRENGOU", canRengou);
        editor.putString("couponstype", couponsType);
        editor.putString("CouponsId", couponsId);
        editor.putString("traceid", traceId);
        editor.putBoolean("fundbuytype", fundBuyType);
        editor.putString("SUBACCOUNT_BEAN", JsonUtil.toJson(subAccountBean));
        editor.apply();
    }

    @Override
    protected void onPasswordClick() {
        super.onPasswordClick();
        EventLogger.logClick(this, "trade.buy.mm.shuru");
    }

    @Override
    public void sendRequest2() {
        String url = "";
        // An empty trade flow, or any value other than "default", goes through the
        // begin-unified-trade endpoint. Only "default" uses the unified buy endpoint.
        if (DisplayFormatUtil.isEmptyValue(bankInfo.getTradeFlow()) || !bankInfo.getTradeFlow().equals("default")) {
            url = FundApiUrls.beginUnifiedTradeUrl;
        } else {
            url = FundApiUrls.unifiedBuyFundUrl;
        }
        // The typed password is trimmed and encrypted before it leaves the activity. The raw text
        // is never passed to the presenter.
        presenter.submitPurchase(couponsType, couponsId, account, fundCode, amount, charge, CryptoUtil.encrypt(et_pwd.getText().toString().trim()), payment, traceId,
                bankInfo.getTradeFlow(), url);
    }

    @Override
    protected void doSubmit() {
        String url = "";
        // Same flow test as sendRequest2, but it chooses the no-password endpoints, because the
        // password argument below is null.
        if (DisplayFormatUtil.isEmptyValue(bankInfo.getTradeFlow()) || !bankInfo.getTradeFlow().equals("default")) {
            url = FundApiUrls.unifiedTradeNpUrl;
        } else {
            url = FundApiUrls.unifiedBuyFundNpUrl;
        }
        presenter.submitPurchase(couponsType, couponsId, account, fundCode, amount, charge, null, payment, traceId, bankInfo.getTradeFlow(), url);
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void obtainMsg(Message message) {
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        EventLogger.logClick(this, "trade.buy.mm.cancel");
    }

    @Override
    protected void shouldShowConfirmGuide() {
        super.shouldShowConfirmGuide();
        EventLogger.logClick(this, "trade.buy.mm.done");
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
