/*
 * Bridges a hosted H5 page and the native app. The page's JavaScript calls the interface methods,
 * most of which take a JSON string that is parsed with org.json. Each call becomes an account
 * update, a data sync, a navigation step, a title-bar change or a toast, and replies go back
 * through callJs or browserView.loadUrl. setClient hooks share, upload and HTTP request listeners
 * into the client's model plugin, so those page actions run through native code and report back to
 * that same plugin. A login asked for by the page saves its callback name, and onEvent, fed by the
 * EventBus registration made in the constructor, answers that name after account messages;
 * onDestroy unregisters and recycles the share bitmap.
 */
package com.elveza.android.berlin.h5.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.SelfStockSyncHelper;
import com.elveza.account.SynDkPowerManager;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.api2.AccountService;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.h5.integral.H5IntegralManagerImpl;
import com.elveza.android.berlin.h5.jsbridge.H5JsInterface;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.host.H5ViewHolder;
import com.elveza.android.lib.attachment.AttachmentLauncher;
import com.elveza.android.lib.h5.H5WebViewClient;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.action.DefaultPlugin;
import com.elveza.android.lib.h5.callback.H5RequestListener;
import com.elveza.android.lib.h5.callback.H5ShareListener;
import com.elveza.android.lib.h5.callback.H5UploadListener;
import com.elveza.android.lib.h5.net.IH5Req;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.module.download.api.DownloadApi;
import com.elveza.android.module.download.api.DownloadRequest;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.connect.EMCallback;
import com.elveza.home.config.ShareImageCache;
import com.elveza.sdk.upload.FileUploader;
import com.elveza.sdk.upload.UploadApi;
import com.elveza.security.api.SecurityEnvService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import skin.lib.SkinManager;

/**
 * 用于柏林h5的JavaScript接口实现
 */
public class H5JsBridge extends BasePlugin implements H5JsInterface {

    /**
     * Public constant holding the same text as the "refresh" type that emSetTitleRightBtn compares
     * against as a literal.
     */
    public static final String REFRESH = "refresh";

    private final String TAG = H5JsBridge.class.getSimpleName();

    /**
     * JavaScript function name saved by emH5doLogin and consumed by notifyLoginResult. A null or
     * empty value means no page is waiting, so account events then send nothing back. A second
     * login call before any result overwrites the first name.
     */
    private String loginCallbackName;
    
    public H5JsBridge(H5ActivityView fragment) {
        super(fragment, H5JsInterface.class);
        // Registration on the default bus is what lets onEvent receive ActionMessage posts; it is
        // undone only in onDestroy, and until then the bus holds a reference to this bridge.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to false, so only pages opened with isCFH=true get
        // window.webviewgoback() run in them, and they get it on every resume rather than once.
        if (pageArgs.getBoolean("isCFH", false)) {
            String script = "window.webviewgoback()";
            H5Log.log("js:" + script);
            browserView.loadUrl(script);
        }
    }
    
