/*
 * Checks whether the customer's tax-residency status allows a given fund and sends the user to a
 * web form to collect or change it. Calls follow an order: requestTaxpayerInfo starts the request,
 * and validateCallBack stores the response and marks it loaded. checkTaxpayerStatus then decides,
 * and handleTaxpayerResult feeds back the type the web form returns through onActivityResult.
 * taxpayerInfo and taxpayerInfoLoaded are the state shared between the network callback and the
 * checks.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.ValidateTaxpayerResinfoBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 税收居民身份校验工具类
 */
public class TaxpayerValidator {
    private Context context;
    private String fundCode;
    private ValidateTaxpayerResinfoBean taxpayerInfo;
    /**
     * Starts true, but checkTaxpayerStatus clears it at the start of every call, so the initial
     * value is never returned.
     */
    private boolean taxpayerValidationRequired = true;
    /**
     * Set only by the network callback: true after a response with data, false after an error.
     */
    private boolean taxpayerInfoLoaded = false;

    public TaxpayerValidator(Context context, String fundCode) {
        this.context = context;
        this.fundCode = fundCode;
    }

    /**
     * 请求税收居民身份校验接口
     */
    public void requestTaxpayerInfo() {
        // The current user's customer number is sent as UserId together with the fund code;
        // fillParamsMap then adds its own entries to the same table.
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("UserId", customerNo);
        hashtable.put("fundCode", fundCode);
        TradeUrlUtil.fillParamsMap(context, hashtable);
        Call<BaseTradeBean<ValidateTaxpayerResinfoBean>> call = FundRetrofit.getDefaultService()
                .validateTaxpayerResInfo(FundApiUrls.taxpayerUrl,
                        hashtable);
        // Only a BaseActivity context receives the call, through addRequest with validateCallBack;
        // for any other context this code does not hand the call on.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.addRequest(call, validateCallBack);
        }
    }

    /**
     * 判断税收居民身份信息
     *
     * @return true: 需要采集或修改信息; false: 无需处理
     */
    public boolean checkTaxpayerStatus(Context activityContext) {
        // Reset on every call. The dialog buttons set the flag after this method has returned, so
        // the dialog branch returns true at once, as does the missing-type branch.
        taxpayerValidationRequired = false;
        // Before a successful response, or after an error, this returns false, so callers proceed
        // without a check.
        if (taxpayerInfo == null || !taxpayerInfoLoaded) {
            return taxpayerValidationRequired;
        }

        // 税收居民身份待采集，请录入信息
        if (taxpayerInfo.getTaxpayerType() == null
                || taxpayerInfo.getTaxpayerType().equals("")
                || taxpayerInfo.getTaxpayerType().equals(" ")
                || taxpayerInfo.getTaxpayerType().equals("0")) {
            // A type that is null, empty, a single space or "0" counts as not collected: the web
            // form opens and true is returned. Example: "0" gives true; "1" skips both branches
            // and gives false; "2" with isNeedTaxpayerValid true shows the dialog and gives true.
            taxpayerValidationRequired = true;
            FundLogger.warn("ValidateTaxpayer", "跳转采集信息h5界面");
            openTaxpayerH5();
        }
        // 税收居民身份待确定，请修改信息
        else if (taxpayerInfo.getTaxpayerType() != null
                && !taxpayerInfo.getTaxpayerType().equals("1")
                && taxpayerInfo.isNeedTaxpayerValid()) {
            // True is returned while the dialog is still open. The listeners change the field only
            // afterwards, and the second one opens the same web form.
            taxpayerValidationRequired = true;
            new DialogManager(activityContext)
                    .showMessageDialogWithResIds("提示", "该产品仅对中国税收居民开放，如果您的税收信息发生变动，可进行修改",
                            "返回", activityContext.getResources().getColor(R.color.f_c6),
                            "修改信息",
                            activityContext.getResources().getColor(R.color.f_c1),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    taxpayerValidationRequired = false;
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    taxpayerValidationRequired = true;
                                    openTaxpayerH5();
                                }
                            })
                    .show();
        }
        return taxpayerValidationRequired;
    }

    /**
     * 打开税收居民身份H5界面
     */
    private void openTaxpayerH5() {
        // The type defaults to "0" when nothing is loaded or the type is empty, giving the cert
        // URL followed by ?taxpayerType=0.
        String type = "0";
        if (taxpayerInfo != null && !TextUtils.isEmpty(taxpayerInfo.getTaxpayerType())) {
            type = taxpayerInfo.getTaxpayerType();
        }
        String h5url = UrlConfig.getTaxpayerCertUrl() + "?taxpayerType=" + type;
        FundLogger.warn("ValidateTaxpayer", "h5地址 == " + h5url);
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        if (!DisplayFormatUtil.isEmptyValue(h5url)) {
            intent.putExtra("commonurl", h5url);
        }
        try {
            // The launch uses the constructor's context, not the one passed to
            // checkTaxpayerStatus. A non-Activity context fails the cast inside the try and is
            // only printed. The caller's onActivityResult must match request code 13666.
            if (context instanceof GoBackListener) {
                ((GoBackListener) context).setGoBack();
            }
            ((Activity) context).startActivityForResult(intent, 13666);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在onActivityResult中调用，处理H5返回结果
     */
    public void handleTaxpayerResult(Intent data) {
        // A result without a taxpayertype extra yields 0, stored as "0", which the next check
        // treats as not collected. taxpayerInfo must already be set by a successful response,
        // because it is dereferenced here.
        if (data != null) {
            int taxpaytype = data.getIntExtra("taxpayertype", 0);
            taxpayerInfo.setTaxpayerType(taxpaytype + "");
            FundLogger.warn("ValidateTaxpayer", "type = " + taxpaytype);
        }
    }

    FundCallBack<BaseTradeBean<ValidateTaxpayerResinfoBean>> validateCallBack = new FundCallBack<BaseTradeBean<ValidateTaxpayerResinfoBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<ValidateTaxpayerResinfoBean> baseTradeBean) {
            // A response without data leaves both the earlier taxpayerInfo and the loaded flag
            // unchanged.
            if (baseTradeBean != null && baseTradeBean.getData() != null) {
                taxpayerInfo = baseTradeBean.getData();
                FundLogger.warn("ValidateTaxpayer",
                        "onSuccess ,vb-IsNeedTaxpayerValid =  " + taxpayerInfo.isNeedTaxpayerValid()
                                + " ,vb-getTaxpayerType =  " + taxpayerInfo
                                .getTaxpayerType());
                taxpayerInfoLoaded = true;
            }
        }

        @Override
        public void onError(Response call, Throwable e) {
            FundLogger.warn("ValidateTaxpayer", "onError");
            // The earlier taxpayerInfo is kept, but with the flag false, checkTaxpayerStatus
            // returns false until a later success.
            taxpayerInfoLoaded = false;
        }
    };
}
