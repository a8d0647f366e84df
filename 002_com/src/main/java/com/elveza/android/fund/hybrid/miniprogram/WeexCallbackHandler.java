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
import com.taobao.weex.i;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge for Weex mini-program pages. Callback results go to the Weex instance of the hosting
 * FundWeexActivity. Most page hooks below do nothing and most getters return null.
 */
public class WeexCallbackHandler extends HybridJsBridge {

    private FundWeexActivity weexActivity;

    public WeexCallbackHandler(FundWeexActivity activity){
        weexActivity = activity;
        // The activity is stored before initBridge runs, so getActivity and getUiHandler already
        // return it if that call uses them.
        super.initBridge();
    }

    @Override
    protected void onError(String error) {

    }

    @Override
    protected void onCallbackName(String names) {

    }

    @Override
    protected void onTitleChanged(String title) {

    }

    @Override
    protected void onShareResult(String result) {

    }

    @Override
    protected void onGoBack(String data) {

    }

    @Override
    protected void onDialogResult(String result) {

    }

    @Override
    protected void onPageTitleChanged(String pageTitle) {

    }

    @Override
    protected void onNetworkChanged(String result) {

    }

    @Override
    protected void onTabChanged(String names) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public Activity getActivity() {
        return weexActivity;
    }

    @Override
    public Handler getUiHandler() {
        // Created on first use and then reused. It is bound to the activity's main looper, so
        // posted work runs on the UI thread.
        if(uiHandler == null){
            uiHandler = new Handler(weexActivity.getMainLooper());
        }
        return uiHandler;
    }

    @Override
    public void setNightMode(boolean isNightMode) {

    }

    @Override
    public void setTitleVisible(boolean isShow) {

    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void handleUrl(String url) {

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
    public FundTab getTabs() {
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
        // A null object still sends the callback, with an empty map.
        if(jsonObject != null){
            map = BridgeUtils.gsonToMap(jsonObject);
        }
        dispatchCallback(responseId, map);
    }


    @Override
    public void callWithJson(String responseId, JSONObject jsonObject) {
        callWithJsonFlag(responseId, jsonObject, false);
    }

    @Override
    public void callWithJsonFlag(String responseId, JSONObject jsonObject, boolean flag) {
        try {
            Map<String, Object> map = new HashMap<>();
            if(jsonObject != null){
                map = BridgeUtils.jsonToMap(jsonObject);
            }
            dispatchCallback(responseId, map);
        } catch (JSONException e) {
            FundLogger.debug("weex executeJSONObjectCallback exception");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the activity or its Weex instance is gone. The debug log entry is written
     * only after a dispatch.
     */
    private void dispatchCallback(String responseId, Map<String, Object> map){
        if(weexActivity != null){
            i instance = weexActivity.getWeexInstance();
            if(instance != null){
                instance.a(responseId, map);
                DebugWindow.addLog("h5", responseId + ":" + (map == null ? "" : map.toString()));
            }
        }
    }


}
