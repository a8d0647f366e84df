/*
 * Builds the Type 4303 request with a currency under money_type and a fund account under Zjzh.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkTransferRequest extends HkTradeRequest{

    private String moneyType;//币种
    private String extraU;
    private String zjzh;



    public HkTransferRequest(String moneyType,String extraU,String zjzh) {
        super();
        this.moneyType =moneyType;
        this.extraU = extraU;
        this.zjzh=zjzh;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        // money_type is a separate key from the base Hblx, which stays as derived from the market
        // code.
        putIfPresent(params,"money_type",moneyType);
        putIfPresent(params,"Zjzh",zjzh);
        params.put(typeKey,"4303");
        return params;
    }

}
