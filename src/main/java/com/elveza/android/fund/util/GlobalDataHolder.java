package com.elveza.android.fund.util;

import java.util.HashMap;

/**
 * 全局数据缓存器
 */

public class GlobalDataHolder {

    public static boolean enabled = true;
    public static boolean debugFlag = false;
    /** Set when a payment ends while the holdings page is open: it reloads. */
    public static boolean holdNeedRefresh = false;
    /**
     * Created eagerly. The map below is public and returned as is, so every caller shares and
     * mutates one instance.
     */
    private static GlobalDataHolder INSTANCE = new GlobalDataHolder();

    private GlobalDataHolder() {

    }

    public static GlobalDataHolder getInstance() {
        return INSTANCE;
    }


    //用于存储数据
    public HashMap<String, Object> dataMap = new HashMap<String, Object>();


    //用于获取存储的数据
    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }

}
