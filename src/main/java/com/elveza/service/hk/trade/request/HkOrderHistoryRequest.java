/*
 * Builds the Type 4208 order-history query for a fund account. It uses direction, row count and
 * position string for paging, plus a start date, an end date and an mxfb value.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkOrderHistoryRequest extends HkTradeRequest {

    private String zjzh;  //资金账号
    private String cxfx;  //查询方向
    private String qqhs; //请求行数
    private String dwc; //定位串
    private String startDate; //起始日期
    private String endDate; //截止日期
    private String mxfb;

    public HkOrderHistoryRequest(String zjzh, String cxfx, String qqhs, String dwc, String startDate, String endDate, String mxfb) {
        super();
        this.zjzh = zjzh;
        this.cxfx = cxfx;
        this.qqhs = qqhs;
        this.dwc = dwc;
        this.startDate = startDate;
        this.endDate = endDate;
        this.mxfb = mxfb;
    }

    @Override
    public Map buildParams() {
        // Null or empty inputs are left out rather than sent blank, so only the inputs supplied
        // appear as keys.
        Map params = super.buildParams();

        putIfPresent(params, "Zjzh", zjzh);
        putIfPresent(params, "Cxfx", cxfx);
        putIfPresent(params, "Qqhs", qqhs);
        putIfPresent(params, "Dwc", dwc);
        putIfPresent(params, "Startdate", startDate);
        putIfPresent(params, "Enddate", endDate);
        putIfPresent(params, "Mxfb", mxfb);

        params.put(typeKey, "4208");

        return params;
    }


}
