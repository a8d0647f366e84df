/*
 * Builds the Type 4201 holdings query on the shared base map. Direction, page size and position
 * string drive the paging, and the fund account, currency and securities account act as filters.
 * Setters let a caller change any input before the next buildParams.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkHoldingRequest extends HkTradeRequest {

    private String cxfx;    //查询方向
    private String hblx;    //货币类型
    private String zjzh;    //资金账号
    private String zqzh;   //证券账号
    private String qqhs1;  //请求行数
    private String dwc1;    //定位串

    public HkHoldingRequest(String cxfx, String hblx, String zjzh, String zqzh, String qqhs1, String dwc1) {
        super();

        this.cxfx = cxfx;
        this.hblx = hblx;
        this.zjzh = zjzh;
        this.zqzh = zqzh;
        this.qqhs1 = qqhs1;
        this.dwc1 = dwc1;

    }

    /**
     * The map is rebuilt from the current fields on each call, so setting dwc1 and calling again
     * builds the request for the next page.
     */
    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        putIfPresent(params, "Cxfx", cxfx);
        putIfPresent(params, "Qqhs1", qqhs1);
        putIfPresent(params, "Dwc1", dwc1);
        putIfPresent(params, "Zjzh", zjzh);
        // A non-empty hblx overrides the market-derived Hblx from the base map. Key order does not
        // matter, since the map is a HashMap.
        putIfPresent(params, "Hblx", hblx);
        putIfPresent(params, "Zqzh", zqzh);

        params.put(typeKey, "4201");

        return params;
    }

    public String getCxfx() {
        return cxfx;
    }

    public void setCxfx(String cxfx) {
        this.cxfx = cxfx;
    }

    public String getHblx() {
        return hblx;
    }

    public void setHblx(String hblx) {
        this.hblx = hblx;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZqzh() {
        return zqzh;
    }

    public void setZqzh(String zqzh) {
        this.zqzh = zqzh;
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
