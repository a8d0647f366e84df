/*
 * Builds the Type 4302 query for the cash of one fund account.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkCashQueryRequest extends HkTradeRequest {

    private String zjzh;
    private String hblx;


    public HkCashQueryRequest(String zjzh,String hblx) {
        super();
        this.zjzh=zjzh;
        this.hblx = hblx;

    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        putIfPresent(params,"Zjzh",zjzh);
        // A non-empty hblx replaces the Hblx that the base map derived from the market code; an
        // empty one keeps that value.
        putIfPresent(params,"Hblx",hblx);

        params.put(typeKey,"4302");

        return params;
    }




}
