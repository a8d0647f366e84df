/*
 * Reads and writes the self-stock screen's preferences. Each one is a single key in the private
 * "eastmoney" SharedPreferences file, fetched again from the application context on every call.
 * Getters fall back to a per-key default when nothing is stored. Setters persist with commit(),
 * which writes synchronously before returning. Display lock is the one value combined with outside
 * state: it is reported only while the system's auto-rotate setting is on. The index-code list is
 * only read and cleared here.
 */
package com.elveza.stock.selfstock.helper;

import android.content.Context;
import android.provider.Settings;

import com.elveza.android.util.AppContext;

public class SelfStockSettings {
    public static boolean getAddSelfStockToBottom(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("add_self_stock_to_bottom", false);
    }
    public static void setAddSelfStockToBottom(boolean isAdd){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("add_self_stock_to_bottom", isAdd).commit();
    }
    
    /**
     * Defaults to true when unset, unlike most flags here. The key string must stay byte-for-byte
     * the same, or values already saved under it stop being read.
     */
    public static boolean getEnableSelfStockSwitch(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("enabel_self_stock_switch", true);
    }
    
    public static void setEnableSelfStockSwitch(boolean isEnabled){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("enabel_self_stock_switch", isEnabled).commit();
    }
    
    /**
     * Stores an empty string rather than removing the key, so the getter afterwards reads the same
     * as when nothing was ever saved.
     */
    public static void clearSelfStockDisplayIndexCodes() { AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putString("self_stock_display_index_codes", "").commit(); };
    
    /**
     * Splits the stored comma-separated codes. With the empty default this yields a one-element
     * array holding an empty string, not an empty array, so callers see length 1. String.split
     * also drops trailing empty entries, as in "a,b,".
     */
    public static String[] getSelfStockDisplayIndexCodes(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("self_stock_display_index_codes", "").split(",");
    }
    
    public static boolean getSelfStockOpenDisplayIndex() {
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_open_display_index", false);
    }
    
    public static void setSelfStockOpenDisplayIndex(boolean isOpen) {
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_open_display_index", isOpen).commit();
    }
    
    /**
     * The HZ, HK and USA market flags default to true when unset, while third board, jijin and SP
     * default to false.
     */
    public static boolean getSelfStockHzMarketOpen() {
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hz_market_open", true);
    }
    
    public static void setSelfStockHzMarketOpen(boolean isOpen) {
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hz_market_open", isOpen).commit();
    }
    
    public static boolean getSelfStockHkMarketOpen(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hk_market_open", true);
    }
    
    public static void setSelfStockHkMarketOpen(boolean isOpen) {
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hk_market_open", isOpen).commit();
    }
    
    public static boolean getSelfStockUsaMarketOpen(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_usa_market_open", true);
    }
    
    public static void setSelfStockUsaMarketOpen(boolean isOpen){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_usa_market_open", isOpen).commit();
    }
    
    /**
     * The key string must stay exactly as written to keep reading previously saved values.
     */
    public static boolean getSelfStockThirdBoardMarketOpen(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_thrid_borad_market_open", false);
    }
    
    public static void setSelfStockThirdBoardMarketOpen(boolean isOpen){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_thrid_borad_market_open", isOpen).commit();
    }
    
    public static boolean getSelfStockJijinMarketOpen(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_jijin_market_open", false);
    }
    
    public static void setSelfStockJijinMarketOpen(boolean isOpen){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_jijin_market_open", isOpen).commit();
    }
    
    public static boolean getSelfStockSpMarketOpen(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_sp_market_open", false);
    }
    
    public static void setSelfStockSpMarketOpen(boolean isOpen){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_sp_market_open", isOpen).commit();
    }
    
    public static boolean getSelfStockLockState(){
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_lock_state", false);
    }
    
    public static void setSelfStockLockState(boolean isLockedState){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_lock_state", isLockedState).commit();
    }
    
    /**
     * Reads the system auto-rotate setting, where 0 means auto-rotate is off, that is, orientation
     * is locked. A missing setting counts as 0. Any thrown error leaves the initial true, so a
     * failure reports locked.
     */
    public static boolean isSystemRotationLocked(){
        boolean ret = true;
        try {
            ret =  (Settings.System.getInt(AppContext.getContext().getContentResolver(), "accelerometer_rotation", 0) == 0);
        }catch (Throwable t){}
        return ret;
    }
    
    /**
     * Returns the stored lock only while system auto-rotate is on; with auto-rotate off or
     * unreadable it is always false. Example: stored true with accelerometer_rotation 0 gives
     * false, while stored true with 1 gives true.
     */
    public static boolean isSelfStockDisplayLocked(){
        boolean ret = AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_display_lock", false);
        
        return isSystemRotationLocked() ? false : ret;
    }

    /**
     * Stores the raw flag; what callers read back still depends on the system rotation setting at
     * read time.
     */
    public static void setSelfStockDisplayLock(boolean lock){
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_display_lock", lock).commit();
    }
}
