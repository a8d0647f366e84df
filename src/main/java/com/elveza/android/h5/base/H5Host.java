package com.elveza.android.h5.base;

import com.elveza.android.lib.h5.H5WebViewClient;

/**
 * H5 Host类提供了Fragment或Activity显示前端页面过程中需要的回调方法
 *
 */
public interface H5Host {

    /**
     * 页面回退
     */
    void goBack();

    /***
     * 设置返回监听
     */
    void setBackPressHandler(BackPressHandler backPressHandler);

    /**
     * Gets the web helper.
     *
     * @return {@link H5WebViewClient}
     */
    H5WebViewClient getWebHelper();

    /**
     * 重新加载页面
     */
    void reload();
}
