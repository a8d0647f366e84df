/*
 * Stand-in for the app's own servers (which cannot be had): a loopback HTTP server in the same
 * JVM, answering from the small data files under stubs/src/main/resources/stub-server/.
 */
package com.elveza.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * Routes:
 * <ul>
 * <li>GET /nsm/filesum: the FileSum text, "name=md5" of each file in nsm/ plus the switches of
 * nsm/filesum.properties, packed as the server-list reader expects (zlib, then each unit of
 * 20 + length % 20 bytes reversed).</li>
 * <li>GET /nsm/serverlist: nsm/serverlist6.ini packed the same way.</li>
 * <li>POST /advise/infoService: the home flow server, by the body's method (HomeFlowStub).</li>
 * <li>The trade web services' paths (TradeStub).</li>
 * <li>POST .../pm/AppPushManager.ashx: the fund push messages, by the form's Method (PushStub).</li>
 * <li>GET .../messagecenter/servicemessagelist: the service messages, paged (ServiceMessageStub).</li>
 * <li>GET/POST /guba/NAME: the guba server, by NAME (GubaStub).</li>
 * <li>.../EM_Finance2014NumericApplication/JS.aspx?type=CT: the quote server's index quotes that the
 * fund pages ask (IndexQuoteStub, quote/quotes.txt); GET /ttjj/, the market centre page of the fund
 * home's index bar (IndexQuoteStub, quote/marketcentre.txt).</li>
 * <li>GET .../JS.aspx: the simulated-portfolio server, by its type parameter (PortfolioStub).</li>
 * <li>GET /news/api/content, /news/api/list, /news/api/yw: the news services (NewsStub).</li>
 * <li>POST /news/self: the self-stock news list (SelfNewsStub).</li>
 * <li>POST .../FundMNewApi/FundMNNetNewList, .../FundMSearchApi/FundSearchNewFunds: the fund
 * market server's net-value list and fund search (FundStub).</li>
 * <li>POST .../FundMNewApi/FundMNTransforStrategy: the funds to transfer into, ranked by a return
 * column, and .../FundMNTransformation: the named funds' transfer facts (FundTransferStrategyStub).</li>
 * <li>POST .../fundtrade/Business/home/GetAppsWithPayCancel, .../fundtrade/User/home/GetExpireProducts,
 * .../GetUserAppointment: a customer's cancellable orders and expiring products (FundTradeStub).</li>
 * <li>POST .../home/TradeApplyQuery, TradeConfirmQuery, TradeDividendsQuery: a customer's trade
 * applications, confirmations and dividends, paged (FundTradeQueryStub, fund/tradequeries.txt).</li>
 * <li>POST .../User/home/GetCToken, .../User/home/LoginCheckForMobile: the fund account server's
 * client token and password sign-in (FundLoginStub, fund/loginaccounts.txt).</li>

 * <li>GET .../config/BigDatadetail/, .../config/ComboDataDetail/: the fund config server's
 * strategy details (FundStrategyStub).</li>
 * <li>POST (or GET) .../config/FundOptimization/: the fund config server's optimised-fund modules, by the
 * form's (or query's) appName (FundOptimizationStub).</li>
 * <li>POST .../config/BigDataList/: the fund config server's big-data lists of a category
 * (FundBigDataStub, fund/bigdatalist.txt).</li>
 * <li>POST .../FundMNewApi/FundMNGDLCCalendarList: the fund market server's fixed-income product
 * calendar (FundCalendarStub).</li>
 * <li>POST .../FundMNewApi/FundMNBasicInformation: the fund detail screen's data of one fund
 * (FundBasicInfoStub, fund/fundbasicinfo.txt).</li>
 * <li>POST .../FundMNPeriodIncrease, .../FundYieldDiagramNew.ashx, .../FundVarietieValuationDetail.ashx,
 * .../FundVarietyByFundCode: the fund detail page's period increases, yield chart, estimate and
 * modules (FundDetailChartStub, fund/periodincrease.txt, yielddiagram.txt, valuations.txt,
 * varietymodules.txt).</li>
 * <li>POST .../FundMNewApi/FundMNBaseInfo, FundMNMangerList, FundMNBonusDetail: the fund detail
 * page's 概况 base info, managers and dividends (FundBasicInfoStub, fund/fundbasicinfo.txt;
 * FundDetailChartStub, fund/managers.txt, fund/bonus.txt).</li>
 * <li>GET .../em_ubg_pdti_fast/api/js?id=: the quote server's minute line of an index
 * (IndexTrendStub, quote/indextrends.txt).</li>
 * <li>POST .../FundMNewApi/FundMNToken, FundMNRemind, FundMNGDLCRemindInfoList: the fund market
 * server's fixed-income sale reminder; .../FundMNewApi/fundmnfixedincome and
 * .../config/FixedIncomeFinance/: the fixed-income page's list and header (FundFixedIncomeStub,
 * fund/fixedincome.txt, fund/fixedincomemodules.txt).</li>
 * <li>POST .../FundMNewApi/FundMNFavorRemind: the fund market server's alert settings of a
 * self-selected fund, with its latest net value (FundFavorRemindStub, fund/netvalues.txt).</li>
 * <li>POST .../FundMNewApi/FundMNFavorCodeList, FundMNFInfo: the fund market server's favourite funds of a
 * passport user and their figures (FundFavorStub, fund/favorcodes.txt, fund/netvalues.txt).</li>
 * <li>GET .../FundBind/GetBind, .../FundBind/DoBind: the fund-securities bind service's bind
 * status of a fund account and the bind (FundBindStub, fund/bindstatus.txt).</li>
 * <li>POST .../FundMNewApi/FundMNRankList: the ranking of the named funds for the self-chosen
 * funds' ranking and comparison pages (FundRankStub, fund/netvalues.txt).</li>
 * <li>GET /user/pt_mob_getvcode_20140214, /user/pt_mob_reg_20140214: the passport server's mobile
 * sign-up, its text-message code and the sign-up (PassportRegStub, passport/mobiles.txt).</li>
 * <li>POST .../fundmobileapp/mobile.aspx: the passport sync service's password change
 * (PassportSyncStub, passport/syncaccounts.txt).</li>
 * <li>GET .../FundMNewApi/FundMNCompanyList: the fund market server's fund companies
 * (FundCompanyStub, fund/companies.txt).</li>
 * <li>GET .../ConfigApplet/AppletApi/GetAppletList, GetAppletPackageById: the applet server's
 * mini programs, all or the one of an appId (AppletStub, fund/applets.txt).</li>
 * <li>GET .../FundMNewApi/FundMNHisNetList: the history of net values of a fund (FundHisNetStub,
 * fund/hisnet.txt).</li>
 * <li>POST .../FundMSearchApi/FundSearchNewHotList: the fund search server's most searched funds
 * (FundHotSearchStub, fund/hotsearch.txt).</li>
 * <li>POST .../GetFundRelatedNews, .../GetFundNotice, .../GetFundRelatedArticle: the fund news
 * server's news, notices and articles about a list of funds (FundNewsStub, fund/portfolionews.txt).</li>
 * <li>POST .../AppService/GetDialog: the fund news server's dialogue between two commenters of an
 * article (FundNewsStub, fund/news-dialogues.txt).</li>
 * <li>POST .../AppService/Columns: the fund news server's columns for the news tab (FundNewsStub,
 * fund/news-columns.txt).</li>
 * <li>POST .../FundMNewApi/FundMNGDLCRankList: the fund market server's ranking of private funds
 * (FundHighendRankStub, fund/highendrank.txt).</li>
 * <li>POST .../PagedInfoListByColumn: the fund news server's articles of a column, a page at a time
 * (FundColumnNewsStub, fund/columnnews.txt).</li>
 * <li>POST .../FundMCApi/FundMBNew/CommunityBigVList: the fund bar server's big-V users recommended
 * to follow, a page at a time (FundBarStub, fund/fundbar-bigv.txt).</li>
 * <li>POST .../FundMCApi/FundMBNew/CommunityBoardUserWeekList, ...MonthList, FundMBUserBasicInfo2:
 * the fund bar server's popular-user boards and a user's profile (FundBarStub,
 * fund/fundbar-hotusers.txt, fund/fundbar-users.txt).</li>
 * <li>POST .../FundMCApi/FundMSubAccount/CompositeList, .../config/ProductExplain: the fund group
 * server's portfolio ranking and the config server's product explanations (FundSubAccountStub).</li>
 * <li>GET .../config/global, .../config/homenew: the fund config server's global config, its splash
 * ads, and the fund home's modules; POST .../api/config/market, .../api/config/marketfund, the fund
 * market tab's modules and its fund page's; POST .../config/HighProduct/, the high-end finance page's
 * modules (FundConfigStub).</li>
 * <li>POST .../cfhapp/CFHData/gift/CouponCard: the caifuhao server's coupon claims (FundGiftStub).</li>
 * <li>POST /fundtrade/Business/home/PauseRationPlan, RestoreRationPlan, StopRationPlan (and np): a
 * customer's investment plans (FundRationPlanStub, fund/rationplans.txt).</li>
 * <li>POST .../integralSystem/GetSignInfo, .../integralSystem/Signing: the Me page's daily sign-in of
 * the session's passport user (SignStub, account/signs.txt).</li>
 * <li>GET /data/NAME?q=&amp;page=&amp;size=: the lines of data/NAME (or what was stored under
 * that name) that contain q, page (from 1) of size lines, with {stub} read as the stand-in's own
 * address and {md5:OTHER} as the MD5 of data/OTHER as served; NAME_md5.txt without a file of its
 * own, the MD5 of NAME.txt as served; POST /data/NAME stores the body.</li>
 * <li>GET /tradeh5/xgsg, /tradeh5/gznhg: the trade tab's new-stock and treasury-repo pages; other
 * /tradeh5/ paths: the trade help pages (TradePageStub).</li>
 * </ul>
 * Anything else answers 404.
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ROOT = "stub-server/";
    private static final String SOURCE_DIR = "stubs/src/main/resources/" + ROOT;

    private static StubServer shared;

    private final HttpServer server;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
    private final HomeFlowStub homeFlow = new HomeFlowStub();
    private final TradeStub trade = new TradeStub();
    private final TradePageStub tradePages = new TradePageStub();
    private final HkTradeStub hkTrade = new HkTradeStub();
    private final ServiceMessageStub serviceMessages = new ServiceMessageStub();
    private final PortfolioStub portfolio = new PortfolioStub();
    private final VirtualTradeStub virtualTrade = new VirtualTradeStub();
    private final GubaStub guba = new GubaStub();
    private final NewsStub news = new NewsStub();
    private final SanBanStub sanBan = new SanBanStub();
    private final F10Stub f10 = new F10Stub();
    private final ThemeStub theme = new ThemeStub();
    private final SelfNewsStub selfNews = new SelfNewsStub();
    private final LiveStub live = new LiveStub();
    private final LiveUserStub liveUsers = new LiveUserStub();
    private final AccountStub account = new AccountStub();
    private final SelfStockStub selfStock = new SelfStockStub(account);
    private final SignStub signs = new SignStub(account);
    private final ChooseStockStub chooseStock = new ChooseStockStub();
    private final StockPickStub stockPick = new StockPickStub();
    private final KaihuStub kaihu = new KaihuStub();
    private final FundStub fund = new FundStub();
    private final FundTradeStub fundTrade = new FundTradeStub();
    private final FundHoldStub fundHold = new FundHoldStub();
    private final FundRevokeStub fundRevoke = new FundRevokeStub();
    private final FundTradeQueryStub fundTradeQuery = new FundTradeQueryStub();
    private final FundHotSaleStub fundHotSale = new FundHotSaleStub();
    private final FundFixedStub fundFixed = new FundFixedStub();
    private final FundFixedRevokeStub fundFixedRevokes = new FundFixedRevokeStub();
    private final FundFixedRevokeStub fundIndexRevokes = new FundFixedRevokeStub("/zsb/IndexBagRevokeList", "/zsb/ExecIndexBagRevoke", "fund/indexrevokes.txt");
    private final FundFixedAppsStub fundFixedApps = new FundFixedAppsStub();
    private final FundFamilyStub fundFamilies = new FundFamilyStub();
    private final FundCashRechargeStub fundCashRecharge = new FundCashRechargeStub();
    private final FundHqbVersionStub fundHqbVersion = new FundHqbVersionStub();
    private final FundRevokeCheckStub fundRevokeCheck = new FundRevokeCheckStub();
    private final FundBankDetailStub fundBankDetail = new FundBankDetailStub();
    private final FundRationPlanStub fundRationPlans = new FundRationPlanStub();
    private final FundRationRecordStub fundRationRecords = new FundRationRecordStub();
    private final FundMyAssetStub fundMyAssets = new FundMyAssetStub();
    private final FundThrowRankStub fundThrowRanks = new FundThrowRankStub();
    private final FundMobileDataStub fundMobileData = new FundMobileDataStub();
    private final FundListStub fundList = new FundListStub();
    private final FundFeedbackTestStub fundFeedbackTest = new FundFeedbackTestStub();
    private final FundIndexBusinStub fundIndexBusin = new FundIndexBusinStub();
    private final FundHqbFundListStub fundHqbFunds = new FundHqbFundListStub();
    private final FundHqbIncomeStub fundHqbIncome = new FundHqbIncomeStub();
    private final FundIndexStub fundIndex = new FundIndexStub();
    private final FundDeviceStub fundDevices = new FundDeviceStub();
    private final FundAccountInfoStub fundAccountInfo = new FundAccountInfoStub();
    private final FundStrategyStub fundStrategies = new FundStrategyStub();
    private final FundOptimizationStub fundOptimization = new FundOptimizationStub();
    private final FundBigDataStub fundBigData = new FundBigDataStub();
    private final FundCalendarStub fundCalendar = new FundCalendarStub();
    private final FundBasicInfoStub fundBasicInfo = new FundBasicInfoStub();
    private final FundDetailChartStub fundDetailCharts = new FundDetailChartStub();
    private final FundFixedIncomeStub fundRemind = new FundFixedIncomeStub();
    private final FundFavorRemindStub fundFavorRemind = new FundFavorRemindStub();
    private final FundFavorStub fundFavors = new FundFavorStub();
    private final FundBindStub fundBind = new FundBindStub();
    private final FundLoginStub fundLogin = new FundLoginStub();
    private final FundRankStub fundRank = new FundRankStub();
    private final FundHighendRankStub fundHighendRank = new FundHighendRankStub();
    private final FundTransferStrategyStub fundTransferStrategy = new FundTransferStrategyStub();
    private final FundHotSearchStub fundHotSearch = new FundHotSearchStub();
    private final FundNewsStub fundNews = new FundNewsStub();
    private final FundColumnNewsStub fundColumnNews = new FundColumnNewsStub();
    private final FundBarStub fundBar = new FundBarStub();
    private final FundSubAccountStub fundSubAccounts = new FundSubAccountStub();
    private final FundConfigStub fundConfig = new FundConfigStub();
    private final FundGiftStub fundGifts = new FundGiftStub();
    private final TrackingStub tracking = new TrackingStub();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final StubServer stub = new StubServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        // Each request on its own thread: a client that stalls can't hold up the others.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    /** The one server of the start command and the tests, started on first use. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets the push categories read and the push switch set here (PushStub). */
    public void resetPushMessages() {
        PushStub.reset();
    }

    /** Forgets the HK/US orders placed and revoked here, so the next test starts from the data files. */
    public void resetHkTradeOrders() {
        hkTrade.reset();
    }

    /** Forgets the fund bar topics and replies posted here (FundBarStub). */
    public void resetFundBarPosts() {
        fundBar.resetPosts();
    }

    /** Forgets the guba posts and replies written here, so the next test starts from the data files. */
    public void resetGubaWrites() {
        guba.resetWrites();
    }

    /** Forgets the portfolios created, renamed and set, and the orders placed and cancelled here. */
    public void resetVirtualTrade() {
        VirtualTradeStub.reset();
    }

    public void resetPortfolios() {
        PortfolioStub.reset();
    }

    /** Forgets the reminder settings stored here (FundFixedIncomeStub, FundFavorRemindStub). */
    public void resetFundReminders() {
        fundRemind.reset();
        fundFavorRemind.reset();
    }

    /** Forgets the favourite funds and sub-accounts added, removed and reordered here (FundFavorStub, FundSubAccountStub). */
    public void resetFundFavors() {
        fundFavors.reset();
        fundSubAccounts.reset();
    }

    /** Forgets the fund-securities binds made here (FundBindStub), so the next test starts from the data file. */
    public void resetFundBinds() {
        fundBind.reset();
    }

    /** Forgets the client tokens handed out by the fund sign-in (FundLoginStub). */
    public void resetFundLogins() {
        fundLogin.reset();
    }


    /** Forgets the daily sign-ins made here (SignStub), so the next test starts from the data file. */
    public void resetSigns() {
        signs.reset();
    }

    /** Forgets the caifuhao coupons claimed here, so the next test starts from the data file. */
    public void resetFundGifts() {
        fundGifts.reset();
    }

    /** Forgets the pictures uploaded to the live pages host. */
    public void resetLiveUploads() {
        synchronized (liveUsers.uploads) {
            liveUsers.uploads.clear();
        }
    }

    /** Forgets the live accounts made here (sign-ups), so the next test starts from the data file. */
    public void resetLiveAccounts() {
        LiveAccountStub.reset();
    }

    /** Forgets the live records deleted here, so the next test starts from the data file. */
    public void resetLiveRecords() {
        LiveListStub.reset();
        LiveChannelStub.reset();
    }

    /** Forgets the live diamond balances changed here (gifts, exchanges), so the next test starts from the data file. */
    public void resetLiveCash() {
        LiveCashStub.resetBalances();
        LiveRedPacketStub.reset();
        LiveVoteStub.reset();
        LiveDirectMessageStub.reset();
        LiveBlackListStub.reset();
    }

    /**
     * The answer to one quote packet frame ('{' id, flags, length, body '}') as the quote servers
     * answer it, posted over HTTP or sent on the packet socket (PacketSocketStub); null when no
     * stand-in serves the packet.
     */
    static byte[] answerPacket(byte[] posted) throws Exception {
        byte[] body = DdeStub.answer(posted);
        body = body != null ? body : MoneyFlowListStub.answer(posted);
        body = body != null ? body : RankListStub.answer(posted);
        body = body != null ? body : PickQuoteStub.answer(posted);
        body = body != null ? body : EntrustQuoteStub.answer(posted);
        body = body != null ? body : DealTickStub.answer(posted);
        body = body != null ? body : OuterRankListStub.answer(posted);
        body = body != null ? body : HGTAmountStub.answer(posted);
        body = body != null ? body : OptionListStub.answer(posted);
        body = body != null ? body : MinuteLineStub.answer(posted);
        body = body != null ? body : KLineDayStub.answer(posted);
        body = body != null ? body : KLineIndexStub.answer(posted);
        body = body != null ? body : MinuteTrendStub.answer(posted);
        body = body != null ? body : Level2PacketStub.answer(posted);
        body = body != null ? body : OuterMinuteStub.answer(posted);
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        try {
            if (path.equals("/nsm/filesum")) {
                body = pack(fileSum().getBytes(UTF8));
            } else if (path.equals("/nsm/serverlist")) {
                byte[] ini = serverList();
                body = ini == null ? null : pack(ini);
            } else if (path.equals("/advise/infoService") && "POST".equals(exchange.getRequestMethod())) {
                body = homeFlow.answer(readAll(exchange.getRequestBody()));
            } else if (DdeStub.handles(path) && "POST".equals(exchange.getRequestMethod())) {
                body = answerPacket(readAll(exchange.getRequestBody()));
            } else if (TradeMessageStub.handles(path)) {
                body = TradeMessageStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (PushStub.handles(path)) {
                body = PushStub.answer(query, readAll(exchange.getRequestBody()));
            } else if (serviceMessages.handles(path)) {
                body = serviceMessages.answer(query);
            } else if ("POST".equals(exchange.getRequestMethod()) && LiveChannelImStub.handles(path)) {
                body = LiveChannelImStub.answer(path, exchange.getRequestHeaders().getFirst("imUserID"),
                        exchange.getRequestHeaders().getFirst("accessToken"), readAll(exchange.getRequestBody()));
            } else if (LiveAccountStub.handlesImage(path)) {
                body = LiveAccountStub.image(query, exchange.getResponseHeaders());
            } else if (LiveAccountStub.handles(path)) {
                body = LiveAccountStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (LivePayStub.handles(path)) {
                body = LivePayStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (LiveRedPacketStub.handles(path)) {
                body = LiveRedPacketStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (LiveGiftStub.handles(path)) {
                body = LiveGiftStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (LiveCashStub.handles(path)) {
                body = LiveCashStub.answer(path, readAll(exchange.getRequestBody()));
            } else if (LivePushSettingStub.handles(path)) {
                body = LivePushSettingStub.answer(path, query);
            } else if (LiveBlackListStub.handles(path)) {
                body = LiveBlackListStub.answer(query);
            } else if (LiveVersionStub.handles(path)) {
                body = LiveVersionStub.answer(query, baseUrl());
            } else if (LiveRelationStub.handles(path)) {
                body = LiveRelationStub.answer(query);
            } else if (LiveBlackListStub.handlesChange(path)) {
                body = LiveBlackListStub.change(path, query);
            } else if (LiveProfileStub.handles(path)) {
                body = LiveProfileStub.answer(path, query);
            } else if (LiveListStub.handles(path)) {
                body = LiveListStub.answer(path, query);
            } else if (LiveChannelStub.handles(path)) {
                body = LiveChannelStub.answer(path, query);
            } else if (LiveRecordStub.handles(path)) {
                body = LiveRecordStub.answer(path, query);
            } else if (LiveImStub.handles(path)) {
                body = LiveImStub.answer(path, query);
            } else if (LiveDirectMessageStub.handles(path)) {
                body = LiveDirectMessageStub.answer(path, query);
            } else if (LiveVoteStub.handles(path)) {
                body = LiveVoteStub.answer(query);
            } else if (LiveContributionStub.handles(path)) {
                body = LiveContributionStub.answer(query);
            } else if (LiveUserStub.handlesUpload(path) && "POST".equals(exchange.getRequestMethod())) {
                body = liveUsers.upload(readAll(exchange.getRequestBody()));
            } else if (liveUsers.handles(path)) {
                body = liveUsers.answer(path, query);
            } else if (live.handles(path)) {
                body = live.answer(query);
            } else if (StockVoteStub.handles(path)) {
                body = StockVoteStub.answer(path, query);
            } else if (DecisionStub.handles(path)) {
                body = DecisionStub.answer(path, query);
            } else if (EventSummaryStub.handlesImportant(path)) {
                body = EventSummaryStub.important(query);
            } else if (EventSummaryStub.handles(path)) {
                body = EventSummaryStub.answer(query);
            } else if (selfNews.handles(path)) {
                body = selfNews.answer(readAll(exchange.getRequestBody()));
            } else if (theme.handles(path)) {
                body = theme.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (f10.handles(path)) {
                body = f10.answer(query);
            } else if (sanBan.handles(path)) {
                body = sanBan.answer(path, query);
            } else if (news.handles(path)) {
                body = news.answer(path, query);
            } else if (guba.handles(path)) {
                body = guba.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (IndexQuoteStub.handlesPage(path)) {
                body = IndexQuoteStub.page();
            } else if (IndexQuoteStub.handles(path)) {
                // GB2312, which the pages' TextRequest reads by default; named for those that read the header
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GB2312");
                body = IndexQuoteStub.answer(query);
            } else if (portfolio.handles(path)) {
                body = portfolio.answer(query);
            } else if (virtualTrade.handles(path)) {
                body = virtualTrade.answer(query);
            } else if (tracking.handles(path)) {
                body = tracking.answer(exchange.getRequestMethod(), path, readAll(exchange.getRequestBody()));
            } else if (fundGifts.handlesIndex(path)) {
                body = fundGifts.index();
            } else if (fundGifts.handles(path) && "POST".equals(exchange.getRequestMethod())) {
                body = fundGifts.answer(query, readAll(exchange.getRequestBody()));
            } else if (fundConfig.handles(path)) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    query.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                }
                body = fundConfig.answer(path, query, baseUrl());
            } else if (fundStrategies.handles(path)) {
                body = fundStrategies.answer(path, query);
            } else if (fundSubAccounts.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundSubAccounts.answer(path, form);
            } else if (fundLogin.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundLogin.answer(path, form, baseUrl());
            } else if (fundBind.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundBind.answer(path, form);
            } else if (fundFavors.handles(path)) {
                body = fundFavors.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundFavorRemind.handles(path)) {
                body = fundFavorRemind.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundRemind.handles(path)) {
                body = fundRemind.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundCalendar.handles(path)) {
                body = fundCalendar.answer();
            } else if (fundBasicInfo.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundBasicInfo.answer(form);
            } else if (fundDetailCharts.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundDetailCharts.answer(path, form);
            } else if (IndexTrendStub.handles(path)) {
                body = IndexTrendStub.answer(query);
            } else if (fundTransferStrategy.handles(path)) {
                body = fundTransferStrategy.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (PassportRegStub.handles(path)) {
                body = PassportRegStub.answer(path, query);
            } else if (FundCompanyStub.handles(path)) {
                body = FundCompanyStub.answer(query);
            } else if (AppletStub.handles(path)) {
                body = AppletStub.answer(path, query);
            } else if (PassportSyncStub.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = PassportSyncStub.answer(form);
            } else if (FundHisNetStub.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = FundHisNetStub.answer(form);
            } else if (fundRank.handles(path)) {
                body = fundRank.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundHighendRank.handles(path)) {
                body = fundHighendRank.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundHotSearch.handles(path)) {
                body = fundHotSearch.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundNews.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                if (path.endsWith("/AppService/Columns")) {
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GB2312");
                }
                body = fundNews.answer(path, form);
            } else if (fundColumnNews.handles(path)) {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GB2312");
                body = fundColumnNews.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundBar.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(path.contains("/ruanjian_") ? FundBarStub.gbkQuery(exchange.getRequestURI().getRawQuery()) : query);
                body = fundBar.answer(path, form);
            } else if (fundOptimization.handles(path)) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                form.putAll(query);
                body = fundOptimization.answer(form);
            } else if (fundBigData.handles(path)) {
                body = fundBigData.answer(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundDevices.handles(path)) {
                body = fundDevices.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundAccountInfo.handles(path)) {
                body = fundAccountInfo.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundHotSale.handles(path)) {
                body = fundHotSale.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundTradeQuery.handles(path)) {
                body = fundTradeQuery.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundRevoke.handles(path)) {
                body = fundRevoke.answer(path, readAll(exchange.getRequestBody()));
            } else if (fundHold.handles(path)) {
                body = fundHold.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundTrade.handles(path)) {
                body = fundTrade.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundRationPlans.handles(path)) {
                body = fundRationPlans.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundBankDetail.handles(path)) {
                body = fundBankDetail.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundRevokeCheck.handles(path)) {
                body = fundRevokeCheck.answer(query, readAll(exchange.getRequestBody()));
            } else if (fundHqbVersion.handles(path)) {
                body = fundHqbVersion.answer();
            } else if (fundCashRecharge.handles(path)) {
                body = fundCashRecharge.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundFixedRevokes.handles(path)) {
                body = fundFixedRevokes.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundIndexRevokes.handles(path)) {
                body = fundIndexRevokes.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundFixedApps.handles(path)) {
                body = fundFixedApps.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundFamilies.handles(path)) {
                body = fundFamilies.answer(query, readAll(exchange.getRequestBody()));
            } else if (fundRationRecords.handles(path)) {
                body = fundRationRecords.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundMyAssets.handles(path)) {
                body = fundMyAssets.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundMobileData.handles(path, query)) {
                body = fundMobileData.answer(query);
            } else if (fundThrowRanks.handles(path, query)) {
                body = fundThrowRanks.answer(query);
            } else if (fundFeedbackTest.handles(path)) {
                body = fundFeedbackTest.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundList.handles(path)) {
                body = fundList.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (fundIndexBusin.handles(path)) {
                body = fundIndexBusin.answer(query, readAll(exchange.getRequestBody()));
            } else if (fundHqbFunds.handles(path)) {
                body = fundHqbFunds.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundHqbIncome.handles(path)) {
                body = fundHqbIncome.answer();
            } else if (fundFixed.handles(path)) {
                body = fundFixed.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fundIndex.handles(path)) {
                body = fundIndex.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (fund.handles(path)) {
                body = fund.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (kaihu.handles(path)) {
                body = kaihu.answer(path, query, exchange.getRequestHeaders().getFirst("Cookie"), readAll(exchange.getRequestBody()));
            } else if (selfStock.handles(path)) {
                body = selfStock.answer(path, readAll(exchange.getRequestBody()));
            } else if (chooseStock.handles(path)) {
                body = chooseStock.answer(path);
            } else if (stockPick.handles(path)) {
                body = stockPick.answer(query);
            } else if (signs.handles(path)) {
                body = signs.answer(path, parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (account.handles(path)) {
                body = account.answer(path, readAll(exchange.getRequestBody()));
            } else if (hkTrade.handles(path)) {
                body = hkTrade.answer(path, exchange.getRequestHeaders().getFirst("userId"), exchange.getRequestHeaders().getFirst("em_tg_session"), readAll(exchange.getRequestBody()));
            } else if (tradePages.handles(path)) {
                body = tradePages.answer(path);
            } else if (trade.handles(path)) {
                body = trade.answer(path, query, readAll(exchange.getRequestBody()));
            } else if (path.startsWith("/data/") && path.indexOf("..") < 0) {
                String name = path.substring("/data/".length());
                if ("POST".equals(exchange.getRequestMethod())) {
                    stored.put(name, readAll(exchange.getRequestBody()));
                    body = "{\"status\":0}".getBytes(UTF8);
                } else {
                    body = lines(name, query);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(UTF8));
            return;
        }
        if (body == null) {
            send(exchange, 404, "not found".getBytes(UTF8));
        } else {
            send(exchange, 200, body);
        }
    }

    private byte[] lines(String name, Map<String, String> query) throws Exception {
        byte[] data = stored.containsKey(name) ? stored.get(name) : read("data/" + name);
        if (data == null && name.endsWith("_md5.txt")) {
            byte[] text = lines(name.replace("_md5.txt", ".txt"), new LinkedHashMap<String, String>());
            return text == null ? null : md5(text).getBytes(UTF8);
        }
        if (data == null) {
            return null;
        }
        String text = new String(data, UTF8).replace("{stub}", baseUrl());
        Matcher sums = Pattern.compile("\\{md5:([^}/]+)\\}").matcher(text);
        StringBuffer withMd5 = new StringBuffer();
        while (sums.find()) {
            byte[] other = lines(sums.group(1), new LinkedHashMap<String, String>());
            sums.appendReplacement(withMd5, other == null ? "" : md5(other));
        }
        sums.appendTail(withMd5);
        String q = query.get("q");
        List<String> hits = new ArrayList<String>();
        for (String line : withMd5.toString().split("\r?\n")) {
            if (line.length() > 0 && (q == null || line.contains(q))) {
                hits.add(line);
            }
        }
        int size = toInt(query.get("size"), hits.size());
        int page = Math.max(1, toInt(query.get("page"), 1));
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * size; size > 0 && i < Math.min(hits.size(), page * size); i++) {
            sb.append(hits.get(i)).append('\n');
        }
        return sb.toString().getBytes(UTF8);
    }

    /** "name=md5" of the packed files, then the switches, lines ending in CRLF. */
    private String fileSum() throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] list = serverList();
        if (list != null) {
            sb.append("serverlist6.ini=").append(md5(list)).append("\r\n");
        }
        byte[] props = read("nsm/filesum.properties");
        if (props != null) {
            Properties p = new Properties();
            p.load(new java.io.ByteArrayInputStream(props));
            for (String key : new java.util.TreeSet<String>(p.stringPropertyNames())) {
                sb.append(key).append('=').append(p.getProperty(key)).append("\r\n");
            }
        }
        return sb.toString();
    }

    /** zlib, then the bytes of each unit of 20 + length % 20 reversed (its own inverse). */
    static byte[] pack(byte[] plain) {
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        byte[] z = out.toByteArray();
        byte[] ret = new byte[z.length];
        int unit = 20 + z.length % 20;
        for (int start = 0; start < z.length; start += unit) {
            int end = Math.min(start + unit, z.length) - 1;
            for (int j = 0; j <= end - start; j++) {
                ret[start + j] = z[end - j];
            }
        }
        return ret;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** A data file from the class path, else from the source folder; null when there is none. */
    /** nsm/serverlist6.ini, its quote servers at the port the quote stand-in took (18601, or the next free one). */
    private static byte[] serverList() throws IOException {
        byte[] ini = read("nsm/serverlist6.ini");
        if (ini == null) {
            return null;
        }
        QuoteSocketStub quotes = QuoteSocketStub.shared();
        return new String(ini, UTF8).replace("127.0.0.1:18601", quotes.host() + ":" + quotes.port()).getBytes(UTF8);
    }

    static byte[] read(String name) throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(ROOT + name);
        if (in == null) {
            File f = new File(SOURCE_DIR + name);
            if (!f.isFile()) {
                return null;
            }
            in = new FileInputStream(f);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
