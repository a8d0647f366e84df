/*
 * Shared constants for the HK trade helpers. EMPTY_VALUE is the blank string the helpers show or
 * return on empty input or failure, and the rest are fixed times, digits, lot size and flags.
 */
package com.elveza.android.hk.trade.helper;

public class TradeConstants {
    public static final int PRICE_DIGITS = 3;
  

    
    public static final String AM_OPEN_TIME = "09:00";
    public static final String PM_CLOSE_TIME = "16:00";
    public static final String NIGHT_CLOSE_TIME = "22:30";
    
    public static final String EMPTY_VALUE = "";//空值
    public static final String PRE_OPEN_TIME = "05:00";
    public static final int DEFAULT_LOT_SIZE = 10;
    
    public static final String  FLAG_ON = "1";  
    
    public static final String FLAG_ENABLED = "1";
    
}
