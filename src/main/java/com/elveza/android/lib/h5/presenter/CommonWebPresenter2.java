/*
 * Connects a WebView page to native Android features, with the page's script calling in and native
 * code answering by running script in the page. Each entry point parses a JSON argument, stores
 * the name of the page function to call back, uses a native service or an injected provider, and
 * answers by executing "callbackName('json')" in the page. Login, share, authorization, upload and
 * location results arrive later through other methods, which reuse the stored names, so the entry
 * call must come first. Back navigation is a two-step prompt exchange with the page, and
 * custom-scheme URLs are turned into HTTP requests that run on an injected sender or a lazily
 * created thread pool.
 */
package com.elveza.android.lib.h5.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.R;
import com.elveza.android.lib.h5.provider.AccountProvider;
import com.elveza.android.lib.h5.provider.AppInfoProvider;
import com.elveza.android.lib.h5.provider.ImageUploadHandler;
import com.elveza.android.lib.h5.provider.JsBridgeHandler;
import com.elveza.android.lib.h5.provider.ReqSender;
import com.elveza.android.lib.h5.provider.ScriptBuilder;
import com.elveza.android.lib.h5.provider.ShareHandler;
import com.elveza.android.lib.h5.util.FileChooserHelper;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.lib.h5.model.BaseH5JsonInfo;
import com.elveza.android.lib.h5.model.H5Contract;
import com.elveza.android.lib.h5.model.HistoryH5JsonInfo;
import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;
import com.elveza.android.lib.h5.net.H5ReqBuilder;
import com.elveza.android.lib.h5.net.H5ReqCallback;
import com.elveza.android.lib.h5.net.H5ReqTask;
import com.elveza.android.lib.h5.net.IH5Req;
import com.elveza.android.lib.h5.view.H5View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter behind an H5View, passing H5Contract.class to the base presenter; the methods marked
 * with JavascriptInterface run on the WebView's bridge thread, which is why view work inside them
 * is posted to mUIHandler.
 */
public class CommonWebPresenter2 extends BasePresenter implements H5Contract {
    /**
     * 授权后回调JS名称
     */
    private String authCallbackName;
    /**
     * 分享后回调JS名称
     */
    private String shareCallbackName;
    /**
     * 登录回调的JS名称
     */
    private String loginCallbackName;
    /**
     * 检查登录状态回调的JS名称
     */
    private String loginStatusCallbackName;
    /**
     * 上传图片的回调JS名称
     */
    private String uploadCallbackName;
    /**
     * 上传图片接口地址
     */
    private String uploadUrl;

    /**
     * Read only by openCamera, so a camera launch uses the crop flag from the most recent
     * emH5UploadPhoto call.
     */
    private boolean cropEnabled; // 裁剪

    /**
     * 处理H5里的返回
     */
    private String backFunctionName = "goBack";
    /**
     * Starts true so back presses before the first page finishes go straight to native history;
     * after onPageFinished it is false and goBack asks the page first.
     */
    private boolean canGoBack = true;
    /**
     * Injected by setReqSender; when null, sendRequest falls back to H5ReqTask on the executor.
     */
    private ReqSender reqSender;
    private ShareHandler shareHandler;
    private ImageUploadHandler imageUploadHandler;

