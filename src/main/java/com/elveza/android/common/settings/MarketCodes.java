/*
 * Constants shared by the trade settings: group keys, plain state numbers 0 to 5, and view
 * attribute names used as keys. It also holds market codes read once from HkTradeDict values at
 * class load for Hong Kong, US, both A-share exchanges and the two connect channels.
 * REFRESH_INTERVALS lists four refresh choices in seconds: 900, 1800, 3600 and 10800, that is 15
 * minutes to 3 hours.
 */
package com.elveza.android.common.settings;

import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 市场代码
 * 
 */
public class MarketCodes {

    /**
     * String keys for the A-share group and the Hong Kong/US group.
     */
    public static final String MARKET_AGU = "agu";
    public static final String MARKET_HK_USA = "hkUsa";
    
    /**
     * Generic numbered states with no further meaning defined here.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    /**
     * Attribute names as strings, usable as map or lookup keys.
     */
    public static final String ATTR_BACKGROUND = "background";
    public static final String ATTR_TEXT_COLOR = "textColor";
    public static final String ATTR_SRC = "src";

    
    /**
     * 港股市场代码
     */
    public static final String HK_MARKET_CODE = HkTradeDict.scdm_hk.getValue();

    /**
     * 美股市场代码
     */
    public static final String USA_MARKET_CODE = HkTradeDict.scdm_usa.getValue();
    
    
    /** a股沪市代码 **/
    public static final String HA_MARKET_CODE = HkTradeDict.scdm_ha.getValue();
    /** a股深市代码 **/
    public static final String SA_MARKET_CODE = HkTradeDict.scdm_sa.getValue();
    
    /**
     * 沪股通市场代码
     */
    public static final String HGT_MARKET_CODE = HkTradeDict.scdm_hgt.getValue();
    
    /**
     * 深股通市场代码
     */
    public static final String SGT_MARKET_CODE = HkTradeDict.scdm_sgt.getValue();
    
    
    /**
     * 四个时间档（秒）
     */
    public static final int[] REFRESH_INTERVALS = new int[] { 15 * 60, 30 * 60, 60 * 60, 3 * 60 * 60 };
}
