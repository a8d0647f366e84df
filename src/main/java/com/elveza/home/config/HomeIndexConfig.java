/*
 * Keeps a parsed copy of the home page layout taken from the JSON string in
 * AllAppConfig.indexConfig, and parses it again lazily whenever a getter finds that string has
 * changed. getInstance builds the single instance and runs the first full parse. getPlates,
 * getFunctionConfigure and getTradeModuleData each compare the stored string with the current one,
 * and on a difference rebuild the top entry configuration, the trade module and the plate list
 * from the "indexconfig" object. Plates are the four sections named by the key constants; each
 * carries the function_tg modules found under its "content" object, and the list is ordered by
 * position.
 */
package com.elveza.home.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtils;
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
   * Each of these keys names a field of the "indexconfig" object and is also the key set on the
   * plate parsed from that field.
   */
  public static final String textLinkKey = "textlink";
  public static final String marketKey = "market";
  public static final String talentKey = "talent";
  public static final String serviceKey = "service";
  private static HomeIndexConfig instance;

  /**
   * Holds the last config string that was parsed; refresh compares the current config with it to
   * decide whether anything needs parsing again.
   */
  private String indexConfigJson;

  @Nullable
  private FunctionConfigure functionConfigure;
  @Nullable
  private HomeModuleData<HomeTradeData> tradeModuleData;
  @Nullable
  private HomeModuleData moduleData;
  /**
   * Rebuilt in place on each successful refresh and returned to callers as the same object, so
   * callers see later changes and must lock on it while iterating.
   */
  private List<HomePlateData> plates;

  /**
   * Creates the instance and runs the first parse on first use; the method is synchronized so
   * concurrent first calls still build only one instance.
   */
  public static synchronized HomeIndexConfig getInstance() {
    if (instance == null) {
      instance = new HomeIndexConfig();
      instance.init();
    }
    return instance;
  }

  public HomeIndexConfig() {
    // A synchronized list locks on itself, so the getters' synchronized (plates) blocks take the
    // same lock as the list's own operations.
    plates = Collections.synchronizedList(new ArrayList<HomePlateData>());
    indexConfigJson = AllAppConfig.indexConfig.get();
  }

  private void init() {
    refresh(true);
  }

  public List<HomePlateData> getPlates() {
    // Holding the list lock during the refresh keeps another getter from reading the list while it
    // is cleared and rebuilt.
    synchronized (plates) {
      refresh(false);
    }
    return plates;
  }

  @Nullable
  public FunctionConfigure getFunctionConfigure() {
    synchronized (plates) {
      refresh(false);
    }
    return functionConfigure;
  }

  @Nullable
  public HomeModuleData<HomeTradeData> getTradeModuleData() {
    synchronized (plates) {
      refresh(false);
    }
    return tradeModuleData;
  }

  @Nullable
  public HomeModuleData getModuleData() {
    // Returns the field as it stands, without the refresh that the other getters run.
    return moduleData;
  }

  public boolean isModuleShown() {
    return getModuleData() != null ? getModuleData().isShow() : false;
  }



  public void clearInstance() {
    // Drops the shared instance, so the next getInstance builds a new one and parses the current
    // config again.
    instance = null;
  }

  /**
   * 刷新数据
   * @param isFirst false:只在每次重新从后台拉取一份新的配置后，再做解析。true：每次都做解析，用来首次初始化。
   */
  private void refresh(boolean isFirst) {
    JSONObject jsonObject = null;

    try {
      if (isFirst) {
        // The first parse uses the string captured in the constructor, even when it equals the
        // current config.
        jsonObject = new JSONObject(indexConfigJson);
      } else {
        String newConfig = AllAppConfig.indexConfig.get();
        // An unchanged config means nothing to do, so repeated getter calls cost only one string
        // comparison.
        if (!indexConfigJson.equals(newConfig)) {
          jsonObject = new JSONObject(newConfig);
          // The string is stored only after the JSONObject constructor succeeds, so malformed
          // config is tried again on the next call instead of being treated as already parsed.
          indexConfigJson = newConfig;
        } else {
          return;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // jsonObject is still null here when parsing threw, and all fields keep their previous values.
    if (jsonObject == null) {
      return;
    }

    JSONObject indexConfig = jsonObject.optJSONObject("indexconfig");
    if (indexConfig == null) {
      return;
    }

    // optString returns an empty string for a missing key, and the parse methods skip empty input,
    // so a missing section leaves the earlier value of its field in place.
    String confIcon = indexConfig.optString("iconlink");
    parseFunctionConfigure(confIcon);

    String confTrade = indexConfig.optString("trade");
    parseTradeModule(confTrade);

    // Plates are read from the whole indexconfig object, because the four plate names are its
    // top-level keys.
    String confModule = indexConfig.toString();
    parseIndexMeta(confModule);
    parsePlates(confModule);
  }

  /**
   * 顶部功能入口
   * @param json
   */
  private void parseFunctionConfigure(String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        // A Gson failure is only logged, and the previous configuration stays in place.
        functionConfigure = JsonUtils.fromJson(json, FunctionConfigure.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 交易模块
   * @param json
   */
  private void parseTradeModule(String json) {
    if (!TextUtils.isEmpty(json)) {
      Type type = new TypeToken<HomeModuleData<HomeTradeData>>() {}.getType();
      try {
        tradeModuleData = JsonUtils.fromJson(json, type);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void parseIndexMeta(String json) {
    if (!TextUtils.isEmpty(json)) {
    }
  }

  private void parseModuleData(String json) {
    if (!TextUtils.isEmpty(json)) {
      Type type = new TypeToken<HomeModuleData>() {}.getType();
      try {
        moduleData = JsonUtils.fromJson(json, type);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 解析一个板块
   * @param key 模块的唯一标识
   * @param json 模块的JSON对象
   * @param type 用于解析的type
   */
  private void parsePlate(String key, String json, Type type) {
    HomePlateData plate = null;
    try {
      // Gson fills the plate first; the function_tg modules are then added one by one from the raw
      // JSON.
      plate = JsonUtils.fromJson(json, type);
      if (plate != null) {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject moduleJsonObj = jsonObject.optJSONObject("content");
        if (moduleJsonObj != null) {
          Iterator<String> iter = moduleJsonObj.keys();
          while (iter.hasNext()) {
            String moduleKey = iter.next();
            if (moduleKey != null) {
              // Only keys with this prefix become modules. For example, content
              // {function_tg1:{...}, other:{...}} yields one module, keyed function_tg1.
              if (moduleKey.startsWith("function_tg")) {
                // 解析每个function_tg模块
                String module = moduleJsonObj.optString(moduleKey);
                if (!TextUtils.isEmpty(module)) {
                  Type type2 = new TypeToken<HomeModuleData<HomePageData>>() {}.getType();
                  HomeModuleData moduleData = JsonUtils.fromJson(module, type2);
                  if (moduleData != null) {
                    moduleData.setKey(moduleKey);
                    plate.getModules().addModuleData(moduleData);
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // If walking the content throws after the plate itself parsed, the plate is still added
      // below with the modules collected so far.
      e.printStackTrace();
    }

    if (plate != null) {
      // The key is set after Gson runs, so nothing in the JSON can override it.
      plate.setKey(key);
      plates.add(plate);
    }
  }

  /**
   * textlink、market、talent、service四个平台
   * @param json
   */
  private void parsePlates(String json) {
    try {
      // The list is cleared first so that each refresh rebuilds it instead of appending to it.
      plates.clear();
      JSONObject topo = new JSONObject(json);

      String linkPlate = topo.optString(textLinkKey);
      parsePlate(textLinkKey, linkPlate, new TypeToken<HomePlateData<HomeModules.AllModules>>() {
      }.getType());

      // 市场数据
      String pateM = topo.optString(marketKey);
      parsePlate(marketKey, pateM, new TypeToken<HomePlateData<HomeModules.AllModules>>() {
      }.getType());

      String plateT = topo.optString(talentKey);
      parsePlate(talentKey, plateT, new TypeToken<HomePlateData<HomeModules.AllModules>>() {
      }.getType());

      // 服务
      String plateS = topo.optString(serviceKey);
      parsePlate(serviceKey, plateS, new TypeToken<HomePlateData<HomeModules.AllModules>>() {
      }.getType());

      // 按照position从小到大排序。
      Collections.sort(plates, new Comparator<HomePlateData>() {
        @Override
        public int compare(@NonNull HomePlateData o1, @NonNull HomePlateData o2) {
          // Sorts by ascending position. For example, textlink 3, market 1, talent 2 and service 4
          // end up as market, talent, textlink, service.
          return o1.getPosition() - o2.getPosition();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
