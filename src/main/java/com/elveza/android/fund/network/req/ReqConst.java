/*
 * Numeric codes that identify request kinds. Builders in this package store them in a request's
 * requestType: ReqFundThrow uses 10000, ReqFundGainsRanking 10002 and ReqFundBaseData 10050.
 * Interface fields are implicitly public static final, so each is a compile-time constant usable
 * as a switch case label. Some codes are declared short and widen to int wherever an int is
 * expected.
 */
package com.elveza.android.fund.network.req;

public interface ReqConst {
	// 登录：校验首登密码、请求登录、确认登录
	int COMM_REQ_FIRSTLOGIN_VALIDATE=351;
	int COMM_REQ_LOGIN=1088;
	int COMM_REQ_LOGIN_CONFIRM=1089;
	
	int iFlashTime=100;

	/**
	 * Has the same value, 10001, as COMM_FUNDOPENNETWORTH_DATA below, so code comparing by value
	 * treats the two alike.
	 */
	int COMM_FUNDSTARS_DATA = 10001;
	
	int COMM_HOME_AD = 2209;	//首页广告
	int COMM_HOME_AD_LIST = 2300;//有启动页信息的首页广告请求
	/**
	 * Declared short, unlike the int codes around it. As a case label it still matches an int
	 * value of 5680.
	 */
	short DQB_HOME_PRODUCT_LIST=5680;
	//首页基金净值统计接口
	
	int COMM_FUNDOPENNETWORTH_DATA =10001;

	int COMM_SPLAH_AD = 2208;//启动页广告
	int COMM_PRICECOUNT_DATA = 2203; //净值统计

	/**
	 * Stored as requestType by ReqFundThrow for both its URL request and its static-address
	 * request.
	 */
	int COMM_FUNDTHROW_DATA = 10000;//投资排行类型
	
	/**
	 * Stored as requestType by ReqFundGainsRanking for both its URL request and its static-address
	 * request.
	 */
	int COMM_FUNDGAINSRANKING_DATA = 10002;//收益排行类型
	
	int COMM_FEE_DATA = 10010;//费率

	int COMM_FUNDESTIMATE_DATA = 10003;//净值估算

	int COMM_FUNDLOGINKEY_DATA = 10004;//请求登录
	
	int COMM_FUNDLOGIN_DATA = 10005;//验证登录

	int COMM_MYASSETS_DATA = 10006;//我的资产
	
	int COMM_MODIFY_PWD_DATA = 10007;//修改密码
	
	int COMM_FUND_DATA = 10008;
	
	int COMM_ACCOUNT_DATA = 10009;
	
	int COMM_PURCHASE_DATA = 10011;

	int COMM_RENGOU_DATA = 10012;

	int COMM_FUNDQUIT_DATA = 10015;//退出登录
	
	int COMM_FUNDNETWORTH_DATA = 10020;//近期基金净值走势图接口

	int COMM_FUNDCURRENCY_DATA= 10021;//货币基金收益图形接口

	int COMM_FUNDDRAWMAP_DATA = 10040;//基金净值图形接口
	
	int COMM_GUOZHENGTONG_CHECK=20015;

	int COMM_CONTEXT_ID=20019;

	int COMM_OPENACCOUNT_BIND_PHONE=20088;//绑定手机号
	int COMM_OPENACCOUNT_PHONE=20011;//手机验证
	int COMM_OPENACCOUNT_VERIFY=20012;//短信验证
	int COMM_OPENACCOUNT_INFO=20013;//完善用户资料
	
	int COMM_CONTRACT_FUND = 20016;    // 协议基金接口
	int COMM_CONTRACT_FUND_RESULT = 20017;    //协议基金
	int COMM_CREATE_USER_REG = 20018;    //用户注册
	int COMM_RELEVANCE_BIN_CHECK = 20014;
	int COMM_OPENACCOUNT_BANK_VERIFY = 20037;
	int	COMM_RELEVANCE_BANKCARd = 20000;
	int CERTIFICATE_CARDFORMOBILE_ADD = 20098;
	int GET_RESULT_FOR_MOBLIE_ADD = 20100;    //返回结果连接
	int GET_HQB_DEFAULT_FUND = 11189;
	int CERTIFICATE_CARD_FOR_MOBILE_ADDRESULT = 29860;    //返回结果接口

