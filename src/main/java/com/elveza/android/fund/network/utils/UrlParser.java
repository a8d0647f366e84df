/*
 * Holds the app's server addresses as public static strings: a few base prefixes, and many
 * endpoint URLs concatenated from them when the class loads. resetURL rebuilds most derived
 * endpoints from whatever the base fields hold at the moment of the call. It also copies CASH_URL
 * into two activity classes and then calls StaticLoadUtil.resetURLs, so callers assign new bases
 * first and call resetURL afterwards. getUrl fills numbered PARAMSn placeholders in query
 * templates. getFUND_L_URL_WITHOUTPORT trims a trailing port from FUND_L_URL.
 */
package com.elveza.android.fund.network.utils;

import com.elveza.android.fund.activity.CashTreasure.CashTransferActivity;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.util.StaticLoadUtil;
import com.elveza.android.fund.util.log.Logger;

/**
 * Every field is static, and all but the three final update addresses at the bottom can be
 * reassigned at runtime. A derived value is a plain string concatenation captured when it is
 * computed, not a live link to its base, so it changes only when it is rebuilt.
 */
public class UrlParser {

	/**
	 * 用户基本信息相关接口
	 **/
	public static String COMM_SYNC_URL = "http://passport.fundapp.example/fundmobileapp/mobile.aspx";
	/**
	 * Root for the four port-suffixed prefixes below and for the initial FUND_L_URL. Those are
	 * concatenated once at class load, and resetURL does not rebuild them from this field.
	 * Reassigning it later therefore changes none of them; a new host must be written into
	 * FUND_CUSTOMER_URL, FUND_TRADE_URL, the FUND_BUSINESS prefixes and FUND_L_URL directly.
	 */
	public static String Fund_Default_Ip = "https://tradeapi.fundapp.example";
	/**
	 * Ends with a slash so endpoint names are appended bare: this prefix plus "SetNewPwd" gives a
	 * path ending in /home/SetNewPwd.
	 */
	public static String FUND_CUSTOMER_URL = Fund_Default_Ip + ":450" + "/home/";
	/**
	 * Same shape as FUND_CUSTOMER_URL on a different port, so endpoints built on it reach another
	 * service even though the path segment is also /home/.
	 */
	public static String FUND_TRADE_URL = Fund_Default_Ip + ":452" + "/home/";

	// 按业务区分的接口地址：定期宝、活期宝、指数宝
	public static String FUND_BUSINESS_DQB_URL = Fund_Default_Ip + ":451" + "/dqb/";
	/**
	 * The four FUND_BUSINESS prefixes share one port and differ only in their path segment; each
	 * ends with a slash like the prefixes above.
	 */
	public static String FUND_BUSINESS_HOME_URL = Fund_Default_Ip + ":451" + "/home/";
	public static String FUND_BUSINESS_HQB_URL = Fund_Default_Ip + ":451" + "/hqb/";
	public static String FUND_BUSINESS_ZSB_URL = Fund_Default_Ip + ":451" + "/zsb/";

	/**
	 * Starts as the bare root with no port. resetURL rebuilds the apply, do and bi interface
	 * addresses from it, and getFUND_L_URL_WITHOUTPORT trims a port if one is assigned later.
	 */
	public static String FUND_L_URL = Fund_Default_Ip;// apply、do、bi 接口的基础地址
	/**
	 * A host with no scheme, so every template built from it is scheme-less too.
	 */
	public static String FUND_URL = "quotes2.fundapp.example"; // 新版数据接口
	/**
	 * In this class only FUND_CASH_URL is built from this value.
	 */
	public static String FUND_URL_O = "quotes.fundapp.example"; // 旧版数据接口
	public static String FUND_APPCONFIG = "http://appconfig.fundapp.example";
	/**
	 * Has no trailing slash because the archive addresses append paths that start with one.
	 */
	public static String FUND_FUNDSOFT = "http://archive.fundapp.example/fundapp";// 基金档案页面公共路径

	/**
	 * Replaces each literal PARAMS(i+1) with params[i] in index order, using String.replace, so
	 * every occurrence of a placeholder changes. Example: FUND_CURRENCY_URL with
	 * {"1","abc","desc","2"} ends in ?t=1&fc=abc&sort=desc&page=2. A null array returns the
	 * template unchanged. A shorter array leaves the higher placeholders as text, and extra
	 * entries change nothing. A null element makes replace throw NullPointerException.
	 */
	public static String getUrl(String iURL, String[] params) {
		String returnValue = iURL;
		if (params != null) {
			int len = params.length;
			for (int i = 0; i < len; i++) {
				// Matching is plain substring matching, so PARAMS1 would also hit the first seven
				// characters of a PARAMS10 placeholder; the templates here go up to PARAMS8. A
				// supplied value that itself contains a later placeholder, such as PARAMS3, is
				// replaced again on that later pass.
				String paStr = "PARAMS" + (i + 1);
				returnValue = returnValue.replace(paStr, params[i]);
			}
		}
		// The filled URL is logged under tag PPPP on every call, including when params is null.
		Logger.e("PPPP", returnValue);
		return returnValue;
	}

