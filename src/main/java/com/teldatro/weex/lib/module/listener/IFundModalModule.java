/*
 * Contract for modal UI requested from JS: dialogs, loading indicators, toasts and action sheets,
 * each show or hide call taking a string argument and a callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundModalModule {
    // 显示 模态 对话框
    void showModal(String args, JSCallback callback);

    // 显示 循环加载提示
    void showLoading(String args, JSCallback callback);

    // 隐藏 循环加载提示
    void hideLoading(String args, JSCallback callback);

    // 显示消息提示框
    void showToast(String args, JSCallback callback);

    // 显示菜单
    void showActionSheet(String args, JSCallback callback);

    // 隐藏消息提示框
    void hideToast(String args, JSCallback callback);

}
