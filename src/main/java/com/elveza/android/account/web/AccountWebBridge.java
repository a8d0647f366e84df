package com.elveza.android.account.web;

import android.webkit.JavascriptInterface;

/**
 * Callbacks the web page invokes through the JavaScript interface.
 */
public interface AccountWebBridge {
    /**
     * 注册成功
     *
     * @param str 页面回传的内容
     */
    @JavascriptInterface
    void xregsuccess(String str);

    /**
     * 修改密码成功
     *
     * @param str 页面回传的内容
     */
    @JavascriptInterface
    void modifyPWDsuccess(String str);

}