	/**
	 * Static fields initialize in source order, so a base must be declared above any field that
	 * concatenates it. FUND_URL_O is already set when this runs; otherwise the result would begin
	 * with the text null. resetURL does not rebuild this field.
	 */
	public static String FUND_CASH_URL = FUND_URL_O + "/FundWebServices/huoqibao.html";// 活期宝
	/**
	 * getUrl template: PARAMS1 to PARAMS5 fill t, lx, sort, page and isbuy, in that order.
	 */
	public static String FUND_THROW_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4&isbuy=PARAMS5";// 基金抛售
	/**
	 * FUND_STARS_URL, FUND_ESTIMATE_URL and FUND_GAINSRANKING_URL hold identical templates, so
	 * these requests differ only in the values passed to getUrl.
	 */
	public static String FUND_STARS_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";// 基金明星
	public static String FUND_ESTIMATE_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";// 重磅新发
	public static String FUND_GAINSRANKING_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";// 涨幅排行
	/**
	 * Built from the load-time FUND_L_URL. resetURL rebuilds it, together with FUND_APPLYKEY_URL
	 * and FUND_BI_URL, after FUND_L_URL is reassigned.
	 */
	public static String FUND_DO_URL = FUND_L_URL + "/interface/do.aspx";// 新增定投或调整定投需要的基金详情信息
	/**
	 * A full literal, not derived from FUND_L_URL, so neither reassigning that base nor calling
	 * resetURL changes it.
	 */
	public static String FUND_TEMP = "https://tradeapi.fundapp.example/interface/do.aspx";
	public static String FUND_APPLYKEY_URL = FUND_L_URL + "/interface/apply.aspx";
	/** 基金走势 */
	public static String FUND_REQUEST_NETWORTH_TREND_ACTIVITY = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?desc=PARAMS1&page=PARAMS2&fc=PARAMS3&t=PARAMS4";// 历史净值
	/**
	 * Unlike FUND_TEMP, this one follows FUND_L_URL through resetURL.
	 */
	public static String FUND_BI_URL = FUND_L_URL + "/interface/bi.aspx";
	/** 自选基金界面 **/
	public static String FUND_SELFFUND_URL = FUND_URL
			+ "/FundWebServices/MyFavorInformation.aspx?fc=PARAMS1&&t=PARAMS2&s=PARAMS3&sc=PARAMS4&pstart=PARAMS5&psize=PARAMS6";
	/** 开放式基金净值 **/
	public static String FUND_OPENJZ_URL = FUND_URL
			+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&&fc=PARAMS3&letter=PARAMS4&gsid=PARAMS5&text=PARAMS6&sort=PARAMS7&page=PARAMS8";
	/** 货币基金7日年化 **/
	public static String FUND_CURRENCY_URL = FUND_URL
			+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&sort=PARAMS3&page=PARAMS4";
	/** 收益地图 **/
	public static String FUND_MAP_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&rg=PARAMS3&&rk=PARAMS4";
	/** 基金信息公共接口 **/
	public static String FUND_BASEDATA_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&v=PARAMS3&os=PARAMS4";
	/** 基金信息公共接口[分红送配] **/
	public static String URL_Archives_FHPS = FUND_FUNDSOFT + "/fhps.aspx?fc=";
	/** 基金信息公共接口[持仓分析] **/
	public static String URL_Archives_CCFX = FUND_FUNDSOFT + "/ccfx.aspx?fc=";
	/** 基金信息公共接口[基金概况] **/
	public static String URL_Archives_FundMsg = FUND_FUNDSOFT + "/jjzl.aspx?fc=";
	/** 基金信息公共接口[费率详情] **/
	public static String URL_Archives_Fee = FUND_FUNDSOFT + "/jdzfn.aspx?fc=";
	/** 基金信息公共接口[基金公告] **/
	public static String URL_FundDetail_Notice_URL = FUND_URL + "/FundWebServices/FundJJGG.aspx?";// 基金公告

	/**
	 * A fixed literal tied to no base field; resetURL leaves it as loaded.
	 */
	public static String FUND_FEEDBACK_URL = "http://feedback.fundapp.example/phoneapi.aspx";// 产品反馈

	/**
	 * 广告类:均是get请求
	 **/
	public static String AD_HOME_URL = FUND_APPCONFIG + "/sudoku_top.aspx"; // 新版首页广告
	/**
	 * This address and the three around it are rebuilt from FUND_APPCONFIG by resetURL, so a new
	 * config host takes effect for them only after that call.
	 */
	public static String AD_HOME_LIST_URL = FUND_APPCONFIG + "/sudoku_bottom.aspx"; // 首页列表广告
	public static String SHUT_DOWN_NOTICE = FUND_APPCONFIG + "/shutdown.aspx"; // 中止使用通知
	public static String AD_SPLASH = FUND_APPCONFIG + "/screen.asp";// 闪屏广告图

