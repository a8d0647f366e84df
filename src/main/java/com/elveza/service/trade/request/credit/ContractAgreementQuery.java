package com.elveza.service.trade.request.credit;

/** 融资融券合同查询: no fields of its own. (message 1213; layout of {@link CreditQueryReq}) */
public class ContractAgreementQuery extends CreditQueryReq {
    public static final int REQUEST_CODE = 1213;

    public ContractAgreementQuery() {
        super(REQUEST_CODE);
    }
}
