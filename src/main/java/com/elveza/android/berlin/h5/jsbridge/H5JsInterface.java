package com.elveza.android.berlin.h5.jsbridge;

import android.webkit.JavascriptInterface;

/**
 * H5页面可调用的Js接口
 */
public interface H5JsInterface {

    @JavascriptInterface
    void emH5addV(final String callbackname);

    /**
     * 获取securityEnvContent 方法
     *
     * @param callbackname
     */
    @JavascriptInterface
    void emGetSecurityEnvContent(final String callbackname);

    /**
     * 绑定手机号成功
     *
     * @param callbackname
     */
    @JavascriptInterface
    void bindPhoneSuccess(final String callbackname);


    @JavascriptInterface
    void emH5bind(final String callbackname);

    /**
     * 登录
     *
     * @param callbackname
     */
    @JavascriptInterface
    void emH5doLogin(final String callbackname);


    /**
     * This method takes no callback name, so it cannot return a result to the page through a named
     * callback.
     */
    @JavascriptInterface
    void emactivation();

    /**
     * h5绑定结果 告诉客户端
     *
     * @param callbackname
     */
    @JavascriptInterface
    void tellAppBindResult(final String callbackname);

    /**
     * h5解绑结果 告诉客户端
     *
     * @param callbackname
     */
    @JavascriptInterface
    void tellAppUnBindResult(final String callbackname);


    /**
     * h5中修改资料的结果告诉客户端
     *
     * @param callbackname
     */
    @JavascriptInterface
    void updateinfoSuccess(final String callbackname);

    /**
     * 获取权限信息
     */
    @JavascriptInterface
    void getUserPermissions();

    /**
     * logEvent
     */
    @JavascriptInterface
    void logEvent(final String callBackname);

    /**
     * onChangeL2Status
     */
    @JavascriptInterface
    void onChangeL2Status(final String callBackname);

    /**
     * 显示H5错误界面的Javascript接口
     * @param callBackname callback
     */
    @JavascriptInterface
    void ShowH5ErrorView(final String callBackname);

    /**
     * 设置标题栏右侧按钮
     * @param callBackname callback
     */
    @JavascriptInterface
    void emSetTitleRightBtn(final String callBackname);

    /**
     * toast吐司
     * @param callBackname callback
     */
    @JavascriptInterface
    void emToast(final String callBackname);

    /**
     * h5积分任务
     * @param callBackname callback
     */
    @JavascriptInterface
    void emh5integral(final String callBackname);

    /**
     * 由H5跳转到原生页面
     * @param callBackname callback
     */
    @JavascriptInterface
    void emH5ToNativePage(final String callBackname);

    /**
     * 重新加载
     * @param callBackname reload callBackname
     */
    @JavascriptInterface
    void emH5ReloadData(final String callBackname);

    /**
     * 打开图片
     * @param callBackname callback
     */
    @JavascriptInterface
    void emOpenImages(final String callBackname);

    /**
     * 显示提醒栏
     * @param callBackname
     */
    @JavascriptInterface
    void emH5DisplayRemindBar(final String callBackname);
}
