/*
 * Builds the Type 4204 trade-history query. The no-argument constructor leaves every input of its
 * own null, so the caller fills them through setters before buildParams, using setStockCode and
 * setMarketCode from the base class for the code and market.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkTradeHistoryRequest extends HkTradeRequest{

    private String zjzh; //资金账号

    private String cxfx; //查询方向
    private String cxms;//查询模式
    private String extraV;
    private String extraW;
    private String qqhs1;
    private String dwc1;
    private String sfxycwbl;


    public HkTradeHistoryRequest() {
        super();
    }

    @Override
    public Map buildParams() {
        // Paging uses Cxfx, Qqhs1 and Dwc1, and each field is sent only when it is non-empty.
        Map params=super.buildParams();
        putIfPresent(params,"Cxfx",cxfx);
        putIfPresent(params,"Cxms",cxms);
        putIfPresent(params,"Qqhs1",qqhs1);
        putIfPresent(params,"Dwc1",dwc1);
        putIfPresent(params, "Sfxycwbl", sfxycwbl);
        putIfPresent(params,"Zjzh",zjzh);
        putIfPresent(params, "Zqdm", stockCode);
        // Scdm already holds marketCode from the base map; this line only repeats it.
        putIfPresent(params, "Scdm", marketCode);
        // Forces Hblx to an empty string, replacing the currency the base map derived from the
        // market code.
        params.put("Hblx", "");
        params.put(typeKey, "4204");

        return params;
    }

    public String getCxfx() {
        return cxfx;
    }

    public void setCxfx(String cxfx) {
        this.cxfx = cxfx;
    }

    public String getCxms() {
        return cxms;
    }

    public void setCxms(String cxms) {
        this.cxms = cxms;
    }

    public String getExtraV() {
        return extraV;
    }

    public void setExtraV(String extraV) {
        this.extraV = extraV;
    }

    public String getExtraW() {
        return extraW;
    }

    public void setExtraW(String extraW) {
        this.extraW = extraW;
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

    public String getSfxycwbl() {
        return sfxycwbl;
    }

    public void setSfxycwbl(String sfxycwbl) {
        this.sfxycwbl = sfxycwbl;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }
}
