/*
 * Turns integer quote fields into display strings: implied-decimal numbers, percentages, amounts
 * in 万 and 亿, dates, times and packed fields. Decimal values arrive as integers with a given
 * number of fraction digits and are split by formatNumber2, with optional BigDecimal rounding on
 * top. Several methods show a zero input as "—". In some packed ints, a two-bit flag in the top
 * bits means a left shift by 4, 8 or 12 bits, which unpackInt and unpackLong apply.
 */
package com.elveza.android.fund.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {
	/**
	 * When type is not 0, it is ignored and floatType sets the number of fraction digits.
	 */
	public static String format(int i, int type, int floatType) {
		if (type == 0)
			return "—";
		return formatNumber2(i, floatType);
	}

	/**
	 * Pads the absolute value with zeros until it is longer than type, so at least one digit stays
	 * before the point. Example: -5 with type 2 becomes "005", then "-005", then "-0.05". With
	 * type 0 the result ends in a bare point, such as "5.".
	 */
	public static String formatNumber2(int i, int type) {
		String result = Math.abs(i) + "";
		while (result.length() <= type) {
			result = "0" + result;
		}
		if (i < 0)
			result = "-" + result;
		result = result.substring(0, result.length() - type) + "." + result.substring(result.length() - type);
		return result;
	}

	/**
	 * Rounds half up to floatType places only when type is above 2. For example, 12345 with type 3
	 * gives 12.345, which becomes 12.35 for floatType 2.
	 */
	public static String format3(int i, int type, int floatType) {
		String temp = formatNumber2(i, type);
		if (type > 2)
			return new BigDecimal(temp).setScale(floatType, BigDecimal.ROUND_HALF_UP) + "";
		else
			return temp;
	}

	public static String formatNumber(int i, int type) {
		String temp = formatNumber2(i, type);
		if (type > 2)
			return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP) + "";
		else
			return temp;
	}

	public static String formatNumberOrDash(int i, int type, int floatType) {
		if (type == 0)
			return "—";
		return formatNumber(i, floatType);
	}

	public static int rateDelta(int v1, int v2) {
		if (v1 == 0 || v2 == 0)
			v1 = 0;
		else
			v1 = v1 - v2;
		return NumberFormatUtil.getNumberColor(v1);
	}

	/**
	 * Zero is white, positive is red, and negative uses the fixed ARGB value 0xff00cc00.
	 */
	public static int getNumberColor(int number) {
		return number == 0 ? Color.WHITE : (number > 0 ? Color.RED : 0xff00cc00);
	}

	/**
	 * Computes (v1-v2)/v2 in units of 0.01%, rounded half away from zero, using long arithmetic.
	 * Example: 105 and 100 give 5*1000000/100 = 50000, then 50050, then 500, which formatPercent
	 * shows as "5.00%".
	 */
	public static int diffTimes(int v1, int v2) {
		if (v1 == 0 || v2 == 0)
			return 0;
		int t = v1 - v2;
		long v = (t * 1000000l) / v2;
		if(v>=0){
			v = v + 50;
		}else{
			v = v - 50;
		}
		return (int) (v / 100);
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
	 * below that value, rounds to 2.67.
	 */
	public static String formatDouble(double value,int digital){
		 BigDecimal a = new BigDecimal(value);
		 
         BigDecimal b=  a.setScale(digital, BigDecimal.ROUND_HALF_UP );
         return b.toString();
	}
	public static String formatNumber3(int v, int type) {
		if (v == 0) {
			return "—";
		}
		String value = formatNumber2(v, type);
		return value;
	}

	public static String formatPercent(int v1, int v2) {
		if (v1 == 0 || v2 == 0) {
			return "—";
		}
		return formatNumber(diffTimes(v1, v2), 2) + "%";
	}

	public static String formatPercent2(int v1, int v2) {
		if (v1 == 0 || v2 == 0) {
			return "—";
		}
		return formatNumber(diffTimes(v1, v2), 2);
	}

	public static String formatDifference(int v1, int v2, int precision) {
		String ret = "";
		if (v1 == 0 || v2 == 0) {
			return "—";
		}
		ret = formatNumber2(v1 - v2, precision);

		return ret;
	}

	/**
	 * Amounts with more than six digits become whole 万 by integer division (1234567 becomes 123万).
	 * Amounts with exactly six digits keep one decimal (123456 becomes 12.3万). Shorter amounts
	 * stay as they are.
	 */
	public static String formatMoney(long amount) {
		String strAmount = String.valueOf(amount);

		if (amount <= 0)
			return "—";

		if (strAmount.length() > 6)
			strAmount = amount / 10000 + "万";
		else if (strAmount.length() == 6) {
			DecimalFormat df = new DecimalFormat("#0.0");
			strAmount = df.format(((double) amount) / 10000.0) + "万";
		}

		return strAmount;
	}

	/**
	 * Reads the int as unsigned, then takes the top two bits as a flag. When the flag is non-zero,
	 * the low 30 bits are shifted left by 4×flag; for example, flag 1 with low bits 5 gives 80.
	 */
	public static long unpackInt(int packed) {
		long result = packed;
		result &= 0xffffffffL;
		int sign = (int) (result >>> 30) & 3;
		if (sign != 0) {
			result &= 0x3fffffffL;
			result <<= (4 * sign);
		}
		return result;
	}

	/**
	 * Inserts dashes after the fourth and sixth digits, so 12345678 becomes 1234-56-78. Inputs
	 * with fewer than six digits throw.
	 */
	public static String formatDate(int date) {
		String dateStr = Integer.toString(date);
		String result = dateStr.substring(0, 4) + "-";
		result = result + dateStr.substring(4, 6);
		result = result + "-";
		result += dateStr.substring(6);
		return result;
	}

	/**
	 * Reads bits 20–31 as a leading number, then writes bits 16–19, 11–15, 6–10 and 0–5, each
	 * zero-padded to two digits.
	 */
	public static String encodePacked(int src) {
		StringBuffer sb = new StringBuffer();
		int equalSign = src >> 16;
		int rest = src & 0xFFFF;
		int scale = equalSign & 0xF;
		int opt = rest >> 11 & 0x1F;
		int opt2 = rest >> 6 & 0x1F;
		rest = rest & 0x3F;
		sb.append((equalSign >> 4 & 0xFFF) + "");
		if (String.valueOf(scale).length() < 2) {
			sb.append("0" + scale);
		} else {
			sb.append(scale + "");
		}
		if (String.valueOf(opt).length() < 2) {
			sb.append("0" + opt);
		} else {
			sb.append(opt + "");
		}
		if (String.valueOf(opt2).length() < 2) {
			sb.append("0" + opt2);
		} else {
			sb.append(opt2 + "");
		}
		if (String.valueOf(rest).length() < 2) {
			sb.append("0" + rest);
		} else {
			sb.append(rest + "");
		}
		return sb.toString();
	}

	/**
	 * Writes the same four two-digit fields as encodePacked without the leading part; shifting by
	 * 12 and then by 4 reaches bits 16–19.
	 */
	public static String decodePacked(int src) {
		StringBuffer sb = new StringBuffer();
		int rest = src & 0xFFFF;
		src = src >> 12;
		int scale = src >> 4 & 0xF;
		int opt = rest >> 11 & 0x1F;
		int opt2 = rest >> 6 & 0x1F;
		rest = rest & 0x3F;
		if (String.valueOf(scale).length() < 2) {
			sb.append("0" + scale);
		} else {
			sb.append(scale + "");
		}
		if (String.valueOf(opt).length() < 2) {
			sb.append("0" + opt);
		} else {
			sb.append(opt + "");
		}
		if (String.valueOf(opt2).length() < 2) {
			sb.append("0" + opt2);
		} else {
			sb.append(opt2 + "");
		}
		if (String.valueOf(rest).length() < 2) {
			sb.append("0" + rest);
		} else {
			sb.append(rest + "");
		}
		return sb.toString();
	}

	/**
	 * Drops the last digit, rounding half up on it: 1235 gives 124 and 1234 gives 123.
	 * Single-digit input gives 0.
	 */
	public static int roundTime(int time) {
		String timeStr = String.valueOf(time);
		int result = 0;
		if (timeStr.length() > 1) {
			int len = timeStr.length();

			int lastDigit = Integer.parseInt(timeStr.substring(len - 1));
			if (lastDigit > 4) {
				result = Integer.parseInt(timeStr.substring(0, len - 1)) + 1;
			} else
				result = Integer.parseInt(timeStr.substring(0, timeStr.length() - 1));
		}
		return result;
	}

	/**
	 * Pads the input to six digits and keeps the first four as HH:MM, so 93000 becomes 09:30. Any
	 * exception yields "-".
	 */
	public static String timeFormat(int time) {
		try {
			String resultStr = String.valueOf(time);
			int len = resultStr.length();
			if (len == 5) {
				resultStr = "0" + resultStr;
			} else if (len == 4) {
				resultStr = "00" + resultStr;
			} else if (len == 3) {
				resultStr = "000" + resultStr;
			} else if (len == 2) {
				resultStr = "0000" + resultStr;
			} else if (len == 1) {
				resultStr = "00000" + resultStr;
			}
			resultStr = resultStr.substring(0, 2) + ":" + resultStr.substring(2, 4);
			return resultStr;
		} catch (Exception ex) {
		}
		return "-";
	}
	
	private static String padding(String orgin, int scale) {
		String result = orgin + "";
		for (int i = 0; i < scale; i++) {
			result = result + "0";
		}
		return result;
	}
	
	/**
	 * Pads or truncates the fraction to limit digits: "12" with 2 gives "12.00", and "1.2345" with
	 * 2 gives "1.23" without rounding. A limit below 1 keeps only the integer part.
	 */
	public static String getPrice(String value,int limit){
		if(value.matches("^[0-9]+$")) {
			if(limit<1)return value;
			String result = value+".";
			return padding(result,limit);
		}else if(value.matches("^[0-9]+.[0-9]+$")) {
			String[] arr = value.split("\\.");
			String left = arr[0];
			String right = arr[1];
			if(limit<1)return left;
			final int l=limit-right.length();
			if(l>=0){
				return padding(value,l);
			}else{
				return value.substring(0, value.length()+l);
			}
		}else{
			return value;
		}
	}

	/**
	 * The sign test uses the packed int, so a set top flag bit also gives "—" or "0". Otherwise,
	 * the digit count of the unpacked value chooses the format the same way as formatMoney.
	 */
	public static String formatMoney2(int value, int type) {
		String result = String.valueOf((int) unpackInt(value));
		if (value <= 0) {
			if (type == 0) {
				result = "—";
			} else {
				result = "0";
			}
		} else {
			if (result.length() > 6)
				result = (int) unpackInt(value) / 10000 + "万";
			else if (result.length() == 6) {
				DecimalFormat df = new DecimalFormat("#0.0");
				result = df.format((int) unpackInt(value) / 10000.0) + "万";
			}
		}
		return result;
	}

	/**
	 * Treats the unpacked value as a count of 万 and decides the format by the digit count of
	 * value×10000: 5–8 digits give one-decimal 万, 9–11 give two-decimal 亿, and 12 or more give
	 * whole 亿. Example: 12345 becomes 123450000, which has nine digits, so the result is 1.23亿.
	 */
	public static String formatMoney3(int value, int type) {
		String result = String.valueOf((long) unpackInt(value) * 10000l);
		if (value <= 0) {
			if (type == 0) {
				result = "—";
			} else {
				result = "0";
			}
		} else {
			if(result.length()>=5){
				if(result.length()<9 && result.length()>=5){
					DecimalFormat df = new DecimalFormat("#0.0");
					result = df.format(unpackInt(value) / 1.0) + "万";
				}  else if(result.length()>=9 && result.length()<12){
					DecimalFormat df = new DecimalFormat("#0.00");
					result = df.format(unpackInt(value) / 10000.0) + "亿";
				}  else if(result.length()>=12){
					result = unpackInt(value) / 10000 + "亿";
				}  else {
					result = "";
				}
			}
		}
		return result;
	}

	public static double scaleDown(int value, int digits) {
		double divisor = 1.0d;

		for(int i = 0; i < digits; ++i) {
			divisor *= 10.0d;
		}

		return (double)value / divisor;
	}

	/**
	 * Clears the flag bits without applying the shift that unpackInt would apply.
	 */
	public static int stripFlag(int packed) {
        int flag = (packed >>> 30) & 3;
        if (flag == 0) {
            return packed;
        } else
            return packed & 0x3fffffff;
    }

	/**
	 * 格式化为以万为单位、两位小数的字符串，不足六位时返回空串
	 * @return
	 */
	public static String formatWanShort(int value) {
		// Keeps two decimals of value/10000, adding 100 when the third decimal is 5 or more.
		// Example: 1234567 becomes 1234667, which gives 123.46万.
		String str = value + "";
		String result = "";
		if(str.length()>=6){
			if(Integer.parseInt(str.substring(str.length()-2,str.length()-1)) >= 5){
				str = value + 100 + "";
			}
			result = str.substring(0,str.length()-4) + "." + str.substring(str.length()-4,str.length()-2) + "万";
		}
		return result;
	}


	/**
	 * Produces the same result as masking with 0xffffffffL; for example, -1 gives 4294967295.
	 */
	public static long toUnsignedLong(int packed) {
        long byte0 = (long) (packed >>> 24 & 0xff) << 24;
        long byte1 = (long) (packed >>> 16 & 0xff) << 16;
        long byte2 = (long) (packed >>> 8 & 0xff) << 8;
        long byte3 = packed & 0xff;
        return byte0 | byte1 | byte2 | byte3;
    }


	public static long unpackLong(int packed) {
		long result = toUnsignedLong(packed);
		int sign = (int) (result >>> 30) & 3;
		if (sign != 0) {
			result &= 0x3fffffffL;
			result <<= (4 * sign);
		}
		return result;
	}

	/**
	 * Only the appended asterisk is colored yellow.
	 */
	public static SpannableString formatPreviousPrice(String str, boolean isHasMark) {
		String preStr = isHasMark ? str + "*" : str;
		SpannableString s = new SpannableString(preStr);

		if (isHasMark ) {
			ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
			s.setSpan(yellowSpan, str.length(), str.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return s;
	}

}
