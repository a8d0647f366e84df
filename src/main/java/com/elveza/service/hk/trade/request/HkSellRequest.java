/*
 * Builds the Type 4101 order request on the shared base map from direction mmfx, holder code,
 * price, quantity, order type, time-in-force and security code.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkSellRequest extends HkTradeRequest {

    private String mmfx; //买卖方向
    private String gddm; //股东代码
    private String wtjg; //委托价格
    private String wtsl; //委托数量
    private String wtlx; //委托类型
    private String wtsx; //委托时效

    public HkSellRequest(String mmfx, String gddm, String wtjg, String wtsl, String wtlx, String wtsx, String zqdm) {
        super();

        this.mmfx = mmfx;
        this.gddm = gddm;
        this.wtjg = wtjg;
        this.wtsl = wtsl;
        this.wtlx = wtlx;
        this.wtsx = wtsx;
        // Stored in the inherited stockCode, so the base map sends it as Zqdm, and buildParams
        // adds it again as lowercase zqdm.
        stockCode = zqdm;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        putIfPresent(params, "mmfx", mmfx);
        putIfPresent(params, "gddm", gddm);
        putIfPresent(params, "wtjg", wtjg);
        putIfPresent(params, "wtsl", wtsl);
        putIfPresent(params, "wtlx", wtlx);
        putIfPresent(params, "wtsx", wtsx);
        putIfPresent(params, "zqdm", stockCode);

        params.put(typeKey, "4101");

        return params;
    }


}
