/*
 * Holds the parsed "Me" page menu groups and system setting groups from AllAppConfig.meConfig,
 * plus a string of clicked item keys kept in SharedPreferences. getInstance builds the instance,
 * loads the saved click string and parses the stored JSON. Each getter reparses only when the
 * stored JSON text has changed, and an updated "meconfig" section resets the click string.
 * saveClickedItem writes the click string and drops the instance, so the next getInstance starts
 * from what was just saved.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.MeConfigData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeConfig2 {

    private final String CLICKED_ITEM_KEY = "clicked_item";
    private final String prefsName;

    protected SharedPreferences sharedPrefs;
    private List<List<MeConfigData>> menuGroups;
    private List<SystemSettingGroup> systemSettingGroups;
    private String configJson;
    private String clickedItem;

    private static MeConfig2 instance;

    public synchronized static MeConfig2 getInstance() {
        if (instance == null) {
            instance = new MeConfig2();
            instance.loadLocal();
        }
        return instance;
    }

    public MeConfig2() {
        // The preference file name combines the class name with ThreadUtil.getKeySuffix(), so each
        // suffix value reads its own click string.
        prefsName = getClass().getSimpleName() + "_" + ThreadUtil.getKeySuffix();
        configJson = AllAppConfig.meConfig.get();
    }

    private void loadLocal() {
        sharedPrefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        clickedItem = sharedPrefs.getString(CLICKED_ITEM_KEY, "");
        parseMeConfig(true);
    }

    public List<List<MeConfigData>> getMenuGroups() {
        parseMeConfig(false);
        return menuGroups;
    }

    @Nullable
    public List<SystemSettingGroup> getSystemSettingGroups() {
        parseMeConfig(false);
        return systemSettingGroups;
    }

    public String getClickedItem() {
        return clickedItem;
    }

    /**
     * Appends with no separator: "a" then "bc" gives "abc".
     */
    public void appendClickedItem(String itemKey) {
        clickedItem += itemKey;
    }

    private void parseMeConfig(boolean isLoadLocal) {
        JSONObject configJsonObj = null;
        try {
            if (isLoadLocal) {
                configJsonObj = new JSONObject(configJson);
            } else {
                String newConfigJson = AllAppConfig.meConfig.get();
                // An unchanged text returns before any parsing. The stored copy is replaced only
                // after the new JSON parses, so a malformed update leaves the previous results in
                // place.
                if (configJson.equals(newConfigJson)) {
                    return;
                }
                configJsonObj = new JSONObject(newConfigJson);
                configJson = newConfigJson;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        if (configJsonObj != null) {
            JSONArray jsonArr = null;
            JSONObject meConfig = configJsonObj.optJSONObject("meconfig");
            if (meConfig != null) {
                jsonArr = meConfig.optJSONArray("content");
                parseMenuContent(jsonArr);
                // 配置更新后需要清空点击状态
                if (!isLoadLocal) {
                    clickedItem = "";
                }
            }

            // Read from the top level, outside "meconfig", and replaced only when the array is
            // present.
            jsonArr = configJsonObj.optJSONArray("systemconfig");
            if (jsonArr != null) {
                systemSettingGroups = GsonUtil.fromJsonTypeToken(jsonArr.toString(), new TypeToken<List<SystemSettingGroup>>() {});
            }
        }
    }

    /**
     * Needs an instance from getInstance, because only loadLocal sets sharedPrefs; apply writes in
     * the background.
     */
    public void saveClickedItem() {
        sharedPrefs.edit().putString(CLICKED_ITEM_KEY, clickedItem).apply();
        instance = null;
    }

    /**
     * A null array or an exception keeps the previous menuGroups, which stays null until a parse
     * succeeds.
     */
    private void parseMenuContent(JSONArray jsonArr) {
        try {
            if (jsonArr != null) {
                menuGroups = GsonUtil.fromJsonType(jsonArr.toString(),
                        new TypeToken<List<List<MeConfigData>>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
