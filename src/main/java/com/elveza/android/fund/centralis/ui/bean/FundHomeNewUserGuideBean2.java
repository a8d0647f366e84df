/*
 * Holds one guide entry with a module type, image, title, subtitle, link target and module code,
 * all strings except the link. It does not extend FundHomeModule, so it declares its own
 * ModuldType and ModuleCode fields.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeNewUserGuideBean2 implements Serializable {

    /**
     * ModuldType is a String here, while FundHomePageAdBean keeps a field of the same name as an
     * int.
     */
    private String ModuldType;
    private String Image;
    private String Title;
    private String SubTitle;
    private FundHomeMoreLinkItem Link;
    private String ModuleCode;

    public String getModuldType() {
        return ModuldType;
    }

    public void setModuldType(String moduldType) {
        ModuldType = moduldType;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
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

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }


}
