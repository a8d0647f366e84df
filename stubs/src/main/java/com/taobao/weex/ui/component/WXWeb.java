// Stand-in for com.taobao.weex.ui.component.WXWeb of the Weex SDK (not served by any registry): a
// page's web element; createWebView makes the IWebView, the "src" attribute is the address it
// loads.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.ui.view.WXWebView;
import com.taobao.weex.utils.WXUtils;

public class WXWeb extends WXComponent<View> {

    protected IWebView mWebView;

    public WXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXWeb(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    protected void createWebView() {
        mWebView = new WXWebView(getContext(), null);
    }

    @Override
    protected View initComponentHostView(Context context) {
        // No page or error listener is set here, unlike the SDK's web element, which passes page
        // start, finish, title and errors to the page as events.
        createWebView();
        View view = mWebView.getView();
        String src = getAttrs() == null ? null : WXUtils.getString(getAttrs().get("src"), null);
        if (src != null) {
            mWebView.loadUrl(src);
        }
        return view;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
