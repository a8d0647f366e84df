/*
 * Network contract for requests, uploads, downloads and saving files, each taking a string
 * argument and a JS callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 网络请求
 */

public interface IFundNetworkModule {

    void request(String requestJson, JSCallback callback);

    void uploadFile(String args, JSCallback callback);

    void downloadFile(String args, JSCallback callback);

    void saveFile(String args, JSCallback callback);
}
