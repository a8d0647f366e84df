/*
 * Holds one page of the getCaifuhaoList result, wrapped by BaseCFHBean. It carries paging counters
 * and a list of ListBean entries, each with a link, a subscribe flag, publisher fields and a gift
 * list. The publisher fields lie directly on the entry rather than in a nested object. They have
 * no logic beyond accessors, and every class is Serializable for passing whole through Java
 * serialization.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundCaifuhaoListBean implements Serializable {
    private int PageIndex;
    private int TotalPage;
    private int Total;
    private int PageSize;
    /**
     * getList returns null rather than an empty list when the list was never set. The paging ints
     * read 0 in the same case.
     */
    private List<ListBean> List;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getTotalPage() {
        return TotalPage;
    } 

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    /**
     * Carries the same publisher fields as FundCaifuhaoDynamicListBean.ListBean.CFHInfoBean but as
     * an unrelated class. Turning one into the other means copying field by field.
     */
    public static class ListBean implements Serializable {
       private FundHomeMoreLinkItem Link;
        private boolean IsSubscribe;          //是否订阅

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }

        /**
         * The getter prefix plus the field name give isIsSubscribe, so introspection names the
         * property isSubscribe. It reads false when never set.
         */
        public boolean isIsSubscribe() {
            return IsSubscribe;
        }

        public void setIsSubscribe(boolean isSubscribe) {
            IsSubscribe = isSubscribe;
        }



        private String CFHID;                //财富号号编码
        private String CFHName;              //财富号号名称
        private String CommpanyCode;         //财富号号公司编号
        private String CommpanyName;         //财富号号公司名称
        private String HeaderImgPath;        //财富号号头像地址
        private String Slogans;              //财富号号标语
        private String Summary;              //财富号号简介
        private int Status;                //状态
        /**
         * GiftList is null when never set. getGiftList returns the stored list itself, so changes
         * made through it alter this entry.
         */
        private List<String> GiftList;               //财富号码礼包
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

        public void setSlogans(String Slogans) {
            this.Slogans = Slogans;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
        public List<String> getGiftList() {
            return GiftList;
        }

        public void setGiftList(List<String> giftList) {
            GiftList = giftList;
        }
    }
}
