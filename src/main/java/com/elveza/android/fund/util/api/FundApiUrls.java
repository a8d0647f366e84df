/*
 * Holds the app's server addresses as public static strings: base values (hosts, ports and path
 * roots), and a long list of endpoint and page URLs, each built by joining a base with a method or
 * page name. Every built value is computed once, when the class initializes, so code that later
 * reassigns a base field must call reloadUrls, which rebuilds most built fields from the current
 * bases and from UrlConfig. replaceParams fills numbered PARAMS placeholders in a template string.
 * The two getters return the trade API base, with or without its port. No requests are made here;
 * callers read the fields directly.
 */
package com.elveza.android.fund.util.api;

import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;

/**
 * Every member is static, and the fields are the only state. Every field except
 * appUpdatePackageUrl is non-final, so any code can reassign it. A reassignment is seen by later
 * reads of that field, but it never reaches the fields already built from it until reloadUrls
 * rebuilds them.
 */
public class FundApiUrls {
    /**
     * The one final field. Its initializer is a constant expression, so Java treats it as a
     * compile-time constant: other classes get the value inlined when they compile, and reloadUrls
     * cannot change it.
     */
    public static final String appUpdatePackageUrl = "http://203.0.113.10/app/update/20140225.zip";
    /**
     * Base for tradeAppIndexUrl, tradeTransferUrl and dqbRuleUrl. reloadUrls rebuilds the first
     * two from its current value, but not dqbRuleUrl.
     */
    public static String tradeAppUrl = "https://tradeapp.fundsite.example/AppLVS/";
    /**
     * A complete page address with an explicit port 444. No other field is built from it and
     * reloadUrls never reassigns it.
     */
    public static String fundMobiAppIndexUrl = "https://fundmobiapp.finportal.example:444/AppLVS/index.html";
    public static String newsAdapterTestUrl = "http://fundtest.finportal.example/newstest/NewsAdapterTest.aspx";
    /**
     * The six PDF viewer entries are relative paths with no scheme or host, so each only works
     * once it is joined to some base address. Each carries its document as an encoded pdfurl query
     * value; copy that value verbatim, because nothing here encodes or checks it.
     */
    public static String pdfViewerUrlOne = "xy/lookpdf.html?pdfurl=Li9janpoLnBkZg==&showNavbar=0";
    public static String pdfViewerUrlTwo = "xy/lookpdf.html?pdfurl=Li9janpoZ254ei5wZGY=&showNavbar=0";
    public static String pdfViewerUrlThree = "xy/lookpdf.html?pdfurl=Li9qc2hocWIucGRm&showNavbar=0";
    public static String pdfViewerUrlFour = "xy/lookpdf.html?pdfurl=Li9qc2hxYmdueHoucGRm&showNavbar=0";
    /**
     * Differs from the first four in the letter case of its leading directory and in its
     * showNavbar value. On a case-sensitive server the two spellings name different paths.
     */
    public static String pdfViewerUrlFive = "XY/lookpdf.html?pdfurl=Li9qamR0eXd3dGRseHkucGRm&showNavbar=1";
    /**
     * Carries an extra rand parameter whose value is fixed text; nothing in this class regenerates
     * it.
     */
    public static String pdfViewerUrlSix = "XY/lookpdf.html?pdfurl=Li90dGpqendqeXloeHkucGRm&rand=1752266264&showNavbar=0";
    /**
     * statTgUrl through integralMobUrl are complete addresses. No other field is built from them
     * and reloadUrls never assigns them, so a change to one of them takes effect on its next read
     * and touches nothing else.
     */
    public static String statTgUrl = "http://stattg.finportal.example/11350";
    public static String numericApplicationUrl = "http://nufm2.quotecdn.example/EM_Finance2014NumericApplication/JS.aspx";
    public static String passportMobileUrl = "http://passport.finportal.example/fundmobileapp/mobile.aspx";
    public static String findPasswordUrl = "https://account.finportal.example/mobile/xfindpass";
    public static String appConfigSecureUrl = "https://appconfig2.fundsite.example/";
    public static String integralMobUrl = "https://jifenmob.fundsite.example/";
    /**
     * Base for terminalIndexUrl, fundDynamicsUrl, articleUrl, taFundUrl and myFundUrl. reloadUrls
     * rebuilds none of these, so reassigning jjbMobUrl after the class loads leaves all five on
     * the old value.
     */
    public static String jjbMobUrl = "http://jjbmob.finportal.example/";
    /**
     * Nothing in this class joins it with helpUrlSuffix, so the two stay separate values until
     * some caller combines them.
     */
    public static String helpMobUrl = "https://helpmob.fundsite.example/";
    /** Path of the investment-plan rules page under helpMobUrl; callers append "&t=". */
    public static String helpUrlSuffix = "m/DataCenterSubClass.aspx?type=5&tid=630";
    /**
     * The load-time value ends in '#', so the path fields built from it put their paths in the URL
     * fragment. reloadUrls replaces this field with UrlConfig.dealInqueryUrl and appends '#' when
     * that value has none, which keeps the same layout.
     */
    public static String queryMobUrl = "https://querymob.fundsite.example/#";
    /**
     * A standalone address. It is not built from any base and reloadUrls leaves it alone.
     */
    public static String registerUserUrl = "http://passport.finportal.example/fundmobileapp/reguser.aspx";
    /**
     * Root of the trade API, with no port and no trailing slash. The port bases below add their
     * own port and path, and tradeApiBaseUrl starts as this same string. reloadUrls reads this
     * field only for verifyCodeImageUrl, so changing it alone moves neither the port bases nor the
     * endpoints built on them.
     */
    public static String tradeApiHost = "https://tradeapilvs2.fundsite.example";
    /**
     * Bare host names with no scheme or path, unlike their neighbours. No field in this class is
     * built from either of them.
     */
    public static String fundEx2Host = "fundex2.finportal.example";
    public static String fundExHost = "fundex.finportal.example";
    /**
     * Has no trailing slash, so each page built from it starts its suffix with '/'. reloadUrls
     * rebuilds sudokuTopUrl, sudokuBottomUrl, shutdownUrl, screenUrl and hotInvestmentUrl from its
     * current value.
     */
    public static String appConfigHost = "http://appconfig.fundsite.example";
    /**
     * Base for the four '?fc=' page URLs. reloadUrls rebuilds all four from whatever this holds at
     * that moment.
     */
    public static String fundSoftAppUrl = "http://fundsoft.finportal.example/fundapp";
    /**
     * Only fundRankingHotUrl is built from it, and reloadUrls rebuilds that field too.
     */
    public static String fundWebServicesUrl = "http://fundex.finportal.example/FundWebServices";
    /**
     * A standalone address that is never rebuilt.
     */
    public static String feedbackUrl = "https://feedback.fundsite.example/FundMobileFeedbackApi/FundFeedback.ashx";
    /**
     * Account endpoints on port 450. The value ends in a slash, so each method name goes straight
     * on the end: loginCheckUrl is this value followed by LoginCheckForMobile. reloadUrls reads
     * this field but never assigns it, so a new account base has to be written here before
     * reloadUrls is called.
     */
    public static String accountHomeUrl = tradeApiHost + ":450/home/";
    /**
     * Equal to accountHomeUrl at load time. No field is built from it and reloadUrls never touches
     * it, so it does not follow later changes to accountHomeUrl.
     */
    public static String accountHomeBackupUrl = tradeApiHost + ":450/home/";
    /**
     * Base on port 452. The endpoints built on it include the card change, branch and certificate
     * calls below. Like every port base, reloadUrls reads it and never rebuilds it.
     */
    public static String homeUrl452 = tradeApiHost + ":452/home/";
    /**
     * dqbUrl, homeUrl451, hqbUrl and zsbUrl share port 451 and differ only in their path segment.
     * Each ends in a slash, ready for a method name.
     */
    public static String dqbUrl = tradeApiHost + ":451/dqb/";
    public static String homeUrl451 = tradeApiHost + ":451/home/";
    public static String hqbUrl = tradeApiHost + ":451/hqb/";
    public static String zsbUrl = tradeApiHost + ":451/zsb/";
    /**
     * Has no port. acceptShareUrl is the only field built from it.
     */
    public static String scoreHomeUrl = tradeApiHost + "/Score/Home/";
    /**
     * Starts equal to tradeApiHost but is a separate field. The three interface URLs,
     * getTradeApiBaseUrl and getTradeApiHostWithoutPort read this field, so it can be pointed
     * elsewhere, port included, without changing tradeApiHost.
     */
    public static String tradeApiBaseUrl = tradeApiHost;
    /** Base of the services of the pre-3.8.0 official environment; set by ServerAddressManager. */
    public static String oldApiUrl = tradeApiHost + "/Old";
    /**
     * No field is built from it and reloadUrls never reassigns it.
     */
    public static String gdlcHomeUrl = tradeApiHost + "/Gdlc/home/";
    public static String newsContentUrl = "";
    /**
     * Base for groupAssetMultUrl and the sub-account list, update and disband endpoints.
     * reloadUrls rebuilds those from it but never rebuilds this field itself.
     */
    public static String subAccountUrl = tradeApiHost + "/User/SubAccount/";
    /**
     * mappingRationPlanListUrl is the only field built from it.
     */
    public static String conditionTradeUrl = tradeApiHost + "/Business/ConditionTrade/";
    /**
     * The three interface URLs are built from tradeApiBaseUrl rather than tradeApiHost, and they
     * are the first fields reloadUrls rebuilds.
     */
    public static String applyInterfaceUrl = tradeApiBaseUrl + "/interface/apply.aspx";
    public static String doInterfaceUrl = tradeApiBaseUrl + "/interface/do.aspx";
    public static String biInterfaceUrl = tradeApiBaseUrl + "/interface/bi.aspx";
    /**
     * The appConfigHost pages are rebuilt in reloadUrls, so they follow a reassigned appConfigHost
     * once that method runs.
     */
    public static String sudokuTopUrl = appConfigHost + "/sudoku_top.aspx";
    public static String fundRankingHotUrl = fundWebServicesUrl + "/FundRankingHot3.html";
    public static String hotInvestmentUrl = appConfigHost + "/hotinvestment.aspx";
    public static String sudokuBottomUrl = appConfigHost + "/sudoku_bottom.aspx";
    public static String shutdownUrl = appConfigHost + "/shutdown.aspx";
    public static String screenUrl = appConfigHost + "/screen.aspx";
    /**
     * Appends a path to tradeAppUrl; reloadUrls rebuilds this field and the next one.
     */
    public static String tradeAppIndexUrl = tradeAppUrl + "/app/index.html";
    public static String tradeTransferUrl = tradeAppUrl + "/app/transfer.html";
    /**
     * reloadUrls does not rebuild this field, unlike the two above, so it keeps the tradeAppUrl
     * seen at class load.
     */
    public static String dqbRuleUrl = tradeAppUrl + "/service/dqbRule.htm";
    /**
     * From here on, most endpoints are a port base followed by a method name. reloadUrls repeats
     * each of these concatenations, so a new endpoint added here also needs a matching line there,
     * or it keeps its load-time value.
     */
    public static String hqbCurrentVersionUrl = hqbUrl + "GetHqbCurrentVersion";
    /**
     * The homeUrl452 endpoints. Each depends only on that base, so changing homeUrl452 and then
     * calling reloadUrls moves them all together.
     */
    public static String certificateCardAddUrl = homeUrl452 + "CertificateCardForMobileAdd";
    public static String changeCardCountUrl = homeUrl452 + "GetChangeCardCount";
    public static String changeCardTradeDetailUrl = homeUrl452 + "GetChangeCardTradeDetail";
    public static String certificateCheckAddUrl = homeUrl452 + "CheckCertificateCardResultForMobileAdd";
    public static String bankListAddUrl = homeUrl452 + "GetBankListForMobileAdd";
    public static String branchBankCitiesUrl = homeUrl452 + "GetBranchBankCities";
    public static String branchBanksUrl = homeUrl452 + "GetBranchBanks";
    public static String addResultUrl = homeUrl452 + "GetResultForMobileAdd";
    /**
     * The accountHomeUrl endpoints follow the same pattern. forgetPwdStep1Url to forgetPwdStep4Url
     * are four separate endpoints declared out of numeric order, which has no effect because each
     * is assigned on its own.
     */
    public static String personalCertTypesUrl = accountHomeUrl + "GetPersonalCertTypes";
    public static String loginCheckUrl = accountHomeUrl + "LoginCheckForMobile";
    public static String forgetPwdStep4Url = accountHomeUrl + "ForgetPwdStep4";
    public static String verifyBindMobileUrl = accountHomeUrl + "VerifyBindMobile";
    public static String forgetPwdStep1Url = accountHomeUrl + "ForgetPwdStep1";
    public static String forgetPwdStep3Url = accountHomeUrl + "ForgetPwdStep3";
    public static String forgetPwdStep2Url = accountHomeUrl + "ForgetPwdStep2";
    public static String cTokenUrl = accountHomeUrl + "GetCToken";
    public static String mobileExistUrl = accountHomeUrl + "IsMobileExist";
    /**
     * The dqbUrl endpoints; each is rebuilt in reloadUrls from that base.
     */
    public static String cancelAppointmentUrl = dqbUrl + "CancelAppointment";
    public static String appointmentListUrl = dqbUrl + "GetAppointmentList";
    public static String appointmentPreviewUrl = dqbUrl + "GetAppointmentPreview";
    public static String appointmentBankAccountsUrl = dqbUrl + "GetBankAccountsForAppointment";
    public static String fixBagSharesUrl = dqbUrl + "GetFixBagShares";
    /**
     * The names ending in np (NP or Np in places) are separate endpoints whose names repeat a
     * plain endpoint's name with that suffix added. The pairs are independent strings, so renaming
     * an endpoint means updating both members of the pair here and again in reloadUrls.
     */
    public static String makeAppointmentUrl = dqbUrl + "MakeAppointmentV2";
    public static String makeAppointmentNpUrl = dqbUrl + "MakeAppointmentV2np";
    public static String logoutUrl = accountHomeUrl + "Logout";
    public static String holdingFundsUrl = accountHomeUrl + "GetHoldingFunds";
    public static String myAssetFixedBagUrl = accountHomeUrl + "MyAssetFixedBag";
    public static String myAssetMainUrl = accountHomeUrl + "MyAssetMain";
    public static String liteMyAssetUrl = accountHomeUrl + "LiteMyAsset";
    public static String myAssetFundInfoListUrl = accountHomeUrl + "MyAssetMyFundInfoList";
    public static String myAssetUserInfoUrl = accountHomeUrl + "MyAssetUserInfo";
    public static String myAssetTotalUrl = accountHomeUrl + "GetMyAssetTotal";
    /**
     * The homeUrl451 transfer endpoints, all rebuilt from that base in reloadUrls.
     */
    public static String transFromFundListUrl = homeUrl451 + "GetTransFromFundList";
    public static String transIntoFundListUrl = homeUrl451 + "GetTransIntoFundList";
    public static String operateFundTransferDataUrl = homeUrl451 + "GetOperateFundTransferData";
    public static String operateFundTransferUrl = homeUrl451 + "OperateFundTransfer";
    public static String operateFundTransferNpUrl = homeUrl451 + "OperateFundTransfernp";
    public static String sfTransferPreviewUrl = homeUrl451 + "SFTransferPreview";
    public static String transOutFundListUrl = homeUrl451 + "GetTransOutFundList";
    public static String sfTransferUrl = homeUrl451 + "SFTransfer";
    public static String sfTransferNpUrl = homeUrl451 + "SFTransfernp";
    public static String fixBagSharesByFundUrl = dqbUrl + "GetFixBagSharesGroupByFund";
    public static String financialSharesUrl = accountHomeUrl + "GetFinancialShares";
    public static String subscribeFundUrl = homeUrl451 + "SubscribeFund";
    public static String fundFinancialRoundUrl = homeUrl451 + "GetFundFinancialRound";
    public static String checkCardBinUrl = accountHomeUrl + "CheckCardBinRequest";
    public static String createUserRegUrl = accountHomeUrl + "CreateUserReg";
    public static String gztCertUrl = accountHomeUrl + "GztCert";
    public static String contractFundUrl = homeUrl452 + "ContractFund";
    public static String contractFundResultUrl = homeUrl452 + "ContractFundResult";
    public static String contextIdUrl = homeUrl452 + "GetContextId";
    public static String minRedemption2HqbUrl = hqbUrl + "GetMinRedemption2Hqb";
    public static String verifyPasswordUrl = accountHomeUrl + "VerifyPassword";
    public static String verifyPasswordExtUrl = accountHomeUrl + "VerifyPasswordExt";
    public static String verifyPasswordExtNpUrl = accountHomeUrl + "VerifyPasswordExtnp";
    public static String bankWithHqbUrl = hqbUrl + "bankwithhqb";
    public static String bankWithHqbV2Url = hqbUrl + "Bankwithhqbv2";
    public static String sendPhoneVerifyCodeUrl = accountHomeUrl + "SendPhoneVerifyCode";
    public static String checkVerifyCodeLoginUrl = accountHomeUrl + "CheckVerifyCodeForLogin";
    public static String setPasswordAndLoginUrl = accountHomeUrl + "SetPasswordAndLogin";
    public static String sendPhoneVerifyCodeOpenAccountUrl = accountHomeUrl + "SendPhoneVerifyCodeForOpenAccount";
    /**
     * Built from tradeApiHost, not from a port base. In reloadUrls it is the only field built from
     * tradeApiHost.
     */
    public static String verifyCodeImageUrl = tradeApiHost + "/ShowVerifyCode/VerifyCode.aspx";
    /**
     * Holds the same endpoint as hqbRechargeFundsUrl further down. Both are built from hqbUrl
     * alone and both are rebuilt, so after any reloadUrls they are equal again.
     */
    public static String hqbRechargeFundListUrl = hqbUrl + "HqbRechargeFundList";
    public static String dqbWithdrawUrl = dqbUrl + "dqbwithdraw";
    public static String dqbRechargeUrl = dqbUrl + "dqbrecharge";
    public static String fixBagBalanceUrl = dqbUrl + "GetFixBagBalance";
    public static String dqbRevokeListUrl = dqbUrl + "dqbrevokelist";
    public static String fixBagListUrl = dqbUrl + "GetFixBagList";
    /**
     * The zsbUrl endpoints, all rebuilt from that base in reloadUrls.
     */
    public static String indexBagMainUrl = zsbUrl + "IndexBagMain";
    public static String indexBagPositionListUrl = zsbUrl + "IndexBagPositionList";
    public static String indexBagRechargeListUrl = zsbUrl + "GetIndexBagRechargeList";
    public static String execIndexBagRechargeUrl = zsbUrl + "ExecIndexBagRecharge";
    public static String indexBagBusinQueryUrl = zsbUrl + "IndexBagBusinQuery";
    public static String execIndexBagWithdrawalUrl = zsbUrl + "ExecIndexBagWithdrawal";
    public static String execIndexBagWithdrawalNpUrl = zsbUrl + "ExecIndexBagWithdrawalnp";
    public static String indexBagRevokeListUrl = zsbUrl + "IndexBagRevokeList";
    public static String execIndexBagRevokeUrl = zsbUrl + "ExecIndexBagRevoke";
    public static String friendlyWordsUrl = accountHomeUrl + "GetFriendlyWords";
    public static String friendlyTipsUrl = accountHomeUrl + "GetFriendlyTips";
    public static String hqbBalanceDetailUrl = hqbUrl + "HqbBalanceDetail";
    public static String hqbMainV2Url = hqbUrl + "HqbMainV2";
    public static String hqbRationTipsUrl = hqbUrl + "HqbRationAndTransferTips";
    public static String hqbUnAvaBalanceDetailUrl = hqbUrl + "HqbUnAvaBalanceDetail";
    public static String verifyBankSentCodeAddUrl = homeUrl452 + "VerifyBankSentCodeForAdd";
    public static String verifyBankSentCodeOpenAccountUrl = accountHomeUrl + "VerifyBankSentCodeForOpenAccount";
    public static String tradeApiAddressUrl = accountHomeUrl + "GetTradeApiAddress";
    public static String rateV2Url = homeUrl451 + "RateV2";
    public static String rateV3Url = homeUrl451 + "RateV3";
    public static String taxpayerUrl = accountHomeUrl + "GetAndValidateTaxpayer";
    public static String unifiedBuyFundUrl = homeUrl451 + "UnifiedBuyFund";
    public static String unifiedBuyFundNpUrl = homeUrl451 + "UnifiedBuyFundnp";
    public static String changeBuyFundUrl = homeUrl451 + "ChangeBuyFund";
    public static String changeBuyFundNpUrl = homeUrl451 + "ChangeBuyFundnp";
    public static String beginUnifiedTradeUrl = homeUrl451 + "BeginUnifiedTrade";
    public static String unifiedTradeNpUrl = homeUrl451 + "BeginUnifiedTradeNP";
    public static String endUnifiedTradeUrl = homeUrl451 + "EndUnifiedTrade";
    public static String tradeResultUrl = homeUrl451 + "GetTradeResult";
    public static String investmentPlanUrl = homeUrl451 + "GetInvestmentPlan";
    public static String investmentDetailV2Url = homeUrl451 + "GetInvestmentDetailV2";
    public static String modifyRationPlanRemarkUrl = homeUrl451 + "ModifyRationPlanRemark";
    public static String openRationPlanTriggerUrl = homeUrl451 + "OpenRationPlanTrigger";
    public static String closeRationPlanTriggerUrl = homeUrl451 + "CloseRationPlanTrigger";
    public static String investmentCancelListUrl = homeUrl451 + "GetInvestmentCancelList";
    public static String investmentApplyListUrl = homeUrl451 + "GetInvestmentApplyList";
    public static String investmentCfmsListUrl = homeUrl451 + "GetInvestmentCfmsList";
    public static String modifyRationPlanUrl = homeUrl451 + "ModifyRationPlan";
    public static String modifyRationPlanNpUrl = homeUrl451 + "ModifyRationPlannp";
    public static String pauseRationPlanUrl = homeUrl451 + "PauseRationPlan";
    public static String pauseRationPlanNpUrl = homeUrl451 + "PauseRationPlannp";
    public static String stopRationPlanUrl = homeUrl451 + "StopRationPlan";
    public static String stopRationPlanNpUrl = homeUrl451 + "StopRationPlannp";
    public static String addRationPlanUrl = homeUrl451 + "AddRationPlan";
    public static String addRationPlanNpUrl = homeUrl451 + "AddRationPlannp";
    public static String nextDateUrl = homeUrl451 + "GetNextDate";
    public static String restoreRationPlanUrl = homeUrl451 + "RestoreRationPlan";
    public static String restoreRationPlanNpUrl = homeUrl451 + "RestoreRationPlannp";
    public static String rationHistoryListUrl = homeUrl451 + "GetRationHistoryList";
    public static String investmentApplyDetailUrl = homeUrl451 + "GetInvestmentApplyDetail";
    public static String investmentCfmsDetailUrl = homeUrl451 + "GetInvestmentCfmsDetail";
    public static String cancelDetailUrl = homeUrl451 + "GetCancelDetail";
    public static String execInvestmentCancelUrl = homeUrl451 + "ExecInvestmentCancel";
    public static String cancelOptionUrl = homeUrl451 + "CancelOption";
    public static String cancelUrl = homeUrl451 + "Cancel";
    public static String appsWithPayCancelUrl = homeUrl451 + "GetAppsWithPayCancel";
    public static String tradeApplyQueryUrl = homeUrl451 + "TradeApplyQuery";
    public static String tradeConfirmQueryUrl = homeUrl451 + "TradeConfirmQuery";
    public static String tradeDividendsQueryUrl = homeUrl451 + "TradeDividendsQuery";
    /**
     * Same string as indexBagRechargeListUrl. Both come from zsbUrl and are rebuilt together, so
     * the two stay equal.
     */
    public static String indexBagRechargeRecordUrl = zsbUrl + "GetIndexBagRechargeList";
    public static String queryDetailInfoUrl = homeUrl451 + "GetQueryDetailInfo";
    public static String confirmDetailInfoUrl = homeUrl451 + "GetConfirmDetailInfo";
    public static String refreshCuTokenUrl = accountHomeUrl + "RefreshCUTokenForMobile";
    public static String sgv2Url = hqbUrl + "sgv2";
    public static String makeRedemptionUrl = hqbUrl + "MakeRedemption";
    public static String makeRedemptionNpUrl = hqbUrl + "MakeRedemptionnp";
    public static String positionFundsUrl = accountHomeUrl + "PositionFunds";
    public static String certificateCardRegUrl = accountHomeUrl + "CertificateCardForMobileReg";
    public static String allFundsDirectUrl = homeUrl451 + "GetAllFundsDirect";
    public static String cashBagFundsUrl = hqbUrl + "GetCashBagFunds";
    public static String dqbFundsUrl = dqbUrl + "dqbfunds";
    public static String dqbUnavaUrl = dqbUrl + "dqbunava";
    public static String dqbRecListUrl = dqbUrl + "dqbreclist";
    public static String fixedBagAppsUrl = dqbUrl + "GetFixedBagApps";
    public static String changeBranchPageUrl = homeUrl452 + "GetChangeBranchPage";
    public static String userBankDetailUrl = homeUrl452 + "GetUserBankDetailInfo";
    public static String verifyPhoneCodeOpenAccountUrl = accountHomeUrl + "VerifyPhoneVerifyCodeForOpenAccount";
    public static String sendPhoneCodeBindBankUrl = accountHomeUrl + "SendPhoneVerifyCodeForBindBankCard";
    public static String verifyPhoneCodeBindBankUrl = accountHomeUrl + "VerifyPhoneVerifyCodeForBindBankCard";
    public static String dqbWitBanksUrl = dqbUrl + "dqbwitbanks";
    public static String workdayByFcodeUrl = hqbUrl + "getworkdaybyfcode";
    public static String marketTextBeforeRedemptionUrl = hqbUrl + "GetMarketTextBeforeRedemption";
    public static String submitBaseInfoRegUrl = accountHomeUrl + "SubmitBaseInfoForMobileReg";
    public static String certResultRegUrl = accountHomeUrl + "GetCertificateCardResultForMobileReg";
    public static String checkCertResultRegUrl = accountHomeUrl + "CheckCertificateCardResultForMobileReg";
    public static String banksWithOpenTimeUrl = accountHomeUrl + "BanksWithOpenTime";
    public static String dqbWitListUrl = dqbUrl + "dqbwitlist";
    public static String cancelSubmitUrl = hqbUrl + "CancelSubmit";
    public static String changePasswordUrl = accountHomeUrl + "ChangePassword";
    public static String changeBranchMobileUrl = homeUrl452 + "ChangeBranchForMobile";
    public static String redemptionPreviewUrl = hqbUrl + "GetRedemptionPreview";
    public static String dqbRevokeUrl = dqbUrl + "dqbrevoke";
    public static String nextWorkDayUrl = homeUrl451 + "GetNextWorkDay";
    public static String fundInfoUrl = homeUrl451 + "GetFundInfo";
    public static String shareDetailUrl = accountHomeUrl + "GetShareDetail";
    public static String profitListUrl = accountHomeUrl + "GetProfitList";
    public static String buyAndSellPointUrl = accountHomeUrl + "GetBuyAndSellPoint";
    public static String fundAssetStatusUrl = accountHomeUrl + "FundAssetStatus";
    public static String transactionRecordsUrl = accountHomeUrl + "GetTransactionRecords";
    public static String bussTipsUrl = homeUrl451 + "GetBussTips";
    public static String redemptionFundRateUrl = homeUrl451 + "GetRedemptionFundRate";
    /**
     * The single endpoint on scoreHomeUrl.
     */
    public static String acceptShareUrl = scoreHomeUrl + "AcceptShare";
    public static String myAssetDetailsUrl = accountHomeUrl + "GetMyAssetDetails";
    public static String myZhbAssetDetailsUrl = accountHomeUrl + "GetMyZhbAssetDetails";
    public static String myAssetsFinancialSharesUrl = accountHomeUrl + "MyAssetsFinancialShares";
    public static String userAppointmentUrl = accountHomeUrl + "GetUserAppointment";
    /** The held products of one fund type with their expiry dates (the expiry overview). */
    public static String expireProductsUrl = accountHomeUrl + "GetExpireProducts";
    /**
     * Built on subAccountUrl, not on accountHomeUrl, although its neighbours use the latter.
     */
    public static String groupAssetMultUrl = subAccountUrl + "GroupAssetMult";
    public static String assetPreviewUrl = accountHomeUrl + "AssetPreview";
    /**
     * Each of these four pages ends in an open '?fc=' parameter, so the value is appended directly
     * to the string with nothing added in between.
     */
    public static String fundInfoPageUrl = fundSoftAppUrl + "/jjzl.aspx?fc=";
    public static String fundFeePageUrl = fundSoftAppUrl + "/jdzfn.aspx?fc=";
    public static String holdAnalysisPageUrl = fundSoftAppUrl + "/ccfx.aspx?fc=";
    public static String dividendPageUrl = fundSoftAppUrl + "/fhps.aspx?fc=";
    public static String dividendsListUrl = accountHomeUrl + "GetDividendsList";
    public static String setDividendSwitchHqbUrl = accountHomeUrl + "SetSwitchForDividendRechargeHqb";
    public static String setDividendSwitchHqbNpUrl = accountHomeUrl + "SetSwitchForDividendRechargeHqbnp";
    public static String setDividendsMethodUrl = accountHomeUrl + "SetDividendsMethod";
    public static String setDividendsMethodNpUrl = accountHomeUrl + "SetDividendsMethodnp";
    /**
     * With the load-time queryMobUrl these become '#/path/inTransit/' and '#/path/all/' after the
     * base. pathDetailUrl adds 'detail/' without a leading slash, giving '#detail/'.
     */
    public static String transitPathUrl = queryMobUrl + "/path/inTransit/";
    public static String allPathUrl = queryMobUrl + "/path/all/";
    public static String pathDetailUrl = queryMobUrl + "detail/";
    /**
     * The options sit in the fragment, after '#', so they are not sent to the server as a query
     * string.
     */
    public static String terminalIndexUrl = jjbMobUrl + "index.html#terminal=true";
    /**
     * Keeps a literal %@ marker inside its fragment, as does articleUrl. Nothing in this class
     * fills it in, and %@ is not a conversion java.util.Formatter accepts.
     */
    public static String fundDynamicsUrl = jjbMobUrl + "/fundDynamicsForFundBar.html#postid=of%@&&terminal=true";
    public static String articleUrl = jjbMobUrl + "/article.html#postid=%@&&terminal=true";
    /**
     * Both userid URLs end in an open fragment parameter, so the id goes straight on the end.
     */
    public static String taFundUrl = jjbMobUrl + "TaFund.html#userid=";
    public static String myFundUrl = jjbMobUrl + "MyFund.html#userid=";
    /**
     * UrlConfig's fields and suffix getters are read when this class initializes, so their values
     * must be ready by then. reloadUrls rebuilds loginUrl, accountManageUrl and bindMobileUrl, but
     * not registerUrl.
     */
    public static String loginUrl = UrlConfig.accountH5Url + "/exlogin" + UrlConfig.getAndroidPathSuffix();
    public static String accountManageUrl = UrlConfig.accountH5Url + "/accountmanage" + UrlConfig.getAndroidPathSuffix();
    /**
     * Uses the query suffix where loginUrl and accountManageUrl use the path suffix. It is also
     * absent from reloadUrls, so it keeps the accountH5Url seen at class load.
     */
    public static String registerUrl = UrlConfig.accountH5Url + "/xregister" + UrlConfig.getAndroidQuerySuffix();
    /**
     * The query string is fixed text; only the accountH5Url part can change on reload.
     */
    public static String bindMobileUrl = UrlConfig.accountH5Url + "/bind/bindmobile?t=700&c=1";
    /**
     * The three change-phone endpoints on accountHomeUrl, rebuilt together in reloadUrls.
     */
    public static String isBindChangePhoneUrl = accountHomeUrl + "IsBindForChangePhone";
    public static String sendCodeChangePhoneUrl = accountHomeUrl + "SendPhoneCodeForChangePhone";
    public static String bindChangePhoneUrl = accountHomeUrl + "BindForChangePhone";
    /**
     * The getter's result is joined directly to each endpoint name with no separator inserted, so
     * the prefix it returns must already end the way these names need. It is called again for each
     * field in reloadUrls.
     */
    public static String mnbValuationDetailUrl = UrlConfig.getFundMNewApiUrl() + "FundMNBValuationDetail";
    public static String mnbInformationUrl = UrlConfig.getFundMNewApiUrl() + "FundMNBasicInformation";
    /**
     * Named like a constant but not final: reloadUrls reassigns it along with the other
     * getFundMNewApiUrl fields.
     */
    public static String HIS_NET_LIST_URL = UrlConfig.getFundMNewApiUrl() + "FundMNHisNetList";
    /**
     * Also named like a constant but not final. It is built on accountHomeUrl, not on a UrlConfig
     * getter.
     */
    public static String COST_PRICE_URL = accountHomeUrl + "FundCostPrice";
    /**
     * The eight handler fields share the getFundHandlerApiUrl prefix. holdFundDetailUrl sits among
     * them but is built on accountHomeUrl.
     */
    public static String varietieValuationDetailUrl = UrlConfig.getFundHandlerApiUrl() + "FundVarietieValuationDetail.ashx";
    public static String yieldDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundYieldDiagramNew.ashx";
    public static String netDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundNetDiagram.ashx";
    public static String articleListUrl = UrlConfig.getFundHandlerApiUrl() + "FundArticleList.ashx";
    public static String venueInfoUrl = UrlConfig.getFundHandlerApiUrl() + "FundVenueInfo.ashx";
    public static String holdFundDetailUrl = accountHomeUrl + "GetHoldFundDetail";
    public static String positionListUrl = UrlConfig.getFundHandlerApiUrl() + "FundPositionList.ashx";
    public static String boodPositionListUrl = UrlConfig.getFundHandlerApiUrl() + "FundBoodPositionList.ashx";
    public static String goldDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundGoldDiagram.ashx";
    public static String checkChangeCardV2Url = homeUrl452 + "CheckChangeCardV2";
    public static String changeCardV2Url = homeUrl452 + "ChangeCardV2";
    public static String changeCardResultUrl = homeUrl452 + "GetChangeCardResult";
    public static String currentBankCodeChangeInfoUrl = homeUrl452 + "GetCurrentBankCodeChangeInfo";
    public static String auditSubmitChangeCardUrl = homeUrl452 + "AuditSubmitForChangeCard";
    /**
     * Reads the UrlConfig.tradeApiExUrl field directly, so a changed value in that field takes
     * effect here only when reloadUrls runs.
     */
    public static String uploadImageUrl = UrlConfig.tradeApiExUrl + "upload/home/UploadImage";
    /**
     * The nine queue and card fields below share the UrlConfig.csZbUrl prefix. reloadUrls rebuilds
     * all nine, and channelNewUrl, from the current UrlConfig values.
     */
    public static String channelNewUrl = UrlConfig.onlineTlUrl + "api/Channel/New";
    public static String queueAddUrl = UrlConfig.csZbUrl + "api/queueserver/AddQueue";
    public static String queueRemoveUrl = UrlConfig.csZbUrl + "api/queueserver/RemoveQueue";
    public static String queueInfoUrl = UrlConfig.csZbUrl + "api/queueserver/GetQueueInfo";
    public static String queueAuditResultUrl = UrlConfig.csZbUrl + "api/queueserver/GetAuditResult";
    public static String queueUpdateUrl = UrlConfig.csZbUrl + "api/queueserver/UpdateQueue";
    public static String cardChangeApplyUrl = UrlConfig.csZbUrl + "api/queueserver/CardChangeApply";
    public static String cardVideoResultUrl = UrlConfig.csZbUrl + "api/queueserver/GetCardVideoResult";
    public static String cardRemoveUrl = UrlConfig.csZbUrl + "api/queueserver/CardRemove";
    public static String queueHeartUrl = UrlConfig.csZbUrl + "api/queueserver/SendHeart";
    /**
     * Equal to hqbRechargeFundListUrl; both are rebuilt from hqbUrl.
     */
    public static String hqbRechargeFundsUrl = hqbUrl + "HqbRechargeFundList";
    /**
     * The remaining hqbUrl endpoints; reloadUrls rebuilds each from the current hqbUrl.
     */
    public static String cashBagRecommendFundUrl = hqbUrl + "GetCashBagRecommandFundV2";
    public static String hqbBankCardsUrl = hqbUrl + "HqbBankCards";
    public static String hqbTransferUrl = hqbUrl + "HqbTransfer";
    public static String hqbTransferNpUrl = hqbUrl + "HqbTransfernp";
    public static String userProfitListUrl = hqbUrl + "GetUserProfitList";
    public static String hqbWithdrawTipsUrl = hqbUrl + "HqbWithdrawTips";
    /** The cash account home: balance, yesterday income and its notices. */
    public static String hqbMainUrl = hqbUrl + "HqbMain";
    public static String hqbTipsUrl = hqbUrl + "HqbTips";
    public static String banksUrl = hqbUrl + "banks";
    public static String cashBagWithdrawUrl = hqbUrl + "CashBagWithdraw";
    public static String cashBagWithdrawNpUrl = hqbUrl + "CashBagWithdrawnp";
    public static String hqbRechargeUrl = hqbUrl + "HqbRecharge";
    public static String hqbIntellRechargeListUrl = hqbUrl + "HqbIntellRechargeList";
    public static String intelligentTransListUrl = hqbUrl + "IntelligentTransList";
    public static String hqbIntelligentTransUrl = hqbUrl + "HqbIntelligentTans";
    public static String hqbIntelligentTransNpUrl = hqbUrl + "HqbIntelligentTansNP";
    /**
     * The homeUrl451 risk-check endpoints, all rebuilt from that base in reloadUrls.
     */
    public static String isNeedPopForR1Url = homeUrl451 + "IsNeedPopForR1";
    public static String updateRiskToR2Url = homeUrl451 + "UpdateCustomerRiskToR2";
    public static String noticeStayTraceUrl = homeUrl451 + "NoticeStayTrace";
    public static String userRiskMatchFundUrl = homeUrl451 + "UserRiskMatchFund";
    /**
     * The pay channel and bank account endpoints on accountHomeUrl.
     */
    public static String payChannelsUrl = accountHomeUrl + "GetPayChannels";
    public static String hasPayChannelsUrl = accountHomeUrl + "HasPayChannels";
    public static String yjktOpenPayChannelUrl = accountHomeUrl + "YJKTOpenPayChannel";
    public static String sendCodeChangeChannelUrl = accountHomeUrl + "SendPhoneVerifyCodeForChangeChannel";
    public static String quickOpenPayChannelUrl = accountHomeUrl + "QuickOpenPayChannel";
    public static String canRevokeBankAccountUrl = accountHomeUrl + "CanRevokeBankAccount";
    public static String revokeBankAccountUrl = accountHomeUrl + "RevokeBankAccount";
    public static String revokeBankAccountNpUrl = accountHomeUrl + "RevokeBankAccountnp";
    /**
     * The token and passport endpoints on accountHomeUrl.
     */
    public static String bindTokenUrl = accountHomeUrl + "BindToken";
    public static String inferencePassportUrl = accountHomeUrl + "InferencePassport";
    public static String bindPassportUrl = accountHomeUrl + "BindPassport";
    public static String changePassportUrl = accountHomeUrl + "ChangePassport";
    public static String allocatedPassportUrl = accountHomeUrl + "AllocatedPassport";
    public static String userCommunityStatusUrl = accountHomeUrl + "UserCommunityStatus";
    public static String hasSecuritiesAccountUrl = accountHomeUrl + "HasCreatedSecuritiesAccount";
    /**
     * The share validation and coalesce endpoints on homeUrl451, with an NP variant for the last.
     */
    public static String isValidRedemptionUrl = homeUrl451 + "IsValidRedemption";
    public static String coalesceSharePreviewUrl = homeUrl451 + "CoalesceSharePreview";
    public static String coalesceShareUrl = homeUrl451 + "CoalesceShare";
    public static String coalesceShareNpUrl = homeUrl451 + "CoalesceShareNP";
    /**
     * The sub-account disband and update endpoints, each paired with an NP variant on
     * subAccountUrl.
     */
    public static String disbandSubAccountNpUrl = subAccountUrl + "DisbandSubAccountInfoNP";
    public static String disbandSubAccountUrl = subAccountUrl + "DisbandSubAccountInfo";
    public static String updateSubAccountNpUrl = subAccountUrl + "UpdateSubAccountInfoNP";
    public static String updateSubAccountUrl = subAccountUrl + "UpdateSubAccountInfo";
    public static String subAccountListUrl = subAccountUrl + "SubAccountList";
    public static String signBusinessProtocolUrl = homeUrl451 + "SignBusinessProtocol";
    public static String businessProtocolUrl = homeUrl451 + "BusinessProtocol";
    /**
     * The only conditionTradeUrl endpoint.
     */
    public static String mappingRationPlanListUrl = conditionTradeUrl + "MappingRationPlanList";
    /**
     * The family endpoints on accountHomeUrl. The method names keep the case shown, such as the
     * all-lowercase isvalidtoken, because each name is joined verbatim.
     */
    public static String familyMainUrl = accountHomeUrl + "FamilyMain";
    public static String familyInfoUrl = accountHomeUrl + "GetFamilyInfo";
    public static String addFamilyMemberUrl = accountHomeUrl + "AddFamilyMember";
    public static String inviteFamilyMemberUrl = accountHomeUrl + "InviteFamilyMember";
    public static String respondInvitationUrl = accountHomeUrl + "RespondInvitation";
    public static String deleteFamilyMemberUrl = accountHomeUrl + "DeleteFamilyMember";
    public static String deleteFamilyMemberNpUrl = accountHomeUrl + "DeleteFamilyMemberNP";
    public static String disbandFamilyUrl = accountHomeUrl + "DisbandFamily";
    public static String disbandFamilyNpUrl = accountHomeUrl + "DisbandFamilyNP";
    public static String isValidTokenUrl = accountHomeUrl + "isvalidtoken";
    public static String familyAssetPreviewUrl = accountHomeUrl + "FamilyAssetPreview";

