/*
 * Submits a fund transfer through operateSFTransfer and, when a result bean arrives, opens
 * FundTransferAlmightResultActivity. Callers set bank and sub-account info first and then call
 * submitTransfer. submitTransfer stores the fund codes, the share volume and the all-transfer
 * flag, plus the available balance for an all-transfer only. It then queues the call on the
 * hosting BaseActivity. The callback passes the response to the inherited onBankTradeSuccess.
 * onDataReceived builds the result intent from the response bean and those stored fields.
 * activityMode is set for each endpoint, but this class never finishes the current Activity
 * itself.
 */
package com.elveza.android.fund.fundtrade.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightResultActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundSFTransferBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 转换操作
 * MSG_TRANSFER_SUPER_OPERATE,
 * data : FundSFTransferBean
 */
public class FundSFTransferBiz extends PurchaseHelper {
    /**
     * Both fields are set only by setBankInfo and read only in onDataReceived.
     */
    private BankInfo bankInfo;
    private boolean holdFlag;
    /**
     * This is reassigned on every submit. When it is true, onDataReceived adds the saved balance
     * as "blockhqb".
     */
    private boolean allTransfer = false;//是否全部转换

    /**
     * This field is optional. When set, its number is sent as SubAccountNo and three of its fields
     * reach the result screen.
     */
    private FundSubAccountInfo subAccountInfo;


    private double transferVol; // 份额
    /**
     * This is overwritten only on an all-transfer submit and read only when allTransfer is true.
     * So a value left over from an earlier submit is never sent for a partial transfer.
     */
    private double hqbBalance; // 全部转换时保存的活期宝金额
    /**
     * The codes are kept so the result screen receives them as fundcode and fund_out_code.
     */
    private String fundInCode; // 转入代码
    private String fundOutCode; // 转出代码

    public FundSFTransferBiz(Context c) {
        super(c);
    }

    /**
     * @param largeRedemptionFlag true/false
     * @param hqbAvailBalance     活期宝可用金额，仅在全部转换时保存
     * @param remoteApi           请求接口
     */
    public void submitTransfer(String fundOutCode, String fundInCode, String shareId,
                               double transferVol, boolean largeRedemptionFlag, String tradePwd,
                               String traceId, double hqbAvailBalance, boolean isAllTransfer, String remoteApi) {

        // These are saved first because the callback and onDataReceived read them after the
        // request returns.
        this.transferVol = transferVol;
        allTransfer = isAllTransfer;
        this.fundInCode = fundInCode;
        this.fundOutCode = fundOutCode;
        // hqbAvailBalance is ignored unless this is an all-transfer.
        if (allTransfer) {
            hqbBalance = hqbAvailBalance;
        }

        Hashtable<String, String> params = new Hashtable<>();
        params.put("ShareId", shareId);
        params.put("FundOut", fundOutCode);
        params.put("FundIn", fundInCode);
        params.put("LargeRedemptionFlag", largeRedemptionFlag ? "1" : "0");
        // FundAmount carries the share count as text, so 500 becomes "500.0".
        params.put("FundAmount", String.valueOf(transferVol));
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
        // CustomerNo and UserId both carry the same customer number.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        // Only the password endpoint gets the MD5 of the trade password. Any other remoteApi sends
        // no Pwd and sets activityMode to false.
        if (remoteApi.equals(FundApiUrls.sfTransferUrl)) {
            params.put("Pwd", MD5.toMD5(tradePwd));
            activityMode = true;
        } else {
            activityMode = false;
        }
        params.put("TraceID", traceId);
        // This flag is sent as "true" or "false", unlike LargeRedemptionFlag, which uses "1" or
        // "0".
        params.put("IsAllTransfer", isAllTransfer ? "true" : "false");
        if (subAccountInfo != null) {
            params.put("SubAccountNo", subAccountInfo.getSubAccountNo());
        }
        TradeParamUtil.fillParams(context, params);

        Call<BaseTradeBean<FundSFTransferBean>> call = FundRetrofit.getService(FundTradeService.class).operateSFTransfer(remoteApi, params);
        // The call is queued only for a BaseActivity context. Otherwise nothing is sent and the
        // callback never fires.
        if (context instanceof BaseActivity) ((BaseActivity) context).addRequest(call, callback);

    }

