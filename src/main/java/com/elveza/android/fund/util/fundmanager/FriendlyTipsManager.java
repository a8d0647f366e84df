/*
 * Fetches the friendly-tips text from the server and caches it. A caller sends the request built
 * with requestId 32212 through an activity or a fragment, then passes the response to
 * parseTipsResponse. That method stores a non-empty Data string in the default shared preferences
 * and sets the static tipsLoaded flag, which isTipsLoaded reads and resetTips clears.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温馨提示管理器
 * 负责温馨提示的请求和缓存管理
 */
public class FriendlyTipsManager {

    /**
     * Preference key under which parseTipsResponse writes the tips text; any reader of the cached
     * tips must use this exact string.
     */
    private static final String FRIENDLY_TIPS_KEY = "frinedlyTips";

    /**
     * Process-wide flag, set only after a non-empty tip has been saved; resetTips clears the flag
     * but leaves the saved preference in place.
     */
    private static boolean tipsLoaded = false;

    /**
     * 请求温馨提示（HttpListener Activity）
     * 
     * @param activity 当前 Activity
     */
    public static void requestTips(HttpListenerActivity activity) {
        TextRequest request = buildTipsRequest(activity);
        activity.sendRequest(request);
    }

    /**
     * 请求温馨提示（FundHttpListenerFragment）
     * 
     * @param fragment 当前 Fragment
     */
    public static void requestTips(FundHttpListenerFragment fragment) {
        // getActivity() returns null for a detached fragment, so the fragment must be attached
        // when this runs.
        TextRequest request = buildTipsRequest(fragment.getActivity());
        fragment.resendRequest(request);
    }

    /**
     * 构建请求对象
     */
    private static TextRequest buildTipsRequest(android.content.Context context) {
        TextRequest request = new TextRequest(FundApiUrls.friendlyTipsUrl);
        // The table stays empty, so the body holds only what toQueryStringForContext adds for the
        // given context.
        Hashtable<String, String> params = new Hashtable<>();
        request.body = TradeUrlUtil.toQueryStringForContext(context, params);
        // The requestId 32212 marks this request, and parseTipsResponse checks for the same
        // number. Both must change together.
        request.requestId = 32212;
        return request;
    }

    /**
     * 解析温馨提示响应
     * 
     * @param context Context
     * @param response 响应对象
     * @return 温馨提示 Data 内容，失败返回 null
     */
    public static String parseTipsResponse(android.content.Context context, NetworkResponse response) {
        // Any response whose flags differ from the tips requestId yields null, so a shared
        // response handler can pass every response here.
        if (response.flags != 32212) {
            return null;
        }
        String result = null;
        try {
            JSONObject json = new JSONObject(response.content);
            // With Success true, result is Data (an empty string if absent) and is returned
            // whatever its value; only a value that isEmptyValue does not reject is cached and
            // marks tipsLoaded.
            if (json.optBoolean("Success")) {
                result = json.optString("Data");
                if (!DisplayFormatUtil.isEmptyValue(result)) {
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString(FRIENDLY_TIPS_KEY, result)
                            .apply();
                    tipsLoaded = true;
                }
            } else {
                // On failure result stays null; getString throws if FirstError is absent, the
                // catch below absorbs that, and no warning is shown.
                new DialogManager(context).sendWarningMessage(json.getString("FirstError"));
            }

        } catch (JSONException e) {
            // Unparseable content also leaves result null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查温馨提示是否已加载
     * 
     * @return true 表示已加载
     */
    public static boolean isTipsLoaded() {
        return tipsLoaded;
    }

    /**
     * 重置温馨提示加载状态
     */
    public static void resetTips() {
        tipsLoaded = false;
    }

}
