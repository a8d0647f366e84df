/*
 * Builds a map from the shared base parameters plus an entrust number and a currency, as
 * HkEntrustCancelRequest does.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkWithdrawRequest extends HkTradeRequest {

    private String wtbh;        //委托编号
    private String hblx;        //币种类型

    public HkWithdrawRequest(String wtbh, String hblx) {
        super();
        this.wtbh = wtbh;
        this.hblx = hblx;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        // A plain put keeps null or empty values, so Hblx here always replaces the market-derived
        // currency in the base map.
        params.put("Wtbh", wtbh);
        params.put("Hblx", hblx);

        return params;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setWtbh(String wtbh) {
        this.wtbh = wtbh;
    }

    public String getHblx() {
        return hblx;
    }

    public void setHblx(String hblx) {
        this.hblx = hblx;
    }
}