    /**
     * 绑定回调
     */
    @Override
    public void setClient(H5WebViewClient client) {
        // The parent call must come first because this.client is read on the next line. When the
        // model plugin is null, none of the three listeners below are installed.
        super.setClient(client);
        DefaultPlugin pc = this.client.getModelPlugin();
        if (pc != null) {
            // Only onShare does any work; onCancel and the per-channel callbacks are empty, so
            // shares routed through them have no native effect here.
            pc.setShareListener(new H5ShareListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onShare(String method, String title, String content, String url, String iconUrl,
                        JSONObject params) {
                    // The argument order differs from the callback's: shareWithImage takes title,
                    // iconUrl, url, content, so iconUrl is moved ahead of url and content goes
                    // last.
                    shareWithImage(H5JsBridge.this.client.getModelPlugin(), method, title, iconUrl, url, content, params);
                }

                @Override
                public void onShareWeixinFriend(String method, String title, String content, String url, JSONObject params) {

                }

                @Override
                public void onShareWeixinMoment(String method, String title, String content, String url, JSONObject params) {

                }

                @Override
                public void onShareQQ(String method, String title, String content, String url, JSONObject params) {

                }

                @Override
                public void onShareWeibo(String method, String title, String content, String url, JSONObject params) {

                }

                @Override
                public void onShareSms(String method, String title, String content, String url, JSONObject params) {

                }
            });
            pc.setUploadListener(new H5UploadListener() {

                // Fixed Chinese failure text sent to the page on every failed upload, in place of
                // whatever message the uploader reported.
                private final String uploadFailText = "上传失败，请稍后再试";

                @Override
                public void onUpload(String filepath, String filename, boolean isthumb) {
                    // Every upload sends an empty extra-parameter map; only the file path, the
                    // file name and the listener are passed to FileUploader, and isthumb is not
                    // used.
                    HashMap<String, Object> params = new HashMap<>();
                    new FileUploader(filepath, params, filename, new FileUploader.UploadListener2() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(boolean success, String message) {
                            // On success the uploader's message string is handed to
                            // onUploadSuccess as is; on failure the uploader's message is dropped.
                            if (success) {
                                H5JsBridge.this.client.getModelPlugin().onUploadSuccess(message);
                            } else {
                                H5JsBridge.this.client.getModelPlugin().onUploadFailed(uploadFailText);
                            }
                        }
                    }).upload();
                }
            });
            pc.setRequestListener(new H5RequestListener() {
                @Override
                public void onRequest(IH5Req req) {
                    if (req == null) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    // Raw Hashtable from the request; keys and values are copied into the string
                    // map by calling toString on each, so numbers arrive as their decimal text.
                    Hashtable bodyMap = req.getParams();
                    if (bodyMap != null) {
                        for (Object key : bodyMap.keySet()) {
                            params.put(key.toString(), bodyMap.get(key).toString());
                        }
                    }
                    final String callbackName = req.getCallbackName();
                    // Only GET and POST are dispatched; any other method falls through with no
                    // network call and no onRequestResult, so the page's callback is never
                    // answered.
                    if (req.getMethod() == IH5Req.ReqMethod.GET) {
                        UploadApi.get(req.getUrl(), params, new EMCallback<String>() {

                            @Override
                            public void onSuccess(Call<String> call, Response<String> response) {
                                H5Log.log("httpGetMethod onSuccess   " + response.body());
                                // Both outcomes report to onRequestResult under the same callback
                                // name: the response body on success, the throwable's message on
                                // error.
                                H5JsBridge.this.client.getModelPlugin().onRequestResult(true, response.body(), callbackName);
                            }

                            @Override
                            public void onError(Call<String> call, Throwable t) {
                                H5Log.log("httpGetMethod onFail   " + t.getMessage());
                                H5JsBridge.this.client.getModelPlugin().onRequestResult(false, t.getMessage(), callbackName);
                            }
                        });
                    } else if (req.getMethod() == IH5Req.ReqMethod.POST) {
                        // An absent or zero-length body leaves the empty string, so every POST
                        // passes a raw body argument. The bytes are decoded with the platform
                        // default charset.
                        String rawJsonPostParams = "";
                        if (req.getBody() != null && req.getBody().length > 0) {
                            rawJsonPostParams  = new String(req.getBody());
                        }

                        // Same value as callbackName above, read again for the POST branch's
                        // callback.
                        final String uploadCallbackName = req.getCallbackName();
                        UploadApi.post(req.getUrl(), params, rawJsonPostParams, new EMCallback<String>() {
                            @Override
                            public void onSuccess(Call<String> call, Response<String> response) {
                                H5Log.log("httpPostMethod onSuccess   " + response.body());
                                H5JsBridge.this.client.getModelPlugin().onRequestResult(true, response.body(), uploadCallbackName);
                            }

                            @Override
                            public void onError(Call<String> call, Throwable t) {
                                H5Log.log("httpPostMethod onFail   " + t.getMessage());
                                H5JsBridge.this.client.getModelPlugin().onRequestResult(false, t.getMessage(), uploadCallbackName);
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Returns true only for the exact URL "requestjsgetbaseinfo:", or when CustomURL.handle
     * returns true for a custom URL. Empty and ordinary URLs return false, so the WebView loads
     * them itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        if (!TextUtils.isEmpty(url)) {
            if (CustomURL.canHandle(url)) {
                // H5 links without an emthemetype parameter get one appended with '&'. For
                // example, when the page args have no supportThemeType, the suffix added is
                // "&emthemetype=d". Links that already contain emthemetype pass through unchanged.
                if (url.startsWith(CustomURL.WebH5.getUrlPattern()) && !url.contains("emthemetype")) {
                    url += "&emthemetype=" + pageArgs.getString("supportThemeType", "d");
                }
                return CustomURL.handle(url, new CustomURL.OnHandleListener() {
                    
                    @Override
                    public boolean onHandle(CustomURL customUrl, String originalUrl, CustomURL.HandleParams customUrlParams) {
                        // The listener adds the application context under
                        // CONTEXT_KEY_ACTIVITY_INSTANCE and logs the action, then returns false.
                        // The method's own result is whatever CustomURL.handle returns.
                        customUrlParams.put("CONTEXT_KEY_ACTIVITY_INSTANCE", AppContext.getContext());
                        ActionEvent.logUrlAction(customUrl, originalUrl);
                        return false;
                    }
                });
            } else if (url.equals("requestjsgetbaseinfo:")) {
                // This marker URL is consumed: returning true stops the WebView from navigating to
                // it, and nothing else is done with it.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition,
                                   String mimetype, long contentLength) {
        H5Log.log("downloadFile    mimetype=" + mimetype + ",length=" + contentLength);
        // The lower-cased contains check matches "Application/PDF" as well as values such as
        // "application/pdf; charset=binary". A null mimetype skips straight to the download
        // manager.
        if (mimetype != null && mimetype.toLowerCase().contains("application/pdf")) {
            AttachmentLauncher.openAttachment(browserView.getActivity(), url);
            return true;
        }
        try {
            // Only the URL, mime type and content disposition reach the download request;
            // userAgent and contentLength feed only the log line. The method returns false only
            // when the request rejects its parameters.
            Modules.getService(DownloadApi.class)
                    .createRequest(url)
                    .setMimeType(mimetype)
                    .setContentDisposition(contentDisposition)
                    .start(AppContext.getContext());
        } catch (DownloadRequest.InvalidParamsException e) {
            H5Log.log("downloadFile    invalid params: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The isRecycled check keeps a bitmap that loadBitmap or the system already recycled from
        // being recycled twice.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        // Drops the inherited params reference; from here on the title-bar and remind-bar calls
        // have no holder to act on.
        this.params = null;
        
        // 注销事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bitmap owned by this bridge for sharing. loadBitmap replaces it on each share and recycles
     * the previous one first, and onDestroy recycles the last one. After loadBitmap it is never
     * null, because of the default drawable fallback.
     */
    private Bitmap shareBitmap;

    /**
     * pc, method and params are not used. The same bitmap is passed twice to shareLink, once for
     * each image argument that the helper takes.
     */
    private void shareWithImage(DefaultPlugin pc, String method, String title, String iconUrl, String url, String content, JSONObject params) {
        loadBitmap(iconUrl);
        ShareHelper.getInstance().shareLink(browserView.getActivity(), url, title, content, shareBitmap, shareBitmap, iconUrl);
    }

    /**
     * Both cache calls use the same type value 4, so the lookup reads the entry the download call
     * targets. When the cache returns null, the bundled wx_default_image resource is decoded
     * instead, so shareLink always receives an image.
     */
    private void loadBitmap(String iconUrl) {
        ShareImageCache.getInstance()
                .downloadImage(iconUrl, 4);
        // The old bitmap is recycled and the field cleared before the new one is loaded, so at
        // most one share bitmap is held at a time.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        shareBitmap = ShareImageCache.getInstance()
                .loadBitmapByType(iconUrl, 4);
        shareBitmap = shareBitmap != null ? shareBitmap
                : BitmapFactory.decodeResource(
                        AppContext.getContext()
                                .getResources(),
                        R.drawable.wx_default_image);
    }

    /**
     * Returns true when there is no activity or when it is not a BaseActivity; only a BaseActivity
     * can report false, through its own isAlive.
     */
    private boolean isActivityAlive() {
        if (browserView.getActivity() != null
                && browserView.getActivity() instanceof BaseActivity) {
            return ((BaseActivity) browserView.getActivity()).isAlive();
        }
        return true;
    }

    /**
     * Same fallback as isActivityAlive: true unless the host is a BaseActivity whose isIdle
     * returns false.
     */
    private boolean isActivityIdle() {
        if (browserView.getActivity() != null
                && browserView.getActivity() instanceof BaseActivity) {
            return ((BaseActivity) browserView.getActivity()).isIdle();
        }
        return true;
    }

    /**
     * status为0时以4097返回，否则以4098返回
     */
    @JavascriptInterface
    @Override
    public void emH5bind(String json) {
        try {
            DebugLog.debug(TAG, "emH5bind    json:" + json);

            JSONObject jsonObject = new JSONObject(json);
            // A missing status defaults to 1, so a payload without it counts as failure. Both
            // branches close the page after setting the result, and the message travels under
            // "bind_msg", empty when absent. Invalid JSON leaves the page open with no result set.
            int status = jsonObject.optInt("status", 1);
            String msg = jsonObject.optString("message");
            boolean isSuccess = status == 0;

            Intent intent = new Intent();
            intent.putExtra("bind_msg", msg);
            if (isSuccess) {
                browserView.getActivity().setResult(4097, intent);
                browserView.onBackPressed();
            } else {
                browserView.getActivity().setResult(4098, intent);
                browserView.onBackPressed();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5addV(String json) {
        try {
            DebugLog.debug(TAG, "emH5addV    json:" + json);

            JSONObject jsonObject = new JSONObject(json);
            // optInt defaults to 0 here, so a missing status saves the V flag as false, and a
            // status other than 0 or 1 leaves the stored flag untouched. The toast and the back
            // press are posted to mainHandler because JavaScript interface calls arrive on a
            // WebView background thread.
            int status = jsonObject.optInt("status");
            final String message = jsonObject.optString("message");
            if (status == 1) {
                AccountManager.saveVFlag(true);
            } else if (status == 0) {
                AccountManager.saveVFlag(false);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        browserView.showMessage(0, message);
                    }
                    browserView.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void emactivation() {
        DebugLog.error(TAG, "emactivation");
        // The only native effect is a socket permission refresh; the page gets no reply.
        SocketPermissionUtil.refresh();
    }

    /**
     * 柏林H5调用：获取用户权限
     */
    @JavascriptInterface
    @Override
    public void getUserPermissions() {
        SynDkPowerManager.getInstance().synDkPower();
    }

    /**
     * 柏林H5调用：进入原生页面
     */
    @JavascriptInterface
    @Override
    public void emH5ToNativePage(String json) {
        DebugLog.debug(TAG, "emH5ToNativePage " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys become empty strings instead of throwing, because getString is called
            // only after has() confirms the key.
            String stockName = jsonObject.has("stockName") ? jsonObject.getString("stockName") : "";
            String stockCode = jsonObject.has("stockCode") ? jsonObject.getString("stockCode") : "";
            openStockPage(stockName, stockCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void bindPhoneSuccess(String json) {
        DebugLog.debug(TAG, "bindPhoneSuccess " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when phone or UMobPhoneActed is missing. The catch then skips both
            // the save and the back press, so the page stays open. Any value other than "1" still
            // closes the page without saving.
            String phone = jsonObject.getString("phone");
            String hasUMobPhone = jsonObject.getString("UMobPhoneActed");
            // 绑定成功的时候才更新
            if (hasUMobPhone.equals("1")) {
                AccountManager.saveBindPhone(phone, hasUMobPhone);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    browserView.onBackPressed();
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 柏林H5调用：资料更新成功后同步账号信息
     */
    @Override
    public void updateinfoSuccess(String json) {
        DebugLog.debug(TAG, "updateinfoSuccess " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A result other than 1, including the default -1 when the key is missing, skips both
            // the phone save and the account sync. When bind_phone_no_activity is set, the stored
            // user's current phone is saved again with the bound flag "1" before syncing.
            int result = jsonObject.optInt("result", -1);
            boolean bindphone = (result == 1);
            if (bindphone) {
                if (pageArgs != null && pageArgs.getBoolean("bind_phone_no_activity", false)) {
                    AccountManager.saveBindPhone(AccountManager.user.getuMobPhone(), "1");
                }
                syncAccount();
            }

            // closeview is read on its own, so the page can close even when result was not 1.
            boolean isClose = jsonObject.optBoolean("closeview", false);
            if (isClose) {
                browserView.onBackPressed();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void logEvent(String json) {
        try {
            // Empty input is ignored, and every exception from logging is swallowed, so a
            // malformed event never reaches the page.
            if (TextUtils.isEmpty(json)) return;
            EMLogEvent.logH5Event(browserView.getActivity(), json);
        } catch (Exception e) {
        }
    }

    @Override
    public void emH5DisplayRemindBar(String json) {
        DebugLog.debug(TAG, "emH5DisplayRemindBar " + json);

        try {
            JSONObject object = new JSONObject(json);
            // The bar is shown only when isShow is exactly 1; a missing value, 0 or any other
            // number hides it.
            boolean isShow = object.optInt("isShow", 0) == 1;
            String content = object.optString("content", "");
            // A missing url becomes the empty string. The next line casts the inherited params to
            // H5ViewHolder, so this call needs the holder to be of that type.
            String url = object.optString("url");
            ((H5ViewHolder) params).showResult(isShow, content, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5ReloadData(String json) {
        DebugLog.debug(TAG, "emH5ReloadData " + json);
        try {
            // optString yields "" for a missing module, so equals never sees null, and a name that
            // matches no branch does nothing.
            String module = new JSONObject(json).optString("module");
            if (module.equals("passport")) {
                // "passport" logs in again with the stored tokens; "dkPoint" re-syncs power data,
                // "optionalStock" starts the self-stock sync, and "pushCount" asks for a new
                // message count.
                syncAccount();
            } else if (module.equals("dkPoint")) {
                SynDkPowerManager.getInstance().synDkPower();
            } else if (module.equals("optionalStock")) {
                SelfStockSyncHelper.startSync(false, false, null);
            } else if (module.equals("pushCount")) {
                MessageCountService.requestCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 柏林H5调用：L2权限状态变化，参数只解析不处理
     */
    @JavascriptInterface
    @Override
    public void onChangeL2Status(String json) {
        DebugLog.debug(TAG, "onChangeL2Status " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            String type = jsonObject.optString("type");
            int status = jsonObject.optInt("status");
            String callback = jsonObject.optString("callbackname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5doLogin(String json) {
        DebugLog.debug(TAG, "eventh5Login " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String ct = jsonObject.optString("ct");
            String ut = jsonObject.optString("ut");
            String apicontext = jsonObject.optString("apicontext");
            String uid = jsonObject.optString("uid");
            // The callback name is saved before any login starts, so onEvent can answer it. It is
            // saved even when neither token path runs, and it then stays pending until a matching
            // account event arrives.
            loginCallbackName = jsonObject.optString("callbackname");

            // The ct and ut token pair takes priority; apicontext is used only when either token
            // is empty, and with neither nothing is requested.
            if (!TextUtils.isEmpty(ct) && !TextUtils.isEmpty(ut)) {
                accountService().autoLoginByCToken(uid, ct, ut);
            } else if (!TextUtils.isEmpty(apicontext)) {
                accountService().getUserInfoUseApiContext(apicontext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emOpenImages(String json) {
        DebugLog.debug(TAG, "emOpenImages " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray imageArray = jsonObject.optJSONArray("images");
            int pos = jsonObject.optInt("pos");
            // The viewer opens only for a non-empty array whose length is greater than pos. For
            // example, with 3 images, pos 3 opens nothing, while the default pos of 0 opens the
            // first image.
            if (imageArray != null && imageArray.length() > 0 && pos < imageArray.length()) {
                String[] imageUrls = new String[imageArray.length()];
                String[] titles = new String[imageArray.length()];
                for (int i = 0; i < imageArray.length(); i++) {
                    // Titles and URLs share each index; entries lacking a title or url field get
                    // empty strings from optString.
                    if (imageArray.getJSONObject(i) != null) {
                        titles[i] = imageArray.getJSONObject(i).optString("title");
                        imageUrls[i] = imageArray.getJSONObject(i).optString("url");
                    } else {
                        titles[i] = "";
                        imageUrls[i] = "";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("titles", titles);
                intent.putExtra("pos", pos);
                // The viewer is started by class name string, so only the activity name ties it to
                // this bridge.
                intent.setClassName(browserView.getActivity(), "com.elveza.android.news.activity.NewsImageViewerActivity");
                browserView.getActivity().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emSetTitleRightBtn(String json) {
        H5Log.log("emSetTitleRightBtn json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type", "");
            final String callbackname = jsonObject.optString("callbackname");
            // With an empty type the button stays hidden. Otherwise it is shown only when enable
            // is 1; the visibility passed below is 0 (View.VISIBLE) when shown and 8 (View.GONE)
            // otherwise.
            boolean isShow = false;
            if (!TextUtils.isEmpty(type)) {
                isShow = jsonObject.optInt("enable", 0) == 1;
            }
            if ("refresh".equals(type)) {
                // Refresh and search clicks run callbackname() in the page. With no callbackname,
                // the click listener is null, and unknown types change nothing.
                params.setRightButton(1, "刷新", "", SkinManager.getInstance().getId(com.elveza.android.module.h5.R.drawable.shape_stock_refresh), isShow ? 0 : 8, !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        browserView.loadUrl(callbackname + "()");
                    }
                } : null);
            } else if ("search".equals(type)) {
                params.setRightButton(1, type, "", SkinManager.getInstance().getId(com.elveza.android.module.h5.R.drawable.em_search_button), isShow ? 0 : 8, !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        browserView.loadUrl(callbackname + "()");
                    }
                } : null);
            } else if ("skip".equals(type)) {
                // The skip button has no drawable (id 0), and its click goes back instead of
                // calling JavaScript. Even so, the listener is attached only when a callbackname
                // was sent.
                params.setRightButton(1, type, "", 0, isShow ? 0 : 8, !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        browserView.onBackPressed();
                    }
                } : null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emh5integral(String json) {
        DebugLog.debug(TAG, "emh5integral " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            String tag = jsonObject.optString("type");

            JSONObject jsonObjectItem = new JSONObject();
            if (!TextUtils.isEmpty(tag)) {
                // type is a comma-separated list: "zixun,share" yields {"zixun":n1,"share":n2}
                // with the counts for OPEN_NEWS and SHARE. Unknown tags are skipped. The callback
                // fires whenever type is non-empty, even if no tag matched and the object is
                // empty.
                String[] tagarr = tag.split(",");
                for (int j = 0; j < tagarr.length; j++) {
                    if ("zixun".equals(tagarr[j])) {
                        jsonObjectItem.put(tagarr[j], H5IntegralManagerImpl.getInstance().getCount(IH5IntegralManager.TYPE.OPEN_NEWS));
                    } else if ("mystock".equals(tagarr[j])) {
                        jsonObjectItem.put(tagarr[j], H5IntegralManagerImpl.getInstance().getCount(IH5IntegralManager.TYPE.ADD_STOCK));
                    } else if ("share".equals(tagarr[j])) {
                        jsonObjectItem.put(tagarr[j], H5IntegralManagerImpl.getInstance().getCount(IH5IntegralManager.TYPE.SHARE));
                    }

                }
                callJs(callbackname, buildJsonResult(true, "", jsonObjectItem));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emToast(String json) {
        DebugLog.debug(TAG, "emToast " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            // An empty or missing msg shows no toast.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(browserView.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emGetSecurityEnvContent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            // The security environment content is passed unchanged as the callback argument, with
            // no success wrapper from buildJsonResult.
            callJs(callbackname, Modules.getService(SecurityEnvService.class).getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tellAppBindResult(String json) {
        DebugLog.debug(TAG, "tellAppBindResult " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // The page closes only when status is 1, a user is logged in, and the page args set
            // bindtradeaccountcloase.
            boolean bindTradeCloasePage = false;
            if (pageArgs != null && pageArgs.getBoolean("bindtradeaccountcloase", false)) {
                bindTradeCloasePage = true;
            }

            if (status == 1 && AccountManager.isLoggedIn()) {
                AccountManager.saveHasSecurities(true);
                if (bindTradeCloasePage) {
                    browserView.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tellAppUnBindResult(String json) {
        DebugLog.debug(TAG, "tellAppUnBindResult " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // Mirrors tellAppBindResult without closing the page; a status other than 1, or no
            // logged-in user, leaves the stored flag as it is.
            if (status == 1 && AccountManager.isLoggedIn()) {
                AccountManager.saveHasSecurities(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ShowH5ErrorView(String json) {
        if(client != null){
            // A null check on client guards this call; the error page gets no URL, code -1 and
            // empty text fields.
            client.showErrorPage(null,-1,"","");
        }
    }

    /**
     * Found by the bus through the onEvent method name and the ActionMessage parameter type. Only
     * arg2 values 1007 to 1010 go to AccountEventHandler, and every other message is ignored.
     */
    public void onEvent(final ActionMessage msg) {
        if (msg == null) return;

        int type = msg.getArg2();
        if (type == 1007 || type == 1008 || type == 1009 || type == 1010) {
            AccountEventHandler.handle(msg, new LoginListener() {

                @Override
                public void onNetworkError() {
                    // Network errors report failure with an empty message.
                    notifyLoginResult(false, "");
                }

                // The server's message comes first, the ApiContext second.
                @Override
                public void onFailure(String code, String msg) {
                    // Only the code parameter reaches the page as the message; the second string
                    // is not forwarded.
                    notifyLoginResult(false, code);
                }

                @Override
                public void onFinish() {
                    // The account-changed flag is set before the page hears of success, so it is
                    // already set when the page reacts.
                    AccountManager.setAccountChanged(true);
                    notifyLoginResult(true, "");
                }
            });
        }
    }

    /**
     * The name is read and cleared before callJs, so each saved name gets at most one reply. For
     * example, emH5doLogin with callbackname "cb" followed by onFinish calls cb once with a
     * success result, and a later event finds no name and returns early.
     */
    private void notifyLoginResult(boolean success, String message) {
        if (TextUtils.isEmpty(loginCallbackName)) {
            return;
        }
        String callbackName = loginCallbackName;
        loginCallbackName = null;
        callJs(callbackName, buildJsonResult(success, message, new JSONObject()));
    }

    /** The account part's login service (its AccountLoginApi, registered with Modules). */
    private AccountService accountService() {
        return Modules.getService(AccountService.class);
    }

    /** Logs in again with the stored tokens, so the account data is read anew. */
    private void syncAccount() {
        // Does nothing when logged out; otherwise it replays the stored UID, CToken and UToken
        // through the same auto-login call that emH5doLogin uses.
        if (AccountManager.isLoggedIn()) {
            accountService().autoLoginByCToken(AccountManager.user.getUID(), AccountManager.user.getCToken(), AccountManager.user.getUToken());
        }
    }

    private void openStockPage(final String stockName, final String stockCode) {
        // The database lookup only checks that the code is known: an unknown code opens nothing.
        // The Stock passed on carries the page's stockName, which may be empty, rather than the
        // looked-up name, along with fromGuba set to true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = StockDataBaseHelper.getInstance().queryNameByCode(stockCode);
                if (StringUtil.isNotEmpty(name)) {
                    Intent intent = new Intent();
                    intent.setClassName(AppContext.getContext(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", new Stock(stockCode, stockName));
                    intent.putExtra("fromGuba", true);
                    browserView.getActivity().startActivity(intent);
                }
            }
        });
    }
}
