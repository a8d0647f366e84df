/*
 * Stores trade order preferences as label strings in one private SharedPreferences file and turns
 * them back into values. Writers store a label, and the plain getters return a fixed default label
 * when the key is missing or the Context is null. The numeric getters use string switches to map
 * labels to share counts, price steps or divisors. The two price getters use the stored label to
 * pick a level from a FiveBSView. The labels in the option arrays are the exact strings those
 * switches match, so arrays and switches must change together.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.trade.chart.FiveBSView;

/**
 * 用 SharedPreferences 保存交易设置的工具类
 */
public class TradeSettings {

	/**
	 * Every method opens this same file in MODE_PRIVATE, so all keys share one store.
	 */
	private static final String PREFERENCE_NAME = "eastmoney_credit_trade_settings";

	/**
	 * getSalePrice matches buy_price against these labels, and getBuyOrderPrice matches sell_price
	 * against buyPriceOptions. The last label, 空, makes those getters return -2.
	 */
	public static final String[] sellPriceOptions = { "卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空" };
	/**
	 * parseCountRatio maps count labels to divisors: 全仓 gives 1, 1/2 gives 2, 1/3 gives 3 and 1/4
	 * gives 4. 空 gives -1, which makes getBuyAmount and getSellAmount return an empty string.
	 */
	public static final String[] sellCountOptions = { "空", "全仓", "1/2", "1/3", "1/4" };
	public static final String[] buyPriceOptions = { "买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空" };
	public static final String[] buyCountOptions = { "空", "全仓", "1/2", "1/3", "1/4" };
	/**
	 * Matched by getAmountIncShares; for example, 每次5000股 becomes 5000 shares.
	 */
	public static final String[] amountIncOptions = { "每次100股", "每次500股", "每次1000股", "每次5000股", "每次10000股" };
	/**
	 * getStockPriceIncValue maps these to 0.01, 0.1 and 1. getFundPriceIncValue maps
	 * fundPriceIncOptions below to 0.001, 0.01 and 0.1.
	 */
	public static final String[] stockPriceIncOptions = { "每次0.01元", "每次0.1元", "每次1元" };
	public static final String[] fundPriceIncOptions = { "每次0.001元", "每次0.01元", "每次0.1元" };