    /**
     * 转换提交数据回调
     */
    FundCallBack<BaseTradeBean<FundSFTransferBean>> callback = new FundCallBack<BaseTradeBean<FundSFTransferBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundSFTransferBean> data) {
            // This uses the transferVol from the latest submitTransfer.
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
        // The cast relies on the result being the bean type that operateSFTransfer returns.
        FundSFTransferBean commonResult = (FundSFTransferBean) data;

        Intent i = new Intent(context, FundTransferAlmightResultActivity.class);

        i.putExtra("ApplyTime", commonResult.getApplyTime());
        i.putExtra("ApplyWorkDay", commonResult.getApplyWorkDay());
        i.putExtra("ExceptConfirmTime", commonResult.getExceptConfirmTime());
        i.putExtra("EarningTime", commonResult.getEarningTime());
        i.putExtra("FundInName", commonResult.getFundInName());
        i.putExtra("FundOutName", commonResult.getFundOutName());

        // Share comes from the stored double, not from the response.
        i.putExtra("Share", transferVol);
        if (allTransfer) { //全部转换时，传递保存的活期宝金额
            // Concatenation turns the balance into text, so 1200.5 becomes "1200.5".
            i.putExtra("blockhqb", hqbBalance + "");
            FundLogger.warn("blockhqb ==", "FundSFTransferBiz 活期宝份额 = " + hqbBalance);
        }

        // The serial numbers and business type are sent only when jumpParams exists.
        if (commonResult.getJumpParams() != null) {
            i.putExtra("serialNo", commonResult.getJumpParams().getBusinSerialNo());
            i.putExtra("appsheetserialno", commonResult.getJumpParams().getBusinAppSheetNo());
            i.putExtra("btype", commonResult.getJumpParams().getBusinessType());
        }
        i.putExtra("hold", holdFlag);
        // The BankInfo is passed as given, with no splitting of its bank name. setBankInfo must
        // have supplied one before the result arrives, because the next line logs its toString.
        i.putExtra("result_bankinfo", bankInfo);
        FundLogger.warn("FundSFTransferBiz  MSG_TRANSFER_SUPER_OPERATE ", "Bankinfo = " + bankInfo.toString());
        i.putExtra("FundOutName", commonResult.getFundOutName());
        i.putExtra("ApplyAmount", commonResult.getApplyAmount());
        // The cast selects the Serializable overload of putExtra. The tips are added only when the
        // list is non-null.
        if (commonResult.getListTips() != null) {
            i.putExtra("ListTips", (Serializable) commonResult.getListTips());
        }
        i.putExtra("RemarkDesc", commonResult.getRemarkDesc());
        //帮助链接
        i.putExtra("HelpUrl", commonResult.getHelpUrl());
        i.putExtra("fundcode", fundInCode);
        i.putExtra("fund_out_code", fundOutCode);

        if (subAccountInfo != null) {
            // A new object carries only the sub-account number, name and open flag.
            FundSubAccountInfo tempSubAccountInfo = new FundSubAccountInfo();
            tempSubAccountInfo.setSubAccountNo(subAccountInfo.getSubAccountNo());
            tempSubAccountInfo.setSubAccountName(subAccountInfo.getSubAccountName());
            tempSubAccountInfo.setOpenFlag(subAccountInfo.getOpenFlag());

            i.putExtra("subaccount_info", tempSubAccountInfo);
        }
        // No finish call follows, so the current Activity stays below the result screen whatever
        // activityMode holds.
        context.startActivity(i);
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
