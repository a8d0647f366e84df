/*
 * Static helpers for the Hong Kong and US trade order screens. Tick-size tables step a price field
 * up or down by one tick, and lot-size parsing steps a quantity field by one lot, capped at
 * 10000000000000 going up and floored at zero going down. Each view-setting variant writes its
 * result into a TextView and clears it on error. Each string variant returns the result, with ""
 * on failure. Other helpers round volumes to lot multiples, format HHmmss times, pick order-type
 * dictionary entries from the local clock, and keep US session times in preferences.
 */
package com.elveza.android.hk.trade.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.util.PrefUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.Calendar;

/**
 * Description: 港股工具类
 */
public class TradePriceUtil {


    /**
     * Steps the field's value up by one tick and truncates it to digit decimals. The tick comes
     * from mPrice, not from the field text. Hong Kong uses the inclusive table; other markets use
     * getTickSize. Example: mPrice "9.99" gives a tick of 0.01, so a field of "9.99" becomes 10.00
     * before truncation. An empty field is left untouched, and any exception clears it.
     */
    public static void setFormattedAmount(TextView mTxtAmount, String mPrice, int digit, String type, String priceTickStr) {
        try {
            double mMinUnit = 0.0;
            //计算交易最小委托股价单位
            if (HkTradeDict.scdm_hk.getValue().equals(type)) {//港股
                mMinUnit = getPriceTickInclusive(mPrice);
            } else {
                mMinUnit = getTickSize(mPrice, priceTickStr);
            }
            String _PCount = mTxtAmount.getText().toString().trim();
            if (!TextUtils.isEmpty(_PCount)) {
                _PCount = DecimalCalc.add2(_PCount, mMinUnit + "");
                _PCount = DecimalCalc.truncate(_PCount, digit);
                mTxtAmount.setText(_PCount);
            }
        } catch (Exception e) {
            mTxtAmount.setText("");
        }
    }

    /**
     * Same up-step as setFormattedAmount, but with a tick supplied by the caller. Empty input or
     * any failure returns "".
     */
    public static String formatAmount(String amount, int digit, double minUnit) {
        String temp = "";
        if (!TextUtils.isEmpty(amount)) {
            try {
                temp = DecimalCalc.add2(amount, minUnit + "");
                temp = DecimalCalc.truncate(temp, digit);
            } catch (Exception e) {
            }
        }
        return temp;
    }

    /**
     * Steps the field down by one tick, using the exclusive tables so that a price on a band edge
     * takes the lower band's finer tick. Example: at price 10, stepping up uses 0.02, but stepping
     * down uses 0.01 because 10 falls in (0.5,10]. A result at or below zero shows "0" without
     * truncation.
     */
    public static void setFormattedVolume(TextView mTxtVolume, String mPrice, int digit, String type, String priceTickStr) {
        try {
            double mMinUnit = 0.0;
            if (HkTradeDict.scdm_hk.getValue().equals(type)) {//港股
                mMinUnit = getPriceTickExclusive(mPrice);
            } else {
                mMinUnit = getTickSizeStrict(mPrice, priceTickStr);
            }
            String volumeStr = mTxtVolume.getText().toString().trim();
            if (!TextUtils.isEmpty(volumeStr)) {
                volumeStr = DecimalCalc.subtract2(volumeStr, mMinUnit + "");
                if (DecimalCalc.compare(volumeStr + "", "0") != -1 && (DecimalCalc.compare(volumeStr + "", "0") != 0)) {
                    volumeStr = DecimalCalc.truncate(volumeStr, digit);
                    mTxtVolume.setText(volumeStr);
                } else {
                    mTxtVolume.setText("0");
                }
            }

        } catch (Exception e) {
            mTxtVolume.setText("");
        }
    }

    public static String formatVolume(String volume, int digit, double minUnit) {
        String temp = "";
        if (!TextUtils.isEmpty(volume)) {
            try {
                temp = DecimalCalc.subtract2(volume, minUnit + "");
                // A non-positive result is clamped to "0" and then still truncated.
                if (DecimalCalc.compare(temp + "", "0") == -1 || (DecimalCalc.compare(temp + "", "0") == 0)) {
                    temp = "0";
                }
                temp = DecimalCalc.truncate(temp, digit);
            } catch (Exception e) {
            }
        }
        return temp;
    }

