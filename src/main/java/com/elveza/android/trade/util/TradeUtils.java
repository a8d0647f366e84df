/*
 * Static helpers for the trade screens: price and quantity steppers, lot rounding, date and time
 * string formatting, and launchers for the dialer, H5 pages and in-app URLs. The price steppers
 * read the minimum tick from TradeSettings. They use the stock tick when secType is 2 (0 is mapped
 * to 2) and the fund tick otherwise, then step with DecimalUtils and clamp the result. Each
 * stepper has a deprecated TextView form that writes into the view and a String form that returns
 * the value. Both swallow exceptions: the view forms clear the text and the string forms return
 * "".
 */
package com.elveza.android.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.service.trade.common.TradeRule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TradeUtils {

    /**
     * Shared yyyy-MM-dd formatter in the default locale, used only as the output side of
     * formatDateDash.
     */
    private static SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared yyyyMMdd parser used by isToday and formatDateDash; it is package-private, so other
     * classes in this package reach the same instance.
     */
    static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * @deprecated 请统一修改为 {@link TradeUtils#formatPrice(String, int)}
     */
    @Deprecated
    public static void formatPriceToView(TextView inputText, int secType) {
        // A secType of 0 is treated as 2, so it takes the stock tick here and a scale of 2 further
        // down.
        if (secType == 0) {
            secType = 2;
        }

        try {
            // 从交易设置中获得价格最小涨跌单位 start
            double priceIncUnit = 0;

            if (secType == 2) {
                priceIncUnit = TradeSettings.getStockPriceIncValue(AppContext.getContext());
            } else {
                priceIncUnit = TradeSettings.getFundPriceIncValue(AppContext.getContext());
            }
            // 从交易设置中获得价格最小涨跌单位 end

            String priceString = inputText.getText().toString().trim();
            if (TextUtils.isEmpty(priceString)) {
                return;
            }
            // Adds one tick to the trimmed text; a non-numeric entry throws and reaches the catch,
            // which clears the view.
            String newPriceString = DecimalUtils.add2(priceString, "" + priceIncUnit);

            // A result above 1000 is written as "1000" without rescaling; any other result goes to
            // DecimalUtils.truncateScale with secType as the scale.
            if (DecimalUtils.compare("" + newPriceString, "1000") == 1) {
                // 超过最大价格值
                inputText.setText("1000");
            } else {
                inputText.setText(DecimalUtils.truncateScale(newPriceString, secType));
            }
        } catch (Exception e) {
            inputText.setText("");
        }
    }

    /**
     * 价格 = 输入价格+最小变动价钱
     */
    public static String formatPrice(String inputPrice, int secType) {

        // Returns inputPrice raised by one tick, with the same "1000" clamp and scale handling as
        // formatPriceToView. The tick is read before the empty check, so an empty input still
        // touches TradeSettings; empty input and any exception both yield "".
        if (secType == 0) {
            secType = 2;
        }

        try {
            // 从交易设置中获得价格最小涨跌单位
            double priceIncUnit = 0;

            if (secType == 2) {
                priceIncUnit = TradeSettings.getStockPriceIncValue(AppContext.getContext());
            } else {
                priceIncUnit = TradeSettings.getFundPriceIncValue(AppContext.getContext());
            }

            if (TextUtils.isEmpty(inputPrice)) {
                return "";
            }
            String newPriceString = DecimalUtils.add2(inputPrice, "" + priceIncUnit);

            if (DecimalUtils.compare("" + newPriceString, "1000") == 1) {
                // 超过最大价格值
                return "1000";
            } else {
                return DecimalUtils.truncateScale(newPriceString, secType);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * @deprecated 请统一修改为 {@link TradeUtils#toNonNegativePrice(String, int)}
     */
    @Deprecated
    public static void setNonNegativePriceToView(TextView inputText, int secType) {
        // Lowers the view's price by one tick. Empty text leaves the view untouched, and a result
        // of zero or below is written as "0".
        if (secType == 0) {
            secType = 2;
        }

        try {
            // 从交易设置中获得价格最小涨跌单位 start
            double priceIncUnit = 0;

            if (secType == 2) {
                priceIncUnit = TradeSettings.getStockPriceIncValue(AppContext.getContext());
            } else {
                priceIncUnit = TradeSettings.getFundPriceIncValue(AppContext.getContext());
            }
            // 从交易设置中获得价格最小涨跌单位 end

            String priceString = inputText.getText().toString().trim();
            if (TextUtils.isEmpty(priceString)) {
                return;
            }
            String newPriceString = DecimalUtils.subtract2(priceString, "" + priceIncUnit);

            // 如果价格小于等于0，则置为0
            if (DecimalUtils.compare("" + newPriceString, "0") == -1
                    || DecimalUtils.compare("" + newPriceString, "0") == 0) {
                inputText.setText("0");
            } else {
                inputText.setText(DecimalUtils.truncateScale(newPriceString, secType));
            }
        } catch (Exception e) {
            inputText.setText("");
        }
    }

    /**
     * 价格 = 输入价格-最小变动价钱
     */
    public static String toNonNegativePrice(String inputPrice, int secType) {
        // String counterpart of setNonNegativePriceToView. Empty input gives "", a step to zero or
        // below gives "0", and otherwise the difference goes to truncateScale with secType as the
        // scale; for example, secType 0 becomes a scale of 2.
        if (secType == 0) {
            secType = 2;
        }

        try {
            // 从交易设置中获得价格最小涨跌单位 start
            double priceIncUnit = 0;

            if (secType == 2) {
                priceIncUnit = TradeSettings.getStockPriceIncValue(AppContext.getContext());
            } else {
                priceIncUnit = TradeSettings.getFundPriceIncValue(AppContext.getContext());
            }
            // 从交易设置中获得价格最小涨跌单位 end

            if (TextUtils.isEmpty(inputPrice)) {
                return "";
            }
            String newPriceString = DecimalUtils.subtract2(inputPrice, "" + priceIncUnit);

            // 如果价格小于等于0，则返回0
            if (DecimalUtils.compare("" + newPriceString, "0") == -1
                    || DecimalUtils.compare("" + newPriceString, "0") == 0) {
                return "0";
            } else {
                return DecimalUtils.truncateScale(newPriceString, secType);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * @deprecated 请统一修改为 public static String formatQuantity(String inputText, String inc)
     */
    @Deprecated
    public static void formatQuantityToView(TextView inputText) {
        // Raises the view's quantity by the integer amount step from TradeSettings, capped at
        // 10000000000000.
        try {
            // 从交易设置中获得数量最小涨跌单位
            int qtyIncUnit = TradeSettings.getAmountIncValue(AppContext.getContext());

            String qtyString = "";

            // For EditTextWithDel the value is read through getRealText instead of the displayed
            // text.
            if (inputText instanceof EditTextWithDel) {
                qtyString = ((EditTextWithDel) inputText).getRealText().toString().trim();
            } else {
                qtyString = inputText.getText().toString().trim();
            }

            // An empty field is seeded with one step; for example, a step of 100 turns "" into
            // "100".
            if (TextUtils.isEmpty(qtyString)) {
                inputText.setText("" + qtyIncUnit);
                return;
            }
            String newQty = DecimalUtils.add2(qtyString, "" + qtyIncUnit);

            if (DecimalUtils.compare("" + newQty, "10000000000000") == 1) {
                inputText.setText("10000000000000");
            } else {
                inputText.setText(newQty);
            }
        } catch (Exception e) {
            inputText.setText("");
        }
    }

    /**
     * 返回添加后的值
     */
    public static String formatQuantity(String inputText, String inc) {
        // Adds the caller's inc to inputText and caps the sum at 10000000000000. Empty input
        // returns inc itself, so ("", "100") gives "100", and non-numeric input returns "".
        try {

            if (TextUtils.isEmpty(inputText)) {
                return "" + inc;
            }
            String newQty = DecimalUtils.add2(inputText, inc);

            if (DecimalUtils.compare("" + newQty, "10000000000000") == 1) {
                return "10000000000000";
            } else {
                return newQty;
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * @deprecated 请统一修改为 public static String toNonNegativeQuantity(String inputText, String inc)
     */
    @Deprecated
    public static void setNonNegativeQuantityToView(TextView inputText) {
        // Lowers the view's quantity by one step from TradeSettings. Empty text is left as is, and
        // a result at or below zero is written as "0".
        try {
            // 从交易设置中获得数量最小涨跌单位
            int qtyIncUnit = TradeSettings.getAmountIncValue(AppContext.getContext());

            String qtyString = "";
            if (inputText instanceof EditTextWithDel) {
                qtyString = ((EditTextWithDel) inputText).getRealText().toString().trim();
            } else {
                qtyString = inputText.getText().toString().trim();
            }

            if (TextUtils.isEmpty(qtyString)) {
                return;
            }
            String newQty = DecimalUtils.subtract2(qtyString, "" + qtyIncUnit);

            if (DecimalUtils.compare("" + newQty, "0") == -1 || DecimalUtils.compare("" + newQty, "0") == 0) {
                inputText.setText("0");
            } else {
                inputText.setText(newQty);
            }
        } catch (Exception e) {
            inputText.setText("");
        }
    }

    /**
     * 返回减少后的值
     */
    public static String toNonNegativeQuantity(String inputText, String inc) {
        // Subtracts inc from inputText and floors the result at "0". Empty or non-numeric input
        // returns "", and unlike formatQuantity an empty input is not seeded with inc.
        try {

            if (TextUtils.isEmpty(inputText)) {
                return "";
            }
            String newQty = DecimalUtils.subtract2(inputText, inc);

            if (DecimalUtils.compare("" + newQty, "0") == -1 || DecimalUtils.compare("" + newQty, "0") == 0) {
                return "0";
            } else {
                return newQty;
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * @deprecated 请统一修改为 public static String roundToLot(String inputText, int secType)
     */
    @Deprecated
    public static void setRoundedLotToView(TextView inputText, String qty, int secType) {
        // Writes the lot-rounded quantity into the view, or "0" when qty is empty or the update
        // throws.
        try {
            if (!TextUtils.isEmpty(qty)) {
                inputText.setText(roundToLot(qty, secType));
            } else {
                inputText.setText("0");
            }
        } catch (Exception e) {
            inputText.setText("0");
        }
    }

    /**
     * Rounds qty down to a fixed lot of 100 through roundDownToLot.
     */
    public static String roundToLot(String qty, int secType) {
        return roundDownToLot(qty, secType, "100");
    }

    /**
     * 向下取整到allowInc的整数倍，小于allowInc时原样返回，结果为0时返回allowInc
     */
    public static String roundDownToLot(String qty, int secType, String allowInc) {
        // qty is parsed as a double and allowInc as an int. A quantity below one lot comes back
        // unchanged, so "50" stays "50".
        try {
            double qtyNum = Double.parseDouble(qty);
            int unit = Integer.valueOf(allowInc).intValue();
            if (qtyNum < unit) {
                return qty;
            }

            // The quantity is divided by secType, truncated to int and cut to a multiple of unit.
            // For qty "350", secType 1 and unit 100: 350 / 100 = 3, times 100 = 300. For secType
            // 10 and qty "150", 15 / 100 is 0, so the next step returns one whole lot.
            int r = ((int) (qtyNum / secType) / (unit)) * (unit);
            if (r == 0) {
                r = unit;
            }

            return "" + r;
        } catch (Exception e) {

        }
        // A non-numeric qty or allowInc ends here with "0".
        return "0";
    }

    /**
     * Truncates qty to a whole number, then to a multiple of 100 by integer division, which rounds
     * toward zero. "1999.9" gives 1999 and then 1900, and "-150" gives -100; parse failures return
     * "0".
     */
    public static String truncateToHundred(String qty) {
        try {
            int qtyNum = (int) Double.parseDouble(qty);
            int r = ((qtyNum / 1) / 100) * (100);
            return "" + r;
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * View form of roundUpToLot; an empty qty or any exception writes "0".
     */
    @Deprecated
    public static void setRoundedLotUpToView(TextView inputText, String qty, int secType) {
        try {
            if (!TextUtils.isEmpty(qty)) {
                inputText.setText(roundUpToLot(qty, secType));
            } else {
                inputText.setText("0");
            }
        } catch (Exception e) {
            inputText.setText("0");
        }
    }

    /**
     * Applies roundUpToLotUnit with a fixed lot of 100.
     */
    public static String roundUpToLot(String qty, int secType) {
        return roundUpToLotUnit(qty, secType, "100");
    }

    /**
     * 小于allowInc或secType为1时原样返回，否则向下取整到allowInc的整数倍，结果为0时返回allowInc
     */
    public static String roundUpToLotUnit(String qty, int secType, String allowInc) {
        // Uses the same truncating arithmetic as roundDownToLot, so the result is rounded down:
        // "250" with secType 2 gives 125 / 100 * 100 = 100. In addition, secType 1 returns qty
        // unchanged whatever its size.
        try {
            double qtyNum = Double.parseDouble(qty);
            int unit = Integer.valueOf(allowInc).intValue();
            if (qtyNum < unit || secType == 1) {
                return qty;
            }

            int r = ((int) (qtyNum / secType) / (unit)) * (unit);
            if (r == 0) {
                r = unit;
            }
            return "" + r;
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * Opens the dialer prefilled via ACTION_DIAL. If starting that activity throws, ACTION_CALL is
     * tried, and a second failure is ignored, so the caller gets no signal either way.
     */
    public static void dialPhone(Context context, String number) {
        try {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                context.startActivity(intent);
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Builds the intent from the H5ActivityHost module service and pins it to this app's package
     * so it resolves only within the app. The page address goes in the "url" extra, and any
     * failure, including a missing service, is only printed.
     */
    public static void openH5Page(Activity context, String url) {
        try {

            H5ActivityHost h5ActivityHost = Modules.getService(H5ActivityHost.class);
            Intent intent = h5ActivityHost.getIntent();
            intent.setPackage(AppContext.getContext().getPackageName());
            Bundle data = new Bundle();
            data.putString("url", url);
            intent.putExtras(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理主站的URL地址跳转
     *
     * @param url 待跳转的URL地址
     */
    public static void handleCustomUrl(String url) {
        // Dispatches to CustomURL only when it reports it can handle the address; other addresses
        // are ignored, and exceptions are printed.
        try {
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验输入内容是否都是数字
     *
     * @param str
     * @return
     */
    public static boolean isDigitsOnly(String str) {
        // The pattern must match the whole string as ASCII digits, and because of "*" an empty
        // string also passes.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 加市场前缀
     *
     * @param code
     * @return
     */
    public static String addMarketPrefix(String code) {
        // Only a six-character, all-digit code gets a prefix from TradeRule.getQuoteMarket.
        // Anything else, including empty input, returns null, so callers must handle null.
        if (!TextUtils.isEmpty(code) && code.length() == 6 && isDigitsOnly(code)) {
            return TradeRule.getQuoteMarket(code) + code;
        }
        return null;
    }

    /**
     * 判断一个 yyyyMMdd 格式是否是今天
     *
     * @param date yyyyMMdd
     * @return boolean
     */
    public static boolean isToday(String date) {
        // Parses date with the shared yyyyMMdd formatter and compares year, month and day of month
        // with the current local date. Null, empty or unparsable input returns false.
        try {
            if (date != null && date.length() > 0) {
                Date longDate = compactDateFormat.parse(date);
                Date now = new Date();// 当前时间
                if (now.getYear() == longDate.getYear() && now.getMonth() == longDate.getMonth()
                        && now.getDate() == longDate.getDate()) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将 yyyyMMdd 转换为 yyyy-MM-dd
     *
     * @param date yyyyMMdd
     * @return yyyy-MM-dd
     */
    public static String formatDateDash(String date) {
        // Converts yyyyMMdd text to yyyy-MM-dd through the two shared formatters. Null or empty
        // input is returned unchanged, while unparsable input returns "".
        try {
            if (date != null && date.length() > 0) {
                Date longDate = compactDateFormat.parse(date);
                date = dashDateFormat.format(longDate); // 转换 yyyy-mm-dd
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    /**
     * Turns yyyyMMdd text into zero-padded MM-dd using a local formatter and Calendar.
     * Calendar.MONTH is zero-based, hence the +1, so month index 0 becomes "01"; null, empty or
     * unparsable input returns "".
     */
    public static String formatMonthDay(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date longDate = null;
        if (date != null && !"".equals(date)) {
            try {
                longDate = df.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(longDate);

            int monthInt = cal.get(Calendar.MONTH) + 1;
            int dateInt = cal.get(Calendar.DATE);

            String month = String.valueOf(monthInt);
            String day = String.valueOf(dateInt);

            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }

            return month + "-" + day;
        }
        return "";
    }

    /**
     * 将hhmmss转换为hh:mm:ss
     *
     * @param time hhmmss
     * @return hh:mm:ss
     */
    public static String formatTime(String time) {
        // Normalises time to six characters before inserting colons: longer input keeps its first
        // six and shorter input is left-padded with zeros. For example, "93005" becomes "093005"
        // and then "09:30:05"; null returns "".
        if (time == null) {
            return "";
        } else if (time.length() > 6) {
            time = time.substring(0, 6);
        } else if (time.length() < 6) {
            int needZeroCount = 6 - time.length();

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < needZeroCount; i++) {
                stringBuilder.append("0");
            }
            time = stringBuilder.append(time).toString();
        }

        String result = time.substring(0, 2);
        result += ":";
        result += time.substring(2, 4);
        result += ":";
        result += time.substring(4, 6);
        return result + "";
    }

    /**
     * 显示时间段设置错误的提示
     */
    public static void showDateSetError(Context context) {
        // Shows the date-range error string as a long toast.
        Toast.makeText(context, R.string.trade_query_date_set_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the day-limit error string as a long toast.
     */
    public static void showDayLimitError(Context context) {
        Toast.makeText(context, R.string.time_big_than_100_day, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when the yyyy-MM-dd input has the same year and day of year as now, that
     * is, the current day. Unparsable input returns false.
     */
    public static boolean isThisYear(String wantCompareTimeStr) {

        try {
            Calendar ca = Calendar.getInstance();
            // 当前时间
            Date now = new Date(System.currentTimeMillis());
            ca.setTime(now);
            Calendar cald = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            Date wantCompareTime = sdf.parse(wantCompareTimeStr);
            cald.setTime(wantCompareTime);
            int temp1 = cald.get(Calendar.YEAR);
            int temp4 = cald.get(Calendar.DAY_OF_YEAR)
                    - ca.get(Calendar.DAY_OF_YEAR);
            if (temp1 == ca.get(Calendar.YEAR) && temp4 == 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reformats dateStr from one caller-supplied pattern to another. Null, empty and unparsable
     * input are all returned unchanged, unlike formatDateDash, which turns a parse failure into
     * "".
     */
    public static String convertDateFormat(String dateStr,
                                           SimpleDateFormat inputDateFormat,
                                           SimpleDateFormat targetDateFormat) {
        try {
            if (dateStr != null && dateStr.length() > 0) {
                Date longDate = inputDateFormat.parse(dateStr);
                dateStr = targetDateFormat.format(longDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 前导小数点处理
     *
     * @param text
     * @return
     */
    public static String prefixLeadingDot(String text) {
        // Puts a zero before a leading dot, so ".5" becomes "0.5". Other text is returned as is,
        // and null or empty returns "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text);
        if (text.startsWith(".")) {
            builder.insert(0, "0");
        }
        return builder.toString();
    }


    //是否是数字
    public static final boolean isNumeric(String str) {
        // Accepts an optional sign, one or more digits and an optional fraction with at least one
        // digit. "-1.25" passes, while "1.", ".5" and " 1" fail; null or blank input is false.
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        return str.matches("^[-+]?[0-9]+(\\.[0-9]+)?$");
    }

    /**
     * Adds inc to inputText through DecimalUtils.addRounded with a fixed argument of 3.
     */
    public static final String formatScaled(String inputText, String inc) {
        return DecimalUtils.addRounded(inputText, inc, 3);
    }
}
