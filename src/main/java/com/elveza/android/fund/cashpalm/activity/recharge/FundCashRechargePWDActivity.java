/*
 * Collects the trade password for a cash-account recharge and submits the purchase through a
 * FundPurchase set up from the launching intent's extras. getIntentData copies the extras into
 * fields and hands bank info plus a Fund built from name and code to fundPurchase. onCreate either
 * submits straight away when the bank's trade flow is "jumppay" (doSubmit, no password) or shows
 * the password input unless fingerprint verification applies for the amount. sendRequest2 submits
 * with the typed password. The isMultRecharge flag decides between the full multi-fund submit and
 * the single submit, and also picks the title and the events logged. Loading changes from
 * fundPurchase come back through onLoadingChanged.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fundbiz.FundPurchase;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 现金账户－充值-输入密码
 */
public class FundCashRechargePWDActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {
	
    /**
     * Copied from intent extras in getIntentData and passed unchanged to both submit paths; they
     * stay null when the extra is absent.
     */
    private String couponsId;
	private String couponsType;
	private String fundChargeType;
	private String fundCode;
	private String bankAccountNo;
	private String fundAmount;
	private String fundAmountList;
	private String fundName;
	private String payment;
	private String traceId;
	/**
	 * Defaults to 0 when the extra is missing; it is subtracted from the amount in getSumText.
	 */
	private double couponValue;
	private BaseBankInfo bankInfo;
	/**
	 * Built at field initialisation with this activity; its loading listener is only attached in
	 * onCreate, so callbacks before that line reach no listener here.
	 */
	private FundPurchase fundPurchase = new FundPurchase(this);
	/**
	 * Selects submitPurchaseFull, which also sends fundAmountList, over submitPurchase, and
	 * switches the title and the password-event logging.
	 */
	private boolean isMultRecharge; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The controller decides from the amount whether fingerprint verification takes the place
        // of typing the password.
        securityHelper = new FingerprintTradeController(this, new DialogManager(this));
        // Registers this activity so onLoadingChanged can reset submitting and close the progress
        // dialog.
        fundPurchase.setLoadingListener(this);
        
