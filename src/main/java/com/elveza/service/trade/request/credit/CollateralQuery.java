package com.elveza.service.trade.request.credit;

/** 融资融券担保品查询: the count asked (0 all), the position to go on from and the stock code. (message 1214; layout of {@link CreditQueryReq}) */
public class CollateralQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1214;

    public CollateralQuery(int count, String dwc, String stockCode) {
        super(REQUEST_CODE, count, dwc, stockCode);
    }
}
