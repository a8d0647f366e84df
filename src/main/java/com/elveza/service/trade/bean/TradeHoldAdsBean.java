package com.elveza.service.trade.bean;

/**
 * The ad of the holdings page in the trade notice/ad reply (TradeHoldAds.Result): its text
 * (Ccontent), shown in the banner above the holdings; an empty text hides the banner.
 */
public class TradeHoldAdsBean {
    private String Ccontent;

    public String getmCcontent() {
        return Ccontent;
    }
}