    /**
     * 数量加上最小单位，上限为10000000000000
     */
    public static void setCappedAmount(TextView mAmount, String strUnit, int minUnit) {
        try {
            // An empty field is set to a single unit rather than having the unit added to nothing;
            // any exception clears the field.
            if (TextUtils.isEmpty(strUnit)) {
                mAmount.setText(minUnit + "");
            } else {
                String temp = DecimalCalc.add2(strUnit, minUnit + "");
                String maxInputStr = "10000000000000";
                if (DecimalCalc.compare(temp + "", maxInputStr) == 1) {
                    mAmount.setText(maxInputStr);
                } else {
                    mAmount.setText(temp);
                }
            }
        } catch (Exception e) {
            mAmount.setText("");
        }
    }

    public static String calcCappedAmount(String mPCount, String mPrice) {

        // mPrice is parsed as an integer lot, which becomes 100 when empty or invalid. Example:
        // mPCount "300" with mPrice "" gives "400", and an empty mPCount gives "100". A failed
        // addition returns "".
        int ggt_minUnit = parseLotSize(mPrice);
        String temp = "";
        if (TextUtils.isEmpty(mPCount)) {
            temp = ggt_minUnit + "";
        } else {
            try {
                temp = DecimalCalc.add2(mPCount, ggt_minUnit + "");
                String maxInputStr = "10000000000000";
                if (DecimalCalc.compare(temp + "", maxInputStr) == 1) {
                    temp = maxInputStr;
                }
            } catch (Exception e) {

            }
        }
        return temp;

    }

    public static void setVolumeText(TextView mVolume, String strVolume, int minUnit) {
        try {
            if (!TextUtils.isEmpty(strVolume)) {
                // The unit is subtracted with no truncation; a non-positive result shows "0", and
                // an exception clears the field.
                strVolume = DecimalCalc.subtract2(strVolume, minUnit + "");
                if (DecimalCalc.compare(strVolume + "", "0") != -1 && (DecimalCalc.compare(strVolume + "", "0") != 0)) {
                    mVolume.setText(strVolume);
                } else {
                    mVolume.setText("0");
                }
            }
        } catch (Exception e) {
            mVolume.setText("");
        }
    }

    public static String calcVolume(String strVolume, String mPrice) {
        int ggt_minUnit = parseLotSize(mPrice);
        String temp = "";
        if (!TextUtils.isEmpty(strVolume)) {
            try {
                temp = DecimalCalc.subtract2(strVolume, ggt_minUnit + "");
                // Unlike formatVolume, a non-positive result here returns "" instead of "0".
                // Example: "100" with a lot of 100 gives 0, so the result is "".
                if (DecimalCalc.compare(temp + "", "0") == -1 || (DecimalCalc.compare(temp + "", "0") == 0)) {
                    temp = "";
                }
            } catch (Exception e) {

            }
        }
        return temp;
    }


    /**
     * 根据价格区间确定港股最小价位，区间为左闭右开：
     * [0.25,0.5), [0.5,10), [10,20), [20,100), [100,200), [200,500), [500,1000), [1000,2000), [2000,5000), [5000,9995]
     * 分别对应ticksize为：0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5，其余价格为0.001，无法解析时为0
     *
     * @param priceStr 委托价格
     * @return
     */
    public static double getPriceTickInclusive(String priceStr) {
        // The 0 default survives only when parsing throws, for example with null or "abc". Prices
        // below 0.25 or above 9995 reach the final 0.001 branch.
        double ticksize = 0;
        try {
            double price = Double.parseDouble(priceStr);
            if (price >= 0.25 && price < 0.5) {
                ticksize = 0.005;
            } else if (price >= 0.5 && price < 10) {
                ticksize = 0.01;
            } else if (price >= 10 && price < 20) {
                ticksize = 0.02;
            } else if (price >= 20 && price < 100) {
                ticksize = 0.05;
            } else if (price >= 100 && price < 200) {
                ticksize = 0.1;
            } else if (price >= 200 && price < 500) {
                ticksize = 0.2;
            } else if (price >= 500 && price < 1000) {
                ticksize = 0.5;
            } else if (price >= 1000 && price < 2000) {
                ticksize = 1;
            } else if (price >= 2000 && price < 5000) {
                ticksize = 2;
            } else if (price >= 5000 && price <= 9995) {
                ticksize = 5;
            } else {
                ticksize = 0.001;
            }
        } catch (Exception e) {

        }
        return ticksize;
    }

