/*
 * Declares the callbacks a host object implements to carry out actions raised from web content,
 * such as navigation, login, payment, upload, sharing and local record keeping. Every method
 * returns void, so any result has to reach the page by some other path. Interface methods are
 * implicitly public and abstract, so adding one here forces every implementer to change.
 */
package com.elveza.android.fund.hybrid.bridge;

/***
 * js方法
 */
public interface HybridBridge{
    /**
     * Implementers must provide all 144 methods, named as UrlRouter calls them. Most take one String
     * param (the short link) or none; openBagMyAssets takes an int tag instead.
     */
    void backPreviousPage();

    void onInterceptedLink(String param);

    void openHuodongWeixinIndex();

    void openHqbBuy(String param);

    void shareHuodongWeixin();

    void openHuodongHqb();

    void openDqbBuy(String param);

    void openHuodongDqb();

    void connectService();

    void openNormalBuy(String param);

    void openAccount();

    void openZsbHome();

    void callTel(String param);

    void openZsbFundList();

    void openFeedback();

    void openZsbFundOper(String param);

    void backHomePage();

    void logoutToLogin();

    void openScheduledOper(String param);

    void webViewGoBack();

    void downloadApk();

    void openDfcfApp(String param);

    /**
     * Takes no argument, like the other home, market, fund-list and settings openers, so an
     * implementation cannot read values from the triggering link through this call.
     */
    void openTradeHome();

    void openNormalBuyHome();

    void openLoanApp(String param);

    void openScheduledHome();

    void openTopicPage(String param);

    void openSettings();

    void openBankCardManagement();

    void handleHeaderInfo(String param);

    void findFundPwd();

    void nativeLogin(String param);

    void openCustomerService();

    void nativePassportLogin(String param);

    void openHqbIntroduce();

    void tradeLogin(String param);

    void passportLogin(String param);

    void passportLoginH5(String param);

    /**
     * HybridActionNames defines FIXED_BAG_MY_ASSETS and INDEX_BAG_MY_ASSETS, yet there is only
     * this one bag method, so the int tag is the only thing a caller can use to tell its cases
     * apart.
     */
    void openBagMyAssets(int tag);

    void recordAction(String param);

    void passportRegister(String param);

    void passportRegisterH5(String param);

    void wxShareInfo(String param);

    void backToLogin(String param);

    void openWeixinShare(String param);

    void goJjbCompany(String param);

    /**
     * goNewPage and openNewPage are both declared, so an implementer must supply both, even though
     * GO_NEW_PAGE and GO_NEW_PAGE_B share the text "gonewpage".
     */
    void goNewPage(String param);

    void callNativePhone(String param);

    void jfBindResult(String param);

    void nativeEmOpenAccount(String param);

    void activityEmOpenAccount(String param);

    void searchFund(String param);

    void openScheduledRanking(String param);

    void openFundGrade(String param);

    void subscribeStateChanged(String param);

    void openMyAssetsHome(String param);

    void openDfcftLink(String param);

    void openQuickTrade(String param);

    void h5Upload(String param);

    void openNewsDetail(String param);

    void uploadImg(String param);

    void appLogSession(String param);

    /**
     * The parameter is named loadURL rather than param; Java parameter names don't bind callers,
     * and the value is still one String.
     */
    void jsUpload(String loadURL);

    void validateApp(String param);

    void h5SelectPayWay(String param);

    void h5PicsSelect(String param);

    void h5PicsDel(String param);

    void h5PicsUpload(String param);

    void openMarketStrategy(String param);

    void openAddCardList(String param);

    void openAddCardDetail(String param);

    void wealthCoinShareInfo(String param);

    void openOtherApp(String param);

    void taxpayerCommitSuccess(String param);

    void startPayment(String param);

    void openBankCardDetail(String param);

    void paymentSuccess(String param);

    void openPersonPage(String param);

    void bankSmsAlert(String param);

    void openTradeApp(String param);

    void changePurchase(String param);

    void operateCombo(String param);

    void createComboSuccess(String param);

    void appStoreDetail(String param);

    void getLoginData(String param);

    void executeMethodLoginInfo(String param);

    void executeMethodLoginInterface(String param);

    void executeMethodSearchCustom(String param);

    void jjbNewPost(String param);

    void nativeAppFollow(String param);

    void fundDynamicsForFundBar(String param);

    void executeMethodPostSuccess(String param);

    void openFundDetail(String param);

    void getLocalWebState(String param);

    void fundStorage(String param);

    void popToMark(String param);

    void openContacts(String param);

    void getContactName(String param);

    void chooseUpsdkPay(String param);

    void getCanMakePayType(String param);

    void chooseDevicePay(String param);

    void pointsPrjShare(String param);

    void signStatus(String param);

    void getDeviceInfo(String param);

    void emH5Title(String param);

    void xThirdPartyLogin(String param);

    void emH5NativeLogout(String param);

    void xLoginSuccess(String param);

    void emH5GetLoginStatus(String param);

    void xRegSuccess(String param);

    void changePwdSuccess(String param);

    void xOpenAccount(String param);

    void openNewPage(String param);

    void passportException(String param);

    void emH5NativeLogin(String param);

    void openNoNavWeb(String param);

    void openCfhH5(String param);

    void updateInfoSuccess(String param);

    /**
     * Separate from openNewsDetail, and both must be implemented.
     */
    void openPageNewsDetail(String param);
    void openPeriodSelect(String param);
    void linkTo(String param);

    void openFundBarHome(String param);

    void openFundBarProduct(String param);

    void openMarketHome();

    void openFundBarArticle(String param);

    void openMarketFund();

    void openFundBarPost(String param);

    void getBrowseFundRecord(String param);

    void openMarketFixedIncome();

    void recordBrowseFund(String param);

    void getSearchKeywordRecord(String param);


    void openMarketBigDataList();


    void openMarketOptiFundList();

    void recordSearchKeyword(String param);

    void openCaifuhaoHomePage();

    void clearSearchKeywordRecord(String param);

    void clearBrowseFundRecord(String param);


    void openAccountSettings();

    void showCommentView(String param);

    void openFundListEstimate();

    void setCalendarRemind(String param);

    void openFundListNetWorth();

    void queryCalendarRemind(String param);

    void openFundListStar();
}
