package com.elveza.android.trade.util;

/**
 *
 * 交易相关action定义
 *
 */
public class TradeAction {
	// 超时退出后打开交易登录fragment
	public static String ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT = "com.elveza.trade.login.outtime.fragment.action";
	// 打开交易登录fragment
	public static String ACTION_OPEN_TRADE_LOGIN_FRAGMENT = "com.elveza.trade.login.fragment.action";
	// 刷新交易标题栏
	public static String ACTION_OPEN_TRADE_TITLEBAR_REFRESH = "com.elveza.trade.titlebar.refresh.action";
}
