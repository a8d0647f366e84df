package com.elveza.service.trade.request.credit;

/** 融资融券标的证券查询: the count asked (0 all), the position to go on from and the stock code. (message 1215; layout of {@link CreditQueryReq}) */
public class StockSecurityQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1215;

    public StockSecurityQuery(int count, String dwc, String stockCode) {
        super(REQUEST_CODE, count, dwc, stockCode);
    }
}
