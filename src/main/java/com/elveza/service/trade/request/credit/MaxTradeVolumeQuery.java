package com.elveza.service.trade.request.credit;

/** 融资融券信用最大交易量查询: holder, stock code, price, direction, trade type and market. (message 1216; layout of {@link CreditQueryReq}) */
public class MaxTradeVolumeQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1216;

    public MaxTradeVolumeQuery(String holder, String stockCode, String price, String direction, String tradeType, String market) {
        super(REQUEST_CODE, holder, stockCode, price, direction, tradeType, market);
    }
}
