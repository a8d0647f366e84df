/*
 * Static helpers for an order screen that step a price up or down by one tick and a volume by one
 * lot, either writing the result into a TextView or returning it as a string. Price ticks come
 * from the HK band tables when scdm is the HK market value, and from getMinPriceStep otherwise.
 * Stepping up uses the lower-inclusive bands and stepping down uses the upper-inclusive "Strict"
 * bands, so a price on a boundary moves to the adjacent band's value in both directions. Lot sizes
 * come from a stock's buy or sell unit string through parseLotSize, which falls back to 100. The
 * class also picks an order type by time of day, keeps US session times in GlobalPrefs, formats
 * HHmmss times and maps a code to a market code.
 */
package com.elveza.android.hk.trade.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Calendar;

/**
 * 类说明:港股，港股通共用
 *
 */
public class HkTradeHelper {
    
    private static final double DEFAULT_TICK = 0.01;//默认价格梯度
    
    /**
     * Keys under which the US session start and end strings are stored in GlobalPrefs.
     */
    private static final String USA_START_TIME_KEY = "usa_start_time";
    private static final String USA_END_TIME_KEY = "usa_end_time";
    
    /**
     * buyPrice only chooses the tick. The base that is raised is the view's current text. Example:
     * with the HK market and "9.99", the tick is 0.01, so the text becomes 10.00 and is then cut
     * to digits decimal places. An empty view is left unchanged, and any exception blanks it.
     */
    public static void setBuyPrice(TextView tvBuyPrice,String buyPrice,int digits,String scdm,String tick) {
        try {
            double minTick = 0;
            if (HkTradeDict.scdm_hk.getValue().equals(scdm)) {
                minTick = getPriceTick(buyPrice);
            } else {
                minTick = getMinPriceStep(buyPrice, tick);
            }
            String oldBuyPrice = tvBuyPrice.getText().toString().trim();
            if (TextUtils.isEmpty(oldBuyPrice)) {
                return;
            }
            // minTick is passed in Double's string form, so 0.005 becomes "0.005" and 0.0001
            // becomes "1.0E-4".
            String newBuyPrice = DecimalUtils.add2(oldBuyPrice, minTick + "");
            newBuyPrice = DecimalUtils.truncateScale(newBuyPrice, digits);
            tvBuyPrice.setText(newBuyPrice);
        } catch (Exception ex) {
            tvBuyPrice.setText(TradeConstants.EMPTY_VALUE);
        }
    }
    
    /**
     * This is the same arithmetic as setBuyPrice without a view. Empty input returns EMPTY_VALUE.
     * If add2 throws, EMPTY_VALUE is returned. If only truncateScale throws, the untruncated sum
     * is returned.
     */
    public static String formatBuyAmount(String newBuyAmount,int digits,double minTick) {
        String buyAmount = TradeConstants.EMPTY_VALUE;
        if(TextUtils.isEmpty(newBuyAmount)) {
            return buyAmount;
        }
        
        try {
            buyAmount = DecimalUtils.add2(newBuyAmount, minTick + "");
            buyAmount = DecimalUtils.truncateScale(buyAmount, digits);
        } catch (Exception e) {
        } 
        
        return buyAmount;
    }
   

    /**
     * The strict tick is taken from sellPrice, and the view's text is lowered by it. Example: for
     * HK "10" the strict tick is 0.01, giving 9.99, whereas the up-step table would give 0.02. A
     * result of 0 or below shows "0".
     */
    public static void setSellPrice(TextView tvSellPrice,String sellPrice,int digits,String scdm,String tick) {
        try {
            double minTick = 0;
            if (HkTradeDict.scdm_hk.getValue().equals(scdm)) {
                minTick = getPriceTickStrict(sellPrice);
            } else {
                minTick = getMinPriceStepStrict(sellPrice, tick);
            }
            String oldSellPrice = tvSellPrice.getText().toString().trim();
            if (TextUtils.isEmpty(oldSellPrice)) {
                return;
            }
            String newSellPrice = DecimalUtils.subtract2(oldSellPrice, minTick + "");
            // compare returning -1 or 0 means the difference is at most zero. In that case a bare
            // "0" is shown without truncation.
            if (DecimalUtils.compare(newSellPrice + "", "0") == -1 || DecimalUtils.compare(newSellPrice + "", "0") == 0) {
                tvSellPrice.setText("0");
            } else {
                newSellPrice = DecimalUtils.truncateScale(newSellPrice, digits);
                tvSellPrice.setText(newSellPrice);
            }
        } catch (Exception ex) {
            tvSellPrice.setText(TradeConstants.EMPTY_VALUE);
        }
    }

