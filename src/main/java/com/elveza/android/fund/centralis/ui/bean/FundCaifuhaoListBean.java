/*
 * Holds a list module whose entries each carry identifiers, a company code and name, a header
 * image path, slogans, gift strings, a label list and a link. Each label in turn has a name, an
 * int type and its own link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundCaifuhaoListBean extends FundHomeModule implements Serializable{
    /**
     * An array, not a List: getItems returns the stored array itself, so writes through it change
     * the bean, and it is null until set.
     */
    private ItemsBean[] Items;

    public ItemsBean[] getItems() {
        return Items;
    }

    public void setItems(ItemsBean[] Items) {
        this.Items = Items;
    }

    public static class ItemsBean implements Serializable{
        private String CFHID;
        private String CFHName;
        private String CommpanyCode;
        private String CommpanyName;
        private String HeaderImgPath;
        private String Slogans;
        /**
         * SubItemBean is Serializable so the label list can be written out with its item, provided
         * the list implementation is serializable as well.
         */
        private List<SubItemBean> LabelList;
        private FundHomeMoreLinkItem Link;

        /**
         * Like Items, GiftList is handed back as the same array reference and may be null.
         */
        private String[] GiftList;

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

        public String getCFHID() {
            return CFHID;
        }

        public void setCFHID(String CFHID) {
            this.CFHID = CFHID;
        }

        public String getCFHName() {
            return CFHName;
        }

        public void setCFHName(String CFHName) {
            this.CFHName = CFHName;
        }

        public String getCommpanyCode() {
            return CommpanyCode;
        }

        public void setCommpanyCode(String CommpanyCode) {
            this.CommpanyCode = CommpanyCode;
        }

        public String getCommpanyName() {
            return CommpanyName;
        }

        public void setCommpanyName(String CommpanyName) {
            this.CommpanyName = CommpanyName;
        }

        public String getHeaderImgPath() {
            return HeaderImgPath;
        }

        public void setHeaderImgPath(String HeaderImgPath) {
            this.HeaderImgPath = HeaderImgPath;
        }

        public String getSlogans() {
            return Slogans;
        }

        /**
         * The parameter name differs from the field, so nothing is shadowed here.
         */
        public void setSlogans(String Slogas) {
            this.Slogans = Slogas;
        }

        public String[] getGiftList() {
            return GiftList;
        }

        public void setGiftList(String[] giftList) {
            GiftList = giftList;
        }

        public List<SubItemBean> getLabelList() {
            return LabelList;
        }

        public void setLabelList(List<SubItemBean> labelList) {
            LabelList = labelList;
        }
    }

    public static class SubItemBean implements Serializable{
        private String LinkName;
        /**
         * A primitive int, so an unset LinkType reads 0; nothing here checks which values it may
         * take.
         */
        private int LinkType;
        private FundHomeMoreLinkItem Link;

        public String getLinkName() {
            return LinkName;
        }

        public void setLinkName(String LinkName) {
            this.LinkName = LinkName;
        }

        public int getLinkType() {
            return LinkType;
        }

        public void setLinkType(int LinkType) {
            this.LinkType = LinkType;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

    }
}
