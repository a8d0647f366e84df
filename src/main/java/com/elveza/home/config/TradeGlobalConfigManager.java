/*
 * Holds trade-wide settings read from a downloaded JSON config, mostly in static fields shared by
 * every caller, and keeps them fresh with a main-thread handler. initData parses three sections in
 * a fixed order. trade_base_info sets the base, resource and switch values, and trade_text_color
 * sets colors. The root object then feeds parseTradeConfig, which builds login, hybrid,
 * branch-mapping and account values partly from the bases just set. Each handler tick calls
 * requestConfig and reschedules itself; restartRefreshTimer starts or restarts that chain and
 * destroy stops it. Subclasses reuse this cycle by overriding the parse hooks, config sources and
 * requestConfig.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.LogUtil;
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
 * 系统全局配置文件 <p>
 */
public class TradeGlobalConfigManager extends BaseTradeAppConfig {

    private static TradeGlobalConfigManager instance;

    /** 是否是Native，1为native，2为按范围判断，其他为H5 **/
    public static int nativeOrH5Mode = 1;
    /** 营业部代码前两位在此范围内时用native，如10,20 **/
    public static String nativePercent = "";

    public static int defaultSwitch = 1;

    public static int quoteSwitch = 1;
    public static int kaihuIdentSwitch = 1;
    public static String quoteSwitchUrl1 = "";
    public static String quoteSwitchUrl2 = "";

    public static String tradeBaseUrl = "https://nhtrade.example";
    public static String tradeDefaultHostUrl = "http://203.0.113.26:7004";
    public static String tradeResourceUrl = "http://203.0.113.26:7010";
    public static String quickLoginStatus = "0";//0不展示；1展示

    /** 消息中心 - 历史成交 **/
    public static String msgCenterPastDeal = "";
    /** 消息中心 - 转账提醒 **/
    public static String msgCenterDayTransfer = "";
    public static String msgCenterPastTransfer = "";
    /** 消息中心 - 修改密码 **/
    public static String msgCenterPwdReset = "";
    /** 消息中心 - 新股申购提醒 点击打开链接  **/
    public static String msgCenterIpoBuy = "";
    /** 消息中心 - 新股中签提醒 点击打开链接  **/
    public static String msgCenterIpoSuccess = "";
    /** 消息中心 - 新股代办理资金归集点击打开链接  **/
    public static String msgCenterIpoCode = "";
    /** 消息中心 - 新股中签记录查询提醒 点击打开链接  **/
    public static String msgCenterIpoRecord = "";
    /** 交易首页-点股友头像打开的链接 **/
    public static String msgCenterPoint = "";
    /** i2消息查询头部按钮，打开交割待还 **/
    public static String msgCenterI2Hyzq = "";
    /** i2消息查询资金利息明细列表，点击打开融资还款明细 **/
    public static String msgCenterI2RzhyMx = "";
    /** i2消息查询证券交易费用明细列表，点击打开融券还款明细 **/
    public static String msgCenterI2RqhyMx = "";
    /** i2融资融券主页地址 **/
    public static String msgCenterI2Main = "";
    /** 消息中心 - 身份证更新提醒 点击打开链接  **/
    public static String msgCenterIdCardUpdate = "";
    /** 消息中心 - 差价合约还款提醒 **/
    public static String msgCenterCfdRepayment = "";

    /** 基金撤单 **/
    public static String fundRevokePath = "/SchroederFund/FundRevoke_App";
    /** 融资融券 - 委托查询 **/
    public static String ordersPath = "/MarginSearch/Orders_App";
    /** 融资融券 - 撤单查询 **/
    public static String hisOrdersPath = "/MarginSearch/hisOrders_App";
    /** 融资融券 - 融资买入 **/
    public static String marginBuyPath = "/MarginTrade/MarginBuy_App";
    /** 融资融券 - 成交查询 **/
    public static String dealPath = "/MarginSearch/Deal_App";
    /** 融资融券 - 历史成交 **/
    public static String hisDealPath = "/MarginSearch/hisDeal_App";
    /** 融资融券 - 融券卖出 **/
    public static String marginSalePath = "/MarginTrade/MarginSale_App";
    /** 融资融券 - 融资买券还券 **/
    public static String rongBuyPath = "/MarginTrade/RongBuy_App";
    /** 融资融券 - 卖券还款 **/
    public static String rongSalePath = "/MarginTrade/RongSale_App";
    /** 融资融券 - 融券卖券还款 **/
    public static String sellStockRepaymentPath = "/MarginTrade/SellStockRepayment_App";
    /** 融资融券 - 融券买券还券 **/
    public static String buyStockForStockPath = "/MarginTrade/BuyStockForStock_App";
    /** 融资融券 - 新股申购查询 **/
    public static String ipoSubscribeRecordPath = "/IPO/SubscribeRecord_App";
    /** 融资融券 - 合约展期 ***/
    public static String contractRenewalPath = "/MarginAssets/ContractRenewal_App";