    /**
     * A zero or negative result becomes "0" before truncation. A failure leaves whatever value was
     * last assigned: EMPTY_VALUE, or the raw difference.
     */
    public static String formatSellAmount(String newSellAmount,int digits,double minTick) {
        String sellAmount = TradeConstants.EMPTY_VALUE;
        if (TextUtils.isEmpty(newSellAmount)) {
            return sellAmount;
        }

        try {
            sellAmount = DecimalUtils.subtract2(newSellAmount,minTick + "");
            if (DecimalUtils.compare(sellAmount + "", "0") == -1 || DecimalUtils.compare(sellAmount + "", "0") == 0) {
                sellAmount = "0";
            }
            sellAmount = DecimalUtils.truncateScale(sellAmount,digits);
        } catch (Exception e) {
        }

        return sellAmount;
    }
    
    /**
     * 买入数量增
     * 
     * @param tvBuyVolume
     * @param buyVolume
     * @param lotSize
     */
    public static void setVolumeCapped(TextView tvBuyVolume, String buyVolume, int lotSize) {
        // An empty volume is set to exactly one lot. Otherwise one lot is added, and the result is
        // capped at 10000000000000. Example: "900" with lot 100 gives "1000". Any exception blanks
        // the view.
        try {
            if (TextUtils.isEmpty(buyVolume)) {
                tvBuyVolume.setText(lotSize + "");
                return;
            }
            String newVolume = DecimalUtils.add2(buyVolume, lotSize + "");
            // 不大于最大允许范围10万亿
            if (DecimalUtils.compare(newVolume + "", "10000000000000") == 1) {
                tvBuyVolume.setText("10000000000000");
                return;
            }
            tvBuyVolume.setText(newVolume);

        } catch (Exception ex) {
            tvBuyVolume.setText(TradeConstants.EMPTY_VALUE);
        }
    }
    
    /**
     * lotSizeStr goes through parseLotSize, so a blank or zero value means 100. Empty input
     * returns one lot. If add2 throws, EMPTY_VALUE is returned.
     */
    public static String roundVolumeUp(String newBuyVolume,String lotSizeStr) {
        int lotSize = parseLotSize(lotSizeStr);
        if (TextUtils.isEmpty(newBuyVolume)) {
            return lotSize + "";
        }
        String result = TradeConstants.EMPTY_VALUE;
        try {
            result = DecimalUtils.add2(newBuyVolume, lotSize + "");
            // 不大于最大允许范围10万亿
            if (DecimalUtils.compare(result + "", "10000000000000") == 1) {
                result = "10000000000000";
            }
        }catch (Exception e) {
        }
        
        return result;
    }
    
    /**
     * 卖出数量减
     * 
     * @param tvSellVolume
     * @param sellVolume
     * @param lotSize
     */
    public static void setVolumeFloored(TextView tvSellVolume,String sellVolume,int lotSize) {
        // Unlike the buy side, an empty volume leaves the view untouched. A result of 0 or below
        // is shown as "0".
        try{
            
            if(TextUtils.isEmpty(sellVolume)){
                return;
            }
            String newVolume = DecimalUtils.subtract2(sellVolume, lotSize + "");
            if (DecimalUtils.compare(newVolume + "", "0") == -1 || DecimalUtils.compare(newVolume + "", "0") == 0) {
                tvSellVolume.setText("0");
            } else {
                tvSellVolume.setText(newVolume);
            }


        }catch (Exception e){
            tvSellVolume.setText(TradeConstants.EMPTY_VALUE);
            
        }


    }
    
