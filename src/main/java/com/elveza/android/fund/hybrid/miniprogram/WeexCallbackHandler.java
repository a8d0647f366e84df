/*
 * Adapts the hybrid JS bridge to a Weex page hosted by FundWeexActivity. Most navigation and UI
 * hooks inherited from HybridJsBridge are empty or return null here. The working part is the
 * callback path: callWithGson, callWithJson and callWithJsonFlag turn their payload into a Map and
 * pass it to dispatchCallback, which fires it on the page's Weex instance as a global event named
 * by the response id. The activity given at construction serves both as the host activity and as
 * the source of the main looper for the UI handler.
 */
package com.elveza.android.fund.hybrid.miniprogram;

import android.app.Activity;
import android.os.Handler;

import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.HybridJsBridge;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.libdebug.DebugWindow;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeexCallbackHandler extends HybridJsBridge {

    private FundWeexActivity weexActivity;

    /**
     * weexActivity is assigned before super.initBridge() runs, so the activity is already in place
     * during bridge setup; the implicit super() constructor has run by then.
     */
    public WeexCallbackHandler(FundWeexActivity activity){
        weexActivity = activity;
        super.initBridge();
    }

    @Override
    protected void openPage(String error) {

    }

    @Override
    protected void openUrlPage(String names) {

    }

    @Override
    protected void openNativeUrl(String title) {

    }

    @Override
    protected void handleLink(String result) {

    }

    @Override
    protected void handleFundLink(String data) {

    }

    @Override
    protected void openRoutedPage(String result) {

    }

    @Override
    protected void handleAction(String pageTitle) {

    }

    @Override
    protected void openPageByUrl(String result) {

    }

    @Override
    protected void handleCallback(String names) {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public Activity getHostActivity() {
        return weexActivity;
    }

    @Override
    public Handler getHandler() {
        // uiHandler is created on the first call and reused afterwards; binding it to the
        // activity's main looper makes posted work run on the UI thread.
        if(uiHandler == null){
            uiHandler = new Handler(weexActivity.getMainLooper());
        }
        return uiHandler;
    }

    @Override
    public void setLoginPending(boolean isNightMode) {

    }

    @Override
    public void setLoadingState(boolean isShow) {

    }

    @Override
    public String getRedirectUrl() {
        return null;
    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void setSubtitleText(String subtitle) {

    }

    @Override
    public void recordAction(String action) {

    }

    @Override
    public void popToMark(String mark) {

    }

    @Override
    public GTitleBar getTitleBar() {
        return null;
    }

    @Override
    public ShareManager getShareManager() {
        return null;
    }

    @Override
    public FundTab getTabView() {
        return null;
    }

    @Override
    public FundTab.OnTabClickListener getTabClickListener() {
        return null;
    }

    @Override
    public DialogManager getDialogManager() {
        return null;
    }

    @Override
    public void callWithGson(String responseId, JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null Gson object still produces a callback, carrying an empty map.
        if(jsonObject != null){
            map = BridgeUtils.gsonToMap(jsonObject);
        }
        dispatchCallback(responseId, map);
    }


    @Override
    public void callWithJson(String responseId, JSONObject jsonObject) {
        // Delegates with the flag set to false.
        callWithJsonFlag(responseId, jsonObject, false);
    }

    @Override
    public void callWithJsonFlag(String responseId, JSONObject jsonObject, boolean flag) {
        // BridgeUtils.toMap can throw JSONException; the exception is then logged and no event is
        // fired, so the page gets no reply for that response id.
        try {
            Map<String, Object> map = new HashMap<>();
            if(jsonObject != null){
                map = BridgeUtils.toMap(jsonObject);
            }
            dispatchCallback(responseId, map);
        } catch (JSONException e) {
            FundLogger.debug("weex executeJSONObjectCallback exception");
            e.printStackTrace();
        }
    }

    /**
     * Drops the callback without notice when the activity or its Weex instance is null. For
     * example, responseId "cb_1" with map {code=0} fires global event "cb_1" and then logs
     * "cb_1:{code=0}" under the "h5" tag.
     */
    private void dispatchCallback(String responseId, Map<String, Object> map){
        if(weexActivity != null){
            WXSDKInstance instance = weexActivity.getWeexInstance();
            if(instance != null){
                instance.fireGlobalEventCallback(responseId, map);
                // The log entry is written only after the event has been fired.
                DebugWindow.addLog("h5", responseId + ":" + (map == null ? "" : map.toString()));
            }
        }
    }


}
