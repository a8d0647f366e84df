/*
 * Callback that TitleBarHelper.setup attaches to the left-special button when the context
 * implements it.
 */
package com.elveza.android.fund.busi.titlebar.callback;

/**
 * 左侧特殊按钮的点击回调
 */
public interface LeftSpecialButtonListener {
    public void onLeftSpecialButtonClick();

}
