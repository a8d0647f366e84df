package com.elveza.service.trade.request.credit;

/** 融资融券融券头寸查询: the stock code and the market. (message 1223; layout of {@link CreditQueryReq}) */
public class PositionQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1223;

    public PositionQuery(String stockCode, String market) {
        super(REQUEST_CODE, stockCode, market);
    }
}
