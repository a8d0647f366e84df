package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 通讯录、电话、短信
 */

public interface IFundContactModule {
    /**
     * 短信
     */
    void sms(String args, JSCallback callback);

    /**
     * 拨打电话
     */
    void makePhoneCall(String args, JSCallback callback);

    /**
     * 调用通讯录
     */
    void contacts(String args, JSCallback callback);

}
