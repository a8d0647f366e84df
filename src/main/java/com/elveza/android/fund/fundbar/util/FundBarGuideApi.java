/*
 * Sends the two Fund Bar novice-guide requests, a note and a reward, through one shared instance.
 * Both build the same parameter table: the entries from TradeParamUtil.fillTradeParams, plus
 * UserId set to AccountManager's customer number and PassportId set to FundUserManager's uid. They
 * differ only in the endpoint name appended to UrlConfig.getFundMcNewUrl(). The Retrofit call goes
 * to the activity's addRequest together with the caller's callback, and the response is delivered
 * there.
 */
package com.elveza.android.fund.fundbar.util;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostRewardBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import retrofit2.Call;

/**
 * function:  基金吧新手引导接口
 */

public class FundBarGuideApi {
    private static FundBarGuideApi instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private FundBarGuideApi() {
    }

    public static FundBarGuideApi getInstance(){
        if(instance==null){
            instance = new FundBarGuideApi();
        }
        return instance;
    }

    public void requestNoviceNote(BaseActivity activity,FundCallBack<FundBarBaseBean<FundBarPostRewardBean>> callback){
        // With no activity, nothing is sent and the callback is never invoked.
        if(activity==null){
            return;
        }
        Hashtable<String,String> hashtable = new Hashtable<>();
        TradeParamUtil.fillTradeParams(activity, hashtable, true);
        // UserId and PassportId are put after fillTradeParams runs, so these values replace any
        // entry with the same name it may have added.
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        hashtable.put("PassportId",FundUserManager.getInstance().getUser().getUid());
        Call<FundBarBaseBean<FundBarPostRewardBean>> call = FundRetrofit.getService(FundBarApi.class).request(UrlConfig.getFundMcNewUrl()+"FundBarGuideNoviceNote", hashtable);
        activity.addRequest(call, callback);
    }

    /**
     * Identical to requestNoviceNote except that it uses the "FundBarGuideNoviceReward" endpoint.
     */
    public void requestNoviceReward(BaseActivity activity,FundCallBack<FundBarBaseBean<FundBarPostRewardBean>> callback){
        if(activity==null){
            return;
        }
        Hashtable<String,String> hashtable = new Hashtable<>();
        TradeParamUtil.fillTradeParams(activity, hashtable, true);
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        hashtable.put("PassportId",FundUserManager.getInstance().getUser().getUid());
        Call<FundBarBaseBean<FundBarPostRewardBean>> call = FundRetrofit.getService(FundBarApi.class).request(UrlConfig.getFundMcNewUrl()+"FundBarGuideNoviceReward", hashtable);
        activity.addRequest(call, callback);
    }
}
