/*
 * Navigation-bar and window style for a page; getters turn null into an empty string.
 * getFinalStyle merges this global style with a page's own style. For each style field the page
 * value wins if it is non-empty, then the global value, then a default constant. Title texts fall
 * back to the global value with no default. hasSubTitle and isCustomNavigationBar read the raw
 * fields of whichever bean they are called on.
 */
package com.teldatro.weex.lib.bean.db;

import android.text.TextUtils;

public class PagesStyleBean {

    /**
     * These defaults apply only when both the global and the page value of a field are empty.
     */
    private static final String DEFAULT_NAVIGATION_BAR_BACKGROUND_COLOR = "#ffffff";
    private static final String DEFAULT_NAVIGATION_BAR_TEXT_STYLE = "#000000";
    private static final String DEFAULT_NAVIGATION_BAR_SUB_TEXT_STYLE = "#000000";
    private static final String DEFAULT_STATUS_BAR_STYLE = "black";
    private static final String DEFAULT_NAVIGATION_STYLE = "default";
    private static final String DEFAULT_BACKGROUND_COLOR = "#ffffff";

    private String navigationBarBackgroundColor;
    private String navigationBarTextStyle;
    private String statusBarStyle;
    private String navigationBarTitleText;
    private String navigationBarSubTextStyle;

    private String navigationBarSubTitleText;

    private String navigationStyle;

    private String backgroundColor;

