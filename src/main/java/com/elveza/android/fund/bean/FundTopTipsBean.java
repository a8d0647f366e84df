/*
 * Serializable holder for a tip shown at the top of a page. It carries titles, the tip text with
 * its colour, icon and type, a mode, two hot keys, a click flag and a nested link item. The
 * accessors pass values straight through, and the click flag is exposed as isClick and setClick.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundTopTipsBean implements Serializable {

    protected boolean IsClick;
    /**
     * This is the only field with a non-null default, so getTip returns an empty string, not null,
     * until setTip runs.
     */
    protected String Tip = "";
    protected String Mode;
    protected String SubHotKey;
    /**
     * Java serialization of this bean also writes the link. FundHomeMoreLinkItem must therefore be
     * serializable for writeObject to succeed once a link is set.
     */
    protected FundHomeMoreLinkItem Link;
    protected String Title;
    protected String TipColor;
    protected String TipIcon;
    protected String TipType;
    protected String HotKey;
    protected String SubTitle;

    public boolean isClick() {
        return IsClick;
    }

    public void setClick(boolean click) {
        IsClick = click;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public String getTipColor() {
        return TipColor;
    }

    public void setTipColor(String tipColor) {
        TipColor = tipColor;
    }

    public String getTipIcon() {
        return TipIcon;
    }

    public void setTipIcon(String tipIcon) {
        TipIcon = tipIcon;
    }

    public String getTipType() {
        return TipType;
    }

    public void setTipType(String tipType) {
        TipType = tipType;
    }

    public String getHotKey() {
        return HotKey;
    }

    public void setHotKey(String hotKey) {
        HotKey = hotKey;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getSubHotKey() {
        return SubHotKey;
    }

    public void setSubHotKey(String subHotKey) {
        SubHotKey = subHotKey;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }
}
