/*
 * Persists order-entry preferences in one private SharedPreferences file. They cover which
 * order-book level or the latest price prefills buy and sell prices, what fraction of a position
 * prefills the quantity, and a default market. Setters and getters share the same keys, and each
 * getter falls back to the value resetDefaults writes. getSaleOrderPrice and getBuyOrderPrice read
 * the stored price option and look it up in a FiveBSView, so stored strings must match the option
 * arrays and switch labels exactly.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.trade.chart.FiveBSView;

/**
 * 交易设置
 */
public class TradeSettings2
{
	private static final String SETTING_NAME = "eastmoney_ggt_trade_settings";

	/**
	 * Options for the "buy_price" key. In getSaleOrderPrice, indices 0 to 4 pick sale levels 1 to
	 * 5, index 5 picks the latest price, and index 6 means no prefill (-2).
	 */
	public static final String[] SALE_PRICE_OPTIONS = new String[] { "卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空" };
	/**
	 * Position fractions that parseCountRatio understands: "1/3" becomes 3 and "全仓" becomes 1.
	 */
	public static final String[] SALE_COUNT_OPTIONS = new String[] { "空", "全仓", "1/2", "1/3", "1/4" };
	public static final String[] BUY_PRICE_OPTIONS = new String[] { "买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空" };
	public static final String[] BUY_COUNT_OPTIONS = new String[] { "空", "全仓", "1/2", "1/3", "1/4" };
	public static final String[] MARKET_NAMES = new String[] { "沪港通", "深港通" };
	public static final String DEFAULT_MARKET = MARKET_NAMES[0];

	/**
	 * 保存单个设置项
	 * 
	 * @param key 设置项的键名
	 * @param value 设置项的值
	 */
	public static void saveSetting(Context context,String key, String value)
	{
		if (context == null)
		{
			return;
		}

		// Null keys or values are dropped silently, so saveSetting never stores a null.
		if (key == null || value == null)
		{
			return;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a read right after sees the new value.
		editor.apply();
	}

	/**
	 * 恢复每个配置项的默认值
	 */
	public static void resetDefaults(Context context)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit();

		// Buy price defaults to the first sale level and sell price to the first buy level, which
		// matches the getter fallbacks.
		editor.putString("buy_price", "卖一价");
		editor.putString("buy_count", "空");

		editor.putString("sell_price", "买一价");
		editor.putString("sell_count", "空");

		editor.putString("yx_mrtd", DEFAULT_MARKET);

		editor.apply();
	}

	/**
	 * 从保存的配置文件中获取买入价格设置
	 * 
	 * @return
	 */
	public static String getBuyPrice(Context context)
	{
		return context==null ? "卖一价" : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("buy_price", "卖一价");
	}

	/**
	 * 从保存的配置文件中获取买入仓位设置
	 * 
	 * @return
	 */
	public static String getBuyCount(Context context)
	{
		return context==null? "空" : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("buy_count", "空");
	}

	/**
	 * 从保存的配置文件中获取卖出价格设置
	 * 
	 * @return
	 */
	public static String getSellPrice(Context context)
	{
		return context==null ? "买一价" : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("sell_price", "买一价");
	}

	/**
	 * 从保存的配置文件中获取卖出仓位设置
	 * 
	 * @return
	 */
	public static String getSellCount(Context context)
	{
		return context==null ? "空" : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("sell_count", "空");
	}

	public static String getDefaultMarket(Context context)
	{
		return context==null ? DEFAULT_MARKET : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("yx_mrtd", DEFAULT_MARKET);
	}

	/**
	 * 根据保存的买入价格设置，从五档卖盘中取价
	 * 
	 * @param context 上下文
	 * @param fbsView FBSView
	 * @return 价格，设置为"空"时返回-2，无法取价时返回-1
	 */
	public static long getSaleOrderPrice(Context context, FiveBSView fbsView)
	{
		// Stays -1 for a null argument or for stored text that no case matches. -2 is set only for
		// the no-prefill option.
		long price = -1;
		if (context == null || fbsView == null)
		{
			return price;
		}
		String priceSetting = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("buy_price",
				TradeSettings2.SALE_PRICE_OPTIONS[0]);// 买入时按卖盘报价
		switch (priceSetting)
		{
			case "卖一价":
				price = fbsView.getFivePriceData().sale1;
				break;
			case "卖二价":
				price = fbsView.getFivePriceData().sale2;
				break;
			case "卖三价":
				price = fbsView.getFivePriceData().sale3;
				break;
			case "卖四价":
				price = fbsView.getFivePriceData().sale4;
				break;
			case "卖五价":
				price = fbsView.getFivePriceData().sale5;
				break;
			case "最新价":
				price = fbsView.getNewPrice();
				break;
			case "空":
				price = -2;
				break;
			default:
				break;
		}
		return price;
	}

	/**
	 * 根据保存的卖出价格设置，从五档买盘中取价
	 * 
	 * @param context 上下文
	 * @param fbsView FBSView
	 * @return 价格，设置为"空"时返回-2，无法取价时返回-1
	 */
	public static long getBuyOrderPrice(Context context, FiveBSView fbsView)
	{
		long price = -1;
		if (context == null || fbsView == null)
		{
			return price;
		}
		// Reads the "sell_price" key, whose values come from BUY_PRICE_OPTIONS.
		String priceSetting = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("sell_price",
				TradeSettings2.BUY_PRICE_OPTIONS[0]);// 卖出时按买盘报价
		switch (priceSetting)
		{
			case "买一价":
				price = fbsView.getFivePriceData().buy1;
				break;
			case "买二价":
				price = fbsView.getFivePriceData().buy2;
				break;
			case "买三价":
				price = fbsView.getFivePriceData().buy3;
				break;
			case "买四价":
				price = fbsView.getFivePriceData().buy4;
				break;
			case "买五价":
				price = fbsView.getFivePriceData().buy5;
				break;
			case "最新价":
				price = fbsView.getNewPrice();
				break;
			case "空":

				price = -2;

				break;
			default:
				break;
		}
		return price;
	}

	/**
	 * 获取买入数量
	 * 
	 * @param c
	 * @return
	 */
	public static int getBuyCountRatio(Context c)
	{
		// c must be non-null here. The result is the divisor from parseCountRatio, e.g. 2 for
		// "1/2", or -1 for none.
		return parseCountRatio(c.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("buy_count", "空"));
	}

	/**
	 * 根据设置文本，解析得到实际的仓位比例
	 * 
	 * @param s
	 * @return
	 */
	private static int parseCountRatio(String s)
	{
		// Returns the denominator of the chosen fraction of a position, so callers divide by it.
		// -1 covers both the empty option and any unknown text.
		switch (s)
		{
			case "全仓":
				return 1;
			case "1/2":
				return 2;
			case "1/3":
				return 3;
			case "1/4":
				return 4;
			case "空":
				return -1;
			default:
				return -1;
		}
	}
}
