/*
 * Serializable description of the home page's fixed top area: a module type and code, title texts,
 * a colour value, a background image, an activity image with its link, a login image with its
 * colour and link, and a list of ItemsBean entries. Each entry holds an icon, a title, a link and
 * an integer image id. The bean repeats several header fields of FundHomeModule but does not
 * extend it, so code that takes a FundHomeModule cannot take this bean. All accessors pass values
 * through unchanged; unlike FundHomeModule.getModuleCode, getModuleCode here may return null.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主页固定布局信息
 */
public class FundHomeFixedTopBean implements Serializable {

    /**
     * A primitive int, so an absent value reads as 0 rather than null; the spelling ModuldType
     * matches the field in FundHomeModule.
     */
    private int ModuldType;
    private String BckgrndImg;
    private String ActivityImg;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * ColorValue is kept as raw text; nothing here parses or checks it as a colour.
     */
    private String ColorValue;
    /**
     * ActivityLink and LoginLink are independent link targets, and either may be null when it was
     * not set.
     */
    private FundHomeMoreLinkItem ActivityLink;
    private String LoginImg;
    private String LoginColor;
    private FundHomeMoreLinkItem LoginLink;
    /**
     * Stored and returned by reference, and null when never set, so callers should check it before
     * iterating.
     */
    private List<ItemsBean> Items;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int moduldType) {
        ModuldType = moduldType;
    }

    public String getBckgrndImg() {
        return BckgrndImg;
    }

    public void setBckgrndImg(String bckgrndImg) {
        BckgrndImg = bckgrndImg;
    }

    public String getActivityImg() {
        return ActivityImg;
    }

    public void setActivityImg(String activityImg) {
        ActivityImg = activityImg;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getColorValue() {
        return ColorValue;
    }

    public void setColorValue(String colorValue) {
        ColorValue = colorValue;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> items) {
        Items = items;
    }

    public FundHomeMoreLinkItem getActivityLink() {
        return ActivityLink;
    }

    public void setActivityLink(FundHomeMoreLinkItem activityLink) {
        ActivityLink = activityLink;
    }

    public String getLoginImg() {
        return LoginImg;
    }

    public void setLoginImg(String loginImg) {
        LoginImg = loginImg;
    }

    public String getLoginColor() {
        return LoginColor;
    }

    public void setLoginColor(String loginColor) {
        LoginColor = loginColor;
    }

    public FundHomeMoreLinkItem getLoginLink() {
        return LoginLink;
    }

    public void setLoginLink(FundHomeMoreLinkItem loginLink) {
        LoginLink = loginLink;
    }

    /**
     * Static nested, so entries can be created and serialized without an outer
     * FundHomeFixedTopBean instance; it implements Serializable itself because the outer list is
     * serialized together with its elements.
     */
    public static class ItemsBean implements Serializable {
        private String Icon;
        private String Title;
        private FundHomeMoreLinkItem Link;
        /**
         * An int image id kept beside the Icon text; it reads as 0 when unset.
         */
        private int FrontImgId;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }

        public int getFrontImgId() {
            return FrontImgId;
        }

        public void setFrontImgId(int frontImgId) {
            FrontImgId = frontImgId;
        }
    }
}
