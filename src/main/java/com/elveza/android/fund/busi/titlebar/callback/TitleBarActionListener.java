/*
 * Declares one callback with no arguments and no result, for a title-bar action.
 */
package com.elveza.android.fund.busi.titlebar.callback;

public interface TitleBarActionListener {
    public void onTitleBarAction();
}
