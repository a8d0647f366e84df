package com.elveza.android.fund.fundtrade.bean;

/** One bank card the holding's shares can be sold to: one share of the holding detail. */
public class SellAccount {
    private final FundShare share;

    public SellAccount(FundShare share) {
        this.share = share;
    }

    public String getCardNo() { return share.getBankCardNo(); }
    public String getBankName() { return share.getBankName(); }
    public String getBankCode() { return share.getBankCode(); }
    public String getAccountId() { return share.getShareId(); }
    /** The most that can be sold: the card's available shares. */
    public String getMaxAmount() { return share.getAvailableShare(); }

    /** The card's available shares as a number, 0 when missing. */
    public Double getAvailable() {
        return Double.valueOf(com.elveza.android.fund.util.DisplayFormatUtil.parseDoubleSafe(share.getAvailableShare()));
    }
}
