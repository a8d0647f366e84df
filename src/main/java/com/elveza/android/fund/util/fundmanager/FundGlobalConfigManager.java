/*
 * Fetches, caches and reads a server-delivered global configuration for the fund app. Requests
 * built by getUrlRequest or getRetrofitRequest carry the app's common parameters. saveGlobalConfig
 * takes a reply of the form {resultCode, datas}, keeps only the "datas" object of a successful
 * reply in the memory field globalConfigJson and in shared preferences, then runs parseEvents.
 * Each getter reads that stored JSON through getGlobalConfig, parses it again and falls back to
 * its own default when the config is absent, unparsable or lacks the key. Reading splash ads,
 * events and push categories also writes preference entries or manager state as a side effect.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.bean.FundCashAdBean;
import com.elveza.android.fund.bean.FundGlobalSwitchBean;
import com.elveza.android.fund.bean.FundScreenBean;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Used through the getInstance singleton. ShutDownInfo, UpgradeInfo and EventConfig are non-static
 * inner classes, so each is tied to a manager instance, and EventConfig uses that manager's
 * imageLoader and eventListener.
 */
public class FundGlobalConfigManager {
    @Deprecated
    public TextRequest getUrlRequest(Context context, short requestId) {
        // fillAppParams adds the app's common parameters to a fresh table, and those parameters
        // are then appended to the config URL as a query string.
        Hashtable<String, String> param = TradeParamUtil.fillAppParams(context, new Hashtable<String, String>());
        TextRequest request = new TextRequest(ServerAddressManager.getInstance(context).getGlobalConfigUrl() + TradeParamUtil.toQueryUrl(param));
        DebugLog.debug("AAA", "url::::::::::::" + request.url);
        // A requestId of 0 means the caller wants the default id, so 0 cannot be passed
        // through as a real id.
        if (requestId != 0) {
            request.requestId = requestId;
        } else {
            request.requestId = 2328;
        }
        return request;
    }

    /**
     * Sends the same parameters as getUrlRequest, but passes them as a map to the Retrofit service
     * instead of a query string. The Call is returned without being executed, so the caller
     * decides whether to execute or enqueue it.
     */
    public Call<String> getRetrofitRequest(Context context) {
        Hashtable<String, String> param = TradeParamUtil.fillAppParams(context, new Hashtable<String, String>());
        String baseUrl = ServerAddressManager.getInstance(context).getGlobalConfigUrl();
        Call<String> call = FundRetrofit.getDefaultService().getString(baseUrl, param);
        return call;
    }


    /**
     * Memory copy of the "datas" object as JSON text. It stays null until saveGlobalConfig
     * succeeds or getGlobalConfig loads it from preferences.
     */
    private String globalConfigJson;
    private static final String GLOBAL_CONFIG_KEY = "fund_global_config";

    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if this
     * field is later set to null.
     */
    private static FundGlobalConfigManager INSTANCE = new FundGlobalConfigManager();

