package com.elveza.service.trade.request.credit;

/** 融资融券直接还款: the amount, the money type and the contract. (message 1203; layout of {@link CreditQueryReq}) */
public class DirectRepayment extends CreditQueryReq {
    public static final int REQUEST_CODE = 1203;

    public DirectRepayment(String amount, String moneyType, String contract) {
        super(REQUEST_CODE, amount, moneyType, contract);
    }
}
