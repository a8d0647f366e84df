/*
 * Base Weex component that hosts a chart page in a WebView and feeds it options from script.
 * Construction creates the FundChartView and starts the check that unpacks the bundled chart files
 * if needed. The host view then loads either the "src" URL or the subclass's local default page.
 * Options arrive through the "options" property or setOptions and are kept in mChartInfo; they are
 * only pushed once the page reports it finished loading, so early options wait for onPageFinish.
 * Subclasses supply the default URL and how options and named methods reach the page.
 */
package com.teldatro.weex.lib.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.view.widget.FundChartView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXUtils;

public abstract class FundBaseChart extends WXComponent implements IWebView.OnPageListener {

    protected WebView mWebView;
    protected FundChartView mChartView;

    protected String mUrl;
    protected boolean mLoadFinish;
    protected String mChartInfo;

    public FundBaseChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // The chart view must exist before initComponentHostView runs, since that method takes its
        // view and WebView from it.
        init();
    }

    public FundBaseChart(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        init();
    }

    private void init(){
        mChartView = new FundChartView(getContext());
        checkJsFileExist();
    }

    /**
     * 如果没有图表JS文件，解压JS等文件
     */
    protected void checkJsFileExist(){
        FundChartUnzipUtil.checkChartFile(new FundChartUnzipUtil.ChartUnzipListener(){
            @Override
            public void onUnzipSuccess() {
                // Reloads the page once the files are unpacked, so a page loaded before the local
                // files existed can load again.
                mChartView.reload();
            }

            @Override
            public void onUnzipFail() {
                FundLog.d("chart unzip fail");
            }
        });
    }

    /**
     * An empty or null src falls back to the subclass's bundled page instead of loading nothing.
     */
    protected String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return getDefaultUrl();
        }
        return getAssetsPath(url);
    }

    protected abstract String getDefaultUrl();

    protected String getAssetsPath(String url) {
        Uri contentUri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(contentUri.getScheme()) && !"https".equalsIgnoreCase(contentUri.getScheme())) {
            if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                return url;
            }
            return getDefaultUrl();
        } else {
            return url;
        }
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        View view = mChartView.getView();
        mWebView = mChartView.getWebView();
        view.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript has to be on, because options and methods are delivered as "javascript:"
        // URLs.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mChartView.setOnPageListener(this);

        WXAttr attrs = getAttrs();
        String url = null;
        if (attrs != null) {
            // Read straight from the attributes because the "src" property setter may not have run
            // yet.
            url = WXUtils.getString(getAttrs().get("src"), null);
        }
        // Holds the raw src, not the resolved URL, so setSrc can compare against what the page was
        // given.
        mUrl = url;
        mWebView.loadUrl(getUrl(url));
        return view;
    }

    @Override
    public void onPageStart(String url) {

    }

    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        // From here on executeSetOptions may push options; any set earlier were stored and are
        // sent now.
        mLoadFinish = true;
        executeSetOptions();
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @WXComponentProp(name = "options")
    public void setChartInfo(String chartInfo) {
        mChartInfo = chartInfo;
        executeSetOptions();
    }

    @WXComponentProp(name = "src")
    public void setSrc(String url) {
        // An empty src or the one already loaded is ignored, which avoids reloading the page and
        // losing the chart.
        if (!TextUtils.isEmpty(url) && !url.equals(mUrl)) {
            mWebView.loadUrl(getUrl(url));
            mUrl = url;
        }
    }

    @WXComponentProp(name = "showLoading")
    public void setShowLoading(boolean showLoading) {
        mChartView.setShowLoading(showLoading);
    }

    @JSMethod
    public void execute(String methodName, String params) {
        executeMethod(methodName, params);
    }

    protected void executeMethod(String methodName, String params) {
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        executeMethodImpl(methodName, params);
    }

    @JSMethod
    public void setOptions(String chartInfo) {
        mChartInfo = chartInfo;
        executeSetOptions();
    }

    protected void executeSetOptions() {
        // Before the page has finished loading the call does nothing, but mChartInfo stays set and
        // onPageFinish retries it.
        if (!mLoadFinish) {
            return;
        }
        if (!TextUtils.isEmpty(mChartInfo)) {
            mChartView.showLoadingView(false);
            setOptionsImpl();
            // Tells the Weex side the options were handed to the page.
            fireEvent("finish");
        } else {
            // With no options the loading view stays visible rather than showing an empty chart.
            mChartView.showLoadingView(true);
        }
    }

    protected abstract void setOptionsImpl();

    protected abstract void executeMethodImpl(String methodName, String params);

}