    public static FundGlobalConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FundGlobalConfigManager();
        }
        return INSTANCE;
    }

    public void saveGlobalConfig(Context context, String json) {
        if (DisplayFormatUtil.isEmptyValue(json)) {
            return;
        }

        FundLogger.debug("AAA", "savejson:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // resultCode is compared as a string, and optString turns a numeric 0 into "0", so
            // both forms pass. Any other code leaves the previous config untouched.
            if (jsonObject.optString("resultCode").equals("0")) {
                // If "datas" is missing or is not an object, toString on null throws, and the
                // catch below skips both the save and parseEvents.
                this.globalConfigJson = jsonObject.optJSONObject("datas").toString();
                FundLogger.logLong("AAAFF", "global datas:" + globalConfigJson);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the hasGlobalConfig check inside parseEvents already sees the new
                // value.
                SharedPrefsHelper.getPreferences(context).edit().putString(GLOBAL_CONFIG_KEY, globalConfigJson).apply();
                // Re-reads event and push-category entries straight after saving. The returned
                // EventConfig is discarded here, so this call is only for its preference,
                // push-category and image-loading side effects.
                parseEvents(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The memory copy is used first, and preferences are read only when it is empty. Returns null
     * when neither holds a config, which makes the unguarded JSONObject parses in the getters
     * throw and fall back to their defaults.
     */
    public String getGlobalConfig(Context context) {
        if (DisplayFormatUtil.isEmptyValue(globalConfigJson))
            globalConfigJson = SharedPrefsHelper.getPreferences(context).getString(GLOBAL_CONFIG_KEY, null);
        return globalConfigJson;
    }

    /**
     * Checks the preferences copy rather than the memory field. Getters guarded by this check
     * return their defaults without attempting to parse.
     */
    public boolean hasGlobalConfig(Context context) {
        String globalConfig = SharedPrefsHelper.getPreferences(context).getString(GLOBAL_CONFIG_KEY, null);
        return !(DisplayFormatUtil.isEmptyValue(globalConfig));
    }

    /**
     * Returns null when there is no stored config, the key is absent, its value is not an object,
     * or the stored text fails to parse.
     */
    public JSONObject getConfigObject(Context context, String key) {
        JSONObject object = null;
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {
                JSONObject jsonObject = new JSONObject(datas);
                object = jsonObject.optJSONObject(key);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * Same lookup as getConfigObject but for array values, and it returns null in the same cases.
     */
    public JSONArray getConfigArray(Context context, String key) {
        JSONArray array = null;
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {
                JSONObject jsonObject = new JSONObject(datas);
                array = jsonObject.optJSONArray(key);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Returns only the first element of the "ShareAd" array, serialized back to JSON text. Gives
     * "" when the config, the array or its first element is missing, or when that element is not
     * an object.
     */
    public String getShareAd(Context context) {
        String shareAd = "";
        String globalConfig = getGlobalConfig(context);
        if (!DisplayFormatUtil.isEmptyValue(globalConfig)) {
            try {
                JSONArray array = new JSONObject(globalConfig).optJSONArray("ShareAd");
                if (array != null && array.length() > 0) {
                    JSONObject object = array.getJSONObject(0);
                    if (object != null) {
                        shareAd = object.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareAd;
    }

    /**
     * The redirect URL serves as a template in which '#' marks where the ad id goes. indexOf > 0
     * requires a '#' after the first character; otherwise "" is returned instead of a link.
     */
    public String getAdUrl(Context context, String adId) {
        String url = ServerAddressManager.getInstance(context).getRedirectToZtUrl();
        if (url.indexOf("#") > 0) {
            return buildAdUrl(url, adId);
        }
        return "";
    }

    private String buildAdUrl(String url, String adId) {
        String result = url.substring(0, url.indexOf("#"));
        result += adId;
        result += url.substring(url.lastIndexOf("#") + 1, url.length());
        FundLogger.debug("AAA", "adurl--->" + result);
        return result;
    }

    public boolean isTradeType(Context context) {
        String globalConfig = getGlobalConfig(context);
        boolean isTradeServer = false;
        // A missing config makes the parse throw, and a missing key makes optBoolean return false,
        // so both cases read as false.
        try {
            JSONObject object = new JSONObject(globalConfig);
            isTradeServer = object.optBoolean("TradeType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTradeServer;
    }

    public String getTradeUrl(Context context) {
        String globalConfig = getGlobalConfig(context);
        String tradeUrl = "";
        try {
            JSONObject object = new JSONObject(globalConfig);
            // optString gives "" for an absent key, so "" is returned both when the key is missing
            // and when there is no config.
            tradeUrl = object.optString("TradeUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tradeUrl;
    }

    //是否自动向活期宝中转账(不传即默认false)
    public boolean isAutoRechargeHqb(Context context) {
        String globalConfig = getGlobalConfig(context);
        boolean isAutoRechargeHqb = false;
        try {
            JSONObject object = new JSONObject(globalConfig);
            isAutoRechargeHqb = object.optBoolean("IsAutoRechargeHQB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoRechargeHqb;
    }

    /**
     * Unlike the other flags, a parse failure, including having no stored config at all, returns
     * true. A parsed config without the key returns false.
     */
    public boolean isEnableVerifyCode(Context context) {
        String globalConfig = getGlobalConfig(context);
        boolean isEnableVerifyCode = false;
        try {
            JSONObject object = new JSONObject(globalConfig);
            isEnableVerifyCode = object.optBoolean("IsEnableVerifyCode", false);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return isEnableVerifyCode;
    }

    public String getCustServiceTimeRange(Context context) {
        String navigateInfo = "";
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            // The explicit "" fallback covers an absent key, and the initial "" covers a missing
            // or unparsable config.
            navigateInfo = object.optString("CustServiceTimeRange", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigateInfo;
    }

    /**
     * Guarded by hasGlobalConfig, so without a stored config "" is returned without parsing.
     */
    public String getSearchText(Context context) {
        String searchValue = "";
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {

                JSONObject json = new JSONObject(datas);
                searchValue = json.optString("SearchText");
                if (searchValue == null) {
                    searchValue = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return searchValue;
    }

    /**
     * Returns the raw "BasicsTextConfig" array, or null when the config or the key is missing.
     */
    public JSONArray getBasicsTextConfig(Context context) {
        JSONArray array = null;
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {

                JSONObject json = new JSONObject(datas);
                array = json.optJSONArray("BasicsTextConfig");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public String getFriendlyTip(Context context) {
        String friendlyTip = "";
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {

                JSONObject json = new JSONObject(datas);
                friendlyTip = json.optString("FriendlyTip");
                if (friendlyTip == null) {
                    friendlyTip = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return friendlyTip;
    }


    /**
     * Returns the raw "OtherLogon" array, or null when the config or the key is missing.
     */
    public JSONArray getOtherLogon(Context context) {
        JSONArray otherLogon = null;
        if (hasGlobalConfig(context)) {
            String datas = getGlobalConfig(context);
            try {

                JSONObject json = new JSONObject(datas);
                otherLogon = json.optJSONArray("OtherLogon");
                if (otherLogon == null) {
                    otherLogon = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return otherLogon;
    }

    public boolean isCashBagH5(Context context) {
        boolean isCashBagH5 = false;
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            // False by default, both when the key is absent and, through the catch, when no config
            // is stored.
            isCashBagH5 = object.optBoolean("IsCashBagH5", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCashBagH5;
    }

    /**
     * Value object filled by getShutDownInfo, which writes its private fields directly. A fresh
     * instance reports not shut down and has a null message.
     */
    public class ShutDownInfo {
        private boolean shutDown;
        private String shutDownContext;

        public ShutDownInfo() {
        }

        /**
         * 是否停库
         */

        public boolean isShutDown() {
            return shutDown;
        }

        /**
         * An empty message is replaced by a fixed placeholder text that is stored back, so later
         * calls return the same placeholder.
         */
        public String getShutDownContext() {
            if (DisplayFormatUtil.isEmptyValue(shutDownContext)) {
                shutDownContext = "手动停库测试";
            }
            return shutDownContext;
        }
    }

    /**
     * Returns a not-shut-down result when there is no config, no "ShutDown" object, or a parse
     * failure. Otherwise both fields come from that object, with optBoolean giving false for a
     * missing flag.
     */
    public ShutDownInfo getShutDownInfo(Context context) {
        ShutDownInfo shutDownInfo = new ShutDownInfo();
        if (hasGlobalConfig(context)) {
            String globalConfig = getGlobalConfig(context);
            try {
                JSONObject object = new JSONObject(globalConfig).optJSONObject("ShutDown");
                if (object == null) {
                    return shutDownInfo;
                }
                shutDownInfo.shutDown = object.optBoolean("IsShutDown");
                shutDownInfo.shutDownContext = object.optString("ShutDownContext");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shutDownInfo;
    }


    public static String DEFAULT_STATUS_OFF = "0";
    public static String DEFAULT_STATUS_ON = "1";
    public static String STATUS_PENDING = "2";
    public static String STATUS_UNKNOWN = "-1";

    public static final String WEEX_DT_ENABLE = "WeexDTEnable";
    public static final String HQB_INTELLIGENCE_DISABLE = "HqbIntelligenceDisable";
    public static final String HIDE_SUB_DT = "HideSubDT";

    /**
     * Holder for one entry of the "UpgradeList" array, filled through its setters by
     * getUpgradeList.
     */
    public class UpgradeInfo {
        private String key;
        private int verNumber;
        private String version;
        private String updateDate;
        private String updateTips;
        private String downloadUrl;
        private String requireLevel;
        private String title;
        private String subTitle;
        private String bottomTitle;
        private String bottomSubTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVerNumber(int verNumber) {
            this.verNumber = verNumber;
        }

        public String getBottomTitle() {
            return bottomTitle;
        }

        public void setBottomTitle(String bottomTitle) {
            this.bottomTitle = bottomTitle;
        }

        public String getBottomSubTitle() {
            return bottomSubTitle;
        }

        public void setBottomSubTitle(String bottomSubTitle) {
            this.bottomSubTitle = bottomSubTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getRequireLevel() {
            return requireLevel;
        }

        public void setRequireLevel(String requireLevel) {
            this.requireLevel = requireLevel;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getVerNumber() {
            return verNumber;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }


        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }


        public void setUpdateTips(String updateTips) {
            this.updateTips = updateTips;
        }

        public String getUpdateTips() {
            return updateTips;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }


    }

    /**
     * Builds one UpgradeInfo per element of "UpgradeList", in array order. It never returns null.
     */
    public List<UpgradeInfo> getUpgradeList(Context context) {
        List<UpgradeInfo> listUpgradeInfos = new ArrayList<UpgradeInfo>();
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            // getJSONArray throws when "UpgradeList" is missing or is not an array, so the catch
            // returns an empty list.
            JSONArray upgradeListArray = object.getJSONArray("UpgradeList");
            for (int i = 0; i < upgradeListArray.length(); i++) {

                // getJSONObject throws on an element that is not an object. Entries added before
                // it are kept, so the result can be a leading part of the array.
                JSONObject aaObj = upgradeListArray.getJSONObject(i);
                UpgradeInfo upgradeInfo = new UpgradeInfo();

                // The opt getters return "" or 0 for absent fields, so an entry is never dropped
                // because a field is missing.
                upgradeInfo.setKey(aaObj.optString("Key"));

                //版本号
                upgradeInfo.setVerNumber(aaObj.optInt("VerNumber"));
                upgradeInfo.setVersion(aaObj.optString("Version"));
                upgradeInfo.setUpdateDate(aaObj.optString("UpdateDate"));
                upgradeInfo.setUpdateTips(aaObj.optString("UpdateTips"));
                //更新地址
                upgradeInfo.setDownloadUrl(aaObj.optString("DownloadUrl"));
                //必须级别
                upgradeInfo.setRequireLevel(aaObj.optString("RequireLevel"));

                upgradeInfo.setTitle(aaObj.optString("Title"));
                upgradeInfo.setSubTitle(aaObj.optString("SubTitle"));
                upgradeInfo.setBottomTitle(aaObj.optString("BottomTitle"));
                upgradeInfo.setBottomSubTitle(aaObj.optString("BottomSubTitle"));
                listUpgradeInfos.add(upgradeInfo);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listUpgradeInfos;
    }


    /**
     * Preference key for the splash-ad rotation counter. It is stored in the SharedPrefsHelper
     * preferences, not in the preferences passed to getSplashScreenAd.
     */
    private static final String SCREEN_CONFIG_KEY = "fund_screen_config";

    /**
     * 获取闪屏广告数据
     */
    public FundScreenBean getSplashScreenAd(Context context, ImageLoader2 imageLoader,
                                            final SharedPreferences preferences) {

        // Picks one splash ad from "ScreenNew". It drops ads already recorded in the history and
        // ads outside their time window, then rotates through the remaining weights from highest
        // to lowest across calls. Returns null when there is no config or when any step throws,
        // including when no ad is eligible.
        FundScreenBean content = null;
        if (hasGlobalConfig(context)) {
            String json = getGlobalConfig(context);
            try {
                List<Integer> weights = new ArrayList<>();
                List<FundScreenBean> beans = new ArrayList<>();
                JSONArray array = new JSONObject(json).optJSONArray("ScreenNew");

                //获取已经展示的闪屏广告记录

                String sb = preferences.getString("splashadinfo", "");
                long currentTime = System.currentTimeMillis();
                String temp = "";
                // The history is comma-separated text. Only entries containing "@@" with a
                // millisecond time after it are kept, and an ad is skipped below whenever its
                // storage string appears anywhere in this text.
                if (!DisplayFormatUtil.isEmptyValue(sb)) {
                    String[] adInfos = sb.split(",");
                    for (int i = 0; i < adInfos.length; i++) {
                        String info = adInfos[i];
                        if (info.contains("@@")) {
                            // A time part that is not a number throws NumberFormatException into
                            // the outer catch. One corrupt entry therefore makes the method return
                            // null before the history is rewritten.
                            long showTimes = Long.parseLong(info.split("@@")[1]);
                            // The limit 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms and still fits
                            // in an int. Entries older than that are removed, so their ads become
                            // eligible again.
                            long timeGap = currentTime - showTimes;
                            // 只保留7天内的展示记录
                            if (timeGap < 7 * 24 * 60 * 60 * 1000) {
                                temp += info + ",";
                            }
                        }


                    }
                }
                sb = temp;

                // Saves the pruned history before filtering, so expired entries are cleared even
                // when no ad is chosen.
                preferences.edit().putString("splashadinfo", sb).apply();
                FundLogger.warn(sb);

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {

                        FundScreenBean bean = (FundScreenBean) JsonUtil.fromJson(array.getString(i), FundScreenBean.class);
                        // The storage key joins the image URL, ad id and link target with no
                        // separator, and it is matched as a substring of the whole history. A null
                        // getLink() throws, which makes the method return null.
                        String temStr = bean.getImageUrl() + bean.getLink().getAdId() + bean.getLink().getLinkTo();
                        if (sb.contains(temStr)) {
                            continue;
                        }
                        // Times are parsed in the device's default time zone. A start time in the
                        // future or an end time already past skips the ad. A time that cannot be
                        // parsed is ignored by the empty catch, so the ad stays eligible.
                        try {
                            Date date = new Date(System.currentTimeMillis());
                            if (!DisplayFormatUtil.isEmptyValue(bean.getStartTime())) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long time1 = format.parse(bean.getStartTime()).getTime();
                                if (time1 > date.getTime()) {
                                    continue;
                                }

                            }
                            if (!DisplayFormatUtil.isEmptyValue(bean.getEndTime())) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long time2 = format.parse(bean.getEndTime()).getTime();
                                if (time2 < date.getTime()) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Stores on the bean the same key that the history check above searches
                        // for.
                        bean.setStorage(temStr);

                        beans.add(bean);
                        weights.add(bean.getWeight());

                        // Starts an image load for every eligible ad, not only the one chosen. The
                        // listener ignores the result.
                        if (imageLoader != null) {
                            imageLoader.loadAsync(context, bean.getImageUrl(), false, true, new ImageLoader2.ImageLoadListener() {
                                @Override
                                public void imageLoaded(Drawable drawable, String url, String localImagePath) {

                                }
                            }, 600);
                        }
                    }
                }

                // Sorting and then reversing puts the weights in descending order.
                Collections.sort(weights);
                Collections.reverse(weights);

                // The counter indexes the sorted weights. With weights 3, 5 and 1 the order is 5,
                // 3, 1: counters 0, 1 and 2 pick 5, 3 and 1 and are stored as 1, 2 and 3. At
                // counter 3 the choice wraps back to 5 and 1 is stored.
                int showTimes = SharedPrefsHelper.getPreferences(context).getInt(SCREEN_CONFIG_KEY, 0);
                int current = 0;
                if (showTimes < weights.size()) {
                    current = weights.get(showTimes);
                    SharedPrefsHelper.getPreferences(context).edit().putInt(SCREEN_CONFIG_KEY, showTimes + 1).apply();
                } else {
                    // When no ad is eligible the list is empty, current stays 0 and the counter is
                    // not changed.
                    if (weights != null && weights.size() >= 1) {
                        current = weights.get(0);
                        SharedPrefsHelper.getPreferences(context).edit().putInt(SCREEN_CONFIG_KEY, 1).apply();
                    }
                }

                // The first bean with the chosen weight wins, so ads that share a weight always
                // resolve to the earliest of them.
                for (int i = 0; i < beans.size(); i++) {
                    if (current == beans.get(i).getWeight()) {
                        return beans.get(i);
                    }
                }
                // Reached only when there are no eligible ads, since every weight came from a
                // bean. get(0) then throws into the catch.
                return beans.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return content;
    }

    /**
     * Returns the pause between splash ads in milliseconds. Without a stored config it is 120
     * minutes, or 7,200,000 ms. A config lacking "ScreenNewIntervalTime" makes optInt return 0, so
     * the result is 0 rather than the default.
     */
    public int getScreenNewIntervalTime(Context context) {
        // 默认120分钟
        int screenIntervalTimes = 120 * 60 * 1000;
        try {
            String json = "";
            if (hasGlobalConfig(context)) {
                json = getGlobalConfig(context);
            } else {
                return screenIntervalTimes;
            }
            screenIntervalTimes = new JSONObject(json).optInt("ScreenNewIntervalTime");
            // The config value is in minutes; for example, 30 becomes 1,800,000 ms.
            screenIntervalTimes = screenIntervalTimes * 60 * 1000;
        } catch (Exception e) {
        }

        return screenIntervalTimes;
    }


    //优惠券币卡
    public ArrayList<FundTopTipsBean> getPromotions(Context context, String promotionType) {
        // Looks up the array under promotionType inside the "Promotions" object. Returns null when
        // either is missing; otherwise the array is mapped to FundTopTipsBean items.
        FundGlobalConfigManager manager = FundGlobalConfigManager.getInstance();
        JSONObject jsonPromotions = manager.getConfigObject(context, "Promotions");
        if (jsonPromotions == null) {
            return null;
        }
        JSONArray promotions = jsonPromotions.optJSONArray(promotionType);
        if (promotions != null) {
            ArrayList<FundTopTipsBean> bankBeans = JsonUtil.fromJsonWithType(promotions.toString(), new TypeToken<ArrayList<FundTopTipsBean>>() {
            }.getType());
            return bankBeans;
        }
        return null;
    }

    //活期宝转入选择产品
    public ArrayList<FundCashAdBean> getHqbHomeProducts(Context context) {
        // Returns null when "HqbHomeProducts" is missing; otherwise the array is mapped to
        // FundCashAdBean items.
        FundGlobalConfigManager manager = FundGlobalConfigManager.getInstance();
        JSONArray jsonPromotions = manager.getConfigArray(context, "HqbHomeProducts");
        if (jsonPromotions == null) {
            return null;
        }
        ArrayList<FundCashAdBean> bankBeans = JsonUtil.fromJsonWithType(jsonPromotions.toString(), new TypeToken<ArrayList<FundCashAdBean>>() {
        }.getType());

        return bankBeans;
    }

    /**
     * Result of parseEvents, holding the event for this build's channel id and the
     * "PromotionAccepted" entry. The help and smart-service constants are also the preference keys
     * that parseEvents writes.
     */
    public class EventConfig {
        public static final String HELP_HQB = "help-hqb";
        public static final String HELP_DQB = "help-dqb";
        public static final String HELP_ZSB = "help-zsb";

        public static final String MARKET_XSZN = "market-xszn";

        public static final String SMART_SERVICE = "SmartService";

        public static final String PROMOTION_ACCEPTED = "PromotionAccepted";
        private boolean active;
        private Drawable localDrawable;
        private String adId;
        private String image;
        private String localImagePath;

        private boolean promotionActive;
        private String promotionAdId;
        private String promotionImage;

        public boolean isActive() {
            return active;
        }

        public String getAdId() {
            return adId;
        }

        public String getImage() {
            return image;
        }

        /**
         * Looked up from the image loader's cache and kept once it is non-empty. saveImage sets it
         * directly when its load finishes.
         */
        public String getLocalImagePath(Context context) {
            if (DisplayFormatUtil.isEmptyValue(localImagePath)) {
                localImagePath = ImageLoader2.getCachedPath(context, getImage());
            }
            return localImagePath;
        }

        /**
         * An active event stays hidden until the image loader can give a local path for its image.
         */
        public boolean shouldShow(Context context) {
            return active && !DisplayFormatUtil.isEmptyValue(getLocalImagePath(context));
        }

        /**
         * Does nothing when the image URL is empty. When the load completes, the path and drawable
         * are stored on this event, and the listener, if one is set, receives event type 899.
         */
        public void saveImage(Context context) {
            FundLogger.debug("AAA", "saveImage------->");
            if (DisplayFormatUtil.isEmptyValue(getImage()))
                return;
            FundLogger.debug("AAA", "doSaveImage------->");
            imageLoader.loadWithListener(context, getImage(), true, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String url, String localImagePath) {
                    EventConfig.this.localImagePath = localImagePath;
                    FundLogger.debug("AAA", "HomeBaolocalimage-->" + EventConfig.this.localImagePath);
                    localDrawable = drawable;
                    if (eventListener != null) {
                        eventListener.onChanged(899);
                    }

                }
            });
        }

        public String getPromotionImage() {
            return promotionImage;
        }

        public boolean isPromotionActive() {
            return promotionActive;
        }

        public String getPromotionAdId() {
            return promotionAdId;
        }
    }

    /**
     * Receives the event type number, which is 899 for both callers here.
     */
    public interface OnEventChangedListener {
        public void onChanged(int eventType);
    }

    /**
     * Shared by the saveImage calls of every EventConfig created from this manager.
     */
    private ImageLoader2 imageLoader = new ImageLoader2();
    /**
     * When this is null, notifications from notifyEventChanged and saveImage are skipped.
     */
    private OnEventChangedListener eventListener;

    /**
     * Parses the events again and sends type 899 only when the parsed event can be shown.
     * saveImage may send the same type again when its load completes.
     */
    public void notifyEventChanged(Context context) {
        boolean needNotify = false;
        EventConfig event = parseEvents(context);

        if (event.shouldShow(context))
            needNotify = true;

        if (needNotify && eventListener != null) {
            eventListener.onChanged(899);
        }
    }

    /**
     * Walks "EventList" once. It writes help links and the smart-service entry to preferences and
     * fills the returned EventConfig. Without a config, or after a parse failure, the event keeps
     * its defaults: inactive, with null ids and images.
     */
    public EventConfig parseEvents(Context context) {
        FundLogger.debug("AAA", "getEvent------->" + CommonUtils.getEastmoneyChannelId(context));
        EventConfig event = new EventConfig();
        if (hasGlobalConfig(context)) {
            // Clears the stored smart-service entry first, so it disappears when the new list no
            // longer contains one.
            SharedPrefsHelper.getPreferences(context).edit().putString(EventConfig.SMART_SERVICE, null).apply();
            String datas = getGlobalConfig(context);

            try {
                JSONObject object = new JSONObject(datas);

                // Push categories are refreshed before the event list is read, so they update even
                // when "EventList" is missing.
                savePushCategory(object);

                JSONArray array = object.optJSONArray("EventList");
                if (array == null)
                    return event;
                for (int i = 0; i < array.length(); i++) {
                    FundLogger.debug("AAA", array.getJSONObject(i).optString("Key") + "-----------" + CommonUtils.getEastmoneyChannelId(context));

                    String key = array.getJSONObject(i).optString("Key");
                    // Branches are tested in order, so a key that matches an earlier branch never
                    // reaches the channel-id or promotion checks. When several entries share a
                    // key, the last one wins.
                    if (key.equals(EventConfig.HELP_HQB)) {
                        SharedPrefsHelper.getPreferences(context).edit().putString(EventConfig.HELP_HQB, array.getJSONObject(i).optString("Link")).apply();
                    } else if (key.equals(EventConfig.HELP_DQB)) {
                        SharedPrefsHelper.getPreferences(context).edit().putString(EventConfig.HELP_DQB, array.getJSONObject(i).optString("Link")).apply();
                    } else if (key.equals(EventConfig.HELP_ZSB)) {
                        SharedPrefsHelper.getPreferences(context).edit().putString(EventConfig.HELP_ZSB, array.getJSONObject(i).optString("Link")).apply();
                    } else if (key.equals(EventConfig.SMART_SERVICE)) {
                        // Stores the whole entry as JSON text, unlike the help keys, which store
                        // only the link.
                        SharedPrefsHelper.getPreferences(context).edit().putString(EventConfig.SMART_SERVICE, array.getString(i)).apply();
                    } else if (key.equals(CommonUtils.getEastmoneyChannelId(context))) {
                        // The entry whose key equals this build's channel id becomes the main
                        // event, and its image is fetched only when it is active.
                        event.active = array.getJSONObject(i).optBoolean("IsActive");
                        event.adId = array.getJSONObject(i).optString("AdId");
                        event.image = array.getJSONObject(i).optString("Image");
                        if (event.active) {
                            event.saveImage(context);
                        }
                    } else if (key.equals(EventConfig.PROMOTION_ACCEPTED)) {
                        // No image is fetched for the promotion entry.
                        event.promotionActive = array.getJSONObject(i).optBoolean("IsActive", false);
                        event.promotionAdId = array.getJSONObject(i).optString("AdId");
                        event.promotionImage = array.getJSONObject(i).optString("Image");
                        FundLogger.error("event.image_Ad", "getEvent------->" + event.promotionImage);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    /**
     * Replaces the categories held by PushCategoryManager only when "PushCategory" is present;
     * otherwise the previous categories are kept.
     */
    private void savePushCategory(JSONObject object) {
        JSONArray array = object.optJSONArray("PushCategory");
        if (array != null) {
            String arrayStr = array.toString();
            List<FundPMCategoryBean> beanList = JsonUtil.fromJsonWithToken(
                    arrayStr, new TypeToken<List<FundPMCategoryBean>>() {
                    });
            PushCategoryManager.getInstance().setCategories(beanList);
        }
    }

    /**
     * Returns 1000.0 when there is no config or it fails to parse. A config without
     * "FingerprintPayLimitValue" gives NaN from optDouble instead, and NaN compares false with
     * every amount.
     */
    public double getFingerprintPayLimitValue(Context context) {
        if (!hasGlobalConfig(context)) {
            return 1000.0;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optDouble("FingerprintPayLimitValue");
        } catch (Exception e) {
            return 1000.0;
        }
    }

    /**
     * Fills the "VideoVoiceVerifies" template by replacing "#BankNumber#" with bankNumber and
     * "#Bank#" with bankName. A null argument makes replace throw, and "" is returned.
     */
    public String getVideoVoiceVerify(Context context,String bankName,String bankNumber) {
        if (!hasGlobalConfig(context)) {
            return "";
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            String videoVoiceVerifies = object.optString("VideoVoiceVerifies", "");
            return videoVoiceVerifies.replace("#BankNumber#",bankNumber).replace("#Bank#",bankName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the closing flag "IsCloseChangebankCardVideo" and inverts it; the conversion to text
     * and back is the same as plain negation. A missing config or a parse failure returns true.
     */
    public boolean isChangeBankCardVideoOpen(Context context){
        boolean isOpen = true;
        if (!hasGlobalConfig(context)) {
            return isOpen;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            String videoVoiceVerifies = object.optBoolean("IsCloseChangebankCardVideo", false) + "";
            isOpen = !Boolean.valueOf(videoVoiceVerifies);
            return isOpen;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns false without a config, without the key, or after a parse failure.
     */
    public boolean isEnableGdlcRedeemModify(Context context){
        boolean isOpen = false;
        if (!hasGlobalConfig(context)) {
            return isOpen;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optBoolean("IsEnableGdlcRedeemModify", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false without a config, without the key, or after a parse failure.
     */
    public boolean isEnableSafety(Context context){
        boolean isEnableSafety = false;
        if (!hasGlobalConfig(context)) {
            return isEnableSafety;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optBoolean("IsEnableSafety", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** The H5 account-opening page, "" when the config names none. */
    public String getOpenAccountUrl(Context context) {
        try {
            // There is no hasGlobalConfig guard here, so with no config the parse of null throws
            // and "" is returned.
            return new JSONObject(getGlobalConfig(context)).optString("OpenAccountUrl", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the config opens accounts on the H5 page. */
    public boolean isOpenAccountH5Enabled(Context context) {
        try {
            return new JSONObject(getGlobalConfig(context)).optBoolean("IsOpenAccountH5", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false without a config, without the key, or after a parse failure.
     */
    public boolean isEnableStockSdk(Context context){
        boolean isEnableStockSDK = false;
        if (!hasGlobalConfig(context)) {
            return isEnableStockSDK;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optBoolean("IsEnableStockSDK", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads "IsSecurityAsFund" and returns false in the same cases as the other flags.
     */
    public boolean isSecurityAsFund(Context context){
        boolean isEnableStockSDK = false;
        if (!hasGlobalConfig(context)) {
            return isEnableStockSDK;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optBoolean("IsSecurityAsFund", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The help-page URL is used as the default when there is no config, when the key is missing,
     * and when parsing fails.
     */
    public String getUpgradeDesc(Context context){
        String UpgradeDesc = FundApiUrls.helpMobUrl+"m/q_1041.html";
        if (!hasGlobalConfig(context)) {
            return UpgradeDesc;
        }
        String globalConfig = getGlobalConfig(context);
        try {
            JSONObject object = new JSONObject(globalConfig);
            return object.optString("UpgradeDesc", FundApiUrls.helpMobUrl+"m/q_1041.html");
        } catch (Exception e) {
            return UpgradeDesc;
        }
    }

    /**
     * Maps "BasicsConfig" to FundGlobalSwitchBean items and returns the content flag of the first
     * entry whose code equals code. Returns false when the array is missing, no code matches, or
     * any step throws, such as an entry with a null code before the match.
     */
    public boolean isBasicsSwitchOn(Context context, String code) {

        try {
            JSONArray array = FundGlobalConfigManager.getInstance().getConfigArray(context, "BasicsConfig");
            if (array == null) {
                return false;
            }
            ArrayList<FundGlobalSwitchBean> globalSwitchBeans = (ArrayList<FundGlobalSwitchBean>) JsonUtil.fromJsonWithType(array.toString(),
                    new TypeToken<ArrayList<FundGlobalSwitchBean>>() {
                    }
                            .getType());
            for (int i = 0; i < globalSwitchBeans.size(); i++) {
                if (globalSwitchBeans.get(i).getCode().equals(code)) {
                    return globalSwitchBeans.get(i).isContent();

                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }

    }
}
