package com.elveza.service.trade.request.credit;

/** 融资融券当日成交查询: the count asked (0 all) and the position to go on from. (message 1208; layout of {@link CreditQueryReq}) */
public class TodayDealQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1208;

    public TodayDealQuery(int count, String dwc) {
        super(REQUEST_CODE, count, dwc);
    }
}
