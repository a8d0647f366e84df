package com.elveza.service.trade.request.credit;

/** 融资融券当日委托查询: the position to go on from, the count asked (0 all) and the stock code (blank all), in the layout of 1221. (message 1206; layout of {@link CreditQueryReq}) */
public class TodayEntrustQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1206;

    public TodayEntrustQuery(String stockCode, int count, String dwc) {
        super(REQUEST_CODE, dwc, count, stockCode);
    }
}
