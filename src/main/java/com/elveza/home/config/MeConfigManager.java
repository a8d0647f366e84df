/*
 * Holds the "Me" page entry configuration and a string of clicked item names kept in
 * SharedPreferences. The configuration is parsed into groups from the "content" array of the
 * "meconfig" object in AllAppConfig.meConfig. getInstance builds the instance, loads the saved
 * clicked items and parses once. getMeConfigList parses again only when the config string has
 * changed, and such a change also resets the clicked items in memory. Clicked items build up in
 * memory until saveClickedItems writes them out and drops the instance.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.MeConfigData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我页面，各个功能入口的配置类
 */
public class MeConfigManager {
    private static MeConfigManager instance;

    /**
     * Set only by loadPreferences, which getInstance calls; an instance made with the public
     * constructor alone has no preferences, so saveClickedItems relies on the getInstance path.
     */
    protected SharedPreferences preferences;
    private String clickedItems;
    private final String clickedItemKey = "clicked_item";
    /**
     * The file name includes the build number, so each build reads its own preferences file and
     * does not see clicked items saved by an earlier build.
     */
    private final String prefsName = this.getClass().getSimpleName()+"_"+ AppUtil.getBuildNumber();

    private String configJson;
    private List<List<MeConfigData>> meConfigList;

    public static synchronized MeConfigManager getInstance() {
        if (instance == null) {
            instance = new MeConfigManager();
            instance.loadPreferences();
        }

        return instance;
    }

    /**
     * 默认构造函数
     */
    public MeConfigManager() {
        configJson = AllAppConfig.meConfig.get();
    }

    /**
     * 加载preferences里面相关内容
     */
    private void loadPreferences() {
        preferences = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        clickedItems = preferences.getString(clickedItemKey, "");

        // 初始化数据
        refresh(true);
    }

    /**
     * 获得解析出来的“我”页面的数据
     * @return List<List<MeConfigData>>
     */
    public List<List<MeConfigData>> getMeConfigList() {
        refresh(false);
        return meConfigList;
    }

    /**
     * 获得已经点击过的菜单项目集合字符串
     * @return 已点击菜单项目的字符串
     */
    public String getClickedItems() {
        return clickedItems;
    }

    /**
     * 在记录已点击项目内容中追加一条
     * @param productName 追加的产品名
     */
    public void appendClickedItem(String productName) {
        // Names are joined with no separator, so "a" followed by "b" gives "ab"; nothing is
        // written to storage until saveClickedItems.
        clickedItems += productName;
    }

    /**
     * 刷新数据
     * @param isFirst false:只在每次重新从后台拉取一份新的配置后，再做解析。true：每次都做解析，用来首次初始化。
     */
    private void refresh(boolean isFirst) {
        JSONObject jsonObject = null;
        try {
            if (isFirst) {
                jsonObject = new JSONObject(configJson);
            } else {
                String newConfig = AllAppConfig.meConfig.get();
                if (!configJson.equals(newConfig)) {
                    jsonObject = new JSONObject(newConfig);
                    // The string is stored only after parsing succeeds, so malformed config is
                    // tried again on the next call.
                    configJson = newConfig;
                } else {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null)
            return;

        JSONObject jsonConfig = jsonObject.optJSONObject("meconfig");
        if (jsonConfig != null) {
            parseMeConfigList(jsonConfig.optJSONArray("content"));
            // 如果非首次初始化，就需要清除已点击菜单的相关信息
            if (!isFirst) {
                // New configuration clears the clicked record in memory only; the stored copy
                // changes at the next save.
                clickedItems = "";
            }
        }
    }

    /**
     * 存储已点击菜单的相关信息
     */
    public void saveClickedItems() {
        preferences.edit().putString(clickedItemKey, clickedItems).apply();
        // Dropping the instance makes the next getInstance reload preferences and parse the config
        // again.
        instance = null;
    }

    /**
     * 解析所有的“我”页面的数据
     * @param json 如array
     */
    private void parseMeConfigList(JSONArray json) {
        if (json != null) {
            try {
                // Each inner list is one group of entries; if parsing fails, the previous list is
                // kept.
                meConfigList = JsonUtils.fromJson(json.toString(),
                        new TypeToken<List<List<MeConfigData>>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
