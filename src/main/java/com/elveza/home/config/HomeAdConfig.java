/*
 * Holds the app's ad configuration, parsed from the JSON string in AllAppConfig.adConfig into
 * per-slot lists, maps and single entries inside a lazily created singleton. getInstance builds
 * the instance: the constructor captures the current config string, then initialize opens
 * SharedPreferences and parses that string once. Every getter first calls loadConfig(false), which
 * re-parses only when the config string differs from the one parsed last, so readers pick up new
 * configuration on their next read. Start-up ads are also spread over an index-to-ad map so
 * pickStartUpAd can draw one weighted by probability. The last start-up ad show time is kept in
 * SharedPreferences.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.config.AllAppConfig;
import com.elveza.filter.HomeDataParser;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.bean.HomeGifAd;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.L1AdData;
import com.elveza.home.bean.StartUpAd;
import com.elveza.home.parser.HomePageDataParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告相关配置
 */
public class HomeAdConfig {
    /**
     * Shared instance, created by getInstance and cleared by reset.
     */
    private static HomeAdConfig instance;

    /**
     * Synchronized so concurrent first calls create and initialize only one instance; initialize
     * runs before the instance is returned, so prefs is set for callers of getInstance.
     */
    public synchronized static HomeAdConfig getInstance() {
        if (null == instance) {
            instance = new HomeAdConfig();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one, re-reading the config
     * string and reopening the preferences; objects already handed out keep their own state.
     */
    public void reset() {
        instance = null;
    }

    /**
     * 启动广告需要按概率随机
     */
    private Map<Integer, StartUpAd> startUpAdsByIndex = Collections.synchronizedMap(new HashMap<Integer, StartUpAd>());
    /**
     * Start-up ads sorted by ascending probability after each parse; startUpAdsByIndex maps each
     * integer slot from 0 to probabilityTotal - 1 to the ad that owns it.
     */
    private List<StartUpAd> startUpAds = Collections.synchronizedList(new ArrayList<StartUpAd>());
    /**
     * Sum of all parsed start-up probabilities; it is the exclusive upper bound of the slot drawn
     * in pickStartUpAd.
     */
    private int probabilityTotal;
    /**
     * Start-up selection mode read from startup_ads; only "ByProbability" and "Random" lead to a
     * pick, any other value makes pickStartUpAd return null.
     */
    private String switchType = "";
    /**
     * The collection fields are never reassigned, only cleared and refilled, so a list or map
     * returned by a getter keeps reflecting later re-parses; callers iterating them should
     * synchronize on the returned collection, as Collections.synchronizedList requires.
     */
    private List<HomePageData> insertAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> bottomAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> bannerAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> indexBottomAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private HomePageData quoteAd;
    private List<HomePageData> gubaAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> quoteAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> istockAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> tradeZhongtongAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> tradeBannerAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    /**
     * Keyed by each key under stockspageMarket.adList whose value is a JSON array.
     */
    private Map<String, List<HomePageData>> stockspageMarketAds = Collections.synchronizedMap(new HashMap<String, List<HomePageData>>());// 个股页面行情广告
    private HomePageData stocksPageAd;
    private HomePageData meConfigAd;
    private List<HomePageData> simulationComboAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> realtimeComboAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    /**
     * Keyed by each ad's label, so a later entry with the same label replaces an earlier one.
     */
    private Map<String, HomePageData> portfolioAds = Collections.synchronizedMap(new HashMap<String, HomePageData>());
    private List<HomeGifAd> rightBottomAds = Collections.synchronizedList(new ArrayList<HomeGifAd>());
    private List<HomePageData> zhiboAds = Collections.synchronizedList(new ArrayList<HomePageData>());
    /**
     * Filled from commonAD.app_ztgz_kh, keyed by label like portfolioAds.
     */
    private Map<String, HomePageData> ztgzKhAds = Collections.synchronizedMap(new HashMap<String, HomePageData>());
    /**
     * Each stays null when its config entry is missing or has no ad list.
     */
    private L1AdData allL1Ad, shL1Ad, szL1Ad;
    private GubaComplexAd gubaComplexAd;

    /**
     * Must run after construction because the constructor only captures the config string; this
     * opens the preferences and does the first parse.
     */
    private void initialize() {
        prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        loadConfig(true);
    }

    /**
     * Each getter below first refreshes from the current config string, so its result reflects the
     * latest successfully parsed configuration.
     */
    public List<HomePageData> getZhiboAds() {
        loadConfig(false);
        return zhiboAds;
    }

    public List<StartUpAd> getStartUpAds() {
        loadConfig(false);
        return startUpAds;
    }

    /**
     * Chooses the start-up ad to show; may return null when nothing is configured or the mode is
     * unknown.
     */
    public StartUpAd pickStartUpAd() {
        loadConfig(false);
        if ("ByProbability".equals(switchType)) {// 按概率随机
            StartUpAd startUpAd = null;
            // Slot in the range 0 to probabilityTotal - 1; e.g. probabilities 10, 30 and 60 give a
            // total of 100, and a random value of 0.42 picks slot 42, which belongs to the third
            // ad.
            int pickedIndex = (int) Math.floor(Math.random() * probabilityTotal);
            DebugLog.debug(getClass().getSimpleName(), pickedIndex + "/" + probabilityTotal);
            // With no ads parsed, probabilityTotal is 0, the slot is 0 and the empty map yields
            // null.
            startUpAd = startUpAdsByIndex.get(pickedIndex);
            return startUpAd;
        } else if ("Random".equals(switchType)) {// 纯随机
            // Ignores probabilities: the ad list is first passed through filterAds, then one ad is
            // picked at random from the result.
            return HomePageDataParser.pickRandom(HomeDataParser.filterAds(startUpAds));
        }
        return null;
    }

    public List<HomePageData> getInsertAds() {
        loadConfig(false);
        return insertAds;
    }

    public List<HomePageData> getBottomAds() {
        loadConfig(false);
        return bottomAds;
    }

    public List<HomePageData> getBannerAds() {
        loadConfig(false);
        return bannerAds;
    }

    public List<HomePageData> getIndexBottomAds() {
        loadConfig(false);
        return indexBottomAds;
    }

    public HomePageData getQuoteAd() {
        loadConfig(false);
        return quoteAd;
    }

    public List<HomePageData> getGubaAds() {
        loadConfig(false);
        return gubaAds;
    }

    public List<HomePageData> getQuoteAds() {
        loadConfig(false);
        return quoteAds;
    }

    public List<HomePageData> getIstockAds() {
        loadConfig(false);
        return istockAds;
    }

    public List<HomePageData> getTradeBannerAds() {
        loadConfig(false);
        return tradeBannerAds;
    }

    public List<HomePageData> getTradeZhongtongAds() {
        loadConfig(false);
        return tradeZhongtongAds;
    }

    public HomePageData getStocksPageAd() {
        loadConfig(false);
        return stocksPageAd;
    }

    public HomePageData getMeConfigAd() {
        loadConfig(false);
        return meConfigAd;
    }

    public List<HomePageData> getSimulationComboAds() {
        loadConfig(false);
        return simulationComboAds;
    }

    public List<HomePageData> getRealtimeComboAds() {
        loadConfig(false);
        return realtimeComboAds;
    }

    public List<HomeGifAd> getRightBottomAds() {
        loadConfig(false);
        return rightBottomAds;
    }

    public Map<String, HomePageData> getStockspageMarketAds() {
        loadConfig(false);
        return portfolioAds;
    }

    /**
     * Ad lists per market source key, as filled by parseMarketAdLists.
     */
    public Map<String, List<HomePageData>> getMarketAdLists() {
        loadConfig(false);
        return stockspageMarketAds;
    }

    public L1AdData getAllL1Ad() {
        loadConfig(false);
        return allL1Ad;
    }

    public L1AdData getShL1Ad() {
        loadConfig(false);
        return shL1Ad;
    }

    public L1AdData getSzL1Ad() {
        loadConfig(false);
        return szL1Ad;
    }

    public Map<String, HomePageData> getPortfolioAds() {
        loadConfig(false);
        return portfolioAds;
    }

    public GubaComplexAd getGubaComplexAd() {
        loadConfig(false);
        return gubaComplexAd;
    }

    /**
     * 记录广告上次展示时间
     */
    private final long showIntervalMillis = 2L;

    /**
     * Returns 0 when no time has been stored yet in this preferences file.
     */
    public Long getLastShowTime() {
        return prefs.getLong(lastShowTimeKey, 0l);
    }

    /**
     * apply writes asynchronously, but getLastShowTime reads the in-memory value immediately.
     */
    public void setLastShowTime(Long time) {
        prefs.edit().putLong(lastShowTimeKey, time).apply();
    }

    protected SharedPreferences prefs;
    private final String lastShowTimeKey = "startupAdLastShowTime";
    /**
     * The build number is part of the file name, so each build reads its own file and a new build
     * starts with no stored show time.
     */
    private final String prefsName = this.getClass().getSimpleName() + "_"
        + AppUtil.getBuildNumber();

    /**
     * 广告标识
     */
    public static final String ZTTZ_BD_KEY = "zttz_bd";
    public static final String ZTTZ_KH_KEY = "zttz_kh";
    public static final String PORTFOLIO_FRONTPAGE_KEY = "portfolio_frontpage";
    public static final String FOCUS_ON_KEY = "app_dasaiad_focus_on";
    public static final String FOCUS_OFF_KEY = "app_dasaiad_focus_off";

    /**
     * 广告更新如果没变化就不再更新配置
     */
    private String cachedConfig;

    /**
     * Only records the config string; parsing happens in initialize, so getInstance must be used
     * for a usable instance.
     */
    public HomeAdConfig() {
        cachedConfig = AllAppConfig.adConfig.get();
    }

    /**
     * 配置有变化时重新解析
     *
     * @param isFirst 是否是初始化
     */
    private void loadConfig(boolean isFirst) {
        // Parses the config when called from initialize or when the string has changed; if nothing
        // changed, or the string cannot be parsed, every field keeps its previous value.
        JSONObject config = null;
        try {
            if (isFirst) {
                config = new JSONObject(cachedConfig);
            } else {
                // Reads the latest config string on every getter call; comparing strings is the
                // only change check.
                String newConfig = AllAppConfig.adConfig.get();
                // A null cached string throws here; the generic catch below turns that into a
                // skipped parse.
                if (cachedConfig.equals(newConfig)) {
                    return;
                }
                config = new JSONObject(newConfig);
                // Updated only after the new string parsed as JSON, so a malformed string is
                // retried on every later call and never replaces the last good one.
                cachedConfig = newConfig;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reached after any parse failure; nothing is changed in that case.
        if (null == config) {
            return;
        }
        // Every section below is optional; a section absent from adconfig mostly leaves its field
        // as it was, except where a parser replaces contents from a null object.
        JSONObject jo = config.optJSONObject("adconfig");
        if (null != jo) {
            JSONObject startUpData = jo.optJSONObject("startup_ads");
            if (null != startUpData) {
                // Updated only when startup_ads exists, so removing that section keeps the
                // previous mode and ads.
                switchType = startUpData.optString("switchType", "");
                parseStartUpAds(startUpData.optJSONArray("adList"));
            }
            parseInsertAndBottomAds(jo.optJSONObject("information"));
            // The index section holds two independent lists, banner and bottom, each under its own
            // adList key.
            JSONObject indexLunboData = jo.optJSONObject("index");
            if (null != indexLunboData) {
                parseAdList(indexLunboData.optJSONObject("banner"), bannerAds);
                parseAdList(indexLunboData.optJSONObject("bottom"), indexBottomAds);
            }
            JSONObject gubaBData = jo.optJSONObject("guba");
            if (null != gubaBData) {
                parseGubaAds(gubaBData.optJSONArray("adList"));
            }
            parseQuoteAds(jo.optJSONArray("quote"));
            parseIstockAds(jo.optJSONArray("istock"));
            parseTradeAds(jo.optJSONObject("trade"));
            parseStocksPageAd(jo.optJSONObject("stockspage"));
            parseMeConfigAd(jo.optJSONObject("meconfig"));
            parseSimulationComboAds(jo.optJSONObject("simulationcombo"));
            parseRealtimeComboAds(jo.optJSONObject("realtimecombo"));
            parsePortfolioAds(jo.optJSONArray("portfolio"));
            parseRightBottomAds(jo.optJSONArray("RightBottomAd"));

            // Market ads are nested one level deeper, under stockspageMarket.adList, as an object
            // of arrays.
            JSONObject marketAds = jo.optJSONObject("stockspageMarket");
            if (null != marketAds) {
                parseMarketAdLists(marketAds.optJSONObject("adList"));
            }
            parseL1Ads(jo.optJSONObject("L1ad"));
            parseCommonAds(jo.optJSONObject("commonAD"));

            // Read as a raw string and bound with JsonUtils rather than parsed field by field.
            parseGubaComplexAd(jo.optString("gubacomplexad"));
        }
    }

    private void parseGubaComplexAd(String jsonStr) {
        // optString returns an empty string for a missing key, so an absent entry keeps the
        // previous gubaComplexAd.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        gubaComplexAd = JsonUtils.fromJson(jsonStr, GubaComplexAd.class);
    }

    /**
     * 解析启动广告
     */
    private void parseStartUpAds(JSONArray ads) {
        // An empty or missing adList keeps the previous start-up ads, total and index map; only a
        // non-empty list resets all three together.
        if (null != ads && ads.length() > 0) {
            probabilityTotal = 0;
            startUpAds.clear();
            startUpAdsByIndex.clear();
            for (int i = 0; i < ads.length(); i++) {
                try {
                    StartUpAd data = new StartUpAd();
                    JSONObject jo = (JSONObject) ads.get(i);
                    data.setAd_URL(jo.optString("imageurl"));
                    // Ad id defaults to 0 when absent.
                    data.setAd_ID(jo.optInt("id", 0));
                    data.setLabel(jo.optString("label", ""));
                    data.setJumpAppUrl(jo.optString("jumpappurl"));
                    data.setJumpWebUrl(jo.optString("jumpweburl"));
                    data.setBeginTime(jo.optString("begintime"));
                    data.setExpiredTime(jo.optString("expiredtime"));
                    data.setShowTime(jo.optString("showtime"));
                    // Interval defaults to 7200000 when the entry does not set one.
                    data.setInterval(jo.optLong("interval", 7200000L));
                    data.setPermissionDic(jo.optString("permissionDic", ""));
                    // optInt gives 0 for a missing probability, so such an ad is kept in the list
                    // but gets no slot in the index map and can only be chosen in Random mode.
                    int pro = jo.optInt("probability");
                    data.setProbability(pro);
                    probabilityTotal += pro;
                    startUpAds.add(data);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // Sorts ascending by probability before slots are assigned, so lower-probability ads
            // receive the lower slot numbers.
            Collections.sort(startUpAds, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareProbability((StartUpAd) arg0, (StartUpAd) arg1);
                }

                public int compareProbability(StartUpAd ad1, StartUpAd ad2) {
                    return ad1.getProbability() > ad2.getProbability() ? 1 : -1;
                }
            });
            // Assigns consecutive slot ranges: probabilities 10, 30 and 60 map slots 0-9 to the
            // first ad, 10-39 to the second and 40-99 to the third, and each ad owns as many slots
            // as its probability.
            int start = 0;
            for (StartUpAd ad : startUpAds) {
                for (int i = start; i < start + ad.getProbability(); i++) {
                    startUpAdsByIndex.put(i, ad);
                    DebugLog.debug(getClass().getSimpleName(), "StartUpAd hashMap key:" + i + "   pro:" + ad.getProbability());
                }
                start += ad.getProbability();
            }
        }
    }

    /**
     * 解析列表广告和底部广告
     */
    private void parseInsertAndBottomAds(JSONObject data) {
        // Both lists come from the same information object, each parsed from its own key with a
        // fixed second argument to the parser.
        HomePageDataParser.replaceContents(bottomAds, HomePageDataParser.parseDataListFromObject(data, "bottom", 6));
        HomePageDataParser.replaceContents(insertAds, HomePageDataParser.parseDataListFromObject(data, "insert", 11));
    }

    private void parseAdList(JSONObject data, List<HomePageData> list) {
        // Reassigning the parameter does not touch the field; the field's own list object is
        // passed to replaceContents, so its identity is kept.
        List<HomePageData> old = list;
        list = HomePageDataParser.parseDataListFromObject(data, "adList", 7);
        HomePageDataParser.replaceContents(old, list);
    }

    private void parseQuoteAds(JSONArray ads) {
        // Unlike the object-based slots, quote and istock arrive directly as arrays.
        HomePageDataParser.replaceContents(quoteAds, HomePageDataParser.parseDataList(ads, 4));
    }

    private void parseQuoteAd(JSONObject jo) {
        if (null != jo) {
            HomePageData ad = HomePageData.parseData(jo.toString(), 10);
            quoteAd = ad;
        }
    }

    private void parseGubaAds(JSONArray ads) {
        HomePageDataParser.replaceContents(gubaAds, HomePageDataParser.parseDataList(ads, 10));
    }

    private void parseIstockAds(JSONArray ads) {
        HomePageDataParser.replaceContents(istockAds, HomePageDataParser.parseDataList(ads, 3));
    }

    /**
     * 交易广告
     */
    private void parseTradeAds(JSONObject data) {
        HomePageDataParser.replaceContents(tradeZhongtongAds,
            HomePageDataParser.parseDataListFromObject(data, "zhongtong", 9));
        HomePageDataParser.replaceContents(tradeBannerAds,
            HomePageDataParser.parseDataListFromObject(data, "banner", 9));
    }

    private void parseStocksPageAd(JSONObject jo) {
        if (null != jo) {
            HomePageData ad = HomePageData.parseData(jo.toString(), 12);
            stocksPageAd = ad;
        }
    }

    private void parseMeConfigAd(JSONObject jo) {
        if (null != jo) {
            HomePageData ad = HomePageData.parseData(jo.toString(), 13);
            meConfigAd = ad;
        }
    }

    private void parseSimulationComboAds(JSONObject jo) {
        if (null != jo) {
            simulationComboAds.clear();
            // Always adds exactly three entries, one per key position1 to position3, so list index
            // i - 1 corresponds to positioni.
            for (int i = 1; i <= 3; i++) {
                HomePageData data = null;
                try {
                    JSONObject obj = jo.getJSONObject("position" + i);
                    data = HomePageData.parseData(obj.toString(), 14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or unparsable position adds null, keeping the remaining entries at
                // their positions; callers must handle null elements.
                simulationComboAds.add(data);
            }
        }
    }

    private void parseRealtimeComboAds(JSONObject jo) {
        if (null != jo) {
            realtimeComboAds.clear();
            // Same three fixed positions as the simulation combo, parsed with a different second
            // argument.
            for (int i = 1; i <= 3; i++) {
                HomePageData data = null;
                try {
                    JSONObject obj = jo.getJSONObject("position" + i);
                    data = HomePageData.parseData(obj.toString(), 15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                realtimeComboAds.add(data);
            }
        }
    }

    private void parsePortfolioAds(JSONArray jo) {
        if (null != jo) {
            // Cleared only when the portfolio array exists; a missing array keeps the previous
            // map.
            portfolioAds.clear();
            for (int i = 0; i < jo.length(); i++) {
                HomePageData data = null;
                try {
                    String obj = jo.get(i).toString();
                    data = JsonUtils.fromJson(obj, HomePageData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != data) {
                    // Entries whose binding returns null are skipped.
                    portfolioAds.put(data.getLabel(), data);
                }
            }
        }
    }

    private void parseRightBottomAds(JSONArray jo) {
        if (null != jo) {
            rightBottomAds.clear();
            for (int i = 0; i < jo.length(); i++) {
                HomeGifAd data = null;
                try {
                    String obj = jo.get(i).toString();
                    data = JsonUtils.fromJson(obj, HomeGifAd.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != data) {
                    // The group is taken from the ad's name.
                    data.setGroup(data.getName());
                    rightBottomAds.add(data);
                }
            }
        }
    }

    private void parseMarketAdLists(JSONObject data) {
        if (null != data) {
            stockspageMarketAds.clear();
            // Every key is a market source; the map is rebuilt from scratch whenever adList is
            // present.
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String marketSource = keys.next();
                // A key whose value is not a JSON array gets null here and is left out of the map.
                ArrayList<HomePageData> adList = parseAdArray(data.optJSONArray(marketSource));
                if (null != adList) {
                    stockspageMarketAds.put(marketSource, adList);
                }
            }
        }
    }

    private ArrayList<HomePageData> parseAdArray(JSONArray jo) {
        // Returns null only for a missing array; an empty array yields an empty list.
        if (null != jo) {
            ArrayList<HomePageData> result = new ArrayList<HomePageData>();
            for (int i = 0; i < jo.length(); i++) {
                HomePageData data = null;
                try {
                    String obj = jo.get(i).toString();
                    data = JsonUtils.fromJson(obj, HomePageData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != data) {
                    result.add(data);
                }
            }
            // Elements that cannot be read or bind to null are dropped, so the result can be
            // shorter than the input array.
            return result;
        }
        return null;
    }

    private void parseL1Ads(JSONObject jo) {
        if (null != jo) {
            // All three L1 ads are reassigned whenever the L1ad object is present, so an entry
            // missing there clears the previously parsed value.
            String obj = jo.optString("all");
            allL1Ad = JsonUtils.fromJson(obj, L1AdData.class);
            // An ad object without an ad list is discarded, so callers only need a null check on
            // the returned L1AdData.
            if (allL1Ad != null && allL1Ad.getAdList() == null) {
                allL1Ad = null;
            }

            obj = jo.optString("sh");
            shL1Ad = JsonUtils.fromJson(obj, L1AdData.class);
            if (shL1Ad != null && shL1Ad.getAdList() == null) {
                shL1Ad = null;
            }

            obj = jo.optString("sz");
            szL1Ad = JsonUtils.fromJson(obj, L1AdData.class);
            if (szL1Ad != null && szL1Ad.getAdList() == null) {
                szL1Ad = null;
            }
        }
    }

    private void parseCommonAds(JSONObject jo) {
        if (jo != null) {
            JSONArray array = jo.optJSONArray("app_zhibo");
            if (array != null) {
                // Rebuilt only when app_zhibo is present; otherwise the previous live ads remain.
                zhiboAds.clear();
                for (int i = 0; i < array.length(); i++) {
                    zhiboAds.add(JsonUtils.fromJson(array.opt(i).toString(), HomePageData.class));
                }
            }

            JSONArray array2 = jo.optJSONArray("app_ztgz_kh");
            if (null != array2) {
                // Cleared only when app_ztgz_kh is present, then refilled with entries keyed by
                // label.
                ztgzKhAds.clear();
                int len = array2.length();
                for (int i = 0; i < len; i++) {
                    HomePageData data = null;
                    try {
                        data = JsonUtils.fromJson(array2.get(i).toString(), HomePageData.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != data) {
                        // A later entry with the same label overwrites an earlier one.
                        ztgzKhAds.put(data.getLabel(), data);
                    }
                }
            }

        }

    }




}