    //修改密码
    short	COMM_NEW_PASSWORD = 3664;
        
    int COMM_SERVER_TIME_LINUX=5023;
    int	COMM_GETCTOKEN_DATA = 15013;    //获取验证码
	
	int COMM_OPENACCONTREARESULT_DATA = 15010;
    
    short	AD_SELECT_HUODONG = 28569;
    short	AD_TWOYear_HUODONG = 26599;
    int COMM_FUNDDQB_HOME_DATA = 10091;//定期宝首页接口
    int COMM_FUNDZSB_DATA = 10063;
    
    int COMM_FIXEDFUNDLIST_DATA = 15000;

	int COMM_FIXEDFUNDNAVDATE_DATA = 15001;

	int COMM_FIXEDFUNDMYASSETS_DATA = 15002;

	int COMM_FIXEDFUNDBANKINFO_DATA = 15003;

	int COMM_FIXEDFUNDREDEMPTION_DATA= 15004;
	
	int COMM_FIXEDWITHDRAWALS_DATA = 10115;//定期宝
	
	int COMM_FIXEDWITHDRAWALS__ACCEPT_DATA= 10118;//定期宝
	int COMM_FIXEDFUND_APPOINT_PREVIEW_DATA= 15014;//定期宝预约赎回定时设置接口
	int COMM_FIXEDFUND_APPOINT_REDEEM_DATA= 15015;//定期宝预约赎回定时设置接口
	int COMM_FIXEDFUND_APPOINT_SELL_DATA= 15016;//定期宝预约赎回定时设置接口
	int COMM_FIXEDFUND_APPOINT_LIST_DATA= 15017;//定期宝预约赎回定时列表查询接口
    short COMM_TRADEQUERY_REQUEST_DATA = 10035;//交易查询 交易申请请求
    short COMM_TRADEQUERY_CONFIRM_DATA = 10036;//交易查询 交易确认请求
    short COMM_TRADEQUERY_FUNDBONUS_DATA = 10037;
	short VERIFY_PASSWORD =5003;
	int COMM_FIXEDSELFSAVE_DATA = 10116;//定期宝
	//获取服务器时间接口
	int COMM_SERVER_TIME=2116;
    /**
     * Stored as requestType by ReqFundBaseData.
     */
    int COMM_FUNDBASE_DATA = 10050;
    
    short       FRIENDLY_WORD = 30112; 					// 友好提示
    
    short DQB_HOME_MAIN= 5626;
    

    short DQB_NEW_WITHDRAWALS = 9865;
    
    
    short COMM_REREWORD_UPDATE_DATA = 26526;						// 取消终端奖励
    
    short COMM_REREWORD_DATA = 26524;						// 终端奖励

    int REDEMPTION_GET_DQB_SHARE = 19999;
    int REDEMPTION_GET_HQB_SHARE = 20001; 				// 获取活钱宝赎回份额
    int REDEMPTION_GET_NEXTDATE = 18956; 				// 获取活钱宝下个工作日
    
    int REDEMPTION_PERVIIEW_FIRST= 18989; 				// 活钱宝赎回信息变更
    int REDEMPTION_CONFIRM_START = 18890; 				// 活钱宝赎回申请
    int REDEMPTION_CONFIRM_GOTO= 18899; 				// 活钱宝赎回金额变更提交
    
    int HQB_COMM_ACCOUNT_DATA = 10080;					//活钱宝对账单
    
    int COMM_NOTICE = 2201;                             // 首页公告接口 
    
    int COMM_UPDATE_CUSTOMER_INFO = 2251; 				// 更新用户信息  

    short MY_ALL_ASSERT_TAG = 26580;// 资产接口


    short ZSB_CANCEL_PRODUCT = 5687;// 撤单接口,后台ID

