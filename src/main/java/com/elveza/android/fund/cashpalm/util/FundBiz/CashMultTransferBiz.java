/*
 * Sends a multi-transfer request for the logged-in customer and, on success, opens the
 * multi-transfer result screen. setBankInfo must run first, because the success callback passes
 * bankInfo to onBankTradeSuccess and onDataReceived copies its name, card number and bank code.
 * requestTransfer stores the amount, builds the form params and queues the call on the hosting
 * BaseActivity with transferCallBack. If the context is not a BaseActivity, no request is sent.
 * Errors go to onRequestError from the parent helper.
 */
package com.elveza.android.fund.cashpalm.util.FundBiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferResultActivity;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

public class CashMultTransferBiz extends PurchaseHelper {

    public CashMultTransferBiz(Context context) {
        super(context);
    }

    private BaseBankInfo bankInfo;
    private double amount;

    /**
     * Hands a successful result to the inherited onBankTradeSuccess with code 3, the same code
     * CashTransferBiz uses; withdrawals use 4.
     */
    FundCallBack<BaseTradeBean<FundCashTransferBean>> transferCallBack = new FundCallBack<BaseTradeBean<FundCashTransferBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundCashTransferBean> data) {
            onBankTradeSuccess(data,3,bankInfo,amount);
        }

        @Override
        public void onError(Response call, Throwable error) {
            onRequestError(error);
        }
    };

    public void requestTransfer(double amount,
                                String bankAccNo, String contextId, String pwd, String url) {
        // The amount is kept only for the success callback and is not among the request params
        // here.
        this.amount=amount;
        String customerNo = AccountManager.getInstance().getUser()
                .getCustomerNo(context);

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("BankAccountNo", bankAccNo);
        params.put("CustomerNo", customerNo);

        // Only the intelligent-transfer URL carries the password and switches activityMode on; any
        // other URL leaves it off.
        if(url.equals(FundApiUrls.hqbIntelligentTransUrl)){
            activityMode=true;
            params.put("Pwd", pwd);
        }else {
            activityMode=false;
        }

        params.put("UserId", customerNo);
        params.put("ContextId", contextId);

        // Runs after every business key is in, so the shared trade params are added to the
        // complete table.
        TradeParamUtil.fillParams(context, params);

        Call<BaseTradeBean<FundCashTransferBean>> call= FundRetrofit.getService(CashPalmApi.class).transfer(url, params);
        if(context instanceof BaseActivity){
            ((BaseActivity)context).addRequest(call,transferCallBack);
        }
    }

    public void setBankInfo(BaseBankInfo bankInfo){
        this.bankInfo=bankInfo;
    }

    @Override
    protected <T> void onDataReceived(T result) {
        // The cast expects the result to be a FundCashTransferBean. A new BankInfo is built from
        // three fields of bankInfo, so only those three travel in the intent.
        FundCashTransferBean transferBean = (FundCashTransferBean)result;
        Intent i = new Intent(context,
                FundCashMultTransferResultActivity.class);
        i.putExtra("business_module",
                6);
        i.putExtra("transferResult", transferBean);
        BankInfo bankinfo = new BankInfo();
        bankinfo.setBankName(bankInfo.getBankName());
        bankinfo.setBankCardNo(bankInfo.getBankCardNo());
        bankinfo.setBankCode(bankInfo.getBankCode());
        i.putExtra("result_bankinfo",bankinfo);
        i.putExtra("serialNo", transferBean.getAppSheetSerialNo());
        i.putExtra("btype", transferBean.getBusinType());
        i.putExtra("ListTips", (Serializable) transferBean.getListTips());
        context.startActivity(i);
    }
}
