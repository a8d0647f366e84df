/*
 * Base presenter for an H5 container that implements every H5ViewListener callback as a no-op
 * except onJsPrompt. That method hands JavaScript prompt calls to WebJsUtil together with the
 * handler class given at construction. Subclasses override the callbacks they need, build JSON
 * replies with code, msg and data through the buildResult overloads, and can post UI work through
 * mainHandler.
 */
package com.elveza.android.h5.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.util.WebJsUtil;
import com.elveza.android.h5.view.H5ContainerView;
import com.elveza.android.h5.view.H5ViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Presenter implements H5ViewListener {
    protected H5ContainerView view;
    private Class handlerClass; // 用于H5方法回调的类
    /**
     * Bound to the main looper at construction, so work posted through it runs on the UI thread
     * whichever thread posts it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public H5Presenter(H5ContainerView view, Class handlerClass){
        this.view = view;
        this.handlerClass = handlerClass;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Do nothing
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Do nothing
        return false;
    }

    @Override
    public void onClose() {
        // Do nothing

    }

    @Override
    public void onPageStarted(String url) {
        // Do nothing
    }

    @Override
    public void onPageFinished(String url) {
        // Do nothing
    }

    @Override
    public void onLoadResource(String url) {
        // Do nothing
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Parameters arrive packed in defaultValue, separated by the literal "&$$&"; for example
        // "a&$$&b" gives [a, b], and a null or empty value gives an empty array.
        String[] param = new String[] {};
        if (defaultValue != null && defaultValue.length() > 0) {
            param = defaultValue.split("\\&\\$\\$\\&");
        }
        // The flag returned by invokeLocalMethod goes straight back to the WebView as this
        // callback's result.
        return WebJsUtil.invokeLocalMethod(handlerClass, this, message, param, result);
    }

    protected String buildResult(boolean code, String msg, JSONObject data) {
        // 0为成功，1为失败
        return buildResult(code ? 0 : 1, msg, data);
    }

    /**
     * Here code is stored as a JSON number, whereas the String-data overload stores it as a
     * string, so a reply reads 0 or "0" depending on which overload built it; a null msg or data
     * drops that key, since org.json removes a mapping put with null.
     */
    protected String buildResult(int code, String msg, JSONObject data) {
        JSONObject res = new JSONObject();
        try {
            res.put("msg", msg);
            res.put("code", code);
            res.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    protected String buildResult(boolean code, String msg, String data) {
        // 0为成功，1为失败
        return buildResult(code ? 0 : 1, msg, data);
    }

    protected String buildResult(int code, String msg, String data) {
        JSONObject res = new JSONObject();
        try {
            res.put("code", code + "");
            res.put("data", data);
            res.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

}
