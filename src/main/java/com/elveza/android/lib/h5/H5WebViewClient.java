/*
 * Glue between one H5 page's WebView and its plugins. init fills a map from JS-method class to
 * plugin: a DefaultPlugin under ModelPlugin.class, then one plugin per factory in the global
 * PluginRegistry. Void WebView and lifecycle callbacks go to every plugin. Boolean ones stop at
 * the first plugin that returns true, and for prompts, URL loads, permission results, downloads
 * and back presses the outer listener is asked first. The JS bridge is injected by loadJs when a
 * title arrives and again whenever the console check reports it missing. errorShown is set on a
 * failed load, cleared at page start and applied when the title arrives.
 */
package com.elveza.android.lib.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.action.DefaultPlugin;
import com.elveza.android.lib.h5.api.H5Container;
import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.util.ActivityResultHelper;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.util.JsBridge;
import com.elveza.android.lib.h5.model.ModelPlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.h5.view.H5ChromeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class H5WebViewClient implements H5Container, H5ChromeCallback {
    public static final int CODE_NAVIGATE = 0x1000;
    public static final int CODE_RELOAD = 0x1001;
    public static final int CODE_BACK = 0x1002;
    public static final int CODE_CLOSE = 0x1003;
    public static final int CODE_SHARE = 0x1004;
    public static final int CODE_REFRESH = 0x1005;
    public static final int CODE_CAMERA = 0x1006;
    public static final int CODE_ALBUM = 0x1007;
    public static final int CODE_PERMISSION = 0x1008;
    public static final int CODE_PROMPT = 0x2001;

    /**
     * Maps each JS-method class to its plugin. HashMap gives no defined iteration order, so which
     * plugin is offered a boolean callback first is unspecified. A second plugin put under the
     * same class replaces the first.
     */
    private HashMap<Class, BasePlugin> pluginsByClass = new HashMap<>();
    private H5ActivityView browserView;
    /**
     * Outer listener set by setViewListener; it stays null until then, so each use checks for null
     * first.
     */
    private H5ChromeCallback viewCallbacks;
    /**
     * Host of the URL that injectConsoleCheck logs; onConsoleMessage compares the parsed host
     * against it.
     */
    private final String loadSuccessHost = "isloadJsSuccess";
    /**
     * Prompt message sent by the DOMContentLoaded listener that loadJs adds; onJsPrompt matches it
     * exactly.
     */
    private String domCompleteEvent = "DOM_COMPLETE";
    /**
     * True from a failed load until the next onPageStart; onReceivedTitle reads it to hide or show
     * the WebView.
     */
    private boolean errorShown = false;

    /**
     * Clearing first drops the plugins of an earlier init, so calling init again rebuilds the set
     * from the registry as it stands now. A factory whose action class is ModelPlugin.class would
     * replace the default plugin, and getModelPlugin would then cast that plugin.
     */
    public void init(H5ActivityView browserView, H5Delegate delegate, Bundle args) {
        this.browserView = browserView;
        pluginsByClass.clear();
        attachPlugin(new DefaultPlugin(browserView), ModelPlugin.class, delegate, args);
        HashMap<String, PluginFactory> plugins = PluginRegistry.getInstance().getPlugins();
        for (Map.Entry<String, PluginFactory> item : plugins.entrySet()) {
            PluginFactory factory = item.getValue();
            if (factory != null) {
                BasePlugin plugin = factory.createPlugin(browserView);
                Class key = factory.getActionClass();
                if (plugin != null) {
                    if (plugin != null) {
                        attachPlugin(plugin, key, delegate, args);
                    }
                }
            }
        }
    }

    /**
     * Links the plugin back to this client, gives it the delegate and merges args into its own
     * bundle. A null plugin or a null key is skipped without notice.
     */
    private void attachPlugin(BasePlugin basePlugin, Class interfaceMethodObject, H5Delegate delegate, Bundle args) {
        if (basePlugin != null && interfaceMethodObject != null) {
            basePlugin.setClient(this);
            basePlugin.setParams(delegate);
            basePlugin.addArgs(args);
            pluginsByClass.put(interfaceMethodObject, basePlugin);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Lifecycle events like this one reach every plugin, with no early stop.
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onNewIntent(intent);
        }
    }

    /**
     * Only sets the flag and loading state. The WebView itself is hidden later, in
     * onReceivedTitle.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errorShown = true;
        browserView.setLoading(errorShown);
    }

    /** The page asks for the error view: shown as after a failed load. */
    public void showErrorPage(WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first claim on the result, and its outcomes come back through
        // onPermissionRequest. On success the image path becomes a URL and the compression flag is
        // passed on. On failure the path or message goes through unchanged, with compression
        // false.
        boolean handled = ActivityResultHelper.handleActivityResult(browserView.getActivity(), requestCode, resultCode, data, new ActivityResultHelper.ResultCallback() {
            @Override
            public void onImageResult(boolean result, String imagePath, boolean isCompress) {
                if (result) {
                    String url = ActivityResultHelper.toImageUrl(true, imagePath);
                    onPermissionRequest(result, url, isCompress);
                } else {
                    onPermissionRequest(result, imagePath, false);
                }

            }

            @Override
            public void onResult(boolean result, String msg) {
                onPermissionRequest(result, msg, false);
            }
        });

        // Plugins see the activity result only when the helper did not handle it.
        if (!handled) {
            Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onActivityResult( requestCode,  resultCode,  data);
            }


        }
    }

    @Override
    public void onResume() {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onResume();
        }
    }

    @Override
    public void onPause() {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPause();
        }
    }

    @Override
    public void onDestroy() {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onDestroy();
        }
    }




    @Override
    public void onLoadResource(WebView view, String url) {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onLoadResource(view, url);
        }
        // Plugins are notified before the outer listener here, and in the other void page
        // callbacks.
        if (viewCallbacks != null) {
            viewCallbacks.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The bridge check runs at each page start, so a page without the bridge gets it injected
        // once the logged message returns.
        injectConsoleCheck();
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageStarted(view, url, favicon);
        }
        if (viewCallbacks != null) {
            viewCallbacks.onPageStarted(view, url, favicon);
        }
        // Each new load starts without the error flag; a later onReceivedError sets it again.
        errorShown = false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Injects the bridge each time a title arrives, before plugins and the outer listener hear
        // of the title.
        loadJs();
        Iterator<BasePlugin> pluginIterator = pluginsByClass.values().iterator();
        while (pluginIterator.hasNext()) {
            pluginIterator.next().onReceivedTitle(view, title);
        }
        if (viewCallbacks != null) {
            viewCallbacks.onReceivedTitle(view, title);
        }

        // For example, after a failed load errorShown is true, so setLoading(true) is called and
        // the WebView goes INVISIBLE. Otherwise setLoading(false) is called and the WebView is
        // VISIBLE.
        browserView.setLoading(errorShown);
        view.setVisibility(errorShown ? View.INVISIBLE : View.VISIBLE);

    }


    /**
     * 优先级:
     * 1.默认返回:true
     * 2.插件:true,停止遍历
     */
    @Override
    public boolean onProgressChanged(int newProgress) {
        // The bridge check is re-run on every progress step.
        injectConsoleCheck();
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onProgressChanged(newProgress)) {
                return true;
            }
        }
        // The status bar is updated only when no plugin consumed the progress; the method returns
        // true either way.
        browserView.setStatusBarColor(newProgress);
        return true;
    }

    /**
     * Order: outer listener, then the DOM_COMPLETE message, then plugins, then a fallback confirm.
     * Every path returns true.
     */
    @Override
    public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue, JsPromptResult result) {
        //首先将所有的回调给外层view的delegate
        if (viewCallbacks != null && viewCallbacks.onJsPrompt(view, url, message, defaultValue, result)) {
            //所有的callback都直接confirm,因为不需要进行页面的弹窗
            result.confirm();
            return true;
        }


        // This is the prompt from loadJs's listener, prompt('DOM_COMPLETE', time). It is confirmed
        // and the dialog dismissed without asking any plugin.
        if (!TextUtils.isEmpty(message) && message.equals(domCompleteEvent)) {
            result.confirm();
            browserView.dismissDialog();
            return true;
        }
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            BasePlugin plugin = iterator.next();
            // A plugin that claims the prompt returns here without confirm, so completing the
            // result is left to that plugin's path.
            if (plugin.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        // No one claimed the prompt, but it is still confirmed and reported handled.
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        //用于页面的加载完毕后的自定义注入js的实现.
        String message = consoleMessage.message();
        // Messages with the bridge check's scheme prefix are consumed here, whatever their host,
        // and never reach the outer listener.
        if (!TextUtils.isEmpty(message) && message.startsWith("eastmoney")) {
            Uri uri = Uri.parse(message);
            if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().equals(loadSuccessHost)) {
                // For example, "…://isloadJsSuccess?value=false" means the bridge object was
                // absent, so the bridge is injected again. A missing value parameter also counts
                // as false.
                if (!uri.getBooleanQueryParameter("value", false)) {
                    loadJs();
                }
            }
            return true;
        }
        //页面的delegate的实现
        if (viewCallbacks != null) {
            return viewCallbacks.onConsoleMessage(consoleMessage);
        } else {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageFinished(view, url);
        }
        if (viewCallbacks != null) {
            viewCallbacks.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The outer listener decides first, and plugins are asked only if it declines. False lets
        // the WebView load the URL itself.
        if (viewCallbacks != null && viewCallbacks.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean onPermissionRequest(boolean isSuccess, String url, boolean isCompression) {
        //首先将所有的回调给外层view的delegate
        if (viewCallbacks != null && viewCallbacks.onPermissionRequest(isSuccess, url, isCompression)) {
            Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().setProcessing(false);
            }
            return true;
        }
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            BasePlugin basePlugin = iterator.next();
            if (basePlugin.onPermissionRequest(isSuccess, url, isCompression)) {
                basePlugin.setProcessing(false);
                return true;
            }
        }
        return false;
    }

    /**
     * 优先级:
     * 0.viewCallbacks
     * 1.默认返回:false
     * 2.插件:true,停止遍历
     */
    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (viewCallbacks != null && viewCallbacks.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
            return true;
        }
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (viewCallbacks != null && viewCallbacks.onBackPressed()) {
            return true;
        }
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onBackPressed()) {
                return true;
            }
        }
        // Nothing claimed the back press, so the default plugin navigates back and the press still
        // counts as handled.
        getModelPlugin().goBack();
        return true;
    }

    @Override
    public boolean onHideCustomView() {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onHideCustomView()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFullscreenChanged(boolean isFullscreen) {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onFullscreenChanged(isFullscreen)) {
                return true;
            }
        }
        return false;
    }

    /** Hands a page's prompt to the plugins; true when one of them took the call. */
    protected boolean dispatchPluginPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Iterator<BasePlugin> iterator = pluginsByClass.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        return false;
    }

    /** The JS-method classes of the page's plugins. */
    protected ArrayList<Class> getPluginClasses() {
        return new ArrayList<Class>(pluginsByClass.keySet());
    }

    /**
     * Returns null if nothing sits under ModelPlugin.class, and throws ClassCastException if a
     * non-DefaultPlugin does.
     */
    public DefaultPlugin getModelPlugin() {
        return (DefaultPlugin) pluginsByClass.get(ModelPlugin.class);
    }

    public BasePlugin getPlugin(Class clazz) {
        return pluginsByClass.get(clazz);
    }

    /**
     * Injects the script JsBridge builds from every plugin's class, then a DOMContentLoaded
     * listener whose prompt lands in onJsPrompt. Each call adds one more listener to the page.
     */
    public void loadJs() {
        H5Log.log("load js");
        browserView.loadUrl(JsBridge.buildInjectScript(new ArrayList<Class>(pluginsByClass.keySet())));
        String md = "window.addEventListener('DOMContentLoaded', function() {prompt('" + domCompleteEvent + "', new Date().getTime());});";
        browserView.loadUrl(md);
    }


    public void setViewListener(H5ChromeCallback viewCallbacks) {
        this.viewCallbacks = viewCallbacks;
    }

    private void injectConsoleCheck() {
        // Builds JS of the form console.log("<prefix>://isloadJsSuccess?value=" + (bridge global
        // and its emH5Title member both defined)). The logged URL ends in value=true or
        // value=false and comes back through onConsoleMessage.
        String console = "console.log( " + "\"eastmoney://" + loadSuccessHost + "?value=" + "\" + (typeof(eastmoney) != \"undefined\" && typeof(eastmoney.emH5Title) != \"undefined\")" + ")";
        browserView.loadUrl(console);
    }

}