    public String getNavigationBarBackgroundColor() {
        // Mapping null to "" lets the merge helpers test every field with TextUtils.isEmpty
        // without null checks.
        return navigationBarBackgroundColor == null ? "" : navigationBarBackgroundColor;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle == null ? "" : navigationBarTextStyle;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public String getStatusBarStyle() {
        return statusBarStyle == null ? "" : statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText == null ? "" : navigationBarTitleText;
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public String getNavigationBarSubTextStyle() {
        return navigationBarSubTextStyle == null ? "" : navigationBarSubTextStyle;
    }

    public void setNavigationBarSubTextStyle(String navigationBarSubTextStyle) {
        this.navigationBarSubTextStyle = navigationBarSubTextStyle;
    }

    public String getNavigationBarSubTitleText() {
        return navigationBarSubTitleText == null ? "" : navigationBarSubTitleText;
    }

    public void setNavigationbBarSubTitleText(String navigationBarSubTitleText) {
        this.navigationBarSubTitleText = navigationBarSubTitleText;
    }

    public String getNavigationStyle() {
        return navigationStyle == null ? "" : navigationStyle;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public String getBackgroundColor() {
        return backgroundColor == null ? "" : backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 合并全局配置和专属配置
     *
     * @param appSelfStyle 专属配置
     */
    public PagesStyleBean getFinalStyle(PagesStyleBean appSelfStyle) {
        PagesStyleBean finalBean = new PagesStyleBean();
        // With no page style, this instance itself is returned unmerged, with no defaults filled
        // in, so its empty fields stay empty.
        if (appSelfStyle == null) {
            return this;
        }

        finalBean.setNavigationBarBackgroundColor(getDesNavBarBgColor(this, appSelfStyle));
        finalBean.setNavigationBarTextStyle(getDesNavBarTextStyle(this, appSelfStyle));
        finalBean.setNavigationBarSubTextStyle(getDesNavBarSubTextStyle(this, appSelfStyle));
        finalBean.setStatusBarStyle(getDesStatusBarStyle(this, appSelfStyle));
        finalBean.setNavigationStyle(getDesNaviStyle(this, appSelfStyle));
        finalBean.setBackgroundColor(getDesBackgroundColor(this, appSelfStyle));
        // Title texts use the raw fields, not the getters. With a page title of "" and a null
        // global title, the result is null.
        finalBean.setNavigationBarTitleText(
                TextUtils.isEmpty(appSelfStyle.navigationBarTitleText) ? navigationBarTitleText : appSelfStyle.navigationBarTitleText);
        finalBean.setNavigationbBarSubTitleText(TextUtils.isEmpty(appSelfStyle.navigationBarSubTitleText)
                ? navigationBarSubTitleText : appSelfStyle.navigationBarSubTitleText);
        return finalBean;
    }

    /**
     * 标题背景色
     */
    public String getDesNavBarBgColor(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        // With global "#ff0000" and page "", the result is "#ff0000". With page "#00ff00" the page
        // value wins. With both empty the result is "#ffffff".
        if (TextUtils.isEmpty(pagesStyleBean.getNavigationBarBackgroundColor()) && TextUtils.isEmpty(
                appSelfBean.getNavigationBarBackgroundColor())) {
            return DEFAULT_NAVIGATION_BAR_BACKGROUND_COLOR;
        }
        return TextUtils.isEmpty(appSelfBean.getNavigationBarBackgroundColor()) ? pagesStyleBean.getNavigationBarBackgroundColor()
                : appSelfBean.getNavigationBarBackgroundColor();
    }

    /**
     * 标题 文字颜色
     */
    public String getDesNavBarTextStyle(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        // Same precedence as the background color: page, then global, then "#000000".
        if (TextUtils.isEmpty(pagesStyleBean.getNavigationBarTextStyle()) && TextUtils.isEmpty(
                appSelfBean.getNavigationBarTextStyle())) {
            return DEFAULT_NAVIGATION_BAR_TEXT_STYLE;
        }
        return TextUtils.isEmpty(appSelfBean.getNavigationBarTextStyle()) ? pagesStyleBean.getNavigationBarTextStyle()
                : appSelfBean.getNavigationBarTextStyle();
    }

    /**
     * 状态栏颜色
     */
    public String getDesStatusBarStyle(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        // Page value first, then global, then "black" when both are empty.
        if (TextUtils.isEmpty(pagesStyleBean.getStatusBarStyle()) && TextUtils.isEmpty(appSelfBean.getStatusBarStyle())) {
            return DEFAULT_STATUS_BAR_STYLE;
        }
        return TextUtils.isEmpty(appSelfBean.getStatusBarStyle()) ? pagesStyleBean.getStatusBarStyle()
                : appSelfBean.getStatusBarStyle();
    }

    /**
     * 标题 副标题文字颜色
     */
    public String getDesNavBarSubTextStyle(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        // Page, then global, then "#000000"; it is chosen separately from the main title text
        // color.
        if (TextUtils.isEmpty(pagesStyleBean.getNavigationBarSubTextStyle()) && TextUtils.isEmpty(
                appSelfBean.getNavigationBarSubTextStyle())) {
            return DEFAULT_NAVIGATION_BAR_SUB_TEXT_STYLE;
        }
        return TextUtils.isEmpty(appSelfBean.getNavigationBarSubTextStyle()) ? pagesStyleBean.getNavigationBarSubTextStyle()
                : appSelfBean.getNavigationBarSubTextStyle();
    }

    /**
     * Page navigation style first, then global, then "default". On the merged bean,
     * isCustomNavigationBar sees the result.
     */
    public String getDesNaviStyle(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        if (TextUtils.isEmpty(pagesStyleBean.getNavigationStyle()) && TextUtils.isEmpty(appSelfBean.getNavigationStyle())) {
            return DEFAULT_NAVIGATION_STYLE;
        }
        return TextUtils.isEmpty(appSelfBean.getNavigationStyle()) ? pagesStyleBean.getNavigationStyle()
                : appSelfBean.getNavigationStyle();
    }

    /**
     * Window background with the same precedence, falling back to "#ffffff".
     */
    public String getDesBackgroundColor(PagesStyleBean pagesStyleBean, PagesStyleBean appSelfBean) {
        if (TextUtils.isEmpty(pagesStyleBean.getBackgroundColor()) && TextUtils.isEmpty(appSelfBean.getBackgroundColor())) {
            return DEFAULT_BACKGROUND_COLOR;
        }
        return TextUtils.isEmpty(appSelfBean.getBackgroundColor()) ? pagesStyleBean.getBackgroundColor()
                : appSelfBean.getBackgroundColor();
    }

    /**
     * On a bean from getFinalStyle this reflects the merged subtitle, so either the page or the
     * global subtitle counts.
     */
    public boolean hasSubTitle() {
        return !TextUtils.isEmpty(navigationBarSubTitleText);
    }

    public boolean isCustomNavigationBar() {
        // Exact, case-sensitive match; null, "default" or "Custom" all give false.
        return TextUtils.equals(navigationStyle, "custom");
    }

}
