/*
 * Builds a paged capital-flow query, Type 4202, by adding direction, row count, position string
 * and a date range to the shared base map.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkCapitalFlowRequest extends HkTradeRequest{

    private String extraU;

    private String extraV;

    //查询方向
    private String cxfx;
    //请求行数
    private String qqhs;
    //定位串
    private String dwc;

    private String startDate;

    private String endDate;



    public HkCapitalFlowRequest(String cxfx,String qqhs,String dwc,String startDate,String endDate) {

        super();

        this.cxfx=cxfx;
        this.qqhs=qqhs;
        this.dwc=dwc;
        this.startDate=startDate;
        this.endDate=endDate;


    }

    @Override
    public Map buildParams() {

        Map params = super.buildParams();

        // Each value goes in only when it is non-null and non-empty, so leaving dwc or a date
        // empty sends no key for it.
        putIfPresent(params,"Cxfx",cxfx);
        putIfPresent(params,"Qqhs",qqhs);
        putIfPresent(params,"Dwc",dwc);
        putIfPresent(params,"Startdate",startDate);
        putIfPresent(params,"Enddate",endDate);
        params.put(typeKey,"4202");

        return  params;
    }

}
