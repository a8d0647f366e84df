/*
 * Applies the "quoteconfig" object of AllAppConfig.commonConfig. F10 URLs go into F10Config
 * entries, and the "xuangu" array is parsed into page data that is merged into a shared page list.
 * getInstance builds the instance and parses once. getPageList compares the stored config string
 * with the current one, parses again only on a change, and returns the same list object each time.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.android.util.helper.Logger2;
import com.elveza.config.AllAppConfig;
import com.elveza.config.F10Config;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.parser.HomePageDataParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情页面配置管理类
 */
public class QuoteConfigManager {
  private static QuoteConfigManager instance;

  /**
   * This copy is separate from other readers of commonConfig, so each reader detects a change on
   * its own.
   */
  private String configJson;

  // pageList用于集中存放各个页面的内容
  private List<HomePageData> pageList;

  public static synchronized QuoteConfigManager getInstance() {
    if (instance == null) {
      instance = new QuoteConfigManager();

      instance.init();
    }
    return instance;
  }

  /**
   * 默认的构造函数
   */
  public QuoteConfigManager() {
    // A synchronized list, handed out live by getPageList.
    this.pageList = Collections.synchronizedList(new ArrayList<HomePageData>());
    configJson = AllAppConfig.commonConfig.get();
  }

  private void init() {
    refresh(true);
  }

  /**
   * 获取解析出来的页面内容列表
   * @return 页面内容列表
   */
  public List<HomePageData> getPageList() {
    refresh(false);
    return pageList;
  }

  /**
   * 刷新数据
   * @param isFirst false:只在每次重新从后台拉取一份新的配置后，再做解析。true：每次都做解析，用来首次初始化。
   */
  protected void refresh(boolean isFirst) {
    JSONObject jsonObject = null;

    try {
      if (isFirst) {
        jsonObject = new JSONObject(configJson);
      } else {
        String newConfig = AllAppConfig.commonConfig.get();
        if (!configJson.equals(newConfig)) {
          jsonObject = new JSONObject(newConfig);
          // The string is stored only after parsing succeeds, so malformed config is tried again
          // on the next call.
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

    JSONObject jQuote = jsonObject.optJSONObject("quoteconfig");
    if (jQuote != null) {
      parseF10Config(jQuote.optJSONObject("f10"));
      parseXuanguConfig(jQuote.optJSONArray("xuangu"));
    }
  }

  /**
   * Drops the shared instance, so the next getInstance creates a new one and parses again.
   */
  public void clearInstance() {
    instance = null;
  }

  /**
   * 解析F10配置
   * @param f10
   */
  private void parseF10Config(JSONObject f10) {
    // When quoteconfig has no f10 object, f10 is null; the exception from the first optString is
    // caught below, and no F10Config entry changes.
    try {
      String hushen = f10.optString("hushen");//沪深股
      String ganggu = f10.optString("ganggu");//港股
      String meigu = f10.optString("meigu");//美股
      String guzhuan = f10.optString("guzhuan");//股转
      String qiquan = f10.optString("qiquan");//期权

      // An empty or missing value skips the update, so the earlier URL stays in place.
      if (!TextUtils.isEmpty(hushen)) {
        F10Config.hushenURL.update(hushen);
      }
      if (!TextUtils.isEmpty(ganggu)) {
        F10Config.gangguURL.update(ganggu);
      }
      if (!TextUtils.isEmpty(meigu)) {
        F10Config.meiguURL.update(meigu);
      }
      if (!TextUtils.isEmpty(guzhuan)) {
        F10Config.guzhuanURL.update(guzhuan);
      }
      if (!TextUtils.isEmpty(qiquan)) {
        F10Config.qiquanURL.update(qiquan);
      }
    } catch (Exception e) {
      Logger2.e(e);
    }
  }

  private void parseXuanguConfig(JSONArray json) {
    List<HomePageData> plist = HomePageDataParser.parseDataList(json, 5);
    // pageList is passed by reference, so whatever replaceContents does to it shows up in the list
    // getPageList has already returned.
    HomePageDataParser.replaceContents(pageList, plist);
  }
}
