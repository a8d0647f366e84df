/*
 * Parses the global trade configuration into static and instance fields that other code reads
 * directly. These include base URLs, message-center and page links, colours, hybrid-mode mappings,
 * server lists keyed by a "Yybdm" code, account service addresses and Elribex settings.
 * getInstance creates and initializes one shared instance. scheduleRefresh starts a main-thread
 * loop that hands it to ConfigUpdater every ten seconds until destroy stops it. initData runs its
 * parsers in a fixed order, because later ones append paths to URLs set by earlier ones. Static
 * fields keep their values across destroy, while a new instance starts from its field
 * initializers.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.plugin.plus.PlusPopFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易配置
 *
 */
public class TradeAppConfig extends BaseTradeAppConfig {
    /**
     * Top-level key of the section passed to parseElribexAccountInfo.
     */
    private static final String ELRIBEX_ACCOUNT_INFO_KEY = "Elribex_Account_Info";
    private static TradeAppConfig instance;
    /**
     * These defaults hold until parseTradeBaseInfo runs. It overwrites each one with optString or
     * optInt, so a key missing from "trade_base_info" sets the field to "" or 0 instead of keeping
     * the default.
     */
    public static String tradeBaseUrl = "https://trade.broker.example";
    /**
     * Base for every relative path passed through resolveUrl; parseTradeBaseInfo does not assign
     * it.
     */
    public static String hostUrl = "http://203.0.113.10:7004";
    public static String resourceUrl = "http://203.0.113.10:7010";
    public static String quickLoginStatus = "0";
    public static String pastDealMsgUrl = "";
    public static String dayTransferMsgUrl = "";
    public static String pastTransferMsgUrl = "";
    public static String ipoBuyMsgUrl = "";
    public static String ipoSuccessMsgUrl = "";
    public static String ipoCodeMsgUrl = "";
    public static String ipoRecordMsgUrl = "";
    public static String pwdResetMsgUrl = "";
    public static String pointMsgUrl = "";
    public static String cfdRepaymentMsgUrl = "";
    public static String i2hyzqMsgUrl = "";
    public static String i2rzhymxMsgUrl = "";
    public static String i2rqhymxMsgUrl = "";
    public static String i2mainMsgUrl = "";
    public static String idCardUpdateMsgUrl = "";
    public static String contractCloseMsgUrl = "";

    public static String fundRevokePath = "/SchroederFund/FundRevoke_App";
    public static String ordersPath = "/MarginSearch/Orders_App";
    public static String marginBuyPath = "/MarginTrade/MarginBuy_App";
    public static String dealPath = "/MarginSearch/Deal_App";
    public static String hisDealPath = "/MarginSearch/hisDeal_App";
    public static String marginSalePath = "/MarginTrade/MarginSale_App";
    public static String rongBuyPath = "/MarginTrade/RongBuy_App";
    public static String rongSalePath = "/MarginTrade/RongSale_App";
    public static String sellStockRepaymentPath = "/MarginTrade/SellStockRepayment_App";
    public static String buyStockForStockPath = "/MarginTrade/BuyStockForStock_App";
    public static String subscribeRecordPath = "/IPO/SubscribeRecord_App";
    public static String contractRenewalPath = "/MarginAssets/ContractRenewal_App";
    public static String marginIndexPath = "/MarginAssets/Index_App";

    //个人资产账单
    public static String assetBillPath = "/BusinessHall/AssetBill_APP";
    public static String qrqmAssetUrl = "";
    public static String qrqmAdUrl = "";
    public static String qrqmAssetAnalysisUrl = "";

    //混合模式
    public static String hybirdEnable = "";
    public static String hybirdUrl = "";
    public static String hybirdResourceUrl = "";
    /**
     * Cleared and refilled by parseTradeConfig from "EMHybirdConfig"; getServerMappings returns
     * this same object.
     */
    public static List<Map<String, String>> serverMappings = new ArrayList<>();
    public static String hybirdUpdateUrl = "";
    //混合模式

    public static int nativeOrH5Mode = 1; //1:原生交易，2：H5交易
    /**
     * Two comma-separated bounds for the first two characters of a money account, used by
     * isNativeTrade.
     */
    public static String nativePercent = "";

