package com.elveza.android.berlin;

import com.elveza.android.util.AppContext;
import com.elveza.config.HomeConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.stub.server.StubServer;

import java.io.IOException;

/**
 * The program's Application for tests and the start command: the real LauncherApplication, with
 * the app's own server-list settings (ServerListConfig, kept in memory only) pointed at the
 * servers' stand-in before the start-up runs, so the server-list check that the start-up begins
 * asks the stand-in; the live part's hosts, which its own start sets, again after it.
 */
public class StubServerApplication extends LauncherApplication {

    @Override
    public void onCreate() {
        // ServerListConfig's items read the app's preferences through AppContext.
        AppContext.init(this);
        // The image library's native loader (SoLoader) reads the app's native library folder,
        // which a device always has; here it is an empty one.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        pointAtStubServer();
        // The fund preferences' handle (SharedPrefsHelper) stays in a static from its first caller:
        // on a device it ends with the process, here each test's app gets its own preferences.
        try {
            java.lang.reflect.Field preferences =
                    com.elveza.android.fund.util.SharedPrefsHelper.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
            // So does the trade page config's manager, on the preferences of the app that made it.
            java.lang.reflect.Field tradeConfig =
                    com.elveza.home.config.TradeConfigManager.class.getDeclaredField("self");
            tradeConfig.setAccessible(true);
            tradeConfig.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // So do the self-selected funds that the fund pages keep in memory.
        com.elveza.android.fund.util.cache.SelectedFundCache.getInstance().getAll().clear();
        // And the quote rights the socket answered for an earlier test's account.
        com.elveza.android.sdk.net.socket.SocketPermissionUtil.clear();
        // And the self-stock groups that an earlier test's app loaded: this app's start loads the
        // stored ones itself, and isInitSuccess tells when they are in.
        com.elveza.stock.selfstock.manager.SelfStockManager.getInstance().resetSelfStockData(
                new java.util.ArrayList<com.elveza.stock.selfstock.bean.SelfStockGroupPo>(),
                com.elveza.account.AccountManager.isLoggedIn());
        super.onCreate();
        pointFundConfigTablesAtStubServer();
        pointLiveHostsAtStubServer();
        registerActivityLifecycleCallbacks(new LiveActivities());
    }

    /**
     * Called as each test ends. On a device a test's windows go with the process; here the next
     * test starts in the same one, and a late answer to a page that a test left open would lay
     * out its views while the next test's app is not yet there. So the windows of the activities
     * still alive are taken off the screen.
     * <p>
     * The cache ORM creates its tables when a cache task first opens this app's database, and
     * finds them by DOMAIN_PACKAGE_NAME in the package info, which Robolectric clears as the test
     * ends and installs again for the next one. A task left over from this app that first opens
     * the database across that reinstall reads no DOMAIN_PACKAGE_NAME but finds the package: the
     * ORM then loads every class of the build on the cache's only thread, and a class that reads
     * the cache while it loads waits on that thread. So the cache thread runs this app's queued
     * tasks and opens its database now, which stays open (and the ORM with it) for later tasks.
     */
    @Override
    public void onTerminate() {
        com.elveza.library.cache.db.CacheManager.forKey("StubServerApplication").get(String.class);
        for (android.app.Activity activity : new java.util.ArrayList<>(LiveActivities.alive)) {
            android.view.View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        LiveActivities.alive.clear();
        super.onTerminate();
    }

    /** The activities created and not yet destroyed. */
    private static class LiveActivities implements ActivityLifecycleCallbacks {
        static final java.util.List<android.app.Activity> alive = new java.util.ArrayList<>();

        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
            alive.add(activity);
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
            alive.remove(activity);
        }

        @Override
        public void onActivityStarted(android.app.Activity activity) {
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
        }
    }

    /**
     * The fund config server's slot ("appconfig", 5) of ServerAddressManager's environment tables,
     * which every fund page's resume (reloadConfig) applies before the config hosts: at the stand-in
     * too (FundSubAccountStub's product explanations, ...).
     */
    private void pointFundConfigTablesAtStubServer() {
        String config;
        try {
            config = StubServer.shared().baseUrl() + "/appconfig/";
            Object manager = com.elveza.android.fund.util.ServerAddressManager.getInstance(this);
            for (String name : new String[] {"internalUrls", "publicTestUrls", "officialUrls", "officialLvsUrls", "backupUrls", "internalBackupUrls"}) {
                java.lang.reflect.Field urls = com.elveza.android.fund.util.ServerAddressManager.class.getDeclaredField(name);
                urls.setAccessible(true);
                ((String[]) urls.get(manager))[5] = config;
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("fund environment tables not found", e);
        }
        com.elveza.android.fund.util.api.FundApiUrls.appConfigHost = config;
    }

    static void pointAtStubServer() {
        String base;
        try {
            base = StubServer.shared().baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException("servers' stand-in did not start", e);
        }
        ServerListConfig.isGraySwitcher.updateCurrentConfig(false);
        ServerListConfig.serverListURL.updateCurrentConfig(base + "/nsm/serverlist");
        ServerListConfig.fileSumURL.updateCurrentConfig(base + "/nsm/filesum");
        // The self-stock roaming server (MyStockRequests adds /mystock_mobile).
        com.elveza.config.SelfChosenConfig.roamPrefix.updateCurrentConfig(base);
        // The home flow's recommend service (HomeRequests.postFlowRequest adds /infoService).
        HomeConfig.flowEndpoint.updateCurrentConfig(base + "/advise");
        // The message center's service messages (HomeRequests.fetchServiceMessages).
        com.elveza.config.PushConfig.serviceMessagePoint.updateCurrentConfig(base);
        com.elveza.config.MeConfig.signedServer.updateCurrentConfig(base); // the Me page's sign-in (SignStub)
        // The news services (NewsUrlBuilder: article content and column lists).
        com.elveza.config.NewsConfig.baseNewsURL.updateCurrentConfig(base + "/news");
        com.elveza.config.NewsConfig.newsContentURL.updateCurrentConfig(base + "/news/api/content");
        com.elveza.config.NewsConfig.newsTabSelfURL.updateCurrentConfig(base + "/news/self");
        // The live list (the home's live tab).
        com.elveza.config.ZhiboConfig.baseZhiboURL.updateCurrentConfig(base + "/live");
        pointLiveHostsAtStubServer();
        pointOtherHostsAtStubServer(base);
    }

    /**
     * The live part's hosts at the stand-in. The live part's start (LiveEntry, in the app's
     * onCreate) sets them to its environment's own hosts, so onCreate runs this again after it.
     */
    static void pointLiveHostsAtStubServer() {
        String base;
        try {
            base = StubServer.shared().baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException("servers' stand-in did not start", e);
        }
        // The live rooms' user services (UserApiClient).
        com.elveza.emlive.sdk.ApiEndpoints.liveApiHost = base + "/live";
        // The live IM server's channel service (ChannelRequests, LiveChannelImStub).
        com.elveza.emlive.sdk.im.ImApiUrls.baseUrl = base + "/live";
        // The live rooms' IM socket (ImSocketConfig, which the live sign-in's IMManager.startIM
        // connects to) at the stand-in's IM socket on loopback (ImSocketStub).
        try {
            com.elveza.android.im.ImSocketConfig.host = com.elveza.stub.server.ImSocketStub.shared().host();
            com.elveza.android.im.ImSocketConfig.port = com.elveza.stub.server.ImSocketStub.shared().port();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("IM socket stand-in not started", e);
        }
        // The live pages' services (UserApiClient.submitSuggestion).
        com.elveza.emlive.sdk.ApiEndpoints.pagesApiHost = base + "/live";
        // The live account and page services (sns: agreements, black list).
        com.elveza.emlive.sdk.ApiEndpoints.snsBaseUrl = base + "/live";
        // The live account service (sign-up and first sign-in: LoginService, LiveAccountStub).
        com.elveza.emlive.sdk.account.AccountConfig2.accountUrl = base + "/liveaccount";
        // The live cash service (diamond exchange: CashHistoryPresenter, LiveCashStub).
        com.elveza.emlive.sdk.cash.CashApiConfig.baseUrl = base + "/livecash";
        // The live part's other hosts (its start sets them, EnvironmentSwitch) at the stand-in too,
        // so no live request leaves this machine; the stand-in answers the paths it serves.
        com.elveza.emlive.sdk.ApiEndpoints.listBaseUrl = base + "/live";
        com.elveza.emlive.sdk.ApiEndpoints.soStockBaseUrl = base + "/live";
        com.elveza.emlive.sdk.ApiEndpoints.commentBaseUrl = base + "/live";
        com.elveza.emlive.sdk.ApiEndpoints.albumBaseUrl = base + "/live";
        com.elveza.emlive.sdk.ApiEndpoints.h5BaseUrl = base + "/live";
        com.elveza.emlive.sdk.ApiEndpoints.h5StationBaseUrl = base + "/live";
        com.elveza.emlive.sdk.account.AccountConfig2.codeUrl = base + "/liveaccount";
        com.elveza.emlive.sdk.account.AccountConfig2.avatarUploadUrl = base + "/liveaccount";
        com.elveza.emlive.ImageUrls.snsImageUrl = base + "/live";
        com.elveza.emlive.sdk.im.PlaybackLoader.baseUrl = base + "/live";
        com.elveza.emlive.sdk.statistics.StatisticsEndpoints.baseUrl = base + "/live";
        com.elveza.emlive.sdk.stock.StockUrls.pageUrlFormat = base + "/live/stockhelper?code=%s&channel_id=%s&plat=%s"
                + "&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";
        com.elribex.android.util.haitunutil.AvatarUtil.urlFormat = base + "/live/qface/%s/%s?v=%s";
    }

    private static void pointOtherHostsAtStubServer(String base) {
        // The trade hosts (their defaults name fixed addresses) at the stand-in's trade services.
        com.elveza.home.config.TradeGlobalConfigManager.tradeBaseUrl = base;
        com.elveza.home.config.TradeGlobalConfigManager.getInstance().noticeGetUrl = base + "/api/NoticeApi/GetLayerNoticeList";
        com.elveza.home.config.TradeGlobalConfigManager.getInstance().noticeSaveUrl = base + "/api/NoticeApi/SaveLayerNoticeClick";
        com.elveza.home.config.TradeAppConfig.hostUrl = base;
        // The trade page config (TradeConfigManager: the trade tab's entries, and its md5 beside it).
        com.elveza.config.TradeGlobalConfig.homeConfig.updateCurrentConfig(base + "/data/trade_page_config.txt", false);
        // The trade global config (TradeAppConfig: the trade logins' and the service row's help
        // addresses and number, its md5 beside it), and the HK/US ones (HkUsaGlobalConfigManager,
        // HomeHkUsaConfig: the HK/US service row; one md5 file for both).
        com.elveza.config.TradeGlobalConfig.globalConfig.updateCurrentConfig(base + "/data/trade_global_config.txt", false);
        com.elveza.config.TradeGlobalConfig.globalHkUsaConfig.updateCurrentConfig(base + "/data/trade_global_hk_usa_config.txt", false);
        com.elveza.config.TradeGlobalConfig.homeHkUsaConfig.updateCurrentConfig(base + "/data/trade_page_hk_usa_config.txt", false);
        com.elveza.config.TradeGlobalConfig.globalHkUsaMd5Config.updateCurrentConfig(base + "/data/global_page_hk_usa_md5.txt", false);
        // The fund trade home's new-stock count (TradeFundEntryFragment: <tradeBaseUrl>/External/...).
        com.elveza.home.config.TradeAppConfig.tradeBaseUrl = base;
        // The account server (RegistService: the kaihu pages' requests, KaihuStub).
        com.elveza.home.config.TradeAppConfig.getInstance().accountApiUrl = base + "/kaihu/account/";
        // The fund-securities bind service (TradeLogicalTransferFragment, TradeBindJjFragment: <bindServiceUrl>/FundBind/..., FundBindStub).
        com.elveza.home.config.TradeAppConfig.getInstance().bindServiceUrl = base;
        // The trade message centre (TradeMessageApi: <messageCenterUrl>/api/MessageCenter/..., TradeMessageStub).
        com.elveza.home.config.TradeAppConfig.getInstance().messageCenterUrl = base;
        // The HK/US trade services (HkTradeConfigManager's test address, in the preferences that
        // class keeps it in) at the stand-in's HK trade service (HkTradeStub).
        try {
            java.lang.reflect.Field prefs = com.elveza.home.config.HkTradeConfigManager.class.getDeclaredField("SP_NAME");
            prefs.setAccessible(true);
            AppContext.getContext().getSharedPreferences((String) prefs.get(null), android.content.Context.MODE_PRIVATE).edit()
                    .putBoolean(com.elveza.home.config.HkTradeConfigManager.HK_TEST_URL_ENABLE_KEY, true)
                    .putString(com.elveza.home.config.HkTradeConfigManager.HK_TRADE_CONFIG_URL_KEY, base + "/hktrade").commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("HK trade settings not found", e);
        }
        // The NEEQ deal pages (DealSanBanFragment appends <code>.html).
        com.elveza.config.SanBanConfig.prefixURL.updateCurrentConfig(base + "/neeq/deal/");
        // The company profile pages of Shanghai/Shenzhen stocks (F10Fragment adds ?fc=).
        com.elveza.config.F10Config.hushenURL.updateCurrentConfig(base + "/F10/V/indexv1");
        // theme investment (主题投资): its server, detail and hot-discussion pages (ThemeStub)
        com.elveza.config.ThematicInvestmentConfig.baseUrl.updateCurrentConfig(base + "/theme/");
        com.elveza.config.ThematicInvestmentConfig.detailH5Url.updateCurrentConfig(base + "/theme/detail?themeid=");
        com.elveza.config.ThematicInvestmentConfig.hotDiscussH5Url.updateCurrentConfig(base + "/theme/discuss/");
        com.elveza.config.LimitUpConfig.baseUrl.updateCurrentConfig(base + "/theme/");
        // The fluctuation server of the decision tools (盘口异动: IndexFluctuationFragment; DecisionStub).
        com.elveza.config.StockConfig.fluctuationUrl.updateCurrentConfig(base + "/decision/");
        // The money-flow page's bullish/bearish vote (MoneyFlowHSFragment: VoteRequestManager; StockVoteStub).
        com.elveza.config.StockConfig.voteUrl.updateCurrentConfig(base + "/stockvote/");
        // The smart-choice lists (ChooseStockListActivity: <baseUrl>/list/<type>, ChooseStockStub).
        com.elveza.config.SmartChosenConfig.baseUrl.updateCurrentConfig(base + "/choosestock");
        // The stock-pick page's functions (StockPickFragment: <menuUrl>?type=<market>, StockPickStub).
        com.elveza.config.StockPickConfig.menuUrl.updateCurrentConfig(base + "/stockpick/menu");
        com.elveza.config.StockNewsListConfig.stockItemURL.updateCurrentConfig(base + "/theme/news");
        com.elveza.config.StockNewsListConfig.stockItemNoticeEventReminderURL.updateCurrentConfig(base + "/news/events");
        com.elveza.config.StockNewsListConfig.stockItemImportantNoticeURL.updateCurrentConfig(base + "/news/important");
        // The real-portfolio server (its rankings: PfService.requestRankList with a rank id).
        com.elveza.config.RealTradeConfig.realPfUrl.updateCurrentConfig(base + "/rpf/JS.aspx");
        // The simulated-portfolio server (rankings, user portfolios, search, create: PfService).
        com.elveza.config.PortfolioConfig.baseUrl.updateCurrentConfig(base);
        // The simulated-trade server (sessions, accounts, holdings, deals: TradeService, VirtualTradeStub).
        com.elveza.trade.service.TradeService.baseUrl = base;
        // The guba (stock forum) server: posts, replies, users (GubaStub).
        com.elveza.config.GubaConfig.baseUrl.updateCurrentConfig(base + "/guba");
        com.elveza.config.GuBaInteractConfig.baseURL.updateCurrentConfig(base + "/guba");
        // The tracker's upload server (UploadManager appends records, breakdowns ...; TrackingStub).
        if (!com.elveza.android.lib.tracking.Tracker.getInstance().getServerUrls().contains(base + "/track/")) {
            com.elveza.android.lib.tracking.Tracker.getInstance().getServerUrls().add(base + "/track/");
        }
        // The fund trade server's business services (FundApiUrls: <homeUrl451>CoalesceShareNP ...,
        // FundStub).
        com.elveza.android.fund.util.api.FundApiUrls.homeUrl451 = base + "/fundtrade/Business/home/";
        // The fund account server (FundApiUrls: <accountHomeUrl>SetDividendsMethod ..., FundStub).
        com.elveza.android.fund.util.api.FundApiUrls.accountHomeUrl = base + "/fundtrade/User/home/";
        // The cash-bag (hqb) server (FundApiUrls: <hqbUrl>getworkdaybyfcode ..., FundStub).
        com.elveza.android.fund.util.api.FundApiUrls.hqbUrl = base + "/hqb/";
        // The fund trade server's card services (FundApiUrls: <homeUrl452>GetUserBankDetailInfo ...,
        // FundBankDetailStub), where ServerAddressManager puts them from the trade address.
        com.elveza.android.fund.util.api.FundApiUrls.homeUrl452 = base + "/fundtrade/Trade/home/";
        // The quote server's index quotes of the fund pages' index bars (FundApiUrls:
        // <numericApplicationUrl>?type=CT&cmd=0000011,..., IndexQuoteStub).
        com.elveza.android.fund.util.api.FundApiUrls.numericApplicationUrl = base + "/EM_Finance2014NumericApplication/JS.aspx";
        // The passport's mobile sign-up (FundEastRegActivity: verification code and register, PassportRegStub).
        com.elveza.android.fund.fundmarket.activity.eastpass.FundEastRegActivity.vcodeUrl = base + "/user/pt_mob_getvcode_20140214?mob=%s";
        com.elveza.android.fund.fundmarket.activity.eastpass.FundEastRegActivity.registerUrl = base + "/user/pt_mob_reg_20140214?mob=%s&pwd1=%s&rd=%s&vcode=%s&vccookie=%s";
        // The passport's sync service (FundEastModifyPasswordActivity: password change, PassportSyncStub).
        com.elveza.android.fund.util.url.ApiUrls.passwordUrl = base + "/fundmobileapp/mobile.aspx";
        // The fund market server's company list (FundSelectedActivity, FundCompanyStub).
        com.elveza.android.fund.util.url.ApiUrls.companyListUrl = base + "/fundmarket/FundMNewApi/FundMNCompanyList";
        // The fund config server (FundApiUrls.appConfigHost: screen.aspx, config/homenew ...,
        // FundConfigStub); ServerAddressManager sets it from its environment table on each start,
        // so every entry of that table points at the stand-in.
        com.elveza.android.fund.util.api.FundApiUrls.appConfigHost = base + "/appconfig/";
        try {
            for (String name : new String[] {"appconfigHosts", "appconfigAltHosts"}) {
                java.lang.reflect.Field hosts = com.elveza.android.fund.util.ServerAddressManager.class.getDeclaredField(name);
                hosts.setAccessible(true);
                java.util.Arrays.fill((String[]) hosts.get(null), base + "/appconfig/");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("fund config hosts not found", e);
        }
        // The applet server (ServerAddressManager's mini-program domains: the weex library's list and
        // package addresses, which the start builds from them; AppletStub).
        try {
            java.lang.reflect.Field domains = com.elveza.android.fund.util.ServerAddressManager.class.getDeclaredField("miniProgramDomains");
            domains.setAccessible(true);
            java.util.Arrays.fill((String[]) domains.get(null), base + "/applet/");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("mini-program domains not found", e);
        }
        // Its secure address (FundApiUrls.appConfigSecureUrl: config/HighProduct/ ..., FundConfigStub).
        com.elveza.android.fund.util.api.FundApiUrls.appConfigSecureUrl = base + "/appconfig/";
        // The more-apps page's app list and its order (AdConfigManager: mobilead/cfg/android.cfg and
        // android.px.cfg), as data files of the stand-in (data/mobilead/cfg/).
        try {
            for (String name : new String[] {"CFG_URL", "PX_CFG_URL"}) {
                java.lang.reflect.Field url = com.elveza.android.fund.fundmore.adconfig.AdConfigManager.class.getDeclaredField(name);
                url.setAccessible(true);
                url.set(null, ((String) url.get(null)).replaceFirst("^.*?/mobilead/", base + "/data/mobilead/"));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("more-apps config addresses not found", e);
        }
        // The fixed-term (dqb) server (FundApiUrls: <dqbUrl>GetFixBagList ..., FundFixedStub).
        com.elveza.android.fund.util.api.FundApiUrls.dqbUrl = base + "/fundtrade/Business/dqb/";
        // The index-fund (zsb) server (FundApiUrls: <zsbUrl>IndexBagMain ..., FundIndexStub).
        com.elveza.android.fund.util.api.FundApiUrls.zsbUrl = base + "/fundtrade/Business/zsb/";
        com.elveza.android.fund.util.api.FundApiUrls.reloadUrls();
        // The old fund pages' account and business servers (UrlParser: <FUND_BUSINESS_HOME_URL>
        // GetInvestmentDetail ..., FundRationRecordStub; <FUND_BUSINESS_ZSB_URL>IndexBagBusinQuery,
        // FundIndexBusinStub; <FUND_BUSINESS_HQB_URL>HqbRechargeFundList, FundHqbFundListStub);
        // resetURL builds the services from them.
        com.elveza.android.fund.network.utils.UrlParser.FUND_CUSTOMER_URL = base + "/fundtrade/User/home/";
        com.elveza.android.fund.network.utils.UrlParser.FUND_BUSINESS_HOME_URL = base + "/fundtrade/Business/home/";
        com.elveza.android.fund.network.utils.UrlParser.FUND_BUSINESS_ZSB_URL = base + "/fundtrade/Business/zsb/";
        com.elveza.android.fund.network.utils.UrlParser.FUND_BUSINESS_HQB_URL = base + "/fundtrade/Business/hqb/";
        // and its data server (FUND_URL: FundDataForMobile.aspx ..., FundThrowRankStub)
        com.elveza.android.fund.network.utils.UrlParser.FUND_URL = base;
        // and its interface server (FUND_L_URL: do.aspx, the fund list download, FundListStub)
        com.elveza.android.fund.network.utils.UrlParser.FUND_L_URL = base;
        String cashHome = com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity.BASE_URL;
        String cashTransfer = com.elveza.android.fund.activity.CashTreasure.CashTransferActivity.BASE_URL;
        com.elveza.android.fund.network.utils.UrlParser.resetURL();
        // resetURL builds the cash-bag pages' addresses too; those stay as the pages have them
        com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity.BASE_URL = cashHome;
        com.elveza.android.fund.activity.CashTreasure.CashTransferActivity.BASE_URL = cashTransfer;
        // The fund trade server's default address, from which every fund page's resume
        // (ServerAddressManager.reloadConfig) builds the addresses above again.
        com.elveza.android.fund.util.fundmanager.UrlConfig.trade2Url = base + "/fundtrade";
        // The fund market server (UrlConfig.getFundMNewApiUrl: FundMNGDLCCalendarList ...,
        // FundCalendarStub) and the fund config server (config/FundOptimization/ ...,
        // FundOptimizationStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.marketUrl = base + "/fundmarket/";
        com.elveza.android.fund.util.fundmanager.UrlConfig.appConfigUrl = base + "/appconfig/";
        // The testers' feedback server (FundFeekbackTestActivity: <feedbackTestUrl>HandlerTestInfo.ashx,
        // HandlerLogFile.ashx; FundFeedbackTestStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.feedbackTestUrl = base + "/feedbacktest/";
        // The fund recommendation server (UrlConfig.getRecomConfigUrl: the fund market tab's
        // modules, api/config/market, FundConfigStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.recomUrl = base + "/recom/";
        // The fund search server (UrlConfig.getFundMSearchUrl: FundSearchNewHotList, FundHotSearchStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.suggestUrl = base + "/suggest/";
        // The market centre page that the fund home's index views open (UrlConfig.stockMarketUrl, IndexQuoteStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.stockMarketUrl = base + "/ttjj/";
        // The change-card video service (UrlConfig.serverHost: its uploads and WebRTC room;
        // wsServerUrl: its queue socket, which the stand-in does not speak, so the queue page
        // sees the connection drop instead of reaching a fixed address).
        com.elveza.android.fund.util.fundmanager.UrlConfig.serverHost = base + "/kaihu";
        com.elveza.android.fund.util.fundmanager.UrlConfig.wsServerUrl = base.replaceFirst("^http", "ws") + "/WS";

        // The fund news server (UrlConfig.getRelatedNewsUrl: GetFundRelatedNews ..., FundNewsStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.appNewsUrl = base + "/fundnews/api/AppService/";
        // The fund notice text (FundInfoContentActivity), built from the news server at ApiUrls' first use.
        com.elveza.android.fund.util.url.ApiUrls.FUND_NOTICE_CONTENT = base + "/fundnews/api/AppService/GetFundNoticeContent";
        // The fund bar server (UrlConfig.getFundMcNewUrl: CommunityBigVList ..., FundBarStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.barApiUrl = base + "/fundbar/";
        // The old fund bar's topic lists, topic pages and posts (FundbarHomeActivity, FundbarArticleActivity; FundBarStub).
        com.elveza.android.fund.fundbar.activity.FundbarHomeActivity.listHost = base;
        com.elveza.android.fund.fundbar.activity.FundbarArticleActivity.articleHost = base;
        com.elveza.android.fund.fundbar.activity.FundbarArticleActivity.postHosts = new String[] {base, base, base};
        // The caifuhao server (UrlConfig.getCfhAppUrl: the caifuhao home's Index, FundGiftStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.cfhApiUrl = base + "/cfhapi/";
        // The fund group server (UrlConfig.getSubAccountUrl: CompositeList, FundSubAccountStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.groupApiUrl = base + "/groupapi/";
        // The fund push-message server (UrlConfig.dynamicPmUrl + AppPushManager.ashx, PushStub).
        com.elveza.android.fund.util.fundmanager.UrlConfig.dynamicPmUrl = base + "/pm/";
        // The passport server (AccountEventHandler.getBaseUrl: logins, profile updates).
        com.elveza.config.AccountConfig.appPassport.updateCurrentConfig(base + "/passport");
        // The A-share trade socket server (TradeNetManager's first address) and the branch-server
        // list that a login picks its server from (TradeAppConfig's "0000" entry, for every
        // branch) at the trade socket stand-in.
        try {
            String tradeSocket = com.elveza.stub.server.TradeSocketStub.shared().address();
            com.elveza.android.trade.net.TradeNetConfig.defaultUrl = tradeSocket;
            com.elveza.home.config.TradeAppConfig.YybdmServer allBranches = new com.elveza.home.config.TradeAppConfig.YybdmServer();
            allBranches.yybdm = "0000";
            java.util.HashMap<String, String> servers = new java.util.HashMap<String, String>();
            servers.put("tradeserver-1", tradeSocket);
            allBranches.serverList.add(servers);
            com.elveza.home.config.TradeAppConfig.getInstance().yybdmServers.clear();
            com.elveza.home.config.TradeAppConfig.getInstance().yybdmServers.add(allBranches);
        } catch (IOException e) {
            throw new IllegalStateException("trade socket stand-in did not start", e);
        }
        // The packet quote servers (EmNetManager's linux, windows and history sockets; the fund
        // root asks the server time there) at the packet socket stand-in: a server list that each
        // connection switches to and keeps, as a chosen server is locked (PacketSocketStub).
        try {
            com.elveza.stub.server.PacketSocketStub packets = com.elveza.stub.server.PacketSocketStub.shared();
            com.elveza.android.network.net.ServerGroup group = new com.elveza.android.network.net.ServerGroup();
            for (int type : com.elveza.android.network.net.EmNetManager.SERVER_TYPES) {
                group.addServer(new com.elveza.android.network.server.ServerNode(packets.host(), packets.port(), type));
            }
            com.elveza.android.network.net.EmNetManager.getInstance().lockServer(group);
        } catch (IOException e) {
            throw new IllegalStateException("packet socket stand-in did not start", e);
        }
        // The quote socket servers (every group) at the quote socket stand-in; the start-up's
        // code-table update asks them.
        try {
            com.elveza.android.sdk.net.socket.QuoteStandIn.pointServerListAtIt();
        } catch (Exception e) {
            throw new IllegalStateException("quote socket stand-in did not start", e);
        }
    }
}
