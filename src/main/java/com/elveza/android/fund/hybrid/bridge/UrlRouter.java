/*
 * Routes short-link strings sent from hybrid web pages to handler methods on a HybridBridge,
 * returning true when the link is taken and false when no rule fits. Both public entry points feed
 * one private dispatcher and differ only in matching mode: prefixed mode mostly expects an
 * "emfundapp:" marker before each keyword, while plain mode matches bare keywords and compares
 * some of them as whole strings. The dispatcher lowercases the link and, when nobody is logged in,
 * may divert it to the bridge using a static keyword list. It then walks two ordered chains of
 * tests, where the first match normally ends the call.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.libdebug.DebugWindow;

/**
 * H5 短链 URL 路由分派器
 */
public class UrlRouter {
    /**
     * 拦截模式
     * 此模式的short link都是以emfundapp:为前缀
     */
    private static final int MODE_PREFIXED = 0;
    /**
     * 拦截模式
     * 此模式的short link都不以emfundapp:为前缀
     */
    private static final int MODE_PLAIN = 1;
    /**
     * 拦截的关键字
     */
    public static String[] interceptKeywords;

    /**
     * Returns the shared array itself rather than a copy, so a caller that edits its elements
     * changes what every later dispatch checks.
     */
    public static String[] getInterceptKeywords() {
        return interceptKeywords;
    }

    /**
     * Stores the caller's array by reference in the static field, so it applies to every later
     * dispatch from either entry point. Passing null turns the logged-out interception off, and an
     * empty array makes it match nothing. Entries are compared against the lowercased link, so a
     * keyword must be lowercase to ever match. A null entry makes String.contains throw once the
     * loop reaches it.
     */
    public static void setInterceptKeywords(String[] interceptKeywords) {
        UrlRouter.interceptKeywords = interceptKeywords;
    }

    /**
     * Entry point for prefixed mode. In this mode the keyword helpers look for the "emfundapp:"
     * marker directly before most keywords, while those that WHITELIST reports are found anywhere.
     * The result is whatever dispatch returns: true means an interception or a branch took the
     * link, even when a rapid-tap guard dropped the handler call.
     */
    public static boolean routeWithPrefix(Activity activity, String myshortLink, HybridBridge bridge) {
        return dispatch(activity, myshortLink, bridge, MODE_PREFIXED);
    }

    /**
     * Entry point for plain mode, where keywords are searched without the marker and the
     * exact-match helper compares the whole normalised link. It is also the only mode in which an
     * unmatched link can raise the not-supported notice at the end of dispatch.
     */
    public static boolean routePlain(Activity activity, String myshortLink, HybridBridge bridge) {
        return dispatch(activity, myshortLink, bridge, MODE_PLAIN);
    }

