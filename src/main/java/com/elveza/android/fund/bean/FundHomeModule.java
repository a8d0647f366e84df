/*
 * Base bean for home page modules, holding the fields every module shares: type, code, titles, and
 * a "view more" target given both as URL and text and as a FundHomeMoreLinkItem. The fields are
 * protected, so subclasses such as FundCombinationBaoListBean can read them directly.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundHomeModule implements Serializable {
    // 主页模块类型
    protected int ModuldType;

    // 模块编码
    protected String ModuleCode;
    // 标题
    protected String Title;
    protected String SubTitle;
    // 查看更多的链接地址
    protected String MoreUrl;
    // 查看更多的文字
    protected String MoreText;

    /**
     * MoreLink sits beside MoreUrl and MoreText, and this class does not keep the two forms in
     * sync.
     */
    protected FundHomeMoreLinkItem MoreLink;

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int moduldType) {
        ModuldType = moduldType;
    }

    public String getModuleCode() {
        // Never returns null: a missing code becomes an empty string, so callers can compare or
        // switch on it without a null check.
        return ModuleCode != null ? ModuleCode : "";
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

    public String getMoreUrl() {
        return MoreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        MoreUrl = moreUrl;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String moreText) {
        MoreText = moreText;
    }

    public FundHomeMoreLinkItem getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(FundHomeMoreLinkItem moreLink) {
        MoreLink = moreLink;
    }

    @Override
    public String toString() {
        // Prints the raw ModuleCode field, so a missing code shows as null here even though
        // getModuleCode would give an empty string; MoreLink is printed through its own toString.
        return "FundHomeModule{" +
                "ModuldType=" + ModuldType +
                ", ModuleCode='" + ModuleCode + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", MoreUrl='" + MoreUrl + '\'' +
                ", MoreText='" + MoreText + '\'' +
                ", MoreLink=" + MoreLink +
                '}';
    }
}
