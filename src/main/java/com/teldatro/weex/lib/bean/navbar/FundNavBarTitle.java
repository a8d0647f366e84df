package com.teldatro.weex.lib.bean.navbar;

import java.io.Serializable;

/**
 * desc:封装NavigationBar标题bean (title and subtitle a page sets through the navBar module)
 */
public class FundNavBarTitle implements Serializable {
    private String title;//标题
    private String subTitle;//副标题

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
