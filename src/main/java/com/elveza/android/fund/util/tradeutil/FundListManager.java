/*
 * Fetches the full fund list from the server and stores it through FundDatabase, and passes local
 * reads and searches on to FundDatabase. A single eagerly created instance owns one
 * FundListUpdater. The updater sends the locally stored version with the user's token and customer
 * number. When the reply succeeds, it turns each data row into a FundInfo, saves the batch with
 * the reply's version and calls the UpdateCallback. The static readers need no instance; getFunds
 * and getFundCount pass the application context, while getFund and searchFunds pass the given one.
 */
package com.elveza.android.fund.util.tradeutil;

import android.content.Context;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 基金数据管理
 */
public class FundListManager {
    private static final String TAG = "FundList";
    private static FundListManager INSTANCE = new FundListManager();
    private FundListUpdater updater = new FundListUpdater();
    private JSONObject lastResponse;

    public static FundListManager getInstance() {
        return INSTANCE;
    }

    private FundListManager() {

    }

    /**
     * 更新基金列表
     *
     * @param context
     * @param callBack
     */
    public synchronized void updateFundList(Context context, UpdateCallback callBack) {
        // Passes the application context, so the pending request holds that rather than the
        // caller's context; synchronized covers only building and enqueuing, since the reply
        // arrives later through the callback.
        updater.requestUpdate(context.getApplicationContext(), callBack);
    }

    /**
     * 获取所有基金数据
     *
     * @param context
     * @return
     */
    public static ArrayList<FundInfo> getFunds(Context context) {
        return FundDatabase.getAllFunds(context.getApplicationContext());
    }

    public static long getFundCount(Context context) {
        return FundDatabase.getFundCount(context.getApplicationContext());
    }

    /**
     * 根据代码获取基金
     *
     * @param code
     * @return
     */
    public static FundInfo getFund(Context context, String code) {
        return FundDatabase.getFundByCode(context, code);
    }

    public static List<FundInfo> searchFunds(Context context, String text) {
        return FundDatabase.searchFunds(context, text);
    }

    private class FundListUpdater {
        private void requestUpdate(final Context context, final UpdateCallback callBack) {
            try {
                FundLogger.debug(TAG, "sendUpdateRequest");
                FundUser user = AccountManager.getInstance().getUser();
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put(TradeParamUtil.cTokenKey, user.getcToken(context));
                params.put("uid", user.getCustomerNo(context));
                // This is the version FundDatabase stores, or "-1" when none exists or the
                // database cannot be opened.
                params.put("guestversion", FundDatabase.getVersion(context));
                params = TradeParamUtil.fillCommonParams(context, params, false);
                Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.allFundsDirectUrl, params);
                new FundCall<String>(call, new FundCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lastResponse = new JSONObject(response);
                            // Only a reply whose Success is true is saved; otherwise nothing is
                            // written and the callback is not called. Any parse or save exception
                            // is swallowed, so onComplete runs only after saveFundList returns
                            // normally.
                            if (lastResponse.optBoolean("Success")) {
                                JSONObject data = lastResponse.optJSONObject("Data");
                                JSONArray fundJsons = data.getJSONArray("Datas");
                                String version = data.getString("Version");
                                ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
                                int size = fundJsons.length();
                                for (int i = 0; i < size; i++) {
                                    // Each entry in Datas is itself a JSON array, handed whole to
                                    // the FundInfo constructor.
                                    FundInfo fundInfo = new FundInfo(fundJsons.getJSONArray(i));
                                    fundList.add(fundInfo);
                                }

                                FundDatabase.saveFundList(context, fundList, version);
                                if (callBack != null) {
                                    callBack.onComplete();
                                }
                            }
                            lastResponse = null;
                        } catch (Exception e) {
                        }
                    }
                }).enqueue();

            } catch (Exception e) {
                // Failures while building or enqueuing the request are only logged, and callBack
                // is never told.
                FundLogger.debug(TAG, e.getMessage());
            }
        }

    }

    /**
     * 基金数据已经同步到数据库
     */
    public interface UpdateCallback {
        public void onComplete();
    }
}
