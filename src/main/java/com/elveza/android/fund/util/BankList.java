/*
 * Keeps a fixed lookup from three-digit bank codes to a display name, three drawable ids (logo,
 * icon, grey icon) and a hotline text, filled once when the class loads. The map getters all read
 * that shared map and return a neutral value for an unknown or null code. Separate helpers decide
 * card colour by code and, for the BOC_CODE bank only, whether its mobile app is installed and
 * which URI launches its payment.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.image.PackageUtil;

import java.util.HashMap;

public class BankList {

	/**
	 * Private so the only instance is the one the static block creates; this constructor is what
	 * fills the map.
	 */
	private BankList() {
		initBanks();
	}

	/**
	 * An instance method because BankInfo2 is an inner class and needs an enclosing BankList to be
	 * constructed. Each put keys by a code constant, so a repeated code would replace the earlier
	 * entry.
	 */
	private void initBanks() {
		bankInfos.put(ICBC_CODE, new BankInfo2("工商银行", R.drawable.bank_logo_gongshang, R.drawable.bank_icon_gongshang,
				R.drawable.bank_icon_gongshang_grey, "工商银行服务热线(95588)"));
		bankInfos.put(ABC_CODE, new BankInfo2("农业银行", R.drawable.bank_logo_nonghang, R.drawable.bank_icon_nonghang,
				R.drawable.bank_icon_nonghang_grey, "农业银行服务热线(95599)"));
		bankInfos.put(BOC_CODE, new BankInfo2("中国银行", R.drawable.bank_logo_zhonghang, R.drawable.bank_icon_zhonghang,
				R.drawable.bank_icon_zhonghang_grey, "中国银行服务热线(95566)"));
		bankInfos.put(CCB_CODE, new BankInfo2("建设银行", R.drawable.bank_logo_jianhang, R.drawable.bank_icon_jianhang,
				R.drawable.bank_icon_jianhang_grey, "建设银行服务热线(95533)"));
		bankInfos.put(BOCOM_CODE, new BankInfo2("交通银行", R.drawable.bank_logo_jiaohang, R.drawable.bank_icon_jiaohang,
				R.drawable.bank_icon_jiaohang_grey, "交通银行服务热线(95559)"));
		bankInfos.put(CMB_CODE, new BankInfo2("招商银行", R.drawable.bank_logo_zhaohang, R.drawable.bank_icon_zhaohang,
				R.drawable.bank_icon_zhaohang_grey, "招商银行服务热线(95555)"));
		bankInfos.put(CITIC_CODE, new BankInfo2("中信银行", R.drawable.bank_logo_zhongxin, R.drawable.bank_icon_zhongxin,
				R.drawable.bank_icon_zhongxin_grey, "中信银行服务热线(95558)"));
		bankInfos.put(SPDB_CODE, new BankInfo2("浦发银行", R.drawable.bank_logo_pufa, R.drawable.bank_icon_pufa,
				R.drawable.bank_icon_pufa_grey, "浦发银行服务热线(95528)"));
		bankInfos.put(CIB_CODE, new BankInfo2("兴业银行", R.drawable.bank_logo_xinye, R.drawable.bank_icon_xinye,
				R.drawable.bank_icon_xinye_grey, "兴业银行服务热线(95561)"));
		bankInfos.put(CEB_CODE, new BankInfo2("光大银行", R.drawable.bank_logo_guangda, R.drawable.bank_icon_guangda,
				R.drawable.bank_icon_guangda_grey, "光大银行服务热线(95595)"));
		bankInfos.put(CMBC_CODE, new BankInfo2("民生银行", R.drawable.bank_logo_minsheng, R.drawable.bank_icon_minsheng,
				R.drawable.bank_icon_minsheng_grey, "民生银行服务热线(95568)"));
		bankInfos.put(PSBC_CODE, new BankInfo2("邮储银行", R.drawable.bank_logo_chuxu, R.drawable.bank_icon_chuxu,
				R.drawable.bank_icon_chuxu_grey, "邮储银行服务热线(95580)"));
		bankInfos.put(HXB_CODE, new BankInfo2("华夏银行", R.drawable.bank_logo_huaxia, R.drawable.bank_icon_huaxia,
				R.drawable.bank_icon_huaxia, "华夏银行服务热线(95577)"));
		bankInfos.put(BOS_CODE, new BankInfo2("上海银行", R.drawable.bank_logo_shanghai, R.drawable.bank_icon_shanghai,
				R.drawable.bank_icon_shanghai_grey, "上海银行服务热线(021-962888)"));
		bankInfos.put(GDB_CODE, new BankInfo2("广发银行", R.drawable.bank_logo_guangfa, R.drawable.bank_icon_guangfa,
				R.drawable.bank_icon_guangfa_grey, "广发银行服务热线(400-830-8003)"));
		bankInfos.put(PAB_CODE, new BankInfo2("平安银行", R.drawable.bank_logo_pingan, R.drawable.bank_icon_pingan,
				R.drawable.bank_icon_pingan_grey, "平安银行服务热线(95511)"));
	}

	/**
	 * Plain holder of one bank's display data; the outer class's static getters read its fields
	 * directly.
	 */
	private class BankInfo2 {
		private String name;
		private int logoRes;
		private int iconRes;
		private int iconGreyRes;
		private String hotlineText;

		private BankInfo2(String name, int logoRes, int iconRes, int iconGreyRes, String hotlineText) {
			super();
			this.name = name;
			this.logoRes = logoRes;
			this.iconRes = iconRes;
			this.iconGreyRes = iconGreyRes;
			this.hotlineText = hotlineText;
		}

	}

	public static final String ICBC_CODE = "002"; // 工商银行
	public static final String ABC_CODE = "003"; // 农业银行
	public static final String BOC_CODE = "004"; // 中国银行
	public static final String CCB_CODE = "005"; // 建设银行
	public static final String BOCOM_CODE = "006"; // 交通银行
	public static final String CMB_CODE = "007"; // 招商银行
	public static final String CITIC_CODE = "008"; // 中信银行
	public static final String SPDB_CODE = "009"; // 浦发银行
	public static final String CIB_CODE = "011"; // 兴业银行
	public static final String CEB_CODE = "012"; // 光大银行
	public static final String CMBC_CODE = "014"; // 民生银行
	public static final String PSBC_CODE = "015"; // 邮储银行
	public static final String HXB_CODE = "017"; // 华夏银行
	public static final String BOS_CODE = "018"; // 上海银行
	public static final String GDB_CODE = "019"; // 广发银行
	public static final String PAB_CODE = "020"; // 平安银行

	/**
	 * Must stay declared above the static block: static initialisers run in text order, and if the
	 * block ran first initBanks would call put on a null map.
	 */
	private static HashMap<String, BankInfo2> bankInfos = new HashMap<String, BankInfo2>();
	protected static BankList instance;

	static {
		instance = new BankList();
	}

	/**
	 * @param code
	 *            银行编号
	 */
	public static String getBankName(String code) {
		// A HashMap lookup: unknown or null codes return an empty string rather than null.
		BankInfo2 info = bankInfos.get(code);
		if (info != null)
			return info.name;
		return "";
	}

	/**
	 * Returns 0 for an unknown code; Android never assigns 0 as a resource id, so callers can test
	 * for it.
	 */
	public static int getBankLogo(String code) {
		BankInfo2 info = bankInfos.get(code);
		if (info != null)
			return info.logoRes;
		return 0;
	}

	public static int getBankIcon(String code) {
		BankInfo2 info = bankInfos.get(code);
		if (info != null)
			return info.iconRes;
		return 0;
	}

	public static int getBankIconGrey(String code) {
		BankInfo2 info = bankInfos.get(code);
		if (info != null)
			return info.iconGreyRes;
		return 0;
	}

	public static String getBankHotline(String code) {
		BankInfo2 info = bankInfos.get(code);
		if (info != null) {
			return info.hotlineText;
		}
		return "";
	}

	/**
	 * Returns the text between the first '(' and the first ')' of the hotline text, e.g.
	 * "...(021-962888)" gives "021-962888"; each entry here carries its number that way.
	 */
	public static String getHotlineNumber(String code) {
		BankInfo2 info = bankInfos.get(code);
		if (info != null) {
			String txt = info.hotlineText;
			return txt.substring(txt.indexOf("(") + 1, txt.indexOf(")"));
		}
		return "";
	}

	/**
	 * bankCode must not be null, since equals is called on it; the same holds for the other code
	 * checks below.
	 */
	public static boolean isIcbc(String bankCode) {
		if (bankCode.equals(ICBC_CODE))
			return true;
		else
			return false;
	}

	public static boolean isCmb(String bankCode) {
		if (bankCode.equals(CMB_CODE))
			return true;
		else
			return false;
	}

	public static enum BankcardColor {
		Red, Blue, Green
	}

	/**
	 * Any code not listed, including unknown ones, stays Blue; e.g. CCB_CODE ("005") falls through
	 * every branch and returns Blue.
	 */
	public static BankcardColor getBankcardColor(String bankCode) {
		BankcardColor color = BankcardColor.Blue;
		if (bankCode.equals(BOC_CODE)) {
			color = BankcardColor.Red;
		} else if (bankCode.equals(ICBC_CODE)) {
			color = BankcardColor.Red;
		} else if (bankCode.equals(CMB_CODE)) {
			color = BankcardColor.Red;
		} else if (bankCode.equals(ABC_CODE)) {
			color = BankcardColor.Green;
		} else if (bankCode.equals(PSBC_CODE)) {
			color = BankcardColor.Green;
		} else if (bankCode.equals(CMBC_CODE)) {
			color = BankcardColor.Green;
		} else if (bankCode.equals(CITIC_CODE)) {
			color = BankcardColor.Red;
		} else if (bankCode.equals(HXB_CODE)) {
			color = BankcardColor.Red;
		} else if (bankCode.equals(GDB_CODE)) {
			color = BankcardColor.Red;
		}
		return color;
	}
	
	/**
	 * 判断当前用户是否安装含有该packageName的应用
	 */
	public static boolean isBankInstalled(Context context, String packageName){
		return PackageUtil.isInstalled(context, packageName);
	}
	
	/**
	 * 是否为中国银行且已安装中行手机银行应用
	 */
	public static boolean isBocPayInstalled(Context context, String bankCode){
		// Only the BOC_CODE bank is checked against its app's package; all other codes answer
		// false without looking.
		if(bankCode.equals(BOC_CODE)){
			return isBankInstalled(context, "com.chinamworld.bocmbci");
		}else{
			return false;
		}
	}
	
	/**
	 * 唤起中行支付的uri地址
	 */
	public static String getBocPayScheme(String bankCode){
		// Returns null, not an empty string, for other codes, so callers must check before
		// building a launch intent.
		if(bankCode.equals(BOC_CODE)){
			return "bocpay://www.boc.cn/mobile";
		}else{
			return null;
		}
	}
	
	/**
	 * 获取支付标识
	 */
	public static String getPayLabel(Context context, String bankCode, String jumpPayType){
		// jumpPayType is tested for null first, so null or any value other than "jumppay" yields
		// an empty label.
		if((jumpPayType!=null) && jumpPayType.equals("jumppay")){
			return "(手机银行支付)";
		}else {
			return "";
		}
	}
	
}
