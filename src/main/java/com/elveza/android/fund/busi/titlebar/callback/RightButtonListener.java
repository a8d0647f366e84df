/*
 * Callback that TitleBarHelper.setup attaches to the right button when the context implements it.
 */
package com.elveza.android.fund.busi.titlebar.callback;

public interface RightButtonListener {
    public void onRightButtonClick();
}
