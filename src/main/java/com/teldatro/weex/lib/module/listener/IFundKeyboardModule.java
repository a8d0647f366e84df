/*
 * Single-action contract that hides the keyboard and takes no arguments.
 */
package com.teldatro.weex.lib.module.listener;

public interface IFundKeyboardModule {

    // 收起键盘
    void hideKeyboard();

}
