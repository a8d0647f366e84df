/*
 * Submits a fund-to-fund transfer request and, when a result bean arrives, opens
 * FundTransferResultActivity with it. Callers set bank and sub-account info first and then call
 * submitTransfer. submitTransfer stores the fund codes and share volume in fields, builds the form
 * parameters and queues a Retrofit call on the hosting BaseActivity. The shared callback passes
 * the response to the inherited onBankTradeSuccess. onDataReceived combines the result bean with
 * the stored fields to fill the intent extras. The inherited activityMode records whether the
 * password endpoint was used, and that decides whether the current Activity is finished.
 */
package com.elveza.android.fund.fundtrade.fundbiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferResultActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundOperateFundTransferBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.TextRequest;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 转换操作
 * MSG_TRANSFER_OPERATE
 * data ：FundOperateFundTransferBean
 */
public class FundOperateTransferBiz extends PurchaseHelper {

    /**
     * Both fields are set only through setBankInfo and read only in onDataReceived, so setBankInfo
     * must run before a result arrives.
     */
    private BankInfo bankInfo;
    private boolean holdFlag;

    /**
     * These are saved on each submit so the result screen can get them as fund_out_code and
     * fundcode.
     */
    private String fundOutCode;
    private String fundInCode;
    /**
     * The callback also hands this to onBankTradeSuccess.
     */
    private double transferVol; // 份额

    /**
     * This field is optional. When it is set, its number is sent as SubAccountNo, so set it before
     * submitTransfer.
     */
    private FundSubAccountInfo subAccountInfo;


    public FundOperateTransferBiz(Context c) {
        super(c);
    }

    /**
     * 提交转换数据
     *
     * @param remoteApi           组装好的请求接口
     */
    public void submitTransfer(String fundOutCode, String fundInCode, String shareId,
                               double transferVol, boolean largeRedemptionFlag,
                               String tradePwd, String traceId, String remoteApi) {

        // These are saved before the request goes out because the callback and onDataReceived read
        // them after it returns.
        this.transferVol = transferVol;
        this.fundInCode = fundInCode;
        this.fundOutCode = fundOutCode;

        new TextRequest(FundApiUrls.operateFundTransferUrl);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("FromFundCode", fundOutCode);
        // Booleans go to this endpoint as "1" or "0".
        params.put("LargeRedemptionFlag", largeRedemptionFlag ? "1" : "0");

        // Only the password endpoint receives the MD5 of the trade password. Any other remoteApi
        // sends no Pwd and leaves activityMode false.
        if (remoteApi.equals(FundApiUrls.operateFundTransferUrl)) {
            params.put("Pwd", MD5.toMD5(tradePwd));
            activityMode = true;
        } else {
            activityMode = false;
        }

        params.put("ShareId", shareId);
        params.put("ToFundCode", fundInCode);
        // String.valueOf writes the double in decimal form, so 1000 shares is sent as "1000.0".
        params.put("TransferVol", String.valueOf(transferVol));
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("TraceID", traceId);
        if (subAccountInfo != null) {
            params.put("SubAccountNo", subAccountInfo.getSubAccountNo());
        }
        // This is called after every request-specific key is already in the table.
        TradeParamUtil.fillParams(context, params);

        Call<BaseTradeBean<FundOperateFundTransferBean>> call = FundRetrofit.getService(FundTradeService.class).operateFundTransfer(remoteApi, params);
        // The call is queued only when the context is a BaseActivity. With any other context the
        // Call is never executed and the callback never runs.
        if (context instanceof BaseActivity) ((BaseActivity) context).addRequest(call, callback);

    }

