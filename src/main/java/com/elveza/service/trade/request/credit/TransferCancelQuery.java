package com.elveza.service.trade.request.credit;

/** 融资融券担保物划转撤单查询: the count asked (0 all), the position to go on from and the stock code. (message 1222; layout of {@link CreditQueryReq}) */
public class TransferCancelQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1222;

    public TransferCancelQuery(int count, String dwc, String stockCode) {
        super(REQUEST_CODE, count, dwc, stockCode);
    }
}
