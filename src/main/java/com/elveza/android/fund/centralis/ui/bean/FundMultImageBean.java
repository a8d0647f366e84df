/*
 * Describes one multi-image module: style type, module type, title and subtitle sizes, a "more"
 * text and link, a module code, titles, and a list of nested ItemsBean cards. Each card holds
 * text, colours, a background image, a link, counts, a summary and its own position. The outer
 * bean and the nested cards are both Serializable, so the whole module can be serialized as long
 * as each FundHomeMoreLinkItem is Serializable or null.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundMultImageBean implements Serializable {

    private String StyleType;
    /**
     * ModuldType, TitleSize and SubTitleSize are ints that read 0 when unset, while StyleType is a
     * String that reads null.
     */
    private int ModuldType;
    private int TitleSize;
    private int SubTitleSize;
    private String MoreText;
    private FundHomeMoreLinkItem MoreLink;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * Holds the nested cards. getItems returns this same list, so changes a caller makes to it
     * show up in the bean.
     */
    private List<ItemsBean> Items;

    public String getStyleType() {
        return StyleType;
    }

    /**
     * The parameter has the same name as the field, so this.StyleType is needed. Without it the
     * parameter would be assigned to itself and the field would stay unchanged; the other setters
     * written this way rely on this too.
     */
    public void setStyleType(String StyleType) {
        this.StyleType = StyleType;
    }

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int ModuldType) {
        this.ModuldType = ModuldType;
    }

    public int getTitleSize() {
        return TitleSize;
    }

    public void setTitleSize(int TitleSize) {
        this.TitleSize = TitleSize;
    }

    public int getSubTitleSize() {
        return SubTitleSize;
    }

    public void setSubTitleSize(int SubTitleSize) {
        this.SubTitleSize = SubTitleSize;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String MoreText) {
        this.MoreText = MoreText;
    }

    public FundHomeMoreLinkItem getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(FundHomeMoreLinkItem MoreLink) {
        this.MoreLink = MoreLink;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String ModuleCode) {
        this.ModuleCode = ModuleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * Static nested, so a card holds no hidden reference to a FundMultImageBean. It can be created
     * and serialized on its own without pulling the outer module along.
     */
    public static class ItemsBean implements Serializable {
        private String Title;
        private String SubTitle;
        private String SubColor;
        private String BackgroundImage;
        private String CardColor;
        private FundHomeMoreLinkItem Link;
        /**
         * ClickCount and ParticipantCount are text, so any numeric use must parse them and handle
         * null.
         */
        private String ClickCount;
        private String ParticipantCount;
        private String Summary;
        /**
         * The only card field with a lower-case name. It is a primitive int, so a card whose
         * position was never set reads 0, which is the same as the first index.
         */
        private int position;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getSubColor() {
            return SubColor;
        }

        public void setSubColor(String SubColor) {
            this.SubColor = SubColor;
        }

        public String getBackgroundImage() {
            return BackgroundImage;
        }

        public void setBackgroundImage(String BackgroundImage) {
            this.BackgroundImage = BackgroundImage;
        }

        public String getCardColor() {
            return CardColor;
        }

        public void setCardColor(String CardColor) {
            this.CardColor = CardColor;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

        public String getClickCount() {
            return ClickCount;
        }

        public void setClickCount(String clickCount) {
            ClickCount = clickCount;
        }

        public String getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(String participantCount) {
            ParticipantCount = participantCount;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String summary) {
            Summary = summary;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
