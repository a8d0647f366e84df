/*
 * Holds shared constants: intent extra keys for passing fund and trade data between screens, plus
 * display, paging, timeout and flag values.
 */
package com.elveza.android.fund.util;

public class Const {

	/**
	 * Chinese display label text.
	 */
	public static final String HQBGLJJ = "活期宝关联基金";
	
	public final static String KEY_PERCELABLE_FUNDTHROW_DETAIL = "Detail";// 定投的详细信息

	/**
	 * Sender and receiver of an intent must use the same constant, so changing a value affects
	 * both ends at once.
	 */
	public static final String KEY_INTENT_FUND_CODE = "fundcode";// 基金代码

	public static final String KEY_INTENT_FUND_NAME = "fundname";// 基金名称

	public static final String KEY_INTENT_AMOUNT_VOLUME = "amountorvol";// 可用份额

	public static final String KEY_INTENT_APPLYDATE = "applytime";// 申请日期

	public static final String KEY_INTENT_BANK_CODE = "bankcode";// 银行代码

	public static final String KEY_INTENT_BANKCARDNO = "bankcardno";// 银行卡号

	public static final String KEY_INTENT_BUSINSERIALNO = "BusinSerialNo"; // 交易申请号

	public static final String KEY_INTENT_APPLYWORKDAY = "applyworkday";// 申购工作日

	public static final String KEY_INTENT_REMINDER = "rationreminder";// 温馨提示
	
	public static final String KEY_INTENT_FUND_DESC = "funddesc";// 产品说明

	public static final String KEY_INTENT_PAY_ACCOUNT = "payaccount";// 付款账号

	public static final String KEY_INTENT_OPENTIME = "opentime";// 交易时间

	public static final String KEY_INTENT_REMARK = "remark";// 交易备注

	public static final String KEY_INTENT_CHARGE_TYPE = "chargetype";// 定投类型

	public static final String KEY_INTENT_CHARGE_PERIOD_TYPE = "chargeperiod"; // 定投周期类型

	public static final String KEY_INTENT_CHARGE_AMOUNT = "chargeamount";// 定投金额


	public static final String KEY_INTENT_CHARGE_PERIOD_DATE = "chargedate";// 定投周期时间
	
	public static final String KEY_INTENT_CHARGE_NEXTDATE = "nextchargedate";// 定投下一次扣款时间
	
	public static final String KEY_INTENT_MGESTUREOVERTIME = "mGestureOver"; //手势密码锁超时状态
	
	public static final String KEY_INTENT_TITLE_FUNDLISTMENU = "key_intent_title_fundlistmenu";//功能菜单名
	
	public static final String KEY_INTENT_CHARGE_PERIOD_TYPE_PARAM = "chargeperiodparam";// 开通或变更定投详情参数


	/**
	 * The same comment as the period type parameter key, but a separate key value.
	 */
	public static final String KEY_INTENT_CHARGE_PERIOD_DATE_PARAM = "chargedateparam";// 开通或变更定投详情参数


	public final static String KEY = "YOUR_FUND_QUOTE_KEY";//基金行情key

	/**
	 * Colour as an RRGGBB hex string.
	 */
	public static final String COLOR_FUND_RED = "#dc0000";//基金红色
	
	public static final boolean DEBUG_USEANANYZE = true; //分析模块是否mock，true表示使用mock
	
	public static final int PAGESIZE_TRADE = 20;  //交易分页大小

	public static final long TIMEOUT_TRADE = 70000;
	
	
	/**
	 * Not final, so any code can reassign it at run time.
	 */
	public static String RELASETIME = "1501131053_17";
	
	/**
	 * Not final, so any code can reassign it at run time.
	 */
	public static String VERSION_SIGN = "version_sign";

}
