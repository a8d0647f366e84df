package com.elveza.service.trade.request.credit;

/** 融资融券信用股东代码查询: the credit fund account, the market and the count asked. (message 1220; layout of {@link CreditQueryReq}) */
public class ShareHoldingQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1220;

    public ShareHoldingQuery(String creditAccount, String market, int count) {
        super(REQUEST_CODE, creditAccount, market, count);
    }
}