    /** 融资融券资产 **/
    public static String marginAssetsIndexPath = "/MarginAssets/Index_App";
    /** 可转债资产 **/
    public static String bondIndexPath = "/Bond/Index_App";
    /** 转债配售 **/
    public static String bondBallotRecordPath = "/Bond/BallotRecord_App";
    /** 账户单据查询 **/
    public static String assetBillPath = "/BusinessHall/AssetBill_APP";

    /** 全融券卖出资产 **/
    public static String qrqmAssetUrl = "";
    /** 全融券卖出广告 **/
    public static String qrqmAdUrl = "";
    /** 全融券卖出资产分析 **/
    public static String qrqmAssetAnalysisUrl = "";

    /**基金混合开发配置**/
    public static String hybirdEnable = "";
    public static String hybirdUrl = "";
    public static String hybirdResourceUrl = "";
    /**
     * Rebuilt by parseTradeConfig as a list of maps, each holding a "remote" and a "local" key.
     */
    public static List<Map<String, String>> serverMappings = new ArrayList<Map<String, String>>();

    /**基金升级接口**/
    public static String updateUrl = "";

    /** 正文基本颜色 **/
    public static String colorBase = "#333333";
    /** 描述性文字颜色 **/
    public static String colorDesc = "#999999";
    /** 重要的文本颜色 **/
    public static String colorImport = "#ff4e03";

    //logo，iconUrl前半段没有贴服务器，需要动态添加
    public String logoIndexIconUrl;
    public String logoInfoIconUrl;

    /**
     * Filled by parseTradeConfig. tradeCjwtUrl and tradeYjslUrl are tradeBaseUrl plus the config
     * value; the others go through resolveTradeUrl.
     */
    public String tradeCzjymmUrl = "";
    public String tradeZhzjzhUrl = "";
    public String tradeCztxmmUrl = "";
    public String tradeQtdlwtUrl = "";// 其他登录委托
    public String tradeCjwtUrl = "";// 全部委托
    public String tradeYjslUrl = "";

    /** 账号登录时获取验证码的url地址 **/
    public String vcodeUrl = "";
    /** 交易登录广告配置 **/
    public String loginAdUrl = "";

    /** 交易在线客服url**/
    public String chatOnLineUrl = "";

    /** 首页显示网上交易入口 **/
    public boolean showWebEntry = false;

    /** 首页显示通达信入口**/
    public boolean showTdxEntry = false;

    /** 网上交易入口**/
    public String webEntryUrl = "";

    /** 通达信入口**/
    public String tdxEntryUrl = "";

    /** 显示三方交易**/
    public String showThirdTrade = "0";

    /** 静态内容**/
    public String staticContent = "";

    /** 交易消息中心url **/
    public String messageCenterUrl = "http://203.0.113.202:7073";

    /**交易的免登录弹窗上获取列表信息接口**/
    public String noticeGetUrl = "http://10.10.81.160:8002/api/NoticeApi/GetLayerNoticeList";

    /**交易的免登录弹窗上记录点击次数信息接口**/
    public String noticeSaveUrl = "http://10.10.81.160:8002/api/NoticeApi/SaveLayerNoticeClick";

    /** 交易首页广告 **/
    public String tradeAdUrl = "http://203.0.113.202:7073";

    /** 交易中部广告 **/
    public String tradeMiddleAdUrl = "http://10.10.81.172:1234/crmApi/ActivityAd/GetADInfo";

    /** 公司电话**/
    public String telNum = "";

