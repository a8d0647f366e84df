/*
 * Changes a held fund's redeem type and reports the new type either to the calling screen or to a
 * holding header fragment. requestModifyRedeemType stores the type, builds the request, sets
 * activityMode from the url and queues the call on the hosting BaseActivity. On success,
 * onDataReceived uses activityMode to decide between returning a result and finishing, or updating
 * the optional fragment.
 */
package com.elveza.android.fund.fundtrade.activity.fundbiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldHeaderFragment;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 赎回方式
 */
public class FundRedeemTypeBiz extends PurchaseHelper {

    /**
     * Remembered so the success path can report the value that was requested.
     */
    private int redeemType;
    /**
     * Optional target for the non-password flow; if it is never set, that flow updates nothing.
     */
    private FundHoldHeaderFragment holdFragment;

    public FundRedeemTypeBiz(Context context) {
        super(context);
    }

    public void setHoldFragment(FundHoldHeaderFragment holdFragment) {
        this.holdFragment = holdFragment;
    }

    public void requestModifyRedeemType(int redeemType, String fundCode, String password, String url) {
        this.redeemType = redeemType;
        Hashtable<String, String> map = new Hashtable<>();
        map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        // UserId and CustomerNo both carry the same customer number.
        map.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
        map.put("FundCode", fundCode);
        // The password endpoint is identified by appending "/Gdlc/home/ModifyRedeemType" to
        // FundHoldHeaderFragment.baseUrl; url must not be null.
        if (url.equals(FundHoldHeaderFragment.baseUrl + "/Gdlc/home/ModifyRedeemType")) {
            map.put("Password", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        // The type is sent as its decimal string, e.g. 2 becomes "2".
        map.put("RedeemType", redeemType + "");
        TradeParamUtil.fillParams(context, map);
        Call<BaseTradeBean<Boolean>> call = FundRetrofit.getService(FundTradeService.class).queryValidFlag(url, map);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callBack);
        }
    }

    /**
     * One callback instance serves every request from this object.
     */
    FundCallBack<BaseTradeBean<Boolean>> callBack = new FundCallBack<BaseTradeBean<Boolean>>() {

        @Override
        public void onSuccess(BaseTradeBean<Boolean> result) {
            onSimpleSuccess(result);
        }

        @Override
        public void onError(Response response, Throwable t) {
            onRequestError(t);
        }

    };

    @Override
    protected <T> void onDataReceived(T data) {
        // In the password flow the context must be an Activity, or the cast below throws
        // ClassCastException; the caller receives RESULT_OK with the type under "type".
        if (activityMode) {
            Intent intent = new Intent();
            intent.putExtra("type", redeemType);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            finishActivity();
        } else {
            if (holdFragment != null) {
                holdFragment.updateRedeemType(redeemType);
            }
        }
    }
}
