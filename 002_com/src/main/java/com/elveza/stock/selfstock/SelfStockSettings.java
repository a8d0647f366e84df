/*
 * Holds static settings for the self-stock list: a market filter chosen by stockFilterType, a
 * throttle that decides when a refresh is due, and two values kept in the app's SharedPreferences.
 * shouldRefresh and markRefreshTime share lastKey and lastRefreshTime, and the one-minute window
 * is measured only from the last markRefreshTime call. isFilteredOut and isSpecialType both
 * classify a market or code string through StockMarketUtil predicates.
 */
package com.elveza.stock.selfstock;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.util.StockMarketUtil;

public class SelfStockSettings {

    /**
     * Selects the rule used by isFilteredOut and the isFilterMode checks. A value of 1 passes
     * everything, and so does any value that has no branch of its own there.
     */
    public static int stockFilterType = 1;

    /**
     * SelfStockSyncManager halves this to 10 and passes it as the batch size to
     * SelfStockCodeFormatter.joinCodes.
     */
    public static final int MAX_COUNT = 20;

    public static boolean enabled = true;
    public static boolean pending = false;
    public static int mode = 0;
    public static long lastRefreshTime = 0L;
    public static String lastKey = null;
    public static String lastValue = null;

    public static void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns true when the key changes or when more than 60000 ms have passed since
     * lastRefreshTime, and it overwrites lastKey on every call. Example: with lastKey "a", a call
     * with "b" returns true at once. Calling again with "b" 30 s after markRefreshTime returns
     * false, and 61 s after returns true.
     */
    public static boolean shouldRefresh(String value) {
        if (StringUtil.isEmpty(lastKey)) {
            lastKey = value;
            return true;
        }

        if (StringUtil.isNotEmpty(value) && !lastKey.equals(value)) {
            lastKey = value;
            return true;
        } else {
            // A null or empty value is stored as well, so the next call takes the first branch and
            // returns true whatever the time.
            lastKey = value;
        }

        // shouldRefresh never sets lastRefreshTime. Without a markRefreshTime call it stays 0, and
        // this line returns true.
        return (System.currentTimeMillis() - lastRefreshTime) > 1 * 60 * 1000;
    }

    /**
     * A blank uid is ignored, so this method never clears the stored value. commit writes
     * synchronously.
     */
    public static void saveToastUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPreferences mPref = AppContext.getContext().getSharedPreferences("eastmoney", 0);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("showToastUid", uid);
        editor.commit();
    }

    public static boolean isToastUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        SharedPreferences mPref = AppContext.getContext().getSharedPreferences("eastmoney", 0);
        // A missing key reads as the empty string, and a blank uid has already returned false, so
        // only a uid saved earlier can match.
        if (mPref.getString("showToastUid", "").equals(uid))
            return true;
        else
            return false;
    }

    public static boolean isSpecialType(String market) {
        if (TextUtils.isEmpty(market)) {
            return false;
        }
        // True if any one of the five market predicates accepts the value.
        if (StockMarketUtil.isShOrSzMarket(market) || StockMarketUtil.isEquityOrFund(market) || StockMarketUtil.isBoardCode(market) || StockMarketUtil.isHk(market) || StockMarketUtil.isUsMarket(market))
            return true;
        return false;
    }


    public static void setPushStockEnabled(boolean isEnabled) {
        SharedPreferences mPref = AppContext.getContext().getSharedPreferences("eastmoney", 0);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("isPushStock", isEnabled);
        editor.commit();
    }

    public static boolean isPushStockEnabled() {
        SharedPreferences mPref = AppContext.getContext().getSharedPreferences("eastmoney", 0);
        // Reads false until setPushStockEnabled has stored a value.
        return mPref.getBoolean("isPushStock", false);
    }

    /**
     * Returns true when the value should be excluded under the current stockFilterType, and an
     * empty value is always excluded. Type 2 excludes values isSzThirdBoard accepts, as well as
     * values that neither isShOrSzMarket nor isBoardCode accepts. Types 3, 4, 7 and 5 each keep
     * only the values their single predicate accepts.
     */
    public static boolean isFilteredOut(String value) {
        if (StringUtil.isEmpty(value)) {
            return true;
        }
        if (stockFilterType == 1) {
            return false;
        }
        if (stockFilterType == 2 && (StockMarketUtil.isSzThirdBoard(value) || !StockMarketUtil.isShOrSzMarket(value) && !StockMarketUtil.isBoardCode(value))) {
            return true;
        }
        if (stockFilterType == 3 && !StockMarketUtil.isHk(value)) {
            return true;
        }
        if (stockFilterType == 4 && !StockMarketUtil.isUsMarket(value)) {
            return true;
        }
        if (stockFilterType == 7 && !StockMarketUtil.isSzThirdBoard(value)) {
            return true;
        }
        if (stockFilterType == 5 && !StockMarketUtil.isFundCode(value)) {
            return true;
        }
        // Types 2 to 5 and 7 also reach this line when their value passed. It is true only for
        // type 6 when none of isDomesticFutures, isPmMarket or isOverseasFutures accepts the
        // value, so under any other type the value is kept.
        return stockFilterType == 6 && !StockMarketUtil.isDomesticFutures(value) && !StockMarketUtil.isPmMarket(value) && !StockMarketUtil.isOverseasFutures(value);
    }


    public static boolean isFilterModeThree(){
        if(stockFilterType == 3){
            return true;
        }
        return false;
    }

    public static boolean isFilterModeFour(){
        if(stockFilterType == 4){
            return true;
        }
        return false;
    }

    public static boolean isFilterModeSeven(){
        if(stockFilterType == 7){
            return true;
        }
        return false;
    }

    public static boolean isFilterModeFive(){
        if(stockFilterType == 5){
            return true;
        }
        return false;
    }


    public static boolean isFilterModeSix(){
        if(stockFilterType == 6){
            return true;
        }
        return false;
    }
}