        initView();
        // The literal is compared first, so a null trade flow falls to the password branch;
        // bankInfo must already be filled from the intent here.
        if ("jumppay".equals(bankInfo.getTradeFlow())) {
            // jumppay 直接提交
            submitting = true;
            showProgressDialog("提交中...", false);
            view.setVisibility(View.INVISIBLE);
            doSubmit();
        } else {
            // The password input is shown only when the controller says no fingerprint check is
            // needed for this amount; otherwise it is left to the controller.
            if (!securityHelper.shouldVerifyFingerprint(DisplayFormatUtil.parseDoubleNoComma(fundAmount))) {
                showInput();
            }
            textViewTxt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ToastUtil.showDefaultToast(FundCashRechargePWDActivity.this, "支付成功");
                    // Saves this bank as the last pay type, using the arguments as given.
                    PurchasePayTypeDialog.saveLastPayType(2, bankInfo);
                }
            });
        }
        
    }
    
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // With no intent every field stays null or default, yet the Fund below is still built and
        // passed to fundPurchase.
        if (intent != null) {
            couponsId = intent.getStringExtra("CouponsId");
            couponsType = intent.getStringExtra("CouponsType");
            fundChargeType = intent.getStringExtra("FundChargeType");
            fundCode = intent.getStringExtra("FundCode");
            bankAccountNo = intent.getStringExtra("BankAccountNo");
            fundAmount = intent.getStringExtra("FundAmount");
            fundName = intent.getStringExtra("FundName");
            bankInfo = (BaseBankInfo) intent.getSerializableExtra("BankInfo");
            payment = intent.getStringExtra("PAYMENT");
            traceId = intent.getStringExtra("traceid");
            couponValue = intent.getDoubleExtra("fundcouponvalue", 0);
            isMultRecharge = intent.getBooleanExtra("isCashMultRecharge", false); 
            fundAmountList = intent.getStringExtra("FundAmountList");
        }
        Fund fund = new Fund();
        fund.setmFundName(fundName);
        fund.setmFundCode(fundCode);
        // Must run before any submit, since fundPurchase uses this bank and fund info; the literal
        // arguments are passed as they stand.
        fundPurchase.setPurchaseInfo(bankInfo,fund , false, couponValue, 2);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a session that ended while the screen was hidden is caught
        // on return.
        AppStatusHelper.checkLoginAndRedirect(this);
    }
    
	@Override
	protected String getNameText() {
        return isMultRecharge ? "智能充值" : "待支付";
	}
	
	@Override
	protected String getSumText() {
        // The payable amount is the amount minus the coupon; for example amount "100" with a
        // coupon of 5 concatenates to "95.0" before formatting to two decimals with commas.
        String totalFee = "" + (DisplayFormatUtil.parseDoubleSafe(fundAmount) - couponValue);
        totalFee = DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(totalFee, 2));
        return totalFee;
    }
	
	@Override
	public void sendRequest2() {
	    // The "default" trade flow uses the unified buy URL; an empty flow or any other value,
	    // such as "jumppay", uses the begin-unified-trade URL.
	    String isAddressUnifiedTradeFlow = FundApiUrls.unifiedBuyFundUrl;
        if (DisplayFormatUtil.isEmptyValue(bankInfo.getTradeFlow())
                || !bankInfo.getTradeFlow().equals("default")) {
            isAddressUnifiedTradeFlow = FundApiUrls.beginUnifiedTradeUrl;
        }
        if (isMultRecharge) {
            // The typed password is trimmed and encoded before it is sent; the multi path also
            // passes the amount list and a true flag.
            fundPurchase.submitPurchaseFull(
                    couponsType,
                    couponsId,bankAccountNo, fundCode,
                    DisplayFormatUtil.parseDoubleNoComma(fundAmount),
                    fundAmountList,
                    fundChargeType,
                    CryptoUtil.encodePassword(et_pwd
                            .getText().toString().trim()), payment, traceId, true, bankInfo.getTradeFlow(), isAddressUnifiedTradeFlow);
        } else {
            fundPurchase.submitPurchase(couponsType,
                    couponsId, bankAccountNo,fundCode,
                    DisplayFormatUtil.parseDoubleNoComma(fundAmount), 
                    fundChargeType, 
                    CryptoUtil.encodePassword(et_pwd.getText().toString().trim()),
                    payment, traceId, bankInfo.getTradeFlow(), isAddressUnifiedTradeFlow);
        }
	}
	
	
	@Override
	protected void doSubmit() {
	    // Same URL rule as sendRequest2 but with the no-password URLs, and a null password is
	    // sent; onCreate calls this for the "jumppay" flow.
	    String isAddressUnifiedTradeFlow = FundApiUrls.unifiedBuyFundNpUrl;
	    if (DisplayFormatUtil.isEmptyValue(bankInfo.getTradeFlow())
	            || !bankInfo.getTradeFlow().equals("default")) {
	        isAddressUnifiedTradeFlow = FundApiUrls.unifiedTradeNpUrl;
	    }
	    
        if (isMultRecharge) {
            fundPurchase.submitPurchaseFull(couponsType, couponsId, bankAccountNo, fundCode,DisplayFormatUtil.parseDoubleNoComma(fundAmount),
                    fundAmountList, fundChargeType, null,  payment, traceId, true, bankInfo.getTradeFlow(), isAddressUnifiedTradeFlow);
        } else {
            fundPurchase.submitPurchase(couponsType,
                    couponsId, bankAccountNo, fundCode, DisplayFormatUtil.parseDoubleNoComma(fundAmount),
                    fundChargeType, null, payment, traceId, bankInfo.getTradeFlow(),isAddressUnifiedTradeFlow);
        }
	}
	
	@Override
	public void onLoadingChanged(boolean isLoading) {
	    // The isLoading value is ignored: both start and end of loading clear submitting and close
	    // the progress dialog.
	    submitting=false;
        closeProgressDialog();
	}
	
	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {
	}
	
	@Override
	protected void onPasswordFocus() {
	    // Each mode logs a different event key when the password field takes focus.
	    if (isMultRecharge) {
	        EventLogger.logClick(this, "hqb.zncz.mima.shuru");
        } else {
            // 输入密码
            EventLogger.logClick(this, "hqb.buy.queren.mima");
        }
	}
	
	@Override
	protected void onClearPassword() {
	    // 清空密码
	    if (isMultRecharge) {
            EventLogger.logClick(this, "hqb.zncz.mima.empty");
        }
	}
	
	@Override
	protected void onEyeToggle() {
	    if (isMultRecharge) {
            EventLogger.logClick(this, "hqb.zncz.mima.eyes");
        }
	}
	
	@Override
	protected void shouldShowConfirmGuide() {
        if (isMultRecharge) {
            EventLogger.logClick(this, "hqb.zncz.mima.confirm");
        }
	}
	
	@Override
	protected void onCancelClick() {
        if (isMultRecharge) {
            EventLogger.logClick(this, "hqb.zncz.mima.cancle");
        }
	}
	
    @Override
    public void toNeedFake() {
    }
    
    @Override
    public String getUnitText() {
        return "元";
    }

}
