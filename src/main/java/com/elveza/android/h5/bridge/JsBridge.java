package com.elveza.android.h5.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's "JsBridge" object: hands the page the user and app facts of the providers, passes
 * its share and image upload requests to the handlers and calls the page back with the results.
 */
public class JsBridge {

    private final WebView webView;
    private UserInfoProvider userInfoProvider;
    private AppInfoProvider appInfoProvider;
    private UrlHandler urlHandler;
    private ShareHandler shareHandler;
    private ImageUploadHandler imageUploadHandler;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setAppInfoProvider(AppInfoProvider provider) {
        appInfoProvider = provider;
    }

    public void setUrlHandler(UrlHandler handler) {
        urlHandler = handler;
    }

    public void setShareHandler(ShareHandler handler) {
        shareHandler = handler;
    }

    public void setImageUploadHandler(ImageUploadHandler handler) {
        imageUploadHandler = handler;
    }

    public UrlHandler getUrlHandler() {
        return urlHandler;
    }

    /** The user as JSON; "{}" without a provider. */
    @JavascriptInterface
    public String getUserInfo() {
        JSONObject json = new JSONObject();
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo();
        if (info != null) {
            put(json, "ctoken", info.ctoken);
            put(json, "utoken", info.utoken);
            put(json, "displayName", info.displayName);
            put(json, "uid", info.uid);
        }
        return json.toString();
    }

    /** The app facts as JSON; "{}" without a provider. */
    @JavascriptInterface
    public String getAppInfo() {
        JSONObject json = new JSONObject();
        AppInfo info = appInfoProvider == null ? null : appInfoProvider.getAppInfo();
        if (info != null) {
            put(json, "packageName", info.packageName);
            put(json, "versionName", info.versionName);
            put(json, "productId", info.productId);
            put(json, "appName", info.appName);
            put(json, "deviceId", info.deviceId);
            put(json, "networkType", info.networkType);
            put(json, "extra", info.extra);
            put(json, "remark", info.remark);
        }
        return json.toString();
    }

    /** pkg "wechat", "timeline", "qq", "qzone", "weibo" or another app's package ("all": any). */
    @JavascriptInterface
    public void share(String pkg, String title, String content, String image, String url) {
        if (shareHandler == null) {
            return;
        }
        if ("wechat".equals(pkg)) {
            shareHandler.shareToWeChat(title, content, image, url);
        } else if ("timeline".equals(pkg)) {
            shareHandler.shareToWeChatTimeline(title, content, image, url);
        } else if ("qq".equals(pkg)) {
            shareHandler.shareToQQ(title, content, image, url);
        } else if ("qzone".equals(pkg)) {
            shareHandler.shareToQZone(title, content, image, url);
        } else if ("weibo".equals(pkg)) {
            shareHandler.shareToWeibo(title, content, image, url);
        } else {
            shareHandler.shareTo(pkg, title, content, image, url);
        }
    }

    @JavascriptInterface
    public void uploadImage(String imagePath, String successCallback, boolean isHybrid) {
        if (imageUploadHandler != null) {
            imageUploadHandler.uploadImage(imagePath, successCallback, isHybrid);
        }
    }

    public void onImageUploaded(String result, String imageData) {
        callPage("onImageUploaded", result, imageData);
    }

    public void onHybridImageUploaded(String result, String imageData) {
        callPage("onHybridImageUploaded", result, imageData);
    }

    public void onImageUploadFailed(String message) {
        callPage("onImageUploadFailed", message);
    }

    private void callPage(String function, String... args) {
        StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        webView.loadUrl(script.append(')').toString());
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
