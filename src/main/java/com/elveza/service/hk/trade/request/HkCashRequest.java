/*
 * Builds a paged cash query, Type 4209, for a fund account and currency, with setters to change
 * each input between calls.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkCashRequest extends HkTradeRequest {

    private String zjzh;//资金帐号
    private String hblx;//货币类型
    private String cxfx;//查询方向
    private String qqhs1;//请求行数
    private String dwc1;//定位串

    public HkCashRequest(String zjzh, String hblx, String cxfx, String qqhs1, String dwc1) {
        super();

        this.zjzh = zjzh;
        this.hblx = hblx;
        this.cxfx = cxfx;
        this.qqhs1 = qqhs1;
        this.dwc1 = dwc1;

    }

    /**
     * The fields are read on every call, so the same request can fetch a later page after setDwc1
     * or setQqhs1 changes them.
     */
    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        putIfPresent(params, "Zjzh", zjzh);
        // A non-empty hblx replaces the market-derived Hblx from the base map; an empty one leaves
        // that value in place.
        putIfPresent(params, "Hblx", hblx);
        putIfPresent(params, "Cxfx", cxfx);
        putIfPresent(params, "Qqhs1", qqhs1);
        putIfPresent(params, "Dwc1", dwc1);

        params.put(typeKey, "4209");

        return params;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getHblx() {
        return hblx;
    }

    public void setHblx(String hblx) {
        this.hblx = hblx;
    }

    public String getCxfx() {
        return cxfx;
    }

    public void setCxfx(String cxfx) {
        this.cxfx = cxfx;
    }

    public String getQqhs1() {
        return qqhs1;
    }

    public void setQqhs1(String qqhs1) {
        this.qqhs1 = qqhs1;
    }


    public String getDwc1() {
        return dwc1;
    }

    public void setDwc1(String dwc1) {
        this.dwc1 = dwc1;
    }
}