    /**
     * A result of 0 or below returns EMPTY_VALUE rather than "0". Example: "100" with lot "100"
     * gives 0, so "" is returned. Empty input also returns "".
     */
    public static String floorVolume(String newSellVolume,String lotSizeStr) {
        int lotSize = parseLotSize(lotSizeStr);
       
        if (TextUtils.isEmpty(newSellVolume)) {
            return TradeConstants.EMPTY_VALUE;
        }
        String result = TradeConstants.EMPTY_VALUE;
        try {
            result = DecimalUtils.subtract2(newSellVolume, lotSize + "");
            if (DecimalUtils.compare(result + "", "0") == -1 || DecimalUtils.compare(result + "", "0") == 0) {
                result = TradeConstants.EMPTY_VALUE;
            }
        }catch (Exception e) {
        }
        
        return result;
    }

    /**
     * 港交所价格梯度
     * 
     * @param price
     * @return
     */
    public static double getPriceTick(String price) {
        // Bands are closed at the bottom and open at the top, and this table is used when raising
        // a price. Text that cannot be parsed returns 0, so the step adds nothing. Prices below
        // 0.25, above 9995, or NaN fall through to 0.001.
        double ldPrice = 0;
        try {
            ldPrice = Double.parseDouble(price);
        } catch (Exception ex) {
            return 0;
        }

        if (ldPrice >= 0.25 && ldPrice < 0.5)// [0.25, 0.5)
        {
            return 0.005;
        } else if (ldPrice >= 0.5 && ldPrice < 10.0)// [0.5, 10)
        {
            return 0.01;
        } else if (ldPrice >= 10 && ldPrice < 20) {
            return 0.02;
        } else if (ldPrice >= 20 && ldPrice < 100) {
            return 0.05;
        } else if (ldPrice >= 100 && ldPrice < 200) {
            return 0.1;
        } else if (ldPrice >= 200 && ldPrice < 500) {
            return 0.2;
        } else if (ldPrice >= 500 && ldPrice < 1000) {
            return 0.5;
        } else if (ldPrice >= 1000 && ldPrice < 2000) {
            return 1;
        } else if (ldPrice >= 2000 && ldPrice < 5000) {
            return 2;
        } else if (ldPrice >= 5000 && ldPrice <= 9995) {
            return 5;
        } else {
            return 0.001;
        }
    }
    
    /**
     * Bands are open at the bottom and closed at the top, and this table is used when lowering a
     * price. Example: 0.5 gets 0.005 here but 0.01 in getPriceTick. Exactly 0.25 or below gets
     * 0.001.
     */
    public static double getPriceTickStrict(String price) {
        double ldPrice = 0;
        try {
            ldPrice = Double.parseDouble(price);
        } catch (Exception ex) {
            return 0;
        }

        if (ldPrice > 0.25 && ldPrice <= 0.5)// (0.25, 0.5]
        {
            return 0.005;
        } else if (ldPrice > 0.5 && ldPrice <= 10.0)// (0.5, 10]
        {
            return 0.01;
        } else if (ldPrice > 10 && ldPrice <= 20) {
            return 0.02;
        } else if (ldPrice > 20 && ldPrice <= 100) {
            return 0.05;
        } else if (ldPrice > 100 && ldPrice <= 200) {
            return 0.1;
        } else if (ldPrice > 200 && ldPrice <= 500) {
            return 0.2;
        } else if (ldPrice > 500 && ldPrice <= 1000) {
            return 0.5;
        } else if (ldPrice > 1000 && ldPrice <= 2000) {
            return 1;
        } else if (ldPrice > 2000 && ldPrice <= 5000) {
            return 2;
        } else if (ldPrice > 5000 && ldPrice <= 9995) {
            return 5;
        } else {
            return 0.001;
        }
    }

