package com.elveza.service.trade.request.credit;

/** 融资融券总持仓市值与浮动盈亏查询: the stock code and the market. (message 1224; layout of {@link CreditQueryReq}) */
public class ContractPositionQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1224;

    public ContractPositionQuery(String stockCode, String market) {
        super(REQUEST_CODE, stockCode, market);
    }
}