    /**
     * Created lazily on the first request without an injected sender and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Result sink for built-in H5ReqTask requests: forwards the response to the page callback
     * stored in the request and toggles the error view through mUIHandler so the view is touched
     * on that handler's thread.
     */
    private H5ReqCallback reqCallback = new H5ReqCallback() {
        @Override
        public void onResult(boolean success, String jsonStr, IH5Req req) {
            // Success hides the error view and failure shows it; in both cases the raw body still
            // goes to the page callback with the success flag.
            if (success) {
                callbackWithResult(true, jsonStr, req.getCallbackName());
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mH5WebView.showErrorView(false);
                    }
                });

            } else {
                callbackWithResult(false, jsonStr, req.getCallbackName());
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mH5WebView.showErrorView(true);
                    }
                });
            }
        }
    };

    /**
     * Callback name used for every location delivery, both the cached last-known fix and the first
     * live update.
     */
    private String locationCallbackName;
    /**
     * Stays null when the view or its activity is missing at construction; onDestroy checks for
     * that.
     */
    private LocationManager locationManager;
    /**
     * Only onLocationChanged does work; status and provider changes are ignored.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i("CommonWebPresenter", "时间：" + location.getTime());
            Log.i("CommonWebPresenter", "经度：" + location.getLongitude());
            Log.i("CommonWebPresenter", "纬度：" + location.getLatitude());
            Log.i("CommonWebPresenter", "海拔：" + location.getAltitude());
            // The live fix is sent with islast=false, which tells the page apart from the cached
            // one sent by startLocationUpdates.
            sendLocationToWeb(location, false);
            // Removing the listener right after the first fix turns the update request into a
            // one-shot lookup.
            stopLocation();// 获取到位置后停止更新
        }
    };
    /**
     * 短信H5回调JS
     */
    private String smsCallbackName;
    /**
     * Gate read through isIntercepting; while true, emH5toOpenApp does nothing and sends no
     * callback.
     */
    private boolean isInterceptOpenApp = false;


    /**
     * Requires an H5View; the location service is fetched here once, so emH5GetLocation needs an
     * activity at construction time.
     */
    public CommonWebPresenter2(H5View h5WebView) {
        super(h5WebView, H5Contract.class);
        if (mH5WebView != null && mH5WebView.getActivity() != null) {
            locationManager = (LocationManager) mH5WebView.getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
        }
    }

    /**
     * Get account meta data interface 获取账号数据接口
     */
    private AccountProvider getAccountProvider() {
        // Account data for login messages, header tokens and app launch extras comes from this
        // H5Manager client callback; each use checks it for null.
        return H5Manager.getInstance().getClientCallback();
    }

    /**
     * Get application meta data interface 获取信息数据接口
     */
    private AppInfoProvider getAppInfoProvider() {
        // App and device metadata used by getDeviceInfo, jsGetAppInfo, buildDeviceJson and
        // sendRequest headers comes from this H5Manager object.
        return H5Manager.getInstance().getFileChooser();
    }

    /**
     * Get self-select data connector 获取自选股数据接口
     */
    public JsBridgeHandler getStockProvider() {
        // Supplies the watchlist, history and recent lists for h5GetModuleInfo.
        return H5Manager.getInstance().getJsBridgeHandler();
    }

    /**
     * Get trading data interface 获取交易数据接口
     */
    public ScriptBuilder getTradeProvider() {
        // Supplies the trade array for the trade section of h5GetModuleInfo.
        return H5Manager.getInstance().getScriptBuilder();
    }

    /**
     * 获取图片上传处理接口(客户端实现)
     */
    private ImageUploadHandler getImageUploadHandler() {
        return imageUploadHandler;
    }

    /**
     * 获取分享处理接口(客户端实现) Get Sharing Interface（Client Implementation）
     */
    private ShareHandler getShareHandler() {
        return shareHandler;
    }

    /**
     * 获取请求发送流程，(客户端实现)
     */
    private ReqSender getReqSender() {
        return reqSender;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5Log.log("onActivityResult"
                + "   requestCode:" + requestCode
                + "   resultCode:" + resultCode);
        // 4096 is the request code emH5NativeLogin starts the login activity with; other codes are
        // left to the base presenter.
        if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK sends the account payload; any other result, including a back press
                // that cancels, sends a failure message to the same callback.
                String js = loginCallbackName + "('" + buildLoginMsg(true) + "')";
                mH5WebView.executeJs(js);
                H5Log.log("登录成功：" + loginCallbackName);
            } else {
                String js = loginCallbackName + "('" + buildLoginMsg(false) + "')";
                mH5WebView.executeJs(js);
                H5Log.log("登录失败：" + js);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Hides the title-bar share button on every navigation, so each page has to turn it back
        // on through emH5ShareNeed.
        attachView.showTitleBarShareButton(false);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // From here on, back presses first ask the page whether it handles back itself; see
        // goBack.
        canGoBack = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued requests finish but accepts no new ones; a later sendRequest would
        // still see a non-null executor.
        if (null != executor) {
            executor.shutdown();
        }
        // Stops a pending one-shot location request so the listener is not called after the page
        // is gone.
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Receives the two replies of the back-navigation exchange that goBack starts; the message
     * names the step and defaultValue carries the page's answer.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (!TextUtils.isEmpty(message)) {
            // Step one: defaultValue is the page's result of checking whether typeof goBack is a
            // function, as "true" or "false".
            if (message.trim().equals("hasGoBack")) {
                boolean canGoBack = false;
                try {
                    // parseBoolean gives false for anything other than "true" regardless of case,
                    // so a missing answer falls through to native back.
                    canGoBack = Boolean.parseBoolean(defaultValue);
                } catch (Exception e) {
                }
                H5Log.log("hasGoBack:" + canGoBack);
                if (canGoBack) {
                    // Step two: calls the page's back function and sends its return value straight
                    // back as the handleBackKeyClicked prompt.
                    mH5WebView.executeJs("prompt(\"handleBackKeyClicked\"," + backFunctionName + "() )");
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mH5WebView.goBack();
                        }
                    });
                }
                // Confirming closes the prompt with no text; returning true keeps the WebView from
                // showing its own prompt dialog.
                result.confirm();
                return true;
            } else if (message.trim().equals("handleBackKeyClicked")) {
                int returnIntData = 0;
                try {
                    returnIntData = Integer.parseInt(defaultValue);
                } catch (Exception e) {
                }
                H5Log.log("handleBackKeyClicked returnIntData:" + returnIntData);
                // Example: the page returns 1 after closing its own popup, so native history is
                // left alone; returning 0 or undefined goes back one entry.
                if (returnIntData == 0) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mH5WebView.goBack();
                        }
                    });
                }
                result.confirm();
                return true;
            }
        }
        // Any other prompt message goes through the base presenter unchanged.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL; only recognised data-request URLs
        // do so.
        return shouldInterceptUrl(url);
    }

    /**
     * 处理H5或js页面调用图片上传接口
     *
     * @param success 是否成功
     * @param uri     图片的地址。可能为 null。
     * @param zoom    图片是否必须被重新生成大小。
     */
    @Override
    public boolean isHandleImageUpload(boolean success, String uri, boolean zoom) {
        // isHandleUploadImage is the base presenter flag set by emH5UploadPhoto and openCamera;
        // when it is false the result belongs to some other chooser and is not consumed here.
        if (isHandleUploadImage) {
            if (success && getImageUploadHandler() != null) {
                getImageUploadHandler().upload(uploadUrl, uri, zoom);
            } else {
                // A failed pick and a missing upload handler both report as a cancel through
                // onUploadCancel.
                onUploadCancel();
            }
        }

        // Tells the caller whether this presenter took the result.
        return isHandleUploadImage;
    }

    /**
     * 获取登录状态 emH5GetLoginStatus
     */
    @JavascriptInterface
    @Override
    public void emH5GetLoginStatus(String message) {
        H5Log.log("emH5GetLoginStatus    :" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A parse failure keeps the previous callback name, and the status is still sent after
            // the catch.
            loginStatusCallbackName = jsonObject.optString("callbackname");
        } catch (Exception e) {
        }
        // Sends buildLoginMsg(true), which gives the account payload when an account is available
        // and a failure message otherwise.
        mH5WebView.executeJs(loginStatusCallbackName + "('" + buildLoginMsg(true) + "')");
    }

    /**
     * 本地登录接口	emH5NativeLogin
     */
    @JavascriptInterface
    @Override
    public void emH5NativeLogin(String message) {
        H5Log.log("emH5NativeLogin   json:" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Stored before the login screen opens so onActivityResult can answer this page
            // function.
            loginCallbackName = jsonObject.optString("callbackname");
            if (getAccountProvider() != null) {
                // The provider builds the login Intent from the whole request object; a null
                // Intent means nothing opens and no callback follows.
                final Intent intent = getAccountProvider().getLoginIntent(jsonObject);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null) {
                            // Request code 4096 is what onActivityResult matches to deliver the
                            // login result.
                            mH5WebView.getActivity().startActivityForResult(intent, 4096);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起客户端分享面板，分享网页	emH5Share
     */
    @JavascriptInterface
    @Override
    public void onShareClicked(String json) {
        H5Log.log("onShareClicked " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Kept for callShareBack, which the host calls after sharing ends.
            shareCallbackName = jsonObject.optString("callbackname");
            String shareType = jsonObject.optString("type");
            String shareTitle = jsonObject.optString("title");
            String shareImage = jsonObject.optString("img");
            String shareLink = jsonObject.optString("url");
            String shareSummary = jsonObject.optString("desc");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Argument order here is type, title, image, link, summary, which handleShare reorders
            // for the share handler.
            handleShare(shareType, shareTitle, shareImage, shareLink, shareSummary, dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void onWebShareClicked(final String shareAPPTitle, final String shareAPPDesc, final String shareAPPUrl, final String shareAPPImg) {
        H5Log.log("onShareClicked shareAPPTitle:" + shareAPPTitle
                + " shareAPPDesc:" + shareAPPDesc
                + " shareAPPUrl:" + shareAPPUrl
                + " shareAPPImg:" + shareAPPImg);
        // Goes straight to the full share panel with no page callback; the handler check is done
        // on the UI thread.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getShareHandler() != null) {
                    getShareHandler().share("all", shareAPPTitle, shareAPPDesc, shareAPPUrl, shareAPPImg, null);
                }
            }
        });
    }

    /**
     * H5调用客户端的微信授权emH5WeChatAuth
     */
    @JavascriptInterface
    @Override
    public void emH5WeChatAuth(String json) {
        H5Log.log("emH5WeChatAuth  json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // On a parse error the old callback name stays and authorization still starts.
            authCallbackName = jsonObject.optString("callbackname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only starts the flow; the result comes back through callAuthBack.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getShareHandler() != null) {
                    getShareHandler().weChatAuth();
                }
            }
        });
    }

    /**
     * 直接回调title	emH5Title
     */
    @JavascriptInterface
    @Override
    public void emH5Title(final String title) {
        H5Log.log("emH5Title " + title);
        // The JSON is parsed inside the posted task, so a parse error is logged there and the
        // titles are left unchanged.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject titleJsonObject = new JSONObject(title);
                    String title1 = "";
                    String title2 = "";
                    // Missing keys default to empty strings, so sending only title1 clears the
                    // second title.
                    if (titleJsonObject.has("title1")) {
                        title1 = titleJsonObject.getString("title1");
                    }
                    if (titleJsonObject.has("title2")) {
                        title2 = titleJsonObject.getString("title2");
                    }
                    mH5WebView.setTitles(title1, title2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 控制分享按钮是否显示	emH5ShareNeed
     */
    @JavascriptInterface
    @Override
    public void emH5ShareNeed(int isShow) {
        H5Log.log("emH5ShareNeed " + isShow);
        // 1 shows the share button and any other value hides it.
        attachView.setTitleBarBtn(1, "分享", "", -1, isShow == 1 ? View.VISIBLE : View.GONE, null);
    }

    /**
     * 修改Android端Alter，emH5toNativeAlterView
     */
    @Override
    @JavascriptInterface
    public void emH5toNativeAlterView(final String json) {
        H5Log.log("emH5ShowAlterDialog " + json);
        try {
            JSONObject dialogJsonObject = new JSONObject(json);
            final String title = dialogJsonObject.optString("title");
            final String content = dialogJsonObject.optString("content");

            String okStr = "";
            String cnacelStr = "";
            OnClickListener okListener = null;
            OnClickListener cnacelListener = null;

            // The button entries are nested objects; optString returns their JSON text, and a JSON
            // null comes back as the string "null", which is excluded here.
            if (!TextUtils.isEmpty(dialogJsonObject.optString("okbt")) && !dialogJsonObject.optString("okbt").equals("null")) { // 处理确定按钮
                // Each button object gives a label ("name") and the page function to call on click
                // ("event").
                JSONObject okJsonObject = new JSONObject(dialogJsonObject.optString("okbt"));
                okStr = okJsonObject.optString("name");
                final String okcallback = okJsonObject.optString("event");
                okListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is called with no arguments; an empty event would run the bare
                        // expression "()".
                        callAlterDialogCallback(okcallback);
                    }
                };
            }

            if (!TextUtils.isEmpty(dialogJsonObject.optString("cnacelbt")) && !dialogJsonObject.optString("cnacelbt").equals("null")) { // 处理取消按钮
                JSONObject cancelJsonObject = new JSONObject(dialogJsonObject.optString("cnacelbt"));
                cnacelStr = cancelJsonObject.optString("name");
                final String cancelcallback = cancelJsonObject.optString("event");
                cnacelListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callAlterDialogCallback(cancelcallback);
                    }
                };
            }

            // A button is added only when it has both a label and a listener, so a dialog without
            // buttons can only be dismissed by back or an outside tap.
            showAlertDialog(mH5WebView.getActivity(), title, content, okStr, cnacelStr, okListener, cnacelListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void goWhere() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closes the whole page view, unlike goBack, which walks web history.
                mH5WebView.closePage();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void emH5ClipBoard(String json) {
        H5Log.log("emH5ClipBoard    str:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = "";
            if (!TextUtils.isEmpty(jsonObject.optString("callbackname"))) {
                callbackname = jsonObject.optString("callbackname");
            }
            String content = jsonObject.optString("content");

            // The label passed to newPlainText is only a clip description; the page gets back the
            // copied content.
            ClipboardManager clip = (ClipboardManager) mH5WebView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null) {
                ClipData clipData = ClipData.newPlainText("reasmoney_label", content);
                clip.setPrimaryClip(clipData);
                // The result JSON goes inside single quotes, so content containing a quote
                // character would end the script literal early.
                String js = callbackname + "('" + buildClipTextJson(true, content) + "')";
                mH5WebView.executeJs(js);
            } else {
                String fail = callbackname + "('" + buildClipTextJson(false, content) + "')";
                mH5WebView.executeJs(fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void getDeviceInfo(String json) {
        try {
            H5Log.log("getDeviceInfo    str:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            // With no provider, no callback is sent and the page never gets an answer.
            if (getAppInfoProvider() != null) {
                final AppInfo appInfo = getAppInfoProvider().getAppInfo();
                JSONObject resultJsonObject = new JSONObject();
                resultJsonObject.put("Sys", "android");
                resultJsonObject.put("ProductType", appInfo.ProductType);
                resultJsonObject.put("Version", appInfo.appversion);
                resultJsonObject.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                resultJsonObject.put("DeviceModel", Build.MODEL);
                resultJsonObject.put("UniqueID", appInfo.uniqueId);
                resultJsonObject.put("mobile", appInfo.mobile);
                resultJsonObject.put("network", appInfo.network);
                // Sys is fixed to android and DeviceType joins "Android" with the release string,
                // e.g. "Android9"; the rest comes from AppInfo and Build.MODEL.
                String js = callbackname + "( '" + getCacllBackJson(true, "", resultJsonObject) + "' )";
                H5Log.log("getDeviceInfo    js:" + js);
                mH5WebView.executeJs(js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void jsGetAppInfo() {
        if (getAppInfoProvider() != null) {
            final AppInfo appInfo = getAppInfoProvider().getAppInfo();
            if (appInfo != null) {
                // The page function name jsSetAppInfo is fixed; the page does not pass a callback
                // name here.
                executeCallBack("jsSetAppInfo", appInfo.toJson().toString());
            }
        }
    }

    @Override
    @JavascriptInterface
    public void callTel(String phoneNum) {
        // Devices reporting PHONE_TYPE_NONE, such as Wi-Fi-only tablets, get a toast instead of
        // the dialer.
        if (hasTelephony(mH5WebView.getActivity())) {
            try {
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                mH5WebView.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mH5WebView.showToast("请确认您的设备是否具有通话功能。");
        }
    }

    /**
     * 启动地图定位
     */
    @JavascriptInterface
    @Override
    public void emH5GetLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Defaults to an empty name; deliveries go to whichever name the latest call stored.
            locationCallbackName = jsonObject.optString("callbackname", "");

            // 判断是否开启了网络定位
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The settings prompt is only advice; the code below still starts or requests
                // location whether or not the user opens settings.
                showAlertDialog(mH5WebView.getActivity(),
                        mH5WebView.getActivity().getResources().getString(R.string.app_name),
                        "是否打开网络定位", "前往设置", "取消", new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mH5WebView.getActivity().startActivity(i);
                                dialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            // Only the coarse permission is checked, but both are requested so the user sees one
            // prompt.
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (Build.VERSION.SDK_INT >= 23) {
                // Runtime permissions exist from API 23; older versions grant at install, so
                // location starts directly.
                int hasAgreed = ContextCompat.checkSelfPermission(mH5WebView.getActivity(), permissions[0]);
                if (hasAgreed == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    if (null != attachView) {
                        // 8193 is the code for the location permission request; this method does
                        // not start location after a grant.
                        attachView.requestPermissions(permissions, 8193);
                    }
                }
            } else {
                startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信邀请接口
     */
    @Override
    @JavascriptInterface
    public void emH5NativeSms(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Stored for a later SMS result; sending itself only opens the messaging app.
            smsCallbackName = jsonObject.optString("callbackname", "");
            String smsNumber = jsonObject.optString("smsnumber", "");
            String smsContent = jsonObject.optString("smscontent", "");
            // Note the argument order: sendSms takes body then number.
            sendSms(mH5WebView.getActivity(), smsContent, smsNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地打开第三方app	emH5toOpenApp
     */
    @JavascriptInterface
    @Override
    public void emH5toOpenApp(String json) {
        H5Log.log("emH5toOpenApp json:" + json + " isIntercept:" + isIntercepting());
        // When intercepting, the call returns with no callback at all.
        if (!isIntercepting()) { // 判断是否进行拦截
            boolean isInstallApp = true;
            String callbackname = "";
            String appname = "";
            String paramName = "";
            boolean isLocal = false;
            try {
                JSONObject jsonObject = new JSONObject(json);
                callbackname = jsonObject.optString("callbackname", "");
                appname = jsonObject.optString("appname", "");
                paramName = jsonObject.optString("scheme", "");
                isLocal = jsonObject.optBoolean("isLocal", false);// paramName这个参数是个链接的情况
                //是否安装第三方应用
                PackageInfo info = mH5WebView.getActivity().getPackageManager().getPackageInfo(appname, PackageManager.GET_ACTIVITIES);
                // getPackageInfo throws NameNotFoundException for an absent package, so
                // not-installed normally arrives through the catch below.
                if (info == null) {
                    isInstallApp = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed request is treated like a missing app and gets the failure callback
                // with whatever name was parsed before the error.
                isInstallApp = false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isInstallApp = false;
            }

            if (isInstallApp) {
                // isLocal=true opens the scheme value as a link or deep link and ignores the
                // package launch path; an empty scheme does nothing.
                if (isLocal) { // 打开指定的网址或者别的app的schema
                    if (!TextUtils.isEmpty(paramName)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramName));
                        mH5WebView.getActivity().startActivity(intent);
                    }
                } else { // 打开客户端
                    // A package with no launcher activity gives null, and the method returns
                    // without a callback.
                    Intent intent = mH5WebView.getActivity().getPackageManager().getLaunchIntentForPackage(appname);
                    if (intent == null) {
                        return;
                    }
                    // NEW_TASK starts the other app in its own task instead of on top of this
                    // activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(paramName)) {
                        intent.setData(Uri.parse(paramName));
                    }
                    if (getAccountProvider() != null) {
                        final AccountInfo accoutInfo = getAccountProvider().getAccountInfo();
                        if (accoutInfo != null) { // 判断是否登录
                            // Tokens are attached only when both are present, so a half-logged-in
                            // state sends no credentials.
                            if (!TextUtils.isEmpty(accoutInfo.emCt) && !TextUtils.isEmpty(accoutInfo.emUt)) {
                                intent.putExtra("CTOKEN", accoutInfo.emCt);
                                intent.putExtra("UTOKEN", accoutInfo.emUt);
                            }
                        }
                    }
                    mH5WebView.getActivity().startActivity(intent);
                }
            } else {
                // The failure payload has no data fields; the page only learns the app could not
                // be opened.
                String returnjson = getCacllBackJson(false, "", new JSONObject());
                String js = callbackname + "('" + returnjson + "' )";
                H5Log.log("not Install App js:" + js);
                mH5WebView.executeJs(js);
            }
        }
    }

    @Override
    public void emH5Close() {
        // Does the same as goWhere but carries no JavascriptInterface annotation in this class.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mH5WebView.closePage();
            }
        });
    }

    @Override
    public void emH5UploadPhoto(String json) {
        try {
            H5Log.log("emH5UploadPhoto json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            // autoCamera=true opens the camera directly; false opens the image chooser.
            boolean autoCamera = jsonObject.optBoolean("autoCamera", false);
            cropEnabled = jsonObject.optBoolean("isCrop", false);
            uploadUrl = jsonObject.optString("uploadurl");
            uploadCallbackName = jsonObject.optString("callback");

            if (autoCamera) {
                int hasAgreed = ContextCompat.checkSelfPermission(mH5WebView.getActivity(), Manifest.permission.CAMERA);
                // Without the camera permission only the request (code 200) is made; openCamera is
                // public so it can be called once the permission is granted.
                if (hasAgreed != PackageManager.PERMISSION_GRANTED) {
                    attachView.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            200);
                } else {
                    openCamera();
                }
            } else {
                // Set before the chooser opens so isHandleImageUpload claims the picked image.
                isHandleUploadImage = true;
                FileChooserHelper.openImageChooser(mH5WebView.getActivity());// 打开图片选择器
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h5GetModuleInfo(String json) {
        H5Log.log("h5GetModuleInfo json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            String type = jsonObject.optString("type");
            JSONObject resultJson = new JSONObject();

            if (!TextUtils.isEmpty(type)) {
                // Types are comma-separated; example "options,history" fills two keys, and unknown
                // names are skipped.
                String[] typeArray = type.split(",");
                for (int i = 0; i < typeArray.length; i++) {
                    if (typeArray[i].equals("options")) { // 自选股数据
                        resultJson.put("options", buildStockJson());
                    } else if (typeArray[i].equals("passport")) { // 用户信息
                        resultJson.put("passport", buildAccountJson());
                    } else if (typeArray[i].equals("trade")) { // 交易数据
                        resultJson.put("trade", buildTradeJson());
                    } else if (typeArray[i].equals("history")) { // 浏览历史数据
                        resultJson.put("history", buildHistoryJson());
                    } else if (typeArray[i].equals("deviceInfo")) { // 设备信息
                        resultJson.put("deviceInfo", buildDeviceJson());
                    } else if (typeArray[i].equals("all")) { // 全部数据
                        resultJson.put("options", buildStockJson());
                        resultJson.put("passport", buildAccountJson());
                        resultJson.put("trade", buildTradeJson());
                        resultJson.put("history", buildHistoryJson());
                        resultJson.put("deviceInfo", buildDeviceJson());
                    }
                }
            }

            // Sent even when type is empty, in which case the data object has no keys.
            String js = callbackname + "('" + getCacllBackJson(true, "", resultJson) + "' )";
            H5Log.log("h5GetModuleInfo js:" + js);
            mH5WebView.executeJs(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        // The flag is set before launch so the captured photo goes to the upload path in
        // isHandleImageUpload.
        isHandleUploadImage = true;
        FileChooserHelper.openCamera(mH5WebView.getActivity(), FileChooserHelper.CAMERA_REQUEST_CODE, cropEnabled);
    }

    /**
     * 分享回调
     */
    public void callShareBack(int resultcode) {
        // Reports a share result with no extra data.
        callShareBack(resultcode, null);
    }

    /**
     * 分享回调
     */
    public void callShareBack(int resultcode, JSONObject extra) {
        // Without a stored name from onShareClicked, shares started from onWebShareClicked or by
        // the host are only logged.
        if (!TextUtils.isEmpty(shareCallbackName)) {
            String json = getCacllBackJson(resultcode, "", extra);
            H5Log.log("onShareCallBack :" + shareCallbackName + "('" + json + "')");
            mH5WebView.executeJs(shareCallbackName + "('" + json + "')");
        } else {
            H5Log.log("onShareCallBack    callBackShareJSName null");
        }
    }

    /**
     * 微信授权回调
     *
     * @param resultcode 0 表示成功
     */
    public void callAuthBack(int resultcode, String openId, String unionId,
                             String accessToken, String refreshToken) {
        if (!TextUtils.isEmpty(authCallbackName)) {
            String json = "";
            try {
                JSONObject jsonObject = new JSONObject();
                // Only resultcode 0 counts as success and adds the four token fields; any other
                // code sends an empty data object marked failed.
                if (resultcode == 0) {
                    jsonObject.put("openid", openId);
                    jsonObject.put("unionid", unionId);
                    jsonObject.put("accesstoken", accessToken);
                    jsonObject.put("refresh_token", refreshToken);
                }
                // If building the JSON fails, json stays empty and the page is still called with
                // ''.
                json = getCacllBackJson(resultcode == 0, "", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            H5Log.log("onAuthCallBack :" + authCallbackName);
            // Token values go unencoded inside the single-quoted literal.
            mH5WebView.executeJs(authCallbackName + "('" + json + "')");
        } else {
            H5Log.log("onAuthCallBack    callBackAuthJSName null");
        }
    }

    /**
     * 这里要调H5的上传成功回调
     */
    public void onUploadSuccess(String result) {
        H5Log.log("UploadImage onUploadFinish success");
        // The handler's result string is passed through as is, not wrapped in the callback JSON
        // used elsewhere.
        String js = uploadCallbackName + "('" + result + "')";
        H5Log.log("js:" + js);
        mH5WebView.executeJs(js);
    }

    /**
     * 这里也要调H5回调，错误回调
     */
    public void onUploadFailure(String message) {
        H5Log.log("UploadImage onUploadFinish fail");
        // The handler's message becomes the failure message; there is no data object.
        String failData = getCacllBackJson(false, message, null);
        String js = uploadCallbackName + "('" + failData + "')";
        H5Log.log("js:" + js);
        mH5WebView.executeJs(js);
    }

    /**
     * 这里也要调H5回调，取消回调
     */
    public void onUploadCancel() {
        H5Log.log("UploadImage onUploadFinish cancel");
        // Cancel uses the fixed message "cancel" so the page can tell it apart from an upload
        // error.
        String failData = getCacllBackJson(false, "cancel", null);
        String js = uploadCallbackName + "('" + failData + "')";
        H5Log.log("js:" + js);
        mH5WebView.executeJs(js);
    }

    /**
     * 处理返回
     */
    public void goBack() {
        // While canGoBack is true (before the first page finishes), native history is used without
        // asking the page.
        if (canGoBack) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mH5WebView.goBack();
                }
            });
        } else {
            // Starts the exchange handled in onJsPrompt: the page answers a hasGoBack prompt with
            // whether its back function exists.
            mH5WebView.executeJs("prompt(\"hasGoBack\",typeof " + backFunctionName + " == \"function\")");
        }

    }

    private void callAlterDialogCallback(String jsName) {
        H5Log.log("AlterDialogH5CallBack    callBackJsName:" + jsName + "()");
        // Calls the named page function with no arguments.
        String js = jsName + "()";
        mH5WebView.executeJs(js);
    }

    /**
     * 通知H5分享信息
     */
    public void notifyShareInfo() {
        // The page is expected to define emH5ShareInfo, which reports its share data back through
        // the bridge.
        String js = "emH5ShareInfo()";
        mH5WebView.executeJs(js);
    }

    private boolean shouldInterceptUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only one fixed custom scheme is inspected; all other URLs, including http and https,
            // load normally.
            if (scheme.equals("eastmoney")) {
                // 处理请求数据
                return handleDataRequest(uri);
            }
        }
        return false;
    }

    private boolean handleDataRequest(Uri uri) {
        boolean ret = false;
        String authority = uri.getAuthority();
        String encodedPath = uri.getEncodedPath();
        // Example: a URL with authority wireless, path /js/datarequest and a data query parameter
        // becomes sendRequest(decoded data); any other authority or path is not intercepted.
        if ("wireless".equals(authority)
                && "/js/datarequest".equals(encodedPath)) {
            String jsonData = uri.getQueryParameter("data");
            try {
                // getQueryParameter already decodes once, and this decodes again, so the page must
                // send the data encoded twice to keep literal % or + characters.
                String decode = URLDecoder.decode(jsonData, "utf-8");
                sendRequest(decode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The URL is consumed even if decoding fails, so the WebView never tries to load it.
            ret = true;
        }
        return ret;
    }

    /**
     * ==============================
     * 网络发送请求
     * ==============================
     * action :get/post (default is get)
     * url : request address
     * header : need header type (can be defined or not)
     * params_addition : params,split by ','
     * query_addition : query,split by ','
     * params : post request param
     * callback : callback functionName
     */
    public void sendRequest(String json) {
        H5Log.log("emH5SendReq json :" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any action other than "get" is sent as POST, including misspellings and uppercase
            // "GET".
            String method = jsonObject.optString("action", "get"); // 默认用get
            String link = jsonObject.optString("url", "");
            String header = jsonObject.optString("header", "");
            String paramsAddition = jsonObject.optString("params_addition", "");
            String queryAddition = jsonObject.optString("query_addition", "");
            String postParams = jsonObject.optString("params", "");
            // Unlike header, these are arbitrary key/value objects added verbatim.
            final JSONArray headerAdditionObj = jsonObject.optJSONArray("header_addition");
            final H5ReqBuilder builder = new H5ReqBuilder();
            // A missing callback gives an empty name, and the response script then starts with
            // "(".
            builder.setCallbackName(jsonObject.optString("callback")); // 设置回调js function名
            // header lists which built-in headers to add, e.g. "os,ctoken" adds the OS version and
            // the account ctoken; unknown names are ignored.
            if (!TextUtils.isEmpty(header)) { // 处理header
                String[] headerString = header.split(",");
                AppInfo appInfo = null;
                AccountInfo accoutInfo = null;
                if (getAppInfoProvider() != null && getAccountProvider() != null) {
                    appInfo = getAppInfoProvider().getAppInfo();
                    accoutInfo = getAccountProvider().getAccountInfo();
                }
                // Both providers must return data, or no named header is added at all, not even
                // os.
                if (appInfo != null && accoutInfo != null) {
                    for (int i = 0; i < headerString.length; i++) {
                        String headerStingName = headerString[i];
                        if (headerStingName.equals("os")) { // 客户端操作系统版本
                            builder.addHeader("os", "Android " + Build.VERSION.RELEASE);
                        } else if (headerStingName.equals("app")) { // 客户端版本
                            builder.addHeader("app", appInfo.appversion);
                        } else if (headerStingName.equals("deviceid")) { // UniqueID
                            builder.addHeader("deviceid", appInfo.uniqueId);
                        } else if (headerStingName.equals("ctoken")) { // ctoken
                            builder.addHeader("ctoken", accoutInfo.ct);
                        } else if (headerStingName.equals("utoken")) { // utoken
                            builder.addHeader("utoken", accoutInfo.ut);
                        }
                    }
                }
            }
            // header_addition
            if (headerAdditionObj != null && headerAdditionObj.length() > 0) {
                // Added after the named headers, so an entry with the same key comes later in the
                // builder.
                for (int i = 0; i < headerAdditionObj.length(); i++) {
                    JSONObject headerObj = (JSONObject) headerAdditionObj.get(i);
                    builder.addHeader(headerObj.opt("key"), headerObj.opt("value"));
                }
            }

            // For GET, params and each params_addition entry are appended to the query with the
            // right separator.
            if (method.equals("get")) { // 处理get
                if (!TextUtils.isEmpty(postParams)) { // 拼接params
                    // Adds "?" when none exists, nothing after a trailing "?" or "&", and "&"
                    // otherwise; example /a with params x=1 gives /a?x=1.
                    link += !link.contains("?") ? "?" : (link.endsWith("?") || link.endsWith("&") ? "" : "&");
                    link += postParams;
                }
                // Continuing the example, "b=2,c=3" gives /a?x=1&b=2&c=3.
                if (!TextUtils.isEmpty(paramsAddition)) {
                    String[] params = paramsAddition.split(",");
                    for (int i = 0; i < params.length; i++) {
                        link += !link.contains("?") ? "?" : (link.endsWith("?") || link.endsWith("&") ? "" : "&");
                        link += params[i];
                    }
                }
                H5Log.log("emH5SendReq  url:" + link);
                builder.setMethod(IH5Req.ReqMethod.GET);
                builder.setUrl(link);
            } else { // post
                // For POST, query_addition is appended with a trailing "&" after each entry;
                // example /p with "a=1,b=2" gives /p?a=1&b=2&, while params goes in the body.
                if (!TextUtils.isEmpty(queryAddition)) { // 处理queryAddition
                    String[] queryString = queryAddition.split(",");
                    for (int i = 0; i < queryString.length; i++) {
                        if (!link.contains("?")) {
                            link += "?";
                        }
                        link += queryString[i] + "&";
                    }
                }
                H5Log.log("emH5SendReq  url:" + link + "  postParams:" + postParams);
                builder.setMethod(IH5Req.ReqMethod.POST);
                builder.setUrl(link);
                builder.setPostParams(postParams);
            }
            // An injected sender gets the built request and owns delivering the result; the
            // built-in path answers through reqCallback.
            if (null != getReqSender()) { // 使用客户端提供的请求发送
                getReqSender().send(builder);
            } else {// 默认使用内置的请求任务
                // A cached pool reuses idle threads and grows as requests overlap; it is created
                // on first need and kept for the presenter's lifetime.
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                H5ReqTask h5ReqTask = new H5ReqTask(builder, reqCallback);
                executor.execute(h5ReqTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the provider or its data is missing, so h5GetModuleInfo leaves the key
     * out.
     */
    private JSONObject buildStockJson() {
        JSONObject stockJson = null;
        if (getStockProvider() != null) {
            SelfStockH5JsonInfo selfStockInfo = getStockProvider().getSelfStockInfo();
            if (selfStockInfo != null) {
                stockJson = selfStockInfo.toJson();
            }
        }
        return stockJson;
    }

    /**
     * Returns the full AccountInfo JSON, or null when there is no provider or no account.
     */
    private JSONObject buildAccountJson() {
        JSONObject accountJson = null;
        if (getAccountProvider() != null) {
            AccountInfo accountInfo = getAccountProvider().getAccountInfo();
            if (accountInfo != null) {
                accountJson = accountInfo.toJson();
            }
        }
        return accountJson;
    }

    /**
     * Passes the provider's array through unchanged; null when there is no provider.
     */
    private JSONArray buildTradeJson() {
        JSONArray tradeJson = null;
        if (getTradeProvider() != null) {
            tradeJson = getTradeProvider().getTradeData();
        }
        return tradeJson;
    }

    /**
     * Each list is converted only when present, so a missing list leaves its field unset in the
     * history object.
     */
    private JSONObject buildHistoryJson() {
        JSONObject historyJson = null;
        if (getStockProvider() != null) {
            HistoryH5JsonInfo historyInfo = new HistoryH5JsonInfo();
            List history = getStockProvider().getHistoryList();
            if (history != null) {
                historyInfo.history = BaseH5JsonInfo.listToJsonArray(history);
            }

            List recent = getStockProvider().getRecentList();
            if (recent != null) {
                historyInfo.recent = BaseH5JsonInfo.listToJsonArray(recent);
            }
            if (historyInfo != null) {
                historyJson = historyInfo.toJson();
            }
        }
        return historyJson;
    }

    /**
     * Starts from the AppInfo JSON and adds OS, model, resolution and operator fields; any put
     * failure drops the whole object to null.
     */
    private JSONObject buildDeviceJson() {
        JSONObject deviceJsonObj = null;
        if (getAppInfoProvider() != null) {
            AppInfo appInfo = getAppInfoProvider().getAppInfo();
            if (appInfo != null) {
                deviceJsonObj = appInfo.toJson();
                if (deviceJsonObj != null) {
                    try {
                        deviceJsonObj.put("osType", "android");
                        deviceJsonObj.put("osVersion", Build.VERSION.RELEASE);
                        deviceJsonObj.put("phoneModle", Build.MODEL);
                        // Resolution and operator come from DeviceInfoHelper for the current
                        // activity.
                        deviceJsonObj.put("resolution", DeviceInfoHelper.getResolution(mH5WebView.getActivity()));
                        deviceJsonObj.put("operator", DeviceInfoHelper.getOperator(mH5WebView.getActivity()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        deviceJsonObj = null;
                    }
                }
            }
        }
        return deviceJsonObj;
    }

    /**
     * 处理H5、回调(默认编码格式已经是UTF-8)
     */
    public void callbackWithResult(boolean success, String jsonStr, final String callbackNameString) {
        // Used for built-in request results; the body is URL-encoded before it is placed in the
        // single-quoted script.
        try {
            String encodeJsonStr = "";
            if (!TextUtils.isEmpty(jsonStr)) {
                // URL encoding turns quotes and backslashes into % sequences, so the body cannot
                // break the JS string; the page has to decode it, and an empty body stays empty.
                encodeJsonStr = URLEncoder.encode(jsonStr, "UTF-8");
            }
            final String script = callbackNameString + "('" + getCacllBackJsonStr(success, "", encodeJsonStr) + "')";
            // Callers such as reqCallback may run off the UI thread, so the script runs through
            // mUIHandler.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    H5Log.log("js:" + script);
                    mH5WebView.executeJs(script);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录请求的Msg(默认编码格式已经是UTF-8)
     *
     * @param success true:成功 false:失败
     * @return Msg
     */
    private String buildLoginMsg(boolean success) {
        // Builds the payload for both login paths; success=false skips the provider and gives the
        // failure message.
        String callbackString;
        AccountInfo info = null;
        if (success && getAccountProvider() != null) {
            info = getAccountProvider().getAccountInfo();
        }

        // Success with no account info also gives the failure message.
        if (success && info != null) {
            String nicknameEncode = null;
            if (!TextUtils.isEmpty(info.nickname)) {
                try {
                    // Only the nickname is URL-encoded, as it may contain characters that break
                    // the quoted script.
                    nicknameEncode = URLEncoder.encode(info.nickname, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject datajsonObject = new JSONObject();
                datajsonObject.put("pi", info.pi);
                datajsonObject.put("ct", info.ct);
                datajsonObject.put("ut", info.ut);
                datajsonObject.put("uid", info.uid);
                // An empty nickname leaves nicknameEncode null, and putting null removes the key,
                // so the payload then has no nickname.
                datajsonObject.put("nickname", nicknameEncode);
                callbackString = getCacllBackJson(true, "", datajsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackString = getCacllBackJson(false, "", null);
            }
        } else {
            // Failure messages carry no data object.
            callbackString = getCacllBackJson(false, "", null);
        }
        H5Log.log("getLoginMsg    success:" + success);
        return callbackString;
    }

    private void handleShare(final String shareType,
                             final String shareTitle, final String shareImage,
                             final String shareLink, final String shareSummary,
                             final JSONObject data) {
        // An empty type does nothing at all, not even a callback.
        if (!TextUtils.isEmpty(shareType)) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, so a handler set after the post still takes
                    // effect.
                    if (null == getShareHandler()) {
                        return;
                    }
                    // A single key picks a dedicated handler method; a list of several keys goes
                    // to share() unchanged, so the handler parses it.
                    String[] shareTypeString = shareType.split(",");
                    if (shareTypeString != null && shareTypeString.length != 0) {
                        // Among single keys, two spellings of the moments key are accepted,
                        // "message" sends an SMS, "all" opens the full panel, and an unknown key
                        // does nothing.
                        if (shareTypeString.length == 1) {
                            if (shareType.equals("weixin")) {
                                getShareHandler().shareToWeixin(shareTitle, shareSummary, shareLink, shareImage, data);
                            } else if (shareType.equals("penyouquan") || shareType.equals("pengyouquan")) {
                                getShareHandler().shareToPengyouquan(shareTitle, shareSummary, shareLink, shareImage, data);
                            } else if (shareType.equals("weibo")) {
                                getShareHandler().shareToWeibo(shareTitle, shareSummary, shareLink, shareImage, data);
                            } else if (shareType.equals("qq")) {
                                getShareHandler().shareToQQ(shareTitle, shareSummary, shareLink, shareImage, data);
                            } else if (shareType.equals("qqweibo")) {
                                getShareHandler().shareToQQWeibo(shareTitle, shareSummary, shareLink, shareImage, data);
                            } else if (shareType.equals("message")) {
                                // The SMS text includes the app name, the title and the link; the
                                // number is left empty for the user to fill in.
                                sendSms(mH5WebView.getActivity(),
                                        "我在" + mH5WebView.getActivity().getResources().getString(R.string.app_name)
                                                + "app看到了这个—《" + shareTitle + "》，分享给你瞧瞧，地址是"
                                                + shareLink, "");
                            } else if (shareType.equals("all")) {
                                getShareHandler().share("all", shareTitle, shareSummary, shareLink, shareImage, data);
                            }
                        } else { // 用于分享指定平台，可能用于点击APP内某个图标直接分享到某个平台
                            // Example: "weibo,qq" passes the whole string as the type argument.
                            getShareHandler().share(shareType, shareTitle, shareSummary, shareLink, shareImage, data);
                        }
                    }

                }
            });
        }
    }

    /**
     * Wraps the copied text as {cliptext} inside the standard callback JSON; on a JSON error it
     * returns an empty string.
     */
    private String buildClipTextJson(boolean isSuccess, String content) {
        String clipText = "";
        try {
            JSONObject object = new JSONObject();
            object.put("cliptext", content);
            clipText = getCacllBackJson(isSuccess, "", object);
            H5Log.log("getClipTextJson :" + clipText + "   success:" + isSuccess);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return clipText;
    }

    /**
     * 传递经纬度
     */
    private void sendLocationToWeb(Location location, boolean isLastLocation) {
        // A null fix, such as a missing last-known location, sends nothing, and the page waits for
        // the live update.
        if (null != location) {
            try {
                JSONObject jsonObject = new JSONObject();
                // islast=true marks the cached fix from getLastKnownLocation; false marks the live
                // fix from the listener.
                jsonObject.put("islast", isLastLocation);
                jsonObject.put("longitude", location.getLongitude());
                jsonObject.put("latitude", location.getLatitude());
                String returnjson = getCacllBackJson(true, "", jsonObject);
                String js = locationCallbackName + "('" + returnjson + "')";
                H5Log.log("sendLoaction2Web    js:" + js);
                mH5WebView.executeJs(js);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Only the network provider is used; GPS is not requested.
     */
    public void startLocation() {
        startLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER);
    }

    private void startLocationUpdates(String provider) {
        try {
            // The cached fix is sent right away, so the page may get two callbacks: the cached
            // one, then the first live one.
            Location location = locationManager.getLastKnownLocation(provider);
            sendLocationToWeb(location, true);
            // Minimum 1000 ms and 1 m between updates; the listener removes itself after the first
            // update anyway.
            locationManager.requestLocationUpdates(provider, 1000, 1, locationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            H5Log.log("startLocation e:" + ex.toString());
        }
    }

    /**
     * Also called from onLocationChanged so later fixes do not reach the page.
     */
    private void stopLocation() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 显示提示对话框
     */
    public void showAlertDialog(Activity activity,
                                String title, String message,
                                String okstr, String cnacelstr,
                                final OnClickListener okListener,
                                final OnClickListener cnacelListener) {
        // Builds and shows the dialog at once, so it has to be called where an activity window is
        // available.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        // A button appears only when it has both a label and a listener; each click runs the
        // caller's listener and then dismisses.
        if (okListener != null && !TextUtils.isEmpty(okstr)) {
            builder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    okListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }

        if (cnacelListener != null && !TextUtils.isEmpty(cnacelstr)) {
            builder.setNegativeButton(cnacelstr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cnacelListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }

        // Shown on the calling thread with no handler post.
        builder.show();
    }

    /**
     * 判断是否具有通讯功能
     */
    public boolean hasTelephony(Context context) {
        // Defaults to PHONE_TYPE_NONE so a missing service or an exception counts as no telephony.
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = telephonyManager.getPhoneType();
        } catch (Exception e) {

        }
        // Any other phone type, such as GSM or CDMA, counts as able to dial.
        return phoneType != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 发送短信
     *
     * @param sms     短信内容
     * @param phone   手机号码
     */
    public static void sendSms(Activity context, String sms, String phone) {
        // The smsto URI opens the messaging app with the number filled in, or empty when phone is
        // empty; nothing is sent without the user.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        // sms_body is the extra messaging apps read for the draft text.
        it.putExtra("sms_body", sms);
        context.startActivity(it);
    }

    /**
     * 是否拦截打开第三方应用
     */
    public boolean isIntercepting() {
        // Reads the flag that emH5toOpenApp checks before doing anything.
        return isInterceptOpenApp;
    }

    public void setImageUploadHandler(ImageUploadHandler handler) {
        // The handler receives uploadUrl and the picked image URI from isHandleImageUpload and
        // reports back through onUploadSuccess, onUploadFailure or onUploadCancel.
        imageUploadHandler = handler;
    }

    /**
     * 分享初始化
     */
    public void setShareHandler(ShareHandler shareHandler) {
        // Every share and authorization entry point checks for null, so with no handler they
        // quietly do nothing.
        this.shareHandler = shareHandler;
    }

    /**
     * 设置请求发送处理，如果不设置则使用内置的请求任务
     */
    public void setReqSender(ReqSender reqSender) {
        // Setting null returns sendRequest to the built-in H5ReqTask path.
        this.reqSender = reqSender;
    }
}
