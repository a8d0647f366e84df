/*
 * Holds the fund module's global switches. The backup-URL-changed flag and the HQB debug flag are
 * booleans persisted through SharedPrefsHelper, using the context from AppContextHolder. The HQB
 * clear-cash flag is kept in GlobalDataHolder's data map instead. All accessors are static, and
 * the lazily created singleton has no instance state of its own.
 */
package com.elveza.android.fund.util.fundmanager;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.SharedPrefsHelper;

/**
 * 基金App全局设置管理
 * <p>
 * 管理基金模块的全局配置项，包括: - 备份URL修改状态 - HQB调试模式
 */
public class FundSettings {

    public static final String DEBUG_HQB_KEY = "debughqb";
    public static final String HQB_CLEAR_CASH_KEY = "hqbclearcash";
    private static final String CASH_PREFS_NAME = "FundCash";
    private static FundSettings instance;
    private static final String HAS_CHANGED_BACKUP_URL_KEY = "hasChangedBackUpUrl";

    private FundSettings() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * 获取单例实例
     */
    public static FundSettings getInstance() {
        if (instance == null) {
            instance = new FundSettings();
        }
        return instance;
    }

    /**
     * 检查备份URL是否已修改
     *
     * @return true 表示已修改备份URL
     */
    public static boolean isBackUpUrlChanged() {
        // Reads false until setBackUpUrlChanged has stored a value.
        return SharedPrefsHelper.getPreferences(AppContextHolder.getContext())
                .getBoolean(HAS_CHANGED_BACKUP_URL_KEY, false);
    }

    /**
     * 设置备份URL修改状态
     *
     * @param hasChanged true 表示已修改
     */
    public static void setBackUpUrlChanged(boolean hasChanged) {
        // apply() writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext())
                .edit()
                .putBoolean(HAS_CHANGED_BACKUP_URL_KEY, hasChanged)
                .apply();
    }

    /**
     * 检查是否为HQB调试模式
     *
     * @return true 表示开启调试模式
     */
    public static boolean isDebugHqb() {
        // Defaults to false when nothing has been stored.
        return SharedPrefsHelper.getPreferences(AppContextHolder.getContext())
                .getBoolean(DEBUG_HQB_KEY, false);
    }

    /**
     * 设置HQB调试模式
     *
     * @param debug true 表示开启调试模式
     */
    public static void setDebugHqb(boolean debug) {
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext())
                .edit()
                .putBoolean(DEBUG_HQB_KEY, debug)
                .apply();
    }

    public static void setHqbClearCash(boolean clearCash) {
        // The flag is boxed into the shared map under HQB_CLEAR_CASH_KEY and isHqbClearCash casts
        // it back to Boolean, so no other code may store a different type under this key.
        GlobalDataHolder.getInstance().getDataMap().put(HQB_CLEAR_CASH_KEY, clearCash);
    }

    public static boolean isHqbClearCash() {
        // An absent key and a stored false both end in false; a non-Boolean value under the key
        // would throw ClassCastException at the cast.
        Object cleanCash = GlobalDataHolder.getInstance().getDataMap().get(HQB_CLEAR_CASH_KEY);
        if (cleanCash != null) {
            Boolean b = (Boolean) cleanCash;
            if (b)
            {
                return b;
            }
        }
        return false;
    }
}
