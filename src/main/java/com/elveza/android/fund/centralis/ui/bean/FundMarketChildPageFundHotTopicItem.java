/*
 * Holds one hot-topic entry for a child page: a title and a subtitle, each with its own size and
 * colour strings, plus a link, and a toString for readable output.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundMarketChildPageFundHotTopicItem implements Serializable {
    private String Title;
    /**
     * Size and Color, like SubSize and SubColor, are kept as strings; turning them into dimensions
     * or colours is left to the view.
     */
    private String Size;
    private String Color;
    private String SubTitle;
    private String SubSize;
    private String SubColor;
    private FundHomeMoreLinkItem Link;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getSubSize() {
        return SubSize;
    }

    public void setSubSize(String subSize) {
        SubSize = subSize;
    }

    public String getSubColor() {
        return SubColor;
    }

    public void setSubColor(String subColor) {
        SubColor = subColor;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    /**
     * Builds a one-line description with each string inside literal single quotes, so a null
     * string shows as 'null'; Link has no quotes and prints through its own toString or as null.
     * For example, a Title of "A" with everything else null begins
     * FundMarketChildPageFundHotTopicItem{Title='A', Size='null' and ends Link=null}.
     */
    @Override
    public String toString() {
        return "FundMarketChildPageFundHotTopicItem{" +
                "Title='" + Title + '\'' +
                ", Size='" + Size + '\'' +
                ", Color='" + Color + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", SubSize='" + SubSize + '\'' +
                ", SubColor='" + SubColor + '\'' +
                ", Link=" + Link +
                '}';
    }
}
