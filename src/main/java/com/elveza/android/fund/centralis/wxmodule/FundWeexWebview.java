/*
 * Hosts a FundWebView inside a Weex LinearLayout component and bridges it to the Weex page.
 * initComponentHostView builds the web view and registers JsBridge under "android", along with an
 * H5WebHelper listener whose page-start, page-finish and link callbacks become Weex events. After
 * each finished page, getHeight runs a script whose scrollHeight value comes back through
 * JsBridge.jsReturn, is scaled to a 750-unit width and is fired as pageheightchange. HTML arrives
 * through the html prop or setData, with "/static/webview" paths rewritten against an origin.
 * evaluateJavaScript returns script results to a JSCallback through sendCallBack.
 */
package com.elveza.android.fund.centralis.wxmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.teldatro.weex.lib.api.FundPlayground;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXEvent;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FundWeexWebview extends WXComponent<LinearLayout> {

    private FundWebView webView;
    private Context mContext;
    private H5WebHelper h5WebHelper;
    /**
     * Set by each evaluateJavaScript call and read later by sendCallBack, so the most recent call
     * decides whether results are scaled.
     */
    private boolean needPixelScaleFactor = false;
    /**
     * Only the pre-KITKAT path of evaluateJavaScript stores this, and exejsReturn answers
     * whichever callback was stored last.
     */
    private JSCallback jsCallback;

    /**
     * One map shared by all four events and never cleared, so keys from an earlier event (such as
     * url) still travel with later ones.
     */
    private Map<String, Object> _params = new HashMap<>();

    public static final String log = "FundWeexWebview";
    public static final String JS_INTERFACE_NAME = "android";
    private static final String MESSAGE = "message",  DATA = "data", CODE= "code";
    private String env,appId;
    private String origin;

    public FundWeexWebview(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public FundWeexWebview(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    private void init(final Context context) {

        try {
            Uri uri = Uri.parse(WXSDKManager.getInstance().getSDKInstance(getInstanceId()).getBundleUrl());
            String scheme = uri.getScheme();
            String path = uri.getAuthority();
            if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(path)) {
                origin = scheme + "://" + path;
            }
            FundLogger.warn(log,"origin"+origin);
        } catch (Exception e){
        }

        webView = new FundWebView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        initWebView();
    }

    private void initWebView(){
        webView.setShowTopProgress(false);
        webView.setFocusable(false);
        // Registered under "android" so page scripts can call jsReturn and exejsReturn as
        // window.android methods.
        webView.addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        h5WebHelper = new H5WebHelper(webView).setWebViewListener(new H5WebHelper.WebViewListener() {
            @Override
            public void onResultCode(int code) {

            }

            @Override
            public void onProgressChanged2(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted2(WebView view, String url, Bitmap var2) {
                onMPageStart(url);
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                // Fires pagefinish, then starts the height measurement that ends in a
                // pageheightchange event.
                if (webView != null) {
                    onMPageFinished(url);
                    getHeight();
                }
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // Always returns true, so the web view never navigates by itself. Non-blank URLs
                // are only reported to Weex as linkclick.
                if (url != null && url.trim().length() > 0) {
                    linkclick(url);
                }
                return true;

            }

            @Override
            public String getCurrentUrl() {
                return null;
            }

            @Override
            public boolean handleBackPressed() {
                return false;
            }

            @Override
            public void onTitleBarAttached(GTitleBar titlebar) {

            }

            @Override
            public void onReceivedTitle2(WebView view, String title) {

            }
        });
    }

    private void onMPageStart(String url) {
        // The event fires only if the component has any events, this one is registered, and the
        // host view is on screen. The host view is invalidated whenever any event is registered,
        // even if none fired.
        if (getEvents().size() != 0) {

            WXEvent event = getEvents();
            String ref = getRef();
            if (event.contains("pageStart")) {
                if (WXViewUtils.onScreenArea(getHostView())) {
                    // Match event.
                    _params.put("url", url);
                    Map<String, Object> data = new HashMap<>();
                    Map<String, Object> detail = new HashMap<>();
                    detail.put("url", url);
                    data.put("attrs", detail);
                    WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "pageStart",
                            _params, data);
                }
            }

            getHostView().invalidate();
        }
    }

    private void onMPageFinished(String url) {
        if (getEvents().size() != 0) {
            WXEvent event = getEvents();
            String ref = getRef();
            if (event.contains("pagefinish")) {
                if (WXViewUtils.onScreenArea(getHostView())) {
                    // The success flag is always true here, because errors passed to
                    // onReceivedError2 produce no event.
                    _params.put(MESSAGE, url);
                    _params.put("success", true);
                    Map<String, Object> data = new HashMap<>();
                    Map<String, Object> detail = new HashMap<>();
                    detail.put(MESSAGE, url);
                    detail.put("success", true);
                    data.put("attrs", detail);
                    WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "pagefinish",
                            _params, data);
                }
            }

            getHostView().invalidate();
        }

    }

    private void linkclick(String url) {
        if (getEvents().size() != 0) {
            WXEvent event = getEvents();
            String ref = getRef();
            if (event.contains("linkclick")) {
                if (WXViewUtils.onScreenArea(getHostView())) {
                    // Match event.
                    _params.put("url", url);
                    Map<String, Object> data = new HashMap<>();
                    Map<String, Object> detail = new HashMap<>();
                    detail.put("url", url);
                    data.put("attrs", detail);
                    WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "linkclick",
                            _params, data);
                }
            }

            getHostView().invalidate();
        }
    }

    private void onPageheightChange(int pageHeight) {
        if (getEvents().size() != 0) {
            WXEvent event = getEvents();
            String ref = getRef();
            if (event.contains("pageheightchange")) {
                if (WXViewUtils.onScreenArea(getHostView())) {
                    // Match event.
                    _params.put("url", "ffff");
                    // pageHeight is already in the 750-wide units computed by jsReturn.
                    _params.put("pageHeight", pageHeight);
                    Map<String, Object> data = new HashMap<>();
                    Map<String, Object> detail = new HashMap<>();
                    detail.put("url", "dddd");
                    detail.put("pageHeight", pageHeight);
                    data.put("attrs", detail);
                    WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "pageheightchange",
                            _params, data);
                }
            }

            getHostView().invalidate();
        }

    }



    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        // Kept because JsBridge and sendCallBack need a Context for the dp-to-pixel conversion.
        mContext = context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.removeAllViews();
        init(context);
        // Index 0 matters: setText and setData fetch the web view back as child 0 of the host
        // view.
        linearLayout.addView(webView, 0);
        return linearLayout;
    }

    /**
     * JavaScript calls these methods off the UI thread, so each one posts its work to the web view
     * before touching views or firing events.
     */
    public class JsBridge {
        @JavascriptInterface
        public void jsReturn(String h) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        FundLogger.warn(log,"*****origin*****retrun h:"+h);
                        // Converts the page height with dpToPx, then rescales it to a 750-wide
                        // screen with integer division. Example: 1800 px on a 1080-pixel-wide
                        // screen gives 1800*750/1080 = 1250.
                        int rh = DisplayFormatUtil.dpToPx(mContext,Integer.parseInt(h));
                        FundLogger.warn(log,"*****Format h:"+rh);
                        getInstanceId();
                        int resultH = rh * 750 / WXViewUtils.getScreenWidth();
                        FundLogger.warn(log,"*****Format h:"+"*****resultH:"+resultH+"   h:"+rh+"   screew:"+WXViewUtils.getScreenWidth());
                        onPageheightChange(resultH);
                    }
                });
            }
        }

        @JavascriptInterface
        public void exejsReturn(String result) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty results are dropped, so the stored callback is not invoked for
                        // them.
                        if(!DisplayFormatUtil.isEmptyValue(result))
                            sendCallBack(result, jsCallback);
                    }
                });
            }
        }
    }

    private void getHeight(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The script hands the page's scrollHeight back through the "android" interface
                // into jsReturn.
                webView.loadUrl("javascript:window.android.jsReturn(" +
                        "document.documentElement.scrollHeight)");
            }
        });
    }


    @WXComponentProp(name = "html")
    public void setText(String content) {
        // parseOrigin always leaves origin non-null, so only a null content skips the rewrite.
        parseOrigin();
        FundWebView webView = (FundWebView)(getHostView().getChildAt(0));
        if( origin!=null && content!=null)
            content = content.replaceAll("/static/webview", origin + "/static/webview");
        FundLogger.debug(log,"content:"+content);
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", "");
    }

    @WXComponentProp(name = "env")
    public void setEnv(String env) {
        // Only read by parseOrigin, and only when origin is not an http URL.
        this.env = env;
        if (!DisplayFormatUtil.isEmptyValue(env))
            FundLogger.debug(log,"env:"+env);
    }

    @WXComponentProp(name = "appId")
    public void setAppId(String appId) {
        this.appId = appId;
        if (!DisplayFormatUtil.isEmptyValue(appId))
            FundLogger.debug(log,"appId:"+appId);
    }


    @JSMethod
    public void setData(String content) {
        // Same flow as setText, for HTML pushed from a script call rather than through the html
        // prop.
        parseOrigin();
        FundWebView webView = (FundWebView)getHostView().getChildAt(0);
        if( origin!=null && content!=null)
            content = content.replaceAll("/static/webview", origin + "/static/webview");
        FundLogger.debug(log,"content:"+content);
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", "");
    }

    private void parseOrigin(){
        if(origin == null || (!origin.startsWith("http"))) {
            if (DisplayFormatUtil.isEmptyValue(env))  env = "develop";
            if (DisplayFormatUtil.isEmptyValue(appId)) appId = "1";

            origin = "file://" + FundPlayground.getMiniProgramFileName() + env + File.separator + appId;
        }
        if (origin!=null)
            FundLogger.debug(log,"origin:"+origin);
    }

    @JSMethod
    public void setEnvAndAppId(String env, String appId) {
        this.env = env;
        this.appId = appId;
    }

    @JSMethod
    public void evaluateJavaScript(String script, boolean needPixelScaleFactor, final JSCallback callback) {
        this.needPixelScaleFactor = needPixelScaleFactor;
        // From KITKAT on, the value comes straight back through evaluateJavascript to the given
        // callback. A null script becomes "javascript:null".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            String url = "javascript:"+script;
            webView.evaluateJavascript(url, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    sendResult((String)value);
                }
                public void sendResult(String result) {
                    sendCallBack(result,callback);
                }
            });
        }else{
            // Older versions have no result callback, so the script is wrapped in exejsReturn(...)
            // and its value returns through JsBridge. Every semicolon is removed so the script
            // fits as a single argument. A null script sends nothing, and the callback is never
            // invoked.
            jsCallback = callback;
            if(script!=null) {
                script = script.replace(";", "");
                String url = "javascript:window.android.exejsReturn("+script+")";
                FundLogger.warn(log,"loadhurl:"+url);
                webView.loadUrl(url);
            }
        }
    }

    private void sendCallBack(String result, JSCallback callback) {
        try {
            // With scaling on, result must parse as an integer and is converted as in jsReturn:
            // 1800 px on a 1080-pixel-wide screen gives "1250". Without scaling it passes through
            // unchanged.
            String resultH = result;
            int h = 0;
            if(needPixelScaleFactor) {
                h =  DisplayFormatUtil.dpToPx(mContext, Integer.parseInt(result));
                int width = WXViewUtils.getScreenWidth();
                resultH = h*750/width+"";
            }
            FundLogger.warn(log,"*****Format h:"+"*****resultH:"+resultH+"   h:"+h+"   screew:"+WXViewUtils.getScreenWidth());
            if( callback != null ) {
                Map<String, Object> resultMap = new HashMap<>();
                // message is always null; the value travels under data.
                resultMap.put(MESSAGE, null);
                resultMap.put(DATA, resultH);
                callback.invoke(resultMap);
            }
        }catch (Exception e){
            // Any failure, such as a result that is not an integer, still answers the callback,
            // with the raw result as data.
            if( callback != null ) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(MESSAGE, null);
                resultMap.put(DATA, result);
                callback.invoke(resultMap);
            }
        }
    }

}
