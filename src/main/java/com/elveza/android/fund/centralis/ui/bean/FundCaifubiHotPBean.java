/*
 * Holds a home-page module's list of items, each with identifiers, a logo, a fund code, a summary,
 * two ZF values, a gift flag and a link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundCaifubiHotPBean extends FundHomeModule implements Serializable{

    /**
     * Null until setItems is called; the list is stored and returned as given, so changes a caller
     * makes to it show up in the bean.
     */
    private List<ItemsBean> Items;

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * Static and Serializable, so items can be built without an outer instance and written out
     * with the bean; writing an item with a non-null Link succeeds only if FundHomeMoreLinkItem is
     * serializable too.
     */
    public static class ItemsBean implements Serializable {
        private String CFHID;
        private String CFHName;
        private String CFHLogo;
        private String FundCode;
        private String Summary;
        private String ZFType;
        /**
         * ZFValue is held as text; nothing here parses it.
         */
        private String ZFValue;
        /**
         * A primitive, so it reads false when never set.
         */
        private boolean GiftUseStatus;
        private FundHomeMoreLinkItem Link;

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

        public String getCFHLogo() {
            return CFHLogo;
        }

        public void setCFHLogo(String CFHLogo) {
            this.CFHLogo = CFHLogo;
        }

        public String getFundCode() {
            return FundCode;
        }

        public void setFundCode(String FundCode) {
            this.FundCode = FundCode;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }

        public String getZFType() {
            return ZFType;
        }

        public void setZFType(String ZFType) {
            this.ZFType = ZFType;
        }

        public String getZFValue() {
            return ZFValue;
        }

        public void setZFValue(String ZFValue) {
            this.ZFValue = ZFValue;
        }

        public boolean isGiftUseStatus() {
            return GiftUseStatus;
        }

        public void setGiftUseStatus(boolean GiftUseStatus) {
            this.GiftUseStatus = GiftUseStatus;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

    }
}
