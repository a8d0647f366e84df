/*
 * Fetches a tip text from the server and keeps it for later display. sendGetFriendlyTipsRequest
 * builds the request and sends it through the given activity. When the reply is handed to
 * onGetFriendlyTipsResponse, a non-empty Data value is stored in the default SharedPreferences
 * under TIPS and the static bShowTips flag is raised. showTips reads that flag and
 * donotShowTipsAgain clears it. The flag lives only in memory, so it starts false in each process
 * while the stored text remains.
 */
package com.elveza.android.fund.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendlyTipsManager {
    private final static String TIPS = "frinedlyTips";
    /**
     * Shared by all callers, and set to true only after a tip has been stored.
     */
    private static boolean bShowTips = false;

    public static void sendGetFriendlyTipsRequest(HttpListenerActivity ctx) {
        // 请求友情提示数据

        RequestFailure req2 = new RequestFailure(UrlParser.URL_GetFriendlyTips);
        Hashtable<String, String> param2 = new Hashtable<String, String>();
        // An empty table is passed, so the request carries only what PostPamams.getParamsNew adds.
        req2.params = PostPamams.getParamsNew(ctx, param2);
        req2.requestType = 32212;
        ctx.sendRequest(req2);
    }

    public static String onGetFriendlyTipsResponse(HttpListenerActivity ctx, NetworkResponse response) {
        String tips = null;

        // 32212 matches the requestType set when sending. Responses of any other type return null
        // and leave the stored tip alone.
        if (response.flags == 32212) {
            try {
                JSONObject json = new JSONObject(response.content);

                if (json.optBoolean("Success")) {
                    // Data is returned even when Functions.isNull rejects it, but it is then
                    // neither stored nor flagged.
                    tips = json.optString("Data");
                    if (!Functions.isNull(tips)) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
                        sharedPreferences.edit().putString(TIPS, tips).commit();
                        bShowTips = true;
                    }
                } else {
                    // A missing FirstError makes getString throw, and the catch below absorbs it.
                    Toaster.showDialog(ctx, json.getString("FirstError"));
                }
            } catch (JSONException e1) {

                e1.printStackTrace();
            }
        }
        return tips;
    }

    public static boolean showTips() {
        return bShowTips;
    }

    public static void donotShowTipsAgain() {
        bShowTips = false;
    }
}