    /**
     * 同上，区间为左开右闭：(0.25,0.5], (0.5,10], ... (5000,9995]
     *
     * @param priceStr
     * @return
     */

    public static double getPriceTickExclusive(String priceStr) {
        // With the bands closed on the right, the edges move down a band compared with the
        // inclusive table. For example, 0.25 gives 0.001 here but 0.005 there, and 20 gives 0.02
        // here but 0.05 there.
        double ticksize = 0;
        try {
            double price = Double.parseDouble(priceStr);
            if (price > 0.25 && price <= 0.5) {
                ticksize = 0.005;
            } else if (price > 0.5 && price <= 10) {
                ticksize = 0.01;
            } else if (price > 10 && price <= 20) {
                ticksize = 0.02;
            } else if (price > 20 && price <= 100) {
                ticksize = 0.05;
            } else if (price > 100 && price <= 200) {
                ticksize = 0.1;
            } else if (price > 200 && price <= 500) {
                ticksize = 0.2;
            } else if (price > 500 && price <= 1000) {
                ticksize = 0.5;
            } else if (price > 1000 && price <= 2000) {
                ticksize = 1;
            } else if (price > 2000 && price <= 5000) {
                ticksize = 2;
            } else if (price > 5000 && price <= 9995) {
                ticksize = 5;
            } else {
                ticksize = 0.001;
            }
        } catch (Exception e) {

        }
        return ticksize;
    }

    public static boolean isFiveCentTick(String tickType) {
        // Only the exact string "0.05" matches, so "0.050" or ".05" does not.
        if (tickType != null && "0.05".equals(tickType)) {
            return true;
        }
        return false;
    }

    /**
     * 根据priceTick取tickSize
     *
     * @param priceStr
     * @param priceTickStr 为空时取0.01
     * @return
     */
    public static double getTickSize(String priceStr, String priceTickStr) {
        // A null or empty priceTickStr returns 0.01 without looking at the price, and an
        // unparsable price also keeps 0.01. Example: tick "0.01" with price "0.8" gives 0.0001,
        // while price "1" gives 0.01.
        double ticksize = 0.01;
        if (priceTickStr != null && priceTickStr.length() != 0) {
            //最小单位是5分，则无需再依赖股价来判断
            if (isFiveCentTick(priceTickStr)) {
                return 0.05;
            } else {
                //股价1元及以上是0.01，否则是0.0001
                try {
                    double _price = Double.parseDouble(priceStr);
                    if (_price >= 1) {
                        ticksize = 0.01;
                    } else {
                        ticksize = 0.0001;
                    }
                } catch (Exception e) {
                }
            }
        }

        return ticksize;
    }

    /**
     * 根据priceTick取tickSize
     *
     * @param priceStr
     * @param priceTickStr 为空时取0.01
     * @return
     */
    public static double getTickSizeStrict(String priceStr, String priceTickStr) {
        // Differs from getTickSize only at exactly 1: price "1" gives 0.0001 here, so stepping
        // down from 1 uses the finer tick.
        double ticksize = 0.01;
        if (priceTickStr != null && priceTickStr.length() != 0) {
            //最小单位是5分，则无需再依赖股价来判断
            if (isFiveCentTick(priceTickStr)) {
                return 0.05;
            } else {
                //股价大于1元是0.01，否则是0.0001
                try {
                    double _price = Double.parseDouble(priceStr);
                    if (_price > 1) {
                        ticksize = 0.01;
                    } else {
                        ticksize = 0.0001;
                    }
                } catch (Exception e) {
                }
            }
        }

        return ticksize;
    }

    /**
     * 根据委托方向取股票信息中的字段，并解析为最小单位
     *
     * @param drtStr
     * @param stockinfo
     * @param context
     * @return
     */

    public static int getLotSizeFromStock(String drtStr, StockInfo stockinfo, Context context) {
        // The buy or sell field is parsed as an integer lot, so a missing field falls back to 100.
        String ggt_entrustPriceStr = getEntrustPriceFromStock(drtStr, stockinfo, context);
        return parseLotSize(ggt_entrustPriceStr);
    }