    public static final int defaultOn = 1;
    public static int defaultFlag = defaultOn;
    /**
     * These start at defaultOn and become 0 when their keys are missing from "trade_base_info",
     * since optInt returns 0.
     */
    public static int quoteSwitch = defaultOn;
    public static int kaihuIdentSwitch = defaultOn;
    public static String quoteSwitchUrl1 = "";
    public static String quoteSwitchUrl2 = "";
    /**
     * Replaced only when a "trade_text_color" section exists; a missing key inside it gives "".
     */
    public static String baseColor = "#333333";
    public static String descColor = "#999999";
    public static String importColor = "#ff4e03";

    /**
     * Captured once at class load. isTestUrlEnable treats any other current value of
     * TradeGlobalConfig.globalConfig as a test URL.
     */
    private static final String mainDefaultConfig = TradeGlobalConfig.globalConfig.getDefaultConfig();
    private static final String standbyDefaultConfig = TradeGlobalConfig.globalConfig.getDefaultConfigBackup();

    /**
     * Filled by parseTradeConfig from the "tradelogin" section; a new instance starts again from
     * these initializers.
     */
    public String changePasswordUrl = "";
    public String accountTransferUrl = "";
    public String fundPasswordUrl = "";
    public String otherLoginIssueUrl = "";
    public String dealIssueUrl = "";
    public String complaintUrl = "";

    public String verifyCodeUrl = "";
    public String loginAdUrl = "";
    public String onlineChatUrl = "";

    public boolean showWebEntry = false;
    public boolean showTdxEntry = false;
    public String webEntryUrl = "";
    public String tdxEntryUrl = "";
    // 是否显示第三方交易
    public String showThirdTrade = "0";
    //登录页面内容配置,第三方交易静态页面
    public String staticContent = "";
    public String thirdPartStaticContent = "";

    // 首页logo图标
    public String indexLogoIconUrl;
    // 资讯页logo图标
    public String infoLogoIconUrl;

    /**
     * This default and the four below are overwritten by parseTradeBaseInfo, with "" when their
     * key is absent.
     */
    public String messageCenterUrl = "http://203.0.113.20:7073";

    public String noticeDataUrl = "http://203.0.113.30:8002/api/NoticeApi/GetLayerNoticeList";
    public String noticeClickUrl = "http://203.0.113.30:8002/api/NoticeApi/SaveLayerNoticeClick";
    public String tradeAdUrl = "http://203.0.113.20:7073";
    public String middleAdUrl = "http://203.0.113.40:1234/crmApi/ActivityAd/GetADInfo";

    public String telNum = "";
    public String announcementUrl = "";
    /**
     * Replaced from "AStock_Account_Info" when that section exists; anychatPort changes only when
     * "AnychatPort" is non-empty.
     */
    public String accountApiUrl = "http://203.0.113.50:8005/";
    public String anychatIp = "203.0.113.60";
    public int anychatPort = 8906;

    public String bindServiceUrl = "";

    public String ttjjIndexUrl = "https://partner.broker.example/ttjj/index.html";
    public String ttjjStockIndexUrl = "https://partner.broker.example/ttjj/stockIndex.html?code=";
    // 基金跳转证券交易wap页面
    public String ttSwitchTestUrl = "http://test.securities.broker.example:7212/Switch/TTIndex";
    /**
     * getTtSwitchUrl returns ttSwitchTestUrl instead whenever isTestUrlEnable is true.
     */
    public String ttSwitchUrl = "https://events.broker.example/Switch/TTIndex";

    //朗科相关配置
    public String elribexAccountApiUrl = "";
    public String elribexAddr = "";
    public String elribexPort = "";
    public String elribexTurnAddr = "";
    public String elribexTurnPort = "";
    public String elribexProtocol = "";
    public String elribexTurnKey = "";


    /**
     * One entry of "yybdm_server_mapping": its "Yybdm" code and one map per server, with keys
     * numbered by the server's 1-based position.
     */
    public static class YybdmServer {
        public String yybdm;
        public ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
    }

    public ArrayList<YybdmServer> yybdmServers = new ArrayList<>();

