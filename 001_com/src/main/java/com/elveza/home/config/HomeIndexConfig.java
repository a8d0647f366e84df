/*
 * Keeps the home screen's index configuration as parsed objects: the fixed function configuration
 * from "iconlink", the trade icon module from "trade", and a position-sorted list of plates built
 * from the "textlink", "market", "talent" and "service" entries. The raw JSON comes from
 * AllAppConfig.indexConfig. getInstance parses the copy read at construction. Each getter compares
 * the current stored string with the last one parsed and reparses only when they differ. All three
 * getters lock on the plates list around the reparse, so getters never rebuild the results at the
 * same time. reset drops the shared instance, so the next getInstance reads and parses afresh.
 */
package com.elveza.home.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.GsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomeModules;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.HomePlateData;
import com.elveza.home.bean.HomeTradeData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeIndexConfig {

    /**
     * This is the same list object for the life of the instance. parsePlates clears and refills
     * it, so a list returned earlier by getPlates changes on the next reparse.
     */
    private List<HomePlateData> plates = Collections.synchronizedList(new ArrayList<HomePlateData>());
    @Nullable
    private FunctionConfigure functionConfig;
    @Nullable
    private HomeModuleData<HomeTradeData> tradeData;
    private String indexConfigJson;

    private static HomeIndexConfig instance;

    /**
     * Synchronized, so the instance and its first parse are complete before any caller receives
     * it.
     */
    public synchronized static HomeIndexConfig getInstance() {
        if (instance == null) {
            instance = new HomeIndexConfig();
            instance.loadLocal();
        }
        return instance;
    }

    /**
     * Captures the stored JSON as the baseline that later getters compare against to detect an
     * update.
     */
    public HomeIndexConfig() {
        indexConfigJson = AllAppConfig.indexConfig.get();
    }

    private void loadLocal() {
        parseIndexConfig(true);
    }

    /**
     * 获取所有板块信息
     */
    public List<HomePlateData> getPlates() {
        // Uses the same monitor as the other getters, so only one reparse runs at a time; the list
        // itself is returned after the lock is released.
        synchronized (plates) {
            parseIndexConfig(false);
        }
        return plates;
    }

    /**
     * 获取固定功能配置
     */
    @Nullable
    public FunctionConfigure getFunctionConfig() {
        synchronized (plates) {
            parseIndexConfig(false);
        }
        return functionConfig;
    }

    /**
     * 获取交易图标配置
     */
    @Nullable
    public HomeModuleData<HomeTradeData> getTradeData() {
        synchronized (plates) {
            parseIndexConfig(false);
        }
        return tradeData;
    }
    
    /**
     * Only clears the static reference; objects already handed out keep their data.
     */
    public void reset() {
    	instance = null;
    }

    /**
     * With isLoadLocal true, parses the string captured in the constructor. Otherwise it fetches
     * the current stored string and returns at once if it equals the last parsed one. The
     * remembered string is replaced only after the new JSON parses, so a malformed update is
     * retried on every later call while the previous objects stay in use.
     */
    private void parseIndexConfig(boolean isLoadLocal) {
        JSONObject configJsonObj = null;
        try {
            if (isLoadLocal) {
                configJsonObj = new JSONObject(indexConfigJson);
            } else {
                String newConfigJson = AllAppConfig.indexConfig.get();
                // 判断资源是否更新，若未更新直接返回
                if (indexConfigJson.equals(newConfigJson)) {
                    return;
                }
                configJsonObj = new JSONObject(newConfigJson);
                indexConfigJson = newConfigJson;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // A config without an "indexconfig" object leaves all three results as they were.
        if (configJsonObj != null) {
            JSONObject indexConfig;
            indexConfig = configJsonObj.optJSONObject("indexconfig");
            if (indexConfig != null) {

                // 解析固定iconlink配置
                String iconLinkJson = indexConfig.optString("iconlink");
                parseFunctionConfig(iconLinkJson);

                // 解析交易图标
                String tradeJson = indexConfig.optString("trade");
                parseTradeData(tradeJson);

                // 解析版块模块
                String indexularJson = indexConfig.toString();
                parsePlates(indexularJson);

            }

        }
    }

    /**
     * Empty input, or input that throws while parsing, keeps the previous functionConfig rather
     * than clearing it.
     */
    private void parseFunctionConfig(String iconLinkJson) {
        if (!TextUtils.isEmpty(iconLinkJson)) {
            try {
                functionConfig = GsonUtil.fromJson(iconLinkJson, FunctionConfigure.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseTradeData(String tradeJson) {
        if (!TextUtils.isEmpty(tradeJson)) {
            try {
                tradeData = GsonUtil.fromJsonType(tradeJson, new TypeToken<HomeModuleData<HomeTradeData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deserializes one plate with the given type, then scans its "content" object for keys
     * beginning with "function_tg". Each of those is added as a HomeModuleData of HomePageData
     * tagged with its key, in the JSONObject iterator's order. If a later step throws, the catch
     * still lets the plate through with the modules added so far. Nothing is added when
     * deserializing the plate yields null or throws.
     */
    private void parsePlate(String key, String plateJson, Type plateType) {
        HomePlateData plate = null;
        try {
            plate = GsonUtil.fromJsonType(plateJson, plateType);
            if (plate != null) {
                JSONObject jsonObject = new JSONObject(plateJson);
                JSONObject content = jsonObject.optJSONObject("content");
                if (content != null) {
                    Iterator<String> it = content.keys();
                    while (it.hasNext()) {
                        String moduleKey = it.next();
                        if (moduleKey != null && moduleKey.startsWith("function_tg")) {
                            String moduleJson = content.optString(moduleKey);
                            if (!TextUtils.isEmpty(moduleJson)) {
                                HomeModuleData module = GsonUtil.fromJsonType(moduleJson, new TypeToken<HomeModuleData<HomePageData>>() {
                                }.getType());
                                if (module != null) {
                                    module.setKey(moduleKey);
                                    plate.getModules().addModuleData(module);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (plate != null) {
            plate.setKey(key);
            plates.add(plate);
        }
    }

    private void parsePlates(String indexularJson) {
        try {
            // Cleared before parsing, so a plate missing from the new config disappears from the
            // list.
            plates.clear();
            JSONObject allPlates = new JSONObject(indexularJson);
            parsePlate("textlink", allPlates.optString("textlink"), new TypeToken<HomePlateData<HomeModules.AllModules>>() {
            }.getType());
            parsePlate("market", allPlates.optString("market"), new TypeToken<HomePlateData<HomeModules.AllModules>>() {
            }.getType());
            parsePlate("talent", allPlates.optString("talent"), new TypeToken<HomePlateData<HomeModules.AllModules>>() {
            }.getType());
            parsePlate("service", allPlates.optString("service"), new TypeToken<HomePlateData<HomeModules.AllModules>>() {
            }.getType());
            // 这里按照显示位置排序
            Collections.sort(plates, new Comparator<HomePlateData>() {
                @Override
                public int compare(@NonNull HomePlateData lhs, @NonNull HomePlateData rhs) {
                    return lhs.getPosition() - rhs.getPosition();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