	/* 内部界面URL start */

	public static String CASH_URL = "https://tradeapp.fundapp.example/AppLVS/";// 活期宝模块
	/**
	 * A full literal with its own port; nothing in this class rebuilds it.
	 */
	public static String CASH_URL_BEI = "https://mobiapp.fundapp.example:444/AppLVS/index.html";

	/**
	 * Concatenated from CASH_URL once at load; resetURL does not recompute it.
	 */
	public static String DQB_RULE = CASH_URL + "/service/dqbRule.htm";// 定期宝界面
	/**
	 * Every URL_ endpoint from here down is a base prefix plus a method name, and resetURL repeats
	 * each concatenation. A new endpoint added here must also be added there, or it keeps the old
	 * host after a reset.
	 */
	public static String URL_CertificateCardForMobileAdd = FUND_TRADE_URL + "CertificateCardForMobileAdd";
	public static String URL_CheckCertificateCardResultForMobileAdd = FUND_TRADE_URL + "CheckCertificateCardResultForMobileAdd";
	public static String URL_GetBankListForMobileAdd = FUND_TRADE_URL + "GetBankListForMobileAdd";
	public static String URL_GetBranchBankCities = FUND_TRADE_URL + "GetBranchBankCities";
	public static String URL_GetBranchBanks = FUND_TRADE_URL + "GetBranchBanks";
	public static String URL_GetResultForMobileAdd = FUND_TRADE_URL + "GetResultForMobileAdd";
	public static String URL_GetPersonalCertTypes = FUND_CUSTOMER_URL + "GetPersonalCertTypes";
	public static String URL_LoginCheckForMobile = FUND_CUSTOMER_URL + "LoginCheckForMobile";
	public static String URL_SetNewPwd = FUND_CUSTOMER_URL + "SetNewPwd";
	public static String URL_VerifyBindMobile = FUND_CUSTOMER_URL + "VerifyBindMobile";
	public static String URL_VerifyCertTypes = FUND_CUSTOMER_URL + "VerifyCertTypes";
	public static String URL_VerifySMSCode = FUND_CUSTOMER_URL + "VerifySMSCode";
	public static String URL_SendVerifyCode = FUND_CUSTOMER_URL + "SendVerifyCode"; // 获取手机验证码
	public static String URL_GetCToken = FUND_CUSTOMER_URL + "GetCToken";
	public static String URL_IsMobileExist = FUND_CUSTOMER_URL + "IsMobileExist";
	// 定期宝
	public static String URL_CancelAppointment = FUND_BUSINESS_DQB_URL + "CancelAppointment";
	public static String URL_GetAppointmentList = FUND_BUSINESS_DQB_URL + "GetAppointmentList";
	public static String URL_GetAppointmentPreview = FUND_BUSINESS_DQB_URL + "GetAppointmentPreview";
	public static String URL_GetBankAccountsForAppointment = FUND_BUSINESS_DQB_URL + "GetBankAccountsForAppointment";
	public static String URL_GetFixBagShares = FUND_BUSINESS_DQB_URL + "GetFixBagShares";
	public static String URL_MakeAppointment = FUND_BUSINESS_DQB_URL + "MakeAppointment";

	/**
	 * The endpoint path omits the Get prefix that the field name carries; match on the path
	 * string, not the field name, when tracing server calls.
	 */
	public static String URL_GetMyAssetFixedBag = FUND_CUSTOMER_URL + "MyAssetFixedBag";
	public static String URL_GetMyAssetMain = FUND_CUSTOMER_URL + "MyAssetMain";
	public static String URL_GetMyAssetMyFundInfoList = FUND_CUSTOMER_URL + "MyAssetMyFundInfoList";
	public static String URL_GetMyAssetUserInfo = FUND_CUSTOMER_URL + "MyAssetUserInfo";

	/**
	 * The field name and the path differ: it points at GetMyAssetTotal.
	 */
	public static String URL_GetTotalAssert = FUND_CUSTOMER_URL + "GetMyAssetTotal";

	public static String URL_GetFixBagSharesGroupByFund = FUND_BUSINESS_DQB_URL + "GetFixBagSharesGroupByFund";
	public static String URL_SubscribeFund = FUND_BUSINESS_HOME_URL + "SubscribeFund";
	public static String URL_GetFundFinancialRound = FUND_BUSINESS_HOME_URL + "GetFundFinancialRound";

	public static String URL_CheckCardBin = FUND_CUSTOMER_URL + "CheckCardBinRequest";
	public static String URL_CreateUserReg = FUND_CUSTOMER_URL + "CreateUserReg";
	public static String URL_GztCert = FUND_CUSTOMER_URL + "GztCert";

