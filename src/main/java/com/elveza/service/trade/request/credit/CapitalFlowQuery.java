package com.elveza.service.trade.request.credit;

/** 融资融券当日资金流水查询: the count asked (0 all) and the position to go on from. (message 1207; layout of {@link CreditQueryReq}) */
public class CapitalFlowQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1207;

    public CapitalFlowQuery(int count, String dwc) {
        super(REQUEST_CODE, count, dwc);
    }
}
