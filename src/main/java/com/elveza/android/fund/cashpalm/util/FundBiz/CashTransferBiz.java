/*
 * Sends a transfer between two funds, from FundOut to FundIn, for the logged-in customer and opens
 * the transfer result screen on success. setBankInfo supplies the card details and both fund
 * display names, and it must be called before a result arrives because onDataReceived reads all
 * three. requestTransfer records the amount, fills the request table and queues the call on the
 * hosting BaseActivity with transferCallBack. On success that callback goes to onBankTradeSuccess
 * with code 3; on error it goes to onRequestError. Nothing is sent when the context is not a
 * BaseActivity.
 */
package com.elveza.android.fund.cashpalm.util.FundBiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferResultActivity;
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

public class CashTransferBiz extends PurchaseHelper{

    public CashTransferBiz(Context context) {
        super(context);
    }

    private double amount;
    private BaseBankInfo bankInfo;
    private String fundInName;
    private String fundOutName;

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

    public void requestTransfer(String bankAccNo, double amount,
                                String Fundin, String fundOut, String pwd, String url) {
        this.amount=amount;
        String customerNo = AccountManager.getInstance().getUser()
                .getCustomerNo(context);

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("BankAccountNo", bankAccNo);
        params.put("CustomerNo", customerNo);
        // String.valueOf on a double always gives a decimal form, so 500 is sent as "500.0".
        params.put("FundAmount", String.valueOf(amount));
        params.put("FundIn", Fundin);
        params.put("FundOut", fundOut);

       // The password is attached and activityMode set only for hqbTransferUrl; other URLs go
       // without a password and with activityMode off.
       if(url.equals(FundApiUrls.hqbTransferUrl)){
           activityMode=true;
           params.put("Pwd", pwd);
        }else {
           activityMode=false;
        }

        params.put("UserId", customerNo);

        TradeParamUtil.fillParams(context, params);

        // Uses the same transfer endpoint method as the multi-transfer helper; only the URL and
        // the params differ.
        Call<BaseTradeBean<FundCashTransferBean>> call= FundRetrofit.getService(CashPalmApi.class).transfer(url, params);
        if(context instanceof BaseActivity){
            ((BaseActivity)context).addRequest(call,transferCallBack);
        }

    }

    public void setBankInfo(BaseBankInfo bankInfo, String fundInName, String fundOutName){
        this.bankInfo=bankInfo;
        this.fundInName=fundInName;
        this.fundOutName=fundOutName;
    }

    @Override
    protected <T> void onDataReceived(T result) {
        FundCashTransferBean transferBean = (FundCashTransferBean)result;
        Intent i = new Intent(context,
                FundCashTransferResultActivity.class);
        i.putExtra("business_module",
                6);
        i.putExtra("transferResult", transferBean);
        // The fund names come from setBankInfo, not from the server result.
        i.putExtra("FundInName", fundInName);
        BankInfo bankinfo = new BankInfo();
        // Only the name, card number and code are copied into the new BankInfo sent to the result
        // screen.
        bankinfo.setBankName(bankInfo.getBankName());
        bankinfo.setBankCardNo(bankInfo.getBankCardNo());
        bankinfo.setBankCode(bankInfo.getBankCode());
        i.putExtra("result_bankinfo",bankinfo);
        i.putExtra("FundOutName", fundOutName);
        i.putExtra("serialNo", transferBean.getAppSheetSerialNo());
        i.putExtra("btype", transferBean.getBusinType());
        i.putExtra("ListTips", (Serializable) transferBean.getListTips());
        context.startActivity(i);
    }
}