    protected final int handlerWhat = 0;
    private final int refreshIntervalMs = 10 * 1000;
    /**
     * Re-posts itself after each reload, so once started the loop repeats every refreshIntervalMs
     * on the main thread. It runs until removeMessages in scheduleRefresh or destroy cancels the
     * pending message.
     */
    protected Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reloadConfig();
            sendEmptyMessageDelayed(handlerWhat, refreshIntervalMs);
        }
    };

    /**
     * Package-private, so code in other packages obtains the instance through getInstance.
     */
    TradeAppConfig() {
    }

    protected void reloadConfig() {
        // Each refresh tick only hands this manager to ConfigUpdater again.
        ConfigUpdater.getInstance().setGlobalTradeConfigManager(this);
    }

    public synchronized static TradeAppConfig getInstance() {
        if (instance == null) {
            instance = new TradeAppConfig();
            // init runs inside the synchronized method, so a second caller waits until the first
            // instance is initialized.
            instance.init();
        }
        return instance;
    }

    /**
     * 开始定时刷新
     */
    public void scheduleRefresh() {
        // Removing first keeps repeated calls from queuing parallel loops, and the first reload
        // runs right away.
        refreshHandler.removeMessages(handlerWhat);
        refreshHandler.sendEmptyMessage(handlerWhat);
    }

    @Override
    protected String getConfigMainUrl() {
        return mainDefaultConfig;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return standbyDefaultConfig;
    }

    @Override
    public void destroy() {
        // The base class persists the click string; then the refresh loop stops and the singleton
        // is cleared, while static fields keep their parsed values.
        super.destroy();
        refreshHandler.removeMessages(handlerWhat);
        instance = null;
    }

    @Override
    protected void initData(String configStr, boolean isLastConfig) {
        try {
            // Invalid text throws here and is caught at the end, leaving every field as it was.
            JSONObject object = new JSONObject(configStr);
            if (object != null) {
                // Base info sets tradeBaseUrl and resourceUrl before parseTradeConfig appends
                // paths to them. Any exception stops the remaining stages, and stages already run
                // keep their updates.
                try {
                    //基础配置
                    JSONObject base = object.optJSONObject("trade_base_info");
                    parseTradeBaseInfo(base);

                    //文字颜色配置
                    JSONObject textColor = object.optJSONObject("trade_text_color");
                    parseTradeTextColor(textColor);

                    //其他配置
                    parseTradeConfig(object);

                    // 解析朗科相关配置
                    parseElribexAccountInfo(object.optJSONObject(ELRIBEX_ACCOUNT_INFO_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseTradeBaseInfo(JSONObject base) {
        if (base != null) {
            // The method is skipped only when "trade_base_info" itself is missing; inside it, each
            // absent key clears that field's default.
            nativeOrH5Mode = base.optInt("nativeorh5");
            nativePercent = base.optString("nativepercent");
            tradeBaseUrl = base.optString("trade_base");
            resourceUrl = base.optString("trade_base_resource");
            quoteSwitch = base.optInt("quoteswitch");
            kaihuIdentSwitch = base.optInt("kaihu_ident_switch");
            quoteSwitchUrl1 = base.optString("quoteswitchurl-1");
            quoteSwitchUrl2 = base.optString("quoteswitchurl-2");
            tradeAdUrl = base.optString("trade_ad_url");
            middleAdUrl = base.optString("trade_middle_ad_url");
            announcementUrl = base.optString("announcement_url");
            telNum = base.optString("telNum");
            messageCenterUrl = base.optString("trade_message_center_url");
            pastDealMsgUrl = base.optString("msgcenter_pastdeal");
            dayTransferMsgUrl = base.optString("msgcenter_daytransfer");
            pastTransferMsgUrl = base.optString("msgcenter_pasttransfer");
            pwdResetMsgUrl = base.optString("mescenter_pwdreset");
            ipoBuyMsgUrl = base.optString("megcenter_IPObuy");
            ipoSuccessMsgUrl = base.optString("msgcenter_IPOsuccess");
            ipoCodeMsgUrl = base.optString("msgcenter_IPOcode");
            ipoRecordMsgUrl = base.optString("msgcenter_IPOrecord");
            pointMsgUrl = base.optString("msgcenter_point");
            cfdRepaymentMsgUrl = base.optString("msgcenter_cfdRepayment");
            i2hyzqMsgUrl = base.optString("msgcenter_i2hyzq");
            i2rzhymxMsgUrl = base.optString("msgcenter_i2rzhymx");
            i2rqhymxMsgUrl = base.optString("msgcenter_i2rqhymx");
            i2mainMsgUrl = base.optString("msgcenter_i2main");
            idCardUpdateMsgUrl = base.optString("msgcenter_idcardupdate");
            contractCloseMsgUrl = base.optString("msgcenter_contractclose");
            noticeDataUrl = base.optString("GET_NOTICE_DATA_URL");
            noticeClickUrl = base.optString("POST_NOTICE_DATA_URL");
            qrqmAssetUrl = base.optString("TRADE_QRQM_ASSET_URL");
            qrqmAdUrl = base.optString("TRADE_QRQM_AD_URL");
            qrqmAssetAnalysisUrl = base.optString("TRADE_QRQM_ASSET_ANALYSIS_URL");
            // isQuickLoginEnabled is true only for the exact string "1".
            quickLoginStatus = base.optString("QUICK_LOGIN_STATUS");
            bindServiceUrl= base.optString("BIND_SERVICE_URL");
        }
    }

    protected void parseTradeTextColor(JSONObject base) {
        if (base != null) {
            baseColor = base.optString("color_base");
            descColor = base.optString("color_desc");
            importColor = base.optString("color_import");
        }
    }

    /**
     * Handles "tradelogin", "EMHybirdConfig", "yybdm_server_mapping" and "AStock_Account_Info" in
     * turn. A part whose object is missing leaves its fields unchanged.
     */
    protected void parseTradeConfig(JSONObject allTrade) {
        if (allTrade != null) {
            JSONObject trade = allTrade.optJSONObject("tradelogin");
            if (trade != null) {
                // resolveUrl keeps absolute URLs and joins the others onto hostUrl. The ad, issue
                // and complaint links are appended to tradeBaseUrl, and the logos to resourceUrl,
                // with no slash handling, e.g. tradeBaseUrl "t" and "cjwt_url" "/faq" give
                // "t/faq".
                verifyCodeUrl = resolveUrl(trade.optString("vcode_url"));
                loginAdUrl = tradeBaseUrl + trade.optString("trade_login_ad_url");
                onlineChatUrl = resolveUrl(trade.optString("chat_on_line"));
                changePasswordUrl = resolveUrl(trade.optString("trade_czjymm"));
                accountTransferUrl = resolveUrl(trade.optString("trade_zhzjzh"));
                fundPasswordUrl = resolveUrl(trade.optString("trade_cztxmm"));
                otherLoginIssueUrl = resolveUrl(trade.optString("trade_qtdlwt"));
                dealIssueUrl = tradeBaseUrl + trade.optString("cjwt_url");
                complaintUrl = tradeBaseUrl + trade.optString("yjsl_url");
                // Only the exact string "1" shows an entry; a missing key gives "" and hides it.
                showWebEntry = "1".equals(trade.optString("showtrade_webrukou"));
                showTdxEntry = "1".equals(trade.optString("showtrade_tdxrukou"));
                webEntryUrl = resolveUrl(trade.optString("trade_webrukou"));
                tdxEntryUrl = resolveUrl(trade.optString("trade_tdxrukou"));
                showThirdTrade = trade.optString("showthirdtrade");
                staticContent = trade.optString("staticcontent");
                thirdPartStaticContent = trade.optString("thirdpart_staticcontent");
                indexLogoIconUrl = resourceUrl + trade.optString("logo_index_icon");
                infoLogoIconUrl = resourceUrl + trade.optString("logo_info_icon");
            }

            JSONObject hybirdInfo = allTrade.optJSONObject("EMHybirdConfig");
            if (hybirdInfo != null) {
                hybirdEnable = hybirdInfo.optString("enable");
                hybirdUrl = hybirdInfo.optString("trade_hybird_url");
                hybirdResourceUrl = hybirdInfo.optString("trade_hybird_resource");
                hybirdUpdateUrl = hybirdInfo.optString("update_url");
                // At most nine pairs are read, numbered 1 to 9. Reading stops at the first number
                // where both remote and local are empty, e.g. pairs 1, 2 and 4 give two mappings,
                // and pair 4 is never read. A pair with only one side set is kept, with "" for the
                // other.
                int i = 1;
                if (serverMappings != null) {
                    serverMappings.clear();
                } else {
                    serverMappings = new ArrayList<Map<String, String>>();
                }
                while (i < 10) {
                    Map<String, String> sm = new HashMap<String, String>();
                    String remote = hybirdInfo.optString("server-mapping-remote" + i, "");
                    String local = hybirdInfo.optString("server-mapping-local" + i, "");
                    if (TextUtils.isEmpty(remote) && TextUtils.isEmpty(local)) {
                        break;
                    }

                    sm.put("remote", remote);
                    sm.put("local", local);
                    serverMappings.add(sm);
                    i++;
                }
            }

            // Runs even when "EMHybirdConfig" is absent, and handles its own JSONException.
            parseYybdmServerMappings(allTrade);

            JSONObject accountInfo = allTrade.optJSONObject("AStock_Account_Info");
            if(accountInfo != null) {
                accountApiUrl = accountInfo.optString("Account_Api_Url");
                anychatIp = accountInfo.optString("AnychatIp");
                // A non-numeric port throws NumberFormatException. That exception leaves
                // parseTradeConfig and ends initData's parsing, so the Elribex section is skipped.
                if(!TextUtils.isEmpty(accountInfo.optString("AnychatPort"))) {
                    anychatPort = Integer.parseInt(accountInfo.optString("AnychatPort"));
                }
            }
        }
    }

    private void parseYybdmServerMappings(JSONObject allTrade) {
        try {
            // getJSONArray throws when the key is missing or is not an array. That is caught below
            // before clear runs, so the previous server lists survive.
            JSONArray jarray = allTrade.getJSONArray("yybdm_server_mapping");
            yybdmServers.clear();
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject json = jarray.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    YybdmServer yybdmServer = new YybdmServer();
                    yybdmServer.yybdm = json.optString("Yybdm");

                    ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
                    JSONArray servers = json.optJSONArray("ServerList");
                    // An entry without "ServerList" makes servers null and keeps an empty server
                    // list.
                    for (int j = 0; servers != null && j < servers.length(); j++) {
                        // A non-object element throws here, and the catch below ends the whole
                        // parse. Entries already added are kept, but the current one is not.
                        JSONObject serverObj = servers.getJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        // 服务器键名序号从1开始
                        map.put("tradeserver-" + (j + 1), serverObj.optString("tradeserver-" + (j + 1)));
                        map.put("h5server-" + (j + 1), serverObj.optString("h5server-" + (j + 1)));
                        map.put("hybirdserver-" + (j + 1), serverObj.optString("hybirdserver-" + (j + 1)));
                        serverList.add(map);
                    }

                    yybdmServer.serverList.addAll(serverList);

                    yybdmServers.add(yybdmServer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Absolute http or https URLs pass through; anything else is joined onto hostUrl with exactly
     * one slash. E.g. with hostUrl "h", both "/a" and "a" give "h/a", and with "h/" the leading
     * slash of "/a" is dropped. An empty url gives "h/", or "h/" unchanged when hostUrl already
     * ends in a slash. url must not be null, since startsWith is called on it.
     */
    public String resolveUrl(String url) {
        String completeUrl;
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            completeUrl = url;
        } else {
            if (hostUrl.endsWith("/")) {
                if (url.startsWith("/")) {
                    completeUrl = hostUrl + url.substring(1, url.length());
                } else {
                    completeUrl = hostUrl + url;
                }
            } else {
                if (url.startsWith("/")) {
                    completeUrl = hostUrl + url;
                } else {
                    completeUrl = hostUrl + "/" + url;
                }
            }
        }
        return completeUrl;
    }


    /**
     * 是否原生交易
     */
    public boolean isNativeTrade(String moneyAccount) {
        // Mode 1 is native for every account. Mode 2 is native only for accounts whose first two
        // characters fall in the nativePercent range. Any other mode is not native.
        if (nativeOrH5Mode == 1) {
            return true;
        } else if (nativeOrH5Mode == 2) {
            if (!TextUtils.isEmpty(moneyAccount) && !TextUtils.isEmpty(nativePercent)) {
                String[] temp = nativePercent.split(",");
                if (temp.length == 2) {
                    if (moneyAccount.length() >= 2) {
                        // Only the account prefix is lowercased; the bounds are compared as
                        // written, untrimmed, by String.compareTo. E.g. with nativePercent
                        // "00,49", account "3712" gives "37", which lies in range, so the result
                        // is true; "5012" gives "50" and false. It returns false when
                        // nativePercent does not split into exactly two parts, when either value
                        // is empty, or when the account is shorter than two characters.
                        String subStr = moneyAccount.substring(0, 2);
                        subStr = subStr.toLowerCase();
                        Logger2.log(TAG, "isNativeTrade,sub2=" + subStr + ",temp[0]=" + temp[0] + ",temp[1]=" + temp[1]);

                        if (subStr.compareTo(temp[0]) >= 0 && subStr.compareTo(temp[1]) <= 0) {
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isTestUrlEnable() {
        // The inherited getConfigUrl(boolean) then returns getTestUrlValue instead of the main or
        // standby URL.
        return !TradeGlobalConfig.globalConfig.get().equals(mainDefaultConfig);
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalConfig.get();
    }

    /**
     * Returns the live static list, so callers see parseTradeConfig's clear and refill.
     */
    public static List<Map<String, String>> getServerMappings() {
        return serverMappings;
    }

    @Override
    public void onConfigDownloadComplete(boolean isSuccess) {
        // Ads refresh after every download attempt; the plugin refresh event is sent only after a
        // successful one.
        AdConfig.getInstance().refresh();
        if (isSuccess) {
            Modules.getService(PlusPopFactory.class).getBasePlugin().sendRefreshEvent();
        }
    }

    public boolean isQuickLoginEnabled() {
        return "1".equals(quickLoginStatus);
    }

    public String getTtSwitchUrl() {
        if (isTestUrlEnable()) {
            return ttSwitchTestUrl;
        } else {
            return ttSwitchUrl;
        }
    }

    protected void parseElribexAccountInfo(JSONObject elribexAccountInfo) {
        if (elribexAccountInfo != null) {
            elribexAccountApiUrl = elribexAccountInfo.optString("Account_Api_Url");
            elribexAddr = elribexAccountInfo.optString("lkaddr");
            elribexPort = elribexAccountInfo.optString("lkport");
            elribexTurnAddr = elribexAccountInfo.optString("lkturnaddr");
            elribexTurnPort = elribexAccountInfo.optString("lkturnport");
            elribexProtocol = elribexAccountInfo.optString("lkprotocol");
            elribexTurnKey = elribexAccountInfo.optString("lkturnkey");
            // The turn key is logged as "***", or as empty when unset; the other values are logged
            // as parsed.
            Logger2.log("ELRIBEX", "ELRIBEX_ACCOUNT_API_URL:" + elribexAccountApiUrl + ",\n ELRIBEX_ACCOUNT_LKADDR_URL:" + elribexAddr
                    + ",\n" + "ELRIBEX_ACCOUNT_LKPORT_URL:" + elribexPort + ",\n" + "ELRIBEX_ACCOUNT_LKTURNADDR_URL:" + elribexTurnAddr
                    + ",\n" + "ELRIBEX_ACCOUNT_LKTURNPORT_URL:" + elribexTurnPort + ",\n" + "ELRIBEX_ACCOUNT_LKTURNPORT_URL:" + elribexTurnPort
                    + ",\n" + "ELRIBEX_ACCOUNT_LKTURNKEY_URL:" + (TextUtils.isEmpty(elribexTurnKey) ? "" : "***"));
        }
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        // Asset read by getLastConfigStr when no configuration has been stored.
        return "default_trade_global_config_android_6_4_new.txt";
    }

}