    /**
     * This is an exact text match, so "0.050" or "0.05 " returns false.
     */
    public static boolean isFivePercentTick(String tick) {
        if (tick != null && "0.05".equals(tick)) {
            return true;
        }
        return false;
    }

    /**
     * 国际市场最小价格变动大小
     * <p>
     * tick 为空时取 0.01；tick 为 0.05 时取 0.05；
     * 否则价格不小于 1 时为 0.01，小于 1 时为 0.0001，与港市不同。
     *
     * @param price
     * @param tick
     * @return
     */
    public static double getMinPriceStep(String price,String tick) {
        // Any non-empty tick other than "0.05" only passes the check, and the price then decides
        // the step. A price that cannot be parsed gives 0.01.
        if(tick==null || tick.length()==0){
            return 0.01; //default value
        }
        
        if(isFivePercentTick(tick)){
            return 0.05;
        }

        double p;
        try {
            p = Double.parseDouble(price);
        } catch (Exception e) {
            return 0.01;
        }

        if (p >= 1) {
            return 0.01;
        }

        return 0.0001;
    }
    
    public static double getMinPriceStepStrict(String price,String tick) {
        if(tick==null || tick.length()==0){
            return 0.01; //default value
        }

        if(isFivePercentTick(tick)){
            return 0.05;
        }

        double p;
        try {
            p = Double.parseDouble(price);
        } catch (Exception e) {
            return 0.01;
        }

        // This is strictly greater, so a price of exactly 1 is lowered by 0.0001 (to 0.9999),
        // while getMinPriceStep raises it by 0.01.
        if (p > 1) {
            return 0.01;
        }

        return 0.0001;
    }
    
    
    
    

    /**
     * The lot size comes from the direction's unit string. A null stock or an empty unit therefore
     * yields 100.
     */
    public static int getLotSize(String countTag, StockInfo stock,Context context) {

        return parseLotSize(getDirectionQuantity(countTag, stock, context));
    }

    public static String getDirectionQuantity(String countTag, StockInfo stock,Context context) {
        String buySize = "";
        // countTag is compared with the localized buy-direction string. Any other tag, including
        // null, reads mMcdw instead of mMrdw.
        if (context.getResources().getString(R.string.hk_direction_entrust_buy).equals(countTag)) {
            if (stock != null && !TextUtils.isEmpty(stock.getmMrdw())) {
                buySize = stock.getmMrdw();
            }
        } else {
            if (stock != null && !TextUtils.isEmpty(stock.getmMcdw())) {
                buySize = stock.getmMcdw();
            }
        }
        return buySize;
    }

