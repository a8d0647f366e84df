/*
 * Holds one heavy-holding or concept stock row as plain strings, with a getter and setter per
 * field; nothing is parsed or checked, so percent signs, market prefixes and dates stay as
 * received.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * @说明: 重仓股或者概念股 的bean JSON对象里的字段： "ShareCode":"600519","ShareCodeNew":"SH600519",
 * "ShareName":"贵州茅台","ShareProportion":"10.46%","ShareGain":"0.00%",
 * "SharePrice":"0.00" "ShareDate":"2016-06-30"
 */
public class FundBarStockBean implements Serializable {

    /**
     * 股票代码
     */
    private String ShareCode;
    /**
     * 股票新代码，带市场代码
     */
    private String ShareCodeNew;
    /**
     * 股票名称
     */
    private String ShareName;
    /**
     * 占比
     */
    private String ShareProportion;
    /**
     * 持仓涨幅
     */
    private String ShareGain;
    /**
     * 最新股价
     */
    private String SharePrice;
    /**
     * 最新股价日期
     */
    private String ShareDate;


    /**
     * Plain code without a market prefix, such as "600519" in the class comment; use
     * getShareCodeNew when the exchange must be known.
     */
    public String getShareCode() {
        return ShareCode;
    }

    public void setShareCode(String shareCode) {
        this.ShareCode = shareCode;
    }

    /**
     * Same stock code with a market prefix, such as "SH600519" for "600519", so the two codes
     * differ only by that prefix.
     */
    public String getShareCodeNew() {
        return ShareCodeNew;
    }

    public void setShareCodeNew(String shareCodeNew) {
        ShareCodeNew = shareCodeNew;
    }

    public String getShareName() {
        return ShareName;
    }

    public void setShareName(String shareName) {
        this.ShareName = shareName;
    }

    /**
     * Kept as text with its percent sign, for example "10.46%", so arithmetic needs the "%"
     * stripped first.
     */
    public String getShareProportion() {
        return ShareProportion;
    }

    public void setShareProportion(String shareProportion) {
        this.ShareProportion = shareProportion;
    }

    public String getShareGain() {
        return ShareGain;
    }

    public void setShareGain(String shareGain) {
        this.ShareGain = shareGain;
    }

    /**
     * Text such as "0.00"; a zero string here is still a non-null value, so callers cannot tell an
     * unset price from a zero one by null checks alone.
     */
    public String getSharePrice() {
        return SharePrice;
    }

    public void setSharePrice(String sharePrice) {
        this.SharePrice = sharePrice;
    }

    public String getShareDate() {
        return ShareDate;
    }

    public void setShareDate(String shareDate) {
        ShareDate = shareDate;
    }


}
