/*
 * Static helpers for the trade screens: nudging price strings up or down by a tick and clamping
 * them, rounding quantities down to multiples of a base, reshaping date and time strings, checking
 * numeric text, and starting dialer, web page and custom-URL intents. Price arithmetic runs on
 * strings through DecimalCalc. Most methods catch their own exceptions and fall back to "", "0" or
 * the input instead of throwing. Two static SimpleDateFormat instances and one lazily created
 * toast are shared by every caller. Stock search joins the stock database query with the
 * isTradableCode filter.
 */
package com.elveza.android.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.TradeToast;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TradeUtil {

    /**
     * Output pattern for formatCompactDate; this one static instance is used by every call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Package-private, so other classes in this package can use the same compact parser.
     */
    static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");//压缩年月日的格式

    /**
     * Created on the first showToast call and reused after that, so every later message goes
     * through this one instance.
     */
    private static TradeToast sharedToast;

    /**
     * Returns the step used to nudge a price. A precision of 0 is treated as 2. With decimal set,
     * the step is 10 to the minus precision, so 3 gives 0.001. Otherwise precision 2, or 0, reads
     * the stock price increment from settings, and any other precision reads the fund increment.
     */
    private static double getPrecision(final int precision, boolean decimal) {
        int pre = precision;
        if(pre == 0)pre = 2;
        return decimal ? Math.pow(10,-pre) : (pre == 2 ? TradeSettings3.getStockPriceIncValue(AppContext.getContext())
                : TradeSettings3.getFundPriceIncValue(AppContext.getContext()));
    }

    /**
     * 格式化传入的输入框内的价格, 由传入的value值按指定的截断长度进行加1的增值格式化
     *
     * @return 返回价格
     * @parm value 输入框中的值
     * @parm precision 股票精度
     */
    public static String formatPrice(String value, int precision) {
        // Passes decimal as false, so the step comes from the stock or fund increment setting
        // rather than from 10 to the minus precision.
        return formatPriceWithPrecision(value, precision, false);
    }

    /**
     * 格式化传入的输入框内的价格, 由传入的value值按指定的截断长度进行加最小成交单位的增值格式化
     * 最小成交单位由验证保存设置决定
     *
     * @return 返回价格
     * @parm value 输入框中的值
     * @parm precision 股票精度
     */
    public static String formatPriceWithPrecision(String value, int precision, boolean decimal) {
        String result = "";
        // result stays "" until the last step, so any exception on the way also returns "", the
        // same as for empty input.
        try {
            if (TextUtils.isEmpty(value)) {
                result = "";
            } else {
                String newPriceTemp = DecimalCalc.add2(value, "" + getPrecision(precision, decimal));
                int ret = DecimalCalc.compare("" + newPriceTemp, "1000");
                // The 1000 cap applies only when the step pushed the price past 1000. A value that
                // was already above 1000 skips the cap and is only truncated.
                if (ret == 1 && DecimalCalc.compare(value, "1000") != 1) {
                    newPriceTemp = "1000";
                } else {
                    // A precision of 0 means two decimal places, matching how getPrecision reads
                    // 0.
                    if (precision == 0) {
                        newPriceTemp = DecimalCalc.truncate(newPriceTemp, 2);
                    } else {
                        newPriceTemp = DecimalCalc.truncate(newPriceTemp, precision);
                    }
                }
                result = newPriceTemp;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /*
     * 格式化传入的输入框内的价格,由传入的value值按指定的截断长度进行减1的减值格式化
     *
     * @return 返回价格
     *
     * @parm value 输入框中的值
     *
     * @parm precision 股票精度
     */
    public static String formatPriceNonNegative(String value, int precision) {
        return formatPriceNonNegativeWithPrecision(value, precision, false);
    }

    /*
     * 格式化传入的输入框内的价格，由传入的value值按指定的截断长度进行减最小成交单位的减值格式化 最小成交单位由验证保存设置决定
     *
     * @return 返回价格
     *
     * @parm value 输入框中的值
     *
     * @parm precision 股票精度
     */
    public static String formatPriceNonNegativeWithPrecision(String value, int precision, boolean decimal) {
        // Empty input and any exception both give "", because result is assigned only after every
        // step succeeds.
        String result = "";
        try {
            if (TextUtils.isEmpty(value)) {
                result = "";
            } else {
                String newPriceTemp = DecimalCalc.subtract2(value, "" + getPrecision(precision, decimal));
                int ret = DecimalCalc.compare(newPriceTemp, "0");
                // A result at or below zero becomes "0" and is not truncated. A positive result is
                // truncated to precision places, or 2 when precision is 0.
                if (ret == -1 || ret == 0) {
                    newPriceTemp = "0";
                } else {
                    if (precision == 0) {
                        newPriceTemp = DecimalCalc.truncate(newPriceTemp, 2);
                    } else {
                        newPriceTemp = DecimalCalc.truncate(newPriceTemp, precision);
                    }
                }
                result = newPriceTemp;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 按上限将价格进行增值
     *
     * @param value
     * @param value1
     * @return
     */
    public static String addPricesCapped(String value, String value1) {
        String result = "";
        try {
            // With no current value, the addend comes back as text, unchanged and without the cap.
            if (TextUtils.isEmpty(value)) {
                result = "" + value1;
            } else {
                result = DecimalCalc.add2(value, value1);
                // Sums above 10000000000000 are clamped to that bound. Any exception resets the
                // result to "".
                int ret = DecimalCalc.compare("" + result, "10000000000000");
                if (ret == 1) {
                    result = "10000000000000";
                }
            }
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    /**
     * 按非负数将价格进行减值
     *
     * @param oldPrice
     * @param value
     * @return
     */
    public static String subtractPricesNonNegative(String oldPrice, String value) {
        String result = "";
        try {
            // An empty old price gives "". Results at or below zero become "0", and exceptions
            // give "".
            if (TextUtils.isEmpty(oldPrice)) {
                result = "";
            } else {
                result = DecimalCalc.subtract2(oldPrice, value);
                int ret = DecimalCalc.compare("" + result, "0");
                if (ret == -1 || ret == 0) {
                    result = "0";
                }
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 最大为100的整数倍
     *
     * @parm value 数量
     * @parm numberUnit 买入单位数量
     */
    public static String roundToHundred(String value, int numberUnit) {
        // Same steps as truncateToHundred with base 100; roundToMultiple shows the worked cases.
        return roundToMultiple(value, numberUnit, "100");
    }

    /**
     * Divides the quantity by multiple, truncates to an int, then drops the remainder modulo the
     * base. Values below the base, and any value when multiple is 1, come back as the input
     * string, decimals included. A parse failure gives "0". With base 100: "350" and multiple 2
     * gives 175, then "100". "150" and multiple 2 gives 75, which falls to 0 and is lifted to
     * "100".
     */
    public static String roundToMultiple(String value, int multiple, String multipleBase) {
        String result = "";
        try {
            double valueD = Double.parseDouble(value);
            int multipleBaseInt = Integer.valueOf(multipleBase);
            if (valueD < multipleBaseInt) {
                result = value;
            } else {
                if (multiple == 1) {
                    result = value;
                } else {
                    int dd = ((int) (valueD / multiple)) / multipleBaseInt * multipleBaseInt;
                    if (dd == 0) {
                        dd = multipleBaseInt;
                    }
                    result = dd + "";
                }
            }

        } catch (Exception e) {
            result = "0";
        }

        return result;
    }

    /**
     * 最小为100的整数倍
     *
     * @parm value 数量
     * @parm amountUnit 买入单位数量
     */
    public static String truncateToHundred(String value, int amountUnit) {
        return truncateToMultiple(value, amountUnit, "100");
    }

    /**
     * 最小为100的整数倍
     *
     * @parm value 数量
     * @parm amountUnit 买入单位数量
     * @parm multipleBase 基础倍数
     */
    public static String truncateToMultiple(String value, int amountUnit, String multipleBase) {
        String result = "";
        try {
            double valueDouble = Double.parseDouble(value);
            int multipleBaseInt = Integer.parseInt(multipleBase);
            if (valueDouble < multipleBaseInt) {
                result = value;
            } else {
                if (amountUnit == 1) {
                    result = value;
                } else {
                    // Same arithmetic as roundToMultiple. For example, "1000" with amountUnit 3
                    // gives 333, then "300".
                    int dd = ((int) (valueDouble / amountUnit)) / multipleBaseInt * multipleBaseInt;
                    if (dd == 0) {
                        dd = multipleBaseInt;
                    }
                    result = dd + "";
                }
            }
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    /**
     * 打开拨号界面, 失败时直接拨打指定号码
     *
     * @param phoneNum
     */
    public static void dialPhone(Context context, String phoneNum){
        // ACTION_DIAL only opens the dialer with the number filled in. ACTION_CALL is tried only
        // if starting the dialer throws, and a second failure is dropped silently.
        try {
            Intent callIntent = new Intent();
            callIntent.setAction(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNum));
            context.startActivity(callIntent);
        } catch (Exception e) {
            try {
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNum));
                context.startActivity(callIntent);
            } catch (Exception ae) {
            }
        }
    }

    public static void openWebPage(Activity ctx, String url) {
        try {
            // The H5 host intent is pinned to this app's package and carries the address under the
            // "url" extra. Any exception is only printed.
            Intent intent = ModuleFacade.getService(H5HostDelegate.class).createIntent(ctx);
            intent.setPackage(AppContext.getContext().getPackageName());
            Bundle data = new Bundle();
            data.putString("url", url);
            intent.putExtras(data);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCustomUrl(String customUrl) {
        try {
            // Any URL that CustomURL reports it cannot handle is ignored without notice.
            boolean canHandleUrl = CustomURL.canHandle(customUrl);
            if (canHandleUrl) {
                CustomURL.handle(customUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDigitsOnly(String value) {
        // The pattern allows zero digits, so "" counts as digits-only. Signs, spaces and decimal
        // points make the match fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(value);
        return isNum.matches();
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatCompactDate(String date) {
        // Turns yyyyMMdd text into yyyy-MM-dd. Null or empty input is returned as given, and text
        // the compact format cannot parse gives "".
        String result = date;
        try {
            if (date != null && date.length() > 0) {
                Date d = compactDateFormat.parse(date);
                result = dateFormat.format(d);
            }
        } catch (ParseException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回时分秒
     * @param time
     * @return hh:MM:ss
     */
    public static String formatTimeHms(final String time) {
        String result = "";
        if (time == null) {
            result = "";
        } else {
            // Normalises to six characters first: longer input keeps its first six, and shorter
            // input is left-padded with zeros. So "93005" becomes "093005" and then "09:30:05",
            // and "" becomes "00:00:00".
            String ptime = time;
            if (time.length() > 6) {
                ptime = ptime.substring(0, 6);
            } else if (time.length() < 6) {
                int diff = 6 - time.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < diff; i++) {
                    sb.append("0");
                }
                sb.append(time);
                ptime = sb.toString();
            }
            StringBuilder tsb = new StringBuilder();
            tsb.append(ptime.substring(0, 2));
            tsb.append(":");
            tsb.append(ptime.substring(2, 4));
            tsb.append(":");
            tsb.append(ptime.substring(4, 6));
            result += tsb.toString();
        }
        return result;
    }

    public static void showDateSetError(Context ctx) {
        Toast.makeText(ctx, R.string.trade_query_date_set_error, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示时间大于100天的提示
     * @param context
     */
    public static void showOver100DaysError(Context context) {
        Toast.makeText(context, R.string.time_big_than_100_day, Toast.LENGTH_LONG).show();
    }

    /**
     * 判断时间是否是今天
     * @param date
     * @return
     */
    public static boolean isToday(String date) {
        try {
            // Same year plus same day of year as the device clock counts as today. Input must be
            // yyyy-MM-dd; text that fails to parse gives false.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));
            Calendar date1 = Calendar.getInstance();
            date1.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));

            if (date1.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                if (date1.get(Calendar.DAY_OF_YEAR)
                        - now.get(Calendar.DAY_OF_YEAR) == 0)
                    return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按输出格式重新格式化时间, 为空或解析失败时返回原值
     * @param time 输入时间
     * @param inFormat 输入格式
     * @param outFormat 输出格式
     */
    public static String reformatDate(final String time, SimpleDateFormat inFormat, SimpleDateFormat outFormat) {
        String result = time;
        try {
            // The caller's own format objects do the parsing and formatting, so their time zone
            // and leniency settings decide the outcome.
            if (time != null && time.length() > 0) {
                Date d = inFormat.parse(time);
                result = outFormat.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 格式化价格.规则:像".34"之类的, 格式化成0.34
     *
     * @param price 需要转化的价格
     * @return 返回转化之后的价格
     */
    public static String prefixLeadingZero(String price) {
        String result = "";
        if (TextUtils.isEmpty(price)) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder(price);
            // Only a leading dot is patched. Text such as "-.34" is returned unchanged.
            if (price.startsWith(".")) {
                sb.insert(0, "0");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 判断是否为数字字符串
     *
     * @param str 要判断的字符串
     * @return true/false
     */
    public static final boolean isNumeric(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        // Needs an optional sign, at least one digit, and if there is a dot, at least one digit
        // after it. "-1.5" passes, while "1.", ".5" and " 1" fail.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
        return pattern.matcher(str).matches();
    }

    /**
     * 字符串数字是否大于0
     *
     * @param price
     * @return
     */
    public static boolean isPositive(String price) {
        boolean positive = false;
        try {
            // Any parse failure, including null input, leaves the default false. Zero counts as
            // not positive.
            positive = !(Double.valueOf(price) <= 0);
        } catch (Exception e) {
            // do nothing
        }
        return positive;
    }

    /**
     * 价格相加精度特殊处理
     *
     * @param price
     * @param addend
     * @return
     */
    public static final String addPrecise(String price, String addend) {
        return DecimalCalc.addAndRound(price, addend, 3);
    }

    /**
     * 六位字符串每两位之间插入冒号
     * @param price
     * @return
     */
    public static String formatColonPairs(String price) {
        String result = "-";
        // Only six-character input is formatted; null and any other length give "-". A colon is
        // added after positions 1 and 3, so "093005" becomes "09:30:05".
        if (price != null && price.length() == 6) {
            char[] arr = price.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i] + "");
                if (i != arr.length - 1 && (i + 1) % 2 == 0) {
                    sb.append(":");
                }

            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * 当时间字符串HHmmss长度小于6时,补零及格式化符号
     * 例: 121 -> 00:01:21
     *
     * @param time
     * @return
     */
    public static String padAndFormatTime(String time) {
        // Short input is zero-padded by way of an int, so "121" becomes "000121". Non-numeric text
        // makes parseInt throw, and the text is then kept as it is.
        if (!TextUtils.isEmpty(time) && time.length() < 6) {
            try {
                time = String.format("%06d", Integer.parseInt(time));
            } catch (Exception e) {
            }
        }
        // Only six-character strings get colons. Null, longer strings and unpadded text are
        // returned unchanged.
        return (time == null || time.length() != 6) ? time : time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
                + time.substring(4);
    }

    /**
     * 替换颜色信息 (#FFE70D3A-->#E70D3A)
     *
     * @param color
     * @return
     */
    public static String normalizeColorHex(String color) {
        String ret = color;
        // Only a nine-character "#AARRGGBB" whose alpha is "ff" or "FF" is shortened. Other alphas
        // such as "#80E70D3A", mixed case "Ff", and shorter strings come back unchanged.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 9) {
            ret = color.replace("#ff", "#").replace("#FF", "#");
        }
        return ret;
    }

    /**
     * 验证值是否支持显示. 判断条件是 "不为空" 且 "不为减号"
     *
     * @param str
     * @return
     */
    public static boolean isValidValue(String str) {
        return !TextUtils.isEmpty(str) && !"-".equals(str);
    }

    public static void showToast(Context context, @StringRes int message) {
        // The toast is built on the application context, so the cached instance holds no reference
        // to the calling Activity. Each call only swaps the message text.
        TradeToast toast = sharedToast;
        if (toast == null) {
            toast = new TradeToast(context.getApplicationContext());
            sharedToast = toast;
        }
        toast.setMessage(message);
        toast.show();
    }

    /**
     * 判断是否是可交易的代码(用于剔除掉不支持交易的代码的搜索)
     *
     * @param codeType
     * @param code
     * @return false表示非可交易品种
     */
    public static boolean isTradableCode(int codeType, String code) {
        // codeType 0 accepts any code not starting with "399", codeType 1 any code not starting
        // with "000", and 116 any code; every other type is rejected. So (0, "399123") is false
        // and (1, "123456") is true.
        boolean isSHCodeSZIndex = codeType == 0 && !code.startsWith("399");
        boolean isSZCodeSHIndex = codeType == 1 && !code.startsWith("000");
        boolean isHK = codeType == 116;
        return isSHCodeSZIndex || isSZCodeSHIndex || isHK;
    }

    /**
     * Turns stock database hits into search rows. Names lose all whitespace. Records rejected by
     * isTradableCode are skipped, and so are records whose market flag comes back null.
     * result.market must parse as an int, because parseInt is not guarded here.
     */
    public static ArrayList<EditTextStockQueryNew.SearchItem> searchStocks(String keyword) {
        ArrayList<EditTextStockQueryNew.SearchItem> dataList = new ArrayList<>();
        List<StockDataBaseHelper.StockRecord> results = StockDataBaseHelper.getInstance().queryStockList(keyword);
        if (results != null && results.size() > 0) {
            int size = results.size();
            for (int i = 0; i < size; i++) {
                StockDataBaseHelper.StockRecord result = results.get(i);
                String stockCode = result.code;
                String stockName = result.name != null ? result.name.replaceAll("\\s*", "") : result.name;// 过滤掉所有空白字符
                if (isTradableCode(Integer.parseInt(result.market), result.code)) {
                    String stockMarketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(AppContext.getContext(), result);

                    LogUtil.log("stockquery result..:" + result.market, stockMarketFlag + ">>>>>" + stockCode + ">>>>" + stockName);
                    if (stockMarketFlag != null) {
                        EditTextStockQueryNew.SearchItem dataItem = new EditTextStockQueryNew.SearchItem();
                        dataItem.code = stockCode;
                        dataItem.name = stockName;
                        dataItem.type = StockDataBaseHelper.getMarketTypeName(result);
                        dataItem.market = stockMarketFlag;
                        dataList.add(dataItem);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * A colour as a colour resource reads ("#AARRGGBB" or "#RRGGBB") in the "#RRGGBB" form an HTML
     * font tag takes, e.g. "#fffc3438" gives "#fc3438".
     */
    public static String toHtmlColor(String color) {
        if (color == null) {
            return "";
        }
        // Input without "#", or of any length other than 8, is passed through with a "#" in front,
        // so "fc3438" gives "#fc3438".
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() == 8) {
            hex = hex.substring(2);
        }
        return "#" + hex;
    }
}
