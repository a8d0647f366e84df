/*
 * JS-facing navigation bar contract: set title and color and toggle a loading indicator, each
 * taking a raw string and a callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundNavBarModule {

    void setNavigationBarTitle(String title, JSCallback jsCallback);

    void setNavigationBarColor(String color, JSCallback callback);

    void showNavigationBarLoading(String str, JSCallback callback);

    void hideNavigationBarLoading(String arg, JSCallback callback);
}
