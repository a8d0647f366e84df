// Stand-in for com.taobao.weex.appfram.navigator.IActivityNavBarSetter of the Weex SDK (not served
// by any registry): the app's handler of a weex page's navigator calls (push, pop, nav bar items).
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);

    boolean pop(String param);

    boolean setNavBarRightItem(String param);

    boolean clearNavBarRightItem(String param);

    boolean setNavBarLeftItem(String param);

    boolean clearNavBarLeftItem(String param);

    boolean setNavBarMoreItem(String param);

    boolean clearNavBarMoreItem(String param);

    boolean setNavBarTitle(String param);
}
