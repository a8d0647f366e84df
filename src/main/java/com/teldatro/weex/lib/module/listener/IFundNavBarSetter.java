/*
 * Native-side navigation bar contract taking already parsed title and color beans, a color string
 * for the loading indicator, and no callbacks.
 */
package com.teldatro.weex.lib.module.listener;

import com.teldatro.weex.lib.bean.navbar.FundNavBarColorBean;
import com.teldatro.weex.lib.bean.navbar.FundNavBarTitle;

public interface IFundNavBarSetter {
    void setNavigationBarTitle(FundNavBarTitle title);

    void setNavigationBarColor(FundNavBarColorBean bean);

    void showNavigationBarLoading(String color);

    void dismissNavigationBarLoading();

}
