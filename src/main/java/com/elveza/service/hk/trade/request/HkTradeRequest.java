/*
 * Base for the Hong Kong trade requests. The constructor captures the current user's hardware info
 * and the HK market code, and buildParams returns a fresh HashMap of common keys on each call.
 * Subclasses call super, add or override keys, then store their Type code under typeKey.
 * buildRecords returns an empty list unless a subclass such as HkRevokeRequest returns several
 * maps.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HkTradeRequest {
    /**
     * Key under which subclasses store the request type code, for example 4201 in
     * HkHoldingRequest.
     */
    protected static final String typeKey = "Type";

    private static final String yybdm = "100"; //营业部代码
    private static final String fzdm = "100"; //分支代码


    protected String stockCode;
    protected String marketCode;
    protected String userId;
    protected String tradePassword;
    protected String phoneNumber;
    protected String hardwareInfo;
    protected String extraB;
    protected String extraC;
    protected String extraE;
    protected String extraG;
    protected String extraI;
    protected String extraL;
    protected String extraM;
    protected String extraN;
    protected String extraO;
    protected String extraP;
    protected String extraR;
    protected String extraS;

    public HkTradeRequest() {
        // Before the first login (the public key and login requests) no account is current yet.
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        hardwareInfo = user == null ? null : user.getHardwareinfo();
        // Defaults to the HK market; setMarketCode changes both Scdm and the derived Hblx in later
        // buildParams calls.
        marketCode = HkTradeDict.scdm_hk.getValue();
    }

    public Map buildParams(){
        Map params = new HashMap();
        params.put("Id", "");
        params.put("Czwtfs", HkTradeDict.czwtfs_internet.getValue());
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        // Reads the current user again at build time and falls back to the value from the
        // constructor only when no user is current.
        params.put("Yjxx",user == null ? hardwareInfo : user.getHardwareinfo());
        params.put("Yybdm",yybdm);
        params.put("Scdm",marketCode);
        params.put("Fzdm",fzdm);
        putIfPresent(params, "Zqdm", stockCode);
        params.put("Sblx","HKAndroid");
        // Blank defaults such as Sjhm and Jymm are always present; subclasses replace them through
        // putIfPresent, so only with non-empty values.
        params.put("Sjhm", "");
        params.put("Jymm", "");
        params.put("Syspm1", "");
        params.put("Syspm2", "");
        params.put("Syspm3", "");
        params.put("Syspm_ex", "");
        putIfPresent(params, "User_id", HkTradeAccountManager.getInstance().getCurrentFundId());
        params.put("MobileNo", "");
        //货币类型是根据不同的市场代码自动填写的。
        putIfPresent(params, "Hblx", HkTradeRule.getHblxAccordMarketCode(marketCode));

        return params;
    };

    public List buildRecords() {
        // Default for requests sent as a single map; HkRevokeRequest overrides it to return one
        // map per entrust.
        return new ArrayList();
    }

    /**
     * A null or empty value leaves the map unchanged, so an existing value for the key, such as a
     * base default, is kept.
     */
    protected void putIfPresent(Map map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }


    public String getStockCode() {

        return stockCode;

    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
