/*
 * Builds the Type 4305 fund-flow query for a fund account, paged by row count and position string.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkFundFlowRequest extends HkTradeRequest {

    private String zjzh;

    private String qqhc;

    private String dwc;



    public HkFundFlowRequest(String zjzh,String qqhc,String dwc) {

        super();
        this.zjzh=zjzh;
        this.qqhc=qqhc;
        this.dwc=dwc;
    }

    @Override
    public Map buildParams() {
        Map params=super.buildParams();

        // putIfPresent skips null or empty inputs, so they are sent as no key at all.
        putIfPresent(params,"Zjzh",zjzh);

        putIfPresent(params,"Qqhc",qqhc);

        putIfPresent(params,"Dwc",dwc);

        params.put(typeKey,"4305");

        return params;
    }


}