    /**
     * Resolves one link to at most one bridge action, in a fixed priority order. Every branch
     * tests the lowercased copy but hands the original-case link to its handler, so parameters
     * keep their case. Most tests are substring checks, so a keyword placed earlier shadows any
     * later keyword that contains it. A new branch must therefore go below any branch whose
     * keyword contains its own, and above any branch whose keyword its own contains.
     */
    private static boolean dispatch(Activity activity, String myshortLink, HybridBridge bridge, int mode) {
        // Logging runs before the empty check, so null and empty links are still passed to both
        // loggers.
        FundLogger.debug("shortLink", myshortLink);
        DebugWindow.addLog("h5", myshortLink);
        // Null or empty input returns false at once, with no interception, no handler and no
        // notice, even in plain mode.
        if (TextUtils.isEmpty(myshortLink)) {
            return false;
        }
        // 匹配用小写，回调仍传原始短链
        String lowerLink = myshortLink.toLowerCase();
        // Interception needs three things: the link lacks "headerinfo", the account manager
        // reports no login for this activity, and a keyword list has been set. The first keyword
        // found anywhere in the lowercased link sends the original link to onInterceptedLink and
        // returns true before any route is tried. For example, with keywords {"buy"}, a logged-out
        // "emfundapp:ttjj-hqb-buy" is intercepted instead of reaching openHqbBuy.
        if (!lowerLink.contains("headerinfo") && !AccountManager.getInstance().hasLogined(activity) && interceptKeywords != null) {
            for (int i = 0; i < interceptKeywords.length; i++) {
                if (lowerLink.contains(interceptKeywords[i])) {
                    bridge.onInterceptedLink(myshortLink);
                    return true;
                }
            }
        }
        // Checked first among the routes, so any link holding either text goes back a page even if
        // it also carries a later keyword. When both texts appear, the host path is the action
        // recorded.
        if (lowerLink.contains("fundact.elveza.com/app2/html/") || lowerLink.contains("backpreviouspage")) {
            if (lowerLink.contains("fundact.elveza.com/app2/html/")) {
                bridge.recordAction("fundact.elveza.com/app2/html/");
            } else {
                bridge.recordAction("backpreviouspage");
            }
            bridge.backPreviousPage();
            return true;
        } else if (lowerLink.contains("ttjj-huodong-weixin-index")) {
            bridge.recordAction("ttjj-huodong-weixin-index");
            // Only logged-out users are subject to the rapid-tap guard here; a logged-in user
            // reaches openHuodongWeixinIndex on every tap.
            if (!AccountManager.getInstance().hasLogined(activity) && CommonUtils.isRapidClick()) {
                return true;
            }
            bridge.openHuodongWeixinIndex();
            return true;
        } else if (lowerLink.contains("ttjj-huodong-weixin-share")) {// 基金分享到微信
            bridge.recordAction("ttjj-huodong-weixin-share");
            bridge.shareHuodongWeixin();
            return true;
        } else if (lowerLink.contains("ttjj-huodong-hqb")) {
            bridge.recordAction("ttjj-huodong-hqb");
            // As in most guarded branches, the action is recorded before CommonUtils.isRapidClick
            // is asked, so a suppressed repeat tap is still recorded. It also still returns true,
            // which keeps the link consumed instead of letting it fall through to the later tests
            // and the false result.
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openHuodongHqb();
            return true;
        } else if (lowerLink.contains("ttjj-huodong-dqb")) {
            bridge.recordAction("ttjj-huodong-dqb");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openHuodongDqb();
            return true;
        } else if (lowerLink.contains("ttjj-hqb-buy")) {
            bridge.recordAction("ttjj-hqb-buy");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openHqbBuy(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-dqb-buy")) {
            bridge.recordAction("ttjj-dqb-buy");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openDqbBuy(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-normal-buy")) {// 普通基金页面跳转
            bridge.recordAction("ttjj-normal-buy");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openNormalBuy(myshortLink);
            return true;
        } else if ((lowerLink.contains("ttjj-call-phone") || lowerLink.contains("connectservice"))) {// 打电话
            if (lowerLink.contains("ttjj-call-phone")) {
                bridge.recordAction("ttjj-call-phone");
            } else {
                bridge.recordAction("connectservice");
            }
            bridge.connectService();
            return true;
        } else if (lowerLink.startsWith("tel")) {
            bridge.recordAction("tel");
            bridge.callTel(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-openaccount")) {// 开户
            bridge.recordAction("ttjj-openaccount");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openAccount();
            return true;
        } else if (lowerLink.contains("ttjj-zsb-home")) {
            bridge.recordAction("ttjj-zsb-home");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openZsbHome();
            return true;
        } else if (lowerLink.contains("ttjj-zsb-fundlist")) {
            bridge.recordAction("ttjj-zsb-fundlist");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openZsbFundList();
            return true;
        } else if (lowerLink.contains("ttjj-zsb-fundoper")) {
            bridge.recordAction("ttjj-zsb-fundoper");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openZsbFundOper(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-scheduled-oper")) {// 定投基金操作页面跳转
            bridge.recordAction("ttjj-scheduled-oper");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openScheduledOper(myshortLink);
            return true;
        } else if (lowerLink.contains("open_dfcf_app")) {
            bridge.recordAction("open_dfcf_app");
            bridge.openDfcfApp(myshortLink);
            return true;
        } else if (lowerLink.contains("open_loan_app")) {
            bridge.recordAction("open_loan_app");
            bridge.openLoanApp(myshortLink);
            return true;
        } else if (lowerLink.contains("topicpage")) {// 专题页面跳转
            bridge.recordAction("topicpage");
            bridge.openTopicPage(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-feedback")) {// 意见反馈
            bridge.recordAction("ttjj-feedback");
            bridge.openFeedback();
            return true;
        } else if (lowerLink.contains("headerinfo")) {
            bridge.recordAction("headerinfo");
            bridge.handleHeaderInfo(myshortLink);
            return true;
        } else if (matchesKeywordExact("nativelogin", lowerLink, mode)) {// 登录
            bridge.recordAction("nativelogin");
            bridge.nativeLogin(myshortLink);
            return true;
        } else if (matchesKeywordExact("nativepassportlogin", lowerLink, mode)) {
            bridge.recordAction("nativepassportlogin");
            bridge.nativePassportLogin(myshortLink);
            return true;
        } else if (lowerLink.contains("tradelogin")) {// 交易登录
            bridge.recordAction("tradelogin");
            bridge.tradeLogin(myshortLink);
            return true;
        } else if (matchesKeywordExact("passportlogin", lowerLink, mode) && !matchesKeywordExact("passportloginh5", lowerLink, mode)) {
            bridge.recordAction("passportlogin");
            bridge.passportLogin(myshortLink);
            return true;
        } else if (matchesKeywordExact("passportloginh5", lowerLink, mode)) {
            bridge.recordAction("passportloginh5");
            bridge.passportLoginH5(myshortLink);
            return true;
        } else if (matchesKeywordExact("passportregister", lowerLink, mode) && !matchesKeywordExact("passportregisterh5", lowerLink, mode)) {
            bridge.recordAction("passportregister");
            bridge.passportRegister(myshortLink);
            return true;
        } else if (matchesKeywordExact("passportregisterh5", lowerLink, mode)) {
            bridge.recordAction("passportregisterh5");
            bridge.passportRegisterH5(myshortLink);
            return true;
        } else if (lowerLink.contains("backhomepage")) {// 返回首页
            bridge.recordAction("backhomepage");
            bridge.backHomePage();
            return true;
        } else if (lowerLink.contains("wx_shareinfo")) {
            bridge.recordAction("wx_shareinfo");
            bridge.wxShareInfo(myshortLink);
            return true;
        } else if (lowerLink.contains("backtologin")) {
            bridge.recordAction("backtologin");
            bridge.backToLogin(myshortLink);
            return true;
        } else if (lowerLink.contains("logouttologin")) {
            bridge.recordAction("logouttologin");
            bridge.logoutToLogin();
            return true;
        } else if (lowerLink.contains("openweixinshare")) {
            bridge.recordAction("openweixinshare");
            bridge.openWeixinShare(myshortLink);
            return true;
        } else if (lowerLink.contains("gojjbcompany")) {
            bridge.recordAction("gojjbcompany");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.goJjbCompany(myshortLink);
            return true;
        } else if (isGoNewPage(lowerLink, mode)) {
            bridge.recordAction("gonewpage");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.goNewPage(DisplayFormatUtil.urlDecode(myshortLink));
            return true;
        } else if (lowerLink.contains("callnativephone")) {
            bridge.recordAction("callnativephone");
            bridge.callNativePhone(myshortLink);
            return true;
        } else if (lowerLink.contains("jfbindresult")) {
            bridge.recordAction("jfbindresult");
            bridge.jfBindResult(myshortLink);
            return true;
        } else if (lowerLink.contains("native=emopenaccount")) {
            bridge.recordAction("native=emopenaccount");
            bridge.nativeEmOpenAccount(myshortLink);
            return true;
        } else if (lowerLink.contains("activity=emopenaccount")) {
            bridge.recordAction("activity=emopenaccount");
            bridge.activityEmOpenAccount(myshortLink);
            return true;
        } else if (lowerLink.contains("fixedbag-myassets")) {
            bridge.recordAction("fixedbag-myassets");
            bridge.openBagMyAssets(1);
            return true;
        } else if (lowerLink.contains("indexbag-myassets")) {
            bridge.recordAction("indexbag-myassets");
            bridge.openBagMyAssets(2);
            return true;
        } else if (lowerLink.contains("webviewgoback")) {
            bridge.recordAction("webviewgoback");
            bridge.webViewGoBack();
            return true;
        } else if (lowerLink.contains("searchfund")) {
            bridge.recordAction("searchfund");
            bridge.searchFund(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-download-apk")) {
            bridge.recordAction("ttjj-download-apk");
            bridge.downloadApk();
            return true;
        } else if (lowerLink.contains("scheduled-ranking")) {
            bridge.recordAction("scheduled-ranking");
            bridge.openScheduledRanking(myshortLink);
            return true;
        } else if (lowerLink.contains("fund-grade")) {
            bridge.recordAction("fund-grade");
            bridge.openFundGrade(myshortLink);
            return true;
        } else if (lowerLink.contains("trade-home")) {
            bridge.recordAction("trade-home");
            bridge.openTradeHome();
            return true;
        } else if (lowerLink.contains("subscribestatechanged")) {
            bridge.recordAction("subscribestatechanged");
            bridge.subscribeStateChanged(myshortLink);
            return true;
        } else if (lowerLink.contains("normalbuy-home")) {
            bridge.recordAction("normalbuy-home");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openNormalBuyHome();
            return true;
        } else if (lowerLink.contains("scheduled-home")) {
            bridge.recordAction("scheduled-home");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openScheduledHome();
            return true;
        } else if (lowerLink.contains("myassets-home")) {
            bridge.recordAction("myassets-home");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMyAssetsHome(myshortLink);
            return true;
        } else if (lowerLink.contains("dfcft://") && !myshortLink.contains("dfcft://trade") && !myshortLink.contains("dfcft://quicktrade")) {
            bridge.recordAction("dfcft://");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openDfcftLink(myshortLink);
            return true;
        } else if (lowerLink.contains("dfcft://quicktrade")) {
            bridge.recordAction("dfcft://quicktrade");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openQuickTrade(myshortLink);
            return true;
        } else if (lowerLink.contains("h5upload")) {
            bridge.recordAction("h5upload");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.h5Upload(myshortLink);
            return true;
        } else if (matchesKeywordExact("newsdetail", lowerLink, mode)) {
            bridge.recordAction("newsdetail");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openNewsDetail(myshortLink);
            return true;
        } else if (matchesKeywordExact("settings", lowerLink, mode)) {
            bridge.recordAction("settings");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openSettings();
            return true;
        } else if (lowerLink.contains("bankcardmanagement")) {
            bridge.recordAction("bankcardmanagement");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openBankCardManagement();
            return true;
        } else if (lowerLink.contains("uploadimg")) {
            bridge.recordAction("uploadimg");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.uploadImg(myshortLink);
            return true;
        } else if (lowerLink.contains("findfundpwd")) {// 找回基金密码
            bridge.recordAction("findfundpwd");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.findFundPwd();
            return true;
        } else if (lowerLink.contains("applogsession")) {
            bridge.recordAction("applogsession");
            bridge.appLogSession(myshortLink);
            return true;
        } else if (lowerLink.contains("jsupload")) {
            bridge.recordAction("jsupload");
            bridge.jsUpload(myshortLink);
            return true;
        } else if (lowerLink.contains("customerservice")) {
            bridge.recordAction("customerservice");
            bridge.openCustomerService();
            return true;
        } else if (lowerLink.contains("validateapp")) {
            bridge.recordAction("validateapp");
            bridge.validateApp(myshortLink);
            return true;
        } else if (lowerLink.contains("hqbintroduce")) {
            bridge.recordAction("hqbintroduce");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openHqbIntroduce();
            return true;
        } else if (lowerLink.contains("h5selectpayway")) { // 选择支付方式
            bridge.recordAction("h5selectpayway");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.h5SelectPayWay(myshortLink);
            return true;
        } else if (lowerLink.contains("h5picsselect")) {
            bridge.recordAction("h5picsselect");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.h5PicsSelect(myshortLink);
            return true;
        } else if (lowerLink.contains("h5picsdel")) {
            bridge.recordAction("h5picsdel");
            bridge.h5PicsDel(myshortLink);
            return true;
        } else if (lowerLink.contains("h5picsupload")) {
            bridge.recordAction("h5picsupload");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.h5PicsUpload(myshortLink);
            return true;
        } else if (lowerLink.contains("market-home")) {
            bridge.recordAction("market-home");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMarketHome();
            return true;
        } else if (lowerLink.contains("market-fund")) {
            bridge.recordAction("market-fund");
            if (CommonUtils.isRapidClick())
              {return true;}
            // 不返回，继续匹配后面的短链
            bridge.openMarketFund();
        } else if (lowerLink.contains("market-fixedincome")) {
            bridge.recordAction("market-fixedincome");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMarketFixedIncome();
            return true;
        } else if (lowerLink.contains("market-bigdatalist")) {
            bridge.recordAction("market-bigdatalist");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMarketBigDataList();
            return true;
        } else if (lowerLink.contains("market-strategy")) {
            bridge.recordAction("market-strategy");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMarketStrategy(myshortLink);
            return true;
        } else if (lowerLink.contains("market-optifundlist")) {
            bridge.recordAction("market-optifundlist");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openMarketOptiFundList();
            return true;
        } else if (lowerLink.contains("addcard-list")) {
            bridge.recordAction("addcard-list");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openAddCardList(myshortLink);
            return true;
        } else if (lowerLink.contains("addcard-carddetail")) {
            bridge.recordAction("addcard-carddetail");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openAddCardDetail(myshortLink);
            return true;
        } else if (lowerLink.contains("caifuhao-homepage")) {
            bridge.recordAction("caifuhao-homepage");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openCaifuhaoHomePage();
            return true;
        } else if (lowerLink.contains("wealthcoin-shareinfo")) {
            bridge.recordAction("wealthcoin-shareinfo");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.wealthCoinShareInfo(DisplayFormatUtil.urlDecode(myshortLink));
            return true;
        } else if (lowerLink.contains("open-other-app")) {
            bridge.recordAction("open-other-app");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openOtherApp(myshortLink);
            return true;
        } else if (matchesKeywordExact("account-settings", lowerLink, mode)) {
            bridge.recordAction("account-settings");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openAccountSettings();
            return true;
        } else if (lowerLink.contains("taxpayercommitsuccess")) {
            bridge.recordAction("taxpayercommitsuccess");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.taxpayerCommitSuccess(myshortLink);
            return true;
        } else if (lowerLink.contains("startpayment")) {
            bridge.recordAction("startpayment");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.startPayment(myshortLink);
            return true;
        } else if (matchesKeywordExact("bankcarddetail", lowerLink, mode)) {
            bridge.recordAction("bankcarddetail");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openBankCardDetail(myshortLink);
            return true;
        } else if (lowerLink.contains("fundlist_estimate")) {
            bridge.recordAction("fundlist_estimate");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openFundListEstimate();
            return true;
        } else if (lowerLink.contains("fundlist_networth")) {
            bridge.recordAction("fundlist_networth");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openFundListNetWorth();
            return true;
        } else if (lowerLink.contains("fundlist_star")) {
            bridge.recordAction("fundlist_star");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openFundListStar();
            return true;
        } else if (lowerLink.contains("paymentsuccess")) { // 支付成功
            bridge.recordAction("paymentsuccess");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.paymentSuccess(myshortLink);
            return true;
        } else if (lowerLink.contains("personpage")) {
            bridge.recordAction("personpage");
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openPersonPage(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.BANK_SMS_ALERT)) {
            bridge.recordAction(HybridActionNames.BANK_SMS_ALERT);
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.bankSmsAlert(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.OPEN_TRADE_APP)) {
            bridge.recordAction(HybridActionNames.OPEN_TRADE_APP);
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.openTradeApp(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.CHANGE_PURCHASE)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.CHANGE_PURCHASE);
            bridge.changePurchase(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.OPERATE_COMBO)) {
            bridge.recordAction(HybridActionNames.OPERATE_COMBO);
            bridge.operateCombo(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.CREATE_COMBO_SUCCESS)) {
            bridge.recordAction(HybridActionNames.CREATE_COMBO_SUCCESS);
            bridge.createComboSuccess(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.APPSTORE_DETAIL)) {
            bridge.recordAction(HybridActionNames.APPSTORE_DETAIL);
            bridge.appStoreDetail(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.GET_LOGIN_DATA)) {
            bridge.recordAction(HybridActionNames.GET_LOGIN_DATA);
            bridge.getLoginData(myshortLink);
            return true;
        } else if (matchesKeyword("executemethodlogininfo", lowerLink, mode)) {
            bridge.recordAction("executemethodlogininfo");
            bridge.executeMethodLoginInfo(myshortLink);
            return true;
        } else if (matchesKeyword("executemethodlogininterface", lowerLink, mode)) {
            bridge.recordAction("executemethodlogininterface");
            bridge.executeMethodLoginInterface(myshortLink);
            return true;
        } else if (matchesKeyword("executemethodsearchcustom", lowerLink, mode)) {
            bridge.recordAction("executemethodsearchcustom");
            bridge.executeMethodSearchCustom(myshortLink);
            return true;
        } else if (matchesKeyword("jjbnewpost", lowerLink, mode)) {
            bridge.recordAction("jjbnewpost");
            bridge.jjbNewPost(myshortLink);
            return true;
        } else if (matchesKeyword("nativeappfollow", lowerLink, mode)) {
            bridge.recordAction("nativeappfollow");
            bridge.nativeAppFollow(myshortLink);
            return true;
        } else if (matchesKeyword("funddynamicsforfundbar", lowerLink, mode)) {
            bridge.recordAction("funddynamicsforfundbar");
            bridge.fundDynamicsForFundBar(myshortLink);
            return true;
        } else if (matchesKeyword("executemethodpostsuccess", lowerLink, mode)) {
            bridge.recordAction("executemethodpostsuccess");
            bridge.executeMethodPostSuccess(myshortLink);
            return true;
        } else if (lowerLink.contains("ttjj-funddetail")) {
            bridge.recordAction("ttjj-funddetail");
            bridge.openFundDetail(myshortLink);
            return true;
        } else if (matchesKeyword("getlocalwebstate", lowerLink, mode)) {
            bridge.recordAction("getlocalwebstate");
            bridge.getLocalWebState(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.FUND_STORAGE)) {
            bridge.recordAction(HybridActionNames.FUND_STORAGE);
            bridge.fundStorage(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.OPEN_CONTACTS)) {
            bridge.recordAction(HybridActionNames.OPEN_CONTACTS);
            bridge.openContacts(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.GET_CONTACT_NAME)) {
            bridge.recordAction(HybridActionNames.GET_CONTACT_NAME);
            bridge.getContactName(myshortLink);
            return true;
        } else if (matchesKeywordExact(HybridActionNames.CHOOSE_UPSDK_PAY, lowerLink, mode)) {
            bridge.recordAction(HybridActionNames.CHOOSE_UPSDK_PAY);
            bridge.chooseUpsdkPay(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.GET_CAN_MAKE_PAY_TYPE)) {
            bridge.recordAction(HybridActionNames.GET_CAN_MAKE_PAY_TYPE);
            bridge.getCanMakePayType(myshortLink);
            return true;
        } else if (matchesKeywordExact(HybridActionNames.CHOOSE_DEVICE_PAY, lowerLink, mode)) {
            bridge.recordAction(HybridActionNames.CHOOSE_DEVICE_PAY);
            bridge.chooseDevicePay(myshortLink);
            return true;
        }

        // A second chain, reached only when no branch above returned: either nothing above
        // matched, or the market-fund branch opened its page and carried on. The first match here
        // again ends the call with true.
        if (matchesKeyword("pointsprjshare", lowerLink, mode)) {
            bridge.recordAction("pointsprjshare");
            bridge.pointsPrjShare(myshortLink);
            return true;
        } else if (matchesKeyword("signstatus", lowerLink, mode)) {
            bridge.recordAction("signstatus");
            bridge.signStatus(myshortLink);
            return true;
        } else if (matchesKeyword("getdeviceinfo", lowerLink, mode)) {
            bridge.recordAction("getdeviceinfo");
            bridge.getDeviceInfo(myshortLink);
            return true;
        } else if (matchesKeyword("emh5title", lowerLink, mode)) {
            bridge.recordAction("emh5title");
            bridge.emH5Title(myshortLink);
            return true;
        } else if (matchesKeyword("xthirdpartylogin", lowerLink, mode)) {
            bridge.recordAction("xthirdpartylogin");
            bridge.xThirdPartyLogin(myshortLink);
            return true;
        } else if (matchesKeyword("emh5nativelogout", lowerLink, mode)) {
            bridge.recordAction("emh5nativelogout");
            bridge.emH5NativeLogout(myshortLink);
            return true;
        } else if (matchesKeyword("xloginsuccess", lowerLink, mode)) {
            bridge.recordAction("xloginsuccess");
            bridge.xLoginSuccess(myshortLink);
            return true;
        } else if (matchesKeyword("emh5getloginstatus", lowerLink, mode)) {
            bridge.recordAction("emh5getloginstatus");
            bridge.emH5GetLoginStatus(myshortLink);
            return true;
        } else if (matchesKeyword("xregsuccess", lowerLink, mode)) {
            bridge.recordAction("xregsuccess");
            bridge.xRegSuccess(myshortLink);
            return true;
        } else if (matchesKeyword("changepwdsuccess", lowerLink, mode)) {
            bridge.recordAction("changepwdsuccess");
            bridge.changePwdSuccess(myshortLink);
            return true;
        } else if (matchesKeyword("xopenaccount", lowerLink, mode)) {
            bridge.recordAction("xopenaccount");
            bridge.xOpenAccount(myshortLink);
            return true;
        } else if (isGoNewPageMarker(lowerLink, mode)) {
            bridge.recordAction("gonewpage");
            bridge.openNewPage(myshortLink);
            return true;
        } else if (matchesKeyword("emfundapp:passportexception", lowerLink, mode)) {
            bridge.recordAction("emfundapp:passportexception");
            bridge.passportException(myshortLink);
            return true;
        } else if (matchesKeywordExact("emh5nativelogin", lowerLink, mode)) {
            bridge.recordAction("emh5nativelogin");
            bridge.emH5NativeLogin(myshortLink);
            return true;
        } else if (matchesKeyword("eastmoney://wireless/h5/nonavweb", lowerLink, mode)) {
            bridge.recordAction("eastmoney://wireless/h5/nonavweb");
            bridge.openNoNavWeb(myshortLink);
            return true;
        } else if (matchesKeyword("eastmoney://page/cfhh5", lowerLink, mode)) {
            bridge.recordAction("eastmoney://page/cfhh5");
            bridge.openCfhH5(myshortLink);
            return true;
        } else if (matchesKeyword("updateinfosuccess", lowerLink, mode)) {
            bridge.recordAction("updateinfosuccess");
            bridge.updateInfoSuccess(myshortLink);
            return true;
        } else if (matchesKeyword("eastmoney://page/newsdetail", lowerLink, mode)) {
            bridge.recordAction("eastmoney://page/newsdetail");
            bridge.openPageNewsDetail(myshortLink);
            return true;
        } else if (lowerLink.contains("openperiodselect")) {
            bridge.recordAction("openperiodselect");
            if (CommonUtils.isRapidClick()) {
                return true;
            }
            bridge.openPeriodSelect(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.LINK_TO)) {
            bridge.recordAction(HybridActionNames.LINK_TO);
            if (CommonUtils.isRapidClick()){
             {return true;}
            }
            bridge.linkTo(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.FB_HOME)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.FB_HOME);
            // This handler receives a fixed, fully qualified activity class name instead of the
            // link, so parameters in the link are not passed on.
            bridge.openFundBarHome("com.elveza.android.fund.fundbar.activity.FundbarHomeActivity");
            return true;
        } else if (lowerLink.contains(HybridActionNames.FB_PRODUCT)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.FB_PRODUCT);
            bridge.openFundBarProduct(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.FB_ARTICLE)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.FB_ARTICLE);
            bridge.openFundBarArticle(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.FB_POST)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.FB_POST);
            bridge.openFundBarPost(myshortLink);
            return true;
        } else if (lowerLink.contains("poptomark")) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction("poptomark");
            bridge.popToMark(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.GET_BROWSE_FUND_RECORD)) {
            bridge.recordAction(HybridActionNames.GET_BROWSE_FUND_RECORD);
            bridge.getBrowseFundRecord(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.RECORD_BROWSE_FUND)) {
            bridge.recordAction(HybridActionNames.RECORD_BROWSE_FUND);
            bridge.recordBrowseFund(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.GET_SEARCH_KEYWORD_RECORD)) {
            bridge.recordAction(HybridActionNames.GET_SEARCH_KEYWORD_RECORD);
            bridge.getSearchKeywordRecord(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.RECORD_SEARCH_KEYWORD)) {
            bridge.recordAction(HybridActionNames.RECORD_SEARCH_KEYWORD);
            bridge.recordSearchKeyword(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.CLEAR_SEARCH_KEYWORD_RECORD)) {
            bridge.recordAction(HybridActionNames.CLEAR_SEARCH_KEYWORD_RECORD);
            bridge.clearSearchKeywordRecord(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.CLEAR_BROWSE_FUND_RECORD)) {
            bridge.recordAction(HybridActionNames.CLEAR_BROWSE_FUND_RECORD);
            bridge.clearBrowseFundRecord(myshortLink);
            return true;
        } else if (lowerLink.contains(HybridActionNames.SHOW_COMMENT_VIEW)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.SHOW_COMMENT_VIEW);
            bridge.showCommentView(myshortLink);
            return true;
        } else if (matchesKeyword(HybridActionNames.SET_CALENDAR_REMIND, lowerLink, mode)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.SET_CALENDAR_REMIND);
            bridge.setCalendarRemind(myshortLink);
            return true;
        } else if (matchesKeyword(HybridActionNames.QUERY_CALENDAR_REMIND, lowerLink, mode)) {
            if (CommonUtils.isRapidClick())
              {return true;}
            bridge.recordAction(HybridActionNames.QUERY_CALENDAR_REMIND);
            bridge.queryCalendarRemind(myshortLink);
            return true;
        }

        // Fallback for links that no branch took. Only in plain mode, and only when
        // ServerAddressManager reports selected index 0, it shows a Snackbar over the activity's
        // decor view. The Snackbar says the short link is not supported yet and passes 1000 as its
        // duration. Prefixed-mode misses return silently, and both cases return false.
        if (mode == MODE_PLAIN) {
            if (ServerAddressManager.getInstance(activity).getSelectedIndex() == 0) {
                Snackbar.make(activity.getWindow().getDecorView(), "该短链暂不支持..", 1000).show();
            }
        }
        return false;
    }

    /**
     * Substring test whose form depends on mode. Prefixed mode looks for "emfundapp:" immediately
     * followed by the keyword: "signstatus" matches "emfundapp:signstatus?cb=x" but not
     * "signstatus" alone. A keyword that WHITELIST reports is instead found anywhere. Plain mode
     * finds the bare keyword anywhere, and any other mode value returns false. The url is already
     * lowercase, so expected must be too.
     */
    private static boolean matchesKeyword(String expected, String url, int mode) {
        if (mode == MODE_PREFIXED) {
            if (HybridActionNames.WHITELIST.contains(expected)) {
                return url.contains(expected);
            }
            return url.contains("emfundapp:" + expected);
        } else if (mode == MODE_PLAIN) {
            return url.contains(expected);
        }
        return false;
    }

    /**
     * Prefixed mode behaves exactly like matchesKeyword; only plain mode differs, comparing the
     * whole normalised link instead of searching inside it. Worked case: "emfundapp:settings(1)"
     * loses its marker to give "settings(1)", is cut at "(" to give "settings", and equals
     * "settings", so it matches. "settings?x=1" and "opensettings" do not match.
     */
    private static boolean matchesKeywordExact(String expected, String url, int mode) {
        if (mode == MODE_PREFIXED) {
            if (HybridActionNames.WHITELIST.contains(expected)) {
                return url.contains(expected);
            }
            return url.contains("emfundapp:" + expected);
        } else if (mode == MODE_PLAIN) {
            // 1.如果是以emfundapp为头字符串,去掉它
            if (url.startsWith("emfundapp:")) {
                // String.replace removes every occurrence of the marker, not only the leading one.
                // The change stays local because only the parameter is reassigned.
                url = url.replace("emfundapp:", "");
            }
            // 2.如果包含括号，截取 ( 之前的部分
            if (url.contains("(") && url.contains(")")) {
                // Both brackets must be present for the cut, which keeps what precedes the first
                // "(". So "newsdetail(" with no closing bracket stays whole and fails the
                // comparison.
                url = url.substring(0, url.indexOf("("));
            }
            // TextUtils.equals is true only for equal content or two nulls, so any trailing query
            // text or whitespace left after normalising makes the match fail.
            return TextUtils.equals(url, expected);
        }
        return false;
    }

    private static boolean isGoNewPage(String url, int mode) {
        if (mode == MODE_PREFIXED) {
            return url.contains("emfundapp:gonewpage");
        }
        if (mode == MODE_PLAIN) {
            return url.contains("gonewpage");
        }
        return false;
    }

    /**
     * Prefixed mode keys on a colon after the word rather than the marker before it, so
     * "other:gonewpage:u" passes this test but not isGoNewPage. In plain mode the test is
     * identical to isGoNewPage.
     */
    private static boolean isGoNewPageMarker(String url, int mode) {
        if (mode == MODE_PREFIXED) {
            return url.contains("gonewpage:");
        }
        if (mode == MODE_PLAIN) {
            return url.contains("gonewpage");
        }
        return false;
    }
}