    /** 重要公告**/
    public String announcementUrl = "";

    public String accountApiUrl = "http://10.10.81.158:8005/";
    public String anychatIp = "10.10.81.44";
    public int anychatPort = 8906;

    /**
     * One branch-mapping entry: the yybdm code and one map per ServerList element. Each map holds
     * tradeserver, h5server and hybirdserver keys suffixed with the element's 1-based position.
     */
    public static class YybServerMapping{
        public String yybdm;
        public ArrayList<HashMap<String,String>> serverList = new ArrayList<>();
    }

    /**
     * Replaced on each successful parse of yybdm_server_mapping, and kept as is when that key is
     * absent.
     */
    public ArrayList<YybServerMapping> yybServerMappings = new ArrayList<>();

    /**
     * Called on every refresh tick to register this manager with ConfigUpdater; subclasses
     * override it to register in their own slot.
     */
    protected void requestConfig() {
        ConfigUpdater.getInstance().setGlobalTradeConfigManager(this);
    }

    static {
        // The block only writes these blank finals, which is legal before their declarations
        // below; reading them here would be an illegal forward reference.
        defaultConfigUrl = TradeGlobalConfig.globalConfig.getDefaultConfig();
        defaultConfigBackupUrl = TradeGlobalConfig.globalConfig.getDefaultConfigBackup();
    }

    protected final int initialDelay = 0;
    /** 自动刷新配置文件的时间间隔 */
    private final int refreshIntervalMs = 1 * 60 * 1000;

    private static final String defaultConfigUrl;
    private static final String defaultConfigBackupUrl;