    short ZSB_HOME_POSITION_LIST = 5684;// 持仓列表接口,后台ID

    short ZSB_CANCEL_PRODUCT_LIST = 5682;// 可撤单份额列表接口,后台ID

    short ZSB_HOME_PRODUCT = 5681;// 专享申购预约记录列表

    short ZSB_HOME_PURCHASE_LIST = 5683;// 专享申购可购列表

    short MYSSERT_MAIN_DATA = 26520 ;   // 专享我的页面

    short MYSSERT_USER_DATA = 26521 ;

    short MYSSERT_DQB_DATA = 26522 ;

    short MYSSERT_PRODUCT_DATA = 26523 ;

    /**
     * 32212 is the largest short code here and is still below the short maximum of 32767. Every
     * short value in this interface fits that range.
     */
    short FRIENDLY_TIPS = 32212;

    short FUND_DETAIL_NOTICE = 8956 ;   //基金详情页的首发首募信息

    short COMM_AddRationPlan_DATA = 3213;
    short COMM_AddRationPlan_DATA_NEXT_DATE = 3214;
    /**
     * 2213 is also GetInvestmentApplyList, and 2214 on the next line is also
     * GetInvestmentCfmsList, so those pairs compare equal.
     */
    short COMM_ModifyRationPlan_DATA = 2213;
    short COMM_PauseRationPlan_DATA = 2214;
    short COMM_StopRationPlan_DATA = 2215;
    short COMM_RestoreRationPlan_DATA = 2220;
    short COMM_ExecInvestmentCancel_DATA = 2219;
    short COMM_GET_RATION_HISTORY_LIST = 2221;
    short COMM_GETINVESTMENTDETAIL_DATA = 2211;
    short COMM_GetCancelDetail_DATA = 2218;
    short COMM_GetInvestmentApplyDetail_DATA = 2216;
    short COMM_GetInvestmentCfmsDetail_DATA = 2217;
    short GetInvestmentPlan = 2210;
    short GetInvestmentCancelList = 2212;
    /**
     * Same values as COMM_ModifyRationPlan_DATA (2213) and COMM_PauseRationPlan_DATA (2214) above.
     * Java rejects two case labels with one value in the same switch.
     */
    short GetInvestmentApplyList = 2213;
    short GetInvestmentCfmsList = 2214;

    int COMM_BANKCARDGETCITY_DATA = 15005;
    int COMM_BANKCARDGETBRANCH_DATA = 15006;
    int COMM_BANKCARDBRANCHINVALIDATE_DATA = 15007;
    int COMM_BANKGETUSERBRANCH_DATA = 15008;
    int COMM_OPENACCOUNTBANKCARDLIST_DATA = 15009;
    int COMM_OPENACCOUNTCHECKBANK_DATA = 15011;
    int COMM_BANKCARDLIST_DATA = 15012;
    int COMM_FEEDBACK_DATA = 15899;

    short COMM_CERT_TYPE = 3660;
    short COMM_VERIFY_CERT = 3661;
    short COMM_SEND_SMS = 3662;
    short COMM_VERIFY_SMS = 3663;
    short COMM_MOBILE_EXIST = 3665;

    int COMM_FUNDWITHDRAWALS_DATA = 10030;
    int COMM_FUNDWITHDRAWALS_CONFIRM_DATA = 10031;
    int COMM_FUNDWITHDRAWALS_ACCEPT_DATA = 10032;
    int COMM_FUNDXJB_DATA = 10060;
    int COMM_FUNDDQB_DATA = 10061;
    int COMM_FUNDXJB_INCOME = 10062;
    int COMM_GetMyAssetUserInfo_DATA = 10090;
    int COMM_GetFixBagSharesGroupByFund_DATA = 10092;
    int COMM_FUNDDQB_UNBALANCE_DATA = 10101;
    int COMM_FUNDDQB_KUAN_OPERATION = 10109;

    short COMM_GETTRADEAPIADDRESS_DATA = 26581;
}
