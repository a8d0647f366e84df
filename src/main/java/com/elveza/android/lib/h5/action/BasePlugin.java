/*
 * Base for every plugin, with default hooks that do nothing and decline boolean callbacks, so
 * subclasses override only what they need. The constructor records the method names declared on
 * the action class. onJsPrompt calls a method by name through JsBridge only when the prompt names
 * one of them. Helpers build the JSON result strings, and callJs runs a JS callback on the main
 * thread. The client and delegate are set by H5WebViewClient when the plugin is attached.
 */
package com.elveza.android.lib.h5.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.H5WebViewClient;
import com.elveza.android.lib.h5.api.H5Container;
import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.util.JsBridge;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.h5.view.H5ChromeCallback;

import java.lang.reflect.Method;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePlugin implements H5Container, H5ChromeCallback {
    /**
     * 插件内容之间的共享的参数传递的
     */
    protected Bundle pageArgs;

    protected H5Delegate params;
    protected H5WebViewClient client;
    protected H5ActivityView browserView;
    protected boolean processing = false;  //正在处理相关动作
    /**
     * Bound to the main looper, so callJs can be called from any thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Names only, so overloads share one entry and the match ignores argument types.
     */
    private HashSet<String> methodNames;
    public BasePlugin(H5ActivityView browserView, Class actionClass) {
        this.browserView = browserView;
        //成员变量初始化
        pageArgs = new Bundle();
        //提前反射获取类的方法名
        methodNames = new HashSet<>();
        // getDeclaredMethods lists only the methods this class declares itself, so inherited ones
        // cannot be called from the page.
        Method[] methods = actionClass.getDeclaredMethods();
        if (methods != null) {
            for (Method method : methods) {
                methodNames.add(method.getName());
            }
        }
    }

    public void addArgs(Bundle args) {
        if (args != null) {
            pageArgs.putAll(args);
        }
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String methodName, String argument, JsPromptResult result) {
        // The prompt's message is the method name and its default value holds the arguments; any
        // other name is declined so the next plugin can try.
        if (methodNames.contains(methodName)) {
            String[] args = new String[0];
            if (argument != null && argument.length() > 0) {
                // The separator is the literal "&$$&". For example, "a&$$&b" gives ["a","b"],
                // while "a&$$&" gives ["a"] because split drops trailing empty strings. An empty
                // or null argument gives zero args.
                args = argument.split("\\&\\$\\$\\&");
            }
            boolean match = JsBridge.invoke(this, methodName, args, result);

            return match;
        } else {
            return false;
        }

    }

    public void setParams(H5Delegate params) {
        this.params = params;
    }


    public void setClient(H5WebViewClient client) {
        this.client = client;
    }

//======================子类实现的方法==============================================




    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onProgressChanged(int new_proessValue) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }


    @Override
    public boolean onHideCustomView() {
        return false;
    }

    /**
     * Cleared by H5WebViewClient.onPermissionRequest once a permission or image result has been
     * handled.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onPermissionRequest(boolean isSuccess, String msg, boolean isCompression) {
        return false;
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    @Override
    public boolean onFullscreenChanged(boolean showFullScreen) {
        return false;
    }

    //============================= 父类需要实现的基础的方法=====================================
    protected String buildJsonResult(boolean result, String message, JSONObject data) {
        // Success maps to code 0 and failure to code 1.
        return buildJsonResult(!result ? 1 : 0, message, data);
    }

    protected String buildJsonResult(int code, String message, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            // Here code stays a number, unlike in buildStringResult; org.json's put with a null
            // value leaves that key out.
            result.put("msg", message);
            result.put("code", code);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    protected String buildStringResult(boolean result, String message, String data) {
        return buildStringResult(!result ? 1 : 0, message, data);
    }

    protected String buildStringResult(int code, String message, String data) {
        JSONObject result = new JSONObject();
        try {
            // Here code is a string, for example "0", and data is a plain string rather than an
            // object.
            result.put("code", code + "");
            result.put("data", data);
            result.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    protected void callJs(String callbackName, String data) {
        // quote turns data into a JS string literal, but U+2028 and U+2029 end lines in JS, so
        // they are escaped too. For example, callJs("cb", "hi") loads cb("hi"); a null data
        // becomes the text "null".
        final String url = callbackName + "(" + JSONObject.quote(String.valueOf(data))
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                H5Log.log("js:" + url);
                browserView.loadUrl(url);
            }
        });
    }


}