    /**
     * Bound to the main looper, so requestConfig runs on the main thread. Each message requests
     * the config and posts the next one, so once started the chain runs until its messages are
     * removed.
     */
    protected Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            requestConfig();
            this.sendEmptyMessageDelayed(0, refreshIntervalMs);
        }
    };

    /**
     * Package-private, so only same-package code such as subclasses and getInstance can construct
     * it.
     */
    TradeGlobalConfigManager() { }

    /**
     * Synchronized lazy creation; init runs once per created instance, and destroy resets this so
     * a later call builds a new one.
     */
    public static synchronized TradeGlobalConfigManager getInstance() {
        if (instance == null) {
            instance = new TradeGlobalConfigManager();
            instance.init();
        }
        return instance;
    }

    /** 重置定时器 */
    public void restartRefreshTimer() {
        // Removing pending ticks first keeps a single chain; without it, each restart would add
        // another chain and multiply the config requests. The new tick fires at once and then
        // every minute.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected String getConfigMainUrl() {
        return defaultConfigUrl;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return defaultConfigBackupUrl;
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_global_config_android_6_4_new.txt";
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the pending tick so that no further requestConfig calls happen after teardown.
        refreshHandler.removeMessages(0);
        instance = null;
    }

    @Override
    protected void initData(String dataStr, boolean fromCache) {
        try {
            // A parse failure here, or any exception in the hooks, is caught and logged. Fields
            // assigned before the failure keep their new values while later ones keep the old, so
            // a bad config can leave a partial update.
            JSONObject jsonObj = new JSONObject(dataStr);
            if (jsonObj != null) {
                // Base info goes first because parseTradeConfig prefixes several addresses with
                // tradeBaseUrl and tradeResourceUrl.
                parseTradeBaseInfo(jsonObj.optJSONObject("trade_base_info"));
                parseTextColor(jsonObj.optJSONObject("trade_text_color"));
                parseTradeConfig(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseTradeBaseInfo(JSONObject obj) {
        if(obj != null) {
            // Every key here overwrites its field even when missing, since optInt gives 0 and
            // optString the empty string. A config without nativeorh5 therefore sets
            // nativeOrH5Mode to 0, which isNativeTrade treats as H5.
            nativeOrH5Mode = obj.optInt("nativeorh5");
            nativePercent = obj.optString("nativepercent");
            tradeBaseUrl = obj.optString("trade_base");
            tradeResourceUrl = obj.optString("trade_base_resource");
            quoteSwitch = obj.optInt("quoteswitch");
            kaihuIdentSwitch = obj.optInt("kaihu_ident_switch");
            quoteSwitchUrl1 = obj.optString("quoteswitchurl-1");
            quoteSwitchUrl2 = obj.optString("quoteswitchurl-2");
            tradeAdUrl = obj.optString("trade_ad_url");
            tradeMiddleAdUrl = obj.optString("trade_middle_ad_url");
            announcementUrl = obj.optString("announcement_url");
            telNum = obj.optString("telNum");
            messageCenterUrl = obj.optString("trade_message_center_url");

            // The same base-info object is handed to the plugin host for its own settings. An
            // exception from it ends this method, leaving the message-center fields and everything
            // after them unchanged.
            ModuleFacade.getService(PlusPopFactory.class).getPluginHost().parseConfig(obj);
            
            /** 消息中心 - 历史成交 **/
            msgCenterPastDeal = obj.optString("msgcenter_pastdeal");
            /** 消息中心 - 转账提醒 **/
            msgCenterDayTransfer = obj.optString("msgcenter_daytransfer");
            msgCenterPastTransfer = obj.optString("msgcenter_pasttransfer");
            /** 消息中心 - 修改密码 **/
            msgCenterPwdReset = obj.optString("mescenter_pwdreset");
            /** 消息中心 - 新股申购提醒 点击打开链接  **/
            msgCenterIpoBuy = obj.optString("megcenter_IPObuy");
            /** 消息中心 - 新股中签提醒 点击打开链接  **/
            msgCenterIpoSuccess = obj.optString("msgcenter_IPOsuccess");
            /** 消息中心 - 新股代办理资金归集点击打开链接  **/
            msgCenterIpoCode = obj.optString("msgcenter_IPOcode");
            /** 消息中心 - 新股中签记录查询提醒 点击打开链接  **/
            msgCenterIpoRecord = obj.optString("msgcenter_IPOrecord");
            /** 交易首页-股友头像打开的链接 **/
            msgCenterPoint = obj.optString("msgcenter_point");
            /** 消息中心 - 差价合约还款提醒 **/
            msgCenterCfdRepayment = obj.optString("msgcenter_cfdRepayment");
            /** i2消息查询头部按钮，打开交割待还 **/
            msgCenterI2Hyzq = obj.optString("msgcenter_i2hyzq");
            /** i2消息查询资金利息明细列表，点击打开融资还款明细 **/
            msgCenterI2RzhyMx = obj.optString("msgcenter_i2rzhymx");
            /** i2消息查询证券交易费用明细列表，点击打开融券还款明细 **/
            msgCenterI2RqhyMx = obj.optString("msgcenter_i2rqhymx");
            /** i2融资融券主页链接**/
            msgCenterI2Main = obj.optString("msgcenter_i2main");
            /** 消息中心 - 身份证更新提醒 点击打开链接  **/
            msgCenterIdCardUpdate = obj.optString("msgcenter_idcardupdate");

            //浮层，请求接口地址
            noticeGetUrl = obj.optString("GET_NOTICE_DATA_URL");
            noticeSaveUrl = obj.optString("POST_NOTICE_DATA_URL");

            qrqmAssetUrl = obj.optString("TRADE_QRQM_ASSET_URL");
            qrqmAdUrl = obj.optString("TRADE_QRQM_AD_URL");
            qrqmAssetAnalysisUrl = obj.optString("TRADE_QRQM_ASSET_ANALYSIS_URL");

            //判断是否快登
            quickLoginStatus = obj.optString("QUICK_LOGIN_STATUS");
        }
    }

    protected void parseTextColor(JSONObject obj) {
        if(obj != null) {
            colorBase = obj.optString("color_base");
            colorDesc = obj.optString("color_desc");
            colorImport = obj.optString("color_import");
        }
    }

    protected void parseTradeConfig(JSONObject obj) {
        if (obj != null) {
            // The whole tradelogin block is skipped when absent, so its fields keep their defaults
            // or last values.
            JSONObject tradeLoginObj = obj.optJSONObject("tradelogin");
            if(tradeLoginObj != null) {
                vcodeUrl = resolveTradeUrl(tradeLoginObj.optString("vcode_url"));
                // Prefixed with whatever tradeBaseUrl now holds instead of being resolved, so a
                // missing key yields tradeBaseUrl alone.
                loginAdUrl = tradeBaseUrl + tradeLoginObj.optString("trade_login_ad_url");
                chatOnLineUrl = resolveTradeUrl(tradeLoginObj.optString("chat_on_line"));

                tradeCzjymmUrl = resolveTradeUrl(tradeLoginObj.optString("trade_czjymm"));
                tradeZhzjzhUrl = resolveTradeUrl(tradeLoginObj.optString("trade_zhzjzh"));
                tradeCztxmmUrl = resolveTradeUrl(tradeLoginObj.optString("trade_cztxmm"));

                tradeQtdlwtUrl = resolveTradeUrl(tradeLoginObj.optString("trade_qtdlwt"));
                tradeCjwtUrl = tradeBaseUrl + tradeLoginObj.optString("cjwt_url");
                tradeYjslUrl = tradeBaseUrl + tradeLoginObj.optString("yjsl_url");

                // Only the exact string "1" enables an entry; an absent key or any other value
                // disables it.
                showWebEntry = "1".equals(tradeLoginObj.optString("showtrade_webrukou"));
                showTdxEntry = "1".equals(tradeLoginObj.optString("showtrade_tdxrukou"));
                webEntryUrl = resolveTradeUrl(tradeLoginObj.optString("trade_webrukou"));
                tdxEntryUrl = resolveTradeUrl(tradeLoginObj.optString("trade_tdxrukou"));
                showThirdTrade = tradeLoginObj.optString("showthirdtrade");
                staticContent = tradeLoginObj.optString("staticcontent");

                // A missing icon key leaves the URL equal to tradeResourceUrl.
                logoIndexIconUrl = tradeResourceUrl + tradeLoginObj.optString("logo_index_icon");
                logoInfoIconUrl = tradeResourceUrl + tradeLoginObj.optString("logo_info_icon");

            }

            JSONObject hybirdObj = obj.optJSONObject("EMHybirdConfig");
            if(hybirdObj != null) {
                hybirdEnable = hybirdObj.optString("enable");
                hybirdUrl = hybirdObj.optString("trade_hybird_url");
                hybirdResourceUrl = hybirdObj.optString("trade_hybird_resource");
                updateUrl = hybirdObj.optString("update_url");

                // Cleared in place so that code holding this list sees the new mappings; it is
                // rebuilt only if it was set to null.
                if (serverMappings != null) {
                    serverMappings.clear();
                } else {
                    serverMappings = new ArrayList<Map<String, String>>();
                }
                // Scans indices 1 to 9 and stops at the first index where both remote and local
                // are empty, so pairs after a gap are ignored. For example, pairs 1 and 2 set with
                // 3 empty give two entries even if pair 4 is set. A pair with only one side set is
                // still added.
                for (int i = 1; i < 10; i++) {
                    Map<String, String> serverMapping = new HashMap<String, String>();
                    String remote = hybirdObj.optString("server-mapping-remote" + i, "");
                    String local = hybirdObj.optString("server-mapping-local" + i, "");
                    if (TextUtils.isEmpty(remote) && TextUtils.isEmpty(local)) {
                        break;
                    }
                    serverMapping.put("remote", remote);
                    serverMapping.put("local", local);
                    serverMappings.add(serverMapping);
                }
            }
            
            // 这里的函数是根据交易分支，获取不同ip
            parseYybServerMappings(obj);

            // An absent block keeps the account address, IP and port as they were.
            JSONObject accountInfoObj = obj.optJSONObject("AStock_Account_Info");
            if (accountInfoObj != null) {
                accountApiUrl = accountInfoObj.optString("Account_Api_Url");
                anychatIp = accountInfoObj.optString("AnychatIp");
                // The port is parsed only when non-empty. A non-numeric value throws
                // NumberFormatException, which initData catches after accountApiUrl and anychatIp
                // have already been replaced.
                if (!TextUtils.isEmpty(accountInfoObj.optString("AnychatPort"))) {
                    anychatPort = Integer.parseInt(accountInfoObj.optString("AnychatPort"));
                }
            }
        }
    }

    private void parseYybServerMappings(JSONObject obj){
        try{
            // getJSONArray throws when the key is missing or not an array, jumping to the catch
            // before clear, so the previous mappings survive.
            JSONArray yybArray = obj.getJSONArray("yybdm_server_mapping");
            yybServerMappings.clear();
            if(yybArray != null){
                for(int i=0;i<yybArray.length();i++){
                    // An element that is not an object is skipped; one without a ServerList array
                    // keeps an empty server list.
                    JSONObject serverListObj = yybArray.optJSONObject(i);
                    if (serverListObj == null) {
                        continue;
                    }
                    YybServerMapping ym = new YybServerMapping();
                    ym.yybdm = serverListObj.optString("Yybdm");

                    ArrayList<HashMap<String,String>> list = new ArrayList<>();
                    JSONArray dataArray = serverListObj.optJSONArray("ServerList");
                    for(int j=0;dataArray != null && j<dataArray.length();j++){
                        // A ServerList element that is not an object throws, keeping only the
                        // mappings added before it.
                        JSONObject data = dataArray.getJSONObject(j);
                        HashMap<String,String> hashMap = new HashMap<>();
                        // Element j reads keys carrying its own 1-based index. The second element
                        // (j = 1) yields tradeserver-2, h5server-2 and hybirdserver-2, each read
                        // from the same key in that element, with empty strings for missing keys.
                        hashMap.put("tradeserver-" + (j + 1), data.optString("tradeserver-" + (j + 1)));
                        hashMap.put("h5server-" + (j + 1), data.optString("h5server-" + (j + 1)));
                        hashMap.put("hybirdserver-" + (j + 1), data.optString("hybirdserver-" + (j + 1)));
                        list.add(hashMap);
                    }
                    ym.serverList.addAll(list);
                    yybServerMappings.add(ym);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Empty input returns tradeDefaultHostUrl. A value without an http or https scheme is appended
     * to it directly with no separator, so "/Trade" becomes tradeDefaultHostUrl plus "/Trade".
     * Absolute URLs pass through unchanged.
     */
    public String resolveTradeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return tradeDefaultHostUrl;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return tradeDefaultHostUrl + url;
        }
        return url;
    }

    /**
     * Mode 1 always returns true, and any mode other than 1 or 2 returns false. In mode 2,
     * nativePercent must split into exactly two bounds and the branch code must have at least two
     * characters. Its lowercased first two characters are then compared as strings with both
     * bounds, inclusive. With nativePercent "10,20", code "1534" gives "15", which is inside, so
     * true; "2101" gives "21", above "20", so false. Any failed precondition returns false.
     */
    public boolean isNativeTrade(String branchCode) {
        boolean isNative = true;

        if (nativeOrH5Mode == 1) {
            //直接显示native
            return isNative;
        } else if (nativeOrH5Mode == 2) {
            //根据营业部代码范围判断
            if (!TextUtils.isEmpty(branchCode) && !TextUtils.isEmpty(nativePercent)) {
                String[] temp = nativePercent.split(",");
                if (temp.length == 2 && branchCode.length() >= 2) {
                    String sub2 = branchCode.substring(0, 2).toLowerCase();
                    LogUtil.Logger2.log(TAG, "isNativeTrade,sub2=" + sub2 + ",temp[0]=" + temp[0] + ",temp[1]=" + temp[1]);
                    if (sub2.compareTo(temp[0]) >= 0 && sub2.compareTo(temp[1]) <= 0) {
                        return isNative;
                    }
                }
            }
            return !isNative;
        } else {
            //其他的，直接不显示
            return !isNative;
        }
    }

    @Override
    public boolean isTestUrlEnable() {
        // True when the stored global config source differs from the default captured at class
        // load.
        return !TradeGlobalConfig.globalConfig.get().equals(defaultConfigUrl);
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalConfig.get();
    }

    @Override
    public void onConfigDownloadComplete(boolean isNewest) {
        // Ads refresh after every completed download; the plugin refresh event is sent only when
        // the download reports the newest config.
        AdConfigManager.getInstance().refresh();
        if (isNewest) {
            ModuleFacade.getService(PlusPopFactory.class).getBasePlugin().sendRefreshEvent();
        }
    }

    public boolean isQuickLogin(){
        // Only "1" counts, so a missing QUICK_LOGIN_STATUS key yields the empty string and
        // therefore false.
        return "1".equals(quickLoginStatus);
    }

}
