/*
 * Serializable set of navigation-bar colors and an optional animation, where every color getter
 * maps null to "" and the animation is returned as stored.
 */
package com.teldatro.weex.lib.bean.navbar;

import java.io.Serializable;

/**
 * desc:封装NavigationBar颜色bean
 */
public class FundNavBarColorBean implements Serializable {
    private String statusBarStyle;//状态栏样式
    private String frontColor;//标题颜色
    private String backgroundColor;//标题栏背景颜色
    private String subTitleColor;//副标题颜色
    private FundNavBarAnim animation;//动画效果

    /**
     * Only the front color, background color and animation are set here, so statusBarStyle and
     * subTitleColor start null and read back as "" until their setters are called.
     */
    public FundNavBarColorBean(String frontColor, String backgroundColor, FundNavBarAnim animation) {
        this.frontColor = frontColor;
        this.backgroundColor = backgroundColor;
        this.animation = animation;
    }

    public String getStatusBarStyle() {
        // Normalizing to "" lets callers test for an empty string instead of checking for null.
        return statusBarStyle == null ? "" : statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getFrontColor() {
        return frontColor == null ? "" : frontColor;
    }

    public void setFrontColor(String frontColor) {
        this.frontColor = frontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor == null ? "" : backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSubTitleColor() {
        return subTitleColor == null ? "" : subTitleColor;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    /**
     * No default is substituted, so this can be null, for example when the constructor received
     * null.
     */
    public FundNavBarAnim getAnimation() {
        return animation;
    }

    public void setAnimation(FundNavBarAnim animation) {
        this.animation = animation;
    }
}
