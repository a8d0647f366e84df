/*
 * Wraps BigDecimal arithmetic on decimal strings for trade prices and amounts, and returns each
 * result as BigDecimal.toString() text. The plain operations throw NumberFormatException on
 * unparsable input. truncate, roundHalfUp and formatPercent catch failures and return the input
 * unchanged. isRising and isFalling build on subtract2 and divide2 to classify the relative change
 * between two prices, and return false on any failure.
 */
package com.elveza.android.trade.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class DecimalCalc{

	public static String multiply2(String faHuoShuLiang,String jianJieJiaGe)
	{
		BigDecimal aa=new BigDecimal(faHuoShuLiang);
		BigDecimal bb=new BigDecimal(jianJieJiaGe);
    	return aa.multiply(bb).toString();
	}

	public static String subtract2(String a,String b)
	{
		return new BigDecimal(a).subtract(new BigDecimal(b)).toString();
	}

	/**
	 * 除法2
	 * @param aa
	 * @param bb
	 * @param saveLength 有效位数
	 */
	public static String divide2(String aa,String bb,int saveLength)
	{
		// saveLength counts significant digits, not decimal places, so divide2("1","3",4) gives
		// "0.3333". A saveLength of 0 means unlimited precision, which throws ArithmeticException
		// for a quotient that never terminates.
		MathContext m=new MathContext(saveLength, RoundingMode.HALF_DOWN);
		BigDecimal a=new BigDecimal(aa);
		BigDecimal b=new BigDecimal(bb);
		return a.divide(b,m).toString();
	}

	/**
	 * 加法2
	 * @param a
	 * @param b
	 * @return
	 */
	public static String add2(String a,String b)
	{
		return new BigDecimal(a).add(new BigDecimal(b)).toString();
	}

	/**
	 * 两数相加，结果小数点后保留n位，最后一位四舍五入
	 * @param a
	 * @param b
	 * @param scale
	 * @return
	 */
	public static String addAndRound(String a, String b, int scale) {
		// Rounding happens after the addition: "1.004" + "0.001" is 1.005, which at scale 2
		// becomes "1.01".
		return new BigDecimal(a).add(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 小数点舍尾法
	 * @param postValue
	 * @param count 保留的位数
	 * @return
	 */
     public static String truncate(String postValue, int count) {
          try{
   			 BigDecimal val = new BigDecimal(postValue);
   			 // ROUND_DOWN cuts toward zero, so "-1.239" with count 2 becomes "-1.23". Unparsable
   			 // or null input falls through to returning postValue.
   			 return val.setScale(count, BigDecimal.ROUND_DOWN).toString();
   		}catch(Exception e){
   		}
   		return postValue;
   	}

    /**
	 * 四舍五入
	 * @param postValue
	 * @param count 保留的位数
	 * @return
	 */
   	public static String roundHalfUp(String postValue, int count) {
   		try{
			 BigDecimal v = new BigDecimal(postValue);
			 return v.setScale(count,BigDecimal.ROUND_HALF_UP).toString();
		}catch(Exception e){
		}
		return postValue;
   	}

	/**
	 * 格式化百分比，保留小数点后三位
	 * @return
	 */
	public static String formatPercent(String value) {
		String format = "##0.000%";
		DecimalFormat decimalFormat = new DecimalFormat(format);//格式化设置
		try{
			return decimalFormat.format(Double.parseDouble(value));
		}catch(Exception e){
		}

		return value;
	}

	public static int compare(String value1, String value2)
	{
		BigDecimal bg = new BigDecimal(value1);
		// compareTo ignores scale, so "1.0" and "1.00" compare as 0. Unparsable input throws.
		return bg.compareTo(new BigDecimal(value2));
	}

	/**
	 * 上涨
	 * @param newPrice
	 * @param oldPrice
	 * @return
	 */
   	public static boolean isRising(String newPrice,String oldPrice){
   		try{
   			String subtract = subtract2(newPrice,oldPrice);

   			// For new "11.5" against old "10", the difference is "1.5" and the quotient is 0.15,
   			// which is above 0.1, so this returns true. A zero oldPrice throws and yields false.
   			if(Float.valueOf(divide2(subtract,oldPrice,4))>0.1f){
   				return true;
   			}
   		}catch (Exception e) {

   		}
   		return false;
   	}

   	/**
	 * 下跌
	 * @param newPrice
	 * @param oldPrice
	 * @return
	 */
   	public static boolean isFalling(String newPrice,String oldPrice)
   	{
   		try{
   			String subtract = subtract2(newPrice,oldPrice);
   			if(Float.valueOf(divide2(subtract,oldPrice,4))<-0.1f){
   				return true;
   			}
   		}catch (Exception e) {

   		}
   		return false;
   	}

}
