/*
 * Callback that TitleBarHelper.setup attaches to the second right button when the context
 * implements it.
 */
package com.elveza.android.fund.busi.titlebar.callback;

public interface RightSecondButtonListener {
    public void onRightSecondButtonClick();
}