	public static String URL_ContractFund = FUND_TRADE_URL + "ContractFund";
	public static String URL_ContractFundResult = FUND_TRADE_URL + "ContractFundResult";
	public static String URL_GetContextId = FUND_TRADE_URL + "GetContextId";
	/**
	 * Uses the hqb prefix even though it sits among trade endpoints, so it follows
	 * FUND_BUSINESS_HQB_URL on reset.
	 */
	public static String URL_GetRedemptionHqbMsg = FUND_BUSINESS_HQB_URL + "GetMinRedemption2Hqb";// 获取转出币种信息

	public static String URL_VerifyPassword = FUND_CUSTOMER_URL + "VerifyPassword";

	public static String URL_bankwithhqb = FUND_BUSINESS_HQB_URL + "bankwithhqb";
	public static String URL_SendPhoneVerifyCodeForOpenAccount = FUND_CUSTOMER_URL + "SendPhoneVerifyCodeForOpenAccount";
	// 活期宝
	public static String URL_HqbRechargeFundList = FUND_BUSINESS_HQB_URL + "HqbRechargeFundList";
	// 定期宝
	public static String URL_dqbwithdraw = FUND_BUSINESS_DQB_URL + "dqbwithdraw";
	public static String URL_dqbrecharge = FUND_BUSINESS_DQB_URL + "dqbrecharge";
	public static String URL_GetBagBalance = FUND_BUSINESS_DQB_URL + "GetFixBagBalance";

	/**
	 * Targets dqbrevokelist under the dqb prefix, and is distinct from URL_FUND_WITHDRAWALS, which
	 * uses the home prefix.
	 */
	public static String URL_WITHDRAWALS = FUND_BUSINESS_DQB_URL + "dqbrevokelist";

	public static String URL_GetFixBagList = FUND_BUSINESS_DQB_URL + "GetFixBagList";
	// 指数宝 recharge 充值 revoke 撤单
	public static String URL_INDEX_BAG_MAIN = FUND_BUSINESS_ZSB_URL + "IndexBagMain";
	public static String URL_INDEX_POSITION_LIST = FUND_BUSINESS_ZSB_URL + "IndexBagPositionList";
	/**
	 * Holds the same address as URL_GetIndexBagRechargeList further down; resetURL rebuilds both,
	 * so either can be used.
	 */
	public static String URL_INDEX_BAG_RECHARGE_LIST = FUND_BUSINESS_ZSB_URL + "GetIndexBagRechargeList";
	public static String URL_INDEX_BAG_RECHARGE = FUND_BUSINESS_ZSB_URL + "ExecIndexBagRecharge";
	public static String URL_INDEX_BAG_BUSIN_QUERY = FUND_BUSINESS_ZSB_URL + "IndexBagBusinQuery";
	public static String URL_INDEX_BAG_WITHDRAWAL = FUND_BUSINESS_ZSB_URL + "ExecIndexBagWithdrawal";
	public static String URL_INDEX_BAG_REVOKE_LIST = FUND_BUSINESS_ZSB_URL + "IndexBagRevokeList";
	public static String URL_INDEX_BAG_REVOKE = FUND_BUSINESS_ZSB_URL + "ExecIndexBagRevoke";
	// 首页 风险选择
	public static String URL_GetFriendlyWord = FUND_CUSTOMER_URL + "GetFriendlyWords";
	public static String URL_GetFriendlyTips = FUND_CUSTOMER_URL + "GetFriendlyTips";
	// 活期宝查询当前币种单人单日转入额度
	public static String URL_HqbBalanceDetail = FUND_BUSINESS_HQB_URL + "HqbBalanceDetail";

	// 绑卡第三步中发送短信验证的链接
	public static String URL_VerifyBankSentCodeForAdd = FUND_TRADE_URL + "VerifyBankSentCodeForAdd";
	public static String URL_VerifyBankSentCodeForOpenAccount = FUND_CUSTOMER_URL + "VerifyBankSentCodeForOpenAccount";
	/**
	 * 获取网站资源接口
	 */
	public static String URL_GetTradeApiAddress = FUND_CUSTOMER_URL + "GetTradeApiAddress";