    /**
     * 根据委托方向取股票信息中的买入或卖出字段
     *
     * @param drtStr
     * @param stockinfo
     * @param context
     * @return
     */
    public static String getEntrustPriceFromStock(String drtStr, StockInfo stockinfo, Context context) {
        String ggt_entrustPriceStr = "";
        // drtStr is compared with the localized buy label; any other value, including null, reads
        // the sell field. The context must not be null.
        if (context.getResources().getString(R.string.hk_direction_entrust_buy).equals(drtStr)) {
            if (stockinfo != null && !TextUtils.isEmpty(stockinfo.getmMrdw())) {
                ggt_entrustPriceStr = stockinfo.getmMrdw();
            }
        } else {
            if (stockinfo != null && !TextUtils.isEmpty(stockinfo.getmMcdw())) {

                ggt_entrustPriceStr = stockinfo.getmMcdw();
            }

        }
        return ggt_entrustPriceStr;
    }


    public static int parseLotSize(String priceStr) {
        int weituoPriceInt = 0;
        try {
            // Only plain integers parse, so "100.0" throws, is printed and ignored. A result of
            // zero, from an empty, null, "0" or unparsable string, becomes 100; negative numbers
            // pass through unchanged.
            if (priceStr != null && priceStr.length() > 0) {
                weituoPriceInt = Integer.parseInt(priceStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (0 == weituoPriceInt) {
            weituoPriceInt = 100;
        }
        return weituoPriceInt;
    }

    public static String formatTimeHms(String timeHms) {
        StringBuilder sb = new StringBuilder();
        if (timeHms != null && timeHms.length() != 0) {
            // Only six-character input is split, for example "093015" becomes "09:30:15"; any
            // other length gives "".
            if (timeHms.length() == 6) {
                sb.append(timeHms.substring(0, 2)).append(":")
                        .append(timeHms.substring(2, 4)).append(":")
                        .append(timeHms.substring(4, 6));
            }

        }
        return sb.toString();
    }

    /**
     * 委托数量向下取最小交易单位的整数倍
     *
     * @param volume
     * @param minUnit 基础单位
     * @return
     */
    public static String floorToLot(String volume, int minUnit, String tickSize) {
        String result = "0";
        if (!TextUtils.isEmpty(volume)) {
            try {
                double volumeValue = Double.parseDouble(volume);
                int mTickSizeValue = 100;
                if (!TextUtils.isEmpty(tickSize)) {
                    mTickSizeValue = Integer.parseInt(tickSize);
                }
                // The volume is divided by minUnit and floored, then floored again to a multiple
                // of tickSize, which defaults to 100. The result stays in units of minUnit and is
                // not multiplied back. Example: "2550" with minUnit 10 and tickSize "100" gives
                // 255, then 2 lots, so "200". Parse failures return "0".
                volumeValue = (int) (volumeValue / minUnit);//原始数
                int mMultiple = (int) volumeValue / mTickSizeValue;//倍数
                volumeValue = mMultiple * mTickSizeValue;
                result = (int) volumeValue + "";
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 委托数量不小于最小交易单位且基础单位不为1时，向下取最小交易单位的整数倍
     *
     * @param volume
     * @param minUnit 基础单位
     * @return
     */
    public static String roundToLot(String volume, int minUnit, String tickSize) {
        try {
            double volumeValue = Double.parseDouble(volume);
            int mTickSizeValue = 100;
            if (!TextUtils.isEmpty(tickSize)) {
                mTickSizeValue = Integer.parseInt(tickSize);
            }

            // Volumes below tickSize, or with minUnit 1, are returned exactly as given.
            if (!(volumeValue < mTickSizeValue) && minUnit != 1) {

                int mMultiple = (int) (volumeValue / minUnit) / mTickSizeValue;//倍数
                int lotVolume = mMultiple * mTickSizeValue;
                //结果为0且原始数量大于最小交易单位时，取最小交易单位
                if (0 == lotVolume && mTickSizeValue < volumeValue) {
                    lotVolume = mTickSizeValue;
                }
                volume = lotVolume + "";
            }

        } catch (Exception e) {
            // A null or unparsable volume, or an unparsable tickSize, yields "0".
            volume = "0";
        }
        return volume;
    }

    /**
     * 保留三位小数点
     *
     * @param input
     * @return
     */
    public static String formatThreeDecimals(String input) {
        return DecimalCalc.truncate(input, 3);
    }

    /**
     * 保留四位小数点
     *
     * @param input
     * @return
     */
    public static String formatFourDecimals(String input) {
        return DecimalCalc.truncate(input, 4);
    }

    /**
     * 9:00-9:15 及 16:00-16:10 内返回wtsx_jjxjp，否则返回wtsx_zqxjp
     *
     * @return
     */
    public static HkTradeDict getCurrentTradeDict() {
        // One Calendar is reused for all four bounds, which works because each call sets hour,
        // minute and second again. The date, device time zone and current milliseconds carry over.
        // Both windows include both ends, so 9:15:00 still returns wtsx_jjxjp.
        Calendar c = Calendar.getInstance();
        long jjxjp_startTime = setCalendarTime(c, 9, 0, 0);
        long jjxjp_closeTime = setCalendarTime(c, 9, 15, 0);
        long zqxjp_startTime = setCalendarTime(c, 16, 0, 0);
        long zqxjp_closeTime = setCalendarTime(c, 16, 10, 0);
        long time = System.currentTimeMillis();
        if ((time >= jjxjp_startTime && time <= jjxjp_closeTime) || (time >= zqxjp_startTime && time <= zqxjp_closeTime)) {
            return HkTradeDict.wtsx_jjxjp;
        } else {
            return HkTradeDict.wtsx_zqxjp;
        }
    }

    /**
     * 港股通 9:20-16:00 内返回ggt_wtsx_zqxjp，否则返回ggt_wtsx_jjxjp
     *
     * @return
     */
    public static HkTradeDict getGgtTradeDict() {
        Calendar c = Calendar.getInstance();
        long startTime = setCalendarTime(c, 9, 20, 0);
        long closeTime = setCalendarTime(c, 16, 0, 0);
        long time = System.currentTimeMillis();
        // The window is half-open, so exactly 16:00:00 already returns ggt_wtsx_jjxjp.
        if (time >= startTime && time < closeTime) {
            return HkTradeDict.ggt_wtsx_zqxjp;
        } else {
            return HkTradeDict.ggt_wtsx_jjxjp;
        }
    }

    /**
     * 港股通 9:20-16:00 内返回ggt_wtsx_tbxjp，否则返回ggt_wtsx_xjp
     *
     * @return
     */
    public static HkTradeDict getGgtTbxDict() {
        Calendar c = Calendar.getInstance();
        long startTime = setCalendarTime(c, 9, 20, 0);
        long closeTime = setCalendarTime(c, 16, 0, 0);
        long time = System.currentTimeMillis();
        // Uses the same [9:20,16:00) window as getGgtTradeDict, mapped to different dictionary
        // entries.
        if (time >= startTime && time < closeTime) {
            return HkTradeDict.ggt_wtsx_tbxjp;
        } else {
            return HkTradeDict.ggt_wtsx_xjp;
        }
    }

    /**
     * Mutates the caller's Calendar and returns its time; the day and milliseconds are left as
     * they were.
     */
    public static long setCalendarTime(Calendar c, int hourOfDay, int minute, int second) {
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c.getTimeInMillis();
    }

    public static boolean hasNonZeroValue(EditTextWithDel etAmt) {
        // Blank text or any value parsing to zero, such as "0.00", returns false. Text that does
        // not parse as a number returns true because the exception is ignored.
        if (etAmt.getRealText() == null || etAmt.getRealText().toString().trim().length() == 0) {
            return false;
        }

        String price = etAmt.getRealText().toString();

        try {
            double p = Double.parseDouble(price);
            if (p == 0) {
                return false;
            }
        } catch (Exception e) {
        }


        return true;
    }


    /**
     * The US session start and end times are stored as raw strings in preferences; each getter
     * returns "" when nothing has been saved.
     */
    public static String getUsaStartTime() {
        return PrefUtil.getString("usa_start_time", "");
    }

    public static String getUsaEndTime() {
        return PrefUtil.getString("usa_end_time", "");
    }

    public static void setUsaStartTime(String value) {
        PrefUtil.putString("usa_start_time", value);
    }

    public static void setUsaEndTime(String value) {
        PrefUtil.putString("usa_end_time", value);
    }
}
