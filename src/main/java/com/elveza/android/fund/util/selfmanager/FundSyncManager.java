/*
 * Sends favorite-fund code operations, and a second set of code operations named zhb, to two
 * server endpoints through Retrofit, choosing the operation by a one-letter code. Every public
 * add, delete, query, update or modify method funnels into sendFunds or sendZhbFunds. Those check
 * a login condition, store the caller's callback in a shared field, build the parameter table and
 * dispatch the call through the host activity when there is one. The two FundCallBack fields turn
 * the server's ErrCode into onSuccess3 or onFailure on whichever callback was stored last.
 * getInstance rebinds the context and host on each call, so the most recent caller decides how
 * later requests are dispatched.
 */
package com.elveza.android.fund.util.selfmanager;

import android.content.Context;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：Fund自选基金登陆同步接口
 */
public class FundSyncManager {
    public static final String TAG = "FundSync";

    /**
     * onSuccess3 receives Datas when ErrCode is 0. onFailure receives Datas with the ErrCode as
     * text, or null data and an empty code when the body is null or the request failed.
     */
    public interface SyncCallback<T> {
        void onSuccess3(T baseSearchBean);

        void onFailure(T datas, String errCode, String errMsg);
    }


    /**
     * Sent as the "Operation" parameter by both parameter builders.
     */
    public static final String OPERATION_GET = "g";
    public static final String OPERATION_ADD = "a";
    public static final String OPERATION_MODIFY = "m";
    public static final String OPERATION_UPDATE = "u";
    public static final String OPERATION_DELETE = "d";

    /**
     * Each send overwrites these fields, so when two requests of one kind overlap, both results go
     * to the callback of the later send.
     */
    private SyncCallback<List<FundSelfOperBean>> fundCallback;
    private SyncCallback<List<FundSelfZhbOperBean>> zhbCallback;

    private static FundSyncManager instance;
    private Context context;
    private WeakReference<Context> hostRef;

    private FundSyncManager() {}