	// 定投相关接口
	public static String URL_GetFundRateList = FUND_BUSINESS_HOME_URL + "Rate";
	public static String URL_GetInvestmentPlan = FUND_BUSINESS_HOME_URL + "GetInvestmentPlan";
	public static String URL_GetInvestmentDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentDetail";
	public static String URL_GetInvestmentCancelList = FUND_BUSINESS_HOME_URL + "GetInvestmentCancelList";
	public static String URL_GetInvestmentApplyList = FUND_BUSINESS_HOME_URL + "GetInvestmentApplyList";
	public static String URL_GetInvestmentCfmsList = FUND_BUSINESS_HOME_URL + "GetInvestmentCfmsList";
	public static String URL_ModifyRationPlan = FUND_BUSINESS_HOME_URL + "ModifyRationPlan";
	public static String URL_PauseRationPlan = FUND_BUSINESS_HOME_URL + "PauseRationPlan";
	public static String URL_StopRationPlan = FUND_BUSINESS_HOME_URL + "StopRationPlan";
	public static String URL_AddRationPlan = FUND_BUSINESS_HOME_URL + "AddRationPlan";
	/**
	 * The field name and path differ: the ration-plan add flow calls GetNextDate under the home
	 * prefix.
	 */
	public static String URL_AddRationPlanGetNextDate = FUND_BUSINESS_HOME_URL + "GetNextDate";
	public static String URL_RestoreRationPlan = FUND_BUSINESS_HOME_URL + "RestoreRationPlan";
	public static String URL_GetRationHistoryList = FUND_BUSINESS_HOME_URL + "GetRationHistoryList";
	public static String URL_GetInvestmentApplyDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentApplyDetail";
	public static String URL_GetInvestmentCfmsDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentCfmsDetail";
	public static String URL_GetCancelDetail = FUND_BUSINESS_HOME_URL + "GetCancelDetail";
	public static String URL_ExecInvestmentCancel = FUND_BUSINESS_HOME_URL + "ExecInvestmentCancel";

	/**
	 * Duplicate of URL_INDEX_BAG_RECHARGE_LIST; both are built from the same prefix and name.
	 */
	public static String URL_GetIndexBagRechargeList = FUND_BUSINESS_ZSB_URL + "GetIndexBagRechargeList";

	// 交易查询
	public static String URL_FUND_WITHDRAWALS = FUND_BUSINESS_HOME_URL + "GetAppsWithPayCancel";
	/**
	 * The three trade query endpoints share the home business prefix, so one reassignment of
	 * FUND_BUSINESS_HOME_URL plus resetURL moves them together.
	 */
	public static String URL_FUND_QUERY_APPLAY = FUND_BUSINESS_HOME_URL + "TradeApplyQuery";
	public static String URL_FUND_QUERY_CONFIRM = FUND_BUSINESS_HOME_URL + "TradeConfirmQuery";
	public static String URL_FUND_QUERY_DIVIDENDS = FUND_BUSINESS_HOME_URL + "TradeDividendsQuery";

	public static String URL_GetConfirmDetailInfo = FUND_BUSINESS_HOME_URL + "GetConfirmDetailInfo";
	public static String URL_GetQueryDetailInfo = FUND_BUSINESS_HOME_URL + "GetQueryDetailInfo";

	/**
	 * Token refresh lives under the customer prefix, so after a host change it moves only once
	 * FUND_CUSTOMER_URL is reassigned and resetURL runs.
	 */
	public static String URL_GetRefreshCUTokenForMobile = FUND_CUSTOMER_URL + "RefreshCUTokenForMobile";
	public static String URL_sgv2 = FUND_BUSINESS_HQB_URL + "sgv2";
	public static String URL_MakeRedemption = FUND_BUSINESS_HQB_URL + "MakeRedemption";
	public static String URL_PositionFunds = FUND_CUSTOMER_URL + "PositionFunds";

	public static String URL_CertificateCardForMobileReg = FUND_CUSTOMER_URL + "CertificateCardForMobileReg";
	/**
	 * A fixed literal with no base field; resetURL does not touch it.
	 */
	public static String URL_HelpCenter = "http://help.fundapp.example/m/";

