/*
 * Builds and caches what the home page shows. It gives the ordered module list, made from the
 * shown plates of HomeIndexConfig plus a banner, bottom ad, trade and index module made in code.
 * It gives the function icons for the home grid and for the grouped sections. Each user's order of
 * home function ids is kept in memory and saved in GlobalPrefs as a comma-joined string, moved
 * over once from older CacheManager entries when none is saved yet. It also caches resource ids
 * and cache reads, remembers dismissed subtitles, and sends click statistics through EMLogEvent
 * using one shared parameter map.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.FunctionGroup;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.HomePlateData;
import com.elveza.home.config.HomeIndexConfig;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeConfigManager {
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, two days; the product fits in an int before
     * widening to long.
     */
    public static final long CACHE_DURATION = 2 * 24 * 60 * 60 * 1000;

    public static final String FUNCTION_LIST_KEY = "home_function_list";
    public static final String FLOWS_COUNT_KEY = "home_flows_count";

    public static final int LIST_SIZE_LIMIT = 20;

    /**
     * 必看
     */
    public static final String TAB_MUST_SEE = "mustsee";

    /**
     * 热议
     */
    public static final String TAB_HOT_VIEWS = "hotviews";

    /**
     * 金融快讯
     */
    public static final String TAB_FINANCIAL_NEWS = "financialnews";

    /**
     * 解盘
     */
    public static final String TAB_HOT_JIEPAN = "hotjiepan";

    /**
     * 牛草盘
     */
    public static final String TAB_HOT_NIUCAOPAN = "hotniucaopan";

    /**
     * 股友说
     */
    public static final String TAB_HOT_GUYOU = "hotguyou";

    /**
     * 指数文字轮播
     */
    public static final String TAB_INDEX_TEXT_LINK = "indextextlink";

    /**
     * 赛事等
     */
    public static final String TAB_SHIP_AND_ASAI = "shipandasai";

    /**
     * 学堂
     */
    public static final String TAB_SCHOOL = "school";

    /**
     * 帮助
     */
    public static final String TAB_HELP = "help";

    public static final String MODULE_BANNER = "banner";
    public static final String MODULE_BOTTOM_AD = "bottom_ad";
    public static final String MODULE_DATA_CENTRE = "datacentre";
    public static final String MODULE_MARQUEE = "marquee";
    public static final String MODULE_TRADE = "trade";
    public static final String MODULE_INDEX = "index";
    public static final String MODULE_FUNCTION_TG = "function_tg";
    public static final String MODULE_ACTIVITY_AREA = "activityArea";
    public static final int DEFAULT_POSITION = 0;

    /**
     * Values under the function list key: the not-checked flag is only the default for a missing
     * value, the checked flag means the old caches were searched and held nothing, and any other
     * string is a saved id list.
     */
    private static final String CACHE_CHECKED_FLAG = "homeCacheChecked";
    private static final String CACHE_NOT_CHECKED_FLAG = "homeCacheNotChecked";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile HomeConfigManager instance;

    private List<HomeModuleData> modules;
    /**
     * Keys are name + "_" + type; only ids above zero are stored, so unknown names are looked up
     * again each time.
     */
    private Map<String, Integer> resourceIdCache = new HashMap<>();
    private Map<String, Object> objectCache = new HashMap<>();

    /**
     * null means no saved order for the user, and getIndexIds then falls back to the
     * configuration's own index list.
     */
    @Nullable
    private List<String> functionIdList;

    @NonNull
    public static HomeConfigManager getInstance() {
        if (instance == null) {
            synchronized (HomeConfigManager.class) {
                if (instance == null) {
                    instance = new HomeConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The function ids are loaded first, then the icon resource ids are filled in and each icon
     * gets its group name, and the module list is built last.
     */
    private HomeConfigManager() {
        loadFunctionIds();
        FunctionConfigure configure = HomeIndexConfig.getInstance().getFunctionConfigure();
        if (configure != null && configure.getAllicon() != null) {
            for (HomePageData pageData : configure.getAllicon()) {
                // The result is dropped; the call only fills resourceIdCache with the raw resource
                // for each icon label.
                getResourceId(
                        AppContext.getContext(),
                        pageData.getLabel(),
                        "raw"
                );
            }
            bindTypeNames(configure);
        }
        loadModules();
    }

    /**
     * 给所有的家底子模块排序，加上模块组的位置信息
     */
    @NonNull
    public List<HomeModuleData> getPlateModules(HomePlateData plate) {
        // Sorting a new list leaves the plate's own module list in its order, though the module
        // objects still get their positions set here.
        List<HomeModuleData> list = new ArrayList<>();

        if (plate.getModules() != null) {
            list.addAll(plate.getModules().getModuleList());

            for (HomeModuleData module : list) {
                // A marquee gets plate position 0 and position 1 whatever plate it is configured
                // under.
                if (MODULE_MARQUEE.equals(module.getKey())) {
                    module.setPlatePosition(0);
                    module.setPosition(1);
                } else {
                    module.setPlatePosition(plate.getPosition());
                }
            }
        }

        Collections.sort(list, new Comparator<HomeModuleData>() {
            @Override
            public int compare(@NonNull HomeModuleData left, @NonNull HomeModuleData right) {
                return left.getPosition() - right.getPosition();
            }
        });
        return list;
    }

    /**
     * Returns the list built earlier, or builds it on first use.
     */
    public List<HomeModuleData> getModules() {
        if (modules != null) {
            return modules;
        }
        return loadModules();
    }

    @NonNull
    public List<HomeModuleData> loadModules() {
        // A fresh list each time, so lists returned earlier are not changed by a new load.
        modules = new ArrayList<>();

        final List<HomePlateData> plates = HomeIndexConfig.getInstance().getPlates();
        // Holds the plates list's own monitor while reading it, so code that locks the same list
        // can't change it mid-loop.
        synchronized (plates) {
            for (HomePlateData plate : plates) {
                if (!plate.isShow()) {
                    continue;
                }
                List<HomeModuleData> list = getPlateModules(plate);
                modules.addAll(list);
            }
        }

        // Banner and bottom ad come from code, not config. The bottom ad's Integer.MAX_VALUE plate
        // position and position put it last on the page.
        modules.add(createModule(MODULE_BANNER, 0));

        HomeModuleData bottomAd = createModule(MODULE_BOTTOM_AD, Integer.MAX_VALUE);
        bottomAd.setPlatePosition(Integer.MAX_VALUE);
        modules.add(bottomAd);

        // The trade module is added only when the configuration gives one that is shown, and its
        // key is set to MODULE_TRADE.
        addModule(modules, HomeIndexConfig.getInstance().getTradeModuleData(), MODULE_TRADE);

        FunctionConfigure functionConfigure = HomeIndexConfig.getInstance().getFunctionConfigure();
        if (functionConfigure != null && functionConfigure.isShow()) {
            modules.add(createModule(MODULE_INDEX, functionConfigure.getPosition()));
        }

        Collections.sort(modules, new Comparator<HomeModuleData>() {
            @Override
            public int compare(@NonNull HomeModuleData left, @NonNull HomeModuleData right) {
                // Sorts by plate position, then by position: plate 2 position 5 comes before plate
                // 3 position 1. Integer.compare is used for plate positions because the bottom
                // ad's Integer.MAX_VALUE would overflow a subtraction.
                if (left.getPlatePosition() != right.getPlatePosition()) {
                    return Integer.compare(left.getPlatePosition(), right.getPlatePosition());
                }
                return left.getPosition() - right.getPosition();
            }
        });

        return modules;
    }

    /**
     * Adds only a non-null, shown module and sets its key.
     */
    private void addModule(@NonNull List<HomeModuleData> modules, @Nullable HomeModuleData data, @NonNull String key) {
        if (data != null && data.isShow()) {
            data.setKey(key);
            modules.add(data);
        }
    }


    /**
     * 返回首页功能数据
     */
    @NonNull
    public List<HomePageData> getHomeFunctionPages(
            @Nullable FunctionConfigure functionConfigureCache,
            @Nullable List<HomePageData> retData) {

        // The caller's list is reused: it is cleared and refilled. When there is no configuration
        // it is returned unchanged, old contents included.
        if (retData == null) {
            retData = new ArrayList<>();
        }
        final FunctionConfigure functionConfigure = null == functionConfigureCache ?
                HomeIndexConfig.getInstance().getFunctionConfigure() : functionConfigureCache;
        if (functionConfigure == null) {
            return retData;
        }
        retData.clear();
        try {
            // 失效的功能ID列表
            List<String> deletePkrIds = new ArrayList<>();
            // 按照ID顺序循环
            final List<String> indexIds = getIndexIds(functionConfigure);
            Map<String, HomePageData> pagesMap = functionConfigure.getAllIconMap();
            if (indexIds == null || pagesMap == null) {
                return retData;
            }
            // Ids are taken in the user's saved order when there is one; ids missing from the icon
            // map are gathered as stale.
            for (String id : indexIds) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                HomePageData pageData = pagesMap.get(id);
                if (pageData != null) {
                    pageData.setShowInHome(true);
                    retData.add(pageData);
                } else {
                    deletePkrIds.add(id);
                }
            }
            // The reference check lets stale ids be removed only from the user's saved list, never
            // from the configuration's own index list. Example: saved "a,b,x" with no icon for x
            // gives icons a and b and saves "a,b".
            if (indexIds != functionConfigure.getIndex() && deletePkrIds.size() > 0) {
                // 缓存的id列表中有失效的id时，更新缓存的id列表
                indexIds.removeAll(deletePkrIds);
                saveFunctionIds(indexIds);
            }

        } catch (Exception e) {
            // On any exception the stack trace is printed and the icons gathered so far are
            // returned.
            e.printStackTrace();
        }
        return retData;
    }

    @Nullable
    private List<String> getIndexIds(@NonNull final FunctionConfigure functionConfigure) {
        if (functionIdList != null) {
            return functionIdList;
        } else {
            return functionConfigure.getIndex();
        }
    }


    /**
     * 获取首页功能分组数据
     */
    @NonNull
    public List<FunctionSection> getFunctionSections(
            @Nullable FunctionConfigure functionConfigureCache,
            @Nullable List<FunctionSection> retData) {

        // The caller's list is reused the same way as in getHomeFunctionPages.
        if (retData == null) {
            retData = new ArrayList<>();
        }
        final FunctionConfigure functionConfigure = null == functionConfigureCache ?
                HomeIndexConfig.getInstance().getFunctionConfigure() : functionConfigureCache;
        if (functionConfigure == null) {
            return retData;
        }
        retData.clear();
        List<FunctionGroup> groups = functionConfigure.getGroup();
        Map<String, HomePageData> pagesMap = functionConfigure.getAllIconMap();
        if (groups == null || pagesMap == null) {
            return retData;
        }
        for (FunctionGroup group : groups) {

            // 首页大模块名称
            String groupTitle = group.getName();
            // Each group adds a header section, and the first one is flagged. Each known id in the
            // group then adds an item section; empty or unknown ids are skipped.
            FunctionSection section = new FunctionSection(true, groupTitle);
            section.setFirstSection(retData.size() == 0);
            retData.add(section);

            // 首页二级功能列表key
            List<String> idKeys = group.getContent();
            if (idKeys == null) {
                continue;
            }
            for (String ID : idKeys) {
                if (TextUtils.isEmpty(ID)) {
                    continue;
                }
                // 通过ID key列表获取具体的首页功能数据
                HomePageData pageData = pagesMap.get(ID);
                if (pageData != null) {
                    pageData.setShowInHome(false);
                    retData.add(new FunctionSection(pageData));
                }
            }

        }

        // This pass must follow the group loop, which set showInHome to false on every grouped
        // icon. It sets the flag back to true for icons that are also in the home order.
        List<String> indexIds = getIndexIds(functionConfigure);
        if (indexIds != null) {
            for (String id : indexIds) {
                HomePageData pageData = pagesMap.get(id);
                if (pageData != null) {
                    pageData.setShowInHome(true);
                }
            }
        }

        return retData;
    }


    /**
     * 根据id从map里面获取HomePageData
     */
    @Nullable
    public HomePageData getHomePageData(@Nullable String id) {
        // Returns null for an empty id, a missing configuration or an id with no icon.
        HomePageData result = null;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        FunctionConfigure mAllPkrData = HomeIndexConfig.getInstance().getFunctionConfigure();
        if (mAllPkrData == null || mAllPkrData.getAllIconMap() == null) {
            return null;
        }
        result = mAllPkrData.getAllIconMap().get(id);
        return result;
    }

    /**
     * 给所有的首页HomePageData赋值类型名称
     */
    private void bindTypeNames(@NonNull FunctionConfigure functionConfigure) {
        List<FunctionGroup> groups = functionConfigure.getGroup();
        Map<String, HomePageData> pagesMap = functionConfigure.getAllIconMap();
        if (CollectionUtils.isEmpty(groups) || pagesMap == null) {
            return;
        }
        HomePageData rData;
        for (FunctionGroup group : groups) {
            List<String> ids = group.getContent();
            if (CollectionUtils.isEmpty(ids)) {
                continue;
            }
            for (String id : ids) {
                if (id == null) {
                    continue;
                }
                rData = pagesMap.get(id);
                if (rData != null) {
                    rData.setTypeName(group.getName());
                }
            }
        }
    }

    /**
     * Only a name containing a dot has its dots turned into underscores and is lowercased, then
     * "jgg_" is prefixed if missing. "Stock.Quote" gives "jgg_stock_quote", while "Quote" gives
     * "jgg_Quote". Returns 0 for an empty name or a resource that isn't found.
     */
    public int getResourceId(@NonNull Context context, @NonNull String resName, String type) {
        if (TextUtils.isEmpty(resName)) {
            return 0;
        }
        if (resName.contains(".")) {
            resName = resName.replace(".", "_").toLowerCase();
        }
        if (!(resName.startsWith("jgg_"))) {
            resName = "jgg_" + resName;
        }

        final String cacheKey = resName + "_" + type;
        if (resourceIdCache.containsKey(cacheKey)) {
            return resourceIdCache.get(cacheKey);
        }

        int rId = context.getResources().getIdentifier(resName, type, context.getPackageName());
        if (rId > 0) {
            resourceIdCache.put(cacheKey, rId);
        }
        return rId;
    }

    @NonNull
    public HomeModuleData createModule(@NonNull String key, int position) {
        HomeModuleData module = new HomeModuleData();
        module.setKey(key);
        module.setShow("1");
        module.setPosition(position);
        return module;
    }

    /**
     * The list itself becomes the in-memory order and is saved as a comma-joined string under the
     * key plus the user's uid: ["a","b","c"] is saved as "a,b,c". A null list is ignored.
     */
    public void saveFunctionIds(@Nullable List<String> idsList) {
        if (idsList == null) {
            return;
        }
        functionIdList = idsList;
        final String key = FUNCTION_LIST_KEY + AccountManager.user.getUID();
        StringBuilder idsString = new StringBuilder();
        for (int i = 0; i < idsList.size(); i++) {
            if (i != 0) {
                idsString.append(",");
            }
            idsString.append(idsList.get(i));
        }
        GlobalPrefs.putString(key, idsString.toString());
    }

    /**
     * 加载功能模块顺序, 先从全局缓存加载，没有时再从旧的数据库缓存加载
     */
    public void loadFunctionIds() {
        try {
            // Cleared first so an order loaded for another user does not stay when nothing is
            // found for this one.
            functionIdList = null;
            String key = FUNCTION_LIST_KEY + AccountManager.user.getUID();
            String cacheString = GlobalPrefs.getString(key, CACHE_NOT_CHECKED_FLAG);
            if (cacheString != null
                    && !CACHE_NOT_CHECKED_FLAG.equals(cacheString)
                    && !CACHE_CHECKED_FLAG.equals(cacheString)) {
                // Example: "a,b,c" gives [a, b, c]. It is copied into an ArrayList because
                // Arrays.asList is fixed-size, and getHomeFunctionPages later calls removeAll on
                // this list.
                String[] aStr = cacheString.split(",");
                functionIdList = new ArrayList<>(Arrays.asList(aStr));
                return;
            } else if (CACHE_CHECKED_FLAG.equals(cacheString)) {
                return;
            }

            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            // Nothing saved and not yet checked: the newer old-cache version is tried before the
            // older one. A found list is saved into GlobalPrefs; otherwise the checked flag stops
            // repeat lookups.
            List<String> idList = CacheManager.forKey(key).withVersion(6004001).get(
                    typeToken
            );
            if (idList == null) {
                idList = CacheManager.forKey(key).withVersion(6004000).get(typeToken);
            }
            if (idList != null) {
                saveFunctionIds(idList);
            } else {
                GlobalPrefs.putString(key, CACHE_CHECKED_FLAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在内存中缓存从数据库缓存读取的对象
     */
    @Nullable
    public <E> E getCachedObject(String key, TypeToken<E> typeToken) {
        // The first read of a key goes to CacheManager, and later reads come from memory. Null
        // results aren't kept, so they are read again. The cast assumes each key is always read
        // with the same type.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (objectCache.containsKey(key)) {
            return (E) objectCache.get(key);
        }
        E object = CacheManager.forKey(key).get(typeToken);
        if (object != null) {
            objectCache.put(key, object);
        }
        return object;
    }

    public boolean isFunctionIdsLoaded() {
        return functionIdList != null;
    }

    private static final String SUBTITLE_DISMISSED_KEY = "home_function_subtitle_dismissed_";

    /**
     * A subtitle tapped away stays hidden for that function until its text changes.
     */
    public boolean isSubtitleDismissed(String showId, String subtitle) {
        // The key is per showId; a null subtitle never counts as dismissed.
        return subtitle != null && subtitle.equals(GlobalPrefs.getString(SUBTITLE_DISMISSED_KEY + showId, null));
    }

    public void dismissSubtitle(String showId, String subtitle) {
        GlobalPrefs.putString(SUBTITLE_DISMISSED_KEY + showId, subtitle);
    }

    /**
     * One map shared by all the log methods; each clears it first, so keys from one call never
     * carry into the next.
     */
    private static Map<String, String> eventParams = new HashMap<>();

    /**
     * @param location 模块位置
     */
    public static void logClick(View view, int code, String tag, int location) {
        // Passes a null stock id, so no Stock parameter is sent.
        logClickWithStock(view, code, tag, null, location);
    }

    /**
     * 带stockID 的点击统计
     */
    public static void logClickWithStock(View view, int code, String tag, String stockId, int location) {
        try {
            eventParams.clear();
            eventParams.put("Lable", "personal");
            eventParams.put("Location", String.valueOf(location));
            eventParams.put("gxhtype", String.valueOf(code));
            if (!TextUtils.isEmpty(stockId)) {
                eventParams.put("Stock", stockId);
            }
            EMLogEvent.w(view, "view.gxh", "23", tag, (new JSONObject(eventParams)).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs an action on a feed item under the given event name, with the same parameters as
     * logClick and the item's content id.
     */
    public static void logItemAction(View view, String eventName, int code, String contentId, int location) {
        try {
            eventParams.clear();
            eventParams.put("Lable", "personal");
            eventParams.put("Location", String.valueOf(location));
            eventParams.put("gxhtype", String.valueOf(code));
            EMLogEvent.w(view, eventName, "23", contentId, (new JSONObject(eventParams)).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs an action on a feed item like logItemAction, adding the extras as name, value pairs.
     */
    public static void logAction(View view, String eventName, int code, String contentId, int location, String[] extras) {
        try {
            eventParams.clear();
            eventParams.put("Lable", "personal");
            eventParams.put("Location", String.valueOf(location));
            eventParams.put("gxhtype", String.valueOf(code));
            // Extras are read in name, value pairs; a trailing name with no value is ignored, so
            // {"a","1","b"} adds only a=1. Extras are put last, so they can replace Lable,
            // Location or gxhtype.
            for (int i = 0; extras != null && i + 1 < extras.length; i += 2) {
                eventParams.put(extras[i], extras[i + 1]);
            }
            EMLogEvent.w(view, eventName, "23", contentId, (new JSONObject(eventParams)).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void reset() {
        // The next getInstance builds a new manager, which reloads the function ids for the
        // current user and rebuilds the modules.
        instance = null;
    }

    public static int offsetPosition(int position) {
        return position + 0;
    }
}
