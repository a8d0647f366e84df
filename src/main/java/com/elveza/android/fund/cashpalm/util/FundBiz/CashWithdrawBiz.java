/*
 * Sends a withdrawal from a cash fund to a bank card and opens the withdrawal result screen on
 * success. requestWithdraw records the amount and isFast, builds the params and queues the call on
 * the hosting BaseActivity with withdrawCallBack. On success that callback goes to
 * onBankTradeSuccess with code 4; on error it goes to onRequestError. setBankInfo must have
 * supplied the card before the result arrives, since onDataReceived copies its fields.
 */
package com.elveza.android.fund.cashpalm.util.FundBiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.activity.withdraw.FundCashWithdrawResultActivity;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashWithdrawResultBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

public class CashWithdrawBiz extends PurchaseHelper {

    public CashWithdrawBiz(Context context) {
        super(context);
    }

    /**
     * Written by both requestWithdraw and setBankInfo, so whichever ran last decides the IsFast
     * flag passed to the result screen.
     */
    private boolean isFast;
    private double amount;
    private BaseBankInfo bankInfo;

    FundCallBack<BaseTradeBean<FundCashWithdrawResultBean>> withdrawCallBack = new FundCallBack<BaseTradeBean<FundCashWithdrawResultBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundCashWithdrawResultBean> data) {
            onBankTradeSuccess(data, 4,bankInfo,amount);
        }

        @Override
        public void onError(Response call, Throwable error) {
            onRequestError(error);
        }
    };

    public void requestWithdraw(String bankAccNo, String fundCode, boolean isFast, double amount, String pwd, String url) {
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        this.amount=amount;
        this.isFast = isFast;

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("BankAccountNo", bankAccNo);
        params.put("CustomerNo", customerNo);
        params.put("FundCode", fundCode);
        // The server gets "1" for a fast withdrawal and "0" otherwise.
        params.put("IsFast", isFast ? "1" : "0");
        params.put("UserId", customerNo);
        // The amount is sent under Vol as a double's text, so 1500 becomes "1500.0".
        params.put("Vol", String.valueOf(amount));
        // Only the cash-bag URL carries the password, under the key Password rather than Pwd, and
        // turns activityMode on.
        if(url.equals(FundApiUrls.cashBagWithdrawUrl)){
            params.put("Password", pwd);

            activityMode=true;
        }else{
            activityMode=false;
        }

        TradeParamUtil.fillParams(context, params);

        Call<BaseTradeBean<FundCashWithdrawResultBean>> call= FundRetrofit.getService(CashPalmApi.class).withdraw(url, params);


        // Outside a BaseActivity the call is built but never queued.
        if(context instanceof BaseActivity){
            ((BaseActivity)context).addRequest(call,withdrawCallBack);
        }


    }

    public void setBankInfo(BaseBankInfo bankInfo,boolean isFast){
        this.isFast=isFast;
        this.bankInfo=bankInfo;
    }

    @Override
    protected <T> void onDataReceived(T result) {
        // The result screen receives the raw bean, the fast flag and a BankInfo holding only the
        // name, card number and code.
        FundCashWithdrawResultBean bean = (FundCashWithdrawResultBean) result;
        Intent i = new Intent(context,
                FundCashWithdrawResultActivity.class);
        i.putExtra("result", bean);
        i.putExtra("IsFast",isFast);
        BankInfo bankinfo = new BankInfo();
        bankinfo.setBankName(bankInfo.getBankName());
        bankinfo.setBankCardNo(bankInfo.getBankCardNo());
        bankinfo.setBankCode(bankInfo.getBankCode());
        i.putExtra("result_bankinfo",bankinfo);
        context.startActivity(i);
    }
}