	/**
	 * Recomputes the derived addresses it lists from the current FUND_L_URL, CASH_URL,
	 * FUND_TRADE_URL, FUND_CUSTOMER_URL, FUND_BUSINESS prefixes, FUND_URL, FUND_APPCONFIG and
	 * FUND_FUNDSOFT. It never assigns those bases itself, so callers set them first. Example:
	 * after FUND_CUSTOMER_URL is given a new host with the same :450/home/ suffix, URL_SetNewPwd
	 * becomes that prefix plus SetNewPwd. Fields such as FUND_TEMP, FUND_CASH_URL, DQB_RULE and
	 * CASH_URL_BEI keep their load-time values.
	 */
	public static void resetURL() {
		// These three follow FUND_L_URL as stored, port included; the trimmed form from
		// getFUND_L_URL_WITHOUTPORT is not used here.
		FUND_APPLYKEY_URL = FUND_L_URL + "/interface/apply.aspx";
		FUND_DO_URL = FUND_L_URL + "/interface/do.aspx";
		FUND_BI_URL = FUND_L_URL + "/interface/bi.aspx";

		// Writes CASH_URL into static BASE_URL fields of two activity classes, so those fields
		// hold the new module root only after this call.
		CashTreasureActivity.BASE_URL = CASH_URL + "/index.html";
		CashTransferActivity.BASE_URL = CASH_URL + "/transfer.html";

		// The order of these assignments has no effect: each one reads only a base prefix and a
		// constant name, never another derived field.
		URL_CertificateCardForMobileAdd = FUND_TRADE_URL + "CertificateCardForMobileAdd";
		URL_CheckCertificateCardResultForMobileAdd = FUND_TRADE_URL + "CheckCertificateCardResultForMobileAdd";
		URL_GetBankListForMobileAdd = FUND_TRADE_URL + "GetBankListForMobileAdd"; // 绑卡查询可用银行列表
		URL_GetBranchBankCities = FUND_TRADE_URL + "GetBranchBankCities"; // 绑卡查询可用银行城市
		URL_GetBranchBanks = FUND_TRADE_URL + "GetBranchBanks"; // 绑卡查询开户支行
		URL_GetResultForMobileAdd = FUND_TRADE_URL + "GetResultForMobileAdd"; // 用户绑定银行卡
		URL_GetPersonalCertTypes = FUND_CUSTOMER_URL + "GetPersonalCertTypes"; // 获取客户个人身份证件类型
		URL_LoginCheckForMobile = FUND_CUSTOMER_URL + "LoginCheckForMobile"; // 手机登陆核查验方法
		URL_SetNewPwd = FUND_CUSTOMER_URL + "SetNewPwd"; // 更改密码
		URL_VerifyBindMobile = FUND_CUSTOMER_URL + "VerifyBindMobile"; // 判断用户是否已绑定在线通手机号

		URL_VerifyCertTypes = FUND_CUSTOMER_URL + "VerifyCertTypes"; // 核查用户真实姓名身份证是否正确
		URL_VerifySMSCode = FUND_CUSTOMER_URL + "VerifySMSCode"; // 核查短信密码正确性并绑定手机号码
		URL_SendVerifyCode = FUND_CUSTOMER_URL + "SendVerifyCode"; // 获取手机验证码
		URL_GetCToken = FUND_CUSTOMER_URL + "GetCToken";
		URL_IsMobileExist = FUND_CUSTOMER_URL + "IsMobileExist";
		// 定期宝
		URL_CancelAppointment = FUND_BUSINESS_DQB_URL + "CancelAppointment";
		URL_GetAppointmentList = FUND_BUSINESS_DQB_URL + "GetAppointmentList";
		URL_GetAppointmentPreview = FUND_BUSINESS_DQB_URL + "GetAppointmentPreview";
		URL_GetBankAccountsForAppointment = FUND_BUSINESS_DQB_URL + "GetBankAccountsForAppointment";
		URL_GetFixBagShares = FUND_BUSINESS_DQB_URL + "GetFixBagShares";
		URL_MakeAppointment = FUND_BUSINESS_DQB_URL + "MakeAppointment";

		URL_GetMyAssetFixedBag = FUND_CUSTOMER_URL + "MyAssetFixedBag";
		URL_GetMyAssetMain = FUND_CUSTOMER_URL + "MyAssetMain";
		URL_GetMyAssetMyFundInfoList = FUND_CUSTOMER_URL + "MyAssetMyFundInfoList";
		URL_GetMyAssetUserInfo = FUND_CUSTOMER_URL + "MyAssetUserInfo";
		URL_GetFixBagSharesGroupByFund = FUND_BUSINESS_DQB_URL + "GetFixBagSharesGroupByFund";
		URL_SubscribeFund = FUND_BUSINESS_HOME_URL + "SubscribeFund";
		URL_GetFundFinancialRound = FUND_BUSINESS_HOME_URL + "GetFundFinancialRound";

		URL_CheckCardBin = FUND_CUSTOMER_URL + "CheckCardBinRequest";
		URL_CreateUserReg = FUND_CUSTOMER_URL + "CreateUserReg";
		URL_GztCert = FUND_CUSTOMER_URL + "GztCert";

		URL_ContractFund = FUND_TRADE_URL + "ContractFund";
		URL_ContractFundResult = FUND_TRADE_URL + "ContractFundResult";
		URL_GetContextId = FUND_TRADE_URL + "GetContextId";
		URL_GetRedemptionHqbMsg = FUND_BUSINESS_HQB_URL + "GetMinRedemption2Hqb";// 获取转出币种信息

		URL_VerifyPassword = FUND_CUSTOMER_URL + "VerifyPassword";

		URL_bankwithhqb = FUND_BUSINESS_HQB_URL + "bankwithhqb";
		URL_SendPhoneVerifyCodeForOpenAccount = FUND_CUSTOMER_URL + "SendPhoneVerifyCodeForOpenAccount";
		// 活期宝
		URL_HqbRechargeFundList = FUND_BUSINESS_HQB_URL + "HqbRechargeFundList";

		// 定期宝
		URL_dqbwithdraw = FUND_BUSINESS_DQB_URL + "dqbwithdraw";
		URL_dqbrecharge = FUND_BUSINESS_DQB_URL + "dqbrecharge";
		URL_GetBagBalance = FUND_BUSINESS_DQB_URL + "GetFixBagBalance";
		URL_GetFixBagList = FUND_BUSINESS_DQB_URL + "GetFixBagList";
		// 指数宝
		URL_INDEX_BAG_MAIN = FUND_BUSINESS_ZSB_URL + "IndexBagMain";
		URL_INDEX_POSITION_LIST = FUND_BUSINESS_ZSB_URL + "IndexBagPositionList";
		URL_INDEX_BAG_RECHARGE_LIST = FUND_BUSINESS_ZSB_URL + "GetIndexBagRechargeList";
		URL_INDEX_BAG_RECHARGE = FUND_BUSINESS_ZSB_URL + "ExecIndexBagRecharge";
		URL_INDEX_BAG_BUSIN_QUERY = FUND_BUSINESS_ZSB_URL + "IndexBagBusinQuery";
		URL_INDEX_BAG_WITHDRAWAL = FUND_BUSINESS_ZSB_URL + "ExecIndexBagWithdrawal";
		URL_INDEX_BAG_REVOKE_LIST = FUND_BUSINESS_ZSB_URL + "IndexBagRevokeList";
		URL_INDEX_BAG_REVOKE = FUND_BUSINESS_ZSB_URL + "ExecIndexBagRevoke";

		URL_WITHDRAWALS = FUND_BUSINESS_DQB_URL + "dqbrevokelist";
		URL_GetFriendlyWord = FUND_CUSTOMER_URL + "GetFriendlyWords";
		URL_GetFriendlyTips = FUND_CUSTOMER_URL + "GetFriendlyTips";
		URL_GetTotalAssert = FUND_CUSTOMER_URL + "GetMyAssetTotal";

		URL_HqbBalanceDetail = FUND_BUSINESS_HQB_URL + "HqbBalanceDetail";

		URL_VerifyBankSentCodeForAdd = FUND_TRADE_URL + "VerifyBankSentCodeForAdd";
		URL_VerifyBankSentCodeForOpenAccount = FUND_CUSTOMER_URL + "VerifyBankSentCodeForOpenAccount";

		URL_GetTradeApiAddress = FUND_CUSTOMER_URL + "GetTradeApiAddress";

		// 定投相关接口
		URL_GetFundRateList = FUND_BUSINESS_HOME_URL + "Rate";
		URL_GetInvestmentPlan = FUND_BUSINESS_HOME_URL + "GetInvestmentPlan";
		URL_GetInvestmentDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentDetail";
		URL_GetInvestmentCancelList = FUND_BUSINESS_HOME_URL + "GetInvestmentCancelList";
		URL_GetInvestmentApplyList = FUND_BUSINESS_HOME_URL + "GetInvestmentApplyList";
		URL_GetInvestmentCfmsList = FUND_BUSINESS_HOME_URL + "GetInvestmentCfmsList";
		URL_ModifyRationPlan = FUND_BUSINESS_HOME_URL + "ModifyRationPlan";
		URL_PauseRationPlan = FUND_BUSINESS_HOME_URL + "PauseRationPlan";
		URL_StopRationPlan = FUND_BUSINESS_HOME_URL + "StopRationPlan";
		URL_AddRationPlan = FUND_BUSINESS_HOME_URL + "AddRationPlan";
		URL_RestoreRationPlan = FUND_BUSINESS_HOME_URL + "RestoreRationPlan";
		URL_GetRationHistoryList = FUND_BUSINESS_HOME_URL + "GetRationHistoryList";
		URL_GetInvestmentApplyDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentApplyDetail";
		URL_GetInvestmentCfmsDetail = FUND_BUSINESS_HOME_URL + "GetInvestmentCfmsDetail";
		URL_GetCancelDetail = FUND_BUSINESS_HOME_URL + "GetCancelDetail";
		URL_ExecInvestmentCancel = FUND_BUSINESS_HOME_URL + "ExecInvestmentCancel";
		// Rebuilt last among the ration-plan fields; this is safe because no other assignment here
		// reads it.
		URL_AddRationPlanGetNextDate = FUND_BUSINESS_HOME_URL + "GetNextDate";

		URL_GetIndexBagRechargeList = FUND_BUSINESS_ZSB_URL + "GetIndexBagRechargeList";

		// 交易查询
		URL_FUND_WITHDRAWALS = FUND_BUSINESS_HOME_URL + "GetAppsWithPayCancel";
		URL_FUND_QUERY_APPLAY = FUND_BUSINESS_HOME_URL + "TradeApplyQuery";
		URL_FUND_QUERY_CONFIRM = FUND_BUSINESS_HOME_URL + "TradeConfirmQuery";
		URL_FUND_QUERY_DIVIDENDS = FUND_BUSINESS_HOME_URL + "TradeDividendsQuery";

		URL_GetConfirmDetailInfo = FUND_BUSINESS_HOME_URL + "GetConfirmDetailInfo";
		URL_GetQueryDetailInfo = FUND_BUSINESS_HOME_URL + "GetQueryDetailInfo";

		URL_GetRefreshCUTokenForMobile = FUND_CUSTOMER_URL + "RefreshCUTokenForMobile";
		URL_sgv2 = FUND_BUSINESS_HQB_URL + "sgv2";
		URL_MakeRedemption = FUND_BUSINESS_HQB_URL + "MakeRedemption";
		URL_PositionFunds = FUND_CUSTOMER_URL + "PositionFunds";

		URL_CertificateCardForMobileReg = FUND_CUSTOMER_URL + "CertificateCardForMobileReg";

		// Templates are rebuilt with their PARAMSn placeholders intact; getUrl fills them for each
		// request.
		FUND_THROW_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4&isbuy=PARAMS5";
		FUND_STARS_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";
		FUND_ESTIMATE_URL = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";
		FUND_GAINSRANKING_URL = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&sort=PARAMS3&page=PARAMS4";
		FUND_REQUEST_NETWORTH_TREND_ACTIVITY = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?desc=PARAMS1&page=PARAMS2&fc=PARAMS3&t=PARAMS4";
		FUND_OPENJZ_URL = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&lx=PARAMS2&&fc=PARAMS3&letter=PARAMS4&gsid=PARAMS5&text=PARAMS6&sort=PARAMS7&page=PARAMS8";
		FUND_CURRENCY_URL = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&sort=PARAMS3&page=PARAMS4";
		FUND_MAP_URL = FUND_URL
				+ "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&rg=PARAMS3&&rk=PARAMS4";
		FUND_BASEDATA_URL = FUND_URL + "/FundWebServices/FundDataForMobile.aspx?t=PARAMS1&fc=PARAMS2&v=PARAMS3&os=PARAMS4";
		// Ends with a question mark, so callers append the whole query string themselves.
		URL_FundDetail_Notice_URL = FUND_URL + "/FundWebServices/FundJJGG.aspx?";// 基金公告
		FUND_SELFFUND_URL = FUND_URL + "/FundWebServices/MyFavorInformation.aspx?fc=PARAMS1&&t=PARAMS2&s=PARAMS3&sc=PARAMS4&pstart=PARAMS5&psize=PARAMS6";

		// The advertising and notice addresses are rebuilt from FUND_APPCONFIG as it stands at
		// this point.
		AD_HOME_URL = FUND_APPCONFIG + "/sudoku_top.aspx"; // 新版首页广告
		AD_HOME_LIST_URL = FUND_APPCONFIG + "/sudoku_bottom.aspx"; // 首页列表广告
		SHUT_DOWN_NOTICE = FUND_APPCONFIG + "/shutdown.aspx"; // 中止使用通知
		AD_SPLASH = FUND_APPCONFIG + "/screen.asp";// 闪屏广告图
		// Each archive address ends in fc=, so the caller appends the fund code directly after it.
		URL_Archives_FundMsg = FUND_FUNDSOFT + "/jjzl.aspx?fc=";
		URL_Archives_Fee = FUND_FUNDSOFT + "/jdzfn.aspx?fc=";
		URL_Archives_CCFX = FUND_FUNDSOFT + "/ccfx.aspx?fc=";
		URL_Archives_FHPS = FUND_FUNDSOFT + "/fhps.aspx?fc=";
		// Runs last, once every field this method sets already holds its new value, so anything
		// resetURLs reads from this class sees the rebuilt addresses.
		StaticLoadUtil.resetURLs();
	}

	/**
	 * Returns FUND_L_URL as currently assigned, not its load-time value.
	 */
	public static String getFUND_L_URL() {
		return FUND_L_URL;
	}

	// 去掉地址末尾的端口号（跳过协议部分的冒号）
	public static String getFUND_L_URL_WITHOUTPORT() {
		return FUND_L_URL.indexOf(":", FUND_L_URL.indexOf("//") + 2) > 0 ? FUND_L_URL.substring(0, FUND_L_URL.lastIndexOf(":")) : FUND_L_URL;
	}

	/**
	 * These three are final compile-time constants, so neither resetURL nor any reassignment of a
	 * base field can change them.
	 */
	public static final String FUND_HTML_ZIP = "http://203.0.113.10/app/update/20140225.zip";
	public static final String FUND_RAREWORD_UPDATE = "http://203.0.113.20/api/rareCharacter.version.js";// 生僻字更新接口，返回Json串
	public static final String FUND_RAREWORD_URL = "http://203.0.113.20/api/rarecharacter.xml";// 生僻字下载，返回xml生僻字集合

}
