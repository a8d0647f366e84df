/*
 * Holds the text, titles, colours, classification codes and link for one display item as plain
 * strings, with no validation or defaults, so any field never set reads back as null.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

public class FundBigDataItemBean {
    private String Text;
    /**
     * Though named like flags, IsTextShow and IsHB are Strings rather than booleans, so callers
     * must compare the stored text themselves instead of testing a flag.
     */
    private String IsTextShow;
    private String Title;
    private String SubTitle;
    private String SubColor;
    private String Description;
    /**
     * FontColor and SubColor are kept as raw strings; nothing here parses or checks their format.
     */
    private String FontColor;
    private String ClType;
    private String SType;
    private String ClCategory;
    private String SYL;
    private String PeriodText;
    private String IsHB;
    private String ShowunitMark;
    private String ACCNAV;
    private String ACCNAVNAME;
    /**
     * Link is the only field that is not a String; it is returned exactly as stored and reads null
     * until set.
     */
    private FundHomeMoreLinkItem Link;

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public String getClType() {
        return ClType;
    }

    public void setClType(String clType) {
        ClType = clType;
    }

    public String getSType() {
        return SType;
    }

    /**
     * The parameter shadows the field, so this. is needed; without it the setter would assign the
     * parameter to itself and leave SType unchanged. The same holds for setSYL, setACCNAV and
     * setACCNAVNAME.
     */
    public void setSType(String SType) {
        this.SType = SType;
    }

    public String getClCategory() {
        return ClCategory;
    }

    public void setClCategory(String clCategory) {
        ClCategory = clCategory;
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

    public String getSubColor() {
        return SubColor;
    }

    public void setSubColor(String subColor) {
        SubColor = subColor;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getIsTextShow() {
        return IsTextShow;
    }

    public void setIsTextShow(String isTextShow) {
        IsTextShow = isTextShow;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getShowunitMark() {
        return ShowunitMark;
    }

    public void setShowunitMark(String showunitMark) {
        ShowunitMark = showunitMark;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String periodText) {
        PeriodText = periodText;
    }

    public String getIsHB() {
        return IsHB;
    }

    public void setIsHB(String isHB) {
        IsHB = isHB;
    }

    public String getACCNAV() {
        return ACCNAV;
    }

    public void setACCNAV(String ACCNAV) {
        this.ACCNAV = ACCNAV;
    }

    public String getACCNAVNAME() {
        return ACCNAVNAME;
    }

    public void setACCNAVNAME(String ACCNAVNAME) {
        this.ACCNAVNAME = ACCNAVNAME;
    }
}