    // Replaces the placeholders PARAMS1, PARAMS2, ... with the given values in order.
    public static String replaceParams(String str, String[] values) {
        // A null array skips the loop, so the text is logged and returned unchanged. str is
        // dereferenced only inside the loop, so a null str with a null or empty array comes back
        // as null, but a null str with at least one value throws NullPointerException.
        if (values != null) {
            // The counter runs beside the for-each to give the 1-based placeholder number: i is 0
            // for the first value, so the first pass targets PARAMS1.
            int i = 0;
            for (String value : values) {
                // String.replace swaps every occurrence, not just the first. For example,
                // "a=PARAMS1&b=PARAMS2" with {"x","y"} gives "a=x&b=y". Numbers run upward, so
                // with ten or more values the PARAMS1 pass also rewrites the front of "PARAMS10",
                // leaving value one followed by "0". A null element throws NullPointerException. A
                // value that itself contains "PARAMS" followed by a higher number is rewritten by
                // the later passes. Placeholders beyond values.length stay in the text as they
                // are. With a null or empty array the string comes back unchanged.
                str = str.replace("PARAMS" + (i + 1), value);
                // Moves to the next placeholder number only after the current value has been
                // replaced.
                i++;
            }
        }
        // Every call, whatever the input, passes the final string to FundLogger.error before
        // returning it.
        FundLogger.error("PPPP", str);
        return str;
    }

