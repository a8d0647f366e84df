/*
 * Builds the parameter map for a Hong Kong buy order, Type 4207, by adding order fields to the
 * shared base map from HkTradeRequest.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkBuyRequest extends HkTradeRequest {

    private String zjzh;
    private String zqzh;//证券账号(股东账号)
    private String wtjg; //委托价格
    private String wtsx; //委托时效
    private String yztkyzj;
    private String hblx; //货币类型




    public HkBuyRequest(String zjzh, String zqzh, String wtjg, String wtsx, String yztkyzj, String hblx, String zqdm) {
        super();

        this.zjzh = zjzh;
        this.zqzh = zqzh;
        this.wtjg = wtjg;
        this.wtsx = wtsx;
        this.yztkyzj = yztkyzj;
        this.hblx = hblx;
        // The code goes into the inherited stockCode, so the base map already sends it as Zqdm,
        // and buildParams adds it again as lowercase zqdm.
        stockCode = zqdm;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        // These lowercase keys sit beside the base keys rather than over them; hblx, for example,
        // is sent alongside the market-derived Hblx, and null or empty values are left out.
        putIfPresent(params, "zjzh", zjzh);
        putIfPresent(params, "zqzh", zqzh);
        putIfPresent(params, "wtjg", wtjg);
        putIfPresent(params, "wtsx", wtsx);
        putIfPresent(params, "yztkyzj", yztkyzj);
        putIfPresent(params, "hblx", hblx);
        putIfPresent(params, "zqdm", stockCode);

        params.put(typeKey, "4207");

        return params;
    }


}