	/**
	 * 写入一项设置
	 */
	public static void putSetting(Context context, String key, String value) {
		// A null argument drops the write without notice. apply commits to memory at once and
		// writes to disk in the background.
		if(context == null || key == null || value == null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString(key, value).apply();
	}

	/**
	 * 重置为默认设置
	 */
	public static void resetDefaults(Context context) {
		if(context == null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// All seven keys go through one editor, so a single apply stores the whole default set.
		// The values match the fallbacks the getters use.
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString("buy_price", "卖一价");
		editor.putString("buy_count", "空");
		editor.putString("sell_price", "买一价");
		editor.putString("sell_count", "空");
		editor.putString("amount_inc", "每次100股");
		editor.putString("stock_price_inc", "每次0.01元");
		editor.putString("fund_price_inc", "每次0.001元");;

		editor.apply();
	}

	public static String getBuyPrice(Context context) {
		// Each plain getter returns the same default label for a null Context as for a missing
		// key.
		if(context == null){
			return "卖一价";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("buy_price", "卖一价");
	}

	public static String getBuyCount(Context context) {
		if(context == null){
			return "空";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("buy_count", "空");
	}

	public static String getSellPrice(Context context) {
		if(context == null){
			return "买一价";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("sell_price", "买一价");
	}

	public static String getSellCount(Context context){
		if(context == null){
			return "空";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("sell_count", "空");
	}

	public static String getAmountInc(Context context) {
		if(context == null){
			return "每次100股";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("amount_inc", "每次100股");
	}

	public static String getStockPriceInc(Context context) {
		if(context == null){
			return "每次0.01元";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("stock_price_inc", "每次0.01元");
	}

	public static String getFundPriceInc(Context context) {
		if(context == null){
			return "每次0.001元";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString("fund_price_inc", "每次0.001元");
	}

	public static int getAmountIncShares(Context context) {
		if(context == null){
			return 100;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String shareStrWithUnit = sp.getString("amount_inc", "每次100股");
		int share = 100;
		// Any label outside amountIncOptions keeps the initial 100.
		switch (shareStrWithUnit) {
			case "每次100股":
				share = 100;
				break;
			case "每次500股":
				share = 500;
				break;
			case "每次1000股":
				share = 1000;
				break;
			case "每次5000股":
				share = 5000;
				break;
			case "每次10000股":
				share = 10000;
				break;
		}
		return share;
	}
	public static double getStockPriceIncValue(Context context) {
		if(context == null){
			return 0.01;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String incrementStrWithUnit = sp.getString("stock_price_inc", "每次0.01元");
		double value = 0.01;
		// Unknown labels keep 0.01; for example, 每次0.1元 yields 0.1.
		switch (incrementStrWithUnit) {
			case "每次0.01元":
				value = 0.01;
				break;
			case "每次0.1元":
				value = 0.1;
				break;
			case "每次1元":
				value = 1;
				break;
		}
		return value;
	}

	public static double getFundPriceIncValue(Context context) {
		if(context == null){
			return 0.001;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String incrementStrWithUnit = sp.getString("fund_price_inc", "每次0.001元");
		double value = 0.001;
		// Unknown labels keep the initial 0.001.
		switch (incrementStrWithUnit) {
			case "每次0.001元":
				value = 0.001;
				break;
			case "每次0.01元":
				value = 0.01;
				break;
			case "每次0.1元":
				value = 0.1;
				break;
		}
		return value;
	}

	/**
	 * 从盘口获取的实际价格（空对应-2）
	 */
	public static long getSalePrice(Context context, FiveBSView fiveBSView) {
		// -1 covers both a null argument and a stored label that no case matches, which callers
		// can tell apart from the -2 returned for 空.
		if(context == null || fiveBSView == null){
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The buy_price setting selects one of the five sell levels or the latest price, read from
		// fiveBSView on each call.
		String priceStr = sp.getString("buy_price", "卖一价");
		switch(priceStr){
			case "卖一价":
				return fiveBSView.getFivePriceData().sale1;
			case "卖二价":
				return fiveBSView.getFivePriceData().sale2;
			case "卖三价":
				return fiveBSView.getFivePriceData().sale3;
			case "卖四价":
				return fiveBSView.getFivePriceData().sale4;
			case "卖五价":
				return fiveBSView.getFivePriceData().sale5;
			case "最新价":
				return fiveBSView.getNewPrice();
			case "空":
				return -2;
		}
		return -1;
	}

	/**
	 * 从盘口获取的实际价格（空对应-2）
	 */
	public static long getBuyOrderPrice(Context context, FiveBSView fiveBSView) {
		if(context == null || fiveBSView == null){
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The sell_price setting selects one of the five buy levels or the latest price, read from
		// fiveBSView on each call.
		String priceStr = sp.getString("sell_price", "买一价");
		switch(priceStr){
			case "买一价":
				return fiveBSView.getFivePriceData().buy1;
			case "买二价":
				return fiveBSView.getFivePriceData().buy2;
			case "买三价":
				return fiveBSView.getFivePriceData().buy3;
			case "买四价":
				return fiveBSView.getFivePriceData().buy4;
			case "买五价":
				return fiveBSView.getFivePriceData().buy5;
			case "最新价":
				return fiveBSView.getNewPrice();
			case "空":
				return -2;
		}
		return -1;
	}

	/**
	 * 按设置的比例计算买入数量
	 */
	public static String getBuyAmount(Context context, String maxAble) {
		if(context == null || maxAble == null){
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String ratio = sp.getString("buy_count", "空");
		// A divisor of -1 (from 空 or an unknown label) means no amount is filled in. Otherwise the
		// divisor goes to TradeUtil.roundToHundred together with maxAble.
		int ratioInt = parseCountRatio(ratio);
		if (ratioInt == -1) {
			return "";
		}
		return TradeUtil.roundToHundred(maxAble, ratioInt);
	}

	/**
	 * 按设置的比例计算卖出数量
	 */
	public static String getSellAmount(Context context, String maxAble) {
		if(context == null || maxAble == null){
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String ratio = sp.getString("sell_count", "空");
		int ratioInt = parseCountRatio(ratio);
		if (ratioInt == -1) {
			return "";
		}
		// Same flow as getBuyAmount, except the divisor goes to TradeUtil.truncateToHundred.
		return TradeUtil.truncateToHundred(maxAble, ratioInt);
	}

	/**
	 * Returns the raw divisor, or -1 for 空. context must be non-null here, because
	 * getSharedPreferences is called on it directly.
	 */
	public static int getBuyCountRatio(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String ratio = sp.getString("buy_count", "空");
		return parseCountRatio(ratio);
	}

	public static int getSellCountRatio(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String ratio = sp.getString("sell_count", "空");
		return parseCountRatio(ratio);
	}

	/**
	 * Turns a count label into the divisor of the maximum amount; for example, 1/3 gives 3 and 全仓
	 * gives 1. 空 and any unlisted label give -1.
	 */
	private static int parseCountRatio(String ratio) {
		int ratioInt = 1;
		switch(ratio){
			case "全仓" : ratioInt = 1; break;
			case "1/2" : ratioInt = 2; break;
			case "1/3" : ratioInt = 3; break;
			case "1/4" : ratioInt = 4; break;
			case "空": ratioInt = -1; break;
			default:   ratioInt = -1;
		}
		return ratioInt;
	}
}