    /**
     * 转换提交数据回调
     */
    FundCallBack<BaseTradeBean<FundOperateFundTransferBean>> callback = new FundCallBack<BaseTradeBean<FundOperateFundTransferBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundOperateFundTransferBean> data) {
            // This reads the transferVol stored by the most recent submitTransfer.
            onBankTradeSuccess(data, -1, null, transferVol);
        }

        @Override
        public void onError(Response response, Throwable t) {
            onRequestError(t);
        }
    };

    /**
     * 同intent中extra的bankinfo
     *
     * @param hold
     * @param bankInfo
     */
    public void setBankInfo(boolean hold, BankInfo bankInfo) {
        this.holdFlag = hold;
        this.bankInfo = bankInfo;
    }


    @Override
    protected <T> void onDataReceived(T data) {
        // The cast relies on the result being the bean type that operateFundTransfer returns.
        FundOperateFundTransferBean commonResult = (FundOperateFundTransferBean) data;

        Intent i = new Intent(context, FundTransferResultActivity.class);
        i.putExtra("ApplyTime", commonResult.getApplyTime());
        i.putExtra("ExceptConfirmTime", commonResult.getExceptConfirmTime());
        // The serial numbers and business type are added only when jumpParams is present.
        // Otherwise the result screen receives none of the three.
        if (commonResult.getJumpParams() != null) {
            i.putExtra("serialNo", commonResult.getJumpParams().getBusinSerialNo());
            i.putExtra("appsheetserialno", commonResult.getJumpParams().getBusinAppSheetNo());
            i.putExtra("btype", commonResult.getJumpParams().getBusinessType());
        }

        i.putExtra("hold", holdFlag);
        //转出基金名称
        i.putExtra("FundOutName", commonResult.getFundName());
        //转入基金名称
        i.putExtra("FundInName", commonResult.getObjFundName());
        // 银行名称格式为 "名称|卡号"
        if (!DisplayFormatUtil.isEmptyValue(bankInfo.getBankName())) {
            // The bank name holds "name|card". For example, "BankA|6222" splits at the first bar
            // into the name "BankA" and the card number "6222". A new BankInfo carries these two
            // values plus the bank code, and the stored bankInfo is left unchanged.
            BankInfo tempbankInfo = new BankInfo();
            tempbankInfo.setBankName(bankInfo.getBankName().substring(0, bankInfo.getBankName().indexOf("|")));
            tempbankInfo.setBankCardNo(bankInfo.getBankName().substring(bankInfo.getBankName().indexOf("|") + 1));
            tempbankInfo.setBankCode(bankInfo.getBankCode());
            i.putExtra("result_bankinfo", tempbankInfo);
            FundLogger.warn("FundOperateFundTransferBiz  MSG_TRANSFER_OPERATE", "Bankinfo = " + bankInfo.toString() + "//// tempbankInfo = " + tempbankInfo);
        }
        i.putExtra("ApplyAmount", commonResult.getApplyAmount());
        i.putExtra("fundcode", fundInCode);
        i.putExtra("fund_out_code", fundOutCode);
        // The cast picks the Serializable overload of putExtra. The tips are added only when the
        // list is non-null.
        if (commonResult.getListTips() != null) {
            i.putExtra("ListTips", (Serializable) commonResult.getListTips());
        }
        i.putExtra("RemarkDesc", commonResult.getRemarkDesc());
        //帮助链接
        i.putExtra("HelpUrl", commonResult.getHelpUrl());

        if (subAccountInfo != null) {
            // A new object carries only the number, name and open flag to the result screen.
            FundSubAccountInfo tempSubAccountInfo = new FundSubAccountInfo();
            tempSubAccountInfo.setSubAccountNo(subAccountInfo.getSubAccountNo());
            tempSubAccountInfo.setSubAccountName(subAccountInfo.getSubAccountName());
            tempSubAccountInfo.setOpenFlag(subAccountInfo.getOpenFlag());

            i.putExtra("subaccount_info", tempSubAccountInfo);
        }
        context.startActivity(i);
        // In password mode the current Activity is finished after the result screen starts, so
        // pressing back does not return to it.
        if (activityMode) {
            ((Activity) context).finish();
        }
    }

    /**
     * 设置子账户信息
     *
     * @param defaultSubAccountInfo
     */
    public void setSubAccountInfo(FundSubAccountInfo defaultSubAccountInfo) {
        this.subAccountInfo = defaultSubAccountInfo;
    }

}