    /**
     * Rebuilds the derived endpoints from the current base fields and UrlConfig. It reads
     * tradeApiBaseUrl, tradeAppUrl, tradeApiHost, the port bases, scoreHomeUrl, subAccountUrl,
     * conditionTradeUrl, appConfigHost, fundSoftAppUrl and fundWebServicesUrl but never assigns
     * them, so set those first and call this afterwards. For example, after hqbUrl is reassigned,
     * this call moves hqbMainUrl, banksUrl and every other hqb endpoint. Each line builds from a
     * base, never from another endpoint, so order matters only in the queryMobUrl group.
     */
    public static void reloadUrls() {
        // These three read tradeApiBaseUrl, so they are the fields that follow a new trade API
        // base set through that field.
        applyInterfaceUrl = tradeApiBaseUrl + "/interface/apply.aspx";
        doInterfaceUrl = tradeApiBaseUrl + "/interface/do.aspx";
        biInterfaceUrl = tradeApiBaseUrl + "/interface/bi.aspx";
        // Rebuilt from tradeAppUrl. dqbRuleUrl, built from the same base, is not rebuilt here.
        tradeAppIndexUrl = tradeAppUrl + "/app/index.html";
        tradeTransferUrl = tradeAppUrl + "/app/transfer.html";
        // From here the lines mirror the field initializers, each joining the current port base
        // with the same method name as at class load.
        hqbCurrentVersionUrl = hqbUrl + "GetHqbCurrentVersion";
        changeCardTradeDetailUrl = homeUrl452 + "GetChangeCardTradeDetail";
        changeCardCountUrl = homeUrl452 + "GetChangeCardCount";
        changeCardResultUrl = homeUrl452 + "GetChangeCardResult";
        currentBankCodeChangeInfoUrl = homeUrl452 + "GetCurrentBankCodeChangeInfo";
        auditSubmitChangeCardUrl = homeUrl452 + "AuditSubmitForChangeCard";
        // Reads UrlConfig.tradeApiExUrl again, so a value changed there since class load is picked
        // up here.
        uploadImageUrl = UrlConfig.tradeApiExUrl + "upload/home/UploadImage";
        checkChangeCardV2Url = homeUrl452 + "CheckChangeCardV2";
        changeCardV2Url = homeUrl452 + "ChangeCardV2";
        certificateCardAddUrl = homeUrl452 + "CertificateCardForMobileAdd";
        certificateCheckAddUrl = homeUrl452 + "CheckCertificateCardResultForMobileAdd";
        bankListAddUrl = homeUrl452 + "GetBankListForMobileAdd";
        branchBankCitiesUrl = homeUrl452 + "GetBranchBankCities";
        branchBanksUrl = homeUrl452 + "GetBranchBanks";
        addResultUrl = homeUrl452 + "GetResultForMobileAdd";
        // Every accountHomeUrl endpoint below uses the field's current value. Since this method
        // never changes accountHomeUrl, a reload without a prior assignment to it gives the same
        // strings as before.
        personalCertTypesUrl = accountHomeUrl + "GetPersonalCertTypes";
        loginCheckUrl = accountHomeUrl + "LoginCheckForMobile";
        forgetPwdStep4Url = accountHomeUrl + "ForgetPwdStep4";
        verifyBindMobileUrl = accountHomeUrl + "VerifyBindMobile";
        forgetPwdStep1Url = accountHomeUrl + "ForgetPwdStep1";
        forgetPwdStep3Url = accountHomeUrl + "ForgetPwdStep3";
        forgetPwdStep2Url = accountHomeUrl + "ForgetPwdStep2";
        cTokenUrl = accountHomeUrl + "GetCToken";
        mobileExistUrl = accountHomeUrl + "IsMobileExist";
        cancelAppointmentUrl = dqbUrl + "CancelAppointment";
        appointmentListUrl = dqbUrl + "GetAppointmentList";
        appointmentPreviewUrl = dqbUrl + "GetAppointmentPreview";
        appointmentBankAccountsUrl = dqbUrl + "GetBankAccountsForAppointment";
        fixBagSharesUrl = dqbUrl + "GetFixBagShares";
        makeAppointmentUrl = dqbUrl + "MakeAppointmentV2";
        makeAppointmentNpUrl = dqbUrl + "MakeAppointmentV2np";
        logoutUrl = accountHomeUrl + "Logout";
        myAssetFixedBagUrl = accountHomeUrl + "MyAssetFixedBag";
        holdingFundsUrl = accountHomeUrl + "GetHoldingFunds";
        myAssetMainUrl = accountHomeUrl + "MyAssetMain";
        liteMyAssetUrl = accountHomeUrl + "LiteMyAsset";
        myAssetFundInfoListUrl = accountHomeUrl + "MyAssetMyFundInfoList";
        myAssetUserInfoUrl = accountHomeUrl + "MyAssetUserInfo";
        fixBagSharesByFundUrl = dqbUrl + "GetFixBagSharesGroupByFund";
        financialSharesUrl = accountHomeUrl + "GetFinancialShares";
        subscribeFundUrl = homeUrl451 + "SubscribeFund";
        fundFinancialRoundUrl = homeUrl451 + "GetFundFinancialRound";
        checkCardBinUrl = accountHomeUrl + "CheckCardBinRequest";
        createUserRegUrl = accountHomeUrl + "CreateUserReg";
        gztCertUrl = accountHomeUrl + "GztCert";
        contractFundUrl = homeUrl452 + "ContractFund";
        contractFundResultUrl = homeUrl452 + "ContractFundResult";
        contextIdUrl = homeUrl452 + "GetContextId";
        minRedemption2HqbUrl = hqbUrl + "GetMinRedemption2Hqb";
        verifyPasswordUrl = accountHomeUrl + "VerifyPassword";
        verifyPasswordExtUrl = accountHomeUrl + "VerifyPasswordExt";
        verifyPasswordExtNpUrl = accountHomeUrl + "VerifyPasswordExtnp";
        bankWithHqbUrl = hqbUrl + "bankwithhqb";
        bankWithHqbV2Url = hqbUrl + "Bankwithhqbv2";
        sendPhoneVerifyCodeUrl = accountHomeUrl + "SendPhoneVerifyCode";
        checkVerifyCodeLoginUrl = accountHomeUrl + "CheckVerifyCodeForLogin";
        setPasswordAndLoginUrl = accountHomeUrl + "SetPasswordAndLogin";
        sendPhoneVerifyCodeOpenAccountUrl = accountHomeUrl + "SendPhoneVerifyCodeForOpenAccount";
        // The only line here built from tradeApiHost. Changing that field alone and reloading
        // moves this URL, while loginCheckUrl and the other port-based endpoints stay where they
        // were.
        verifyCodeImageUrl = tradeApiHost + "/ShowVerifyCode/VerifyCode.aspx";
        hqbRechargeFundListUrl = hqbUrl + "HqbRechargeFundList";
        dqbWithdrawUrl = dqbUrl + "dqbwithdraw";
        dqbRechargeUrl = dqbUrl + "dqbrecharge";
        fixBagBalanceUrl = dqbUrl + "GetFixBagBalance";
        fixBagListUrl = dqbUrl + "GetFixBagList";
        indexBagMainUrl = zsbUrl + "IndexBagMain";
        indexBagPositionListUrl = zsbUrl + "IndexBagPositionList";
        indexBagRechargeListUrl = zsbUrl + "GetIndexBagRechargeList";
        execIndexBagRechargeUrl = zsbUrl + "ExecIndexBagRecharge";
        indexBagBusinQueryUrl = zsbUrl + "IndexBagBusinQuery";
        execIndexBagWithdrawalUrl = zsbUrl + "ExecIndexBagWithdrawal";
        execIndexBagWithdrawalNpUrl = zsbUrl + "ExecIndexBagWithdrawalnp";
        indexBagRevokeListUrl = zsbUrl + "IndexBagRevokeList";
        execIndexBagRevokeUrl = zsbUrl + "ExecIndexBagRevoke";
        dqbRevokeListUrl = dqbUrl + "dqbrevokelist";
        friendlyWordsUrl = accountHomeUrl + "GetFriendlyWords";
        friendlyTipsUrl = accountHomeUrl + "GetFriendlyTips";
        myAssetTotalUrl = accountHomeUrl + "GetMyAssetTotal";
        hqbBalanceDetailUrl = hqbUrl + "HqbBalanceDetail";
        hqbMainV2Url = hqbUrl + "HqbMainV2";
        hqbRationTipsUrl = hqbUrl + "HqbRationAndTransferTips";
        hqbUnAvaBalanceDetailUrl = hqbUrl + "HqbUnAvaBalanceDetail";
        verifyBankSentCodeAddUrl = homeUrl452 + "VerifyBankSentCodeForAdd";
        verifyBankSentCodeOpenAccountUrl = accountHomeUrl + "VerifyBankSentCodeForOpenAccount";
        tradeApiAddressUrl = accountHomeUrl + "GetTradeApiAddress";
        rateV2Url = homeUrl451 + "RateV2";
        rateV3Url = homeUrl451 + "RateV3";
        taxpayerUrl = accountHomeUrl + "GetAndValidateTaxpayer";
        unifiedBuyFundUrl = homeUrl451 + "UnifiedBuyFund";
        unifiedBuyFundNpUrl = homeUrl451 + "UnifiedBuyFundnp";
        changeBuyFundUrl = homeUrl451 + "ChangeBuyFund";
        changeBuyFundNpUrl = homeUrl451 + "ChangeBuyFundnp";
        beginUnifiedTradeUrl = homeUrl451 + "BeginUnifiedTrade";
        unifiedTradeNpUrl = homeUrl451 + "BeginUnifiedTradeNP";
        endUnifiedTradeUrl = homeUrl451 + "EndUnifiedTrade";
        tradeResultUrl = homeUrl451 + "GetTradeResult";
        investmentPlanUrl = homeUrl451 + "GetInvestmentPlan";
        investmentDetailV2Url = homeUrl451 + "GetInvestmentDetailV2";
        modifyRationPlanRemarkUrl = homeUrl451 + "ModifyRationPlanRemark";
        openRationPlanTriggerUrl = homeUrl451 + "OpenRationPlanTrigger";
        closeRationPlanTriggerUrl = homeUrl451 + "CloseRationPlanTrigger";
        investmentCancelListUrl = homeUrl451 + "GetInvestmentCancelList";
        investmentApplyListUrl = homeUrl451 + "GetInvestmentApplyList";
        investmentCfmsListUrl = homeUrl451 + "GetInvestmentCfmsList";
        modifyRationPlanUrl = homeUrl451 + "ModifyRationPlan";
        modifyRationPlanNpUrl = homeUrl451 + "ModifyRationPlannp";
        pauseRationPlanUrl = homeUrl451 + "PauseRationPlan";
        pauseRationPlanNpUrl = homeUrl451 + "PauseRationPlannp";
        stopRationPlanUrl = homeUrl451 + "StopRationPlan";
        stopRationPlanNpUrl = homeUrl451 + "StopRationPlannp";
        addRationPlanUrl = homeUrl451 + "AddRationPlan";
        addRationPlanNpUrl = homeUrl451 + "AddRationPlannp";
        restoreRationPlanUrl = homeUrl451 + "RestoreRationPlan";
        restoreRationPlanNpUrl = homeUrl451 + "RestoreRationPlannp";
        rationHistoryListUrl = homeUrl451 + "GetRationHistoryList";
        investmentApplyDetailUrl = homeUrl451 + "GetInvestmentApplyDetail";
        investmentCfmsDetailUrl = homeUrl451 + "GetInvestmentCfmsDetail";
        cancelDetailUrl = homeUrl451 + "GetCancelDetail";
        execInvestmentCancelUrl = homeUrl451 + "ExecInvestmentCancel";
        nextDateUrl = homeUrl451 + "GetNextDate";
        indexBagRechargeRecordUrl = zsbUrl + "GetIndexBagRechargeList";
        cancelOptionUrl = homeUrl451 + "CancelOption";
        cancelUrl = homeUrl451 + "Cancel";
        appsWithPayCancelUrl = homeUrl451 + "GetAppsWithPayCancel";
        tradeApplyQueryUrl = homeUrl451 + "TradeApplyQuery";
        tradeConfirmQueryUrl = homeUrl451 + "TradeConfirmQuery";
        tradeDividendsQueryUrl = homeUrl451 + "TradeDividendsQuery";
        confirmDetailInfoUrl = homeUrl451 + "GetConfirmDetailInfo";
        queryDetailInfoUrl = homeUrl451 + "GetQueryDetailInfo";
        refreshCuTokenUrl = accountHomeUrl + "RefreshCUTokenForMobile";
        sgv2Url = hqbUrl + "sgv2";
        makeRedemptionUrl = hqbUrl + "MakeRedemption";
        makeRedemptionNpUrl = hqbUrl + "MakeRedemptionnp";
        positionFundsUrl = accountHomeUrl + "PositionFunds";
        certificateCardRegUrl = accountHomeUrl + "CertificateCardForMobileReg";
        allFundsDirectUrl = homeUrl451 + "GetAllFundsDirect";
        cashBagFundsUrl = hqbUrl + "GetCashBagFunds";
        dqbFundsUrl = dqbUrl + "dqbfunds";
        dqbUnavaUrl = dqbUrl + "dqbunava";
        dqbRecListUrl = dqbUrl + "dqbreclist";
        fixedBagAppsUrl = dqbUrl + "GetFixedBagApps";
        changeBranchPageUrl = homeUrl452 + "GetChangeBranchPage";
        userBankDetailUrl = homeUrl452 + "GetUserBankDetailInfo";
        verifyPhoneCodeOpenAccountUrl = accountHomeUrl + "VerifyPhoneVerifyCodeForOpenAccount";
        sendPhoneCodeBindBankUrl = accountHomeUrl + "SendPhoneVerifyCodeForBindBankCard";
        verifyPhoneCodeBindBankUrl = accountHomeUrl + "VerifyPhoneVerifyCodeForBindBankCard";
        dqbWitBanksUrl = dqbUrl + "dqbwitbanks";
        workdayByFcodeUrl = hqbUrl + "getworkdaybyfcode";
        marketTextBeforeRedemptionUrl = hqbUrl + "GetMarketTextBeforeRedemption";
        submitBaseInfoRegUrl = accountHomeUrl + "SubmitBaseInfoForMobileReg";
        certResultRegUrl = accountHomeUrl + "GetCertificateCardResultForMobileReg";
        checkCertResultRegUrl = accountHomeUrl + "CheckCertificateCardResultForMobileReg";
        banksWithOpenTimeUrl = accountHomeUrl + "BanksWithOpenTime";
        dqbWitListUrl = dqbUrl + "dqbwitlist";
        cancelSubmitUrl = hqbUrl + "CancelSubmit";
        changePasswordUrl = accountHomeUrl + "ChangePassword";
        changeBranchMobileUrl = homeUrl452 + "ChangeBranchForMobile";
        redemptionPreviewUrl = hqbUrl + "GetRedemptionPreview";
        dqbRevokeUrl = dqbUrl + "dqbrevoke";
        nextWorkDayUrl = homeUrl451 + "GetNextWorkDay";
        transFromFundListUrl = homeUrl451 + "GetTransFromFundList";
        transIntoFundListUrl = homeUrl451 + "GetTransIntoFundList";
        operateFundTransferDataUrl = homeUrl451 + "GetOperateFundTransferData";
        operateFundTransferUrl = homeUrl451 + "OperateFundTransfer";
        operateFundTransferNpUrl = homeUrl451 + "OperateFundTransfernp";
        sfTransferPreviewUrl = homeUrl451 + "SFTransferPreview";
        transOutFundListUrl = homeUrl451 + "GetTransOutFundList";
        sfTransferUrl = homeUrl451 + "SFTransfer";
        sfTransferNpUrl = homeUrl451 + "SFTransfernp";
        fundInfoUrl = homeUrl451 + "GetFundInfo";
        bussTipsUrl = homeUrl451 + "GetBussTips";
        redemptionFundRateUrl = homeUrl451 + "GetRedemptionFundRate";
        shareDetailUrl = accountHomeUrl + "GetShareDetail";
        profitListUrl = accountHomeUrl + "GetProfitList";
        buyAndSellPointUrl = accountHomeUrl + "GetBuyAndSellPoint";
        fundAssetStatusUrl = accountHomeUrl + "FundAssetStatus";
        transactionRecordsUrl = accountHomeUrl + "GetTransactionRecords";
        acceptShareUrl = scoreHomeUrl + "AcceptShare";
        myAssetDetailsUrl = accountHomeUrl + "GetMyAssetDetails";
        myAssetsFinancialSharesUrl = accountHomeUrl + "MyAssetsFinancialShares";
        userAppointmentUrl = accountHomeUrl + "GetUserAppointment";
        expireProductsUrl = accountHomeUrl + "GetExpireProducts";
        myZhbAssetDetailsUrl = accountHomeUrl + "GetMyZhbAssetDetails";
        groupAssetMultUrl = subAccountUrl + "GroupAssetMult";
        assetPreviewUrl = accountHomeUrl + "AssetPreview";
        isBindChangePhoneUrl = accountHomeUrl + "IsBindForChangePhone";
        sendCodeChangePhoneUrl = accountHomeUrl + "SendPhoneCodeForChangePhone";
        bindChangePhoneUrl = accountHomeUrl + "BindForChangePhone";
        // Calls the getter once per field instead of caching it, so each field gets whatever the
        // getter returns at that call.
        mnbValuationDetailUrl = UrlConfig.getFundMNewApiUrl() + "FundMNBValuationDetail";
        mnbInformationUrl = UrlConfig.getFundMNewApiUrl() + "FundMNBasicInformation";
        HIS_NET_LIST_URL = UrlConfig.getFundMNewApiUrl() + "FundMNHisNetList";
        COST_PRICE_URL = accountHomeUrl + "FundCostPrice";
        // The eight handler fields repeat this pattern with getFundHandlerApiUrl;
        // holdFundDetailUrl among them is rebuilt from accountHomeUrl.
        varietieValuationDetailUrl = UrlConfig.getFundHandlerApiUrl() + "FundVarietieValuationDetail.ashx";
        yieldDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundYieldDiagramNew.ashx";
        netDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundNetDiagram.ashx";
        articleListUrl = UrlConfig.getFundHandlerApiUrl() + "FundArticleList.ashx";
        venueInfoUrl = UrlConfig.getFundHandlerApiUrl() + "FundVenueInfo.ashx";
        holdFundDetailUrl = accountHomeUrl + "GetHoldFundDetail";
        positionListUrl = UrlConfig.getFundHandlerApiUrl() + "FundPositionList.ashx";
        boodPositionListUrl = UrlConfig.getFundHandlerApiUrl() + "FundBoodPositionList.ashx";
        goldDiagramUrl = UrlConfig.getFundHandlerApiUrl() + "FundGoldDiagram.ashx";
        // Picks up the current UrlConfig.onlineTlUrl and csZbUrl values for the customer-queue and
        // card fields.
        channelNewUrl = UrlConfig.onlineTlUrl + "api/Channel/New";
        queueAddUrl = UrlConfig.csZbUrl + "api/queueserver/AddQueue";
        queueRemoveUrl = UrlConfig.csZbUrl + "api/queueserver/RemoveQueue";
        queueInfoUrl = UrlConfig.csZbUrl + "api/queueserver/GetQueueInfo";
        queueAuditResultUrl = UrlConfig.csZbUrl + "api/queueserver/GetAuditResult";
        queueUpdateUrl = UrlConfig.csZbUrl + "api/queueserver/UpdateQueue";
        cardChangeApplyUrl = UrlConfig.csZbUrl + "api/queueserver/CardChangeApply";
        cardVideoResultUrl = UrlConfig.csZbUrl + "api/queueserver/GetCardVideoResult";
        cardRemoveUrl = UrlConfig.csZbUrl + "api/queueserver/CardRemove";
        queueHeartUrl = UrlConfig.csZbUrl + "api/queueserver/SendHeart";
        // The appConfigHost pages are rebuilt from its current value; appConfigHost itself is
        // never assigned here.
        sudokuTopUrl = appConfigHost + "/sudoku_top.aspx";
        sudokuBottomUrl = appConfigHost + "/sudoku_bottom.aspx";
        shutdownUrl = appConfigHost + "/shutdown.aspx";
        screenUrl = appConfigHost + "/screen.aspx";
        hotInvestmentUrl = appConfigHost + "/hotinvestment.aspx";
        // The fundSoftAppUrl pages keep their open '?fc=' endings.
        fundInfoPageUrl = fundSoftAppUrl + "/jjzl.aspx?fc=";
        fundFeePageUrl = fundSoftAppUrl + "/jdzfn.aspx?fc=";
        holdAnalysisPageUrl = fundSoftAppUrl + "/ccfx.aspx?fc=";
        dividendPageUrl = fundSoftAppUrl + "/fhps.aspx?fc=";
        fundRankingHotUrl = fundWebServicesUrl + "/FundRankingHot3.html";
        dividendsListUrl = accountHomeUrl + "GetDividendsList";
        setDividendSwitchHqbUrl = accountHomeUrl + "SetSwitchForDividendRechargeHqb";
        setDividendSwitchHqbNpUrl = accountHomeUrl + "SetSwitchForDividendRechargeHqbnp";
        setDividendsMethodUrl = accountHomeUrl + "SetDividendsMethod";
        setDividendsMethodNpUrl = accountHomeUrl + "SetDividendsMethodnp";
        // Discards the current queryMobUrl, including any value assigned to it directly, and takes
        // UrlConfig.dealInqueryUrl instead. Because contains is called on the result next, that
        // field must be non-null when this runs.
        queryMobUrl = UrlConfig.dealInqueryUrl;
        // Any '#' anywhere counts. A value ending in '/query/' becomes '/query/#', while one
        // ending in '#' or containing '#x' is left as it is. After this step the field always
        // contains '#', and the paths below go after it.
        if (!queryMobUrl.contains("#")) {
            queryMobUrl += "#";
        }
        // These three must come after the two steps above, or they would be built from the old
        // queryMobUrl. The first two add '/path/...', and pathDetailUrl adds 'detail/' with no
        // slash.
        transitPathUrl = queryMobUrl + "/path/inTransit/";
        allPathUrl = queryMobUrl + "/path/all/";
        pathDetailUrl = queryMobUrl + "detail/";
        // Rebuilds loginUrl, accountManageUrl and bindMobileUrl from the current accountH5Url;
        // registerUrl is not rebuilt here.
        loginUrl = UrlConfig.accountH5Url + "/exlogin" + UrlConfig.getAndroidPathSuffix();
        accountManageUrl = UrlConfig.accountH5Url + "/accountmanage" + UrlConfig.getAndroidPathSuffix();
        bindMobileUrl = UrlConfig.accountH5Url + "/bind/bindmobile?t=700&c=1";
        // The hqbUrl endpoints declared near the end of the field list.
        hqbRechargeFundsUrl = hqbUrl + "HqbRechargeFundList";
        cashBagRecommendFundUrl = hqbUrl + "GetCashBagRecommandFundV2";
        hqbTransferUrl = hqbUrl + "HqbTransfer";
        hqbTransferNpUrl = hqbUrl + "HqbTransfernp";
        userProfitListUrl = hqbUrl + "GetUserProfitList";
        hqbBankCardsUrl = hqbUrl + "HqbBankCards";
        hqbWithdrawTipsUrl = hqbUrl + "HqbWithdrawTips";
        hqbMainUrl = hqbUrl + "HqbMain";
        hqbTipsUrl = hqbUrl + "HqbTips";
        banksUrl = hqbUrl + "banks";
        cashBagWithdrawUrl = hqbUrl + "CashBagWithdraw";
        cashBagWithdrawNpUrl = hqbUrl + "CashBagWithdrawnp";
        hqbRechargeUrl = hqbUrl + "HqbRecharge";
        hqbIntellRechargeListUrl = hqbUrl + "HqbIntellRechargeList";
        intelligentTransListUrl = hqbUrl + "IntelligentTransList";
        hqbIntelligentTransUrl = hqbUrl + "HqbIntelligentTans";
        hqbIntelligentTransNpUrl = hqbUrl + "HqbIntelligentTansNP";
        // The homeUrl451 risk and notice endpoints.
        isNeedPopForR1Url = homeUrl451 + "IsNeedPopForR1";
        updateRiskToR2Url = homeUrl451 + "UpdateCustomerRiskToR2";
        noticeStayTraceUrl = homeUrl451 + "NoticeStayTrace";
        userRiskMatchFundUrl = homeUrl451 + "UserRiskMatchFund";
        // The pay channel, bank account, token and passport endpoints, all on accountHomeUrl.
        payChannelsUrl = accountHomeUrl + "GetPayChannels";
        hasPayChannelsUrl = accountHomeUrl + "HasPayChannels";
        yjktOpenPayChannelUrl = accountHomeUrl + "YJKTOpenPayChannel";
        sendCodeChangeChannelUrl = accountHomeUrl + "SendPhoneVerifyCodeForChangeChannel";
        quickOpenPayChannelUrl = accountHomeUrl + "QuickOpenPayChannel";
        canRevokeBankAccountUrl = accountHomeUrl + "CanRevokeBankAccount";
        revokeBankAccountUrl = accountHomeUrl + "RevokeBankAccount";
        revokeBankAccountNpUrl = accountHomeUrl + "RevokeBankAccountnp";
        bindTokenUrl = accountHomeUrl + "BindToken";
        inferencePassportUrl = accountHomeUrl + "InferencePassport";
        bindPassportUrl = accountHomeUrl + "BindPassport";
        changePassportUrl = accountHomeUrl + "ChangePassport";
        allocatedPassportUrl = accountHomeUrl + "AllocatedPassport";
        userCommunityStatusUrl = accountHomeUrl + "UserCommunityStatus";
        hasSecuritiesAccountUrl = accountHomeUrl + "HasCreatedSecuritiesAccount";
        // The redemption-check and coalesce endpoints on homeUrl451.
        isValidRedemptionUrl = homeUrl451 + "IsValidRedemption";
        coalesceSharePreviewUrl = homeUrl451 + "CoalesceSharePreview";
        coalesceShareUrl = homeUrl451 + "CoalesceShare";
        coalesceShareNpUrl = homeUrl451 + "CoalesceShareNP";
        // The sub-account endpoints are rebuilt from subAccountUrl, which itself is never
        // reassigned here.
        disbandSubAccountUrl = subAccountUrl + "DisbandSubAccountInfo";
        disbandSubAccountNpUrl = subAccountUrl + "DisbandSubAccountInfoNP";
        updateSubAccountUrl = subAccountUrl + "UpdateSubAccountInfo";
        updateSubAccountNpUrl = subAccountUrl + "UpdateSubAccountInfoNP";
        subAccountListUrl = subAccountUrl + "SubAccountList";
        signBusinessProtocolUrl = homeUrl451 + "SignBusinessProtocol";
        businessProtocolUrl = homeUrl451 + "BusinessProtocol";
        // The last lines rebuild the ration-plan mapping endpoint and the family endpoints from
        // their current bases.
        mappingRationPlanListUrl = conditionTradeUrl + "MappingRationPlanList";
        familyMainUrl = accountHomeUrl + "FamilyMain";
        familyInfoUrl = accountHomeUrl + "GetFamilyInfo";
        addFamilyMemberUrl = accountHomeUrl + "AddFamilyMember";
        inviteFamilyMemberUrl = accountHomeUrl + "InviteFamilyMember";
        respondInvitationUrl = accountHomeUrl + "RespondInvitation";
        deleteFamilyMemberUrl = accountHomeUrl + "DeleteFamilyMember";
        deleteFamilyMemberNpUrl = accountHomeUrl + "DeleteFamilyMemberNP";
        disbandFamilyUrl = accountHomeUrl + "DisbandFamily";
        disbandFamilyNpUrl = accountHomeUrl + "DisbandFamilyNP";
        isValidTokenUrl = accountHomeUrl + "isvalidtoken";
        familyAssetPreviewUrl = accountHomeUrl + "FamilyAssetPreview";
    }

    /**
     * Returns the field's current value, so a direct reassignment shows here at once, whereas the
     * interface URLs built from it change only after reloadUrls.
     */
    public static String getTradeApiBaseUrl() {
        return tradeApiBaseUrl;
    }

    // Strips a trailing ":port" (a colon after the scheme part) from the base URL.
    public static String getTradeApiHostWithoutPort() {
        if (tradeApiBaseUrl.indexOf(":", tradeApiBaseUrl.indexOf("//") + 2) > 0) {
            return tradeApiBaseUrl.substring(0, tradeApiBaseUrl.lastIndexOf(":"));
        }
        // Reached when no colon follows the scheme; the base is returned as it is.
        return tradeApiBaseUrl;
    }
}
