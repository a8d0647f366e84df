/*
 * Navigation contract for moving between pages, relaunching, opening external apps and opening
 * mini programs; every method takes a string argument, and all except navigateBack also answer
 * through a JS callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundRouterModule {

    // 保留当前页面，跳转到应用内的某个页面
    void navigateTo(String args, JSCallback callback);

    // 关闭当前页面，返回上一页面或多级页面
    void navigateBack(String args);

    // 关闭当前页面，重新打开应用内的某个页面
    void redirectTo(String args, JSCallback callback);

    void reLaunch(String args, JSCallback callback);

    // 跳转到外部App
    void navigateToApp(String args, JSCallback callback);

    void redirectToApp(String args, JSCallback callback);

    /**
     * 跳转到小程序
     */
    void navigateToMiniProgram(String args, JSCallback callback);

}