    /**
     * Null, empty, unparseable or "0" input all give 100. Negative numbers are returned as parsed.
     */
    public static int parseLotSize(String lotSize) {
        int res = 0;
        try {
            if (lotSize != null && lotSize.length() > 0) {
                res = Integer.parseInt(lotSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == 0) {
            res = 100;
        }
        return res;
    }

    /**
     * Example: "093015" gives "09:30:15". Any length other than 6 returns "", and the digits are
     * not checked.
     */
    public static String formatTimeHms(String time) {
        StringBuilder buffer = new StringBuilder();
        if (time == null || time.length() == 0) {
            return "";
        }
        if (time.length() == 6) {
            buffer.append(time.substring(0, 2));
            buffer.append(":");
            buffer.append(time.substring(2, 4));
            buffer.append(":");
            buffer.append(time.substring(4, 6));
        }
        return buffer.toString();
    }

    /**
     * Writes roundToLot's result into tv. Empty input or a thrown exception shows "0".
     */
    public static void setLotRoundedText(TextView tv, String inputValue, int lotSize,String lotSizeStr) {

        try {

            if (!TextUtils.isEmpty(inputValue)) {
                tv.setText(roundToLot(inputValue, lotSize, lotSizeStr));

            } else {
                tv.setText("0");
            }

        } catch (Exception e) {
            tv.setText("0");
        }
    }
    
    /**
     * The value is divided by lotSize and then floored to a multiple of lot, where lot is
     * lotSizeStr or 100 if it is blank. Example: "2550", lotSize 1, "100" gives 2550, then 25
     * lots, so "2500". A value that cannot be parsed returns "0".
     */
    public static String roundToLot(String inputValue, int lotSize,String lotSizeStr) {
        if (TextUtils.isEmpty(inputValue)) {
            return "0";
        }
        
        try {
            double value = Double.parseDouble(inputValue);
            int lot = TextUtils.isEmpty(lotSizeStr) ? 100 : Integer.parseInt(lotSizeStr);
            value = value / lotSize;
            // The cast applies to value before the division, so this is truncation followed by
            // integer division. For positive values that is a floor.
            int times = (int) value / lot;
            return times * lot + "";
            
        }catch (Exception e) {
            return "0";
        }
    }
    
    /**
     * Writes roundUpToLot's result into tv. Empty input or a thrown exception shows "0".
     */
    public static void setLotCeilText(TextView tv, String inputValue, int lotSize,String lotSizeStr) {

        try {

            if (!TextUtils.isEmpty(inputValue)) {
                tv.setText(roundUpToLot(inputValue,lotSize,lotSizeStr));

            } else {
                tv.setText("0");
            }

        } catch (Exception e) {
            tv.setText("0");
        }
    }
    
    /**
     * Input below one lot, or any input when lotSize is 1, is returned unchanged. Example: "250"
     * with lotSize 1 stays "250". Otherwise the division result is floored to lots. With lotSize 2
     * and lot 100, 250 gives 125, then 1 lot, so "100". Null or unparseable input returns "0".
     */
    public static String roundUpToLot(String inputValue, int lotSize,String lotSizeStr) {

        try {

            double value = Double.parseDouble(inputValue);
            int lot = TextUtils.isEmpty(lotSizeStr) ? 100 : Integer.parseInt(lotSizeStr);
            if (value < lot || lotSize == 1) {
                return inputValue;
            }

            int times = (int) (value / lotSize) / lot;

            // 原值不小于一手但折算后不足一手时按一手计
            if (times == 0 && lot <= value) {
                times = 1;
            }

            return times * lot + "";

        } catch (Exception e) {
            return "0";
        }

    }
    
    /**
     * Both helpers cut the text to 3 or 4 decimal places through DecimalUtils.truncateScale.
     */
    public static String formatDecimal3(String oldBuyAmount){
        return DecimalUtils.truncateScale(oldBuyAmount,3);
    }
    public static String formatDecimal4(String oldBuyAmount){
        return DecimalUtils.truncateScale(oldBuyAmount,4);
    }
    
    //获取当前港股交易模式
    public static HkTradeDict getCurrentTradeMode() {
        // The result is wtsx_jjxjp when the time is from 09:00 to 09:15 or from 16:00 to 16:10,
        // ends included, and wtsx_zqxjp otherwise. Times are read in the device's default time
        // zone.
        HkTradeDict hkTradeDict = null;
        Calendar cal = Calendar.getInstance();
        // A single Calendar is reused for all four bounds. Each call overwrites the hour, minute
        // and second, and its value is read immediately.
        long startTime1 = toMillisOfDay(cal, 9, 0, 0);
        long endTime1 = toMillisOfDay(cal, 9, 15, 0);
        long startTime2 = toMillisOfDay(cal, 16, 0, 0);
        long endTime2 = toMillisOfDay(cal, 16, 10, 0);

        long now = System.currentTimeMillis();

        if ((now >= startTime1 && now <= endTime1) || (now >= startTime2 && now <= endTime2)) {
            hkTradeDict = HkTradeDict.wtsx_jjxjp;
        } else {
            hkTradeDict = HkTradeDict.wtsx_zqxjp;
        }

        return hkTradeDict;
    }

    //获取当前港股通交易模式
    public static HkTradeDict getGgtTradeMode() {


        // The window is 09:20 inclusive to 16:00 exclusive. Inside it the result is
        // ggt_wtsx_zqxjp, and outside it ggt_wtsx_jjxjp.
        HkTradeDict hkTradeDict = null;
        Calendar cal = Calendar.getInstance();
        long startTime1 = toMillisOfDay(cal, 9, 20, 0);
        long endTime1 = toMillisOfDay(cal, 16, 0, 0);


        long now = System.currentTimeMillis();

        if (now >= startTime1 && now < endTime1) {
            hkTradeDict = HkTradeDict.ggt_wtsx_zqxjp;
        } else {
            hkTradeDict = HkTradeDict.ggt_wtsx_jjxjp;
        }

        return hkTradeDict;
    }
    
    /**
     * This uses the same 09:20 to 16:00 window as getGgtTradeMode, but returns ggt_wtsx_tbxjp
     * inside it and ggt_wtsx_xjp outside.
     */
    public static HkTradeDict getGgtTradeModeAlt() {


        HkTradeDict hkTradeDict = null;
        Calendar cal = Calendar.getInstance();
        long startTime1 = toMillisOfDay(cal, 9, 20, 0);
        long endTime1 = toMillisOfDay(cal, 16, 0, 0);


        long now = System.currentTimeMillis();

        if (now >= startTime1 && now < endTime1) {
            hkTradeDict = HkTradeDict.ggt_wtsx_tbxjp;
        } else {
            hkTradeDict = HkTradeDict.ggt_wtsx_xjp;
        }

        return hkTradeDict;
    }
    
    /**
     * This mutates the given Calendar. The date and the MILLISECOND field are kept, so the result
     * is that day at the given time plus the Calendar's current milliseconds.
     */
    public static long toMillisOfDay(Calendar cal, int hou, int min, int sec) {
        cal.set(Calendar.HOUR_OF_DAY, hou);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        return cal.getTimeInMillis();
    }
    
    /**
     * Null, blank or numerically zero text returns false, so "0.00" gives false. Non-zero numbers
     * return true, and so does text that cannot be parsed, such as "abc".
     */
    public static boolean hasNonZeroValue(EditTextWithDel target) {
        if(target.getRealText()==null || target.getRealText().toString().trim().length()==0){
            return false;
        }
        
        String v = target.getRealText().toString();
        
        try {
            if(Double.parseDouble(v) == 0d){
                return false;
            }
            return true;
        } catch (Exception ex) {
            return true;
        }
    }
    
    
    /**
     * The getters return "" until the matching setter has stored a value.
     */
    public static String getUsaStartTime() {
        return GlobalPrefs.getString(USA_START_TIME_KEY, "");
    }
    
    public static String getUsaEndTime() {
        return GlobalPrefs.getString(USA_END_TIME_KEY, "");
    }
    
    public static void setUsaStartTime(String usaStartTime) {
        GlobalPrefs.putString(USA_START_TIME_KEY,usaStartTime );
    }
    
    public static void setUsaEndTime(String usaEndTime) {
        GlobalPrefs.putString(USA_END_TIME_KEY, usaEndTime);
    }
    
    
    /**
     * 获取市场类型
     * @return
     */
    public static String getMarketType(String code) {
        // The HK check runs first, so a code that both checks accept maps to HK. A null, empty or
        // unmatched code returns "".
        String marketType = "";
        if(code != null && code.length() > 0) {
            if(StockMarketUtil.isHk(code)) {
                marketType = MarketCodes.HK_MARKET_CODE;
            }else {
                if(StockMarketUtil.isUsMarket(code)) {
                    marketType = MarketCodes.USA_MARKET_CODE;
                }
            }
        }

        return marketType;
    }
    
    
}
