package com.elveza.service.trade.request.credit;

/** 融资融券合约查询: start and end date, stock code, contract type and state, the count asked (0 all) and the position to go on from. (message 1212; layout of {@link CreditQueryReq}) */
public class ContractListQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1212;

    public ContractListQuery(String startDate, String endDate, String stockCode, String contractType, String state, int count, String dwc) {
        super(REQUEST_CODE, startDate, endDate, stockCode, contractType, state, count, dwc);
    }
}