    /**
     * Not synchronized. Each call stores the application context, or the given context when that
     * is null, for parameters and login checks. The given context is kept only weakly, as the host
     * used to dispatch requests.
     */
    public static FundSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new FundSyncManager();
        }
        Context appContext = context.getApplicationContext();
        instance.context = appContext != null ? appContext : context;
        instance.hostRef = new WeakReference<>(context);
        return instance;
    }

    public void queryFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes) {
        sendFunds(fundCallback, fcodes, OPERATION_GET);
    }

    /**
     * Queries with an empty code string.
     */
    public void queryFunds(SyncCallback<List<FundSelfOperBean>> fundCallback) {
        queryFunds(fundCallback, "");
    }

    public void deleteFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes) {
        sendFunds(fundCallback, fcodes, OPERATION_DELETE);
    }

    public void addFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes) {
        sendFunds(fundCallback, fcodes, OPERATION_ADD);
    }

    public void updateFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes) {
        sendFunds(fundCallback, fcodes, OPERATION_UPDATE);
    }

    /**
     * This and the following raw-typed variants only forward to addFunds or deleteFunds, so the
     * callback they receive must accept a List of FundSelfOperBean.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addSelfFund(SyncCallback fundCallback, final String fcodes) {
        addFunds(fundCallback, fcodes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deleteSelfFund(SyncCallback fundCallback, final String fcodes) {
        deleteFunds(fundCallback, fcodes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addFavorite(SyncCallback fundCallback, final String fcodes) {
        addFunds(fundCallback, fcodes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void removeFavorite(SyncCallback fundCallback, final String fcodes) {
        deleteFunds(fundCallback, fcodes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncAddFund(SyncCallback fundCallback, final String fcodes) {
        addFunds(fundCallback, fcodes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncRemoveFund(SyncCallback fundCallback, final String fcodes) {
        deleteFunds(fundCallback, fcodes);
    }

    /**
     * Passes a null callback, so the server result is only logged.
     */
    public void updateFundCodes(String fcodes){
        updateFunds(null, fcodes);
    }

    public void modifyFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes) {
        sendFunds(fundCallback, fcodes, OPERATION_MODIFY);
    }


    /**
     * When loadPassFlag is false, this returns before any request and the callback is never
     * called. The callback is stored before dispatch so that fundResultCallback finds it when the
     * response arrives.
     */
    public void sendFunds(SyncCallback<List<FundSelfOperBean>> fundCallback, final String fcodes, final String operation) {
        FundLogger.debug(TAG, "send fund");
        if (!FundUserManager.getInstance().loadPassFlag()) {
            return;
        }
        this.fundCallback = fundCallback;
        Hashtable<String, String> params = buildFundParams(context, operation, fcodes);
        // Common parameters go into the same table, after the operation parameters.
        TradeUrlUtil.fillCommonParams(context,params);
        Call<BaseSearchBean<List<FundSelfOperBean>, String>> request = FundRetrofit.getService(FundApi.class).getSelfOperations(UrlConfig.getFundMNewApiUrl() + "FundMNFavorCodeList", params);
        // If the host has been collected or is not a BaseActivity, the call is enqueued directly
        // instead of being registered with the activity.
        Context host = hostRef.get();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).addRequest(request, fundResultCallback);
        } else {
            new FundCall<>(request, fundResultCallback).enqueue();
        }
    }

    /**
     * Fcodes is sent exactly as given, for example "000001,110022", or an empty string for a full
     * query. Unlike buildZhbParams, this table also carries the burst-ignore flag.
     */
    public static Hashtable<String, String> buildFundParams(Context context, String operation, String fcodes) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Operation", operation);
        params.put("Fcodes", fcodes);
        // getUser() is dereferenced directly, so a user must be available when this runs.
        params.put("Uid", FundUserManager.getInstance().getUser().getUid());
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        return params;
    }

    public void queryZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes) {
        sendZhbFunds(fundCallback, codes, OPERATION_GET);
    }

    public void queryZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback) {
        queryZhbFunds(fundCallback, "");
    }

    public void deleteZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes) {
        sendZhbFunds(fundCallback, codes, OPERATION_DELETE);
    }

    public void addZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes) {
        sendZhbFunds(fundCallback, codes, OPERATION_ADD);
    }

    public void updateZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes) {
        sendZhbFunds(fundCallback, codes, OPERATION_UPDATE);
    }

    public void updateZhbCodes(String codes){
        updateZhbFunds(null, codes);
    }

    public void modifyZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes) {
        sendZhbFunds(fundCallback, codes, OPERATION_MODIFY);
    }

    /**
     * Gated on AccountManager.hasCurrentKey rather than on the pass flag that sendFunds uses. When
     * the check fails, nothing is sent and the callback is never called.
     */
    public void sendZhbFunds(SyncCallback<List<FundSelfZhbOperBean>> fundCallback, final String codes, final String operation) {
        FundLogger.debug(TAG, "send zhb");
        if (!AccountManager.getInstance().hasCurrentKey(context)) {
            return;
        }
        this.zhbCallback = fundCallback;
        Hashtable<String, String> params = buildZhbParams(context, operation, codes);
        TradeUrlUtil.fillCommonParams(context,params);
        Call<BaseSearchBean<List<FundSelfZhbOperBean>, String>> request = FundRetrofit.getService(FundApi.class).getSelfZhbOperations(UrlConfig.getSubAccountUrl() + "FundSubAccCodeList", params);
        Context host = hostRef.get();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).addRequest(request, zhbResultCallback);
        } else {
            new FundCall<>(request, zhbResultCallback).enqueue();
        }
    }

    /**
     * Same shape as buildFundParams, but the codes go under "Codes" and no burst-ignore flag is
     * added.
     */
    public static Hashtable<String, String> buildZhbParams(Context context, String operation, String fcodes) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Operation", operation);
        params.put("Codes", fcodes);
        params.put("Uid", FundUserManager.getInstance().getUser().getUid());
        return params;
    }

    /**
     * Created with the instance and shared by every fund request. ErrCode 0 gives onSuccess3 with
     * Datas, and any other code gives onFailure with Datas and the code as text. A null body gives
     * onFailure with null data, an empty code and a fixed message. Unlike the zhb handler, nothing
     * is stored locally.
     */
    FundCallBack<BaseSearchBean<List<FundSelfOperBean>, String>> fundResultCallback = new FundCallBack<BaseSearchBean<List<FundSelfOperBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundSelfOperBean>, String> fundSelfOperBeanStringBaseSearchBean) {
            FundLogger.debug(TAG, "fund result:" + fundSelfOperBeanStringBaseSearchBean);
            if (fundCallback != null) {
                if (fundSelfOperBeanStringBaseSearchBean != null) {
                    if(fundSelfOperBeanStringBaseSearchBean.ErrCode == 0){
                        fundCallback.onSuccess3(fundSelfOperBeanStringBaseSearchBean.Datas);
                    }else{
                        FundLogger.debug(TAG, "error:" + fundSelfOperBeanStringBaseSearchBean.ErrCode + " " + fundSelfOperBeanStringBaseSearchBean.ErrMsg);
                        fundCallback.onFailure(fundSelfOperBeanStringBaseSearchBean.Datas, String.valueOf(fundSelfOperBeanStringBaseSearchBean.ErrCode), fundSelfOperBeanStringBaseSearchBean.ErrMsg);
                    }
                } else {
                    fundCallback.onFailure(null, "", "网络不给力");
                }
            }
        }
        // Transport failures report null data and an empty code, the same as a null body.
        @Override
        public void onError(Response result, Throwable t) {
            FundLogger.debug(TAG, "error");
            if (fundCallback != null) {
                fundCallback.onFailure(null, "", "网络不给力");
            }
        }
    };

    /**
     * Uses the same ErrCode mapping as fundResultCallback. A successful result is first saved
     * through FundUserManager.setZhbFunds, so the local zhb list updates even when no callback was
     * given.
     */
    FundCallBack<BaseSearchBean<List<FundSelfZhbOperBean>, String>> zhbResultCallback = new FundCallBack<BaseSearchBean<List<FundSelfZhbOperBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundSelfZhbOperBean>, String> fundSelfZhbOperBeanStringBaseSearchBean) {
            FundLogger.debug(TAG, "zhb result:" + fundSelfZhbOperBeanStringBaseSearchBean);
            if (fundSelfZhbOperBeanStringBaseSearchBean != null) {
                if (fundSelfZhbOperBeanStringBaseSearchBean.ErrCode == 0) {
                    FundUserManager.getInstance().setZhbFunds(context, fundSelfZhbOperBeanStringBaseSearchBean.getDatas());
                    if (zhbCallback != null) {
                        zhbCallback.onSuccess3(fundSelfZhbOperBeanStringBaseSearchBean.Datas);
                    }
                } else {
                    FundLogger.debug(TAG, "error:" + fundSelfZhbOperBeanStringBaseSearchBean.ErrCode + " " + fundSelfZhbOperBeanStringBaseSearchBean.ErrMsg);
                    if (zhbCallback != null) {
                        zhbCallback.onFailure(fundSelfZhbOperBeanStringBaseSearchBean.Datas, String.valueOf(fundSelfZhbOperBeanStringBaseSearchBean.ErrCode), fundSelfZhbOperBeanStringBaseSearchBean.ErrMsg);
                    }
                }
            } else {
                if (zhbCallback != null) {
                    zhbCallback.onFailure(null, "", "网络不给力");
                }
            }
        }

        @Override
        public void onError(Response result, Throwable t) {
            FundLogger.debug(TAG, "error");
            if (zhbCallback != null) {
                zhbCallback.onFailure(null, "", "网络不给力");
            }
        }
    };

}
