/*
 * Keeps one process-wide snapshot of app settings parsed from the JSON configuration string held
 * by AllAppConfig.commonConfig. getInstance builds the single instance, opens a SharedPreferences
 * file for the current build and parses the string once. After that, most getters call
 * refreshConfig(false), which parses again only when the shared string has changed. refreshConfig
 * hands each top-level section to its own parser. Each parser fills fields and lists of this
 * class, or pushes flags and URLs into other config holders through update. A section missing from
 * the JSON leaves earlier values in place, and every parser except parseQaConfig catches and logs
 * its own errors, so one bad section does not stop the rest.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.DkConfig;
import com.elveza.config.EmSEConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.NotificationConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.config.R;
import com.elveza.config.SSLSocketFactoryConfig;
import com.elveza.config.SelfChosenConfig;
import com.elveza.config.StockConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.config.WalletConfig;
import com.elveza.config.ZhiShuBaoConfig;
import com.elveza.config.ZhiboConfig;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.bean.FeedbackQuestionTypeItem;
import com.elveza.home.bean.LiveParamConfigInfo;
import com.elveza.home.bean.NewsColumnsConfig;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.bean.SelectStockConfigData;
import com.elveza.home.bean.UpGradeVersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigManager {

    /**
     * Stays null until initPreferences runs. The share and app parsers write into it, so parsing
     * must not start before it is set.
     */
    protected SharedPreferences prefs;
    private UpGradeVersionInfo upgradeInfo = new UpGradeVersionInfo();
    /**
     * Each single call on these synchronized lists is locked. A parser's clear followed by its
     * adds is not one atomic step, though, and getters hand out this same list object rather than
     * a copy.
     */
    private List<NewsColumnsConfig> newsColumns = Collections
            .synchronizedList(new ArrayList<NewsColumnsConfig>());
    private List<NewsColumnsConfig> secondNewsColumns = Collections
            .synchronizedList(new ArrayList<NewsColumnsConfig>());
    private String advisoryLogo;
    private LiveParamConfigInfo hotListParams, newListParams, homepageHotListParams, homepageJiepanListParams;
    private String startupImageUrl;

    private String[] whiteList;// 二维码扫码 白名单
    private String helpUrl;

    private boolean firstTextVisible = false;
    private String firstText = "大赛";
    private boolean stockRemindVisible = false;
    private String stockRemindText = "点此登录，同步您的云端自选股";
    private boolean zijinEnabled = false;

    /**
     * Filled from pageItemConfig.functionMenu and kept sorted by ascending order after each parse.
     */
    private List<PlusPopWindowConfigItem> plusPopWindowItems = Collections.synchronizedList(new ArrayList<PlusPopWindowConfigItem>());
    private List<BaseIconConfigItem> baseIconItems = Collections.synchronizedList(new ArrayList<BaseIconConfigItem>());
    /**
     * Keyed by each item's label from pageItemConfig.dasaiad. A later entry with the same label
     * replaces the earlier one.
     */
    private Map<String, BaseIconConfigItem> baseIconMap = Collections.synchronizedMap(new HashMap<String, BaseIconConfigItem>());

    private List<FeedbackQuestionTypeItem> feedbackQuestionTypes = Collections
            .synchronizedList(new ArrayList<FeedbackQuestionTypeItem>());
    private List<String> questionTitles = Collections.synchronizedList(new ArrayList<String>());
    private List<SelectStockConfigData> selectStockConfigs = Collections.synchronizedList(new ArrayList<SelectStockConfigData>());

    /**
     * 启动广告最大显示次数
     */
    private final int defaultShowMaxTimes = 3;
    /**
     * Starts at the default of 3 and is overwritten only by a parsable StartupAd_Show_MaxTimes
     * entry in CommonInt. A later configuration without that entry keeps the last parsed value.
     */
    private int startupAdShowMaxTimes = defaultShowMaxTimes;
    /**
     * 启动广告最短不展示时长，单位为 分钟
     */
    private final int defaultUnshowMaxDuration = 60;
    /**
     * In minutes, per the field comment above. It is replaced only by a parsable
     * StartupAd_UnShow_MaxDuration entry, otherwise the previous value stays.
     */
    private int startupAdUnshowMaxDuration = defaultUnshowMaxDuration;

    /**
     * 救命钱广告轮显时间
     */
    private int adSwitchTime = 5;

    /**
     * 配置首页全名
     */
    private String rightsReservedText;

    public static final String TAG = "AppConfigManager";

    /**
     * 大赛广告视频登录前的接口
     */
    public static final String DASAIAD_LOGIN_BEFORE_KEY = "app_dasaiad_login_before";
    /**
     * 大赛广告视频登录后的接口
     */
    public static final String DASAIAD_LOGIN_AFTER_KEY = "app_dasaiad_login_after";

    private String superL2Name;
    private String reportPhoneText;
    public static final String SPLIT_SEPARATOR = "#split#";//分隔符
    public static final String NEWLINE_SEPARATOR = "#newline#"; //换行符
    /**
     * 报错取号、发帖、吧主申请、控制吧主权等机构实名认证文案替换
     */
    private String userNameText;
    private String userQaText;
    private String userGroupText;
    /**
     * 专家问答配置
     */
    private QAConfigData qaConfigData;
    private com.elveza.home.bean.GubaComplexAd gubaComplexAd;

    /**
     * Combines the runtime class name with the build number, so each build opens its own
     * preferences file and does not read values stored by another build.
     */
    private final String prefsName;

    public AppConfigManager() {
        prefsName = getClass().getSimpleName() + "_" + AppUtil.getBuildNumber();
        // Seeds the change-detection cache with the current shared string. The first
        // refreshConfig(true) therefore parses exactly what was present at construction.
        commonConfigCache = AllAppConfig.commonConfig.get();
    }

    /**
     * The configured function entries (HomePageData) by their id, as the home index configuration
     * holds them; empty while no configuration has arrived.
     */
    public Map<String, com.elveza.home.bean.HomePageData> getHomePageMap() {
        com.elveza.home.bean.FunctionConfigure configure = HomeIndexConfig.getInstance().getFunctionConfigure();
        // Either a missing configure object or a missing map falls through to a fresh empty
        // HashMap. Entries a caller puts into that empty map are not kept anywhere.
        Map<String, com.elveza.home.bean.HomePageData> map = configure == null ? null : configure.getAllIconMap();
        return map == null ? new HashMap<String, com.elveza.home.bean.HomePageData>() : map;
    }

    /**
     * Returns the report_phone_MaxDuration value from CommonInt without refreshing first. It stays
     * 0 until such an entry has been parsed.
     */
    public int getReportPhoneMaxDuration() {
        return reportPhoneMaxDuration;
    }

    /**
     * 跑马灯轮显时间，单位ms
     */
    public int getAdSwitchMillis() {
        // Treats the stored value as minutes. For example, 5 gives 5 * 60 * 1000 = 300000 ms, and
        // 0 or any negative value falls back to 5, which also gives 300000. This getter does not
        // refresh first, so it reflects the last parse.
        return (adSwitchTime > 0 ? adSwitchTime : 5) * 60 * 1000;
    }

    public String getAdvisoryLogo() {
        // Calls refreshConfig(false) before reading, as most getters here do. This picks up a
        // changed shared configuration string; when the string is unchanged, the call returns
        // after a single equals check.
        refreshConfig(false);
        return advisoryLogo;
    }

    public String getStartupImageUrl() {
        refreshConfig(false);
        return startupImageUrl;
    }

    public UpGradeVersionInfo getUpgradeInfo() {
        refreshConfig(false);
        // The same UpGradeVersionInfo object is returned on every call. parseUpgradeConfig updates
        // it in place, so a held reference sees later values.
        return upgradeInfo;
    }

    private static AppConfigManager INSTANCE = null;

    private String[] topMenuItems;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. Preferences
     * are opened and the first parse runs before the instance is returned.
     */
    public synchronized static AppConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppConfigManager();
            // Must follow construction: initPreferences sets prefs, and the initial parse writes
            // to it.
            INSTANCE.initPreferences();
        }
        return INSTANCE;
    }

    private void initPreferences() {
        // Opens the per-build file from prefsName, then parses the cached string with isInit true,
        // so the first parse runs even though the cache already equals the shared string.
        prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        refreshConfig(true);
    }

    public void clearInstance() {
        // The next getInstance call builds a new instance, which reads the shared string again and
        // parses it from scratch.
        INSTANCE = null;
    }

    public String[] getTopMenuItems() {
        refreshConfig(false);
        return topMenuItems;
    }

    public List<NewsColumnsConfig> getNewsColumns() {
        refreshConfig(false);
        // Callers receive the live list. A later refresh that finds a zixunconfig2 array clears
        // and refills this same object.
        return newsColumns;
    }


    public List<NewsColumnsConfig> getSecondNewsColumns() {
        refreshConfig(false);
        return secondNewsColumns;
    }

    /**
     * 获取二维码扫码 白名单
     */
    public String[] getWhiteList() {
        refreshConfig(false);
        return whiteList;
    }

    /**
     * 获取二维码扫码 帮助的url
     */
    public String getHelpUrl() {
        refreshConfig(false);
        return helpUrl;
    }

    public String getFirstText() {
        refreshConfig(false);
        return firstText;
    }

    public boolean isFirstTextVisible() {
        refreshConfig(false);
        return firstTextVisible;
    }

    public boolean isStockRemindVisible() {
        refreshConfig(false);
        return stockRemindVisible;
    }

    public String getStockRemindText() {
        refreshConfig(false);
        return stockRemindText;
    }

    public boolean isZijinEnabled() {
        refreshConfig(false);
        return zijinEnabled;
    }


    public List<FeedbackQuestionTypeItem> getFeedbackQuestionTypes() {
        refreshConfig(false);
        return feedbackQuestionTypes;
    }

    public List<BaseIconConfigItem> getBaseIconItems() {
        refreshConfig(false);
        return baseIconItems;
    }

    public List<PlusPopWindowConfigItem> getPlusPopWindowItems() {
        refreshConfig(false);
        return plusPopWindowItems;
    }

    public Map<String, BaseIconConfigItem> getBaseIconMap(){
        refreshConfig(false);
        return baseIconMap;
    }

    public int getStartupAdShowMaxTimes() {
        refreshConfig(false);
        return startupAdShowMaxTimes;
    }

    public int getStartupAdUnshowMaxDuration() {
        refreshConfig(false);
        return startupAdUnshowMaxDuration;
    }


    public String getRightsReservedText() {
        refreshConfig(false);
        // Uses the string resource when the configured text is null or empty, for example when
        // CommonText has no em_all_rights_reserved entry.
        return TextUtils.isEmpty(rightsReservedText) ? AppContext.getContext().getResources().getString(R.string.em_all_rights_reserved) : rightsReservedText;
    }

    public String getSuperL2Name() {
        // Like the other CommonText-backed getters that follow, this returns the last parsed value
        // without refreshing, and it is null until such an entry has been parsed.
        return superL2Name;
    }

    public String getReportPhoneText() {
        return reportPhoneText;
    }

    public String getUserNameText() {
        return userNameText;
    }
    public String getUserQaText() {
        return userQaText;
    }
    public String getUserGroupText() {
        return userGroupText;
    }


    public List<String> getQuestionTitles() {
        refreshConfig(false);
        return questionTitles;
    }

    public QAConfigData getQaConfigData() {
        refreshConfig(false);
        return qaConfigData;
    }

    /** The ads shown among a bar's posts (key "gubaComplexAd"); null while none is configured. */
    public com.elveza.home.bean.GubaComplexAd getGubaComplexAd() {
        refreshConfig(false);
        return gubaComplexAd;
    }

    public List<SelectStockConfigData> getSelectStockConfigs() {
        refreshConfig(false);
        return selectStockConfigs;
    }

    private String commonConfigCache;

    /**
     * @param isInit 初始化获取配置信息
     */
    protected void refreshConfig(boolean isInit) {
        // json stays null when parsing fails or, in the non-init path, when nothing changed; then
        // no section parser runs.
        JSONObject json = null;
        try {
            if (isInit) {
                // The init path parses the cached string directly and skips the equality check,
                // because at that point the cache and the shared string are the same.
                json = new JSONObject(commonConfigCache);
            } else {
                String currentConfig = AllAppConfig.commonConfig.get();
                // Returning here is what keeps the repeated refreshConfig(false) calls in getters
                // cheap when the configuration has not changed.
                if (commonConfigCache.equals(currentConfig)) {
                    return;
                }

                json = new JSONObject(currentConfig);
                // The cache moves only after the new string parsed as JSON. A string that fails to
                // parse is tried again on every later refresh, because it still differs from the
                // cache.
                commonConfigCache = currentConfig;
            }
        } catch (JSONException e) {
            // A parse failure only logs the error; every field keeps its previous value.
            e.printStackTrace();
        }
        if (json != null) {
            // Handled in its own try, so a JSONException from the page-item parsers does not
            // prevent the remaining sections below from being parsed.
            JSONObject pageItemConfigObj = json.optJSONObject("pageItemConfig");
            try {
                parsePageItemConfig(pageItemConfigObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each opt call yields null when the section is missing, and each parser then leaves
            // its earlier values untouched instead of resetting them.
            parseShareConfig(json.optJSONObject("shareconfig"));
            parseUpgradeConfig(json.optJSONObject("upgradeconfig"));
            parseAppConfig(json.optJSONObject("appconfig"));
            parseTopMenu(json.optJSONObject("zixunconfig"));
            parseNewsColumns(json.optJSONArray("zixunconfig2"));
            parseSecondNewsColumns(json.optJSONArray("zixunconfig3"));
            parseKeyValueConfig(json.optJSONObject("keyValueConfig"));
            parseFeedbackQuestionTypes(json.optJSONArray("questionTypeConfig"));
            parseQuestionTitles(json.optJSONArray("selfstocktext"));
            // Must run after parseAppConfig. When this section yields no QAConfigData, it turns
            // QAConfig.isQAOn off even if appconfig had set QAswitch to 1.
            parseQaConfig(json.optString("questionConfig"));
            parseSelectStockConfigs(json.optJSONArray("selectStockConfig"));
            // Replaced on every parse that reaches this point, unlike the other sections, which
            // keep earlier values when missing.
            gubaComplexAd = JsonUtils.fromJson(json.optString("gubaComplexAd"), com.elveza.home.bean.GubaComplexAd.class);
        }
    }

    private void parseShareConfig(JSONObject shareObj) {
        try {
            if (shareObj != null) {
                advisoryLogo = shareObj.optString("logo", "");
                // The logo is stored with apply, which writes asynchronously. A missing logo key
                // stores and returns an empty string.
                prefs.edit().putString("advisorylogo", advisoryLogo).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseUpgradeConfig(JSONObject upgradeObj) {
        try {
            if (upgradeObj != null) {
                String version = upgradeObj.optString("version", "");
                // Missing keys give versionCode 0, size -1 and empty strings for the text fields.
                // All of them are written onto the shared upgradeInfo object.
                int versionCode = upgradeObj.optInt("versioncode", 0);

                String details = upgradeObj.optString("upgradeword", "");
                String url = upgradeObj.optString("upgradeurl", "");
                String md5 = upgradeObj.optString("md5", "");
                int size = upgradeObj.optInt("size", -1);

                upgradeInfo.setVersionName(version);
                upgradeInfo.setVersionCode(versionCode);
                upgradeInfo.setDetails(details);
                upgradeInfo.setUpGradeUrl(url);
                upgradeInfo.setMd5(md5);
                upgradeInfo.setSize(size);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void parseAppConfig(JSONObject appConfigObj) {
        try {
            if (appConfigObj != null) {
                // A missing openpic key stores and returns an empty string, replacing any earlier
                // image URL.
                startupImageUrl = appConfigObj.optString("openpic", "");
                prefs.edit().putString("startupImageUrl", startupImageUrl).apply();

                JSONObject barcodeObj = appConfigObj.optJSONObject("barcode");
                parseBarcodeConfig(barcodeObj);

                // The help URL is replaced only when a help object has a non-empty url. Otherwise
                // the previous helpUrl stays, and it is null if none was ever configured.
                if (appConfigObj.optJSONObject("help") != null && !TextUtils.isEmpty(appConfigObj.optJSONObject("help").optString("url")))
                    helpUrl = appConfigObj.optJSONObject("help").optString("url");


                // A missing livevideoswitch counts as 1, so live video stays on unless the server
                // sends another number. QAswitch defaults to 0, so QA is off unless it is sent as
                // 1.
                int isZhiboOn = appConfigObj.optInt("livevideoswitch", 1);
                ZhiboConfig.isZhiboOn.update(isZhiboOn == 1);

                int isQAOn = appConfigObj.optInt("QAswitch", 0);
                QAConfig.isQAOn.update(isQAOn == 1);

                // Reads back the flag just updated. For example, QAswitch 1 with qastockswitch 1
                // turns the stock option on, while QAswitch 0 forces it off whatever qastockswitch
                // says.
                if (QAConfig.isQAOn.get()) {
                    int isQAStockOn = appConfigObj.optInt("qastockswitch", 0);
                    QAConfig.isQAStockOn.update(isQAStockOn == 1);
                } else {
                    QAConfig.isQAStockOn.update(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseKeyValueConfig(JSONObject configObj) {
        try {
            if (configObj != null) {
                // Each CommonUrl entry maps an exact Key string to one URL holder. Entries with an
                // empty key or value are skipped, unknown keys are ignored, and a later duplicate
                // key overwrites the earlier one.
                JSONArray jsonArray = configObj.optJSONArray("CommonUrl");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String key = obj.optString("Key");
                        String value = obj.optString("Value");
                        // An element that is not a JSON object makes getJSONObject throw. The
                        // outer catch then ends the whole keyValueConfig pass, including the
                        // CommonText, CommonConfig and CommonInt arrays that follow.
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }

                        if (key.equals("myfavor_android")) {
                            SelfChosenConfig.roamPrefix.update(value);
                        } else if (key.equals("highfrequencyquery")) {
                            SelfChosenConfig.highfreQuency.update(value);
                        } else if (key.equals("apppassport")) {
                            AccountConfig.appPassport.update(value);
                        } else if (key.equals("verifycode2")) {
                            AccountConfig.verifyCode.update(value);
                        } else if (key.equals("IndexLink")) {
                            ZhiShuBaoConfig.zhiShuBaoUrl.update(value);
                        }else if (key.equals("WalletMessage")) {
                            WalletConfig.walletConfigUrl.update(value);
                        } else if ("xgIPO".equals(key)) {
                            IpoConfig.ipoUrl.update(value);
                        } else if ("jifenindex".equals(key)) {
                            MeConfig.integralAddress.update(value);
                        } else if ("userAgreementPrefix".equals(key)) {
                            AnnounceConfig.AnnounceHeadUrl.update(value);
                        } else if ("accountBindUrl".equals(key)) {
                            AccountConfig.bindTradeAccount.update(value);
                        } else if ("bindaccounturl".equals(key)) {
                            AccountConfig.bindAccount.update(value);
                        } else if ("postBindAccount".equals(key)) {
                            AccountConfig.bindTradeAccountForSociety.update(value);
                        } else if ("dktc.middle.button".equals(key)) {
                            QuotaAdConfig.dkSpreadUrl.update(value);
                        } else if ("level2.list.url".equals(key)) {
                            QuotaAdConfig.moreSpreadUrl.update(value);
                        } else if ("ThemeInvestmentDetail".equals(key)) {
                            ThematicInvestmentConfig.detailH5Url.update(value);// 专题投资放详情和热议h5地址
                        } else if ("ThemeInvestmentHotDiscuss".equals(key)) {
                            ThematicInvestmentConfig.hotDiscussH5Url.update(value); // 专题投资放详情和热议h5地址
                        } else if ("LimitUpExpose".equals(key)) {
                            LimitUpConfig.limitUpExposeH5Url.update(value);
                        }
                    }
                }

                // Holds display texts. Only the first two keys have defaults and an IsShow flag;
                // the others read Value with getString.
                JSONArray jsonArray1 = configObj.optJSONArray("CommonText");
                if (jsonArray1 != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject obj = jsonArray1.getJSONObject(i);
                        String key = obj.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (key.equals("app_firstText")) {
                            // A missing IsShow hides the text, and a missing Value restores the
                            // built-in default rather than keeping the previous text.
                            firstTextVisible = obj.optBoolean("IsShow", false);
                            firstText = obj.optString("Value", "大赛");
                        } else if (key.equals("app_stockRemindText")) {
                            stockRemindVisible = obj.optBoolean("IsShow", false);
                            stockRemindText = obj.optString("Value", "点此登录，同步您的云端自选股");
                        } else if (key.equals("zijinison")) {
                            // optBoolean accepts a JSON boolean or the strings true and false;
                            // anything else counts as false.
                            zijinEnabled = obj.optBoolean("Value", false);
                        } else if (key.equals("em_all_rights_reserved")) {
                            // getString throws when Value is missing. The outer catch then skips
                            // the rest of keyValueConfig, including CommonConfig and CommonInt.
                            rightsReservedText = obj.getString("Value");
                        } else if (key.equals("superL2_name")) {
                            superL2Name = obj.getString("Value");
                        } else if (key.equals("report_phone_text")) {
                            reportPhoneText = obj.getString("Value");
                        } else if (key.equals("user_name_text")) {
                            userNameText = obj.getString("Value");
                        } else if (key.equals("user_qa_text")) {
                            userQaText =  obj.getString("Value");
                        } else if (key.equals("user_group_text")) {
                            userGroupText = obj.getString("Value");
                        }
                    }
                }

                // Holds switches. Most boolean switches are true only when Value is exactly "1",
                // so "true" or "1 " (with a trailing space) turn them off. Integer options are set
                // only when Value parses, otherwise the error is logged and the old value kept.
                JSONArray jsonArrayConfig = configObj.optJSONArray("CommonConfig");
                if (jsonArrayConfig != null) {
                    for (int i = 0; i < jsonArrayConfig.length(); i++) {
                        JSONObject obj = jsonArrayConfig.getJSONObject(i);
                        String key = obj.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (key.equals("bigstyle_noti")) {
                            String value = obj.optString("Value");
                            // Here the value is parsed as a number instead of compared as text.
                            // For example "01" parses to 1 and turns big-style notifications on,
                            // while an unparsable value counts as 0 and turns them off.
                            int saveMode = 0;
                            try {
                                saveMode = Integer.parseInt(value);
                            } catch (Exception e) {
                                /*解析失败按 0 处理*/
                            }
                            NotificationConfig.useBigStyleNotiConfig.update((saveMode == 1) ? true : false);
                        } else if ("app_index_switch".equals(key)) {
                            String value = obj.optString("Value");
                            // The same exact "1" comparison applies to each boolean switch in this
                            // chain, including the isSkipSSL and isCustomFactoryOn entries for
                            // SSLSocketFactoryConfig.
                            HomeConfig.useNewFragment.update("1".equals(value) ? true : false);
                        } else if ("Self_Stock_OCR_Switch".equals(key)) {
                            String value = obj.optString("Value");
                            GubaConfig.isOcrOn.update("1".equals(value) ? true : false);
                        } else if ("kline_drawing_board".equals(key)) {
                            String value = obj.optString("Value");
                            StockConfig.isKLineDrawingOn.update("1".equals(value) ? true : false);
                        } else if ("isSkipSSL".equals(key)) {
                            String value = obj.optString("Value");
                            SSLSocketFactoryConfig.isSkipSSL.update("1".equals(value) ? true : false);
                        } else if ("isCustomFactoryOn".equals(key)) {
                            String value = obj.optString("Value");
                            SSLSocketFactoryConfig.isCustomFactoryOn.update("1".equals(value) ? true : false);
                        }else if ("cfh_user_report".equals(key)) {
                            String value = obj.optString("Value");
                            JuBaoConfig.isShowCFHJuBao.update("1".equals(value) ? true : false);
                        }else if ("isShowJuBaoQuery".equals(key)) {
                            String value = obj.optString("Value");
                            JuBaoConfig.isShowQueryPage.update("1".equals(value) ? true : false);
                        }else if ("report_phone_switch".equals(key)) {
                            String value = obj.optString("Value");
                            JuBaoConfig.isNewPage.update("1".equals(value) ? true : false);
                        }else if ("report_phone_change".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                // A non-numeric Value throws NumberFormatException. It is caught
                                // and logged here, so only this option keeps its old value and the
                                // loop continues.
                                GubaConfig.isBindPhoneTipType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if ("user_phone_switch".equals(key)) {
                            String value = obj.optString("Value");
                            AccountConfig.isShowBindMobile.update("1".equals(value) ? true : false);
                        }else if ("logon_uesr_change".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                AccountConfig.newUserRealNameTipOpt.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if ("user_reset_switch".equals(key)) {
                            String value = obj.optString("Value");
                            AccountConfig.userResetSwitch.update("1".equals(value) ? true : false);
                        }else if ("zhibo_db".equals(key)) {
                            String value = obj.optString("Value");
                            ZhiboConfig.isShowBanner.update("1".equals(value) ? true : false);
                        }else if ("stock_account_switch".equals(key)) {
                            String value = obj.optString("Value");
                            AccountConfig.isShowbindTradeAccount.update("1".equals(value) ? true : false);
                        }else if ("emse_switch".equals(key)) {
                            String value = obj.optString("Value");
                            EmSEConfig.isEnable.update("1".equals(value) ? true : false);
                        }
                        else if ("user_name_switch".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                AccountConfig.changeNickNameOrIntroRealNameOptType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if ("user_qa_switch".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                GubaConfig.QARealNameOptType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if ("user_group_switch".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                PortfolioConfig.userRealNameVerify.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if ("dktc.switch".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                QuotaAdConfig.dkAdSwitch.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if ("dk.show".equals(key)) {
                            String value = obj.optString("Value");
                            try {
                                DkConfig.dkBtnShow.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //key-value整型配置
                JSONArray jsonArrayInt = configObj.getJSONArray("CommonInt");
                // getJSONArray above throws when CommonInt is absent. That throw lands in the
                // outer catch, and because CommonInt is the last array processed, nothing else is
                // skipped.
                if (jsonArrayInt != null) {
                    for (int i = 0; i < jsonArrayInt.length(); i++) {
                        JSONObject obj = jsonArrayInt.getJSONObject(i);
                        String key = obj.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (key.equals("StartupAd_UnShow_MaxDuration")) {
                            String value = obj.optString("Value");
                            try {
                                // A non-numeric value is ignored silently and the previous value
                                // stays, which is the default of 60 if nothing was parsed before.
                                startupAdUnshowMaxDuration = Integer.parseInt(value);
                            } catch (Exception e) {
                                /*使用默认值*/
                            }
                        } else if (key.equals("StartupAd_Show_MaxTimes")) {
                            String value = obj.optString("Value");
                            try {
                                startupAdShowMaxTimes = Integer.parseInt(value);
                            } catch (Exception e) {
                                /*使用默认值*/
                            }
                        } else if (key.equals("report_phone_MaxDuration")) {
                            String value = obj.optString("Value");
                            try {
                                reportPhoneMaxDuration = Integer.parseInt(value);
                            } catch (Exception e) {
                                /*使用默认值*/
                            }
                        } else if (key.equals("ad_switch_time")) {
                            String value = obj.optString("Value");
                            try {
                                // Stored in minutes; getAdSwitchMillis converts it. For example,
                                // "10" gives 600000 ms.
                                adSwitchTime = Integer.parseInt(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays 0 until CommonInt supplies a parsable report_phone_MaxDuration.
     */
    private int reportPhoneMaxDuration;

    private void parseTopMenu(JSONObject configObj) {
        if (configObj != null) {
            try {
                // getJSONArray throws when topmenu is missing. The catch then leaves topMenuItems
                // as it was, which is null before the first successful parse.
                JSONArray array = configObj.getJSONArray("topmenu");

                if (array != null) {
                    // An empty topmenu array gives an empty array here. An empty barcode
                    // whitelist, by contrast, keeps the previous whitelist.
                    topMenuItems = new String[array.length()];
                    for (int i = 0; i < topMenuItems.length; i++) {
                        topMenuItems[i] = array.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseNewsColumns(JSONArray array) {
        if (array != null) {
            try {
                // Clears only when zixunconfig2 is present. Elements that JsonUtils cannot map to
                // a NewsColumnsConfig are dropped, so the list can be shorter than the array.
                newsColumns.clear();
                for (int i = 0; i < array.length(); i++) {
                    NewsColumnsConfig config = JsonUtils.fromJson(array.get(i).toString(),
                            NewsColumnsConfig.class);
                    if (config != null) {
                        newsColumns.add(config);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseSecondNewsColumns(JSONArray array) {
        if (array != null) {
            try {
                // Same steps as parseNewsColumns, applied to the zixunconfig3 array and the
                // secondary column list.
                secondNewsColumns.clear();
                for (int i = 0; i < array.length(); i++) {
                    NewsColumnsConfig config = JsonUtils.fromJson(array.get(i).toString(),
                            NewsColumnsConfig.class);
                    if (config != null) {
                        secondNewsColumns.add(config);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseLiveParams(JSONObject configObj) {

        if (configObj != null) {
            if (configObj.has("hotlist")) {
                hotListParams = LiveParamConfigInfo.prase(configObj.optJSONObject("hotlist"));
            }
            if (configObj.has("newlist")) {
                newListParams = LiveParamConfigInfo.prase(configObj.optJSONObject("newlist"));
            }

            if (configObj.has("homepagehotlist")) {
                homepageHotListParams = LiveParamConfigInfo.prase(configObj.optJSONObject("homepagehotlist"));
            }

            if (configObj.has("homepagejiepanlist")) {
                homepageJiepanListParams = LiveParamConfigInfo.prase(configObj.optJSONObject("homepagejiepanlist"));
            }

        }
    }

    private void parseBarcodeConfig(JSONObject barcodeObj) {
        if (barcodeObj != null) {
            try {
                JSONArray array = barcodeObj.optJSONArray("whitelist");
                // The length check means an empty whitelist array leaves the earlier whitelist in
                // place instead of clearing it.
                if (array != null && array.length() > 0) {
                    whiteList = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        whiteList[i] = array.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePageItemConfig(JSONObject pageItemConfigObj) throws JSONException {
        if (pageItemConfigObj != null) {
            // Runs functionMenu, OptionalPortCompetition and dasaiad in that order. Each
            // sub-parser replaces its collection only when its own array is present.
            JSONArray jsonArray = pageItemConfigObj.optJSONArray("functionMenu");
            parseFunctionMenu(jsonArray);
            parseOptionalPortCompetition(pageItemConfigObj.optJSONArray("OptionalPortCompetition"));
            parseDasaiAd(pageItemConfigObj.optJSONArray("dasaiad"));
        }
    }

    private void parseFunctionMenu(JSONArray jsonArray) throws JSONException {
        if(jsonArray != null) {
            // Cleared and refilled from functionMenu. Elements that do not map to an item are
            // dropped before sorting.
            plusPopWindowItems.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                PlusPopWindowConfigItem plusPopWindowConfigItem = JsonUtils.fromJson(jsonArray.get(i).toString(), PlusPopWindowConfigItem.class);
                if (plusPopWindowConfigItem != null) {
                    plusPopWindowItems.add(plusPopWindowConfigItem);
                }
            }
            //先按照order排序
            Collections.sort(plusPopWindowItems, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    PlusPopWindowConfigItem item1 = (PlusPopWindowConfigItem) lhs;
                    PlusPopWindowConfigItem item2 = (PlusPopWindowConfigItem) rhs;
                    // Sorts ascending by getOrder. For example, items with orders 3, 1 and 2 end
                    // up as 1, 2, 3.
                    return (item1.getOrder() < item2.getOrder() ? -1 : 1);
                }
            });
        }
    }

    private void parseOptionalPortCompetition(JSONArray jsonArray) throws JSONException {
        if(jsonArray != null){
            baseIconItems.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                BaseIconConfigItem baseIconConfigItem = JsonUtils.fromJson(jsonArray.get(i).toString(), BaseIconConfigItem.class);
                if (baseIconConfigItem != null) {
                    baseIconItems.add(baseIconConfigItem);
                }
            }
            // Uses the same ascending-by-order sort as the function menu. For example, orders 5
            // and 2 become 2, 5.
            Collections.sort(baseIconItems, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    BaseIconConfigItem item1 = (BaseIconConfigItem) lhs;
                    BaseIconConfigItem item2 = (BaseIconConfigItem) rhs;
                    return (item1.getOrder() < item2.getOrder() ? -1 : 1);
                }
            });
        }
    }


    private void parseDasaiAd(JSONArray jsonArray) throws JSONException {
        if(jsonArray != null){
            // The map is rebuilt from dasaiad each time that array is present. Elements that fail
            // to map are skipped.
            baseIconMap.clear();
            for (int i = 0 ; i < jsonArray.length();i++) {
                BaseIconConfigItem item= JsonUtils.fromJson(jsonArray.get(i).toString(), BaseIconConfigItem.class);
                if(item != null) {
                    baseIconMap.put(item.getLabel(), item);
                }
            }
        }
    }


    private void parseFeedbackQuestionTypes(JSONArray array) {
        if (array != null) {
            try {
                // Cleared only when questionTypeConfig is present. Elements JsonUtils cannot map
                // are dropped.
                feedbackQuestionTypes.clear();
                for (int i = 0; i < array.length(); i++) {
                    FeedbackQuestionTypeItem feedbackQuestionTypeItem = JsonUtils.fromJson(
                            array.get(i).toString(), FeedbackQuestionTypeItem.class);
                    if (feedbackQuestionTypeItem != null) {
                        feedbackQuestionTypes.add(feedbackQuestionTypeItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseQuestionTitles(JSONArray array) {

        if (array != null) {
            try {
                questionTitles.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Keeps only non-empty title values. An element that is not an object makes
                    // getJSONObject throw, which leaves the titles collected so far.
                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("title"))) {
                        questionTitles.add(jsonObject.optString("title"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseQaConfig(String data) {

        // The result replaces qaConfigData on every parse, so a missing questionConfig makes
        // getQaConfigData return null.
        qaConfigData = JsonUtils.fromJson(data, QAConfigData.class);
        if (qaConfigData == null) {
            QAConfig.isQAOn.update(false);
            return;
        }
        //问一问提问、邀QA、发送消息地址URL
        if (!TextUtils.isEmpty(qaConfigData.getOriginApiUrl())) {
            // Each URL holder is updated only when the configured value is non-empty, so blank
            // fields keep the URLs set earlier.
            QAConfig.addQuestionUrl.update(qaConfigData.getOriginApiUrl());
        }
        //获取我的回答列表
        if (!TextUtils.isEmpty(qaConfigData.getOriginGetMyAnswerTotalUrl())) {
            QAConfig.getMyAnswerTotalUrl.update(qaConfigData.getOriginGetMyAnswerTotalUrl());
        }
        //获取我的提问往来消息列表
        if (!TextUtils.isEmpty(qaConfigData.getOriginReturnUrl())) {
            QAConfig.returnUrl.update(qaConfigData.getOriginReturnUrl());
        }
        //查看与回复QA的消息详情列表页面
        if (!TextUtils.isEmpty(qaConfigData.getOriginQaMessagePageUrl())) {
            QAConfig.QAMessagePageUrl.update(qaConfigData.getOriginQaMessagePageUrl());
        }
        //QA消息列表页面
        if (!TextUtils.isEmpty(qaConfigData.getQriginQaListPageUrl())) {
            QAConfig.QAListPageUrl.update(qaConfigData.getQriginQaListPageUrl());
        }

        // attach is a bit set. For example, attach 18 (0x12) has the 0x10 bit set, so
        // isContainReward becomes true, while attach 15 (0x0F) leaves it false.
        int originAttach = qaConfigData.getAttach();
        //大赛QA总榜
        boolean originTotalAttach = (originAttach & 0x01) != 0;
        //专家问答榜
        boolean originActiveAttach = (originAttach & 0x02) != 0;
        //大赛资格均隐藏
        boolean originPrizeAttach = (originAttach & 0x04) != 0;
        //邀QA免费提问
        boolean originInvitedFreeQuestion = (originAttach & 0x08) != 0;
        //发送QA能否设置悬赏金额
        boolean isContainReward = (originAttach & 0x10) != 0;

        // Only the 0x10 bit is pushed to QAConfig here.
        QAConfig.isContainReward.update(isContainReward);
    }

    private void parseSelectStockConfigs(JSONArray array) {
        if (array != null) {
            // Cleared before the try. If an element cannot be read, the list keeps only the
            // configs collected before it.
            selectStockConfigs.clear();
            try {
                for (int i = 0; i < array.length(); i++) {
                    SelectStockConfigData selectStockConfigData = JsonUtils.fromJson(
                            array.getString(i), SelectStockConfigData.class);
                    if (selectStockConfigData != null) {
                        selectStockConfigs.add(selectStockConfigData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
