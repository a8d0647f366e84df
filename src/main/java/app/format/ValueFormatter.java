/*
 * Turns raw integer fields into display text. Fixed-point ints and longs get a decimal point
 * inserted at a given scale, then may be rounded with BigDecimal or trimmed by magnitude. Large
 * counts are shortened with 万 and 亿 units, and packed values whose top two bits carry a shift are
 * expanded. Packed date and time ints are split back into digit fields. Many formatters return an
 * em dash for zero, and the sign colors are opaque ARGB ints. Every method is static and the class
 * keeps no state, so calls can come in any order.
 */
package app.format;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ValueFormatter {
	/**
	 * scale is only tested for zero, which yields the dash. places alone sets where the point
	 * goes, so 1234 with places 2 gives 12.34.
	 */
	public static String formatScaledOrDash(int raw, int scale, int places) {
		if(scale==0) {return "—";}
		return insertDecimalPoint(raw,places);
	}
	/**
	 * Rounds half up to displayScale, then intValue drops every decimal. So displayScale matters
	 * only when rounding carries into the whole part: 12995 at inputScale 3 is 12.995, which
	 * becomes 13.00 at displayScale 2 and returns 13.
	 */
	public static String formatRoundedInt(int raw, int inputScale, int displayScale) {
		String numStr = insertDecimalPoint(raw,inputScale);
		BigDecimal bd = new BigDecimal(numStr);
		bd = bd.setScale(displayScale,BigDecimal.ROUND_HALF_UP);
		return ""+bd.intValue();
	}
	/**
	 * At an inputScale of 2 or less, displayScale is ignored and the text comes back unrounded.
	 * Above that, 123456 at scale 3 with displayScale 2 gives 123.46, and a larger displayScale
	 * pads with zeros.
	 */
	public static String formatScaled(int raw, int inputScale, int displayScale) {
		String numStr = insertDecimalPoint(raw,inputScale);
		if(inputScale<=2) {return numStr;}
		BigDecimal bd = new BigDecimal(numStr);
		bd = bd.setScale(displayScale,BigDecimal.ROUND_HALF_UP);
		return ""+bd;
	}
	public static String formatLongScaled(long raw, int inputScale, int displayScale) {
		String numStr = insertDecimalPoint(raw,inputScale);
		if(inputScale<=2) {return numStr;}
		BigDecimal bd = new BigDecimal(numStr);
		bd = bd.setScale(displayScale,BigDecimal.ROUND_HALF_UP);
		return ""+bd;
	}
	/**
	 * The size cuts fall at 9999, not 10000: 123456 at scale 3 is 123.456, which gets two places
	 * and prints 123.46. A negative value is always below 10, so it keeps displayScale, while a
	 * displayScale of 0 forces whole numbers at any size.
	 */
	public static String formatLongAdaptive(long raw, int inputScale, int displayScale) {
		String numStr = insertDecimalPoint(raw,inputScale);
		if(inputScale<=2) {return numStr;}
		double d = Double.valueOf(numStr);
		// values below 10 keep the requested scale
		int places = displayScale;
		if(displayScale==0 || d>=9999) {
			places = 0;
		} else if(d>=1000) {
			places = 1;
		} else if(d>=10) {
			places = 2;
		}
		BigDecimal bd = new BigDecimal(numStr);
		bd = bd.setScale(places,BigDecimal.ROUND_HALF_UP);
		return ""+bd;
	}
	public static String formatDecimal(int raw, int scale) {
		String numStr = insertDecimalPoint(raw,scale);
		if(scale<=2) {return numStr;}
		BigDecimal bd = new BigDecimal(numStr);
		bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
		return ""+bd;
	}
	public static String formatScaledOrDashLong(int raw, int scale, int places) {
		if(scale==0) {return "—";}
		return formatDecimal(raw,places);
	}
	/**
	 * Left-pads the absolute value with zeros until it is longer than places, so at least one
	 * digit comes before the point, then puts the sign back. For example, -5 with places 2 pads to
	 * 005 and gives -0.05. With places 0 the text ends in a bare point, as in "5.".
	 */
	public static String insertDecimalPoint(int value, int places) {
		String raw = String.valueOf(Math.abs(value));
		while(raw.length()<=places) {raw = "0"+raw;}
		if(value<0) {raw = "-"+raw;}
		return raw.substring(0,raw.length()-places)+"."+raw.substring(raw.length()-places);
	}
	public static String insertDecimalPoint(long value, int places) {
		String raw = String.valueOf(Math.abs(value));
		while(raw.length()<=places) {raw = "0"+raw;}
		if(value<0) {raw = "-"+raw;}
		return raw.substring(0,raw.length()-places)+"."+raw.substring(raw.length()-places);
	}
	public static String formatLong(long raw, int inputScale, boolean adaptive) {
		if(adaptive) {
			return formatLongAdaptive(raw,inputScale,inputScale);
		}
		return insertDecimalPoint(raw,inputScale);
	}
	public static String formatLongWithScale(long raw, int inputScale, int displayScale, boolean adaptive) {
		if(adaptive) {
			return formatLongAdaptive(raw,inputScale,displayScale);
		}
		return insertDecimalPoint(raw,displayScale);
	}
	/**
	 * A zero on either side counts as no change and gives white, so an absent value never shows as
	 * a rise or a fall.
	 */
	public static int colorForSign(int a, int b) {
		int diff = (a==0||b==0) ? 0 : a-b;
		return colorForSign(diff);
	}
	public static int diffColor(long a, long b) {
		long diff = (a==0||b==0) ? 0 : a-b;
		return colorForSignLong(diff);
	}
	/**
	 * Returns hundredths of a percent, rounded half away from zero by adding or subtracting 50
	 * before the truncating division by 100. For 105 against 100 the difference is 5, then
	 * 5*1000000/100 is 50000, and (50000+50)/100 is 500, which shows as 5.00.
	 */
	public static int changeRatio(int current, int previous) {
		if(current==0 || previous==0) {return 0;}
		long diff = current-previous;
		diff = diff*1000000/previous;
		return (int)((diff+(diff>=0L?50:-50))/100);
	}
	public static String formatDashOrDecimal(int raw, int scale) {
		if(raw==0) {return "—";}
		return insertDecimalPoint(raw,scale);
	}
	public static String formatLongOrDash(long raw, int scale) {
		if(raw==0L) {return "—";}
		return insertDecimalPoint(raw,scale);
	}
	/**
	 * The adaptive path never gives the dash: zero at scale 2 comes back as 0.00.
	 */
	public static String formatLongOptional(long raw, int scale, boolean adaptive) {
		if(adaptive) {
			return formatLongAdaptive(raw,scale,scale);
		}
		return formatLongOrDash(raw,scale);
	}
	/**
	 * Seven or more digits become whole ten-thousands with the remainder cut off, so 1234567 gives
	 * 123万. Six digits keep one decimal under DecimalFormat's half-even rounding, so 123456 gives
	 * 12.3万 and 999999 gives 100.0万. Five or fewer digits stay as plain digits.
	 */
	public static String formatWan(long raw) {
		String numStr = String.valueOf(raw);
		if(raw<=0L) {
			numStr = "—";
		} else if(numStr.length()>6) {
			numStr = raw/10000L+"万";
		} else if(numStr.length()==6) {
			numStr = new DecimalFormat("#0.0").format(raw/10000.00)+"万";
		}
		return numStr;
	}
	/**
	 * Values over eight digits are shown in units of 10^8 with two decimals, so 123456789 gives
	 * 1.23亿.
	 */
	public static String formatWanYi(long raw) {
		String numStr = String.valueOf(raw);
		if(raw<=0L) {
			numStr = "—";
		} else if(numStr.length()>8) {
			numStr = new DecimalFormat("#0.00").format(raw/100000000.00)+"亿";
		} else if(numStr.length()>6) {
			numStr = raw/10000L+"万";
		} else if(numStr.length()==6) {
			numStr = new DecimalFormat("#0.0").format(raw/10000.00)+"万";
		}
		return numStr;
	}
	/**
	 * Also gives five-digit values two decimals in 万, so 12345 gives 1.23万.
	 */
	public static String formatWanYiFine(long raw) {
		String numStr = String.valueOf(raw);
		if(raw<=0L) {
			numStr = "—";
		} else if(numStr.length()>8) {
			numStr = new DecimalFormat("#0.00").format(raw/100000000.00)+"亿";
		} else if(numStr.length()>6) {
			numStr = raw/10000L+"万";
		} else if(numStr.length()==6) {
			numStr = new DecimalFormat("#0.0").format(raw/10000.00)+"万";
		} else if(numStr.length()==5) {
			numStr = new DecimalFormat("#0.00").format(raw/10000.00)+"万";
		}
		return numStr;
	}
	public static String formatDifference(int a, int b, int scale) {
		if(a==0||b==0) {return "—";}
		return ""+insertDecimalPoint(a-b,scale);
	}
	/**
	 * The adaptive formatter picks its decimals by size, so a and the difference may get different
	 * counts. scaleExtra counts the decimals shown for a, so 123.46 gives 2 and a whole number
	 * gives 0, and it is passed to InputUtil.toDecimalPlaces together with the difference text.
	 */
	public static String formatTrimmedDifference(int a, int b, int scale, boolean adaptive) {
		if(adaptive) {
			if(a==0||b==0) {return "—";}
			String left = formatLongAdaptive(a,scale,scale);
			String right = formatLongAdaptive(a-b,scale,scale);
			int scaleExtra = left.indexOf(".")==-1? 0: left.length()-left.indexOf(".")-1;
			return InputUtil.toDecimalPlaces(right,scaleExtra);
		}
		return formatDifference(a,b,scale);
	}
	public static String formatPercent(int a, int b) {
		if(a==0||b==0) {return "—";}
		return insertDecimalPoint(changeRatio(a,b),2)+"%";
	}
	public static String formatPercentNumber(int a, int b) {
		if(a==0||b==0) {return "—";}
		return ""+insertDecimalPoint(changeRatio(a,b),2);
	}
	/**
	 * Left-pads to six digits and keeps the first four as HH:mm, so 93005 becomes 093005 and
	 * prints 09:30.
	 */
	public static String formatTime(int raw) {
		try {
			String s = String.valueOf(raw);
			if(s.length()==5) {s = "0"+s;}
			else if(s.length()==4) {s = "00"+s;}
			else if(s.length()==3) {s = "000"+s;}
			else if(s.length()==2) {s = "0000"+s;}
			else if(s.length()==1) {s = "00000"+s;}
			return s.substring(0,2)+":"+s.substring(2,4);
		}
		catch(Exception e) {
			return "-";
		}
	}
	public static String formatTimeColon(int raw) {
		String s = Integer.toString(raw);
		while(s.length()<6) {s = "0"+s;}
		return s.substring(0,2)+":"+s.substring(2,4);
	}
	/**
	 * Splits the decimal text into four digits, two digits and the rest, joined by dashes. Fewer
	 * than six digits throws StringIndexOutOfBoundsException, since substring(4,6) needs six
	 * characters.
	 */
	public static String formatDate(int raw) {
		String s = Integer.toString(raw);
		return s.substring(0,4)+"-"+s.substring(4,6)+"-"+s.substring(6);
	}
	/**
	 * Drops the last digit and adds one when that digit was 5 or more, so 1234 gives 123 and 1235
	 * gives 124. A single-digit input gives 0.
	 */
	public static int roundToTen(int yearValue) {
		String s = String.valueOf(yearValue);
		int digits = s.length();
		int rounded = 0;
		if(digits>1) {
			if(Integer.parseInt(s.substring(digits-1))>4) {rounded = Integer.parseInt(s.substring(0,digits-1))+1;}
			else {rounded = Integer.parseInt(s.substring(0,digits-1));}
		}
		return rounded;
	}
	// packs a ten-digit yyMMddHHmm value into year/month in the high half and day/hour/minute in the low half
	public static int packDate(int raw) {
		String s = String.valueOf(raw);
		int out = raw;
		if(s.length()==10) {
			out = ((0|Integer.parseInt(s.substring(0,2))+2000)<<4)+(0|Integer.parseInt(s.substring(2,4)));
			out = (out<<16)+((0|Integer.parseInt(s.substring(4,6)))<<11)+((0|Integer.parseInt(s.substring(6,8)))<<6)+(0|Integer.parseInt(s.substring(8)));
		}
		return out;
	}
	/**
	 * Keeps the first six digits and puts 20 in front, giving an eight-digit number.
	 */
	public static int truncateToYearMonth(int raw) {
		String s = String.valueOf(raw);
		if(s.length()<6) {return raw;}
		return Integer.parseInt("20"+String.valueOf(raw).substring(0,6));
	}
	// reverses packDate into a digit string
	public static String unpackDate(int val) {
		StringBuffer sb = new StringBuffer();
		int a = val>>16;
		int b = val&0xffff;
		int year = a&0xf;
		int month = b>>11&0x1f;
		int day = b>>6&0x1f;
		int hour = b&0x3f;
		sb.append(""+(a>>4&0xfff));
		if(String.valueOf(year).length()<2) {sb.append("0"+year);}
		else {sb.append(""+year);}
		if(String.valueOf(month).length()<2) {sb.append("0"+month);}
		else {sb.append(""+month);}
		if(String.valueOf(day).length()<2) {sb.append("0"+day);}
		else {sb.append(""+day);}
		if(String.valueOf(hour).length()<2) {sb.append("0"+hour);}
		else {sb.append(""+hour);}
		return sb.toString();
	}
	/**
	 * Every field read here is below 64, so after padding each to two digits the result is always
	 * eight digits.
	 */
	public static String unpackTime(int val) {
		StringBuffer sb = new StringBuffer();
		int b = val&0xffff;
		int hour = val>>12>>4&0xf;
		int minute = b>>11&0x1f;
		int second = b>>6&0x1f;
		int millis = b&0x3f;
		if(String.valueOf(hour).length()<2) {sb.append("0"+hour);}
		else {sb.append(""+hour);}
		if(String.valueOf(minute).length()<2) {sb.append("0"+minute);}
		else {sb.append(""+minute);}
		if(String.valueOf(second).length()<2) {sb.append("0"+second);}
		else {sb.append(""+second);}
		if(String.valueOf(millis).length()<2) {sb.append("0"+millis);}
		else {sb.append(""+millis);}
		return sb.toString();
	}
	// the top two bits give a multiplier: the low 30 bits are shifted left by 4 bits per step
	public static long unpackValue(int input) {
		// Reading the int as unsigned keeps the flag bits from being sign-extended. For example,
		// 0x40000010 has flag 1, so 0x10 is shifted by 4 to give 256, and flag 3 shifts by 12.
		long val = bytesToLong(input);
		byte flag = (byte)(val>>>30&3L);
		if(flag!=0) {return (val & 0x3fffffffL) << flag*4;}
		return val;
	}
	private static String padZeros(String amount, int quantity) {
		String value = ""+amount;
		for(int i=0; i<quantity; i++)
		{
			value += '0';
		}
		return value;
	}
	/**
	 * Only unsigned digit strings with at most one point are changed, and extra decimals are cut,
	 * not rounded. So 1.2345 with precision 2 gives 1.23, 1.2 with 3 gives 1.200, 7 with 2 gives
	 * 7.00, and precision 0 on 1.9 gives 1. A sign or the dash leaves the text as is.
	 */
	public static String formatDecimalPlaces(String where, int precision) {
		if(where.matches("^[0-9]+$")){
			if(precision<1) {return where;}
			else {
				where+= '.';
				where = padZeros(where, precision);
				return where;
			}
		}
		else if(where.matches("^[0-9]+\\.[0-9]+$"))
		{
			String []cats = where.split("\\.");
			String whole = cats[0];
			String fraction = cats[1];

			if(precision<1) {return whole;}
			else{

				int rest = precision - fraction.length();
				if(rest>=0)
				{
					where = padZeros(where,rest);
				}
				else{
					where = where.substring(0,where.length()+rest);
				}
				return where;
			}
		}
		else {return where;}

	}
	public static String formatVolume(int amount, int keepZero) {
		long unpacked = unpackFieldValue(amount);
		String val = String.valueOf(unpacked);
		// The unpacked value is never negative, so this branch covers only zero: keepZero 0 shows
		// the dash, and any other keepZero shows 0.
		if(unpacked<=0) {val = keepZero==0 ? "—" : "0";}
		else if(val.length()>6) {val = unpacked/10000+"万";}
		else if(val.length()==6) {val = new DecimalFormat("#0.0").format(unpacked/10000.00)+"万";}
		return val;
	}
	/**
	 * Tiers go by the digit count of 10000 times the unpacked value n. An n up to 9999 prints with
	 * one decimal and 万, so 1234 gives 1234.0万. An n up to 9999999 is divided by 10000 with two
	 * decimals and 亿, so 123456 gives 12.35亿. Anything larger is divided as a long and truncated
	 * before 亿 is added.
	 */
	public static String formatLargeNumber(int amount) {
		long unpacked = unpackFieldValue(amount);
		String val = String.valueOf(10000*unpacked);
		if(unpacked<=0) {val = "—";}
		else if(val.length()>=5) {
			if(val.length()<9 && val.length()>=5) {val = new DecimalFormat("#0.0").format(unpacked/1.00)+"万";}
			else if(val.length()>=9 && val.length()<12) {val = new DecimalFormat("#0.00").format(unpacked/10000.00)+"亿";}
			else if(val.length()>=12) {val = new DecimalFormat("#").format(unpacked/10000)+"亿";}
			else {val = "";}
		}
		return val;
	}
	public static String formatLargeNumberLong(long amount) {
		String val = String.valueOf(10000*unpackLongValue(amount));
		if(amount<=0) {val = "—";}
		else if(val.length()>=5) {
			if(val.length()<9 && val.length()>=5) {val = new DecimalFormat("#0.0").format(amount/1.00)+"万";}
			else if(val.length()>=9 && val.length()<12) {val = new DecimalFormat("#0.00").format(amount/10000.00)+"亿";}
			else if(val.length()>=12) {val = new DecimalFormat("#").format(amount/10000)+"亿";}
			else {val = "";}
		}
		return val;
	}
	/**
	 * Fewer than five digits get 万 as they are. Five to seven digits are divided by 10000 with two
	 * decimals and 亿, so 12345 gives 1.23亿. Longer values are divided as a long and truncated.
	 */
	public static String formatShortAmount(long amount) {
		String val = String.valueOf(amount);
		if(amount<=0) {val = "—";}
		else if(val.length()<5) {val = amount+"万";}
		else if(val.length()<8) {val = new DecimalFormat("#0.00").format(amount/10000.00)+"亿";}
		else {val = amount/10000+"亿";}
		return val;
	}
	public static String formatShortAmountInt(int amount) {
		String val = String.valueOf(amount);
		if(amount<=0) {val = "—";}
		else if(val.length()<5) {val = amount+"万";}
		else if(val.length()<8) {val = new DecimalFormat("#0.00").format(amount/10000.00)+"亿";}
		else {val = amount/10000+"亿";}
		return val;
	}

	/**
	 * Rounds at the tens digit by adding 100 when that digit is 5 or more, then places the point
	 * four digits from the end and keeps two decimals. So 123456 becomes 123556 and prints 12.35万.
	 * Fewer than six digits gives an empty string.
	 */
	public static String formatWanRounded(int s) {
		String s0 = Integer.toString(s);
		String s1 ="";

		if (s0.length()>=6){
			int three= Integer.parseInt(s0.substring(s0.length()-2,s0.length()-1));
			if(three>=5){
				s0 = Integer.toString(Integer.parseInt(s0)+100);
			}
			s1 = s0.substring(0,s0.length()-4)+ "." + s0.substring(s0.length()-4,s0.length()-2)+"万";
		}
		return s1;
	}
	public static String formatDouble(double what,int scale) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
		// below 2.675, rounds half up to 2.67.
		BigDecimal bd = new BigDecimal(what);
		bd = bd.setScale(scale,BigDecimal.ROUND_HALF_UP);
		return bd.toString();
	}
	public static SpannableString highlightEstimate(String base, boolean asterisk) {
		String text = base+(asterisk? "*": "")+"";
		SpannableString spannable = new SpannableString(text);
		if(asterisk) {
			// The span covers only the asterisk, in opaque yellow. SPAN_EXCLUSIVE_INCLUSIVE also
			// extends it over text later inserted at its end.
			spannable.setSpan(new ForegroundColorSpan(0xffffff00), base.length(), base.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return spannable;
	}
	public static boolean isNumeric(String value) {
		boolean isParsed = false;
		try {
			// Anything Double.parseDouble accepts counts, including NaN, Infinity, 1e3 and text
			// with surrounding spaces. null throws NullPointerException, which is caught and gives
			// false.
			Double.parseDouble(value);
			isParsed = true;
		}
		catch(Exception e) {
			return isParsed;
		}
		return isParsed;
	}
	public static String scaleLong(long raw, int scale, int places) {
		// Converting back to double drops trailing zeros, so 1500 at scale 3 with two places gives
		// 1.5, and values of ten million or more print in exponent form.
		double d = raw/Math.pow(10,scale);
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(places,BigDecimal.ROUND_HALF_UP);
		return ""+bd.doubleValue();
	}
	public static String formatScaledLong(long raw, int scale, int places, boolean adaptive) {
		if(raw==0L) {return "—";}
		if(adaptive) {
			return formatLongAdaptive(raw,scale,places);
		}
		return formatStringDecimal(""+raw/Math.pow(10,scale),places);
	}
	public static String formatMovePoint(int value, int scale, int places) {
		BigDecimal bd = new BigDecimal(value).movePointLeft(scale);
		return formatBigDecimal(bd,places);
	}
	public static String formatMovePointLong(long value, int scale, int places) {
		BigDecimal bd = new BigDecimal(value).movePointLeft(scale);
		return formatBigDecimal(bd,places);
	}
	private static String formatBigDecimal(BigDecimal bd, int scale) {
		try {
			// setScale without a rounding mode works only when no nonzero digit is lost: 12.345 to
			// four places gives 12.3450, while two places throws ArithmeticException and goes to
			// the rounding path below.
			bd = bd.setScale(scale);
			return bd.toString();
		}
		catch(Exception e) {
			String str = formatStringDecimal(bd.toString(),scale);
			// Text that parses as zero, such as -0.00, is replaced by the text of its absolute
			// value, so no minus sign is left.
			if(Double.parseDouble(str)==0.0) {
				str = String.valueOf(Math.abs(Double.parseDouble(str)));	
			}
			return str;
		}

	}
	public static String formatStringDecimal(String value, int scale) {
		String str = value;
		if(!isValidNumber(str)) {return str;}
		StringBuilder sb = new StringBuilder();
		sb.append("0");
		if(scale>0) {
			sb.append(".");
			while(scale>0) {
				sb.append("0");
				scale--;
			}
		}
		// The pattern is 0, then a point and one 0 per decimal, so 12.341 at scale 2 gives 12.34.
		// DecimalFormat uses the default locale's symbols and half-even rounding.
		DecimalFormat df = new DecimalFormat(sb.toString());
		str = df.format(Double.parseDouble(str));
		return str;
	}
	public static boolean isValidNumber(String raw) {
		if("—".equals(raw)) {
			return false;
		}
		try {
			Double.parseDouble(raw);
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	public static int colorForSign(int value) {
		// The colors are opaque white for zero, red above zero and green below.
		if(value==0) {return 0xffffffff;}
		return value>0? 0xffff0000: 0xff00cc00;
	}
	public static int colorForSignLong(long value) {
		if(value==0L) {return 0xffffffff;}
		return value>0L? 0xffff0000: 0xff00cc00;
	}
	// same flag layout as unpackValue, applied to a long
	public static long unpackLongValue(long input) {
		// Only bits 30 and 31 are read as the flag. When both are clear, the input is returned
		// whole, including any bits above 31.
		long flag = input>>>30&3L;
		if (flag == 0L) {return input;}
		return (input & 0x3fffffffL) << (int)(flag*4L);
	}
	public static double divideByPow10(int numer, int exp) {
		double denom = 1.0d;
		for(int i=0; i<exp; i++) {
			denom *= 10.0d;
		}
		return numer/denom;
	}
	// the top two bits give a multiplier: the low 30 bits are shifted left by 4 bits per step
	public static long unpackFieldValue(int input) {
		// Gives the same result as unpackValue for every input: with both flag bits clear the int
		// is non-negative, so widening keeps its value.
		int val = input>>>30&0x3;
		if (val == 0) {return (long)input;}
		else {return (long)(input&0x3fffffff)<<4*val;}
	}
	public static int stripFlagBits(int input) {
		// Clears the flag bits without applying their shift, so 0x40000010 gives 16 rather than
		// 256.
		int val = input>>>30&0x3;
		if (val == 0) {return input;}
		else {return (input&0x3fffffff);}
	}
	public static long bytesToLong(int input) {
		// Joins the four bytes without sign extension, which is the same as input & 0xffffffffL,
		// so -1 gives 4294967295.
		return ((long)(input>>>24& 0xff) << 24) | ((long)(input>>>16& 0xff) << 16) | ((long)(input>>>8& 0xff) << 8) | (input & 0xff);
	}
}
