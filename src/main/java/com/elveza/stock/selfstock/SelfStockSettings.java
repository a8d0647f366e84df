package com.elveza.stock.selfstock;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.util.StockCodeUtil;

/**
 * Settings for self stock.
 */
public class SelfStockSettings {
    /**
     * Mode 1 filters nothing. Modes 2 to 7 select market kinds in isFilteredByMode. Any other
     * value also filters nothing.
     */
    public static int selfStockMode = 1;
    public static long lastRefreshTime;
    public static String lastUid;
    public static int retryCount;
    public static boolean toastShown;
    public static String cachedMessage;
    /** The code of the stock whose chart the landscape self-stock table shows; null for none. */
    public static String selectedStockCode;
    public static boolean enabled = true;
    /** Codes per self-stock server sync request are half of this. */
    public static final int MAX_COUNT = 20;
    /** The market filter (sub-number of the self-stock work site) whose index and display keys the self-stock table uses; new groups get it too. */
    public static final int WORK_SITE_SUB_NO = 1;

    /**
     * Update last refresh time of self stocks.
     */
    public static void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Remembers the given uid.
     *
     * @return true for a new uid, or when more than a minute has passed since the last refresh
     */
    public static boolean shouldShowToast(String uid) {
        // The first call, with no remembered uid, always returns true. A blank uid with a
        // remembered uid takes the else branch and stores the blank, so the next call returns
        // true.
        if (StringUtil.isBlank(lastUid) || (StringUtil.isNotBlank(uid) && !lastUid.equals(uid))) {
            // If not equals, save new uid and call it as new login account.
            lastUid = uid;
            return true;
        } else {
            // The limit is 60,000 ms since markRefreshTime. If it was never called,
            // lastRefreshTime is 0 and this returns true.
            lastUid = uid;
            // Same uid: true only if beyond 60 seconds.
            return System.currentTimeMillis() - lastRefreshTime > 1000 * 60;
        }
    }

    /**
     * Save state of last toasted self stock uid to shared preference.
     *
     * @param lastUid last toasted self stock uid to save
     */
    public static void saveToastUid(String lastUid) {
        if (!TextUtils.isEmpty(lastUid)) {
            // A blank uid is not written, so the previously saved uid stays. commit writes
            // synchronously on the calling thread.
            AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                    .edit()
                    .putString("showToastUid", lastUid)
                    .commit();
        }
    }

    /**
     * Load state of last toasted self stock uid from shared preference.
     *
     * @param uid uid to check
     * @return true if the given {@code uid} is not empty and equals the saved uid
     */
    public static boolean isToastUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            String lastToastUid = AppContext.getContext()
                    .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                    .getString("showToastUid", "");

            // The default "" never matches here, because an empty uid already returned false.
            return lastToastUid.equals(uid);
        }
    }

    /**
     * @param code code to check
     * @return true if the given {@code code} is not empty and is one of the supported code kinds
     */
    public static boolean isSelfStockCode(String code) {
        return !TextUtils.isEmpty(code) && (StockCodeUtil.isShOrSzStock(code) ||
                StockCodeUtil.isStockLike(code) ||
                StockCodeUtil.isBlockCode(code) ||
                StockCodeUtil.isHkCode(code) || StockCodeUtil.isUsStock(code));
    }

    public static void setPushEnabled(boolean isPushStock) {
        AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isPushStock", isPushStock)
                .commit();
    }

    public static boolean isPushEnabled() {
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("isPushStock", false);
    }

    /**
     * 判断代码是否不属于当前模式（代码为空时返回 true，模式为 1 时返回 false）
     *
     * @param code 代码
     * @return 不属于当前模式时为 true
     */
    public static boolean isFilteredByMode(String code) {
        if (StringUtil.isBlank(code)) {
            return true;
        }

        if (selfStockMode == 1) {
            return false;
        } else if (selfStockMode == 2) {
            // A NEEQ code is filtered even if it also passes the Shanghai or Shenzhen checks.
            return StockCodeUtil.isNeeqStock(code) || !(StockCodeUtil.isShOrSzStock(code) ||
                    StockCodeUtil.isBlockCode(code));
        } else if (selfStockMode == 3) {
            return !(StockCodeUtil.isHkCode(code) ||
                    StockCodeUtil.isHkBlock(code));
        } else if (selfStockMode == 4) {
            return !(StockCodeUtil.isUsStock(code) ||
                    StockCodeUtil.isUsBlock(code));
        } else if (selfStockMode == 7) {
            return !StockCodeUtil.isNeeqStock(code);
        } else if (selfStockMode == 5) {
            return !StockCodeUtil.isFund(code);
        } else if (selfStockMode == 6) {
            return !(StockCodeUtil.isCommodityFutures(code) || StockCodeUtil.isForexPmCode(code) || StockCodeUtil.isForeignFutures(code));
        }
        // An unknown mode keeps every non-blank code.
        return false;
    }

    public static boolean isMode4() {
        return selfStockMode == 4;
    }

    public static boolean isMode7() {
        return selfStockMode == 7;
    }

    public static boolean isMode5() {
        return selfStockMode == 5;
    }

    public static boolean isMode6() {
        return selfStockMode == 6;
    }
}
